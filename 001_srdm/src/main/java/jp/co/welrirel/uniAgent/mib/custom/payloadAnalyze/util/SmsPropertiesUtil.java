/*
 * Compares two SmsPropertiesAny objects as Jackson trees, builds a JSON Patch between them, and
 * filters out its remove operations and the /device/upTime entry. It can also apply such a patch
 * to a tree and convert the result back, and it builds a model/serial key from a property set.
 * diff and marge go in that order: the patch from diff, applied by marge to the tree of the same
 * mergedInTo, brings in added and changed values from toBeMerged and keeps the fields that
 * toBeMerged lacks. Each method makes its own ObjectMapper, and no state is kept between calls.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.flipkart.zjsonpatch.DiffFlags;
import com.flipkart.zjsonpatch.JsonDiff;
import com.flipkart.zjsonpatch.JsonPatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import jp.co.welrirel.personalityModule.sms.SmsPropertiesAny;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SmsPropertiesのutilクラス.<br>
 */
public class SmsPropertiesUtil {
	/** ログ出力 **/
	private static final Logger log = LogManager.getLogger(SmsPropertiesUtil.class);
	/** ダイフ―タイプ識別子 **/
	public static final String TYPE_DIFF = "diff";
	/** upTimeのパス **/
	private static final String DEVICE_UPTIME = "/device/upTime";

	/**
	* 属性.
	*/
	public static class Property{
		/** device **/
		public static final String DEVICE = "device";
		/** modelName **/
		public static final String MODELNAME = "modelName";
		/** serialId **/
		public static final String SERIALNUMBER = "serialId";
	}

	/**
	* JsonPatch属性.
	*/
	public static class PatchType{
		/** JsonPatch:opの属性 **/
		public static final String TYPE_OP = "op" ;
		/** JsonPatch:Removeタイプ名 **/
		public static final String TYPE_PC_REMOVE = "remove" ;
		/** JsonPatch:pathの属性 **/
		public static final String TYPE_PATH = "path" ;
	}

	/**
	 * 差分データmapのリスト(削除対象).<br>
	 */
	private static final String[] DIFFCHECK_EXCLUDED_LIST = {
        /** upTime **/
		DEVICE_UPTIME
		} ;

	/**
	 * 対象が除外リストに含まれるか否かを返す.<br>
	 * @param type タイプ
	 * @param searchTarget 対象
	 * @return 除外リストに含まれるか否か
	 */
	public static Boolean checkTypeList(String type, String searchTarget) {
        // ダイフタイプ識別子
        switch(type) {
            // Only the diff type has an exclusion list, and the match is an exact string
            // comparison, so "/device/upTime" is excluded but "/device/upTime/x" is not.
            case TYPE_DIFF :
            	// 除外リスト
                return Arrays.asList(DIFFCHECK_EXCLUDED_LIST).contains(searchTarget);
            default :
	    }
		return false;
	}

