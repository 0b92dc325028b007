/*
 * Validates a discover-settings request by requiring its groupId as a long value. isValid unwraps
 * the annotated object, checkParameter records any failure in a fresh ErrorInfoStore, and the
 * shared Validation helper receives that store with the context and supplies the constraint
 * result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetDiscoverSettingsReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDiscoverSettingsValidator implements ConstraintValidator<GetDiscoverSettings, Object>{
	
	/**
	 * Shared helper injected by Spring; both the required check and the final decision go through
	 * it.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDiscoverSettings constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The cast throws ClassCastException if the constraint annotates anything other than this
		// request bean.
		GetDiscoverSettingsReqBean reqBean = (GetDiscoverSettingsReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetDiscoverSettingsReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		return validation.check(errorStore, context);
	}

}
