/*
 * Validates a GetRopUrlReqBean for the GetRopUrl constraint. It unwraps the annotated object,
 * requires a device ID, and lets the injected Validation bean turn the collected errors into the
 * result.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetRopUrlReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetRopUrlValidator implements ConstraintValidator<GetRopUrl, Object> {

	//Fields
	@Autowired
	Validation validation;
	//Methods
	/**
	 * annotationを設定したクラスをチェックするためのメソッドを初期化する
	 * @param constraintAnnotation
	 */
	@Override
	public void initialize(GetRopUrl constraintAnnotation) {
	}

	/**
	 * バリデーションを実施する
	 *
	 * @param value バリデーション対象
	 * @param context バリデーションコンテキスト
	 * @return 問題ない場合 true
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The annotation must sit on GetRopUrlReqBean, since any other wrapped type fails this
		// cast with ClassCastException.
		GetRopUrlReqBean reqBean = (GetRopUrlReqBean) beanWrapper.getWrappedInstance();
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetRopUrlReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		// Records an error under the field name "deviceId" when the ID fails the required-string
		// check. The boolean result is ignored because no later rule depends on it.
		validation.checkRequiredString(reqBean.getDeviceId(), "deviceId", errorStore);
		return validation.check(errorStore, context);
	}
}
