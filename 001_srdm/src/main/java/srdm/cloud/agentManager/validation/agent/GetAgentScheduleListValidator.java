/*
 * Validates a get-agent-schedule-list request, where groupId is a required long and scheduleName
 * is optional. A scheduleName that is null or exactly "all" is accepted as it is; any other value
 * must pass ValidationUtil.agentScheduleName. Errors collect in one ErrorInfoStore, and
 * Validation.check turns them into the constraint result.
 */
package srdm.cloud.agentManager.validation.agent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.agent.GetAgentScheduleListReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetAgentScheduleListValidator implements ConstraintValidator<GetAgentScheduleList, Object>{


    @Autowired Validation validation;

    @Override public void initialize(GetAgentScheduleList constraintAnnotation) {}

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        GetAgentScheduleListReqBean reqBean = (GetAgentScheduleListReqBean)beanWrapper.getWrappedInstance();

        return (checkParameter(reqBean, context));
    }

    private boolean checkParameter(GetAgentScheduleListReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore store = new ErrorInfoStore();

        validation.checkRequiredLong(reqBean.getGroupId(),  "groupId", store);

        // The keyword match uses equals, so it is case-sensitive: "All" is not taken as the
        // keyword and goes to the name rule like any other value.
        if (reqBean.getScheduleName() == null) {
            // optional: no schedule name given
        } else if ("all".equals(reqBean.getScheduleName())) {
            // "all" selects every schedule
        } else if (!ValidationUtil.agentScheduleName(reqBean.getScheduleName())) {
            // A rejected name adds E0014 "Out of Range." with the raw value, and any groupId error
            // is kept alongside it.
            String msg = "Out of Range.";
            store.addError("E0014", "scheduleName", reqBean.getScheduleName(), msg);
        }

        return (validation.check(store, context));
    }

}
