/*
 * Checks a usage-status report creation request. groupId is always required, and a request that is
 * not scheduled also needs a usageReportType of 1 or 2. All errors go into one store judged by
 * Validation.check.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.CreateUsageStatusReportReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CreateUsageStatusReportValidator implements ConstraintValidator<CreateUsageStatusReport, Object> {
	/**
	 * Spring-injected helper behind every check in this class.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(CreateUsageStatusReport constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
        BeanWrapper src = new BeanWrapperImpl(obj);
        CreateUsageStatusReportReqBean reqBean = (CreateUsageStatusReportReqBean)src.getWrappedInstance();
        // Check parameter
        return checkParameter(reqBean, context);
    }
	
	private boolean checkParameter(CreateUsageStatusReportReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		// Scheduled requests skip the usageReportType checks entirely, so a scheduled request may
		// omit it or carry any value.
		if (!reqBean.isSchedule()) {
			if (validation.checkRequiredInteger(reqBean.getUsageReportType(), "usageReportType", errorStore)) {
				// usageReportType must be 1 or 2
				if (reqBean.getUsageReportType().intValue() != 1
						&& reqBean.getUsageReportType().intValue() != 2) {
					// For example, usageReportType 3 records E0014 with the value "3", while 1 and
					// 2 pass.
					errorStore.addError("E0014", "usageReportType", reqBean.getUsageReportType().toString(), "Incalid value.");
				}
			}
		}
		
		return this.validation.check(errorStore, context);
	}
}
