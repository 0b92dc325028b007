/*
 * Bean Validation check for the request that reads the delete-log schedule: isValid unwraps the
 * annotated object as a GetDeleteLogScheduleReqBean, and checkParameter passes a new
 * ErrorInfoStore, with nothing added to it, to the shared Validation.check, whose boolean becomes
 * the constraint result.
 */
package srdm.cloud.agentManager.validation.settings;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.settings.GetDeleteLogScheduleReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDeleteLogScheduleValidator implements ConstraintValidator<GetDeleteLogSchedule, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDeleteLogSchedule constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// getWrappedInstance returns the object that was passed in, so the cast fails with
		// ClassCastException if the annotation is put on any other type.
		GetDeleteLogScheduleReqBean reqBean = (GetDeleteLogScheduleReqBean) beanWrapper.getWrappedInstance();

		return checkParameter(reqBean, context);
	}

	/**
	 * リクエストパラメータチェック.
	 * 
	 * @param reqBean リクエスト
	 * @return true：エラーなし false：エラーがある場合
	 */
	private boolean checkParameter(GetDeleteLogScheduleReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		return validation.check(errorStore, context);
	}
}
