/*
 * Reads and rewrites device documents in the base collection and their history collections through
 * one DBOperations instance. Queries project only the paths they need and parse results with
 * json-lib. Group-tree edits take a parsed groupTreeList array, change its group elements in
 * memory through groups and concerns, and then replace the whole device.groupTreeList.e with a
 * $set keyed by deviceId. Runtime DB errors become IPauDBErrorException, though several update
 * helpers log and swallow them instead. Removing a trashed group deletes any device left with no
 * group, together with its history.
 */
package srdm.cloud.agentManager.server.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.device.SetSNMPCollectiveSettingsReqBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.DeviceDbLib;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

/**
 * デバイス情報 (iPAUBaseCollection と履歴コレクション) の操作.
 * A device document holds device.generalInfo, device.communicationSettings, device.y (the SMS
 * properties) and device.groupTreeList.e: one groupTree per agent group, each with
 * groupList.e = [{group: {groupId, deviceAttribute, groupAttribute, registeredBy, refGrpInfo}}].
 */
public class DeviceDBService {

	private static final Logger log = Logger.getLogger(DeviceDBService.class);

	private static final String BASE_COLLECTION = "iPAUBaseCollection";
	/**
	 * Shown code filters each history collection on device.deviceId in deleteDevice and on
	 * device.timestamp in deleteLog.
	 */
	private static final String[] HISTORY_COLLECTIONS = { "counterHistory", "statusHistory", "basicHistory",
			"suppliesHistory" };

	private static final String DEVICE_ID_PATH = "device.generalInfo.deviceId";
	/**
	 * This path runs through two arrays, so it matches when any group element of any tree carries
	 * the groupId.
	 */
	private static final String GROUP_ID_PATH = "device.groupTreeList.e.groupTree.groupList.e.group.groupId";
	private static final String GROUP_TREE_PATH = "device.groupTreeList.e";

