/*
 * Reads and updates group records in iPAUGroupCollection through the DBOperations wrapper, using
 * MongoDB-style query documents ($set, $and, $in, $unwind, $match, $project) built from the dotted
 * path constants below. Most lookups match a group id stored as a decimal string, usually together
 * with the managed attribute and the normal group type. They parse the returned JSON with one
 * shared Jackson ObjectMapper and take the first usable row, logging and skipping bad ones.
 * Schedule updates first make sure a named entry exists in organizationInfo.scheduleSettingList.e,
 * because the positional updates can only change an element the query already matches. The
 * hierarchy methods turn each group's upperGroupList into ancestor chains, strip the target's own
 * chain, keep the deepest chains and filter them by agent id.
 */
package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.agent.SetAgentScheduleSettingReqBean;
import srdm.cloud.agentManager.app.bean.iot.common.GlobalDeviceItem;
import srdm.cloud.agentManager.server.iot.IotLib;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

/**
 * Holds no state except the mapper, and every method opens its own DBOperationsImpl, so calls
 * affect each other only through what they write to the collection.
 */
public class GroupDbLib {

	private static final Logger log = Logger.getLogger(GroupDbLib.class);

	/**
	 * Values stored in group.virtualAgentInfoList.type; both virtual-agent id lookups below match
	 * only the MIB type.
	 */
	public final static String VIRTUAL_AGENT_TYPE_MIB = "MIB";
	public final static String VIRTUAL_AGENT_TYPE_IDP = "IDP";

	/**
	 * Set to 0 in every projection built here, so only the requested group or organizationInfo
	 * fields come back.
	 */
	private static final String ID_NODE_PATH = "_id";
	/**
	 * Values of group.groupType and group.attribute; most queries require the normal type together
	 * with the managed or trash attribute.
	 */
	public static final String GROUPTYPE_NORMAL = "normal";
	public static final String ATTRIBUTE_MANAGED = "managed";
	public static final String ATTRIBUTE_TRASH = "trash";

	/**
	 * Dotted paths into each document's group subdocument; ids are stored as strings there, so
	 * long values are converted with Long.toString before matching.
	 */
	private static final String GROUP_NODE_PATH = "group";
	private static final String AGENT_ID_NODE_PATH = "group.agentId";
	private static final String GROUP_ID_NODE_PATH = "group.groupId";
	private static final String GROUP_TYPE_NODE_PATH = "group.groupType";
	private static final String GROUP_ATTRIBUTE_NODE_PATH = "group.attribute";
	private static final String VIRTUAL_AGENT_INFO_LIST_NODE_PATH = "group.virtualAgentInfoList";
	/**
	 * After $unwind the list becomes one subdocument per output row, so these .id and .type paths
	 * address a single virtual agent entry in the later $match.
	 */
	private static final String VIRTUAL_AGENT_ID_NODE_PATH = VIRTUAL_AGENT_INFO_LIST_NODE_PATH + ".id";
	private static final String VIRTUAL_AGENT_TYPE_NODE_PATH = VIRTUAL_AGENT_INFO_LIST_NODE_PATH + ".type";
	private static final String IOT_ACCESS_SECRET_NODE_PATH = "group.iotAccessSecret";
	private static final String UPPER_GROUP_LIST_NODE_PATH = "group.upperGroupList";
	/**
	 * In a match, dot notation through the e array matches a document when any element of
	 * group.upperGroupList.e carries the given groupId, which is how descendants of a group are
	 * found at any depth.
	 */
	private static final String UPPER_GROUP_LIST_GROUP_ID_NODE_PATH = "group.upperGroupList.e.groupId";

	/**
	 * Paths under organizationInfo for discovery settings; the methods here only read them.
	 */
	private static final String AGENT_GROUP_INFO_NODE_PATH = "organizationInfo.agentGroupInfo";
	private static final String DISCOVER_SETTINGS_NODE_PATH = AGENT_GROUP_INFO_NODE_PATH + ".discoverSettings";
	private static final String IGNORE_IP_NODE_PATH = DISCOVER_SETTINGS_NODE_PATH + ".ignoreIp";
	private static final String DISCOVERY_CONDITION_LIST_NODE_PATH = AGENT_GROUP_INFO_NODE_PATH + ".discoveryConditionList";

	private static final String AUTO_REGISTER_NODE_PATH = "organizationInfo.deviceAutoRegisterFlag";
	private static final String SCHEDULE_SETTING_LIST_NODE_PATH = "organizationInfo.scheduleSettingList";
	/**
	 * The schedule list is an object whose e field holds the array of entries, each shaped as
	 * {scheduleSetting: {...}}.
	 */
	private static final String SCHEDULE_SETTING_LIST_ARRAY_NODE_PATH = SCHEDULE_SETTING_LIST_NODE_PATH + ".e";
	private static final String SCHEDULE_SETTING_NODE_PATH = SCHEDULE_SETTING_LIST_ARRAY_NODE_PATH + ".scheduleSetting";
	/**
	 * The .$. forms use the positional operator: when the update's query also matches
	 * SCHEDULE_NAME_NODE_PATH, $ stands for the index of the first array element with that
	 * scheduleName, so only that entry's fields change.
	 */
	private static final String SCHEDULE_SETTING_NODE_PATH_FOR_UPDATE = SCHEDULE_SETTING_LIST_ARRAY_NODE_PATH + ".$.scheduleSetting";
	private static final String SCHEDULE_NAME_NODE_PATH = SCHEDULE_SETTING_NODE_PATH + ".scheduleName";
	private static final String SCHEDULE_STARTUP_FLAG_NODE_PATH_FOR_UPDATE = SCHEDULE_SETTING_LIST_ARRAY_NODE_PATH + ".$.scheduleSetting.execAtStartupFlag";
	private static final String SCHEDULE_EXEC_FLAG_NODE_PATH_FOR_UPDATE = SCHEDULE_SETTING_LIST_ARRAY_NODE_PATH + ".$.scheduleSetting.execOnScheduleFlag";
	private static final String SCHEDULE_LIST_NODE_PATH_FOR_UPDATE = SCHEDULE_SETTING_LIST_ARRAY_NODE_PATH + ".$.scheduleSetting.scheduleList";

	/**
	 * Shared by every method for reading result strings into trees and for converting between
	 * JsonNode, beans and JSON text.
	 */
	private ObjectMapper mMapper = new ObjectMapper();

	//
	// GroupIDからAgentIDを取得
	//
	public Long getAgentId(long groupId){
		// Stays null when no row matches or no row has a numeric agentId, so callers must handle
		// null.
		Long agentId = null;

		DBOperations req = new DBOperationsImpl();

		// Projectionの設定
		DBDocument projectionFields = new DBDocument();
		projectionFields.append(ID_NODE_PATH, 0).append(AGENT_ID_NODE_PATH, 1);

		// Conditionの設定
		DBDocument searchField = new DBDocument();
		searchField.append(GROUP_ID_NODE_PATH, Long.toString(groupId));
		searchField.append(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED);
		searchField.append(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL);

		// Sortの設定
		DBDocument sortFields = new DBDocument();

		// Every readFromDB call here passes skip 0 and limit 0; each result string is parsed as
		// one JSON document, and null strings are skipped.
		List<String> listResult = req.readFromDB("iPAUGroupCollection", 0, 0, searchField, projectionFields, sortFields);

		// 抽出結果の取得
		if(listResult.size() > 0) {
			for(String result: listResult){
				if (result == null) {
					continue;
				}

				try {
					// at() returns a MissingNode rather than null when the path is absent, so
					// isMissingNode stands in for a null test.
					JsonNode node = mMapper.readTree(result).at("/group/agentId");
					if (node.isMissingNode() == false) {
						// textValue() is null when agentId is stored as a non-text value;
						// Long.parseLong(null) then throws NumberFormatException, so such a row is
						// logged and the next one tried. The first parseable id ends the loop.
						String strAgentId = node.textValue();
						try {
							agentId = Long.parseLong(strAgentId);
							break;
						} catch (NumberFormatException ex) {
							log.error("getAgentId: invalid agentId. groupId=" + groupId + " strAgentId=[" + strAgentId + "]", ex);
						}
					}
				} catch (IOException | NullPointerException e) {
					log.error("getAgentId: groupId=" + groupId, e);
				}
			}
		} else {
			log.error("getAgentId: groupId=" + groupId + " not found.");
		}

		return agentId;
	}

	//
	// 機器の自動登録フラグを取得
	//
	public boolean getDeviceAutoRegisterFlag(long groupId) {
		DBOperations req = new DBOperationsImpl();

		// Projectionの設定
		DBDocument projectionFields = new DBDocument();
		projectionFields.append(ID_NODE_PATH, 0).append(AUTO_REGISTER_NODE_PATH, 1);

		// Conditionの設定
		DBDocument searchFields = new DBDocument(GROUP_ID_NODE_PATH, Long.toString(groupId));

		// Sortの設定
		DBDocument sortFields = new DBDocument();

		// Only the group id is matched here, without the managed and normal filter used by
		// getAgentId, so trashed groups are read as well.
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);
		// Stays false when nothing matches, when every row lacks the flag, or when the flag is not
		// a JSON boolean; a non-boolean value moves on to the next row without a log line.
		boolean bAutoRegister = false;
		if (resultList.size() > 0) {
			for (String result: resultList){
				if (result == null) {
					continue;
				}

				try {
					JsonNode node = mMapper.readTree(result).at("/organizationInfo/deviceAutoRegisterFlag");
					if (node.isMissingNode()) {
						// 無い場合は次のレコードへ
						log.error("getDeviceAutoRegisterFlag: missing node. groupId=" + groupId);
						continue;
					}
					if (node.isBoolean()) {
						bAutoRegister = node.booleanValue();
						break;
					}
				} catch (IOException | NullPointerException e) {
					log.error("getDeviceAutoRegisterFlag: groupId=" + groupId, e);
				}
			}
		} else {
			log.error("getDeviceAutoRegisterFlag: groupId=" + groupId + " not found.");
		}

