package jp.co.welrirel.uniAgent.app.custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data for Custom.
 * 
 * <p>
 * Data for Custom use, shared as a single instance.
 * </p>
 */
@Getter
public class SharedCustomData {

	/**
	 * Logger.
	 */
	private static final Logger log = LogManager.getLogger(SharedCustomData.class);

	/**
	 * Single instance.
	 */
	private static SharedCustomData sharedCustomData;

	/**
	 * Device and schedule association table.
	 */
	private Map<String, List<String>> deviceScheduleTable = Collections
			.synchronizedMap(new HashMap<String, List<String>>());


	/**
	 * Constructor.
	 */
	private SharedCustomData() {

	}

	/**
	 * Get SharedCustomData.
	 * 
	 * @return the single instance of this class
	 */
	public static synchronized SharedCustomData getInstance() {
		// Lazy creation is guarded by the synchronized method, so only one instance is ever made.
		if (sharedCustomData == null) {
			sharedCustomData = new SharedCustomData();
		}
		return sharedCustomData;
	}

	/**
	 * Initialize device schedule table.
	 * 
	 * @param globalDeviceId global device Id
	 */
	public void initDeviceSchedule(String globalDeviceId) {
		// Removes the id from every device's list but leaves empty lists in the table, unlike
		// removeDeviceSchedule.
		deviceScheduleTable.forEach((deviceId, globalDeviceIdList) -> {
			if (globalDeviceIdList.contains(globalDeviceId)) {
				globalDeviceIdList.remove(globalDeviceId);
			}
		});
	}

	/**
	 * Add device control schedule.
	 * 
	 * @param globalDeviceId global device Id
	 * @param deviceId device Id
	 */
	public void addDeviceSchedule(String globalDeviceId, String deviceId) {
		// Scanning entries instead of get means a null device id throws at equals only when the
		// table has entries.
		synchronized (deviceScheduleTable) {
		boolean notFound = true;
		for (Map.Entry<String, List<String>> entry : deviceScheduleTable.entrySet()) {
			if (!entry.getKey().equals(deviceId)) {
				continue;
			}

			List<String> globalDeviceIdList = entry.getValue();
			notFound = false;

			// The list holds each global device id at most once.
			if (!globalDeviceIdList.contains(globalDeviceId)) {
				globalDeviceIdList.add(globalDeviceId);
			}
			break;
		}

		if (notFound) {
			// A new device gets a synchronized list so later adds and removes match the other
			// lists.
			List<String> globalDeviceIdList = Collections.synchronizedList(new ArrayList<>());
			globalDeviceIdList.add(globalDeviceId);
			deviceScheduleTable.put(deviceId, globalDeviceIdList);
		}
		}
	}

	/**
	 * Remove device control schedule.
	 * 
	 * @param globalDeviceId global device Id
	 * @param deviceId device Id
	 */
	public void removeDeviceSchedule(String globalDeviceId, String deviceId) {
		synchronized (deviceScheduleTable) {
		boolean isEmpty = false;
		for (Map.Entry<String, List<String>> entry : deviceScheduleTable.entrySet()) {
			if (!entry.getKey().equals(deviceId)) {
				continue;
			}
			// Delete because applicable data found.
			List<String> globalDeviceIdList = entry.getValue();

			if (!globalDeviceIdList.contains(globalDeviceId)) {
				// When the device is found without the id, the loop continues, but no other entry
				// can match the same key, so nothing is removed.
				continue;
			}
			globalDeviceIdList.remove(globalDeviceId);

			if (globalDeviceIdList.isEmpty()) {
				log.info(deviceId + ":globalDeviceId list empty.");
				isEmpty = true;
			}
			break;
		}

		// The device key is removed only after the loop, so the table is not modified while
		// iterating.
		if (isEmpty) {
			deviceScheduleTable.remove(deviceId);
		}
		}
	}

}
