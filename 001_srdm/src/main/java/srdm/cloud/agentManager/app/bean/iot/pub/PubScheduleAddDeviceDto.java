/*
 * Publish message that adds target devices to a schedule, carrying a caller-chosen type string and
 * a list of TargetDevice entries. The list is either seeded from a given list, deduplicated in
 * order, or grown one device at a time through addTargetDevice. That method builds each
 * TargetDevice itself, so the credential copy and the status default always apply.
 */
package srdm.cloud.agentManager.app.bean.iot.pub;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;
import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;
import srdm.cloud.agentManager.app.bean.iot.common.TargetDevice;

@ToString
public class PubScheduleAddDeviceDto extends PubDto {

	private static final long serialVersionUID = 3022884477786562854L;
	
	@Setter
	private String type;
	@Setter
	private List<TargetDevice> deviceInfoList;
	
	public PubScheduleAddDeviceDto(String type) {
		this.type = type;
		this.deviceInfoList = new ArrayList<>();
	}
	public PubScheduleAddDeviceDto(String type, List<TargetDevice> listTargetDevice) {
		this.type = type;
		if (listTargetDevice != null) {
			// LinkedHashSet keeps first-seen order and drops entries that are equal under
			// TargetDevice's equality. A null argument leaves the list null until addTargetDevice
			// creates it.
			this.deviceInfoList = new ArrayList<>(new LinkedHashSet<>(listTargetDevice));
		}
		
	}
	
	public void addTargetDevice(String mnsn, String targetAddress, String familyId, SnmpCredential snmpCredential, boolean online, String statusRawValue) {
		
		if (this.deviceInfoList == null) {
			this.deviceInfoList = new ArrayList<>();
		}
		
		TargetDevice targetDevice = new TargetDevice(mnsn, targetAddress, familyId, snmpCredential, online, statusRawValue);
		// contains uses TargetDevice.equals, so whether a repeated call is skipped depends on how
		// that equality is defined.
		if (!this.deviceInfoList.contains(targetDevice)) {
			this.deviceInfoList.add(targetDevice);
		}
	}
	
	
	public String getType() {
		return type;
	}

	
	public List<TargetDevice> getDeviceInfoList() {
		return deviceInfoList;
	}
	
	
}
