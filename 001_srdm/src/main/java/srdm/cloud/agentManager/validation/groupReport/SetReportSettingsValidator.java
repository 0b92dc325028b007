package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import srdm.cloud.agentManager.app.bean.groupreport.SetReportSettingsReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * Requires groupId plus at least one non-empty object among deviceReport, usageReport and
 * dateRangeUsageReport.
 */
public class SetReportSettingsValidator implements
		ConstraintValidator<SetReportSettings, Object>{

	@Override
	public void initialize(SetReportSettings constraintAnnotation) {

	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		SetReportSettingsReqBean reqBean = (SetReportSettingsReqBean) beanWrapper.getWrappedInstance();

		ErrorInfoStore errorStore = new ErrorInfoStore();
		Validation validation = new Validation();

		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

		JsonConfig jsonConfig = new JsonConfig();
		// Null properties are left out of the JSON, so a null sub-report behaves as absent and
		// gets E0011 rather than E0014.
		jsonConfig.setJsonPropertyFilter(new PropertyFilter() {

			@Override
			public boolean apply(Object source, String name, Object value) {
				if (value == null) {
					return true;
				}
				return false;
			}

		});

		// Get all input parameters.
		JSONObject jReqBean = JSONObject.fromObject(value, jsonConfig);
		// All three calls run with no short-circuit, so every missing or bad section is recorded
		// before the decision below.
		boolean hasDeviceReport = hasSubParam(jReqBean, "deviceReport", errorStore);
		boolean hasUsageReport = hasSubParam(jReqBean, "usageReport", errorStore);
		boolean hasDateRangeUsage = hasSubParam(jReqBean, "dateRangeUsageReport", errorStore);

		// Any of deviceReport, usageReport and dateRangeUsageReport is input check has no error. 
		if (hasDeviceReport || hasUsageReport || hasDateRangeUsage) {
			// Clear the errors of the three sections; a groupId error stays.
			errorStore.getErrorList().removeIf(error -> !"groupId".equals(error.getErrorField()));
		}

		// The result is false when groupId is missing or none of the three sections is a valid object.
		return validation.check(errorStore, context);
	}

	// check whether there is any specify key parameter and its value is valid.
	private boolean hasSubParam(JSONObject jReqBean, String key, ErrorInfoStore errorStore) {

		boolean result = false;

		if (jReqBean.has(key)) {
			try {
				JSONObject jObj = jReqBean.getJSONObject(key);
				if (!jObj.isNullObject() && !jObj.isEmpty() && !jObj.isArray()) {
					result = true;
				} else {
					errorStore.addError("E0014", key, "", "Invalid Format.");
				}
			} catch (JSONException e) {
				// A value that is not an object, such as a string, makes getJSONObject throw. It
				// is recorded as a format error.
				errorStore.addError("E0014", key, "", "Invalid Format.");
			}
		} else {
			errorStore.addError("E0011", key, "", "One of the fields is required.");
		}

		return result;
	}
}
