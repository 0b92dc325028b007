package jp.co.welrirel.personalityModule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A status scan: pause between rounds (ms), end time (epoch ms, 0: none) and the devices.
 */
@Data
public class StatusScanSetting {

	private int interval;

	private long expireTime;

	/**
	 * Starts empty rather than null, so devices can be added at once.
	 */
	private List<ScanTarget> targetDevices = new ArrayList<>();
}
