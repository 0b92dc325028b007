/*
 * Validates a download-external-data request: groupId and acquisitionDate are required, and the
 * optional item and device lists are checked entry by entry. Every problem goes into one
 * ErrorInfoStore instead of stopping at the first, so validation.check sees all errors together.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.DownloadExternalDataReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DownloadExternalDataValidator implements ConstraintValidator<DownloadExternalData, Object>{

	@Autowired
	Validation validation;

	@Override
	public void initialize(DownloadExternalData constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		DownloadExternalDataReqBean reqBean = (DownloadExternalDataReqBean)beanWrapper.getWrappedInstance();
		//Exec Check
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(DownloadExternalDataReqBean reqBean, ConstraintValidatorContext context) {

		ErrorInfoStore errorStore = new ErrorInfoStore();
		//groupId
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		//acquisitionDate
		validation.checkRequiredLong(reqBean.getAcquisitionDate(), "acquisitionDate", errorStore);

		// A null list is allowed and skipped, and an empty list also passes because the loop body
		// never runs.
		if (reqBean.getItemList() != null) {
			//集計種別
			for (int i = 0; i < reqBean.getItemList().size(); i++) {
				String group = reqBean.getItemList().get(i);
				// A blank entry counts as missing. For example, "  " trims to length 0 and is
				// reported as itemList[i] with code E0011.
				if (null == group || group.trim().length() == 0) {
					errorStore.addError("E0011", "itemList[" + i + "]", null, "This field is required.");
				}
			}
		}
		if (reqBean.getDeviceIdList() != null) {
			//デバイスList
			for (int i = 0; i < reqBean.getDeviceIdList().size(); i++) {
				String deviceId = reqBean.getDeviceIdList().get(i);
				if (null == deviceId || deviceId.trim().length() == 0) {
					// The field name carries the index of the bad entry. Only non-blank ids go on
					// to the format check, so one entry gets at most one error.
					errorStore.addError("E0011", "deviceList[" + i + "]", null, "This field is required.");
				} else  if(!ValidationUtil.deviceId(deviceId)){
					//deviceIdの正規表現チェック
					errorStore.addError("E0013", "deviceList[" + i + "]", deviceId, "Invalid format.");
				}
			}
		}

		return validation.check(errorStore, context);
	}
}
