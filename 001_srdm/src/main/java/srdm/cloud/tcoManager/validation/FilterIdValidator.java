package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.regex.Pattern;

/**
 * The purpose of this class is to perform Validation check on FilterId.
 * If required is false, you will not be eligible for a parameter check.
 */
public class FilterIdValidator implements ConstraintValidator<FilterId,String> {
    
    /** pattern of FilterId */
    private static final Pattern PatternFilterId = Pattern.compile("^FU/[0-9A-Fa-f]+$");
    
    /** Annotation Required */
    String required;
    
    @Override
    public void initialize(FilterId constraintAnnotation) {
        // The required flag is kept as a string; only "false", in any letter case, makes an empty
        // value acceptable.
        required = constraintAnnotation.required();
    }
    
    /**
    *Validation check for Constraint Annotation.
    */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if (value == null || value.length() == 0) {
            if ("false".equalsIgnoreCase(required)) return true;
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("filterId").addConstraintViolation();
            return false;
        }
        // Needs the prefix "FU/" followed by one or more hex digits, for example "FU/1aF"; "FU/"
        // alone fails.
        return PatternFilterId.matcher(value).find();
    }
    
}
