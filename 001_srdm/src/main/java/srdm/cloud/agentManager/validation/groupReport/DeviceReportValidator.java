/*
 * Checks the device report section of a request, given as any object that JSON-lib can turn into a
 * JSONObject. isValid reads reportFormat, saveAndSend, dayTimeFormat and timeZone in that order
 * and collects failures in one ErrorInfoStore. It then hands the store to Validation.check and
 * returns that result; a null value passes without any check.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import net.sf.json.JSONObject;

import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DeviceReportValidator implements
		ConstraintValidator<DeviceReport, Object>{

	@Override
	public void initialize(DeviceReport constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		boolean blRet = false;

		if (value != null) {

			ErrorInfoStore errorStore = new ErrorInfoStore();
			Validation validation = new Validation();

			// get input parameter.
			JSONObject deviceReportReqObj = JSONObject.fromObject(value);

			// reportFormat
			int reportFormat = (Integer) deviceReportReqObj.get("reportFormat");
			// Only 1 to 3 are accepted: for example 0 and 4 are rejected while 2 passes. The error
			// is added only when the store is still empty, so an earlier failure takes precedence.
			if (reportFormat <= 0 || reportFormat >= 4){
				if (!errorStore.hasError()){
					errorStore.addError("E0014", "reportFormat", "", "Invalid Format."); // Out of Range
				}
			}
			// saveAndSend
			Boolean saveAndSend = deviceReportReqObj.getBoolean("saveAndSend");
			if (saveAndSend == null || !validation.checkRequiredBoolean(saveAndSend, "saveAndSend", errorStore)){
				errorStore.addError("E0014", "saveAndSend", "", "Invalid Format.");
			}
			// dayTimeFormat
			String dayTimeFormat =  (String) deviceReportReqObj.get("dayTimeFormat");
			// The format test runs only when the required-string check returns true, so
			// ValidationUtil.dayTimeFormat is reached only for values that passed that check.
			if (validation.checkRequiredString(dayTimeFormat, "dayTimeFormat", errorStore) && !ValidationUtil.dayTimeFormat(dayTimeFormat) ){
				if (!errorStore.hasError()){
					errorStore.addError("E0014", "dayTimeFormat", "", "Invalid Format.");
				}
			}
			// timeZone
			String timeZone = (String) deviceReportReqObj.get("timeZone");
			if (validation.checkRequiredString(timeZone, "timeZone", errorStore) && !ValidationUtil.timeZoneId(timeZone)){
				if (!errorStore.hasError()){
					errorStore.addError("E0014", "timeZone", timeZone, "Out of Range.");
				}
			}

			blRet = validation.check(errorStore, context);

		} else {
			blRet = true;
		}

		return blRet;

	}
}
