/*
 * Validates a status-condition read request by unwrapping it as a GetStatusConditionReqBean. No
 * field is checked, so validation.check receives an empty ErrorInfoStore and its result is
 * returned.
 */
package srdm.cloud.agentManager.validation.domain;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.domain.GetStatusConditionReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetStatusConditionValidator implements ConstraintValidator<GetStatusCondition,Object> {
	@Autowired
	Validation validation;

	@Override
	public void initialize( GetStatusCondition constraintAnnotation) {
	}

	public boolean isValid( Object value,  ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// Casting fails with ClassCastException if the constrained object is not a
		// GetStatusConditionReqBean.
		GetStatusConditionReqBean reqBean = (GetStatusConditionReqBean)beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);
	}
	
	/**
	 * Check Parameter.
	 * @param reqBean
	 * @param context
	 * @return true:success,false:error
	 */
	private boolean checkParameter(GetStatusConditionReqBean reqBean, ConstraintValidatorContext context){
		// Any field check for this request must write to this store before validation.check reads
		// it.
		ErrorInfoStore errorStore = new ErrorInfoStore();

		return validation.check(errorStore, context);
	}
}
