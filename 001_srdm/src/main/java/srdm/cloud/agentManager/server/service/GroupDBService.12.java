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
import srdm.cloud.agentManager.app.bean.group.EditReferenceGroupReqBean;
import srdm.cloud.agentManager.server.thread.SendAgentThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.common.CryptoUtil;

public class GroupDBService {

	HashMap<String,String> groupNameForIdMap= new HashMap<String,String>();


	private long totalCount;
	private static final Logger log = Logger.getLogger(GroupDBService.class);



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

		// Credential IDs are stored as strings, so the Long values are converted before building
		// the $in conditions; an empty list gives an $in that matches nothing.
		List<String> credentialIdStrList = new ArrayList<String>();
		for(Long l : credentialIdList){
			credentialIdStrList.add(String.valueOf(l));
		}

		// This condition limits the update to groups that actually hold one of the IDs, so a group
		// without them is not matched.
		credIDObj = new DBDocument("organizationInfo.snmpSetting.snmpv3CredentialList.e.snmpv3Credential.credentialId", new DBDocument("$in", credentialIdStrList));
		// The $pull condition matches list elements by their nested credentialId, removing every
		// element whose ID is in the list; IDs are compared as strings because they are stored
		// that way.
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
		String sRet="";
		
		DBDocument sortFields = new DBDocument();
		
		// Create project fields 
		DBDocument projectionFields = new DBDocument("_id", 0).append("organizationInfo.agentGroupInfo."+sRItem, 1);	

