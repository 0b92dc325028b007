/*
 * Checks a device registration request. isExclude and the device ID list are checked first, the
 * list format only when no error is stored by then, and groupId last. All findings go into one
 * ErrorInfoStore, which validation.check turns into the boolean result.
 */
package srdm.cloud.agentManager.validation.db.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.db.device.StartRegisterDeviceReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * デバイス登録実行API対応バリデータ
 */
public class StartRegisterDeviceValidator implements ConstraintValidator<StartRegisterDevice, Object> {
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(final StartRegisterDevice constraintAnnotation) {
	}

	@Override
	public boolean isValid(final Object object, final ConstraintValidatorContext context) {

		final BeanWrapper beanWrapper = new BeanWrapperImpl(object);
		final StartRegisterDeviceReqBean reqBean = (StartRegisterDeviceReqBean) beanWrapper.getWrappedInstance();
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(final StartRegisterDeviceReqBean reqBean,
			final ConstraintValidatorContext context) {

		final ErrorInfoStore errorStore = new ErrorInfoStore();

		// 除外指定
		validation.checkRequiredBoolean(reqBean.getIsExclude(), "isExclude", errorStore);
		// デバイスIDリスト
		validation.checkObjectIsNotNull(reqBean.getDeviceIds(), "deviceIds", errorStore);
		// デバイスIDリストが正しいフォーマットであるか
		if (!errorStore.hasError()) {

			// This runs only when no error is stored, so getIsExclude() is unboxed and
			// getDeviceIds() is read only after their own checks left nothing behind. When
			// excluding, an empty list is allowed. Otherwise checkRequiredList must return true
			// before ValidationUtil.deviceId checks the format.
			if (reqBean.getIsExclude()) {
				// 除外指定の場合は任意
				if (!reqBean.getDeviceIds().isEmpty() && !ValidationUtil.deviceId(reqBean.getDeviceIds())) {
					final String appendMsg = "Invalid Format.";
					// One E0014 with an empty value covers the whole list, however many IDs are
					// malformed.
					errorStore.addError("E0014", "deviceIds", "", appendMsg);
				}
			} else {
				// 除外指定でない場合は必須
				if (validation.checkRequiredList(reqBean.getDeviceIds(), "deviceIds", errorStore)) {

					final boolean isValidDeviceIds = ValidationUtil.deviceId(reqBean.getDeviceIds());
					if (!isValidDeviceIds) {
						// フォーマット不正なデバイスIDがあるときはエラー
						final String appendMsg = "Invalid Format.";
						errorStore.addError("E0014", "deviceIds", "", appendMsg);
					}
				}
			}
		}

		// グループID
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

		// groupId is checked outside the hasError guard, so a bad device list and a missing group
		// ID are reported together.
		return validation.check(errorStore, context);
	}
}
