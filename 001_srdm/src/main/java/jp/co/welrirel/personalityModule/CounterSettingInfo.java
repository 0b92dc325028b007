package jp.co.welrirel.personalityModule;

import java.util.List;

import lombok.Data;

/**
 * Extra counters of a device family: names and OIDs read with get or getNext.
 */
@Data
public class CounterSettingInfo {

	/**
	 * Name and OID lists pair up by index, and extra entries in the longer list are ignored. Names
	 * become keys under device/counter.
	 */
	private List<String> outputUsageDeviceCounterGetNameSetting;

	private List<String> outputUsageDeviceCounterGetOidSetting;

	private List<String> outputUsageDeviceCounterGetNextNameSetting;

	private List<String> outputUsageDeviceCounterGetNextOidSetting;

	private List<String> customCounterGetNameSetting;

	private List<String> customCounterGetOidSetting;

	private List<String> customCounterGetNextNameSetting;

	private List<String> customCounterGetNextOidSetting;
}
