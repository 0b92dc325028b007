/*
 * Reads a key from a JSON object as a string, long, int or boolean. A null object gives the type's
 * default, and any lookup or parse failure gives that default plus a warning. The numeric and
 * boolean readers fetch the value with getString and then parse it, so "42" yields 42 while "4.2"
 * fails and yields 0.
 */
package srdm.cloud.agentManager.server.util;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class JsonUtil {

	private static final Logger logger = Logger.getLogger(JsonUtil.class);
	/**
	 * Get Json Key Value (String)
	 */
	public static String getStringValue(JSONObject obj, String key) {
		String val = "";
		try {
			if (obj != null) {
				val = obj.getString(key);
			}
		} catch (Exception e) {
			logger.warn("getStringValue() " + key);
			val = "";
		}

		return val;
	}
	/**
	 * Get Json Key Value (long)
	 */
	public static long getLongValue(JSONObject obj, String key) {
		long val = 0;
		try {
			if (obj != null) {
				val = Long.parseLong(obj.getString(key));
			}
		} catch (Exception e) {
			logger.warn("getLongValue() " + key);
			val = 0;
		}
		return val;
	}
	/**
	 * Get Json Key Value (Int)
	 */
	public static int getIntValue(JSONObject obj, String key) {
		int val = 0;
		try {
			if (obj != null) {
				val = Integer.parseInt(obj.getString(key));
			}
		} catch (Exception e) {
			logger.warn("getIntValue() " + key);
			val = 0;
		}
		return val;
	}
	/**
	 * Get Json Key Value (Boolean)
	 */
	public static boolean getBooleanValue(JSONObject obj, String key) {
		boolean val = false;
		try {
			if (obj != null) {
				// parseBoolean returns true only for "true" in any letter case; any other text
				// returns false without a warning.
				val = Boolean.parseBoolean(obj.getString(key));
			}
		} catch (Exception e) {
			logger.warn("getBooleanValue() " + key);
			val = false;
		}

		return val;
	}
	
	/**
	 * Unchecked cast of an object to <T>
	 */
	public static <T> T asCast(Object object) {
		// No check happens here; a wrong type fails with ClassCastException where the caller uses
		// the result.
		@SuppressWarnings("unchecked")
		T t = (T) object;
		return t;
	}
}
