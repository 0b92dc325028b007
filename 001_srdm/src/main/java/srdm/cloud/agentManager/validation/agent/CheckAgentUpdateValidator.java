/*
 * Validates an agent-update request that names its target either by agentId or by agentGroupId.
 * The request bean is cast from the annotated object, and one of the two ids is checked into a
 * fresh ErrorInfoStore. Validation.check then converts the collected errors into the constraint
 * result.
 */
package srdm.cloud.agentManager.validation.agent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.agent.CheckAgentUpdateReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CheckAgentUpdateValidator implements ConstraintValidator<CheckAgentUpdate, Object> {

    @Autowired Validation validation;

    @Override public void initialize(CheckAgentUpdate constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper  = new BeanWrapperImpl(value);
        CheckAgentUpdateReqBean reqBean =  (CheckAgentUpdateReqBean)beanWrapper.getWrappedInstance();

        return (checkParameter(reqBean, context));
    }

    private boolean checkParameter(CheckAgentUpdateReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore store = new ErrorInfoStore();
        // agentId wins when both ids are set, so agentGroupId is then not checked at all. With
        // neither set, the last branch checks the null agentId, so the missing-id error is
        // reported under "agentId" rather than "agentGroupId".
        if (reqBean.getAgentId() != null) {
            validation.checkRequiredLong(reqBean.getAgentId(), "agentId", store);
        } else if (reqBean.getAgentGroupId() != null) {
            validation.checkRequiredLong(reqBean.getAgentGroupId(), "agentGroupId", store);
        } else {
            validation.checkRequiredLong(reqBean.getAgentId(), "agentId", store);
        }

        return (validation.check(store, context));
    }
}
