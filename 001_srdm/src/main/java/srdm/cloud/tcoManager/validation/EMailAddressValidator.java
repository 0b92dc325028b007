package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.validator.routines.EmailValidator;

/**
 * EMailAddress Validator: an empty value is accepted (cc/bcc may be empty), otherwise each entry of the
 * semicolon-separated list (as the mail sender splits it) must be a mail address.
 */
public class EMailAddressValidator implements ConstraintValidator<EMailAddress, String> {

	@Override
	public void initialize(EMailAddress constraintAnnotation) {
	}

	@Override
	public boolean isValid(String address, ConstraintValidatorContext context) {
		if (address == null || address.isEmpty()) return true;
		for (String one : address.split(";")) {
			// The shared instance rejects local-only domains such as user@localhost.
			if (!EmailValidator.getInstance().isValid(one.trim())) {
				return false;
			}
		}
		return true;
	}
}
