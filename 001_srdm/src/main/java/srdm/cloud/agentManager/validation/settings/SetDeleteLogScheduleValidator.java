/*
 * Validates a request that sets the delete-log schedule. Required checks on period, startHour,
 * startMinute and execFlag run first, then range checks on the three numbers. Every finding is
 * collected in one ErrorInfoStore, which Validation.check turns into the constraint result.
 */
package srdm.cloud.agentManager.validation.settings;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.settings.SetDeleteLogScheduleReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetDeleteLogScheduleValidator implements ConstraintValidator<SetDeleteLogSchedule, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(SetDeleteLogSchedule constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		SetDeleteLogScheduleReqBean reqBean = (SetDeleteLogScheduleReqBean) beanWrapper.getWrappedInstance();

		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(SetDeleteLogScheduleReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		// 必須チェック
		validation.checkRequiredLong(reqBean.getPeriod(), "period", errorStore);
		validation.checkRequiredLong(reqBean.getStartHour(), "startHour", errorStore);
		validation.checkRequiredLong(reqBean.getStartMinute(), "startMinute", errorStore);
		validation.checkRequiredBoolean(reqBean.getExecFlag(), "execFlag", errorStore);

		// The range checks run only when none of the required checks recorded an error, so a value
		// is compared only after all four fields have passed; otherwise only the required-check
		// errors are reported.
		if (!errorStore.hasError()) {
			// Bounds are inclusive: period 0 to 12, startHour 0 to 23, startMinute 0 to 59. Each
			// check is independent, so startHour 24 together with startMinute 60 records two E0014
			// errors, each carrying the field name and the offending value as text, e.g. "24".
			if (reqBean.getPeriod() < 0 || reqBean.getPeriod() > 12) {
				errorStore.addError("E0014", "period",
						Long.toString(reqBean.getPeriod()), "Out of Range.");
			}
			if (reqBean.getStartHour() < 0 || reqBean.getStartHour() > 23) {
				errorStore.addError("E0014", "startHour",
						Long.toString(reqBean.getStartHour()), "Out of Range.");
			}
			if (reqBean.getStartMinute() < 0 || reqBean.getStartMinute() > 59) {
				errorStore.addError("E0014", "startMinute",
						Long.toString(reqBean.getStartMinute()), "Out of Range.");
			}
		}

		return validation.check(errorStore, context);
	}
}
