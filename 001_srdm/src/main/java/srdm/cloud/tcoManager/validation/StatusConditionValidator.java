package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

/**
 * Status Condition Validator
 */
public class StatusConditionValidator implements ConstraintValidator<StatusCondition,String> {
   
    /** List of Status of Alert Condition */
    private static final List<String> ListAlertCondition = Arrays.asList(
        "smtpPort", "filter", "ssl", "ipsec", "ieee8021x", "securityControl", "hiddenPattern", "trackingInfo", "auditLog"
    );
    
    @Override
    public void initialize(StatusCondition constraintAnnotation) {
    }

    @Override
    public boolean isValid(String statusCondition, ConstraintValidatorContext context) {
        // A null value is treated as valid. Every ";"-separated token must exactly
        // match a listed name, so "ssl;filter" passes and "ssl; filter" fails. Empty tokens fail
        // too, except trailing ones, which split drops.
        if (statusCondition == null) {
            return true;
        }
        String [] statusConditions = statusCondition.split(";");
        
        for(int i = 0; i < statusConditions.length; i++) {
            if(!ListAlertCondition.contains(statusConditions[i])) {
                return false;
            }
        }
        return true;
    }
}
