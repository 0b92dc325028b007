/*
 * Validates a request that sets a group's schedule list. groupId must be present and the list must
 * hold at least one entry. Each non-null entry needs a well-formed scheduleId, a scheduleName
 * accepted by ValidationUtil, and an execflag that passes checkRequiredBoolean. Errors gather in
 * one ErrorInfoStore that is passed to validation.check.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.SetScheduleListReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetScheduleListValidator implements ConstraintValidator<SetScheduleList, Object> {

	@Autowired
	Validation validation;

    @Override
    public void initialize(SetScheduleList constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
    	BeanWrapper beanWrapper = new BeanWrapperImpl(value);
    	SetScheduleListReqBean reqBean = (SetScheduleListReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
    }

	private boolean checkParameter(SetScheduleListReqBean reqBean, ConstraintValidatorContext context) {
		
        ErrorInfoStore errorStore = new ErrorInfoStore();
		
		
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		// Null and empty lists are treated alike, both giving E0011 at scheduleList, whereas the
		// mail alert list accepts an empty list.
		int len = reqBean.getScheduleList() == null ? 0 : reqBean.getScheduleList().size();
		if( len == 0) {
			errorStore.addError("E0011", "scheduleList", "", "This field is required.");
		} else {
			for (int i =0; i < len; i++) {
				SetScheduleListReqBean.Schedule schedule = reqBean.getScheduleList().get(i);
				// Null entries are skipped without any error, so a list holding only null passes
				// apart from the groupId check.
				if ( schedule != null ) {
					// The path keeps its trailing dot and field names are appended directly, so
					// index 1 gives "scheduleList[1].scheduleId".
					String path = "scheduleList[" + i + "].";
					
					String scheduleId = schedule.getScheduleId();
					// StringUtils.isEmpty treats null and "" both as missing, so only non-empty
					// ids reach the format check.
					if (StringUtils.isEmpty(scheduleId)) {
						errorStore.addError("E0011", path + "scheduleId", "", "This field is required.");
					} else if (!ValidationUtil.scheduleId(scheduleId)) {
						errorStore.addError("E0014", path + "scheduleId", scheduleId, "Invalid Format.");
					}
					
					String scheduleName = schedule.getScheduleName();
					if (StringUtils.isEmpty(scheduleName)) {
						errorStore.addError("E0011", path + "scheduleName", "", "This field is required.");
					} else if (!ValidationUtil.scheduleName(scheduleName)){
						// A rejected name is reported as "Out of Range" rather than "Invalid
						// Format".
						errorStore.addError("E0014", path + "scheduleName", scheduleName, "Out of Range.");
					}
					
					Boolean execflag = schedule.getExecflag();
					validation.checkRequiredBoolean(execflag, path + "execflag", errorStore);
				}
			}
		}

		return validation.check(errorStore, context);
	}
}
