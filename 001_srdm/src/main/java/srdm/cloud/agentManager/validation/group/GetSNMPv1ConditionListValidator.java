/*
 * Hooks the SNMPv1 condition-list request into constraint validation without checking any of its
 * fields. An empty ErrorInfoStore goes straight to the shared Validation helper, which supplies
 * the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetSNMPv1ConditionListReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetSNMPv1ConditionListValidator implements ConstraintValidator<GetSNMPv1ConditionList, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetSNMPv1ConditionList constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The cast still runs, so applying the annotation to another type throws
		// ClassCastException.
		GetSNMPv1ConditionListReqBean reqBean = (GetSNMPv1ConditionListReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetSNMPv1ConditionListReqBean reqBean, ConstraintValidatorContext context) {
		// Nothing is added to this store before the check. Any field rule must write its errors
		// here first for them to count.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		return validation.check(errorStore, context);
	}

}
