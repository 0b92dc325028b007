/*
 * Checks the request bean that asks for a device paste result. isValid unwraps the annotated
 * object, and checkParameter runs a required-long check on requestId only. All findings are
 * collected in one ErrorInfoStore, which validation.check turns into the boolean result.
 */
package srdm.cloud.agentManager.validation.db.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.db.device.GetPasteDeviceResultReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * デバイス貼り付け結果取得API対応バリデータ
 */
public class GetPasteDeviceResultValidator implements ConstraintValidator<GetPasteDeviceResult, Object> {
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(final GetPasteDeviceResult constraintAnnotation) {
	}

	@Override
	public boolean isValid(final Object object, final ConstraintValidatorContext context) {

		final BeanWrapper beanWrapper = new BeanWrapperImpl(object);
		// The cast assumes the constraint sits only on GetPasteDeviceResultReqBean, because
		// getWrappedInstance hands back the same object; on any other type it throws
		// ClassCastException.
		final GetPasteDeviceResultReqBean reqBean = (GetPasteDeviceResultReqBean) beanWrapper.getWrappedInstance();
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(final GetPasteDeviceResultReqBean reqBean,
			final ConstraintValidatorContext context) {

		// The store is local to this call, so concurrent requests never share findings.
		final ErrorInfoStore errorStore = new ErrorInfoStore();

		// リクエストID
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);

		return validation.check(errorStore, context);
	}
}
