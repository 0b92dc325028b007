/*
 * Validates one filter condition made of column, operationId and valueString, read through a
 * Spring BeanWrapper. Each field must first be non-empty, else E0011; it is then passed to the
 * injected Validation helper along with the fields before it, else E0014. Each failure adds a
 * violation on that field, and the method returns false if any was added.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A custom validator for annotation : @ConfirmDetail
 **/
public class ConfirmDetailValidator implements ConstraintValidator<ConfirmDetail, Object>{

	@Autowired
	Validation validation;

	@Override
	public void initialize(ConfirmDetail ConfirmMail) {
		
	}

	/**
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
		boolean isValid = true;
		BeanWrapper jsonBean = new BeanWrapperImpl(obj);
		String column = (String)jsonBean.getPropertyValue("column");
		String operationId = (String)jsonBean.getPropertyValue("operationId");
		String valueString = (String)jsonBean.getPropertyValue("valueString");
		
		if(column == null || column.length() <= 0) {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("column").addConstraintViolation();
			isValid = false;
		} else if(!validation.filterColumn(column)){
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("column").addConstraintViolation();
			isValid = false;
		}
		
		// Because of the isValid guard, operationId is checked against the column only when the
		// column passed; an empty or rejected column leaves a non-empty operationId unchecked.
		if(operationId == null || operationId.length() <= 0) {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("operationId").addConstraintViolation();
			isValid = false;
		} else if(isValid && !validation.filterOperationId(operationId, column)){
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("operationId").addConstraintViolation();
			isValid = false;
		}
		
		// The same guard applies here: valueString is checked against column and operationId only
		// when no earlier field failed, while the emptiness test still runs in every case.
		if(valueString == null || valueString.length() <= 0) {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("valueString").addConstraintViolation();
			isValid = false;
		} else if(isValid && !validation.filterValueString(valueString, column, operationId)){
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("valueString").addConstraintViolation();
			isValid = false;
		}
		return isValid;
	}

}
