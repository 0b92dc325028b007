/*
 * Validates a SetSNMPCollectiveSettingsReqBean in stages that all write to one ErrorInfoStore. The
 * stages are target selection (isExclude, groupId, deviceIdList), then the presence of both SNMP
 * sections, then which version is in use, then that version's credentials. Each guarded stage runs
 * only while the store is still empty, so an earlier error such as a badly formatted device ID
 * suppresses every SNMP content check. Encrypted SNMPv3 keys are decrypted with CryptoUtil only to
 * test the format of their plaintext.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.security.GeneralSecurityException;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.SetSNMPCollectiveSettingsReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.CryptoUtil;
import srdm.common.bean.ErrorInfoStore;

public class SetSNMPCollectiveSettingsValidator implements ConstraintValidator<SetSNMPCollectiveSettings, Object> {

	//Fields
	@Autowired
	Validation validation;
	//Methods
	/**
	 * annotationを設定したクラスをチェックするためのメソッドを初期化する
	 * @param constraintAnnotation
	 */
	@Override
	public void initialize(SetSNMPCollectiveSettings constraintAnnotation) {
	}

	/**
	 * バリデーションを実施する
	 *
	 * @param value バリデーション対象
	 * @param context バリデーションコンテキスト
	 * @return 問題ない場合 true
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		SetSNMPCollectiveSettingsReqBean reqBean = (SetSNMPCollectiveSettingsReqBean) beanWrapper.getWrappedInstance();
		return checkParameter(reqBean, context);
	}

	private boolean checkParameter(SetSNMPCollectiveSettingsReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		//パラメータチェック
		validation.checkRequiredBoolean(reqBean.getIsExclude(), "isExclude", errorStore);
		// groupId is required only when isExclude is true. The guard also keeps getIsExclude from
		// being unboxed while it is null.
		if (!errorStore.hasError()) {
			if (reqBean.getIsExclude()) {
				validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
			}
		}
		
		validation.checkObjectIsNotNull(reqBean.getDeviceIdList(), "deviceIdList", errorStore);
		// This gate also covers a missing groupId, so in that case the device ID format goes
		// unchecked.
		if (!errorStore.hasError()) {
			// In excluding mode an empty list is allowed, and the format is checked only when IDs
			// are present. Otherwise the list is required, and it must pass
			// ValidationUtil.deviceId. A failure gives a single E0014 for the whole list.
			if (reqBean.getIsExclude()) {
				if (!reqBean.getDeviceIdList().isEmpty()) {
					if (!ValidationUtil.deviceId(reqBean.getDeviceIdList())) {
						errorStore.addError("E0014",
								"deviceIdList",
								"",
								"Invalid Format."
								);
					}
				}
			}
			else {
				if (validation.checkRequiredList(reqBean.getDeviceIdList(), "deviceIdList", errorStore)) {
					if (!ValidationUtil.deviceId(reqBean.getDeviceIdList())) {
						errorStore.addError("E0014",
								"deviceIdList",
								"",
								"Invalid Format."
								);
					}
				}
			}
		}
		validation.checkObjectIsNotNull(reqBean.getSnmpv1(), "snmpv1", errorStore);
		validation.checkObjectIsNotNull(reqBean.getSnmpv3(), "snmpv3", errorStore);
		// Both sections must be present before their fields are read below, or these getters would
		// throw NullPointerException.
		if (!errorStore.hasError()) {
			Boolean v1Flag = reqBean.getSnmpv1().getUseFlag();
			Boolean v3Flag = reqBean.getSnmpv3().getUseFlag();
			String v1getCommunity = reqBean.getSnmpv1().getGetCommunity();
			String v3contextName = reqBean.getSnmpv3().getContextName();
			String v3userName = reqBean.getSnmpv3().getUserName();
			Boolean v3securityAuthRawFlag = reqBean.getSnmpv3().getSecurityAuthRawFlag();
			String v3securityAuthType = reqBean.getSnmpv3().getSecurityAuthType();
			String v3securityAuthKey = reqBean.getSnmpv3().getSecurityAuthKey();
			Boolean v3securityPrivRawFlag = reqBean.getSnmpv3().getSecurityPrivRawFlag();
			String v3securityPrivType = reqBean.getSnmpv3().getSecurityPrivType();
			String v3securityPrivKey = reqBean.getSnmpv3().getSecurityPrivKey();
			//検証
			if (v1Flag == null && v3Flag == null) {
				errorStore.addError("E0011",
						"snmpv1.useFlag",
						"", 
						"This field is required."
						);
				errorStore.addError("E0011",
						"snmpv3.useFlag",
						"", 
						"This field is required."
						);
			}
			else if(v1Flag != null && v3Flag != null && ( (v1Flag && v3Flag) || (!v1Flag && !v3Flag)) ) {
				errorStore.addError("E0018",
						"snmpv1.useFlag",
						"", 
						"same value both snmpv1 and snmpv3."
						);
				errorStore.addError("E0018",
						"snmpv3.useFlag",
						"", 
						"same value both snmpv1 and snmpv3."
						);
			}
			else if(v1Flag != null && !v1Flag && v3Flag == null) {
				errorStore.addError("E0011",
						"snmpv1.useFlag",
						"", 
						"This field is required."
						);
			}
			else if(v3Flag != null && !v3Flag && v1Flag == null) {
				errorStore.addError("E0011",
						"snmpv3.useFlag",
						"", 
						"This field is required."
						);
			}
			
			// After the flag checks pass, exactly one flag is true, so either the v1 branch or the
			// nested v3 branch runs, never both.
			if (!errorStore.hasError()) {
				// SNMPバージョンの依存
				if (v1Flag != null && v1Flag) {
					// With v1 in use, the get community must be present and match its format, and
					// all v3 fields are ignored.
					if (validation.checkObjectIsNotNull(v1getCommunity, "snmpv1.getCommunity", errorStore)) {
						if (!ValidationUtil.snmpv1CredentialGetCommunity(v1getCommunity)) {
							errorStore.addError("E0014", "snmpv1.getCommunity", v1getCommunity, "Invalid Format.");
						}
					}
				}
				else {
					if (v3Flag != null && v3Flag) {
						// contextName
						if (v3contextName != null && v3contextName.length() > 0) {
							if (!ValidationUtil.snmpv3CredentialContextName(v3contextName)) {
								errorStore.addError("E0014", "snmpv3.contextName", v3contextName, "Invalid Format.");
							}
						}
						// userName
						if (validation.checkObjectIsNotNull(v3userName, "snmpv3.userName", errorStore)) {
							if (!ValidationUtil.snmpv3CredentialUsername(v3userName)) {
								errorStore.addError("E0014", "snmpv3.userName", v3userName, "Invalid Format.");
							}
						}
						// securityAuthRawFlag
						validation.checkRequiredBoolean(v3securityAuthRawFlag, "snmpv3,securityAuthRawFlag", errorStore);
						// securityAuthType
						if (validation.checkRequiredString(v3securityAuthType, "snmpv3,securityAuthType", errorStore)) {
							if (!ValidationUtil.snmpv3CredentialSecurityAuthType(v3securityAuthType)) {
								errorStore.addError("E0014", "snmpv3,securityAuthType", v3securityAuthType,
										"Invalid Format."
										);
							}
						}
						// securityAuthKey
						if (validation.checkObjectIsNotNull(v3securityAuthKey, "snmpv3,securityAuthKey", errorStore)) {
							// If the raw flag is null, the key's content is not checked, because
							// that flag decides how the key is read and its absence is already
							// recorded.
							if (v3securityAuthRawFlag != null) {
								if (v3securityAuthRawFlag) {
									// rawFlag = true の場合はrawとして評価
									if (!ValidationUtil.snmpv3CredentialSecurityKey(v3securityAuthKey)) {
										errorStore.addError("E0014", "snmpv3,securityAuthKey", v3securityAuthKey,
												"Invalid Format."
												);
									}
								}
								else {
									// rawFlag = false の場合はencryptedとして評価
									try {
										// A raw flag of false means the key arrives encrypted. It
										// is decrypted, and the plaintext must pass the same
										// format test as a raw key. A decrypt failure is also
										// reported as E0014, and the error records the submitted
										// encrypted value rather than the plaintext.
										String tmp = CryptoUtil.decrypt(v3securityAuthKey);
										if (!ValidationUtil.snmpv3CredentialSecurityKey(tmp)) {
											errorStore.addError("E0014", "snmpv3,securityAuthKey", v3securityAuthKey,
													"Invalid Format."
													);
										}
									} catch (GeneralSecurityException e) {
										errorStore.addError("E0014", "snmpv3,securityAuthKey", v3securityAuthKey,
												"Invalid Format."
												);
									}
								}
							}
						}
						// securityPrivRawFlag
						validation.checkRequiredBoolean(v3securityPrivRawFlag, "snmpv3,securityPrivRawFlag", errorStore);
						// securityPrivType
						if (validation.checkRequiredString(v3securityPrivType, "snmpv3,securityPrivType", errorStore)) {
							if (!ValidationUtil.snmpv3CredentialSecurityPrivType(v3securityPrivType)) {
								errorStore.addError("E0014",
										"snmpv3,securityPrivType",
										v3securityPrivType,
										"Invalid Format."
										);
							}
						}
						// securityPrivKey
						if (validation.checkObjectIsNotNull(v3securityPrivKey, "snmpv3,securityPrivKey", errorStore)) {
							// The privacy key follows the same rules as the authentication key: it
							// must be present, then gets a raw or decrypted format check depending
							// on securityPrivRawFlag, and gets no content check when that flag is
							// null.
							if (v3securityPrivRawFlag != null) {
								if (v3securityPrivRawFlag) {
									// raw
									if (!ValidationUtil.snmpv3CredentialSecurityKey(v3securityPrivKey)) {
										errorStore.addError("E0014", "snmpv3,securityPrivKey", v3securityPrivKey,
												"Invalid Format."
												);
									}
								}
								else {
									// encrypted
									try {
										String tmp = CryptoUtil.decrypt(v3securityPrivKey);
										if (!ValidationUtil.snmpv3CredentialSecurityKey(tmp)) {
											errorStore.addError("E0014", "snmpv3,securityPrivKey", v3securityPrivKey,
													"Invalid Format."
													);
										}
									} catch (GeneralSecurityException e) {
										errorStore.addError("E0014", "snmpv3,securityPrivKey", v3securityPrivKey,
												"Invalid Format."
												);
									}
								}
							}
						}
					}
				}
			}

		}
		
		return validation.check(errorStore, context);
	}
}
