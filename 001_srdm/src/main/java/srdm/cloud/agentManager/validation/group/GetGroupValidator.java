/*
 * Checks a group request for a required groupId, tested here as a string rather than a long. The
 * shared Validation helper then turns the collected errors into the constraint result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetGroupReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetGroupValidator implements ConstraintValidator<GetGroup, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetGroup constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The wrapper only yields the original object; a bean of another type makes the cast
		// throw.
		GetGroupReqBean reqBean = (GetGroupReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetGroupReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		// The result is ignored; only what the check adds to the store matters.
		validation.checkRequiredString(reqBean.getGroupId(), "groupId", errorStore);
		return validation.check(errorStore, context);
		
	}

}
