package srdm.cloud.tcoManager.util;

import com.srdm.mongodb.util.DBUtilities;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.common.tco.bean.ErrorDto;

/**
 * Static helpers for reading values from net.sf.json objects and building JSON text by hand.
 */
public class JsonUtil {
	private static final Logger logger = Logger.getLogger(JsonUtil.class);

	/**
	 * エラー情報生成
	 * <br>
	 * @return エラー情報
	 */
	public static ErrorDto getErrorDto() {
		String errorCode = "E0004";
		String errorMessage = "PARSE ERROR";
		// エラー情報生成
		return new ErrorDto(errorCode, errorMessage);
		
	}

	public static String getRspSettings(String strXML, String  param)
	{
		// Throws if the text is not a JSON object, has no "agent" object, or that object has no
		// such key.
		return JSONObject.fromObject(strXML).getJSONObject("agent").getString(param);
	}

	/**
	 * Returns "" for a null, JSON-null or keyless object; any other value is turned into a string
	 * and passed through DBUtilities.unescape.
	 */
	public static String getValue(JSONObject obj, String param) {
		String value = "";
		if (null != obj && !obj.isNullObject() &&
				obj.has(param)) {
			value = String.valueOf(obj.get(param));
			value = DBUtilities.unescape(value);
		}
		return value;
	}

	/**
	 * The typed getters below return "", 0 or false when the object is null, the key is missing or
	 * the value cannot be parsed, and log only the key.
	 */
	public static String getStringValue(JSONObject obj, String key) {
		String val = "";
		try {
			if (null != obj) {
				val = obj.getString(key);
			}
		} catch (Exception e) {
			logger.warn("getStringValue() " + key);
			val = "";
		}
		return val;
	}

	public static long getLongValue(JSONObject obj, String key) {
		long val = 0;
		try {
			if (null != obj) {
				// The value is read as a string and then parsed, so both 42 and "42" give 42,
				// while 4.2 gives 0.
				val = Long.parseLong(obj.getString(key));
			}
		} catch (Exception e) {
			logger.warn("getLongValue() " + key);
			val = 0;
		}
		return val;
	}

	public static int getIntValue(JSONObject obj, String key) {
		int val = 0;
		try {
			if (null != obj) {
				val = Integer.parseInt(obj.getString(key));
			}
		} catch (Exception e) {
			logger.warn("getIntValue() " + key);
			val = 0;
		}
		return val;
	}

	public static boolean getBooleanValue(JSONObject obj, String key) {
		boolean val = false;
		try {
			if (null != obj) {
				val = Boolean.parseBoolean(obj.getString(key));
			}
		} catch (Exception e) {
			logger.warn("getBooleanValue() " + key);
			val = false;
		}
		return val;
	}
	/**
	 * JSON形式の文字列に変換する
	 *
	 * @param key 項目名
	 * @param object 値情報
	 * @return JSON形式の文字列
	 */
	public static String toStringJson(String key, Object object) {
		// Gives a member fragment with no surrounding braces, such as "a":1; the key itself is not
		// escaped.
		return "\"" + key + "\":" + JsonUtil.toJsonValue(object);
	}

	/**
	 * JSON形式の文字列に変換する
	 *
	 * @param object 値情報
	 * @return JSON形式の文字列
	 */
	public static String toJsonValue(Object object) {
		String toJsonValue = "";

		// Null becomes an empty JSON string "" rather than null.
		if (null == object) {
			toJsonValue = "\"\"";
		} else if (String.class.equals(object.getClass())) {
			// Only an exact String is quoted and escaped; every other type is written via
			// String.valueOf, so its toString must already be valid JSON.
			toJsonValue = "\""
			+ srdm.cloud.message.sender.service.util.StringUtil.convert(String.valueOf(object),
								srdm.cloud.message.sender.service.util.StringUtil.ESCAPE_JSON) + "\"";
		} else {
			toJsonValue = String.valueOf(object);
		}

		return toJsonValue;
	}

	/**
	 * JSON形式の配列の文字列に変換する
	 *
	 * @param key 項目名
	 * @param objects 値情報
	 * @return JSON形式の文字列
	 */
	public static String toArrayJson(
			String key, List<? extends Object> objects) {

		StringBuffer sb = new StringBuffer("");
		for (Object object : objects) {
			sb.append(JsonUtil.toJsonValue(object));
			sb.append(",");
		}
		String toArrayJsonString = sb.toString();
		// Drops the trailing comma; an empty list gives "key":[].
		if (-1 != toArrayJsonString.lastIndexOf(",")) {
			toArrayJsonString
					= toArrayJsonString.substring(0,
							toArrayJsonString.length() - 1);
		}
		toArrayJsonString = "\"" + key + "\":["
				+ toArrayJsonString;
		toArrayJsonString += "]";

		return toArrayJsonString;
	}

