package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;
import java.util.regex.Pattern;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * The purpose of this class is to perform Validation Check for Stored Item List.
 */
public class FileIdListValidator implements ConstraintValidator<FileIdList,Object> {
    
    /** pattern of UUID */
    private static final Pattern PatternUUID = Pattern.compile("^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$");
    
    @Override
    public void initialize(FileIdList constraintAnnotation) {
    }
    
    /**
    *Validation Check for Constraint Annotation
    */
    public boolean isValid(Object value, ConstraintValidatorContext context) {
    	
        boolean result = true;
     
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        /* Check the information on the basic screen (excludeDeviceCheckBox) */
        boolean isExclude = ((Boolean)beanWrapper.getPropertyValue("exclude"));

        @SuppressWarnings("unchecked")
		List<String> fileIdList = (List<String>)beanWrapper.getPropertyValue("fileIdList");
        // In exclude mode the file list is not checked at all and null is accepted.
        if(!isExclude) {
            if(null == fileIdList || fileIdList.size() <= 0) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("fileIdList").addConstraintViolation();
                result = false;
            } else {
            	// Stops at the first bad ID and reports it once against the whole list; result
            	// holds the outcome of the last ID checked.
            	for (String fileId : fileIdList) {
            		result = isFileId(fileId);
                       if(!result) {
                          context.disableDefaultConstraintViolation();
                          context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("fileIdList").addConstraintViolation();
                          return result;
                       }
                }
            }
        }
        return result;
    }
    
    /**
     * Check fileId for regular forms.
     * @param fileId String to be checked
     * @return true:OK false:NG
     */
    private boolean isFileId(String fileId) {
        if (fileId == null) return false;
        // The pattern is anchored with ^ and $, so find() has to match the whole string, for
        // example "0a1b2c3d-0000-0000-0000-00000000abcd".
        return PatternUUID.matcher(fileId).find();
    }
}
