/*
 * Checks a language string by passing it unchanged to the injected Validation helper, null and
 * empty values included, and returns the helper's verdict as the constraint result.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *  Language Validation Check Class
 */
public class LanguageValidator implements ConstraintValidator<Language,String> {
	
    @Autowired
    Validation validation;
    
	@Override
	public void initialize(final Language constraintAnnotation) {
	}

	/**
	 * Execute Language Validation Check
	 */
	@Override
	public boolean isValid(String lang, ConstraintValidatorContext context) {
		return validation.language(lang);
	}
}
