/*
 * Checks a device-log deletion request: exactly one of groupId and deviceId must be set, and a
 * deviceId made only of blanks counts as unset.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.DeleteDeviceLogReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DeleteDeviceLogValidator implements ConstraintValidator<DeleteDeviceLog, Object>{

	@Autowired
	Validation validation;
	
	@Override
	public void initialize(DeleteDeviceLog constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        DeleteDeviceLogReqBean reqBean = (DeleteDeviceLogReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(DeleteDeviceLogReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		Long groupId = reqBean.getGroupId();
		String deviceId = reqBean.getDeviceId();
		String code = null;
		String msg = "";
		// Example: groupId null with deviceId "  " trims to length 0, so this branch picks E0011.
		// groupId 7 with deviceId "  " passes, because the blank id counts as absent.
		if(groupId == null && (deviceId == null || deviceId.trim().length() == 0)) {
			code = "E0011";
			msg = "One of groupId or deviceId field is required.";
		} else if(groupId != null && (deviceId != null && deviceId.trim().length() > 0)) {
			// Both set, e.g. groupId 7 and deviceId "abc", lands here with E0017.
			code = "E0017";
			msg = "Only one of groupId or deviceId must be set.";
		}
		// Either code is recorded against both fields with an empty value, so the caller sees the
		// conflict on groupId and deviceId alike.
		if(code != null) {
			errorStore.addError(code, "groupId", "", msg);
			errorStore.addError(code, "deviceId", "", msg);
		}
        return validation.check(errorStore, context);
	}

}
