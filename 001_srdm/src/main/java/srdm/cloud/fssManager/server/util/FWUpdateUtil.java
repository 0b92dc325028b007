package srdm.cloud.fssManager.server.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * Firmware update settings, read from the "firmwareUpdate" object of
 * ${catalina.home}/webapps/fssManager/WEB-INF/classes/FssManagerModelInfo.json (the file
 * SetFirmwareUpdateController reads its model checks from):
 * <pre>
 * "firmwareUpdate": {
 *   "supportedModels": [ { "modelName": "MX-XXXX", "icuMainVersion": "prefix of the accepted ICU(MAIN) versions" } ],
 *   "splitFiles": 0, "transferTimeSlot": 0, "transferMaxDevices": 0 }
 * </pre>
 * Read on each call, so an edited file takes effect at once.
 */
public class FWUpdateUtil {

	private static Logger log = Logger.getLogger(FWUpdateUtil.class);

	private static final String SETTING_FILE = "webapps" + File.separator + "fssManager" + File.separator + "WEB-INF"
			+ File.separator + "classes" + File.separator + "FssManagerModelInfo.json";

	private FWUpdateUtil() {
	}

	private static JSONObject load() {
		// If catalina.home is unset, the parent is null and the path is taken relative to the
		// working directory.
		File file = new File(System.getProperty("catalina.home"), SETTING_FILE);
		try {
			// The file is read and parsed again on every call, so each getter below costs one file
			// read.
			JSONObject all = JSONObject.fromObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			JSONObject fw = all.optJSONObject("firmwareUpdate");
			// json-lib turns "firmwareUpdate": null into a null JSONObject rather than Java null,
			// hence the second test.
			if (fw != null && !fw.isNullObject()) {
				return fw;
			}
		} catch (IOException | RuntimeException e) {
			log.error("FWUpdateUtil: cannot read " + file + ": " + e);
		}
		// A missing file, bad JSON or a missing section all end here: no supported models and
		// every count 0.
		return new JSONObject();
	}

	private static List<JSONObject> getModels() {
		List<JSONObject> models = new ArrayList<>();
		JSONArray array = load().optJSONArray("supportedModels");
		if (array != null) {
			for (Object o : array) {
				// Array items that are not objects are skipped.
				if (o instanceof JSONObject) {
					models.add((JSONObject) o);
				}
			}
		}
		return models;
	}

	/**
	 * @return the supported model names, comma separated
	 */
	public static String getSupportedDevices() {
		StringBuilder sb = new StringBuilder();
		for (JSONObject model : getModels()) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(model.optString("modelName"));
		}
		return sb.toString();
	}

	public static boolean isSupportedModelName(String machineName) {
		for (JSONObject model : getModels()) {
			if (model.optString("modelName").equals(machineName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when the firmware version (ICU(M) main) of an SFU file fits the model
	 */
	public static boolean checkFirmwareVersion(String machineName, String icuMainVersion) {
		if (icuMainVersion == null) {
			return false;
		}
		for (JSONObject model : getModels()) {
			// Only the first entry with this modelName is checked; a later duplicate never
			// applies.
			if (model.optString("modelName").equals(machineName)) {
				// Prefix match: "1.2" accepts "1.2.1" and also "1.20".
				return icuMainVersion.startsWith(model.optString("icuMainVersion"));
			}
		}
		return false;
	}

	/** @return the number of parts a firmware transfer is split into (0: as many as the file has) */
	public static long getSplitFiles() {
		return load().optLong("splitFiles", 0L);
	}

	/** @return minutes before and after a transfer time counted for the crowdedness check (0: no check) */
	public static long getTransferTimeSlot() {
		return load().optLong("transferTimeSlot", 0L);
	}

	/** @return devices allowed in one transfer time slot (0: no check) */
	public static long getTransferMaxDevices() {
		return load().optLong("transferMaxDevices", 0L);
	}
}
