/*
 * Class-level check of a request that carries both a raw jsonString and a json property, read by
 * name through a BeanWrapper. A null or blank jsonString fails with E0011, and a non-blank
 * jsonString paired with a null json fails with E0004. Both violations go on the json node, and
 * the method stops at the first one.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/*****
 * @file SetFirmwareUpdateItemJsonFormatValidator.java
 ****************************************************************************/
public class SetFirmwareUpdateItemJsonFormatValidator implements ConstraintValidator<SetFirmwareUpdateItemJsonFormat, Object> {

    @Override
    public void initialize(SetFirmwareUpdateItemJsonFormat constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        Object jsonStringFieldValue = beanWrapper.getPropertyValue("jsonString");
        Object reqBeanFieldValue = beanWrapper.getPropertyValue("json");

        // JsonString が未設定 jsonString が空 の場合は E0011 とし処理を抜ける
        if (jsonStringFieldValue == null || (jsonStringFieldValue != null && ((String) jsonStringFieldValue).trim().length() == 0)) {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("json").addConstraintViolation();
            return false;
        }

        // The early return above means jsonString is non-blank here, so its null check is always
        // true and only json decides the result.
        if (jsonStringFieldValue != null && reqBeanFieldValue == null) {
            // jsonString が設定されているのに json が無い場合はエラー （JSON String 変換エラー）
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0004").addPropertyNode("json").addConstraintViolation();
            return false;
        }

        return true;
    }
}
