/*
 * Validates a get-agent-installer-info request, whose only rule is that groupId must be present
 * and must parse as a Java long. Errors go into a fresh ErrorInfoStore, and Validation.check turns
 * them into the constraint result.
 */
package srdm.cloud.agentManager.validation.agent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerInfoReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetAgentInstallerInfoValidator implements ConstraintValidator<GetAgentInstallerInfo, Object> {

    @Autowired Validation validation;

    @Override public void initialize(GetAgentInstallerInfo constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper  = new BeanWrapperImpl(value);
        GetAgentInstallerInfoReqBean reqBean =  (GetAgentInstallerInfoReqBean)beanWrapper.getWrappedInstance();

        return (this.checkParameter(reqBean, context));
    }

    private boolean checkParameter(GetAgentInstallerInfoReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore store = new ErrorInfoStore();

        // The parse runs only when the required check returns true, so a missing groupId yields
        // one error, not two. "123" passes, while "12a", or "9223372036854775808" which overflows
        // a long, makes Long.parseLong throw and adds E0014 "Invalid Type" with the raw value.
        if(validation.checkRequiredString(reqBean.getGroupId(), "groupId", store)) {
            try {
                Long.parseLong(reqBean.getGroupId());
            } catch (Exception e) {
                String msg = "Invalid Type";
                store.addError("E0014", "groupId", reqBean.getGroupId(), msg);
            }
        }

        return (validation.check(store, context));
    }
}
