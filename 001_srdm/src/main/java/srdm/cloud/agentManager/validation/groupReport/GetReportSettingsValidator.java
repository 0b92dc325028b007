/*
 * Validates a request to read a group's report settings. groupId must be present, and reportType
 * must be present and equal to 1, 2 or 3. isValid unwraps the bean, checkParameter collects
 * failures into one ErrorInfoStore, and Validation.check turns them into the result.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.GetReportSettingsReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * It provides the input parameter validation. 
 *
 */
public class GetReportSettingsValidator implements ConstraintValidator<GetReportSettings, Object> {

	/**
	 * Injected by Spring; every check here goes through it.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetReportSettings constraintAnnotation) {

	}

	/*
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetReportSettingsReqBean reqBean = 
				(GetReportSettingsReqBean) beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);

	}

	/**
	 * Check input parameter.
	 * 
	 * @param reqBean input parameter
	 * @param context  output error code
	 * @return boolean  true is no error.
	 */
	private boolean checkParameter(GetReportSettingsReqBean reqBean, ConstraintValidatorContext context) {
		
		ErrorInfoStore errorStore = new ErrorInfoStore();

		// groupId is checked independently of reportType, so both can fail in one call.
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		// reportType
		if (validation.checkRequiredInteger(reqBean.getReportType(), "reportType", errorStore)){
			if (reqBean.getReportType() != 1 && reqBean.getReportType() != 2 && reqBean.getReportType() != 3){
				errorStore.addError("E0014", "reportType", String.valueOf(reqBean.getReportType()),
						"Invalid Format."); // Invalid Format.
			}
		}

		return validation.check(errorStore, context);

	}
}
