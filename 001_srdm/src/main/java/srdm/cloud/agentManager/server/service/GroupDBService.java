/*
 * Reads and writes group documents in iPAUGroupCollection: the group tree, discovery conditions,
 * SNMP credentials, summary counts, counter graphs and the trash and delete lifecycle. The tree is
 * a parentGroupId per group plus a stored upperGroupList of ancestors, root first.
 * updateUpperGroupList rebuilds that list, and the subtree and ancestor queries match against it.
 * Lifecycle methods read the tree first, then update group and device documents, then notify
 * schedules, the IoT layer and the local FSS and IDP managers over HTTP, which happens only after
 * setServerInfo. Fields such as totalCount and groupNameForIdMap carry results between calls on
 * one instance.
 */
package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBCriteria;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;
import net.arnx.jsonic.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import srdm.cloud.agentManager.app.bean.account.GetLoginAccountInfoReqDto;
import srdm.cloud.agentManager.app.bean.account.LoginReqDto;
import srdm.cloud.agentManager.app.bean.account.LoginResDto;
import srdm.cloud.agentManager.app.bean.account.LogoutReqDto;
import srdm.cloud.agentManager.app.bean.account.LogoutResDto;
import srdm.cloud.agentManager.app.bean.db.group.StartRemoveGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.AccessTestReqBean;
import srdm.cloud.agentManager.app.bean.group.AccessTestResBean;
import srdm.cloud.agentManager.app.bean.group.DeleteDiscoverSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.EditReferenceGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.GetGroupListReqBean;
import srdm.cloud.agentManager.app.bean.group.GetRefGroupSummaryInfoReqBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoverConditionReqBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoverSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.SetSNMPv1CredentialReqBean;
import srdm.cloud.agentManager.app.bean.group.SetSNMPv3CredentialReqBean;
import srdm.cloud.agentManager.app.bean.internal.idpManager.device.IdpUpdateRelatedGroupReqDto;
import srdm.cloud.agentManager.app.bean.internal.idpManager.group.IdpCreateGroupReqDto;
import srdm.cloud.agentManager.app.bean.internal.idpManager.group.IdpRemoveGroupReqDto;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.thread.SendAgentThreadUtil;
import srdm.cloud.agentManager.server.util.CookieUtil;
import srdm.cloud.agentManager.server.util.RestComUtil;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.exception.IPauServiceErrorException;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.common.mib.util.SMSUtil;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.CryptoUtil;

/**
 * Instances are stateful: totalCount, groupNameForIdMap and lAgentGroupList keep values from
 * earlier calls, and each instance opens its own settings handle. A caller that needs a fresh
 * count or map should read the field right after the call that sets it, or use a new instance.
 */
public class GroupDBService {
	/** reference */
	public static final String GROUPTYPE_REFERENCE = "reference";
	/** normal */
	public static final String GROUPTYPE_NORMAL = "normal";

	/**
	 * Values stored in group.attribute. The methods here write and filter on the same words as
	 * string literals, for example setAttributeGroup(ids, "trash") in moveTrashGroup and the
	 * "managed" filter in many lookups, so a trashed group drops out of those lookups.
	 */
	public static final String ATTRIBUTE_MANAGED = "managed";
	public static final String ATTRIBUTE_TRASH = "trash";

	/** normal */
	public static final String COMMUNICATIONRESULT_OK = "0000";
	/**
	 * Values compared with communicationResult in group and device documents. In this class only
	 * the OK value is tested in code: createSummaryInfoObjFromResponse counts a device as
	 * noResponse whenever its generalInfo.communicationResult differs from the same "0000" text.
	 */
	public static final String COMMUNICATIONRESULT_AGENT_NOT_INSTALLED = "0101";
	public static final String COMMUNICATIONRESULT_AGENT_NO_RESPONSE = "0201";

	/**
	 * Filled by getGroupNameForGroupId and returned to the caller as this same map object. It is
	 * never cleared, so names from earlier calls stay and a later call only overwrites ids it sees
	 * again; getGroupList receives such a map as idNameMapper to build group paths.
	 */
	HashMap<String, String> groupNameForIdMap = new HashMap<String, String>();

	/**
	 * Dotted paths into group documents, used directly in DBDocument conditions and projections;
	 * the g_ prefixed names used with DBQuery are separate named properties of that query layer.
	 */
	private static final String GROUP_ATTRIBUTE_NODE_PATH = "group.attribute";
	private static final String GROUP_ID_NODE_PATH = "group.groupId";
	private static final String GROUP_TYPE_NODE_PATH = "group.groupType";

	/**
	 * Prefix of the property names handed to DBPropertyEntity, such as g_groupId or
	 * g_groupAttribute; getGroupList turns a sort field like groupName into g_groupName with the
	 * same prefix written as a literal.
	 */
	private static final String GROUP_PROP_PREFIX = "g_";

	/**
	 * Static, so every instance and thread shares one copy. getGraphData fills them with fixed
	 * zero counters and hasData flags on each call; the puts always store the same values, so
	 * repeated calls leave the contents unchanged.
	 */
	static HashMap<String, Object> cdataEmptyMap = new HashMap<String, Object>();
	static HashMap<String, Object> hasDataMap = new HashMap<String, Object>();
	static HashMap<String, Object> noDataMap = new HashMap<String, Object>();

	/**
	 * Total matches of the last getGroupList call on this instance: set from a count query when
	 * bTotalCount is true, and reset to 0 when getGroupList or getGroupNameForGroupId catches an
	 * exception. Read it through getTotalCount right after getGroupList.
	 */
	private long totalCount;

	public long getTotalCount() {
		return totalCount;
	}

	/**
	 * When false, getGroupList skips both count queries and totalCount keeps its earlier value,
	 * which lets a caller page through results without paying for a recount.
	 */
	public boolean bTotalCount = true;

	private static final Logger log = Logger.getLogger(GroupDBService.class);

	/**
	 * Agent group ids gathered by restoreGroup. It lives on the instance and is only appended to,
	 * so ids from an earlier restore on the same instance are still present in the next one.
	 */
	List<Long> lAgentGroupList = new ArrayList<Long>();

	String sIn = "/ipau/groupList/group";
	String sVariable = "$input";
	String sLet = "";
	String sWhere = "";
	String sOder = "";
	String sBeforeLet = "";

	/**
	 * Settings reader opened by the constructor. The timeouts it returns go through
	 * Integer.parseInt before each HTTP call, so each referenceSRDM and scheduleServer timeout key
	 * must hold a whole number or that call throws NumberFormatException.
	 */
	XMLUtil settingFile = new XMLUtil();

	/**
	 * Opens the settings file eagerly so that every later read through settingFile works on an
	 * open handle; creating many instances opens it once per instance.
	 */
	public GroupDBService() {

		settingFile.open();

	}

	private String mServerName = null;
	private int mServerPort = -1;

	/**
	 * Call once after construction and before any operation that reaches fssSetGroupStatus or an
	 * idp method, such as moveGroup, moveTrashGroup, restoreGroup or deleteGroup; otherwise their
	 * notifications are skipped with only a log line.
	 */
	public void setServerInfo(String serverName, int serverPort) {
		this.mServerName = serverName;
		this.mServerPort = serverPort;
	}

	/**
	 * Passes a null attribute, so descendants are returned whatever their attribute, managed or
	 * trash.
	 */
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
		// Group ids are stored as strings in the documents, so the numeric ids are converted
		// before building the $in condition; an empty input list gives an $in over nothing, no
		// descendants and an empty result.
		List<String> groupIdsStrList = new ArrayList<String>(groupIds.size());
		for (final long gId : groupIds) {
			groupIdsStrList.add(String.valueOf(gId));
		}

