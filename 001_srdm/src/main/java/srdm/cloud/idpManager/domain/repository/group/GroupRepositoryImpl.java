/*
 * Reads and updates group records through the srdm MongoDB helpers. Hierarchy and agent lookups
 * query the groupTreeList source through DBQuery and iPAUGroupCollection through DBOperations,
 * while each group's state (attribute and schedule list) is written to and read from idpGroupInfo.
 * Query results come back as JSON strings, which Jackson maps into Db* model classes before the
 * needed fields are copied out. createGroup inserts a managed record with one default schedule,
 * removeGroup moves records between managed and trash or deletes them, and isFoundGroup checks
 * that state through findDetail. Every method builds its own DBOperationsImpl and ObjectMapper per
 * call, so calls share no per-request state.
 */
package srdm.cloud.idpManager.domain.repository.group;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.db.group.DbGroup;
import srdm.cloud.idpManager.domain.model.db.group.DbGroupCollection;
import srdm.cloud.idpManager.domain.model.db.group.DbIdpGroupInfo;
import srdm.cloud.idpManager.domain.model.db.group.DbUpperGroup;
import srdm.cloud.idpManager.domain.model.db.group.DbVirtualAgentInfo;
import srdm.cloud.idpManager.domain.model.db.schedule.DbSchedule;
import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleList;
import srdm.cloud.idpManager.domain.model.group.CreateGroupReq;
import srdm.cloud.idpManager.domain.model.group.RemoveGroupReq;
import srdm.cloud.idpManager.domain.model.group.SRDMGroup;
import srdm.cloud.idpManager.domain.repository.GroupConstants;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

@Repository
public class GroupRepositoryImpl implements GroupRepository {
	
	private final static Logger logger = LoggerFactory.getLogger(GroupRepositoryImpl.class);
	
	/**
	 * Accepted values of the expand argument, compared case-insensitively: "no" selects the named
	 * group itself and "childrenOnly" selects its direct children through g_parentGroupId.
	 */
	private static final String EXPAND_NO = "no";
	private static final String EXPAND_CHILDREN_ONLY = "childrenOnly";
	@Autowired
	SrdmSessionRepository srdmSessionRepository;