		log.info("getDeviceAutoRegisterFlag: groupId=" + groupId + " bAutoRegister=" + bAutoRegister);
		return bAutoRegister;
	}

	// 機器の自動登録フラグを設定
	public boolean setDeviceAutoRegisterFlag(long groupId, boolean autoRegister) {
		DBOperations req = new DBOperationsImpl();

		// Conditionの設定（groupIdが同じレコードが対象）
		DBDocument searchFields = new DBDocument(GROUP_ID_NODE_PATH, Long.toString(groupId));

		// DBProjection
		// ・デバイス自動登録フラグを更新
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append(AUTO_REGISTER_NODE_PATH, autoRegister);

		// $setでDBに更新
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);

		Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
		collectionsMap.put("iPAUGroupCollection", setQueryObj);

		// Upsert and multi are both false here, unlike the schedule updates; only rc 0 counts as
		// success.
		int rc = req.updateDB(searchFields, collectionsMap, false, false);
		if (rc != 0) {
			log.error("setDeviceAutoRegisterFlag: update error. rc=" + rc);
			return false;
		}
		return true;
	}

	// エージェントスケジュールフラグを設定
	public boolean setAgentScheduleFlag(long groupId, String scheduleName, boolean execOnScheduleFlag) {

		// Must run first: it adds a default entry for scheduleName when none exists, because the
		// positional path below updates only an array element already matched by the query. A
		// false result stops the update before any write.
		if (checkAgentScheduleData(groupId, scheduleName) == false) {
			log.error("setAgentScheculeFlag: check error. groupId=" + groupId + " scheduleName=[" + scheduleName + "]"
				+ " execFlag=" + execOnScheduleFlag);
			return false;
		}

		// Conditionの設定
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(new DBDocument(GROUP_ID_NODE_PATH, Long.toString(groupId)));
		conditionList.add(new DBDocument(SCHEDULE_NAME_NODE_PATH, scheduleName));
		// Both conditions sit in one $and, so the element selected by scheduleName is the one that
		// $ in the update path refers to.
		DBDocument conditionField = new DBDocument("$and", conditionList);

		// DBProjection
		// ・スケジュールフラグを更新
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append(SCHEDULE_EXEC_FLAG_NODE_PATH_FOR_UPDATE, execOnScheduleFlag);

		// $setでDBに更新
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);

		Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
		collectionsMap.put("iPAUGroupCollection", setQueryObj);

		// updateDB(検索条件, 更新対象コレクション, upsertフラグ, multiフラグ)
		DBOperations req = new DBOperationsImpl();
		// Called with upsert true and multi false; rc 0 is success, and anything else is logged
		// and returned as false.
		int rc = req.updateDB(conditionField, collectionsMap, true, false);
		if (rc != 0) {
			log.error("setAgentScheculeFlag: update error. rc=" + rc + " groupId=" + groupId + " scheduleName=[" + scheduleName + "]"
				+ " execFlag=" + execOnScheduleFlag);
			return false;
		}
		return true;

	}

	// エージェントスケジュールの時刻を設定
	public boolean setAgentScheduleTime(long groupId,
		String scheduleName, boolean execAtStartupFlag,
		List<SetAgentScheduleSettingReqBean.SchedulePeriod> scheduleList) {

		if (checkAgentScheduleData(groupId, scheduleName) == false) {
			log.error("setAgentSchecduleFlag: check error. groupId=" + groupId + " scheduleName=[" + scheduleName + "]"
				+ " startupFlag=" + execAtStartupFlag + " scheduleList=" + scheduleList);
			return false;
		}

		// Conditionの設定
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(new DBDocument(GROUP_ID_NODE_PATH, Long.toString(groupId)));
		conditionList.add(new DBDocument(SCHEDULE_NAME_NODE_PATH, scheduleName));
		DBDocument conditionField = new DBDocument("$and", conditionList);

		// DBProjection
		// ・スタートアップフラグを更新
		DBDocument updateFieldsObj = new DBDocument();
		// The startup flag and the schedule list go into the same $set, so both change together on
		// the same matched entry.
		updateFieldsObj.append(SCHEDULE_STARTUP_FLAG_NODE_PATH_FOR_UPDATE, execAtStartupFlag);

		// ・スケジュールリストを更新
		DBDocument scheduleListObj = null;
		if (scheduleList != null && scheduleList.size() > 0) {
			try {
				List<DBDocument> dbList = new ArrayList<DBDocument>();
				for (SetAgentScheduleSettingReqBean.SchedulePeriod period: scheduleList) {
					// Each period is serialized with Jackson and wrapped, so a period serializing
					// as P becomes {"schedule":P}; the list of these goes under e, giving
					// scheduleList = {e: [{schedule: P1}, {schedule: P2}, ...]}.
					String jsonString = mMapper.writeValueAsString(period);
					jsonString = "{\"schedule\":" + jsonString + "}";
					DBDocument doc = DBDocument.parse(jsonString);
					dbList.add(doc);
				}
				scheduleListObj = new DBDocument("e", dbList);
			} catch (JsonProcessingException e) {
				log.error("setAgentSchecduleFlag: json error. groupId=" + groupId + " scheduleName=[" + scheduleName + "]"
					+ " startupFlag=" + execAtStartupFlag + " scheduleList=" + scheduleList);
				return false;
			}
		}
		updateFieldsObj.append(SCHEDULE_LIST_NODE_PATH_FOR_UPDATE, scheduleListObj);

		// $setでDBに更新
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);

		Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
		collectionsMap.put("iPAUGroupCollection", setQueryObj);

		// updateDB(検索条件, 更新対象コレクション, upsertフラグ, multiフラグ)
		DBOperations req = new DBOperationsImpl();
		int rc = req.updateDB(conditionField, collectionsMap, true, false);
		if (rc != 0) {
			log.error("setAgentScheduleTime: update error. rc=" + rc + " groupId=" + groupId + " scheduleName=[" + scheduleName + "]"
				+ " startupFlag=" + execAtStartupFlag + " scheduleList=" + scheduleList);
			return false;
		}
		return true;
	}

	// エージェントスケジュールデータの存在チェック（無ければデフォルトのデータを作成）
	private boolean checkAgentScheduleData(long groupId, String scheduleName) {
		// Returns true at once when the named entry already exists; only the missing case writes
		// to the database.
		DbScheduleSetting dbScheduleSetting = getAgentScheduleSetting(groupId, scheduleName);

		if (dbScheduleSetting == null) {
			// 無い場合は、デフォルトデータを作成する

			//
			// デフォルトデータの取得
			//
			log.error("checkAgentScheduleData: schedule data not found. groupId=" + groupId + " scheduleName=[" + scheduleName + "]");
			// A name rejected by getDefaultAgentScheduleSetting yields null here, and the method
			// fails without writing.
			dbScheduleSetting = getDefaultAgentScheduleSetting(scheduleName);

			if (dbScheduleSetting == null) {
				log.error("checkAgentScheduleData: Can't get default schedule data. groupId=" + groupId + " scheduleName=[" + scheduleName + "]");
				return false;
			}

			DbScheduleSetting.ScheduleSetting scheduleSetting = dbScheduleSetting.getScheduleSetting();

    		DBDocument updateFieldsObj = new DBDocument();

			// ScheduleSettingListノードを取得
			JsonNode sslNode = getScheduleSettingListNode(groupId);
			// null means no group row was read or reading failed, and aborts; a MissingNode means
			// the group exists with no schedule list yet, which is handled below as an empty list.
			if (sslNode == null) {
				log.error("checkAgentScheduleData: Can't read schedule data. groupId=" + groupId + " scheduleName=[" + scheduleName + "]");
				return false;
			}

			// 現在のScheduleSettingを格納
			String jsonString = null;
			// The new array is rebuilt from scratch: every existing element is copied as is, the
			// default entry is appended, and the whole e array is replaced by one $set. With
			// entries A and B and scheduleName C, e becomes [A, B, C].
			List<DBDocument> dbList = new ArrayList<DBDocument>();
			if (sslNode.isMissingNode() == false) {
				JsonNode eNode = sslNode.at("/e");
				if (!eNode.isMissingNode() && eNode.isArray()) {
					// "/e"の下は複数
					for (JsonNode node: eNode) {
						try {
							jsonString = mMapper.writeValueAsString(node);
							DBDocument doc = DBDocument.parse(jsonString);
							dbList.add(doc);
						} catch (JsonProcessingException e1) {
							log.error("checkAgentScheduleData: Json Error. groupId=" + groupId + " scheduleName=[" + scheduleName + "]" + " scheduleSettingListNode=" + sslNode);
							return false;
						}
					}
				}
			}

			// デフォルトのScheduleSettingを格納
			try {
				jsonString = mMapper.writeValueAsString(scheduleSetting);
				// Wraps the setting in the stored element shape {"scheduleSetting": {...}}, which
				// is where SCHEDULE_NAME_NODE_PATH looks when the positional updates match by
				// name.
				jsonString = "{\"scheduleSetting\":" + jsonString + "}";
				DBDocument doc = DBDocument.parse(jsonString);
				dbList.add(doc);
			} catch (IOException e) {
				log.error("checkAgentScheduleData: Json Error. groupId=" + groupId + " scheduleName=[" + scheduleName + "]" + " scheduleSetting=" + scheduleSetting + " jsonString=" + jsonString);
				return false;
			}

			updateFieldsObj.put(SCHEDULE_SETTING_LIST_ARRAY_NODE_PATH, dbList);

    		// Matches on group id only, without the managed and normal filter that
    		// getScheduleSettingListNode used when reading.
    		DBDocument conditionField = new DBDocument(GROUP_ID_NODE_PATH, Long.toString(groupId));

    		DBDocument setQueryObj = new DBDocument("$set", updateFieldsObj);

    		Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
    		collectionsMap.put("iPAUGroupCollection", setQueryObj);

    		// updateDB(検索条件, 更新対象コレクション, upsertフラグ, multiフラグ)
			DBOperations req = new DBOperationsImpl();
    		// Upsert is on for this write; a non-zero rc makes the caller return false without
    		// trying its own update.
    		int rc = req.updateDB(conditionField, collectionsMap, true, false);
    		if (rc != 0) {
				log.error("checkAgentScheduleData: Can't create default schedule data. groupId=" + groupId + " scheduleName=[" + scheduleName + "]" + " conditionField=" + conditionField);
				return false;
    		}

    		log.info("checkAgentScheduleData: schedule data created. groupId=" + groupId + " scheduleName=[" + scheduleName + "]");
    	}
		return true;
	}

	// エージェントスケジュールリストノードを取得
	private JsonNode getScheduleSettingListNode(long groupId) {
		// Returns the first scheduleSettingList node found. When rows exist but none has it, the
		// last MissingNode read is returned instead of null; null comes back only when no non-null
		// row was read or an IOException occurred.
		JsonNode node = null;

		try {
			DBOperations req = new DBOperationsImpl();

			// Projectionの設定
			// ・「ScheduleSettingList」を取得
			DBDocument projectionFields = new DBDocument();
			projectionFields.append(ID_NODE_PATH, 0).append(SCHEDULE_SETTING_LIST_NODE_PATH, 1);

			// Conditionの設定
			DBDocument searchField = new DBDocument();
			searchField.append(GROUP_ID_NODE_PATH, Long.toString(groupId));
			searchField.append(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED);
			searchField.append(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL);

			// Sortの設定
			DBDocument sortFields = new DBDocument();

			List<String> listResult = req.readFromDB("iPAUGroupCollection", 0, 0, searchField, projectionFields, sortFields);

			// 抽出結果の取得
			if(listResult.size() > 0) {
				for(String result: listResult){
					if (result == null) {
						continue;
					}

					node = mMapper.readTree(result).at("/organizationInfo/scheduleSettingList");

					if (!node.isMissingNode()) {
						return node;
					}
					log.error("getScheduleSettingListNode: scheduleSettingList not found. groupId=" + groupId);
				}
			} else {
				log.error("getScheduleSettingListNode: organizationInfo not found. groupId=" + groupId);
			}
		} catch (IOException e) {
			log.error("getScheduleSettingListNode: groupId=" + groupId, e);
		}
		return node;
	}

	// エージェントスケジュールリストを取得
	public List<DbScheduleSetting> getAgentScheduleList(long groupId) {
		// Stays null when no row carries an e array or when reading fails before any element.
		List<DbScheduleSetting> dbScheduleSettingList = null;

		try {
			DBOperations req = new DBOperationsImpl();

			// Projectionの設定
			// ・「ScheduleSettingList」を取得
			DBDocument projectionFields = new DBDocument();
			projectionFields.append(ID_NODE_PATH, 0).append(SCHEDULE_SETTING_LIST_NODE_PATH, 1);

			// Conditionの設定
			DBDocument searchField = new DBDocument();
			searchField.append(GROUP_ID_NODE_PATH, Long.toString(groupId));
			searchField.append(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED);
			searchField.append(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL);

			// Sortの設定
			DBDocument sortFields = new DBDocument();

			List<String> listResult = req.readFromDB("iPAUGroupCollection", 0, 0, searchField, projectionFields, sortFields);

			// 抽出結果の取得
			if(listResult.size() > 0) {
				for(String result: listResult){
					if (result == null) {
						continue;
					}

					JsonNode nodeList = mMapper.readTree(result).at("/organizationInfo/scheduleSettingList/e");
					if (!nodeList.isMissingNode() && nodeList.isArray()) {
						if (dbScheduleSettingList == null) {
							dbScheduleSettingList = new ArrayList<DbScheduleSetting>();
						}
						for (JsonNode node: nodeList) {
							String str = mMapper.writeValueAsString(node);
							// Each element is written back to text and bound to DbScheduleSetting;
							// an element that fails to bind throws IOException, which ends the
							// read and returns whatever was collected before it.
							DbScheduleSetting dbScheduleSetting = mMapper.readValue(str, DbScheduleSetting.class);
							dbScheduleSettingList.add(dbScheduleSetting);
						}
						// An empty e array creates the list but does not stop the loop, so a later
						// row can still fill it; a non-empty one ends the search. If only empty
						// arrays are found, an empty list is returned rather than null.
						if (dbScheduleSettingList.size() > 0) {
							break;
						}
					} else {
						log.error("getAgentScheduleList: scheduleSettingList not found. groupId=" + groupId);
					}
				}
			} else {
				log.error("getAgentScheduleList: organizationInfo not found. groupId=" + groupId);
			}
		} catch (IOException e) {
			log.error("getAgentScheduleList: groupId=" + groupId, e);
		}
		return dbScheduleSettingList;
	}

	// エージェントスケジュールデータを取得
	public DbScheduleSetting getAgentScheduleSetting(long groupId, String scheduleName) {
		// A null or blank name returns null before any query.
		if (scheduleName == null || scheduleName.trim().length() == 0) {
			log.error("getAgentScheduleSetting: no scheduleName. groupId=" + groupId);
			return null;
		}

		DbScheduleSetting dbScheduleSetting = null;

		try {
			DBOperations req = new DBOperationsImpl();

			// Projectionの設定
			// ・「ScheduleSettingList」を取得
			DBDocument projectionFields = new DBDocument();
			projectionFields.append(ID_NODE_PATH, 0).append(SCHEDULE_SETTING_LIST_NODE_PATH, 1);

			// Conditionの設定
			DBDocument searchField = new DBDocument();
			searchField.append(GROUP_ID_NODE_PATH, Long.toString(groupId));
			searchField.append(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED);
			searchField.append(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL);

			// Sortの設定
			DBDocument sortFields = new DBDocument();

			List<String> listResult = req.readFromDB("iPAUGroupCollection", 0, 0, searchField, projectionFields, sortFields);

			// 抽出結果の取得
			if(listResult.size() > 0) {
				for(String result: listResult){
					if (result == null) {
						continue;
					}

					JsonNode nodeList = mMapper.readTree(result).at("/organizationInfo/scheduleSettingList/e");
					if (!nodeList.isMissingNode() && nodeList.isArray()) {
						for (JsonNode node: nodeList) {
							// textValue() is null for a missing or non-text name, and
							// scheduleName.equals(null) is false, so such elements are passed
							// over.
							String schedName = node.at("/scheduleSetting/scheduleName").textValue();
							if (scheduleName.equals(schedName)) {
								String str = mMapper.writeValueAsString(node);
								dbScheduleSetting = mMapper.readValue(str, DbScheduleSetting.class);
								break;
							}
						}
						// A row whose list lacks the name is logged, and the search goes on to the
						// next row.
						if (dbScheduleSetting != null) {
							break;
						}
						log.error("getAgentScheduleSetting: invalid scheduleSettingList. groupId=" + groupId + " scheduleName=[" + scheduleName + "]");
					} else {
						log.info("getAgentScheduleSetting: scheduleSettingList not found. groupId=" + groupId + " scheduleName=[" + scheduleName + "]");
					}
				}
			} else {
				log.info("getAgentScheduleSetting: organizationInfo not found. groupId=" + groupId + " scheduleName=[" + scheduleName + "]");
			}
		} catch (IOException e) {
			log.error("getAgentScheduleSetting: groupId=" + groupId + " scheduleName=[" + scheduleName + "]", e);
		}
		return dbScheduleSetting;
	}

	// エージェントスケジュールデータのデフォルト値を取得
	public DbScheduleSetting getDefaultAgentScheduleSetting(String scheduleName) {

		// Only names accepted by ValidationUtil.agentScheduleName get a default; others return
		// null.
		if (!ValidationUtil.agentScheduleName(scheduleName)) {
			log.error("getDefaultAgentScheduleSetting: invalid scheduleName. [" + scheduleName + "]");
			return null;
		}

		DbScheduleSetting.ScheduleSetting scheduleSetting = new DbScheduleSetting.ScheduleSetting();
		// quickStatusUpdate is the one name whose default has alwaysSendAllFlag false; every other
		// valid name gets true. Both execution flags start false and scheduleList starts null.
		if ("quickStatusUpdate".equals(scheduleName)) {
			scheduleSetting.setAlwaysSendAllFlag(false);
		} else {
			scheduleSetting.setAlwaysSendAllFlag(true);
		}
		scheduleSetting.setExecAtStartupFlag(false);
		scheduleSetting.setExecOnScheduleFlag(false);
		scheduleSetting.setScheduleList(null);
		scheduleSetting.setScheduleName(scheduleName);

		// Only the scheduleSetting part is filled; this object is what checkAgentScheduleData
		// serializes into the new array element.
		DbScheduleSetting dbScheduleSetting = new DbScheduleSetting();
		dbScheduleSetting.setScheduleSetting(scheduleSetting);

		return dbScheduleSetting;
	}

	// 管理対象グループかのチェック
	// （trash状態ではない）
	public boolean isManagedGroup(long groupId) {
		boolean bRet = false;

		try {
			// Queries through DBQuery with the property names g_groupId, g_groupAttribute and
			// g_groupType rather than dotted paths, comparing the same three values as the
			// readFromDB lookups.
			List<String> listResult = DBQuery.fetch("organizationInfo")
				.where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))
						.and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo(ATTRIBUTE_MANAGED))
						.and(DBPropertyEntity.withName("g_groupType").isEqualTo(GROUPTYPE_NORMAL))
				).skip(0).limit(0).getAsList();
			if (listResult != null && listResult.size() > 0) {
				for (String result: listResult) {
					// A blank result string does not count as a hit, and any exception from the
					// query is logged and read as false.
					if(result != null && result.trim().length() != 0) {
						// レコードが存在すれば対象グループ確定
						bRet = true;
						break;
					}
				}
			}
		} catch(Exception e) {
			log.error("isManagedGroup: groupId=" + groupId, e);
		}

		return bRet;
	}

	// trash状態のグループかのチェック
	public boolean isTrashedGroup(long groupId) {
		boolean bRet = false;

		try {
			// Same query as isManagedGroup but with ATTRIBUTE_TRASH; a group with another
			// attribute or type is neither managed nor trashed by these two checks.
			List<String> listResult = DBQuery.fetch("organizationInfo")
				.where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))
						.and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo(ATTRIBUTE_TRASH))
						.and(DBPropertyEntity.withName("g_groupType").isEqualTo(GROUPTYPE_NORMAL))
				).skip(0).limit(0).getAsList();
			if (listResult != null && listResult.size() > 0) {
				for (String result: listResult) {
					if(result != null && result.trim().length() != 0) {
						// レコードが存在すれば対象グループ確定
						bRet = true;
						break;
					}
				}
			}
		} catch(Exception e) {
			log.error("isTrashedGroup: groupId=" + groupId, e);
		}

		return bRet;
	}

	//
	// ディスカバリ条件リストを取得
	//
	public List<DbDiscoveryConditionList> getDiscoveryConditionList(long groupId) {
		List<DbDiscoveryConditionList> dbDiscoveryConditionList = null;

		try {
			DBOperations req = new DBOperationsImpl();

			// Projectionの設定
			// ・DiscoveryConditionListを取得
			DBDocument projectionFields = new DBDocument();
			projectionFields.append(ID_NODE_PATH, 0).append(DISCOVERY_CONDITION_LIST_NODE_PATH, 1);

			// Conditionの設定
			// ・引数groupIdが同じ場合に一致したレコードが対象
			// (・管理対象状態であるgroupにしか設定はできない)
			DBDocument searchField = new DBDocument();
			searchField.append(GROUP_ID_NODE_PATH, Long.toString(groupId));
			searchField.append(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED);
			searchField.append(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL);

			// Sortの設定
			DBDocument sortFields = new DBDocument();

			List<String> listResult = req.readFromDB("iPAUGroupCollection", 0, 0, searchField, projectionFields, sortFields);

			// 抽出結果の取得
			if (listResult != null && listResult.size() > 0) {

				// Unlike the other readers, this loop does not stop at the first row: elements
				// from every matching row are concatenated, and the list stays null if none has
				// any.
				for (String result: listResult) {
					JsonNode nodeList = mMapper.readTree(result).at("/organizationInfo/agentGroupInfo/discoveryConditionList/e");
					if (!nodeList.isMissingNode() && nodeList.isArray()) {
						for (JsonNode node: nodeList) {
							String str = mMapper.writeValueAsString(node);
							DbDiscoveryConditionList dbDiscoveryCondition = mMapper.readValue(
									str, DbDiscoveryConditionList.class);
							if (dbDiscoveryConditionList == null) {
								dbDiscoveryConditionList = new ArrayList<DbDiscoveryConditionList>();
							}
							dbDiscoveryConditionList.add(dbDiscoveryCondition);
						}
					}
				}
			}
		} catch (IOException e) {
			log.error("getDiscoveryConditionList: groupId=" + groupId, e);
		}

		return dbDiscoveryConditionList;
	}

	//
	// ディスカバリ情報を取得
	// 除外IP
	//
	public DbIgnoreIp getDiscoveryIgnore(long groupId) {
		DbIgnoreIp dbIgnoreIp = null;

		try {
			DBOperations req = new DBOperationsImpl();

			// Projectionの設定
			DBDocument projectionFields = new DBDocument();
			projectionFields.append(ID_NODE_PATH, 0).append(IGNORE_IP_NODE_PATH, 1);

			// Conditionの設定
			// ・引数groupIdが同じ場合に一致したレコードが対象
			// (・管理対象状態であるgroupにしか設定はできない)
			DBDocument searchField = new DBDocument();
			searchField.append(GROUP_ID_NODE_PATH, Long.toString(groupId));
			searchField.append(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED);
			searchField.append(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL);

			// Sortの設定
			DBDocument sortFields = new DBDocument();

			List<String> listResult = req.readFromDB("iPAUGroupCollection", 0, 0, searchField, projectionFields, sortFields);

			// 抽出結果の取得
			if (listResult != null && listResult.size() > 0) {

				for (String result: listResult) {
					// The node, whatever its JSON type, is written back to text and bound to
					// DbIgnoreIp; the first row that has it wins.
					JsonNode node = mMapper.readTree(result).at("/organizationInfo/agentGroupInfo/discoverSettings/ignoreIp");
					if (!node.isMissingNode()) {
						String str = mMapper.writeValueAsString(node);
						dbIgnoreIp = mMapper.readValue(str, DbIgnoreIp.class);
						break;
					}
				}
			}
		} catch (IOException e) {
			log.error("getDiscoveryIgnore: groupId=" + groupId, e);
		}

		return dbIgnoreIp;
	}

	// エージェントに属するグループ群の仮想エージェント情報をまとめて取得する
	public List<GlobalDeviceItem> getGlobalDeviceListByAgentId(Long agentId) {
		if (agentId == null) {
			log.error("getGlobalDeviceListByAgentId: agentId is null.");
			return null;
		}

		// Passes no group filter, so every managed normal group of the agent contributes its
		// virtual agents.
		return getGlobalDeviceList(agentId, null, ATTRIBUTE_MANAGED);
	}

	// エージェントIDとグループIDリストに属するグループ群の仮想エージェント情報をまとめて取得する
	public List<GlobalDeviceItem> getGlobalDeviceListByGroupIdList(Long agentId, List<Long> groupIdList) {
		if (agentId == null) {
			log.error("getGlobalDeviceListByGroupIdList: agentId is null.");
			return null;
		}
		if (groupIdList == null) {
			log.error("getGlobalDeviceListByGroupIdList: groupIdList is null.");
			return null;
		}
		if (groupIdList.isEmpty()) {
			log.error("getGlobalDeviceListByGroupIdList: groupIdList is empty.");
			return null;
		}

		// Ids become strings to match how group.groupId is stored, and null entries are dropped,
		// so [7, null, 8] becomes ["7", "8"]. If every entry is null the list is empty, and the
		// match then uses the agent id alone.
		List<String> listGroupId = new ArrayList<String>();
		for (Long groupId: groupIdList) {
			if (groupId == null) {
				continue;
			}
			listGroupId.add(groupId.toString());
		}

		return getGlobalDeviceList(agentId, listGroupId, ATTRIBUTE_MANAGED);
	}

	// Trash状態のグループに属するグループ群の仮想エージェント情報をまとめて取得する
	// ・対象グループは属性がTrashになっているグループとなる
	public List<GlobalDeviceItem> getTrashedGlobalDeviceListByGroupIdList(Long agentId, List<Long> groupIdList) {

		// agentId may be null here; getGlobalDeviceList then requires the converted list to be
		// non-empty.
		List<String> listGroupId = new ArrayList<String>();
		for (Long groupId: groupIdList) {
			if (groupId == null) {
				continue;
			}
			listGroupId.add(groupId.toString());
		}

		return getGlobalDeviceList(agentId, listGroupId, ATTRIBUTE_TRASH);
	}

	// グループ群の仮想エージェント情報をまとめて取得する
	private List<GlobalDeviceItem> getGlobalDeviceList(Long agentId, List<String> groupIdList, String attribute) {

		// At least one of agentId or a non-empty group list is required, so the match never runs
		// on attribute and type alone; the attribute must be managed or trash.
		if (agentId == null &&
			(groupIdList == null || groupIdList.isEmpty()))
		{
			log.fatal("getGlobalDeviceList: internal error. agentId=null groupIdList=" + groupIdList);
			return null;
		}
		if (!ATTRIBUTE_MANAGED.equals(attribute) &&
			!ATTRIBUTE_TRASH.equals(attribute))
		{
			log.fatal("getGlobalDeviceList: internal error. Invalid attribute. agentId=" + agentId + " groupIdList=" + groupIdList + " attribute=[" + attribute + "]");
			return null;
		}

		DBOperations req = new DBOperationsImpl();

		// Queryの設定
		//	Unwind -> Match -> Project の順に処理
		//  ・検索条件に一致するグループに属する仮想機器情報を抽出
		//
		List<DBDocument> pipeline = new ArrayList<>();
		// Unwind
		DBDocument unwindObj = new DBDocument("$unwind", "$" + VIRTUAL_AGENT_INFO_LIST_NODE_PATH);
		// $unwind comes first so each virtualAgentInfoList element becomes its own output
		// document; a group with three virtual agents yields three rows, each holding
		// virtualAgentInfoList as a single subdocument, which is why it is cast to DBDocument
		// below.
		pipeline.add(unwindObj);
		// Match
		List<DBDocument> conditionList = new ArrayList<>();
		if (agentId != null) {
			conditionList.add(new DBDocument(AGENT_ID_NODE_PATH, Long.toString(agentId)));
		}
		// $in against the string ids limits the rows to the listed groups when a list is given.
		if (groupIdList != null && groupIdList.size() > 0) {
			conditionList.add(new DBDocument(GROUP_ID_NODE_PATH, new DBDocument("$in", groupIdList)));
		}
		conditionList.add(new DBDocument(GROUP_ATTRIBUTE_NODE_PATH, attribute));
		conditionList.add(new DBDocument(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL));
		DBDocument matchObj = new DBDocument("$match", new DBDocument("$and", conditionList));
		pipeline.add(matchObj);
		// _idを除きgroupのみ取得
		DBDocument projectObj = new DBDocument("$project",
				new DBDocument(ID_NODE_PATH, 0)
					.append(GROUP_NODE_PATH, 1));
		pipeline.add(projectObj);

		//
		// Queryの実行
		//
		List<GlobalDeviceItem> globalDeviceList = new ArrayList<>();

		List<DBDocument> listResult = req.readDatawithAggregate("iPAUGroupCollection", pipeline);

		if(listResult.size() > 0) {
			String api;
			// Trashed groups get the /stop endpoint and managed ones /start; a base entry point P
			// returned by IotLib for the agent's type becomes P/start for a managed group.
			if (ATTRIBUTE_TRASH.equals(attribute)) {
				api = "/stop";
			} else {
				api = "/start";
			}

			for (DBDocument result : listResult) {
				if(result == null) {
					log.error("getGlobalDeviceList: node is missing. agentId=" + agentId
								+ " groupList=" + groupIdList + " attribute=" + attribute);
					continue;
				}

				// Each missing field skips only this row, so one incomplete virtual agent entry
				// does not drop the others.
				if(result.containsKey("group") == false) {
					log.error("getGlobalDeviceList: group is missing. agentId=" + agentId
								+ " groupList=" + groupIdList + " attribute=" + attribute);
					continue;
				}
				DBDocument groupObj = (DBDocument)result.get("group");

				if(groupObj.containsKey("virtualAgentInfoList") == false) {
					log.error("getGlobalDeviceList: virtualAgentInfoList is missing. agentId=" + agentId
								+ " groupList=" + groupIdList + " attribute=" + attribute);
					continue;
				}
				DBDocument virtualAgentInfoListObj = (DBDocument)groupObj.get("virtualAgentInfoList");

				if(virtualAgentInfoListObj.containsKey("id") == false) {
					log.error("getGlobalDeviceList: virtualAgentInfoList.id is missing. agentId=" + agentId
								+ " groupList=" + groupIdList + " attribute=" + attribute
								+ " virtualAgentInfoList=" + virtualAgentInfoListObj);
					continue;
				}
				String virtualAgentId = virtualAgentInfoListObj.getString("id");

				if(virtualAgentInfoListObj.containsKey("type") == false) {
					log.error("getGlobalDeviceList: virtualAgentInfoList.type is missing. agentId=" + agentId
								+ " groupList=" + groupIdList + " attribute=" + attribute
								+ " virtualAgentInfoList=" + virtualAgentInfoListObj);
					continue;
				}
				String virtualAgentType = virtualAgentInfoListObj.getString("type");

				if(groupObj.containsKey("iotAccessSecret") == false) {
					log.error("getGlobalDeviceList: iotAccessSecret is missing. agentId=" + agentId
								+ " groupList=" + groupIdList + " attribute=" + attribute);
					continue;
				}
				String iotAccessSecret = groupObj.getString("iotAccessSecret");

				// IotLib maps the virtual agent type to a base entry point; a type it does not
				// know yields null, and the row is skipped.
				String parentOfEntryPoint = IotLib.getParentOfEntryPoint(virtualAgentType);
				if (parentOfEntryPoint == null) {
					log.error("getGlobalDeviceList: unknown virtualAgentType. agentId=" + agentId
								+ " groupList=" + groupIdList + " attribute=" + attribute
								+ " virtualAgentType=" + virtualAgentType);
					continue;
				}
				String entryPoint = parentOfEntryPoint + api;

				// 対象グループの仮想デバイスアイテムを追加
				globalDeviceList.add(
					new GlobalDeviceItem(
						virtualAgentId,
						iotAccessSecret,
						entryPoint));
			}
		}

		// An empty result is returned as null rather than an empty list, so callers see no match
		// and rejected input the same way.
		if (globalDeviceList.isEmpty()) {
			log.error("getGlobalDeviceListByAgentId: No related groups found. agentId=" + agentId);
			return null;
		}
		return globalDeviceList;
	}

	//
	// グループからiotAccessSecretを取得
	//
	public String getIotAccessSecret(Long groupId) {
		String virtualAgentId = null;

		if (groupId != null) {
			try {
				DBOperations req = new DBOperationsImpl();

				// Projectionの設定
				DBDocument projectionFields = new DBDocument();
				projectionFields.append(ID_NODE_PATH, 0).append(IOT_ACCESS_SECRET_NODE_PATH, 1);

				// Conditionの設定
				DBDocument searchField = new DBDocument();
				searchField.append(GROUP_ID_NODE_PATH, Long.toString(groupId));
				searchField.append(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED);
				searchField.append(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL);

				// Sortの設定
				DBDocument sortFields = new DBDocument();

				List<String> listResult = req.readFromDB("iPAUGroupCollection", 0, 0, searchField, projectionFields, sortFields);

				// 抽出結果の取得
				if(listResult.size() > 0) {
					for(String result: listResult){
						if (result == null) {
							continue;
						}

						// The first row that has the field ends the loop; a non-text value gives
						// null here and still ends it, which leads to the not-found log below.
						JsonNode node = mMapper.readTree(result).at("/group/iotAccessSecret");
						if (!node.isMissingNode()) {
							virtualAgentId = node.textValue();
							break;
						}
						log.error("getIotAccessSecret: iotAccessSecret is missing. groupId=" + groupId);
					}
					if (virtualAgentId == null) {
						log.error("getIotAccessSecret: iotAccessSecret not found. groupId=" + groupId);
					}
				} else {
					log.error("getIotAccessSecret: data not found. groupId=" + groupId);
				}
			} catch (IOException e) {
				log.error("getIotAccessSecret: groupId=" + groupId, e);
			}
		} else {
			log.error("getIotAccessSecret: groupId is null");
		}
		return virtualAgentId;
	}



	//
	// 仮想エージェントIDからAgentIDとGroupIDを取得
	//
	public AbstractMap.SimpleEntry<Long, Long> getAgentIdAndGroupIdByVirtualAgentId(String virtualAgentId) {
		AbstractMap.SimpleEntry<Long, Long> resultIds = null;

		// A null or blank id is rejected before querying.
		if (virtualAgentId != null &&
			virtualAgentId.trim().length() > 0) {
			DBOperations req = new DBOperationsImpl();

			// Queryの設定
			//	Unwind -> Match -> Project の順に処理
			//  ・検索条件に一致するグループに属する仮想機器情報を抽出
			//
			List<DBDocument> pipeline = new ArrayList<>();
			DBDocument unwindObj = new DBDocument("$unwind", "$" + VIRTUAL_AGENT_INFO_LIST_NODE_PATH);
			pipeline.add(unwindObj);
			List<DBDocument> conditionList = new ArrayList<>();
			// Conditionの設定
			conditionList.add(new DBDocument(VIRTUAL_AGENT_ID_NODE_PATH,
					virtualAgentId));
			// After $unwind, the id and the MIB type conditions apply to the same unwound element,
			// so an id registered under another type does not match.
			conditionList.add(new DBDocument(VIRTUAL_AGENT_TYPE_NODE_PATH, VIRTUAL_AGENT_TYPE_MIB));
			conditionList.add(new DBDocument(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED));
			conditionList.add(new DBDocument(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL));

			DBDocument matchObj = new DBDocument("$match", new DBDocument("$and", conditionList));
			pipeline.add(matchObj);
			DBDocument projectObj = new DBDocument("$project",
					new DBDocument(ID_NODE_PATH, 0)
					.append(AGENT_ID_NODE_PATH, 1)
					.append(GROUP_ID_NODE_PATH, 1));
			pipeline.add(projectObj);

			//
			// Queryの実行
			//
			List<DBDocument> listResult = req.readDatawithAggregate("iPAUGroupCollection", pipeline);

			if(listResult.size() > 0) {
				Long agentId = null;
				Long groupId = null;
				for (DBDocument result : listResult) {
					if (result == null) {
						log.error("getAgentIdAndGroupIdByVirtualAgentId: node is missing. virtualAgentId=[" + virtualAgentId + "]");
						continue;
					}
					if(result.containsKey(GROUP_NODE_PATH) == false) {
						log.error("getAgentIdAndGroupIdByVirtualAgentId: group is missing. virtualAgentId=[" + virtualAgentId + "]");
						continue;
					}
					DBDocument groupObj = (DBDocument)result.get(GROUP_NODE_PATH);
					if(groupObj.containsKey("agentId") == false) {
						log.error("getAgentIdAndGroupIdByVirtualAgentId: agentId is missing. virtualAgentId=[" + virtualAgentId + "]");
						continue;
					}
					String strAgentId = groupObj.getString("agentId");

					// Both ids are stored as strings; a row whose agentId or groupId does not
					// parse is skipped, and the next row is tried.
					try {
						agentId = Long.parseLong(strAgentId);
					} catch (NumberFormatException e) {
						log.error("getAgentIdAndGroupIdByVirtualAgentId: virtualAgentId=" + virtualAgentId + " strAgentId=" + strAgentId, e);
						continue;
					}

					String strGroupId = groupObj.getString("groupId");

					try {
						groupId = Long.parseLong(strGroupId);
					} catch (NumberFormatException e) {
						log.error("getAgentIdAndGroupIdByVirtualAgentId: virtualAgentId=" + virtualAgentId + " strGroupId=" + strGroupId, e);
						continue;
					}

					// Reached only when both ids parsed, so the first fully valid row supplies the
					// pair.
					break;
				}

				// The key of the returned entry is the agent id and the value is the group id; if
				// either is missing, null is returned.
				if (agentId != null && groupId != null) {
					resultIds = new AbstractMap.SimpleEntry<Long, Long>(agentId, groupId);

				} else {
					log.error("getAgentIdAndGroupIdByVirtualAgentId: agentId/groupId not found. virtualAgentId=[" + virtualAgentId + "]"
						+ " agentId=" + agentId + " groupId=" + groupId);
				}
			} else {
				log.error("getAgentIdAndGroupIdByVirtualAgentId: data not found. virtualAgentId=[" + virtualAgentId + "]");
			}

		} else {
			log.error("getAgentIdAndGroupIdByVirtualAgentId: invalid virtualAgentId. virtualAgentId=[" + virtualAgentId + "]");
		}

		return resultIds;
	}

	//
	// agentIdとgroupIdから仮想エージェントIDを取得
	//
	public String getVirtualAgentId(Long agentId, Long groupId) {
		String virtualAgentId = null;

		if (agentId != null &&
			groupId != null) {

			DBOperations req = new DBOperationsImpl();


			// Queryの設定
			//	Unwind -> Match -> Project の順に処理
			//	・検索に一致するグループの属する仮想機器情報を抽出
			//
			List<DBDocument> pipeline = new ArrayList<>();
			DBDocument unwindObj = new DBDocument("$unwind", "$" + VIRTUAL_AGENT_INFO_LIST_NODE_PATH);
			pipeline.add(unwindObj);
			List<DBDocument> conditionList = new ArrayList<>();
			// Conditionの設定
			conditionList.add(new DBDocument(AGENT_ID_NODE_PATH, agentId.toString()));
			conditionList.add(new DBDocument(GROUP_ID_NODE_PATH, groupId.toString()));
			conditionList.add(new DBDocument(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED));
			conditionList.add(new DBDocument(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL));
			// Restricted to MIB-type virtual agents of one managed normal group of the given
			// agent.
			conditionList.add(new DBDocument(VIRTUAL_AGENT_TYPE_NODE_PATH, VIRTUAL_AGENT_TYPE_MIB));

			DBDocument matchObj = new DBDocument("$match", new DBDocument("$and", conditionList));
			pipeline.add(matchObj);
			DBDocument projectObj = new DBDocument("$project",
					new DBDocument(ID_NODE_PATH, 0).append(VIRTUAL_AGENT_ID_NODE_PATH, 1));
			pipeline.add(projectObj);

			//
			// Queryの実行
			//
			List<DBDocument> listResult = req.readDatawithAggregate("iPAUGroupCollection", pipeline);

			if(listResult.size() > 0) {
				// The loop has no break, so with several matching MIB entries the id from the last
				// returned row is kept.
				for (DBDocument result : listResult) {
					if (result == null) {
						log.error("getVirtualAgentId: node is missing. agentId=" + agentId + " groupId=" + groupId);
						continue;
					}
					if(result.containsKey(GROUP_NODE_PATH) == false) {
						log.error("getVirtualAgentId: group is missing. agentId=" + agentId + " groupId=" + groupId);
						continue;
					}
					DBDocument groupObj = (DBDocument)result.get(GROUP_NODE_PATH);
					if(groupObj.containsKey("virtualAgentInfoList") == false) {
						log.error("getVirtualAgentId: virtualAgentInfoList is missing. agentId=" + agentId + " groupId=" + groupId);
						continue;
					}
					DBDocument virtualAgentInfoListObj = (DBDocument)groupObj.get("virtualAgentInfoList");
					if(virtualAgentInfoListObj.containsKey("id") == false) {
						log.error("getVirtualAgentId: virtualAgentInfoList.id is missing. agentId=" + agentId + " groupId=" + groupId);
						continue;
					}

					// 対象グループの仮想エージェントIDを取得
					virtualAgentId = virtualAgentInfoListObj.getString("id");
				}

				if (virtualAgentId == null) {
					log.error("getVirtualAgentId: agentId not found. agentId=" + agentId + " groupId=" + groupId);
				}
			} else {
				log.error("getVirtualAgentId: data not found. agentId=" + agentId + " groupId=" + groupId);
			}
		} else {
			log.error("getVirtualAgentId: invalid parameter(s). agentId=" + agentId + " groupId=" + groupId);
		}

		return virtualAgentId;
	}

	//
	// 上り方向でたどるグループのIDリストを取得
	// ・自身を含まない
	// ・結果のグループIDリスト内には同じ種類のエージェントIDに属しているもので構成されている
	public List<Long> getUpstreamGroupIdList(Long agentId, Long groupId) throws IPauDBErrorException {

		// Returns null when either id is null.
		if (agentId != null &&
			groupId != null) {

			DBOperations req = new DBOperationsImpl();

			// Queryの設定
			//	Match -> Project の順に処理
			//
			List<DBDocument> pipeline = new ArrayList<>();
			List<DBDocument> conditionList = new ArrayList<>();
			// Conditionの設定
			conditionList.add(new DBDocument(AGENT_ID_NODE_PATH, Long.toString(agentId)));
			conditionList.add(new DBDocument(GROUP_ID_NODE_PATH, Long.toString(groupId)));
			// The target group is matched by agent, id and managed attribute only, not by group
			// type.
			conditionList.add(new DBDocument(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED));
			DBDocument matchObj = new DBDocument("$match", new DBDocument("$and", conditionList));
			pipeline.add(matchObj);
			DBDocument projectObj = new DBDocument("$project",
					new DBDocument(ID_NODE_PATH, 0)
						.append(GROUP_ID_NODE_PATH, 1)
						.append(UPPER_GROUP_LIST_NODE_PATH, 1));
			pipeline.add(projectObj);

			//
			// Queryの実行
			//
			List<DBDocument> listResult = req.readDatawithAggregate("iPAUGroupCollection", pipeline);

			// Filled from the matched row, then narrowed by selectGroupIdListByAgentId to managed
			// groups of the same agent. If no upper group was found, that call logs and returns
			// null, which the caller must read as no ancestors.
			List<Long> upstreamGroupIdList = new ArrayList<>();
			if(listResult.size() > 0) {
				for (DBDocument result : listResult) {
					if (result == null) {
						log.error("getUpstreamGroupIdList: node is missing. agentId=" + agentId + " groupId=" + groupId);
						continue;
					}
					if(result.containsKey(GROUP_NODE_PATH) == false) {
						log.error("getUpstreamGroupIdList: group is missing. agentId=" + agentId + " groupId=" + groupId);
						continue;
					}
					DBDocument groupObj = (DBDocument)result.get(GROUP_NODE_PATH);
					if(groupObj.containsKey("upperGroupList") == false) {
						log.error("getUpstreamGroupIdList: upperGroupList is missing. agentId=" + agentId + " groupId=" + groupId);
						continue;
					}
					DBDocument upperGroupListObj = (DBDocument)groupObj.get("upperGroupList");
					if(upperGroupListObj.containsKey("e") == false) {
						log.error("getUpstreamGroupIdList: upperGroupList.e is missing. agentId=" + agentId + " groupId=" + groupId);
						continue;
					}
					@SuppressWarnings("unchecked")
					List<DBDocument> eListObj = (List<DBDocument>)upperGroupListObj.get("e");
					// Ids are collected in the stored order of upperGroupList.e with duplicates
					// removed, so e = [1, 10, 1] gives [1, 10]. A non-numeric groupId makes
					// Long.parseLong throw NumberFormatException out of this method.
					for (int i = 0; i < eListObj.size(); i++) {
						DBDocument eObj = eListObj.get(i);
						if (eObj == null) {
							continue;
						}

						if (eObj.containsKey("groupId") == false) {
							log.error("getUpstreamGroupIdList: upperGroupList.e.groupId is missing. agentId=" + agentId + " groupId=" + groupId);
							continue;
						}

						// 対象グループの上位グループIDを追加
						String gid = eObj.getString("groupId");

						long groupIdLong = Long.parseLong(gid);

						if (!upstreamGroupIdList.contains(groupIdLong)) {
							upstreamGroupIdList.add(groupIdLong);
						}
					}
				}
			}

			// 上位グループのエージェントIDに対応するグループIDのリストを取得
			return selectGroupIdListByAgentId(agentId, upstreamGroupIdList);

		} else {
			log.fatal("getUpstreamGroupIdList: internal error. agentId=" + agentId + " groupId=" + groupId);
		}

		return null;
	}

	//
	// 下り方向でたどる最下位のグループ群のIDリストを取得
	// ・自身を含む
	// ・真下を表すまで同じ種類のエージェントIDに属しているもの
	//
	public List<List<Long>> getDownstreamGroupIdListList(Long agentId, Long groupId) throws IPauDBErrorException {

		DBOperations req = new DBOperationsImpl();

		// Queryの設定
		//	Match -> Project の順に処理
		//	下位グループ取得
		//
		List<DBDocument> pipeline = new ArrayList<>();
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(new DBDocument(AGENT_ID_NODE_PATH, Long.toString(agentId)));
		// Finds every managed group of the agent whose upperGroupList names groupId anywhere, that
		// is all descendants at any depth, not only direct children.
		conditionList.add(new DBDocument(UPPER_GROUP_LIST_GROUP_ID_NODE_PATH, Long.toString(groupId)));
		conditionList.add(new DBDocument(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED));
		DBDocument matchObj = new DBDocument("$match", new DBDocument("$and", conditionList));
		pipeline.add(matchObj);
		DBDocument projectObj = new DBDocument("$project",
			new DBDocument(ID_NODE_PATH, 0)
				.append(GROUP_ID_NODE_PATH, 1)
				.append(UPPER_GROUP_LIST_NODE_PATH, 1));
		pipeline.add(projectObj);

		//
		// Queryの実行
		//
		List<List<Long>> upstreamFromBottomGroupIdList = new ArrayList<List<Long>>();
		List<DBDocument> listResult = req.readDatawithAggregate("iPAUGroupCollection", pipeline);

		if(listResult.size() > 0) {
			for(DBDocument result : listResult){
				if(result == null) {
					log.error("getUpstreamGroupIdList: node is missing. agentId=" + agentId + " groupId=" + groupId);
					continue;
				}
				if(result.containsKey(GROUP_NODE_PATH) == false) {
					log.error("getGlobalDeviceList: group is missing. agentId=" + agentId + " groupId=" + groupId);
					continue;
				}
				DBDocument groupObj = (DBDocument)result.get(GROUP_NODE_PATH);
				if(groupObj.containsKey("groupId") == false) {
					log.error("getGlobalDeviceList: group.groupId is missing. agentId=" + agentId + " groupId=" + groupId);
					continue;
				}
				String groupIdStr = groupObj.getString("groupId");
				if(groupIdStr == null || groupIdStr.trim().length() == 0) {
					log.error("getGlobalDeviceList: group.groupId is invalid. agentId=" + agentId
						+ " groupId=" + groupId + " group.groupId=[" + groupIdStr + "]" );
					continue;
				}

				DBDocument upperGroupListObj = null;
				if(groupObj.containsKey("upperGroupList") == false) {
					log.error("getGlobalDeviceList: upperGroupList is missing. agentId=" + agentId + " groupId=" + groupId);
					continue;
				}
				upperGroupListObj = (DBDocument)groupObj.get("upperGroupList");
				if(upperGroupListObj.containsKey("e") == false) {
					log.error("getGlobalDeviceList: upperGroupList.e is missing. agentId=" + agentId + " groupId=" + groupId);
					continue;
				}

				@SuppressWarnings("unchecked")
				List<DBDocument> eListObj = (List<DBDocument>)upperGroupListObj.get("e");
				// Each descendant becomes one chain: its upper group ids in stored order followed
				// by its own id, so group 12 with upper list [1, 10, 11] gives [1, 10, 11, 12].
				List<Long> tmpList = new ArrayList<Long>();
				//上位グループリストに対応するArray生成
				for (int i = 0; i < eListObj.size(); i++) {
					DBDocument eObj = eListObj.get(i);
					if(eObj == null) {
						continue;
					}
					if(eObj.containsKey("groupId") == false) {
						log.error("getGlobalDeviceList: upperGroupList.e.groupId is missing. agentId=" + agentId	+ " groupId=" + groupId);
						continue;
					}

					// 対象グループの上位グループIDを追加
					String gid = eObj.getString("groupId");
					// Blank ids are skipped before Long.parseLong; any other non-numeric value
					// throws NumberFormatException out of the method.
					if(gid == null || gid.trim().length() == 0) {
						log.error("getGlobalDeviceList: upperGroupList.e.groupId is invalid. agentId=" + agentId
							+ " groupId=" + groupId + " upperGroupList.e.groupId=[" + gid + "]" );
						continue;
					}
					long groupIdLong = Long.parseLong(gid);
					tmpList.add(groupIdLong);
				}

				tmpList.add(Long.parseLong(groupIdStr));
				upstreamFromBottomGroupIdList.add(tmpList);
			}
		}

		// The target's own chain, its filtered ancestors plus itself, is built so it can be
		// stripped from each descendant chain; a null upstream result is treated as no ancestors.
		List<Long> upstreamFromTargetGroupIdList = this.getUpstreamGroupIdList(agentId, groupId);
		if(upstreamFromTargetGroupIdList == null){
			upstreamFromTargetGroupIdList = new ArrayList<>();
		}
		upstreamFromTargetGroupIdList.add(groupId);

		// With target 10 whose chain is [1, 10], and descendants 11 (upper [1, 10]) and 12 (upper
		// [1, 10, 11]), the chains [1, 10, 11] and [1, 10, 11, 12] become [11] and [11, 12].
		List<List<Long>> groupIdListList = removeCommonGroupIdListList(upstreamFromTargetGroupIdList, upstreamFromBottomGroupIdList);

		// Only chains ending in a lowest group remain; in the example [[11, 12]] is left. Each
		// remaining chain is then filtered by agent and managed attribute, so a chain can lose ids
		// and comes back in database order.
		List<List<Long>> bottomGroupIdListList = this.getBottomGroupIdListList(groupIdListList);
		List<List<Long>> resultGroupIdListList = new ArrayList<List<Long>>();
		for(List<Long> groupIdList: bottomGroupIdListList) {
			resultGroupIdListList.add(selectGroupIdListByAgentId(agentId, groupIdList));
		}
		return resultGroupIdListList;
	}

	/**
	 * Formats each inner list with List.toString and joins them, so [[1, 2], [3]] becomes "[[1,
	 * 2], [3]]"; an empty outer list gives "[]".
	 */
	public static String convertGroupIdListListToString(List<List<Long>> groupIdListList)
	{
		StringBuilder sb = new StringBuilder();
		for (List<Long> gidList: groupIdListList) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(gidList.toString());
		}
		sb.insert(0, "[");
		sb.append("]");
		return sb.toString();
	}

	//
	// 該当するエージェントID群である条件でグループIDリストに属するグループをすべて取得する
	//
	private List<Long> selectGroupIdListByAgentId(Long agentId, List<Long> groupIdList) {

		// A null agent, a null or empty list, or a list holding only nulls returns null, not an
		// empty list.
		if (agentId == null ||
			groupIdList == null ||
			groupIdList.isEmpty())
		{
			log.fatal("selectGroupIdListByAgentId: internal error. agentId=" + agentId + " groupIdList=" + groupIdList);
			return null;
		}

		List<String> strGroupIdList = new ArrayList<>();
		for (Long groupId: groupIdList) {
			if(groupId == null) {
				continue;
			}

			strGroupIdList.add(Long.toString(groupId));
		}

		if (strGroupIdList.size() == 0) {
			log.fatal("selectGroupIdListByAgentId: invalid groupIdList=" + groupIdList);
			return null;
		}

		DBOperations req = new DBOperationsImpl();


		// Queryの設定
		//	Match -> Project の順に処理
		//
		List<DBDocument> pipeline = new ArrayList<>();
		List<DBDocument> conditionList = new ArrayList<>();
		// Conditionの設定
		conditionList.add(new DBDocument(AGENT_ID_NODE_PATH, Long.toString(agentId)));
		// Listed ids that belong to another agent or are not managed are dropped by this match.
		conditionList.add(new DBDocument(GROUP_ID_NODE_PATH, new DBDocument("$in", strGroupIdList)));
		conditionList.add(new DBDocument(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED));
		DBDocument matchObj = new DBDocument("$match", new DBDocument("$and", conditionList));
		pipeline.add(matchObj);
		DBDocument projectObj = new DBDocument("$project",
				new DBDocument(ID_NODE_PATH, 0)
					.append(GROUP_ID_NODE_PATH, 1));
		pipeline.add(projectObj);

		//
		// Queryの実行
		//
		List<DBDocument> listResult = req.readDatawithAggregate("iPAUGroupCollection", pipeline);

		// Order follows the aggregation output rather than the order of groupIdList.
		List<Long> selectedGroupIdList = new ArrayList<>();
		if(listResult.size() > 0) {
			for (DBDocument result : listResult) {

				if (result == null) {
					log.error("selectGroupIdListByAgentId: node is missing. agentId=" + agentId + " groupIdList=" + groupIdList);
					continue;
				}
				if(result.containsKey(GROUP_NODE_PATH) == false) {
					log.error("selectGroupIdListByAgentId: group is missing. agentId=" + agentId + " groupIdList=" + groupIdList);
					continue;
				}
				DBDocument groupObj = (DBDocument)result.get(GROUP_NODE_PATH);
				if(groupObj.containsKey("groupId") == false) {
					log.error("getGlobalDeviceList: group.groupId is missing. agentId=" + agentId + " groupIdList=" + groupIdList);
					continue;
				}

				String groupIdStr = groupObj.getString("groupId");
				if(groupIdStr == null || groupIdStr.trim().length() == 0) {
					log.error("getGlobalDeviceList: group.groupId is invalid. agentId=" + agentId
						+ " groupIdList=" + groupIdList + " group.groupId=[" + groupIdStr + "]" );
					continue;
				}

				// 対象グループのIDを追加
				long groupIdLong = Long.parseLong(groupIdStr);
				selectedGroupIdList.add(groupIdLong);
			}
		}
		return selectedGroupIdList;
	}


	/**
	 * Keeps the chains that end at a lowest group. After sorting, a chain that has an earlier
	 * entry as a prefix extends that entry, so it is kept and the earlier one is passed over.
	 */
	private List<List<Long>> getBottomGroupIdListList(List<List<Long>> groupIdListList)
	{
		List<List<Long>> sortedGroupIdListList = sortGroupIdListList(groupIdListList);

		List<List<Long>> bottomGroupIdListList = new ArrayList<List<Long>>();
		// Walks backward from the last sorted chain; for each one the inner loop looks back for an
		// earlier chain that is a prefix of it or equal to it (pos > 0). With sorted [[11], [11,
		// 12]], i = 1 finds [11] at j = 0, adds [11, 12] and, since j == i - 1, steps i past [11],
		// so the loop ends.
		for (int i = sortedGroupIdListList.size() - 1; i >= 0; i--) {
			List<Long> tmpGroupIdList1 = sortedGroupIdListList.get(i);
			for (int j = i - 1; j >= 0; j--) {
				List<Long> tmpGroupIdList2 = sortedGroupIdListList.get(j);
				int pos = checkGroupIdList(tmpGroupIdList1, tmpGroupIdList2);
				if (pos > 0) {
					if (bottomGroupIdListList.contains(tmpGroupIdList1) == false) {
						bottomGroupIdListList.add(tmpGroupIdList1);
					}
					// When the prefix is the entry just before, the outer scan skips that entry
					// as well, since it is not a bottom chain.
					if (j == i - 1) {
						i--;
					}
					break;

				} else if (pos == 0) {
					// A zero result means the two chains share no full prefix; the inner scan
					// goes on looking further back.
					continue;
				}
			}
		}
		// 先頭要素の比較相手は次の要素
		if (sortedGroupIdListList.size() > 1) {
			// A negative result means the first chain is a strict prefix of the second and is left
			// out; in the example check([11], [11, 12]) is -1. Zero (the chains diverge) or a
			// positive value (they are equal) keeps it.
			if (checkGroupIdList(sortedGroupIdListList.get(0), sortedGroupIdListList.get(1)) >= 0) {
				// Adds the first entry of the sorted list, the one that was compared above.
				bottomGroupIdListList.add(sortedGroupIdListList.get(0));
			}
		} else if (sortedGroupIdListList.size() == 1) {
			// A single chain is kept as it is.
			bottomGroupIdListList.add(groupIdListList.get(0));
		}

		// Sorted again because entries were added from the back of the list towards the front.
		return sortGroupIdListList(bottomGroupIdListList);
	}

	/**
	 * Wraps one chain so the list of chains can be sorted with GroupIDsComparator; toString prints
	 * it as, for example, [11, 12].
	 */
	private static class GroupIDs {
		List<Long> groupIdList;

		GroupIDs(List<Long> groupIdList) {
			this.groupIdList = groupIdList;
		}

		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			for (Long gid: groupIdList) {
				if (sb.length() > 0 ) {
					sb.append(", ");
				}
				sb.append(gid);
			}
			sb.insert(0, "[");
			sb.append("]");
			return sb.toString();
		}
	}

	/**
	 * Lexicographic order on chains: ids are compared position by position, and a chain that is a
	 * prefix of a longer one sorts first, so [11] < [11, 12] < [11, 13] < [12]. Null wrappers and
	 * null lists sort last, while a null id sorts before any non-null id at the same position.
	 */
	private static class GroupIDsComparator implements Comparator<GroupIDs>, Serializable
	{
		private static final long serialVersionUID = -4110304957872077518L;

		@Override
		public int compare(GroupIDs o1, GroupIDs o2)
		{
			if (o1 == null && o2 == null) {
				// どちらも該当なし
				return 0;
			} else if (o1 != null && o2 == null) {
				// o2 の方が大きな値
				return -1;
			} else if (o1 == null && o2 != null) {
				// o1 の方が大きな値
				return 1;
			}

			List<Long> groupIdList1 = null;
			if (o1 != null) {
				groupIdList1 = o1.groupIdList;
			}

			List<Long> groupIdList2 = null;
			if (o2 != null) {
				groupIdList2 = o2.groupIdList;
			}

			if (groupIdList1 == null && groupIdList2 == null) {
				// どちらも該当なし
				return 0;
			} else if (groupIdList1 != null && groupIdList2 == null) {
				// groupIdList2 の方が大きな値
				return -1;
			} else if (groupIdList1 == null && groupIdList2 != null) {
				// groupIdList1 の方が大きな値
				return 1;
			}

			int len1 = 0;
			if (groupIdList1 != null) {
				len1 = groupIdList1.size();
			}

			int len2 = 0;
			if (groupIdList2 != null) {
				len2 = groupIdList2.size();
			}

			for (int i = 0; i < len1 && i < len2; i++) {
				Long groupId1 = groupIdList1.get(i);
				Long groupId2 = groupIdList2.get(i);

				if (groupId1 == null && groupId2 == null) {
					continue;
				} else if (groupId1 == null && groupId2 != null) {
					// groupId2 の方が大きな値
					return -1;
				} else if (groupId1 != null && groupId2 == null) {
					// groupId1 の方が大きな値
					return 1;
				}

				long gid1 = 0;
				if (groupId1 != null) {
					gid1 = groupId1.longValue();
				}

				long gid2 = 0;
				if (groupId2 != null) {
					gid2 = groupId2.longValue();
				}

				if (gid1 < gid2) {
					return -1;
				} else if (gid1 > gid2) {
					return 1;
				}
			}

			// All shared positions are equal, so the shorter chain sorts first.
			if (len1 == len2) {
				return 0;
			} else if (len1 < len2) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	// 2つのグループIDリストの前方一致をチェック
	// ・一致しない場合は0
	// ・一致する場合は短い方の長さ（groupIdList1の方が短い場合は負値）
	public static int checkGroupIdList(List<Long> groupIdList1, List<Long> groupIdList2)
	{
		// For null arguments, both null gives 0, only the second null gives -1, and only the first
		// null gives 1.
		if (groupIdList1 == null && groupIdList2 == null) {
			// どちらも該当なし
			return 0;
		} else if (groupIdList1 != null && groupIdList2 == null) {
			return -1;
		} else if (groupIdList1 == null && groupIdList2 != null) {
			return 1;
		}

		int len1 = 0;
		if (groupIdList1 != null) {
			len1 = groupIdList1.size();
		}

		int len2 = 0;
		if (groupIdList2 != null) {
			len2 = groupIdList2.size();
		}

		// Any differing position, including a null against a non-null id, means neither list is a
		// prefix of the other and returns 0.
		for (int i = 0; i < len1 && i < len2; i++) {
			Long groupId1 = groupIdList1.get(i);
			Long groupId2 = groupIdList2.get(i);

			if (groupId1 == null && groupId2 == null) {
				continue;
			} else if (groupId1 == null && groupId2 != null) {
				return 0;
			} else if (groupId1 != null && groupId2 == null) {
				return 0;
			}

			long gid1 = 0;
			if (groupId1 != null) {
				gid1 = groupId1.longValue();
			}

			long gid2 = 0;
			if (groupId2 != null) {
				gid2 = groupId2.longValue();
			}

			if (gid1 < gid2) {
				return 0;
			} else if (gid1 > gid2) {
				return 0;
			}
		}

		// Examples: ([1, 2, 3], [1, 2]) returns 2, ([1, 2], [1, 2, 3]) returns -2, ([1, 2], [1,
		// 2]) returns 2, and ([1, 2], [1, 3]) returns 0. An empty first list against a longer one
		// gives -0, which is 0, and two empty lists also give 0.
		if (len1 < len2) {
			// groupIdList2 の方が内包する
			return -len1;
		} else if (len1 > len2) {
			//groupIdList1 の方が内包する
			return len2;
		}

		return len2;
	}

	/**
	 * Returns a new sorted list holding the same inner list objects; the argument keeps its
	 * original order.
	 */
	private static List<List<Long>> sortGroupIdListList(List<List<Long>> groupIdListList)
	{
		List<List<Long>> sortedGroupIdListList = new ArrayList<>();

		List<GroupIDs> groupIdsList = new ArrayList<>();
		for (List<Long> groupIdList: groupIdListList) {
			groupIdsList.add(new GroupIDs(groupIdList));
		}

		// Collections.sort is stable, so equal chains keep their relative order.
		Collections.sort(groupIdsList, new GroupIDsComparator());
		for (int i = 0; i < groupIdsList.size(); i++) {
			sortedGroupIdListList.add(groupIdsList.get(i).groupIdList);
		}

		return sortedGroupIdListList;
	}


	/**
	 * Returns the longest common prefix, stopping at the first null or differing id, so [1, 10,
	 * 11] and [1, 10, 12] give [1, 10]. Values are compared with longValue because == on Long
	 * objects would compare references.
	 */
	public List<Long> getCommonGroupIdList(List<Long> groupIdList1, List<Long> groupIdList2)
	{
		List<Long> commonGroupIdList = new ArrayList<Long>();

		for (int i = 0; i < groupIdList1.size() && i < groupIdList2.size(); i++) {
			Long id1 = groupIdList1.get(i);
			if (id1 == null) {
				break;
			}
			Long id2 = groupIdList2.get(i);
			if (id2 == null) {
				break;
			}

			if (id1.longValue() == id2.longValue()) {
				commonGroupIdList.add(id1);
			} else {
				break;
			}
		}

		return commonGroupIdList;
	}

	/**
	 * Strips commonGroupIdList from each chain and drops chains that become empty, so common [1,
	 * 10] with chains [[1, 10], [1, 10, 11]] gives [[11]].
	 */
	public List<List<Long>> removeCommonGroupIdListList(List<Long> commonGroupIdList, List<List<Long>> groupIdListList)
	{
		List<List<Long>> resultGroupIdListList = new ArrayList<List<Long>>();

		for (List<Long> gidList: groupIdListList) {
			List<Long> groupIdList = removeCommonGroupIdList(commonGroupIdList, gidList);
			if (groupIdList.size() > 0) {
				resultGroupIdListList.add(groupIdList);
			}
		}
		return resultGroupIdListList;
	}

	public List<Long> removeCommonGroupIdList(List<Long> commonGroupIdList, List<Long> groupIdList)
	{
		// Works on a copy, so the caller's chain keeps its contents. removeAll deletes every
		// occurrence of every listed id wherever it sits, not only a leading prefix, so common [1,
		// 10] with chain [1, 10, 11, 1] gives [11].
		List<Long> resultGroupIdList = new ArrayList<Long>(groupIdList);
		resultGroupIdList.removeAll(commonGroupIdList);
		return resultGroupIdList;
	}

}
