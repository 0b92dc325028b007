/*
 * Validates a check-agent-installer request by requiring a groupId string and a requestId long.
 * isValid casts the annotated object to the request bean and passes it to checkParameter.
 * checkParameter records any failures in a fresh ErrorInfoStore through the injected Validation
 * helper, and Validation.check turns that store into the constraint result.
 */
package srdm.cloud.agentManager.validation.agent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.agent.CheckAgentInstallerReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CheckAgentInstallerValidator implements ConstraintValidator<CheckAgentInstaller, Object> {
    @Autowired Validation validation;

    @Override public void initialize(CheckAgentInstaller constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper  = new BeanWrapperImpl(value);
        // The cast assumes the constraint is placed only on CheckAgentInstallerReqBean; an object
        // of any other type makes it throw ClassCastException.
        CheckAgentInstallerReqBean reqBean =  (CheckAgentInstallerReqBean)beanWrapper.getWrappedInstance();

        return (checkParameter(reqBean, context));
    }

    private boolean checkParameter(CheckAgentInstallerReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore store = new ErrorInfoStore();

        validation.checkRequiredString(reqBean.getGroupId(), "groupId", store);
        validation.checkRequiredLong(reqBean.getRequestId(), "requestId", store);

        return (validation.check(store, context));
    }

}
