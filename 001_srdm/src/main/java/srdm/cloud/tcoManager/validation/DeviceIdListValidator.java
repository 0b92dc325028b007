/*
 * Field-level constraint check that hands the whole device ID list to the injected Validation
 * helper and returns its verdict unchanged, with no null or empty shortcut of its own and no
 * custom message.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * DeviceId list validator
 */
public class DeviceIdListValidator implements ConstraintValidator<DeviceIdList,List<String>> {
	
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(final DeviceIdList annotation) {
	}
	
	@Override
	public boolean isValid(final List<String> deviceIdList,final ConstraintValidatorContext context) {
		return validation.deviceId(deviceIdList);
	}
}