	/**
	 * JSON形式の文字の取得
	 *
	 * @param <T> 取得情報型
	 * @param jsonObject JSONの情報
	 * @param key キー
	 * @return 取得情報
	 */
	public static <T> T getJsonValue(JSONObject jsonObject, String key) {
		Object value = null;

		if (null != jsonObject) {
			// An object is tried first and an array second; scalar values give null.
			value = JsonUtil.getJsonObject(jsonObject, key);
			value = (null == value)
					? JsonUtil.getJsonArray(jsonObject, key) : value;
		} else {
			// 処理なし
		}
		// The cast is unchecked, so a wrong T only fails where the caller uses the result.
		return JsonUtil.<T>asCast(value);
	}

	/**
	 * JSON形式の配列の文字の取得
	 *
	 * @param jsonObject JSONの情報
	 * @param key キー
	 * @return 取得情報
	 */
	private static Object getJsonArray(JSONObject jsonObject, String key) {
		Object value = null;
		if (JsonUtil.isJsonArray(jsonObject, key)) {
			value = jsonObject.getJSONArray(key);
		} else {
			// 処理なし
		}
		return value;
	}

	/**
	 * JSON形式の配列の文字かどうかの判断
	 *
	 * @param jsonObject JSONの情報
	 * @param key キー
	 * @return 取得情報
	 */
	private static boolean isJsonArray(JSONObject jsonObject, String key) {
		boolean isObject = false;
		try {
			if (JsonUtil.isKey(jsonObject, key)) {
				jsonObject.getJSONArray(key);
				isObject = true;
			} else {
				// 処理なし
			}
		} catch (Exception e) {
			// 処理なし
		}
		return isObject;
	}
	/**
	 * JSON形式の文字の取得
	 *
	 * @param jsonObject JSONの情報
	 * @param key キー
	 * @return 取得情報
	 */
	public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
		JSONObject value = null;
		if (JsonUtil.isObject(jsonObject, key)) {
			value = jsonObject.getJSONObject(key);
		} else {
			// 処理なし
		}
		return value;
	}

	/**
	 * キーかどうかの判断
	 *
	 * @param jsonObject JSONの情報
	 * @param key キー
	 * @return 取得情報(true:値がある false:値がない)
	 */
	public static boolean isKey(JSONObject jsonObject, String key) {
		boolean isKey = false;
		try {
			// A key holding JSON null still counts as present, because the library returns a
			// non-null null-object for it.
			if (null != jsonObject
					&& null != jsonObject.get(key)) {
				isKey = true;
			}
		} catch (Exception e) {
			// 処理なし
		}
		return isKey;
	}

	/**
	 * JSON形式の文字かどうかの判断
	 *
	 * @param jsonObject JSONの情報
	 * @param key キー
	 * @return 取得情報
	 */
	public static boolean isObject(JSONObject jsonObject, String key) {
		boolean isObject = false;
		try {
			if (JsonUtil.isKey(jsonObject, key)) {
				jsonObject.getJSONObject(key);
				isObject = true;
			} else {
				// 処理なし
			}
		} catch (Exception e) {
			// 処理なし
		}
		return isObject;
	}

	/**
	 * オブジェクトをキャストして返却する
	 *
	 * @param <T> キャスト変換後の型
	 * @param object 変換対象オブジェクト
	 * @return キャスト後のオブジェクト
	 */
	@SuppressWarnings("unchecked")
	public static <T> T asCast(Object object) {
		return (T) object;
	}

    public static String unEscapeForDB(String src) {
        String dest = src;
        if (src != null) {
            // "&amp;" is replaced first, so an input of "&amp;lt;" comes out as "<" instead of
            // "&lt;".
            dest = dest.replace("&amp;" , "&");
            dest = dest.replace("&#x20;" , " ");
            dest = dest.replace("&#x7b;" , "{");
            dest = dest.replace("&#x7d;" , "}");
            dest = dest.replace("&lt;" , "<");
            dest = dest.replace("&gt;" , ">");
        } else {
            dest = "";
        }
        return dest;
    }
}
