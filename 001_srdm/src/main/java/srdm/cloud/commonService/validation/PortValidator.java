/*
 * Implements Port on the text of the value.
 */
package srdm.cloud.commonService.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

/** same rule as the mail servlets' Validation.portValidation (1-65534), an empty value allowed. */
public class PortValidator implements ConstraintValidator<Port, String> {

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		if (value == null || value.isEmpty()) {
			return true;
		}
		try {
			// Parsing as long avoids an exception for values too large for int; "+25" passes,
			// while " 25" and "25a" throw and fail.
			long port = Long.parseLong(value);
			return port > 0 && port < 65535;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
