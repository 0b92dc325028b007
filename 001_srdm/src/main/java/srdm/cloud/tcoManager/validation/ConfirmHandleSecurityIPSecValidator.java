/*
 * Class-level check that, only when execKind equals 2, requires the high, middle and low
 * properties to be non-null. Each one missing is reported as an E0011 violation on that property,
 * with the annotation's default violation suppressed.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

// IPSec設定チェック用バリデーションクラス
public class ConfirmHandleSecurityIPSecValidator implements ConstraintValidator<ConfirmHandleSecurityIPSec, Object> {

    @Autowired Validation validation;

    @Override
    public void initialize(ConfirmHandleSecurityIPSec constraintAnnotation) {}

    @Override
    public boolean isValid(Object dto, ConstraintValidatorContext context) {

        boolean isValid = true;
        BeanWrapper beanWrapper = new BeanWrapperImpl(dto);
        // The cast throws ClassCastException if execKind is not an Integer.
        Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");

        // The null test prevents unboxing a null Integer in the comparison. Any other execKind
        // returns true without inspecting the other fields.
        if (execKind != null && execKind == 2) {

            // 高
            Object high = beanWrapper.getPropertyValue("high");
            if (high == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("high").addConstraintViolation();
                isValid = false;
            }

            // 中
            Object middle = beanWrapper.getPropertyValue("middle");
            if (middle == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("middle").addConstraintViolation();
                isValid = false;
            }

            // 低
            Object low = beanWrapper.getPropertyValue("low");
            if (low == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("low").addConstraintViolation();
                // Failures accumulate rather than returning early. For example, only middle null
                // yields one violation and false.
                isValid = false;
            }
        }

        return isValid;
    }

}
