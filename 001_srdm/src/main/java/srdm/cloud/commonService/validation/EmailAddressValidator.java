/*
 * Implements EmailAddress. Null or empty passes, so the address stays optional; otherwise the
 * shared EmailValidator instance decides, and "a@" fails.
 */
package srdm.cloud.commonService.validation;

import org.apache.commons.validator.routines.EmailValidator;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

public class EmailAddressValidator implements ConstraintValidator<EmailAddress, String> {

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		return value == null || value.isEmpty() || EmailValidator.getInstance().isValid(value);
	}
}
