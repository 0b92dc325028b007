/*
 * Reads values from a JSONObject without throwing: each getter takes the string form of the key's
 * value and parses it. A null object, a missing key or a parse failure gives the type's default of
 * an empty string, 0 or false.
 */
package srdm.cloud.common.report.util;

import net.sf.json.JSONObject;

/**
 * JsonUtil is used to handle JSONObject internally
 *
 */
public class JsonUtil {

	public static String getStringValue(JSONObject obj, String key) {
		String val = "";
		try {
			if (obj != null) {
				val = obj.getString(key);
			}
		} catch (Exception e) {
			val = "";
		}
		return val;
	}

	public static long getLongValue(JSONObject obj, String key) {
		long val = 0;
		try {
			if (obj != null) {
				val = Long.parseLong(obj.getString(key));
			}
		} catch (Exception e) {
			val = 0;
		}
		return val;
	}

	public static int getIntValue(JSONObject obj, String key) {
		int val = 0;
		try {
			if (obj != null) {
				// A value of 1.5 has the string form "1.5", which parseInt rejects, so the result
				// is 0.
				val = Integer.parseInt(obj.getString(key));
			}
		} catch (Exception e) {
			val = 0;
		}
		return val;
	}

	public static boolean getBooleanValue(JSONObject obj, String key) {
		boolean val = false;
		try {
			if (obj != null) {
				// parseBoolean gives true only for "true" in any letter case; any other text gives
				// false without an exception.
				val = Boolean.parseBoolean(obj.getString(key));
			}
		} catch (Exception e) {
			val = false;
		}
		return val;
	}
}
