/*
 * Requires a requestId on a report-progress request and reports the outcome through
 * Validation.check.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.CheckReportProgressReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CheckReportProgressValidator implements ConstraintValidator<CheckReportProgress, Object> {
	/**
	 * Set by Spring injection, so instances need to come from a Spring-aware validator factory.
	 */
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(CheckReportProgress constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
        BeanWrapper src = new BeanWrapperImpl(obj);
        // Casting the wrapped instance throws ClassCastException if the annotation is put on a
        // type other than CheckReportProgressReqBean.
        CheckReportProgressReqBean reqBean = (CheckReportProgressReqBean)src.getWrappedInstance();
        // Check parameter
        return checkParameter(reqBean, context);
    }
	
	private boolean checkParameter(CheckReportProgressReqBean reqBean, ConstraintValidatorContext context) {
		// A new store per call means errors never carry over from one validation to the next.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// requestId is the only field checked here.
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);
		
		return this.validation.check(errorStore, context);
	}

}
