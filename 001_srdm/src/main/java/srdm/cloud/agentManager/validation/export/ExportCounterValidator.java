/*
 * Validates an export-counter request in two stages. The first stage checks that required fields
 * are present, with the required date fields depending on pattern, and returns early through
 * validation.check if any are missing. The second stage checks formats and ranges: pattern must be
 * 1 to 3, units must be hour, day, week or month, and the item list and time zone must pass
 * ValidationUtil. Only when all of that passes are the numeric values matched against per-unit
 * allowed lists.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.ExportCounterReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class ExportCounterValidator implements ConstraintValidator<ExportCounter, Object>{

	@Autowired
	Validation validation;

	@Override
	public void initialize(ExportCounter constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		ExportCounterReqBean reqBean = (ExportCounterReqBean)beanWrapper.getWrappedInstance();
		//Exec Check
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(ExportCounterReqBean reqBean, ConstraintValidatorContext context) {

		ErrorInfoStore errorStore = new ErrorInfoStore();
		// Allowed units
		List<String> checkUnit = Arrays.asList("hour", "day", "week", "month");
		//groupId
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		//Pattern check
		Long pattern = reqBean.getPattern();
		// This stays null unless pattern is 2 or 3. It is read again in the second stage, where
		// null means no period checks follow.
		ExportCounterReqBean.PeriodData periodData = null;

		validation.checkRequiredLong(pattern, "pattern", errorStore);
		if (validation.checkRequiredLong(pattern, "pattern", errorStore)) {
    		// Pattern decides the date window: 1 needs startDate and endDate, 2 needs startDate
    		// and periodData, and 3 needs endDate and periodData.
    		if (pattern == 1 || pattern == 2) {
    			validation.checkRequiredLong(reqBean.getStartDate(), "startDate", errorStore);
    		}
    		if (pattern == 1 || pattern == 3) {
    			validation.checkRequiredLong(reqBean.getEndDate(), "endDate", errorStore);
    		}
    		if (pattern == 2 || pattern == 3) {
    			periodData = reqBean.getPeriodData();
    			if (validation.checkObjectIsNotNull(periodData, "periodData", errorStore)) {
    				//value
    				validation.checkRequiredLong(periodData.getValue(), "periodData.value", errorStore);
    				//unit
    				validation.checkRequiredString(periodData.getUnit(), "periodData.unit", errorStore);
    			}
    		}
		}
		//InterVal Data Check
		if (validation.checkObjectIsNotNull(reqBean.getIntervalData(), "intervalData", errorStore)) {
			//value
			validation.checkRequiredLong(reqBean.getIntervalData().getValue(), "intervalData.value", errorStore);
			//unit
			validation.checkRequiredString(reqBean.getIntervalData().getUnit(), "intervalData.unit", errorStore);
		}
		//item
		validation.checkRequiredList(reqBean.getItemList(), "itemList", errorStore);
		//Time Zone ID Check
		validation.checkRequiredString(reqBean.getTimeZoneId(), "timeZoneId", errorStore);
		//return if check error.
		if (!validation.check(errorStore, context)) {
			// Returning here keeps the second stage from unboxing or dereferencing fields that may
			// still be null, such as pattern or intervalData.
			return false;
		}
		/**
		 * From here on, all required items are present.
		 */
		//deviceIdのチェック
		if (reqBean.getDeviceIdList() != null && reqBean.getDeviceIdList().size() > 0) {
			// Checking regular expressions
			if(!ValidationUtil.deviceId(reqBean.getDeviceIdList())) {
				errorStore.addError("E0014", "deviceIdList", "", "Invalid Format.");
			}
		}
		// A pattern such as 0 or 4 passes the required check but fails here with E0014 "Out of
		// Range".
		if (pattern < 1 || pattern > 3) {
			//Check Error Information
			errorStore.addError("E0014", "pattern", Long.toString(reqBean.getPattern()), "Out of Range.");
		}
		String periodDataUnit = null;
		Long periodDataValue = null;
		// periodData is non-null only for pattern 2 or 3. For pattern 1, both period locals stay
		// null and none of the period range checks below can match.
		if (periodData != null) {
			periodDataUnit = reqBean.getPeriodData().getUnit();
			periodDataValue = reqBean.getPeriodData().getValue();
			// The unit match is exact and case-sensitive, so "Day" or "days" is rejected.
			if (!checkUnit.contains(periodDataUnit)) {
				//Check Error情報
				errorStore.addError("E0014", "periodData.Unit", periodDataUnit, "Invalid Format.");
			}
		}
		String intervalDataUnit = reqBean.getIntervalData().getUnit();
		Long intervalDataValue = reqBean.getIntervalData().getValue();
		if (!checkUnit.contains(intervalDataUnit)) {
			//Check Error情報
			errorStore.addError("E0014", "intervalData.Unit", intervalDataUnit, "Invalid Format.");
		}
		if (!ValidationUtil.counterItem(reqBean.getItemList())) {
			//Check Error Information
			errorStore.addError("E0014", "itemList", "", "Invalid Format.");
		}
		//Time Zone IDのチェック
		if (!ValidationUtil.timeZoneId(reqBean.getTimeZoneId())) {
			//Check Error Information
			errorStore.addError("E0014", "timeZoneId", reqBean.getTimeZoneId(), "Out of Range.");
		}

		// Value ranges are checked only after units and formats pass, so an unknown unit yields a
		// single format error and no extra range error.
		if (!errorStore.hasError()) {
			// These are the allowed counts per unit. For example, hour with value 5 is rejected
			// because 5 is not in this list, while week with value 5 is accepted.
			List<Long> checkValueHour = Arrays.asList(1L, 2L, 3L, 4L, 6L, 12L, 24L);
			List<Long> checkValueDay = Arrays.asList(1L, 2L, 3L, 4L, 5L, 7L, 10L, 14L, 15L);
			List<Long> checkValueWeek = Arrays.asList(1L, 2L, 3L, 4L, 5L);
			List<Long> checkValueMonth = Arrays.asList(1L, 2L, 3L, 4L, 6L, 12L);
			// A null unit matches none of the four string tests, so the period value goes
			// unchecked when periodData was not used.
			if ("month".equals(periodDataUnit) && !checkValueMonth.contains(periodDataValue)) {
				errorStore.addError("E0014", "periodData.value", Long.toString(periodDataValue), "Out of Range.");
			}
			if ("week".equals(periodDataUnit) && !checkValueWeek.contains(periodDataValue)) {
				errorStore.addError("E0014", "periodData.value", Long.toString(periodDataValue), "Out of Range.");
			}
			if ("day".equals(periodDataUnit) && !checkValueDay.contains(periodDataValue)) {
				errorStore.addError("E0014", "periodData.value", Long.toString(periodDataValue), "Out of Range.");
			}
			if ("hour".equals(periodDataUnit) && !checkValueHour.contains(periodDataValue)) {
				errorStore.addError("E0014", "periodData.value", Long.toString(periodDataValue), "Out of Range.");
			}
			// The interval value is checked against the same per-unit lists as the period value.
			// For example, month with 6 passes and month with 5 fails.
			if ("month".equals(intervalDataUnit) && !checkValueMonth.contains(intervalDataValue)) {
				errorStore.addError("E0014", "intervalData.value", Long.toString(intervalDataValue), "Out of Range.");
			}
			if ("week".equals(intervalDataUnit) && !checkValueWeek.contains(intervalDataValue)) {
				errorStore.addError("E0014", "intervalData.value", Long.toString(intervalDataValue), "Out of Range.");
			}
			if ("day".equals(intervalDataUnit) && !checkValueDay.contains(intervalDataValue)) {
				errorStore.addError("E0014", "intervalData.value", Long.toString(intervalDataValue), "Out of Range.");
			}
			if ("hour".equals(intervalDataUnit) && !checkValueHour.contains(intervalDataValue)) {
				errorStore.addError("E0014", "intervalData.value", Long.toString(intervalDataValue), "Out of Range.");
			}
		}

		return validation.check(errorStore, context);
	}
}
