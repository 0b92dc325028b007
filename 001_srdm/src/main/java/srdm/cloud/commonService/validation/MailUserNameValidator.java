/*
 * Implements MailUserName and also holds the printable-character pattern that the password and
 * server validators reuse.
 */
package srdm.cloud.commonService.validation;

import java.util.regex.Pattern;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

public class MailUserNameValidator implements ConstraintValidator<MailUserName, String> {

	/**
	 * Without the UNICODE_CHARACTER_CLASS flag, \p{Print} covers only ASCII space through tilde,
	 * so accented letters and tabs fail.
	 */
	static final Pattern PatternCommonANS = Pattern.compile("^[\\p{Print}]+$");

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		return value == null || value.isEmpty()
				|| (value.length() <= 256 && PatternCommonANS.matcher(value).find());
	}
}
