package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The purpose of this class is to perform Validation Number of Filter Name.
 */
public class FilterNameValidator implements ConstraintValidator<FilterName,String> {
	
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(FilterName constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(String filterName, ConstraintValidatorContext context) {
		
		// An empty or null name passes, so that a separate constraint enforces presence.
		if( filterName == null || filterName.isEmpty()) return true;
		return validation.filterName(filterName);
	}
}
