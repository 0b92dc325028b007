/*
 * Keeps a tree in which each node has a text value, a few flags and an insertion-ordered map of
 * named child nodes, and converts it to and from slash paths, tag text and JSON. Builders (setSMS,
 * setDataSMS, set, setJSONString, setObject, setJSONObject, setJSONArray) create children and copy
 * escapeFlag into each one. Readers (get, compareSMS, compareXML) and writers (putDataJSON,
 * putJSONObject, putJSONArray, putDataXML, putDataXMLDB) walk those children. List elements sit
 * under the keys "e", "e_", "e__" and so on, with listFlag set on their parent. Some writers, and
 * dataEncode/dataDecode, rewrite value in place, so repeated calls change later output.
 */
package srdm.cloud.common.util;

import jakarta.xml.bind.DatatypeConverter;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * SMSパスで管理するツリー構造と、XML・JSONとの相互変換を行うクラス
 *
 */
public class SMSUtil {
	/** 空値を設定するSMS */
	public static final String SMS_NORESPONSE = "noResponse";

	/** デバイス名称 */
	public static final String SMS_SYSNAME = "device/modelName";
	/** 機種名称 */
	public static final String SMS_FAMILYNAME = "device/familyName";
	/** 機種略称 */
	public static final String SMS_FRIENDLYNAME = "device/friendlyName";
	/** IPアドレス */
	public static final String SMS_IPADDRESS = "device/address";
	/** イーサネットリスト */
	public static final String SMS_ETHERNET_LIST = "interface/ethernetList";
	/** MACアドレス */
	public static final String SMS_MACADDRESS = SMS_ETHERNET_LIST + "/LIST/e/ethernet/address";
	/** IPリスト */
	public static final String SMS_IP_LIST = "interface/ipList";
	/** 設置国 */
	public static final String SMS_LOCATIONC = "device/location/country";
	/** 設置場所（言語） */
	public static final String SMS_LOCATIONL = "device/location/language";
	/** 設置場所（文字列） */
	public static final String SMS_LOCATIONA = "device/location/address";
	/** シリアル番号 */
	public static final String SMS_SERIALNUMBER = "device/serialId";

	/** ファームウェアバージョン */
	public static final String SMS_FIRMWAREVERSION = "device/firmwareVersion";
	/** デバイスステータス */
	public static final String SMS_STATUS = "device/statusSet";
	/** マシンID */
	public static final String SMS_MACHINEID = "device/machineId";

	/** デバイスイメージ(ルート部分) */
	public static final String SMS_IMAGE_ROOT = "device/deviceImage";
	/** サポート形式 */
	public static final String SMS_IMAGE_ALLOWEDFORMAT = "device/deviceImage/allowedFormat/format";
	/** 現在の画像形式 */
	public static final String SMS_IMAGE_CURRENTIMAGE = "device/deviceImage/currentImage/format";
	/** 画像幅 */
	public static final String SMS_IMAGE_WIDTH = "device/deviceImage/currentImage/width";
	/** 画像高さ */
	public static final String SMS_IMAGE_HEIGHT = "device/deviceImage/currentImage/height";
	/** 画像サイズ */
	public static final String SMS_IMAGE_SIZE = "device/deviceImage/currentImage/size";
	/** 画像データ */
	public static final String SMS_IMAGE_DATA = "device/deviceImage/currentImage/rawData";
	/** 画像URL */
	public static final String SMS_IMAGE_URL = "device/deviceImage/currentImage/URL";

	/** カウンタ(印刷枚数：出力形式/コピー) */
	public static final String SMS_COUNTER_COPIES = "device/counter/TYPE/detail/output/JOBTYPE/copies/value";
	/** カウンタ(印刷枚数：出力形式/プリント) */
	public static final String SMS_COUNTER_PRINTS = "device/counter/TYPE/detail/output/JOBTYPE/prints/value";
	/** カウンタ(印刷枚数：出力形式/インターネットファクス) */
	public static final String SMS_COUNTER_INTERNETFAX = "device/counter/TYPE/detail/output/JOBTYPE/internetFax/value";
	/** カウンタ(印刷枚数：出力形式/ファクス) */
	public static final String SMS_COUNTER_FAX = "device/counter/TYPE/detail/output/JOBTYPE/fax/value";
	/** カウンタ(印刷枚数：出力形式/データファイリング */
	public static final String SMS_COUNTER_FILINGDATA = "device/counter/TYPE/detail/output/JOBTYPE/filingData/value";
	/** カウンタ(印刷枚数：出力形式/その他 */
	public static final String SMS_COUNTER_OTHERS = "device/counter/TYPE/detail/output/JOBTYPE/others/value";

	/** ':' */
	public static final char COLON = 0x3A;
	/** ':3a' */
	public static final String COLON_3A = ":3a";

	/** 値 */
	public String value = "";
	/** 文字列フラグ */
	public Boolean notString = false;
	/** *検索フラグ */
	public Boolean allSearch = false;
	/** ListFlag */
	public Boolean listFlag =false;
	/** エスケープフラグ */
	public Boolean escapeFlag = true;

	/** 子SMS */
	private LinkedHashMap<String, Object> children = new LinkedHashMap<String, Object>();


	/**
	 * get
	 */
	public LinkedHashMap<String, Object> getChildren() {
		// Returns the live map, not a copy, so changes made through it alter this node directly.
		return children;
	}


	/**
	 * getSMSUtil<br>
	 * @param key
	 * @return objSmsUtil
	 */
	public SMSUtil getSMSUtil(String key) {
		// Yields null when no child has this key; every child this class stores itself is an
		// SMSUtil.
		return (SMSUtil)children.get(key);
	}

