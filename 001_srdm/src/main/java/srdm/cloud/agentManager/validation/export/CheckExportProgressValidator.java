/*
 * Validates a check-export-progress request. isValid unwraps the bean and passes it to
 * checkParameter, which records a missing requestId in an ErrorInfoStore. The shared Validation
 * service then turns that store into the constraint result.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.CheckExportProgressReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CheckExportProgressValidator implements ConstraintValidator<CheckExportProgress, Object>{

	@Autowired
	Validation validation;

	@Override
	public void initialize(CheckExportProgress constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		// The wrapper hands back the same object, so the cast below throws ClassCastException if
		// the annotation is placed on any other type.
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		CheckExportProgressReqBean reqBean = (CheckExportProgressReqBean)beanWrapper.getWrappedInstance();
		//Exec Check
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(CheckExportProgressReqBean reqBean, ConstraintValidatorContext context) {

		// A new store on each call keeps one request's errors out of another's.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		//requestIdのチェック
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);

		return validation.check(errorStore, context);
	}
}
