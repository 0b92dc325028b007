/*
 * Lets a null or empty schedule id pass and hands any other id to Validation.scheduleId, whose
 * answer becomes the result.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * ScheduleId Validator
 */
public class ScheduleIdValidator implements ConstraintValidator<ScheduleId, String> {

	/**
	 * Injected by Spring; neither the constructor nor initialize sets it.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(ScheduleId constraintAnnotation) {
	}

	@Override
	public boolean isValid(String scheduleId, ConstraintValidatorContext context) {
		if (scheduleId == null || scheduleId.isEmpty()) return true;
		return validation.scheduleId(scheduleId);
	}
}
