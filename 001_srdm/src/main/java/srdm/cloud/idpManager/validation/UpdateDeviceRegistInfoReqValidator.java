/*
 * Validates a device-registration update bean: only when changePassword is true must the password
 * be present (else E0011) and pass the injected Validation bean's password check (else E0014). A
 * null or false changePassword skips every password rule.
 */
package srdm.cloud.idpManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateDeviceRegistInfoReqValidator implements ConstraintValidator<UpdateDeviceRegistInfoReq, Object>{

	@Autowired
	Validation validation;

	private static final String CHANGE_PASSWORD = "changePassword";
	private static final String PASSWORD = "password";

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		boolean isValid = true;

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		Boolean changePassword = (Boolean) beanWrapper.getPropertyValue(CHANGE_PASSWORD);
		// The null test comes first so that unboxing the Boolean cannot throw.
		if (changePassword != null && changePassword) {
			String password = (String) beanWrapper.getPropertyValue(PASSWORD);
			// Only null is reported as missing; an empty string goes to validation.password, which
			// decides.
			if(password == null){
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011")
						.addPropertyNode(PASSWORD)
						.addConstraintViolation();
				isValid = false;
			} else {
				if(!validation.password(password)){
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0014")
							.addPropertyNode(PASSWORD)
							.addConstraintViolation();
					isValid = false;
				}
			}
		}

		return isValid;
	}

}
