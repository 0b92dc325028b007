/*
 * Checks the request bean of the DB progress query before it is handled. isValid unwraps the
 * annotated object and passes it to checkParameter. checkParameter runs a required-long check on
 * requestId against a fresh ErrorInfoStore, and validation.check turns that store into the boolean
 * result.
 */
package srdm.cloud.agentManager.validation.db;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.db.CheckDBProgressReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * DB処理進捗状況取得API対応バリデータ
 */
public class CheckDBProgressValidator implements ConstraintValidator<CheckDBProgress, Object> {
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(final CheckDBProgress constraintAnnotation) {
	}

	@Override
	public boolean isValid(final Object object, final ConstraintValidatorContext context) {

		final BeanWrapper beanWrapper = new BeanWrapperImpl(object);
		// getWrappedInstance returns the object that was passed in, so this cast throws
		// ClassCastException if the constraint is put on any other type.
		final CheckDBProgressReqBean reqBean = (CheckDBProgressReqBean) beanWrapper.getWrappedInstance();
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(final CheckDBProgressReqBean reqBean,
			final ConstraintValidatorContext context) {

		// A new store on each call keeps findings from one request out of the next.
		final ErrorInfoStore errorStore = new ErrorInfoStore();

		// リクエストID
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);

		return validation.check(errorStore, context);
	}
}
