/*
 * Validates a request for driver information about one device: deviceId must be present and must
 * pass ValidationUtil.deviceId. isValid unwraps the annotated object as a
 * GetDriverInfoForDeviceReqBean. checkParameter gathers both checks in one ErrorInfoStore before
 * validation.check decides the result.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetDriverInfoForDeviceReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDriverInfoForDeviceValidator
	implements ConstraintValidator<GetDriverInfoForDevice, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDriverInfoForDevice constraintAnnotation) {}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetDriverInfoForDeviceReqBean reqBean = (GetDriverInfoForDeviceReqBean)beanWrapper.getWrappedInstance();

		return this.checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetDriverInfoForDeviceReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		//deviceId
		validation.checkRequiredString(reqBean.getDeviceId(), "deviceId", errorStore);
		// The format test runs only for a non-null id, so a missing id produces the required error
		// alone, while an empty string still goes to the format test.
		if (reqBean.getDeviceId() != null) {
			if(!ValidationUtil.deviceId(reqBean.getDeviceId())) {
				errorStore.addError("E0014", "deviceId", "", "Invalid Format.");
			}
		}

		return validation.check(errorStore, context);
	}
}
