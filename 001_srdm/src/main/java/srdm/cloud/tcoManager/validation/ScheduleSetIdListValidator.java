/*
 * Checks a list of schedule set IDs with the injected Validation helper's scheduleId list method.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * ScheduleSetId List Validator
 */
public class ScheduleSetIdListValidator implements ConstraintValidator<ScheduleSetIdList,List<String>> {
    
    @Autowired
    Validation validation;
    
    @Override
    public void initialize(ScheduleSetIdList constraintAnnotation) {
    }
    
    @Override
    public boolean isValid(List<String> scheduleSetIdList, ConstraintValidatorContext context) {
    
        // A null or empty list counts as valid, so only a list with entries is sent to the helper,
        // and its boolean becomes the result.
        if (scheduleSetIdList == null || scheduleSetIdList.isEmpty()) return true;
        
        return validation.scheduleId(scheduleSetIdList);
	}
}
