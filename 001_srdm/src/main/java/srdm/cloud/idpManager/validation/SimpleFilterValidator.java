/*
 * Checks one key/value filter: for the powerStatus and communicationStatus keys, the value must be
 * one of the listed strings, otherwise E0014 is reported on the value node. Keys match ignoring
 * case but values must match exactly, so key "POWERSTATUS" with value "standby" fails. Blank keys
 * or values and all other keys pass.
 */
package srdm.cloud.idpManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import srdm.cloud.idpManager.app.bean.SimpleFilter;

public class SimpleFilterValidator implements ConstraintValidator<SimpleFilterVal, SimpleFilter>{

	private static final List<String> ValueStringPowerStatus = Arrays.asList("STANDBY", "NORMAL", "NOSIGNAL");
	private static final List<String> ValueStringCommunicationStatus = Arrays.asList("ok", "communicationError");

	@Override
	public boolean isValid(SimpleFilter value, ConstraintValidatorContext context) {

		boolean isValid = true;

		String key = value.getKey();
		String valueString = value.getValue();
		if (key != null && key.length() > 0
                && valueString != null && valueString.length() > 0) {

			if (key.equalsIgnoreCase("powerStatus")) {
				if (!ValueStringPowerStatus.contains(valueString)) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0014")
							.addPropertyNode("value")
							.addConstraintViolation();
					isValid = false;
				}
			}

			// The two key checks are separate ifs, but a key can equal only one of them, so at
			// most one violation is added.
			if (key.equalsIgnoreCase("communicationStatus")) {
				if (!ValueStringCommunicationStatus.contains(valueString)) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0014")
							.addPropertyNode("value")
							.addConstraintViolation();
					isValid = false;
				}
			}
		}

		return isValid;
	}

}
