/*
 * Checks a bean's scheduleSetIdList against its exclude flag and then against the injected
 * Validation helper's scheduleId test, reading both properties through a Spring BeanWrapper. Each
 * failed check adds its own violation on scheduleSetIdList after suppressing the default message,
 * and the result is false if any check failed.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A custom validator for annotation : @ConfirmDeleteManagePowerSetting
 */
public class ConfirmDeleteManagePowerSettingValidator implements ConstraintValidator<ConfirmDeleteManagePowerSetting, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(ConfirmDeleteManagePowerSetting ConfirmMail) {
		

	}

	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
		boolean isValid = true;
		BeanWrapper requestBean = new BeanWrapperImpl(obj);
		boolean isExclude = (Boolean)requestBean.getPropertyValue("exclude");
		List<String> scheduleSetIdList = (List<String>)requestBean.getPropertyValue("scheduleSetIdList");
		
		// Without exclude the list must hold at least one id; with exclude an empty list is
		// allowed but null is not.
		if(!isExclude) {
			if(scheduleSetIdList == null || scheduleSetIdList.isEmpty()) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("scheduleSetIdList").addConstraintViolation();
				isValid = false;
			}
		} else {
			if(scheduleSetIdList == null){
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("scheduleSetIdList").addConstraintViolation();
				isValid = false;
			}
		}
		
		// Runs only for a non-empty list, so an empty list under exclude skips the id check.
		if(scheduleSetIdList != null && scheduleSetIdList.size() > 0 && !validation.scheduleId(scheduleSetIdList)) {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("scheduleSetIdList").addConstraintViolation();
			isValid = false;
		}
		
		return isValid;
	}

}
