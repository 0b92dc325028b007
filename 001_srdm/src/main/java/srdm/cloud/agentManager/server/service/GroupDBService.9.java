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
import net.sf.json.JSONObject;
import org.apache.log4j.Logger;
import srdm.cloud.agentManager.app.bean.group.DeleteDiscoverSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoverSettingsReqBean;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

/**
 * Reads and writes a group's discovery settings, spread over the group document (conditions,
 * ignored IPs) and the agent document (SNMP retry and timeout values). Groups are matched only
 * when they are of type normal and attribute managed.
 */
public class GroupDBService {

	/** ロガー */
	private static final Logger log = Logger.getLogger(GroupDBService.class);

	    // Get Discovery Settings
		public String getDiscoverySettings(Long agentGroupId)
				throws IPauDBErrorException {
			// Stays null when the query throws; the error is logged and the method goes on with
			// empty group data instead of failing.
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

			// Both builders stay empty when the group document lacks any level of the nested path,
			// which selects the defaults further down.
			StringBuilder sbDiscoveryConditionList = new StringBuilder();
			StringBuilder sbIgnoreIp = new StringBuilder();

			if (resultList != null && resultList.size() > 0) {
				// Only the first matching document is used; any further matches are ignored.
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
									if (e.containsKey("discoveryCondition")) {
										DBDocument discoveryCondition = (DBDocument) e.get("discoveryCondition");
										DBDocument obj = new DBDocument();
										obj.append("conditionId", discoveryCondition.getString("conditionId"));
										obj.append("name",discoveryCondition.getString("name"));
										obj.append("explanation",discoveryCondition.getString("explanation"));
										// useFlag is returned as a string, so true becomes "true",
										// matching the quoted form used for ignoreIp.
										obj.append("useFlag",Boolean.toString(discoveryCondition.getBoolean("useFlag")));	//Storing Boolean to String
										obj.append("priority",discoveryCondition.get("priority").toString());
										dbList.add(new DBDocument("discoveryCondition",obj));
									}
								}
								// Appends the list's toString form, so the response fragment
								// depends on how DBDocument renders itself inside a list.
								sbDiscoveryConditionList.append(dbList);
							}
						}
						if (agentGroupInfo.containsKey("discoverSettings")) {
							DBDocument discoverSettings = (DBDocument) agentGroupInfo.get("discoverSettings");
							if (discoverSettings.containsKey("ignoreIp")) {
								DBDocument ignoreIp = (DBDocument) discoverSettings.get("ignoreIp");
								// Defaults to false when the stored ignoreIp has no useFlag.
								boolean useFlag=false;
								if (ignoreIp.containsKey("useFlag")){
									useFlag = Boolean.parseBoolean(ignoreIp.get("useFlag").toString());
								}
								if (ignoreIp.containsKey("ipList")) {
									DBDocument ipList = (DBDocument) ignoreIp.get("ipList");
									if (ipList.containsKey("e")) {
										// The ignoreIp fragment is written only when ipList holds
										// an "e" key; otherwise the default {"useFlag":"false"} is
										// produced and a stored useFlag of true is dropped.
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
					// The agent lookup runs even when the group query failed or found nothing, so
					// the SNMP values always come from the agent document.
					Long agentId = getAgentId(agentGroupId);
			String agentRespStr = adb.getAgentItem(agentId, "agent.discoverSettings");

			// getJSONObject and getString throw when agent.discoverSettings or one of the four
			// keys is absent, so the agent document must hold all of them.
			JSONObject jrpAgentRespObject = JSONObject.fromObject(agentRespStr);
			JSONObject jrpDiscoverSettingsObj = jrpAgentRespObject.getJSONObject("agent").getJSONObject("discoverSettings");

			String snmpv1Retry = jrpDiscoverSettingsObj.getString("snmpv1Retry");
			String snmpv1TimeOut = jrpDiscoverSettingsObj.getString("snmpv1TimeOut");
			String snmpv3Retry = jrpDiscoverSettingsObj.getString("snmpv3Retry");
			String snmpv3TimeOut = jrpDiscoverSettingsObj.getString("snmpv3TimeOut");

			StringBuilder discSettingsRespBuilder = new StringBuilder();

			// The result is a brace-less fragment, for example
			// "discoveryConditionList":[...],"ignoreIp":{...},"snmpv1Retry":3,...; the caller must
			// wrap it in an object.
			discSettingsRespBuilder.append("\"discoveryConditionList\":");

			if (sbDiscoveryConditionList.length() > 0){
				discSettingsRespBuilder.append(sbDiscoveryConditionList);
			}else{
				// An empty list is emitted as [] so the fragment stays well-formed.
				discSettingsRespBuilder.append("[]");
	}

			discSettingsRespBuilder.append(",\"ignoreIp\":{");

			if (sbIgnoreIp.length() > 0) {
				discSettingsRespBuilder.append(sbIgnoreIp);
			}else{
				discSettingsRespBuilder.append("\"useFlag\":\"false\"");
			}

			discSettingsRespBuilder.append("},");

		    // The SNMP values are inserted unquoted, so a retry of 3 yields "snmpv1Retry":3; a
		    // non-numeric stored value would yield invalid JSON.
		    discSettingsRespBuilder.append("\"snmpv1Retry\":"+snmpv1Retry).append(",").append("\"snmpv1TimeOut\":"+snmpv1TimeOut).append(",")
		                           .append("\"snmpv3Retry\":"+snmpv3Retry).append(",").append("\"snmpv3TimeOut\":"+snmpv3TimeOut);

		String discSettingsRet = discSettingsRespBuilder.toString();

			return discSettingsRet;
	}

		// Set Discovery Settings
		public boolean setDiscoverySettings(SetDiscoverSettingsReqBean reqDto)
				throws IPauDBErrorException {
			// Updates run in three separate writes (per condition, ignoreIp, agent SNMP values)
			// with no rollback, so a later failure leaves earlier writes in place.
			Long conditionId = null;

			// Condition fields
			DBDocument groupIdCondition =new  DBDocument ("group.groupId",Long.toString(reqDto.getGroupId()))  ;
			DBDocument groupTypeCondition = new DBDocument("group.groupType","normal");
			DBDocument groupAttribCondition = new DBDocument("group.attribute","managed");

				// Each condition is updated on its own; null items or items without a condition
				// are skipped.
				for (SetDiscoverSettingsReqBean.DiscoveryConditionList item : reqDto
						.getDiscoveryConditionList()) {

					if (item == null || item.getDiscoveryCondition() == null) {
						continue;
					}
				conditionId = item.getDiscoveryCondition().getConditionId();

					// Match the list element holding this condition
				 DBDocument conditionIDObj = new DBDocument("organizationInfo.agentGroupInfo.discoveryConditionList.e",new DBDocument("$elemMatch", new DBDocument("discoveryCondition.conditionId",conditionId.toString() ))  );

				// Returns false at the first condition the check rejects; conditions handled
				// before it are already written, and ignoreIp and the SNMP values are left
				// unchanged.
				if (!checkAgentGroupItem(reqDto.getGroupId(), conditionId, "conditionId"))
						return false;

				        List<DBDocument> conditionList = new ArrayList<>();
				        conditionList.add(groupIdCondition);
				        conditionList.add(groupTypeCondition);
				        conditionList.add(groupAttribCondition);
				        // The $elemMatch clause binds the positional $ in the update paths to the
				        // list element whose conditionId matches.
				        conditionList.add(conditionIDObj);
					 DBDocument conditionField = new DBDocument("$and", conditionList);

					Map<String, DBDocument> collectionsMap = new HashMap<>();

					DBDocument updateFieldsObj = new DBDocument();
				    // Only useFlag and priority change; other fields of the condition are kept.
				    // Priority is stored as a string.
				    updateFieldsObj.append("organizationInfo.agentGroupInfo.discoveryConditionList.e.$.discoveryCondition.useFlag",item.getDiscoveryCondition().getUseFlag())
				    .append("organizationInfo.agentGroupInfo.discoveryConditionList.e.$.discoveryCondition.priority",item.getDiscoveryCondition().getPriority().toString());

				    DBDocument setQueryObj = new DBDocument();
						setQueryObj.append("$set", updateFieldsObj);
					collectionsMap.put("iPAUGroupCollection", setQueryObj);
					DBOperations req = new DBOperationsImpl();
						// The update result is only logged; a count of 0 (no match) is not treated
						// as an error.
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

					// The ignoreIp list is rebuilt from the request and replaces the stored one
					// entirely; an empty request list clears it.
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

				    // Stored in the same {"e":[{"ipAddress":{...}}]} shape that the getter reads
				    // back.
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
			// Long.parseLong below throws if no agent id is found for the group.
			String agentId = getAgentIdFromTargetGroupId(agentGroupId);

			DBDocument updateFieldsObj1 = new DBDocument();
			updateFieldsObj1.append("agent.discoverSettings.snmpv1Retry",  reqDto.getSnmpv1Retry());
			updateFieldsObj1.append("agent.discoverSettings.snmpv1TimeOut", reqDto.getSnmpv1TimeOut());
			updateFieldsObj1.append("agent.discoverSettings.snmpv3Retry",reqDto.getSnmpv3Retry());
			updateFieldsObj1.append("agent.discoverSettings.snmpv3TimeOut", reqDto.getSnmpv3TimeOut());

				 DBDocument conditionField1 = new DBDocument();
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

			// Stays null only if reached without assignment; both filters are always built from
			// the request ids.
			DBDocument pullDisCondIdObj = null;
			// Ids are converted to strings because conditionId is stored as a string in the group
			// document.
			List<String> conditionIdStrList = new ArrayList<String>();
			for (Long conditionId : reqDto.getConditionId()) {
				conditionIdStrList.add(String.valueOf(conditionId));
			}
				// The match filter requires at least one of the given ids to exist, so a request
				// naming only unknown ids matches no document.
				conditionIDObj = new DBDocument("organizationInfo.agentGroupInfo.discoveryConditionList.e.discoveryCondition.conditionId",new DBDocument("$in",conditionIdStrList) );
				// $pull removes every list element whose conditionId is in the given set, so
				// several conditions are deleted in one update.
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

					// Only a negative result is treated as a failure; zero removed elements is
					// accepted.
					if (sResult < 0) {
						throw (new IPauDBErrorException(
								"ERROR deleteDiscoverSettings"));
				}
			}

		// Get Discover Condition
		public String getDiscoverCondition(Long groupId, Long conditionId)
				throws IPauDBErrorException {

			// Returned when no matching condition is found or the query fails; every field is
			// null.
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

			// A query exception leaves resultList null, which also returns the null-filled
			// default.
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
									// useFlag is removed and re-added as a string, so true becomes
									// "true"; getBoolean on a missing flag may fail, depending on
									// DBDocument.
									boolean bUseFlag = discoveryCondition.getBoolean("useFlag");	//Storing Boolean to String
									obj.remove("useFlag");
									obj.append("useFlag",Boolean.toString(bUseFlag));

									obj.append("priority",discoveryCondition.get("priority").toString());

									// Missing sub-sections are filled with a disabled default, so
									// the response always carries every section with useFlag
									// "false" and, where present, an empty list.
									DBDocument specifiedIp;
									if(discoveryCondition.containsKey("specifiedIp")){
										specifiedIp = (DBDocument)discoveryCondition.get("specifiedIp");
										boolean useFlag = specifiedIp.getBoolean("useFlag");	//Storing Boolean to String
										// This changes the stored sub-document in place; the
										// rewritten object is the one returned in the response.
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
									// query is expected to narrow the list to the requested
									// conditionId.
									break;
								}
							}
						}
					}
				}
			}
			}

			// An empty result, when no element held a discoveryCondition, falls back to the
			// null-filled default.
			if (sRet.length() == 0) {
				sRet = errorRet;
			}

			log.debug("getDiscoverCondition(): agentGroupId=" + groupId
					+ " conditionId=[" + conditionId + "] result=[" + sRet
					+ "]");
			return sRet;
		}

}
