package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * DownloadPassword Validator
 */
public class DownloadPasswordValidator implements ConstraintValidator<DownloadPassword, String> {

	/**
	 * This is filled in only when Spring creates the validator. Made any other way, it stays null
	 * and the call below throws NullPointerException.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(DownloadPassword constraintAnnotation) {
	}

	@Override
	public boolean isValid(String password, ConstraintValidatorContext context) {
		// Null or empty is accepted (no download password); presence is checked by @NotNull.
		if (password == null || password.isEmpty()) return true;
		return validation.downloadPassword(password);
	}
}
