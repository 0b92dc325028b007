/*
 * Tests no field of the request: the outcome rests solely on check, which is given an
 * ErrorInfoStore that nothing has filled.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.CreateDeviceTypeReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CreateDeviceTypeValidator implements ConstraintValidator<CreateDeviceType, Object>{

	/**
	 * Its only use here is the final check call.
	 */
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(CreateDeviceType constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The cast still requires the request bean type; any other object throws
        // ClassCastException here.
        CreateDeviceTypeReqBean reqBean = (CreateDeviceTypeReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(CreateDeviceTypeReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

        // The store stays empty, because nothing is added between its creation and this call.
        return validation.check(errorStore, context);
	}

}
