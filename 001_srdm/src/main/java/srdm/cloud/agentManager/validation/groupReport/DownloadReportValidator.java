/*
 * Validates a report download request. isValid takes the bean out of a BeanWrapperImpl, and
 * checkParameter requires groupId, reportId and reportFormat. Each required check gets the same
 * ErrorInfoStore and its boolean result is ignored, so every field is checked even after an
 * earlier one fails. Validation.check then turns the store into the answer.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.DownloadReportReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * It provides the input parameter validation. 
 *
 */
public class DownloadReportValidator implements ConstraintValidator<DownloadReport, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(DownloadReport constraintAnnotation) {

	}

	/*
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		DownloadReportReqBean reqBean = 
				(DownloadReportReqBean) beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);

	}

	/**
	 * Check input parameter.
	 * 
	 * @param reqBean input parameter
	 * @param context  output error code
	 * @return boolean  true is no error.
	 */
	private boolean checkParameter(DownloadReportReqBean reqBean, ConstraintValidatorContext context) {
		
		ErrorInfoStore errorStore = new ErrorInfoStore();

		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		validation.checkRequiredString(reqBean.getReportId(), "reportId", errorStore);
		validation.checkRequiredInteger(reqBean.getReportFormat(), "reportFormat", errorStore);
		
		// The return value depends only on what the three checks left in errorStore and on how
		// Validation.check reports it through context.
		return validation.check(errorStore, context);

	}
}
