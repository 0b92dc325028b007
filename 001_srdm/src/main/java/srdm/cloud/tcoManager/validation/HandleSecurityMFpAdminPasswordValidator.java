/*
 * Class-level constraint on the MFP administrator password settings, read from the annotated
 * object through a BeanWrapper. Only requests with execKind 2 are checked. For those, the
 * adminPasswordSettingUseFlag property must be present, and when it is true, adminPassword must be
 * non-null and, if non-empty, accepted by the injected Validation helper. Each failure adds a
 * violation tied to its property and makes isValid return false.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
* Validation of the MFP administrator password settings
*/
public class HandleSecurityMFpAdminPasswordValidator implements ConstraintValidator<HandleSecurityMFpAdminPassword,Object> {
	
    @Autowired
    Validation validation;
    
    @Override
    public void initialize(HandleSecurityMFpAdminPassword constraintAnnotation) {
    }
    
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        // The flag property may be null; a missing flag is reported below.
        Boolean adminPwdFalg = (Boolean)beanWrapper.getPropertyValue("adminPasswordSettingUseFlag");
      
        /* Validation Check for Handle Security MFp Admin Password Setting Item */
        Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");
        // Any other execKind, including null, skips all checks and returns true; a false flag with
        // execKind 2 also passes without looking at the password.
        if(execKind != null && execKind.intValue() == 2) {
            /* Administrative Password existence Check-Item*/
            if(adminPwdFalg != null) {
                  /* Password setting is used */
                   if(true == adminPwdFalg) {
	                      /* Password */ 
	                      String adminPassword = (String)beanWrapper.getPropertyValue("adminPassword");
	                       if( adminPassword == null) {
	                           context.disableDefaultConstraintViolation();
	                           context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("adminPassword").addConstraintViolation();
	                           isValid = false;
	                       }else {
	                    	   // An empty password is accepted without calling the helper, while
	                    	   // null is E0011; for example, "" passes and null fails.
	                    	   if(!adminPassword.isEmpty()) {
		                          if(!validation.mfpPassword(adminPassword)) {
		                              context.disableDefaultConstraintViolation();
		                              context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("adminPassword").addConstraintViolation();
		                              isValid = false;
		                          }
	                    	   }
	                       }
                    }
            }else {
            	// With execKind 2, a missing flag is reported as E0011, and no password check is
            	// then made.
            	context.disableDefaultConstraintViolation();
            	context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("adminPasswordSettingUseFlag").addConstraintViolation();
            	isValid = false;
            }
        }
        return isValid;  
    }
    
}
