/*
 * Declares a type-level constraint checked by IpRangeListValidator; since it targets classes only,
 * the validator sees the whole bean and fails with the message below by default.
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
@Constraint(validatedBy = { IpRangeListValidator.class })
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface IpRangeList {
    String message() default "Invalid IP address range.";

    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
