package srdm.cloud.fssManager.server.util;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import srdm.cloud.common.fss.util.SMSUtil;

/**
 * The JSON readers of srdm.cloud.fss.util.JsonUtil, plus what fssManager adds.
 */
public class JsonUtil extends srdm.cloud.fss.util.JsonUtil {

	/**
	 * JSONArray 데이터를 반환한다. (null when the key is absent or holds no array)
	 */
	public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
		if (isKey(jsonObject, key)) {
			Object value = jsonObject.get(key);
			// A key holding a string, number or object also gives null.
			if (value instanceof JSONArray) {
				return (JSONArray) value;
			}
		}
		return null;
	}

	/**
	 * JSON to XML (arrays as &lt;e&gt; elements, through SMSUtil)
	 */
	public static String JSONtoXml(String sJson) {
		SMSUtil sm = new SMSUtil();
		sm.setJSONString(sJson);
		sm.dataEncode();
		sm.escapeFlag = false;
		return sm.putDataXML();
	}

	/**
	 * "a, b, c" (a list's toString without its brackets) back to a list.
	 */
	public static ArrayList<String> converttoList(String list) {
		ArrayList<String> ret = new ArrayList<>();
		// Null or blank gives an empty list. "a,,b" yields three items, the middle one empty;
		// split drops trailing empty items.
		if (list != null && !list.trim().isEmpty()) {
			for (String item : list.split(",")) {
				ret.add(item.trim());
			}
		}
		return ret;
	}
}