	/**
	 * Bridges json-lib objects and Jackson nodes by serialising one to text and parsing it with
	 * the other.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final DBOperations dbRequest = new DBOperationsImpl();

	// ------------------------------------------------------------------ queries

	private List<String> read(DBDocument query, DBDocument projection) throws IPauDBErrorException {
		// Runtime failures are wrapped in the checked IPauDBErrorException, so callers must handle
		// them.
		try {
			return dbRequest.readFromDB(BASE_COLLECTION, 0, 0, query, projection, null);
		} catch (RuntimeException e) {
			throw new IPauDBErrorException("read " + BASE_COLLECTION + " failed", e);
		}
	}

	private void update(DBDocument filter, DBDocument update, boolean multi) throws IPauDBErrorException {
		Map<String, DBDocument> collections = new HashMap<>();
		collections.put(BASE_COLLECTION, update);
		try {
			// multi is true only when setSnmpCondition updates a list of device IDs at once; every
			// other caller goes through setFields with false.
			dbRequest.updateDB(filter, collections, false, multi);
		} catch (RuntimeException e) {
			throw new IPauDBErrorException("update " + BASE_COLLECTION + " failed", e);
		}
	}

	private void setFields(String deviceId, DBDocument fields) throws IPauDBErrorException {
		update(new DBDocument(DEVICE_ID_PATH, deviceId), new DBDocument("$set", fields), false);
	}

	/**
	 * Skips documents without device.generalInfo.deviceId and drops duplicate IDs, keeping the
	 * order in which IDs were first seen.
	 */
	private static List<String> deviceIds(List<String> docs) {
		List<String> ids = new ArrayList<>();
		for (String doc : docs) {
			JSONObject device = JSONObject.fromObject(doc).optJSONObject("device");
			if (device != null && device.optJSONObject("generalInfo") != null) {
				String id = device.getJSONObject("generalInfo").optString("deviceId", null);
				if (id != null && !ids.contains(id)) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/** 全デバイスIDの一覧 */
	public List<String> getAllDeviceIdList() throws IPauDBErrorException {
		// The empty query matches every document, and the projection keeps only the deviceId.
		return deviceIds(read(new DBDocument(), new DBDocument("_id", 0).append(DEVICE_ID_PATH, 1)));
	}

	/** グループに属し、指定属性 (managed/new/trash ...) を持つデバイスIDの一覧 */
	public List<String> getAllDeviceIdList(String attribute, String groupId) throws IPauDBErrorException {
		DBDocument elem = new DBDocument("group.groupId", groupId);
		if (StringUtils.isNotEmpty(attribute)) {
			elem.append("group.deviceAttribute", attribute);
		}
		// $elemMatch requires groupId and deviceAttribute to match in the same group element;
		// plain dotted paths could match them in different elements.
		DBDocument query = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
				new DBDocument("$elemMatch", elem));
		return deviceIds(read(query, new DBDocument("_id", 0).append(DEVICE_ID_PATH, 1)));
	}

	/** デバイスの属するグループIDの一覧 */
	public List<String> getGroupList(String deviceId) throws IPauDBErrorException {
		List<String> groupIds = new ArrayList<>();
		// Collects group IDs from every tree of every matching document, without duplicates and in
		// the order first seen.
		for (String doc : read(new DBDocument(DEVICE_ID_PATH, deviceId), new DBDocument("_id", 0).append(GROUP_TREE_PATH, 1))) {
			for (JSONObject group : groups(groupTrees(JSONObject.fromObject(doc)))) {
				String id = group.optString("groupId");
				if (!groupIds.contains(id)) {
					groupIds.add(id);
				}
			}
		}
		return groupIds;
	}

	/** カンマ区切りのグループID (registeredBy, refGrpInfo) の集合 */
	public Set<String> getGroupIdSet(String groupIds) {
		Set<String> set = new LinkedHashSet<>();
		if (StringUtils.isNotEmpty(groupIds)) {
			// Example: " 3, ,5,3" gives {3, 5}. Entries are trimmed, blanks dropped and duplicates
			// collapsed in first-seen order.
			for (String id : groupIds.split(",")) {
				if (!id.trim().isEmpty()) {
					set.add(id.trim());
				}
			}
		}
		return set;
	}

	/**
	 * グループに属するデバイスを取得する (見つからなければ空文字).
	 * @param attribute デバイス属性 (空なら問わない)
	 * @param count 1 なら1件
	 */
	public String getDevice(long groupId, String deviceId, String attribute, String count) throws IPauDBErrorException {
		// Group IDs are stored as strings, so the long is converted before matching.
		DBDocument elem = new DBDocument("group.groupId", String.valueOf(groupId));
		if (StringUtils.isNotEmpty(attribute)) {
			elem.append("group.deviceAttribute", attribute);
		}
		DBDocument query = new DBDocument(DEVICE_ID_PATH, deviceId).append(
				"device.groupTreeList.e.groupTree.groupList.e", new DBDocument("$elemMatch", elem));
		List<String> result = read(query, new DBDocument("_id", 0));
		if (result.isEmpty()) {
			return "";
		}
		// A count of "1" returns the first document's JSON. Any other value returns List.toString
		// of all matches, a bracketed, comma-separated list of documents.
		return "1".equals(count) ? result.get(0) : result.toString();
	}

	/** エージェントの管理するデバイスのIPアドレス一覧 */
	public List<String> getDeviceIPAddress(long agentId, long agentGroupId) throws IPauDBErrorException {
		DBDocument query = new DBDocument("device.generalInfo.agentId", String.valueOf(agentId))
				.append(GROUP_ID_PATH, String.valueOf(agentGroupId));
		List<String> ips = new ArrayList<>();
		for (String doc : read(query, new DBDocument("_id", 0).append("device.generalInfo.ipAddress", 1))) {
			// Only documents with an ipAddress in generalInfo contribute, so the list can be
			// shorter than the number of matched devices.
			JSONObject general = JSONObject.fromObject(doc).getJSONObject("device").optJSONObject("generalInfo");
			if (general != null && general.has("ipAddress")) {
				ips.add(general.getString("ipAddress"));
			}
		}
		return ips;
	}

	/** メール通知用にデバイス文書を取得する (無ければ空文字) */
	public String getDeviceDataForEmailProcessing(String deviceId, String agentGroupId) throws IPauDBErrorException {
		DBDocument query = new DBDocument(DEVICE_ID_PATH, deviceId);
		// An empty agentGroupId widens the match to any group; the first matching document is
		// returned.
		if (StringUtils.isNotEmpty(agentGroupId)) {
			query.append(GROUP_ID_PATH, agentGroupId);
		}
		List<String> result = read(query, new DBDocument("_id", 0));
		return result.isEmpty() ? "" : result.get(0);
	}

	// ------------------------------------------------------------------ group tree

	private static JSONArray groupTrees(JSONObject doc) {
		// A missing device, groupTreeList or e yields an empty array, so callers iterate without
		// null checks. A found array is the one inside doc, so edits through it change doc.
		JSONObject device = doc.optJSONObject("device");
		if (device == null || device.optJSONObject("groupTreeList") == null) {
			return new JSONArray();
		}
		JSONArray arr = device.getJSONObject("groupTreeList").optJSONArray("e");
		return arr == null ? new JSONArray() : arr;
	}

	/** 全グループツリーのグループ要素 ({groupId, deviceAttribute, ...}) */
	private static List<JSONObject> groups(JSONArray trees) {
		List<JSONObject> list = new ArrayList<>();
		for (Object tree : trees) {
			// The group objects collected are the live ones inside trees, which lets setAttribute
			// and others edit the trees in place before saving.
			JSONObject groupTree = ((JSONObject) tree).optJSONObject("groupTree");
			if (groupTree == null || groupTree.optJSONObject("groupList") == null) {
				continue;
			}
			JSONArray e = groupTree.getJSONObject("groupList").optJSONArray("e");
			if (e == null) {
				continue;
			}
			for (Object item : e) {
				JSONObject group = ((JSONObject) item).optJSONObject("group");
				if (group != null) {
					list.add(group);
				}
			}
		}
		return list;
	}

	/** groupId のグループ自身、またはそのグループ経由で登録された上位グループの要素か */
	private boolean concerns(JSONObject group, long groupId) {
		// Example for groupId 7: {groupId "7"} concerns it, {groupId "2", registeredBy "7,9"}
		// concerns it, and {groupId "9", registeredBy "3"} does not.
		String id = String.valueOf(groupId);
		return id.equals(group.optString("groupId")) || getGroupIdSet(group.optString("registeredBy")).contains(id);
	}

	private void setAttribute(JSONArray trees, long groupId, String attribute) {
		for (JSONObject group : groups(trees)) {
			if (concerns(group, groupId)) {
				group.put("deviceAttribute", attribute);
			}
		}
	}

	/**
	 * Replaces the entire stored tree array, so the caller's edited array becomes the stored
	 * state.
	 */
	private void saveGroupTree(String deviceId, JSONArray trees) throws IPauDBErrorException {
		setFields(deviceId, new DBDocument(GROUP_TREE_PATH, trees));
	}

	/** デバイスをゴミ箱へ移す */
	public void moveTrashDeviceGroupTree(String deviceId, long groupId, JSONArray groupTreeList)
			throws IPauDBErrorException {
		// Edits the caller's array first, then writes that same array.
		setAttribute(groupTreeList, groupId, DeviceDbLib.ATTRIBUTE_TRASH);
		saveGroupTree(deviceId, groupTreeList);
	}

	/** ゴミ箱のデバイスを管理対象に戻す */
	public void restoreDeviceGroupTree(String deviceId, long groupId, JSONArray groupTreeList)
			throws IPauDBErrorException {
		setAttribute(groupTreeList, groupId, DeviceDbLib.ATTRIBUTE_MANAGED);
		saveGroupTree(deviceId, groupTreeList);
	}

	/** グループと上位グループのデバイス属性を戻す */
	public void restoreDeviceGroupTreeforUpperGroup(String deviceId, long groupId, JSONArray groupTreeList,
			String deviceAttribute) {
		try {
			// A null attribute falls back to managed. DB errors are logged here and not rethrown.
			setAttribute(groupTreeList, groupId, deviceAttribute == null ? DeviceDbLib.ATTRIBUTE_MANAGED : deviceAttribute);
			saveGroupTree(deviceId, groupTreeList);
		} catch (IPauDBErrorException e) {
			log.error("restoreDeviceGroupTreeforUpperGroup(): deviceId=" + deviceId, e);
		}
	}

	/** 新規デバイスを登録する */
	public void doDeviceRegistration(String deviceId, long groupId, JSONArray groupTreeList, String deviceAttribute)
			throws IPauDBErrorException {
		setAttribute(groupTreeList, groupId, deviceAttribute);
		saveGroupTree(deviceId, groupTreeList);
	}

	/**
	 * グループからデバイスを外す. どのグループにも残らないデバイスは devicesToBeDeleted に加える.
	 */
	public void deleteDeviceGroupTree(String deviceId, long groupId, JSONArray groupTreeList,
			List<String> devicesToBeDeleted) throws IPauDBErrorException {
		JSONArray remainingTrees = new JSONArray();
		for (Object tree : groupTreeList) {
			JSONObject groupTree = ((JSONObject) tree).optJSONObject("groupTree");
			// Trees lacking groupTree, groupList or e are dropped from the result entirely.
			JSONArray e = groupTree == null || groupTree.optJSONObject("groupList") == null ? null
					: groupTree.getJSONObject("groupList").optJSONArray("e");
			if (e == null) {
				continue;
			}
			JSONArray kept = new JSONArray();
			for (Object item : e) {
				JSONObject group = ((JSONObject) item).optJSONObject("group");
				if (group != null && !concerns(group, groupId)) {
					kept.add(item);
				}
			}
			// Each surviving tree gets its reduced element list written back into the caller's
			// object. A tree left with no elements is dropped.
			if (!kept.isEmpty()) {
				groupTree.getJSONObject("groupList").put("e", kept);
				remainingTrees.add(tree);
			}
		}
		// When nothing remains, the device document is not written and only the ID is queued.
		// changeTrashedGroup then passes the queue to deleteDevice.
		if (remainingTrees.isEmpty()) {
			devicesToBeDeleted.add(deviceId);
		} else {
			saveGroupTree(deviceId, remainingTrees);
		}
	}

	/** デバイス (と履歴) を削除する */
	public void deleteDevice(List<String> deviceIdList, Long groupId) throws IPauDBErrorException {
		// A null or empty list returns before any DB call.
		if (deviceIdList == null || deviceIdList.isEmpty()) {
			return;
		}
		Map<String, DBDocument> collections = new HashMap<>();
		// The base collection is matched on generalInfo.deviceId and the history collections on
		// device.deviceId, all in one delete call.
		collections.put(BASE_COLLECTION, new DBDocument(DEVICE_ID_PATH, new DBDocument("$in", deviceIdList)));
		for (String history : HISTORY_COLLECTIONS) {
			collections.put(history, new DBDocument("device.deviceId", new DBDocument("$in", deviceIdList)));
		}
		try {
			dbRequest.deleteFromDB(collections);
		} catch (RuntimeException e) {
			throw new IPauDBErrorException("deleteDevice failed: groupId=" + groupId, e);
		}
	}

	/** 上位グループの要素を作る (deviceAttribute が null なら managed) */
	public JSONArray createGrpNodeForUpperGrpStream(String targetGroupId, List<Long> upperGroupIds,
			String deviceAttribute) {
		// Builds the nodes with DeviceDbLib as Jackson JSON and converts them by reparsing the
		// text. targetGroupId must parse as a long, or NumberFormatException is thrown.
		JsonNode node = new DeviceDbLib().createGroupNodeForUpperGroupStream(Long.parseLong(targetGroupId),
				upperGroupIds, deviceAttribute);
		return JSONArray.fromObject(node.toString());
	}

	/**
	 * グループツリーにグループの要素が無ければ加え、あれば属性を合わせる (属性 null は managed)
	 */
	public void updateExistingGroupList(long groupId, JSONArray groupTreeList, String deviceAttribute,
			String operation) {
		String attribute = deviceAttribute == null ? DeviceDbLib.ATTRIBUTE_MANAGED : deviceAttribute;
		boolean found = false;
		// Updates every element whose own groupId matches; registeredBy is not consulted here.
		for (JSONObject group : groups(groupTreeList)) {
			if (String.valueOf(groupId).equals(group.optString("groupId"))) {
				group.put("deviceAttribute", attribute);
				found = true;
			}
		}
		// When no element matches, one self-registered element is appended to the first tree only.
		// An empty tree list stays unchanged, and nothing is saved to the DB.
		if (!found && !groupTreeList.isEmpty()) {
			JSONObject group = new JSONObject();
			group.put("groupId", String.valueOf(groupId));
			group.put("deviceAttribute", attribute);
			group.put("groupAttribute", DeviceDbLib.ATTRIBUTE_MANAGED);
			group.put(DeviceDbLib.REGISTERED_BY, String.valueOf(groupId));
			group.put(DeviceDbLib.REF_GROUP_INFO, String.valueOf(groupId));
			JSONObject item = new JSONObject();
			item.put("group", group);
			// The get accessors throw JSONException if the first tree lacks groupTree, groupList
			// or e.
			JSONObject groupTree = groupTreeList.getJSONObject(0).getJSONObject("groupTree");
			JSONArray e = groupTree.getJSONObject("groupList").getJSONArray("e");
			e.add(item);
			groupTree.getJSONObject("groupList").put("e", e);
			groupTreeList.getJSONObject(0).put("groupTree", groupTree);
		}
		log.debug("updateExistingGroupList(): groupId=" + groupId + " operation=" + operation);
	}

	/**
	 * デバイスを別のエージェントグループへ複写 (copy) または移動 (move) したグループツリー
	 */
	public JSONObject getUpdatedGroupTreeList(JSONObject groupTreeList, Long srcAgentGroupId, Long dstAgentGroupId,
			String mode) {
		JSONArray trees = groupTreeList.optJSONArray("e");
		if (trees == null) {
			trees = new JSONArray();
		}
		JSONArray result = new JSONArray();
		boolean hasDst = false;
		for (Object tree : trees) {
			JSONObject groupTree = ((JSONObject) tree).optJSONObject("groupTree");
			// Trees without groupTree or agentGroupId get -1, which matches no ID unless -1 is
			// passed.
			long agentGroupId = groupTree == null ? -1 : groupTree.optLong("agentGroupId", -1);
			// Example: a move from 10 to 20 over trees for 10 and 30 gives trees for 30 and a new
			// tree for 20. A copy keeps the tree for 10 as well.
			if ("move".equalsIgnoreCase(mode) && srcAgentGroupId != null && agentGroupId == srcAgentGroupId) {
				continue;
			}
			if (dstAgentGroupId != null && agentGroupId == dstAgentGroupId) {
				hasDst = true;
			}
			result.add(tree);
		}
		// A missing destination gets a new tree holding one managed, self-registered element.
		if (!hasDst && dstAgentGroupId != null) {
			JSONObject group = new JSONObject();
			group.put("groupId", String.valueOf(dstAgentGroupId));
			group.put("deviceAttribute", DeviceDbLib.ATTRIBUTE_MANAGED);
			group.put("groupAttribute", DeviceDbLib.ATTRIBUTE_MANAGED);
			group.put(DeviceDbLib.REGISTERED_BY, String.valueOf(dstAgentGroupId));
			group.put(DeviceDbLib.REF_GROUP_INFO, String.valueOf(dstAgentGroupId));
			JSONObject item = new JSONObject();
			item.put("group", group);
			JSONArray e = new JSONArray();
			e.add(item);
			JSONObject groupList = new JSONObject();
			groupList.put("e", e);
			JSONObject groupTree = new JSONObject();
			groupTree.put("agentGroupId", dstAgentGroupId);
			groupTree.put("groupList", groupList);
			JSONObject tree = new JSONObject();
			tree.put("groupTree", groupTree);
			result.add(tree);
		}
		JSONObject updated = new JSONObject();
		updated.put("e", result);
		return updated;
	}

	/**
	 * グループの移動に合わせ、移動したグループ (と下位グループ) のデバイスの上位グループ要素を付け替える
	 */
	public void moveGroupDevice(Long srcParentGroupId, Long srcGroupId, Long dstGroupId, List<String> upperGroupIds,
			List<String> childGroupIds) throws IPauDBErrorException {
		// The child groups plus srcGroupId are the groups whose elements survive. Every other
		// element, including the old upper groups, is dropped.
		List<String> movedGroups = new ArrayList<>(childGroupIds == null ? List.of() : childGroupIds);
		movedGroups.add(String.valueOf(srcGroupId));
		List<String> newUpper = upperGroupIds == null ? new ArrayList<>() : upperGroupIds;
		// Finds every device that has srcGroupId in any tree.
		for (String doc : read(new DBDocument(GROUP_ID_PATH, String.valueOf(srcGroupId)),
				new DBDocument("_id", 0).append(DEVICE_ID_PATH, 1).append(GROUP_TREE_PATH, 1))) {
			JSONObject json = JSONObject.fromObject(doc);
			String deviceId = json.getJSONObject("device").getJSONObject("generalInfo").getString("deviceId");
			JSONArray trees = groupTrees(json);
			for (Object tree : trees) {
				JSONObject groupTree = ((JSONObject) tree).optJSONObject("groupTree");
				if (groupTree == null || groupTree.optJSONObject("groupList") == null) {
					continue;
				}
				JSONArray e = groupTree.getJSONObject("groupList").optJSONArray("e");
				if (e == null) {
					continue;
				}
				// The attribute of srcGroupId's element in this tree is carried to the new upper
				// elements; a tree without that element uses managed.
				String deviceAttribute = DeviceDbLib.ATTRIBUTE_MANAGED;
				JSONArray kept = new JSONArray();
				for (Object item : e) {
					JSONObject group = ((JSONObject) item).getJSONObject("group");
					if (movedGroups.contains(group.optString("groupId"))) {
						kept.add(item);
						if (String.valueOf(srcGroupId).equals(group.optString("groupId"))) {
							deviceAttribute = group.optString("deviceAttribute", deviceAttribute);
						}
					}
				}
				// Example: moving group 5 with child 6 under upper groups [1, 2] keeps elements 5
				// and 6 and adds 1 and 2, each registeredBy 5.
				for (String upper : newUpper) {
					JSONObject group = new JSONObject();
					group.put("groupId", upper);
					group.put("deviceAttribute", deviceAttribute);
					group.put("groupAttribute", DeviceDbLib.ATTRIBUTE_MANAGED);
					group.put(DeviceDbLib.REGISTERED_BY, String.valueOf(srcGroupId));
					group.put(DeviceDbLib.REF_GROUP_INFO, String.valueOf(srcGroupId));
					JSONObject item = new JSONObject();
					item.put("group", group);
					kept.add(item);
				}
				groupTree.getJSONObject("groupList").put("e", kept);
			}
			// Saves every tree of the device, including trees where nothing changed.
			saveGroupTree(deviceId, trees);
		}
		log.debug("moveGroupDevice(): " + srcParentGroupId + " -> " + dstGroupId + " group=" + srcGroupId);
	}

	/** ゴミ箱へ移したグループのデバイスに印を付ける (属性 + "_trashedGroup") */
	public void setTrashedGroupId(Long groupId) throws IPauDBErrorException {
		changeTrashedGroup(groupId, true);
	}

	/** ゴミ箱から削除したグループの要素をデバイスから外す */
	public void deleteTrashedGroupId(Long groupId) throws IPauDBErrorException {
		changeTrashedGroup(groupId, false);
	}

	private void changeTrashedGroup(Long groupId, boolean trash) throws IPauDBErrorException {
		String id = String.valueOf(groupId);
		for (String doc : read(new DBDocument(GROUP_ID_PATH, id),
				new DBDocument("_id", 0).append(DEVICE_ID_PATH, 1).append(GROUP_TREE_PATH, 1))) {
			JSONObject json = JSONObject.fromObject(doc);
			String deviceId = json.getJSONObject("device").getJSONObject("generalInfo").getString("deviceId");
			JSONArray trees = groupTrees(json);
			if (trash) {
				for (JSONObject group : groups(trees)) {
					String attribute = group.optString("deviceAttribute");
					// The endsWith check stops repeated calls from doubling the suffix; an
					// attribute X becomes X_trashedGroup once. Only elements whose own groupId
					// matches are marked.
					if (id.equals(group.optString("groupId")) && !attribute.endsWith("_trashedGroup")) {
						group.put("deviceAttribute", attribute + "_trashedGroup");
					}
				}
				saveGroupTree(deviceId, trees);
			} else {
				List<String> toDelete = new ArrayList<>();
				// Removal strips every element concerning the group, including those registered
				// through it. A device left with no group is then deleted along with its history.
				deleteDeviceGroupTree(deviceId, groupId, trees, toDelete);
				deleteDevice(toDelete, groupId);
			}
		}
	}

	// ------------------------------------------------------------------ updates from agents

	/** familyName を更新する */
	public void updateFamilyName(String deviceId, String familyName) {
		// DB errors are logged and swallowed, so callers never see a failed update.
		try {
			setFields(deviceId, new DBDocument("device.generalInfo.familyName", familyName));
		} catch (IPauDBErrorException e) {
			log.error("updateFamilyName(): deviceId=" + deviceId, e);
		}
	}

	/** エージェントのバージョンを更新する */
	public void updateAgentVersion(String deviceId, String agentVersion) throws IPauDBErrorException {
		setFields(deviceId, new DBDocument("device.communicationSettings.agentVersion", agentVersion));
	}

	/** IPアドレスと SNMP 条件を更新する */
	public void updateIpAddressAndSnmpCredential(String deviceId, String ipAddress, JsonNode snmpCondition) {
		try {
			DBDocument fields = new DBDocument("device.generalInfo.ipAddress", ipAddress);
			// A MissingNode or a JSON null is skipped, so an absent condition does not overwrite
			// the stored one. The condition is reparsed into a DBDocument through its text.
			if (snmpCondition != null && !snmpCondition.isMissingNode() && !snmpCondition.isNull()) {
				fields.append("device.communicationSettings.snmpCondition", DBDocument.parse(snmpCondition.toString()));
			}
			setFields(deviceId, fields);
		} catch (IPauDBErrorException e) {
			log.error("updateIpAddressAndSnmpCredential(): deviceId=" + deviceId, e);
		}
	}

	/** 最新の通信結果を記録する */
	public void setLatestInfoCommunicationResult(String deviceId, String communicationResult)
			throws IPauDBErrorException {
		// updateTimestamp is the server's current epoch millis.
		setFields(deviceId, new DBDocument("device.generalInfo.communicationResult", communicationResult)
				.append("device.generalInfo.updateTimestamp", System.currentTimeMillis()));
	}

	/** 状態情報 (statusInfo) を更新する */
	public void updateDeviceStatusInfo(JSONObject resDevice, String deviceId, JSONObject deviceInfo, Long groupId,
			String communicationResult) throws IPauDBErrorException {
		DBDocument fields = new DBDocument("device.generalInfo.communicationResult", communicationResult)
				.append("device.timestamp", System.currentTimeMillis());
		// statusInfo is written only when resDevice is a real object holding it.
		// communicationResult and the timestamp are always written.
		if (resDevice != null && !resDevice.isNullObject() && resDevice.has("statusInfo")) {
			fields.append("device.y.devicesmsPropertyList.statusInfo",
					DBDocument.parse(resDevice.getJSONObject("statusInfo").toString()));
		}
		setFields(deviceId, fields);
	}

	/** 消耗品・カウンタ・基本情報の更新結果を書き込む */
	public void updateAlertInfoCommunicationResult(String deviceId, JSONObject deviceInfo, Long groupId,
			String communicationResult, boolean noResponse, long now, DBDocument devProperty)
			throws IPauDBErrorException {
		DBDocument fields = new DBDocument();
		// devProperty's fields are copied in first, and the three result fields are appended after
		// them.
		if (devProperty != null) {
			fields.putAll(devProperty);
		}
		fields.append("device.generalInfo.communicationResult", communicationResult)
				.append("device.generalInfo.noResponse", noResponse)
				.append("device.timestamp", now);
		setFields(deviceId, fields);
	}

	/**
	 * 状態更新の結果を書き込む (latestInfo が null なら無応答). 警報メール (GetData) 用に今回と前回の状態を
	 * communicationSettings.alertInfo.statusInfo の newStatus / oldStatus に置く (無応答なら保存済みの statusSet)
	 */
	public void updateAgentGroupStatusInfo(String deviceId, JSONObject deviceInfo, Long groupId,
			String communicationResult, JSONObject latestInfo, long now, DBDocument devProperty)
			throws IPauDBErrorException {
		DBDocument fields = new DBDocument();
		if (devProperty != null) {
			fields.putAll(devProperty);
		}
		JsonNode stored;
		JsonNode statusSet;
		try {
			// deviceInfo is the stored device object, so its paths start at y and
			// communicationSettings without a device prefix. When latestInfo is null, the saved
			// statusSet is reused; otherwise statusSet is read from latestInfo's status.statusSet.
			stored = MAPPER.readTree(deviceInfo.toString());
			statusSet = latestInfo == null ? stored.at("/y/devicesmsPropertyList/statusInfo/status/statusSet")
					: MAPPER.readTree(latestInfo.toString()).at("/status/statusSet");
		} catch (java.io.IOException e) {
			throw new IPauDBErrorException("updateAgentGroupStatusInfo: " + deviceId, e);
		}
		DBDocument newStatus = new DBDocument("communicationResult", communicationResult).append("timestamp", now);
		// at() returns a missing node instead of null, so isObject() screens out absent paths
		// without null checks.
		if (statusSet.isObject()) {
			newStatus.append("statusSet", DBDocument.parse(statusSet.toString()));
		}
		// The previous newStatus becomes oldStatus, which gives a two-slot history. When no
		// previous newStatus exists, oldStatus is set to an empty document.
		JsonNode oldStatus = stored.at("/communicationSettings/alertInfo/statusInfo/newStatus");
		fields.append("device.communicationSettings.alertInfo.statusInfo.newStatus", newStatus)
				.append("device.communicationSettings.alertInfo.statusInfo.oldStatus",
						oldStatus.isObject() ? DBDocument.parse(oldStatus.toString()) : new DBDocument());
		fields.append("device.generalInfo.communicationResult", communicationResult)
				.append("device.generalInfo.noResponse", latestInfo == null)
				.append("device.timestamp", now);
		setFields(deviceId, fields);
	}

	/**
	 * SMS プロパティから状態コードを求める (DeviceDbLib.getStatusCode, 障害コードも求める)
	 */
	public JSONObject getStatusCode(String deviceId, JSONObject smsProperties, boolean requireTroubleCode,
			JSONObject dbDeviceSmsPropertyList) throws IPauDBErrorException {
		try {
			// Null inputs become empty object nodes, and a null result becomes {}.
			JsonNode db = dbDeviceSmsPropertyList == null ? MAPPER.createObjectNode()
					: MAPPER.readTree(dbDeviceSmsPropertyList.toString());
			JsonNode sms = smsProperties == null ? MAPPER.createObjectNode() : MAPPER.readTree(smsProperties.toString());
			JsonNode code = new DeviceDbLib().getStatusCode(db, sms, deviceId, requireTroubleCode, false);
			return JSONObject.fromObject(code == null ? "{}" : code.toString());
		} catch (java.io.IOException e) {
			throw new IPauDBErrorException("getStatusCode: " + deviceId, e);
		}
	}

	/** インポートしたデバイスの文書を更新する. 0: 成功, -1: 失敗 */
	public int deviceDBUpdate(String deviceId, long groupId, DBDocument updateFields, DBDocument unsetFields) {
		DBDocument update = new DBDocument("$set", updateFields);
		// $unset is added only when there are fields to remove.
		if (unsetFields != null && !unsetFields.isEmpty()) {
			update.append("$unset", unsetFields);
		}
		Map<String, DBDocument> collections = new HashMap<>();
		collections.put(BASE_COLLECTION, update);
		try {
			// Returns whatever updateDB returns; -1 comes only from a runtime error caught here.
			return dbRequest.updateDB(new DBDocument(DEVICE_ID_PATH, deviceId), collections, false, false);
		} catch (RuntimeException e) {
			log.error("deviceDBUpdate(): deviceId=" + deviceId + " groupId=" + groupId, e);
			return -1;
		}
	}

	/** インポート用: デバイス文書のノードを整える (null 値の除去) */
	public JsonNode prepareDeviceJsonStructure(JsonNode node, boolean keepNull) {
		return keepNull ? node : removeNulls(node);
	}

	/** インポート用: カウンタ文書のノードを整える (null 値の除去) */
	public JsonNode prepareCounterGenInfoNode(JsonNode node, boolean keepNull) {
		return keepNull ? node : removeNulls(node);
	}

	/**
	 * Removes object fields whose value is JSON null, recursively and in place; null elements
	 * inside arrays stay. Example: {a:null, b:{c:null, d:1}, e:[null]} becomes {b:{d:1},
	 * e:[null]}. Names are gathered during iteration and removed afterwards, so the fieldNames
	 * iterator is not modified while in use.
	 */
	private static JsonNode removeNulls(JsonNode node) {
		if (node != null && node.isObject()) {
			com.fasterxml.jackson.databind.node.ObjectNode obj = (com.fasterxml.jackson.databind.node.ObjectNode) node;
			List<String> nullFields = new ArrayList<>();
			obj.fieldNames().forEachRemaining(name -> {
				if (obj.get(name).isNull()) {
					nullFields.add(name);
				} else {
					removeNulls(obj.get(name));
				}
			});
			obj.remove(nullFields);
		} else if (node != null && node.isArray()) {
			node.forEach(DeviceDBService::removeNulls);
		}
		return node;
	}

	// ------------------------------------------------------------------ maintenance

	/**
	 * period か月より古いデバイスログ (履歴) を削除する
	 */
	public void deleteLog(long period) throws IPauDBErrorException {
		Calendar cal = Calendar.getInstance();
		// The cutoff uses the server's default zone. Example: period 3 deletes history whose
		// device.timestamp is older than now minus three months. Base device documents are
		// untouched.
		cal.add(Calendar.MONTH, (int) -period);
		Map<String, DBDocument> collections = new HashMap<>();
		for (String history : HISTORY_COLLECTIONS) {
			collections.put(history, new DBDocument("device.timestamp", new DBDocument("$lt", cal.getTimeInMillis())));
		}
		try {
			dbRequest.deleteFromDB(collections);
		} catch (RuntimeException e) {
			throw new IPauDBErrorException("deleteLog failed: period=" + period, e);
		}
	}

	/**
	 * SNMP 条件を一括設定する (isExclude なら deviceIdList 以外のグループのデバイス)
	 */
	public void setSnmpCondition(Long loginGroupId, SetSNMPCollectiveSettingsReqBean reqBean)
			throws IPauDBErrorException {
		List<String> targets;
		// With isExclude, the targets are the group's managed devices minus the listed IDs.
		// Otherwise the listed IDs are used as given.
		if (Boolean.TRUE.equals(reqBean.getIsExclude())) {
			targets = getAllDeviceIdList(DeviceDbLib.ATTRIBUTE_MANAGED, String.valueOf(reqBean.getGroupId()));
			if (reqBean.getDeviceIdList() != null) {
				// removeAll changes the fresh list from getAllDeviceIdList, not the request's
				// list.
				targets.removeAll(reqBean.getDeviceIdList());
			}
		} else {
			targets = reqBean.getDeviceIdList() == null ? new ArrayList<>() : reqBean.getDeviceIdList();
		}
		// An empty target list returns before any write or notification.
		if (targets.isEmpty()) {
			return;
		}
		DBDocument fields = new DBDocument();
		SetSNMPCollectiveSettingsReqBean.Snmpv1 v1 = reqBean.getSnmpv1();
		// Only the versions present in the request are set, and each $set replaces the whole
		// snmpV1 or snmpV3 subdocument.
		if (v1 != null) {
			fields.append("device.communicationSettings.snmpCondition.snmpV1",
					new DBDocument("useFlag", v1.getUseFlag()).append("name", v1.getName())
							.append("explanation", v1.getExplanation())
							.append("getCommunity", v1.getGetCommunity()));
		}
		SetSNMPCollectiveSettingsReqBean.Snmpv3 v3 = reqBean.getSnmpv3();
		if (v3 != null) {
			fields.append("device.communicationSettings.snmpCondition.snmpV3",
					new DBDocument("useFlag", v3.getUseFlag()).append("name", v3.getName())
							.append("explanation", v3.getExplanation()).append("contextName", v3.getContextName())
							.append("userName", v3.getUserName())
							.append("securityAuthRawFlag", v3.getSecurityAuthRawFlag())
							.append("securityAuthType", v3.getSecurityAuthType())
							.append("securityAuthKey", v3.getSecurityAuthKey())
							.append("securityPrivRawFlag", v3.getSecurityPrivRawFlag())
							.append("securityPrivType", v3.getSecurityPrivType())
							.append("securityPrivKey", v3.getSecurityPrivKey()));
		}
		// multi is true, so every target device is updated in one call.
		update(new DBDocument(DEVICE_ID_PATH, new DBDocument("$in", targets)), new DBDocument("$set", fields), true);
		log.info("setSnmpCondition(): loginGroupId=" + loginGroupId + " devices=" + Arrays.toString(targets.toArray()));
		// Agents are notified only after the update succeeds, since a failed update throws first.
		new IotRequest().snmpCollectiveSettingsChanged(targets);
	}
}
