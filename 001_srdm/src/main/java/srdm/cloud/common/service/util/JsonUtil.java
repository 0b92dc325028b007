package srdm.cloud.common.service.util;

import java.math.BigDecimal;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * This Util class is used for handling JSON 
 *
 */
public class JsonUtil {

	public static final String ERROR_MESSAGE_REQUEST_STRING_IS_NOT_JSON_EXPRESSION = "Request string is not json expression.";
	public static final String ERROR_MESSAGE_REQUEST_JSON_OBJECT_KEY_NOT_FOUND = "Request json object key not found.";
	public static final String ERROR_MESSAGE_REQUEST_JSON_OBJECT_VALUE_NOT_FOUND = "Request json object value not found.";
	public static final String ERROR_MESSAGE_REQUEST_JSON_OBJECT_IS_NOT_OBJECT = "Request json object is not object.";
	public static final String REQUEST_JSON_OBJECT_CHILDREN_SIZE_IS_WRONG = "Request json object children size is wrong.";
	public static final String ERROR_MESSAGE_REQUEST_JSON_OBJECT_IS_NOT_ARRAY = "Request json object is not array.";
	public static final String ERROR_MESSAGE_REQUEST_JSON_ARRAY_IS_EMPTY = "Request json array is empty.";
	public static final String ERROR_MESSAGE_REQUEST_JSON_OBJECT_IS_NOT_STRING = "Request json object is not string.";
	public static final String ERROR_MESSAGE_REQUEST_JSON_OBJECT_IS_NOT_NUMBER = "Request json object is not number.";
	public static final String ERROR_MESSAGE_REQUEST_JSON_OBJECT_IS_MAX_VALUE_OVER = "Request json object is max value over.";
		
	private JsonUtil() {
	}

	private static final Logger logger = Logger.getLogger(JsonUtil.class);

	/**
	 * key check
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return key check result
	 */
	public static boolean isKey(JSONObject jsonObject, String key) {
		boolean isKey = false;
		try {
			if (jsonObject != null && jsonObject.get(key) != null) {
				isKey = true;
			}
		} catch (JSONException e) {
			logger.error(e);
		}

		return isKey;
	}

	/**
	 * object check
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return object check result
	 */
	public static boolean isObject(JSONObject jsonObject, String key) {
		boolean isObject = false;
		try {
			if (isKey(jsonObject, key)) {
				jsonObject.getJSONObject(key);
				isObject = true;
			}
		} catch (JSONException e) {
			logger.error(e);
		}

		return isObject;
	}

	/**
	 * array check
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return array check result
	 */
	public static boolean isArray(JSONObject jsonObject, String key) {
		boolean isArray = false;
		try {
			if (isKey(jsonObject, key)) {
				jsonObject.getJSONArray(key);
				isArray = true;
			}
		} catch (JSONException e) {
			logger.error(e);
		}

		return isArray;
	}

	/**
	 * boolean check
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return boolean check result
	 */
	public static boolean isBoolean(JSONObject jsonObject, String key) {
		boolean isBoolean = false;
		try {
			// Object and array values are excluded first, so the boolean check runs only on scalar
			// values.
			if (isKey(jsonObject, key) && !isObject(jsonObject, key) && !isArray(jsonObject, key)) {
				jsonObject.getBoolean(key);
				isBoolean = true;
			}
		} catch (JSONException e) {
			logger.error(e);
		}

		return isBoolean;
	}

