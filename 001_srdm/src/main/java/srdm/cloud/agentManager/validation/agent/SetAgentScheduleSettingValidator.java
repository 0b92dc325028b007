/*
 * Validates a set-agent-schedule-setting request, where groupId, scheduleName and execAtStartup
 * are required and schedule must be a non-null list of periods. Each period needs a
 * startTimestamp. A missing endTimestamp or interval is written back to the bean as 0, and a value
 * that is set must not be negative. Once no error has been recorded, a positive endTimestamp is
 * compared with startTimestamp, and Validation.check turns the collected errors into the
 * constraint result.
 */
package srdm.cloud.agentManager.validation.agent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleSettingReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetAgentScheduleSettingValidator implements ConstraintValidator<SetAgentScheduleSetting, Object> {

    @Autowired Validation validation;

    @Override public void initialize(SetAgentScheduleSetting constraintAnnotation) {}

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        SetAgentScheduleSettingReqBean reqBean = (SetAgentScheduleSettingReqBean)beanWrapper.getWrappedInstance();

        return (checkParameter(reqBean, context));
    }

    private boolean checkParameter(SetAgentScheduleSettingReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore store = new ErrorInfoStore();

        validation.checkRequiredLong(reqBean.getGroupId(), "groupId", store);

        if (validation.checkRequiredString(reqBean.getScheduleName(), "scheduleName", store)) {
            if (!ValidationUtil.agentScheduleName(reqBean.getScheduleName())) {
                String msg = "Out of Range.";
                store.addError("E0014", "scheduleName", reqBean.getScheduleName(), msg);
            }
        }

        validation.checkRequiredBoolean(reqBean.getExecAtStartup(), "execAtStartup", store);

        // A null list is an error, but an empty list passes because the loop simply runs zero
        // times.
        if (reqBean.getSchedule() == null) {
            String msg = "This field is required.";
            store.addError("E0011", "schedule", "", msg);
        } else {
            int len = reqBean.getSchedule().size();
            for (int i = 0; i < len; i++) {
                SetAgentScheduleSettingReqBean.SchedulePeriod period = reqBean.getSchedule().get(i);
                // A null period is reported under "schedule" without its index, so several null
                // periods produce repeated identical errors.
                if (period == null) {
                    String msg = "This field is required.";
                    store.addError("E0011", "schedule", "", msg);
                } else {
                    String path = "schedule[" + i + "].";
                    validation.checkRequiredLong(period.startTimestamp, path + "startTimestamp", store);
                    if (period.getEndTimestamp() != null) {
                        if (validation.checkRequiredLong(period.getEndTimestamp(), path + "endTimestamp", store)) {
                            // For example, -5 adds E0014 "Out of Range." for
                            // "schedule[0].endTimestamp", while 0 is allowed.
                            if (period.getEndTimestamp().longValue() < 0) {
                                String msg = "Out of Range.";
                                store.addError("E0014", path +"endTimestamp", "", msg);
                            }
                        }
                    } else {
                        // Defaulting changes the request bean itself, so code that later reads
                        // this period sees 0 rather than null. A value of 0 also makes the
                        // ordering check below skip this period.
                        period.setEndTimestamp(0L);
                    }
                    if (period.getInterval() != null) {
                        if (validation.checkRequiredInteger(period.getInterval(), path + "interval", store)) {
                            if (period.getInterval().intValue() < 0) {
                                String msg = "Out of Range.";
                                store.addError("E0014", path +"interval", "", msg);
                            }
                        }
                    } else {
                        // As with endTimestamp, a missing interval becomes 0 in the request bean
                        // itself.
                        period.setInterval(0);
                    }
                    // This gate covers every error recorded so far, including errors from groupId
                    // or from earlier periods. Once any error exists, the ordering check is
                    // skipped for this period and all later ones.
                    if (!store.hasError()) {
                        // For example, start 1000 with end 500 adds E0017 for
                        // "schedule[i].endTimestamp". An end of 1000 or 1500 passes, and an end of
                        // 0 skips the comparison.
                        if (period.getEndTimestamp() > 0) {
                            // a set endTimestamp must not be earlier than startTimestamp
                            if (period.getEndTimestamp() < period.startTimestamp) {
                                String msg = "should be in the future than" +
                                        ".schedule.startTimestamp";
                                store.addError("E0017", path + "endTimestamp", "", msg);
                            }
                        }
                    }
                }
            }
        }

        return (validation.check(store, context));
    }
}
