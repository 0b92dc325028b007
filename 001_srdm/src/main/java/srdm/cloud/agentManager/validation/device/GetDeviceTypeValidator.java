/*
 * Checks a device-type request, whose only rule is that deviceTypeId is present. isValid unwraps
 * the annotated object as a GetDeviceTypeReqBean. checkParameter passes the id to
 * validation.checkRequiredString with a fresh ErrorInfoStore, and validation.check turns that
 * store into the boolean the framework receives.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetDeviceTypeReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDeviceTypeValidator
	implements ConstraintValidator<GetDeviceType, Object> {

	/**
	 * Autowired by Spring and used on every call, so instances must be created where injection
	 * takes place.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDeviceType constraintAnnotation) {}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetDeviceTypeReqBean reqBean = (GetDeviceTypeReqBean)beanWrapper.getWrappedInstance();

		return this.checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetDeviceTypeReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		//deviceTypeId
		validation.checkRequiredString(reqBean.getDeviceTypeId(), "deviceTypeId", errorStore);

		return validation.check(errorStore, context);
	}
}
