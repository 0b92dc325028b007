/*
 * Validates an increment counter request in two passes. The first pass checks that required values
 * exist, with the set depending on pattern, and returns false through validation.check if any are
 * missing. The second pass tests formats and ranges: device ids, pattern from 1 to 3, period and
 * interval units, counter items and the time zone id. Only when all of those pass are the period
 * and interval values matched against the steps allowed for their unit.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetIncrementCounterReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetIncrementCounterValidator
	implements ConstraintValidator<GetIncrementCounter, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetIncrementCounter constraintAnnotation) {}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetIncrementCounterReqBean reqBean = (GetIncrementCounterReqBean)beanWrapper.getWrappedInstance();

		return this.checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetIncrementCounterReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		// These are the accepted unit names for both periodData and intervalData, and the value
		// lists further down use the same names.
		List<String> checkUnit = Arrays.asList("hour","day","week","month");

		//groupId
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

		//pattern
		Long pattern = reqBean.getPattern();
		// periodData stays null unless pattern is 2 or 3, and the second pass uses that null to
		// skip every period check.
		GetIncrementCounterReqBean.PeriodData periodData = null;
		if (validation.checkRequiredLong(pattern, "pattern", errorStore)) {
			// Pattern 1 needs startDate and endDate, 2 needs startDate and periodData, and 3 needs
			// endDate and periodData. Any other value needs none of these and is rejected as out
			// of range later.
			if (pattern == 1 || pattern == 2) {
				validation.checkRequiredLong(reqBean.getStartDate(), "startDate", errorStore);
			}
			if (pattern == 1 || pattern == 3) {
				validation.checkRequiredLong(reqBean.getEndDate(), "endDate", errorStore);
			}
			if (pattern == 2 || pattern == 3) {
				periodData = reqBean.getPeriodData();
				if (validation.checkObjectIsNotNull(periodData, "periodData", errorStore)) {
					validation.checkRequiredLong(periodData.getValue(), "periodData.value", errorStore);
					validation.checkRequiredString(periodData.getUnit(), "periodData.unit", errorStore);
				}
			}
		}

		//intervalData
		if (validation.checkObjectIsNotNull(reqBean.getIntervalData(), "intervalData", errorStore)) {
			validation.checkRequiredLong(reqBean.getIntervalData().getValue(), "intervalData.value", errorStore);
			validation.checkRequiredString(reqBean.getIntervalData().getUnit(), "intervalData.unit", errorStore);
		}

		//itemList
		validation.checkRequiredList(reqBean.getItemList(), "itemList", errorStore);

		//timeZoneId
		validation.checkRequiredString(reqBean.getTimeZoneId(), "timeZoneId", errorStore);

		// Returning here keeps format errors from being reported while required values are still
		// missing. The code below reads pattern and intervalData on the assumption that the checks
		// above passed.
		if (!validation.check(errorStore, context)) {
			return false;
		}

		// Device ids are optional, so a null or empty list is not checked.
		if (reqBean.getDeviceIdList() != null && reqBean.getDeviceIdList().size() > 0) {
			if (!ValidationUtil.deviceId(reqBean.getDeviceIdList())) {
				errorStore.addError("E0014", "deviceIdList", "", "Invalid Format.");
			}
		}

		// For example, pattern 4 passes the first pass with no date or period checks and is
		// rejected here with the value "4".
		if (pattern < 1 || pattern > 3) {
			errorStore.addError("E0014", "pattern", Long.toString(reqBean.getPattern()), "Out of Range.");
		}

		String periodDataUnit = null;
		Long periodDataValue = null;
		if (periodData != null) {
			periodDataUnit = reqBean.getPeriodData().getUnit();
			periodDataValue = reqBean.getPeriodData().getValue();
			// Matching is exact, so "Day" or "days" is a format error.
			if (!checkUnit.contains(periodDataUnit)) {
				errorStore.addError("E0014", "periodData.Unit", periodDataUnit, "Invalid Format.");
			}
		}

		String intervalDataUnit = reqBean.getIntervalData().getUnit();
		Long intervalDataValue = reqBean.getIntervalData().getValue();
		if (!checkUnit.contains(intervalDataUnit)) {
			errorStore.addError("E0014", "intervalData.Unit", intervalDataUnit, "Invalid Format.");
		}

		if (!ValidationUtil.counterItem(reqBean.getItemList())) {
			errorStore.addError("E0014", "itemList", "", "Invalid Format.");
		}

		if (!ValidationUtil.timeZoneId(reqBean.getTimeZoneId())) {
			errorStore.addError("E0014", "timeZoneId", reqBean.getTimeZoneId(), "Out of Range.");
		}

		// Value ranges are tested only once every unit is known to be valid, so a bad unit never
		// also produces a range error.
		if (!errorStore.hasError()) {
			List<Long> checkValueHour = Arrays.asList(1L, 2L, 3L, 4L, 6L, 12L, 24L);
			List<Long> checkValueDay = Arrays.asList(1L, 2L, 3L, 4L, 5L, 7L, 10L, 14L, 15L);
			List<Long> checkValueWeek = Arrays.asList(1L, 2L, 3L, 4L, 5L);
			List<Long> checkValueMonth = Arrays.asList(1L, 2L, 3L, 4L, 6L, 12L);

			// For example, unit "day" with value 6 is not in the day list and is reported out of
			// range, while "hour" with 6 is accepted. For pattern 1 periodDataUnit is null, so
			// none of the four period branches match.
			if ("month".equals(periodDataUnit)) {
				if (!checkValueMonth.contains(periodDataValue)) {
					errorStore.addError("E0014", "periodData.value", Long.toString(periodDataValue), "Out of Range.");
				}
			}

			if ("week".equals(periodDataUnit)) {
				if (!checkValueWeek.contains(periodDataValue)) {
					errorStore.addError("E0014", "periodData.value", Long.toString(periodDataValue), "Out of Range.");
				}
			}

			if ("day".equals(periodDataUnit)) {
				if (!checkValueDay.contains(periodDataValue)) {
					errorStore.addError("E0014", "periodData.value", Long.toString(periodDataValue), "Out of Range.");
				}
			}

			if ("hour".equals(periodDataUnit)) {
				if (!checkValueHour.contains(periodDataValue)) {
					errorStore.addError("E0014", "periodData.value", Long.toString(periodDataValue), "Out of Range.");
				}
			}

			// Interval values use the same per-unit lists; "week" allows 1 to 5, so an interval of
			// 6 weeks is out of range.
			if ("month".equals(intervalDataUnit)) {
				if (!checkValueMonth.contains(intervalDataValue)) {
					errorStore.addError("E0014", "intervalData.value", Long.toString(intervalDataValue), "Out of Range.");
				}
			}

			if ("week".equals(intervalDataUnit)) {
				if (!checkValueWeek.contains(intervalDataValue)) {
					errorStore.addError("E0014", "intervalData.value", Long.toString(intervalDataValue), "Out of Range.");
				}
			}

			if ("day".equals(intervalDataUnit)) {
				if (!checkValueDay.contains(intervalDataValue)) {
					errorStore.addError("E0014", "intervalData.value", Long.toString(intervalDataValue), "Out of Range.");
				}
			}

			if ("hour".equals(intervalDataUnit)) {
				if (!checkValueHour.contains(intervalDataValue)) {
					errorStore.addError("E0014", "intervalData.value", Long.toString(intervalDataValue), "Out of Range.");
				}
			}
		}

		// Second-pass findings are judged by the same check call as the first pass.
		return validation.check(errorStore, context);
	}
}
