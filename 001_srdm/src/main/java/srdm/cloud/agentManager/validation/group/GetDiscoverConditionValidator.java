/*
 * Checks that a discovery-condition lookup names both a groupId and a conditionId: isValid unwraps
 * the bean, and checkParameter records each missing value in a fresh ErrorInfoStore for
 * Validation.check to turn into the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetDiscoverConditionReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDiscoverConditionValidator implements ConstraintValidator<GetDiscoverCondition, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(GetDiscoverCondition constraintAnnotation) {

    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The cast requires a GetDiscoverConditionReqBean; any other type throws
        // ClassCastException.
        GetDiscoverConditionReqBean reqBean = (GetDiscoverConditionReqBean) beanWrapper.getWrappedInstance();
        return this.checkParameter(reqBean, context);
    }

    private boolean checkParameter(GetDiscoverConditionReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore errorStore = new ErrorInfoStore();

        //groupId
        this.validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

        //conditionId
        this.validation.checkRequiredLong(reqBean.getConditionId(), "conditionId", errorStore);

        // Both checks run unconditionally, so a request missing both ids produces an error for
        // each in the same store.
        return validation.check(errorStore, context);
    }
}
