/*
 * Bean Validation validator for the TimeZoneId constraint on String values; it keeps no state, and
 * each result comes straight from TimeZoneUtil.checkTimeZoneId.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import srdm.cloud.tcoManager.util.TimeZoneUtil;

public class TimeZoneIdValidator implements ConstraintValidator<TimeZoneId, String> {

    @Override
    public void initialize(TimeZoneId constraintAnnotation) {
    }

    @Override
    public boolean isValid(String timeZoneId, ConstraintValidatorContext context) {
        return TimeZoneUtil.checkTimeZoneId(timeZoneId);
    }

}