	/**
	 * setSMSUtil<br>
	 * @param key
	 * @param data
	 */
	public void setSMSUtil(String key, SMSUtil data){
		// Replaces any child already under this key; LinkedHashMap keeps the old position of a
		// reused key, so output order does not change.
		children.put(key, data);
	}


	/**
	 * SMS内容をJSONとして返す<br>
	 * <br>
	 * @param skipNode
	 * @return RetData JSON
	 */
	public JSONObject putJSONObject(String skipNode) {
		// skipNode is a slash path to descend before building output. It is split into its first
		// segment and the remainder: "device/counter" gives "device" and "counter", and "device"
		// alone gives "device" and "".
		Boolean skipF = false;
		String skipNodeNext = skipNode;
		String skipNodeWord = skipNode;
		int index ;

		if (StringUtils.isNotEmpty(skipNode)){
			skipF = true;
			index = StringUtils.indexOf(skipNodeWord,"/");
			if (index != -1) {
				skipNodeWord = skipNodeWord.substring(0,index);
			}

			index = StringUtils.indexOf(skipNodeNext,"/");
			if (index != -1) {
				skipNodeNext = skipNodeNext.substring(index + 1);
			} else {
				skipNodeNext = "";
			}
		}

		//戻り値配列
		JSONObject RetData = new JSONObject();


		for (Iterator<String> it = children.keySet().iterator(); it.hasNext();) {
			String childStr = it.next();
			// With a skip path, only the child that matches the first segment is visited, and its
			// content is returned for the rest of the path.
			if (skipF == true) {
				if (!childStr.equals(skipNodeWord)) {
					continue;
				}
			}

			SMSUtil child = (SMSUtil)children.get(childStr);
			if (skipF == true) {
				// The first matching child (keys are unique, so the only one) answers for the rest
				// of the path; if none matches, the loop ends and an empty object is returned.
				return child.putJSONObject(skipNodeNext);
			}
			// A node whose own listFlag is set adds nothing here, so calling this on a list node
			// gives an empty object; list contents are built by putJSONArray from the parent.
			if ((skipF == false) && (listFlag == false)) {

				// A non-empty value makes the child a string leaf, and any children it has are not
				// written.
				if(StringUtils.isNotEmpty(child.value)){

					//入っている値を取得
					String retData = child.value;

					// Curly braces are swapped for full-width ones, so the value is not taken as a
					// JSON object when it is put.
					retData = retData.replace("{","｛");
					retData = retData.replace("}","｝");

					RetData.put(childStr, retData);
					continue;
				} else if (child.listFlag == false) {

					// skipNodeNext is empty or null on this branch, so the child is written in
					// full.
					RetData.put(childStr, child.putJSONObject(skipNodeNext));
					continue;
				} else {

					RetData.put(childStr, child.putJSONArray(skipNodeNext));
					continue;
				}
			}
		}
		return RetData;
	}

	/**
	 * SMS内容をJSONとして返す<br>
	 * <br>
	 * @param skipNode
	 * @return RetData JSON
	 */
	public JSONArray putJSONArray(String skipNode) {
		// Splits skipNode as putJSONObject does, but only the unskipped case adds elements: with a
		// non-empty skipNode the array comes back empty.
		Boolean skipF = false;
		String skipNodeNext = skipNode;
		String skipNodeWord = skipNode;
		int index ;

		if (StringUtils.isNotEmpty(skipNode)){
			skipF = true;
			index = StringUtils.indexOf(skipNodeWord,"/");
			if (index != -1) {
				skipNodeWord = skipNodeWord.substring(0,index);
			}

			index = StringUtils.indexOf(skipNodeNext,"/");
			if (index != -1) {
				skipNodeNext = skipNodeNext.substring(index + 1);
			} else {
				skipNodeNext = "";
			}
		}

		//戻り値配列
		JSONArray RetArray = new JSONArray();


		for (Iterator<String> it = children.keySet().iterator(); it.hasNext();) {
			String childStr = it.next();
			if (skipF == true) {
				if (!childStr.equals(skipNodeWord)) {
					continue;
				}
			}

			SMSUtil child = (SMSUtil)children.get(childStr);
			if (skipF == false){
				if(StringUtils.isNotEmpty(child.value)){
					// Leaf values go in as stored, without the full-width brace swap that
					// putJSONObject applies.
					RetArray.add(child.value);
					continue;
				} else {

					// Other elements become objects through putJSONObject, so an element that is
					// itself a list node comes out as an empty object.
					RetArray.add(child.putJSONObject(skipNodeNext));
					continue;
				}
			}
		}
		return RetArray;
	}




