/*
 * Imports custom counters and custom device types from a JSON export file into the server-local
 * MongoDB collection. importDeviceType reads the file, finds the
 * "/exportDeviceType/customDeviceType" node and first turns its customCounterList into documents
 * that updateCustomCounterList pushes one by one. Only if no counter failed does it parse and
 * check deviceTypeList the same way, then push each accepted device type. Every outcome is tallied
 * in the instance counters, and a per-item error record goes to the JSONArray handed over by
 * setExportParameter. Call setExportParameter before importing, or error records are only logged;
 * counters are never reset, so use one instance per import.
 */
package srdm.cloud.agentManager.server.util;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds the tallies and the error list for one import run; the getters below expose them after
 * importDeviceType returns.
 */
public class ImportDeviceTypeUtils {
	private static final Logger log = Logger.getLogger(ImportDeviceTypeUtils.class);

	/**
	 * Key names matching the counters and error list below, available to callers that report the
	 * import result.
	 */
	public static final String CustomCounterSuccessCount = "customCounterSuccessCount";
	public static final String CustomCounterFailureCount = "customCounterFailureCount";
	public static final String DeviceTypeSuccessCount = "deviceTypeSuccessCount";
	public static final String DeviceTypeFailureCount = "deviceTypeFailureCount";
	public static final String DeviceTypeDuplicateCount = "deviceTypeDuplicateCount";
	public static final String DeviceTypeInvalidDataCount = "deviceTypeInvalidDataCount";
	public static final String ImportErrorCode = "importErrorCode";
	public static final String ErrorList = "errorList";

	/**
	 * Counts counter names that were written or already present in the database.
	 */
	private long customCounterSuccessCount;
	/**
	 * Counts counter entries that had no usable name or whose database write failed; any value
	 * above zero stops the device type phase.
	 */
	private long customCounterFailureCount;
	private long deviceTypeSuccessCount;
	/**
	 * Counts device types rejected for a missing required node, an invalid deviceTypeId, or a
	 * failed write.
	 */
	private long deviceTypeFailureCount;
	/**
	 * Counts device types skipped because DeviceTypeUtil reports their ID as already registered.
	 */
	private long deviceTypeDuplicateCount;
	/**
	 * Counts device types rejected because a nested field failed validation, was blank, was
	 * duplicated or referred to an unknown referenceId.
	 */
	private long deviceTypeInvalidDataCount;
	/**
	 * Error records are appended here; it stays null until setExportParameter is called.
	 */
	private JSONArray jErrList;
	/**
	 * IDs of device types pushed successfully, in import order; the getter hands out this same
	 * list.
	 */
	private List<String> importedDeviceTypeIdList = new ArrayList<String>();

	/**
	 * デバイス種別インポート処理
	 * 
	 * @param fileName        選択されたJSONファイル
	 * @return 処理結果
	 * @throws IOException
	 * @throws JsonParseException
	 */
	public boolean importDeviceType(String fileName) throws JsonParseException, IOException {
		// [読み込み開始]

		// オブジェクトマッパーを生成
		ObjectMapper mapper = new ObjectMapper();
		// JSONファクトリーの生成
		JsonFactory factory = mapper.getFactory();

		// JSONパーサーの生成
		try (JsonParser parser = factory.createParser(new File(fileName))) {
			// JSONのルートノードを取得
			JsonNode rootNode = mapper.readTree(parser);
			// readTree gives no node when the parser finds no content, for example an empty file,
			// so nothing can be imported.
			if (rootNode == null) {
				log.error("importDeviceType: rootNode is null. parser=" + parser);
				return false;
			}

			// カスタムデバイス種別ノードを取得
			JsonNode customDeviceTypeNode = rootNode.at("/exportDeviceType/customDeviceType");
			// ルートノードからカスタムデバイス種別を抜き出し、不正な場合は処理が正常終了できないため、処理を終了させる。
			if (customDeviceTypeNode.isMissingNode()) {
				// at() never returns null for an absent path but a MissingNode, so this check
				// covers a file without exportDeviceType or without customDeviceType.
				log.error("importDeviceType: missing customDeviceType node. rootNode=" + rootNode);
				return false;
			}

			// カスタムカウンタを書き込む。
			List<DBDocument> customCounterListObject = parseCustomCounterList(customDeviceTypeNode);
			// Null means customCounterList is absent or not an array; an empty array yields an
			// empty list and the import carries on.
			if (customCounterListObject == null) {
				log.error("importDeviceType: customCounterListObject is null. customDeviceTypeNode="
						+ customDeviceTypeNode);
				return false;
			}
			if (customCounterListObject.size() > 0) {
				updateCustomCounterList(customCounterListObject);
			}

			// カスタムカウンタの登録ができているか確認する。カスタムカウンタの登録時に不備があれば、後続処理は実行しない。
			if (customCounterFailureCount == 0) {
				// デバイス種別を書き込む。
				List<DBDocument> deviceTypeListObject = parseDeviceTypeList(customDeviceTypeNode);
				// Counters written above stay in the database even when this returns false.
				if (deviceTypeListObject == null) {
					log.error("importDeviceType: deviceTypeListObject is null. customDeviceTypeNode="
							+ customDeviceTypeNode);
					return false;
				}
				if (deviceTypeListObject.size() > 0) {
					updateDeviceTypeList(deviceTypeListObject);
				}
			} else {
				// parseCustomCounterList adds to customCounterFailureCount too, so a single
				// nameless counter entry blocks every device type in the file.
				log.info("importDeviceType: parseDeviceTypeList() skipped.");
			}
		}
		// True only says the file structure was usable; per-item failures are reported through the
		// counters and the error list, not the return value.
		return true;
	}

