/*
 * Validates a GetPreConfigCounterListReqBean when the GetPreConfigCounterList constraint fires.
 * isValid unwraps the annotated object and passes it to checkParameter. checkParameter builds a
 * new ErrorInfoStore and returns whatever the shared Validation bean's check reports for it. No
 * field of the request is examined, so the store reaches check with no entries.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetPreConfigCounterListReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetPreConfigCounterListValidator implements ConstraintValidator<GetPreConfigCounterList, Object> {

	//Fields
	@Autowired
	Validation validation;
	//Methods
	/**
	 * annotationを設定したクラスをチェックするためのメソッドを初期化する
	 * @param constraintAnnotation
	 */
	@Override
	public void initialize(GetPreConfigCounterList constraintAnnotation) {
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
		// The constraint must be placed only on GetPreConfigCounterListReqBean, because any other
		// wrapped type makes this cast throw ClassCastException.
		GetPreConfigCounterListReqBean reqBean = (GetPreConfigCounterListReqBean) beanWrapper.getWrappedInstance();
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetPreConfigCounterListReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		return validation.check(errorStore, context);
	}
}
