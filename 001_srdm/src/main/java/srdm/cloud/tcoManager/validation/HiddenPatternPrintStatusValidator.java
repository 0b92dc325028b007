/*
 * Class-level constraint on the high, middle and low settings of a request, read by name through a
 * BeanWrapper. When execKind is 2, each of the three must be present (E0011) and must pass its own
 * injected Validation method, protocolHigh, protocolMiddle or protocolLow (E0014). All six checks
 * run, each failure adds its own violation, and isValid returns false if any one fails. Any other
 * execKind, null included, is accepted with no checks.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
* Validation Number of Confirm Item for Device-Side Validation Toggle
 */
public class HiddenPatternPrintStatusValidator implements ConstraintValidator<ConfirmHandleHiddenPrintStatus,Object> {
	
    @Autowired
    Validation validation;
    
    @Override
    public void initialize(ConfirmHandleHiddenPrintStatus constraintAnnotation) {
    }
    
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        /* Validation Check for Confirm Item of Device-Side Validation Toggle  */
        Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");
        if(execKind != null && execKind.intValue() == 2) {
            /* Mandatory Inspection for High */
            if(null == beanWrapper.getPropertyValue("high")) {
                // The presence checks do not stop the run: a missing field gets E0011 here and
                // then still reaches its format check below.
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("high").addConstraintViolation();
                isValid = false;
            }
            
            /* Mandatory Inspection for Middle */
            if(null == beanWrapper.getPropertyValue("middle")) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("middle").addConstraintViolation();
                isValid = false;
            }
            
            /* Mandatory Inspection for Low */
            if(null == beanWrapper.getPropertyValue("low")) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("low").addConstraintViolation();
                isValid = false;
            }
            
            /* High (Regular forms) */
            Integer high = (Integer)beanWrapper.getPropertyValue("high");
            // The Integer read here is passed as it is, null included, so how a null high is
            // judged depends on protocolHigh; if that returns false, the same field carries both
            // E0011 and E0014.
            if(!validation.protocolHigh(high)) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("high").addConstraintViolation();
                isValid = false;
            }
            
            /* Middle (Regular forms) */
            Integer middle = (Integer)beanWrapper.getPropertyValue("middle");
            if(!validation.protocolMiddle(middle)) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("middle").addConstraintViolation();
                isValid = false;
            }
 
            /* Low (Regular forms) */
            Integer low = (Integer)beanWrapper.getPropertyValue("low");
            if(!validation.protocolLow(low)) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("low").addConstraintViolation();
                isValid = false;
            }
        }
        // True when execKind is not 2, or when all six checks passed.
        return isValid;
    }
    
}
