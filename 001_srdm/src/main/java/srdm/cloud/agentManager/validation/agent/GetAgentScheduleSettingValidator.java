/*
 * Validates a get-agent-schedule-setting request that names a single schedule. groupId is a
 * required long, and scheduleName is a required string that must also pass
 * ValidationUtil.agentScheduleName. No "all" keyword is accepted here, so "all" faces the same
 * name rule as any other value. Errors collect in one ErrorInfoStore, and Validation.check turns
 * them into the constraint result.
 */
package srdm.cloud.agentManager.validation.agent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.agent.GetAgentScheduleSettingReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetAgentScheduleSettingValidator implements ConstraintValidator<GetAgentScheduleSetting, Object> {

    @Autowired Validation validation;

    @Override public void initialize(GetAgentScheduleSetting constraintAnnotation) {}

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        GetAgentScheduleSettingReqBean reqBean = (GetAgentScheduleSettingReqBean)beanWrapper.getWrappedInstance();

        return (checkParameter(reqBean, context));
    }

    private boolean checkParameter(GetAgentScheduleSettingReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore store = new ErrorInfoStore();

        validation.checkRequiredLong(reqBean.getGroupId(), "groupId", store);

        // The name rule runs only when the required check passes, so a missing name produces one
        // error rather than two.
        if (validation.checkRequiredString(reqBean.getScheduleName(), "scheduleName", store)) {
            if (!ValidationUtil.agentScheduleName(reqBean.getScheduleName())) {
                String msg = "Out of Range.";
                store.addError("E0014", "scheduleName", reqBean.getScheduleName(), msg);
            }
        }

        return (validation.check(store, context));
    }
}
