/*
 * Validates an export-device-log request, which must identify its target by a device id, a group
 * id, or both. Either one alone is enough, and neither is checked for format.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.ExportDeviceLogReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class ExportDeviceLogValidator implements ConstraintValidator<ExportDeviceLog, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(ExportDeviceLog constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		ExportDeviceLogReqBean reqBean = (ExportDeviceLogReqBean)beanWrapper.getWrappedInstance();
		//Exec Check
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(ExportDeviceLogReqBean reqBean, ConstraintValidatorContext context) {

		// A device id that is null or only whitespace, such as "  ", counts as absent. So the only
		// rejected case is a blank deviceId together with a null groupId.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		//Group ID / Device ID
		//Both Null is Error
		if (reqBean.getDeviceId() == null || reqBean.getDeviceId().trim().length() == 0) {
			// Device IDが空の場合
			if (reqBean.getGroupId() == null) {
				// groupIdもnull
				errorStore.addError("E0011", "deviceId", "", "deviceId or groupId is required.");
				// Both fields carry the same E0011 message so each one is reported.
				errorStore.addError("E0011", "groupId", "", "deviceId or groupId is required.");
			}
		}

		return validation.check(errorStore, context);
	}
}
