/*
 * Validates a request that adds or updates an SNMPv1 credential. mode must be "UPDATE" or "ADD",
 * credentialId is required only for "UPDATE", name and explanation must match the SNMP credential
 * formats, and getCommunity must pass the v1 community check. Errors collect in one ErrorInfoStore
 * and validation.check decides the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.SetSNMPv1CredentialReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetSNMPv1CredentialValidator implements ConstraintValidator<SetSNMPv1Credential, Object> {

	@Autowired
	Validation validation;

    @Override
    public void initialize(SetSNMPv1Credential constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        SetSNMPv1CredentialReqBean reqBean = (SetSNMPv1CredentialReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
    }

	private boolean checkParameter(SetSNMPv1CredentialReqBean reqBean, ConstraintValidatorContext context) {
		
        ErrorInfoStore errorStore = new ErrorInfoStore();
        

		
		/* mode */
		if(validation.checkRequiredString(reqBean.getMode(), "mode", errorStore)) {
			
			// The comparison is case-sensitive, so "update" is out of range and also does not
			// trigger the credentialId requirement.
			if(reqBean.getMode().equals("UPDATE") || reqBean.getMode().equals("ADD")) {}
			else {
				errorStore.addError("E0014", "mode", reqBean.getMode(), "Out of Range.");
			}
			
			/* credentialId */
			if(reqBean.getMode().equals("UPDATE")) {
				validation.checkRequiredLong(reqBean.getCredentialId(), "credentialId", errorStore);
			}
		}
		
		
		
		/* name */
		if(validation.checkRequiredString(reqBean.getName(), "name", errorStore)) {
			// name must first pass checkRequiredString, and only then is the format check run.
			if(!ValidationUtil.snmpCredentialName(reqBean.getName())) {
				errorStore.addError("E0014", "name", reqBean.getName(), "Invalid Format.");
			}
		}
		

		/* explanation */
		if(validation.checkObjectIsNotNull(reqBean.getExplanation(), "explanation", errorStore)){
			if(!ValidationUtil.snmpCredentialExplanation(reqBean.getExplanation())) {
				errorStore.addError("E0014", "explanation", reqBean.getExplanation(), "Invalid Format.");
			}
		}

		
		/* getCommunity */
		if(validation.checkObjectIsNotNull(reqBean.getGetCommunity(), "getCommunity", errorStore)) {
			if(!ValidationUtil.snmpv1CredentialGetCommunity(reqBean.getGetCommunity())) {
				errorStore.addError("E0014", "getCommunity", reqBean.getGetCommunity(), "Invalid Format.");
			}
		}
		
		return validation.check(errorStore, context);
	}
}
