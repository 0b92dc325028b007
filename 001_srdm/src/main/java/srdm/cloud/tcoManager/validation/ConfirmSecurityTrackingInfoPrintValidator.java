/*
 * When execKind is 2, checks that the high, middle and low levels of a tracking information print
 * setting are present and accepted by the injected Validation bean's protocolHigh, protocolMiddle
 * and protocolLow; any other execKind, or none, passes. The audit log validator runs the same
 * three checks on differently named properties.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfirmSecurityTrackingInfoPrintValidator implements ConstraintValidator<ConfirmSecurityTrackingInfoPrint, Object> {
	
	/**
	 * Filled by Spring injection; each level check below calls it.
	 */
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(ConfirmSecurityTrackingInfoPrint constraintAnnotation) {
	}
	
	@Override
    public boolean isValid(final Object value, final ConstraintValidatorContext context) {
		
		boolean isValid = true;
		
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        // A null execKind or any value but 2 returns true at once.
        final Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");
        
        // execKind が 2 の場合のみチェック
		if(execKind != null && execKind.intValue() == 2) {
			{
				// A null level gets E0011 on high, and a value that protocolHigh rejects gets
				// E0014; middle and low repeat this with their own checks, and all three run so
				// that each level reports its own violation.
				final Integer high = (Integer)beanWrapper.getPropertyValue("high");
	            if(high != null) {
	            	if(!validation.protocolHigh(high)) {
	            		context.disableDefaultConstraintViolation();
	            		context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("high").addConstraintViolation();
	            		isValid = false;
	            	}
	            } else {
	            	context.disableDefaultConstraintViolation();
            		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("high").addConstraintViolation();
            		isValid = false;
	            }
	    	}
	    	
	    	{
	    		final Integer middle = (Integer)beanWrapper.getPropertyValue("middle");
	    		if(middle != null) {
	    			if(!validation.protocolMiddle(middle)) {
	    				context.disableDefaultConstraintViolation();
	    				context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("middle").addConstraintViolation();
	    				isValid = false;
	    			}
	    		} else {
	    			context.disableDefaultConstraintViolation();
            		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("middle").addConstraintViolation();
            		isValid = false;
	    		}
	    	}
	    	
	    	{
	    		final Integer low = (Integer)beanWrapper.getPropertyValue("low");
	        	if(low != null) {
	        		if(!validation.protocolLow(low)) {
	        			context.disableDefaultConstraintViolation();
	            		context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("low").addConstraintViolation();
	            		isValid = false;
	        		}
	        	} else {
	        		context.disableDefaultConstraintViolation();
        			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("low").addConstraintViolation();
        			isValid = false;
	        	}
	        }
		}
		
        // False if any of the three levels was missing or rejected.
        return isValid;
    }

}