	/**
	 * カスタムカウンターリスト読み込み処理
	 * 
	 * @param customDeviceTypeNode
	 */
	private List<DBDocument> parseCustomCounterList(JsonNode customDeviceTypeNode) {
		// Returns null for a missing node and an empty list when no entry survives, letting the
		// caller tell a broken file from one with nothing to add.
		if ((customDeviceTypeNode == null) || customDeviceTypeNode.isMissingNode()) {
			log.error("parseCustomCounterList: invalid parameter. customDeviceTypeNode=" + customDeviceTypeNode);
			return null;
		}
		List<DBDocument> customCounterListObject = new ArrayList<>();

		/* -- ノーマライズされたカスタムカウンタリスト ここから -- */
		JsonNode customCounterListNode = customDeviceTypeNode.at("/customCounterList");
		// A counter list given as an object or a string is treated the same as no list at all.
		if (customCounterListNode.isMissingNode() || !customCounterListNode.isArray()) {
			log.error("parseCustomCounterList: invalid customCounterList node (or not found). customDeviceTypeNode="
					+ customDeviceTypeNode);
			return null;
		}
		ArrayNode customCounterListArrayNode = (ArrayNode) customCounterListNode;
		Iterator<JsonNode> itCustomCounterList = customCounterListArrayNode.elements();
		while (itCustomCounterList.hasNext()) {
			JsonNode customCounterNode = itCustomCounterList.next();

			JsonNode counterNameNode = customCounterNode.at("/counterName");
			// A nameless entry is recorded with a null counter name, since there is nothing else
			// to identify it.
			if (counterNameNode.isMissingNode()) {
				// counterNameが存在しない場合は、次の要素へ進む。
				log.error("parseCustomCounterList: No counterName node. customDeviceTypeNode=" + customDeviceTypeNode);
				// カスタムカウンタエラーを登録
				addCustomCounterError(null, CustomCounterError);
				customCounterFailureCount++;
				continue;
			}

			// textValue is null for non-text values, so a numeric counterName such as 5 is
			// rejected here just like an empty string.
			String counterName = counterNameNode.textValue();
			if ((counterName == null) || (counterName.length() == 0)) {
				log.error(
						"parseCustomCounterList: Invalid counterName. counterDeviceTypeNode=" + customDeviceTypeNode);
				// カスタムカウンタエラーを登録
				addCustomCounterError(null, CustomCounterError);
				customCounterFailureCount++;
				continue;
			}

			// カウンタ名更新
			DBDocument customCounterObject = new DBDocument();
			// The name is unescaped once more after JSON parsing, so a file string holding the six
			// characters backslash-u-0-0-4-1 is stored as "A".
			customCounterObject.put("counterName", StringEscapeUtils.unescapeJavaScript(counterName));
			customCounterListObject.add(customCounterObject);
		}

		return customCounterListObject;
	}

