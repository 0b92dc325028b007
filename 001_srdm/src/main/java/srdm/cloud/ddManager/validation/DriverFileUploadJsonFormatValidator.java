/*
 * Checks that an uploaded driver request carries its JSON text in jsonString and a non-null json
 * property. Both failures are reported on the json node and return at once, so each call gives at
 * most one violation.
 */
package srdm.cloud.ddManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class DriverFileUploadJsonFormatValidator implements ConstraintValidator<DriverFileUploadJsonFormat, Object> {
	/**
	 * コンストラクタ
	 */
	public DriverFileUploadJsonFormatValidator() {
		super();
	}
	
	/**
	 * 初期化処理
	 * @param constraintAnnotation ConstraintValidator
	 */
	@Override
	public void initialize(DriverFileUploadJsonFormat constraintAnnotation){}

	/**
	 * バリデーションチェック処理
	 * @param value オブジェクト
	 * @param context ConstraintValidatorContext
	 * @return チェック結果
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		Object jsonStringFieldValue = beanWrapper.getPropertyValue("jsonString");
		Object reqBeanFieldValue = beanWrapper.getPropertyValue("json");
		// A null or whitespace-only jsonString gets E0011 before json is examined.
		if (jsonStringFieldValue == null || ((String)jsonStringFieldValue).trim().length() == 0) {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("json").addConstraintViolation();
			return false;
		}
		// At this point jsonString is non-blank, so the result depends only on json: null gives
		// E0004.
		if (jsonStringFieldValue != null && reqBeanFieldValue == null) {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0004").addPropertyNode("json").addConstraintViolation();
			return false;
		}
		return true;
	}
}
