/*
 * Cross-field constraint check for a power management request, with the path chosen by the exclude
 * flag and not by execKind. With exclude true a groupId is required and targetDeviceId only has to
 * be non-null. With exclude false at least one target device ID is required. Any non-empty device
 * list is then checked as a whole by Validation.deviceId.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfirmManagePowerValidation implements ConstraintValidator<ConfirmManagePower, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(ConfirmManagePower constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		boolean isValid = true;
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);

		// グループ除外フラグ
		boolean isExclude = (boolean) beanWrapper.getPropertyValue("exclude");
		List<String> targetDeviceIdList = (List<String>) beanWrapper.getPropertyValue("targetDeviceId");
		// グループを除外する場合
		if (isExclude) {
			// グループID
			Long groupId = (Long) beanWrapper.getPropertyValue("groupId");
			if (groupId == null) {
				// 未入力
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("groupId").addConstraintViolation();
				isValid = false;
			}
		}

		// グループを除外しない場合
		if (!isExclude) {
			// 対象機器IDは1件以上必須
			if (targetDeviceIdList == null || targetDeviceIdList.isEmpty()) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("targetDeviceId").addConstraintViolation();
				isValid = false;
			}
		} else {
			// グループを除外する
			if (targetDeviceIdList == null) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("targetDeviceId").addConstraintViolation();
				isValid = false;
			}
		}
		// 対象機器ID
		if (targetDeviceIdList != null && targetDeviceIdList.size() > 0) {
			// 対象機器ID　見出し違反
			boolean valTargetDeviceId = validation.deviceId(targetDeviceIdList);
			if (!valTargetDeviceId) {
				// 対象機器ID:見出し違反
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("targetDeviceId").addConstraintViolation();
				isValid = false;
			}
		}
		// Missing values carry E0011, and a device list rejected by deviceId carries E0014.
		return isValid;
	}
}
