/*
 * Constraint check for a single file ID string; isValid returns true for null, for the empty
 * string and for every other value, and adds no violation.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

/**
 *FileID Validation Check Class
 */
public class FileIdValidator implements ConstraintValidator<FileId,String> {
    
	@Override
	public void initialize(final FileId constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(String fileId, ConstraintValidatorContext context) {
		if (fileId == null || fileId.length() == 0) return true;
		return true;
	}
}
