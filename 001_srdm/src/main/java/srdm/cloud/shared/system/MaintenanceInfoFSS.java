package srdm.cloud.shared.system;

import java.util.List;

import org.apache.log4j.Logger;

import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import net.sf.json.JSONObject;

/**
 * FSS device data needed while the system is in maintenance.
 */
public class MaintenanceInfoFSS {

	private static final Logger log = Logger.getLogger(MaintenanceInfoFSS.class);

	/**
	 * The class holds no state, so one eagerly made instance serves everyone.
	 */
	private static final MaintenanceInfoFSS INSTANCE = new MaintenanceInfoFSS();

	private MaintenanceInfoFSS() {
	}

	public static MaintenanceInfoFSS getInstance() {
		return INSTANCE;
	}

	/**
	 * Magic code (command interface version) of a registered FSS device; null when the device is not registered
	 * or cannot be read.
	 */
	public String getMagicCode(String machineName, String serialNumber) {
		try {
			// The device is matched by machine name and serial number together, and only the first
			// record is read.
			List<String> list = DBQuery.fetch("serviceList")
					.where(DBPropertyEntity.withName("machineName").isEqualTo(machineName)
							.and(DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber)))
					.getAsList();
			if (list == null || list.isEmpty()) {
				return null;
			}
			// If "device" or "deviceInfo" is missing, json-lib throws, and the catch below gives
			// null.
			JSONObject deviceInfo = JSONObject.fromObject(list.get(0)).getJSONObject("device")
					.getJSONObject("deviceInfo");
			return deviceInfo.has("magicCode") ? deviceInfo.getString("magicCode") : null;
		} catch (RuntimeException e) {
			log.error("getMagicCode: [" + machineName + "/" + serialNumber + "]", e);
			return null;
		}
	}
}
