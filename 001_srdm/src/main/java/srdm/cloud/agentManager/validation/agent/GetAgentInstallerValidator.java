/*
 * Validates a get-agent-installer request with three string fields. groupId and requestId must be
 * present and must parse as longs, while sessionId only has to be present. All three checks run in
 * turn into one ErrorInfoStore, so every bad field is reported together before Validation.check
 * produces the constraint result.
 */
package srdm.cloud.agentManager.validation.agent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetAgentInstallerValidator implements ConstraintValidator<GetAgentInstaller, Object> {

    @Autowired Validation validation;

    @Override public void initialize(GetAgentInstaller constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper  = new BeanWrapperImpl(value);
        GetAgentInstallerReqBean reqBean =  (GetAgentInstallerReqBean)beanWrapper.getWrappedInstance();

        return (this.checkParameter(reqBean, context));
    }

    private boolean checkParameter(GetAgentInstallerReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore store = new ErrorInfoStore();

        // Parsing runs only after the required check passes, so a blank groupId is reported once.
        // An unparsable value such as "abc" adds E0014 "Invalid Type" with the raw text.
        if(validation.checkRequiredString(reqBean.getGroupId(), "groupId", store)) {
            try {
                Long.parseLong(reqBean.getGroupId());
            } catch (Exception e) {
                String msg = "Invalid Type";
                store.addError("E0014", "groupId", reqBean.getGroupId(), msg);
            }
        }
        validation.checkRequiredString(reqBean.getSessionId(), "sessionId", store);

        // requestId follows the same rule as groupId: "42" passes, while "4.2" fails
        // Long.parseLong and adds E0014 under "requestId" with the raw text.
        if(validation.checkRequiredString(reqBean.getRequestId(), "requestId", store)) {
            try {
                Long.parseLong(reqBean.getRequestId());
            } catch (Exception e) {
                String msg = "Invalid Type";
                store.addError("E0014", "requestId", reqBean.getRequestId(), msg);
            }
        }

        return (validation.check(store, context));
    }
}
