/*
 * Type-level Bean Validation constraint whose check is done by DriverConfigDefaultValueValidator.
 * Failures report E0014 by default, and field is mandatory at each use since it has no default
 * value.
 */
package srdm.cloud.ddManager.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

/**
 * 入力チェック (DriverConfigDefaultValueValidator)
 */
@Documented
@Constraint(validatedBy = DriverConfigDefaultValueValidator.class)
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface DriverConfigDefaultValue {

	String message() default "E0014";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

	/** 検証対象のフラグ項目名 */
	String field();
}
