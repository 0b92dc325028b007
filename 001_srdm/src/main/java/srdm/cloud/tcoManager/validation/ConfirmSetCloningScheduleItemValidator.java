/*
 * Checks a whole cloning-schedule request as a class-level constraint, reading its properties by
 * name through a BeanWrapper. isValid runs every check in turn instead of stopping at the first
 * failure, so one call can attach several violations, each tied to its property node. The default
 * annotation message is switched off whenever a violation is added. Missing or empty values get
 * E0011, values the injected Validation helper rejects get E0014, and values outside a fixed set
 * or an unrecognised time zone get E0029. The method returns false if any check failed.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.tcoManager.util.TimeZoneUtil;

/**
 * The purpose of this class is to perform Validation check on the cloning schedule settings.
 */
public class ConfirmSetCloningScheduleItemValidator implements ConstraintValidator<ConfirmSerCloningScheduleItem,Object> {
	
	/**
	 * Injected by Spring, and filled only when the validator is created through a Spring-aware
	 * constraint validator factory; isValid uses it for the device IDs, the execution ID and the
	 * schedule name.
	 */
	@Autowired
    Validation validation;
    
	@Override
	public void initialize(ConfirmSerCloningScheduleItem constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

	    // Starts true and is only ever set to false, so the result is the AND of every check
	    // below.
	    boolean isValid = true;
	    
	    // Properties are looked up by name, so the annotated class must expose exclude,
	    // deviceList, execKind, executionId, dateUseFlag, startTimestamp, the date parts,
	    // timeZoneId and scheduleName as bean properties.
	    final BeanWrapper beanWrapper = new BeanWrapperImpl(value);

	    /* Check the information on the basic screen (excludeDeviceCheckBox) */
	    boolean isExclude = ((Boolean)beanWrapper.getPropertyValue("exclude"));
	    @SuppressWarnings("unchecked")
	    List<String> deviceList = (List<String>)beanWrapper.getPropertyValue("deviceList");
		// When devices are not excluded, the list must hold at least one entry; when they are
		// excluded, only a null list is rejected, so an empty list passes.
		if(!isExclude) {
		    if(null == deviceList || deviceList.isEmpty()) {
		        context.disableDefaultConstraintViolation();
		        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceList").addConstraintViolation();
		        isValid = false;
		    }
		} else {
		    if(deviceList == null) {
		        context.disableDefaultConstraintViolation();
		        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceList").addConstraintViolation();
		        isValid = false;
		    }
		}
	    
		// Validate the device IDs.
		if( deviceList != null && deviceList.size() > 0) {
			// Runs whatever exclude holds, but only on a non-empty list, so an empty list never
			// reaches the helper.
			if( !validation.deviceId(deviceList)) {
				context.disableDefaultConstraintViolation();
		        context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("deviceList").addConstraintViolation();
		        isValid = false;
			}
		}

        // Only execKind 2 requires and checks a single execution ID; null or any other value skips
        // this block.
        Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");
        if(execKind != null && execKind.intValue() == 2) {
            /* Details' execution choice */
            String executionId = (String)beanWrapper.getPropertyValue("executionId");
            // An empty string counts as missing and gets E0011; only a non-empty ID goes to the
            // helper for the E0014 check.
            if( null == executionId || executionId.length() <= 0) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("executionId").addConstraintViolation();
                isValid = false;
            } else {
                if(!validation.executionId(executionId)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("executionId").addConstraintViolation();
                    isValid = false;
                }
            }
        }
        
        /* Existence of item specification checkbox */
        String dateUseFlag = (String)beanWrapper.getPropertyValue("dateUseFlag");
        // A null or empty flag skips this whole branch and falls to the else below, which reports
        // E0011 on dateUseFlag.
        if( null != dateUseFlag && 0 < dateUseFlag.length() ) {
            // Matching is exact and case-sensitive: "TRUE" gets E0029, and because it is not
            // "true", the date checks below are skipped as well.
            if( !("true".equals(dateUseFlag) || "false".equals(dateUseFlag))) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("dateUseFlag").addConstraintViolation();
                isValid = false;
            }
            /* In case item specification checkbox exists */
            if("true".equals(dateUseFlag)) {
                /* Schedule started at */
                if(null == (Long)beanWrapper.getPropertyValue("startTimestamp")) {
                    // The five date and time parts are required only when startTimestamp is null;
                    // a non-null timestamp replaces all of them. Each missing part adds its own
                    // violation, so a request with none of them yields five E0011 entries.
                    if(null == (Integer)beanWrapper.getPropertyValue("startDateYear")) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startDateYear").addConstraintViolation();
                        isValid = false;
                    }
                    if(null == (Integer)beanWrapper.getPropertyValue("startDateMonth")) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startDateMonth").addConstraintViolation();
                        isValid = false;
                    }
                    if(null == (Integer)beanWrapper.getPropertyValue("startDateDay")) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startDateDay").addConstraintViolation();
                        isValid = false;
                    }
                    if(null == (Integer)beanWrapper.getPropertyValue("startTimeHour")) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startTimeHour").addConstraintViolation();
                        isValid = false;
                    }
                    if(null == (Integer)beanWrapper.getPropertyValue("startTimeMinute")) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startTimeMinute").addConstraintViolation();
                        isValid = false;
                    }
                }
                {
                    /* Time zone */
                    String timeZoneId = (String)beanWrapper.getPropertyValue("timeZoneId");
                    // Time zone and schedule name are checked whenever the flag is "true", whether
                    // or not a timestamp was given; an empty ID is E0011 and an ID that
                    // TimeZoneUtil rejects is E0029.
                    if(null == timeZoneId || 0 >= timeZoneId.length()) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("timeZoneId").addConstraintViolation();
                        isValid = false;
                    } else {
                        if(!TimeZoneUtil.checkTimeZoneId(timeZoneId)) {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("timeZoneId").addConstraintViolation();
                            isValid = false;
                        }
                    }
                    
                    /* Schedule name */
                    String scheduleName = (String)beanWrapper.getPropertyValue("scheduleName");
                    // An empty name is E0011; a non-empty name that the helper rejects is E0014.
                    if(null == scheduleName || 0 >= scheduleName.length()) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("scheduleName").addConstraintViolation();
                        isValid = false;
                    } else {
                        if(!validation.scheduleName(scheduleName)) {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("scheduleName").addConstraintViolation();
                            isValid = false;
                        }
                    }
                }
            }
        } else {
            /* Description that the item to specify the validity period does not exist 
             * (Hidden Item) does not exist */
            context.disableDefaultConstraintViolation();
            // Reached only when dateUseFlag is null or empty; a "false" flag takes the branch
            // above and adds nothing.
            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("dateUseFlag").addConstraintViolation();
            isValid = false;
        }
        
		// False if any single check above failed; the violations already added to the context
		// carry the details.
		return isValid;
	}
}
