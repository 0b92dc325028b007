/*
 * Class-level check behind MailPassword. It reads the bean's pwdChgFlag and the property named by
 * field through BeanWrapperImpl, and tests the password only when the flag is Boolean true.
 */
package srdm.cloud.commonService.validation;

import org.springframework.beans.BeanWrapperImpl;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

public class MailPasswordValidator implements ConstraintValidator<MailPassword, Object> {

	private String field;

	@Override
	public void initialize(MailPassword annotation) {
		field = annotation.field();
	}

	@Override
	public boolean isValid(Object bean, ConstraintValidatorContext context) {
		if (bean == null) {
			return true;
		}
		BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
		// A bean with no readable pwdChgFlag is treated like an unchanged password and passes.
		Object changed = wrapper.isReadableProperty("pwdChgFlag") ? wrapper.getPropertyValue("pwdChgFlag") : null;
		if (!Boolean.TRUE.equals(changed)) {
			return true;
		}
		Object value = wrapper.getPropertyValue(field);
		String password = value == null ? "" : value.toString();
		// Null counts as empty and passes. Otherwise the password needs a non-blank character, at
		// most 256 characters, all printable ASCII, so "   " and a value with a tab both fail.
		boolean ok = password.isEmpty() || (password.trim().length() > 0 && password.length() <= 256
				&& MailUserNameValidator.PatternCommonANS.matcher(password).find());
		if (!ok) {
			// Moves the violation from the bean onto the named property, so the error points at
			// the password field.
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate(context.getDefaultConstraintMessageTemplate())
					.addPropertyNode(field).addConstraintViolation();
		}
		return ok;
	}
}
