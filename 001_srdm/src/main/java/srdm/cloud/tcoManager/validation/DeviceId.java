/*
 * Constraint checked by DeviceIdValidator; on a class it receives the whole object, on a field
 * that field's value.
 */
package srdm.cloud.tcoManager.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

@Documented
@Constraint(validatedBy = { DeviceIdValidator.class })
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DeviceId {
	// A failed check reports E0014 as its message unless the use site sets another.
	String message() default "E0014";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
