/*
 * Declares a field-level constraint that FilterIdValidator checks. It reports E0014 by default and
 * has a string required attribute, "true" unless set, that the validator reads.
 */
package srdm.cloud.idpManager.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

/**
 * Checked by {@link FilterIdValidator}.
 */
@Documented
@Constraint(validatedBy = { FilterIdValidator.class })
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface FilterId {

	String message() default "E0014";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

	/** "false": 未指定を許可 */
	String required() default "true";
}
