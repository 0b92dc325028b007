/*
 * Validates an edit of a reference group. The group id, URL, domain id, user name, pwChgFlag and
 * targetGroupId are checked first. The password is checked only when all of those passed and
 * pwChgFlag is the string "true". The URL gets only a required check here, with no length, format
 * or ASCII tests. Errors gather in one ErrorInfoStore that Validation.check turns into the
 * constraint result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.EditReferenceGroupReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class EditReferenceGroupValidator implements ConstraintValidator<EditReferenceGroup, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(EditReferenceGroup constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        EditReferenceGroupReqBean reqBean = (EditReferenceGroupReqBean) beanWrapper.getWrappedInstance();

        return this.checkParameter(reqBean, context);
    }

    private boolean checkParameter(EditReferenceGroupReqBean reqBean, ConstraintValidatorContext context) {

        ErrorInfoStore errorStore = new ErrorInfoStore();

        this.validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

        // URL
        this.validation.checkRequiredString(reqBean.getUrl(), "url", errorStore);

        // referenceDomainId
        this.validation.checkRequiredString(reqBean.getReferenceDomainId(), "referenceDomainId", errorStore);

        // userName
        if (this.validation.checkRequiredString(reqBean.getUserName(), "userName", errorStore)) {
            if (this.validation.checkIsInRangeString(reqBean.getUserName(), 0, 64, "userName", errorStore)) {
                // Within the 0 to 64 range, an empty name skips the format test, while a non-empty
                // one must match ValidationUtil.userName.
                if (reqBean.getUserName().length() > 0 && !ValidationUtil.userName(reqBean.getUserName())) {
                    errorStore.addError("E0014", "userName", reqBean.getUserName(), "Invalid Format.");
                }
            }
        }

        this.validation.checkRequiredString(reqBean.getPwChgFlag(), "pwChgFlag", errorStore);

        this.validation.checkObjectIsNotNull(reqBean.getTargetGroupId(), "targetGroupId", errorStore);

        // password
        if (!errorStore.hasError() && "true".equals(reqBean.getPwChgFlag())) {
            if (this.validation.checkRequiredString(reqBean.getPassword(), "password", errorStore)) {
                // The length check uses checkIsInRangeStringPassword rather than
                // checkIsInRangeString, with the same 8 to 128 bounds.
                if (this.validation.checkIsInRangeStringPassword(reqBean.getPassword(), 8, 128, "password", errorStore)) {
                    if (!ValidationUtil.password(reqBean.getPassword())) {
                        errorStore.addError("E0014", "password", reqBean.getPassword(), "Invalid Format.");
                    }
                }
            }
        }

        return validation.check(errorStore, context);
    }
}
