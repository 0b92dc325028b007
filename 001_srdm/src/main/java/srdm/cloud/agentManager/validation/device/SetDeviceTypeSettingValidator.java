/*
 * Validates a SetDeviceTypeSettingReqBean in two stages inside a breakable do/while(false) block.
 * The first stage checks the device ID list, isExclude and the device-type setting, and consults
 * DeviceTypeUtil and ValidationUtil for types that are not system-defined. The second stage runs
 * only if the first recorded no error. It then requires either device IDs or, when isExclude is
 * true, a group ID.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.SetDeviceTypeSettingReqBean;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetDeviceTypeSettingValidator implements ConstraintValidator<SetDeviceTypeSetting, Object> {

	//Fields
	@Autowired
	Validation validation;
	//Methods
	/**
	 * annotationを設定したクラスをチェックするためのメソッドを初期化する
	 * @param constraintAnnotation
	 */
	@Override
	public void initialize(SetDeviceTypeSetting constraintAnnotation) {
	}

	/**
	 * バリデーションを実施する
	 *
	 * @param value バリデーション対象
	 * @param context バリデーションコンテキスト
	 * @return 問題ない場合 true
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		SetDeviceTypeSettingReqBean reqBean = (SetDeviceTypeSettingReqBean) beanWrapper.getWrappedInstance();
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(SetDeviceTypeSettingReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		//パラメータチェック
		do {
			if (validation.checkObjectIsNotNull(reqBean.getDeviceIdList(), "deviceIdList", errorStore)) {
				for (int i = 0; i < reqBean.getDeviceIdList().size(); i++) {
					String deviceId = reqBean.getDeviceIdList().get(i);
					// The loop stops at the first blank ID, so at most one entry error is recorded
					// for the list.
					if (!validation.checkRequiredString(deviceId, "deviceIdList[" + i + "]", errorStore)) {
						break;
					}
				}
			}
			validation.checkObjectIsNotNull(reqBean.getIsExclude(), "isExclude", errorStore);
			if (validation.checkRequiredString(reqBean.getDeviceTypeSetting(), "deviceTypeSetting", errorStore)) {
				// System-defined types are accepted as they are. Any other value must first match
				// the ID format and then exist, and either failure reports E0014 "Invalid Value."
				if (!DeviceTypeUtil.isSystemDefinedDeviceType(reqBean.getDeviceTypeSetting())) {
					if (!ValidationUtil.deviceTypeId(reqBean.getDeviceTypeSetting())) {
						errorStore.addError("E0014", "deviceTypeSetting", reqBean.getDeviceTypeSetting(),
								"Invalid Value."
								);
					}
					else if (!DeviceTypeUtil.existsDeviceTypeId(reqBean.getDeviceTypeSetting())) {
						errorStore.addError("E0014", "deviceTypeSetting", reqBean.getDeviceTypeSetting(),
								"Invalid Value."
								);
					}
				}
			}
			// Breaking here keeps the next block from unboxing a null isExclude or calling isEmpty
			// on a null list, both of which were recorded above.
			if (errorStore.hasError()) {
				break;
			}
			//どちらか一方が必須
			if (reqBean.getDeviceIdList().isEmpty()) {
				if (!reqBean.getIsExclude()) {
					errorStore.addError("E0011",
							"deviceIdList",
							"",
							"This field is required. (isExclude=false)"
							);
				}
				else if (reqBean.getGroupId() == null) {
					errorStore.addError("E0011",
							"groupId", 
							"", 
							"This field is required. (isExclude=true)"
							);
				}
			}
		} while (false);

		return validation.check(errorStore, context);
	}
}
