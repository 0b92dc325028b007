/*
 * Validates a theme-setting read request by unwrapping it as a GetThemeSettingReqBean.
 * checkParameter checks no field and returns validation.check on an empty ErrorInfoStore.
 */
package srdm.cloud.agentManager.validation.domain;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.domain.GetThemeSettingReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetThemeSettingValidator implements ConstraintValidator<GetThemeSetting,Object> {
	@Autowired
	Validation validation;

	@Override
	public void initialize( GetThemeSetting constraintAnnotation) {
	}

	public boolean isValid( Object value,  ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The cast assumes the constrained object is a GetThemeSettingReqBean; any other type
		// throws ClassCastException.
		GetThemeSettingReqBean reqBean = (GetThemeSettingReqBean)beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);
	}
	
	/**
	 * Check Parameter.
	 * @param reqBean
	 * @param context
	 * @return true:success,false:error
	 */
	private boolean checkParameter(GetThemeSettingReqBean reqBean, ConstraintValidatorContext context){
		// Errors must be added to this store before validation.check reads it; here none are.
		ErrorInfoStore errorStore = new ErrorInfoStore();

		return validation.check(errorStore, context);
	}
}
