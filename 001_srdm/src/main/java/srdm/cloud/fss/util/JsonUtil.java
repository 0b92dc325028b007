package srdm.cloud.fss.util;

import java.util.Optional;

import net.sf.json.JSONObject;

public class JsonUtil {
	
	/**
	 * Object 값 추출
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static <T> T getValue(JSONObject jsonObject, String key) {
		// The checks run in this order, so a nested object wins, then a string, boolean, long and
		// int. A value of none of these types, such as an array or a double, gives null.
		Object value = null;
		
		if (jsonObject != null) {
			value = getJsonObject(jsonObject, key);
			value = (value != null)? value : getString(jsonObject, key);
			value = (value != null)? value : getBoolean(jsonObject, key);
			value = (value != null)? value : getLong(jsonObject, key);
			value = (value != null)? value : getInt(jsonObject, key);
		}
		
		// The cast is unchecked; a caller that expects the wrong type gets a ClassCastException
		// where the result is used, not here.
		return asCast(value);
		
	}
	/**
	 * Unlike the other getters, this one has no null check and returns whatever the library
	 * stores.
	 */
	public static Object getObjectValue(JSONObject obj, String param) {
		return obj.get(param);
	}
	/**
	 * JSONObject 데이터를 반환한다.
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
		if(isObject(jsonObject, key)) {
			return jsonObject.getJSONObject(key);
		}
		
		return null;
	}
	
	/**
	 * 해당 키 여부 확인
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static boolean isKey(JSONObject jsonObject, String key) {
		boolean isKey = false;
		
		try {
			if(jsonObject != null) {
				// Any exception from the lookup counts as a missing key, so a null object or a
				// failing lookup gives false.
				if(jsonObject.get(key) != null) {
					isKey = true;
				}
			}
		} catch(Exception e) {		
		}
		
		return isKey;
		
	}
	
	/**
	 * 해당값이 Object 여부 확인
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static boolean isObject(JSONObject jsonObject, String key) {
		boolean isObject = false;

		try {
			if(isKey(jsonObject, key)) {
				// The value is an object only if this call does not throw; the result itself is
				// discarded.
				jsonObject.getJSONObject(key);
				isObject = true;
			}
		} catch(Exception e) {
		}
		
		return isObject;
	}
	
	/**
	 * Boolean 값 추출
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static Boolean getBoolean(JSONObject jsonObject, String key) {
		Boolean ret = null;
		
		if(isBoolean(jsonObject, key)) {
			ret = jsonObject.getBoolean(key);
		}
		
		return ret;
	}
	
	/**
	 * Boolean 값 추출
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static Optional<Boolean> getOptBoolean(JSONObject jsonObject, String key) {
		return Optional.ofNullable(getBoolean(jsonObject, key));
	}	
	
	/**
	 * String 값 추출
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static String getString(JSONObject jsonObject, String key) {
		if(isString(jsonObject, key)) {
			//NULL 값에 대한 처리
			return StringUtil.isEmpty(jsonObject.getString(key))?"":jsonObject.getString(key);
		}
		
		return null;
	}
	
	/**
	 * 해당값이 Boolean 여부 확인
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static boolean isBoolean(JSONObject jsonObject, String key) {
		boolean isBoolean = false;
		
		try {
			// Any value that getBoolean accepts without throwing counts, so a boolean-like string
			// can pass as a boolean.
			if((isKey(jsonObject, key)) && (!isObject(jsonObject, key))) {
				jsonObject.getBoolean(key);
				isBoolean = true;
			}
		} catch(Exception e) {
		}
		
		return isBoolean;
	}
	
	/**
	 * 해당값이 String 여부 확인
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static boolean isString(JSONObject jsonObject, String key) {
		boolean isString = false;
		
		try {
			if((isKey(jsonObject, key)) 
					&& (!isObject(jsonObject, key))
					&& (!isBoolean(jsonObject, key))
					&& (!isInt(jsonObject, key))
					&& (!isLong(jsonObject, key))) {
				
				Object obj = jsonObject.get(key);
				// Only a value stored as a String object is accepted, and numbers and booleans are
				// ruled out first.
				if(obj.getClass() == String.class) {
					jsonObject.getString(key);
					isString = true;
				}
			}
		} catch(Exception e) {
		}
		
		return isString;
	}
	
	/**
	 * Long 값 추출
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static Long getLong(JSONObject jsonObject, String key) {
		if(isLong(jsonObject, key)) {
			return jsonObject.getLong(key);
		}
		
		return null;
	}
	
	/**
	 * 해당값이 Long 여부 확인
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static boolean isLong(JSONObject jsonObject, String key) {
		boolean isLong = false;
		
		try {
			if((isKey(jsonObject, key)) 
					&& (!isObject(jsonObject, key))) {
				Object obj = jsonObject.get(key);
				// The stored class must be exactly Long; an integer small enough to be kept as
				// Integer fails here and is reported by isInt instead.
				if(obj.getClass() == Long.class) {
					jsonObject.getLong(key);
					isLong = true;
				}
			}
		} catch(Exception e) {
		}
		
		return isLong;
	}	
	
	/**
	 * Int 값 추출
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static Integer getInt(JSONObject jsonObject, String key) {
		if(isInt(jsonObject, key)) {
			return jsonObject.getInt(key);
		}
		
		return null;
	}
	
	/**
	 * 해당값이 Int 여부 확인
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static boolean isInt(JSONObject jsonObject, String key) {
		boolean isInt = false;
		
		try {
			if((isKey(jsonObject, key)) 
					&& (!isObject(jsonObject, key))) {
				Object obj = jsonObject.get(key);
				if(obj.getClass() == Integer.class) {
					jsonObject.getInt(key);
					isInt = true;
				}
			}
		} catch(Exception e) {
		}
		
		return isInt;
	}
	@SuppressWarnings("unchecked")
	public static <T> T asCast(Object object) {
		return (T) object;
	}
}
