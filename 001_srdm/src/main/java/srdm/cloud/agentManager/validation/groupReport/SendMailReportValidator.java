/*
 * Validates a request to email a report: groupId, reportId, reportType and reportFormat must all
 * be present. isValid unwraps the bean, and checkParameter runs the four required checks into one
 * ErrorInfoStore. Each returned boolean is ignored, so every field is examined before the decision
 * of Validation.check is returned.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.SendMailReportReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * It provides the input parameter validation. 
 *
 */
public class SendMailReportValidator implements ConstraintValidator<SendMailReport, Object> {

	/**
	 * Injected by Spring; all four checks and the final decision use it.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(SendMailReport constraintAnnotation) {

	}

	/*
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		SendMailReportReqBean reqBean = 
				(SendMailReportReqBean) beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);

	}

	/**
	 * Check input parameter.
	 * 
	 * @param reqBean input parameter
	 * @param context  output error code
	 * @return boolean  true is no error.
	 */
	private boolean checkParameter(SendMailReportReqBean reqBean, ConstraintValidatorContext context) {
		
		// A fresh store per call, so errors never carry over between requests.
		ErrorInfoStore errorStore = new ErrorInfoStore();

		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		validation.checkRequiredString(reqBean.getReportId(), "reportId", errorStore);
		validation.checkRequiredInteger(reqBean.getReportType(), "reportType", errorStore);
		// Only presence is checked here: unlike the settings validators, no range of reportType or
		// reportFormat values is enforced.
		validation.checkRequiredInteger(reqBean.getReportFormat(), "reportFormat", errorStore);
		
		return validation.check(errorStore, context);

	}
}
