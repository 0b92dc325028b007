/*
 * Accepts a null array, or one whose non-empty entries all satisfy Validation.fwUpdateId.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

public class FwUpdateIdValidator implements ConstraintValidator<FwUpdateId, String[]> {

    @Override
    public void initialize(final FwUpdateId constraintAnnotation) {
    }

    @Override
    public boolean isValid(final String[] value, final ConstraintValidatorContext context) {
        boolean bRet = true;
        if (null != value) {
            for(String id:value) {
                // Null and empty entries are skipped. The first failing id stops the loop and
                // makes the result false, and an array holding only empty entries, or no entries
                // at all, is valid.
                if(StringUtils.isNotEmpty(id)) {
                    bRet = Validation.fwUpdateId(id);
                    if(!bRet) {
                        break;
                    }
                }
            }
                
        }
        else {
            bRet = true;
        }

        return (bRet);
    }

}