	/**
	 * number check
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return number check result
	 */
	public static boolean isNumber(JSONObject jsonObject, String key) {
		boolean isNumber = false;
		try {
			// Only Integer and Long values count as numbers, so a decimal such as 1.5 is rejected
			// here and isString treats it as a string instead.
			if (isKey(jsonObject, key) && !isObject(jsonObject, key) && !isArray(jsonObject, key)) {
				Object obj = jsonObject.get(key);
				if (obj.getClass() == Integer.class ||
					obj.getClass() == Long.class) {
					jsonObject.getDouble(key);
					isNumber = true;
				}
			}
		} catch (JSONException e) {
			logger.error(e);
		}

		return isNumber;
	}
	/**
	 * string check
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return string check result
	 */
	public static boolean isString(JSONObject jsonObject, String key) {
		boolean isString = false;
		try {
			// isString is true for any scalar that is neither boolean nor a whole number,
			// including decimals, which getString then returns in their text form.
			if (isKey(jsonObject, key) && !isObject(jsonObject, key) && !isArray(jsonObject, key)
					&& !isBoolean(jsonObject, key) && !isNumber(jsonObject, key)) {
				jsonObject.getString(key);
				isString = true;
			}
		} catch (JSONException e) {
			logger.error(e);
		}

		return isString;
	}

	/**
	 * empty string check
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return empty string check result
	 */
	public static boolean isEmptyString(JSONObject jsonObject, String key) {
		boolean isEmptyString = false;
		try {
			if (isString(jsonObject, key)) {
				isEmptyString = StringUtil.isEmpty(jsonObject.getString(key));
			}
		} catch (JSONException e) {
			logger.error(e);
		}

		return isEmptyString;
	}

	/**
	 * not empty string check
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return not empty string check result
	 */
	public static boolean isNotEmptyString(JSONObject jsonObject, String key) {
		boolean isEmptyString = false;
		try {
			if (isString(jsonObject, key)) {
				isEmptyString = StringUtil.isNotEmpty(jsonObject.getString(key));
			}
		} catch (JSONException e) {
			logger.error(e);
		}

		return isEmptyString;
	}



	/**
	 * Json Object response
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return Json Object response
	 */
	public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
		if (isObject(jsonObject, key)) {
			return jsonObject.getJSONObject(key);
		}

		return null;
	}

	/**
	 * Json Array response
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return Json Array response
	 */
	public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
		if (isArray(jsonObject, key)) {
			return jsonObject.getJSONArray(key);
		}

		return null;
	}


	/**
	 * boolean response
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return boolean  response
	 */
	public static Boolean getBoolean(JSONObject jsonObject, String key) {
		Boolean ret = null;
		if (isBoolean(jsonObject, key)) {
			try {
				ret = jsonObject.getBoolean(key);
			} catch(net.sf.json.JSONException e) {
				logger.error(e);
				ret = null;
			}
		}

		return ret;
	}

	/**
	 * BigDecimal response
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return BigDecimal  response
	 */
	public static BigDecimal getBigDecimal(JSONObject jsonObject, String key) {
		if (isNumber(jsonObject, key)) {
			Object obj = jsonObject.get(key);
			if (obj.getClass() == Integer.class ||
				obj.getClass() == Long.class) {
				// The value goes through double, so a Long larger than 2^53 loses precision. For
				// example, 9007199254740993 becomes 9007199254740992.
				return new BigDecimal(jsonObject.getDouble(key));
			}
		}

		return null;
	}

	/**
	 * String response
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return String  response
	 */
	public static String getString(JSONObject jsonObject, String key) {
		if (isString(jsonObject, key)) {
			// An empty string is returned as null, so "" and a missing key look the same to
			// callers.
			return StringUtil.isEmpty(jsonObject.getString(key)) ? null : jsonObject.getString(key);
		}

		return null;
	}

	/**
	 * json value response
	 *
	 * @param jsonObject json object
	 * @param key key
	 *
	 * @return value response
	 */
	public static <T> T getValue(JSONObject jsonObject, String key) {
		Object value = null;

		if (jsonObject != null) {
			// isKey logs an error for a missing key, and this method reaches isKey once per
			// getter, so a single absent key produces several error logs.
			value = getJsonObject(jsonObject, key);
			value = (value == null) ? getJsonArray(jsonObject, key) : value;
			value = (value == null) ? getBoolean(jsonObject, key) : value;
			value = (value == null) ? getBigDecimal(jsonObject, key)  : value;
			value = (value == null) ? getString(jsonObject, key) : value;
		}

		return ObjectUtil.asCast(value);
	}

}
