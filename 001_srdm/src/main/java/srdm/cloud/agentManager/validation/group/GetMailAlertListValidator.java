/*
 * Validates a mail-alert-list request by requiring a long groupId. Any failure is recorded in a
 * fresh ErrorInfoStore, which is handed with the context to the shared Validation helper for the
 * result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetMailAlertListReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetMailAlertListValidator implements ConstraintValidator<GetMailAlertList, Object>{
	
	/**
	 * Shared helper supplied by Spring injection; both the required check and the final decision
	 * depend on it.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetMailAlertList constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetMailAlertListReqBean reqBean = (GetMailAlertListReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetMailAlertListReqBean reqBean, ConstraintValidatorContext context) {
		// The store is built for each call, so no errors carry over between requests.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		return validation.check(errorStore, context);
	}

}
