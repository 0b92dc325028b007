/*
 * Tests no field of the request: checkParameter adds nothing, so the result comes only from check
 * given an empty store.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetCustomCounterListReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetCustomCounterListValidator implements ConstraintValidator<GetCustomCounterList, Object>{

	/**
	 * Used only for the final check call.
	 */
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(GetCustomCounterList constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // value must be the request bean, or this cast throws ClassCastException.
        GetCustomCounterListReqBean reqBean = (GetCustomCounterListReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetCustomCounterListReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		

        // Nothing between the creation of errorStore and this call touches it.
        return validation.check(errorStore, context);
	}

}
