/*
 * Validates a remaining-amount update request: isValid unwraps the annotated object as a
 * SetRemainingAmountReqBean, and checkParameter requires type and the five level values.
 * validation.check then turns the collected errors into the boolean result.
 */
package srdm.cloud.agentManager.validation.domain;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.domain.SetRemainingAmountReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetRemainingAmountValidator implements ConstraintValidator<SetRemainingAmount,Object> {
	@Autowired
	Validation validation;

	@Override
	public void initialize( SetRemainingAmount constraintAnnotation) {
	}

	public boolean isValid( Object value,  ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The cast assumes the constrained object is a SetRemainingAmountReqBean; any other type
		// throws ClassCastException.
		SetRemainingAmountReqBean reqBean = (SetRemainingAmountReqBean)beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);
	}
	
	/**
	 * Check Parameter.
	 * @param reqBean
	 * @param context
	 * @return true:success,false:error
	 */
	private boolean checkParameter(SetRemainingAmountReqBean reqBean, ConstraintValidatorContext context){
		ErrorInfoStore errorStore = new ErrorInfoStore();
		// Every required check runs regardless of earlier results, so one request can report a
		// missing type and missing levels together. Only presence is checked, not any range or
		// order of the levels.
		validation.checkRequiredString(reqBean.getType(), "type", errorStore);
		validation.checkRequiredLong(reqBean.getLevel1(), "level1", errorStore);
		validation.checkRequiredLong(reqBean.getLevel2(), "level2", errorStore);
		validation.checkRequiredLong(reqBean.getLevel3(), "level3", errorStore);
		validation.checkRequiredLong(reqBean.getLevel4(), "level4", errorStore);
		validation.checkRequiredLong(reqBean.getLevel5(), "level5", errorStore);
		
		return validation.check(errorStore, context);
	}
}
