/*
 * Declares a class-level bean validation constraint checked by ConfirmJobInfoValidator, so the
 * validator sees the whole annotated object and can compare its fields with each other.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JobInfo の組み合わせチェック (ConfirmJobInfoValidator).
 */
@Documented
@Constraint(validatedBy = { ConfirmJobInfoValidator.class })
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfirmJobInfo {
	String message() default "Invalid value.";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
