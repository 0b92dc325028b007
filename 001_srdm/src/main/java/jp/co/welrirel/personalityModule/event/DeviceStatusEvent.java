package jp.co.welrirel.personalityModule.event;

import lombok.Data;

/**
 * A change seen by DeviceStatusScan.
 */
@Data
public class DeviceStatusEvent {

	private int result;

	/**
	 * Identifies the ScanTarget the change belongs to, by its targetId.
	 */
	private String targetId;
}
