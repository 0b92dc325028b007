/*
 * Declares a Bean Validation constraint; any class or field annotated with it is checked by
 * StartDeviceDiscoveryValidator when validation runs.
 */
package srdm.cloud.agentManager.validation.discover;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

/**
 * RUNTIME retention keeps the annotation readable by reflection, which the validation engine needs
 * in order to find it and call the validator.
 */
@Documented
@Constraint(validatedBy = { StartDeviceDiscoveryValidator.class })
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface StartDeviceDiscovery {
	String message() default "";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
