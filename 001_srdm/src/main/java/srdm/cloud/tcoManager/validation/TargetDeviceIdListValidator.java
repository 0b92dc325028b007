/*
 * Cross-field Bean Validation check for the TargetDeviceIdList constraint, reading the exclude
 * flag and the targetDeviceId list from the annotated object through a Spring BeanWrapper. When
 * exclude is false the list must be non-null and non-empty; when it is true the list must only be
 * non-null. A non-empty list is then passed to Validation.deviceId. Each failure replaces the
 * default message with an error-code template attached to the targetDeviceId property.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class TargetDeviceIdListValidator implements ConstraintValidator<TargetDeviceIdList, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(TargetDeviceIdList constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		boolean isValid = true;

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The cast unboxes, so exclude must be a readable property holding a non-null Boolean.
		boolean isExclude = (boolean) beanWrapper.getPropertyValue("exclude");
		List<String> targetDeviceIdList = (List<String>) beanWrapper.getPropertyValue("targetDeviceId");
		if (isExclude == false) {
			if (targetDeviceIdList == null || targetDeviceIdList.isEmpty()) {
				// A non-exclude target requires at least one device
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011")
						.addPropertyNode("targetDeviceId")
						.addConstraintViolation();
				isValid = false;
			}
		}
		else {
			if (targetDeviceIdList == null) {
				// An exclude target may be empty but must be present
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011")
						.addPropertyNode("targetDeviceId")
						.addConstraintViolation();
				isValid = false;
			}
		}

		// E0011 and E0014 never both appear, because this step only runs for a non-empty list,
		// which the earlier rules accept; e.g. exclude=false with ["d1", ""] yields E0014 alone.
		if (targetDeviceIdList != null && targetDeviceIdList.size() > 0) {
			boolean isValidTargetDeviceIdList = validation.deviceId(targetDeviceIdList);
			if (!isValidTargetDeviceIdList) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0014")
						.addPropertyNode("targetDeviceId")
						.addConstraintViolation();
				isValid = false;
			}
		}

		return isValid;
	}
}
