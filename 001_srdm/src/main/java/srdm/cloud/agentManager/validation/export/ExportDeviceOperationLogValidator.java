/*
 * Validates an export-device-operation-log request. targetDeviceId is required and must match the
 * device id format. The sort key and option are optional, each checked against its own
 * ValidationUtil rule, and the option is considered only when a key is present. All errors go into
 * one ErrorInfoStore, which validation.check turns into the result.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.ExportDeviceOperationLogReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class ExportDeviceOperationLogValidator implements ConstraintValidator<ExportDeviceOperationLog, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(ExportDeviceOperationLog constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		ExportDeviceOperationLogReqBean reqBean = (ExportDeviceOperationLogReqBean) beanWrapper.getWrappedInstance();
		//Exec Check
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(ExportDeviceOperationLogReqBean reqBean, ConstraintValidatorContext context) {

		ErrorInfoStore errorStore = new ErrorInfoStore();

	    //Target Device ID
		boolean targetDeviceIdCheck = validation.checkRequiredString(reqBean.getTargetDeviceId(), "targetDeviceId", errorStore);
		// The format check runs only after the required check passes, so a missing id gives just
		// the required error and not also a format error.
		if (targetDeviceIdCheck && !ValidationUtil.deviceId(reqBean.getTargetDeviceId())) {
			errorStore.addError("E0014", "targetDeviceId", reqBean.getTargetDeviceId(), "Invalid Format.");
		}

		String key = reqBean.getKey();
		String option = reqBean.getOption();

		// StringUtils.isNotEmpty rejects only null and "", so a key of " " still reaches the
		// sort-key rule.
		if (StringUtils.isNotEmpty(key)) {
			if (!ValidationUtil.deviceOperationLogSortKey(key)) {
				errorStore.addError("E0014", "key", key, "Out of Range.");
			}

			// An option sent without a key is not validated at all.
			if (StringUtils.isNotEmpty(option)) {
				if (!ValidationUtil.deviceOperationLogSortOption(option)) {
					errorStore.addError("E0014", "option", option, "Out of Range.");
				}
			}
		}

		return validation.check(errorStore, context);
	}
}
