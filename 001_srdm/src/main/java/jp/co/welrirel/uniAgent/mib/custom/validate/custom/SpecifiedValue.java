/*
 * Bean-validation constraint for a field or parameter whose String value must be one of the values
 * allowed for a named type. SpecifiedValueValidator does the check through
 * CustomConstants.checkTypeList.
 */
package jp.co.welrirel.uniAgent.mib.custom.validate.custom;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定値以外エラーチェック用 annotationタグ。
 */
@Documented
@Constraint(validatedBy = { SpecifiedValueValidator.class })
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SpecifiedValue {
    String message() default "Not included in specified value.";

    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};

    // Has no default, so every use must name a type; the validator reads it in initialize.
    String type();

    // Container that lets the constraint be repeated on one field with different types.
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface List {
        SpecifiedValue[] value();
    }
}
