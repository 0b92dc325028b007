/*
 * Accepts a null or empty filter name and hands any other name to the injected Validation bean's
 * filterName check, whose result decides validity.
 */
package srdm.cloud.idpManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Verification of filterName
 */
public class FilterNameValidator implements ConstraintValidator<FilterName, String>{

	@Autowired
    Validation validation;

	@Override
	public boolean isValid(final String filterName, final ConstraintValidatorContext context) {
		if(filterName == null || filterName.isEmpty()){
			return true;
		}
		return validation.filterName(filterName);
	}

}
