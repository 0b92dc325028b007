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

import net.arnx.jsonic.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import srdm.cloud.agentManager.app.bean.db.group.StartRemoveGroupReqBean;
import srdm.cloud.agentManager.app.bean.internal.idpManager.device.IdpUpdateRelatedGroupReqDto;
import srdm.cloud.agentManager.app.bean.internal.idpManager.group.IdpCreateGroupReqDto;
import srdm.cloud.agentManager.app.bean.internal.idpManager.group.IdpRemoveGroupReqDto;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.util.RestComUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.exception.IPauServiceErrorException;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionMap;

/**
 * Group persistence and cleanup for the agent manager: removes groups with their devices, agents,
 * schedules and monitor settings, and forwards group changes to the FSS and IDP managers on the
 * local host.
 */
public class GroupDBService {

	//The logger object
	private static final Logger log = Logger.getLogger(GroupDBService.class);

	XMLUtil settingFile = new XMLUtil();

	/**
	 * These two fields gate every outbound manager request. The FSS and IDP calls send nothing
	 * while the name is null or the port is -1.
	 */
	private String mServerName = null; //Webサーバー名
	private int    mServerPort = -1;   //Webサーバーポート番号(SSL/TLSポート番号)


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

		// A null or empty request returns at once, with no DB access, no operation log and no
		// error log.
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

			String groupType = "trash";
			// Only the first requested group is looked up, and only while its attribute is
			// "trash". Its parentGroupId becomes the operation-log target. If nothing matches, the
			// target stays the empty string.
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

				// $elemMatch matches a device when any entry of the group list in its first group
				// tree has this groupId. Group ids are stored as strings, so the Long is converted
				// before matching.
				DBDocument conditionField = new DBDocument("device.groupTreeList.e.0.groupTree.groupList.e", new DBDocument(
						"$elemMatch", new DBDocument("group.groupId", String.valueOf(groupId))));

				DBDocument sortFields = new DBDocument();
				DBDocument projectionFields = new DBDocument();
				// Only the device subdocument is projected. Both the deviceId and the
				// groupTreeList below are read from it.
				projectionFields.append("_id", 0).append("device", 1);

				//Device entity is required in devicelist to get deviceID which will be used further
				List<String> responseList = req.readFromDB("iPAUBaseCollection", 0, 0, conditionField,
						projectionFields, sortFields);

