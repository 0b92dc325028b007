/*
 * Validates the default-value settings of a driver configuration at class level. useFlag must be a
 * non-blank string, or the check fails with E0011. When useFlag parses as true, each property
 * named in mapTarget must be a long from -1 up to its listed maximum. A null value gets E0011 and
 * an out-of-range value gets E0014, and every entry is checked, so several violations can be
 * reported together.
 */
package srdm.cloud.ddManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class DriverConfigDefaultValueValidator implements ConstraintValidator<DriverConfigDefaultValue, Object> {
	// 対象フィールドと最大値
	private static final Map<String,Long> mapTarget = new HashMap<String,Long>() {
		// serialVersionUID
		private static final long serialVersionUID = -4749517425577018762L;

		{
		    put("duplex",2L);
		    put("duplex",2L);
		    put("colorMode",3L);
		    put("staple",2L);
		    put("documentFiling", 1L);
			put("userAuth",1L);
			put("windowsLoginName", 1L);
		    put("printRelease", 1L);
		}
	};

	/**
	 * コンストラクタ
	 */
	public DriverConfigDefaultValueValidator() {
		super();
	}
	
	/**
	 * 初期化処理
	 * @param constraintAnnotation ConstraintValidator
	 */
	@Override
	public void initialize(DriverConfigDefaultValue constraintAnnotation){}
	
	/**
	 * バリデーションチェック処理。
	 * @param value オブジェクト
	 * @param context ConstraintValidatorContext
	 * @return チェック結果
	 */

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		String useFlagField = "useFlag";
		Object useFlagValue = beanWrapper.getPropertyValue(useFlagField);
		if (useFlagValue != null && ((String)useFlagValue).trim().length() != 0) {
			boolean bValid = true;
			boolean useFlag = Boolean.parseBoolean((String)useFlagValue);
			// 初期値の設定を使用する場合
			if (useFlag) {
				// HashMap iteration order is unspecified, so violations may be added in a
				// different order than the entries are listed.
				for(Map.Entry<String, Long> entry : mapTarget.entrySet()) {
					String targetField = entry.getKey();
					Object targetValue = beanWrapper.getPropertyValue(targetField);
					if (targetValue == null) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(targetField).addConstraintViolation();
						bValid = false;
					} else if ((((long)targetValue >= -1) && ((long)targetValue <= entry.getValue())) == false) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(targetField).addConstraintViolation();
						bValid = false;						
					};	
				}
			}
			return bValid;
		} else {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(useFlagField).addConstraintViolation();
			return false;
		}
	}
}
