/*
 * Checks a reference-group summary request for a required long groupId. Failures are gathered in a
 * per-call ErrorInfoStore, which the shared Validation helper converts to the constraint result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetRefGroupSummaryInfoReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetRefGroupSummaryInfoValidator implements ConstraintValidator<GetRefGroupSummaryInfo, Object>{
	
	/**
	 * Injected helper holding the common required-field logic and the final decision.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetRefGroupSummaryInfo constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The cast assumes the constraint annotates this request bean and throws
		// ClassCastException otherwise.
		GetRefGroupSummaryInfoReqBean reqBean = (GetRefGroupSummaryInfoReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetRefGroupSummaryInfoReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		// Only the stored error matters; the boolean this returns is discarded.
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		return validation.check(errorStore, context);
	}

}
