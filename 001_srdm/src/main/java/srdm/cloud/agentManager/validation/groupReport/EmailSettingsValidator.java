/*
 * Checks the email settings part of a request. The value is turned into a JSONObject, and its
 * toAddress text is split on semicolons so that each piece can be checked by
 * ValidationUtil.mailFromAddress. A null value skips parsing, and Validation.check still runs with
 * an empty store.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import net.sf.json.JSONObject;

import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class EmailSettingsValidator implements
		ConstraintValidator<EmailSettings, Object>{

	@Override
	public void initialize(EmailSettings constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		boolean blRet = false;

		ErrorInfoStore errorStore = new ErrorInfoStore();
		Validation validation = new Validation();

		if (value != null) {
			JSONObject emailReportReqObj = JSONObject.fromObject(value);

			// toAddress
			String sToAddress = emailReportReqObj.get("toAddress").toString();
			if (!sToAddress.isEmpty()) {
				String[] toAddress = sToAddress.split(";");
				for (int i=0; i<toAddress.length; i++) {
					if (!ValidationUtil.mailFromAddress(toAddress[i])) {
						errorStore.addError("E0014", "toAddress", toAddress[i], "Invalid Format.");
					}
				}
			}

		}

		blRet = validation.check(errorStore, context);

		return blRet;
	}
}
