/*
 * Checks a group-info request for a required long groupId. Failures go into a per-call
 * ErrorInfoStore, which the shared Validation helper converts into the constraint result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetGroupInfoReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetGroupInfoValidator implements ConstraintValidator<GetGroupInfo, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetGroupInfo constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// Casting the wrapped instance throws ClassCastException if the annotation is applied to a
		// different class.
		GetGroupInfoReqBean reqBean = (GetGroupInfoReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetGroupInfoReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		// The check's return value is ignored; only the errors it stores affect the outcome.
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		return validation.check(errorStore, context);
		
	}

}
