/*
 * Validates a make-agent-installer request carrying three required strings. groupId and serverPort
 * must parse as longs, and serverName must pass ValidationUtil.mailServer. Each field is checked
 * in turn into one ErrorInfoStore, so every bad field is reported together before Validation.check
 * gives the constraint result.
 */
package srdm.cloud.agentManager.validation.agent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.agent.MakeAgentInstallerReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class MakeAgentInstallerValidator implements ConstraintValidator<MakeAgentInstaller, Object> {

    @Autowired Validation validation;

    @Override public void initialize(MakeAgentInstaller constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper  = new BeanWrapperImpl(value);
        MakeAgentInstallerReqBean reqBean =  (MakeAgentInstallerReqBean)beanWrapper.getWrappedInstance();

        return (checkParameter(reqBean, context));
    }

    private boolean checkParameter(MakeAgentInstallerReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore store = new ErrorInfoStore();

        // Only NumberFormatException is caught, which is what Long.parseLong throws for text such
        // as "g1" or for an overflowing value. The message here is "Out of Range." rather than the
        // "Invalid Type" used by the installer-info validators.
        if(validation.checkRequiredString(reqBean.getGroupId(), "groupId", store)) {
            try {
                Long.parseLong(reqBean.getGroupId());
            } catch (NumberFormatException e)  {
                String msg = "Out of Range.";
                store.addError("E0014", "groupId", reqBean.getGroupId(), msg);
            }
        }

        // The format rule runs only on a present serverName, and a rejection adds E0014 "Invalid
        // Format." with the raw value.
        if(validation.checkRequiredString(reqBean.getServerName(), "serverName", store)) {
            if (!ValidationUtil.mailServer(reqBean.getServerName())) {
                String msg = "Invalid Format.";
                store.addError("E0014", "serverName", reqBean.getServerName(), msg);
            }
        }

        // serverPort only has to parse as a long: "8080" passes, while "80 80" fails and adds
        // E0014 for "serverPort".
        if(validation.checkRequiredString(reqBean.getServerPort(), "serverPort", store)) {
            try {
                Long.parseLong(reqBean.getServerPort());
            } catch (NumberFormatException e)  {
                String msg = "Out of Range.";
                store.addError("E0014", "serverPort", reqBean.getServerPort(), msg);
            }
        }

        return (validation.check(store, context));
    }

}
