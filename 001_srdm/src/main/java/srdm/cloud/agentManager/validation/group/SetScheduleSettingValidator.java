/*
 * Validates a schedule-setting request in two phases that share one ErrorInfoStore. The first
 * phase checks the fields every request needs: group, schedule id and name, start timestamp, date
 * type, time type and time zone. The second phase checks only the fields that the chosen
 * execDateType and execTimeType call for. isValid unwraps the bean and hands it to checkParameter,
 * whose result is Validation.check's verdict on the collected errors.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.SetScheduleSettingReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetScheduleSettingValidator implements ConstraintValidator<SetScheduleSetting, Object> {
	/**
	 * Spring-injected helper behind every required, null and range check below, so the validator
	 * has to be built through Spring injection for it to be set.
	 */
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(SetScheduleSetting constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
        BeanWrapper src = new BeanWrapperImpl(obj);
        // getWrappedInstance returns the object passed in, so the cast throws ClassCastException
        // if the constraint is placed on any other type.
        SetScheduleSettingReqBean reqBean = (SetScheduleSettingReqBean)src.getWrappedInstance();
        // Check parameter
        return checkParameter(reqBean, context);
    }
	
	private boolean checkParameter(SetScheduleSettingReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// Check required parameters
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		// scheduleId
		if (validation.checkRequiredString(reqBean.getScheduleId(), "scheduleId", errorStore)) {
			// Reached only when checkRequiredString accepts scheduleId. The same pattern repeats
			// for each string field below, so a missing value never also reaches its
			// ValidationUtil check.
			if (!ValidationUtil.scheduleId(reqBean.getScheduleId())) {
				errorStore.addError("E0014", "scheduleId", reqBean.getScheduleId(), "Invalid Format.");
			}
		}
		// scheduleName
		if (validation.checkRequiredString(reqBean.getScheduleName(), "scheduleName", errorStore)) {
			if (!ValidationUtil.scheduleName(reqBean.getScheduleName())) {
				errorStore.addError("E0014", "scheduleName", reqBean.getScheduleName(), "Out of Range.");
			}
		}
		validation.checkRequiredLong(reqBean.getStartDateTimestamp(), "startDateTimestamp", errorStore);
    	// execDateType
		if (validation.checkRequiredString(reqBean.getExecDateType(), "execDateType", errorStore)) {
			if (!ValidationUtil.execDateType(reqBean.getExecDateType())) {
				errorStore.addError("E0014", "execDateType", reqBean.getExecDateType(), "Out of Range.");
			}
		}
		// execTimeType
		if (validation.checkRequiredString(reqBean.getExecTimeType(), "execTimeType", errorStore)) {
			if (!ValidationUtil.execTimeType(reqBean.getExecTimeType())) {
				errorStore.addError("E0014", "execTimeType", reqBean.getExecTimeType(), "Out of Range.");
			}
		}
		// timeZoneId
		if (validation.checkRequiredString(reqBean.getTimeZoneId(), "timeZoneId", errorStore)) {
			if (!ValidationUtil.timeZoneId(reqBean.getTimeZoneId())) {
				errorStore.addError("E0014", "timeZoneId", reqBean.getTimeZoneId(), "Out of Range.");
			}
		}
		
		// Check necessity of further validation
		if (errorStore.hasError() && !this.validation.check(errorStore, context)) {
			// Reached when the first phase found errors and Validation.check returned false.
			// Stopping here keeps the mode-specific checks below from running on an execDateType
			// or execTimeType that was missing or out of range.
			return false;
		}
		
		// execDateType
		// EVERYDAY
		if ("EVERYDAY".equals(reqBean.getExecDateType())) {
			if (validation.checkRequiredInteger(reqBean.getExecDateInterval(), "execDateInterval", errorStore)) {
				if (reqBean.getExecDateInterval().intValue() != 1) {
					errorStore.addError("E0049", "execDateInterval", "", "Incorrect range of input values\u200b\u200b.");
				}
			}
		}
		// EVERYWEEK
		if ("EVERYWEEK".equals(reqBean.getExecDateType())) {
			// EVERYWEEK needs at least one startDay, and a null list and an empty list both give
			// the same E0011. Each entry that fails ValidationUtil.startDay adds its own E0014, so
			// two bad days give two errors.
			if (reqBean.getStartDay() == null || reqBean.getStartDay().size() < 1) {
				errorStore.addError("E0011", "startDay", "", "This field is required");
			} else {
				for (String startDay : reqBean.getStartDay()) {
					if (!ValidationUtil.startDay(startDay)) {
						errorStore.addError("E0014", "startDay", startDay, "Out of Range.");
					}
				}
			}
		}
		// EVERYMONTH
		if ("EVERYMONTH".equals(reqBean.getExecDateType())) {
	    	// StartDate
			if (reqBean.getStartDate() == null || reqBean.getStartDate().size() < 1) {
	    		errorStore.addError("E0011", "startDate", "", "This field is required");
	    	} else {
	    		// Each month day is null-checked first, and only then range-checked as text
	    		// against 1 to 31; in [1, null, 15] only 1 and 15 reach the range call.
	    		for (int i = 0; i < reqBean.getStartDate().size(); i++) {
	    			Integer value = reqBean.getStartDate().get(i);
	    			if (validation.checkObjectIsNotNull(value, "startDate", errorStore)) {
						validation.checkIsInRangeLong(Integer.toString(value), 1, 31, "startDate", errorStore);
	    			}
	    		}
	    	}
		}
		
		// execTimeType
		// TIMED
		if ("TIMED".equals(reqBean.getExecTimeType())) {
			// designatedTimeList
			if (reqBean.getDesignatedTimeList() == null || reqBean.getDesignatedTimeList().isEmpty()) {
				errorStore.addError("E0011", "designatedTimeList", "", "This field is required");
			} else {
				for (int i = 0; i < reqBean.getDesignatedTimeList().size(); i++) {
					// Field names carry the element index, so a null minute in the third entry is
					// reported under designatedTimeList[2].minute.
					String designatedTime = "designatedTimeList[" + i + "]";
					if (validation.checkObjectIsNotNull(reqBean.getDesignatedTimeList().get(i), designatedTime, errorStore)) {
				    	// hour
						Integer hour = reqBean.getDesignatedTimeList().get(i).getHour();
				    	// The hour is bounded by 0 and 23 and the minute by 0 and 59, and
				    	// checkIsInRangeLong is given each value as a decimal string.
				    	if (validation.checkObjectIsNotNull(hour, designatedTime + ".hour", errorStore)) {
				    		validation.checkIsInRangeLong(Integer.toString(hour), 0, 23, designatedTime + ".hour", errorStore);
				    	}
				    	// minute
				    	Integer minute = reqBean.getDesignatedTimeList().get(i).getMinute();
				    	if (validation.checkObjectIsNotNull(minute, designatedTime + ".minute", errorStore)) {
				    		validation.checkIsInRangeLong(Integer.toString(minute), 0, 59, designatedTime + ".minute", errorStore);
				    	}
					}
				}
			}
		}
		// TIMERANGE
		if ("TIMERANGE".equals(reqBean.getExecTimeType())) {
			// startTimeRangeHour
			if (validation.checkRequiredInteger(reqBean.getStartTimeRangeHour(), "startTimeRangeHour", errorStore)) {
				validation.checkIsInRangeLong(Integer.toString(reqBean.getStartTimeRangeHour()), 0, 23, "startTimeRangeHour", errorStore);
			}
			// startTimeRangeMinute
			if (validation.checkRequiredInteger(reqBean.getStartTimeRangeMinute(), "startTimeRangeMinute", errorStore)) {
				validation.checkIsInRangeLong(Integer.toString(reqBean.getStartTimeRangeMinute()), 0, 59, "startTimeRangeMinute", errorStore);
			}
			// endTimeRangeHour
			if (validation.checkRequiredInteger(reqBean.getEndTimeRangeHour(), "endTimeRangeHour", errorStore)) {
				validation.checkIsInRangeLong(Integer.toString(reqBean.getEndTimeRangeHour()), 0, 23, "endTimeRangeHour", errorStore);
			}
			// endTimeRangeMinute
			if (validation.checkRequiredInteger(reqBean.getEndTimeRangeMinute(), "endTimeRangeMinute", errorStore)) {
				validation.checkIsInRangeLong(Integer.toString(reqBean.getEndTimeRangeMinute()), 0, 59, "endTimeRangeMinute", errorStore);
			}
			// execTimeIntervalHour
			Integer hour = null;
			// hour is left null unless its required check passes, and minute follows the same
			// rule, so the zero-interval test below is skipped when either is absent.
			if (validation.checkRequiredInteger(reqBean.getExecTimeIntervalHour(), "execTimeIntervalHour", errorStore)) {
				hour = reqBean.getExecTimeIntervalHour();
				validation.checkIsInRangeLong(Integer.toString(hour), 0, 23, "execTimeIntervalHour", errorStore);
			}
			// execTimeIntervalMinute
			Integer minute = null;
			if (validation.checkRequiredInteger(reqBean.getExecTimeIntervalMinute(), "execTimeIntervalMinute", errorStore)) {
				minute = reqBean.getExecTimeIntervalMinute();
				validation.checkIsInRangeLong(Integer.toString(minute), 0, 59, "execTimeIntervalMinute", errorStore);
			}
			// hour & minute must not be 0
			if (!errorStore.hasError() && hour != null && minute != null && hour == 0 && minute == 0) {
				// Runs only while the store is still free of errors from any earlier check. Hour 0
				// with minute 0 adds E0017 to both fields, while hour 0 with minute 30 passes.
				errorStore.addError(
						"E0017", "execTimeIntervalHour", Integer.toString(hour), "The value is invalid."
				);
				errorStore.addError(
						"E0017", "execTimeIntervalMinute", Integer.toString(minute), "The value is invalid."
				);
			}
		}
		
		// Both modes end here, and the result is whatever Validation.check returns for all errors
		// gathered in either phase.
		return this.validation.check(errorStore, context);
	}
}