	/**
	 * Pages through normal, managed groups in groupTreeList chosen by expand, and copies groupId,
	 * parentGroupId, groupName and agentId of each row into an SRDMGroup, keeping the query's
	 * order.
	 */
	@Override
	public List<SRDMGroup> getGroupList(GetListReq getListReq, String expand) throws SrdmDataAccessException {
		List<SRDMGroup> list = new ArrayList<>();
		List<String> listResponse = new ArrayList<>();
		try {
			// A null expand throws NullPointerException inside the try, which the catch wraps. Any
			// value other than the two constants leaves listResponse empty, so an empty list is
			// returned.
			if(expand.equalsIgnoreCase(EXPAND_NO)) {
				// startIndex and count become skip and limit, so startIndex 20 with count 10
				// returns matches 21 to 30. The (int) casts truncate long values beyond the int
				// range.
				listResponse = DBQuery.fetch("groupTreeList").where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(getListReq.getGroupId()))
						.and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))
						.and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal"))).skip((int) getListReq.getStartIndex()).limit((int) getListReq.getCount()).getAsList();
				
			} else if (expand.equalsIgnoreCase(EXPAND_CHILDREN_ONLY)) {
				listResponse = DBQuery.fetch("groupTreeList").where(DBPropertyEntity.withName("g_parentGroupId").isEqualTo(String.valueOf(getListReq.getGroupId()))
						.and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))
						.and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal"))).skip((int) getListReq.getStartIndex()).limit((int) getListReq.getCount()).getAsList();
			}
			
			// A row that Jackson cannot map to DbGroup throws, and the catch below turns that into
			// a failure of the whole call rather than skipping the row.
			if (listResponse != null) {
				ObjectMapper mapper = new ObjectMapper();
				for(String res : listResponse) {
					SRDMGroup tmp = new SRDMGroup();
					DbGroup group = mapper.readValue(res, DbGroup.class);
					tmp.setGroupId(group.getGroup().getGroupId());
					tmp.setParentGroupId(group.getGroup().getParentGroupId());
					tmp.setGroupName(group.getGroup().getGroupName());
					tmp.setAgentId(group.getGroup().getAgentId());
					list.add(tmp);
				}
			}

			return list;
		} catch (Exception e) {
			throw new SrdmDataAccessException("DB iPAUGroupCollection ERROR !", e);
		}
	}

	/**
	 * Applies the same filters as getGroupList for the same expand value but no skip or limit, so
	 * it gives the total that getGroupList pages through. It fetches every match and takes the
	 * list size, and an unknown expand value yields 0.
	 */
	@Override
	public long count(String groupId, String expand) throws SrdmDataNotFoundException, SrdmDataAccessException {
		long count = 0;
		try {
			if(expand.equalsIgnoreCase(EXPAND_NO)) {
				count = DBQuery.fetch("groupTreeList").where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))
						.and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))
						.and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal"))).getAsList().size();
				
					
			} else if(expand.equalsIgnoreCase(EXPAND_CHILDREN_ONLY)) {
				count = DBQuery.fetch("groupTreeList").where(DBPropertyEntity.withName("g_parentGroupId").isEqualTo(String.valueOf(groupId))
						.and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo("managed"))
						.and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal"))).getAsList().size();
			}
			
			return count;
		} catch (Exception e) {
			throw new SrdmDataAccessException("DB iPAUGroupCollection ERROR !", e);
		}
	}

	/**
	 * Looks for a normal group with this id in groupTreeList. A null or empty attribute drops the
	 * attribute condition, so a group with any attribute is then found.
	 */
	@Override
	public boolean isFoundSRDMGroup(String groupId, String attribute) throws SrdmDataNotFoundException, SrdmDataAccessException {
		boolean found = false;

		try {
			long count = 0l;

			// Only the filter changes between the branches. The result is true for one or more
			// matches, so duplicate rows still give true.
			if(attribute != null && !attribute.isEmpty()) {
				count = DBQuery.fetch("groupTreeList").where(
							DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))
								  .and(DBPropertyEntity.withName("g_groupAttribute").isEqualTo(attribute))
								  .and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal"))
							).getAsList().size();
			} else {
				count = DBQuery.fetch("groupTreeList").where(
							DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId))
								  .and(DBPropertyEntity.withName("g_groupType").isEqualTo("normal"))
							).getAsList().size();				
			}
			if (count > 0) {
				found = true;
			}
			return found;
		} catch (Exception e) {
			throw new SrdmDataAccessException("DB iPAUGroupCollection ERROR !", e);
		}
	}

	/**
	 * True when both ids are equal, or when iPAUGroupCollection holds the target group with an
	 * upperGroupList.e element whose groupId is the source, meaning the source is listed as one of
	 * the target's upper groups. Only existence matters, so the projection keeps just
	 * group.groupId.
	 */
	@Override
	public boolean isUnderGroup(String srcGroupId, String targetGroupId) throws SrdmDataAccessException {
		
		boolean bRet = false;
		
		//In the case of same group , return true
		if(srcGroupId.equals(targetGroupId)) {
			bRet = true;
		} else {
			DBOperations dbOperations = new DBOperationsImpl();
			
			DBDocument dbOutputObj = new DBDocument();
			dbOutputObj.append("_id", 0)
				.append("group.groupId", 1);
			// $elemMatch tests each array element on its own groupId field, so the source must
			// match an element's groupId exactly.
			DBDocument srcGroupIdObj = new DBDocument("group.upperGroupList.e", 
					new DBDocument("$elemMatch", new DBDocument("groupId", srcGroupId)));
			DBDocument groupId = new DBDocument("group.groupId", targetGroupId);
			List<DBDocument> conditionListObj = new ArrayList<>();
			conditionListObj.add(groupId);
			conditionListObj.add(srcGroupIdObj);
			DBDocument whereCondition = new DBDocument("$and", conditionListObj);
			
			try {
	            List<String> listResult = dbOperations.readFromDB("iPAUGroupCollection", 0, 0, whereCondition, dbOutputObj, new DBDocument());
	            if(listResult.size() != 0) {
					bRet = true;
				}
			} catch(MongoDBQueryException me) {
				int errNum = me.getErrorCode();
				String errorMsg = me.getMessage();
				logger.error("[isUnderGroup] DB access error.", errorMsg);
				// Query error code 96 is reported with the fixed code E0096 and its message. Other
				// query errors pass their own message through with the cause.
				if(errNum == 96) {
					throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
				} else {
					throw new SrdmDataAccessException(errorMsg.toString(), me);
				}
			} catch(MongoDBException e) {
				logger.error("[isUnderGroup] DB access error.", e);
				throw new SrdmDataAccessException("DB access error.", e);
			} 
			catch(Exception e) {
				logger.error("[isUnderGroup] DB access error.", e);
				throw new SrdmDataAccessException("DB access error.", e);
			}
		}
		return bRet;
	}
	
	/**
	 * Like the two-argument form, but a non-empty attribute adds a group.attribute condition to
	 * the $and, so the target must also carry that attribute. The equal-id shortcut still returns
	 * true without checking the attribute.
	 */
	@Override
	public boolean isUnderGroup(String srcGroupId, String targetGroupId, String attribute) throws SrdmDataAccessException {
		
		boolean bRet = false;
		
		//In the case of same group , return true
		if(srcGroupId.equals(targetGroupId)) {
			bRet = true;
		} else {
			DBOperations dbOperations = new DBOperationsImpl();
			
			DBDocument dbOutputObj = new DBDocument();
			dbOutputObj.append("_id", 0).append("group.groupId", 1);
			DBDocument srcGroupIdObj = new DBDocument("group.upperGroupList.e", 
					new DBDocument("$elemMatch", new DBDocument("groupId", srcGroupId)));
			DBDocument groupId = new DBDocument("group.groupId", targetGroupId);
			List<DBDocument> conditionListObj = new ArrayList<>();
			conditionListObj.add(groupId);
			conditionListObj.add(srcGroupIdObj);
			if(attribute != null && !attribute.isEmpty()) {
				DBDocument attributeObj = new DBDocument("group.attribute", attribute);
				conditionListObj.add(attributeObj);
			}
			DBDocument whereCondition = new DBDocument("$and", conditionListObj);
			
			try {
	            List<String> listResult = dbOperations.readFromDB("iPAUGroupCollection", 0, 0, whereCondition, dbOutputObj, new DBDocument());
	            if(listResult.size() != 0) {
					bRet = true;
				}
			} catch(MongoDBQueryException me) {
				int errNum = me.getErrorCode();
				String errorMsg = me.getMessage();
				logger.error("[isUnderGroup] DB access error.", errorMsg);
				if(errNum == 96) {
					throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
				} else {
					throw new SrdmDataAccessException(errorMsg.toString(), me);
				}
			} catch(MongoDBException e) {
				logger.error("[isUnderGroup] DB access error.", e);
				throw new SrdmDataAccessException("DB access error.", e);
			} 
			catch(Exception e) {
				logger.error("[isUnderGroup] DB access error.", e);
				throw new SrdmDataAccessException("DB access error.", e);
			}
		}
		return bRet;
	}
	
	/**
	 * Returns the id of the group itself plus every group whose upperGroupList.e names it, limited
	 * to normal, managed groups. For example, if B lists A and C lists A and B, then
	 * getChildGroups("A") returns A, B and C in result order. The group itself is included only if
	 * it is normal and managed too.
	 */
	@Override
	public List<String> getChildGroups(String groupId) {
		
		DBDocument projectionFields = new DBDocument();
		DBDocument sortFields = new DBDocument();
		
		projectionFields
				.append("_id", 0)
				.append("group.groupId", 1);
		
		DBDocument groupIdCondition = new DBDocument(
				"group.groupId", groupId);
		
		DBDocument upperGroupListGroupIdCondition = new DBDocument("group.upperGroupList.e", 
				new DBDocument("$elemMatch", new DBDocument("groupId", groupId)));
		
		List<DBDocument> groupIdOrConditionList = new ArrayList<>();
		groupIdOrConditionList.add(groupIdCondition);
		groupIdOrConditionList.add(upperGroupListGroupIdCondition);
		
		// The $or joins the self match with the upper-list match, and it then sits inside the $and
		// next to the type and attribute filters, so those filters apply to both.
		DBDocument groupIdOrConditionListObj = new DBDocument("$or", groupIdOrConditionList);
		
		DBDocument groupTypeCondition = new DBDocument(
				"group.groupType", "normal");
		DBDocument groupAttribCondition  = new DBDocument(
				"group.attribute", "managed");
		
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(groupTypeCondition);
		conditionList.add(groupAttribCondition);
		conditionList.add(groupIdOrConditionListObj);
		
		DBDocument searchFields = new DBDocument("$and", conditionList);

		DBOperations req = new DBOperationsImpl();
		List<String> responseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);

		List<String> childGroupIdList = new ArrayList<String>();
		if (!responseList.isEmpty()) {

			ObjectMapper mapper = new ObjectMapper();

			// A row that fails to parse is logged and skipped, so the list may be shorter than the
			// query result instead of the call failing.
			for (String result : responseList) {
				try {
					DbGroupCollection group = mapper.readValue(result, DbGroupCollection.class);
					String childGroupId = group.getGroup().getGroupId();
					childGroupIdList.add(childGroupId);
				} catch (JsonProcessingException e) {
					logger.warn("DbGroupCollection parse error.", e);
				}
			}
		}

		logger.debug("getChildGroups(): request[" + groupId + "], result" + childGroupIdList);
		return childGroupIdList;
	}
	
	/**
	 * Collects each upperGroupList.e groupId of the documents matching targetGroupId, in stored
	 * order. No match gives an empty list, documents without a group or upperGroupList add
	 * nothing, and parse failures are logged and skipped.
	 */
	@Override
	public List<String> getUpperGroupIds(String targetGroupId) {
		
		//groupId = group.groupId
		
		DBDocument searchFields = new DBDocument("group.groupId", new DBDocument("$eq", targetGroupId));
		
		// Only the upper group list is projected, since the ids are read from its elements.
		DBDocument projectionFields = new DBDocument("_id", 0).append("group.upperGroupList", 1);
		
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> upperGroupList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);
		List<String> upperGroupIds = new ArrayList<String>();
		ObjectMapper mapper = new ObjectMapper();
		
		for (String strUpperGroup : upperGroupList) {
			try {
				DbGroupCollection group = mapper.readValue(strUpperGroup, DbGroupCollection.class);
				if (group.getGroup() != null && group.getGroup().getUpperGroupList() != null) {
					for (DbUpperGroup e : group.getGroup().getUpperGroupList().getE()) {
						String groupId = e.getGroupId();
						upperGroupIds.add(groupId);
					}
				}
			} catch (JsonProcessingException e) {
				logger.error("DbGroupCollection parse error.", e);
			}
		}
		
		logger.debug("getUpperGroupIds request[" + targetGroupId + "], result" + upperGroupIds);
		return upperGroupIds;
	}
	
	/**
	 * Virtual AgentIdを取得
	 *
	 * @param groupId
	 * @return Virtual AgentId（見つからない場合は空文字）
	 */
	@Override
	public String getVirtualAgentId(String groupId) throws SrdmDataAccessException {
		
		DBDocument searchFields = new DBDocument("group.groupId", groupId);

		DBDocument projectionFields = new DBDocument("_id", 0).append("group.virtualAgentInfoList", 1);
		
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);
		
		String virtualAgentId = "";
		
		// In each matching document, the first virtualAgentInfoList entry of type IDP supplies the
		// id. The break leaves only the inner loop, so when several documents match, the last one
		// that has an IDP entry decides the result. Unlike the list lookups above, a parse failure
		// is rethrown here.
		if (resultList.size() > 0) {
			ObjectMapper mapper = new ObjectMapper();
			for (String entry : resultList) {
				try {
					DbGroup group = mapper.readValue(entry, DbGroup.class);
					if (group.getGroup() != null) {
						for(DbVirtualAgentInfo info : group.getGroup().getVirtualAgentInfoList()) {
							if("IDP".contentEquals(info.getType())) {
								virtualAgentId = info.getId();
								break;
							}
						}
					}
				} catch (JsonProcessingException e) {
					throw new SrdmDataAccessException("DB access error.", e);
				}
			}
		}

		return virtualAgentId;
	}
	
	/**
	 * agentIdを取得
	 *
	 * @param groupId
	 * @return agentId（見つからない場合は空文字）
	 */
	@Override
	public String getAgentId(String groupId) throws SrdmDataAccessException {
		
		DBDocument searchFields = new DBDocument("group.groupId", groupId);

		DBDocument projectionFields = new DBDocument("_id", 0).append("group.agentId", 1);
		
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);
		
		String agentId = "";
		
		// Each matching document overwrites agentId, so the last result's value is returned. A
		// document without a group leaves the earlier value in place.
		if (resultList.size() > 0) {
			ObjectMapper mapper = new ObjectMapper();
			for (String entry : resultList) {
				try {
					DbGroup group = mapper.readValue(entry, DbGroup.class);
					if (group.getGroup() != null) {
						agentId = group.getGroup().getAgentId();
					}
				} catch (JsonProcessingException e) {
					throw new SrdmDataAccessException("DB access error.", e);
				}
			}
		}

		return agentId;
	}
	
	/**
	 * Virtual AgentIdからGroupIdに変換
	 *
	 * @param virtualAgentId
	 * @return groupId（見つからない場合は空文字）
	 */
	@Override
	public String getVirtualAgentIdToGroupId(String virtualAgentId) throws SrdmDataAccessException {
		
		// The query matches any virtualAgentInfoList element with this id whatever its type, so
		// the list is projected and the loop below re-checks both type IDP and the id on the same
		// entry.
		DBDocument searchFields = new DBDocument("group.virtualAgentInfoList.id", virtualAgentId);

		DBDocument projectionFields = new DBDocument("_id", 0)
				.append("group.groupId", 1);
		projectionFields
				.append("group.virtualAgentInfoList", 1);
		
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);
		
		String groupId = "";
		
		// The first IDP entry carrying the id yields that document's groupId. A later matching
		// document overwrites it, and a document whose matching entry is not of type IDP leaves
		// groupId unchanged.
		if (resultList.size() > 0) {
			ObjectMapper mapper = new ObjectMapper();
			for (String entry : resultList) {
				try {
					DbGroup group = mapper.readValue(entry, DbGroup.class);
					if (group.getGroup() != null) {
						for(DbVirtualAgentInfo item : group.getGroup().getVirtualAgentInfoList()) {
							if("IDP".equals(item.getType())) {
								if(virtualAgentId.equals(item.getId())) {
									groupId = group.getGroup().getGroupId();
									break;
								}
							}
						}
					}
				} catch (JsonProcessingException e) {
					throw new SrdmDataAccessException("DB access error.", e);
				}
			}
		}

		return groupId;
	}
	
	/**
	 * Virtual AgentIdからagentIdに変換
	 *
	 * @param virtualAgentId
	 * @return agentId（見つからない場合は空文字）
	 */
	@Override
	public String getVirtualAgentIdToAgentId(String virtualAgentId) throws SrdmDataAccessException {
		
		// Same lookup and checks as getVirtualAgentIdToGroupId, but returns the owning group's
		// agentId instead of its groupId.
		DBDocument searchFields = new DBDocument("group.virtualAgentInfoList.id", virtualAgentId);

		DBDocument projectionFields = new DBDocument("_id", 0)
				.append("group.agentId", 1);
		projectionFields.append("group.virtualAgentInfoList", 1);
		
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);
		
		String agentId = "";
		
		if (resultList.size() > 0) {
			ObjectMapper mapper = new ObjectMapper();
			for (String entry : resultList) {
				try {
					DbGroup group = mapper.readValue(entry, DbGroup.class);
					if (group.getGroup() != null) {
						for(DbVirtualAgentInfo item : group.getGroup().getVirtualAgentInfoList()) {
							if("IDP".equals(item.getType())) {
								if(virtualAgentId.equals(item.getId())) {
									agentId = group.getGroup().getAgentId();
									break;
								}
							}
						}
					}
				} catch (JsonProcessingException e) {
					throw new SrdmDataAccessException("DB access error.", e);
				}
			}
		}

		return agentId;
	}
	
	/**
	 * グループ情報を新規作成する（状態管理）
	 * 
	 * @param createGroupReq グループ作成要求
	 */
	@Override
	public void createGroup(CreateGroupReq createGroupReq) throws SrdmDataAccessException {
		
		//スケジュール情報を作成
		ObjectMapper mapper = new ObjectMapper();
		// The record holds groupId, attribute "managed" and scheduleList. It goes into
		// idpGroupInfo, where findDetail, updateGroupDB and deleteGroup later locate it by
		// groupId.
		ObjectNode baseObjectNode = mapper.createObjectNode();
		baseObjectNode.put("groupId", createGroupReq.getGroupId());
		baseObjectNode.put("attribute", "managed");

		
		DbSchedule schedule = new DbSchedule();
		// The current time is rounded down to whole seconds but kept in milliseconds, so 12345 ms
		// becomes 12000. The end timestamp 0 and interval 1200 are stored as given.
		schedule.setStartTimestamp((System.currentTimeMillis()/1000)*1000);
		schedule.setEndTimestamp(0l);
		schedule.setInterval(1200);
		List<DbSchedule> schedules = new ArrayList<DbSchedule>();
		schedules.add(schedule);

		DbScheduleList dbScheduleList = new DbScheduleList();
		// Each call draws a fresh random schedule id with the "IDPS-" prefix, so two creations
		// never share a schedule id.
		dbScheduleList.setScheduleId("IDPS-" + UUID.randomUUID().toString());
		dbScheduleList.setJobType("update");
		dbScheduleList.setScheduleName("deviceInfo");
		dbScheduleList.setAlwaysSendAllFlag(true);
		dbScheduleList.setExecOnScheduleFlag(false);
		dbScheduleList.setExecAtStartupFlag(false);
		dbScheduleList.setSchedule(schedules);
		List<DbScheduleList> dbScheduleLists = new ArrayList<DbScheduleList>();
		dbScheduleLists.add(dbScheduleList);

		JsonNode eNode = null;
		ObjectMapper mmapper = new ObjectMapper();
		try {
			// Writing the schedule beans out with Jackson and reading the text back gives a
			// JsonNode that can be set into the record. A failure here throws before anything is
			// inserted.
			String json = mmapper.writeValueAsString(dbScheduleLists);
			eNode = mmapper.readTree(json);
		} catch (IOException e) {
			logger.error(e.toString());
			throw new SrdmDataAccessException(e.getMessage());
		}
		// Falls back to an empty object node so scheduleList is always set.
		if (eNode == null) {
			eNode = mmapper.createObjectNode();
		}
		baseObjectNode.set("scheduleList", eNode);
		
		
		//ベースコレクションにインサートする
		if(InsertIntoBaseCollection(baseObjectNode)) {
			logger.error("SrdmDataAccessException");
			throw new SrdmDataAccessException("ERROR InsertIntoBaseCollection()");
		}
	}
	
	/**
	 * グループ情報をゴミ箱移動・復元・削除する（状態管理）
	 * 
	 * @param removeGroupReq
	 */
	@Override
	public void removeGroup(RemoveGroupReq removeGroupReq) {
		
		// Any other operation value matches no case and changes nothing. moveTrash and restore
		// issue one update per id, while delete removes all listed ids in a single request.
		switch (removeGroupReq.getOperation()) {
			case "moveTrash" : {
				for(String groupId : removeGroupReq.getGroupIdList()) {
					Map<String, Object> group = new HashMap<String, Object>();
					group.put("groupId", groupId);
					group.put("attribute", "trash");
					updateGroupDB(group);
				}
				break;
			}
			case "restore" : {
				for(String groupId : removeGroupReq.getGroupIdList()) {
					Map<String, Object> group = new HashMap<String, Object>();
					group.put("groupId", groupId);
					group.put("attribute", "managed");
					updateGroupDB(group);
				}
				break;
			}
			case "delete" : {
				deleteGroup(removeGroupReq.getGroupIdList());
				break;
			}
		}
	}
	
	/**
	 * グループ情報重複確認
	 * 
	 * @param groupId
	 * @return true=重複あり、false=重複なし
	 * @throws SrdmDataAccessException
	 */
	@Override
	public boolean exists(String groupId) throws SrdmDataAccessException {
		// Counts iPAUGroupCollection documents with this group.groupId, with no type or attribute
		// condition, so a group in any state counts. Errors are mapped as in isUnderGroup,
		// including the E0096 case.
		boolean bRet = false;
		
		DBOperations dbOperations = new DBOperationsImpl();
		DBDocument groupIdObj = new DBDocument("group.groupId", groupId);	
		try {
			bRet = (dbOperations.getTotalCount("iPAUGroupCollection", groupIdObj) > 0) ? true : false;
		} catch(MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[exists] DB access error.", errorMsg);
			if(errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch(MongoDBException e) {
			logger.error("[exists] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} 
		catch(Exception e) {
			logger.error("[exists] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
				
		return bRet;
	}
	
	/**
	 * Returns true when insertIntoDB reports a nonzero result; exceptions are logged and
	 * reported as failure (true).
	 */
	private boolean InsertIntoBaseCollection(JsonNode deviceNode) {
		boolean bError = false;

		try {
			DBOperations req= new DBOperationsImpl();
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			// If conversion fails this yields null and the cast passes null into the insert map;
			// any exception from that is caught below and sets bError true.
			Object deviceNodeObject = convertJsonNodeToObject(deviceNode);
			collectionsMap.put("idpGroupInfo", (DBDocument) deviceNodeObject);
			// The map is keyed by collection name, as in deleteGroup and updateGroupDB, with the
			// document to insert as the value.
			int insertRes = req.insertIntoDB(collectionsMap);
			if(insertRes != 0) {
				bError = true;
				logger.error("InsertIntoBaseCollection: deviceNode=" + deviceNode);
			}
		} catch (Exception e) {
			bError = true;
			logger.error("InsertIntoBaseCollection: deviceNode=" + deviceNode, e);
		}
		return bError;
	}
	
	/**
	 * Converts the node to its JSON text and parses that into a DBDocument. A serialization
	 * failure is logged and null is returned instead of throwing.
	 */
	private Object convertJsonNodeToObject(JsonNode jsonNode) {
	    ObjectMapper mMapper = new ObjectMapper();
	    Object obj = null;
	    try {
			String jsonStr = mMapper.writeValueAsString(jsonNode);
			return DBDocument.parse(jsonStr);
		} catch (JsonProcessingException e) {
			logger.error("convertJsonNodeToObject: jsonNode=" + jsonNode, e);
		}
	    return obj;
	}
		
	/**
	 * Reads the idpGroupInfo record for groupId with field paths from GroupConstants.groupFields,
	 * projecting only id, attribute and scheduleList. Only the first result is used, no match
	 * returns null, and a parse failure throws.
	 */
	private DbIdpGroupInfo findDetail(String groupId) throws SrdmDataAccessException {
		DBDocument searchField = new DBDocument(GroupConstants.groupFields.get("groupId"), groupId);
		//コレクション内の特定のフィールドのみ返す
		DBDocument projectionFields = new DBDocument("_id", 0)
				.append(GroupConstants.groupFields.get("groupId"), 1)
				.append(GroupConstants.groupFields.get("attribute"), 1)
				.append(GroupConstants.groupFields.get("scheduleList"), 1);
		DBDocument sortFields = new DBDocument();
		
		DBOperations req = new DBOperationsImpl();
		List<String> resultList = req.readFromDB("idpGroupInfo", 0, 0, searchField, projectionFields, sortFields);
		
		DbIdpGroupInfo domain = null;

		if(resultList.size() > 0) {
			 ObjectMapper mapper = new ObjectMapper();
			try {
				domain = mapper.readValue(resultList.get(0), DbIdpGroupInfo.class);
			} catch (JsonProcessingException e) {
				logger.error("DB ERROR idpGroupInfo!");
				throw new SrdmDataAccessException("DB ERROR idpGroupInfo!");
			}
		}
		
		return domain;
	}
	
	/**
	 * グループ情報が存在するか確認する
	 * 
	 * @param groupIdList
	 * @param attribute ("managed":管理中 "trash":ゴミ箱)
	 * @return true=全グループが指定の属性で存在する
	 * @throws SrdmDataAccessException
	 */
	@Override
	public boolean isFoundGroup(List<String> groupIdList, String attribute) throws SrdmDataAccessException {
		
		// Every id is looked up even after a miss. The result is true only if each id has an
		// idpGroupInfo record whose attribute equals the argument, and an empty list returns true.
		// For example, ids x (managed) and y (trash) checked against "managed" give false.
		boolean ret = true;
		for (String groupId : groupIdList) {
			DbIdpGroupInfo info = findDetail(groupId);
			//Group Id is not exists.
			if (info == null || !info.getAttribute().equals(attribute)) {
				ret = false;
			}
		}
		
		return ret;
	}
	
	/**
	 * Removes every idpGroupInfo record whose groupId is in the list through a single $in
	 * condition. An empty list matches no records.
	 */
	private void deleteGroup(List<String> groupIdList) {

		DBOperations req= new DBOperationsImpl();

		DBDocument deviceIdCondition = new DBDocument();
		deviceIdCondition.append("$in", groupIdList);
		DBDocument baseConditionObj= new DBDocument();
		baseConditionObj.put(GroupConstants.groupFields.get("groupId"), deviceIdCondition);

		Map<String, DBDocument> collections = new HashMap<String, DBDocument>();
		collections.put("idpGroupInfo", baseConditionObj);

		req.deleteFromDB(collections);
	}
	
	/**
	 * Finds the record by groupId and $sets only the attribute and scheduleList keys present in
	 * the map, leaving other fields untouched. removeGroup passes only attribute.
	 */
	private void updateGroupDB(Map<String, Object> group) {

		logger.debug("updateGroupDB[" + group.toString() + "]");
		DBOperations req = new DBOperationsImpl();
		DBDocument conditionField = new DBDocument();
		conditionField.append(GroupConstants.groupFields.get("groupId"), group.get("groupId"));

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

		DBDocument setQueryObj = new DBDocument();
		DBDocument devPropertyObj = new DBDocument();
		
		if (group.containsKey("attribute")) {
			devPropertyObj.put(GroupConstants.groupFields.get("attribute"), group.get("attribute"));
		}
		
		if (group.containsKey("scheduleList")) {
			devPropertyObj.put(GroupConstants.groupFields.get("scheduleList"), group.get("scheduleList"));
		}
		
		setQueryObj.append("$set", devPropertyObj);

		collectionsMap.put("idpGroupInfo", setQueryObj);
		req.updateDB(conditionField, collectionsMap, true, false);
	}
}
