/*
 * Validates a request bean's download password settings, read through a Spring BeanWrapper.
 * downloadPasswordUseFlag must be present and exactly "true" or "false". When it is true,
 * downloadPassword must be non-empty, must not be flagged by the injected Validation helper's
 * checkFullWidth, and must be 8 to 128 characters long. Each failure adds its own coded violation,
 * so one call can report both properties.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A custom validator for annotation : @ConfirmDownloadPassword
 **/
public class ConfirmDownloadPasswordValidator implements ConstraintValidator<ConfirmDownloadPassword, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(ConfirmDownloadPassword ConfirmMail) {
		
	}

	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
		boolean isValid = true;
		BeanWrapper requestBean = new BeanWrapperImpl(obj);
		String downloadPasswordUseFlag = (String)requestBean.getPropertyValue("downloadPasswordUseFlag");
		
		// An empty flag gets E0011, and any other text, such as "yes" or "True", gets E0029.
		if(downloadPasswordUseFlag == null || downloadPasswordUseFlag.length() <= 0){
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("downloadPasswordUseFlag").addConstraintViolation();
			isValid = false;
		}
		else if(!("true".equals(downloadPasswordUseFlag) || "false".equals(downloadPasswordUseFlag))) {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("downloadPasswordUseFlag").addConstraintViolation();
			isValid = false;
		}
		
		// This test ignores case, so a flag of "TRUE" still leads to the password checks even
		// though the check above reported it.
		if("true".equalsIgnoreCase(downloadPasswordUseFlag)) {
			String downloadPassword = (String)requestBean.getPropertyValue("downloadPassword");
			if(downloadPassword == null || downloadPassword.length() <= 0){
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("downloadPassword").addConstraintViolation();
				isValid = false;
			}
			else if(validation.checkFullWidth(downloadPassword)){
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("downloadPassword").addConstraintViolation();
				isValid = false;
			}
			else if (!StringUtils.isBlank(downloadPassword)) {
				// isInRange is inclusive, so a 7-character password fails with E0047 while 8 and
				// 128 characters pass; a whitespace-only password is blank and skips this length
				// check.
				if (!GenericValidator.isInRange(downloadPassword.length(), 8, 128)) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0047").addPropertyNode("downloadPassword").addConstraintViolation();
					isValid = false;
				}
			}
		}

		return isValid;
	}

}
