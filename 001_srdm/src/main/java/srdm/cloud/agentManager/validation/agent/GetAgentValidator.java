/*
 * Validates a get-agent request, whose one rule is that agentId is a required long. The annotated
 * object is cast to GetAgentReqBean, and the check records into a fresh ErrorInfoStore.
 * Validation.check then turns that store into the constraint result.
 */
package srdm.cloud.agentManager.validation.agent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.agent.GetAgentReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetAgentValidator implements ConstraintValidator<GetAgent, Object> {

    @Autowired Validation validation;

    @Override public void initialize(GetAgent constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper  = new BeanWrapperImpl(value);
        // Placing this constraint on any object other than GetAgentReqBean makes the cast throw
        // ClassCastException.
        GetAgentReqBean reqBean =  (GetAgentReqBean)beanWrapper.getWrappedInstance();

        return (checkParameter(reqBean, context));
    }

    private boolean checkParameter(GetAgentReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore store = new ErrorInfoStore();

        validation.checkRequiredLong(reqBean.getAgentId(), "agentId", store);

        return (validation.check(store, context));
    }
}
