/*
 * Validates a request to read a group's email settings, and groupId is the only field checked.
 * isValid unwraps the bean, and checkParameter runs the required-long check into a fresh
 * ErrorInfoStore. It then returns whatever Validation.check decides from that store.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.GetEmailSettingsReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * It provides the input parameter validation. 
 *
 */
public class GetEmailSettingsValidator implements ConstraintValidator<GetEmailSettings, Object> {

	/**
	 * Injected by Spring and used for both the groupId check and the final decision.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetEmailSettings constraintAnnotation) {

	}

	/*
	 * (non-Javadoc)
	 * @see jakarta.validation.ConstraintValidator#isValid(java.lang.Object, jakarta.validation.ConstraintValidatorContext)
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetEmailSettingsReqBean reqBean = 
				(GetEmailSettingsReqBean) beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);

	}

	/**
	 * Check input parameter.
	 * 
	 * @param reqBean input parameter
	 * @param context  output error code
	 * @return boolean  true is no error.
	 */
	private boolean checkParameter(GetEmailSettingsReqBean reqBean, ConstraintValidatorContext context) {
		
		ErrorInfoStore errorStore = new ErrorInfoStore();

		// The boolean from this check is not used; the outcome comes only from the store handed to
		// Validation.check below.
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		return validation.check(errorStore, context);

	}
}
