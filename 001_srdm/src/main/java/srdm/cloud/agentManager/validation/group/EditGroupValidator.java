/*
 * Checks a group-edit request for a groupId and a groupName through Validation, collecting both
 * results in one ErrorInfoStore before Validation.check produces the constraint result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.EditGroupReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class EditGroupValidator implements ConstraintValidator<EditGroup, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(EditGroup constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The cast requires an EditGroupReqBean; any other type throws ClassCastException.
        EditGroupReqBean reqBean = (EditGroupReqBean) beanWrapper.getWrappedInstance();

        return this.checkParameter(reqBean, context);
    }

    private boolean checkParameter(EditGroupReqBean reqBean, ConstraintValidatorContext context) {

        ErrorInfoStore errorStore = new ErrorInfoStore();

        this.validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
        // Unlike group creation, the name gets no length or ValidationUtil.groupName check here;
        // only its presence, as judged by checkRequiredString, is tested.
        this.validation.checkRequiredString(reqBean.getGroupName(), "groupName", errorStore);

        return validation.check(errorStore, context);
    }
}
