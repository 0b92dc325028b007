/*
 * Checks the itemList property of the validated bean: every entry must equal, ignoring case, one
 * of the six group names or one of the six group numbers below. A null list passes. A blank entry
 * adds an E0011 violation and an unknown entry adds E0014, both on itemList. Checking continues
 * after a failure, so one bad list can report several violations.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class ExternalItemsValidator implements ConstraintValidator<ExternalItems, Object> {

    
    /**
     * Accepted group names. An entry may match either this array or the group-number array, and
     * the two arrays are not checked as pairs by index.
     */
    private final static String[] fssGroupName = {
        "PrintHistoryInfo", 
        "LifeInfo",
        "MachineConfigInfo",
        "FirmwareVersionInfo",
        "JamHistory",
        "TroubleInfo"};
    
    private final static String[] fssGroupNo = {
            "group02",
            "group03",
            "group04",
            "group05",
            "group07",
            "group08"};
    
    @Override
    public void initialize(ExternalItems constraintAnnotation) {
    }
    
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        boolean isValid = true;
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The property must hold a String array; any other type fails this cast.
        String[] items = (String[]) beanWrapper.getPropertyValue("itemList");
        if (items != null){
            for (String group : items) {
                // Null, empty or whitespace-only entries are reported and skipped, so the lookups
                // below never see them.
                if (group == null || group.trim().length() == 0){
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("itemList")
                    .addConstraintViolation();
                    isValid = false;
                    continue;
                }
                boolean bFound = false;
                for (int j = 0; j < fssGroupName.length; j++) {
                    if (fssGroupName[j].equalsIgnoreCase(group)) {
                        bFound = true;
                        break;
                    }
                }
                // Group numbers are tried only when no name matched, e.g. "GROUP03" passes here
                // while "group06" fails both arrays.
                if (!bFound) {
                	for (int j = 0; j < fssGroupNo.length; j++) {
                        if (fssGroupNo[j].equalsIgnoreCase(group)) {
                            bFound = true;
                            break;
                        }
                    }	
                }
                if (!bFound) {
                	context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014")
	                    .addPropertyNode("itemList")
	                    .addConstraintViolation();
                    isValid = false;
                    continue;
                }
            }
        }
        else {
            isValid = true;
        }
        return isValid;    
    }
    
    
}
