package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.XMLUtil;

public class GroupDBService {
	/** reference */
	public static final String GROUPTYPE_REFERENCE = "reference";
	/** normal */
	public static final String GROUPTYPE_NORMAL = "normal";

	public static final String ATTRIBUTE_MANAGED = "managed";
	public static final String ATTRIBUTE_TRASH = "trash";

	/** normal */
	public static final String COMMUNICATIONRESULT_OK = "0000";
	public static final String COMMUNICATIONRESULT_AGENT_NOT_INSTALLED = "0101";
	public static final String COMMUNICATIONRESULT_AGENT_NO_RESPONSE = "0201";

	/**
	 * Instance state: one GroupDBService keeps this map across calls, so instances are not meant
	 * to be shared between unrelated requests.
	 */
	HashMap<String, String> groupNameForIdMap = new HashMap<String, String>();

	private static final String GROUP_ATTRIBUTE_NODE_PATH = "group.attribute";
	private static final String GROUP_ID_NODE_PATH = "group.groupId";
	private static final String GROUP_TYPE_NODE_PATH = "group.groupType";

	private static String SORT_ORDER = "ascending";

	private static final String GROUP_PROP_PREFIX = "g_";

	/**
	 * These maps are static and shared by every instance and thread.
	 */
	static HashMap<String, Object> cdataEmptyMap = new HashMap<String, Object>();
	static HashMap<String, Object> hasDataMap = new HashMap<String, Object>();
	static HashMap<String, Object> noDataMap = new HashMap<String, Object>();

	private long totalCount;

	public long getTotalCount() {
		return totalCount;
	}

	public boolean bTotalCount = true;

	private static final Logger log = Logger.getLogger(GroupDBService.class);

	List<Long> lAgentGroupList = new ArrayList<Long>();

	String sIn = "/ipau/groupList/group";
	String sVariable = "$input";
	String sLet = "";
	String sWhere = "";
	String sOder = "";
	String sBeforeLet = "";

	XMLUtil settingFile = new XMLUtil();

	/**
	 * Opens the settings file on every construction; each instance holds its own XMLUtil.
	 */
	public GroupDBService() {

		settingFile.open();

	}

	private String mServerName = null;
	private int mServerPort = -1;

	public void setServerInfo(String serverName, int serverPort) {
		this.mServerName = serverName;
		this.mServerPort = serverPort;
	}

	public List<Long> getDownStreamGroupIds(List<Long> groupIds) throws IPauDBErrorException {
		return this.getDownStreamGroupIds(groupIds, null);
	}

	/**
	 * This function returns a list of downstream groupIds (including nesting)
	 * for the given list of groupIds
	 * 
	 * @param groupIds
	 * @return
	 * @throws IPauDBErrorException
	 */
	public List<Long> getDownStreamGroupIds(List<Long> groupIds, String attribute) throws IPauDBErrorException {

		log.debug("getDownStreamGroupIds(): groupIds=[" + groupIds + "]");
		// A null groupIds list throws NullPointerException here; an empty list yields an empty $in
		// and so an empty result.
		List<String> groupIdsStrList = new ArrayList<String>(groupIds.size());
		for (final long gId : groupIds) {
			groupIdsStrList.add(String.valueOf(gId));
		}

		// Matches any group whose upperGroupList contains one of the given ids; ids are compared
		// as strings because groupId is stored as text. The given groups themselves are not
		// matched by this condition and are appended afterwards.
		DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e.groupId",
				new DBDocument("$in", groupIdsStrList));

		List<DBDocument> andConditionList = new ArrayList<DBDocument>();
		// A null or blank attribute means no attribute filter; otherwise it is ANDed with the
		// ancestor condition.
		if (attribute != null && attribute.trim().length() > 0) {
			DBDocument attributeCondition = new DBDocument(GROUP_ATTRIBUTE_NODE_PATH, attribute);
			andConditionList.add(attributeCondition);
		}
		andConditionList.add(upperGroupListGroupIdCondition);

		DBDocument searchFields = new DBDocument("$and", andConditionList);

