/*
 * Validates a group-creation request: the parent group id must be present, the group name must be
 * present, 1 to 64 characters long and match ValidationUtil.groupName, and the time zone id must
 * be present and accepted by ValidationUtil.timeZoneId. Each field is checked whatever happens to
 * the others, so the ErrorInfoStore passed to Validation.check can hold several errors at once.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.CreateGroupReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CreateGroupValidator implements ConstraintValidator<CreateGroup, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(CreateGroup constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        CreateGroupReqBean reqBean = (CreateGroupReqBean) beanWrapper.getWrappedInstance();

        return this.checkParameter(reqBean, context);
    }

    private boolean checkParameter(CreateGroupReqBean reqBean, ConstraintValidatorContext context) {

        ErrorInfoStore errorStore = new ErrorInfoStore();

        this.validation.checkRequiredLong(reqBean.getParentGroupId(), "parentGroupId", errorStore);
        
        // Length and format are tested only after the required check returns true, so a missing
        // name is not also run through the length and format tests.
        if (this.validation.checkRequiredString(reqBean.getGroupName(), "groupName", errorStore)) {
            if (this.validation.checkIsInRangeString(reqBean.getGroupName(), 1, 64, "groupName", errorStore)) {
                if (!ValidationUtil.groupName(reqBean.getGroupName())) {
                    errorStore.addError("E0014", "groupName", reqBean.getGroupName(), "Invalid Format.");
                }
            }
        }
        
        if (this.validation.checkRequiredString(reqBean.getTimeZoneId(), "timeZoneId", errorStore)) {
            if (!ValidationUtil.timeZoneId(reqBean.getTimeZoneId())) {
                // A time zone id that ValidationUtil.timeZoneId rejects is reported as Out of
                // Range rather than as a format error.
                errorStore.addError("E0014", "timeZoneId", reqBean.getTimeZoneId(), "Out of Range.");
            }
        }

        return validation.check(errorStore, context);
    }
}