	/**
	 * カスタムデバイス種別読み込み処理
	 * 
	 * @param customDeviceTypeNode
	 */
	private List<DBDocument> parseDeviceTypeList(JsonNode customDeviceTypeNode) {
		// Returns null only when the device type list is absent or not an array; each faulty
		// device type is skipped and logged instead.
		if ((customDeviceTypeNode == null) || customDeviceTypeNode.isMissingNode()) {
			log.error("parseDeviceTypeList: invalid paramter. customDeviceTypeNode=" + customDeviceTypeNode);
			return null;
		}

		List<DBDocument> deviceTypeListObject = new ArrayList<>();

		JsonNode deviceTypeListNode = customDeviceTypeNode.at("/deviceTypeList");
		if (deviceTypeListNode.isMissingNode() || !deviceTypeListNode.isArray()) {
			log.error("parseDeviceTypeList: invalid deviceTypeList node (or not found). customDeviceTypeNode="
					+ customDeviceTypeNode);
			return null;
		}

		ArrayNode deviceTypeListArrayNode = (ArrayNode) deviceTypeListNode;
		Iterator<JsonNode> itDeviceTypeList = deviceTypeListArrayNode.elements();
		// 不正なデータがあればそのデバイス種別は登録せず、次のデバイス種別へ進む
		deviceTypeLoop: while (itDeviceTypeList.hasNext()) {
			// Each element is checked completely before its document is added, so one bad nested
			// entry drops the whole device type but not its neighbours.
			JsonNode deviceTypeNode = itDeviceTypeList.next();
			// デバイス種別ID取得
			JsonNode deviceTypeIdNode = deviceTypeNode.at("/deviceTypeId");
			// A missing ID is recorded with a null deviceTypeId because there is nothing to
			// convert for display.
			if (deviceTypeIdNode.isMissingNode()) {
				// エラーリストにエラーログを追加し、次の入力デバイス種別の読み込みを行う。

				log.error("parseDeviceTypeList: No deviceTypeId node. deviceTypeNode=" + deviceTypeNode);
				// デバイス種別エラーを登録
				addDeviceTypeError(null, DeviceTypeError);
				deviceTypeFailureCount++;
				continue;
			}
			// Null when deviceTypeId is not a text value.
			String deviceTypeId = deviceTypeIdNode.textValue();

			// The ID must be a custom device type ID and its converted form must pass ID
			// validation; a failure here counts as a failure, not as invalid data, although the
			// error kind is invalid data.
			if (!DeviceTypeUtil.isCustomDeviceTypeId(deviceTypeId)
					|| !ValidationUtil.deviceTypeId(DeviceTypeUtil.convertCustomDeviceTypeIdFromDbValue(deviceTypeId))) {
				// エージェントログへのエラー出力
				log.error("parseDeviceTypeList: Invalid deviceTypeId. deviceTypeId=" + deviceTypeId);
				// エラーリストに登録
				addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
				deviceTypeFailureCount++;
				continue;
			}

			// 参照MIB情報リストからの数値を取得
			DBDocument deviceTypeObject = new DBDocument();
			// The stored ID is unescaped, and updateDeviceTypeList reads it back from this key for
			// the duplicate check and the database match.
			deviceTypeObject.append("deviceTypeId",
					StringEscapeUtils.unescapeJavaScript(deviceTypeId));

			// Collects the referenceIds accepted so far for this device type;
			// outputDeviceUsageSettingList and customCounterSettingList may only refer to these.
			List<String> listReferenceId = new ArrayList<String>();
			JsonNode referenceMIBInfoListNode = deviceTypeNode.at("/referenceMIBInfoList");
			List<DBDocument> referenceMIBInfoListObject = new ArrayList<>();
			// An absent or non-array referenceMIBInfoList leaves the list empty rather than
			// rejecting the device type.
			if (!referenceMIBInfoListNode.isMissingNode() && referenceMIBInfoListNode.isArray()) {
				for (int i = 0; i < referenceMIBInfoListNode.size(); i++) {
					JsonNode referenceMIBInfoNode = referenceMIBInfoListNode.get(i);
					JsonNode referenceIdNode = referenceMIBInfoNode.at("/referenceId");
					JsonNode snmpRequestNode = referenceMIBInfoNode.at("/snmpRequest");
					JsonNode oidNode = referenceMIBInfoNode.at("/oid");
					JsonNode descriptionNode = referenceMIBInfoNode.at("/description");
					// Each of the four fields must be present; a missing one counts as a failure,
					// while present but bad values further down count as invalid data.
					if (referenceIdNode.isMissingNode()) {
						// referenceIdが存在しない場合は、次のデバイス種別へ進む。
						log.error("parseDeviceTypeList: No referenceId node. deviceTypeId=[" + deviceTypeId
								+ "] referenceMIBInfoNode=" + referenceMIBInfoNode);
						// デバイス種別エラーを登録
						addDeviceTypeError(deviceTypeId, DeviceTypeError);
						deviceTypeFailureCount++;
						// Jumps to the next device type, dropping the half-built deviceTypeObject.
						continue deviceTypeLoop;
					}

					if (snmpRequestNode.isMissingNode()) {
						// snmpRequestが存在しない場合は、次のデバイス種別へ進む。
						log.error("parseDeviceTypeList: No snmpRequest node. deviceTypeId=[" + deviceTypeId
								+ "] referenceMIBInfoNode=" + referenceMIBInfoNode);
						// デバイス種別エラーを登録
						addDeviceTypeError(deviceTypeId, DeviceTypeError);
						deviceTypeFailureCount++;
						continue deviceTypeLoop;
					}

					if (oidNode.isMissingNode()) {
						// oidが存在しない場合は、次のデバイス種別へ進む。
						log.error("parseDeviceTypeList: No oid node. deviceTypeId=[" + deviceTypeId
								+ "] referenceMIBInfoNode=" + referenceMIBInfoNode);
						// デバイス種別エラーを登録
						addDeviceTypeError(deviceTypeId, DeviceTypeError);
						deviceTypeFailureCount++;
						continue deviceTypeLoop;
					}

					if (descriptionNode.isMissingNode()) {
						// descriptionが存在しない場合は、次のデバイス種別へ進む。
						log.error("parseDeviceTypeList: No description node. deviceTypeId=[" + deviceTypeId
								+ "] referenceMIBInfoNode=" + referenceMIBInfoNode);
						// デバイス種別エラーを登録
						addDeviceTypeError(deviceTypeId, DeviceTypeError);
						deviceTypeFailureCount++;
						continue deviceTypeLoop;
					}

					// isBlank rejects null, "" and whitespace-only IDs such as "  ".
					String referenceId = referenceIdNode.textValue();
					// referenceIdが不正
					if (StringUtils.isBlank(referenceId)) {
						log.error("parseDeviceTypeList: Invalid referenceMIBInfoList.referenceId." + " deviceTypeId=["
								+ deviceTypeId + "]" + " referenceId=" + referenceId);
						// デバイス種別不正を登録
						addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
						deviceTypeInvalidDataCount++;
						continue deviceTypeLoop;
					}

					if (!ValidationUtil.referenceId(referenceId)) {
						log.error("parseDeviceTypeList: Invalid referenceMIBInfoList.referenceId." + " deviceTypeId=["
								+ deviceTypeId + "]" + " referenceId=" + referenceId);
						// デバイス種別不正を登録
						addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
						deviceTypeInvalidDataCount++;
						continue deviceTypeLoop;
					}

					// referenceIdの重複チェック
					for (int j = i + 1; j < referenceMIBInfoListNode.size(); ++j) {
						// referenceIdが重複している場合は、次のデバイス種別へ進む。
						JsonNode referenceIdNode2 = referenceMIBInfoListNode.get(j).at("/referenceId");
						String referenceId2 = referenceIdNode2.textValue();
						if (referenceId.equals(referenceId2)) {
							log.error("parseDeviceTypeList: referenceMIBInfoList.referenceId is duplicated in the list."
									+ " deviceTypeId=[" + deviceTypeId + "]" + " referenceId=" + referenceId);
							// デバイス種別不正を登録
							addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
							deviceTypeInvalidDataCount++;
							continue deviceTypeLoop;
						}
					}

					// oid
					String oid = oidNode.textValue();
					if (!ValidationUtil.oid(oid)) {
						log.error("parseDeviceTypeList: Invalid referenceMIBInfoList.oid." + " deviceTypeId=["
								+ deviceTypeId + "]" + " oid=" + oid);
						// デバイス種別不正を登録
						addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
						deviceTypeInvalidDataCount++;
						continue deviceTypeLoop;
					}

					// snmpRequest (MIB種別)
					String snmpRequest = snmpRequestNode.textValue();
					if (!ValidationUtil.snmpRequest(snmpRequest)) {
						log.error("parseDeviceTypeList: Invalid referenceMIBInfoList.snmpRequest." + " deviceTypeId=["
								+ deviceTypeId + "]" + " snmpRequest=" + snmpRequest);
						// デバイス種別不正を登録
						addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
						deviceTypeInvalidDataCount++;
						continue deviceTypeLoop;
					}

					// description
					String description = descriptionNode.textValue();
					// Only a non-text description is refused; an empty string is accepted.
					if (description == null) {
						log.error("parseDeviceTypeList: Invalid referenceMIBInfoList.description."
								+ " deviceTypeId=[" + deviceTypeId + "]" + " description=" + description);
						// デバイス種別不正を登録
						addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
						deviceTypeInvalidDataCount++;
						continue deviceTypeLoop;
					}

					// 後続リストのreferenceId参照確認用のリストへの追加
					listReferenceId.add(referenceId);

					// 参照MIB情報を設定する。
					DBDocument referenceMIBInfoObject = new DBDocument();
					// All four values are stored unescaped in the same way as the counter names.
					referenceMIBInfoObject.put("referenceId",
							StringEscapeUtils.unescapeJavaScript(referenceId));
					referenceMIBInfoObject.put("snmpRequest",
							(!snmpRequestNode.isMissingNode()) ? StringEscapeUtils.unescapeJavaScript(
									snmpRequestNode.textValue())
									: "");
					referenceMIBInfoObject.put("oid",
							(!oidNode.isMissingNode())
									? StringEscapeUtils.unescapeJavaScript(oidNode.textValue())
									: "");
					referenceMIBInfoObject.put("description",
							(!descriptionNode.isMissingNode())
									? StringEscapeUtils.unescapeJavaScript(descriptionNode.textValue())
									: "");
					referenceMIBInfoListObject.add(referenceMIBInfoObject);
				}
			}
			// The list is attached even when empty, so every stored device type has this key.
			deviceTypeObject.append("referenceMIBInfoList", referenceMIBInfoListObject);

			// 出力収集情報リストからの数値を取得
			JsonNode outputDeviceUsageSettingListNode = deviceTypeNode.at("/outputDeviceUsageSettingList");
			List<DBDocument> outputDeviceUsageSettingListObject = new ArrayList<>();
			// Same pattern as the reference list: an absent or non-array list means no settings,
			// not an error.
			if (!outputDeviceUsageSettingListNode.isMissingNode() && outputDeviceUsageSettingListNode.isArray()) {
				for (int i = 0; i < outputDeviceUsageSettingListNode.size(); i++) {
					JsonNode outputDeviceUsageSettingNode = outputDeviceUsageSettingListNode.get(i);
					JsonNode counterIdNode = outputDeviceUsageSettingNode.at("/counterId");
					JsonNode referenceIdNode = outputDeviceUsageSettingNode.at("/referenceId");
					// Only counterId has to be present; referenceId is optional for a setting.
					if (counterIdNode.isMissingNode()) {
						// counterIdが存在しない場合は、次のデバイス種別へ進む。
						log.error("parseDeviceTypeList: No counterId node. deviceTypeId=[" + deviceTypeId
								+ "] outputDeviceUsageSettingNode=" + outputDeviceUsageSettingNode);
						// デバイス種別エラーを登録
						addDeviceTypeError(deviceTypeId, DeviceTypeError);
						deviceTypeFailureCount++;
						continue deviceTypeLoop;
					}
					// A missing referenceId node gives null here, so the reference checks below
					// are skipped for it.
					String referenceId = referenceIdNode.textValue();
					if (referenceId != null && referenceId.length() > 0) {
						if (!ValidationUtil.referenceId(referenceId)) {
							log.error("parseDeviceTypeList: Invalid outputDeviceUsageSettingList.referenceId."
									+ " deviceTypeId=[" + deviceTypeId + "]" + " referenceId=" + referenceId);
							// デバイス種別不正を登録
							addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
							deviceTypeInvalidDataCount++;
							continue deviceTypeLoop;
						}
						// Only IDs from this device type's referenceMIBInfoList are valid; with
						// reference IDs r1 and r2 accepted, a setting pointing at r3 drops the
						// device type.
						if (listReferenceId.contains(referenceId) == false) {
							log.error("parseDeviceTypeList: " + "outputDeviceUsageSettingList.referenceId"
									+ " is not found in referenceMIBInfoList." + " deviceTypeId=[" + deviceTypeId + "]"
									+ " referenceId=" + referenceId);
							// デバイス種別不正を登録
							addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
							deviceTypeInvalidDataCount++;
							continue deviceTypeLoop;
						}
					}

					String counterId = counterIdNode.textValue();
					// The presence check above runs first, so a missing counterId counts as a
					// failure while a blank one counts as invalid data.
					if (StringUtils.isBlank(counterId)) {
						log.error("parseDeviceTypeList: Invalid outputDeviceUsageSettingList.counterId."
								+ " deviceTypeId=[" + deviceTypeId + "]" + " counterId=" + counterId);
						// デバイス種別不正を登録
						addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
						deviceTypeInvalidDataCount++;
						continue deviceTypeLoop;
					}

					// counterIdの重複チェック
					for (int j = i + 1; j < outputDeviceUsageSettingListNode.size(); ++j) {
						// counterIdが重複している場合は、次のデバイス種別へ進む。
						JsonNode counterIdNode2 = outputDeviceUsageSettingListNode.get(j).at("/counterId");
						String counterId2 = counterIdNode2.textValue();
						if (counterId.equals(counterId2)) {
							log.error(
									"parseDeviceTypeList: outputDeviceUsageSettingList.counterId is duplicated in the list."
											+ " deviceTypeId=[" + deviceTypeId + "]" + " counterId=" + counterId);
							// デバイス種別不正を登録
							addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
							deviceTypeInvalidDataCount++;
							continue deviceTypeLoop;
						}
					}

					// 出力収集情報を設定する。
					DBDocument outputDeviceUsageSettingObject = new DBDocument();
					outputDeviceUsageSettingObject.put("counterId",
							StringEscapeUtils.unescapeJavaScript(counterId));
					// A setting without a referenceId is stored with an empty string.
					outputDeviceUsageSettingObject.put("referenceId",
							(!referenceIdNode.isMissingNode())
									? StringEscapeUtils.unescapeJavaScript(referenceId)
									: "");
					outputDeviceUsageSettingListObject.add(outputDeviceUsageSettingObject);
				}
			}
			deviceTypeObject.append("outputDeviceUsageSettingList", outputDeviceUsageSettingListObject);

			// カスタムカウンタ設定リストからの数値を取得
			JsonNode customCounterSettingListNode = deviceTypeNode.at("/customCounterSettingList");
			List<DBDocument> customCounterSettingListObject = new ArrayList<>();
			// Mirrors the output settings list, keyed on counterName instead of counterId.
			if (!customCounterSettingListNode.isMissingNode() && customCounterSettingListNode.isArray()) {
				for (int i = 0; i < customCounterSettingListNode.size(); i++) {
					JsonNode customCounterSettingNode = customCounterSettingListNode.get(i);
					JsonNode counterNameNode = customCounterSettingNode.at("/counterName");
					JsonNode referenceIdNode = customCounterSettingNode.at("/referenceId");
					if (counterNameNode.isMissingNode()) {
						// counterNameが存在しない場合は、次のデバイス種別へ進む。
						log.error("parseDeviceTypeList: No counterName node. deviceTypeId=[" + deviceTypeId
								+ "] customCounterSettingNode=" + customCounterSettingNode);
						// デバイス種別エラーを登録
						addDeviceTypeError(deviceTypeId, DeviceTypeError);
						deviceTypeFailureCount++;
						continue deviceTypeLoop;
					}

					String referenceId = referenceIdNode.textValue();
					// An empty referenceId is allowed and skips both reference checks, like an
					// absent one.
					if (referenceId != null && referenceId.length() > 0) {
						if (!ValidationUtil.referenceId(referenceId)) {
							log.error("parseDeviceTypeList: Invalid customCounterSettingListNode.referenceId."
									+ " deviceTypeId=[" + deviceTypeId + "]" + " referenceId=" + referenceId);
							// デバイス種別不正を登録
							addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
							deviceTypeInvalidDataCount++;
							continue deviceTypeLoop;
						}
						// Custom counter settings must also point at a referenceId declared
						// earlier in the same device type.
						if (listReferenceId.contains(referenceId) == false) {
							log.error("parseDeviceTypeList: " + "customCounterSettingListNode.referenceId"
									+ " is not found in referenceMIBInfoList." + " deviceTypeId=[" + deviceTypeId + "]"
									+ " referenceId=" + referenceId);
							// デバイス種別不正を登録
							addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
							deviceTypeInvalidDataCount++;
							continue deviceTypeLoop;
						}
					}

					String counterName = counterNameNode.textValue();
					if (StringUtils.isBlank(counterName)) {
						log.error("parseDeviceTypeList: Invalid customCounterSettingListNode.counterName."
								+ " deviceTypeId=[" + deviceTypeId + "]" + " counterName=" + counterName);
						// デバイス種別不正を登録
						addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
						deviceTypeInvalidDataCount++;
						continue deviceTypeLoop;
					}

					// counterNameの重複チェック
					for (int j = i + 1; j < customCounterSettingListNode.size(); ++j) {
						// counterNameが重複している場合は、次のデバイス種別へ進む。
						JsonNode counterNameNode2 = customCounterSettingListNode.get(j).at("/counterName");
						String counterName2 = counterNameNode2.textValue();
						// Duplicate counter names inside one device type reject the whole device
						// type.
						if (counterName.equals(counterName2)) {
							log.error(
									"parseDeviceTypeList: customCounterSettingListNode.counterName is duplicated in the list."
											+ " deviceTypeId=[" + deviceTypeId + "]" + " counterName=" + counterName);
							// デバイス種別不正を登録
							addDeviceTypeError(deviceTypeId, DeviceTypeInvalidData);
							deviceTypeInvalidDataCount++;
							continue deviceTypeLoop;
						}
					}

					DBDocument customCounterSettingObject = new DBDocument();
					// カスタムカウンタ設定を設定する。
					customCounterSettingObject.put("counterName",
							StringEscapeUtils.unescapeJavaScript(counterName));
					// A setting without a referenceId is stored with an empty string, as for
					// output settings.
					customCounterSettingObject.put("referenceId",
							(!referenceIdNode.isMissingNode())
									? StringEscapeUtils.unescapeJavaScript(referenceId)
									: "");
					customCounterSettingListObject.add(customCounterSettingObject);
				}
			}
			deviceTypeObject.append("customCounterSettingList", customCounterSettingListObject);

			// Reached only when every nested entry passed, so the list holds complete device types
			// only.
			deviceTypeListObject.add(deviceTypeObject);
		}

		return deviceTypeListObject;
	}

