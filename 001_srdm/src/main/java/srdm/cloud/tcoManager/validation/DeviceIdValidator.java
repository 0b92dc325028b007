/*
 * Checks a single device ID string with the injected Validation helper.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The purpose of this class is to perform Validation check on DeviceID.
 */
public class DeviceIdValidator implements ConstraintValidator<DeviceId,String> {
	
	@Autowired
    Validation validation;
    
	@Override
	public void initialize(final DeviceId constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(final String deviceId, final ConstraintValidatorContext context) {
		
		// Null and empty IDs count as valid here, so a required ID must be enforced by another
		// constraint; only non-empty strings reach the helper.
		if (deviceId == null || deviceId.isEmpty()) return true;
		return validation.deviceId(deviceId);
	}
}