	/**
	 * SMS内容をJSONとして返す<br>
	 * <br>
	 * @param tabCnt
	 * @param skipNode
	 * @return RetData JSON
	 */
	public String putDataJSON(int tabCnt, String skipNode) {
		// Writes indented JSON text. tabCnt is the nesting depth of this node, and each level is
		// indented by one tab more than its parent. skipNode is split into its first segment and
		// remainder as in putJSONObject.
		Boolean skipF = false;
		String skipNodeNext = skipNode;
		String skipNodeWord = skipNode;
		int index;
		
		if (StringUtils.isNotEmpty(skipNode)){
			skipF = true;
			index = StringUtils.indexOf(skipNodeWord,"/");
			if (index != -1) {
				skipNodeWord = skipNodeWord.substring(0,index);
			}

			index = StringUtils.indexOf(skipNodeNext,"/");
			if (index != -1) {
				skipNodeNext = skipNodeNext.substring(index + 1);
			} else {
				skipNodeNext = "";
			}
		}
		
		//>, < はJsonではそのままの文字とする
		if (escapeFlag){
			if (StringUtils.isNotEmpty(value)) {
				if (value.indexOf("\\") != -1 || value.indexOf("\"") != -1){
					//エスケープ処理
					value = value.replace("\\","\\\\");
					value = value.replace("\"","\\\"");
				}
				value = value.replace("&lt;","<");
				value = value.replace("&gt;",">");
			}
		}

		//戻り値配列
		StringBuilder buf = new StringBuilder();
		
		//自分自身が文字列を持っていたら、出力する。
		if (StringUtils.isNotEmpty(value)) {
			// notString values, such as those stored by setLongSMS, go out unquoted so they read
			// as JSON numbers.
			if (notString) {
				buf.append(value);
			} else {
				buf.append("\""+value+"\"");
			}
		}

		int count=0;
		// With a skip path no bracket is opened and tabCnt is lowered by one. This cancels the
		// tabCnt+1 passed to the child, so the output keeps this node's indent.
		if (children.size() != 0) {
			if (skipF == false){
				if (listFlag){
					buf.append("[");
				}else{
					buf.append("{");
				}
			} else {
				tabCnt = tabCnt - 1;
			}
		}
		
		//ステートメントのカウンターを初期化
		int loopCnt = 0;
		
		//配下の階層が複数あるとき
		for (Iterator<String> it=children.keySet().iterator(); it.hasNext(); ){
			String childStr=it.next();
			if (skipF){
				if (!childStr.equals(skipNodeWord)){
					continue;
				}
			}
			SMSUtil child=(SMSUtil)children.get(childStr);

			//ステートメントは初回以外は、カンマを付ける（2行目以降に使う）
			if (loopCnt!=0 && skipF==false){
				buf.append(",");
			}

			//*検索ノードでないとき
			if (child.allSearch == false) {

				//リスト以外のときはキー名を出力
				if ((skipF==false) && (listFlag==false)){
					buf.append("\n");

					//タブ文字出力（階層数分出力）
					for (count=tabCnt+1; count > 0; count--) {
						buf.append("\t");
					}
					buf.append("\""+childStr+"\":");
				}

				//子をJSON形式で出力
				buf.append(child.putDataJSON(tabCnt+1, skipNodeNext));

			}
			loopCnt++;
		}

		// The closing bracket is written only when one was opened, that is, when there are
		// children and no skip path.
		if(children.size() != 0){//文字中なし場合かつchildren＝0の場合でも発動するのでそれを防ぐ

			if (skipF == false){

				//タブ文字出力（階層数分出力）
				buf.append("\n");
				for (count=tabCnt; count > 0; count--) {
					buf.append("	");
				}

				if (listFlag){
					buf.append("]");
				}else{
					buf.append("}");
				}
			}
		} else {
			// A node with no children and no value writes "" when value is the empty string, and
			// [] when value is null, for example after setDataSMS stored a null.
			if (StringUtils.isEmpty(value)) {
				if ("".equals(value)) {
					buf.append("\"\"");
				} else {
					buf.append("[]");
				}
			}
		}
		return buf.toString();
	}



	/**
	 * XMLとして出力（DB用）<br>
	 * <br>
	 * @return RetData
	 */
	public String putDataXMLDB() {
		// Entities are applied to the field itself, starting with & so that the ampersands of
		// later entities are not escaped again; a second call encodes the value twice.
		value = value.replace("&","&amp;");
		value = value.replace("<","&lt;");
		value = value.replace(">","&gt;");
		value = value.replace("\"","&quot;");
		value = value.replace("'","&apos;");

		String RetData = value;
		// Collapses the doubled backslashes and backslash-quote pairs produced by the escaping in
		// putDataJSON.
		if (escapeFlag) {
			if (StringUtils.isNotEmpty(RetData)){
				if (RetData.indexOf("\\") != -1 || RetData.indexOf("\"") != -1){
					//エスケープ処理
					RetData = RetData.replace("\\\\","\\");
					RetData = RetData.replace("\\\"","\"");
				}
			}
		}

		StringBuilder buf = new StringBuilder();
		for (Iterator<String> it=children.keySet().iterator(); it.hasNext(); ) {
			String childStr = it.next();

			SMSUtil child = (SMSUtil)children.get(childStr);

			//エスケープ処理の有無が親、子でずれることを防ぐ
			child.escapeFlag = escapeFlag;

			if (child.allSearch == false){
				// Underscores are removed from keys, so the duplicate keys "e", "e_", "e__" all
				// come out as <e> elements, and a key such as "ip_addr" comes out as <ipaddr>.
				childStr = childStr.replace("_","");
				buf.append("<"+childStr+">");
				buf.append(child.putDataXMLDB());
				buf.append("</"+childStr+">");
			}

		}
		// A node's own text comes before its child elements.
		RetData = RetData + buf.toString();

		return RetData;
	}

	/**
	 * XMLとして出力<br>
	 * <br>
	 * @return RetData
	 */
	public String putDataXML() {
		// Same walk as putDataXMLDB but without entity encoding: value is written as stored and
		// the field is not changed.
		String RetData = value;
		
		if (escapeFlag) {
			if (StringUtils.isNotEmpty(RetData)){
				if (RetData.indexOf("\\") != -1 || RetData.indexOf("\"") != -1){
					//エスケープ処理
					RetData = RetData.replace("\\\\","\\");
					RetData = RetData.replace("\\\"","\"");
				}
			}
		}

		StringBuilder buf = new StringBuilder();
		for (Iterator<String> it=children.keySet().iterator(); it.hasNext(); ) {
			String childStr = it.next();
			SMSUtil child = (SMSUtil)children.get(childStr);

			child.escapeFlag = escapeFlag;

			if (child.allSearch == false) {
				childStr = childStr.replace("_","");
				buf.append("<"+childStr+">");
				buf.append(child.putDataXML());
				buf.append("</"+childStr+">");
			}

		}

		RetData = RetData + buf.toString();

		return RetData;
	}

