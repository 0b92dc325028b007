/*
 * Publish message, with its type fixed to "setup", that carries only the discovery conditions and
 * ignore list. Both lists are shallow-copied when non-null, keeping order and duplicates, and stay
 * null when the caller passes null. PubScheduleSetupDiscoverSettingDto carries the same "setup"
 * type plus SNMP timing.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;
import srdm.cloud.agentManager.app.bean.iot.common.DiscoveryCondition;

@ToString
public class PubScheduleSetupDiscoverConditionDto extends PubDto {
	
	private static final long serialVersionUID = 1042032683456544354L;
	
	@Setter
	private String type;
	@Setter
	private List<DiscoveryCondition> discoveryConditionList;
	@Setter
	private List<String> ignoreList;
	
	public PubScheduleSetupDiscoverConditionDto(List<DiscoveryCondition> discoveryConditionList, List<String> ignoreList) {
		
		this.type = "setup";
		
		if (discoveryConditionList != null) {
			this.discoveryConditionList = new ArrayList<>(discoveryConditionList);
		}
		
		if (ignoreList != null) {
			this.ignoreList = new ArrayList<>(ignoreList);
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
	

}
