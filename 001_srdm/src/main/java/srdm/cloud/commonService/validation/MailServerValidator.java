/*
 * Implements MailServer with a length test and two pattern tests on any non-empty value.
 */
package srdm.cloud.commonService.validation;

import java.util.regex.Pattern;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

/** same rule as the mail servlets' Validation.mailServer, an empty value allowed (no SMTP server). */
public class MailServerValidator implements ConstraintValidator<MailServer, String> {

	/**
	 * A single hit anywhere in the value rejects it, so "smtp:25" and "user@host" fail.
	 */
	private static final Pattern PatternMailServerInvalidChars = Pattern.compile("[\\\\/:*?\"<>|\\[\\]+=;,@]");

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		if (value == null || value.isEmpty()) {
			return true;
		}
		// Reuses the printable-ASCII pattern of MailUserNameValidator; "  " is printable but fails
		// the trim test.
		return value.trim().length() > 0 && value.length() <= 255
				&& MailUserNameValidator.PatternCommonANS.matcher(value).find()
				&& !PatternMailServerInvalidChars.matcher(value).find();
	}
}