	/**
	 * JSONからメンバーを取得する<br>
	 * <br>
	 * @param json
	 * @return
	 */
	public String setJSONString(String json) {
		// Parses the text with JSONIC and loads the result through setObject; the return value is
		// always "".
		Object getObj = JSON.decode(json);

		setObject(getObj);

		return "";
	}

	/**
	 * JSONICでデコードしたJavaオブジェクトからメンバーを取得
	 * @param data
	 * @return
	 */
	public String setObject(Object data){

		try {
			// List items get the keys "e", "e_", "e__" in order, and this node is marked as a
			// list. Null items are skipped before the key grows, so they use up no key. An empty
			// list adds nothing and leaves listFlag as it was.
			if (data instanceof List){
				//配列部分のオブジェクトなので、そのコンテンツを探る
				StringBuilder column = new StringBuilder();
				column.append("e");
				for (Object item : (List) data) {
					Object value = item;

					SMSUtil child = new SMSUtil();
					//エスケープ処理をする。
					child.escapeFlag = escapeFlag;
					listFlag = true;
					if (value == null){
						continue;
					}
					if (value instanceof String){
						child.value = (String)value;
					} else if(value instanceof Boolean){
						child.value = Boolean.toString((Boolean)value);
					} else if (value instanceof BigDecimal){
						// Numbers are cut to whole values: 2.5 is stored as "2".
						child.value = Long.toString(((BigDecimal)value).longValue());
					} else {
						// Nested maps and lists recurse, so a nested list sets listFlag on that
						// child.
						child.setObject(value);
					}
					children.put(column.toString(),child);
					column.append("_");
				}




			}else{
				//オブジェクトのあるがままを見る
				for (Map.Entry<String, Object> item : ((LinkedHashMap<String,Object>)data).entrySet()) {
					String column = item.getKey();
					Object value = item.getValue();

					SMSUtil child = new SMSUtil();
					//エスケープ処理をする。
					child.escapeFlag = escapeFlag;
					if (value == null){
						continue;
					}
					if (value instanceof String){
						child.value = (String)value;
					} else if(value instanceof Boolean){
						child.value = Boolean.toString((Boolean)value);
					} else if (value instanceof BigDecimal){
						child.value = Long.toString(((BigDecimal)value).longValue());
					} else {
						child.setObject(value);
					}
					children.put(column,child);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 配下を通して、内容をエンコードする
	 */
	public void dataEncode(){

		//このクラスにぶら下ってるオブジェクトの内容たちをエンコードする。
		for (Iterator<String> it=children.keySet().iterator(); it.hasNext(); ) {
			String childStr = it.next();
			SMSUtil child = (SMSUtil)children.get(childStr);
			child.dataEncode();
		}
		// Children are encoded before this node's own value. Each call encodes again, so two calls
		// turn & into &amp;amp;.
		if (StringUtils.isNotEmpty(value)){
			value = encode(value);
		}
	}

	/**
	 * 配下を通して、内容をデコードする
	 */
	public void dataDecode(){
		for (Iterator<String> it=children.keySet().iterator(); it.hasNext(); ) {
			String childStr = it.next();

			SMSUtil child = (SMSUtil)children.get(childStr);
			child.dataDecode();
		}
		// Reverses dataEncode over the whole subtree; null and empty values are skipped by the
		// isNotEmpty check.
		if (StringUtils.isNotEmpty(value)){
			value = decode(value);
		}
	}


	/**
	 * JSONオブジェクトを元にメンバーを取得する<br>
	 * <br>
	 * @param json JSONオブジェクト
	 */
	public void setJSONObject(JSONObject json) {
		// For each key the value is tried as an object, then as an array, then read as a string;
		// json-lib signals each mismatch with JSONException, which drives that fallback.
		JSONObject source = json;

		JSONArray jAChild = null;
		// An empty object adds nothing and leaves existing children untouched.
		if (json.isEmpty()){
			return;
		}

		String key;
		String value;
		JSONObject jChild=null;
		Iterator<?> it=source.keys();
		while (it.hasNext()) {
			key = (String)it.next();

			try {
				jChild = json.getJSONObject(key);
			} catch (JSONException e) {
				try {
					jAChild = json.getJSONArray(key);
				} catch (JSONException e1) {
					// getString also returns numbers and booleans as their text, so every scalar
					// becomes a string leaf; a child already under this key is replaced.
					value = json.getString(key);
					SMSUtil child = new SMSUtil();
					//エスケープ処理をする。
					child.escapeFlag = escapeFlag;
					children.put(key,child);
					child.value = value;
					continue;
				}
				SMSUtil child = new SMSUtil();
				//エスケープ処理をする。
				child.escapeFlag = escapeFlag;
				children.put(key,child);
				// Array values always get a fresh child that replaces any existing one under the
				// key.
				child.setJSONArray(jAChild);
				continue;
			}
			String getName = key;
			// Object values merge into an existing child of the same key instead of replacing it,
			// so repeated loads accumulate.
			if(children.containsKey(getName)){
				((SMSUtil)children.get(getName)).setJSONObject(jChild);
			}else{
				SMSUtil child = new SMSUtil();
				//エスケープ処理をする。
				child.escapeFlag = escapeFlag;
				children.put( getName, child);
				child.setJSONObject(jChild);
			}
		}
	}

	/**
	 * JSON配列を元にメンバーを取得する<br>
	 * <br>
	 * @param array JSON配列
	 */
	public void setJSONArray(JSONArray array) {
		// The node is marked as a list even when the array is empty.
		listFlag = true;
		int max = array.size();
		for (int i=0; i< max; i++){
			JSONObject entity;
			try {
				entity = array.getJSONObject(i);
			} catch (JSONException e1){
				// An element that is not an object is stored through getString as a leaf value.
				String value = array.getString(i);
				SMSUtil child = new SMSUtil();
				//エスケープ処理をする。
				child.escapeFlag = escapeFlag;
				String getName = "e";
				StringBuilder buf = new StringBuilder();
				buf.append(getName);
				// The first unused key among "e", "e_", "e__" and so on is taken, so a
				// three-element array yields those three keys and a second load continues after
				// them.
				while (true) {
					if (children.containsKey(buf.toString())){
						buf.append("_");
					} else {
						break;
					}
				}
				getName = buf.toString();

				children.put(getName,child);
				child.value = value;
				continue;
			}

			String getName;

			StringBuilder buf = new StringBuilder();
			buf.append("e");
			while (true) {
				if (children.containsKey(buf.toString())){
					buf.append("_");
				} else {
					break;
				}
			}
			getName = buf.toString();

			SMSUtil child = new SMSUtil();
			//エスケープ処理をする。
			child.escapeFlag = escapeFlag;
			children.put(getName,child);
			child.setJSONObject(entity);

		}
	}

	/**
	 * SMSパスから配下のクラスを設定する<br>
	 * <br>
	 * @param SmsPath SMSパス
	 * @return RetData
	 */
	public String setSMS(String SmsPath) {
		// Creates the nodes named by a slash path, each with an empty value;
		// "device/location/country" creates device, then location below it, then country below
		// that.
		String SmsName = SmsPath;
		String getName;
		String tmpName;

		// Every recursive call returns "", so the loop stops on its second pass; the recursion,
		// not the loop, walks down the path.
		while (true){
			if (StringUtils.isEmpty(SmsName)) {
				return "";
			} else if (SmsName == ""){
				return "";
			}

			//一番根のパス名称を取得
			getName = getRootPath(SmsName);

			//いきなりナルは、ダメだろ
			if (StringUtils.isEmpty(getName)){
				return "";
			}

			//次のパス名称にする
			int index = StringUtils.indexOf(SmsName,"/");
			tmpName = "";
			if (index != -1) {
				// The rest after the first segment and its slash goes to the child; for
				// "device/location" that is "location".
				tmpName = SmsName.substring(getName.length()+1);
			}

			//パス名称に対しての値が無かったら作成
			if (children.containsKey(getName)){
				// An existing child is reused, so paths sharing a prefix share nodes.
				SmsName = ((SMSUtil)children.get(getName)).setSMS(tmpName);
			}else {
				SMSUtil child = new SMSUtil();
				//エスケープ処理をする。
				child.escapeFlag = escapeFlag;
				children.put(getName,child);

				SmsName = child.setSMS(tmpName);
			}

		}
	}

	/**
	 * XMLデータを登録<br>
	 *
	 * @param SmsPath XMLテキストデータ
	 * @return
	 */
	public String set(String SmsPath) {

		//Deviceの制御文字をトリム
		String SmsName = deleteControlChars(SmsPath);
		//XMLの中を解読する。
		return priSet(SmsName);
	}

	/**
	 * XMLのデータ部分以外を単純に破棄<br>
	 *
	 * @param SmsPath XMLテキストデータ
	 * @return
	 */
	private String priSet(String SmsPath) {

		// Parses tag text into this node and returns the text left after this node's closing tag,
		// starting at the next '<', so the caller continues with its next sibling. Traced on
		// "<a><b>1</b></a>": the root creates a, a creates b, b stores "1" and hands back "</a>",
		// and a returns "" when it meets its own closing tag.
		String SmsName = SmsPath;
		String getName;
		String tmpName ;

		while(true){
			if (StringUtils.isEmpty(SmsName)) {
				return "";
			} else if (SmsName == ""){
				return "";
			}

			//タグ終了の場合、親に帰す。
			getName = getNodoName(SmsName);
			// An empty name means the text starts with a closing tag or has no '<'; the closing
			// tag is skipped, and what follows from the next '<' goes back to the parent.
			if (StringUtils.isEmpty(getName)){
				//名前が無い場合は、タグの終了とみなす
				String TmpName = SmsName.substring(1);

				int Index = StringUtils.indexOf(TmpName , "<");
				if (Index == -1){
					return "";
				} else {
					return TmpName.substring(StringUtils.indexOf(TmpName , "<"));
				}
			}

			//リストフラグを立てる。簡単に「e」のみ対応する
			if ("e".equals(getName)) {
				listFlag = true;
			}

			//終了タグがない場合、後続のタグを処理
			if (StringUtils.indexOf(SmsName,"</") == -1){
				return SmsName.substring(StringUtils.indexOf(SmsName,">") + 1);
			}

			//このタグの中に値が存在していたら
			int index = StringUtils.indexOf(SmsName,"<");
			//先頭ではなかった場合
			if (index != 0){
				value = getName;

				//もう一度、タグ名取得
				SmsName = SmsName.substring(value.length());
				getName = getNodoName(SmsName);
				if (StringUtils.isEmpty(getName)){
					//名前が無い場合は、タグの終了とみなす
					tmpName = SmsName.substring(1);

					int Index = StringUtils.indexOf(tmpName,"<");
					if (Index == -1){
						return "";
					}else{
						return tmpName.substring(StringUtils.indexOf(tmpName,"<"));
					}
				}

				//子オブジェクト作成してる
				if (!children.containsKey(getName)){
					SMSUtil child = new SMSUtil();
					//エスケープ処理をする。
					child.escapeFlag = escapeFlag;
					children.put(getName,child);
					if ("*".equals(getName) ) {
						child.allSearch = true;
					}
				}

				return SmsName.substring(StringUtils.indexOf(SmsName,"<"));
			}

			//もし自分のノードに「/」が存在していたら、それは属性値
			if (StringUtils.indexOf(getName,"/") != -1) {
				//子のタグの先頭まで移動
				SmsName = SmsName.substring(getName.length());
				SmsName = SmsName.substring(StringUtils.indexOf(SmsName,"<"));

				continue;
			}


			//セットする子オブジェクトの名称を編集
			//同名の子オブジェクトがある場合は末尾に「_」を付けて重複を避ける
			if (getName.contains(" type=")){
				getName = getName.substring(0,getName.indexOf(" type="));
			}

			StringBuilder bufGetName = new StringBuilder();
			bufGetName.append(getName);
			// Repeated sibling names get underscores: the second <item> is stored as "item_" and
			// the third as "item__".
			while (true){
				if (children.containsKey(bufGetName.toString())){
					bufGetName.append("_");
				} else {
					break;
				}
			}
			getName = bufGetName.toString();



			//値が存在しなかったら作成
			SMSUtil child = new SMSUtil();
			//エスケープ処理をする。
			child.escapeFlag = escapeFlag;
			// The child parses its own content and returns the text after its closing tag, which
			// this loop then continues with.
			children.put(getName,child);
			//タグの終了先頭に移動
			SmsName = child.priSet(SmsName.substring(StringUtils.indexOf(SmsName ,">") + 1));

			// A "value" child that ended with no text of its own is re-keyed as a list element
			// under the first free "e", "e_", ... key, and this node is marked as a list. Two such
			// children in a row become "e" and "e_", because the "value" key is freed each time.
			if (("value".equals(getName) || getName.contains("value ")) && StringUtils.isEmpty(child.value)) {
				listFlag = true;

				//ListableのListなどの場合、階層が無いので意図的に階層のあるような構図を作る。
				children.remove(getName);
				getName = "e";
				StringBuilder underBar = new StringBuilder();
				bufGetName = new StringBuilder();
				bufGetName.append(getName);
				while (true){
					if (children.containsKey(bufGetName.toString())){
						underBar.append("_");
						bufGetName.append("_");
					} else {
						break;
					}
				}
				getName = getName+bufGetName.toString();

				children.put("e"+underBar.toString(),child);

			}
			//次のタグから処理を進める。
			continue;
		}
	}

	/**
	 * JSONライブラリ・XML変換用ダミーを入れる<br>
	 * <br>
	 * @param bRoot ルートの場合true（ルートにはダミーを入れない）
	 */
	public void XMLaddDummyForJsonLib(boolean bRoot) {
		// A leaf has nothing to pad. The subtree is handled before the parent, and the padding
		// checks only this node's own child count.
		if (children.size() == 0) return;

		for (Iterator<String> it = children.keySet().iterator(); it.hasNext();) {
			String childStr = it.next();

			SMSUtil child = (SMSUtil)children.get(childStr);
			child.XMLaddDummyForJsonLib(false);
		}

		//配下の子が一個しかいない場合、ダミーの子を追加する
		if (children.size() == 1 && bRoot == false && children.containsKey("e") == false) {
			// 子ダミーデータを登録
			SMSUtil child = new SMSUtil();

			//エスケープ処理をする。
			child.escapeFlag = escapeFlag;
			// Any non-root node with exactly one child, other than a sole "e" list element, gets
			// an extra empty child "a", so {x} becomes {x, a}.
			children.put("a",child);
		}
		return ;
	}

	/**
	 * XPATHを見て、情報があるかどうかを判定<br>
	 * @param compName XMLのタグエレメント（＞の後までを実態から取得）
	 * @return true 存在する false 存在しない
	 */
	public boolean compareXML(String compName) {

		//名前が無い場合はtrue
		if (StringUtils.isEmpty(compName)){
			// compName is a chain of names each ended by '>', such as "device>serialId>"; it
			// matches when each name is a child one level further down, and an empty remainder
			// means every name matched.
			return true;
		}
		if ("*".equals(compName)){
			return true;
		}

		// A "*" child matches anything below this level.
		if (children.containsKey("*")) {
			return true;
		}

		String getName = getRootPathXML(compName);
		if (children.containsKey(getName)) {
			// The child is checked with the text after the first '>'; for "device>serialId>" the
			// device child is asked about "serialId>".
			return ((SMSUtil)children.get(getName)).compareXML(compName.substring(
					StringUtils.indexOf(compName,">") + 1));
		} else {
			//未格納存在しない
			return false;
		}
	}


	/**
	 * SMSを見て、情報があるかどうかを判定<br>
	 * @param compName SMSパス比較
	 * @return true 存在する false 存在しない
	 */
	public boolean compareSMS(String compName) {

		//名前が無い場合はtrue
		if (StringUtils.isEmpty(compName)){
			// Empty or "*" paths match at once.
			return true;
		}
		if ("*".equals(compName)){
			return true;
		}

		if (children.containsKey("*")) {
			return true;
		}

		// The last segment only has to exist as a key; earlier segments recurse into the child
		// with the text after the first '/', so "device/serialId" asks the device child about
		// "serialId".
		String getName = getRootPath(compName);
		if (getName.equals(compName)){
			if (children.containsKey(getName)) {
				//存在する
				return true;
			} else {
				//未格納存在しない
				return false;
			}
		}

		if (children.containsKey(getName)) {
			return ((SMSUtil)children.get(getName)).compareSMS(compName.substring(
					StringUtils.indexOf(compName,"/") + 1));

		} else {
			//未格納存在しない
			return false;
		}
	}


	/**
	 * SMSパス形式からデータを取得<br>
	 * <br>
	 * @param SmsPath (SMSパス)
	 * @return データ
	 */
	public String get(String SmsPath) {
		// An empty path returns this node's own value, which may be null if setDataSMS stored one.
		if (StringUtils.isEmpty(SmsPath)) {
			return value;
		}

		String getName = getRootPath(SmsPath);
		// Any missing segment yields "", so a missing node and an empty value read the same;
		// "device/" returns the value of device itself.
		if (children.containsKey(getName)){
			int index = StringUtils.indexOf(SmsPath,"/");
			if (index == -1) {
				return ((SMSUtil)children.get(getName)).get("");
			} else {
				return ((SMSUtil)children.get(getName)).get(SmsPath.substring(index + 1));
			}
		}else{
			return "";
		}
	}

	/**
	 * SMSパス形式からデコードデータを取得<br>
	 * <br>
	 * @param SmsPath (SMSパス)
	 * @return デコードデータ
	 */
	public String getDecode(String SmsPath) {
		// Same walk as get, with decode applied to the value found; the stored value is not
		// changed.
		if (StringUtils.isEmpty(SmsPath)) {
			return decode(value);
		}

		String getName = getRootPath(SmsPath);
		if (children.containsKey(getName)) {
			int index = StringUtils.indexOf(SmsPath,"/");
			if (index == -1) {
				return ((SMSUtil)children.get(getName)).getDecode("");
			} else {
				return ((SMSUtil)children.get(getName)).getDecode(SmsPath.substring(index + 1));
			}
		} else {
			return "";
		}
	}

	/**
	 * 該当する子の削除<br>
	 * @param SmsPath (SMSパス)
	 */
	public void remove(String SmsPath) {
		// Only the node at the end of the path is removed, together with its subtree; a missing
		// segment is ignored.
		String getName = getRootPath(SmsPath);
		if (children.containsKey(getName)) {
			int index = StringUtils.indexOf(SmsPath,"/");
			if (index == -1) {
				children.remove(getName);
			} else {
				((SMSUtil)children.get(getName)).remove(SmsPath.substring(index + 1));
			}
		}
	}

	/**
	 * SMS親要素の名称を取得<br>
	 * <br>
	 * @param SmsName (SMSパス)
	 * @return (親名称)
	 */

	private String getRootPath(String SmsName) {
		// Returns the first segment of a slash path, or the whole path when it has no '/'. A null
		// path gives null, since StringUtils.indexOf returns -1 for it.
		String getName = "";
		int index = StringUtils.indexOf(SmsName,"/");
		if (index != -1) {
			getName = SmsName.substring(0,index);
		} else {
			getName = SmsName;
		}
		return getName;
	}

	/**
	 * SMS XMLタグ親要素の名称を取って差替え<br>
	 * <br>
	 * @param SmsName (XMLタグ)
	 * @return (親名称)
	 */
	private String getRootPathXML(String SmsName) {
		// Same split as getRootPath, but on '>' for the chain used by compareXML.
		String getName = "";
		int index = StringUtils.indexOf(SmsName,">");
		if (index != -1) {
			getName = SmsName.substring(0,index);
		} else {
			getName = SmsName;
		}
		return getName;
	}

	/**
	 * XMLタグ親要素の名称を取って差替え<br>
	 * <br>
	 * @param NodeName (XMLタグ)
	 * @return (親名称)
	 */
	private String getNodoName(String NodeName) {
		// Returns "" when the text starts with "</" or has no '<'. When '<' is not first, it
		// returns the text before it; otherwise it returns the whole tag content, such as value
		// type="x" from <value type="x">. priSet tells a value from a tag name by this difference.
		String getName = "";
		try{
			int index = StringUtils.indexOf(NodeName,"</");
			if (index == 0){
				//タグ終了のみ
				return "";
			}
			index = StringUtils.indexOf(NodeName,"<");
			if (index > 0){
				//タグの前に値が記述されていた
				getName = NodeName.substring(0,StringUtils.indexOf(NodeName,"<"));
			}else{
				if (index != -1){
					getName = NodeName.substring(index + 1);
				}
				index = StringUtils.indexOf(getName,">");
				if (index != -1){
					getName = getName.substring(0,index);
				}
			}
		}catch(Exception e){
			// Any exception is printed and treated as an empty name.
			System.out.println(e);
			getName = "";
		}

		return getName;
	}


	/**
	 * 桁数が大きい、Long型のデータ値を設定する<br>
	 * <br>
	 * @param SmsName (SMSパス)
	 * @param SetValue セットする値
	 * @return
	 */
	public boolean setLongSMS(String SmsName, String SetValue) {

		// An empty or null value is stored as "0", and the true flag makes putDataJSON write it
		// unquoted.
		if (StringUtils.isEmpty(SetValue)) {
			SetValue = "0";
		}
		return setDataSMS(SmsName, SetValue,true);
	}

	/**
	 * SMSパスからデータの追加、更新を行う<br>
	 * <br>
	 * @param SmsName (SMSパス)
	 * @param SetValue セットする値
	 * @param NString 文字列フラグ
	 * @return
	 */
	public boolean setDataSMS(String SmsName, String SetValue, Boolean NString) {
		int index = -1;

		// Walks the path one segment per call, creating missing nodes; when no segment is left,
		// the value and flag are stored on this node. ("device/serialId", "X", false) ends with
		// serialId holding "X".
		String getName = getRootPath(SmsName);
		if (StringUtils.isEmpty(getName)){
			value = SetValue;
			notString = NString;
			return true;
		}

		//パス名称に対しての値が無かったら作成
		if (children.containsKey(getName)){
			index = StringUtils.indexOf(SmsName, "/");
			if (index == -1){
				((SMSUtil)children.get(getName)).setDataSMS("",SetValue,NString);
			}else{
				((SMSUtil)children.get(getName)).setDataSMS(SmsName.substring(index+1),SetValue,NString );
			}
		}else {
			index = StringUtils.indexOf(SmsName, "/");
			if (index == -1){
				SMSUtil child = new SMSUtil();
				//エスケープ処理をする。
				child.escapeFlag = escapeFlag;
				children.put(getName, child);
				child.setDataSMS("",SetValue,NString);

				return true;
			} else {
				SMSUtil child = new SMSUtil();
				//エスケープ処理をする。
				child.escapeFlag = escapeFlag;
				children.put(getName, child);
				// The rest of the path is handed to the new child, and the recursive setDataSMS
				// call creates each remaining level.
				String TmpName = SmsName.substring(StringUtils.indexOf(SmsName, "/") + 1);
				child.set(TmpName);
				child.setDataSMS(TmpName,SetValue,NString );
			}
		}
		return true;
	}


	/**
	 * デコードを実行<br>
	 * <br>
	 * @param encodeData (エンコードされたデータ)
	 * @return (デコードされたデータ)
	 */
	public String decode(String encodeData){

		//エンコードと逆の順序で戻す
		encodeData = encodeData.replace("&apos;","'");
		encodeData = encodeData.replace("&quot;","\"");
		encodeData = encodeData.replace("&gt;",">");
		encodeData = encodeData.replace("&lt;","<");
		// "&amp;" is restored last so that "&amp;lt;" becomes "&lt;" and not "<".
		encodeData = encodeData.replace("&amp;","&");

		return encodeData;
	}
	/**
	 * エンコードを実行<br>
	 * <br>
	 * @param decodeData (エンコードされていないデータ)
	 * @return (エンコードされたデータ)
	 */
	public String encode(String decodeData){

		//変換は前にして、戻しは後にする
		decodeData = decodeData.replace("&","&amp;");
		decodeData = decodeData.replace("<","&lt;");
		decodeData = decodeData.replace(">","&gt;");
		decodeData = decodeData.replace("\"","&quot;");
		decodeData = decodeData.replace("'","&apos;");
		return decodeData;
	}

	/**
	 * 無意味な*ノードを削除し終わる<br>
	 * <br>
	 */
	public void deleteAster() {
		// Removes every "*" key at each level and recurses into the other children.
		for (Iterator<String> it = children.keySet().iterator(); it.hasNext(); ) {
			String childStr = it.next();

			if ("*".equals(childStr)){
				children.remove(childStr);
				// Removing from the map invalidates the iterator, so a fresh one starts from the
				// first key, and children already visited are visited again.
				it = children.keySet().iterator();
				continue;
			}
			SMSUtil child = (SMSUtil)children.get(childStr);
			child.deleteAster();
		}
		return;
	}

	/**
	 * 特殊文字をトリム<br>
	 * @param s 対象文字列
	 * @return 変換された文字列
	 */
	private String deleteControlChars(String s){

		// Spaces after a newline are removed until none remain, so "\n   <b>" becomes "\n<b>"; the
		// newline itself is dropped by the next loop.
		while(s.indexOf("\n ") != -1){
			s = s.replace("\n ","\n");
		}

		StringBuffer buf= new StringBuffer();
		for(int i=0;i<s.length();i++){
			char ch=s.charAt(i);
			// Characters up to 0x1F and 0x7F are dropped, so indented text like "<a>\n  <b>" ends
			// as "<a><b>"; spaces that follow no newline stay.
			if(ch>0x001f && ch!=0x007f){
				buf.append(ch);
			}
		}
		return buf.toString();
	}

	/** ASCII以外の文字をUTF-8の16進表記（:xx）に変換し、':'は:3aとする */
	public static String getEncodeString(String inputStr) throws Exception {

		// Printable ASCII (0x20 to 0x7E) is kept except ':', which becomes ":3a". Every other char
		// becomes its UTF-8 bytes as ":xx" in lowercase hex: "あ" gives ":e3:81:82" and a tab gives
		// ":09".
		String encodedString="";
		if (inputStr==null)  return encodedString;
		try {
			for (int index=0;index<inputStr.length();index++ ) {
				char character=inputStr.charAt(index);

				if (character==COLON) encodedString += COLON_3A;
				else {
					int decimalValue=(int)character;
					if (decimalValue >= 0x20 && decimalValue <=0x7e ) encodedString += Character.toString(character);
					else {
						byte[] byteValue = Character.toString(character).getBytes("UTF-8");

						for( int i=0;i<byteValue.length;i++) {
							String hexValue = String.format("%02x", byteValue[i]);
							encodedString += ":"+hexValue;
						}
					}
				}
			}
		} catch(Exception exc) {
			exc.printStackTrace();
		}

		return encodedString;
	}
	
	/** ':'区切りの16進表記（3バイト単位）を文字列に戻す */
	public static String getDecodeString(String encodedString) {
		
		// ":3a" gives ':' and moves on two places. Any other ':' group is read as three bytes at
		// fixed offsets, ":xx:yy:zz", and moves on eight places, which together with the loop step
		// covers all nine characters; ":e3:81:82" gives "あ".
		String decodedString = "";
		if (encodedString==null) return decodedString;
		try {
			for(int index=0;index<encodedString.length();index++) {
				char character=encodedString.charAt(index);
				
				if (character==COLON) {
					String firstHexaToken = encodedString.substring(index+1,index+3);
					if (firstHexaToken.equals("3a")) {
						decodedString += Character.toString(character);
						index += 2;
					} else {
						// The fixed offsets skip the ':' at index+3 and index+6.
						String secondHexaToken = encodedString.substring(index+4,index+6);
						String thirdHexaToken = encodedString.substring(index+7,index+9);
						byte[] byteValue = DatatypeConverter.parseHexBinary(firstHexaToken+secondHexaToken+thirdHexaToken) ;
						decodedString += new String (byteValue, Charset.forName("UTF-8"));
						index += 8;
					}
				} else {
					decodedString += Character.toString(character);
				}
			}
		} catch(Exception exc) {
			// If the text is too short for a group or not hex, the exception is printed and the
			// text decoded so far is returned.
			exc.printStackTrace();
		}

		return decodedString;
	}
	


}
