/*
 * Validates a quick device discovery request in staged passes over one shared ErrorInfoStore, each
 * ending with validation.check and returning false early if errors exist. The first pass requires
 * groupId, the nested discovery and snmpCredential objects, and their useFlag values. The second
 * requires exactly one of discoveryCondition and ipAddress to be in use and checks that branch's
 * field. The third applies the same rule to snmpv1 and snmpv3, then checks the format of the
 * chosen SNMP credentials, decrypting v3 keys unless their raw flag is set.
 */
package srdm.cloud.agentManager.validation.discover;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.security.GeneralSecurityException;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.discover.StartQuickDeviceDiscoveryReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.CryptoUtil;
import srdm.common.bean.ErrorInfoStore;

public class StartQuickDeviceDiscoveryValidator implements ConstraintValidator<StartQuickDeviceDiscovery, Object> {
	/**
	 * Performs each required and not-null check against the store passed in; it must be injected
	 * before isValid runs.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(StartQuickDeviceDiscovery constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		StartQuickDeviceDiscoveryReqBean reqBean = (StartQuickDeviceDiscoveryReqBean)beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);
	}

	/**
	 * Check Parameter.
	 * @param reqBean
	 * @param context
	 * @return true:success,false:error
	 */
	private boolean checkParameter(StartQuickDeviceDiscoveryReqBean reqBean, ConstraintValidatorContext context){
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		// The nested useFlag checks run only when their parent object is present, so a missing
		// parent is reported for the parent alone rather than raising a NullPointerException.
		if(validation.checkObjectIsNotNull(reqBean.getDiscovery(), "discovery", errorStore)){
			if(validation.checkObjectIsNotNull(reqBean.getDiscovery().getDiscoveryCondition(), "discovery.discoveryCondition", errorStore)){
				validation.checkRequiredBoolean(reqBean.getDiscovery().getDiscoveryCondition().getUseFlag(), "discovery.discoveryCondition.useFlag",
						errorStore);
			}
			if(validation.checkObjectIsNotNull(reqBean.getDiscovery().getIpAddress(), "discovery.ipAddress", errorStore)){
				validation.checkRequiredBoolean(reqBean.getDiscovery().getIpAddress().getUseFlag(), "discovery.ipAddress.useFlag", errorStore);
			}
		}
		if(validation.checkObjectIsNotNull(reqBean.getSnmpCredential(), "snmpCredential", errorStore)){
			if(validation.checkObjectIsNotNull(reqBean.getSnmpCredential().getSnmpv1(), "snmpCredential.snmpv1", errorStore)){
				validation.checkRequiredBoolean(reqBean.getSnmpCredential().getSnmpv1().getUseFlag(), "snmpCredential.snmpv1.useFlag", errorStore);
			}
			if(validation.checkObjectIsNotNull(reqBean.getSnmpCredential().getSnmpv3(), "snmpCredential.snmpv3", errorStore)){
				validation.checkRequiredBoolean(reqBean.getSnmpCredential().getSnmpv3().getUseFlag(), "snmpCredential.snmpv3.useFlag", errorStore);
			}
		}
		// Once this gate passes, discovery, snmpCredential and their four child objects were all
		// reported present, and the dereferences below rely on that.
		if(! validation.check(errorStore, context)){
			// NULLの項目があった場合は以下のチェックは行わない
			return false;
		}
		StartQuickDeviceDiscoveryReqBean.DISC.DC dc = reqBean.getDiscovery().getDiscoveryCondition();
		StartQuickDeviceDiscoveryReqBean.DISC.IP ip = reqBean.getDiscovery().getIpAddress();
		if(validation.checkObjectIsNotNull(dc, "discoveryCondition", errorStore)
				&& validation.checkObjectIsNotNull(ip, "ipAddress", errorStore)
				&& validation.checkRequiredBoolean(dc.getUseFlag(), "discoveryCondition.useFlag", errorStore)
				&& validation.checkRequiredBoolean(ip.getUseFlag(), "ipAddress.useFlag", errorStore)){
			boolean dcUseFlag = getBoolean(dc.getUseFlag());
			boolean ipUseFlag = getBoolean(ip.getUseFlag());
			// Exactly one of the two must be true: true/true and false/false both give E0018. For
			// example, dc=true, ip=false skips the first test and requires conditionId, while
			// dc=false, ip=true requires ipAddresses.
			if((dcUseFlag && ipUseFlag) ||(!dcUseFlag && !ipUseFlag)){
				errorStore.addError("E0018", "discoveryCondition/ipAddress.useFlag", "", "same value both discoveryCondition and ipAddress.");
			}else if(dcUseFlag){
				validation.checkRequiredLong(dc.getConditionId(), "discoveryCondition.conditionId", errorStore);
			}else if(ipUseFlag){
				validation.checkRequiredString(ip.getIpAddresses(), "ipAddress.ipAddresses", errorStore);
			}
		}
		// Stops before the SNMP checks if the discovery selection failed, so only that group of
		// errors is reported.
		if(! validation.check(errorStore, context)){
			// エラーがあった場合は以下のチェックは行わない
			return false;
		}
		StartQuickDeviceDiscoveryReqBean.SnmpCredential.Snmpv1 v1 = reqBean.getSnmpCredential().getSnmpv1(); 
		StartQuickDeviceDiscoveryReqBean.SnmpCredential.Snmpv3 v3 = reqBean.getSnmpCredential().getSnmpv3();
		boolean v1UseFlag = getBoolean(v1.getUseFlag());
		boolean v3UseFlag = getBoolean(v3.getUseFlag());
		// The same exactly-one rule applies to SNMP versions; a null flag counts as false through
		// getBoolean, so null/null also gives E0018.
		if((v1UseFlag && v3UseFlag) ||(!v1UseFlag && !v3UseFlag)){
			errorStore.addError("E0018", "snmpCredential.snmpv1/snmpv3.useFlag", "", "same value both snmpv1 and snmpv3.");
		}else if(v1UseFlag){
			// The format check runs only after checkRequiredString accepts the community string.
			if(validation.checkRequiredString(v1.getGetCommunity(), "snmpCredential.snmpv1.getCommunity", errorStore)){
				if(!ValidationUtil.snmpv1CredentialGetCommunity(v1.getGetCommunity())){
					errorStore.addError("E0014", "snmpCredential.snmpv1.getCommunity", v1.getGetCommunity(), "Invalid Format.");
				}
			}
		}else{
			// Reaching this branch means snmpv3 is the version in use. A null userName and an
			// empty one both produce E0011 with the given value.
			if(v3.getUserName() == null || v3.getUserName().length() == 0){
				errorStore.addError("E0011", "snmpCredential.snmpv3.userName", v3.getUserName(), "This field is required.");
			}
			validation.checkRequiredString(v3.getSecurityAuthType(), "snmpCredential.snmpv3.securityAuthType", errorStore);
			validation.checkRequiredString(v3.getSecurityAuthKey(), "snmpCredential.snmpv3.securityAuthKey", errorStore);
			validation.checkRequiredString(v3.getSecurityPrivType(), "snmpCredential.snmpv3.securityPrivType", errorStore);
			validation.checkRequiredString(v3.getSecurityPrivKey(), "snmpCredential.snmpv3.securityPrivKey", errorStore);
			
			// 項目必須チェックでNULL項目があった場合は以下のチェックは行わない
			if(! validation.check(errorStore, context)){
				return false;
			}
			// contextName is optional; its format is checked only when it is non-empty.
			if(v3.getContextName() != null && v3.getContextName().length() > 0){
				if(!ValidationUtil.snmpv3CredentialContextName(v3.getContextName())){
					errorStore.addError("E0014", "snmpCredential.snmpv3.contextName", v3.getContextName(), "Invalid Format.");
				}
			}
			if(!ValidationUtil.snmpv3CredentialUsername(v3.getUserName())){
				errorStore.addError("E0014", "snmpCredential.snmpv3.userName", v3.getUserName(), "Invalid Format.");
			}
			if(!ValidationUtil.snmpv3CredentialSecurityAuthType(v3.getSecurityAuthType())){
				errorStore.addError("E0014", "snmpCredential.snmpv3.securityAuthType", v3.getSecurityAuthType(), "Invalid Format.");
			}
			// With the raw flag set, the key is checked as given. Otherwise it is decrypted with
			// CryptoUtil and the plaintext is checked, and a decryption failure is reported as the
			// same E0014. A null raw flag counts as false, so the key is then decrypted.
			if(getBoolean(v3.getSecurityAuthRawFlag())){
				if(!ValidationUtil.snmpv3CredentialSecurityKey(v3.getSecurityAuthKey())){
					errorStore.addError("E0014", "snmpCredential.snmpv3.securityAuthKey", v3.getSecurityAuthKey(), "Invalid Format.");
				}
			}else{
				try{
					String tmp = CryptoUtil.decrypt(v3.getSecurityAuthKey());
					if(!ValidationUtil.snmpv3CredentialSecurityKey(tmp)){
						// The error records the submitted key, not the decrypted text.
						errorStore.addError("E0014", "snmpCredential.snmpv3.securityAuthKey", v3.getSecurityAuthKey(), "Invalid Format.");
					}
				}catch(GeneralSecurityException e){
					errorStore.addError("E0014", "snmpCredential.snmpv3.securityAuthKey", v3.getSecurityAuthKey(), "Invalid Format.");
				}
			}
			if(v3.getSecurityPrivType() != null && v3.getSecurityPrivType().length() > 0){
				if(!ValidationUtil.snmpv3CredentialSecurityPrivType(v3.getSecurityPrivType())){
					errorStore.addError("E0014", "snmpCredential.snmpv3.securityPrivType", v3.getSecurityPrivType(), "Invalid Format.");
				}
			}
			// The privacy key follows the same raw-or-decrypt rule as the authentication key.
			if(getBoolean(v3.getSecurityPrivRawFlag())){
				if(!ValidationUtil.snmpv3CredentialSecurityKey(v3.getSecurityPrivKey())){
					errorStore.addError("E0014", "snmpCredential.snmpv3.securityPrivKey", v3.getSecurityPrivKey(), "Invalid Format.");
				}
			}else{
				try{
					String tmp = CryptoUtil.decrypt(v3.getSecurityPrivKey());
					if(!ValidationUtil.snmpv3CredentialSecurityKey(tmp)){
						errorStore.addError("E0014", "snmpCredential.snmpv3.securityPrivKey", v3.getSecurityPrivKey(), "Invalid Format.");
					}
				}catch(GeneralSecurityException e){
					errorStore.addError("E0014", "snmpCredential.snmpv3.securityPrivKey", v3.getSecurityPrivKey(), "Invalid Format.");
				}
			}
		}
		
		
		
		// Returns the outcome of the format checks for whichever SNMP branch ran.
		return validation.check(errorStore, context);
	}

	/**
	 * Treats null as false, so an absent flag acts like an unset one in the exactly-one tests.
	 */
	private boolean getBoolean(Boolean bool){
		return bool != null ? bool.booleanValue() : false;
	}
}
