/*
 * Holds device data as a tree of nodes, each with a string value, flags and an ordered map of
 * named child nodes, and converts that tree to and from several text forms. Slash paths such as
 * "device/location/country" address nodes one segment per level in get, getDecode, remove,
 * compareSMS, setSMS and setDataSMS. Trees are filled from XML-like text (set), json-lib objects
 * (setJSONObject/setJSONArray) or JSON text decoded by jsonic (setJSONString). They are written
 * out as JSON text (putDataJSON), json-lib objects (putJSONObject/putJSONArray) or XML
 * (putDataXML/putDataXMLDB). List nodes carry listFlag and key their elements "e", "e_", "e__" and
 * so on, which the XML writers turn back into repeated <e> tags.
 */
package srdm.cloud.common.fss.util;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.arnx.jsonic.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * SMSクラス.
 *
 */
public class SMSUtil {
	/** ロガー */
	public Logger log = Logger.getLogger(this.getClass());

	/** 定数 */
	public static final String SMS_NORESPONSE = "noResponse"; // 応答無し
	/**
	 * Each path constant is split on '/' by get, getDecode, setDataSMS and compareSMS, and each
	 * segment is matched literally against child keys at one level.
	 */
	public static final String SMS_SYSNAME = "device/modelName"; // システム名称
	public static final String SMS_FAMILYNAME = "device/familyName"; // 機種名
	public static final String SMS_FRIENDLYNAME = "device/friendlyName";// 機種コード
																		// friendlyName
	public static final String SMS_IPADDRESS = "device/address"; // IP address
	/**
	 * SMS_TOP_MACADDRESS passes through "e", the key given to the first element of a list node, so
	 * it reads the first entry of the ethernet list.
	 */
	public static final String SMS_MACADDRESS = "interface/ethernetList"; // MAC
																			// address
	public static final String SMS_TOP_MACADDRESS = "interface/ethernetList/LIST/e/ethernet/address"; // MAC
																										// address
	public static final String SMS_LOCATIONC = "device/location/country"; // ロケーション
																			// country
	public static final String SMS_LOCATIONL = "device/location/language";// ロケーション
																			// language
	public static final String SMS_LOCATIONA = "device/location/address"; // ロケーション
																			// address
	public static final String SMS_SERIALNUMBER = "device/serialId"; // serialID
	public static final String SMS_FIRMWAREVERSION = "device/firmwareVersion";// firmwareVersion

	public static final String SMS_STATUS = "device/statusSet"; // ステータス情報
	public static final String SMS_IMAGE_ROOT = "device/deviceImage"; // イメージルート
	public static final String SMS_IMAGE_ALLOWEDFORMAT = "device/deviceImage/allowedFormat/format"; // format
	public static final String SMS_IMAGE_CURRENTIMAGE = "device/deviceImage/currentImage/format";// format
	public static final String SMS_IMAGE_WIDTH = "device/deviceImage/currentImage/width"; // width
	public static final String SMS_IMAGE_HEIGHT = "device/deviceImage/currentImage/height";// height
	public static final String SMS_IMAGE_SIZE = "device/deviceImage/currentImage/size"; // size
	public static final String SMS_IMAGE_DATA = "device/deviceImage/currentImage/rawData"; // rawData
	public static final String SMS_IMAGE_URL = "device/deviceImage/currentImage/URL"; // URL

	public static final String SMS_COUNTER_COPIES = "device/counter/TYPE/detail/output/JOBTYPE/copies/value"; // copies
	public static final String SMS_COUNTER_PRINTS = "device/counter/TYPE/detail/output/JOBTYPE/prints/value"; // prints
	public static final String SMS_COUNTER_INTERNETFAX = "device/counter/TYPE/detail/output/JOBTYPE/internetFax/value"; // internetFax
	public static final String SMS_COUNTER_FAX = "device/counter/TYPE/detail/output/JOBTYPE/fax/value"; // fax
	public static final String SMS_COUNTER_FILINGDATA = "device/counter/TYPE/detail/output/JOBTYPE/filingData/value"; // filingData
	public static final String SMS_COUNTER_OTHERS = "device/counter/TYPE/detail/output/JOBTYPE/others/value"; // others

	/**
	 * Empty means "no value"; putDataJSON, putDataXMLDB and dataEncode rewrite this field in place
	 * rather than working on a copy.
	 */
	public String value = ""; // 値
	/**
	 * When true, putDataJSON writes the value without quotes; setLongSMS always stores its value
	 * this way.
	 */
	public Boolean notString = false; // "なしフラグ"
	/**
	 * Set by priSet on a child named "*"; putDataJSON, putDataXML and putDataXMLDB emit nothing
	 * for such children, and compareXML/compareSMS treat a "*" child as matching any rest of the
	 * path.
	 */
	public Boolean allSearch = false; // すべての問い合わせ
	/**
	 * Marks this node as an array: putDataJSON writes its children between [ and ] without key
	 * names, and its children are keyed "e", "e_", "e__" and so on.
	 */
	public Boolean listFlag = false; // リスト出力
	/**
	 * Every child created by this class copies the parent's flag, and the XML writers overwrite
	 * each child's flag with the parent's before recursing.
	 */
	public Boolean escapeFlag = true; // エスケープ変換

	// 子
	private LinkedHashMap<String, Object> children = new LinkedHashMap<String, Object>();

	/**
	 * childrenへの参照取得
	 *
	 * @return
	 */
	public LinkedHashMap<String, Object> getChildren() {
		// Returns the live map, so changes made by the caller alter the tree itself.
		return this.children;
	}

