/*
 * Checks a bean's security control settings when execKind is 2, reading properties by name through
 * a Spring BeanWrapper and reporting each problem as a coded violation on its property; any other
 * execKind, or none, passes.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfirmSecurityControlValidator implements ConstraintValidator<ConfirmHandleSecurityControl, Object> {
	
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(ConfirmHandleSecurityControl constraintAnnotation) {
	}
	
	@Override
    public boolean isValid(final Object value, final ConstraintValidatorContext context) {
		
		boolean isValid = true;
		
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        // Only execKind 2 is checked; null or any other value returns true with no violations.
        final Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");
        
        // execKind が 2 の場合のみチェック
		if(execKind != null && execKind.intValue() == 2) {
			// プリント処理の制御
			{
				final Boolean restrict = (Boolean)beanWrapper.getPropertyValue("restrictPrintJobs");
				// restrictPrintJobs is required. operation is required and range-checked by
				// controlOperation only when restrictPrintJobs is true, so false leaves operation
				// unchecked even when it is null.
				if(restrict != null) {
					if(restrict) {
						final Integer operation = (Integer)beanWrapper.getPropertyValue("operation");
						if(operation != null) {
							if(!validation.controlOperation(operation)) {
								context.disableDefaultConstraintViolation();
					    		context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("operation").addConstraintViolation();
					    		isValid = false;
							}
						} else {
							context.disableDefaultConstraintViolation();
				    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("operation").addConstraintViolation();
				    		isValid = false;
						}
					}
				} else {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("restrictPrintJobs").addConstraintViolation();
		    		isValid = false;
				}
			}
			
			// 受信制限
			{
				// Read as Object, so only presence is checked here, not the type or value.
				final Object reject = beanWrapper.getPropertyValue("rejectRequests");
				if(reject == null) {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("rejectRequests").addConstraintViolation();
		    		isValid = false;
				}
			}
		}
		
		// False when restrictPrintJobs, a needed operation or rejectRequests was missing, or when
		// operation was rejected.
		return isValid;
    }

}