	// カスタムデバイス種別が存在することの条件
	private static final DBDocument exists = new DBDocument("serverLocalData.customDeviceType",
			new DBDocument("$exists", true));

	// JSONファイルに出力するエラーログ用変数
	public static final String ImportResult = "importResult";

	// JSONファイルに出力するエラーログ用変数の取得の選択項目
	public static final String CustomCounterName = "customCounterName";
	/**
	 * With CustomCounterName and ImportResult, one of the three keys every error record carries.
	 */
	public static final String DeviceTypeId = "deviceTypeId";

	// エラーリストに登録するインポート結果種別
	private static final String CustomCounterError = "customCounterError";
	/**
	 * Error kinds placed under importResult: a missing node or failed write, a duplicate ID, or a
	 * field that failed validation.
	 */
	private static final String DeviceTypeError = "deviceTypeError";
	private static final String DeviceTypeIdDuplicated = "deviceTypeIdDuplicated";
	private static final String DeviceTypeInvalidData = "deviceTypeInvalidData";

	/**
	 * カウンター名リスト更新処理
	 * 
	 * @param customCounterListObject カウンタ名リスト
	 */
	private void updateCustomCounterList(List<DBDocument> customCounterListObject) {
		// Null or empty input writes nothing and leaves every counter unchanged.
		if ((customCounterListObject == null) || customCounterListObject.isEmpty()) {
			log.info("updateCustomCounterList: no data to update.");
			return;
		}

		// One database handle serves the whole loop, and each name is written in its own update.
		DBOperations dbRequest = new DBOperationsImpl();
		for (DBDocument customCounterObject : customCounterListObject) {
			if (customCounterObject == null) {
				continue;
			}

			// カウンタ名取得
			String counterName = customCounterObject.getString("counterName");
			// Entries without a name are skipped without counting or recording an error.
			if ((counterName == null) || counterName.isBlank()) {
				log.error("updateCustomCounterList: no counterName node! customCounterObject="
						+ customCounterObject);
				continue;
			}

			// A name already present counts as a success without a write, so importing the same
			// file twice does not raise the failure count.
			if (DeviceTypeUtil.existsCustomCounterName(counterName)) {
				// カウンタ名既存済み
				customCounterSuccessCount++;
				continue;
			}

			// With $ne on an array field, the document matches only if no element already has this
			// counterName, which keeps a second copy out even if one appeared after the check
			// above.
			DBDocument match = new DBDocument("$and", Arrays.asList(exists,
					new DBDocument("serverLocalData.customDeviceType.customCounterList.counterName", new DBDocument("$ne", counterName))));
			DBDocument push = new DBDocument("$push", new DBDocument(
					"serverLocalData.customDeviceType.customCounterList",
					customCounterObject));
			// Maps the collection name to the update operation that updateDB applies to it.
			Map<String, DBDocument> collections = new HashMap<>();
			collections.put("iPAUServerLocalCollection",
					push);
			int result = dbRequest.updateDB(match, collections, false, false);
			// A return of 0 means the write succeeded; any other value is treated as a failure for
			// this name.
			if (result == 0) {
				// 書き込み成功
				customCounterSuccessCount++;
			} else {
				// 書き込みエラーの場合は、エラーリストに登録し、結果表示をエラーとする。
				addCustomCounterError(counterName, CustomCounterError);
				customCounterFailureCount++;
			}
		}
	}

