package jp.co.welrirel.personalityModule;

import lombok.Data;

/**
 * One device watched by DeviceStatusScan and its last known state.
 */
@Data
public class ScanTarget {

	private String targetId;

	private String address;

	/**
	 * Boxed, so it can be null as well as true or false.
	 */
	private Boolean online;

	private String statusRawValue;

	private SnmpSetting snmpSetting;
}
