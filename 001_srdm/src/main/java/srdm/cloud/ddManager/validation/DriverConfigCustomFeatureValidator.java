/*
 * Validates a driver configuration object at class level by reading its properties by name through
 * Spring's BeanWrapper. useFlag must be a non-blank string, or the check fails with E0011 on
 * useFlag. When useFlag parses as true, onlyBW and coexistDriver must be the exact strings "true"
 * or "false", and coexistDriverSuffix must be a long from 1 to 26. Each failure replaces the
 * default violation with a message template code on that property: E0011 for a missing value,
 * E0014 for an invalid one. The checks carry on after a failure, so one call can report several
 * properties.
 */
package srdm.cloud.ddManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class DriverConfigCustomFeatureValidator implements ConstraintValidator<DriverConfigCustomFeature, Object> {

	/**
	 * コンストラクタ
	 */
	public DriverConfigCustomFeatureValidator() {
		super();
	}
	
	/**
	 * 初期化処理
	 * @param constraintAnnotation ConstraintValidator
	 */
	@Override
	public void initialize(DriverConfigCustomFeature constraintAnnotation){}
	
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
			// Boolean.parseBoolean ignores case, and any other text such as "yes" gives false,
			// which skips the checks below and returns true.
			boolean useFlag = Boolean.parseBoolean((String)useFlagValue);
			// ドライバーパッケージにカスタムファイルを含む場合
			if (useFlag) {
				String onlyBWField = "onlyBW";
				String coexistDriverField = "coexistDriver";
				List<String> listTargetField = Arrays.asList(onlyBWField, coexistDriverField);
				for (String targetField : listTargetField) {
					Object fieldValue = beanWrapper.getPropertyValue(targetField);
					// The continue means a blank field gets only E0011 and skips the format check.
					if (fieldValue == null || ((String)fieldValue).trim().length() == 0) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(targetField).addConstraintViolation();
						bValid = false;
						continue;
					}
					// Unlike useFlag, this match is exact and case-sensitive, so "TRUE" gets
					// E0014.
					if (!"true".equals((String)fieldValue) && !"false".equals((String)fieldValue)) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(targetField).addConstraintViolation();
						bValid = false;
					}
				}
				String coexistDriverSuffixField = "coexistDriverSuffix";
				Object coexistDriverSuffixValue = beanWrapper.getPropertyValue(coexistDriverSuffixField);
				if (coexistDriverSuffixValue == null) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(coexistDriverSuffixField).addConstraintViolation();
					bValid = false;
				} else {
					// The cast unboxes a Long; a property of any other type throws
					// ClassCastException. For example, 0 or 27 gets E0014, while 1 and 26 pass.
					long coexistDriverSuffix = (long)coexistDriverSuffixValue;
					if (coexistDriverSuffix < 1 || coexistDriverSuffix > 26) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(coexistDriverSuffixField).addConstraintViolation();
						bValid = false;						
					}
				}
			}
			return bValid;
		} else {
			// A null or blank useFlag ends validation here, and none of the other properties are
			// checked.
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(useFlagField).addConstraintViolation();
			return false;
		}
	}
}
