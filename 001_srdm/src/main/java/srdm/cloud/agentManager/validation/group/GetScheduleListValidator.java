/*
 * Validates a schedule-list request by requiring a long groupId. Any failure is recorded in a
 * fresh ErrorInfoStore, which is handed with the context to the shared Validation helper to
 * produce the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetScheduleListReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetScheduleListValidator implements ConstraintValidator<GetScheduleList, Object>{
	
	/**
	 * Injected helper that both runs the required check and decides the constraint outcome.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetScheduleList constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetScheduleListReqBean reqBean = (GetScheduleListReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetScheduleListReqBean reqBean, ConstraintValidatorContext context) {
		// A new store for each call keeps each request's errors separate.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		return validation.check(errorStore, context);
	}

}
