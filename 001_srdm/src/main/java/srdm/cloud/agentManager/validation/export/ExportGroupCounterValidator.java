/*
 * Validates an export-group-counter request, whose only rule is that groupId is present.
 * checkParameter records a missing groupId in a fresh ErrorInfoStore, and validation.check turns
 * the store into the constraint result.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.ExportGroupCounterReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class ExportGroupCounterValidator implements ConstraintValidator<ExportGroupCounter, Object>{
	
	@Autowired
	Validation validation;

	/**
	 * Does nothing, since the check needs no settings from the annotation.
	 */
	@Override
	public void initialize(ExportGroupCounter constraintAnnotation) {
		
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		// The wrapped instance is the same object, so the cast throws ClassCastException if the
		// annotation is applied to another type.
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		ExportGroupCounterReqBean reqBean = (ExportGroupCounterReqBean)beanWrapper.getWrappedInstance();
		//Exec Check
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(ExportGroupCounterReqBean reqBean, ConstraintValidatorContext context) {
		
		ErrorInfoStore errorStore = new ErrorInfoStore();
		//groupIdのチェック
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		

		return validation.check(errorStore, context);
	}

}
