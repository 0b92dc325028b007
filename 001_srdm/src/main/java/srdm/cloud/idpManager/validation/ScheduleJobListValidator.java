/*
 * Checks a schedule job bean read by property name. When jobType is exactly
 * powerOnWithInputChange, inputChangeParam must be present (else E0011) and must be one of the
 * listed input names (else E0014). Any other jobType, including null, passes without
 * inputChangeParam being looked at.
 */
package srdm.cloud.idpManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class ScheduleJobListValidator implements ConstraintValidator<ScheduleJobListVal, Object> {

	/**
	 * Input names accepted for powerOnWithInputChange are compared case-sensitively, so "hdmi1"
	 * fails.
	 */
	private static final List<String> ValueStringInputChangeParam = Arrays.asList(
			"DVI-D", "D-SUB1", "D-SUB2", "D-SUB3", "HDMI-AV", "HDMI1", "USB", "HDMI2",
			"D-PORT1", "HDMI3", "OPTION", "D-PORT2", "APPLICATION", "TV", "USB-C", "DSUB2");

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		boolean isValid = true;

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		String jobType = (String) beanWrapper.getPropertyValue("jobType");
		String inputChangeParam = (String) beanWrapper.getPropertyValue("inputChangeParam");

		// Calling equals on the literal keeps a null jobType from throwing.
		if ("powerOnWithInputChange".equals(jobType)) {
			if (inputChangeParam != null && inputChangeParam.length() > 0) {
				if (!ValueStringInputChangeParam.contains(inputChangeParam)) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0014")
							.addPropertyNode("inputChangeParam")
							.addConstraintViolation();
					isValid = false;
				}
			} else {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011")
						.addPropertyNode("inputChangeParam")
						.addConstraintViolation();
				isValid = false;
			}
		}

		return isValid;
	}
}
