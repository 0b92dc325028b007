/*
 * Validates a request for the result of a usage status report, identified by requestId rather than
 * by a group. isValid unwraps the bean from a BeanWrapperImpl. checkParameter then runs a single
 * required-long check into a fresh ErrorInfoStore and returns what Validation.check decides.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.GetUsageStatusReportResultReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetUsageStatusReportResultValidator implements ConstraintValidator<GetUsageStatusReportResult, Object> {

	/**
	 * Injected by Spring; checkParameter uses it for the requestId check and the final result.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetUsageStatusReportResult constraintAnnotation) {

	}
	
	/*
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetUsageStatusReportResultReqBean reqBean = 
				(GetUsageStatusReportResultReqBean) beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);
		
	}
	
	/**
	 * Check input parameter.
	 * 
	 * @param reqBean input parameter
	 * @param context  output error code
	 * @return boolean  true is no error.
	 */
	private boolean checkParameter(GetUsageStatusReportResultReqBean reqBean, ConstraintValidatorContext context) {
		
		// A new store per call keeps one request's errors apart from the next.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// Its boolean result is not used; only the store contents reach Validation.check.
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);

		return validation.check(errorStore, context);
		
	}
	
}
