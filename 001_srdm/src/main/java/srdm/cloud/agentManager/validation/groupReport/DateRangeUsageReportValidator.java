/*
 * Validates a date-range usage-report request by converting it to a JSON object without its null
 * properties. It then checks reportFormat, saveAndSend, dayTimeFormat, timeZone and dateRange in
 * turn. The first four add their own error only while the store is still empty. A null request
 * counts as valid.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DateRangeUsageReportValidator implements ConstraintValidator<DateRangeUsageReport, Object> {
	@Override
	public void initialize(DateRangeUsageReport constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(Object obj,ConstraintValidatorContext context){
		boolean blRet = false;
		if(obj!=null){
			ErrorInfoStore errorStore = new ErrorInfoStore();
			// Uses its own Validation instance, since this class has no injected field.
			Validation vali = new Validation();
			
			JSONObject dateRangeUsageReportReqObj;
			
			// Skip properties whose value is null
			JsonConfig jsonConfig = new JsonConfig();
			// Because null-valued properties are filtered out, a missing field is absent from the
			// JSON object rather than present as null, which is why saveAndSend is looked up with
			// has() first.
			jsonConfig.setJsonPropertyFilter(new PropertyFilter(){
				@Override
				public boolean apply(Object source, String name, Object value) {
					if (value == null){
						return true;
					}
					return false;
				}
			});
			dateRangeUsageReportReqObj = JSONObject.fromObject(obj, jsonConfig);
			
			int reportFormat = (int)dateRangeUsageReportReqObj.get("reportFormat");
			// The accepted reportFormat values are 1 to 3; for example, 0 or 4 records E0014 for
			// reportFormat.
			if (reportFormat <= 0
					|| reportFormat >= 4){
				if(!errorStore.hasError()){
					errorStore.addError("E0014", "reportFormat", "", "Invalid Format.");
				}
			}
			
			
			Boolean saveAndSend = dateRangeUsageReportReqObj.has("saveAndSend") ? dateRangeUsageReportReqObj.getBoolean("saveAndSend") : null;
			if (!vali.checkRequiredBoolean(saveAndSend, "saveAndSend", errorStore)){
				if(!errorStore.hasError()){
					errorStore.addError("E0014", "saveAndSend", "", "Invalid Format.");
				}
			}
			
			String dayTimeFormat = (String)dateRangeUsageReportReqObj.get("dayTimeFormat");
			if (vali.checkRequiredString(dayTimeFormat, "dayTimeFormat", errorStore)){
				if (!ValidationUtil.dayTimeFormat(dayTimeFormat)){
					if(!errorStore.hasError()){
						errorStore.addError("E0014", "dayTimeFormat", "", "Invalid Format.");
					}
				}
			}
			
			String timeZone = (String)dateRangeUsageReportReqObj.get("timeZone");
			if (vali.checkRequiredString(timeZone, "timeZone", errorStore)){
				if (!ValidationUtil.timeZoneId(timeZone)){
					if(!errorStore.hasError()){
						errorStore.addError("E0014", "timeZone", timeZone, "Out of Range.");
					}
				}
			}
			
			// dateRange is examined only when it is present and no earlier error exists. A value
			// that getJSONObject cannot read as an object lands in the catch and gets the same
			// E0014.
			if(dateRangeUsageReportReqObj.has("dateRange") && !errorStore.hasError()){
				try{
					JSONObject jObj = dateRangeUsageReportReqObj.getJSONObject("dateRange");
					if(jObj.isNullObject() || jObj.isEmpty() && jObj.isArray()){
						errorStore.addError("E0014", "dateRange", "", "Invalid Format.");
					}
				}catch(JSONException e){
					errorStore.addError("E0014", "dateRange", "", "Invalid Format.");
				}
			}else{
				errorStore.addError("E0011", "dateRange", "", "One of the fields is required.");
			}
			
			blRet = vali.check(errorStore, context);
				
		}else{
			// A null request passes without any checks.
			blRet = true;
		}
		
		return blRet;
		
	}
}