	/**
	 * デバイス種別リスト更新処理
	 * 
	 * @param deviceTypeListObject デバイスタイプ設定
	 */
	private void updateDeviceTypeList(List<DBDocument> deviceTypeListObject) {
		// Null or empty input writes nothing and leaves every counter unchanged.
		if ((deviceTypeListObject == null) || deviceTypeListObject.isEmpty()) {
			log.info("updateDeviceTypeList: no data to update.");
			return;
		}

		DBOperations dbRequest = new DBOperationsImpl();
		for (DBDocument deviceTypeObject : deviceTypeListObject) {
			if (deviceTypeObject == null) {
				continue;
			}

			// デバイス種別ID取得
			String deviceTypeId = deviceTypeObject.getString("deviceTypeId");
			// Skipped without a count or an error record, unlike the rejections below.
			if (deviceTypeId == null) {
				log.error("updateDeviceTypeList: no deviceTypeId node! deviceTypeObject="
						+ deviceTypeObject);
				continue;
			}

			// A duplicate is counted separately from failures and gets its own error kind, and
			// nothing is written for it.
			if (DeviceTypeUtil.isDeviceTypeIdDuplicated(deviceTypeId)) {
				// デバイス種別重複エラー
				log.warn("updateDeviceTypeList: duplicated deviceTypeId=[" + deviceTypeId + "] (not imported)");
				// デバイス種別IDが重複している場合、エラーログを表示して次のデータを読み込むようにする。
				addDeviceTypeError(deviceTypeId, DeviceTypeIdDuplicated);
				deviceTypeDuplicateCount++;
				continue;
			}

			// As for counters, $ne on the array path stops a second device type with the same ID
			// being pushed.
			DBDocument match = new DBDocument("$and", Arrays.asList(exists,
					new DBDocument("serverLocalData.customDeviceType.deviceTypeList.deviceTypeId",
							new DBDocument("$ne", deviceTypeId))));
			DBDocument push = new DBDocument("$push",
					new DBDocument("serverLocalData.customDeviceType.deviceTypeList",
							deviceTypeObject));
			Map<String, DBDocument> collections = new HashMap<>();
			collections.put("iPAUServerLocalCollection",
					push);
			int result = dbRequest.updateDB(match, collections, false, false);
			if (result == 0) {
				// 書き込み成功
				deviceTypeSuccessCount++;
				// Only IDs whose write returned 0 are added here.
				importedDeviceTypeIdList.add(deviceTypeId);
			} else {
				// 書き込みエラーの場合は、エラーリストに登録して次のデータを読み込むようにする。
				addDeviceTypeError(deviceTypeId, DeviceTypeError);
				deviceTypeFailureCount++;
			}
		}
	}