	/**
	 * 渡されたSmsPropertiesAnyから差分を取得する.<br>
	 * @param toBeMerged マージ対象のSmsPropertiesAny
	 * @param mergedInTo マージされる対象のSmsPropertiesAny
	 * @return 差分のJsonPatch
	 */
	public static JsonNode diff(SmsPropertiesAny toBeMerged, SmsPropertiesAny mergedInTo) {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode jsonNode = mapper.valueToTree(toBeMerged);
		JsonNode jsonNodeInto = mapper.valueToTree(mergedInTo);
		JsonNode patchNode = null;
		// These flags keep move and copy operations out of the patch, so each entry names one path
		// and one value that the filter below can judge on its own.
		EnumSet<DiffFlags> flags = DiffFlags.dontNormalizeOpIntoMoveAndCopy().clone();
		// The patch turns mergedInTo into toBeMerged. For mergedInTo
		// {device:{upTime:5,modelName:"A"}} and toBeMerged {device:{upTime:9}}, it holds a replace
		// of /device/upTime with 9 and a remove of /device/modelName.
		patchNode = JsonDiff.asJson(jsonNodeInto, jsonNode, flags);
		log.debug(" [JsonPatch] " + patchNode);

		List<Map<String, String>> patchLists;
		List<Map<String, String>> delRemovePatchLists;
		try {
			// An empty patch skips the filtering and is returned as the empty array.
			if(patchNode.size() > 0 && patchNode.isArray()) {
				patchLists = mapper.treeToValue(patchNode, ArrayList.class);
				// The loop walks the original list and removes entries from this copy, so removals
				// never disturb the iteration, and each matching entry is removed once, duplicates
				// included.
				delRemovePatchLists = new ArrayList<>(patchLists);
				for(Map<String, String> patchMap : patchLists) {
					// JsonPatchのremoveと除外リストのパスを削除
					if(patchMap.get(PatchType.TYPE_OP).equals(PatchType.TYPE_PC_REMOVE)
						 || (checkTypeList(TYPE_DIFF, patchMap.get(PatchType.TYPE_PATH)))) {
						// In the traced example both entries are dropped, so the result is [] and
						// marge would leave mergedInTo's values as they were.
						delRemovePatchLists.remove(patchMap);
					}
				}
				patchNode = mapper.valueToTree(delRemovePatchLists);
			}

			log.debug(" [Delete \"remove\" from JsonPatch] :::" + patchNode);
			return patchNode;
		} catch (JsonProcessingException e) {
			log.error("Json pacth mapper error.", e);
		}
		// Null comes back only when the patch cannot be mapped to a list, and marge turns a null
		// patch into a null result.
		return null;
	}

	/**
	 * 差分データをマージする.<br>
	 * @param patchNode JsonNode(差分データ)
	 * @param jsonNodeInto JsonNode(マージされる対象)
	 * @return マージ結果のSmsPropertiesAny
	 */
	public static SmsPropertiesAny marge(JsonNode patchNode, JsonNode jsonNodeInto) {
		ObjectMapper mapper = new ObjectMapper();
		if(patchNode == null || jsonNodeInto == null){
			log.error("JsonNode is null.");
			return null;
		}
		// The patch entries are applied in order to jsonNodeInto, and the resulting tree is mapped
		// back to SmsPropertiesAny; null is returned if that mapping fails.
		JsonNode margeNode = JsonPatch.apply(patchNode, jsonNodeInto);

		try {
			return mapper.treeToValue(margeNode, SmsPropertiesAny.class);
		} catch (JsonProcessingException e) {
			log.error("Json pacth mapper error.", e);
		}
		return null;
	}

	/**
	 * SmsプロパティファイルからモデルNo名を取得する.<br>
	 * @return モデル名
	 */
	private static String getModelName(JsonNode jsonNode) {
		JsonNode objNode = jsonNode.get(Property.DEVICE).get(Property.MODELNAME);
		String modelName = null;
		if(objNode != null ){
			modelName = objNode.asText();
			log.info("[modelName] " + modelName);
		}
		return modelName;
	}

	/**
	 * SmsプロパティファイルからシリアルNoを取得する.<br>
	 * @return シリアルNo
	 */
	private static String getSerialNumber(JsonNode jsonNode) {
		JsonNode objNode = jsonNode.get(Property.DEVICE).get(Property.SERIALNUMBER);
		String serialNumber = null;
		if(objNode != null ){
			serialNumber  = objNode.asText();
			log.info("[serialNumber] " + serialNumber);
		}
		return serialNumber;
	}
	/**
	 * Sms資産更新用のキー文字列を生成する.<br>
	 * Key:[モデルNo(device.modelName)]/[製造番号(device.serialId)]<br>
	 * @param smsPropertiesAny キー文字列の作成元になるSmsPropertiesAny
	 * @return キー文字列
	 */
	public static String createSmsProKeyString(SmsPropertiesAny smsPropertiesAny) {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode jsonNode = mapper.valueToTree(smsPropertiesAny);
		String modelName = getModelName(jsonNode);
		String serialNumber  = getSerialNumber(jsonNode);

		// Whitespace-only values count as missing, so a key is built only when both parts have
		// text; for modelName "M1" and serialId "123" the key is "M1/123".
		if (modelName == null || modelName.trim().length() == 0 ||
			serialNumber == null || serialNumber.trim().length() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(modelName);
		sb.append("/");
		sb.append(serialNumber);
		return sb.toString();
	}

}
