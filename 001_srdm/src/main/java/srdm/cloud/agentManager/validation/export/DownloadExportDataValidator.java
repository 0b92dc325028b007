/*
 * Validates a download-export-data request, where requestId arrives as a string but must hold a
 * whole number. checkParameter collects errors in an ErrorInfoStore, and validation.check turns
 * them into the result.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.DownloadExportDataReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DownloadExportDataValidator implements ConstraintValidator<DownloadExportData, Object>{

	@Autowired
	Validation validation;

	@Override
	public void initialize(DownloadExportData constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		DownloadExportDataReqBean reqBean = (DownloadExportDataReqBean)beanWrapper.getWrappedInstance();
		//Exec Check
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(DownloadExportDataReqBean reqBean, ConstraintValidatorContext context) {

		ErrorInfoStore errorStore = new ErrorInfoStore();

	    //requestId
		boolean requestIdCheck = validation.checkRequiredString(reqBean.getRequestId(), "requestId", errorStore);
		// The numeric parse runs only when the required check passed, so a missing id yields just
		// the required error and not also a type error.
		if(requestIdCheck) {
			try {
				// For example, "123" parses and adds nothing. "12a", or a number beyond the long
				// range, throws and is recorded as E0014 "Invalid Type".
				Long.parseLong(reqBean.getRequestId());
			} catch (Exception e) {
				errorStore.addError("E0014", "requestId", reqBean.getRequestId(), "Invalid Type");
			}
		}

		return validation.check(errorStore, context);
	}
}
