/*
 * Declares a class-level Jakarta Bean Validation constraint that ScheduleJobListValidator checks.
 * A failure reports message E0014 unless overridden, and groups and payload follow the standard
 * constraint contract.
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
 * Checked by {@link ScheduleJobListValidator}.
 */
@Documented
@Constraint(validatedBy = { ScheduleJobListValidator.class })
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ScheduleJobListVal {

	String message() default "E0014";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
