/*
 * Checks a String against the values allowed for the type named in its SpecifiedValue annotation.
 * The type is stored once in initialize, and each isValid call hands the membership test to
 * CustomConstants.checkTypeList.
 */
package jp.co.welrirel.uniAgent.mib.custom.validate.custom;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import jp.co.welrirel.uniAgent.mib.custom.CustomConstants;

/**
 * バリデーションによる指定値以外エラーチェック。
 */
public class SpecifiedValueValidator implements ConstraintValidator<SpecifiedValue, String> {

    /**
     * Set by initialize, which the validation framework calls before any isValid.
     */
    private String type;

    @Override
    public void initialize(SpecifiedValue constraintAnnotation) {
        this.type = constraintAnnotation.type();
    }

    @Override
    public boolean isValid(String verifying, ConstraintValidatorContext context) {
        if (CustomConstants.checkTypeList(type, verifying)) {
            return true;
        }
        return false;
    }
}
