/*
 * Bean Validation check for one String. A null or empty value passes, and any other value is
 * accepted only when Validation.machineName returns true for it.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

/*****
 * @file MachineNameValidator.java
 ****************************************************************************/
public class MachineNameValidator implements ConstraintValidator<MachineName, String> {

    @Override
    public void initialize(MachineName constraintAnnotation) {
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {

        boolean bRet = false;

        // StringUtils.isNotEmpty already rejects null, so only non-empty text reaches
        // Validation.machineName. A value made only of spaces is not empty, so it is still
        // checked.
        if (value != null && StringUtils.isNotEmpty(value)) {
            bRet = Validation.machineName(value);
        } else {
            bRet = true; // 入力値が存在しない場合は仕様の通り OK とする
        }

        return bRet;
    }

}
