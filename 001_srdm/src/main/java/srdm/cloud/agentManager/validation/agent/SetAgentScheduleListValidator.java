/*
 * Validates a set-agent-schedule-list request: it needs a required groupId and a non-null,
 * non-empty scheduleList. Each entry in the list needs a name that passes
 * ValidationUtil.agentScheduleName and a non-null enable flag. The top-level checks run first, and
 * entries are inspected only when those checks left the store error-free. Entry errors carry
 * indexed field paths, and Validation.check turns the whole store into the constraint result.
 */
package srdm.cloud.agentManager.validation.agent;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleListReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetAgentScheduleListValidator implements ConstraintValidator<SetAgentScheduleList, Object>{

    @Autowired Validation validation;

    @Override public void initialize(SetAgentScheduleList constraintAnnotation) {}

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        SetAgentScheduleListReqBean reqBean = (SetAgentScheduleListReqBean)beanWrapper.getWrappedInstance();

        return (checkParameter(reqBean, context));
    }

    private boolean checkParameter(SetAgentScheduleListReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore store = new ErrorInfoStore();

        validation.checkRequiredLong(reqBean.getGroupId(), "groupId", store);
        validation.checkObjectIsNotNull(reqBean.getScheduleList(), "scheduleList", store);

        // This gate keeps getScheduleList() from being dereferenced after it was reported null. It
        // also means a bad groupId hides any entry errors until groupId is corrected.
        if (!store.hasError()) {
            int len = reqBean.getScheduleList().size();
            // An empty list passes the not-null check, so it is rejected here as E0011 with an
            // empty value.
            if (len == 0) {
                String msg = "This field is required.";
                store.addError("E0011", "scheduleList", "", msg);
            } else {
                for (int i = 0; i < len; i++) {
                    SetAgentScheduleListReqBean.ScheduleItem item = reqBean.getScheduleList().get(i);
                    // Null entries are skipped without any error, but the index still advances.
                    // For example, the third entry's name is reported as
                    // "scheduleList[2].scheduleName".
                    if (item != null) {
                        String scheduleName = item.getScheduleName();
                        String path = "scheduleList[" + i + "].";
                        // StringUtils.isEmpty treats both null and "" as missing (E0011), while a
                        // non-empty name that the rule rejects gets E0014 with its value. The
                        // enable check is independent of the name check, so one entry can add two
                        // errors.
                        if (StringUtils.isEmpty(scheduleName)) {
                            String msg = "This field is required.";
                            store.addError("E0011", path +"scheduleName", "", msg);
                        } else if (!ValidationUtil.agentScheduleName(scheduleName)) {
                            String msg = "Out of Range.";
                            store.addError("E0014", path +"scheduleName", scheduleName, msg);
                        }
                        if (item.getEnable() == null) {
                            String msg = "This field is required.";
                            store.addError("E0011", path +"enable", "", msg);
                        }
                    }
                }
            }
        }

        return (validation.check(store, context));
    }
}
