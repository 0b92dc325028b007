/*
 * Validates a request for the result of a device import, requiring only requestId. isValid unwraps
 * the annotated object as a GetImportDeviceResultReqBean. checkParameter runs
 * validation.checkRequiredLong on the id with a new ErrorInfoStore and returns what
 * validation.check makes of it. No range or sign is tested, so zero or a negative id gets no error
 * from this class.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetImportDeviceResultReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetImportDeviceResultValidator
	implements ConstraintValidator<GetImportDeviceResult, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetImportDeviceResult constraintAnnotation) {}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetImportDeviceResultReqBean reqBean = (GetImportDeviceResultReqBean)beanWrapper.getWrappedInstance();

		return this.checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetImportDeviceResultReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		//requestId
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);

		return validation.check(errorStore, context);
	}
}
