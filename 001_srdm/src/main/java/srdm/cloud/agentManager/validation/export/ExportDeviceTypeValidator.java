/*
 * Validates an export-device-type request by requiring every entry of the optional
 * deviceTypeIdList to be present.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.ExportDeviceTypeReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * To check the contents of the request
 *
 */
public class ExportDeviceTypeValidator implements ConstraintValidator<ExportDeviceType, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(ExportDeviceType constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		// The wrapper returns the same object, so the cast throws ClassCastException when the
		// constraint sits on a type other than ExportDeviceTypeReqBean.
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		ExportDeviceTypeReqBean reqBean = (ExportDeviceTypeReqBean) beanWrapper.getWrappedInstance();
		// Exec Check
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(ExportDeviceTypeReqBean reqBean, ConstraintValidatorContext context) {

		ErrorInfoStore errorStore = new ErrorInfoStore();
		//deviceTypeIdList
		if (reqBean.getDeviceTypeIdList() != null) {
			// A null or empty list passes. Each entry is checked on its own with its index in the
			// field name, so a null second entry is reported as deviceTypeIdList[1]. All bad
			// entries are collected before validation.check decides the result.
			for (int i = 0; i < reqBean.getDeviceTypeIdList().size(); i++) {
				String deviceTypeId = reqBean.getDeviceTypeIdList().get(i);
				validation.checkRequiredString(deviceTypeId, "deviceTypeIdList[" + i + "]", errorStore);
			}
		}

		return validation.check(errorStore, context);
	}

}
