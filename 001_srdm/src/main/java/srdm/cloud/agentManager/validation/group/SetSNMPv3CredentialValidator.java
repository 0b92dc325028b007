/*
 * Validates a request that adds or updates an SNMPv3 credential. Mode, name and explanation are
 * checked as in the v1 request, contextName is optional, and userName must be non-null though it
 * may be empty. The authentication and privacy pairs are required on every ADD, but on UPDATE only
 * when the matching change flag is true; an update with a false flag skips those fields entirely.
 * All errors gather in one ErrorInfoStore that is passed to validation.check.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.SetSNMPv3CredentialReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetSNMPv3CredentialValidator implements ConstraintValidator<SetSNMPv3Credential, Object> {

	@Autowired
	Validation validation;

    @Override
    public void initialize(SetSNMPv3Credential constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        SetSNMPv3CredentialReqBean reqBean = (SetSNMPv3CredentialReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
    }

	private boolean checkParameter(SetSNMPv3CredentialReqBean reqBean, ConstraintValidatorContext context) {
		
        ErrorInfoStore errorStore = new ErrorInfoStore();
        

		
		/* mode */
		if(validation.checkRequiredString(reqBean.getMode(), "mode", errorStore)) {
			
			if(reqBean.getMode().equals("UPDATE") || reqBean.getMode().equals("ADD")) {}
			else {
				errorStore.addError("E0014", "mode", reqBean.getMode(), "Out of Range.");
			}
		}
		
		/* credentialId */
		if("UPDATE".equals(reqBean.getMode())) {
			validation.checkRequiredLong(reqBean.getCredentialId(), "credentialId", errorStore);
		}
		
		
		/* name */
		if(validation.checkRequiredString(reqBean.getName(), "name", errorStore)) {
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

		/* contextName */
		if(reqBean.getContextName() != null && reqBean.getContextName().length() > 0){
			if(!ValidationUtil.snmpv3CredentialContextName(reqBean.getContextName())) {
				errorStore.addError("E0014", "contextName", reqBean.getContextName(), "Invalid Format.");
			}
		}

		/* userName */
		if(validation.checkObjectIsNotNull(reqBean.getUserName(), "userName", errorStore) && reqBean.getUserName().length() > 0){
			if(!ValidationUtil.snmpv3CredentialUsername(reqBean.getUserName())) {
				errorStore.addError("E0014", "userName", reqBean.getUserName(), "Invalid Format.");
			}
		}

		/* security auth */
		if("ADD".equals(reqBean.getMode()) || ("UPDATE".equals(reqBean.getMode()) && 
			validation.checkObjectIsNotNull(reqBean.getSecurityAuthChgFlag(), "securityAuthChgFlag", errorStore) && reqBean.getSecurityAuthChgFlag()) == true) {
			// Both checks run before the test below, so a request missing both the type and the
			// key gets both errors, not just the first.
			boolean b1 = validation.checkRequiredString(reqBean.getSecurityAuthType(), "securityAuthType", errorStore);
			boolean b2 = validation.checkObjectIsNotNull(reqBean.getSecurityAuthKey(), "securityAuthKey", errorStore);
			
			if(b1 && b2) {
				// Only the exact strings "MD5" and "SHA-1" are accepted; "md5" or "SHA1" gives
				// E0014.
				if(reqBean.getSecurityAuthType().equals("MD5") || reqBean.getSecurityAuthType().equals("SHA-1")) {}
				else {
					errorStore.addError("E0014", "securityAuthType", reqBean.getSecurityAuthType(), "Invalid Format.");
				}
				
				if(!ValidationUtil.snmpv3CredentialSecurityKey(reqBean.getSecurityAuthKey())) {
					errorStore.addError("E0014", "securityAuthKey", reqBean.getSecurityAuthKey(), "Invalid Format.");
				}
			}
		}
		
		/* security priv */
		if("ADD".equals(reqBean.getMode()) || ("UPDATE".equals(reqBean.getMode()) && 
			validation.checkObjectIsNotNull(reqBean.getSecurityPrivChgFlag(), "securityPrivChgFlag", errorStore) && reqBean.getSecurityPrivChgFlag()) == true) {
			boolean b1 = validation.checkRequiredString(reqBean.getSecurityPrivType(), "securityPrivType", errorStore);
			boolean b2 = validation.checkObjectIsNotNull(reqBean.getSecurityPrivKey(), "securityPrivKey", errorStore);
			
			if(b1 && b2) {
				
				if(!ValidationUtil.snmpv3CredentialSecurityPrivType(reqBean.getSecurityPrivType())) {
					errorStore.addError("E0014", "securityPrivType", reqBean.getSecurityPrivType(), "Invalid Format.");
				}
				if(!ValidationUtil.snmpv3CredentialSecurityKey(reqBean.getSecurityPrivKey())) {
					errorStore.addError("E0014", "securityPrivKey", reqBean.getSecurityPrivKey(), "Invalid Format.");
				}
			}	
		}
		
		return validation.check(errorStore, context);
	}
}
