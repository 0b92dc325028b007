/*
 * Validates a remaining-amount read request: isValid unwraps the annotated object as a
 * GetRemainingAmountReqBean, and checkParameter requires its type string. validation.check then
 * turns the collected errors into the boolean result.
 */
package srdm.cloud.agentManager.validation.domain;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.domain.GetRemainingAmountReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetRemainingAmountValidator implements ConstraintValidator<GetRemainingAmount,Object> {
	@Autowired
	Validation validation;

	@Override
	public void initialize( GetRemainingAmount constraintAnnotation) {
	}

	public boolean isValid( Object value,  ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The cast assumes the constrained object is a GetRemainingAmountReqBean; any other type
		// throws ClassCastException.
		GetRemainingAmountReqBean reqBean = (GetRemainingAmountReqBean)beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);
	}
	
	/**
	 * Check Parameter.
	 * @param reqBean
	 * @param context
	 * @return true:success,false:error
	 */
	private boolean checkParameter(GetRemainingAmountReqBean reqBean, ConstraintValidatorContext context){
		// Each call uses its own store, so no error carries over between requests.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		validation.checkRequiredString(reqBean.getType(), "type", errorStore);

		return validation.check(errorStore, context);
	}
}
