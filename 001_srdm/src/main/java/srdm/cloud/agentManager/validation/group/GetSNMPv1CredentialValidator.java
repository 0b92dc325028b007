/*
 * Validates an SNMPv1 credential request by requiring a long credentialId. The error store is
 * filled for each call and handed to the shared Validation helper for the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetSNMPv1CredentialReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetSNMPv1CredentialValidator implements ConstraintValidator<GetSNMPv1Credential, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetSNMPv1Credential constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The cast throws ClassCastException when the annotated object is not this request bean.
		GetSNMPv1CredentialReqBean reqBean = (GetSNMPv1CredentialReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetSNMPv1CredentialReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		// credentialId is read directly as a field rather than through a getter, unlike the other
		// request beans here.
		validation.checkRequiredLong(reqBean.credentialId, "credentialId", errorStore);
		return validation.check(errorStore, context);
	}

}
