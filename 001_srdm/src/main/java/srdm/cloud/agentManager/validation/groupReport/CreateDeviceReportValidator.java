/*
 * Requires a groupId on a device-report creation request and returns Validation.check's verdict on
 * the result.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.CreateDeviceReportReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CreateDeviceReportValidator implements ConstraintValidator<CreateDeviceReport, Object> {
	/**
	 * Spring-injected, and checkParameter dereferences it directly.
	 */
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(CreateDeviceReport constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
        BeanWrapper src = new BeanWrapperImpl(obj);
        // The cast ties this validator to CreateDeviceReportReqBean, so any other annotated type
        // raises ClassCastException.
        CreateDeviceReportReqBean reqBean = (CreateDeviceReportReqBean)src.getWrappedInstance();
        // Check parameter
        return checkParameter(reqBean, context);
    }
	
	private boolean checkParameter(CreateDeviceReportReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// groupId is the only rule. Its boolean outcome is dropped, and only errorStore reaches
		// Validation.check.
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		return this.validation.check(errorStore, context);
	}
}