				//For each document/deviceID, remove the groupTree for that device which is related to current groupID
				for(int i=0;i<responseList.size();i++){
					resultObj = JSONObject.fromObject(responseList.get(i));
					JSONObject deviceObj = resultObj.getJSONObject("device");
					JSONObject generalInfoObj = deviceObj.getJSONObject("generalInfo");
					// getJSONObject throws if generalInfo or groupTreeList is absent, so each
					// matched device document must carry both.
					deviceId = generalInfoObj.get("deviceId").toString();

					JSONArray recArr = resultObj.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e");
					// deleteDeviceGroupTree fills devicesToBeDeleted with the devices to remove.
					// deleteDevice is then called whenever that list is non-empty.
					dbs.deleteDeviceGroupTree(deviceId, groupId, recArr, devicesToBeDeleted);
					if(!devicesToBeDeleted.isEmpty()){
						dbs.deleteDevice(devicesToBeDeleted, groupId);
					}
				}
			}


			//delete from group
			DBDocument groupCondObj = new DBDocument("$in", groupIdStrList);
			DBDocument groupCondObjList = new DBDocument("group.groupId", groupCondObj);
			Map<String, DBDocument> collectionsMapDelete = new HashMap<String, DBDocument>();
			collectionsMapDelete.put("iPAUGroupCollection", groupCondObjList);

			int deleteRes = req.deleteFromDB(collectionsMapDelete);
			log.debug("DeleteGroup groupId from groupCollection deleteRes = " + deleteRes);

			//get all agent ids that are associated with the requested groups
			List<String> listAgentId = getAgentIdsFromGroupIds(groupIds);

			//cleanup agent ids that belong to the group that is cascaded for delete
			AgentDBService adb = new AgentDBService();
			adb.cleanupAgent(listAgentId);


			//***********************************************************************
			//Operation log
			String logGroupIds = "";

			// This builds "id," for each requested group and then drops the final comma. For
			// example, ids [5, 7] become "5,7". An empty build is left as is.
			if(reqDto.getGroupIds() != null && !reqDto.getGroupIds().isEmpty()){
				StringBuilder buf = new StringBuilder();

				for(Long logGroupId : reqDto.getGroupIds()){
					buf.append(logGroupId + ",");
				}
				logGroupIds += buf.toString();
			}

			if (logGroupIds.length() > 0) {
				logGroupIds = logGroupIds.substring(0, logGroupIds.length() - 1);
			}

			// The operation log is written only after the device, group and agent deletions have
			// returned without an exception.
			OpeLogDB.insert(1, "Infomation",
					reqDto.getSessionId(), "removeGroupFromTrash",logTargetId, "normal", logGroupIds, "-", false, "");
			//***********************************************************************


			// delete schedule
			for (long groupId : lstAllGroupId) {
				ss.deleteSchedule(groupId);
			}

			// 監視設定削除
			for (long groupId : lstAllGroupId) {
				fssSetGroupStatus(reqDto.getSessionId(), groupId, "remove");
			}

			// IDPグループ削除
			List<String> groupIdList = new ArrayList<String>();
			for(Long gid : lstAllGroupId){
				// Null ids are skipped so that the IDP request carries only real group ids.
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

		// Without the server name and port nothing is sent. The method only logs and returns, so
		// the group removal still completes.
		if(mServerName == null || mServerPort == -1) {
			log.error("fssSetGroupStatus: no request info");
			return;
		}

		// request data
		StringBuffer sb = new StringBuffer();
		// The JSON body is built by hand. groupId is written unquoted as a number, while sessionId
		// and groupStatus are written quoted and are not escaped.
		sb.append("{");
		sb.append("\"sessionId\":\"").append(sessionId).append("\",");
		sb.append("\"groupId\":").append(groupId).append(",");
		sb.append("\"groupStatus\":\"").append(groupStatus).append("\"");
		sb.append("}");
		String sendData = sb.toString();

		int port = getHttpPort(0);
		String urlString = "http://127.0.0.1:" + port + "/fssManager/service/setGroupStatus/";

		String sConnectTimeout = settingFile.read("scheduleServer/connectTimeout");
		String sReadTimeout = settingFile.read("scheduleServer/readTimeout");
		RestComUtil restCom = new RestComUtil();

		log.info("fssSetGroupStatus: calling " + urlString);
		String cookies[] = new String[1];
		// The session is passed as a cookie named by SessionMap, so the receiving manager sees the
		// caller's session.
		cookies[0] = SessionMap.getInstance().getSessionIdName() + "=" + sessionId;
		// Integer.parseInt throws NumberFormatException if either timeout setting is missing or is
		// not numeric.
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

		// The id is matched as a string, and only a group whose attribute is "managed" is updated.
		DBDocument groupIdCondition = new DBDocument("group.groupId", groupId.toString());
		DBDocument groupAttributeCondition = new DBDocument("group.attribute", "managed");

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(groupIdCondition);
		conditionList.add(groupAttributeCondition);

		DBDocument conditionField = new DBDocument("$and", conditionList);

		DBDocument pushObj = new DBDocument("group.trashedGroupId", groupId.toString());
		DBDocument updateQueryObj = new DBDocument();
		// $push appends the group's own id to its trashedGroupId array. Calling this twice stores
		// the id twice.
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

		DBDocument conditionField = new DBDocument("group.groupId", Long.toString(topGroupId));

		// $pull removes every copy of the id from trashedGroupId, so any duplicates left by
		// repeated pushes are also cleared.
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
			// The group exists only if the first fetched groupName is non-empty. A group stored
			// with an empty name counts as absent.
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

		// This ensures a single trailing slash. For example, "a/b" becomes "a/b/" and "a/b/" is
		// unchanged.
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

		// A null id returns null without touching the DB. Null is also returned when no managed
		// normal group matches.
		if(agentGroupId == null){
			return sGetResult;
		}

		/* AgentGroupInfoを取得 */
		DBDocument projectionFields = new DBDocument();
		// sRItem only selects the projected field. The value returned below is always the
		// discoverSettings.ignoreIp object.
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
			// getJSONObject throws if any level of this path is missing from the projected
			// document.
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

		// The parameter name is compared ignoring case. Any other value leaves searchFields empty,
		// which matches every group document, so the result is then true whenever the collection
		// holds any group.
		if("conditionId".equalsIgnoreCase(parameter)){
			DBDocument groupTypeObj = new DBDocument("group.groupType", "normal");

			DBDocument discoveryConditionIdObj = new DBDocument("organizationInfo.agentGroupInfo.discoveryConditionList.e",
					new DBDocument("$elemMatch",new DBDocument("discoveryCondition.conditionId",String.valueOf(cId))));

			conditionList.add(groupIdObj);
			conditionList.add(groupTypeObj);
			conditionList.add(groupAttributeObj);
			conditionList.add(discoveryConditionIdObj);
			searchFields.append("$and", conditionList);

			// The positional $ projection returns only the discovery condition that matched
			// $elemMatch, not the whole list.
			projectionFields.append("organizationInfo.agentGroupInfo.discoveryConditionList.e.$",1);

		}else if("v1credentialId".equalsIgnoreCase(parameter)){
			DBDocument groupTypeObj = new DBDocument("group.groupType", "normal");
			// Credential lookups also require loginFlag true, which the condition lookup does not.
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

		// Only the presence of a matching document matters. The projected contents are never read.
		if(resultList.size() == 0){
			return false;
		}
		return true;
	}




}
