/*
 * Class-level check that applies only when the bean's execKind property equals 2, and then
 * requires high, middle, low and filterMode to be non-null. Properties are read by name through a
 * Spring BeanWrapper, so the validated object must have readable properties with these names. Each
 * missing value adds its own E0011 violation on that property.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

// フィルタ設定チェック用バリデーションクラス
public class ConfirmHandleSecurityFilterSettingValidator implements ConstraintValidator<ConfirmHandleSecurityFilterSetting, Object> {

    @Autowired Validation validation;

    @Override
    public void initialize(ConfirmHandleSecurityFilterSetting constraintAnnotation) {}

    @Override
    public boolean isValid(Object dto, ConstraintValidatorContext context) {

        boolean isValid = true;
        BeanWrapper beanWrapper = new BeanWrapperImpl(dto);
        // The cast assumes execKind is an Integer property. A value of another type throws
        // ClassCastException.
        Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");

        // The null test comes first because comparing a null Integer with 2 would unbox it and
        // throw. For any other execKind, or none, the method returns true without reading further.
        if (execKind != null && execKind == 2) {

            // 高
            Integer high = (Integer)beanWrapper.getPropertyValue("high");
            if (high == null) {
                // Suppressing the annotation's default violation leaves only the per-field
                // messages. Repeating the call for each field is harmless.
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("high").addConstraintViolation();
                // There is no early return, so every missing field is reported in one pass. For
                // example, high and low null with middle and filterMode set gives two violations
                // and false.
                isValid = false;
            }

            // 中
            Integer middle = (Integer)beanWrapper.getPropertyValue("middle");
            if (middle == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("middle").addConstraintViolation();
                isValid = false;
            }

            // 低
            Integer low = (Integer)beanWrapper.getPropertyValue("low");
            if (low == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("low").addConstraintViolation();
                isValid = false;
            }

            // フィルタモード
            Object filterMode = beanWrapper.getPropertyValue("filterMode");
            if (filterMode == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("filterMode").addConstraintViolation();
                isValid = false;
            }
        }

        return isValid;
    }

}
