/*
 * Checks that a filterId is "FU/" followed by one or more hexadecimal digits; a blank value passes
 * only when the annotation's required attribute is "false".
 */
package srdm.cloud.idpManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.regex.Pattern;

/**
 * Verification of filterId
 */
public class FilterIdValidator implements ConstraintValidator<FilterId, String> {

	private static final Pattern PatternFilterId = Pattern.compile("^FU/[0-9A-Fa-f]+$");
	String required;


	@Override
	public void initialize(final FilterId constraintAnnotation) {
		required = constraintAnnotation.required();
	}

	@Override
	public boolean isValid(final String value, final ConstraintValidatorContext context) {
		if (value == null || value.length() == 0) {
			// Any other required value, including null, makes a blank id fail with E0011.
			if ("false".equalsIgnoreCase(required)) {
				return true;
			}
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011")
			.addPropertyNode("filterId")
			.addConstraintViolation();
			return false;
		}

		// The pattern is anchored at both ends, so find matches only the whole value; a mismatch
		// uses the annotation's default message.
		return PatternFilterId.matcher(value).find();
	}
}