	/**
	 * Builds one error record with all three keys so every entry in the list has the same shape;
	 * absent values become JSON null rather than being left out.
	 */
	private void addCustomCounterError(String counterName, String result) {
		JSONObject obj = new JSONObject();
		obj.put(ImportResult, result);
		obj.put(CustomCounterName, (counterName != null) ? counterName : JSONNull.getInstance());
		obj.put(DeviceTypeId, JSONNull.getInstance());
		// With no list set the record is dropped and only this log line remains.
		if (jErrList != null) {
			jErrList.add(obj);
		} else {
			log.error("addCustomCounterError: setExportParameter not called.");
		}
	}

	/**
	 * Same record shape as addCustomCounterError, with the ID converted from its database form
	 * before it is reported.
	 */
	private void addDeviceTypeError(String deviceTypeId, String result) {
		JSONObject obj = new JSONObject();
		obj.put(ImportResult, result);
		obj.put(CustomCounterName, JSONNull.getInstance());
		obj.put(DeviceTypeId,
				(deviceTypeId != null) ? DeviceTypeUtil.convertCustomDeviceTypeIdFromDbValue(deviceTypeId)
						: JSONNull.getInstance());
		if (jErrList != null) {
			jErrList.add(obj);
		} else {
			log.error("addDeviceTypeError: setExportParameter not called.");
		}
	}

