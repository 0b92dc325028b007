/*
 * Validates a request that sets a group's discovery settings: SNMP v1 and v3 retry and timeout
 * limits, the list of discovery conditions with their flags and priorities, and an optional list
 * of IP addresses to ignore. isValid unwraps the bean, and checkParameter records every failure in
 * one shared ErrorInfoStore with a code, a dotted field path, the value and a message. Some deeper
 * checks run only while that store is error-free, so an error earlier in the request can hide
 * later ones. The store and the context go to validation.check for the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Iterator;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.SetDiscoverSettingsReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetDiscoverSettingsValidator implements ConstraintValidator<SetDiscoverSettings, Object> {
	@Autowired
	Validation validation;

	@Override
	public void initialize(SetDiscoverSettings constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		// BeanWrapperImpl returns the wrapped object itself, so a value that is not a
		// SetDiscoverSettingsReqBean fails on this cast.
		return checkParameter((SetDiscoverSettingsReqBean) (new BeanWrapperImpl(value)).getWrappedInstance(), context);
	}

	private boolean checkParameter(SetDiscoverSettingsReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		String path = "";

		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		// Retries must lie in 0..100 and timeouts in 1000..30000. The range check receives the
		// number as a string and runs only if the required check passed.
		if (validation.checkRequiredLong(reqBean.getSnmpv1Retry(), "snmpv1Retry", errorStore)) {
			validation.checkIsInRangeLong(reqBean.getSnmpv1Retry().toString(), 0L, 100L, "snmpv1Retry", errorStore);
		}
		if (validation.checkRequiredLong(reqBean.getSnmpv1TimeOut(), "snmpv1TimeOut", errorStore)) {
			validation.checkIsInRangeLong(reqBean.getSnmpv1TimeOut().toString(), 1000L, 30000L, "snmpv1TimeOut",
					errorStore);
		}
		if (validation.checkRequiredLong(reqBean.getSnmpv3Retry(), "snmpv3Retry", errorStore)) {
			validation.checkIsInRangeLong(reqBean.getSnmpv3Retry().toString(), 0L, 100L, "snmpv3Retry", errorStore);
		}
		if (validation.checkRequiredLong(reqBean.getSnmpv3TimeOut(), "snmpv3TimeOut", errorStore)) {
			validation.checkIsInRangeLong(reqBean.getSnmpv3TimeOut().toString(), 1000L, 30000L, "snmpv3TimeOut",
					errorStore);
		}
		if (validation.checkObjectIsNotNull(reqBean.getDiscoveryConditionList(), "discoveryConditionList", errorStore)) {
			// An empty list is rejected with E0011 at
			// discoveryConditionList[0].discoveryCondition, while a null list is left to the
			// not-null check above.
			if(reqBean.getDiscoveryConditionList().size() > 0) {
				Iterator<SetDiscoverSettingsReqBean.DiscoveryConditionList> discoveryCondtionListIterator = reqBean.getDiscoveryConditionList().iterator();
				int i = 0;
				while (discoveryCondtionListIterator.hasNext()) {
					SetDiscoverSettingsReqBean.DiscoveryConditionList condition = discoveryCondtionListIterator.next();
					path = "discoveryConditionList" + "[" + i + "]";
					if (validation.checkObjectIsNotNull(condition, path, errorStore)) {
						path += ".discoveryCondition";
						if (validation.checkObjectIsNotNull(condition.getDiscoveryCondition(), path, errorStore)) {
							// All three fields go through required checks, and a failure among
							// them or anywhere earlier skips the priority check below.
							validation.checkRequiredLong(condition.getDiscoveryCondition().getConditionId(), path + ".conditionId", errorStore);
							validation.checkRequiredBoolean(condition.getDiscoveryCondition().getUseFlag(), path + ".useFlag", errorStore);
							validation.checkRequiredLong(condition.getDiscoveryCondition().getPriority(), path + ".priority", errorStore);
							if(!errorStore.hasError()) {
								// Priority must be at least 1: a priority of 0 adds E0014 with
								// value "0" and message "<1". No upper bound and no uniqueness
								// across conditions are checked.
								if(condition.getDiscoveryCondition().getPriority() < 1) {
									errorStore.addError("E0014", path + ".priority", "" + condition.getDiscoveryCondition().getPriority(), "<1");
								}
							}
						}
					}
					++i;
				}
			}
			else {
				errorStore.addError("E0011", "discoveryConditionList[0].discoveryCondition", "", "");
			}

		}

		if (validation.checkObjectIsNotNull(reqBean.getIgnoreIp(), "ignoreIp", errorStore)) {
			validation.checkObjectIsNotNull(reqBean.getIgnoreIp().getUseFlag(), "ignoreIp.useFlag", errorStore);
			if (!errorStore.hasError()) {
				// When ignoreIp is enabled, an empty ipList passes, since unlike
				// discoveryConditionList there is no size check.
				if (reqBean.getIgnoreIp().getUseFlag()) {
					validation.checkObjectIsNotNull(reqBean.getIgnoreIp().getIpList(), "ignoreIp.ipList", errorStore);
					if (!errorStore.hasError()) {
						Iterator<SetDiscoverSettingsReqBean.IgnoreIp.IpList> ignoreIpIpList = reqBean.getIgnoreIp().getIpList().iterator();
						int i = 0;
						while (ignoreIpIpList.hasNext()) {
							SetDiscoverSettingsReqBean.IgnoreIp.IpList ipList = ignoreIpIpList.next();
							// Paths follow request positions, for example
							// ignoreIp.ipList[1].ipAddress.value for the second entry.
							path = "ignoreIp.ipList" + "[" + i + "]";
							if (validation.checkObjectIsNotNull(ipList, path, errorStore)) {
								path += ".ipAddress";
								if (validation.checkObjectIsNotNull(ipList.getIpAddress(), path, errorStore)) {
									if (validation.checkRequiredString(ipList.getIpAddress().getType(),
											path + ".type", errorStore)) {
										if (!ValidationUtil.ipAddressType(ipList.getIpAddress().getType())) {
											errorStore.addError("E0014", path + ".type",
													ipList.getIpAddress().getType(), "Out of Range.");
										}
									}
									if (validation.checkRequiredString(ipList.getIpAddress().getValue(),
											path + ".value", errorStore)) {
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
		// The verdict comes from validation.check over the accumulated store and the context.
		return validation.check(errorStore, context);
	}
}
