/*
 * Checks one schedule set ID string with the injected helper's scheduleSetId method, skipping the
 * check for null or empty values.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * ScheduleSetId Validator
 */
public class ScheduleSetIdValidator implements ConstraintValidator<ScheduleSetId,String> {
	
    @Autowired
    Validation validation;
    
	@Override
	public void initialize(ScheduleSetId constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(String scheduleSetId, ConstraintValidatorContext context) {
		// Null and empty values pass, so presence must be required by another constraint.
		if (scheduleSetId == null || scheduleSetId.isEmpty()) return true;
		return validation.scheduleSetId(scheduleSetId);
	}
}
