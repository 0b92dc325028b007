/*
 * Validates the user-install settings of a driver configuration at class level. useFlag must be a
 * non-blank string, or the check fails with E0011. When useFlag parses as true, the code requires
 * winAccountName and winDomainName, and it requires passwordChangeFlag to be "true" or "false". If
 * passwordChangeFlag is "true", a password property must also be present. Failures add E0011 or
 * E0014 on the property concerned, and the checks continue after a failure.
 */
package srdm.cloud.ddManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class DriverConfigUserInstallValidator implements ConstraintValidator<DriverConfigUserInstall, Object> {

	/**
	 * コンストラクタ
	 */
	public DriverConfigUserInstallValidator() {
		super();
	}
	
	/**
	 * 初期化処理
	 * @param constraintAnnotation ConstraintValidator
	 */
	@Override
	public void initialize(DriverConfigUserInstall constraintAnnotation){}
	
	/**
	 * バリデーションチェック処理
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
			// ドライバーのユーザインストール設定を使用する場合
			if (useFlag) {
				String winAccountNameField = "winAccountName";
				Object winAccountNameValue = beanWrapper.getPropertyValue(winAccountNameField);
				// An empty account name is rejected, but the value is not trimmed, so a
				// whitespace-only name passes.
				if (winAccountNameValue == null || ((String)winAccountNameValue).length() == 0) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(winAccountNameField).addConstraintViolation();
					bValid = false;
				}
				String winDomainNameField = "winDomainName";
				Object winDomainNameValue = beanWrapper.getPropertyValue(winDomainNameField);
				// Only null is rejected, so an empty domain name passes.
				if (winDomainNameValue == null) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(winDomainNameField).addConstraintViolation();
					bValid = false;
				}
				String passwordChangeFlagField = "passwordChangeFlag";
				Object passwordChangeFlagFieldValue = beanWrapper.getPropertyValue(passwordChangeFlagField);
				if (passwordChangeFlagFieldValue == null || ((String)passwordChangeFlagFieldValue).trim().length() == 0) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(passwordChangeFlagField).addConstraintViolation();
					bValid = false;
				} else {
					// The match is exact and case-sensitive: "true" requires a password, "false"
					// requires nothing more, and any other text such as "True" gets E0014.
					if ("true".equals((String)passwordChangeFlagFieldValue)) {
						String passwordField = "password";
						// Only a null password fails; an empty string passes.
						if (beanWrapper.getPropertyValue(passwordField) == null){
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(passwordField).addConstraintViolation();
							bValid = false;
						}						
					} else if (!"false".equals((String)passwordChangeFlagFieldValue)) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(passwordChangeFlagField).addConstraintViolation();
						bValid = false;						
					}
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
