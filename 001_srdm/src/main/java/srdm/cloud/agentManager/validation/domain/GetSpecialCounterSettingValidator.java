/*
 * Validates a special-counter-setting read request by unwrapping it as a
 * GetSpecialCounterSettingReqBean. checkParameter checks no field, so the result comes from
 * validation.check on an empty ErrorInfoStore.
 */
package srdm.cloud.agentManager.validation.domain;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.domain.GetSpecialCounterSettingReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetSpecialCounterSettingValidator implements ConstraintValidator<GetSpecialCounterSetting,Object> {
	@Autowired
	Validation validation;

	@Override
	public void initialize( GetSpecialCounterSetting constraintAnnotation) {
	}

	public boolean isValid( Object value,  ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The cast assumes the constrained object is a GetSpecialCounterSettingReqBean; another
		// type throws ClassCastException before any check.
		GetSpecialCounterSettingReqBean reqBean = (GetSpecialCounterSettingReqBean)beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);
	}
	
	/**
	 * Check Parameter.
	 * @param reqBean
	 * @param context
	 * @return true:success,false:error
	 */
	private boolean checkParameter(GetSpecialCounterSettingReqBean reqBean, ConstraintValidatorContext context){
		// Nothing is added to this store before it is passed to validation.check.
		ErrorInfoStore errorStore = new ErrorInfoStore();

		return validation.check(errorStore, context);
	}
}
