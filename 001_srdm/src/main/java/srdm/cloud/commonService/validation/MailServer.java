/*
 * Bean Validation constraint for an SMTP server name, checked by MailServerValidator. Null or
 * empty passes; otherwise the value needs a non-blank character, at most 255 characters, printable
 * ASCII only and none of the listed separators.
 */
package srdm.cloud.commonService.validation;

import static java.lang.annotation.ElementType.ANNOTATION_TYPE;
import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.ElementType.TYPE;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

/** SMTP server name: empty, or 1-255 printable characters without \\ / : * ? " < > | [ ] + = ; , @. */
@Documented
@Constraint(validatedBy = MailServerValidator.class)
@Target({ TYPE, FIELD, PARAMETER, ANNOTATION_TYPE })
@Retention(RUNTIME)
public @interface MailServer {
	// Message code of the violation, the same E0014 as the other mail and port constraints here.
	String message() default "E0014";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
