/*
 * Checks two properties of a request bean read through a Spring BeanWrapper: jsonString must hold
 * non-whitespace text, and json must be non-null. Each failure replaces the default message with a
 * coded template on the json node and returns at once, so only the first failing check is
 * reported.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * A custom validator for annotation : CloningFileUploadFromPCJsonFormat
 **/
public class CloningFileUploadFromPCJsonFormatValidator implements ConstraintValidator<CloningFileUploadFromPCJsonFormat,Object> {
	/**
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#initialize(java.lang.annotation.Annotation)
	 */
	public void initialize(CloningFileUploadFromPCJsonFormat constraintAnnotation) {}
	
	/**
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(obj);

		Object jsonStringFieldValue = beanWrapper.getPropertyValue("jsonString");
		Object reqBeanFieldValue = beanWrapper.getPropertyValue("json");
		
		// trim makes a whitespace-only value such as "   " fail the same way as null, with E0011;
		// the value must be a String for the cast in jsonString.
		if(jsonStringFieldValue == null || jsonString(jsonStringFieldValue).trim().length() == 0) {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("json").addConstraintViolation();
			return false;
		}
			
		if(reqBeanFieldValue == null){
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0004").addPropertyNode("json").addConstraintViolation();
			return false;
		}
		
		return true;	
	}
	
	private String jsonString(Object obj) {
		return (String) obj;
	} 

}
