/*
 * Validates a request for a group's usage status report. groupId and usageReportType are required,
 * and an optional sort list may sort only on periodStartTimestamp, ascending or descending.
 * isValid unwraps the bean, and checkParameter gathers every failure in one ErrorInfoStore, which
 * Validation.check turns into the result.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.RequestUsageStatusReportReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class RequestUsageStatusReportValidator implements ConstraintValidator<RequestUsageStatusReport, Object> {

	/**
	 * Injected by Spring; used for the required checks and the final result.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(RequestUsageStatusReport constraintAnnotation) {

	}
	
	/*
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		RequestUsageStatusReportReqBean reqBean = 
				(RequestUsageStatusReportReqBean) beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);
		
	}
	
	/**
	 * Check input parameter.
	 * 
	 * @param reqBean input parameter
	 * @param context  output error code
	 * @return boolean  true is no error.
	 */
	private boolean checkParameter(RequestUsageStatusReportReqBean reqBean, ConstraintValidatorContext context) {
		
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

		// sort
		if (reqBean.getSortList()!=null && !reqBean.getSortList().isEmpty()) {
			// sortKey
			List<String> listKey = Arrays.asList("periodStartTimestamp");
			for (int i=0; i<reqBean.getSortList().size(); i++) {
				String key = reqBean.getSortKey(i);
				// A key other than periodStartTimestamp adds a sortKey error, and its order is
				// then not checked. With that key, "Descending" passes because case is ignored,
				// while a null or any other order adds a sortOrder error.
				if (!listKey.contains(key)) {
					errorStore.addError("E0014", "sortKey", key, "Out of Range.");
				} else {
					String order = reqBean.getSortOrder(i);
					if (!"ascending".equalsIgnoreCase(order) && 
							!"descending".equalsIgnoreCase(order)) {
						errorStore.addError("E0014", "sortOrder", order, "Out of Range.");
					}
				}
			}
		}
		// usageReportType
		if (validation.checkRequiredInteger(reqBean.getUsageReportType(), "usageReportType", errorStore)){
			// Reached only after checkRequiredInteger returned true. Values 1 and 2 pass, while 3
			// adds an E0014 error with "3" as its value.
			if(reqBean.getUsageReportType() != 1 && reqBean.getUsageReportType() != 2){
				errorStore.addError("E0014", 
						"usageReportType", reqBean.getUsageReportType().toString(), "Incalid value.");
			}
		}

		return validation.check(errorStore, context);
		
	}
	
}
