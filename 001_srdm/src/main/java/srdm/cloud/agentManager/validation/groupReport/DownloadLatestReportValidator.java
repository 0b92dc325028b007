/*
 * Validates a request for the latest report of a group. isValid unwraps the request bean, and
 * checkParameter checks groupId and reportType through the shared Validation helper. Problems are
 * gathered in one ErrorInfoStore, which Validation.check finally turns into the result.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.DownloadLatestReportReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * It provides the input parameter validation. 
 *
 */
public class DownloadLatestReportValidator implements ConstraintValidator<DownloadLatestReport, Object> {

	/**
	 * Injected by Spring; every check in checkParameter goes through it.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(DownloadLatestReport constraintAnnotation) {

	}

	/*
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		DownloadLatestReportReqBean reqBean = 
				(DownloadLatestReportReqBean) beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);

	}

	/**
	 * Check input parameter.
	 * 
	 * @param reqBean input parameter
	 * @param context  output error code
	 * @return boolean  true is no error.
	 */
	private boolean checkParameter(DownloadLatestReportReqBean reqBean, ConstraintValidatorContext context) {
		
		ErrorInfoStore errorStore = new ErrorInfoStore();

		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		if (validation.checkRequiredInteger(reqBean.getReportType(), "reportType", errorStore)){
			// This range test runs only after checkRequiredInteger returned true. Only 1, 2 and 3
			// pass; a value such as 0 or 4 adds an E0014 error that carries the rejected value as
			// text.
			if (reqBean.getReportType() != 1 && reqBean.getReportType() != 2 && reqBean.getReportType() != 3){
				errorStore.addError("E0014", "reportType", String.valueOf(reqBean.getReportType()),
						"Invalid Format."); // Invalid Format.
			}
		}

		// All checks run before this call, so several errors can be reported together.
		return validation.check(errorStore, context);

	}
}
