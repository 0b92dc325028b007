/*
 * Declares a constraint for fields and parameters, checked by TimestampValidator; it cannot
 * annotate a class, and a file that also uses java.sql.Timestamp must qualify one name.
 */
package jp.co.welrirel.uniAgent.mib.custom.validate.custom;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Constraint(validatedBy = { TimestampValidator.class })
@Target({ ElementType.PARAMETER, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Timestamp {
    String message() default "Invalid timestamp.";

    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
