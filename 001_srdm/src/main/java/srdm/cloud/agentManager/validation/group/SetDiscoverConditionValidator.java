/*
 * Validates a request that adds or updates a single discovery condition for a group, as a Bean
 * Validation constraint. isValid unwraps the bean and passes it to checkParameter. checkParameter
 * checks the fields in a fixed order: groupId and mode, name and explanation, conditionId, the
 * three IP target lists, local broadcast, and then the SNMP credentials. Every failure goes into
 * one shared ErrorInfoStore as a code, a dotted field path, the offending value and a message.
 * Many nested checks run only while hasError() is false, so an error in any earlier field skips
 * them, and reordering the steps changes which errors get reported.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.security.GeneralSecurityException;
import java.util.Iterator;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.SetDiscoverConditionReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.CryptoUtil;
import srdm.common.bean.ErrorInfoStore;

/**
 * Keeps no per-request state in fields, because each call builds its own ErrorInfoStore.
 */
public class SetDiscoverConditionValidator implements ConstraintValidator<SetDiscoverCondition, Object> {
	/**
	 * The helper's check methods take the store and record failures into it, and their boolean
	 * results gate the deeper checks below.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(SetDiscoverCondition constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		// BeanWrapperImpl hands back the very object it wraps, so this is a plain cast. A value of
		// any other type fails here with a ClassCastException rather than with a validation error.
		return checkParameter((SetDiscoverConditionReqBean) (new BeanWrapperImpl(value)).getWrappedInstance(), context);
	}

	private boolean checkParameter(SetDiscoverConditionReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		// Each flag is set when its SNMP version is enabled, and the two are compared at the end
		// to require that exactly one version is on.
		boolean bUseV1 = false;
		boolean bUseV3 = false;

		// Reused as the dotted path of each list element; for example, the third specified IP
		// becomes specifiedIp.ipList[2].ipAddress.
		String path;
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		if (validation.checkRequiredString(reqBean.getMode(), "mode", errorStore)) {
			// The comparison is case-sensitive and only the exact strings UPDATE and ADD pass, so
			// "update" gets E0014.
			if (!(reqBean.getMode().equals("UPDATE") || reqBean.getMode().equals("ADD"))) {
				errorStore.addError("E0014", "mode", reqBean.getMode(), "");
			}
		}
		// Name and explanation only need to be non-null here, and their content rules come from
		// ValidationUtil.
		if (validation.checkObjectIsNotNull(reqBean.getName(), "name", errorStore)) {
			if (!ValidationUtil.discoverConditionName(reqBean.getName())) {
				errorStore.addError("E0014", "name", reqBean.getName(), "Invalid Format.");
			}
		}
		if (validation.checkObjectIsNotNull(reqBean.getExplanation(), "explanation", errorStore)) {
			if (!ValidationUtil.discoverConditionExplanation(reqBean.getExplanation())) {
				errorStore.addError("E0014", "explanation", reqBean.getExplanation(), "Invalid Format.");
			}
		}
		// hasError covers the whole store, so conditionId is required for UPDATE only when none of
		// the checks above recorded an error.
		if (!errorStore.hasError()) {
			if (reqBean.getMode().equals("UPDATE")) {
				validation.checkRequiredLong(reqBean.getConditionId(), "conditionId", errorStore);
			}
		}
		// specifiedIp, ipRange and broadcast follow the same pattern: first the object, then
		// useFlag, then the list only when the flag is true. A false flag skips the list entirely.
		if (validation.checkObjectIsNotNull(reqBean.getSpecifiedIp(), "specifiedIp", errorStore)) {
			validation.checkObjectIsNotNull(reqBean.getSpecifiedIp().getUseFlag(), "specifiedIp.useFlag", errorStore);
			// Because the store is shared, any earlier error in the request, not only a bad
			// useFlag, skips the whole list check here.
			if (!errorStore.hasError()) {
				if (reqBean.getSpecifiedIp().getUseFlag()) {
					validation.checkObjectIsNotNull(reqBean.getSpecifiedIp().getIpList(), "specifiedIp.ipList",
							errorStore);
					if (!errorStore.hasError()) {
						// An enabled but empty list is reported against the first element's
						// ipAddress path, so the client sees E0011 at index 0.
						if (reqBean.getSpecifiedIp().getIpList().size() == 0) {
							errorStore.addError("E0011", "specifiedIp.ipList[0].ipAddress", "", "This field is required.");
						} else {
							Iterator<SetDiscoverConditionReqBean.SpecifiedIp.IpList> itIpList = reqBean
									.getSpecifiedIp().getIpList().iterator();
							// The index counts every element, null ones included, so the reported
							// paths match positions in the request list.
							int i = 0;
							while (itIpList.hasNext()) {
								SetDiscoverConditionReqBean.SpecifiedIp.IpList ipList = itIpList.next();
								path = "specifiedIp.ipList" + "[" + i + "]";
								if (validation.checkObjectIsNotNull(ipList, path, errorStore)) {
									path += ".ipAddress";
									if (validation.checkObjectIsNotNull(ipList.getIpAddress(), path, errorStore)) {
										if (validation.checkRequiredString(ipList.getIpAddress().getType(),
												path + ".type", errorStore)) {
											// An unaccepted type gets E0014 "Out of Range.", and
											// the value check below still runs.
											if (!ValidationUtil.ipAddressType(ipList.getIpAddress().getType())) {
												errorStore.addError("E0014", path + ".type",
														ipList.getIpAddress().getType(), "Out of Range.");
											}
										}
										if (validation.checkRequiredString(ipList.getIpAddress().getValue(),
												path + ".value", errorStore)) {
											// The value's format is judged together with its
											// declared type, and that type is passed even when the
											// type check above failed.
											if (!ValidationUtil.ipAddressValue(ipList.getIpAddress().getType(),
													ipList.getIpAddress().getValue())) {
												errorStore.addError("E0014", path + ".value",
														ipList.getIpAddress().getValue(), "Invalid Format.");
											}
										}
									}
								}
								++i;
							}
						}
					}
				}
			}
		}
		if (validation.checkObjectIsNotNull(reqBean.getIpRange(), "ipRange", errorStore)) {
			validation.checkObjectIsNotNull(reqBean.getIpRange().getUseFlag(), "ipRange.useFlag", errorStore);
			if (!errorStore.hasError()) {
				if (reqBean.getIpRange().getUseFlag()) {
					validation.checkObjectIsNotNull(reqBean.getIpRange().getIpRangeList(), "ipRange.ipRangeList",
							errorStore);
					if (!errorStore.hasError()) {
						// As with specified IPs, an enabled but empty range list is reported as
						// E0011 at ipRange.ipRangeList[0].ipRange.
						if (reqBean.getIpRange().getIpRangeList().size() == 0) {
							errorStore.addError("E0011", "ipRange.ipRangeList[0].ipRange", "",
									"This field is required.");
						} else {
							Iterator<SetDiscoverConditionReqBean.IpRange.IpRangeList> ipRangeList = reqBean
									.getIpRange().getIpRangeList().iterator();
							int i = 0;
							while (ipRangeList.hasNext()) {
								SetDiscoverConditionReqBean.IpRange.IpRangeList iprange = ipRangeList
										.next();
								path = "ipRange.ipRangeList[" + i + "]";
								if (validation.checkObjectIsNotNull(iprange, path, errorStore)) {
									path += ".ipRange";
									if (validation.checkObjectIsNotNull(iprange.getIpRange(), path, errorStore)) {
										if (validation.checkRequiredString(iprange.getIpRange().getType(),
												path + ".type", errorStore)) {
											if (!ValidationUtil.ipAddressType(iprange.getIpRange().getType())) {
												errorStore.addError("E0014", path + ".type",
														iprange.getIpRange().getType(), "Out of Range.");
											}
										}
										// The start and end addresses are each checked only for
										// format against the range type, and nothing here compares
										// start with end.
										if (validation.checkRequiredString(iprange.getIpRange().getStartIpAddress(),
												path + ".startIpAddress", errorStore)) {
											if (!ValidationUtil.ipAddressValue(iprange.getIpRange().getType(),
													iprange.getIpRange().getStartIpAddress())) {
												errorStore.addError("E0014", path + ".startIpAddress",
														iprange.getIpRange().getStartIpAddress(), "Invalid Format.");
											}
										}
										if (validation.checkRequiredString(iprange.getIpRange().getEndIpAddress(),
												path + ".endIpAddress", errorStore)) {
											if (!ValidationUtil.ipAddressValue(iprange.getIpRange().getType(),
													iprange.getIpRange().getEndIpAddress())) {
												errorStore.addError("E0014", path + ".endIpAddress",
														iprange.getIpRange().getEndIpAddress(), "Invalid Format.");
											}
										}

									}
								}
								++i;
							}
						}
					}
				}
			}
		}

		// Unlike the other targets, localBroadcast's useFlag check is not nested under its
		// not-null result. It runs only when the store holds no error at all.
		validation.checkObjectIsNotNull(reqBean.getLocalBroadcast(), "localBroadcast", errorStore);
		if (!errorStore.hasError()) {
			validation.checkObjectIsNotNull(reqBean.getLocalBroadcast().getUseFlag(), "localBroadcast.useFlag",
					errorStore);
		}
		if (validation.checkObjectIsNotNull(reqBean.getBroadcast(), "broadcast", errorStore)) {
			validation.checkObjectIsNotNull(reqBean.getBroadcast().getUseFlag(), "broadcast.useFlag", errorStore);
			if (!errorStore.hasError()) {
				if (reqBean.getBroadcast().getUseFlag()) {
					// path stays fixed here, and tmpPath builds each element's path from it, for
					// example broadcast.ipList[0].ipAddress.value.
					path = "broadcast.ipList";
					validation.checkObjectIsNotNull(reqBean.getBroadcast().getIpList(), path, errorStore);
					if (!errorStore.hasError()) {
						if (reqBean.getBroadcast().getIpList().size() == 0) {
							errorStore.addError("E0011", path + "[0].ipAddress", "", "This field is required.");
						} else {
							Iterator<SetDiscoverConditionReqBean.Broadcast.IpList> broadcastIpList = reqBean
									.getBroadcast().getIpList().iterator();
							int i = 0;
							while (broadcastIpList.hasNext()) {
								SetDiscoverConditionReqBean.Broadcast.IpList ipList = broadcastIpList
										.next();
								String tmpPath = path + "[" + i + "]";
								if (validation.checkObjectIsNotNull(ipList, tmpPath, errorStore)) {
									tmpPath += ".ipAddress";
									if (validation.checkObjectIsNotNull(ipList.getIpAddress(), tmpPath, errorStore)) {
										if (validation.checkRequiredString(ipList.getIpAddress().getType(),
												tmpPath + ".type", errorStore)) {
											if (!ValidationUtil.ipAddressType(ipList.getIpAddress().getType())) {
												errorStore.addError("E0014", tmpPath + ".type",
														ipList.getIpAddress().getType(), "Out of Range.");
											}
										}
										if (validation.checkRequiredString(ipList.getIpAddress().getValue(),
												tmpPath + ".value", errorStore)) {
											if (!ValidationUtil.ipAddressValue(ipList.getIpAddress().getType(),
													ipList.getIpAddress().getValue())) {
												errorStore.addError("E0014", tmpPath + ".value",
														ipList.getIpAddress().getValue(), "Invalid Format.");
											}
										}
									}
								}
								++i;
							}
						}
					}
				}
			}
		}

		// Each SNMP version block first reads all its fields. It requires the needed fields only
		// when its useFlag is true, and it runs format checks only if the store is still
		// error-free.
		if (validation.checkObjectIsNotNull(reqBean.getSnmpCredential(), "snmpCredential", errorStore)) {
			var credential = reqBean.getSnmpCredential();
			if (validation.checkObjectIsNotNull(credential.getSnmpv1(), "snmpCredential.snmpv1", errorStore)) {
				String v1Name = credential.getSnmpv1().getName();
				String v1Explanation = credential.getSnmpv1().getExplanation();
				String v1getCommunity = credential.getSnmpv1().getGetCommunity();
				// A disabled version skips every field check below it, so its name, explanation or
				// community are not examined.
				if (validation.checkRequiredBoolean(credential.getSnmpv1().getUseFlag(), "snmpCredential.snmpv1.useFlag",
						errorStore)) {
					if (credential.getSnmpv1().getUseFlag()) {
						bUseV1 = true;
						validation.checkRequiredString(v1Name, "snmpCredential.snmpv1.name", errorStore);
						validation.checkObjectIsNotNull(v1Explanation, "snmpCredential.snmpv1.explanation", errorStore);
						validation.checkObjectIsNotNull(v1getCommunity, "snmpCredential.snmpv1.getCommunity",
								errorStore);
						if (!errorStore.hasError()) {
							// The name and explanation format checks are skipped for empty
							// strings.
							if (v1Name != null && v1Name.length() > 0) {
								if (!ValidationUtil.snmpCredentialName(v1Name)) {
									errorStore.addError("E0014", "snmpCredential.snmpv1.name", v1Name,
											"Invalid Format.");
								}
							}
							if (v1Explanation != null && v1Explanation.length() > 0) {
								if (!ValidationUtil.snmpCredentialExplanation(v1Explanation)) {
									errorStore.addError("E0014", "snmpCredential.snmpv1.explanation", v1Explanation,
											"Invalid Format.");
								}
							}
							// The length test here is always true, so getCommunity is
							// format-checked whenever it is non-null, the empty string included.
							if (v1getCommunity != null && v1getCommunity.length() >= 0) {
								if (!ValidationUtil.snmpv1CredentialGetCommunity(v1getCommunity)) {
									errorStore.addError("E0014", "snmpCredential.snmpv1.getCommunity", v1getCommunity,
											"Invalid Format.");
								}
							}
						}
					}
				}
			}
			if (validation.checkObjectIsNotNull(credential.getSnmpv3(), "snmpCredential.snmpv3", errorStore)) {
				String v3Name = credential.getSnmpv3().getName();
				String v3Explanation = credential.getSnmpv3().getExplanation();
				String v3ContextName = credential.getSnmpv3().getContextName();
				String v3Username = credential.getSnmpv3().getUserName();
				// The raw flags are read as Boolean, so a missing flag stays null and reaches
				// checkRequiredBoolean instead of being unboxed.
				Boolean v3SecurityAuthRawFlag = credential.getSnmpv3().getSecurityAuthRawFlag();
				String v3SecurityAuthType = credential.getSnmpv3().getSecurityAuthType();
				String v3SecurityAuthKey = credential.getSnmpv3().getSecurityAuthKey();
				Boolean v3SecurityPrivRawFlag = credential.getSnmpv3().getSecurityPrivRawFlag();
				String v3SecurityPrivType = credential.getSnmpv3().getSecurityPrivType();
				String v3SecurityPrivKey = credential.getSnmpv3().getSecurityPrivKey();
				if (validation.checkRequiredBoolean(credential.getSnmpv3().getUseFlag(), "snmpCredential.snmpv3.useFlag",
						errorStore)) {
					if (credential.getSnmpv3().getUseFlag()) {
						bUseV3 = true;
						// With v3 enabled, name, explanation, userName, both raw flags, both types
						// and both keys go through the required checks. contextName gets only a
						// format check, and only when it is non-empty.
						validation.checkRequiredString(v3Name, "snmpCredential.snmpv3.name", errorStore);
						validation.checkObjectIsNotNull(v3Explanation, "snmpCredential.snmpv3.explanation", errorStore);
						validation.checkObjectIsNotNull(v3Username, "snmpCredential.snmpv3.userName", errorStore);
						validation.checkRequiredBoolean(v3SecurityAuthRawFlag,
								"snmpCredential.snmpv3.securityAuthRawFlag", errorStore);
						validation.checkRequiredString(v3SecurityAuthType, "snmpCredential.snmpv3.securityAuthType",
								errorStore);
						validation.checkObjectIsNotNull(v3SecurityAuthKey, "snmpCredential.snmpv3.securityAuthKey",
								errorStore);
						validation.checkRequiredBoolean(v3SecurityPrivRawFlag,
								"snmpCredential.snmpv3.securityPrivRawFlag", errorStore);
						validation.checkRequiredString(v3SecurityPrivType, "snmpCredential.snmpv3.securityPrivType",
								errorStore);
						validation.checkObjectIsNotNull(v3SecurityPrivKey, "snmpCredential.snmpv3.securityPrivKey",
								errorStore);
						if (!errorStore.hasError()) {
							if (v3Name != null && v3Name.length() > 0) {
								if (!ValidationUtil.snmpCredentialName(v3Name)) {
									errorStore.addError("E0014", "snmpCredential.snmpv3.name", v3Name,
											"Invalid Format.");
								}
							}
							if (v3Explanation != null && v3Explanation.length() > 0) {
								if (!ValidationUtil.snmpCredentialExplanation(v3Explanation)) {
									errorStore.addError("E0014", "snmpCredential.snmpv3.explanation", v3Explanation,
											"Invalid Format.");
								}
							}
							if (v3ContextName != null && v3ContextName.length() > 0) {
								if (!ValidationUtil.snmpv3CredentialContextName(v3ContextName)) {
									errorStore.addError("E0014", "snmpCredential.snmpv3.contextName", v3ContextName,
											"Invalid Format.");
								}
							}
							// As with getCommunity, userName is format-checked whenever it is
							// non-null, empty included.
							if (v3Username != null && v3Username.length() >= 0) {
								if (!ValidationUtil.snmpv3CredentialUsername(v3Username)) {
									errorStore.addError("E0014", "snmpCredential.snmpv3.userName", v3Username,
											"Invalid Format.");
								}
							}
							if (v3SecurityAuthType != null && v3SecurityAuthType.length() > 0) {
								if (!ValidationUtil.snmpv3CredentialSecurityAuthType(v3SecurityAuthType)) {
									errorStore.addError("E0014", "snmpCredential.snmpv3.securityAuthType",
											v3SecurityAuthType, "Invalid Format.");
								}
							}
							// With the raw flag true, the key is checked as submitted. Otherwise
							// it is decrypted with CryptoUtil and the resulting plain text is
							// checked.
							if (v3SecurityAuthKey != null && v3SecurityAuthKey.length() > 0
									&& v3SecurityAuthRawFlag != null) {
								if (v3SecurityAuthRawFlag == true) {
									if (!ValidationUtil.snmpv3CredentialSecurityKey(v3SecurityAuthKey)) {
										errorStore.addError("E0014", "snmpCredential.snmpv3.securityAuthKey",
												v3SecurityAuthKey, "Invalid Format.");
									}
								} else {
									try {
										String tmp = CryptoUtil.decrypt(v3SecurityAuthKey);
										if (!ValidationUtil.snmpv3CredentialSecurityKey(tmp)) {
											errorStore.addError("E0014", "snmpCredential.snmpv3.securityAuthKey",
													v3SecurityAuthKey, "Invalid Format.");
										}
									} catch (GeneralSecurityException e) {
										// A key that cannot be decrypted is reported as Invalid
										// Format, and the error carries the submitted string,
										// never decrypted text.
										errorStore.addError("E0014", "snmpCredential.snmpv3.securityAuthKey",
												v3SecurityAuthKey, "Invalid Format.");
									}
								}
							}
							if (v3SecurityPrivType != null && v3SecurityPrivType.length() > 0) {
								if (!ValidationUtil.snmpv3CredentialSecurityPrivType(v3SecurityPrivType)) {
									errorStore.addError("E0014", "snmpCredential.snmpv3.securityPrivType",
											v3SecurityPrivType, "Invalid Format.");
								}
							}
							// The privacy key follows the same raw-or-decrypt rule as the
							// authentication key above.
							if (v3SecurityPrivKey != null && v3SecurityPrivKey.length() > 0
									&& v3SecurityPrivRawFlag != null) {
								if (v3SecurityPrivRawFlag == true) {
									if (!ValidationUtil.snmpv3CredentialSecurityKey(v3SecurityPrivKey)) {
										errorStore.addError("E0014", "snmpCredential.snmpv3.securityPrivKey",
												v3SecurityPrivKey, "Invalid Format.");
									}
								} else {
									try {
										String tmp = CryptoUtil.decrypt(v3SecurityPrivKey);
										if (!ValidationUtil.snmpv3CredentialSecurityKey(tmp)) {
											errorStore.addError("E0014", "snmpCredential.snmpv3.securityPrivKey",
													v3SecurityPrivKey, "Invalid Format.");
										}
									} catch (GeneralSecurityException e) {
										errorStore.addError("E0014", "snmpCredential.snmpv3.securityPrivKey",
												v3SecurityPrivKey, "Invalid Format.");
									}
								}
							}
						}
					}
				}
			}
			// The equality test rejects both neither version enabled and both enabled. For
			// example, v1 true with v3 false passes, while v1 true with v3 true adds E0018. This
			// runs only when snmpCredential is present and no other error exists.
			if (!errorStore.hasError() && (bUseV1 == bUseV3)) {
				errorStore.addError("E0018", "snmpCredential", "useFlag",
						"snmpv1.useFlag or snmpv3.useFlag must be set to true.");
			}
		}
		// The verdict comes from validation.check, given the accumulated store and the context.
		return validation.check(errorStore, context);
	}

}
