/*
 * Cross-field constraint check for an MFP administrator password change request. pwChgFlag must be
 * non-empty and exactly "true" or "false". Only when it reads true is adminAuthPassword required
 * and passed to Validation.mfpPassword.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfirmMfpPasswordValidator implements ConstraintValidator<ConfirmMfpPassword, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(ConfirmMfpPassword constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		boolean isValid = true;
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// 管理者パスワード変更フラグ(ボタン)
		String pwChgFlag = (String) beanWrapper.getPropertyValue("pwChgFlag");
		// Null and the empty string are treated alike, and both get E0011 on pwChgFlag.
		if (pwChgFlag != null && pwChgFlag.length() > 0) {
			// 管理者パスワード変更フラグ(ボタン)：入力あり
			if (!"true".equals(pwChgFlag) && !"false".equals(pwChgFlag)) {
				// 入力値チェック
				// 管理者パスワード変更フラグ(ボタン)：変更操作エラー
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("pwChgFlag").addConstraintViolation();
				isValid = false;
			}
			// 変更ボタンが押されたときのみ下記処理を実行
			if ("true".equalsIgnoreCase(pwChgFlag)) {
				// 管理者パスワード変更フラグ(ボタン)：変更ボタンが押された
				// 管理者パスワード
				String adminAuthPassword = (String) beanWrapper.getPropertyValue("adminAuthPassword");
				// An empty password counts as missing and gets E0011. Only non-empty values reach
				// mfpPassword, and its rejection gives E0014.
				if (adminAuthPassword != null && adminAuthPassword.length() > 0) {
					// MFP管理者パスワード
					boolean validpassword = validation.mfpPassword(adminAuthPassword);
					if (!validpassword) {
						// MFP管理者パスワード:見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("adminAuthPassword").addConstraintViolation();
						isValid = false;
					}
				} else {
					// MFP管理者パスワード:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("adminAuthPassword").addConstraintViolation();
					isValid = false;
				}
			}
		} else {
			// 管理者パスワード変更フラグ(ボタン)：未入力
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("pwChgFlag").addConstraintViolation();
			isValid = false;
		}
		// False if any violation was added; a "false" flag with no other errors returns true
		// without looking at the password.
		return isValid;
	}
}