	/**
	 * 指定したキーのSMSUtilオブジェクトを返す
	 *
	 * @param key キー値
	 * @return 指定したキーのSMSUtilオブジェクト。存在しないキーを指定した場合、返り値はnull。
	 */
	public SMSUtil getSMSUtil(String key) {
		return (SMSUtil) children.get(key);
	}

	/**
	 * SMSUtilのキーと値をセットする
	 *
	 * @param key キー値
	 * @param data SMSUtilデータオブジェクト
	 */
	public void setSMSUtil(String key, SMSUtil data) {
		// Re-putting an existing key replaces that child but keeps its original position in the
		// LinkedHashMap iteration order.
		this.children.put(key, data);
	}

	// ----------------------
	// JSON出力
	// ----------------------
	/**
	 * JSON出力
	 * 
	 * @param skipNode スキップノード
	 */
	@SuppressWarnings("unchecked")
	public JSONObject putJSONObject(String skipNode) {

		// The skip path is split at its first '/': "device/counter/total" gives skipNodeWord
		// "device" and skipNodeNext "counter/total", while a single segment "device" gives
		// "device" and "".
		Boolean skipF = false;
		String skipNodeNext = skipNode;
		String skipNodeWord = skipNode;

		// スキップノードチェック
		if (StringUtils.isNotEmpty(skipNode)) {
			skipF = true;
			int index = StringUtils.indexOf(skipNodeWord, "/");
			if (index != -1) {
				skipNodeWord = skipNodeWord.substring(0, index);
			}
			index = StringUtils.indexOf(skipNodeNext, "/");
			if (index != -1) {
				skipNodeNext = skipNodeNext.substring(index + 1);
			} else {
				// スキップノードの検索ノードだけを調べる
				skipNodeNext = "";
			}
		}

		JSONObject RetData = new JSONObject();

		Iterator<Entry<String, Object>> it = this.children.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			String childStr = entry.getKey();

			// With a skip path, only the child whose key equals the first segment is looked at; if
			// no key matches, the loop finishes and an empty object is returned.
			if (skipF) {
				if (!childStr.equals(skipNodeWord)) {
					continue;
				}
			}

			SMSUtil child = (SMSUtil) this.children.get(childStr);

			if (skipF) {
				// The matching child's result is returned directly, so the output is the subtree
				// at the skip path, not wrapped in its key.
				return child.putJSONObject(skipNodeNext);
			}

			if (!skipF) {
				// Objects have no place for unnamed elements, so a list node yields an empty
				// object here; putJSONArray is the route for lists.
				if (listFlag) {
					// 配列なので処理しない
				} else {
					if (StringUtils.isNotEmpty(child.value)) {
						String retData = child.value;

						// Leaf text has '{' and '}' swapped for the full-width '｛' and '｝' before
						// it is stored in the JSONObject.
						retData = retData.replace("{", "｛");
						retData = retData.replace("}", "｝");

						RetData.put(childStr, retData);

					} else {
						// A child with no value and no children also lands here and becomes an
						// empty JSONObject.
						if (!child.listFlag) {
							// 再帰で読み込み
							RetData.put(childStr, child.putJSONObject(skipNodeNext));
						} else {
							RetData.put(childStr, child.putJSONArray(skipNodeNext));
						}
					}
				}
			}
		}
		return RetData;
	}

	/**
	 * JSON出力 * 
	 * 
	 * @param skipNode スキップノード
	 */
	@SuppressWarnings({"unchecked"})
	public JSONArray putJSONArray(String skipNode) {

		Boolean skipF = false;
		String skipNodeNext = skipNode;
		String skipNodeWord = skipNode;
		// スキップノードチェック
		if (StringUtils.isNotEmpty(skipNode)) {
			skipF = true;
			int index = StringUtils.indexOf(skipNodeWord, "/");
			if (index != -1) {
				skipNodeWord = skipNodeWord.substring(0, index);
			}
			index = StringUtils.indexOf(skipNodeNext, "/");
			if (index != -1) {
				skipNodeNext = skipNodeNext.substring(index + 1);
			} else {
				// スキップノードの検索ノードだけを調べる
				skipNodeNext = "";
			}
		}

		JSONArray RetArray = new JSONArray();

		Iterator<Entry<String, Object>> it = this.children.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			String childStr = entry.getKey();

			if (skipF) {
				if (!childStr.equals(skipNodeWord)) {
					continue;
				}
			}

			SMSUtil child = (SMSUtil) children.get(childStr);

			// Elements are only added when no skip path was given; with a skip path the loop adds
			// nothing and the array stays empty.
			if (!skipF) {
				// Leaf strings are added as they are, without the brace swap done in
				// putJSONObject, and every non-leaf element goes through putJSONObject whatever
				// its own listFlag.
				if (StringUtils.isNotEmpty(child.value)) {
					RetArray.add(child.value);

				} else {
					// 再帰で読み込み
					RetArray.add(child.putJSONObject(skipNodeNext));
				}
			}
		}
		return RetArray;
	}

	// ----------------------
	// JSON出力
	// ----------------------
	/**
	 * JSON出力
	 * 
	 * @param skipNode スキップノード
	 */
	public String putDataJSON(int tabCnt, String skipNode) {

		// スキップノードと不一致の場合スキップ
		// 一致した場合はノードを一つづつ後ろへずらしタブカウントを減らす
		Boolean skipF = false;
		// Same first-segment split of the skip path as in putJSONObject.
		String skipNodeNext = skipNode;
		String skipNodeWord = skipNode;

		// スキップノードチェック
		if (StringUtils.isNotEmpty(skipNode)) {
			skipF = true;
			int index = StringUtils.indexOf(skipNodeWord, "/");
			if (index != -1) {
				skipNodeWord = skipNodeWord.substring(0, index);
			}
			index = StringUtils.indexOf(skipNodeNext, "/");
			if (index != -1) {
				skipNodeNext = skipNodeNext.substring(index + 1);
			} else {
				// スキップノードの検索ノードだけを調べる
				skipNodeNext = "";
			}
		}

		// 小サブノードに値が設定されていればエスケープ変換
		if (escapeFlag && StringUtils.isNotEmpty(value)) {
			// Backslashes are doubled before quotes are escaped, so the backslash added for a
			// quote is not doubled again: a"b\ becomes a\"b\\. The field itself is rewritten, so
			// each further call adds another level of escaping.
			if (value.indexOf("\\") != -1 || value.indexOf("\"") != -1) {
				value = value.replace("\\", "\\\\");
				value = value.replace("\"", "\\\"");
			}
			// Entities &lt; and &gt; are turned back into < and > for the JSON text.
			value = value.replace("&lt;", "<");
			value = value.replace("&gt;", ">");
		}

		// タブ文字の追加
		StringBuilder buf = new StringBuilder();
		// Worked example at tabCnt 0: children a="1" and b="x" with notString give {, then
		// newline, tab, "a":"1", a comma, newline, tab, "b":x, then newline and }.
		int count = 0;

		// notString leaves the value bare, so the "0" stored by setLongSMS is written as 0 instead
		// of "0".
		if (StringUtils.isNotEmpty(value)) {
			if (notString) {
				buf.append(value);
			} else {
				buf.append("\"" + value + "\"");
			}
		}

		if (children.size() != 0) {
			if (!skipF) {
				if (listFlag) {
					buf.append("[");
				} else {
					buf.append("{");
				}
			} else {
				// On a skip path no bracket is opened and tabCnt drops by one, so the matched
				// child, called with tabCnt + 1, keeps the indentation this level would have had:
				// 0 becomes -1, and the child runs at 0.
				tabCnt--;
			}
		}

		int loopCnt = 0;
		Iterator<Entry<String, Object>> it = this.children.entrySet().iterator();

		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			String childStr = entry.getKey();

			if (skipF) {
				if (!childStr.equals(skipNodeWord)) {
					continue;
				}
			}

			SMSUtil child = (SMSUtil) this.children.get(childStr);

			// 二回目以降のループでカンマ付加、但しスキップノードが有るときは無視
			if (loopCnt != 0) {
				// Commas go before every child after the first; a skip path selects one child, so
				// no comma is written.
				if (!skipF) {
					buf.append(",");
				}
			}

			// A "*" child writes nothing at all, neither a key nor a value.
			if (!child.allSearch) {

				// スキップノードが無い場合、ノード名取得
				if (!skipF) {
					// Array elements are written one after another with no newline, indent or key.
					if (listFlag) {
						// 配列なので処理しない
					} else {
						buf.append("\n");
						// Keys sit one tab deeper than this node's own closing bracket, which gets
						// tabCnt tabs.
						for (count = tabCnt + 1; count > 0; count--) {
							buf.append("\t");
						}
						buf.append("\"" + childStr + "\":");
					}
				}

				// 再帰で読み込み
				buf.append(child.putDataJSON(tabCnt + 1, skipNodeNext));
			}

			// インクリメント
			loopCnt++;
		}

		if (children.size() != 0) {
			if (!skipF) {
				// 再度波括弧
				buf.append("\n");
				for (count = tabCnt; count > 0; count--) {
					buf.append("\t");
				}
				if (listFlag) {
					buf.append("]");
				} else {
					buf.append("}");
				}
			}
		} else {
			// 子ノードが無い時
			if (StringUtils.isEmpty(value)) {

				// A leaf with an empty string prints "" so the key still has a JSON value; the
				// only other empty case, null, prints [].
				if ("".equals(value)) {

					// データ無しの時、ブランクを出力
					buf.append("\"\"");
				} else {
					// 値がnullの時
					buf.append("[]");
				}
			}
		}
		return buf.toString();
	}

	// ----------------------
	// DB用XML出力
	// ----------------------
	/**
	 * XML出力
	 */
	public String putDataXMLDB() {
		// The value is XML-encoded in place, '&' first so the '&' of entities added later is not
		// encoded again; a second call turns "&amp;" into "&amp;amp;".
		value = value.replace("&", "&amp;");
		value = value.replace("<", "&lt;");
		value = value.replace(">", "&gt;");
		value = value.replace("\"", "&quot;");
		value = value.replace("'", "&apos;");

		String RetData = value;

		// エスケープ変換
		if (escapeFlag && StringUtils.isNotEmpty(RetData)) {
			// After encoding no raw '"' is left, so only a backslash triggers this step, which
			// collapses each "\\" into "\".
			if (RetData.indexOf("\\") != -1 || RetData.indexOf("\"") != -1) {
				RetData = RetData.replace("\\\\", "\\");
				RetData = RetData.replace("\\\"", "\"");
			}
		}
		StringBuilder buf = new StringBuilder();

		Iterator<Entry<String, Object>> it = this.children.entrySet().iterator();

		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			String childStr = entry.getKey();

			// The parent's escapeFlag is written into each child before the recursion, so the flag
			// of the node this is called on governs the whole subtree.
			SMSUtil child = (SMSUtil) this.children.get(childStr);

			// エスケープフラグをセット
			child.escapeFlag = escapeFlag;

			if (!child.allSearch) {
				// 数字の時ノード名に_が付加されているので削除
				childStr = childStr.replace("_", "");
				// Every '_' is removed from the tag name, not only suffixes: keys "e", "e_" and
				// "e__" all become <e>, and "serial_id" would become <serialid>.
				buf.append("<" + childStr + ">");
				buf.append(child.putDataXMLDB());
				buf.append("</" + childStr + ">");
			}
		}

		// This node's own text comes before its child elements.
		RetData += buf.toString();

		return RetData;
	}

	// ----------------------
	// XML出力
	// ----------------------
	/**
	 * XML出力
	 */
	public String putDataXML() {
		// Unlike putDataXMLDB, the value is not XML-encoded and the field is left unchanged; only
		// the backslash collapse is applied.
		String RetData = value;

		// エスケープ変換
		if (escapeFlag && StringUtils.isNotEmpty(RetData)) {
			if (RetData.indexOf("\\") != -1 || RetData.indexOf("\"") != -1) {
				RetData = RetData.replace("\\\\", "\\");
				RetData = RetData.replace("\\\"", "\"");
			}
		}

		StringBuilder buf = new StringBuilder();

		Iterator<Entry<String, Object>> it = this.children.entrySet().iterator();

		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			String childStr = entry.getKey();

			SMSUtil child = (SMSUtil) this.children.get(childStr);

			// エスケープフラグをセット
			child.escapeFlag = escapeFlag;

			// "*" children are left out; the tag-name rule removes every '_', so the list keys
			// "e", "e_" become repeated <e> elements.
			if (!child.allSearch) {
				// 数字の時ノード名に_が付加されているので削除
				childStr = childStr.replace("_", "");
				buf.append("<" + childStr + ">");
				buf.append(child.putDataXML());
				buf.append("</" + childStr + ">");
			}
		}

		RetData += buf.toString();

		return RetData;
	}

	// ----------------------
	// set(JSON->SMSUtil)
	// ----------------------
	/**
	 * JSONをSMSUtilに展開
	 *
	 * @param SmsPath　パス
	 */
	@SuppressWarnings("unchecked")
	public void setJSONObject(JSONObject SmsPath) {

		JSONObject SmsName = SmsPath;
		JSONArray jAChild = null;

		// An empty object leaves the node as it is.
		if (SmsPath.isEmpty()) {
			return;
		}

		// オブジェクト取り出し
		Iterator<?> it = SmsName.keys();
		JSONObject jChild = null;
		while (it.hasNext()) {
			String key = (String) it.next();
			// Each entry's type is found by trying an object first, then an array, then falling
			// back to getString; the JSONException from each failed attempt picks the next branch.
			try {
				jChild = SmsPath.getJSONObject(key);
			} catch (JSONException e) {
				try {
					jAChild = SmsPath.getJSONArray(key);
				} catch (JSONException e1) {
					// Leaf and array entries replace any child already under the same key.
					String value = SmsPath.getString(key);
					SMSUtil child = new SMSUtil();
					child.escapeFlag = this.escapeFlag;
					this.children.put(key, child);
					child.value = value;
					continue;
				}
				SMSUtil child = new SMSUtil();
				child.escapeFlag = this.escapeFlag;
				this.children.put(key, child);
				// 再帰糸処理
				child.setJSONArray(jAChild);
				continue;
			}

			String getName = key;
			// An existing child under an object key is merged into rather than replaced, so
			// repeated calls add keys to it.
			if (this.children.containsKey(getName)) {
				((SMSUtil) this.children.get(getName)).setJSONObject(jChild);
			} else {
				SMSUtil child = new SMSUtil();
				child.escapeFlag = this.escapeFlag;
				this.children.put(getName, child);
				// 再帰糸処理
				child.setJSONObject(jChild);
			}
		}
		return;
	}

	/**
	 * JSONをSMSUtilに展開
	 *
	 * @param SmsPath　パス
	 */
	public void setJSONArray(JSONArray SmsPath) {

		JSONObject entity;
		// listFlag is set even for an empty array, so the node is still written as [] by
		// putDataJSON.
		this.listFlag = true;

		int max = SmsPath.size();

		for (int i = 0; i < max; i++) {
			try {
				entity = SmsPath.getJSONObject(i);
			} catch (JSONException e1) {
				String value = SmsPath.getString(i);
				SMSUtil child = new SMSUtil();
				child.escapeFlag = this.escapeFlag;
				String getName = "e";
				StringBuilder buf = new StringBuilder();
				buf.append(getName);
				// The key gets one more '_' until it is free: the third element becomes "e__".
				// Existing keys count, so a second call continues the sequence instead of
				// overwriting.
				while (this.children.containsKey(buf.toString())) {
					buf.append("_");
				}
				this.children.put(buf.toString(), child);
				child.value = value;
				continue;
			}

			StringBuilder buf = new StringBuilder();
			buf.append("e");
			while (this.children.containsKey(buf.toString())) {
				buf.append("_");
			}
			String getName = buf.toString();
			SMSUtil child = new SMSUtil();
			child.escapeFlag = this.escapeFlag;
			this.children.put(getName, child);

			// 再帰糸処理
			child.setJSONObject(entity);
			continue;
		}
	}

	/**
	 * pathをノードに展開
	 *
	 * @param SmsPath SMSスクリプトパス
	 * @return SMSスクリプト値
	 */
	public String setSMS(String SmsPath) {
		String SmsName = SmsPath;
		String getName;
		String tmpName; // パス名

		// Every return from setSMS is "", so a child's call hands back "" and the next pass ends
		// the loop; in effect one pass creates each level of the path, e.g.
		// "device/location/country" yields three nested empty nodes, reusing any that exist.
		while (true) {
			// パスが終端
			if (StringUtils.isEmpty(SmsName)) {
				return "";
				// パスが終端
			} else if (SmsName == "") {
				return "";
			}

			// ルートノード取得
			getName = getRootPath(SmsName);
			if (StringUtils.isEmpty(getName)) {
				return "";
			}
			tmpName = "";

			// getName is the text before the first '/', so cutting after getName.length() + 1
			// leaves everything after that slash.
			int index = StringUtils.indexOf(SmsName, "/");
			if (index != -1) {
				// 最初の"/"でスプリット
				tmpName = SmsName.substring(getName.length() + 1);
			} else {
				// "/"が無い場合、tmpNameは空のまま
			}
			if (this.children.containsKey(getName)) {
				SmsName = ((SMSUtil) this.children.get(getName)).setSMS(tmpName);
			} else {
				SMSUtil child = new SMSUtil();
				child.escapeFlag = this.escapeFlag;
				this.children.put(getName, child);
				SmsName = child.setSMS(tmpName);
			}
		}
	}

	/**
	 * xmlからpathをノードに展開
	 *
	 * @param SmsPath SMSスクリプトパス
	 * @return SMSスクリプト値
	 */
	public String set(String SmsPath) {
		// Control characters, newlines included, are removed before parsing, so line breaks
		// between tags do not become text values.
		String SmsName = deleteControlChars(SmsPath);
		return priSet(SmsName);
	}

	/**
	 * xmlからJSONOBject文字列をnodeに展開
	 *
	 * @param SmsPath SMSスクリプトパス
	 */
	public String setJSONString(String SmsPath) {
		// setObject casts anything that is not a List to LinkedHashMap, so a top-level scalar from
		// JSON.decode ends in its catch block and is only logged.
		Object getObj = JSON.decode(SmsPath);
		setObject(getObj);
		return "";
	}

	/**
	 * xmlからJSONOBject文字列をnodeに展開
	 *
	 * @param SmsPath SMSスクリプトパス
	 */
	@SuppressWarnings("unchecked")
	public String setObject(Object SmsPath) {

		try {
			if (SmsPath instanceof java.util.List) {
				SMSUtil child = null;
				List<Object> valuelist = (List<Object>) SmsPath;

				StringBuilder column = new StringBuilder();
				column.append("e");

				for (Object item : valuelist) {
					Object value = item;
					child = new SMSUtil();
					child.escapeFlag = this.escapeFlag;
					// Any non-empty list marks this node as a list, even when every element turns
					// out to be null.
					this.listFlag = true;
					// A null element is skipped before the key advances, so keys stay "e", "e_",
					// ... with no gap.
					if (value == null) {
						continue;
					} else if (value instanceof String) {
						child.value = (String) value;
					} else if (value instanceof Boolean) {
						child.value = Boolean.toString(((Boolean) value).booleanValue());
					} else if (value instanceof BigDecimal) {
						// Numbers are cut to a long: 2.5 becomes "2", and values outside the long
						// range keep only their low-order bits.
						child.value = Long.toString(((BigDecimal) value).longValue());
					} else {
						// 再帰糸処理
						child.setObject(value);
					}
					// Keys are counted from "e" on each call without checking existing keys, so a
					// second call overwrites the earlier elements.
					children.put(column.toString(), child);
					column.append("_");
				}

			} else {
				// Map entries replace any existing child of the same key; unlike setJSONObject
				// there is no merge.
				LinkedHashMap<String, Object> set = (LinkedHashMap<String, Object>) SmsPath;
				SMSUtil child = null;

				for (Map.Entry<String, Object> item : set.entrySet()) {
					String column = item.getKey();
					Object value = item.getValue();
					child = new SMSUtil();
					child.escapeFlag = this.escapeFlag;
					if (value == null) {
						continue;
					} else if (value instanceof String) {
						child.value = (String) value;
					} else if (value instanceof Boolean) {
						child.value = Boolean.toString(((Boolean) value).booleanValue());
					} else if (value instanceof BigDecimal) {
						child.value = Long.toString(((BigDecimal) value).longValue());
					} else {
						// 再帰糸処理
						child.setObject(value);
					}
					children.put(column, child);
				}
			}
		} catch (RuntimeException re) {
			// Errors are only logged; children added before the failure stay in the tree and the
			// method still returns "".
			log.error(re);
		} catch (Exception e) {
			log.error(e);
		}
		return "";
	}

	/**
	 * xmlからpathをノードに展開
	 *
	 * @param SmsPath SMSスクリプトパス
	 * @return SMSスクリプト値
	 */
	private String priSet(String SmsPath) {
		// Parses one node's content and returns the remaining text after that node's closing tag,
		// so the caller can go on with the next sibling.
		String SmsName = SmsPath;
		String getName;

		while (true) {
			// パスが終端
			if (StringUtils.isEmpty(SmsName)) {
				return "";
				// パスが終端
			} else if (SmsName == "") {
				return "";
			}

			// ルートノード取得
			getName = getNodoName(SmsName);
			// An empty name means the text starts with a closing tag or holds no '<'; the text
			// from the next '<' after the first character is returned, so "</a></b>" hands "</b>"
			// to the caller.
			if (getName == "") {
				String TmpName = SmsName.substring(1);
				int Index = StringUtils.indexOf(TmpName, "<");
				if (Index == -1) {
					return "";
				}
				return TmpName.substring(StringUtils.indexOf(TmpName, "<"));
			}

			// 配列フラグ付加
			if ("e".equals(getName)) {
				// A tag named "e" marks the node being filled as a list.
				this.listFlag = true;
			}

			// <aaa value="ok" type="int"/>
			if (StringUtils.indexOf(SmsName, "</") == -1) {
				// Text with no closing tag anywhere is treated as a single self-closing tag, and
				// only what follows its first '>' is returned.
				return SmsName.substring(StringUtils.indexOf(SmsName, ">") + 1);
			}

			int index = StringUtils.indexOf(SmsName, "<");
			// Text before the tag becomes this node's value: "abc</x></y>" stores "abc", and the
			// empty name of "</x>" makes the method return "</y>".
			if (index != 0) {
				// 入力文字列の場合、動的なget
				value = getName;
				SmsName = SmsName.substring(value.length());
				getName = getNodoName(SmsName);

				if (StringUtils.isEmpty(getName)) {
					String TmpName = SmsName.substring(1);
					int Index = StringUtils.indexOf(TmpName, "<");
					if (Index == -1) {
						return "";
					}
					return (TmpName.substring(StringUtils.indexOf(TmpName, "<")));
				}

				if (!this.children.containsKey(getName)) {
					SMSUtil child = new SMSUtil();
					child.escapeFlag = this.escapeFlag;
					this.children.put(getName, child);

					// 取得ノード名がアスタリスクの時
					if ("*".equals(getName)) {
						child.allSearch = true;

					}
				}
				return (SmsName.substring(StringUtils.indexOf(SmsName, "<")));
			}

			// A name ending in '/' comes from a self-closing tag such as "<x/>", which is skipped
			// with no node created.
			if (StringUtils.indexOf(getName, "/") != -1) {
				SmsName = SmsName.substring(getName.length());
				SmsName = (SmsName.substring(StringUtils.indexOf(SmsName, "<")));
				continue;
			}

			// typeを削除
			if (getName.contains(" type=")) {
				// Attributes from " type=" on are cut off: count type="int" becomes count.
				getName = getName.substring(0, getName.indexOf(" type="));
			}

			StringBuilder bufGetName = new StringBuilder();
			bufGetName.append(getName);
			// Repeated sibling tags get '_' suffixes, so a second <ethernet> is stored as
			// "ethernet_"; the XML writers strip them again.
			while (this.children.containsKey(bufGetName.toString())) {
				bufGetName.append("_");
			}

			getName = bufGetName.toString();
			SMSUtil child = new SMSUtil();
			child.escapeFlag = this.escapeFlag;
			this.children.put(getName, child);

			// 再帰糸処理
			SmsName = child.priSet((SmsName.substring(StringUtils.indexOf(SmsName, ">") + 1)));

			// A value element with no text of its own is moved to the end of the map as a list
			// element of this node.
			if ("value".equals(getName) || (getName.contains("value "))) {
				if (StringUtils.isEmpty(child.value)) {

					this.listFlag = true;
					this.children.remove(getName);

					getName = "e";
					StringBuilder underBar = new StringBuilder();
					bufGetName = new StringBuilder();
					bufGetName.append(getName);

					// Example: two <value> blocks each holding <a> give keys "e" and "e_"; the
					// first "value" key has been removed by then, so the second block can reuse
					// that name while it is parsed.
					while (this.children.containsKey(bufGetName.toString())) {
						underBar.append("_");
						bufGetName.append("_");
					}

					getName = getName + bufGetName.toString();
					this.children.put("e" + underBar.toString(), child);
				}
			}
		}
	}

	/*
	 * 各ノードの末端にダミーデータを付加して、 LV2以降が格納されない場合、MAPオブジェクトが利用されるのを防ぐ rootがlistの時は
	 * rootノードに付くので、rootbを省くと、値を取得できない
	 */
	public void XMLaddDummyForJsonLib(boolean bRoot) {
		// 子ノードが無い場合は何もしない
		if (this.children.size() == 0) {
			return;
		}

		// Children are processed first, so a dummy added below is never walked again, and leaves
		// return early and never receive one.
		Iterator<Entry<String, Object>> it = this.children.entrySet().iterator();

		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			String childStr = entry.getKey();

			SMSUtil child = (SMSUtil) this.children.get(childStr);

			// 再帰で読み込み
			child.XMLaddDummyForJsonLib(false);
		}
		// 子がnodeがない場合、ダミーノードを追加
		// ルートの時は、追加しない
		if (this.children.size() == 1 && !bRoot) {
			// A single child named "e" (a one-element list) is left alone; any other single child
			// gets an empty sibling "a", e.g. {modelName} becomes {modelName, a}.
			if (!this.children.containsKey("e")) {
				SMSUtil child = new SMSUtil();
				child.escapeFlag = this.escapeFlag;
				this.children.put("a", child);
			}
		}
	}

	/**
	 * この関数のみを直接呼び出すのではなく、 頭でdeleteAster()後、compareXML(xml)をコールすべき
	 * pathが存在するかを調べるtrue:格納false;存在しない
	 *
	 * @param smsName SMSスクリプト名
	 * @return true=格納
	 */
	public boolean compareXML(String compName) {
		// Paths are separated by '>'. Without a trailing '>', the last segment is looked up again
		// inside its own node: "device>modelName" matches only if modelName has a child
		// "modelName" or "*", while "device>modelName>" ends on an empty rest and matches.
		String getName;

		// パスが終端
		if (StringUtils.isEmpty(compName)) {
			return true;
		}
		if ("*".equals(compName)) {
			return true;
		}
		// 自分に*ノードがあるとtrue
		if (this.children.containsKey("*")) {
			return true;
		}
		// rootNode
		getName = getRootPathXML(compName);
		// 下位採録
		if (this.children.containsKey(getName)) {
			return ((SMSUtil) this.children.get(getName))
					.compareXML(compName.substring(StringUtils.indexOf(compName, ">") + 1));
		} else {
			return false;
		}
	}

	/**
	 * この関数のみを直接呼び出すのではなく、 頭でdeleteAster()後、compare(path)をコールすべきである
	 * pathが存在するかを調べるtrue:格納false;存在しない
	 *
	 * @param smsName SMSスクリプト名
	 * @return true=格納
	 */
	public boolean compareSMS(String compName) {
		String getName;

		// パスが終端
		if (StringUtils.isEmpty(compName)) {
			return true;
		}
		if ("*".equals(compName)) {
			return true;
		}
		// 自分に*ノードがあるとtrue
		if (this.children.containsKey("*")) {
			return true;
		}
		// rootNode
		getName = getRootPath(compName);
		// rootNode("/"区切りのないkeyなfieldが指定された場合
		if (getName.equals(compName)) {
			if (this.children.containsKey(getName)) {
				return true;
			} else {
				return false;
			}
		}
		// 下位採録
		if (this.children.containsKey(getName)) {
			return ((SMSUtil) this.children.get(getName)).compareSMS((compName.substring(StringUtils.indexOf(compName, "/") + 1)));
		} else {
			return false;
		}
	}

	/**
	 * SMSスクリプトのフィールドを取得
	 *
	 * @param smsName SMSスクリプト名
	 * @return SMSスクリプト値
	 */
	public String get(String SmsPath) {
		// Returns the value of the node at the path, or "" as soon as a segment has no matching
		// child.
		String getName;

		// パスが終端の場合は、valueを返す
		if (StringUtils.isEmpty(SmsPath)) {
			return value;
		}

		// "device/location/country" looks up "device" here and passes "location/country" down to
		// that child.
		getName = getRootPath(SmsPath);
		// 下位採録
		if (this.children.containsKey(getName)) {

			int index = StringUtils.indexOf(SmsPath, "/");
			if (index == -1) {
				return ((SMSUtil) this.children.get(getName)).get("");
			} else {
				return ((SMSUtil) this.children.get(getName)).get(SmsPath.substring(index + 1));
			}

		} else {
			return "";
		}
	}

	/**
	 * SMSスクリプトのフィールドを取得(デコード付き)
	 *
	 * @param smsName SMSスクリプト名
	 * @return SMSスクリプト値
	 */
	public String getDecode(String SmsPath) {
		String getName;

		// パスが終端の場合は、デコードしたvalueを返す
		if (StringUtils.isEmpty(SmsPath)) {
			// Entities are decoded only in the final value; the stored field stays encoded.
			return decode(value);
		}

		getName = getRootPath(SmsPath);
		// 下位採録
		if (this.children.containsKey(getName)) {

			int index = StringUtils.indexOf(SmsPath, "/");
			if (index == -1) {
				return ((SMSUtil) this.children.get(getName)).getDecode("");
			} else {
				return ((SMSUtil) this.children.get(getName)).getDecode(SmsPath.substring(index + 1));
			}
		} else {
			return "";
		}
	}

	/**
	 * SMSスクリプトのフィールドを削除
	 *
	 * @param smsName SMSスクリプト名
	 */
	public void remove(String SmsPath) {
		String getName;
		getName = getRootPath(SmsPath);

		// Removes the whole subtree at the path; a missing segment anywhere leaves the tree
		// unchanged.
		if (this.children.containsKey(getName)) {
			int index = StringUtils.indexOf(SmsPath, "/");
			if (index == -1) {
				this.children.remove(getName);
			} else {
				((SMSUtil) this.children.get(getName)).remove(SmsPath.substring(index + 1));
			}
		} else {
			return;
		}
	}

	// ルートからのパスのルートノードに等しい
	private String getRootPath(String SmsName) {
		// Returns the text before the first '/', or the whole string when there is none: "a/b/c"
		// gives "a".
		String getName = "";

		int index = StringUtils.indexOf(SmsName, "/");
		if (index != -1) {
			getName = SmsName.substring(0, index);
		} else {
			getName = SmsName;
		}
		return getName;
	}

	// ルートからのパスのルートノードに等しい
	private String getRootPathXML(String SmsName) {
		String getName = "";

		int index = StringUtils.indexOf(SmsName, ">");
		if (index != -1) {
			getName = SmsName.substring(0, index);
		} else {
			getName = SmsName;
		}
		return getName;
	}

	// <aaa value="ok" type="int"/>とか<aaa value="ok" >から“aaa”をとりだす
	private String getNodoName(String NodeName) {
		// Examples: "<aaa>x" gives "aaa", "<aaa type=\"int\">" gives "aaa type=\"int\"", "abc<x>"
		// gives "abc", and "</a>" or plain text with no '<' gives "".
		String getName = "";
		try {
			// 終了タグが最初=開始タグがない
			int index = StringUtils.indexOf(NodeName, "</");
			if (index == 0) {
				return "";
			}

			// <aaa value aaa=....とか<aaa >から”<aaa”部分を取得
			// <を検索
			index = StringUtils.indexOf(NodeName, "<");

			// Text before the first '<' is returned whole, which is how priSet picks up a node's
			// text value.
			if (index > 0) {
				// パターン１）<で始まっていない、文字数指定
				getName = NodeName.substring(0, StringUtils.indexOf(NodeName, "<"));
			} else {
				if (index == -1) {
					// パターン２）<が無い
				} else {
					// パターン３）<で始まる
					// <を削除する
					getName = NodeName.substring(index + 1);
				}

				// 大なり記号を検索
				index = StringUtils.indexOf(getName, ">");
					if (index == -1) {
						// パターン１）>が無い
					} else {
						// パターン2>が有る
						getName = getName.substring(0, index);
				}
			}
		} catch (Exception e) {
			System.out.println(e);
			getName = "";
		}
		return getName;
	}

	/**
	 * 長文データをセットする
	 *
	 * @param SmsName SMSスクリプトパス
	 * @return true
	 */
	public boolean setLongSMS(String SmsName, String SetValue) {
		// 空文字の場合は"0"をセットする
		if (StringUtils.isEmpty(SetValue)) {
			// An empty or null value is stored as "0"; with notString true it is written unquoted
			// by putDataJSON.
			SetValue = "0";
		}
		return setDataSMS(SmsName, SetValue, true);
	}

	/**
	 * SMSスクリプトの指定ノードに、データをセットする
	 *
	 * @param SmsName SMSスクリプトパス
	 * @param SetValue 値
	 * @param NString "なしフラグ"
	 * @return true=セット成功、セット失敗
	 */
	public boolean setDataSMS(String SmsName, String SetValue, Boolean NString) {

		String getName = getRootPath(SmsName);
		int index = -1;
		// An empty first segment means the path ends at this node, so the value and notString are
		// set here.
		if (StringUtils.isEmpty(getName)) {
			// 自ノードに値をセット
			this.value = SetValue;
			this.notString = NString;
			return true;
		}

		// 子ノードが存在する場合
		if (this.children.containsKey(getName)) {
			// An existing child receives the rest of the path; the method returns true on every
			// path through it.
			index = StringUtils.indexOf(SmsName, "/");
			if (index == -1) {
				((SMSUtil) this.children.get(getName)).setDataSMS("", SetValue, NString);
			} else {
				((SMSUtil) this.children.get(getName)).setDataSMS(SmsName.substring(index + 1), SetValue, NString);
			}
		} else {
			index = StringUtils.indexOf(SmsName, "/");
			if (index == -1) {
				// A one-segment path creates the child and stores the value in it.
				SMSUtil child = new SMSUtil();
				child.escapeFlag = this.escapeFlag;
				this.children.put(getName, child);
				child.setDataSMS("", SetValue, NString);
				return true;
			} else {
				SMSUtil child = new SMSUtil();
				child.escapeFlag = this.escapeFlag;
				this.children.put(getName, child);
				String TmpName = SmsName.substring(StringUtils.indexOf(SmsName, "/") + 1);
				child.set(TmpName);
				// The recursion creates each remaining level the same way, so "a/b/c" on an empty
				// tree builds a, b and c with the value in c.
				child.setDataSMS(TmpName, SetValue, NString);
			}
		}
		return true;
	}

	// ----------------------------------------------
	// 関数名：decode
	// 機能概要：渡されたパラメータをデコードする
	// 処理概要：
	// ----------------------------------------------
	public String decode(String encodeData) {
		// &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
		encodeData = encodeData.replace("&apos;", "'");
		encodeData = encodeData.replace("&quot;", "\"");
		encodeData = encodeData.replace("&gt;", ">");
		encodeData = encodeData.replace("&lt;", "<");
		encodeData = encodeData.replace("&amp;", "&");

		return encodeData;
	}

	// ----------------------------------------------
	// 関数名：encode
	// 機能概要：渡されたパラメータをエンコードする
	// 処理概要：
	// ----------------------------------------------
	public String encode(String decodeData) {
		// '&' is encoded first so the '&' of entities added later is not touched: <a & 'b'>
		// becomes &lt;a &amp; &apos;b&apos;&gt;; encoding "&lt;" again gives "&amp;lt;".
		decodeData = decodeData.replace("&", "&amp;");
		decodeData = decodeData.replace("<", "&lt;");
		decodeData = decodeData.replace(">", "&gt;");
		decodeData = decodeData.replace("\"", "&quot;");
		decodeData = decodeData.replace("'", "&apos;");

		return decodeData;
	}

	// *ノードを削除する。
	// rootからdeleteAster()を実行
	public void deleteAster() {
		String childStr;

		Iterator<Entry<String, Object>> it = this.children.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			childStr = entry.getKey();

			if ("*".equals(childStr)) {
				this.children.remove(childStr);
				// Removing through the map during iteration would break the iterator, so the walk
				// restarts from the first child, and children already visited are walked again.
				it = this.children.entrySet().iterator();
			} else {
				SMSUtil child = (SMSUtil) this.children.get(childStr);
				child.deleteAster();
			}
		}
	}

	/**
	 * 制御文字を取り除きます.
	 * @param s　文字列
	 * @return 制御文字を取り除いた文字列
	 */
	private String deleteControlChars(String s) {
		// 改行直後の空白を削除
		while (s.indexOf("\n ") != -1 ){
			// String.replace works in a single pass, so the loop repeats until all spaces after a
			// newline are gone: "\n   <b>" becomes "\n<b>".
			s = s.replace("\n " , "\n");
		}

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Everything up to U+001F, including newline, tab and carriage return, is dropped, as
			// is DEL; spaces before a newline are kept.
			if (ch <= '\u001f')
				continue;
			if (ch == '\u007F')
				continue;
			buf.append(ch);
		}
		return buf.toString();
	}

	// -----------------------------------------------------------------
	// 関数名：SmsUtilでデータを保持しているとき
	// 機能概要：valueの設定値をエスケープ変換する
	// 処理概要：
	// -----------------------------------------------------------------
	public void dataEncode() {
		// まず子ノードの値をエスケープ変換
		Iterator<Entry<String, Object>> it = this.children.entrySet().iterator();
		// Children are encoded before this node, and each call encodes again, so "&" becomes
		// "&amp;" and then "&amp;amp;".
		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			String childStr = entry.getKey();

			SMSUtil child = (SMSUtil) this.children.get(childStr);
			child.dataEncode();
		}
		// Empty values are left as they are.
		if (StringUtils.isNotEmpty(this.value)) {
			this.value = encode(this.value);
		}
	}
}
