/*
 * Validates a request for the result of a device type import; its sole rule is that requestId is
 * present. isValid unwraps the annotated object as a GetImportDeviceTypeResultReqBean.
 * checkParameter gives the id to validation.checkRequiredLong with a fresh ErrorInfoStore before
 * validation.check turns the store into the result.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetImportDeviceTypeResultReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetImportDeviceTypeResultValidator
	implements ConstraintValidator<GetImportDeviceTypeResult, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetImportDeviceTypeResult constraintAnnotation) {}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetImportDeviceTypeResultReqBean reqBean = (GetImportDeviceTypeResultReqBean)beanWrapper.getWrappedInstance();

		return this.checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetImportDeviceTypeResultReqBean reqBean, ConstraintValidatorContext context) {
		// The store is local to this call, so no findings carry over from one request to the next.
		ErrorInfoStore errorStore = new ErrorInfoStore();

		//requestId
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);

		return validation.check(errorStore, context);
	}
}
