/*
 * Class-level constraint that reads exclude and an executionId list from the annotated object
 * through a BeanWrapper, and checks the list only when exclude is false. It adds E0011 for a null
 * or empty list and E0014 when the injected Validation helper rejects the list; isValid returns
 * false in either case.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The purpose of this class is to perform Validation Number of execution for schedule settings.
 */
public class ExecutionIdListValidator implements ConstraintValidator<ExecutionIdList,Object> {
	
    @Autowired
    Validation validation;
    
    @Override
    public void initialize(ExecutionIdList constraintAnnotation) {
    }
    
    /**
    *Validation check for Constraint Annotation.
    */
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
    	
        boolean isValid = true;
        
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        /* Details' execution choice */
        boolean isExclude = ((Boolean)beanWrapper.getPropertyValue("exclude"));
        
        @SuppressWarnings("unchecked")
        List<String> executionId = (List<String>)beanWrapper.getPropertyValue("executionId");
        // With exclude true, nothing is checked and the result stays true, even for a null list.
        if(!isExclude) {
            if(null == executionId || executionId.isEmpty()) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("executionId").addConstraintViolation();
                isValid = false;
            } else {
                // The whole list goes to the helper's list method in one call, so a single E0014
                // on executionId covers any rejected entry.
                if( !validation.executionId(executionId)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("executionId").addConstraintViolation();
                    isValid = false;
                }
            }
        }
        return isValid;
    }
    
}
