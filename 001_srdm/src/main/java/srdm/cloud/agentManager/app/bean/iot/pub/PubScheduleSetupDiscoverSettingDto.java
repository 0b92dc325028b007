/*
 * Publish message, with its type fixed to "setup", that carries discovery conditions, an ignore
 * list and SNMP timing together. Construction follows PubDeviceDiscoveryDto: non-null lists are
 * shallow-copied in order, the SnmpSetting is copied through its copy constructor, and null
 * arguments leave fields null. The @Setter on type lets callers replace the fixed "setup" value
 * after construction.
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
public class PubScheduleSetupDiscoverSettingDto extends PubDto {
	
	private static final long serialVersionUID = -5706465101507443311L;
	
	@Setter
	private String type;
	@Setter
	private List<DiscoveryCondition> discoveryConditionList;
	@Setter
	private List<String> ignoreList;
	@Setter
	private SnmpSetting snmpSetting;
	
	public PubScheduleSetupDiscoverSettingDto(List<DiscoveryCondition> discoveryConditionList, List<String> ignoreList, SnmpSetting snmpSetting) {
		
		this.type = "setup";
		
		if (discoveryConditionList != null) {
			this.discoveryConditionList = new ArrayList<>(discoveryConditionList);	
		}
		
		if (ignoreList != null) {
			this.ignoreList = new ArrayList<>(ignoreList);
		}
		
		// Because the message takes its own copy, a setting object shared by several messages can
		// be changed for one of them without affecting the others.
		if (snmpSetting != null) {
			this.snmpSetting = new SnmpSetting(snmpSetting);
		}
		
	}
	public String getType() {
		return type;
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
