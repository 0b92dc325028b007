/*
 * Publish message carrying the inputs for a device discovery run: target SMS property names,
 * discovery conditions, an ignore list and SNMP timing. The constructor copies each non-null
 * argument, so later changes to the caller's lists or setting do not alter the message. A null
 * argument leaves the matching field null rather than empty, and unlike the schedule DTOs no type
 * string is set.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;
import srdm.cloud.agentManager.app.bean.iot.common.DiscoveryCondition;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpSetting;

@ToString
public class PubDeviceDiscoveryDto extends PubDto {

	private static final long serialVersionUID = -2514270813937793663L;

	@Setter
	private List<String> targetSmsProperties;
	@Setter
	private List<DiscoveryCondition> discoveryConditionList;
	@Setter
	private List<String> ignoreList;
	@Setter
	private SnmpSetting snmpSetting;

	public PubDeviceDiscoveryDto(List<String> targetSmsProperties, List<DiscoveryCondition> discoveryConditionList, List<String> ignoreList, SnmpSetting snmpSetting) {
		
		// The lists are shallow copies: only the containers are new, and the element objects are
		// still shared with the caller.
		if (targetSmsProperties != null) {
			this.targetSmsProperties = new ArrayList<>(targetSmsProperties);
		}
		
		if (discoveryConditionList != null) {
			this.discoveryConditionList = new ArrayList<>(discoveryConditionList);
		}
		
		if (ignoreList != null) {
			this.ignoreList = new ArrayList<>(ignoreList);
		}
		
		// Copied through SnmpSetting's copy constructor, so the message holds its own timeout and
		// retry values.
		if (snmpSetting != null) {
			this.snmpSetting = new SnmpSetting(snmpSetting);
		}
		
	}

	public List<String> getTargetSmsProperties() {
		return targetSmsProperties;
	}

	public List<DiscoveryCondition> getDiscoveryConditionList() {
		return discoveryConditionList;
	}

	public List<String> getIgnoreList() {
		return ignoreList;
	}

	public SnmpSetting getSnmpSetting() {
		return snmpSetting;
	}

	
}
