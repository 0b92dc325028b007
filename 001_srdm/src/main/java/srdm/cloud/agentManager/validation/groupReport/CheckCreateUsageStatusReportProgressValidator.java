/*
 * Validates a request that asks about the progress of usage-status report creation by requiring a
 * requestId, returning Validation.check's verdict on the collected errors.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.CheckCreateUsageStatusReportProgressReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CheckCreateUsageStatusReportProgressValidator implements ConstraintValidator<CheckCreateUsageStatusReportProgress, Object> {
	/**
	 * Injected by Spring, and checkParameter calls through it without a null check.
	 */
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(CheckCreateUsageStatusReportProgress constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
        BeanWrapper src = new BeanWrapperImpl(obj);
        // The wrapped instance is the argument itself, so this constraint only works on
        // CheckCreateUsageStatusReportProgressReqBean.
        CheckCreateUsageStatusReportProgressReqBean reqBean = (CheckCreateUsageStatusReportProgressReqBean)src.getWrappedInstance();
        // Check parameter
        return checkParameter(reqBean, context);
    }
	
	private boolean checkParameter(CheckCreateUsageStatusReportProgressReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// requestId is the only field checked here. The boolean result is ignored, and only
		// errorStore is passed on to Validation.check.
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);
		
		return this.validation.check(errorStore, context);
	}
}
