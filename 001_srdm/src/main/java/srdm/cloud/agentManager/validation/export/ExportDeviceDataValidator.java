/*
 * Validates an export-device-data request: groupId must be present, includeLogFlag must be
 * non-null, and filterId is optional but must pass ValidationUtil.filterId when supplied. Errors
 * are gathered in one ErrorInfoStore and turned into the result by validation.check.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.ExportDeviceDataReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class ExportDeviceDataValidator implements ConstraintValidator<ExportDeviceData, Object>{

	@Autowired
	Validation validation;

	@Override
	public void initialize(ExportDeviceData constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		ExportDeviceDataReqBean reqBean = (ExportDeviceDataReqBean) beanWrapper.getWrappedInstance();
		// Exec Check
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(ExportDeviceDataReqBean reqBean, ConstraintValidatorContext context) {

		ErrorInfoStore errorStore = new ErrorInfoStore();

		//groupIdのチェック
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

		//IncludeLog flag check
		validation.checkObjectIsNotNull(reqBean.getIncludeLogFlag(), "includeLogFlag", errorStore);

		// A null or empty filterId skips the format test, and a failure is recorded as E0014 with
		// the given value. A filterId of one space counts as non-empty, so it is sent to the
		// format check.
		if(reqBean.getFilterId()!=null && reqBean.getFilterId().length()>0
				&& !ValidationUtil.filterId(reqBean.getFilterId())){
			//Check Error Information
			errorStore.addError("E0014", "filterId", reqBean.getFilterId(), "Invalid Format.");
		}

		return validation.check(errorStore, context);
	}
}