		// A group is a descendant when any element of its upperGroupList has one of the given ids.
		// Because updateUpperGroupList stores the whole ancestor chain, this one query returns
		// children, grandchildren and deeper levels without recursion, as long as those stored
		// lists are current.
		DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e.groupId",
				new DBDocument("$in", groupIdsStrList));

		List<DBDocument> andConditionList = new ArrayList<DBDocument>();
		// A null or blank attribute adds no filter; otherwise only descendants with exactly that
		// attribute are returned. The filter never applies to the input ids, which are appended
		// below regardless.
		if (attribute != null && attribute.trim().length() > 0) {
			DBDocument attributeCondition = new DBDocument(GROUP_ATTRIBUTE_NODE_PATH, attribute);
			andConditionList.add(attributeCondition);
		}
		andConditionList.add(upperGroupListGroupIdCondition);

		DBDocument searchFields = new DBDocument("$and", andConditionList);

		DBDocument projectionFields = new DBDocument("_id", 0).append(GROUP_ID_NODE_PATH, 1);

		DBDocument sortFields = new DBDocument();

		// A fresh DBOperationsImpl is created per query, as throughout this class; no connection
		// object is kept on the instance.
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

				// A group can match through several input ids, for example when both a parent and
				// its child are passed, so duplicates are dropped with a linear contains check.
				if (lstAllGroupId.contains(lItem) == false) {
					lstAllGroupId.add(lItem);
				}
			}

		}

		// Input ids are appended after the descendants unless already present. Example: input [10]
		// where 11 and 12 list 10 as an ancestor gives 11 and 12 in query order, then 10; input
		// [10, 11] gives the same three ids, since 11 is already there. deleteGroup and moveGroup
		// rely on the inputs being included.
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

		// The ids are turned into strings for the $in match on group.groupId; each matched group
		// then contributes its stored ancestor list.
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

				// A result without a group node, or with an empty one, adds nothing; groups
				// without upperGroupList, such as top-level groups, likewise add no ancestors.
				if (!groupJso.isNullObject() && !groupJso.isEmpty()) {
					if (groupJso.has("upperGroupList")) {
						final JSONObject upperGroupListObj = groupJso.getJSONObject("upperGroupList");
						if (upperGroupListObj.has("e")) {
							JSONArray eArray = upperGroupListObj.getJSONArray("e");
							// Ancestors are added in stored order, root first, and skipped when
							// already present, so ancestors shared by several inputs appear once.
							// Example: inputs 7 and 8 with lists [1, 3] and [1, 4] give [1, 3, 4]
							// before the inputs.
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
			// Inputs are appended last unless already there as another input's ancestor; 7 with
			// list [1, 3] gives [1, 3, 7]. moveGroup and moveTrashGroup remove the inputs again
			// when they need ancestors only.
			if (upStreamGroupIdsList.contains(gid) == false) {
				upStreamGroupIdsList.add(gid);
			}
		}

		log.debug("getUpStreamGroupIds(): list of All GroupIds=[" + upStreamGroupIdsList + "]");
		return upStreamGroupIdsList;
	}

	/**
	 * Static, so all instances in this JVM share it and only one getNewGroupId runs its
	 * read-increment-write at a time; without it two callers could read the same maximum. It does
	 * not coordinate with other processes writing the same document.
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
				// Reads server-local documents through the named serverLocalData query; the loop
				// returns on the first document carrying a non-empty seqNumber.groupIdMax and
				// passes over the others.
				final List<String> resList = DBQuery.fetch("serverLocalData").getAsList();
				for (String response : resList) {
					final JSONObject resultObj = JSONObject.fromObject(response);
					final JSONObject serverLocalData = resultObj.getJSONObject("serverLocalData");
					if (!serverLocalData.isNullObject() && serverLocalData.has("seqNumber")) {
						final JSONObject seqNumberJso = serverLocalData.getJSONObject("seqNumber");
						if (!seqNumberJso.isNullObject() && seqNumberJso.has("groupIdMax")) {
							String groupIdMax = seqNumberJso.getString("groupIdMax");

							if (StringUtils.isNotEmpty(groupIdMax)) {
								long groupId = Long.parseLong(groupIdMax);

								// Use the number after adding 1.
								groupId++;
								// Skip group ids that are listed as excluded.
								while (existsExcludeGroupId(groupId)) {
									groupId++;
								}

								// Example: stored "41" with 42 listed as excluded moves to 43,
								// which becomes both the new stored maximum and the return value;
								// a non-numeric stored value makes parseLong throw and ends in the
								// catch below.
								groupIdMax = Long.toString(groupId);

								// The new maximum is written back as text, the same form it was
								// read in, before returning so the next call starts from it. The
								// update targets server-local documents lacking a version field,
								// and its result code is not checked.
								final DBDocument setQueryObj = new DBDocument("serverLocalData.seqNumber.groupIdMax",
										groupIdMax);
								final DBDocument updateQueryObj = new DBDocument("$set", setQueryObj);

								Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
								collectionsMap.put("iPAUServerLocalCollection", updateQueryObj);

								DBDocument serachFields = new DBDocument("version",
										new DBDocument("$exists", false));
								req.updateDB(serachFields, collectionsMap, true, false);

								if (log.isInfoEnabled()) {
									log.info("getNewGroupId(): new groupId=" + groupId);
								}
								return groupIdMax;
							}
							// Reached when groupIdMax exists but is empty; the loop goes on to the
							// next document, and an empty string is returned if none supplies a
							// value.
							log.warn("getNewGroupId(): failed.");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("getNewGroupId() @ Exception :" + e.getMessage());
			}
		}
		// Empty result when no server-local document yields a usable maximum or when an exception
		// was caught; it is not a parseable id.
		return "";
	}

	/**
	 * A match on serverLocalData.excludeNumber.groupIdList.groupId.value equal to the id's decimal
	 * text marks the id as reserved; one matching document is enough. Errors are logged and
	 * rethrown so getNewGroupId stops allocating.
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
	 * Writes organizationInfo.<tag> as a numeric millisecond value on the group whose
	 * group.groupId equals the id's text, whatever its type or attribute. The update result is
	 * only logged, so a missing group leaves no trace beyond the debug line.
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
		// Delegates with no attribute filter, so agent (normal-type) groups in the subtree are
		// returned whether managed or trashed.
		return this.getDownStreamChildGroupIds(groupId, null);
	}

	/**
	 * Returns ids of normal-type groups that are the given group or have it anywhere in their
	 * ancestor list. Unlike getDownStreamGroupIds, the given group is included only if it passes
	 * the type and attribute filters itself, and no deduplication is needed since each document
	 * matches once.
	 */
	public List<Long> getDownStreamChildGroupIds(Long groupId, String attribute) throws IPauDBErrorException {
		// get groupId of all downstream agent groups of the input group.

		DBDocument projectionFields = new DBDocument();
		DBDocument sortFields = new DBDocument();

		// Creating condition for groupType
		DBDocument groupTyeCondition = new DBDocument(GROUP_TYPE_NODE_PATH, GROUPTYPE_NORMAL);

		List<DBDocument> orConditionList = new ArrayList<DBDocument>();
		DBDocument groupIdCondition = new DBDocument(GROUP_ID_NODE_PATH, Long.toString(groupId));
		// $elemMatch on upperGroupList.e finds an ancestor entry whose groupId equals the given
		// id, and the $or with the direct groupId match adds the group itself.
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
		// No matching group yields an empty list, never null.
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

		// Uses the named groupList query limited to managed groups. The second argument is not
		// consulted: callers pass a field name such as parentGroupId or summaryInfo and pick that
		// field from the returned group node themselves.
		List<String> resultList = null;
		JSONObject groupObj = new JSONObject();

		try {
			resultList = DBQuery.fetch("groupList")
					.where(DBPropertyEntity.withName("g_groupId").isEqualTo(Long.toString(groupId))
							.and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")))
					.getAsList();

		} catch (Exception e) {
			log.error("getGroup() fluent Api Failed.. " + e);
		}

		// Only the first match is used; with no managed match the empty JSONObject created above
		// is returned, so callers should check for the key they need.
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

		// Returns the raw document text, projected to its group node, of the group with this id
		// and attribute, or an empty string when none matches; the third argument is not consulted
		// and only the first result is used.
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
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, sF, projectionFields, sortFields);

		String sResult = "";
		if (!resultList.isEmpty()) {
			sResult = resultList.get(0);
		}
		return sResult;
	}

	/**
	 * Builds an AND of two arbitrary path and value pairs and returns the first matching document
	 * projected to group.parentGroupId, or an empty string. deleteGroup passes group.attribute
	 * with "trash" as the second pair, so it finds a trashed group's parent despite the parameter
	 * names.
	 */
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

		// Expects the group to exist: the first result is read without a size check, so an unknown
		// id ends in an exception from get(0) rather than a null return.
		List<String> groupAttrResponseList = null;
		try {
			groupAttrResponseList = DBQuery.fetch("groupList").where(DBPropertyEntity.withName("g_groupId").isEqualTo(groupId)) // condition
					.skip(0).limit(1) // option
					.getAsList();
		} catch (Exception e) {
			log.error("getGroup() fluent Api Failed.. " + e);
		}

		String attrResponse = groupAttrResponseList.get(0);
		final JSONObject jRespObj = JSONObject.fromObject(attrResponse);

		// The query has no attribute filter, so the value read from group.attribute can be managed
		// or trash.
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

		String groupTypeResponse = groupTypeResponseList.get(0);
		final JSONObject jRespObj = JSONObject.fromObject(groupTypeResponse);

		// Returns group.groupType, which elsewhere in this class is normal or reference; the group
		// must exist for the same reason as in getGroupAttribute.
		String sResult = (jRespObj.getJSONObject("group")).getString("groupType");

		log.debug("getGroupType(): getGroupType(" + groupId + "): [" + sResult + "]");

		return sResult;
	}

	/**
	 * Runs the named DBQuery whose name is sRItem, restricted to the managed group with this id;
	 * the named query decides which fields come back. A failing query is printed and an empty list
	 * returned, so failure and no match look the same.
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
	 * Returns the upperGroupList node, shaped {"e":[{"groupId":...},...]}, of the first managed
	 * match, or an empty object for an unknown or top-level group.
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


    //######################################################################
    //################ Group List ############################################

    /**
     * Gets the group list filtered by group type, name , sort, order , startIndex and end index
     *
     * @throws IPauDBErrorException
     */
    @SuppressWarnings("unchecked")
    public List<String> getGroupList(GetGroupListReqBean reqDto, Long loginGroupId, int iStartIndex, int iEndIndex,
                                     Map<String, String> filterList, Map<String, String> sortList, HashMap<String, String> idNameMapper)
            throws IPauDBErrorException {
        // The listing root comes from the request, not from loginGroupId; it must be numeric, and
        // since this parse sits before the try block a bad value reaches the caller as
        // NumberFormatException.
        Long groupId = Long.parseLong(reqDto.getGroupId());
        List<String> jsonarray = new ArrayList<String>();
        try {

            List<String> getGroupListResult = null;
            JSONObject agentInfo = null;
            String attribute = reqDto.getAttribute();
            String groupType = reqDto.getGroupType();
            // This condition is only used by the non-"normal" query branch and its total count;
            // "normal" groups are counted with their own query below.
            DBCriteria searchCondition = DBPropertyEntity.withName("g_groupAttribute").isEqualTo
                    (String.valueOf(attribute)).and(DBPropertyEntity.withName("g_upperGroupId").isEqualTo
                    (String.valueOf(groupId)));
            // Normal groups are read straight from iPAUGroupCollection: matching attribute and
            // type, and either the root group itself or any group listing it in upperGroupList.
            // filterList and sortList are not applied in this branch.
            if ("normal".equalsIgnoreCase(groupType)) {
                AgentDBService agentdbservice = new AgentDBService();

                // agentInfo is used below as a lookup from an agent id string to the agentName
                // shown on each row; it is only loaded for normal listings.
                agentInfo = agentdbservice.getAgentInformation();
                DBOperations idbRequest = new DBOperationsImpl();
                try {
                    DBDocument groupAttr = new DBDocument("group.attribute", attribute);
                    DBDocument groupTypeCond = new DBDocument("group.groupType", groupType);
                    // This form matches an upperGroupList element equal to the whole subdocument
                    // {groupId: id}, so it relies on each element holding only a groupId field,
                    // the shape updateUpperGroupList writes.
                    DBDocument upperGroupId = new DBDocument("group.upperGroupList.e", new DBDocument("groupId", String.valueOf(groupId)));
                    DBDocument parentGroup = new DBDocument("group.groupId", String.valueOf(groupId));
                    List<DBDocument> conditionListOr = new ArrayList<DBDocument>();
                    conditionListOr.add(upperGroupId);
                    conditionListOr.add(parentGroup);
                    DBDocument orCondition = new DBDocument("$or", conditionListOr);
                    List<DBDocument> conditionListAnd = new ArrayList<DBDocument>();
                    conditionListAnd.add(groupAttr);
                    conditionListAnd.add(groupTypeCond);
                    conditionListAnd.add(orCondition);
                    DBDocument andCondition = new DBDocument("$and", conditionListAnd);
                    // Only the fields the row builder below reads are projected: groupInfo,
                    // deviceAutoRegisterFlag, agentGroupInfo and the group node.
                    DBDocument projectionField = new DBDocument("organizationInfo.groupInfo", Integer.valueOf(1)).append("organizationInfo.deviceAutoRegisterFlag", 1).append("organizationInfo.agentGroupInfo", 1).append("group", 1).append("_id",0);

                    // The same paging arguments used with the fluent query in the other branch are
                    // handed to readFromDB here.
                    getGroupListResult = idbRequest.readFromDB("iPAUGroupCollection", iStartIndex, iEndIndex, andCondition, projectionField, new DBDocument());
                    if (bTotalCount == true) {
                        // The total uses the same condition without paging, so it counts every
                        // matching group, not just the page.
                        totalCount = idbRequest.getTotalCount("iPAUGroupCollection", andCondition);
                    }

                } catch (Exception e) {
                    log.warn("Read error during groupList request ", e);

                }


            } else {
                // Filters are ANDed onto searchCondition. Keys are compared case-insensitively;
                // groupType is an exact match, groupName a case-insensitive substring and groupId
                // a case-sensitive substring, and any other key is ignored.
                if (filterList != null && !filterList.isEmpty()) {

                    for (Map.Entry<String, String> entry : filterList.entrySet()) {
                        String key
                                = entry.getKey();
                        String value
                                = entry.getValue();
                        if (key.equalsIgnoreCase("groupType")) {
                            searchCondition.and(DBPropertyEntity.withName("g_groupType").isEqualTo(value));
                        } else if (key.equalsIgnoreCase("groupName")) {
                            JSONObject gNameRegex = new JSONObject();
                            // Pattern.quote keeps user text literal inside the regex, so a filter
                            // of a.b matches a name like xa.by but not xazby, and characters such
                            // as * or ( cannot alter the pattern.
                            gNameRegex.put("$regex", ".*" + Pattern.quote(value) + ".*");
                            gNameRegex.put("$options", "i");
                            searchCondition.and(DBPropertyEntity.withName("g_groupName").isEqualTo(gNameRegex));
                        } else if (key.equalsIgnoreCase("groupId")) {
                            JSONObject gIdRegex = new JSONObject();
                            gIdRegex.put("$regex", ".*" + Pattern.quote(value) + ".*");
                            searchCondition.and(DBPropertyEntity.withName("g_groupId").isEqualTo(gIdRegex));
                        }
                    }
                }
                // Default sort is ascending by groupId. Any sortOrder other than the exact text
                // "ascending", for example "Ascending" or "descending", produces reverse order.
                String fieldName = "groupId";
                String sortOrder = "ascending";
                if (sortList != null && !sortList.isEmpty()) {

                    // Only the last entry of the sort map takes effect, because each pass
                    // overwrites fieldName and sortOrder; with a multi-entry map the chosen field
                    // depends on the map's iteration order.
                    for (Map.Entry<String, String> entry : sortList.entrySet()) {
                        String key
                                = entry.getKey();
                        String value
                                = entry.getValue();
                        fieldName = key;
                        sortOrder = value;
                    }
                }
                // The sort field gets the g_ prefix, so sortList keys must be bare names like
                // groupName. iEndIndex goes to limit(), so it acts as a page size: 20 and 10 skip
                // twenty rows and return up to ten.
                DBQuery.QueryBuilder querybuilder = DBQuery.fetch("groupList").where(searchCondition).skip(iStartIndex).limit(iEndIndex).sortOn("g_" + fieldName);
                if ("ascending".equals(sortOrder))
                    getGroupListResult = querybuilder.getAsList();
                else
                    getGroupListResult = querybuilder.inReverse().getAsList();
            }
            // A read error in the normal branch leaves the result null; an empty list keeps the
            // loop below uniform.
            if (getGroupListResult == null) {
                getGroupListResult = new ArrayList<String>();
            }
            int getGroupListResultSize = getGroupListResult.size();
            ArrayList<String> groupIdsListForGroupPath = new ArrayList<String>();
            if (getGroupListResultSize > 0) {
                for (int i = 0; i < getGroupListResultSize; i++) {
                    // The ancestor id list is reused for every row and cleared first, so one row's
                    // path never contains another row's ancestors.
                    groupIdsListForGroupPath.clear();
                    String groupListContents = getGroupListResult.get(i);
                    JSONObject contentsObject = JSONObject.fromObject(groupListContents);
                    JSONObject jsonobj = new JSONObject();
                    // Each row must carry organizationInfo with its groupInfo; both branches read
                    // rows of that shape. autoRegister is copied only when the flag exists.
                    JSONObject organizationInfoObject = (JSONObject) contentsObject.get("organizationInfo");
                    if (organizationInfoObject.has("deviceAutoRegisterFlag")) {
                        jsonobj.put("autoRegister", organizationInfoObject.getBoolean("deviceAutoRegisterFlag"));
                    }
                    // Id, name, type and parent shown in the listing come from
                    // organizationInfo.groupInfo, not from the group node used in the query
                    // conditions.
                    JSONObject groupInfoObject = organizationInfoObject.getJSONObject("groupInfo");
                    jsonobj.put("groupId", groupInfoObject.get("groupId"));
                    jsonobj.put("groupName", groupInfoObject.get("groupName"));
                    jsonobj.put("groupType", groupInfoObject.get("groupType"));
                    jsonobj.put("parentGroupId", groupInfoObject.get("parentGroupId"));
                    JSONObject groupObject = (JSONObject) contentsObject.get("group");
                    // communicationResult appears only for groups with agentGroupInfo; groups
                    // without an agent omit the key rather than sending null.
                    if (!organizationInfoObject.isNullObject() && organizationInfoObject.has("agentGroupInfo")) {
                        JSONObject agentGroupObj = organizationInfoObject.getJSONObject("agentGroupInfo");
                        jsonobj.put("communicationResult", agentGroupObj.get("communicationResult"));
                    }
                    if (!groupObject.isNullObject() && groupObject.has("agentId")) {
                        jsonobj.put("agentId", groupObject.get("agentId"));

                    }
                    // agentInfo is only loaded in the normal branch, so reference listings never
                    // carry agentName; the lookup key is the row's group.agentId.
                    if (agentInfo != null && !agentInfo.isNullObject() && !agentInfo.isEmpty()) {
                        jsonobj.put("agentName", agentInfo.get(groupObject.get("agentId").toString()));
                    }

                    // upperGroupList.e is passed through unchanged under upperGroupIds, and its
                    // ids, root first, are collected for the path text.
                    if (groupObject.containsKey("upperGroupList")) {
                        JSONObject upperGroupListObject = (JSONObject) groupObject.get("upperGroupList");
                        JSONArray upperGroupListEArray = (JSONArray) upperGroupListObject.get("e");
                        JSONObject upperGroupIdsObject = new JSONObject();
                        upperGroupIdsObject.put("upperGroupIds", upperGroupListEArray);
                        jsonobj.put("upperGroupList", upperGroupIdsObject);

                        int groupIdArraySize = upperGroupListEArray.size();
                        for (int j = 0; j < groupIdArraySize; j++) {
                            JSONObject upperGroupIdObj = (JSONObject) upperGroupListEArray.get(j);
                            String groupIdValue = (String) upperGroupIdObj.get("groupId");
                            groupIdsListForGroupPath.add(groupIdValue);
                        }
                    }

                    String tGrpId = reqDto.getGroupId();
                    // The path starts at the requested root, so rows show names relative to the
                    // group being browsed; buildGroupPath has the worked trace.
                    String groupPath = buildGroupPath(groupIdsListForGroupPath, idNameMapper, tGrpId);
                    jsonobj.put("groupPath", groupPath);

                    jsonarray.add(jsonobj.toString());
                }

            } else {
                log.info("getGroupList() size is 0");
            }

            // For non-normal listings the total is the size of a full refetch with the same
            // filters and no paging, which reads every matching document to count them.
            if (bTotalCount == true && !"normal".equalsIgnoreCase(groupType)) {
                List<String> getGroupListTotalResult = DBQuery.fetch("groupList").where(searchCondition).skip(0).limit(0).getAsList();
                totalCount = getGroupListTotalResult.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.warn("Fluent API Read error during groupList request ");
            totalCount = 0;
        }

        return jsonarray;

    }

    /**
     * Turns one row's ancestor ids into a name path starting at tGrpId, appending names from the
     * first element equal to tGrpId onward, joined with " >> ". Example: ancestors [1, 5, 9],
     * tGrpId 5, names 5=B and 9=C give "B >> C"; with tGrpId 2, absent from the list, the path is
     * empty.
     */
    private String buildGroupPath(
            final ArrayList<String> groupIdsListForGroupPath,
            final HashMap<String, String> idNameMapper,
            final String tGrpId) {

        final StringBuilder groupPathBuilder = new StringBuilder();
        boolean isChildGrp = false;
        int groupIdsListSize = groupIdsListForGroupPath.size();
        if (idNameMapper.size() > 0 && groupIdsListSize >= 1) {
            for (int k = 0; k < groupIdsListSize; k++) {
                String groupId = groupIdsListForGroupPath.get(k);
                // Ids are compared numerically, so "05" and "5" still match; tGrpId and every
                // listed id must be numeric text or parseLong throws.
                if (isChildGrp == false && Long.parseLong(tGrpId) == Long.parseLong(groupId)) {
                    isChildGrp = true;
                }
                if (isChildGrp == true) {
                    // An id with no entry in idNameMapper appends the text null, which is how
                    // StringBuilder prints a null String.
                    String groupName = idNameMapper.get(groupId);
                    groupPathBuilder.append(groupName);
                    // No separator follows the last list element, so a path ends in a name; an
                    // empty map or an empty ancestor list gives an empty path.
                    if (k != (groupIdsListSize - 1)) {
                        groupPathBuilder.append(" >> ");
                    }
                }
            }
        }
        return groupPathBuilder.toString();
    }

    /**
     * Returns organizationInfo.agentGroupInfo.agentId of the group with this id, whatever its type
     * or attribute. The group must exist and carry a numeric agentId, since get(0), getJSONObject
     * and parseLong run without checks.
     */
    public Long getAgentId(Long groupId)
            throws IPauDBErrorException {
        DBOperations req = new DBOperationsImpl();
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        projectionFields.append("_id", 0).append("organizationInfo.agentGroupInfo.agentId", 1);
        DBDocument searchFields = new DBDocument("group.groupId", Long.toString(groupId));
        List<String> agentIdResponseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);

        // JSON Object generation
        String agentIdResult = agentIdResponseList.get(0);
        JSONObject agentIdResultObj = JSONObject.fromObject(agentIdResult);
        JSONObject organizationInfoObj = agentIdResultObj.getJSONObject("organizationInfo");

        JSONObject agentGroupInfoObj = organizationInfoObj.getJSONObject("agentGroupInfo");
        String agentId = agentGroupInfoObj.getString("agentId");

        return Long.parseLong(agentId);
    }

    /**
     * Like getAgentId but limited to normal groups and returning text. An empty string covers
     * missing organizationInfo or agentGroupInfo, no matching group, and any exception along the
     * way, which is logged.
     */
    public String getAgentIdFromTargetGroupId(String agentGroupId)
            throws IPauDBErrorException {
        try {
            // DB Setting
            DBOperations req = new DBOperationsImpl();
            DBDocument projectionFields = new DBDocument();
            DBDocument sortFields = new DBDocument();
            projectionFields.append("_id", 0).append("organizationInfo.agentGroupInfo.agentId", 1);

            // Build Search condition
            DBDocument agentGroupIdCondition = new DBDocument("group.groupId", agentGroupId);
            DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
            List<DBDocument> conditionList = new ArrayList<DBDocument>();
            conditionList.add(agentGroupIdCondition);
            conditionList.add(groupTypeCondition);
            DBDocument searchFields = new DBDocument("$and", conditionList);
            List<String> agentIdsResponseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);

            // JSON Object generation
            String agentIdResult = agentIdsResponseList.get(0);
            JSONObject agentIdResultObj = JSONObject.fromObject(agentIdResult);
            JSONObject agentGroupInfoObj = agentIdResultObj.getJSONObject("organizationInfo");
            if (agentGroupInfoObj.isNullObject()) {
                return "";
            }

            JSONObject agntGrpInfoJso = agentGroupInfoObj.getJSONObject("agentGroupInfo");
            if (agntGrpInfoJso.isNullObject()) {
                return "";
            }
            String agentId = String.valueOf(agntGrpInfoJso.get("agentId"));

            return agentId;
        } catch (Exception e) {
            log.error("Exception@getAgentIdFromAgentGroupId() " + e);
            return "";
        }
    }

    /**
     * Collects agent ids of normal groups that are among the given groups or below them. One id is
     * added per matching group, so an agent shared by several groups appears several times, and
     * each match must carry agentGroupInfo.agentId.
     */
    public List<String> getAgentIdsFromGroupIds(List<Long> listGroupId)
            throws IPauDBErrorException {
        List<String> groupIdsStrList = new ArrayList<String>(listGroupId.size());
        for (Long groupId : listGroupId) {
            groupIdsStrList.add(String.valueOf(groupId));
        }
        // DB Setting
        DBOperations req = new DBOperationsImpl();
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        projectionFields.append("_id", 0).append("organizationInfo.agentGroupInfo.agentId", 1);

        // Build Search condition
        DBDocument groupIdInObj = new DBDocument("$in", groupIdsStrList);
        // The same $in document serves the direct id match and the ancestor match, so a group
        // matches when it is one of the inputs or descends from one.
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupIdInObj);
        DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e.groupId", groupIdInObj);
        List<DBDocument> groupIdOrConditionList = new ArrayList<DBDocument>();
        groupIdOrConditionList.add(groupIdCondition);
        groupIdOrConditionList.add(upperGroupListGroupIdCondition);
        DBDocument groupIdOrConditionListObj = new DBDocument("$or", groupIdOrConditionList);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(groupIdOrConditionListObj);
        conditionList.add(groupTypeCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);
        List<String> responseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);

        // JSON Object generation
        List<String> agentIdStrList = new ArrayList<String>();
        if (responseList.size() > 0) {
            for (int idx = 0; idx < responseList.size(); idx++) {
                String result = responseList.get(idx);
                JSONObject agentIdResultObj = JSONObject.fromObject(result);
                JSONObject agentGroupInfoObj = agentIdResultObj.getJSONObject("organizationInfo").getJSONObject("agentGroupInfo");
                String agentId = agentGroupInfoObj.getString("agentId");
                agentIdStrList.add(agentId);
            }
        }
        return agentIdStrList;
    }

    /**
     * Returns, as strings, ids of managed normal groups that are the given group or have it as an
     * ancestor; an unknown id gives an empty list. moveGroup hands the result to
     * DeviceDBService.moveGroupDevice with the old ancestor list.
     */
    public List<String> getChildGroups(String groupId)
            throws IPauDBErrorException {
        // DB Setting
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        projectionFields.append("_id", 0).append("group.groupId", 1);

        // Build Search condition
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
        DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e", new DBDocument("$elemMatch", new DBDocument("groupId", groupId)));
        List<DBDocument> groupIdOrConditionList = new ArrayList<DBDocument>();
        groupIdOrConditionList.add(groupIdCondition);
        groupIdOrConditionList.add(upperGroupListGroupIdCondition);
        DBDocument groupIdOrConditionListObj = new DBDocument("$or", groupIdOrConditionList);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument groupAttribCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(groupTypeCondition);
        conditionList.add(groupAttribCondition);
        conditionList.add(groupAttribCondition);
        conditionList.add(groupIdOrConditionListObj);
        DBDocument searchFields = new DBDocument("$and", conditionList);

        // issue query
        DBOperations req = new DBOperationsImpl();
        List<String> responseList = req.readFromDB("iPAUGroupCollection", 0,
                0, searchFields, projectionFields, sortFields);

        // analyze result
        List<String> listAgentGroupId = new ArrayList<String>();
        if (!responseList.isEmpty()) { // 存在時
            for (String t : responseList) {
                String result = t;
                JSONObject resultObj = JSONObject.fromObject(result);
                String agentGId = resultObj.getJSONObject("group").getString("groupId");
                listAgentGroupId.add(agentGId);
            }

        }
        log.debug("getAgentGroupIdsFromGroupId(): result=" + listAgentGroupId);
        return listAgentGroupId;
    }

    /**
     * Finds a normal group in the subtree of groupId, the group itself included, that is served by
     * agentId, and returns its id in a list; the list is empty when none matches, and only the
     * first result is used.
     */
    public List<String> getAgentGroupIdFromGroupIdAndAgentId(String groupId, String agentId)
            throws IPauDBErrorException {
        // DB Setting
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        projectionFields.append("_id", 0).append("group.groupId", 1);

        // Build Search condition
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
        DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e", new DBDocument("$elemMatch", new DBDocument("groupId", groupId)));
        List<DBDocument> groupIdOrConditionList = new ArrayList<DBDocument>();
        groupIdOrConditionList.add(groupIdCondition);
        groupIdOrConditionList.add(upperGroupListGroupIdCondition);
        DBDocument groupIdOrConditionListObj = new DBDocument("$or", groupIdOrConditionList);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument agentIdCondition = new DBDocument("organizationInfo.agentGroupInfo.agentId", agentId);

        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(groupTypeCondition);
        conditionList.add(agentIdCondition);
        conditionList.add(groupIdOrConditionListObj);
        DBDocument searchFields = new DBDocument("$and", conditionList);

        // issue query
        DBOperations req = new DBOperationsImpl();
        List<String> responseList = req.readFromDB("iPAUGroupCollection", 0,
                1, searchFields, projectionFields, sortFields);

        // analyze result
        List<String> listAgentGroupId = new ArrayList<String>();
        if (!responseList.isEmpty()) {
            String result = responseList.get(0);
            JSONObject resultObj = JSONObject.fromObject(result);
            String agentGId = resultObj.getJSONObject("group").getString("groupId");
            listAgentGroupId.add(agentGId);
        }
        return listAgentGroupId;
    }

    /**
     * Returns ids of all normal groups bound to the agent, whatever their attribute; the agent id
     * is matched as text, the form in which agentGroupInfo stores it.
     */
    public List<Long> getAgentGroupIdsFromAgentId(Long agentId) throws IPauDBErrorException {
        List<Long> listAgentGroupId = new ArrayList<Long>();
        // DB Setting
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        projectionFields.append("_id", 0).append("group.groupId", 1);

        // Build Search condition
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument agentIdCondition = new DBDocument("organizationInfo.agentGroupInfo.agentId", agentId.toString());
        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(groupTypeCondition);
        conditionList.add(agentIdCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);

        DBOperations req = new DBOperationsImpl();
        List<String> responseList = req.readFromDB("iPAUGroupCollection", 0,
                0, searchFields, projectionFields, sortFields);

        // analyze result
        if (!responseList.isEmpty()) {
            for (int i = 0; i < responseList.size(); i++) {
                String result = responseList.get(i);
                JSONObject resultObj = JSONObject.fromObject(result);
                String agentGId = resultObj.getJSONObject("group").getString("groupId");
                final long agentIdLong = Long.parseLong(agentGId);
                listAgentGroupId.add(agentIdLong);
            }
        }
        return listAgentGroupId;

    }


    // 指定時刻を時単位に切り捨てた値（UTC）を返す
    public long getGraphDataTime(long now) throws IPauDBErrorException {
        // Only minutes, seconds and milliseconds are zeroed, in the UTC zone. Example:
        // 10:47:12.345 UTC becomes 10:00:00.000 UTC; for zones with whole-hour offsets this is
        // also the local hour start, for half-hour zones it is not.
        Date date = new Date(now);
        Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
        startDateCalendar.setTimeInMillis(date.getTime());
        startDateCalendar.set(Calendar.MILLISECOND, 0);
        startDateCalendar.set(Calendar.SECOND, 0);
        startDateCalendar.set(Calendar.MINUTE, 0);

        return startDateCalendar.getTimeInMillis();
    }


	
	// Builds the graph data series of a group for the requested time pattern:
	// 1 = hourly buckets over one day, 2 = daily buckets over 31 days, 3 = monthly buckets over one year.
	public  List<String> getGraphData(long groupId,long pattern,long endData,List<String> itemList, String timeZone) throws IPauDBErrorException {

		// l_endData starts as the requested end instant and, in pattern 1, is reused to hold each
		// bucket's upper bound.
		Long l_endData = endData;
		Date date = new Date(l_endData);
		TimeZone tz = TimeZone.getTimeZone(timeZone);

		long endDateTime = 0;
		List<String> resultList = new ArrayList<>();
		List<String> deviceIds = new ArrayList<String>();
	
		// Collects every device id with counter history for this group: $match on the group id
		// inside the device's group tree, then one $group with _id null and $addToSet, which
		// yields a single document holding the distinct ids. These ids drive one aggregation per
		// device in getcounterdata.
		DBOperations devidsRequest = new DBOperationsImpl();
		DBDocument matchCondition = new DBDocument();
		DBDocument grpIdCondition = new DBDocument();
		grpIdCondition.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", Long.toString(groupId));
		matchCondition.put("$match", grpIdCondition);
		DBDocument groupCondition = new DBDocument();
		groupCondition.put("$group",
				new DBDocument("_id", null).append("devId", new DBDocument("$addToSet", "$device.deviceId")));
		List<DBDocument> pipelineObj = new ArrayList<DBDocument>();
		pipelineObj.add(matchCondition);
		pipelineObj.add(groupCondition);

		List<DBDocument> deviceIdObjects = devidsRequest.readDatawithAggregate("counterHistory",pipelineObj);
		// An empty result means no device has history for the group; every bucket then reports
		// hasData false with zero counts.
		ListIterator<DBDocument> devIter = deviceIdObjects.listIterator();
		while (devIter.hasNext()) {
			List<String> idList = (List<String>) devIter.next().get("devId");
			deviceIds.addAll(idList);
		}
		// The shared static maps are refreshed with constant values on each call; the buckets
		// below are built by getcounterdata, which does not read them.
		cdataEmptyMap.put("copies", "0");
		cdataEmptyMap.put("internetFax", "0");
		cdataEmptyMap.put("fax", "0");
		cdataEmptyMap.put("prints", "0");
		cdataEmptyMap.put("filingData", "0");
		cdataEmptyMap.put("others", "0");
		hasDataMap.put("hasData", "true");
		noDataMap.put("hasData", "false");


		// Pattern 1 works in UTC and does not use timeZone. The end is the current hour start, the
		// stop point the same instant one day earlier, and each step goes back one hour. Example:
		// endData 10:47 UTC gives 24 buckets, newest first: [09:00, 10:00], [08:00, 09:00] and so
		// on down to [10:00, 11:00] of the previous day.
		if(pattern==1){
			Calendar endDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
			endDateCalendar.setTimeInMillis(date.getTime());
			endDateCalendar.set(Calendar.MILLISECOND, 0);
			endDateCalendar.set(Calendar.SECOND,0);
			endDateCalendar.set(Calendar.MINUTE,0);
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateTime = endDateCalendar.getTimeInMillis();

			// Moving back a day and forward again records the stop point and leaves the calendar
			// at the end instant, so the loop can keep stepping the same calendar.
			endDateCalendar.add(Calendar.DAY_OF_MONTH, -1);
			long maxEndDateTime = endDateCalendar.getTimeInMillis();
			endDateCalendar.add(Calendar.DAY_OF_MONTH, 1);

			long edate=endDateTime;
			long maxdate=maxEndDateTime;
			endDateTime=edate;
			maxEndDateTime=maxdate;

			// The loop compares millisecond instants, so it runs once per hour between the stop
			// point and the end boundary.
			while (maxEndDateTime < endDateTime) {
				l_endData=endDateTime;
				endDateCalendar.add(Calendar.HOUR_OF_DAY, -1);
				endDateTime= endDateCalendar.getTimeInMillis();
				Long l_startData=endDateTime;
				long  starttimeinMilliSec = l_startData;
				Calendar startCalander = Calendar.getInstance();
				startCalander.setTimeInMillis(starttimeinMilliSec);
				long  endtimeinMilliSec = l_endData;
				Calendar endCalander = Calendar.getInstance();
				endCalander.setTimeInMillis(endtimeinMilliSec);
				// Arguments are (older, newer): the bucket start is the instant after stepping
				// back one hour, the end the instant before it.
				JSONObject counterdata = getcounterdata(starttimeinMilliSec,endtimeinMilliSec,groupId,deviceIds);

				resultList.add(counterdata.toString());
			}

			System.out.println("Pattern end");		


		}
		else if(pattern==2){
			// Pattern 2 builds daily buckets in timeZone, newest first. The end boundary is the
			// local midnight of endData's day, adjusted below for zones whose raw offset is not a
			// whole number of hours.
			Calendar endDateCalendar = Calendar.getInstance(tz);
			endDateCalendar.setTimeInMillis(date.getTime());
			endDateCalendar.set(Calendar.MILLISECOND, 0);
			endDateCalendar.set(Calendar.SECOND,0);
			endDateCalendar.set(Calendar.MINUTE,0);
			endDateCalendar.set(Calendar.HOUR_OF_DAY,0);
			// reading a field makes the calendar recompute its time before the zone changes
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			// Switching to UTC and zeroing minutes moves a half-hour-offset midnight down to the
			// full UTC hour, and one added hour lands after it. Example: midnight in a +05:30 zone
			// is 18:30 UTC the day before; zeroing gives 18:00 UTC and the extra hour 19:00 UTC,
			// which is 00:30 local. Whole-hour zones keep local midnight, as their minutes are
			// already zero.
			endDateCalendar.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateCalendar.set(Calendar.MILLISECOND, 0);
			endDateCalendar.set(Calendar.SECOND,0);
			endDateCalendar.set(Calendar.MINUTE,0);
			if(tz.getRawOffset() % (60 * 60 * 1000) != 0){
				endDateCalendar.add(Calendar.HOUR_OF_DAY,1);
			}
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			// The local zone is restored so that the day steps below follow local calendar days,
			// including daylight-saving days of 23 or 25 hours.
			endDateCalendar.setTimeZone(tz);
			endDateTime = endDateCalendar.getTimeInMillis();
			// Exactly 31 buckets are produced whatever the month length. Each pass steps back one
			// local day, and the older instant is passed first as the bucket start, since
			// getcounterdata(m_end, m_start) swaps the names.
			for(int i=0; i<31;i++){
				long m_start = endDateTime;
				endDateCalendar.add(Calendar.DAY_OF_MONTH, -1);
				endDateTime= endDateCalendar.getTimeInMillis();
				long m_end = endDateTime;
				Calendar startCalander = Calendar.getInstance();
				startCalander.setTimeInMillis(m_start);
				Calendar endCalander = Calendar.getInstance();
				endCalander.setTimeInMillis(m_end);
				JSONObject counterdata = getcounterdata(m_end,m_start,groupId,deviceIds);
				resultList.add(counterdata.toString());
			}
		}
		else if(pattern==3){
			// Pattern 3 uses the same boundary logic from the first day of endData's month, then
			// steps back one month at a time until one year earlier, giving 12 monthly buckets
			// newest first; Calendar handles the differing month lengths.
			Calendar endDateCalendar = Calendar.getInstance(tz);
			endDateCalendar.setTimeInMillis(date.getTime());
			endDateCalendar.set(Calendar.MILLISECOND, 0);
			endDateCalendar.set(Calendar.SECOND,0);
			endDateCalendar.set(Calendar.MINUTE,0);
			endDateCalendar.set(Calendar.HOUR_OF_DAY,0);
			endDateCalendar.set(Calendar.DAY_OF_MONTH,1);
			// reading a field makes the calendar recompute its time before the zone changes
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateCalendar.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateCalendar.set(Calendar.MILLISECOND, 0);
			endDateCalendar.set(Calendar.SECOND,0);
			endDateCalendar.set(Calendar.MINUTE,0);
			if(tz.getRawOffset() % (60 * 60 * 1000) != 0){
				endDateCalendar.add(Calendar.HOUR_OF_DAY,1);
			}
			endDateCalendar.get(Calendar.DAY_OF_MONTH);
			endDateCalendar.setTimeZone(tz);
			endDateTime = endDateCalendar.getTimeInMillis();
			endDateCalendar.add(Calendar.YEAR, -1);
			long maxEndDateTime = endDateCalendar.getTimeInMillis();
			endDateCalendar.add(Calendar.YEAR, 1);


			// Each pass moves the shared calendar one month back; once it reaches the instant one
			// year earlier the loop ends.
			while (maxEndDateTime < endDateTime) {
				long y_start = endDateTime;
				endDateCalendar.add(Calendar.MONTH, -1);
				endDateTime = endDateCalendar.getTimeInMillis();
				long y_end = endDateTime;
				Calendar startCalander = Calendar.getInstance();
				startCalander.setTimeInMillis(y_start);
				Calendar endCalander = Calendar.getInstance();
				endCalander.setTimeInMillis(y_end);
				// As in pattern 2, the older y_end is passed as the bucket start and the newer
				// y_start as its end.
				JSONObject counterdata = getcounterdata(y_end,y_start,groupId,deviceIds);

				resultList.add(counterdata.toString());
			}

		}

		// A pattern other than 1, 2 or 3 returns an empty list; each element is the JSON text of
		// one getcounterdata result.
		return resultList;
	}


	/**
	 * Sums, over the given devices, how far each job-type counter advanced in [start, end] for one
	 * group. Each device gets its own aggregation on counterHistory and the absolute per-device
	 * differences are added. Example: device A goes from 100 to 130 copies and device B from 50 to
	 * 55, so the bucket reports copies 35 with hasData true.
	 */
	private JSONObject getcounterdata(long starttimeinMilliSec,
			long endtimeinMilliSec, long groupId, List<String> deviceIds) {

		// Fetching CdataPerDevice
		JSONObject counterData = new JSONObject();
		System.out.println("testging graph");
		DBDocument sortCondition = new DBDocument();
		DBDocument sortField = new DBDocument();
		// Readings are sorted by timestamp ascending so that $first and $last in the following
		// $group pick the earliest and latest counter values of the range.
		sortField.append("device.timestamp",1);
		sortCondition.append("$sort", sortField);
		DBDocument groupCondition = new DBDocument();
		DBDocument grpCondition = new DBDocument();
		DBDocument idFields = new DBDocument();
		// Grouping by device id after a $match on one device yields at most one document per run,
		// holding first and last counter values and the first and last timestamps.
		idFields.append("devId","$device.deviceId");
		grpCondition.append("_id", idFields );
		DBDocument copysum = new DBDocument();
		copysum.append("$sum", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.copies.value");
		grpCondition.append("copiessum", copysum);
		DBDocument printsum = new DBDocument();
		printsum.append("$sum", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.prints.value");
		grpCondition.append("printssum", printsum);
		DBDocument startstamp = new DBDocument();
		startstamp.append("$first", "$device.timestamp");
		grpCondition.append("startstamp", startstamp);
		DBDocument endstamp = new DBDocument();
		endstamp.append("$last", "$device.timestamp");
		grpCondition.append("endstamp", endstamp);
		DBDocument fCopy = new DBDocument();
		fCopy.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.copies.value");
		grpCondition.append("firstcopy", fCopy);
		DBDocument lCopy = new DBDocument();
		lCopy.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.copies.value");
		grpCondition.append("lastcopy", lCopy);
		DBDocument fprint = new DBDocument();
		fprint.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.prints.value");
		grpCondition.append("firstprints", fprint);
		DBDocument lPrint = new DBDocument();
		lPrint.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.prints.value");
		grpCondition.append("lastprints", lPrint);
		//Adding fax internetfax filing ,others
		DBDocument ffax = new DBDocument();
		ffax.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.fax.value");
		grpCondition.append("firstfax", ffax);
		DBDocument lFax = new DBDocument();
		lFax.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.fax.value");
		grpCondition.append("lastfax", lFax);

		DBDocument fiFax = new DBDocument();
		fiFax.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.internetFax.value");
		grpCondition.append("firstifax", fiFax);
		DBDocument liFax = new DBDocument();
		liFax.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.internetFax.value");
		grpCondition.append("lastifax", liFax);

		DBDocument ffileData = new DBDocument();
		ffileData.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.filingData.value");
		grpCondition.append("firstfiledata", ffileData);
		DBDocument lfileData = new DBDocument();
		lfileData.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.filingData.value");
		grpCondition.append("lastfiledata", lfileData);

		DBDocument fothers = new DBDocument();
		fothers.append("$first","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.others.value");
		grpCondition.append("firstother", fothers);
		DBDocument lothers = new DBDocument();
		lothers.append("$last","$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.others.value");
		grpCondition.append("lastother", lothers);
		DBDocument projectCondition = new DBDocument();
		DBDocument projectfields = new DBDocument();
		DBDocument counterfields = new DBDocument();	
		// Each difference is last minus first. In the single-reading case below, readings come
		// newest first, so the same formula gives a negative number, which Math.abs later turns
		// back into the increase.
		DBDocument copyCompute = new DBDocument();
		List<String> copylist = new ArrayList<String>();
		copylist .add("$lastcopy");
		copylist .add("$firstcopy");
		copyCompute.append("$subtract", copylist);
		DBDocument printCompute = new DBDocument();
		List<String> printlist = new ArrayList<String>();
		printlist .add("$lastprints");
		printlist .add("$firstprints");
		printCompute.append("$subtract",printlist);
		//Adding fax ,internetfax filing others
		DBDocument faxCompute = new DBDocument();
		List<String> faxlist = new ArrayList<String>();
		faxlist .add("$lastfax");
		faxlist .add("$firstfax");
		faxCompute.append("$subtract",faxlist);

		DBDocument ifaxCompute = new DBDocument();
		List<String> ifaxlist = new ArrayList<String>();
		ifaxlist .add("$lastifax");
		ifaxlist .add("$firstifax");
		ifaxCompute.append("$subtract",ifaxlist);

		DBDocument filedataCompute = new DBDocument();
		List<String> filelist = new ArrayList<String>();
		filelist .add("$lastfiledata");
		filelist .add("$firstfiledata");
		filedataCompute.append("$subtract",filelist);

		DBDocument othersCompute = new DBDocument();
		List<String> otherlist = new ArrayList<String>();
		otherlist .add("$lastother");
		otherlist .add("$firstother");
		othersCompute.append("$subtract",otherlist);


		// counterfields projects each device's values into a counterData subdocument with the
		// constant cdata "1", which the second $group uses as its key.
		counterfields.append("cdata", "1")
		.append("devId", "$devId")
		.append("starttime", "$startstamp")
		.append("endtime", "$endstamp")
		.append("firstCopy", "$firstCopy")
		.append("lastCopy", "$lastCopy")
		.append("diffcopies", copyCompute)
		.append("firstprint","$firstprints")
		.append("lastprint","$lastprints")
		.append("diffprints",printCompute)
		.append("firstfax","$firstfax")
		.append("lastfax","$lastfax")
		.append("difffax",faxCompute)
		.append("firstifax","$firstifax")
		.append("lastifax","$lastifax")
		.append("diffifax",ifaxCompute)
		.append("firstfiledata","$firstfiledata")
		.append("lastfiledata","$lastfiledata")
		.append("difffile",filedataCompute)
		.append("firstother","$firstother")
		.append("lastother","$lastother")
		.append("diffother",othersCompute);
		groupCondition.append("$group", grpCondition);
		projectfields.append("counterData",counterfields);
		projectCondition.append("$project",projectfields);
		// The second $group on the constant cdata value folds the per-device rows into one; with
		// one device per run the sums equal that device's differences, and starttime and endtime
		// carry its first and last reading times.
		DBDocument groupCondition2 = new DBDocument();
		DBDocument cdataNode = new DBDocument(); 
		DBDocument grpCondList2 = new DBDocument();
		cdataNode.put("cdata", "$counterData.cdata");
		grpCondList2.append("_id", cdataNode);				
		DBDocument starttime = new DBDocument();
		starttime.put("$first", "$counterData.starttime");
		grpCondList2.append("starttime", starttime);	
		DBDocument endtime = new DBDocument();
		endtime.put("$last", "$counterData.endtime");
		grpCondList2.append("endtime", endtime);			
		DBDocument copiesAddition = new DBDocument();
		copiesAddition.put("$sum", "$counterData.diffcopies");	
		grpCondList2.append("copiescount", copiesAddition );
		DBDocument printsAddition = new DBDocument();
		printsAddition.put("$sum", "$counterData.diffprints");	
		grpCondList2.append("printscount", printsAddition );
		DBDocument faxAddition = new DBDocument();
		faxAddition.put("$sum", "$counterData.difffax");
		grpCondList2.append("faxcount",faxAddition);
		DBDocument ifaxAddition = new DBDocument();
		ifaxAddition.put("$sum", "$counterData.diffifax");	
		grpCondList2.append("ifaxcount", ifaxAddition);
		DBDocument filedataAddition = new DBDocument();
		filedataAddition.put("$sum", "$counterData.difffile");
		grpCondList2.append("filedatacount", filedataAddition);
		DBDocument othersAddition = new DBDocument();
		othersAddition.put("$sum", "$counterData.diffother");
		grpCondList2.append("otherscount", othersAddition);
		groupCondition2.append("$group", grpCondList2);
		DBDocument finalProjCondition = new DBDocument(); 
		DBDocument projFields = new DBDocument();
		DBDocument counterDatas = new DBDocument();
		// The final $project renames the sums to the keys copies, internetFax, fax, prints,
		// filingData and others, which are read after the aggregation.
		counterDatas.append("cdata", "$counterData.cdata")
		.append("copies", "$copiescount")
		.append("internetFax", "$ifaxcount")
		.append("fax", "$faxcount")
		.append("prints", "$printscount")
		.append("filingData", "$filedatacount")
		.append("others", "$otherscount");
		projFields.append("counterData",counterDatas)
		.append("starttime", "$starttime")
		.append("endtime", "$endtime");
		finalProjCondition.append("$project", projFields);

		// The stage list is refilled for each device and cleared after each aggregation, so stages
		// from one run never leak into the next.
		List<DBDocument> devicegraph = new ArrayList<DBDocument>(); 
		ListIterator<String> devIter = deviceIds.listIterator();
		String devid="";
		long copies=0;
		long prints=0;
		long fax=0;
		long ifax=0;
		long fdata=0;
		long others=0;
		boolean hasData=false;
		JSONObject counterObject = new JSONObject();
		JSONObject counterDataNodeObject = new JSONObject();
		while(devIter.hasNext()){
			devid=  devIter.next();
		 
			DBDocument timestampCondition = new DBDocument();
			DBDocument timerange = new DBDocument();
			// Only scheduled readings (device.isScheduled true) within the closed range [start,
			// end] count, further restricted to this group and this device.
			timerange.append("$gte", starttimeinMilliSec);
			timerange.append("$lte", endtimeinMilliSec);
			timestampCondition.append("device.timestamp", timerange)
			.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", Long.toString(groupId))
			.append("device.deviceId", devid)
			.append("device.isScheduled",true);	
			DBDocument matchCondition = new DBDocument();
			matchCondition.put("$match", timestampCondition);	
			devicegraph.add(matchCondition);
			devicegraph.add(sortCondition);
			devicegraph.add(groupCondition);
			devicegraph.add(projectCondition);
			devicegraph.add(groupCondition2);
			devicegraph.add(finalProjCondition);
			DBOperations req = new DBOperationsImpl();
			List<DBDocument> result = req.readDatawithAggregate("counterHistory", devicegraph);
			devicegraph.clear();
			System.out.println("db result"+result.toString());
			ListIterator<DBDocument> counterIterator = result.listIterator();

			// The final $group yields at most one document, so after the loop counterData holds
			// that single row or, with nothing matched, stays empty from the previous clear.
			while(counterIterator.hasNext()){
				DBDocument cdatarecord = counterIterator.next();
				Object stringifiedObk = cdatarecord.toString();
				counterData = JSONObject.fromObject(stringifiedObk);
				System.out.println("final counterData result"+counterData);
			}

			// a single reading in the range: compare against the latest two readings up to its time
			if((!counterData.isEmpty()) && (Long.toString(counterData.getLong("starttime")).equals(Long.toString(counterData.getLong("endtime"))))){

				// Equal first and last readings would give a zero difference. The rebuilt pipeline
				// takes the newest two readings at or before that time, scheduled or not, so the
				// bucket still shows the step since the previous reading. Example: the only
				// reading 200 and an earlier 190 give 10.
				matchCondition.clear();
				sortCondition.clear();
				devicegraph.clear();
				sortCondition = new DBDocument();
				sortField = new DBDocument();
				sortField.append("device.timestamp",-1);
				sortCondition.append("$sort", sortField);

				matchCondition = new DBDocument();
				timestampCondition = new DBDocument();
				timerange = new DBDocument();
				timerange.append("$lte", counterData.getLong("endtime"));
				timestampCondition.append("device.timestamp", timerange)
				.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", Long.toString(groupId))
				.append("device.deviceId", devid);	
				matchCondition.put("$match", timestampCondition);
				DBDocument limitCondition = new DBDocument();
				// $limit 2 after the descending sort keeps the reading itself and the one just
				// before it; with no earlier reading, first equals last and the difference is 0.
				limitCondition.put("$limit",2);
				devicegraph.add(sortCondition);
				devicegraph.add(matchCondition);
				devicegraph.add(limitCondition);
				devicegraph.add(groupCondition);
				devicegraph.add(projectCondition);
				devicegraph.add(groupCondition2);
				devicegraph.add(finalProjCondition);
				result = req.readDatawithAggregate("counterHistory", devicegraph);
				devicegraph.clear();
				counterIterator = result.listIterator();
				counterObject = new JSONObject();
				counterDataNodeObject = new JSONObject();
				while(counterIterator.hasNext()){
					DBDocument cdatarecord = counterIterator.next();
					Object stringifiedObk = cdatarecord.toString();
					counterData = JSONObject.fromObject(stringifiedObk);
					log.debug("special case final counterData result"+counterData);
				}

			}


			// Absolute values are added so the reversed order of the single-reading case still
			// yields a positive increase; counterData is cleared after use so a following device
			// with no rows adds nothing.
			if(! counterData.isEmpty()){
				copies = copies+Math.abs(counterData.getJSONObject("counterData").getLong("copies"));
				prints = prints + Math.abs(counterData.getJSONObject("counterData").getLong("prints"));
				fax = fax + Math.abs(counterData.getJSONObject("counterData").getLong("fax"));
				ifax = ifax + Math.abs(counterData.getJSONObject("counterData").getLong("internetFax"));
				fdata = fdata + Math.abs(counterData.getJSONObject("counterData").getLong("filingData"));
				others = others + Math.abs(counterData.getJSONObject("counterData").getLong("others"));
				counterData.clear();
				hasData=true;
				log.debug("Data Available!!!");

			} else{
				log.debug("EMPTY DATA...");
			}
		}
		
			// All counters are sent as decimal strings, and hasData is "true" when at least one
			// device produced a row, even if every difference was 0.
			counterObject.put("startTimestamp", Long.toString(starttimeinMilliSec));
			counterObject.put("endTimestamp", Long.toString(endtimeinMilliSec));
			counterObject.put("hasData", Boolean.toString(hasData));
			counterObject.put("copies", Long.toString(copies));
			counterObject.put("internetFax", Long.toString(ifax));
			counterObject.put("fax", Long.toString(fax));
			counterObject.put("prints", Long.toString(prints));
			counterObject.put("filingData", Long.toString(fdata));
			counterObject.put("others", Long.toString(others));
			counterDataNodeObject.put("counterData", counterObject);
			return counterDataNodeObject;	
		}



    /**
     * Reparents srcGroupId under dstGroupId and returns the old parent id as text. Tree reads come
     * first, while upperGroupList still reflects the old position; then the parent fields are
     * written, ancestor lists rebuilt for the moved subtree, devices moved, and the IoT layer and
     * IDP manager told which ancestors were dropped and added.
     */
    public String moveGroup(String sessionId, Long srcGroupId, Long dstGroupId)
            throws IPauDBErrorException {

        // group.parentGroupIdをDBから取得 (srcGroupIdの親のID)
        JSONObject groupObj = getGroup(srcGroupId, "parentGroupId");
        String sParentGroupId = groupObj.getString("parentGroupId");

        // Falls back to the moved group's own id when no numeric parent is stored; a
        // NumberFormatException is logged and the move still proceeds.
        Long srcParentGroupId = srcGroupId;
        if (groupObj.containsKey("parentGroupId")) {
            try {
                srcParentGroupId = Long.parseLong(sParentGroupId);
            } catch (NumberFormatException e) {
                log.error("moveGroup: srcGroupId=" + srcGroupId, e);
            }
        }

        // Old ancestors of the moved group, nearest first as getUpperGroupIds returns them, and
        // its managed normal subtree are read before any write so they describe the position being
        // left.
        List<Long> upstreamgroupIds = new ArrayList<Long>();
        upstreamgroupIds.add(srcGroupId);

        // 移動対象のUpper Group ID一覧 (movedUpperGroupList)
        // get the list : upperGroupIds
        List<String> upperGroupIds = getUpperGroupIds(upstreamgroupIds);

        // get the list : childGroupIds
        List<String> childGrpList = getChildGroups(String.valueOf(srcGroupId));

        // getUpStreamGroupIds appends its input, so the moved group is removed to leave only its
        // old ancestors; remove(srcGroupId) takes the Long as an object, not as an index.
        List<Long> listUpperGroupIdFrom = getUpStreamGroupIds(Arrays.asList(srcGroupId));
        if (listUpperGroupIdFrom.size() > 0) {
            listUpperGroupIdFrom.remove(srcGroupId);
        }
        // The destination list keeps dstGroupId itself at the end, because the destination becomes
        // an ancestor of the moved group.
        List<Long> listUpperGroupIdTo = getUpStreamGroupIds(Arrays.asList(dstGroupId));

        DBDocument conditionField = new DBDocument();
        conditionField.append("group.groupId", Long.toString(srcGroupId));

        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
        DBDocument setQueryObj;
        // The parent id is stored twice, in group and in organizationInfo.groupInfo, and both
        // change together because lookups and listings read different copies.
        DBDocument updateFieldsObj = new DBDocument("group.parentGroupId", Long.toString(dstGroupId))
                .append("organizationInfo.groupInfo.parentGroupId", Long.toString(dstGroupId));

        setQueryObj = new DBDocument("$set", updateFieldsObj);
        collectionsMap.put("iPAUGroupCollection", setQueryObj);
        DBOperations req = new DBOperationsImpl();

        // DBから該当groupの情報を更新
        req.updateDB(conditionField, collectionsMap, false, false);

        // move先のUpper Group一覧を更新
        List<Long> groupIds = new ArrayList<Long>();
        groupIds.add(srcGroupId);

        // Descendants are found through their old upperGroupList entries, which still name
        // srcGroupId, and each list is then rebuilt by walking parentGroupId. The moved group
        // itself is last; order does not matter because each rebuild reads parents afresh.
        groupIds = getDownStreamGroupIds(groupIds, null);
        for (Long lItem : groupIds) {
            updateUpperGroupList(lItem);

        }

        // UpperGroupIdList : device
        // 送信元のUpper Group IDを移動先のUpper Group IDで置き換える
        DeviceDBService dbs = new DeviceDBService();
        // srcParentGroupId, the old ancestors and the subtree ids let the device service replace
        // the old ancestor chain in device group trees with the new one.
        dbs.moveGroupDevice(srcParentGroupId, srcGroupId, dstGroupId, upperGroupIds, childGrpList);

        /* ----------------------iOT----------------------*/
        new IotRequest().groupMoved(srcGroupId, listUpperGroupIdFrom, listUpperGroupIdTo);
        // Reversing nearest-first lists gives root-first order for the IDP manager. Example: old
        // chain 1 > 2 > src and destination 4 under 1 give delete [1, 2] and add [1, 4].
        List<String> deleteGroupIdList = new ArrayList<String>();
        ListIterator<String> it = upperGroupIds.listIterator(upperGroupIds.size());
        while (it.hasPrevious()) {
            deleteGroupIdList.add(it.previous());
        }
        List<String> tmpAddGroupIdList = new ArrayList<String>();
        tmpAddGroupIdList.add(dstGroupId.toString());
        tmpAddGroupIdList.addAll(getUpperGroupIds(Arrays.asList(dstGroupId)));
        List<String> addGroupIdList = new ArrayList<String>();
        ListIterator<String> it1 = tmpAddGroupIdList.listIterator(tmpAddGroupIdList.size());
        while (it1.hasPrevious()) {
            addGroupIdList.add(it1.previous());
        }
        // A group moved from the top level has no old ancestors, so deleteGroupIdList is empty and
        // idpUpdateRelatedGroup logs a parameter error and sends nothing.
        idpUpdateRelatedGroup(
                sessionId,
                srcGroupId.toString(),
                deleteGroupIdList,
                addGroupIdList);

        return sParentGroupId;
    }

    /**
     * Sets group.attribute for each id with one update per group; the match is on group.groupId
     * alone, so type and current attribute do not matter. Update results are only logged.
     */
    public void setAttributeGroup(List<Long> groupIds, String attribute)
            throws IPauDBErrorException {
        log.info("setAttributeGroup(): Set attribute to " + attribute + ": [" + groupIds.toString() + "]");
        for (long l : groupIds) {
            long groupId = l;
            DBDocument conditionField = new DBDocument("group.groupId", Long.toString(groupId));

            DBDocument setQueryObj = new DBDocument("group.attribute", attribute);
            DBDocument updateQueryObj = new DBDocument("$set", setQueryObj);

            Map<String, DBDocument> collectionsMap = new HashMap<>();
            collectionsMap.put("iPAUGroupCollection", updateQueryObj);
            DBOperations req = new DBOperationsImpl();

            int updateRes = req.updateDB(conditionField, collectionsMap, false, false);
            log.info("GroupDBService setAttributeGroup updateRes = " + updateRes);
        }
    }

    /**
     * Default discoverSettings for a new agent group: ignoreIp present but disabled, with no
     * ipList.
     */
    public JSONObject getInitDiscoverSettings() {

        JSONObject jIgnoreIp = new JSONObject();
        jIgnoreIp.put("useFlag", false);
        JSONObject jDiscoverSettings = new JSONObject();
        jDiscoverSettings.put("ignoreIp", jIgnoreIp);

        return jDiscoverSettings;
    }

    /**
     * Default discoveryConditionList holding one condition with id "0" and priority "1", itself
     * disabled; inside it only localBroadcast and SNMPv1 are enabled, with SNMPv1 fields from
     * getCommonSnmpFields so they match the default credential of getSnmpv1CredentialList.
     */
    public JSONObject getInitDiscoveryConditionList() {

        JSONArray jRet = new JSONArray();

        JSONObject jSpecifiedIp = new JSONObject();
        jSpecifiedIp.put("useFlag", false);
        JSONArray jIpList = new JSONArray();
        jSpecifiedIp.put("ipList", jIpList);

        JSONObject jIpRange = new JSONObject();
        jIpRange.put("useFlag", false);
        jIpRange.put("ipRangeList", jIpList);

        JSONObject jBroadcast = new JSONObject();
        jBroadcast.put("useFlag", false);
        jBroadcast.put("ipList", jIpList);

        JSONObject jLocalBroadcast = new JSONObject();
        jLocalBroadcast.put("useFlag", true);

        JSONObject jSnmpv1 = new JSONObject();
        jSnmpv1.put("useFlag", true);
        jSnmpv1 = getCommonSnmpFields(jSnmpv1);

        JSONObject jSnmpv3 = new JSONObject();
        jSnmpv3.put("useFlag", false);
        jSnmpv3.put("name", ""); // Credential Name
        jSnmpv3.put("explanation", ""); // Description
        jSnmpv3.put("contextName", ""); // Context
        jSnmpv3.put("userName", ""); // User Accont Name
        jSnmpv3.put("securityAuthType", ""); // Security Authentication Type
        jSnmpv3.put("securityAuthKey", ""); // Security Authentication Key
        jSnmpv3.put("securityPrivType", ""); // Security Privacy Type
        jSnmpv3.put("securityPrivKey", ""); // Security Privacy Key

        JSONObject jSnmpCredential = new JSONObject();
        jSnmpCredential.put("snmpv1", jSnmpv1);
        jSnmpCredential.put("snmpv3", jSnmpv3);

        JSONObject jDiscoveryCondition = new JSONObject();
        jDiscoveryCondition.put("conditionId", "0");
        jDiscoveryCondition.put("name", "discoveryCondition-0");
        jDiscoveryCondition.put("explanation", "discoveryCondition Id-0");
        jDiscoveryCondition.put("useFlag", false);
        jDiscoveryCondition.put("priority", "1");
        jDiscoveryCondition.put("specifiedIp", jSpecifiedIp);
        jDiscoveryCondition.put("ipRange", jIpRange);
        jDiscoveryCondition.put("broadcast", jBroadcast);
        jDiscoveryCondition.put("localBroadcast", jLocalBroadcast);
        jDiscoveryCondition.put("snmpCredential", jSnmpCredential);

        JSONObject jDiscoveryConditionTag = new JSONObject();
        jDiscoveryConditionTag.put("discoveryCondition", jDiscoveryCondition);
        jRet.add(jDiscoveryConditionTag);

        JSONObject disConObj = new JSONObject();
        disConObj.put("e", jRet);

        return disConObj;
    }

    /**
     * Rebuilds group.upperGroupList for GroupId by following parentGroupId links upward and
     * storing the chain root first, without the group itself. Example: 7 with parent 3, 3 with
     * parent 1 and 1 with parent -1 stores [{"groupId":"1"},{"groupId":"3"}]; a top-level group
     * gets an empty list.
     */
    public void updateUpperGroupList(Long GroupId)
            throws IPauDBErrorException {
        List<Long> lGroupList = new LinkedList<Long>();
        Long groupId = GroupId;
        // Starts as a single space only so the loop condition holds on the first pass; each
        // fetched parentGroupId replaces it.
        String sResult = " ";

        try {
            while (StringUtils.isNotEmpty(sResult)) {
                // search parentGorupId by groupId
                List<String> resultList = DBQuery.fetch("groupList").where(
                        DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))).getAsList();

                if (resultList.size() > 0) {
                    String result = resultList.get(0);
                    JSONObject jResult = JSONObject.fromObject(result);
                    if (!jResult.isNullObject() && jResult.has("group")) {
                        JSONObject jGrp = jResult.getJSONObject("group");
                        sResult = jGrp.getString("parentGroupId");
                    }
                }

                if (sResult == null) {
                    // db error
                    log.warn("updateUpperGroupList(): DB ERROR");
                    return;
                }
                if (StringUtils.isNotEmpty(sResult) == false) {
                    // An empty parentGroupId ends the walk like -1 does, and the list built so far
                    // is still written.
                    break;
                }

                groupId = Long.parseLong(sResult);

                // End of Upper group
                if (groupId == -1) {
                    break;
                }
                // add group to the top of list
                lGroupList.add(0, groupId);
            }

            JSONArray grpList = new JSONArray();
            JSONObject jlist = new JSONObject();
            for (Long lItem : lGroupList) {
                JSONObject jGroupId = new JSONObject();
                jGroupId.put("groupId", String.valueOf(lItem));
                grpList.add(jGroupId);
            }
            jlist.put("e", grpList);
            DBDocument conditionField = new DBDocument();
            conditionField.append("group.groupId", Long.toString(GroupId));

            Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
            DBDocument updateFieldsObj = new DBDocument();
            updateFieldsObj.append("group.upperGroupList", jlist);
            DBDocument setQueryObj = new DBDocument();
            setQueryObj.append("$set", updateFieldsObj);
            collectionsMap.put("iPAUGroupCollection", setQueryObj);
            DBOperations req = new DBOperationsImpl();
            int updateRes = req.updateDB(conditionField, collectionsMap, false, false);
            // A non-zero result from updateDB is treated as failure, the same convention
            // setMfpPollingSetting uses when it logs 0 as success.
            if (updateRes != 0) {
                log.error("GroupDBService-updateGroupItem() Failed with updateRes = "
                        + updateRes + "on:" + conditionField);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so callers such as moveGroup go on with the
            // remaining groups when one rebuild fails.
            log.error("Exception in updateUpperGroupList() :" + e.getStackTrace());
            e.printStackTrace();
        }
    }

    /**
     * グループの集計情報を取得
     *
     * @param groupId グループID
     * @param groupType group type : normal/reference
     * @return 集計情報(JSON Tag)/null:対象なし/エラー
     * @throws IPauDBErrorException
     */
    public JSONObject getSummaryInformation(Long groupId, String groupType)
            throws IPauDBErrorException {
        // Null is returned for a null id, a type other than normal or reference, an unknown or
        // non-managed group, or any exception; callers must handle null, and
        // updateSummaryInformation stores it as is.
        if (groupId == null) {
            log.error("getSummaryInformation(): groupId is null.");
            return null;
        }
        if ("normal".equals(groupType) == false && "reference".equals(groupType) == false) {
            log.error("getSummaryInformation(): Unknown groupType. groupId=" + groupId + " groupType=[" + groupType + "]");
            return null;
        }

        try {
            List<String> resultList = DBQuery.fetch("groupList").where(
                    DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))
                    .and(DBPropertyEntity.withName("g_groupType").isEqualTo(groupType))
                    .and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))).getAsList();
            if (resultList.size() == 0) {
                // groupId is not found or attribute is NOT "managed"
                log.error("getSummaryInformation(): no data. groupId=" + groupId + " groupType=[" + groupType + "]");
                return null;
            }

            JSONObject summaryInfoContentObj = null;
            // Normal groups are summarised live from the deviceSummaryInfo query over managed
            // devices in the group; reference groups return their stored summaryInfo after
            // normalising, or null when none is stored.
            if ("normal".equals(groupType)) {
                // Collect Summary Information from Device info.
                List<String> sSummaryInfoList = DBQuery.fetch("deviceSummaryInfo").where(
                        DBPropertyEntity.withName("deviceGroupId").isEqualTo(String.valueOf(groupId))
                        .and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed")))
                        .getAsList();
                summaryInfoContentObj = createSummaryInfoObjFromResponse(sSummaryInfoList);
            } else if ("reference".equals(groupType)) {
                // Get existing summary information.
                List<String> sSummaryInfoList = DBQuery.fetch("summaryInfo").where(
                        DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))
                        .and(DBPropertyEntity.withName("g_groupType").isEqualTo(groupType))
                        .and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")))
                        .getAsList();
                if (sSummaryInfoList.size() > 0) {
                    JSONObject groupSummaryInfoObj = JSONObject.fromObject(sSummaryInfoList.get(0));
                    if (groupSummaryInfoObj.isNullObject() == false && groupSummaryInfoObj.isEmpty() == false) {
                        if (groupSummaryInfoObj.has("group")) {
                            JSONObject groupObj = groupSummaryInfoObj.getJSONObject("group");
                            if (groupObj.has("summaryInfo")) {
                                summaryInfoContentObj = createSummaryInfoObjFromJSONObject(groupObj.getJSONObject("summaryInfo"));
                            }
                        }
                    }
                }
            }
            return summaryInfoContentObj;
        } catch (Exception e) {
            log.error("getSummaryInformation(): groupId=" + groupId + " groupType=[" + groupType + "]", e);
            return null;
        }
    }

    /**
     * 下位の集計情報をもとに、自グループの集計情報を更新する。
     *
     * @param groupId
     * @throws IPauDBErrorException
     */
    public void updateSummaryInformation(Long groupId) throws IPauDBErrorException {
        // A null id is logged and ignored rather than thrown.
        if (groupId == null) {
            log.error("updateSummaryInformation(): groupId is null.");
            return;
        }

        // Get Summary information from deviceSummaryInformation.
        JSONObject summaryInfoContentObj = getSummaryInformation(groupId, "normal");

        // Update "summaryInfo" field.
        DBDocument setQueryObj = new DBDocument(
                "$set", new DBDocument("group.summaryInfo", summaryInfoContentObj));
        Map<String, DBDocument> collectionsMap = new HashMap<>();
        collectionsMap.put("iPAUGroupCollection", setQueryObj);
        // Only a managed normal group is updated; when the summary could not be built, a null
        // summaryInfo is written in its place.
        DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument groupAttributeCondition = new DBDocument("group.attribute", "managed");
        List<DBDocument> conditionList = new ArrayList<>();
        conditionList.add(groupIdCondition);
        conditionList.add(groupTypeCondition);
        conditionList.add(groupAttributeCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);
        DBOperations req = new DBOperationsImpl();
        int updateResult = req.updateDB(searchFields, collectionsMap, false, false);
        log.debug("updateSummaryInformation(): result=" + updateResult);
    }

	// Reads a list of device summary JSON responses, tallies counters, statuses, firmware and
	// model counts, and service codes, and builds one summary JSON object from those tallies.
	private JSONObject createSummaryInfoObjFromResponse(List<String> sSummaryInfoList) {
		// deviceCount.total is the number of responses, including devices skipped below for
		// missing device, y or property nodes.
		int listSize = sSummaryInfoList.size();
		long counterColorSize = 0;
		long counterMonochromeSize = 0;
		long counterTotalSize = 0;
		long noResponseCount = 0;
		long printerErrorCount = 0;
		long accountLimitCount = 0;
		long overduePreventMaintenanceCount = 0;
		long paperJamCount = 0;
		long tonerEmptyCount = 0;
		long paperEmptyCount = 0;
		long offlineCount = 0;
		long printerWarningCount = 0;
		long tonerLowCount = 0;
		long paperLowCount = 0;
		long nearOverduePreventMaintenanceCount = 0;
		long standbyCount = 0;
		long warmUpCount = 0;
		long onlineCount = 0;
		long markerSupplyMissingCount = 0;
		long fusingBeltCount = 0;
		long fusingWebUnitCount = 0;
		long maintenanceAllCount = 0;
		long maintenanceAllAndColCount = 0;
		long maintenanceColCount = 0;
		long pressureRollerCount = 0;
		long tc1UnitCount = 0;
		long tc2UnitCount = 0;
		long troubleCodeCount = 0;
		long unknownCount = 0;
		
		HashMap<String, Long> modelNameCountMap = new HashMap<String, Long>();
		HashMap<String, Long> firmwareVersionCountMap = new HashMap<String, Long>();
		for(final String result :sSummaryInfoList){
			final String summaryInfoResp = result;
			JSONObject jResultObj = JSONObject.fromObject(summaryInfoResp);
			JSONObject deviceJso = jResultObj.getJSONObject("device");
			if(deviceJso.isNullObject() || deviceJso.isEmpty()){
				continue;
			}
			// Responses missing device, device.y or devicesmsPropertyList are skipped and add to
			// no counter except the total.
			JSONObject yJso = deviceJso.getJSONObject("y");

			if(yJso.isNullObject() || yJso.isEmpty() ){
				continue;
			}
			JSONObject devicesmsPropertyListObj = yJso.getJSONObject("devicesmsPropertyList");
			
			if(devicesmsPropertyListObj.isNullObject() || devicesmsPropertyListObj.isEmpty() ){
				continue;
			}
			// Counter values are optional; status info is processed even when they are missing
			JSONObject smsPrpJso = devicesmsPropertyListObj.getJSONObject("smsProperty");
			if(!smsPrpJso.isNullObject() && !smsPrpJso.isEmpty() ){
				JSONObject indevJso = smsPrpJso.getJSONObject("device");
				if(!indevJso.isNullObject() && !indevJso.isEmpty() ){
					JSONObject counterInfoJso = indevJso.getJSONObject("counterInfo");
					if(!counterInfoJso.isNullObject() && !counterInfoJso.isEmpty() ){
						JSONObject devCounterObj = counterInfoJso.getJSONObject("counter");
						// Color and monochrome counts are added only when counter.TYPE.total
						// exists, while lifeCount is added whenever TYPE exists; values are parsed
						// from their text form and must be numeric.
						if(!devCounterObj.isNullObject() && devCounterObj.has("TYPE")){
							JSONObject TYPEObj =  devCounterObj.getJSONObject("TYPE");

							if(!TYPEObj.isNullObject() && TYPEObj.has("total")){
								JSONObject  TypeTotalObj = TYPEObj.getJSONObject("total");
								JSONObject  colorTypeObj = TypeTotalObj.getJSONObject("output").getJSONObject("COLORTYPE");
								String colorValue = String.valueOf(colorTypeObj.getJSONObject("color").get("value"));
								String monochromeValue = String.valueOf(colorTypeObj.getJSONObject("monochrome").get("value"));

								counterColorSize += Long.valueOf(colorValue);
								counterMonochromeSize += Long.valueOf(monochromeValue);
							}
							String lifeCount = String.valueOf(TYPEObj.getJSONObject("lifeCount").get("value"));
							counterTotalSize += Long.valueOf(lifeCount);
						}
					}
				}
			}

			// Without statusInfo the device contributes only counters, not status, model, firmware
			// or service-code counts, and it is not counted as unknown either.
			if( !devicesmsPropertyListObj.has("statusInfo")){
				continue;
			}
			JSONObject statusObjInfo =  devicesmsPropertyListObj.getJSONObject("statusInfo");
			// statusInfo without status counts as unknown and ends processing of this device;
			// status without statusSet also counts as unknown, but the device still reaches the
			// model and code tallies below.
			if(statusObjInfo.isNullObject() || statusObjInfo.isEmpty() ||  !statusObjInfo.has("status")){
				unknownCount++;
				continue;
			}
			JSONObject statusObj = statusObjInfo.getJSONObject("status");
			if(statusObj.isNullObject() ||  !statusObj.has("statusSet")){
				unknownCount++;
			}else{
				JSONObject statusSetObj = statusObj.getJSONObject("statusSet");
				// Each of the fifteen flags is read with getBoolean, so statusSet is expected to
				// carry all of them; a device can add to several counters at once.
				if(statusSetObj.getBoolean("accountLimit")){
					accountLimitCount++;
				}
				if(statusSetObj.getBoolean("markerSupplyMissing")){
					markerSupplyMissingCount++;
				}
				if(statusSetObj.getBoolean("nearOverduePreventMaintenance")){
					nearOverduePreventMaintenanceCount++;
				}
				if(statusSetObj.getBoolean("offline")){
					offlineCount++;
				}
				if(statusSetObj.getBoolean("online")){
					onlineCount++;
				}
				if(statusSetObj.getBoolean("overduePreventMaintenance")){
					overduePreventMaintenanceCount++;
				}
				if(statusSetObj.getBoolean("paperEmpty")){
					paperEmptyCount++;
				}
				if(statusSetObj.getBoolean("paperJam")){
					paperJamCount++;
				}
				if(statusSetObj.getBoolean("paperLow")){
					paperLowCount++;
				}
				if(statusSetObj.getBoolean("printerError")){
					printerErrorCount++;
				}
				if(statusSetObj.getBoolean("printerWarning")){
					printerWarningCount++;
				}
				if(statusSetObj.getBoolean("standby")){
					standbyCount++;
				}
				if(statusSetObj.getBoolean("tonerEmpty")){
					tonerEmptyCount++;
				}
				if(statusSetObj.getBoolean("tonerLow")){
					tonerLowCount++;
				}
				if(statusSetObj.getBoolean("warmUp")){
					warmUpCount++;
				}
				// A statusSet with no true flag counts as unknown. Example: every flag false adds
				// 1 to unknown only; online and tonerLow true add 1 to each of those two and
				// nothing to unknown.
				if(!statusSetObj.containsValue(true)){
					unknownCount++;
				}
			}

			String familyName = "";
			JSONObject generalInfoObj = jResultObj.getJSONObject("device").getJSONObject("generalInfo");
			if(generalInfoObj.has("familyName")){
				familyName = generalInfoObj.getString("familyName");
			}
			if(generalInfoObj.has("communicationResult")){
				String communicationResult = generalInfoObj.getString("communicationResult");
				// Any communicationResult other than "0000", the OK code, counts as noResponse;
				// devices without the key are not counted.
				if(!"0000".equals(communicationResult)){
					noResponseCount++;
				}
			}

			String modelName = "";
			String firmwareVersion = "";
			JSONObject deviceLogObj = statusObjInfo.getJSONObject("deviceLog");
			if(deviceLogObj.has("modelName")){
				modelName = deviceLogObj.getString("modelName");
			}
			if(deviceLogObj.has("firmwareVersion")){
				firmwareVersion = deviceLogObj.getString("firmwareVersion");
			}

			// Model and firmware tallies only count devices whose familyName contains the fixed
			// text checked here; a missing model or version is counted under "". Example: two such
			// devices with model M1 and firmware 1.0 give counts M1=2 and 1.0=2.
			if(familyName.contains("SHARP")) {
				Long modelCountValue = modelNameCountMap.get(modelName);
				if(modelCountValue == null){
					modelCountValue = (long)0;
				}
				long previousModelCount = modelCountValue;
				modelCountValue = previousModelCount+1;
				modelNameCountMap.put(modelName,modelCountValue);

				Long firmwareCountValue = firmwareVersionCountMap.get(firmwareVersion);
				if(firmwareCountValue == null){
					firmwareCountValue = (long)0;
				}
				long previousFirmwareCount = firmwareCountValue;
				firmwareCountValue = previousFirmwareCount+1;
				firmwareVersionCountMap.put(firmwareVersion,firmwareCountValue);
			}

			if(statusObjInfo.has("maintenanceCodeList") ){
				JSONObject maintenanceCodeListObj =  statusObjInfo.getJSONObject("maintenanceCodeList");
				if(!maintenanceCodeListObj.isNullObject() && maintenanceCodeListObj.has("LIST")){

					JSONArray resultArrray = maintenanceCodeListObj.getJSONArray("LIST");
					// Each maintenance code increments at most one counter through the matching
					// test and continue; codes outside the listed eight are ignored. TA, CA and AA
					// feed maintenanceAll, maintenanceCol and maintenanceAllAndCol; TK1, TK2, FK1,
					// FK2 and FK3 feed tc1Unit, tc2Unit, fusingBelt, pressureRoller and
					// fusingWebUnit.
					for(Object obj : resultArrray) {
						JSONObject jcode = JSONObject.fromObject(obj);
						if(jcode.isNullObject()){
							continue;
						}
						JSONObject maintenanceCode = jcode.getJSONObject("maintenanceCode");
						if(maintenanceCode.isNullObject()){
							continue;
						}
						String codeValue = maintenanceCode.getString("value");
						if("TA".equals(codeValue)){
							maintenanceAllCount++;
							continue;
						}
						if("CA".equals(codeValue)){
							maintenanceColCount++;
							continue;
						}
						if("AA".equals(codeValue)){
							maintenanceAllAndColCount++;
							continue;
						}
						if("TK1".equals(codeValue)){
							tc1UnitCount++;
							continue;
						}
						if("TK2".equals(codeValue)){
							tc2UnitCount++;
							continue;
						}
						if("FK1".equals(codeValue)){
							fusingBeltCount++;
							continue;
						}
						if("FK2".equals(codeValue)){
							pressureRollerCount++;
							continue;
						}
						if("FK3".equals(codeValue)){
							fusingWebUnitCount++;
							continue;
						}
					}
				}
			}
			if(statusObjInfo.has("serviceCodeList") ){
				JSONObject serviceCodeListObj =  statusObjInfo.getJSONObject("serviceCodeList");
				if(!serviceCodeListObj.isNullObject() && serviceCodeListObj.has("LIST")){
					JSONArray resultArrray = serviceCodeListObj.getJSONArray("LIST");
					// troubleCode adds the number of service-code entries, whatever their values.
					troubleCodeCount += resultArrray.size();
				}
			}
		}

		Date date = new Date();
		long now =  date.getTime();
		// The result always reports communicationResult "0000" because it is built locally; the
		// timestamp is the build time in epoch milliseconds.
		String communicationResultValue = "0000";
		JSONObject summaryInfoContentObj = new JSONObject();
		summaryInfoContentObj.put("communicationResult", communicationResultValue);
		JSONObject counterObj = new JSONObject();
		counterObj.put("color", String.valueOf(counterColorSize));
		counterObj.put("monochrome", String.valueOf(counterMonochromeSize));
		counterObj.put("total", String.valueOf(counterTotalSize));
		summaryInfoContentObj.put("counter", counterObj);

		JSONArray fwVersionListObjEArray = new JSONArray();
		if(firmwareVersionCountMap.size()>0){
			// HashMap iteration order decides the order of version and model entries, so it can
			// differ between runs; counts are written as strings.
			Iterator entries = firmwareVersionCountMap.entrySet().iterator();

			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				String key = (String)entry.getKey();
				long value = (Long)entry.getValue();
				JSONObject versionCountObj = new JSONObject();
				versionCountObj.put("count",String.valueOf(value));
				versionCountObj.put("version", key);
				fwVersionListObjEArray.add(versionCountObj);
			}
		}
		JSONObject fwVersionListObj = new JSONObject();
		fwVersionListObj.put("e",fwVersionListObjEArray);

		JSONArray sharpDeviceListObjEArray = new JSONArray();
		if(modelNameCountMap.size()>0){
			Iterator entries = modelNameCountMap.entrySet().iterator();

			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				String key = (String)entry.getKey();
				long value = (Long)entry.getValue();
				JSONObject sharpDeviceCountObj = new JSONObject();
				sharpDeviceCountObj.put("count",String.valueOf(value));
				sharpDeviceCountObj.put("modelName", key);
				sharpDeviceListObjEArray.add(sharpDeviceCountObj);
			}
		}
		JSONObject sharpDeviceListObj = new JSONObject();
		sharpDeviceListObj.put("e",sharpDeviceListObjEArray);

		JSONObject deviceCountObj = new JSONObject();
		deviceCountObj.put("fwVersionList", fwVersionListObj);
		deviceCountObj.put("sharpDeviceList", sharpDeviceListObj);
		deviceCountObj.put("total", String.valueOf(listSize));
		summaryInfoContentObj.put("deviceCount", deviceCountObj);

		JSONObject deviceStatusCountObj = new JSONObject();
		deviceStatusCountObj.put("accountLimit", String.valueOf(accountLimitCount));
		deviceStatusCountObj.put("markerSupplyMissing", String.valueOf(markerSupplyMissingCount));
		deviceStatusCountObj.put("nearOverduePreventMaintenance", String.valueOf(nearOverduePreventMaintenanceCount));
		deviceStatusCountObj.put("noResponse", String.valueOf(noResponseCount));
		deviceStatusCountObj.put("offline", String.valueOf(offlineCount));
		deviceStatusCountObj.put("online", String.valueOf(onlineCount));
		deviceStatusCountObj.put("overduePreventMaintenance", String.valueOf(overduePreventMaintenanceCount));
		deviceStatusCountObj.put("paperEmpty", String.valueOf(paperEmptyCount));
		deviceStatusCountObj.put("paperJam", String.valueOf(paperJamCount));
		deviceStatusCountObj.put("paperLow", String.valueOf(paperLowCount));
		deviceStatusCountObj.put("printerError", String.valueOf(printerErrorCount));
		deviceStatusCountObj.put("printerWarning", String.valueOf(printerWarningCount));
		deviceStatusCountObj.put("standby", String.valueOf(standbyCount));
		deviceStatusCountObj.put("tonerEmpty", String.valueOf(tonerEmptyCount));
		deviceStatusCountObj.put("tonerLow", String.valueOf(tonerLowCount));
		deviceStatusCountObj.put("warmUp", String.valueOf(warmUpCount));
		deviceStatusCountObj.put("unknown", String.valueOf(unknownCount));
		summaryInfoContentObj.put("deviceStatusCount", deviceStatusCountObj);

		JSONObject serviceCodeCountObj = new JSONObject();
		serviceCodeCountObj.put("fusingBelt", String.valueOf(fusingBeltCount));
		serviceCodeCountObj.put("fusingWebUnit", String.valueOf(fusingWebUnitCount));
		serviceCodeCountObj.put("maintenanceAll", String.valueOf(maintenanceAllCount));
		serviceCodeCountObj.put("maintenanceAllAndCol", String.valueOf(maintenanceAllAndColCount));
		serviceCodeCountObj.put("maintenanceCol", String.valueOf(maintenanceColCount));
		serviceCodeCountObj.put("pressureRoller", String.valueOf(pressureRollerCount));
		serviceCodeCountObj.put("tc1Unit", String.valueOf(tc1UnitCount));
		serviceCodeCountObj.put("tc2Unit", String.valueOf(tc2UnitCount));
		serviceCodeCountObj.put("troubleCode", String.valueOf(troubleCodeCount));
		summaryInfoContentObj.put("serviceCodeCount", serviceCodeCountObj);

		summaryInfoContentObj.put("timestamp", now);
		return summaryInfoContentObj;
	}

	/* グループ情報テーブル操作
 */


	/**
	 * referenceSRDMデータ集計用
	 *
	 * @param summaryInfoObj JSONObject -
	 *            referenceSRDMと各グループ集計用
	 * @return summaryInfoContentObj JSONObject - 各グループ集計用
	 */
	private JSONObject createSummaryInfoObjFromJSONObject(
			JSONObject summaryInfoObj) {

		// Copies only the known fields, substituting "0" for missing counts and "" for missing
		// names; sections missing in the source stay missing in the copy, and unknown keys are
		// dropped.
		String defaultValue = "0";
		JSONObject summaryInfoContentObj = new JSONObject();

		// communicationResult
		summaryInfoContentObj.put( "communicationResult", summaryInfoObj.optString("communicationResult", ""));

		// counter
		if (summaryInfoObj.has("counter")) {
			JSONObject srcCounter = summaryInfoObj.getJSONObject("counter");
			JSONObject counterObj = new JSONObject();
			counterObj.put("color", srcCounter.optString("color", defaultValue));
			counterObj.put("monochrome", srcCounter.optString("monochrome", defaultValue));
			counterObj.put("total", srcCounter.optString("total", defaultValue));
			summaryInfoContentObj.put("counter", counterObj);
		}

		// deviceCount
		if (summaryInfoObj.has("deviceCount")) {

			JSONObject srcDeviceCount = summaryInfoObj.getJSONObject("deviceCount");
			JSONArray fwVersionListObjEArray = new JSONArray();

			// fwVersionList
			if (srcDeviceCount.has("fwVersionList")) {
				JSONObject srcFwVersionList = srcDeviceCount.getJSONObject("fwVersionList");
				if (srcFwVersionList.has("e")) {
					JSONArray srcList = srcFwVersionList.getJSONArray("e");

					for (int i = 0; i < srcList.size(); i++) {
						JSONObject srcFwVersion = srcList.getJSONObject(i);
						JSONObject versionCountObj = new JSONObject();
						versionCountObj.put("count", srcFwVersion.optString("count", defaultValue));
						versionCountObj.put("version", srcFwVersion.optString("version", ""));
						fwVersionListObjEArray.add(versionCountObj);
					}
				}
			}

			JSONObject fwVersionListObj = new JSONObject();
			fwVersionListObj.put("e", fwVersionListObjEArray);

			JSONArray sharpDeviceListObjEArray = new JSONArray();

			// sharpDeviceList
			if (srcDeviceCount.has("sharpDeviceList")) {
				JSONObject srcSharpDeviceList = srcDeviceCount
						.getJSONObject("sharpDeviceList");
				if (srcSharpDeviceList.has("e")) {
					JSONArray srcList = srcSharpDeviceList.getJSONArray("e");

					for (int i = 0; i < srcList.size(); i++) {

						JSONObject srcSharpDevice = srcList.getJSONObject(i);

						JSONObject sharpDeviceCountObj = new JSONObject();
						sharpDeviceCountObj.put("count", srcSharpDevice.optString("count", defaultValue));
						sharpDeviceCountObj.put("modelName", srcSharpDevice.optString("modelName", ""));

						sharpDeviceListObjEArray.add(sharpDeviceCountObj);
					}
				}
			}

			JSONObject sharpDeviceListObj = new JSONObject();
			sharpDeviceListObj.put("e", sharpDeviceListObjEArray);

			// total
			String total = srcDeviceCount.optString("total", defaultValue);

			JSONObject deviceCountObj = new JSONObject();
			deviceCountObj.put("fwVersionList", fwVersionListObj);
			deviceCountObj.put("sharpDeviceList", sharpDeviceListObj);
			deviceCountObj.put("total", total);

			summaryInfoContentObj.put("deviceCount", deviceCountObj);
		}

		// deviceStatusCount
		if (summaryInfoObj.has("deviceStatusCount")) {

			JSONObject srcDeviceStatusCount = summaryInfoObj
					.getJSONObject("deviceStatusCount");
			JSONObject deviceStatusCountObj = new JSONObject();

			deviceStatusCountObj.put("accountLimit", srcDeviceStatusCount.optString("accountLimit", defaultValue));
			deviceStatusCountObj.put("markerSupplyMissing", srcDeviceStatusCount.optString("markerSupplyMissing", defaultValue));
			deviceStatusCountObj.put("nearOverduePreventMaintenance", srcDeviceStatusCount.optString("nearOverduePreventMaintenance", defaultValue));
			deviceStatusCountObj.put("noResponse", srcDeviceStatusCount.optString("noResponse", defaultValue));
			deviceStatusCountObj.put("offline", srcDeviceStatusCount.optString("offline", defaultValue));
			deviceStatusCountObj.put("online", srcDeviceStatusCount.optString("online", defaultValue));
			deviceStatusCountObj.put("overduePreventMaintenance", srcDeviceStatusCount.optString("overduePreventMaintenance", defaultValue));
			deviceStatusCountObj.put("paperEmpty", srcDeviceStatusCount.optString("paperEmpty", defaultValue));
			deviceStatusCountObj.put("paperJam", srcDeviceStatusCount.optString("paperJam", defaultValue));
			deviceStatusCountObj.put("paperLow", srcDeviceStatusCount.optString("paperLow", defaultValue));
			deviceStatusCountObj.put("printerError", srcDeviceStatusCount.optString("printerError", defaultValue));
			deviceStatusCountObj.put("printerWarning", srcDeviceStatusCount.optString("printerWarning", defaultValue));
			deviceStatusCountObj.put("standby", srcDeviceStatusCount.optString("standby", defaultValue));
			deviceStatusCountObj.put("tonerEmpty", srcDeviceStatusCount.optString("tonerEmpty", defaultValue));
			deviceStatusCountObj.put("tonerLow", srcDeviceStatusCount.optString("tonerLow", defaultValue));
			deviceStatusCountObj.put("warmUp", srcDeviceStatusCount.optString("warmUp", defaultValue));
			deviceStatusCountObj.put("unknown", srcDeviceStatusCount.optString("unknown", defaultValue));

			summaryInfoContentObj.put("deviceStatusCount", deviceStatusCountObj);
		}

		// serviceCodeCount
		if (summaryInfoObj.has("serviceCodeCount")) {

			JSONObject srcServiceCodeCount = summaryInfoObj
					.getJSONObject("serviceCodeCount");
			JSONObject serviceCodeCountObj = new JSONObject();

			serviceCodeCountObj.put("fusingBelt", srcServiceCodeCount.optString("fusingBelt", defaultValue));
			serviceCodeCountObj.put("fusingWebUnit", srcServiceCodeCount.optString("fusingWebUnit", defaultValue));
			serviceCodeCountObj.put("maintenanceAll", srcServiceCodeCount.optString("maintenanceAll", defaultValue));
			serviceCodeCountObj.put("maintenanceAllAndCol", srcServiceCodeCount.optString("maintenanceAllAndCol", defaultValue));
			serviceCodeCountObj.put("maintenanceCol", srcServiceCodeCount.optString("maintenanceCol", defaultValue));
			serviceCodeCountObj.put("pressureRoller", srcServiceCodeCount.optString("pressureRoller", defaultValue));
			serviceCodeCountObj.put("tc1Unit", srcServiceCodeCount.optString("tc1Unit", defaultValue));
			serviceCodeCountObj.put("tc2Unit", srcServiceCodeCount.optString("tc2Unit", defaultValue));
			serviceCodeCountObj.put("troubleCode", srcServiceCodeCount.optString("troubleCode", defaultValue));

			summaryInfoContentObj.put("serviceCodeCount", serviceCodeCountObj);
		}

		// timestamp
		summaryInfoContentObj.put("timestamp", summaryInfoObj.optLong("timestamp", 0L));
		// A missing timestamp was stored as 0 just above rather than as the current time.
		return summaryInfoContentObj;
	}

	/**
	 * 参照グループの集計情報を更新する
	 * 
	 * @param referenceGroupIdList List<Long> 参照グループIDリスト
	 * @throws IPauDBErrorException
	 *
	 */
	public void updateSummaryInfoReferenceGroup(List<Long> referenceGroupIdList) throws IPauDBErrorException {
    	// For each reference group id, loads its connection settings, fetches a fresh summary from
    	// the remote server through referenceSRDM, and stores it in group.summaryInfo. Any
    	// exception is logged and ends the whole run, so groups after a failing one keep their old
    	// summary.
    	try {
			StringBuilder sResult = new StringBuilder();
			List<String> sResultList = new ArrayList<String>();
			boolean	bFound = false;
	    	for (Long lItem : referenceGroupIdList) {
	    		/*検索条件設定*/
				List<String>responseList = DBQuery.fetch("referenceGroupInfo")
				.where(DBPropertyEntity.withName("g_groupType").isEqualTo("reference")
				.and (DBPropertyEntity.withName("g_groupId").isEqualTo(Long.toString(lItem))))
				.getAsList();
				for (String sItem : responseList) {

					// Each matched document is reduced to {referenceGroupInfo, groupId,
					// groupType}; referenceGroupInfo comes from organizationInfo.editableInfo and
					// carries the URL, domain, user name and encrypted password used to log in.
					JSONObject	jRefGrpInfo = new JSONObject();
					bFound = true;
					sResult.append(sItem);
					JSONObject result = JSONObject.fromObject(sItem);
					
					JSONObject	jOrgInfo = result.getJSONObject("organizationInfo");
					if( !jOrgInfo.isNullObject() ) {
						JSONObject	jEditbleInfo = jOrgInfo.getJSONObject("editableInfo");
						if( !jEditbleInfo.isNullObject() ) {
							jRefGrpInfo.put("referenceGroupInfo", jEditbleInfo.getJSONObject("referenceGroupInfo"));
						}
					}

					if( result.has("group") ) {
						JSONObject	jGroup = result.getJSONObject("group");
						String	groupId = jGroup.getString("groupId");
						String	groupType = jGroup.getString("groupType");
						
						jRefGrpInfo.put("groupId", groupId);
						jRefGrpInfo.put("groupType", groupType);
					}
					sResultList.add(jRefGrpInfo.toString());
				}
			}
	    	// Nothing to update when no id matched a reference group.
	    	if( !bFound ) {
	    		return;
	    	}
    		// 取得した全 参照グループからSRDMへログイン
			JSONArray getGroup = JSONArray.fromObject(sResultList);

			// 対象groupIdリスト初期化
			List<Long> listTargetGroupId = new ArrayList<Long>();
	        for( Object obj : getGroup ) {

	            JSONObject json = JSONObject.fromObject( obj );

				// 対象groupIdリスト取得
				String currentGroupId = json.getString("groupId");
				listTargetGroupId.add(Long.parseLong(currentGroupId));

				// データ格納処理
				String sSummaryInfo = referenceSRDM(currentGroupId, json.getJSONObject( "referenceGroupInfo" ));

				DBOperations dbRequest = new DBOperationsImpl();

				// An empty summary string clears summaryInfo to ""; otherwise the parsed object
				// replaces it. Both updates match on group.groupId alone.
				if ( StringUtils.isEmpty(sSummaryInfo)) {

					// 取得データが空の場合、DBのサマリーを空文字列に更新する

					// update condition <group.groupId, groupId>
					DBDocument	bSummaryInfo = new DBDocument();
					bSummaryInfo.append("group.summaryInfo", "");

					DBDocument conditionField = new DBDocument();
					conditionField.append(  "group.groupId", currentGroupId  );

					Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
					DBDocument setQueryObj = new DBDocument();
					setQueryObj.append("$set", bSummaryInfo );
					collectionsMap.put("iPAUGroupCollection", setQueryObj);

					dbRequest.updateDB( conditionField, collectionsMap, true, false );

				} else {

					// 更新データがある場合、データを上書き。

					DBDocument	bSummaryInfo = new DBDocument();
					// 参照グループから取得　データ構造にグループ情報無し
					JSONObject result = JSONObject.fromObject(sSummaryInfo);
					bSummaryInfo.append("group.summaryInfo", result);

					// update condition <group.groupId, groupId>
					DBDocument conditionField = new DBDocument();
					conditionField.append(  "group.groupId", currentGroupId  );

					Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
					DBDocument setQueryObj = new DBDocument();
					setQueryObj.append("$set", bSummaryInfo );
					collectionsMap.put("iPAUGroupCollection", setQueryObj);

					dbRequest.updateDB( conditionField, collectionsMap, true, false );
				}
	        }

    	} catch (Exception e) {
			log.error("Exception in updateSummaryInfoReferenceGroup()", e);
		}
	}
	/**
	 * 集計更新用　親グループID取得関数
	 *
	 * @param listTargetGroupId List<Long>
	 * @return listGroupId List<String>
	 * @throws IPauDBErrorException
	 */
	public List<String> getUpperGroupIds(List<Long> listTargetGroupId) throws IPauDBErrorException {

		// Concatenates, for each target, its stored ancestors nearest first by reading
		// upperGroupList.e backwards. Example: a target with [1, 3] gives ["3", "1"]; two targets
		// give both lists back to back without removing duplicates. A target whose read fails is
		// logged and skipped.
		List<String> listGroupId = new ArrayList<String>();

		for (Long groupId : listTargetGroupId) {
			try {
					List<String> resultList = DBQuery.fetch("groupList")
							.where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))).getAsList();

					if (resultList.size() > 0) {

						for (String entry : resultList) {
							JSONObject groupInfoObj = JSONObject.fromObject(entry);

							// groups
							if (groupInfoObj != null && groupInfoObj.has( "group" ) ) {
								JSONObject groupObj = groupInfoObj.getJSONObject("group");

								// upperGroupList
								if (groupObj.has("upperGroupList")) {
									JSONObject upperGroupListObj = groupObj.getJSONObject("upperGroupList");

									// e
									if (upperGroupListObj.has("e")) {
										JSONArray upperGroupListArray = upperGroupListObj.getJSONArray("e");
										int n = upperGroupListArray.size();
										String groupIdStr;
										for (int idx = n - 1; idx >= 0; idx--) {
											groupIdStr = upperGroupListArray.getJSONObject(idx).getString("groupId");
											listGroupId.add(groupIdStr);

										}
									}
								}
							}
						}
					}
			}
			catch (Exception e) {
				log.error("Exception@ getUpperGroupIds()" + e.getMessage());
				e.printStackTrace();
			}
		}
		return listGroupId;
	}

	/**
	 * 集計を削除する関数
	 *
	 * @param groupId <br>
	 *            Long グループのID
	 * @throws IPauDBErrorException
	 */
	public void deleteSummary(Long groupId) throws IPauDBErrorException {

		try {
			// Clears group.summaryInfo to an empty string rather than removing the field; errors
			// are logged and not rethrown.
			DBDocument	bSummaryInfo = new DBDocument( "group.summaryInfo", "" );
			DBDocument conditionField = new DBDocument( "group.groupId", String.valueOf(groupId) );
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", bSummaryInfo);

			collectionsMap.put("iPAUGroupCollection", setQueryObj);
			DBOperations dbRequest = new DBOperationsImpl();
			// clear summary info of the target group
			dbRequest.updateDB( conditionField, collectionsMap, true, false );

		} catch (Exception e) {
			log.error("Exception in deleteSummary() : " + e.getStackTrace().toString());
			e.printStackTrace();
		}
	}


	/**
	 * 参照グループ参照
	 *
	 * @param sGroupId  String 対象のグループ（参照グループ）
	 * @param referenceGroupInfo JSONObject 参照グループの接続情報
	 * @return String データ格納用パラメータ
	 * @throws IPauDBErrorException
	 *
	 */
	private String referenceSRDM(String sGroupId, JSONObject referenceGroupInfo) throws IPauDBErrorException {
		// Runs login, account lookup, summary request and logout against the remote server in that
		// order, reusing the login session cookie. The failures it checks return the stored
		// summary with a new communicationResult (noResponse, loginError or abnormal) instead of
		// throwing, so the caller gets text to store.
		String	sConnectTimeout = settingFile.read("referenceSRDM/connectTimeout");
		String	sReadTimeout    = settingFile.read("referenceSRDM/readTimeout");
		// preparing the parmeters for login  referenceGroupInfo
		JSONObject referenceLogin = new JSONObject();
		referenceLogin.put("URL", referenceGroupInfo.get("URL"));
		referenceLogin.put("domainId", referenceGroupInfo.get("domainId"));
		referenceLogin.put("password", referenceGroupInfo.get("password"));
		referenceLogin.put("userName", referenceGroupInfo.get("userName"));

		// referenceLogin decrypts the stored password, so referenceGroupInfo must hold the
		// encrypted form written by setreferenceGroupInfo.
		JSONObject jLoginRes = referenceLogin(referenceLogin);
		JSONArray jErrorList = jLoginRes.getJSONArray("errorList");
		// Login errors: E0002, which referenceLogin uses for an empty response, means noResponse;
		// any other error code means loginError.
		if (jErrorList.size() > 0) {
			boolean bNoResponse = false;
			for (int i = 0; i < jErrorList.size(); i++ ) {
				JSONObject jErr = jErrorList.getJSONObject(i);

				String errorCode = jErr.getString("errorCode");

				if ( "E0002".equals(errorCode) ) {
				  bNoResponse = true;
				}
			}
			String communicationResult = "";
			if ( bNoResponse ) communicationResult = "noResponse";
			else 			   communicationResult = "loginError";
        	String sReturnJso = getSummaryInfoOfCommunicationResultInto(sGroupId, communicationResult);

        	log.warn("referenceSRDM(): LOGIN ERROR: groupId=" + sGroupId);
			return sReturnJso;
		}
		// Reached only with an empty error list; a response that parsed but reported failed
		// validation counts as a login error.
		if (!jLoginRes.getBoolean("validateResultFlg")) {
			return getSummaryInfoOfCommunicationResultInto(sGroupId, "loginError");
		}

		// preparing the parmeters for login user information
		JSONObject referenceGetLoginAccountInfo = new JSONObject();
		referenceGetLoginAccountInfo.put("URL", referenceGroupInfo.get("URL"));
		referenceGetLoginAccountInfo.put("sessionId", jLoginRes.get("sessionId"));

		 JSONObject jGetLoginAccountInfoRes = referenceGetLoginAccountInfo( referenceGetLoginAccountInfo );

		// get the summary info of the reference group
		String sReferenceURL = checkURL(referenceGroupInfo.getString("URL"));

		GetRefGroupSummaryInfoReqBean reqDto = new GetRefGroupSummaryInfoReqBean();

		// The summary is requested for the remote account's home group, so the reference group
		// reflects what that remote user can see.
		reqDto.setGroupId(jGetLoginAccountInfoRes.getLong("homeGroupId"));

		// パラメータをJSONに変換
		String sendData = RestUtil.encodeJson(reqDto);

		// 接続先URLを設定
		String urlString = sReferenceURL + "agentManager/group/getRefGroupSummaryInfo/";

		String responseData = "";

		// cookies
		String[] cookies = new String[1];
		// The session cookie uses the cookie name configured in SessionMap and the session id
		// returned by login.
		cookies[0] = SessionMap.getInstance().getSessionIdName() + "="+ jLoginRes.getString("sessionId");

		RestComUtil restCom = new RestComUtil();
		// The summary request goes over HTTPS with the session cookie and the referenceSRDM
		// timeouts from the settings file.
		responseData = restCom.sendHttpsCookie(urlString, sendData, Integer.parseInt(sConnectTimeout) , Integer.parseInt(sReadTimeout), cookies);

		// An empty body from the summary call is treated as no response.
		if (StringUtils.isEmpty( responseData )) {
        	return getSummaryInfoOfCommunicationResultInto( sGroupId, "noResponse" );
		}

		JSONObject getGroup = JSONObject.fromObject(responseData);
		JSONObject jCommon = getGroup.getJSONObject( "common" );
		jErrorList = jCommon.getJSONArray("errorList");
		if (jErrorList.size() > 0) {
        	return getSummaryInfoOfCommunicationResultInto( sGroupId, "abnormal" );
		}

    	JSONArray jResultData =	getGroup.getJSONArray("resultData");
        if (jResultData.size() < 1) {
        	return getSummaryInfoOfCommunicationResultInto( sGroupId, "abnormal" );
        }

        // Only the first result is used. Its timestamp is replaced with local time and
        // communicationResult set to normal, so stored data records when this server fetched it;
        // without a group node the result is an empty object.
        JSONObject jSummaryInfo = jResultData.getJSONObject(0);

        JSONObject jSummaryInfoTab = new JSONObject();
        JSONObject jGroup = jSummaryInfo.getJSONObject( "group" );
        if (!jGroup.isNullObject()) {
        	jSummaryInfoTab = jGroup.getJSONObject( "summaryInfo" );

        	// 取得したデータのtimestampを現在のエポックミリ秒で上書きする
    		Date date = new Date();
    		long now = date.getTime();
    		jSummaryInfoTab.put("timestamp", now );
    		jSummaryInfoTab.put("communicationResult", "normal");
        }

		// preparing the parmeters for logout
		JSONObject referenceLogout = new JSONObject();
		referenceLogout.put("URL", referenceGroupInfo.get("URL"));
		referenceLogout.put("sessionId", jLoginRes.get("sessionId"));

		// referenceLogout  referenceGroupInfo
		JSONObject jLogoutRes = referenceLogout(referenceLogout);
		jErrorList = jLogoutRes.getJSONArray("errorList");
		// A failed logout discards the fetched summary and reports abnormal, keeping the
		// previously stored counts.
		if (jErrorList.size() > 0) {
			log.error("LOGOUT ERROR");
        	return getSummaryInfoOfCommunicationResultInto( sGroupId, "abnormal" );
		}

		return jSummaryInfoTab.toString();
	}

	/**
	 * ＤＢに保持した値を設定する。  通信結果
	 *
	 * @param sGroupId String 対象のグループID
	 * @param value String 通信結果
	 * @return String データ格納用パラメータ
	 * @throws IPauDBErrorException
	 *
	 */
	private String getSummaryInfoOfCommunicationResultInto(String sGroupId, String value) throws IPauDBErrorException {

		// Keeps the previously stored counts and changes only communicationResult and timestamp.
		// Example: stored {counter:{total:"10"}} with value noResponse becomes the same counter
		// plus communicationResult "noResponse" and the current time; with nothing stored, the
		// result holds just those two keys.
		String summaryInfoStr = "";
		String communicationResult = value;

		// 現在時間取得
		Date date = new Date();
		long now = date.getTime();

		JSONObject summaryInfoJso = new JSONObject();

		// 既に保持している集計データに通信結果を設定する
		JSONObject groupObj = getGroup(Long.parseLong(sGroupId), "summaryInfo");
		// getGroup ignores its second argument and returns the managed group node, so a
		// non-managed group yields an empty object here.
		if ( groupObj.has("summaryInfo") ) {
			summaryInfoJso = groupObj.getJSONObject("summaryInfo");
		}
		summaryInfoJso.put("communicationResult", communicationResult);

		summaryInfoJso.put("timestamp", now);
		summaryInfoStr = summaryInfoJso.toString();

		return summaryInfoStr;
	}




	/**
     * Reference SRDM for FFL
     * @param reqDto 接続先URL、ドメインID、ユーザー名、パスワード
     * @return 接続テストの結果
     */
    public AccessTestResBean referenceAccessTest(AccessTestReqBean reqDto){

    	// Tests credentials by logging in and out; the result is success, loginError or
    	// connectionError, the last when any error code is E0002. An exception leaves the result
    	// unset and adds an E0001 error instead.
    	final String methodName = "referenceAccessTest()";

    	AccessTestResBean resDto = new AccessTestResBean();

    	try{

	    	//referenceLogin
	    	JSONObject referenceLogin = new JSONObject();
    		referenceLogin.put("URL", reqDto.getURL());
	    	referenceLogin.put("domainId", reqDto.getReferenceDomainId());
	    	String referencesPassword = "";
	    	// referenceLogin always decrypts the password, so a plain password from the request is
	    	// encrypted first; with encryptFlag true it already arrives encrypted.
	    	if (reqDto.getEncryptFlag()) {
	    		referencesPassword = reqDto.getReferencesPassword();
	    	} else {
		    	referencesPassword = CryptoUtil.encrypt(reqDto.getReferencesPassword());
	    	}
	    	referenceLogin.put("password", referencesPassword);
	    	referenceLogin.put("userName", reqDto.getUserName());
	    	JSONObject jLoginRes = referenceLogin(referenceLogin);
	    	JSONArray jErrorList = jLoginRes.getJSONArray("errorList");
	    	if(jErrorList.size()>0){

	    		resDto.setResult("loginError");
	    		for(int i=0; i<jErrorList.size(); i++){
	    			JSONObject jErr = jErrorList.getJSONObject(i);
	    			String errorCode = jErr.getString("errorCode");
	    			if("E0002".equals(errorCode)){
	    				resDto.setResult("connectionError");
	    			}
	    		}

	    		log.error("LOGIN ERROR");
		   		return resDto;
	    	}

	    	if(!jLoginRes.getBoolean("validateResultFlg")){

	    		resDto.setResult("loginError");
	    		log.error("LOGIN ERROR");
		   		return resDto;
	    	}

	    	//referenceLogout
	    	JSONObject referenceLogout = new JSONObject();
    		referenceLogout.put("URL", reqDto.getURL());
    		referenceLogout.put("sessionId", jLoginRes.get("sessionId"));
    		JSONObject jLogoutRes = referenceLogout(referenceLogout);
	    	jErrorList = jLogoutRes.getJSONArray("errorList");
	    	if(jErrorList.size()>0){

	    		resDto.setResult("loginError");
	    		for(int i=0; i<jErrorList.size(); i++){
	    			JSONObject jErr = jErrorList.getJSONObject(i);
	    			String errorCode = jErr.getString("errorCode");
	    			if("E0002".equals(errorCode)){
	    				resDto.setResult("connectionError");
	    			}
	    		}

	    		log.error("LOGOUT ERROR");
		   		return resDto;
	    	}
	    	resDto.setResult("success");
    	} catch (Exception e){

	    	log.warn(methodName + ": DB ERROR");
			resDto.common.errorList.add(new ErrorBean("E0001","","","CryptoUtil ERROR"));
    	}
	    return resDto;
	}


	/**
	 * Logs in to the remote server and returns {validateResultFlg, sessionId, errorList}. When the
	 * HTTP call returns nothing, the result holds only an errorList with E0002, so callers check
	 * errorList before reading the other keys.
	 */
	@SuppressWarnings("null")
	public JSONObject referenceLogin(JSONObject jReferenceLogin) throws IPauDBErrorException{

		String sConnectTimeout = settingFile.read("referenceSRDM/connectTimeout");
		String sReadTimeout = settingFile.read("referenceSRDM/readTimeout");
		LoginReqDto reqLogibDto = new LoginReqDto();
		reqLogibDto.setDomainId(jReferenceLogin.getString("domainId"));
		// The stored password is encrypted text, decrypted here before it goes into the login
		// request; a decryption failure is logged and an empty password is sent instead of
		// aborting.
		String password = jReferenceLogin.getString("password");

		// 暗号化パスワードからJSON配列の記号を除去してから復号する
		password = password.replace("[", "");
		password = password.replace("]", "");
		password = password.replace("\"", "");
		try {
			reqLogibDto.setPassword(CryptoUtil.decrypt(password));
		} catch (Exception e){
			reqLogibDto.setPassword("");
			log.error("referenceLogin(): " + e);
		}
		reqLogibDto.setAccountName(jReferenceLogin.getString("userName"));

		String sendData = null;
		sendData = RestUtil.encodeJson(reqLogibDto);
		// A missing URL throws IPauDBErrorException, after the request body has already been
		// built.
		if(!jReferenceLogin.has("URL")){
			String sErrorMsg = "SRDM reference has not been started. URL:" + jReferenceLogin.get("URL");
			throw new IPauDBErrorException(sErrorMsg);
		}
		String sReferenceURL = jReferenceLogin.getString("URL");
		sReferenceURL = checkURL(sReferenceURL);

		String urlString = sReferenceURL + "commonService/account/login/";
		String responseData = "";
		RestComUtil restCom = new RestComUtil();

		// The login request goes over HTTPS without cookies; the returned session cookie is
		// captured by this RestComUtil instance.
		responseData = restCom.sendHttps(urlString, sendData,Integer.parseInt(sConnectTimeout),Integer.parseInt(sReadTimeout));
		if(StringUtils.isEmpty(responseData)){
			JSONObject jsonRes = new JSONObject();
			JSONArray jErrorList = new JSONArray();
			jErrorList.add("{\"errorCode\":\"E0002\"}");
			jsonRes.put("errorList", jErrorList);
			return jsonRes;
		}

		LoginResDto loginResDto = RestUtil.parseJsonNoException(responseData, LoginResDto.class);
		if(!loginResDto.isValidateResultFlg()){
			log.warn("referenceLogin(): LogIn ERROR");
		}

		JSONObject jsonRes = new JSONObject();
		jsonRes.put("validateResultFlg", loginResDto.isValidateResultFlg());
		// The session id comes from the cookies of the login response and is later sent back as a
		// cookie by the logout and account calls.
		jsonRes.put("sessionId", CookieUtil.getSessionId(restCom.getCookies()));
		JSONArray jErrorList = new JSONArray();
		for(ErrorBean err:loginResDto.common.errorList){
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", err.errorCode);
			jErrorList.add(jErr);
		}
		jsonRes.put("errorList", jErrorList);

		return jsonRes;
	}


	/**
	 * Logs out the session named in jReferenceLogout and returns {errorList}; an empty HTTP
	 * response yields the E0002 error, as in referenceLogin.
	 */
	@SuppressWarnings("null")
	public JSONObject referenceLogout(JSONObject jReferenceLogout) throws IPauDBErrorException{

		String sConnectTimeout = settingFile.read("referenceSRDM/connectTimeout");
		String sReadTimeout = settingFile.read("referenceSRDM/readTimeout");
		LogoutReqDto reqLogoutDto = new LogoutReqDto();
		String[] cookies = new String[1];
		cookies[0]=SessionMap.getInstance().getSessionIdName()+"="+jReferenceLogout.getString("sessionId");

		String sendData = null;
		sendData = RestUtil.encodeJson(reqLogoutDto);
		if(!jReferenceLogout.has("URL")){
			String sErrorMsg = "SRDM reference has not been started. URL:" + jReferenceLogout.get("URL");
			throw new IPauDBErrorException(sErrorMsg);
		}
		String sReferenceURL = jReferenceLogout.getString("URL");
		sReferenceURL = checkURL(sReferenceURL);

		String urlString = sReferenceURL + "commonService/account/logout/";
		String responseData = "";
		RestComUtil restCom = new RestComUtil();

		responseData = restCom.sendHttpsCookie(urlString, sendData,Integer.parseInt(sConnectTimeout),Integer.parseInt(sReadTimeout),cookies);
		if(StringUtils.isEmpty(responseData)){
			JSONObject jsonRes = new JSONObject();
			JSONArray jErrorList = new JSONArray();
			jErrorList.add("{\"errorCode\":\"E0002\"}");
			jsonRes.put("errorList", jErrorList);
			return jsonRes;
		}

		LogoutResDto logoutResDto = RestUtil.parseJsonNoException(responseData, LogoutResDto.class);
		if(logoutResDto.common.errorList.size()>0){
			log.warn("referenceLogout(): LogOut ERROR");
		}

		JSONObject jsonRes = new JSONObject();
		JSONArray jErrorList = new JSONArray();
		for(ErrorBean err:logoutResDto.common.errorList){
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", err.errorCode);
			jErrorList.add(jErr);
		}
		jsonRes.put("errorList", jErrorList);
		return jsonRes;
	}


	/**
	 * Asks the remote server for the logged-in account and returns {homeGroupId, errorList}. The
	 * request body is an empty LogoutReqDto and the response is parsed into
	 * GetLoginAccountInfoReqDto; on an empty response only errorList is present.
	 */
	@SuppressWarnings("null")
	public JSONObject referenceGetLoginAccountInfo(JSONObject jReferenceLogout) throws IPauDBErrorException{

		String sConnectTimeout = settingFile.read("referenceSRDM/connectTimeout");
		String sReadTimeout = settingFile.read("referenceSRDM/readTimeout");
		LogoutReqDto reqLogoutDto = new LogoutReqDto();
		String[] cookies = new String[1];
		cookies[0]=SessionMap.getInstance().getSessionIdName()+"="+jReferenceLogout.getString("sessionId");

		String sendData = null;
		sendData = RestUtil.encodeJson(reqLogoutDto);
		if(!jReferenceLogout.has("URL")){
			String sErrorMsg = "SRDM reference has not been started. URL:" + jReferenceLogout.get("URL");
			throw new IPauDBErrorException(sErrorMsg);
		}
		String sReferenceURL = jReferenceLogout.getString("URL");
		sReferenceURL = checkURL(sReferenceURL);

		String urlString = sReferenceURL + "commonService/account/getLoginAccountInfo/";
		String responseData = "";
		RestComUtil restCom = new RestComUtil();

		responseData = restCom.sendHttpsCookie(urlString, sendData,Integer.parseInt(sConnectTimeout),Integer.parseInt(sReadTimeout),cookies);
		if(StringUtils.isEmpty(responseData)){
			JSONObject jsonRes = new JSONObject();
			JSONArray jErrorList = new JSONArray();
			jErrorList.add("{\"errorCode\":\"E0002\"}");
			jsonRes.put("errorList", jErrorList);
			return jsonRes;
		}

		GetLoginAccountInfoReqDto loginResDto = RestUtil.parseJsonNoException(responseData, GetLoginAccountInfoReqDto.class);
		JSONObject jsonRes = new JSONObject();
		SMSUtil sms = new SMSUtil();
		sms.setJSONString(responseData);
		jsonRes.put("homeGroupId", loginResDto.getHomeGroupId());
		JSONArray jErrorList = new JSONArray();
		for(ErrorBean err:loginResDto.common.errorList){
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", err.errorCode);
			jErrorList.add(jErr);
		}
		jsonRes.put("errorList", jErrorList);
		return jsonRes;
	}

	/**
	 * 複数のGroupをゴミ箱に移動する.<br>
	 * @param reqDto セッションID, グループ階層のツリーを構成する配列
	 * @throws IPauDBErrorException ファシリティ機能ではデータベースへの読出しまたは書込みに失敗した
	 * @throws IPauServiceErrorException スケジュールからとの連携に失敗した
	 */
	public void moveTrashGroup(StartRemoveGroupReqBean reqDto)
			throws IPauDBErrorException, IPauServiceErrorException{

		// Operation-log target; holds the parent of the first selected group once read, so the
		// error log in the catch can name it.
		String logTargetId = "";

		try{
			ScheduleService ss = new ScheduleService(reqDto.getSessionId());
			DeviceDBService ddb = new DeviceDBService();

			// 選択されたグループIdおよび下位のグループIDを取得
			List<Long> lstAllGroupId = getDownStreamGroupIds(reqDto.getGroupIds(), null);
			// Only the first selected group's parent is read, and it serves only as the
			// operation-log target.
			JSONObject groupObj = getGroup(reqDto.getGroupIds().get(0), "parentGroupId");
			String parentGroupId = groupObj.getString("parentGroupId");

			logTargetId = parentGroupId;

			//for IoT
			List<AbstractMap.SimpleEntry<Long, Long>> listTarget = new ArrayList<AbstractMap.SimpleEntry<Long, Long>>();
			// Pairs of (agentId, groupId) for every affected group are gathered before the
			// attributes change, for the IoT removal notice.
			GroupDbLib gdl = new GroupDbLib();
			//下位のGroupIdに紐づくAgentIdを取得
			for(Long groupId :lstAllGroupId){

				Long agentId = gdl.getAgentId(groupId);
				listTarget.add(new AbstractMap.SimpleEntry<Long, Long>(agentId, groupId));
			}

			
			//for IoT
			List<Long> listUpstreamGroupId = getUpStreamGroupIds(reqDto.getGroupIds());
			// Ancestors of the selected groups without the selected groups themselves, for the IoT
			// notice.
			listUpstreamGroupId.removeAll(reqDto.getGroupIds());

			//選択されたGroupをTrashに移動
			for(Long l: reqDto.getGroupIds()){
				// trashedGroupId is pushed only onto the selected groups, marking the tops of
				// trashed subtrees. It must run before setAttributeGroup, because its update only
				// matches groups still marked managed.
				setTrashedGroupId(l);
				//物理デバイス
				ddb.setTrashedGroupId(l);
			}

			//attributeをtrashに
			//下位のGroup全体に対し変更する
			for(Long lItem :lstAllGroupId){
				// Every affected group, descendants included, becomes trash one update at a time.
				List<Long> groupIds = new ArrayList<Long>();
				groupIds.add(lItem);
				setAttributeGroup(groupIds, "trash");
			}

			//IoT
			IotRequest iot = new IotRequest();
			iot.groupRemoved(listTarget, listUpstreamGroupId);

			//ログ出力
			StringBuilder buf = new StringBuilder();
			String groupIds = "";
			for ( Long groupId : reqDto.getGroupIds() ){
				buf.append(Long.toString(groupId.longValue()) + ",");
			}
			groupIds = groupIds + buf.toString();
			// The trailing comma is cut off; the selected id list must be non-empty, or
			// substring(0, -1) throws.
			groupIds = groupIds.substring(0,groupIds.length()-1);

			//	対象Group配下のGroupIdを内部情報として出力する
			buf = new StringBuilder();
			for(Long lItem :lstAllGroupId){
				buf.append(lItem.toString()  + ",");
			}
			String internalInformation = buf.toString();

			// The operation log stores the selected ids as its target list and the whole affected
			// subtree as internal information.
			OpeLogDB.insert(1, "Infomation",
					reqDto.getSessionId(), "removeGroupToTrash", logTargetId,
					"normal", groupIds, "-", true, internalInformation);
			//スケジュール一時停止
			for(Long groupId:lstAllGroupId){
				// Schedules, monitoring and IDP membership follow the database change, so a
				// failure in these steps leaves the groups already trashed.
				ss.pauseSchedule(groupId);
			}

			//fssにを連携し、GroupStatusをtrashに
			for (long groupId : lstAllGroupId) {
				fssSetGroupStatus(reqDto.getSessionId(), groupId, "trash");
			}

			//idpと連携
			List<String> groupIdList = new ArrayList<String>();
			for (Long gid : lstAllGroupId) {
				if (gid != null) groupIdList.add(gid.toString());
			}
			idpRemoveGroup(reqDto.getSessionId(), groupIdList, "moveTrash");

		} catch(IPauDBErrorException e) {
			// Only database errors are written to the error log before rethrowing;
			// IPauServiceErrorException from the schedule service propagates without one.
			new WriteErrorLog(reqDto.getSessionId(), "removeGroupToTrash", logTargetId, e).write();
			throw e;
		}
	}


	/**
	 * 指定されたGroupをゴミ箱から復元する.<br>
	 * @param reqDto セッションID, グループ階層のツリーを構成する配列
	 * @throws IPauDBErrorException ファシリティ機能ではデータベースへの読出しまたは書込みに失敗した
	 * @throws IPauServiceErrorException スケジュールからとの連携に失敗した
	 */
	public void restoreGroup(StartRemoveGroupReqBean reqDto)
			throws IPauDBErrorException, IPauServiceErrorException{

		// Sets the selected groups and every ancestor back to managed, then undoes the side
		// effects of moveTrashGroup for them: trash markers, agent attributes, IoT state,
		// schedules, monitoring and IDP membership.
		final String methodName = "restoreGroup()";
		ScheduleService ss = new ScheduleService(reqDto.getSessionId());
		DeviceDBService ddb = new DeviceDBService();

		//選択されたGroupIdの上位のGroupIdを全て取得
		List<Long> lstAllUpStreamGroupId = getUpStreamGroupIds(reqDto.getGroupIds());
		//for IoT, 上位GroupのTrash状態を確保
		GroupDbLib gdl = new GroupDbLib();
		// Trashed ancestors are recorded before the update below makes them managed; they are the
		// groups the IoT layer and IDP manager must hear about.
		List<Long> listTrashedUpstreamGroupId = new ArrayList<Long>();
		for (Long gid :lstAllUpStreamGroupId) {
			if (gid != null) {
				if(gdl.isTrashedGroup(gid)) {
					listTrashedUpstreamGroupId.add(gid);
				}
			}
		}

		log.info(methodName + ": It returns from a garbage can. ");

		String attribute = "managed";

		//conditionFieldの作成 + さらにupdateQueryObjを作成
		List<String> upStreamGroupIdStrList = new ArrayList<String>();
		for (long groupId : lstAllUpStreamGroupId) {
			upStreamGroupIdStrList.add(String.valueOf(groupId));
		}
		// One update covers the selected groups and all their ancestors; descendants of the
		// selected groups are not part of this set.
		DBDocument conditionField = new DBDocument("group.groupId",
				new DBDocument("$in",upStreamGroupIdStrList));
		DBDocument setQueryObj = new DBDocument("group.attribute", attribute);
		DBDocument updateQueryObj = new DBDocument("$set",setQueryObj);

		//DB更新連携
		Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
		collectionsMap.put("iPAUGroupCollection", updateQueryObj);

		DBOperations req = new DBOperationsImpl();
		int updateRes = req.updateDB(conditionField, collectionsMap, false, true);
		log.info("GroupDBService restoreGroup updateRes = " + updateRes);

		// ゴミ箱グループIDからrestore
		for(Long groupId :reqDto.getGroupIds()){
			// Pulls the ids pushed by moveTrashGroup from the group and its devices; this update
			// has no attribute condition, so it matches after the group became managed again.
			deleteTrashedGroupId(groupId);
			//物理デバイス
			ddb.deleteTrashedGroupId(groupId);
		}

		//for IoT : AgentGroupのattribute = managed
		AgentDBService adb = new AgentDBService();
		List<Long> agentIdList = new ArrayList<Long>();

		for (Long groupId : reqDto.getGroupIds()) {
			// Agent groups below each selected group are merged into lAgentGroupList, which keeps
			// entries from earlier calls on this instance; agent ids are then looked up for every
			// entry with getAgentId.
			List<Long> lTmpList = getDownStreamAgentGroupIds(groupId);
			for (Long agentGroupId : lTmpList) {
				if (!(lAgentGroupList.contains(agentGroupId))) {
						lAgentGroupList.add(agentGroupId);
				}
			}
			for (long agentGroupId : lAgentGroupList) {
				agentIdList.add(getAgentId(agentGroupId));
			}
		}
		adb.changeAgentAttribute(agentIdList, "managed");

		//for IoT
		List<AbstractMap.SimpleEntry<Long, Long>> listTarget = new ArrayList<AbstractMap.SimpleEntry<Long, Long>>();
		//上位のTrashGroupのGroupIdリストから重複を削除し、紐づくAgentIdを取得して登録
		List<Long> listTargetGroupId = new ArrayList<Long>(new HashSet(listTrashedUpstreamGroupId));
		for(Long groupId :listTargetGroupId){

			Long agentId = gdl.getAgentId(groupId);
			listTarget.add(new AbstractMap.SimpleEntry<Long, Long>(agentId, groupId));
		}

		//managedであるはずの上位GroupIdのリストを作る
		List<Long> listManagedUpstreamGroupId = new ArrayList<Long>(lstAllUpStreamGroupId);
		// Ancestors that were already managed before the restore, for the IoT notice.
		listManagedUpstreamGroupId.removeAll(listTrashedUpstreamGroupId);
		
		IotRequest iot = new IotRequest();
		iot.groupRestored(listTarget, listManagedUpstreamGroupId);

		//スケジュールを再開
		for(long groupId :lstAllUpStreamGroupId){
			// Schedules are resumed and monitoring set active for the selected groups and all
			// ancestors.
			ss.resumeSchedule(groupId);
		}

		//fssにを連携し、GroupStatusをactiveに
		for (long groupId : lstAllUpStreamGroupId) {
			fssSetGroupStatus(reqDto.getSessionId(), groupId, "active");
		}

		//idpと連携
		List<String> groupIdList = new ArrayList<String>();
		for (Long gid : listTrashedUpstreamGroupId) {
			if (gid != null) groupIdList.add(gid.toString());
		}
		// The IDP manager receives only the selected groups and ancestors that were trashed before
		// the restore; if none were, the list is empty and idpRemoveGroup skips the call.
		idpRemoveGroup(reqDto.getSessionId(), groupIdList, "restore");

	}

	/*
 * Group persistence and cleanup for the agent manager: removes groups with their devices, agents,
 * schedules and monitor settings, and forwards group changes to the FSS and IDP managers on the
 * local host.
 */
   //Webサーバーポート番号(SSL/TLSポート番号)


	/**
	 * deleteGroup
	 *
	 * Delete the specified groups with their downstream groups, belonging devices, and belonging agents.
	 *
	 * @param reqDto	Request parameters
	 * @throws IPauDBErrorException			DB access error
	 * @throws IPauServiceErrorException	Service error
	 */
	public void deleteGroup(StartRemoveGroupReqBean reqDto) throws IPauDBErrorException, IPauServiceErrorException {

		//Operation log: target
		String logTargetId = "";

		List<Long> groupIds = reqDto.getGroupIds();

		// A null or empty selection does nothing and writes no log.
		if((groupIds == null) || (groupIds.isEmpty())) {
			return;
		}

		ScheduleService ss = null;
		try{
			ss = new ScheduleService(reqDto.getSessionId());
			// get all related groups from target groups
			String attribute = null;

			//get all related group ids
			List<Long> lstAllGroupId = getDownStreamGroupIds(groupIds, attribute);

			// The parent id is read only when the first selected group has the trash attribute;
			// otherwise the log target stays empty.
			String groupType = "trash";
			String parentGroupIdResp = getGroupWhere("group.groupId", Long.toString(reqDto.getGroupIds().get(0)),
					"group.attribute", groupType);

            String parentGroupId = "";

			if(!parentGroupIdResp.isEmpty()) {
                parentGroupId = JSONObject.fromObject(parentGroupIdResp).getJSONObject("group").
                        getString("parentGroupId");
            }

			//Operation log: target
			logTargetId = parentGroupId;

			String deviceId = "";
			JSONObject resultObj;

			DeviceDBService dbs = new DeviceDBService();
			DBOperations req = new DBOperationsImpl();

			List<String> devicesToBeDeleted = new ArrayList<String>();

			//get deviceId for all delete groups
			List<String> groupIdStrList=new ArrayList<String>();
			for(Long groupId : lstAllGroupId) {

				groupIdStrList.add(String.valueOf(groupId));

				// Devices are found through the group list of their first group tree (path e.0),
				// matching any element whose group.groupId equals the group.
				DBDocument conditionField = new DBDocument("device.groupTreeList.e.0.groupTree.groupList.e", new DBDocument(
						"$elemMatch", new DBDocument("group.groupId", String.valueOf(groupId))));

				DBDocument sortFields = new DBDocument();
				DBDocument projectionFields = new DBDocument();
				// Only the device node is projected; its generalInfo.deviceId and groupTreeList.e
				// are what the device service needs.
				projectionFields.append("_id", 0).append("device", 1);

				//Device entity is required in devicelist to get deviceID which will be used further
				List<String> responseList = req.readFromDB("iPAUBaseCollection", 0, 0, conditionField,
						projectionFields, sortFields);

				//For each document/deviceID, remove the groupTree for that device which is related to current groupID
				for(int i=0;i<responseList.size();i++){
					resultObj = JSONObject.fromObject(responseList.get(i));
					JSONObject deviceObj = resultObj.getJSONObject("device");
					JSONObject generalInfoObj = deviceObj.getJSONObject("generalInfo");
					deviceId = generalInfoObj.get("deviceId").toString();

					JSONArray recArr = resultObj.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e");
					// deleteDeviceGroupTree receives the shared devicesToBeDeleted list; whenever
					// it is non-empty afterwards, those devices are deleted for this group.
					dbs.deleteDeviceGroupTree(deviceId, groupId, recArr, devicesToBeDeleted);
					if(!devicesToBeDeleted.isEmpty()){
						dbs.deleteDevice(devicesToBeDeleted, groupId);
					}
				}
			}


			//get all agent ids that are associated with the requested groups
			List<String> listAgentId = getAgentIdsFromGroupIds(groupIds);

			//delete from group
			DBDocument groupCondObj = new DBDocument("$in", groupIdStrList);
			DBDocument groupCondObjList = new DBDocument("group.groupId", groupCondObj);
			Map<String, DBDocument> collectionsMapDelete = new HashMap<String, DBDocument>();
			collectionsMapDelete.put("iPAUGroupCollection", groupCondObjList);

			int deleteRes = req.deleteFromDB(collectionsMapDelete);
			log.debug("DeleteGroup groupId from groupCollection deleteRes = " + deleteRes);

			//cleanup agent ids that belong to the group that is cascaded for delete
			AgentDBService adb = new AgentDBService();
			// Agents tied to the deleted groups are cleaned up after the group documents are gone.
			adb.cleanupAgent(listAgentId);


			//***********************************************************************
			//Operation log
			String logGroupIds = "";

			if(reqDto.getGroupIds() != null && !reqDto.getGroupIds().isEmpty()){
				StringBuilder buf = new StringBuilder();

				for(Long logGroupId : reqDto.getGroupIds()){
					buf.append(logGroupId + ",");
				}
				logGroupIds += buf.toString();
			}

			if (logGroupIds.length() > 0) {
				// The trailing comma is removed only when at least one id was appended.
				logGroupIds = logGroupIds.substring(0, logGroupIds.length() - 1);
			}

			// The deletion is logged with the selected ids only, unlike moveTrashGroup, which also
			// records the subtree.
			OpeLogDB.insert(1, "Infomation",
					reqDto.getSessionId(), "removeGroupFromTrash",logTargetId, "normal", logGroupIds, "-", false, "");
			//***********************************************************************


			// delete schedule
			for (long groupId : lstAllGroupId) {
				// Schedules, monitoring settings and IDP groups are removed for the whole subtree
				// after the database work, so a failure here leaves the groups already deleted.
				ss.deleteSchedule(groupId);
			}

			// 監視設定削除
			for (long groupId : lstAllGroupId) {
				fssSetGroupStatus(reqDto.getSessionId(), groupId, "remove");
			}

			// IDPグループ削除
			List<String> groupIdList = new ArrayList<String>();
			for(Long gid : lstAllGroupId){
				if (gid != null) {
					groupIdList.add(gid.toString());
				}
			}
			idpRemoveGroup(reqDto.getSessionId(), groupIdList, "delete");
			return;
		} catch(IPauDBErrorException e) {

			//Error log
			WriteErrorLog errorLog = new WriteErrorLog(
					reqDto.getSessionId(),
					"removeGroupFromTrash",
					logTargetId,
					e);
			errorLog.write();

			throw e;
		}
	}


	/**
	 * fssSetGroupStatus
	 *
	 * <function>
	 * Request FssManager do add / modify / remove monitor configuration to a specific group.
	 * </function>
	 *
	 * <usage>
	 * fssSetGroupStatus(xxxxxxx, yyyyyyy, aaaaaaa)
	 * </usage>
	 *
	 * <parameter name="sessionId">
	 * sessionId
	 * </parameter>
	 *
	 * <parameter name="groupId">
	 * yyyyyyy
	 * </parameter>
	 *
	 * <parameter name="groupStatus">
	 * aaaaaaa ... add / modify / remove
	 * </parameter>
	 *
	 */
	private void fssSetGroupStatus(String sessionId, long groupId, String groupStatus) {
		log.info("fssSetGroupStatus: groupId=" + groupId + " groupStatus=" + groupStatus);

		// Returns with only a log line when setServerInfo was not called.
		if(mServerName == null || mServerPort == -1) {
			log.error("fssSetGroupStatus: no request info");
			return;
		}

		// request data
		StringBuffer sb = new StringBuffer();
		// The JSON body is assembled by hand: groupId is a bare number, and sessionId and
		// groupStatus are quoted strings.
		sb.append("{");
		sb.append("\"sessionId\":\"").append(sessionId).append("\",");
		sb.append("\"groupId\":").append(groupId).append(",");
		sb.append("\"groupStatus\":\"").append(groupStatus).append("\"");
		sb.append("}");
		String sendData = sb.toString();

		// Port 0 is used when srdm.port.http is unset or invalid, so the request then targets port
		// 0 on the loopback address.
		int port = getHttpPort(0);
		String urlString = "http://127.0.0.1:" + port + "/fssManager/service/setGroupStatus/";

		// The FSS and IDP calls all use the scheduleServer timeout keys.
		String sConnectTimeout = settingFile.read("scheduleServer/connectTimeout");
		String sReadTimeout = settingFile.read("scheduleServer/readTimeout");
		RestComUtil restCom = new RestComUtil();

		log.info("fssSetGroupStatus: calling " + urlString);
		String cookies[] = new String[1];
		cookies[0] = SessionMap.getInstance().getSessionIdName() + "=" + sessionId;
		// The response is only logged; failures are not reported to the caller.
		String res = restCom.sendHttpCookie(urlString, sendData, Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout), cookies);
		log.info("fssSetGroupStatus: responseBody=" + res);
	}

	/**
	 * idpCreateGroup
	 *
	 * <function>
	 * Request IdpManager to create IDP group.
	 * </function>
	 *
	 * <usage>
	 * idpCreateGroup(xxxxxxx, yyyyyyy)
	 * </usage>
	 *
	 * <parameter name="sessionId">
	 * sessionId
	 * </parameter>
	 *
	 * <parameter name="groupId">
	 * groupId
	 * </parameter>
	 *
	 */
	public void idpCreateGroup(String sessionId, String groupId) {
		log.info("idpCreateGroup: groupId=" + groupId);

		if(mServerName == null || mServerPort == -1) {
			log.error("idpCreateGroup: no request info");
			return;
		}

		// 呼び出し元で事前にチェックする
		if((sessionId == null) || (sessionId.trim().length() == 0) || (groupId==null) || (groupId.trim().length() == 0)  ) {
			log.error("idpCreateGroup: parameter error.");
			return;
		}

		// request data
		IdpCreateGroupReqDto reqDto = new IdpCreateGroupReqDto();
		reqDto.setGroupId( groupId );

		// JSON.encode with true produces pretty-printed JSON text from the DTO.
		String sendData = JSON.encode(reqDto, true);

		int port = getHttpPort(0);
		String urlString = "http://127.0.0.1:" + port + "/idpManager/group/createGroup/";

		String sConnectTimeout = settingFile.read("scheduleServer/connectTimeout");
		String sReadTimeout = settingFile.read("scheduleServer/readTimeout");
		RestComUtil restCom = new RestComUtil();

		log.info("idpCreateGroup: calling " + urlString);
		log.info("idpCreateGroup: requestBody=" + sendData);
		String cookies[] = new String[1];
		cookies[0] = SessionMap.getInstance().getSessionIdName() + "=" + sessionId;
		String res = restCom.sendHttpCookie(urlString, sendData, Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout), cookies);
		log.info("idpCreateGroup: responseBody=" + res);
	}


	/**
	 * idpRemoveGroup
	 *
	 * <function>
	 * Request IdpManager to remove IDP group.
	 * </function>
	 *
	 * @param sessionId
	 * @param groupIdList
	 * @param operation  "delete" "move"
	 */
	private void idpRemoveGroup(String sessionId, List<String> groupIdList, String operation) {
		log.info("idpRemoveGroup: groupIdList=" + groupIdList + " operation=" + operation);

		if(mServerName == null || mServerPort == -1) {
			log.error("idpRemoveGroup: no request info");
			return;
		}

		// 呼び出し元で事前にチェックする
		if((sessionId == null) || (sessionId.trim().length() == 0) || (groupIdList==null) || (groupIdList.size() == 0) || (operation==null) || (operation.trim().length() == 0)) {
			log.error("idpRemoveGroup: parameter error.");
			return;
		}

		// request data
		IdpRemoveGroupReqDto reqDto = new IdpRemoveGroupReqDto();
		reqDto.setGroupIdList( groupIdList );
		reqDto.setOperation( operation );

		String sendData = JSON.encode(reqDto, true);

		int port = getHttpPort(0);
		String urlString = "http://127.0.0.1:" + port + "/idpManager/group/removeGroup/";

		String sConnectTimeout = settingFile.read("scheduleServer/connectTimeout");
		String sReadTimeout = settingFile.read("scheduleServer/readTimeout");
		RestComUtil restCom = new RestComUtil();

		log.info("idpRemoveGroup: calling " + urlString);
		log.info("idpRemoveGroup: requestBody=" + sendData);
		String cookies[] = new String[1];
		cookies[0] = SessionMap.getInstance().getSessionIdName() + "=" + sessionId;
		String res = restCom.sendHttpCookie(urlString, sendData, Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout), cookies);
		log.info("idpRemoveGroup: responseBody=" + res);
	}


	/**
	 * idpUpdateRelatedGroup
	 *
	 * <function>
	 * Request IdpManager to update IDP related group.
	 * </function>
	 *
	 * @param sessionId
	 * @param targetGroupId
	 * @param deleteGroupIdList
	 * @param addGroupIdList
	 */
	private void idpUpdateRelatedGroup(String sessionId, String targetGroupId, List<String> deleteGroupIdList, List<String> addGroupIdList) {
		log.info("idpUpdateRelatedGroupStatus: targetGroupId=" + targetGroupId + " deleteGroupIdList=" + deleteGroupIdList + " addGroupIdList" + addGroupIdList);

		if(mServerName == null || mServerPort == -1) {
			log.error("idpUpdateRelatedGroupStatus: no request info");
			return;
		}

		// 呼び出し元で事前にチェックする
		if((sessionId == null) || (sessionId.trim().length() == 0) || (targetGroupId==null) || (deleteGroupIdList==null) || (deleteGroupIdList.size() == 0) || (addGroupIdList==null) || (addGroupIdList.size() == 0)) {
			log.error("idpUpdateRelatedGroupStatus: parameter error.");
			return;
		}

		// request data
		IdpUpdateRelatedGroupReqDto reqDto = new IdpUpdateRelatedGroupReqDto();
		reqDto.setTargetGroupId( targetGroupId );
		reqDto.setDeleteGroupIdList( deleteGroupIdList );
		reqDto.setAddGroupIdList( addGroupIdList );

		String sendData = JSON.encode(reqDto, true);

		int port = getHttpPort(0);
		String urlString = "http://127.0.0.1:" + port + "/idpManager/device/updateRelatedGroup/";

		String sConnectTimeout = settingFile.read("scheduleServer/connectTimeout");
		String sReadTimeout = settingFile.read("scheduleServer/readTimeout");
		RestComUtil restCom = new RestComUtil();

		log.info("idpUpdateRelatedGroupStatus: calling " + urlString);
		log.info("idpUpdateRelatedGroupStatus: requestBody=" + sendData);
		String cookies[] = new String[1];
		cookies[0] = SessionMap.getInstance().getSessionIdName() + "=" + sessionId;
		String res = restCom.sendHttpCookie(urlString, sendData, Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout), cookies);
		log.info("idpUpdateRelatedGroupStatus: responseBody=" + res);
	}


	/**
	 * setTrashedGroupId
	 *
	 * Set trashedGroupId.
	 *
	 * @param groupId		Group ID of trashed group
	 * @throws IPauDBErrorException			DB access error
	 */
	public void setTrashedGroupId(Long groupId) throws IPauDBErrorException{

		// Pushes the group's own id into group.trashedGroupId, only while the group is managed;
		// calling it twice on a managed group adds the id twice.
		DBDocument groupIdCondition = new DBDocument("group.groupId", groupId.toString());
		DBDocument groupAttributeCondition = new DBDocument("group.attribute", "managed");

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(groupIdCondition);
		conditionList.add(groupAttributeCondition);

		DBDocument conditionField = new DBDocument("$and", conditionList);

		DBDocument pushObj = new DBDocument("group.trashedGroupId", groupId.toString());
		DBDocument updateQueryObj = new DBDocument();
		updateQueryObj.put("$push", pushObj);

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("iPAUGroupCollection", updateQueryObj);

		DBOperations req = new DBOperationsImpl();
		int updateRes = req.updateDB(conditionField, collectionsMap,false,false);

		log.info("GroupDBService - setTrashedGroupId updateRes = "+updateRes);
	}

	/**
	 * deleteTrashedGroupId
	 *
	 * Delete trashedGroupId.
	 *
	 * @param topGroupId		Group ID of trashed group
	 * @throws IPauDBErrorException			DB access error
	 */
	public void deleteTrashedGroupId(Long topGroupId) throws IPauDBErrorException {
		log.info("deleteTrashedGroupId(): groupId="+topGroupId.toString());

		// $pull removes every occurrence of the id, so duplicates from repeated pushes are cleared
		// together; no attribute condition applies.
		DBDocument conditionField = new DBDocument("group.groupId", Long.toString(topGroupId));

		DBDocument pullObj = new DBDocument("group.trashedGroupId", topGroupId.toString());
		DBDocument updateQueryObj = new DBDocument();
		updateQueryObj.put("$pull", pullObj);

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("iPAUGroupCollection", updateQueryObj);

		DBOperations req = new DBOperationsImpl();
		int deleteRes = req.updateDB(conditionField, collectionsMap,false,true);

		log.info("GroupDBService - deleteTrashedGroupId deleteRes = "+ deleteRes);

	}

	/**
	 * Method to check whether group exists in iPAUGroupCollection or not
	 *
	 * @param groupId			Group ID that need to check
	 * @throws IPauDBErrorException
	 * @return existsGroup		true if found group exists in iPAUGroupCollection otherwise false
	 */
	public boolean existsGroup(Long groupId) throws IPauDBErrorException {
		boolean existsGroup=false;
		try {
			// Uses the named groupName query and reports true when the first result is non-empty
			// text. Query errors are logged and reported as false, the same as a missing group.
			List<String> resultList=DBQuery.fetch("groupName").where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId)))
					.getAsList();
            if(resultList.size() > 0 && StringUtils.isNotEmpty(resultList.get(0)))
            {
                existsGroup=true;
            }
			return existsGroup;
		}  catch(Exception e){
			e.printStackTrace();
			log.error(" Exception in existsGroup()" +e.getMessage());
			return existsGroup;
		}

	}

	/* ******************************************************
	 * checkURL
	 * Description: Check whether the URL follow the format
	 * Parameters:  	String url
	 * Return: 		String
	 ********************************************************/
	private String checkURL(String url){
		String sRetURL;

		// Appends a slash only when missing, so "base" becomes "base/" and "base/" stays as is;
		// callers then append relative service paths.
		if(!url.endsWith("/")){
			sRetURL = url + "/";
		}else{
			sRetURL = url;
		}
		return sRetURL;
	}

	/* ******************************************************
	 * getAgentGroupItem
	 * Description: get AgentGroupInfo from DB and select specified Item
	 * Parameters:  	Long agentGroupId, String sRItem
	 * Return: 		String
	 ********************************************************/
	public String getAgentGroupItem(Long agentGroupId, String sRItem)throws IPauDBErrorException{
		String  sGetResult = null;

		// A null id returns null.
		if(agentGroupId == null){
			return sGetResult;
		}

		/* AgentGroupInfoを取得 */
		DBDocument projectionFields = new DBDocument();
		// sRItem shapes only the projection; the value read back is always
		// discoverSettings.ignoreIp, so the call works only when the projected path includes that
		// node.
		projectionFields.append("_id", 0).
		append("organizationInfo.agentGroupInfo." + sRItem, 1);

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		DBDocument groupIdCondition = new DBDocument("group.groupId", Long.toString(agentGroupId));
		DBDocument groupAttributeCondition = new DBDocument("group.attribute", "managed");
		DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
		conditionList.add(groupIdCondition);
		conditionList.add(groupAttributeCondition);
		conditionList.add(groupTypeCondition);

		DBDocument searchFields =  new DBDocument("$and", conditionList);

		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields , projectionFields, sortFields);

		if(resultList.size() > 0){
			String agentGroupItemResp = resultList.get(0); //resultList.get(0) is one SubDocument
			JSONObject agentGroupItemRespObj = JSONObject.fromObject(agentGroupItemResp);
			JSONObject jrpIgnoreIpObject = agentGroupItemRespObj.getJSONObject("organizationInfo")
					.getJSONObject("agentGroupInfo").getJSONObject("discoverSettings").getJSONObject("ignoreIp");
			sGetResult = jrpIgnoreIpObject.toString();
		}

		return sGetResult;
	}

	/**
	 * Method to check whether a discovery condition or v1/v3Credential exists in group or not
	 * @param groupId
	 * @param cId
	 * @param parameter
	 * @throws IPauDBErrorException
	 * @return boolean
	 */
	public boolean checkAgentGroupItem(Long groupId, Long cId, String parameter)throws IPauDBErrorException{

		DBDocument searchFields = new DBDocument();
		DBDocument projectionFields = new DBDocument("_id", 0);
		DBDocument groupIdObj = new DBDocument("group.groupId", Long.toString(groupId));
		DBDocument groupAttributeObj = new DBDocument("group.attribute", "managed");
		List<DBDocument> conditionList = new ArrayList<DBDocument>();

		// parameter chooses which list is searched, case-insensitively: conditionId checks
		// discovery conditions, while v1credentialId and v3credentialId check SNMP credentials and
		// also require loginFlag true. Any other value adds no condition at all.
		if("conditionId".equalsIgnoreCase(parameter)){
			DBDocument groupTypeObj = new DBDocument("group.groupType", "normal");

			DBDocument discoveryConditionIdObj = new DBDocument("organizationInfo.agentGroupInfo.discoveryConditionList.e",
					new DBDocument("$elemMatch",new DBDocument("discoveryCondition.conditionId",String.valueOf(cId))));

			conditionList.add(groupIdObj);
			conditionList.add(groupTypeObj);
			conditionList.add(groupAttributeObj);
			conditionList.add(discoveryConditionIdObj);
			searchFields.append("$and", conditionList);

			projectionFields.append("organizationInfo.agentGroupInfo.discoveryConditionList.e.$",1);

		}else if("v1credentialId".equalsIgnoreCase(parameter)){
			DBDocument groupTypeObj = new DBDocument("group.groupType", "normal");
			DBDocument loginFlagObj = new DBDocument("group.loginFlag", true);

			DBDocument snmpv1CredentialIdIdObj = new DBDocument("organizationInfo.snmpSetting.snmpv1CredentialList.e",
					new DBDocument("$elemMatch",new DBDocument("snmpv1Credential.credentialId",String.valueOf(cId))));

			conditionList.add(groupIdObj);
			conditionList.add(groupTypeObj);
			conditionList.add(groupAttributeObj);
			conditionList.add(loginFlagObj);
			conditionList.add(snmpv1CredentialIdIdObj);
			searchFields.append("$and", conditionList);

			projectionFields.append("organizationInfo.snmpSetting.snmpv1CredentialList.e",1);

		}else if("v3credentialId".equalsIgnoreCase(parameter)){
			DBDocument groupTypeObj = new DBDocument("group.groupType", "normal");
			DBDocument loginFlagObj = new DBDocument("group.loginFlag", true);

			DBDocument snmpv3CredentialIdIdObj = new DBDocument("organizationInfo.snmpSetting.snmpv3CredentialList.e",
					new DBDocument("$elemMatch",new DBDocument("snmpv3Credential.credentialId",String.valueOf(cId))));

			conditionList.add(groupIdObj);
			conditionList.add(groupTypeObj);
			conditionList.add(groupAttributeObj);
			conditionList.add(loginFlagObj);
			conditionList.add(snmpv3CredentialIdIdObj);
			searchFields.append("$and", conditionList);

			projectionFields.append("organizationInfo.snmpSetting.snmpv3CredentialList.e",1);
		}
		DBDocument sortFields = new DBDocument();
		DBOperations req = new DBOperationsImpl();
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields , projectionFields, sortFields);

		// True as soon as any document matches; the projected content is not examined.
		if(resultList.size() == 0){
			return false;
		}
		return true;
	}



	    // Get Discovery Settings
		public String getDiscoverySettings(Long agentGroupId)
				throws IPauDBErrorException {
			// Builds the body of a JSON object without its outer braces: discoveryConditionList,
			// ignoreIp and the four SNMP retry and timeout values. Example shape:
			// "discoveryConditionList":[...],"ignoreIp":{"useFlag":"false"},"snmpv1Retry":3 and so
			// on, with the retry values inserted unquoted from the agent document.
			List<String> resultList = null;
			try {
				resultList = DBQuery
						.fetch("treeOrTrashGroup")
						.where(DBPropertyEntity
								.withName("g_groupId")
								.isEqualTo(String.valueOf(Long.toString(agentGroupId)))
								.and(DBPropertyEntity.withName("g_groupAttribute")
										.isEqualTo("managed"))
								.and(DBPropertyEntity.withName("g_groupType")
										.isEqualTo("normal")))
						.skip(0).limit(0).getAsList();

			} catch (Exception e) {
				log.info("Fluent Api read error");
				log.error(e);
			}

			StringBuilder sbDiscoveryConditionList = new StringBuilder();
			StringBuilder sbIgnoreIp = new StringBuilder();

			if (resultList != null && resultList.size() > 0) {
				DBDocument root = DBDocument.parse(resultList.get(0));
				if (root.containsKey("organizationInfo")) {
					DBDocument organizationInfo = (DBDocument) root.get("organizationInfo");
					if (organizationInfo.containsKey("agentGroupInfo")) {
						DBDocument agentGroupInfo = (DBDocument) organizationInfo.get("agentGroupInfo");
						if (agentGroupInfo.containsKey("discoveryConditionList")) {
							DBDocument discoveryConditionList = (DBDocument) agentGroupInfo.get("discoveryConditionList");
							if (discoveryConditionList.containsKey("e")) {
								List<DBDocument> eList = (List<DBDocument>)discoveryConditionList.get("e");
								List<DBDocument> dbList = new ArrayList<DBDocument>();
								for (int i = 0; i < eList.size(); i++) {
									DBDocument e = eList.get(i);
									// Only the summary fields of each condition are listed, with
									// useFlag and priority turned into text.
									if (e.containsKey("discoveryCondition")) {
										DBDocument discoveryCondition = (DBDocument) e.get("discoveryCondition");
										DBDocument obj = new DBDocument();
										obj.append("conditionId", discoveryCondition.getString("conditionId"));
										obj.append("name",discoveryCondition.getString("name"));
										obj.append("explanation",discoveryCondition.getString("explanation"));
										obj.append("useFlag",Boolean.toString(discoveryCondition.getBoolean("useFlag")));	//Storing Boolean to String
										obj.append("priority",discoveryCondition.get("priority").toString());
										dbList.add(new DBDocument("discoveryCondition",obj));
									}
								}
								sbDiscoveryConditionList.append(dbList);
							}
						}
						if (agentGroupInfo.containsKey("discoverSettings")) {
							DBDocument discoverSettings = (DBDocument) agentGroupInfo.get("discoverSettings");
							if (discoverSettings.containsKey("ignoreIp")) {
								DBDocument ignoreIp = (DBDocument) discoverSettings.get("ignoreIp");
								boolean useFlag=false;
								if (ignoreIp.containsKey("useFlag")){
									useFlag = Boolean.parseBoolean(ignoreIp.get("useFlag").toString());
								}
								// ignoreIp is emitted only when ipList has an e array; otherwise
								// the fallback below reports useFlag "false" even if a true flag
								// is stored.
								if (ignoreIp.containsKey("ipList")) {
									DBDocument ipList = (DBDocument) ignoreIp.get("ipList");
									if (ipList.containsKey("e")) {
										sbIgnoreIp.append("\"useFlag\":\"").append(useFlag).append("\",");
										sbIgnoreIp.append("\"ipList\":").append(ipList);
									}
								}
							}
						}
					}
				}
			}
			//Get snmpv1Retry,snmpv1TimeOut,snmpv3Retry,snmpv3TimeOut from Agent DBService
			AgentDBService adb = new AgentDBService();
					// SNMP retry and timeout values live on the agent document, reached through
					// the group's agentId; the group must have one or getAgentId throws.
					Long agentId = getAgentId(agentGroupId);
			String agentRespStr = adb.getAgentItem(agentId, "agent.discoverSettings");

			JSONObject jrpAgentRespObject = JSONObject.fromObject(agentRespStr);
			JSONObject jrpDiscoverSettingsObj = jrpAgentRespObject.getJSONObject("agent").getJSONObject("discoverSettings");

			String snmpv1Retry = jrpDiscoverSettingsObj.getString("snmpv1Retry");
			String snmpv1TimeOut = jrpDiscoverSettingsObj.getString("snmpv1TimeOut");
			String snmpv3Retry = jrpDiscoverSettingsObj.getString("snmpv3Retry");
			String snmpv3TimeOut = jrpDiscoverSettingsObj.getString("snmpv3TimeOut");

			StringBuilder discSettingsRespBuilder = new StringBuilder();

			discSettingsRespBuilder.append("\"discoveryConditionList\":");

			if (sbDiscoveryConditionList.length() > 0){
				discSettingsRespBuilder.append(sbDiscoveryConditionList);
			}else{
				discSettingsRespBuilder.append("[]");
	}

			discSettingsRespBuilder.append(",\"ignoreIp\":{");

			if (sbIgnoreIp.length() > 0) {
				discSettingsRespBuilder.append(sbIgnoreIp);
			}else{
				discSettingsRespBuilder.append("\"useFlag\":\"false\"");
			}

			discSettingsRespBuilder.append("},");

		    discSettingsRespBuilder.append("\"snmpv1Retry\":"+snmpv1Retry).append(",").append("\"snmpv1TimeOut\":"+snmpv1TimeOut).append(",")
		                           .append("\"snmpv3Retry\":"+snmpv3Retry).append(",").append("\"snmpv3TimeOut\":"+snmpv3TimeOut);

		String discSettingsRet = discSettingsRespBuilder.toString();

			return discSettingsRet;
	}

		// Set Discovery Settings
		public boolean setDiscoverySettings(SetDiscoverSettingsReqBean reqDto)
				throws IPauDBErrorException {
			Long conditionId = null;

			// Condition fields
			DBDocument groupIdCondition =new  DBDocument ("group.groupId",Long.toString(reqDto.getGroupId()))  ;
			DBDocument groupTypeCondition = new DBDocument("group.groupType","normal");
			DBDocument groupAttribCondition = new DBDocument("group.attribute","managed");

				for (SetDiscoverSettingsReqBean.DiscoveryConditionList item : reqDto
						.getDiscoveryConditionList()) {

					// Null entries are skipped. Each remaining condition must exist in the group;
					// the first missing one returns false, and updates already made for earlier
					// entries stay in place.
					if (item == null || item.getDiscoveryCondition() == null) {
						continue;
					}
				conditionId = item.getDiscoveryCondition().getConditionId();

					// Match the list element holding this condition
				 DBDocument conditionIDObj = new DBDocument("organizationInfo.agentGroupInfo.discoveryConditionList.e",new DBDocument("$elemMatch", new DBDocument("discoveryCondition.conditionId",conditionId.toString() ))  );

				if (!checkAgentGroupItem(reqDto.getGroupId(), conditionId, "conditionId"))
						return false;

				        List<DBDocument> conditionList = new ArrayList<>();
				        conditionList.add(groupIdCondition);
				        conditionList.add(groupTypeCondition);
				        conditionList.add(groupAttribCondition);
				        conditionList.add(conditionIDObj);
					 DBDocument conditionField = new DBDocument("$and", conditionList);

					Map<String, DBDocument> collectionsMap = new HashMap<>();

					DBDocument updateFieldsObj = new DBDocument();
				    // The positional $ path updates the list element matched by the $elemMatch in
				    // the condition; priority is stored as text.
				    updateFieldsObj.append("organizationInfo.agentGroupInfo.discoveryConditionList.e.$.discoveryCondition.useFlag",item.getDiscoveryCondition().getUseFlag())
				    .append("organizationInfo.agentGroupInfo.discoveryConditionList.e.$.discoveryCondition.priority",item.getDiscoveryCondition().getPriority().toString());

				    DBDocument setQueryObj = new DBDocument();
						setQueryObj.append("$set", updateFieldsObj);
					collectionsMap.put("iPAUGroupCollection", setQueryObj);
					DBOperations req = new DBOperationsImpl();
						int updateRes = req.updateDB(conditionField, collectionsMap, false, false);
						log.debug("setDiscoverySettings(): updateRes for useFlag & priority=["+updateRes+"]");
				}

				       List<DBDocument> conditionList = new ArrayList<>();
				        conditionList.add(groupIdCondition);
				        conditionList.add(groupTypeCondition);
				        conditionList.add(groupAttribCondition);
				        DBDocument conditionField = new DBDocument("$and", conditionList);

				        Map<String, DBDocument> collectionsMap = new HashMap<>();

				        List<JSONObject> jIgnoreIPList = new ArrayList<JSONObject>();

					// ignoreIp is replaced as a whole by the request's flag and addresses, so
					// addresses not in the request are removed.
					for (SetDiscoverSettingsReqBean.IgnoreIp.IpList item : reqDto.getIgnoreIp().getIpList()) {
						JSONObject jIPAddressDetails = new JSONObject();
				    jIPAddressDetails.put("type", item.getIpAddress().getType());
				    jIPAddressDetails.put("value", item.getIpAddress().getValue());
						JSONObject jIPAddress = new JSONObject();
				    jIPAddress.put("ipAddress", jIPAddressDetails);
				    jIgnoreIPList.add(jIPAddress);
					}

				    JSONObject jIgnoreIp = new JSONObject();
				    jIgnoreIp.put("useFlag", reqDto.getIgnoreIp().getUseFlag());

				    JSONObject jIgnoreIpObj = new JSONObject();

				    jIgnoreIpObj.put("e", jIgnoreIPList);
				    jIgnoreIp.put("ipList", jIgnoreIpObj);

			DBDocument updateFieldsObj = new DBDocument();
			updateFieldsObj.append("organizationInfo.agentGroupInfo.discoverSettings.ignoreIp",
					jIgnoreIp);

				        DBDocument setQueryObj = new DBDocument();
					setQueryObj.append("$set", updateFieldsObj);
				        collectionsMap.put("iPAUGroupCollection", setQueryObj);

				        DBOperations req = new DBOperationsImpl();
				         int updateRes = req.updateDB(conditionField,collectionsMap, false, false);
				         log.debug("setDiscoverySettings(): updateRes for priority=["+updateRes+"]");

				 // updating snmpRetries,snmpTimeouts  etc. information in agent
				 // colection for group id .
				String agentGroupId =""+reqDto.getGroupId();
			// Agent-level SNMP settings are written to the agent whose id is stored on this normal
			// group; the id is parsed as a long, so an empty result from
			// getAgentIdFromTargetGroupId makes parseLong throw.
			String agentId = getAgentIdFromTargetGroupId(agentGroupId);

			DBDocument updateFieldsObj1 = new DBDocument();
			updateFieldsObj1.append("agent.discoverSettings.snmpv1Retry",  reqDto.getSnmpv1Retry());
			updateFieldsObj1.append("agent.discoverSettings.snmpv1TimeOut", reqDto.getSnmpv1TimeOut());
			updateFieldsObj1.append("agent.discoverSettings.snmpv3Retry",reqDto.getSnmpv3Retry());
			updateFieldsObj1.append("agent.discoverSettings.snmpv3TimeOut", reqDto.getSnmpv3TimeOut());

				 DBDocument conditionField1 = new DBDocument();
			// agent.agentId is matched as a number here, while group documents hold agent ids as
			// text.
			conditionField1.append("agent.agentId",
					Long.parseLong(agentId));

				DBDocument setQueryObj1 = new DBDocument();
				setQueryObj1.append("$set", updateFieldsObj1);

				Map<String, DBDocument> collectionsMap1 = new HashMap<String, DBDocument>();
				collectionsMap1.put("iPAUAgentCollection", setQueryObj1);

				DBOperations req1 = new DBOperationsImpl();
				int updateRes1 = req1.updateDB(conditionField1, collectionsMap1,
						false, false);

				log.debug("setDiscoverySettings(): updateRes for priority=["
						+ updateRes1 + "]");

			return true;
		}

		// Delete Discover Settings
		public void deleteDiscoverSettings(DeleteDiscoverSettingsReqBean reqDto)
				throws IPauDBErrorException {

			// Condition fields
			DBDocument groupIdCondition =new  DBDocument ("group.groupId",Long.toString(reqDto.getGroupId()))  ;
			DBDocument groupTypeCondition = new DBDocument("group.groupType","normal");
			DBDocument groupAttribCondition = new DBDocument("group.attribute","managed");
			DBDocument conditionIDObj = null;

			// Values to be set
			DBDocument pullQueryObj = new DBDocument();

			DBDocument pullDisCondIdObj = null;
			List<String> conditionIdStrList = new ArrayList<String>();
			// All given condition ids are pulled in one update; the condition also requires at
			// least one of them to be present, and a negative result raises IPauDBErrorException.
			for (Long conditionId : reqDto.getConditionId()) {
				conditionIdStrList.add(String.valueOf(conditionId));
			}
				conditionIDObj = new DBDocument("organizationInfo.agentGroupInfo.discoveryConditionList.e.discoveryCondition.conditionId",new DBDocument("$in",conditionIdStrList) );
				pullDisCondIdObj = new DBDocument("organizationInfo.agentGroupInfo.discoveryConditionList.e",new DBDocument("discoveryCondition.conditionId",new DBDocument("$in",conditionIdStrList)));

					List<DBDocument> conditionList = new ArrayList<>();
					conditionList.add(groupIdCondition);
					conditionList.add(groupTypeCondition);
					conditionList.add(groupAttribCondition);

					    if (conditionIDObj != null) {
							conditionList.add(conditionIDObj);
						}

					    if (pullDisCondIdObj != null) {
							pullQueryObj.put("$pull", pullDisCondIdObj);
						}

					Map<String, DBDocument> collectionsMap = new HashMap<>();

					collectionsMap.put("iPAUGroupCollection", pullQueryObj);

					DBDocument conditionField = new DBDocument("$and", conditionList);

					DBOperations req = new DBOperationsImpl();
					int sResult = req.updateDB(conditionField, collectionsMap,
							false, true);
					log.info("deleteDiscoverSettings = " + sResult);

					if (sResult < 0) {
						throw (new IPauDBErrorException(
								"ERROR deleteDiscoverSettings"));
				}
			}

		// Get Discover Condition
		public String getDiscoverCondition(Long groupId, Long conditionId)
				throws IPauDBErrorException {

			// Returned when the condition is not found: every field null, so callers always
			// receive the same keys.
			String errorRet = "{\"name\":null,\"explanation\":null,\"useFlag\":null,\"priority\":null,\"specifiedIp\":null,\"ipRange\":null,\"broadcast\":null,\"localBroadcast\":null,\"snmpCredential\":null }";
			String sRet = "";

			List<String> resultList = null;
			try {
				resultList = DBQuery
						.fetch("discoveryCondition")
						.where(DBPropertyEntity
								.withName("g_groupId")
								.isEqualTo(
										String.valueOf(Long.toString(groupId)))
								.and(DBPropertyEntity.withName("g_groupAttribute")
										.isEqualTo("managed"))
								.and(DBPropertyEntity.withName("g_groupType")
										.isEqualTo("normal"))
								.and(DBPropertyEntity
										.withName("g_discoveryConditionId")
										.isEqualTo(Long.toString(conditionId))))
						.skip(0).limit(0).getAsList();
			} catch (Exception e) {
				log.error(e);
			}

			// A failed query leaves resultList null and is handled like no match.
			if (resultList == null || resultList.size() == 0) {
				return errorRet;
			}

			String discoveryCondResponse = resultList.get(0);
			if (discoveryCondResponse != null
					&& !discoveryCondResponse.isEmpty()) {

				String result = resultList.get(0);
				DBDocument root = DBDocument.parse(result);

				//iteration on objects
				if(root.containsKey("organizationInfo")){
				DBDocument organizationInfo = (DBDocument)root.get("organizationInfo");
				if(organizationInfo.containsKey("agentGroupInfo"))  {
					DBDocument agentGroupInfo = (DBDocument)organizationInfo.get("agentGroupInfo");
					if(agentGroupInfo.containsKey("discoveryConditionList"))  {
						DBDocument discoveryConditionList = (DBDocument)agentGroupInfo.get("discoveryConditionList");
						if(discoveryConditionList.containsKey("e"))  {
							List<DBDocument> eList = (List<DBDocument>)discoveryConditionList.get("e");
							for (int i=0;i<eList.size();i++){
								DBDocument e = eList.get(i);
								if(e.containsKey("discoveryCondition")){
									DBDocument discoveryCondition = (DBDocument)e.get("discoveryCondition");
									DBDocument obj = new DBDocument();
									obj.append("conditionId", discoveryCondition.getString("conditionId"));
									obj.append("name",discoveryCondition.getString("name"));
									obj.append("explanation",discoveryCondition.getString("explanation"));
									boolean bUseFlag = discoveryCondition.getBoolean("useFlag");	//Storing Boolean to String
									obj.remove("useFlag");
									obj.append("useFlag",Boolean.toString(bUseFlag));

									obj.append("priority",discoveryCondition.get("priority").toString());

									DBDocument specifiedIp;
									// Sections missing in storage are filled with disabled
									// defaults and empty lists, so every response carries
									// specifiedIp, ipRange, broadcast, localBroadcast and
									// snmpCredential.
									if(discoveryCondition.containsKey("specifiedIp")){
										specifiedIp = (DBDocument)discoveryCondition.get("specifiedIp");
										boolean useFlag = specifiedIp.getBoolean("useFlag");	//Storing Boolean to String
										specifiedIp.remove("useFlag");
										specifiedIp.append("useFlag",Boolean.toString(useFlag));
									}else{
										specifiedIp=new DBDocument();
										specifiedIp.append("useFlag",Boolean.toString(false));
										specifiedIp.append("ipList",new ArrayList<DBDocument>());
									}
									obj.append("specifiedIp",specifiedIp);

									DBDocument ipRange;
									if(discoveryCondition.containsKey("ipRange")){
										ipRange = (DBDocument)discoveryCondition.get("ipRange");
										boolean useFlag = ipRange.getBoolean("useFlag");	//Storing Boolean to String
										ipRange.remove("useFlag");
										ipRange.append("useFlag",Boolean.toString(useFlag));
									}else{
										ipRange=new DBDocument();
										ipRange.append("useFlag",Boolean.toString(false));
										ipRange.append("ipRangeList",new ArrayList<DBDocument>());
									}
									obj.append("ipRange",ipRange);

									DBDocument broadcast;
									if(discoveryCondition.containsKey("broadcast")){
										broadcast = (DBDocument)discoveryCondition.get("broadcast");
										boolean useFlag =broadcast.getBoolean("useFlag");	//Storing Boolean to String
										broadcast.remove("useFlag");
										broadcast.append("useFlag",Boolean.toString(useFlag));
									}else{
										broadcast=new DBDocument();
										broadcast.append("useFlag",Boolean.toString(false));
										broadcast.append("ipList",new ArrayList<DBDocument>());
									}
									obj.append("broadcast",broadcast);

									DBDocument localBroadcast;
									if(discoveryCondition.containsKey("localBroadcast")){
										localBroadcast=(DBDocument)discoveryCondition.get("localBroadcast");
										boolean useFlag = localBroadcast.getBoolean("useFlag");	//Storing Boolean to String
										localBroadcast.remove("useFlag");
										localBroadcast.append("useFlag",Boolean.toString(useFlag));
									}else{
										localBroadcast=new DBDocument();
										localBroadcast.append("useFlag",Boolean.toString(false));
									}
									obj.append("localBroadcast",localBroadcast);

									DBDocument snmpv1,snmpv3;
									if(discoveryCondition.containsKey("snmpCredential")){
										DBDocument snmpCredential=(DBDocument)discoveryCondition.get("snmpCredential");
										if(snmpCredential.containsKey("snmpv1")){
											snmpv1=(DBDocument)snmpCredential.get("snmpv1");
											boolean useFlag = snmpv1.getBoolean("useFlag");	//Storing Boolean to String
											snmpv1.remove("useFlag");
											snmpv1.append("useFlag",Boolean.toString(useFlag));
										}else{
											snmpv1 = new DBDocument("useFlag","false");
										}
										if(snmpCredential.containsKey("snmpv3")){
											snmpv3=(DBDocument)snmpCredential.get("snmpv3");
											boolean useFlag = snmpv3.getBoolean("useFlag");	//Storing Boolean to String
											snmpv3.remove("useFlag");
											snmpv3.append("useFlag",Boolean.toString(useFlag));
										}else{
											snmpv3 = new DBDocument("useFlag","false");
										}
									}else{
										snmpv1 = new DBDocument("useFlag","false");
										snmpv3 = new DBDocument("useFlag","false");
									}

									obj.append("snmpCredential", new DBDocument().append("snmpv1",snmpv1).append("snmpv3",snmpv3));
									sRet=obj.toJson();
									// The first element holding a discoveryCondition is taken; the
									// query's positional projection narrows the list to the
									// requested conditionId.
									break;
								}
							}
						}
					}
				}
			}
			}

			if (sRet.length() == 0) {
				sRet = errorRet;
			}

			log.debug("getDiscoverCondition(): agentGroupId=" + groupId
					+ " conditionId=[" + conditionId + "] result=[" + sRet
					+ "]");
			return sRet;
		}


	public String getDiscoverConditionList(Long agentGroupId) throws IPauDBErrorException {
		String sRet = "";

		StringBuilder discoveryConditionBuiler = new StringBuilder();

		// Returns the stored discoveryConditionList.e in the string form of a DBDocument list, or
		// an empty string when the managed normal group or its list is missing.
		DBDocument projectionFields = new DBDocument();

		projectionFields.append("_id", 0).append("organizationInfo.agentGroupInfo.discoveryConditionList", 1);

		List<DBDocument> conditionList = new ArrayList<DBDocument>();

		DBDocument groupIdCondition = new DBDocument("group.groupId",
				(Long.toString(agentGroupId.longValue())));

		DBDocument groupAttributeCondition = new DBDocument("group.attribute",
				"managed");
		DBDocument groupTypeCondition = new DBDocument("group.groupType",
				"normal");

		conditionList.add(groupIdCondition);
		conditionList.add(groupAttributeCondition);
		conditionList.add(groupTypeCondition);

		DBDocument searchFields = new DBDocument("$and", conditionList);

		DBDocument sortFields = new DBDocument();

		DBOperations req = (DBOperations) new DBOperationsImpl();

		int skip = 0;
		int limit = 0;

		List<String> resultList = req.readFromDB("iPAUGroupCollection", skip,
				limit, searchFields, projectionFields, sortFields);

		if (resultList.size() > 0) {
			String result = resultList.get(0);

			DBDocument root = DBDocument.parse(result);

			if (root.containsKey("organizationInfo")) {
				DBDocument organizationInfo = (DBDocument) root
						.get("organizationInfo");

				if (organizationInfo.containsKey("agentGroupInfo")) {
					DBDocument agentGroupInfo = (DBDocument) organizationInfo
							.get("agentGroupInfo");

					if (agentGroupInfo.containsKey("discoveryConditionList")) {
						DBDocument discoveryConditionList = (DBDocument) agentGroupInfo
								.get("discoveryConditionList");

						if (discoveryConditionList.containsKey("e")) {
							List<DBDocument> eList = (List<DBDocument>) discoveryConditionList
									.get("e");

							discoveryConditionBuiler.append(eList);

						}
					}
				}
			}
		}

		sRet = "" + discoveryConditionBuiler.toString();

		return sRet;
	}

	public Long setDiscoverCondition(SetDiscoverConditionReqBean reqDto)
			throws IPauDBErrorException {
		// Holds the request's id and is replaced by a newly allocated one in ADD mode; it is also
		// what gets returned when an exception is caught after allocation.
		Long conditionId = null;

		try {
			DBDocument groupIdCondition = new DBDocument("group.groupId",
					(Long.toString(reqDto.getGroupId().longValue())));
			DBDocument groupTypeCondition = new DBDocument("group.groupType",
					"normal");
			DBDocument groupAttribCondition = new DBDocument("group.attribute",
					"managed");

			DBDocument conditionIDObj = null;

			List<DBDocument> conditionList = null;

			conditionId = reqDto.getConditionId();

			DBDocument discoveryCondition = new DBDocument();

			// ADD allocates the next id from group.seqNumber.discoveryConditionIdMax and gives the
			// new condition a priority one above the last list element. Example: stored maximum
			// "5" and last priority "3" give id 6 and priority "4"; the new condition starts
			// enabled.
			if ("ADD".equals(reqDto.getMode())) {
				String groupID = Long.toString(reqDto.getGroupId().longValue());
				String groupType = "normal";
				String groupAttr = "managed";

				conditionList = new ArrayList<DBDocument>();

				conditionList.add(groupIdCondition);
				conditionList.add(groupTypeCondition);
				conditionList.add(groupAttribCondition);

				DBDocument conditionField = new DBDocument("$and",
						conditionList);

				conditionId = getGroupSeqNumber(groupID, groupType, groupAttr,
						"discoveryConditionIdMax");
				// getAgentGroupMaxId reads the last element, not the highest value, so this stays
				// the maximum only while appended elements keep increasing priorities.
				long lPriority = Long.parseLong(getAgentGroupMaxId(
						conditionField,
						"discoveryConditionList.e.discoveryCondition.priority"));
				lPriority++;

				discoveryCondition.append("conditionId",
						(Long.toString(conditionId.longValue())));
				discoveryCondition.append("name", reqDto.getName().trim());
				discoveryCondition.append("explanation", reqDto.getExplanation().trim());
				discoveryCondition.append("useFlag", Boolean.valueOf(true));
				discoveryCondition.append("priority", (Long.toString(lPriority)));

				// Each section comes from a makeDiscoverCondition helper that fills disabled
				// defaults for missing request parts, so the stored element always has the full
				// shape getDiscoverCondition reads.
				discoveryCondition.append("specifiedIp",
						makeDiscoverConditionSpecifiedIp(reqDto));
				discoveryCondition.append("ipRange",
						makeDiscoverConditionIpRange(reqDto));
				discoveryCondition.append("broadcast",
						makeDiscoverConditionBroadcast(reqDto));
				discoveryCondition.append("localBroadcast",
						makeDiscoverConditionLocalBroadcast(reqDto));
				discoveryCondition.append(
						"snmpCredential",
						new DBDocument().append("snmpv1",
								makeDiscoverConditionSNMPv1Credential(reqDto))
								.append("snmpv3",
										makeDiscoverConditionSNMPv3Credential(reqDto)));

				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

				DBDocument updateFieldsObj = new DBDocument();

				updateFieldsObj
						.put("organizationInfo.agentGroupInfo.discoveryConditionList.e",
								new DBDocument("discoveryCondition",
										discoveryCondition));

				DBDocument pushQueryObj = new DBDocument();
				pushQueryObj.append("$push", updateFieldsObj);

				collectionsMap.put("iPAUGroupCollection", pushQueryObj);

				DBOperations req = (DBOperations) new DBOperationsImpl();

				int updateRes = req.updateDB(conditionField, collectionsMap,
						false, false);

				log.info("setDiscoverCondition(): updateRes for useFlag=["
						+ updateRes + "]");
			} else {
				// Other modes first confirm the condition exists; null is returned before any
				// write when it does not.
				conditionIDObj = new DBDocument(
						"organizationInfo.agentGroupInfo.discoveryConditionList.e",
						new DBDocument("$elemMatch",
								new DBDocument("discoveryCondition.conditionId",
										conditionId.toString())));

				conditionList = new ArrayList<DBDocument>();

				conditionList.add(groupIdCondition);
				conditionList.add(groupTypeCondition);
				conditionList.add(groupAttribCondition);
				conditionList.add(conditionIDObj);

				if (!checkAgentGroupItem(reqDto.getGroupId(), conditionId,
						"conditionId")) {
					return null;
				}
			}

			DBDocument updateFieldsObj = new DBDocument();

			// UPDATE rewrites name, explanation and every section of the matched element through
			// the positional $ path; a mode other than ADD or UPDATE only performs the existence
			// check and returns the given id.
			if ("UPDATE".equals(reqDto.getMode())) {
				String discoveryConditionListEPath = "organizationInfo.agentGroupInfo.discoveryConditionList.e.";
				DBDocument conditionField = new DBDocument("$and", conditionList);

				// Use the positional operator to address the matched array element
				if ((conditionIDObj != null)
						&& (conditionList.contains(conditionIDObj))) {
					discoveryConditionListEPath = discoveryConditionListEPath
							+ "$.";
				}

				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.name", reqDto.getName().trim());
				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.explanation", reqDto.getExplanation().trim());

				DBDocument specifiedIp = makeDiscoverConditionSpecifiedIp(reqDto);
				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.specifiedIp", specifiedIp);

				DBDocument ipRange = makeDiscoverConditionIpRange(reqDto);
				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.ipRange", ipRange);

				DBDocument broadcast = makeDiscoverConditionBroadcast(reqDto);
				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.broadcast", broadcast);

				DBDocument localBroadcast = makeDiscoverConditionLocalBroadcast(reqDto);
				updateFieldsObj.append(discoveryConditionListEPath
						+ "discoveryCondition.localBroadcast", localBroadcast);

				updateFieldsObj
						.append(discoveryConditionListEPath
								+ "discoveryCondition.snmpCredential.snmpv1",
								makeDiscoverConditionSNMPv1Credential(reqDto));
				updateFieldsObj
						.append(discoveryConditionListEPath
								+ "discoveryCondition.snmpCredential.snmpv3",
								makeDiscoverConditionSNMPv3Credential(reqDto));

				DBDocument setQueryObj = new DBDocument();
				setQueryObj.append("$set", updateFieldsObj);

				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

				collectionsMap.put("iPAUGroupCollection", setQueryObj);

				DBOperations req = (DBOperations) new DBOperationsImpl();

				int updateRes = req.updateDB(conditionField, collectionsMap,
						false, false);

				log.debug("setDiscoverCondition(): updateRes for priority=[" + updateRes + "]");
			}
		} catch (Exception e) {
			// Exceptions are logged and not rethrown; the current conditionId is still returned.
			log.error("setDiscoverCondition: Exception", e);
		}

		return conditionId;
	}

	private static DBDocument makeDiscoverConditionSpecifiedIp(
			SetDiscoverConditionReqBean reqDto) {
		// A missing section becomes disabled with an empty list, and addresses lacking type or
		// value are dropped rather than stored half-filled.
		DBDocument specifiedIp = new DBDocument();

		boolean useFlag = false;
		List<DBDocument> ipList = new ArrayList<DBDocument>();

		if (reqDto.getSpecifiedIp() != null) {
			useFlag = reqDto.getSpecifiedIp().getUseFlag();

			if (reqDto.getSpecifiedIp().getIpList() != null) {
				for (SetDiscoverConditionReqBean.SpecifiedIp.IpList ip : reqDto
						.getSpecifiedIp().getIpList()) {
					SetDiscoverConditionReqBean.SpecifiedIp.IpList.IpAddress ipAddr = ip
							.getIpAddress();

					if (ipAddr != null) {
						String type = ipAddr.getType();
						String value = ipAddr.getValue();

						if ((type != null) && (value != null)) {
							DBDocument obj = new DBDocument(
									"ipAddress",
									new DBDocument().append("type", type)
											.append("value", value));

							ipList.add(obj);
						}
					}
				}
			}
		}

		specifiedIp.append("useFlag", Boolean.valueOf(useFlag));
		specifiedIp.append("ipList", ipList);

		return specifiedIp;
	}

	private static DBDocument makeDiscoverConditionIpRange(
			SetDiscoverConditionReqBean reqDto) {
		// A range is kept only when type, start and end are all present; a missing section becomes
		// disabled with an empty list.
		DBDocument ipRange = new DBDocument();

		boolean useFlag = false;
		List<DBDocument> ipRangeList = new ArrayList<DBDocument>();

		if (reqDto.getIpRange() != null) {
			useFlag = reqDto.getIpRange().getUseFlag();

			if (reqDto.getIpRange().getIpRangeList() != null) {
				for (SetDiscoverConditionReqBean.IpRange.IpRangeList ip : reqDto
						.getIpRange().getIpRangeList()) {
					SetDiscoverConditionReqBean.IpRange.IpRangeList.IpRange1 range = ip
							.getIpRange();

					if (range != null) {
						String type = range.getType();
						String start = range.getStartIpAddress();
						String end = range.getEndIpAddress();

						if ((type != null) && (start != null) && (end != null)) {
							DBDocument obj = new DBDocument(
									"ipRange",
									new DBDocument().append("type", type)
											.append("startIpAddress", start)
											.append("endIpAddress", end));

							ipRangeList.add(obj);
						}
					}
				}
			}
		}

		ipRange.append("useFlag", Boolean.valueOf(useFlag));
		ipRange.append("ipRangeList", ipRangeList);

		return ipRange;
	}

	private static DBDocument makeDiscoverConditionBroadcast(
			SetDiscoverConditionReqBean reqDto) {
		// Same rules as the specified-IP section: disabled with an empty list when absent, and
		// incomplete addresses dropped.
		DBDocument broadcast = new DBDocument();

		boolean useFlag = false;
		List<DBDocument> ipList = new ArrayList<DBDocument>();

		if (reqDto.getBroadcast() != null) {
			useFlag = reqDto.getBroadcast().getUseFlag();

			if (reqDto.getBroadcast().getIpList() != null) {
				for (SetDiscoverConditionReqBean.Broadcast.IpList ip : reqDto
						.getBroadcast().getIpList()) {
					SetDiscoverConditionReqBean.Broadcast.IpList.IpAddress ipAddr = ip
							.getIpAddress();

					if (ipAddr != null) {
						String type = ipAddr.getType();
						String value = ipAddr.getValue();

						if ((type != null) && (value != null)) {
							DBDocument obj = new DBDocument(
									"ipAddress",
									new DBDocument().append("type", type)
											.append("value", value));

							ipList.add(obj);
						}
					}
				}
			}
		}

		broadcast.append("useFlag", Boolean.valueOf(useFlag));
		broadcast.append("ipList", ipList);

		return broadcast;
	}

	private static DBDocument makeDiscoverConditionLocalBroadcast(
			SetDiscoverConditionReqBean reqDto) {
		// Holds only a useFlag, false when the request has no localBroadcast section.
		DBDocument localBroadcast = new DBDocument();

		boolean useFlag = false;

		if (reqDto.getLocalBroadcast() != null) {
			useFlag = reqDto.getLocalBroadcast().getUseFlag();
		}

		localBroadcast.append("useFlag", Boolean.valueOf(useFlag));

		return localBroadcast;
	}

	private static DBDocument makeDiscoverConditionSNMPv1Credential(
			SetDiscoverConditionReqBean reqDto) {
		// Requires snmpCredential and snmpv1 in the request, since the flag is read without null
		// checks. A disabled credential is stored with empty fields, and nulls in an enabled one
		// become empty strings.
		DBDocument snmpv1 = new DBDocument();

		if (reqDto.getSnmpCredential().getSnmpv1().getUseFlag()) {
			String name = reqDto.getSnmpCredential().getSnmpv1().getName();
			if (name == null) {
				name = "";
			}
			String explanation = reqDto.getSnmpCredential().getSnmpv1().getExplanation();
			if (explanation == null) {
				explanation = "";
			}
			String getCommunity = reqDto.getSnmpCredential().getSnmpv1()
					.getGetCommunity();
			if (getCommunity == null) {
				getCommunity = "";
			}

			snmpv1.append("useFlag", Boolean.valueOf(true));
			snmpv1.append("name", name);
			snmpv1.append("explanation", explanation);
			snmpv1.append("getCommunity", getCommunity);
		} else {
			snmpv1.append("useFlag", Boolean.valueOf(false));
			snmpv1.append("name", "");
			snmpv1.append("explanation", "");
			snmpv1.append("getCommunity", "");
		}

		return snmpv1;
	}

	private static DBDocument makeDiscoverConditionSNMPv3Credential(
			SetDiscoverConditionReqBean reqDto) {
		// Text fields follow the SNMPv1 rules: empty when disabled, and nulls replaced by empty
		// strings when enabled.
		DBDocument snmpv3 = new DBDocument();

		if (reqDto.getSnmpCredential().getSnmpv3().getUseFlag()) {
			String name = reqDto.getSnmpCredential().getSnmpv3().getName();
			if (name == null) {
				name = "";
			}
			String explanation = reqDto.getSnmpCredential().getSnmpv3().getExplanation();
			if (explanation == null) {
				explanation = "";
			}
			String contextName = reqDto.getSnmpCredential().getSnmpv3()
					.getContextName();
			if (contextName == null) {
				contextName = "";
			}
			String userName = reqDto.getSnmpCredential().getSnmpv3()
					.getUserName();
			if (userName == null) {
				userName = "";
			}
			Boolean securityAuthRawFlag = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityAuthRawFlag();
			if (securityAuthRawFlag == null) {
				securityAuthRawFlag = false;
			}
			String securityAuthType = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityAuthType();
			if (securityAuthType == null) {
				securityAuthType = "";
			}
			String securityAuthKey = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityAuthKey();
			if (securityAuthKey == null) {
				securityAuthKey = "";
			}
			Boolean securityPrivRawFlag = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityPrivRawFlag();
			if (securityPrivRawFlag == null) {
				securityPrivRawFlag = false;
			}
			String securityPrivType = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityPrivType();
			if (securityPrivType == null) {
				securityPrivType = "";
			}
			String securityPrivKey = reqDto.getSnmpCredential().getSnmpv3()
					.getSecurityPrivKey();
			if (securityPrivKey == null) {
				securityPrivKey = "";
			}

			snmpv3.append("useFlag", Boolean.valueOf(true));
			snmpv3.append("name", name);
			snmpv3.append("explanation", explanation);
			snmpv3.append("contextName", contextName);
			snmpv3.append("userName", userName);
			snmpv3.append("securityAuthType", securityAuthType);

			// A raw flag of true means the key arrived as plain text and is encrypted here;
			// otherwise it is stored as given. An encryption failure stores an empty key and logs
			// the error.
			if (securityAuthRawFlag.booleanValue()) {
				try {
					snmpv3.append("securityAuthKey",
							CryptoUtil.encrypt(securityAuthKey));
				} catch (Exception e) {
					log.error(
							"makeDiscoverConditionSNMPv3Credential: securityAuthKey: Exception",
							e);
					snmpv3.append("securityAuthKey", "");
				}
			} else {
				snmpv3.append("securityAuthKey", securityAuthKey);
			}

			snmpv3.append("securityPrivType", securityPrivType);

			if (securityPrivRawFlag.booleanValue()) {
				try {
					snmpv3.append("securityPrivKey",
							CryptoUtil.encrypt(securityPrivKey));
				} catch (Exception e) {
					log.error(
							"makeDiscoverConditionSNMPv3Credential: securityPrivKey: Exception",
							e);
					snmpv3.append("securityPrivKey", "");
				}
			} else {
				snmpv3.append("securityPrivKey", securityPrivKey);
			}
		} else {
			snmpv3.append("useFlag", Boolean.valueOf(false));
			snmpv3.append("name", "");
			snmpv3.append("explanation", "");
			snmpv3.append("contextName", "");
			snmpv3.append("userName", "");
			snmpv3.append("securityAuthType", "");
			snmpv3.append("securityAuthKey", "");
			snmpv3.append("securityPrivType", "");
			snmpv3.append("securityPrivKey", "");
		}

		return snmpv3;
	}

	public String getSNMPv1Credential(Long loginGroupId, Long credentialId)
			throws IPauDBErrorException {
		StringBuilder snmpv1CredBuiler = new StringBuilder();

		try {
			// Finds the managed normal login group holding the credential id, then scans its list
			// for the element with that id, because the query returns the whole credential list.
			List<String> results = DBQuery.fetch("snmpSetting")
					.where(DBPropertyEntity
							.withName("g_groupId")
							.isEqualTo(Long.toString(loginGroupId.longValue()))
							.and(DBPropertyEntity.withName("g_groupAttribute")
									.isEqualTo("managed"))
							.and(DBPropertyEntity.withName("g_groupType")
									.isEqualTo("normal"))
							.and(DBPropertyEntity.withName("g_loginFlag")
									.isEqualTo(Boolean.valueOf(true)))
							.and(DBPropertyEntity.withName(
									"g_snmpv1CredentialId").isEqualTo(
									credentialId.toString()))).skip(0).limit(1)
					.getAsList();

			// A missing document makes get(0) throw; the catch turns that into the null-field
			// fallback below.
			String snmpv1CredentialResult = results.get(0);

			DBDocument root = DBDocument.parse(snmpv1CredentialResult);

			if (root.containsKey("organizationInfo")) {
				DBDocument organizationInfo = (DBDocument) root
						.get("organizationInfo");
				if (organizationInfo.containsKey("snmpSetting")) {
					DBDocument snmpSetting = (DBDocument) organizationInfo
							.get("snmpSetting");
					if (snmpSetting.containsKey("snmpv1CredentialList")) {
						DBDocument snmpv1CredentialList = (DBDocument) snmpSetting
								.get("snmpv1CredentialList");
						if (snmpv1CredentialList.containsKey("e")) {
							@SuppressWarnings("unchecked")
							List<DBDocument> eList = (List<DBDocument>) snmpv1CredentialList
									.get("e");

							String id = Long.toString(credentialId.longValue());

							for (int i = 0; i < eList.size(); i++) {
								DBDocument e = eList.get(i);

								if (e.containsKey("snmpv1Credential")) {
									DBDocument snmpv1Credential = (DBDocument) e
											.get("snmpv1Credential");

									if ((snmpv1Credential
											.containsKey("credentialId"))
											&& (id.equals(snmpv1Credential
													.getString("credentialId")))) {
										snmpv1CredBuiler
												.append(snmpv1Credential);
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("getSNMPv1Credential() failed.", e);
		}

		// Fallback with every field null, so the response shape stays the same when nothing
		// matched.
		if (snmpv1CredBuiler.length() == 0) {
			snmpv1CredBuiler.append("\"credentialId\":null,")
					.append("\"name\":null,").append("\"explanation\":null,")
					.append("\"getCommunity\":null");
		}

		String sRet = snmpv1CredBuiler.toString();

		// Strip the enclosing braces so the caller can embed the fields
		if ((sRet.startsWith("{")) && (sRet.endsWith("}"))) {
			// Example: {"credentialId":"2","name":"lan"} becomes "credentialId":"2","name":"lan".
			sRet = sRet.substring(1, sRet.length() - 1);
		}

		log.debug("getSNMPv1Credential(): sRet.length()=[" + sRet.length() + "]");
		return sRet;
	}



    /**
     * getSNMPv3Credential
     * v3Credentialの詳細情報を返す
     * 
     * @param loginGroupId
     * @param credentialId
     * @return
     */

    public String getSNMPv3Credential(Long loginGroupId, Long credentialId) throws IPauDBErrorException {

        // 戻り値
        StringBuilder snmpv3CredBuiler = new StringBuilder();
        try {

            // Same search as getSNMPv1Credential against the v3 list; stored auth and privacy keys
            // are returned as stored, in encrypted form when setSNMPv3Credential wrote them.
            List<String> results = DBQuery
                    .fetch("snmpSetting")
                    .where(
                            DBPropertyEntity.withName("g_groupId").isEqualTo(Long.toString(loginGroupId)).
                                    and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")).
                                    and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal")).
                                    and(DBPropertyEntity.withName("g_loginFlag").isEqualTo(true)).
                                    and(DBPropertyEntity.withName("g_snmpv3CredentialId").isEqualTo(credentialId.toString()))
                    ).skip(0).limit(1).getAsList();

            //どれか1つの要素のみ取得する
            String snmpv3CredentialResult = results.get(0);

            DBDocument root = DBDocument.parse(snmpv3CredentialResult);

            if(root.containsKey("organizationInfo")){
                DBDocument organizationInfo = (DBDocument)root.get("organizationInfo");
                if(organizationInfo.containsKey("snmpSetting")){
                    DBDocument snmpSetting = (DBDocument) organizationInfo.get("snmpSetting");
                    if(snmpSetting.containsKey("snmpv3CredentialList")){
                        DBDocument snmpv3CredentialList = (DBDocument) snmpSetting.get("snmpv3CredentialList");
                        if(snmpv3CredentialList.containsKey("e")){
                            List<DBDocument> eList = (List<DBDocument>) snmpv3CredentialList.get("e");

                            //credentialIdが一致するものを参照し、snmpv3Credentialを抽出する
                            String id =  Long.toString(credentialId);
                            for(int i=0; i<eList.size(); i++){
                                DBDocument e = eList.get(i);
                                if(e.containsKey("snmpv3Credential")){
                                    DBDocument snmpv3Credential = (DBDocument)e.get("snmpv3Credential");
                                    if(snmpv3Credential.containsKey("credentialId")
                                            && id.equals(snmpv3Credential.getString("credentialId"))){

                                        //snmpv3Credentialが見つかった時点でループを抜ける
                                        snmpv3CredBuiler.append(snmpv3Credential);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            log.error("getSNMPv3Credential() failed." ,e);
        }

        /* 該当データ無しの場合 */
        if (snmpv3CredBuiler.length() == 0) {
            snmpv3CredBuiler.append("\"credentialId\":null,");
            snmpv3CredBuiler.append("\"name\":null,");
            snmpv3CredBuiler.append("\"explanation\":null,");
            snmpv3CredBuiler.append("\"contextName\":null,");
            snmpv3CredBuiler.append("\"userName\":null,");
            snmpv3CredBuiler.append("\"securityAuthType\":null,");
            snmpv3CredBuiler.append("\"securityAuthKey\":null,");
            snmpv3CredBuiler.append("\"securityPrivType\":null,");
            snmpv3CredBuiler.append("\"securityPrivKey\":null");
        }

        String sRet = snmpv3CredBuiler.toString();
        // "{","}"があれば削除して戻す
        if (sRet.startsWith("{") && sRet.endsWith("}")) {
            sRet = sRet.substring(1, sRet.length() - 1);
        }
        log.debug("getSNMPv3Credential(): sRet=[" + sRet + "]");

        return sRet;
    }

    /**
     * getSNMPv1ConditionList
     *
     * @param loginGroupId
     * @return
     * @throws IPauDBErrorException
     */
    public String getSNMPv1ConditionList(Long loginGroupId) throws IPauDBErrorException {
        log.debug("getSNMPv1ConditionList(): loginGroupId=" + loginGroupId);

        String sRet = "";
        List<String> resultList = null;

        //取得DB接続
        try {
            // Reads the login group's organizationInfo through the named query; the result is a
            // fragment starting with a newline, a tab and the quoted key, for example
            // "snmpv1CredentialList" :[...], and ending right after the colon when nothing is
            // found.
            resultList = DBQuery
                    .fetch("organizationInfo")
                    .where(
                            DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(loginGroupId)).
                                    and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed")).
                                    and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal")).
                                    and(DBPropertyEntity.withName("g_loginFlag").isEqualTo(true))
                    ).skip(0).limit(0).getAsList();

        } catch (Exception e) {
            log.info("Fluent Api Read Error");
            log.error(e);
        }

        //レスポンスを生成
        StringBuilder snmpv1ConditionBuilder = new StringBuilder();
        if (resultList != null && !resultList.isEmpty()) {
            String snmpv1CredResult = resultList.get(0);

            DBDocument root = DBDocument.parse(snmpv1CredResult);
            if(root.containsKey("organizationInfo")){
                DBDocument organizationInfo = (DBDocument)root.get("organizationInfo");
                if(organizationInfo.containsKey("snmpSetting")){
                    DBDocument snmpSetting = (DBDocument)organizationInfo.get("snmpSetting");
                    if(snmpSetting.containsKey("snmpv1CredentialList")){
                        DBDocument snmpv1CredentialList = (DBDocument)snmpSetting.get("snmpv1CredentialList");
                        if(snmpv1CredentialList.containsKey("e")){
                            List<DBDocument> eList = (List<DBDocument>)snmpv1CredentialList.get("e");
                            snmpv1ConditionBuilder.append(eList);
                        }
                    }
                }
            }

        }

        sRet = "\n\t\"snmpv1CredentialList\" :"
                + snmpv1ConditionBuilder.toString();

        log.debug("getSNMPv1ConditionList(): sRet=[" + sRet + "]");
        return sRet;
    }

    /**
     * getSNMPv3ConditionList
     *
     * @param loginGroupId
     * @return
     * @throws IPauDBErrorException
     */
    public String getSNMPv3ConditionList(Long loginGroupId) throws IPauDBErrorException {

        log.debug("getSNMPv3ConditionList(): loginGroupId="+loginGroupId);

        String sRet = "";
        List<String> resultList = null;

        //取得DB接続
        try {

            // Same query and fragment shape as getSNMPv1ConditionList, taken from the v3 list.
            resultList = DBQuery.fetch("organizationInfo").where(
                    DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(loginGroupId))
                            .and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))
                            .and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal"))
                            .and(DBPropertyEntity.withName("g_loginFlag").isEqualTo(true))
            ).skip(0).limit(0).getAsList();

        } catch (Exception e) {
            log.info("Fluent Api Read Error");
            log.error(e);
        }

        //レスポンスを生成
        StringBuilder snmpv3ConditionBuilder = new StringBuilder();
        if (resultList != null && !resultList.isEmpty()) {
            String snmpv3CondResult = resultList.get(0);

            DBDocument root = DBDocument.parse(snmpv3CondResult);
            if(root.containsKey("organizationInfo")) {
                DBDocument organizationInfo = (DBDocument) root.get("organizationInfo");
                if(organizationInfo.containsKey("snmpSetting")) {
                    DBDocument snmpSetting = (DBDocument) organizationInfo.get("snmpSetting");
                    if(snmpSetting.containsKey("snmpv3CredentialList")) {
                        DBDocument snmpv3CredentialList = (DBDocument) snmpSetting.get("snmpv3CredentialList");
                        if(snmpv3CredentialList.containsKey("e")) {
                            List<DBDocument> eList = (List<DBDocument>) snmpv3CredentialList.get("e");
                            snmpv3ConditionBuilder.append(eList);
                        }
                    }
                }
            }
        }
        sRet = "\n\t\"snmpv3CredentialList\" :"
                + snmpv3ConditionBuilder.toString();

        log.debug("getSNMPv3ConditionList(): sRet=[" + sRet + "]");

        return sRet;
    }

    /**
     * setSNMPv1Credential
     * 
     * v1Credentialを追加・更新し、credentialIdを返す
     *
     * @param loginGroupId
     * @param reqDto
     * @return
     */
    public Long setSNMPv1Credential(long loginGroupId, SetSNMPv1CredentialReqBean reqDto) throws IPauDBErrorException {
        Long credentialId = null;

        // Holds the request's id for UPDATE and is replaced by a fresh id in ADD mode; it is the
        // return value either way.
        credentialId= reqDto.getCredentialId();

        String agentIdInt = Long.toString(loginGroupId);

        //ANDの設定
        DBDocument agentIdCondition = new DBDocument("group.groupId", agentIdInt);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument groupAttribCondition = new DBDocument("group.attribute", "managed");
        DBDocument loginFlagCondition = new DBDocument("group.loginFlag", true);

        int updateRes = 0;

        // 更新処理(追加・編集)
        if ("ADD".equals(reqDto.getMode())) {
            // groupAttribute.groupTypeを条件に設定
            List<DBDocument> conditionList = new ArrayList<>();
            conditionList.add(agentIdCondition);
            conditionList.add(groupTypeCondition);
            conditionList.add(groupAttribCondition);
            conditionList.add(loginFlagCondition);

            DBDocument conditionField = new DBDocument("$and",conditionList);
            // 更新フィールドを設定
            Map<String, DBDocument> collectionsMap = new HashMap<String,DBDocument>();

            // 次に払い出すv1CredentialIDを取得
            credentialId = getGroupSeqNumber(agentIdInt, "normal", "managed", "snmpv1CredentialIdMax");

            // The new credential is appended with $push, and getCommunity and the other fields are
            // stored as given, without encryption. Example: stored snmpv1CredentialIdMax "4" gives
            // id 5.
            DBDocument snmpv1CredentialObj = new DBDocument(
                                                            "snmpv1Credential",
                                                            new DBDocument("credentialId", Long.toString(credentialId))
                                                                    .append("name", reqDto.getName())
                                                                    .append("explanation", reqDto.getExplanation())
                                                                    .append("getCommunity", reqDto.getGetCommunity())
                                                            );

            DBDocument updateFieldsObj = new DBDocument();
            updateFieldsObj.append("organizationInfo.snmpSetting.snmpv1CredentialList.e", snmpv1CredentialObj);

            // setQueryObjにorganizationInfo.snmpSetting.snmpv1CredentialList追加
            DBDocument setQueryObj = new DBDocument();
            setQueryObj.append("$push", updateFieldsObj);

            collectionsMap.put("iPAUGroupCollection", setQueryObj);
            DBOperations req = new DBOperationsImpl();
            updateRes = req.updateDB(conditionField, collectionsMap, false, false);

            log.debug("setSNMPv1Credential(): updateResult=[" + updateRes + "]");

        } else {
            // グループIDに同一のCredentialIdが存在するかチェック

                //ANDの設定・追加
                DBDocument credentListCondition = new DBDocument("organizationInfo.snmpSetting.snmpv1CredentialList.e.snmpv1Credential.credentialId", credentialId.toString());

                List<DBDocument> conditionList = new ArrayList<>();
                conditionList.add(agentIdCondition);
                conditionList.add(groupTypeCondition);
                conditionList.add(groupAttribCondition);
                conditionList.add(loginFlagCondition);
                conditionList.add(credentListCondition);

                DBDocument searchFields = new DBDocument("$and", conditionList);

                // 検索フィールドを設定
                DBDocument projectionFields = new DBDocument("_id", 0)
                        .append("group", 1);

                // ソートフィールドを設定
                DBDocument sortFields = new DBDocument();

                DBOperations req = new DBOperationsImpl();

                List<String> responseList = req.readFromDB("iPAUGroupCollection", 0, 0,
                        searchFields, projectionFields, sortFields);

                // At least one matching group must exist, since the first result is read without a
                // size check; an empty string there returns null.
                String credId = responseList.get(0);
                //該当なしの場合
                if (StringUtils.isEmpty(credId)) {
                    return null;
                }

            //同一のグループIDにcredentialIdが存在するかチェック
            boolean existFlag = checkAgentGroupItem(loginGroupId, credentialId, "v1credentialId");

            // The second check uses checkAgentGroupItem with $elemMatch; either failing check
            // returns null without writing.
            if (!existFlag) {
                return null;
            }
        }

        // UPDATE処理
        if ("UPDATE".equals(reqDto.getMode())) {
            // Only UPDATE writes here; other non-ADD modes stop after the checks and return the
            // request's id.
            long credentialIdLong = reqDto.getCredentialId();

            // 検索条件グループID＋credentId
            DBDocument credentialIdObj = new DBDocument(
                    "organizationInfo.snmpSetting.snmpv1CredentialList.e",
                    new DBDocument("$elemMatch",
                            new DBDocument("snmpv1Credential.credentialId", String.valueOf(credentialIdLong))
                    )
            );

            // snmpv1CredentialオブジェクトのcredentialIdを条件に設定
            List<DBDocument> conditionList = new ArrayList<>();
            conditionList.add(agentIdCondition);
            conditionList.add(groupTypeCondition);
            conditionList.add(groupAttribCondition);
            conditionList.add(loginFlagCondition);
            conditionList.add(credentialIdObj);

            // 上記の検索条件をDBDocumentに設定
            DBDocument conditionField = new DBDocument("$and",conditionList);

            // 更新フィールドを設定
            Map<String, DBDocument> collectionsMap = new HashMap<String,DBDocument>();

            DBDocument updateFieldsObj = new DBDocument();
            updateFieldsObj.append("organizationInfo.snmpSetting.snmpv1CredentialList.e.$.snmpv1Credential.name", reqDto.getName());
            updateFieldsObj.append("organizationInfo.snmpSetting.snmpv1CredentialList.e.$.snmpv1Credential.explanation", reqDto.getExplanation());
            updateFieldsObj.append("organizationInfo.snmpSetting.snmpv1CredentialList.e.$.snmpv1Credential.getCommunity", reqDto.getGetCommunity());

            // setQueryObjにsnmpv1CredentialListの該当要素の更新内容を設定
            DBDocument setQueryObj = new DBDocument();
            setQueryObj.append("$set", updateFieldsObj);

            collectionsMap.put("iPAUGroupCollection", setQueryObj);

            // 更新処理
            DBOperations req = new DBOperationsImpl();
            updateRes = req.updateDB(conditionField, collectionsMap, false, false);

            log.debug("setSNMPv1Credential(): updateRes=[" + updateRes + "]");
        }

        return credentialId;
    }

    /**
     * setSNMPv3Credential
     * v3Credentialを追加・更新し、credentialIdを返す
     * 
     * @param loginGroupId
     * @param reqDto
     * @return
     * @throws Exception
     */
    public Long setSNMPv3Credential(long loginGroupId, SetSNMPv3CredentialReqBean reqDto) throws Exception {
        Long credentialId = null;

        credentialId = reqDto.getCredentialId();

        String agentIdInt = Long.toString(loginGroupId);

        //ANDの設定
        DBDocument agentIdCondition = new DBDocument("group.groupId", agentIdInt);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument groupAttribCondition = new DBDocument("group.attribute", "managed");
        DBDocument loginFlagCondition = new DBDocument("group.loginFlag", true);

        int updateRes = 0;
        // 登録処理
        if ("ADD".equals(reqDto.getMode())) {
            // groupAttribute.groupTypeを条件に設定
            List<DBDocument> conditionList = new ArrayList<>();
            conditionList.add(agentIdCondition);
            conditionList.add(groupTypeCondition);
            conditionList.add(groupAttribCondition);
            conditionList.add(loginFlagCondition);

            DBDocument conditionField = new DBDocument("$and",conditionList);
            // 更新フィールドを設定
            Map<String, DBDocument> collectionsMap = new HashMap<String,DBDocument>();

            // 次に払い出すv3CredentialIdを取得
            credentialId = getGroupSeqNumber(agentIdInt, "normal", "managed", "snmpv3CredentialIdMax");

            // Both keys are always encrypted before storage in ADD mode; a CryptoUtil failure
            // propagates, since this method declares Exception.
            DBDocument snmpv3CredentialObj = new DBDocument(
                                                            "snmpv3Credential",
                                                            new DBDocument("credentialId", Long.toString(credentialId))
                                                                    .append("contextName", reqDto.getContextName())
                                                                    .append("explanation", reqDto.getExplanation())
                                                                    .append("name", reqDto.getName())
                                                                    .append("userName", reqDto.getUserName())
                                                                    .append("securityAuthType", reqDto.getSecurityAuthType())
                                                                    .append("securityAuthKey", CryptoUtil.encrypt(reqDto.getSecurityAuthKey()))
                                                                    .append("securityPrivType", reqDto.getSecurityPrivType())
                                                                    .append("securityPrivKey", CryptoUtil.encrypt(reqDto.getSecurityPrivKey()))
                                                            );

            DBDocument updateFieldsObj = new DBDocument();
            updateFieldsObj.append("organizationInfo.snmpSetting.snmpv3CredentialList.e", snmpv3CredentialObj);

            // setQueryObjにorganizationInfo.snmpSetting.snmpv3CredentialList追加
            DBDocument setQueryObj = new DBDocument();
            setQueryObj.append("$push", updateFieldsObj);

            collectionsMap.put("iPAUGroupCollection", setQueryObj);
            DBOperations req = new DBOperationsImpl();
            updateRes = req.updateDB(conditionField, collectionsMap, false, false);

            log.debug("setSNMPv3Credential(): updateRes=[" + updateRes + "]");

        } else if ("UPDATE".equals(reqDto.getMode())) {

            // ANDの設定・追加
            DBDocument credentListCondition = new DBDocument("organizationInfo.snmpSetting.snmpv3CredentialList.e.snmpv3Credential.credentialId", String.valueOf(credentialId));

            List<DBDocument> conditionList = new ArrayList<>();
            conditionList.add(agentIdCondition);
            conditionList.add(groupTypeCondition);
            conditionList.add(groupAttribCondition);
            conditionList.add(loginFlagCondition);
            conditionList.add(credentListCondition);

            DBDocument conditionField = new DBDocument("$and", conditionList);

            // 更新フィールドを設定
            Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

            DBDocument updateFields = new DBDocument();
            updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.contextName", reqDto.getContextName());
            updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.explanation", reqDto.getExplanation());
            updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.name", reqDto.getName());
            updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.userName", reqDto.getUserName());

            // Keys and their types are replaced only when the matching change flag is true, so
            // editing names leaves stored keys untouched.
            if (reqDto.getSecurityAuthChgFlag() != null && reqDto.getSecurityAuthChgFlag().booleanValue()) {
                updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.securityAuthType", reqDto.getSecurityAuthType());
                updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.securityAuthKey", CryptoUtil.encrypt(reqDto.getSecurityAuthKey()));
            }
            if (reqDto.getSecurityPrivChgFlag() != null && reqDto.getSecurityPrivChgFlag().booleanValue()) {
                updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.securityPrivType", reqDto.getSecurityPrivType());
                updateFields.put("organizationInfo.snmpSetting.snmpv3CredentialList.e.$.snmpv3Credential.securityPrivKey", CryptoUtil.encrypt(reqDto.getSecurityPrivKey()));
            }

            DBDocument setQueryObj = new DBDocument();
            setQueryObj.append("$set", updateFields);

            // 更新処理
            collectionsMap.put("iPAUGroupCollection", setQueryObj);
            DBOperations req = new DBOperationsImpl();
            updateRes = req.updateDB(conditionField, collectionsMap, false, false);

            log.debug("setSNMPv3Credential(): updateRes=[" + updateRes + "]");

            // UPDATE has no prior existence check; a negative update result raises
            // IPauDBErrorException, and modes other than ADD or UPDATE write nothing.
            if (updateRes < 0) {
                throw new IPauDBErrorException("ERROR setSNMPv3Credential");
            }
        }

        return credentialId;
    }

    /**
     * deleteSNMPv1Credential
     * 
     * 指定されたv1Credentialを削除する
     * 
     * @param agentGroupId
     * @param credentialIdList
     */
    public void deleteSNMPv1Credential(Long agentGroupId,List<Long> credentialIdList) throws IPauDBErrorException {
        int sResult = 0;

        String groupIdStr = Long.toString(agentGroupId);

        // ANDの設定・追加
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupIdStr);
        DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
        DBDocument groupAttribCondition = new DBDocument("group.attribute", "managed");
        DBDocument loginFlagCondition = new DBDocument("group.loginFlag",true);

        DBDocument credIDObj = null;
        DBDocument pullCondIdObj = null;

        DBDocument pullQueryObj = new DBDocument();

        List<String> credentialIdStrList = new ArrayList<>();
        for(Long credentialId: credentialIdList) {
            credentialIdStrList.add(String.valueOf(credentialId));
        }

        // All listed ids are pulled in one update; the condition requires at least one listed id
        // to be present, and a negative result throws.
        credIDObj = new DBDocument("organizationInfo.snmpSetting.snmpv1CredentialList.e.snmpv1Credential.credentialId",
                new DBDocument("$in", credentialIdStrList));

        pullCondIdObj = new DBDocument("organizationInfo.snmpSetting.snmpv1CredentialList.e",
                new DBDocument("snmpv1Credential.credentialId",
                        new DBDocument("$in", credentialIdStrList)));

        //snmpv1Credential削除

        //キー部分
        List<DBDocument> conditionList = new ArrayList<>();
        conditionList.add(groupIdCondition);
        conditionList.add(groupTypeCondition);
        conditionList.add(loginFlagCondition);
        conditionList.add(groupAttribCondition);

        if (credIDObj != null) {
            conditionList.add(credIDObj);
        }

        if (pullCondIdObj != null) {
            pullQueryObj.put("$pull", pullCondIdObj);
        }

        DBDocument conditionField = new DBDocument("$and", conditionList);  //更新範囲
        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>(); // 更新項目
        collectionsMap.put("iPAUGroupCollection", pullQueryObj);
        //更新処理
        DBOperations req = new DBOperationsImpl();
        sResult = req.updateDB(conditionField, collectionsMap, false, false);

        log.info("deleteSNMPv1 = " + sResult);

        if ( sResult < 0) {
            throw new IPauDBErrorException("ERROR deleteSNMPv1Credential");
        }

    }




	/**
	 * SNMPv3クレデンシャルの削除
	 * 
	 * @param login_group_id ログイン時のグループID
	 * @param credentialIdList 削除候補のcredentialIdリスト
	 * 
	 * @throws IPauDBErrorException 
	 */
	public void deleteSNMPv3Credential(Long login_group_id, List<Long> credentialIdList) throws IPauDBErrorException  {

		// what is the condition to choose the object
		String groupIdStr = Long.toString(login_group_id);
		DBDocument groupIdCondition = new DBDocument("group.groupId", groupIdStr);
		DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
		DBDocument groupAttribCondition = new DBDocument("group.attribute", "managed");
		DBDocument loginFlagCondition = new DBDocument("group.loginFlag", true);


		// match groups holding any of the given credentialIds,
		// then pull those credentials from the list
		DBDocument credIDObj = null;
		DBDocument pullCondIdObj = null;
		DBDocument pullQueryObj = new DBDocument();

		List<String> credentialIdStrList = new ArrayList<String>();
		for(Long l : credentialIdList){
			credentialIdStrList.add(String.valueOf(l));
		}

		// Same steps as deleteSNMPv1Credential applied to the v3 list.
		credIDObj = new DBDocument("organizationInfo.snmpSetting.snmpv3CredentialList.e.snmpv3Credential.credentialId", new DBDocument("$in", credentialIdStrList));
		pullCondIdObj = new DBDocument("organizationInfo.snmpSetting.snmpv3CredentialList.e", new DBDocument("snmpv3Credential.credentialId",new DBDocument("$in", credentialIdStrList)));

		// condition object for the iPAUGroupCollection object
		// add the attributes according to the conditions
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(groupIdCondition);
		conditionList.add(groupTypeCondition);
		conditionList.add(groupAttribCondition);
		conditionList.add(loginFlagCondition);

		if(credIDObj != null){
			conditionList.add(credIDObj);

		}

		if(pullCondIdObj != null){
			pullQueryObj.put("$pull", pullCondIdObj);
		}

		DBDocument conditionField = new DBDocument("$and", conditionList);

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("iPAUGroupCollection", pullQueryObj);

		DBOperations req = new DBOperationsImpl();
		int sResult = req.updateDB(conditionField, collectionsMap, false, false);

		log.info("deleteSNMPv3 = " + sResult);

		// a negative result means the update failed
		if (sResult < 0) {
			throw new IPauDBErrorException("ERROR deleteSNMPv3");
		}
	}
	
	/**
	 * エージェント有効グループの最大IDを取得する
	 * 
	 * @return discoveryConditionListの最後の要素のpriority
	 */
	public  String getAgentGroupMaxId(DBDocument in, String sRItem) throws IPauDBErrorException
	{
		// in is the search condition; sRItem only shapes the projection, and the read path is
		// fixed to discoveryConditionList.e. The group must exist and its list be non-empty, or
		// get(0) or the index iPos-1 fails.
		String sRet="";
		
		DBDocument sortFields = new DBDocument();
		
		// Create project fields 
		DBDocument projectionFields = new DBDocument("_id", 0).append("organizationInfo.agentGroupInfo."+sRItem, 1);	

		DBOperations dbRequest = new DBOperationsImpl();
		List<String> responseList = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, in, projectionFields, sortFields);	

		String response = responseList.get(0);
		JSONObject respObj = JSONObject.fromObject(response);
		JSONArray eArray = respObj.getJSONObject("organizationInfo").getJSONObject("agentGroupInfo").getJSONObject("discoveryConditionList").getJSONArray("e");
		int iPos = eArray.size();
		sRet = eArray.getJSONObject(iPos-1).getJSONObject("discoveryCondition").get("priority").toString();

		return sRet;
	}

	/**
	 * 指定グループの上位グループに、指定IDが存在するか否かを判定する
	 * 
	 * @return 存在しない⇒true, 存在する⇒false 
	 */
	public boolean containsUpperSpecifiedGroupId(String baseGroupId, String checkGroupId) throws IPauDBErrorException {
		// Returns true when baseGroupId is neither checkGroupId nor one of its stored ancestors.
		// Example: check 7 with ancestors [1, 3] against base 3 gives false, against base 5 true;
		// a missing check group has no ancestors and gives true unless both ids are equal.
		boolean ret = false;
		List<String> result = new ArrayList<>();

		// 指定されたグループIDのグループ情報を取得し指定グループよりも上位に位置しているか確認する。
		DBDocument projectionFields = new DBDocument();
		DBDocument searchFields = new DBDocument();

		searchFields.append("group.groupId", checkGroupId);
		projectionFields.append("_id", 0).append("group.upperGroupList", 1);

		DBDocument sortFields = new DBDocument();

		DBOperations dbRequest = new DBOperationsImpl();
		List<String> responseList = dbRequest.readFromDB("iPAUGroupCollection", 0, 1, searchFields, projectionFields, sortFields);	
		int size = responseList.size();
		// 指定されたグループIDが存在しない場合、エラーはないが件数は0となる
		if(size != 0){
			String response = responseList.get(0).trim();
			if(!StringUtils.isEmpty(response) && !"[ ]".equals(response)){
				JSONObject respObj = JSONObject.fromObject(response);
				if(!respObj.isNullObject()) {
					JSONObject upperGroupListObj = respObj.getJSONObject("group").getJSONObject("upperGroupList");
					if(!upperGroupListObj.isNullObject()){
						if(upperGroupListObj.has("e") || !upperGroupListObj.isEmpty()) {
							JSONArray eArray = upperGroupListObj.getJSONArray("e");
							for(int idx=0; idx<eArray.size();idx++){
								String groupId = eArray.getJSONObject(idx).getString("groupId");
								result.add(groupId);
							}
						}
					}
				}
			}
		}
		if(!result.contains(baseGroupId) && !checkGroupId.equals(baseGroupId)){
			if(result.size()==0) {
				log.error("UpperGroupList not found or group not found. checkGroupId:[" + checkGroupId + "]");
			}
			log.error("groupId not found: baseGroupId="+baseGroupId+" checkGroupId="+checkGroupId);
			ret = true;
		}
		return ret;
	}

	/**
	 * 指定グループの下位グループに、指定IDが全て存在するか否かを判定する
	 * 
	 * @return 存在しないIDがある⇒true, 全て存在する⇒false 
	 */
	public boolean containsUnderSpecifiedGroupId(String baseGroupId, List<Long> checkGroupIds) throws IPauDBErrorException {
		// The base's subtree includes the base itself, so checking the base id passes. Example:
		// base 1 with descendants 2 and 3: [2, 3] gives false and [2, 9] gives true.
		boolean blRet=false;
		List<Long> groupList = new ArrayList<>();
		groupList.add(Long.parseLong(baseGroupId));
		groupList=getDownStreamGroupIds(groupList);
		
		if (!groupList.containsAll(checkGroupIds)){
			log.error("groupId not found: baseGroupId="+baseGroupId+" checkGroupId="+checkGroupIds);
			blRet=true;			
		}
		return blRet;
	}


	/**
	 * Increments one counter under group.seqNumber and returns the new value; the stored text must
	 * be numeric. synchronized locks this instance only, so calls through different instances are
	 * not serialized. Example: stored "5" is rewritten as "6" and 6 is returned.
	 */
	private synchronized Long getGroupSeqNumber(String groupID, String groupType, String groupAttr, String sRItem) throws IPauDBErrorException {	

		Long groupSeqNumber = 0L;

		// Create project fields 
		DBDocument projectionFields = new DBDocument("_id", 0).append("group.seqNumber", 1);	

		// create search query
		DBDocument groupIdCondition = new DBDocument("group.groupId",groupID);
		DBDocument groupTypeCondition = new DBDocument("group.groupType", groupType);
		DBDocument groupAttrCondition = new DBDocument("group.attribute", groupAttr);

		// add to list of DBDocument for 'AND'
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(groupIdCondition);
		conditionList.add(groupTypeCondition);
		conditionList.add(groupAttrCondition);

		// Normal groups must also have loginFlag true, so only login groups hand out
		// discovery-condition and credential ids.
		if("normal".equalsIgnoreCase(groupType)){
			DBDocument loginFlagCondition = new DBDocument("group.loginFlag", true);
			conditionList.add(loginFlagCondition);
		}



		DBDocument searchFields = new DBDocument("$and",conditionList);
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> responseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);	
		// With no matching group, 0 is returned and nothing is written.
		if (responseList.size() > 0)
		{
			String response = responseList.get(0);
			JSONObject responseObj = JSONObject.fromObject(response);
			String item = responseObj.getJSONObject("group").getJSONObject("seqNumber").getString(sRItem);
			groupSeqNumber = Long.parseLong(item);

			log.info("GroupDBService: getGroupSeqNumber = " + groupSeqNumber);
			
			groupSeqNumber = groupSeqNumber + 1L;

			// update number

			// instantiate the DBDocument object for the query fields
			DBDocument updateFieldsObj = new DBDocument();
			updateFieldsObj.append("group.seqNumber."+ sRItem, String.valueOf(groupSeqNumber));

			// instantiate the DBDocument object for the set query
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", updateFieldsObj);

			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap.put("iPAUGroupCollection", setQueryObj);

			DBDocument conditionField = searchFields;
			int updateRes = req.updateDB(conditionField, collectionsMap, false, false);
			log.info("GroupDBService: getGroupSeqNumber updateRes = " + updateRes);
		}		

		return groupSeqNumber;
	}

	/**
	* 管理対象グループの参照グループ情報の保存を行う。
	*
	* @param reqDto 参照グループ情報更新リクエストDTO
	*/
	public void setreferenceGroupInfo(EditReferenceGroupReqBean reqDto) throws IPauDBErrorException {

		// Create the set query
		DBDocument updateQueryObj = new DBDocument("organizationInfo.editableInfo.referenceGroupInfo.URL", reqDto.getUrl().toString())
												.append("organizationInfo.editableInfo.referenceGroupInfo.domainId", reqDto.getReferenceDomainId().toString())
												.append("organizationInfo.editableInfo.referenceGroupInfo.userName", reqDto.getUserName().toString());
		//パスワードを変更する時のみ、暗号化してセットする。
		if ("true".equals(reqDto.getPwChgFlag())) {
			// Encryption failure is logged and the password field is left out of the update, so
			// the old stored password stays.
			try{
				String password = CryptoUtil.encrypt(reqDto.getPassword());
				updateQueryObj.append("organizationInfo.editableInfo.referenceGroupInfo.password", password);
			}catch(Exception e) {
				log.error("Failed to Encrypt password");
			}
		}
		// targetGroupId is cleared on every save.
		updateQueryObj.append("organizationInfo.editableInfo.referenceGroupInfo.targetGroupId", "");

		DBDocument setQueryObj = new DBDocument("$set", updateQueryObj);

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("iPAUGroupCollection", setQueryObj);

		//create the conditionField for the condition query
		DBDocument conditionField = new DBDocument("group.groupId", reqDto.getGroupId().toString());

		DBOperations dbRequest = new DBOperationsImpl();
		int operationResult = dbRequest.updateDB(conditionField, collectionsMap, false,false);
		if (operationResult != 0) {
			log.info("Update/edit reference group information Error");
		}
	}


	// Builds a map from group ID to group name
	public HashMap<String,String> getGroupNameForGroupId(){

		// Reads every group whose organizationInfo.groupInfo is not null through the named query
		// and adds groupId to groupName pairs to the instance map; the returned reference is that
		// same map.
		try{
			// fetch the group info of every group that has one
			List<String> resultList = DBQuery.fetch("groupNameForGroupId").where(DBPropertyEntity.withName("g_orgInfoGroupInfo").isEqualTo(new DBDocument("$ne",null))).getAsList();
			log.info("ResultList for group id/name map = \n" + resultList);

			//go through each one of the entries in the result list
			int resultListSize = resultList.size();
			for(int i = 0; i < resultListSize ; i++){

				String groupListContents = resultList.get(i);
				JSONObject contentsObject = JSONObject.fromObject(groupListContents);		

				if(!contentsObject.isEmpty()){

					JSONObject groupInfoObject = (contentsObject.getJSONObject("organizationInfo")).getJSONObject("groupInfo");

					//get the groupId value and groupName value from the current group
					String groupId = (String) groupInfoObject.get("groupId");
					String groupName = (String) groupInfoObject.get("groupName");

					//insert key and value inside the HashMap
					groupNameForIdMap.put(groupId, groupName);
				}

			}

		}catch (Exception e){
			e.printStackTrace();
			log.warn("Fluent API Read error during groupNameForGroupId request ");
			// A failure also resets totalCount, which getGroupList shares, so read getTotalCount
			// before building the name map.
			totalCount = 0;
		}

		return groupNameForIdMap;
	}


	/**
     * Parses a condition string of the form "key = value and key = 'value'" into a map
     * @param condition
     * @return　map type
     */
    public static Map<String,String> getConditionMap(String condition){
        //the filter conditions will be stored in this map
    	Map<String, String> conditionMap = new HashMap<String, String>();

        //split the conditions by the word "and" outside quoted values
        String[] tempArray = condition.split("\\s+and\\s+(?=([^']*'[^']*')*[^']*$)");
        //loop through each array elements in temparray
        for(int i=0; i < tempArray.length ; i++){
            //save the current element in a new string called item
            String item = tempArray[i];
            //split with "=" symbol. the key element (filter name) will be saved first and then the value element
            String[] array = item.split("=");
            //save those values in separate key and value string, while those are trimmed to avoid any blank space
            String key = array[0].trim();
            // Each part is split at "=" into key and value. Example: "groupName = 'a and b' and
            // groupId = 12" splits into two parts, because the lookahead only accepts an "and"
            // followed by an even number of quotes, giving groupName=a and b and groupId=12.
            String value = array[1].trim();

            //check if the current value contains only digits
            boolean ret = isOnlyNumber(value);

            //if the value is not number only, take the text between the first and last single quote
            if(!ret){
            	value = value.substring(value.indexOf("'") + 1, value.lastIndexOf("'"));
            }

            //add this key and value to the hashmap
            conditionMap.put(key, value);
        }
        //return the map after the for loop finishes running
        return conditionMap;
    }

	/**
     * Verifies whether a given value only contains numbers or not
     * @param value
     * @return　boolean type
     * returns true if value only contains numbers and false if there are other characters
     */
    private static boolean isOnlyNumber(String value){

        // An empty value returns false because the pattern needs at least one digit; signs, spaces
        // and decimal points also return false.
        boolean ret = false;

        //regular expression to check if given string only contains numbers 0-9 one or more times
        //^ shows the beginning of the string and $ shows the end of the string
        String pattern = "^[0-9]+$";

        //if the value only contains numbers, ret becomes true
        ret = value.matches(pattern);

        //ret is returned
        return ret;
    }


	/**
	 * 指定されたグループIDのグループを検索し、グループIDを取得する<br>
	 *
     * @param groupIds 上位グループID
	 * @return 指定グループIDと検索されたグループID
	 */
	public List<Long> getDownStreamIds(List<String> groupIds){
		// Matches the given ids themselves through $in on group.groupId; the result lists the
		// inputs first and then the ids read back, so a found id can appear twice. Example: inputs
		// "3" and "4", both found, yield 3 and 4 followed by the ids of the returned rows.
		DBDocument inQuery = new DBDocument();
		
		inQuery.put("group.groupId", new DBDocument("$in", groupIds));
		
		//必要な項目を取得
		DBDocument projectionFields = new DBDocument("group.groupId",1).append("_id",0);

        DBOperations dbRequest = new DBOperationsImpl();
		List<String> listGroupIds = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, inQuery, projectionFields, new DBDocument());


		List<Long> downStreamGrpIdList = new ArrayList<Long>();
        // 上位グループを登録する
        for(String groupId:groupIds){
            downStreamGrpIdList.add(Long.valueOf(groupId));
        }

		JSONArray arr = JSONArray.fromObject( listGroupIds );
		// the last element is not read
		long lCount = arr.size() -1 ;
		
				for(int i=0;i<lCount;i++){
					JSONObject jsonObj = arr.getJSONObject(i);
				String jsonObjStr = jsonObj.getString("group");
				JSONObject groupIdJsonObj = JSONObject.fromObject(jsonObjStr);
				String groupIdStr = groupIdJsonObj.getString("groupId");
					downStreamGrpIdList.add(Long.valueOf(groupIdStr));
					
				}
		
        log.debug("getDownStreamIds(): groupIds=[" + downStreamGrpIdList + "]");
        return downStreamGrpIdList;
	}
	public String getMfpPollingSetting(Long groupId){
		
		// Returns the raw document projected to organizationInfo.deviceMonitoringInfo for one
		// group; the group must exist, since get(0) is unchecked.
		DBDocument projectionFields = new DBDocument("_id", 0);		
		DBDocument searchFields = new DBDocument("group.groupId", Long.toString(groupId));
		DBDocument sortFields = new DBDocument();
		
		projectionFields.append("organizationInfo.deviceMonitoringInfo", 1);
		
		DBOperations req = new DBOperationsImpl();		
	
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, searchFields, projectionFields, sortFields);		
		
		return resultList.get(0);
		
	}
	public void setMfpPollingSetting(Long groupId, boolean bEnabled, boolean isQuickFlag){
		DBDocument searchFields = new DBDocument("group.groupId", Long.toString(groupId));
		
		DBOperations req = new DBOperationsImpl();
		
		DBDocument setQueryObj = new DBDocument();
		
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		
		// enabled and isQuickFlag are written together; 0 from updateDB is logged as success.
		DBDocument enabledObj= new DBDocument();
		enabledObj.put("organizationInfo.deviceMonitoringInfo.enabled", bEnabled);
		enabledObj.put("organizationInfo.deviceMonitoringInfo.isQuickFlag", isQuickFlag);
		
		setQueryObj.append("$set", enabledObj);
		collectionsMap.put("iPAUGroupCollection", setQueryObj);
		
		int updateRes = req.updateDB(searchFields, collectionsMap, false, false);
		
		if (updateRes == 0){
			log.info("GroupDBService - setMfpPollingSetting success");
		}
		
		//MFPにポーリング情報設定変更を知らせる
		SendAgentThreadUtil rt = new SendAgentThreadUtil();
		// The agent is told to reload its polling settings after every call, whatever the update
		// result; the request body is fixed text.
		String requestData = "{\"serverId\" : \"serverId\"}";
		rt.setParameter("/agent/resetMfpPollingSetting", requestData, groupId);
    }

	public List<String> getGroupIdMfpPollingSetting(boolean bEnabled){
		
		// Returns raw documents shaped {"group":{"groupId":...}} for every group whose monitoring
		// flag equals bEnabled.
		DBDocument projectionFields = new DBDocument("_id", 0)
				.append("group.groupId", 1);		
		DBDocument searchFields = new DBDocument("organizationInfo.deviceMonitoringInfo.enabled", bEnabled);
		DBDocument sortFields = new DBDocument();
		
		
		
		DBOperations req = new DBOperationsImpl();		
	
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);		
		
		return resultList;
	}
	

	/**
	 * 次のデフォルト値を使用したSnmpv1CredentialListを返す<br>
	 * Snmpv1CredentialList.get.credentialId=0 <br>
	 * Snmpv1CredentialList.get.Name=snmpv1Credential-0 <br>
	 *
	 * {"e":[{"snmpv1Credential":{
	 * "credentialId":"0",
	 * "name":"snmpv1Credential-0",
	 * "explanation":"snmpv1Credential Id-0",
	 * "getCommunity":"public"
	 * }}]}
	 */
	public JSONObject getSnmpv1CredentialList(){
		JSONObject jsnmpv1CredentialList = new JSONObject();
		JSONObject jsnmpv1Credential = new JSONObject();

		jsnmpv1Credential.put("credentialId", "0");

		// Shares getCommonSnmpFields with getInitDiscoveryConditionList so the default credential
		// and the default condition carry the same name and community.
		jsnmpv1Credential = getCommonSnmpFields(jsnmpv1Credential);

		JSONObject snmpv1Credential = new JSONObject();
		snmpv1Credential.put("snmpv1Credential", jsnmpv1Credential);

		//Create Snmpv1CredentialList
		JSONArray jsnmpv1CredentialArray = new JSONArray();
		jsnmpv1CredentialArray.add(snmpv1Credential);

		jsnmpv1CredentialList.put("e", jsnmpv1CredentialArray);

		return  jsnmpv1CredentialList;
	}

	/**
	 * 空のSnmpv3CredentialListを返す<br>
	 * <br>
	 * {"e":[]}
	 */
	public JSONObject getSnmpv3CredentialList(){
		JSONObject jsnmpv3CredentialList=new JSONObject();
		jsnmpv3CredentialList.put("e", new JSONArray());
		return jsnmpv3CredentialList;
	}

	/**
	 * デフォルトのSnmpv1CredentialList及び<br>
	 * Snmpv3CredentialListを持つSnmpSettingを返す。
	 */
	public JSONObject getSnmpSetting(){
		// Default snmpSetting for a new group: one v1 credential with id "0" and an empty v3 list.
		JSONObject jsnmpv1CredentialList=getSnmpv1CredentialList();
		JSONObject jsnmpv3CredentialList=getSnmpv3CredentialList();

		JSONObject jSnmpSetting=new JSONObject();
		jSnmpSetting.put("snmpv1CredentialList", jsnmpv1CredentialList);
		jSnmpSetting.put("snmpv3CredentialList", jsnmpv3CredentialList);

		return jSnmpSetting;
	}
	/**
	 * {"name":"snmpv1Credential-0",
	 * "explanation":"snmpv1Credential Id-0",
	 * "getCommunity":"public",
	 * }
	 * のSNMP共通フィールドを設定したJSONObjectを返す。
	 *
	 * @param jSnmpv1
	 * @return 共通フィールドを設定したjSnmpv1
	 */

	public JSONObject getCommonSnmpFields(JSONObject jSnmpv1){
		// Mutates and returns the same object, overwriting any existing name, explanation or
		// getCommunity.
		jSnmpv1.put("name", "snmpv1Credential-0");
		jSnmpv1.put("explanation", "snmpv1Credential Id-0");

		jSnmpv1.put("getCommunity", "public");

		return jSnmpv1;
	}


    /**
     * 指定グループのグループ名とアラート設定リストを取得する。
     *
     * @param groupId グループID
     * @return groupId、groupName、alertSettingListを持つJSON文字列
     */

     public String getAlertSettingListGroupWhere(String groupId) throws IPauDBErrorException  {
        // Returns JSON text with groupId, groupName and alertSettingList, or "{}" on no match or
        // error. groupName is "" when stored as null and alertSettingList an empty array when
        // missing, but both are set only when organizationInfo exists.
        String sResult = null;
        
        JSONArray emailArray = new JSONArray();
        JSONObject alertSettingListContentObj=new JSONObject();
        try {
        	List<String> resultList = DBQuery.fetch("alertAddinGroupWhere")
					.where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId)))
				     .skip(0)
				     .limit(0)
				     .getAsList();
			
			if (resultList != null && !resultList.isEmpty() && resultList.size() > 0) {
				//get first entry in DB
				sResult = resultList.get(0);
			
				JSONObject responseObj = JSONObject.fromObject(sResult);
				alertSettingListContentObj.put("groupId", groupId);
				
				JSONObject orginfoJso = responseObj.getJSONObject("organizationInfo");//親オブジェクト
				if (!orginfoJso.isNullObject()) {
					JSONObject groupInfoJso = orginfoJso.getJSONObject("groupInfo"); //グループ情報
					if (!groupInfoJso.isNullObject()) {
						Object grpNameObj = groupInfoJso.get("groupName");
						String grpName = grpNameObj != null ? grpNameObj.toString() : "";
						alertSettingListContentObj.put("groupName", grpName);
					}
					JSONObject emailJso = orginfoJso.getJSONObject("alertSettingList");//メール設定
					if (!emailJso.isNullObject()) {
						if(emailJso.has("e")){
							JSONArray temailArray = emailJso.getJSONArray("e");
							if (temailArray.size() > 0 ) {
								emailArray = temailArray;
							}
						}
					}
					alertSettingListContentObj.put("alertSettingList", emailArray);
				}


			}
        } catch (Exception e) {
        	log.warn(e);
        	log.warn("Fluent API Read error during alertAddinGroupWhere request ");
        }
        

        return alertSettingListContentObj.toString();
     }


	private int getHttpPort(int defaultPort) {
		// Reads srdm.port.http from the system properties; a non-numeric value logs a warning and
		// falls back to defaultPort. Example: "8443" gives 8443, "abc" gives defaultPort.
		int port = defaultPort;
		try{
			port = Integer.parseInt(System.getProperty("srdm.port.http",Integer.toString(defaultPort)));
		} catch (NumberFormatException e) {
			log.warn("srdm.port.http parse error.", e);
		}
		return port;
	}
}
