/*
 * Checks that an SSL encryption strength request has its high, middle and low values, but only
 * when execKind is 2. Each missing value adds an E0011 violation on its own property, so up to
 * three violations can be reported at once. This validator only checks that the values are
 * present, not their ranges. Its injected Validation field is never called.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfirmHandleSecuritySSLEncryptionStrengthValidator implements ConstraintValidator<ConfirmHandleSecuritySSLEncryptionStrength, Object>{
    @Autowired
    Validation validation;
    
    @SuppressWarnings("unused")
    @Override
    public void initialize(ConfirmHandleSecuritySSLEncryptionStrength constraintAnnotation) {
    }
    
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;
        // Properties are read by name, so any bean with execKind, high, middle and low can be
        // checked.
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        // Without execKind, or when it is not 2, the method returns true with no checks.
        if (beanWrapper.getPropertyValue("execKind") != null) {
            // 実行区分: 実行
            if ((int)beanWrapper.getPropertyValue("execKind") == 2) {
                // 高度
                Integer high = (Integer)beanWrapper.getPropertyValue("high");
                // Each value is checked on its own, so a request missing all three fields gets
                // three separate E0011 violations.
                if (high == null) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0011")
                        .addPropertyNode("high")
                        .addConstraintViolation();
                    isValid = false;
                }
                // 中度
                Integer middle = (Integer)beanWrapper.getPropertyValue("middle");
                if (middle == null) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0011")
                        .addPropertyNode("middle")
                        .addConstraintViolation();
                    isValid = false;
                }
                // 低度
                Integer low = (Integer)beanWrapper.getPropertyValue("low");
                if (low == null) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0011")
                        .addPropertyNode("low")
                        .addConstraintViolation();
                    isValid = false;
                }
            }
        }
        // Returns false if at least one of the three values was null.
        return isValid;
    }
}
