/*
 * Requires a requestId on a usage-status report progress request, gathering any error in a
 * per-call ErrorInfoStore that is judged by Validation.check.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.CheckUsageStatusReportProgressReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CheckUsageStatusReportProgressValidator implements ConstraintValidator<CheckUsageStatusReportProgress, Object> {
	/**
	 * Injected by Spring and used both for the required check and for the final verdict.
	 */
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(CheckUsageStatusReportProgress constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
        BeanWrapper src = new BeanWrapperImpl(obj);
        // The bean wrapper hands back the same object, so the cast assumes the annotation sits on
        // CheckUsageStatusReportProgressReqBean.
        CheckUsageStatusReportProgressReqBean reqBean = (CheckUsageStatusReportProgressReqBean)src.getWrappedInstance();
        // Check parameter
        return checkParameter(reqBean, context);
    }
	
	private boolean checkParameter(CheckUsageStatusReportProgressReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);
		
		// The constraint passes or fails exactly as Validation.check decides for the collected
		// errors.
		return this.validation.check(errorStore, context);
	}
}
