/*
 * Bean Validation constraint for a field, getter or parameter, checked by DriverIdNameValidator,
 * with E0014 as its default message code. Unlike the driver config constraints, it has no field
 * element to set.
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
 * 入力チェック (DriverIdNameValidator)
 */
@Documented
@Constraint(validatedBy = DriverIdNameValidator.class)
@Target({ ElementType.FIELD,ElementType.METHOD,ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface DriverIdName {

	String message() default "E0014";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
