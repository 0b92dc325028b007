/*
 * Checks an SNMPv3 credential request for a required long credentialId, read through its getter.
 * The shared Validation helper then turns the collected errors into the constraint result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetSNMPv3CredentialReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetSNMPv3CredentialValidator implements ConstraintValidator<GetSNMPv3Credential, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetSNMPv3Credential constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// The wrapper returns the same object; the cast throws if the annotation sits on a
		// different type.
		GetSNMPv3CredentialReqBean reqBean = (GetSNMPv3CredentialReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetSNMPv3CredentialReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		// The returned boolean is ignored; the error store alone carries the outcome.
		validation.checkRequiredLong(reqBean.getCredentialId(), "credentialId", errorStore);
		return validation.check(errorStore, context);
	}

}