		DBDocument projectionFields = new DBDocument("_id", 0).append(GROUP_ID_NODE_PATH, 1);

		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> groupIdsResponseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields,
				sortFields);

		List<Long> lstAllGroupId = new ArrayList<Long>();
		if (groupIdsResponseList.size() > 0) {
			for (String sItem : groupIdsResponseList) {

				JSONObject sItemObj = JSONObject.fromObject(sItem);
				JSONObject sItemGroupObj = sItemObj.getJSONObject("group");

				String groupIdStr = sItemGroupObj.getString("groupId");
				Long lItem = Long.parseLong(groupIdStr);

				// A group can sit below several of the given ids, so duplicates are dropped while
				// keeping first-seen order.
				if (lstAllGroupId.contains(lItem) == false) {
					lstAllGroupId.add(lItem);
				}
			}

		}

		// The input ids are always included, even when they are absent from the collection.
		// Example: input [5], descendants 7 and 9 give [7, 9, 5].
		for (final long gid : groupIds) {
			if (lstAllGroupId.contains(gid) == false) {
				lstAllGroupId.add(gid);
			}
		}

		log.debug("getDownStreamGroupIds(): list of All GroupIds=[" + lstAllGroupId + "]");

		return lstAllGroupId;
	}


	/**
	 * This function returns a list of upstreamgroupIds (including nesting)
	 * 
	 * @param groupIds
	 * @return
	 * @throws IPauDBErrorException
	 */
	public List<Long> getUpStreamGroupIds(List<Long> groupIds) throws IPauDBErrorException {

		List<String> groupIdsStrList = new ArrayList<String>(groupIds.size());
		for (final long gId : groupIds) {
			groupIdsStrList.add(String.valueOf(gId));
		}

		DBDocument searchFields = new DBDocument(GROUP_ID_NODE_PATH, new DBDocument("$in", groupIdsStrList));
		DBDocument projectionFields = new DBDocument("_id", 0).append("group.upperGroupList", 1);
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> upStreamGroupIdsResponseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields,
				projectionFields, sortFields);
		List<Long> upStreamGroupIdsList = new ArrayList<Long>();
		if (upStreamGroupIdsResponseList.size() > 0) {
			for (String response : upStreamGroupIdsResponseList) {

				final JSONObject jResultObj = JSONObject.fromObject(response);
				final JSONObject groupJso = jResultObj.getJSONObject("group");

				// Documents without an upperGroupList or its "e" array contribute nothing; only
				// the listed ancestor ids are collected, not the ancestors of those ancestors.
				if (!groupJso.isNullObject() && !groupJso.isEmpty()) {
					if (groupJso.has("upperGroupList")) {
						final JSONObject upperGroupListObj = groupJso.getJSONObject("upperGroupList");
						if (upperGroupListObj.has("e")) {
							JSONArray eArray = upperGroupListObj.getJSONArray("e");
							for (int idx = 0; idx < eArray.size(); idx++) {
								final String groupId = eArray.getJSONObject(idx).getString("groupId");
								long groupIdLong = Long.parseLong(groupId);
								if (!upStreamGroupIdsList.contains(groupIdLong)) {
									upStreamGroupIdsList.add(groupIdLong);
								}
							}
						}
					}
				}
			}
		}

		// Add the given group Ids as well.

		for (long gid : groupIds) {
			if (upStreamGroupIdsList.contains(gid) == false) {
				upStreamGroupIdsList.add(gid);
			}
		}

		log.debug("getUpStreamGroupIds(): list of All GroupIds=[" + upStreamGroupIdsList + "]");
		return upStreamGroupIdsList;
	}

	/**
	 * Shared by all instances so that every getNewGroupId call in the process is serialized, not
	 * only calls on one object.
	 */
	private static Object mLock = new Object();


	/**
	 * Allocates the next group id and stores it as the new maximum.
	 * 
	 * @return - new groupId, or an empty string on failure.
	 * @throws IPauDBErrorException
	 */
	public String getNewGroupId() throws IPauDBErrorException {

		/*
		 * For the purpose of ensuring exclusive access to iPAUServerLocalCollection
		 * collection, use a synchronized block.
		 */
		synchronized (mLock) {

			try {
				final DBOperations req = new DBOperationsImpl();
				final List<String> resList = DBQuery.fetch("serverLocalData").getAsList();
				for (String response : resList) {
					final JSONObject resultObj = JSONObject.fromObject(response);
					final JSONObject serverLocalData = resultObj.getJSONObject("serverLocalData");
					if (!serverLocalData.isNullObject() && serverLocalData.has("seqNumber")) {
						final JSONObject seqNumberJso = serverLocalData.getJSONObject("seqNumber");
						if (!seqNumberJso.isNullObject() && seqNumberJso.has("groupIdMax")) {
							String groupIdMax = seqNumberJso.getString("groupIdMax");

							if (StringUtils.isNotEmpty(groupIdMax)) {
								// The stored maximum is a decimal string; a non-numeric value
								// throws NumberFormatException, which the catch below turns into
								// an empty-string return rather than an exception.
								long groupId = Long.parseLong(groupIdMax);

								// Use the number after adding 1.
								groupId++;
								// Skip group ids that are listed as excluded.
								while (existsExcludeGroupId(groupId)) {
									groupId++;
								}

								groupIdMax = Long.toString(groupId);

								final DBDocument setQueryObj = new DBDocument("serverLocalData.seqNumber.groupIdMax",
										groupIdMax);
								final DBDocument updateQueryObj = new DBDocument("$set", setQueryObj);

								Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
								collectionsMap.put("iPAUServerLocalCollection", updateQueryObj);

								// The write targets the document without a "version" field, while
								// the read above fetched every serverLocalData document and uses
								// the first one carrying a non-empty groupIdMax, so both must
								// refer to the same document for the sequence to advance.
								DBDocument serachFields = new DBDocument("version",
										new DBDocument("$exists", false));
								// The read, increment and write all happen inside the lock on
								// mLock; that lock is static and only serializes callers in this
								// JVM, so it keeps concurrent calls here from handing out the same
								// id.
								req.updateDB(serachFields, collectionsMap, true, false);

								if (log.isInfoEnabled()) {
									log.info("getNewGroupId(): new groupId=" + groupId);
								}
								// Returns on the first usable groupIdMax; later documents in the
								// result list are not examined.
								return groupIdMax;
							}
							log.warn("getNewGroupId(): failed.");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("getNewGroupId() @ Exception :" + e.getMessage());
			}
		}
		// Reached when no document holds a non-empty groupIdMax or when any step threw; callers
		// must treat an empty string as "no id allocated".
		return "";
	}

	/**
	 * Reports whether the given id appears under serverLocalData.excludeNumber.groupIdList; the id
	 * is compared as a decimal string, matching how ids are stored.
	 */
	private static boolean existsExcludeGroupId(long groupId) throws IPauDBErrorException {
		try {
			boolean existsExcludeGroupId = false;
			DBDocument searchFields = new DBDocument("serverLocalData.excludeNumber.groupIdList.groupId.value",
					String.valueOf(groupId));

			DBDocument projectionFields = new DBDocument("_id", 0).append("serverLocalData.excludeNumber.groupIdList",
					1);

			DBDocument sortFields = new DBDocument();

			DBOperations req = new DBOperationsImpl();
			List<String> reses = req.readFromDB("iPAUServerLocalCollection", 0, 0, searchFields, projectionFields,
					sortFields);

			if (reses != null && !reses.isEmpty()) {
				existsExcludeGroupId = true;
			}
			return existsExcludeGroupId;
		} catch (Exception e) {
			log.error("existsExcludeGroupId(): " + e);
			throw e;
		}
	}

	/**
	 * Save latest discovery complete date to lastDeviceDiscoveryTimestamp of the
	 * group.
	 * 
	 * @param groupId   - ID of the group to save.
	 * @param timestamp - latest discovery complete date (ms)
	 * @throws IPauDBErrorException
	 */
	public void setLastDeviceDiscoveryTimestamp(long groupId, long timestamp) throws IPauDBErrorException {
		setTimestamp(groupId, "lastDeviceDiscoveryTimestamp", timestamp);
	}

	/**
	 * Update latest status update complete date to lastStatusUpdateTimestamp of
	 * the group.
	 * 
	 * @param groupId   - ID of the group to save.
	 * @param timestamp - latest status update date (ms)
	 * @throws IPauDBErrorException
	 */
	public void setLastStatusUpdateTimestamp(long groupId, long timestamp) throws IPauDBErrorException {
		setTimestamp(groupId, "lastStatusUpdateTimestamp", timestamp);
	}

	/**
	 * tag is appended under organizationInfo, so the field set is organizationInfo.<tag>. The
	 * update does not upsert, so an unknown groupId changes nothing.
	 */
	private void setTimestamp(long groupId, String tag, long timestamp) throws IPauDBErrorException {
		DBOperations req = new DBOperationsImpl();
		DBDocument conditionField = new DBDocument();
		conditionField.append(GROUP_ID_NODE_PATH, Long.toString(groupId));

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append("organizationInfo." + tag, timestamp);

		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);

		collectionsMap.put("iPAUGroupCollection", setQueryObj);

		int res = req.updateDB(conditionField, collectionsMap, false, false);

		log.debug("updateDB: result=" + res);
	}

	/**
	 * This function gets the agent groups which are downstream of the given group
	 * 
	 * @param groupId
	 * @return all groups' groupId
	 * @throws IPauDBErrorException
	 */
	public List<Long> getDownStreamAgentGroupIds(Long groupId) throws IPauDBErrorException {
		return this.getDownStreamChildGroupIds(groupId, null);
	}

	/**
	 * Unlike getDownStreamGroupIds, the given group itself is matched by the query and is returned
	 * only if it exists with groupType "normal" and the attribute, if one is given; no id is added
	 * that the database did not return, and no duplicate removal is done.
	 */
	public List<Long> getDownStreamChildGroupIds(Long groupId, String attribute) throws IPauDBErrorException {
		// get groupId of all downstream agent groups of the input group.

		DBDocument projectionFields = new DBDocument();
		DBDocument sortFields = new DBDocument();

		// Creating condition for groupType
		DBDocument groupTyeCondition = new DBDocument(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL);

		List<DBDocument> orConditionList = new ArrayList<DBDocument>();
		DBDocument groupIdCondition = new DBDocument(GROUP_ID_NODE_PATH, Long.toString(groupId));
		DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e",
				new DBDocument("$elemMatch", new DBDocument("groupId", Long.toString(groupId))));
		orConditionList.add(groupIdCondition);
		orConditionList.add(upperGroupListGroupIdCondition);
		DBDocument orConditionObj = new DBDocument("$or", orConditionList);

		List<DBDocument> andConditionList = new ArrayList<DBDocument>();
		if (attribute != null && attribute.trim().length() > 0) {
			DBDocument attributeCondition = new DBDocument(GROUP_ATTRIBUTE_NODE_PATH, attribute);
			andConditionList.add(attributeCondition);
		}
		andConditionList.add(groupTyeCondition);
		andConditionList.add(orConditionObj);

		DBDocument searchFields = new DBDocument("$and", andConditionList);

		projectionFields.append("_id", 0).append(GROUP_ID_NODE_PATH, 1);

		DBOperations req = new DBOperationsImpl();
		List<String> groupIdsResponseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields,
				sortFields);

		List<Long> lstAllGroupId = new ArrayList<Long>();
		// An empty match yields an empty list, never null.
		if (groupIdsResponseList.size() < 1) {
			return lstAllGroupId;
		} else {
			for (String sItem : groupIdsResponseList) {

				JSONObject sItemObj = JSONObject.fromObject(sItem);
				JSONObject sItemGroupObj = sItemObj.getJSONObject("group");

				String groupIdStr = sItemGroupObj.getString("groupId");
				Long lItem = Long.parseLong(groupIdStr);

				lstAllGroupId.add(lItem);
				log.debug("getDownStreamAgentGroupIds(): groupId=" + groupId + " relatedGroupId=" + lItem);
			}
		}

		return lstAllGroupId;
	}


	/**
	 * Get the managed group listed in groupList.
	 * 
	 * @param groupId - ID of the group to get.
	 * @return the group object.
	 * @throws IPauDBErrorException
	 */
	public JSONObject getGroup(Long groupId, String sRItem) throws IPauDBErrorException {

		List<String> resultList = null;
		JSONObject groupObj = new JSONObject();

		try {
			// If the query throws, resultList stays null and the isEmpty check below throws
			// NullPointerException.
			resultList = DBQuery.fetch("groupList")
					.where(DBPropertyEntity.withName("g_groupId").isEqualTo(Long.toString(groupId))
							.and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")))
					.getAsList();

		} catch (Exception e) {
			log.error("getGroup() fluent Api Failed.. " + e);
		}

		// Only the first match is used; with no match an empty JSONObject is returned rather than
		// null.
		if (!resultList.isEmpty()) {
			String sResult = resultList.get(0);
			JSONObject jResObj = JSONObject.fromObject(sResult);
			groupObj = jResObj.getJSONObject("group");
		}

		return groupObj;
	}

	/**
	 * Get the group with the given attribute.
	 * 
	 * @param groupId - ID of the group to get.
	 * @return the group document, or an empty string if none is found.
	 * @throws IPauDBErrorException
	 */
	public String getGroup(Long groupId, String attribute, String sRItem) throws IPauDBErrorException {

		DBDocument sF;
		DBDocument projectionFields = new DBDocument("_id", 0).append("group", 1);

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		DBDocument groupIdCondition = new DBDocument(GROUP_ID_NODE_PATH, Long.toString(groupId));
		DBDocument groupAttributeCondition = new DBDocument(GROUP_ATTRIBUTE_NODE_PATH, attribute);

		conditionList.add(groupIdCondition);
		conditionList.add(groupAttributeCondition);
		sF = new DBDocument("$and", conditionList);

		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		// Limited to one document; an empty string means no group has this id and attribute.
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, sF, projectionFields, sortFields);

		String sResult = "";
		if (!resultList.isEmpty()) {
			sResult = resultList.get(0);
		}
		return sResult;
	}

	public String getGroupWhere(String groupIdPath, String groupIdValue, String groupTypePath, String groupTypeValue) {
		String response = "";
		DBOperations req = new DBOperationsImpl();
		// Creating condition for groupId
		DBDocument groupIdCondition = new DBDocument(groupIdPath, groupIdValue);
		// Creating condition for groupType
		DBDocument groupTypeCondition = new DBDocument(groupTypePath, groupTypeValue);

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(groupIdCondition);
		conditionList.add(groupTypeCondition);
		DBDocument sF = new DBDocument("$and", conditionList);
		DBDocument pF = new DBDocument();
		// Only parentGroupId is projected, so the returned string holds no other group fields; an
		// empty string means no match.
		pF.append("_id", 0).append("group.parentGroupId", 1);

		DBDocument sortF = new DBDocument();

		List<String> respList = req.readFromDB("iPAUGroupCollection", 0, 0, sF, pF, sortF);

		if (respList.size() > 0) {
			response = respList.get(0);
		}
		return response;
	}

	/**
	 * Get the attribute of the group.
	 * 
	 * @param groupId - ID of the group
	 * @return the attribute value of the group.
	 * @throws IPauDBErrorException
	 */
	public String getGroupAttribute(String groupId) throws IPauDBErrorException {

		List<String> groupAttrResponseList = null;
		try {
			groupAttrResponseList = DBQuery.fetch("groupList").where(DBPropertyEntity.withName("g_groupId").isEqualTo(groupId)) // condition
					.skip(0).limit(1) // option
					.getAsList();
		} catch (Exception e) {
			log.error("getGroup() fluent Api Failed.. " + e);
		}

		// Assumes the group exists: an empty result throws IndexOutOfBoundsException, and a failed
		// query leaves the list null.
		String attrResponse = groupAttrResponseList.get(0);
		final JSONObject jRespObj = JSONObject.fromObject(attrResponse);

		String sResult = (jRespObj.getJSONObject("group")).getString("attribute");

		log.debug("getGroupAttribute(): getGroupAttribute(" + groupId + "): [" + sResult + "]");

		return sResult;
	}

	/**
	 * Get the type of the group.
	 * 
	 * @param groupId - ID of the group
	 * @return the groupType value of the group.
	 * @throws IPauDBErrorException
	 */
	public String getGroupType(String groupId) throws IPauDBErrorException {

		List<String> groupTypeResponseList = null;
		try {
			groupTypeResponseList = DBQuery.fetch("groupList").where(DBPropertyEntity.withName("g_groupId").isEqualTo(groupId)) // condition
					.skip(0).limit(1) // option
					.getAsList();
		} catch (Exception e) {
			log.error("getGroup() fluent Api Failed.. " + e);
		}

		// Same precondition as getGroupAttribute: the group must exist and the query must succeed.
		String groupTypeResponse = groupTypeResponseList.get(0);
		final JSONObject jRespObj = JSONObject.fromObject(groupTypeResponse);

		String sResult = (jRespObj.getJSONObject("group")).getString("groupType");

		log.debug("getGroupType(): getGroupType(" + groupId + "): [" + sResult + "]");

		return sResult;
	}

	/**
	 * sRItem names the query source passed to DBQuery.fetch. On failure the exception is printed
	 * and an empty list is returned, so callers cannot tell an error from no match.
	 */
	public List<String> getGroupItemList(Long groupId, String sRItem) throws IPauDBErrorException {
		List<String> sResultList = new ArrayList<String>();

		try {
			sResultList = DBQuery.fetch(sRItem)
					.where(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")
							.and(DBPropertyEntity.withName("g_groupId").isEqualTo(Long.toString(groupId))))
					.getAsList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sResultList;
	}

	/**
	 * Returns an empty JSONObject when the group is not found or has no upperGroupList.
	 */
	public JSONObject getGroupUpperGroupListObj(Long groupId, String sRItem) throws IPauDBErrorException {

		JSONObject upperGroupListObj = new JSONObject();

		List<String> sResultList = getGroupItemList(groupId, sRItem);

		if (sResultList.size() > 0) {
			String response = sResultList.get(0);
			final JSONObject resultObj = JSONObject.fromObject(response);
			final JSONObject jGroup = resultObj.getJSONObject("group");
			if (jGroup.has("upperGroupList")) {
				upperGroupListObj = jGroup.getJSONObject("upperGroupList");
			}
		}
		return upperGroupListObj;
	}

}
