/*
 * Publish message that initialises a schedule in one step; its type is fixed to "init". It carries
 * schedule items, discovery conditions, an ignore list, target devices, SNMP timing and device
 * types. Each non-null argument is copied into a new container so the message shares no list or
 * SnmpSetting with the caller, and a null argument leaves its field null. Only the device and
 * device type lists are deduplicated; schedule items, conditions and ignore entries are kept as
 * given, repeats included.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;
import srdm.cloud.agentManager.app.bean.iot.common.DeviceType;
import srdm.cloud.agentManager.app.bean.iot.common.DiscoveryCondition;
import srdm.cloud.agentManager.app.bean.iot.common.ScheduleInitItem;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpSetting;
import srdm.cloud.agentManager.app.bean.iot.common.TargetDevice;

@ToString
public class PubScheduleInitDto extends PubDto {
	
	private static final long serialVersionUID = -6781303303956465152L;
	
	@Setter
	private String type;
	@Setter
	private List<ScheduleInitItem> scheduleList;
	@Setter
	private List<DiscoveryCondition> discoveryConditionList;
	@Setter
	private List<String> ignoreList;
	@Setter
	private List<TargetDevice> deviceInfoList;
	@Setter
	private SnmpSetting snmpSetting;
	@Setter
	private List<DeviceType> deviceTypeList;
	
	public PubScheduleInitDto(List<ScheduleInitItem> scheduleList, List<DiscoveryCondition> discoveryConditionList, List<String> ignoreList, List<TargetDevice> listTargetDevice,
			SnmpSetting snmpSetting, List<DeviceType> deviceTypeList) {
		
		this.type = "init";

		// Plain shallow copy, so order and any duplicates are preserved.
		if (scheduleList != null) {
			this.scheduleList = new ArrayList<>(scheduleList);
		}
		
		if (discoveryConditionList != null) {
			this.discoveryConditionList = new ArrayList<>(discoveryConditionList);
		}
		
		if (ignoreList != null) {
			this.ignoreList = new ArrayList<>(ignoreList);
		}
		
		if(listTargetDevice != null) {
			// Deduplicated in first-seen order under TargetDevice's equality, the same as
			// PubScheduleAddDeviceDto's list constructor.
			this.deviceInfoList = new ArrayList<>(new LinkedHashSet<>(listTargetDevice));
		}
		
		if (snmpSetting != null) {
			// The copy constructor snapshots the four timeout and retry values, so later setter
			// calls on the caller's SnmpSetting do not reach this message.
			this.snmpSetting = new SnmpSetting(snmpSetting);
		}
		
		if (deviceTypeList != null) {
			// Applies the same ordered DeviceType deduplication as PubDeviceTypeAddDto.
			this.deviceTypeList = new ArrayList<>(new LinkedHashSet<>(deviceTypeList));	
		}
		
	}
	public String getType() {
		return type;
	}
	public List<ScheduleInitItem> getScheduleList() {
		return scheduleList;
	}
	public List<DiscoveryCondition> getDiscoveryConditionList() {
		return discoveryConditionList;
	}
	public List<String> getIgnoreList() {
		return ignoreList;
	}
	
	public List<TargetDevice> getDeviceInfoList() {
		return deviceInfoList;
	}
	public SnmpSetting getSnmpSetting() {
		return snmpSetting;
	}
	public List<DeviceType> getDeviceTypeList() {
		return deviceTypeList;
	}

	
}
