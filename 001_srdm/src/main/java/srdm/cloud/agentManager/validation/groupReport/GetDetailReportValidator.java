/*
 * Validates a request for one report's details. isValid unwraps the bean from its BeanWrapperImpl,
 * and checkParameter checks that groupId and reportId are present. Both checks always run against
 * the same fresh ErrorInfoStore, and Validation.check turns that store into the boolean result.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.GetDetailReportReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * It provides the input parameter validation. 
 *
 */
public class GetDetailReportValidator implements ConstraintValidator<GetDetailReport, Object> {

	/**
	 * Injected by Spring; both required-field checks and the final check go through it.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDetailReport constraintAnnotation) {

	}

	/*
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetDetailReportReqBean reqBean = 
				(GetDetailReportReqBean) beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);

	}

	/**
	 * Check input parameter.
	 * 
	 * @param reqBean input parameter
	 * @param context  output error code
	 * @return boolean  true is no error.
	 */
	private boolean checkParameter(GetDetailReportReqBean reqBean, ConstraintValidatorContext context) {
		
		// A new store per call keeps errors from one request out of the next.
		ErrorInfoStore errorStore = new ErrorInfoStore();

		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		validation.checkRequiredString(reqBean.getReportId(), "reportId", errorStore);
		
		return validation.check(errorStore, context);
	}
}
