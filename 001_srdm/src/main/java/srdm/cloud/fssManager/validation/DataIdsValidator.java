/*
 * Constraint validator for a list of data IDs that checks each non-empty entry with
 * Validation.dataId. A null list passes, and the first entry that fails makes the result false.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DataIdsValidator implements ConstraintValidator<DataIds, List<String>> {

    @Override
    public void initialize(DataIds constraintAnnotation) {
    }

    @Override
    public boolean isValid(List<String> value, ConstraintValidatorContext context) {
        boolean bRet = true;
        if (value != null) {
            for (String value1 : value) {
                // Null and empty entries are skipped rather than rejected, so a list of only empty
                // strings passes.
                if (StringUtils.isNotEmpty(value1)) {
                    bRet = Validation.dataId(value1);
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
