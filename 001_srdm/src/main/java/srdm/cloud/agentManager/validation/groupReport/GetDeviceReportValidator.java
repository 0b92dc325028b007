/*
 * Validates a request for a group's device list. groupId is required, and an optional sort list is
 * checked entry by entry against a fixed set of sort keys and the two orders. isValid only unwraps
 * the bean; checkParameter fills one ErrorInfoStore and lets Validation.check produce the result.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.GetDeviceReportReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * It provides the input parameter validation. 
 *
 */
public class GetDeviceReportValidator implements ConstraintValidator<GetDeviceReport, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDeviceReport constraintAnnotation) {

	}

	/*
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetDeviceReportReqBean reqBean = 
				(GetDeviceReportReqBean) beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);

	}

	/**
	 * Check input parameter.
	 * 
	 * @param reqBean input parameter
	 * @param context  output error code
	 * @return boolean  true is no error.
	 */
	private boolean checkParameter(GetDeviceReportReqBean reqBean, ConstraintValidatorContext context) {
		
		ErrorInfoStore errorStore = new ErrorInfoStore();

		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		// sort
		if (reqBean.getSortList()!=null && !reqBean.getSortList().isEmpty()) {
			// sortKey
			List<String> listKey = Arrays.asList("maker", "modelName", "serialNumber", "ipAddress", 
					"macAddress", "location", "discoveryTime");
			for (int i=0; i<reqBean.getSortList().size(); i++) {
				String key = reqBean.getSortKey(i);
				// An unknown key adds a sortKey error and skips the order check for that entry;
				// for example key "owner" gives one error whatever its order is.
				if (!listKey.contains(key)) {
					errorStore.addError("E0014", "sortKey", key, "Out of Range.");
				} else {
					String order = reqBean.getSortOrder(i);
					// The comparison ignores case and accepts a null order without throwing, so
					// "Ascending" and "DESCENDING" pass, while null or "asc" adds a sortOrder
					// error.
					if (!"ascending".equalsIgnoreCase(order) && 
							!"descending".equalsIgnoreCase(order)) {
						errorStore.addError("E0014", "sortOrder", order, "Out of Range.");
					}
				}
			}
		}
		
		return validation.check(errorStore, context);

	}
}