	/**
	 * Keeps the caller's array itself, so records appended during the import are visible to the
	 * caller without copying; call it before importDeviceType.
	 */
	public void setExportParameter(JSONArray jErrList) {
		this.jErrList = jErrList;
	}

	/**
	 * Device types pushed to the database in this run.
	 */
	public long getDeviceTypeSuccessCount() {
		return deviceTypeSuccessCount;
	}

	/**
	 * Device types rejected for missing nodes or invalid IDs, or whose write failed.
	 */
	public long getDeviceTypeFailureCount() {
		return deviceTypeFailureCount;
	}

	/**
	 * Device types skipped as already registered.
	 */
	public long getDeviceTypeDuplicateCount() {
		return deviceTypeDuplicateCount;
	}

	/**
	 * Device types rejected for nested field validation.
	 */
	public long getDeviceTypeInvalidDataCount() {
		return deviceTypeInvalidDataCount;
	}

	/**
	 * Counter names written or already present.
	 */
	public long getCustomCounterSuccessCount() {
		return customCounterSuccessCount;
	}

	/**
	 * Counter entries without a name or with a failed write.
	 */
	public long getCustomCounterFailureCount() {
		return customCounterFailureCount;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller also change this instance's
	 * record.
	 */
	public List<String> getImportedDeviceTypeIdList() {
		return importedDeviceTypeIdList;
	}
}
