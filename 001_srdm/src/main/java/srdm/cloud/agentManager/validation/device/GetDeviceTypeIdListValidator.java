/*
 * Validator for the device type id list request that inspects no field of the bean. isValid still
 * unwraps the annotated object as a GetDeviceTypeIdListReqBean, so an object of another type fails
 * on the cast, and checkParameter hands an empty ErrorInfoStore to validation.check, whose answer
 * becomes the result.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetDeviceTypeIdListReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDeviceTypeIdListValidator
	implements ConstraintValidator<GetDeviceTypeIdList, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDeviceTypeIdList constraintAnnotation) {}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetDeviceTypeIdListReqBean reqBean = (GetDeviceTypeIdListReqBean)beanWrapper.getWrappedInstance();

		return this.checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetDeviceTypeIdListReqBean reqBean, ConstraintValidatorContext context) {
		// Nothing is added to this store, so the outcome rests on validation.check alone.
		ErrorInfoStore errorStore = new ErrorInfoStore();

		return validation.check(errorStore, context);
	}
}
