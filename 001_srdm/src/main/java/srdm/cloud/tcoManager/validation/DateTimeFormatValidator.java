/*
 * Accepts a null or empty string, or any string that SimpleDateFormat can compile as a date
 * pattern; the pattern is never applied to a date.
 */
package srdm.cloud.tcoManager.validation;

import java.text.SimpleDateFormat;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

/**
 * DateTimeFormat Validator: the value must be a date/time pattern SimpleDateFormat accepts.
 */
public class DateTimeFormatValidator implements ConstraintValidator<DateTimeFormat, String> {

	@Override
	public void initialize(DateTimeFormat constraintAnnotation) {
	}

	@Override
	public boolean isValid(String format, ConstraintValidatorContext context) {
		if (format == null || format.isEmpty()) return true;
		try {
			// Built only to test the pattern: an illegal letter, such as the q in yyyy-qq, makes
			// it throw, and the check fails.
			new SimpleDateFormat(format);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
