/*
 * Checks a file name string by passing it unchanged to the injected Validation helper, null and
 * empty values included, and returns the helper's verdict as the constraint result.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *FileName Validation Check Class
 */
public class FileNameValidator implements ConstraintValidator<FileName,String> {
	
    @Autowired
    Validation validation;
    
	@Override
	public void initialize(final FileName constraintAnnotation) {
	}
	
	/**
	 * Execute Validation Check
	 */
	@Override
	public boolean isValid(String fileName, ConstraintValidatorContext context) {
		return validation.fileName(fileName);
	}
}