		DBOperations dbRequest = new DBOperationsImpl();
		List<String> responseList = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, in, projectionFields, sortFields);	

		// Assumes at least one matching group and a non-empty discoveryConditionList; an empty
		// result or empty array throws instead of returning the empty default.
		String response = responseList.get(0);
		JSONObject respObj = JSONObject.fromObject(response);
		JSONArray eArray = respObj.getJSONObject("organizationInfo").getJSONObject("agentGroupInfo").getJSONObject("discoveryConditionList").getJSONArray("e");
		int iPos = eArray.size();
		// The priority of the last list element is taken as the maximum, which holds only if the
		// list is kept in ascending priority order.
		sRet = eArray.getJSONObject(iPos-1).getJSONObject("discoveryCondition").get("priority").toString();

		return sRet;
	}

	/**
	 * 指定グループの上位グループに、指定IDが存在するか否かを判定する
	 * 
	 * @return 存在しない⇒true, 存在する⇒false 
	 */
	public boolean containsUpperSpecifiedGroupId(String baseGroupId, String checkGroupId) throws IPauDBErrorException {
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
			// An empty read can come back as an empty string or as "[ ]"; both mean the group was
			// not found and leave the result list empty.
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
		// Returns true (not contained) unless baseGroupId is in checkGroupId's upper group list or
		// the two IDs are equal, so a missing group also yields true.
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
		boolean blRet=false;
		List<Long> groupList = new ArrayList<>();
		// Long.parseLong throws NumberFormatException when baseGroupId is not numeric.
		groupList.add(Long.parseLong(baseGroupId));
		groupList=getDownStreamGroupIds(groupList);
		
		// containsAll is true for an empty checkGroupIds list, so an empty request is reported as
		// all present.
		if (!groupList.containsAll(checkGroupIds)){
			log.error("groupId not found: baseGroupId="+baseGroupId+" checkGroupId="+checkGroupIds);
			blRet=true;			
		}
		return blRet;
	}


	/**
	 * Reads the counter named by sRItem under group.seqNumber, adds one, writes it back and
	 * returns the new value; returns 0 when no group matches. The read and write are two separate
	 * calls, so synchronized only serializes callers sharing this instance.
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

		// Only "normal" groups are further restricted to the login group; other group types match
		// on ID, type and attribute alone.
		if("normal".equalsIgnoreCase(groupType)){
			DBDocument loginFlagCondition = new DBDocument("group.loginFlag", true);
			conditionList.add(loginFlagCondition);
		}



		DBDocument searchFields = new DBDocument("$and",conditionList);
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> responseList = req.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectionFields, sortFields);	
		if (responseList.size() > 0)
		{
			String response = responseList.get(0);
			JSONObject responseObj = JSONObject.fromObject(response);
			// The counter is stored as a string, so it is parsed here and written back with
			// String.valueOf; a non-numeric value throws NumberFormatException.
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

			// The update uses the same filter as the read, so it targets the same group document
			// the counter was read from.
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
			try{
				String password = CryptoUtil.encrypt(reqDto.getPassword());
				updateQueryObj.append("organizationInfo.editableInfo.referenceGroupInfo.password", password);
			}catch(Exception e) {
				log.error("Failed to Encrypt password");
			}
		}
		// targetGroupId is always reset to an empty string on every save.
		updateQueryObj.append("organizationInfo.editableInfo.referenceGroupInfo.targetGroupId", "");

		DBDocument setQueryObj = new DBDocument("$set", updateQueryObj);

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("iPAUGroupCollection", setQueryObj);

		//create the conditionField for the condition query
		DBDocument conditionField = new DBDocument("group.groupId", reqDto.getGroupId().toString());

		DBOperations dbRequest = new DBOperationsImpl();
		int operationResult = dbRequest.updateDB(conditionField, collectionsMap, false,false);
		// The update result is only logged when nonzero; the method never throws for a failed
		// update.
		if (operationResult != 0) {
			log.info("Update/edit reference group information Error");
		}
	}


	// Builds a map from group ID to group name
	public HashMap<String,String> getGroupNameForGroupId(){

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

        //split the conditions by "and"
        String[] tempArray = condition.split("and");
        //loop through each array elements in temparray
        for(int i=0; i < tempArray.length ; i++){
            //save the current element in a new string called item
            String item = tempArray[i];
            //split with "=" symbol. the key element (filter name) will be saved first and then the value element
            String[] array = item.split("=");
            //save those values in separate key and value string, while those are trimmed to avoid any blank space
            String key = array[0].trim();
            // A condition without "=" has only one element here and throws
            // ArrayIndexOutOfBoundsException.
            String value = array[1].trim();

            //check if the current value contains only digits
            boolean ret = isOnlyNumber(value);

            //if the value is not number only, take the text between the first and last single quote
            if(!ret){
            	// For "name = 'abc'" the quotes are stripped to give abc; a non-numeric value with
            	// no quotes makes indexOf and lastIndexOf both -1, so substring(0, -1) throws.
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

		// The result list holds one JSON string per matched group; JSONArray.fromObject turns each
		// into an object so it can be read by index.
		JSONArray arr = JSONArray.fromObject( listGroupIds );
		// the last element is not read
		long lCount = arr.size() -1 ;
		
				// The loop stops at size minus one, so the last document returned by the query is
				// never added; with one or zero results nothing beyond the input IDs is added.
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
		
		DBDocument projectionFields = new DBDocument("_id", 0);		
		DBDocument searchFields = new DBDocument("group.groupId", Long.toString(groupId));
		DBDocument sortFields = new DBDocument();
		
		projectionFields.append("organizationInfo.deviceMonitoringInfo", 1);
		
		DBOperations req = new DBOperationsImpl();		
	
		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, searchFields, projectionFields, sortFields);		
		
		// Assumes the group exists; an empty result throws IndexOutOfBoundsException.
		return resultList.get(0);
		
	}
	public void setMfpPollingSetting(Long groupId, boolean bEnabled, boolean isQuickFlag){
		DBDocument searchFields = new DBDocument("group.groupId", Long.toString(groupId));
		
		DBOperations req = new DBOperationsImpl();
		
		DBDocument setQueryObj = new DBDocument();
		
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		
		DBDocument enabledObj= new DBDocument();
		enabledObj.put("organizationInfo.deviceMonitoringInfo.enabled", bEnabled);
		enabledObj.put("organizationInfo.deviceMonitoringInfo.isQuickFlag", isQuickFlag);
		
		setQueryObj.append("$set", enabledObj);
		collectionsMap.put("iPAUGroupCollection", setQueryObj);
		
		int updateRes = req.updateDB(searchFields, collectionsMap, false, false);
		
		// Zero is logged as success; the agent is notified in every case, even when the update did
		// not succeed.
		if (updateRes == 0){
			log.info("GroupDBService - setMfpPollingSetting success");
		}
		
		//MFPにポーリング情報設定変更を知らせる
		SendAgentThreadUtil rt = new SendAgentThreadUtil();
		// The request body is a fixed literal, not a server ID looked up here.
		String requestData = "{\"serverId\" : \"serverId\"}";
		rt.setParameter("/agent/resetMfpPollingSetting", requestData, groupId);
    }

	public List<String> getGroupIdMfpPollingSetting(boolean bEnabled){
		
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
        String sResult = null;
        
        JSONArray emailArray = new JSONArray();
        JSONObject alertSettingListContentObj=new JSONObject();
        try {
        	List<String> resultList = DBQuery.fetch("alertAddinGroupWhere")
					.where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(groupId)))
				     .skip(0)
				     .limit(0)
				     .getAsList();
			
			// Only the first matching document is used when several share the groupId.
			if (resultList != null && !resultList.isEmpty() && resultList.size() > 0) {
				//get first entry in DB
				sResult = (String) resultList.get(0);
			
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
					// An absent or empty alert list is returned as an empty array, and the list is
					// added only when organizationInfo exists.
					alertSettingListContentObj.put("alertSettingList", emailArray);
				}


			}
        } catch (Exception e) {
        	log.warn(e);
        	log.warn("Fluent API Read error during alertAddinGroupWhere request ");
        }
        

        // On a read error or no match the result is whatever was filled in so far, down to "{}",
        // never null.
        return alertSettingListContentObj.toString();
     }


	private int getHttpPort(int defaultPort) {
		int port = defaultPort;
		try{
			// A system property that is not an integer falls back to defaultPort after logging a
			// warning.
			port = Integer.parseInt(System.getProperty("srdm.port.http",Integer.toString(defaultPort)));
		} catch (NumberFormatException e) {
			log.warn("srdm.port.http parse error.", e);
		}
		return port;
	}



}
