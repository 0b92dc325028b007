/*
 * Validates a request for a group's report list, and groupId is the only field checked. The bean
 * is unwrapped in isValid and passed to checkParameter. That method records into a fresh
 * ErrorInfoStore and returns the answer of Validation.check.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.GetReportListReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * It provides the input parameter validation. 
 *
 */
public class GetReportListValidator implements ConstraintValidator<GetReportList, Object> {

	/**
	 * Injected by Spring; checkParameter uses it both for the groupId check and to build the final
	 * result.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetReportList constraintAnnotation) {

	}

	/*
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetReportListReqBean reqBean = 
				(GetReportListReqBean) beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);

	}

	/**
	 * Check input parameter.
	 * 
	 * @param reqBean input parameter
	 * @param context  output error code
	 * @return boolean  true is no error.
	 */
	private boolean checkParameter(GetReportListReqBean reqBean, ConstraintValidatorContext context) {
		
		ErrorInfoStore errorStore = new ErrorInfoStore();

		// The returned boolean is ignored, so the result rests only on what the store holds when
		// Validation.check reads it.
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		return validation.check(errorStore, context);

	}
}
