/*
 * Bean Validation check for one String. A null or empty value passes, and any other value is
 * accepted only when Validation.serialNumber returns true for it.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

/*****
 * @file SerialNumberValidator.java
 ****************************************************************************/
public class SerialNumberValidator implements ConstraintValidator<SerialNumber, String> {

    @Override
    public void initialize(SerialNumber constraintAnnotation) {
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {

        boolean bRet = false;

        // StringUtils.isNotEmpty already rejects null, so only non-empty text reaches
        // Validation.serialNumber. A value of only spaces is still checked.
        if (value != null && StringUtils.isNotEmpty(value)) {
            bRet = Validation.serialNumber(value);
        } else {
            bRet = true; // 入力値が存在しない場合は仕様の通り OK とする。
        }

        return bRet;
    }

}
