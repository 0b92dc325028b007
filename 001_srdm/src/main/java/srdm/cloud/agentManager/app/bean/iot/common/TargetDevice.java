/*
 * Describes one device to be scheduled: its mnsn, address, family id, SNMP credential, online flag
 * and raw status string. The constructor passes the credential through SnmpCredential's copy
 * constructor instead of keeping the caller's reference, and it normalises the status.
 * PubScheduleAddDeviceDto builds these objects and checks list membership with contains, so the
 * result depends on the equality this class inherits.
 */
package srdm.cloud.agentManager.app.bean.iot.common;

import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubSubBaseDto;

@ToString
public class TargetDevice extends PubSubBaseDto {
	
	private static final long serialVersionUID = 610010125601807480L;

	@Setter
	private String mnsn;
	@Setter
	private String targetAddress;
	@Setter
	private String familyId;
	@Setter
	private SnmpCredential snmpCredential;
	@Setter
	private boolean online;
	@Setter
	private String statusRawValue;

	/**
	 * The uaFamilyId parameter is stored in familyId.
	 */
	public TargetDevice(String mnsn, String targetAddress, String uaFamilyId, SnmpCredential snmpCredential, boolean online, String statusRawValue) {
		
		this.mnsn = mnsn;
		this.targetAddress = targetAddress;
		this.familyId = uaFamilyId;
		this.snmpCredential = new SnmpCredential(snmpCredential);
		this.online = online;
		this.statusRawValue = statusRawValue;
		// blank status falls back to the default raw value
		if (this.statusRawValue == null || this.statusRawValue.trim().length() == 0) {
			this.statusRawValue = "0000000";
		}
	}

	public String getMnsn() {
		return mnsn;
	}

	public String getTargetAddress() {
		return targetAddress;
	}

	public String getFamilyId() {
		return familyId;
	}

	public SnmpCredential getSnmpCredential() {
		return snmpCredential;
	}

	public boolean isOnline() {
		return online;
	}

	public String getStatusRawValue() {
		return statusRawValue;
	}

	
}
