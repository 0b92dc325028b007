/*
 * Validates an export-counter-list request, which must name its target either by groupId or by a
 * device id list. When the group is absent, the device list becomes mandatory and is
 * format-checked as a whole. When a group is given, the device list is not examined here.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.ExportCounterListReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.cloud.common.mib.constants.IPauConstants;
import srdm.common.bean.ErrorInfoStore;

public class ExportCounterListValidator implements ConstraintValidator<ExportCounterList, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(ExportCounterList constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		ExportCounterListReqBean reqBean = (ExportCounterListReqBean) beanWrapper.getWrappedInstance();
		// Exec Check
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(ExportCounterListReqBean reqBean, ConstraintValidatorContext context) {

		ErrorInfoStore errorStore = new ErrorInfoStore();

		// A groupId equal to IPauConstants.INVALID_LONG_NUMBER is treated the same as a null one.
		if (reqBean.getGroupId() == null || reqBean.getGroupId().equals(IPauConstants.INVALID_LONG_NUMBER)) {

			if(reqBean.getDeviceIdList() != null && reqBean.getDeviceIdList().size() > 0) {
				// The list form of ValidationUtil.deviceId gives a single pass or fail, so one
				// E0014 covers the whole list without naming an entry.
				if(!ValidationUtil.deviceId(reqBean.getDeviceIdList())) {
					errorStore.addError("E0014", "deviceIdList", "", "Invalid Format.");
				}
			} else {
				// With neither target given, both fields get the same E0011 so each one is
				// reported.
				errorStore.addError("E0011", "groupId", "", "groupId or deviceIdList is required.");
				errorStore.addError("E0011", "deviceIdList", "", "groupId or deviceIdList is required.");
			}
		}
		return validation.check(errorStore, context);
	}
}
