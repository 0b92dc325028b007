/*
 * Validates a request bean's encrypt password settings, where the annotation's field attribute
 * says whether encryptPasswordUseFlag is read as a String or a Boolean. The flag is turned into
 * text and must be "true" or "false". When it is true, encryptPassword must be non-empty, must not
 * be flagged by the injected Validation helper's checkFullWidth, and must be 5 to 16 characters
 * long. initialize must run before isValid so that flagType is set.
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
 * A custom validator for annotation : @ConfirmEncryptPassword
 **/
public class ConfirmEncryptPasswordValidator implements ConstraintValidator<ConfirmEncryptPassword, Object>{
	
	@Autowired
	Validation validation;
	/**
	 * Set from the annotation in initialize; "string" in any case selects the String reading, and
	 * any other value selects the Boolean one.
	 */
	String flagType;

	@Override
	public void initialize(ConfirmEncryptPassword ConfirmMail) {
		flagType = ConfirmMail.field();
	}

	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
		boolean isValid = true;
		BeanWrapper requestBean = new BeanWrapperImpl(obj);
		// Starts as an empty string, so in the Boolean branch a null flag stays "" and fails with
		// E0029; only the String branch can leave it null and reach the E0011 branch below.
		String encryptPasswordUseFlag = "";
		if(flagType.equalsIgnoreCase("string")){
			encryptPasswordUseFlag = (String)requestBean.getPropertyValue("encryptPasswordUseFlag");
		}else{
			Boolean useFlag = (Boolean)requestBean.getPropertyValue("encryptPasswordUseFlag");
			if(useFlag != null){
				encryptPasswordUseFlag = useFlag.toString();
			}
		}

		if(encryptPasswordUseFlag != null){
			if(!("true".equals(encryptPasswordUseFlag) || "false".equals(encryptPasswordUseFlag))) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("encryptPasswordUseFlag").addConstraintViolation();
				isValid = false;
			}

			if("true".equalsIgnoreCase(encryptPasswordUseFlag)) {
				String encryptPassword = (String)requestBean.getPropertyValue("encryptPassword");
				if(encryptPassword == null || encryptPassword.length() <= 0){
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("encryptPassword").addConstraintViolation();
					isValid = false;
				}
				else if(validation.checkFullWidth(encryptPassword)){
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("encryptPassword").addConstraintViolation();
					isValid = false;
				}
				else if (!StringUtils.isBlank(encryptPassword)) {
					// The range is inclusive: 5 and 16 characters pass, while 4 or 17 fail with
					// E0047.
					if (!GenericValidator.isInRange(encryptPassword.length(), 5, 16)) {
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0047").addPropertyNode("encryptPassword").addConstraintViolation();
						isValid = false;
					}
				}
			}
		}
		else {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("encryptPasswordUseFlag").addConstraintViolation();
			isValid = false;
		}
		return isValid;
	}

}
