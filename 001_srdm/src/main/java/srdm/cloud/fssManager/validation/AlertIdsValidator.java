/*
 * Constraint validator for a list of alert IDs that checks each non-empty entry with
 * Validation.alertId. A null list passes, and the first entry that fails makes the result false.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AlertIdsValidator implements ConstraintValidator<AlertIds, List<String>> {

    @Override
    public void initialize(AlertIds constraintAnnotation) {
    }

    @Override
    public boolean isValid(List<String> value, ConstraintValidatorContext context) {
        boolean bRet = true;
        if (value != null) {
            for (String value1 : value) {
                // Null and empty entries are skipped rather than rejected, so a list of only empty
                // strings passes.
                if (StringUtils.isNotEmpty(value1)) {
                    bRet = Validation.alertId(value1);
                    if (bRet == false) {
                        return bRet;
                    }
                }
            }
        } else {
            bRet = true;
        }

        return bRet;
    }

}
