/*
 * Reads and writes agent records in a document store queried with MongoDB-style operators, and
 * turns stored or requested settings into SNMP discovery requests. createAgent first reserves an
 * id through getNewAgentId, which reads and bumps a counter in the server-local collection, then
 * inserts a default agent document whose RSP client name is built from that id. Lookup helpers
 * return raw JSON strings that getAgentStatus and getAgentGroupId parse, while checkAgentId
 * combines group membership from GroupDBService with checkAgentItem. getAgentDiscoverSettings and
 * getDiscoverSettings produce the same output shape, an ignoreIp object plus a
 * discoverSettingsList, and draw credential ids from one shared static counter.
 */
package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.util.RspUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.common.CryptoUtil;

// 
// Agent interface class
//
public class AgentDBService {

	private static final Logger log = Logger.getLogger(AgentDBService.class);
	
    /**
     * Values written to agent.agentStatus; createAgent stores the not-installed value, while
     * updateAgentStatus stores whatever string it is given.
     */
    public static final String AGENT_STATUS_NOT_INSTALLED = "notInstalled";
    public static final String AGENT_STATUS_CONNECTED = "connected";
    public static final String AGENT_STATUS_NO_RESPONSE = "noResponse";

	/**
	 * Backing value for getSequentialNumberForAgent; it lives only in memory, starts at 1 in each
	 * JVM, and is pre-incremented, so the first id handed out is 2.
	 */
	private static int mSequentialNumberForAgent = 1;

	/**
	 * Synchronized on the class, so two callers in this JVM cannot read the same agentIdMax before
	 * either writes it back. Every Exception in the body is caught and logged, and it, a missing
	 * counter document or an empty agentIdMax all give null.
	 */
	private synchronized static String getNewAgentId() throws IPauDBErrorException {
        String newAgentId = null;
        try {
			log.info("[GroupDBService][DB]Get New AgentId");
			DBOperations dbRequest = new DBOperationsImpl();
			DBDocument projectFields = new DBDocument()
			.append("serverLocalData.seqNumber.agentIdMax", 1)
			.append("_id", 0);

			// Selects the server-local document that lacks a version field; the same filter is
			// reused for the update, so the counter that is read is the one that is written.
			DBDocument serachFields = new DBDocument("version", new DBDocument("$exists", false));

			// Only the first returned document is used, so if several documents lack a version
			// field the one chosen depends on the order the store returns them in.
			List<String> serverLocalListStr = dbRequest.readFromDB("iPAUServerLocalCollection", 0 ,
					0 ,serachFields, projectFields, null);

			if(serverLocalListStr.size() > 0)
			{
				JSONObject resultObj = JSONObject.fromObject(serverLocalListStr.get(0));
				// A missing level in this path throws, and the outer catch turns that into a null
				// id.
				String agentIdMax = resultObj.getJSONObject("serverLocalData").getJSONObject("seqNumber").getString("agentIdMax");
				if (StringUtils.isNotEmpty(agentIdMax)) 
				{
					// Example: a stored agentIdMax of "41" yields 42, which is returned and
					// written back as the string "42". A non-numeric value throws
					// NumberFormatException and ends in null.
					long agentId = Long.parseLong(agentIdMax);
					agentId++;
					newAgentId = Long.toString(agentId);
					DBOperations request = new DBOperationsImpl();
					Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

					DBDocument setQueryObj = new DBDocument();
					setQueryObj.append("$set",new DBDocument("serverLocalData.seqNumber.agentIdMax",newAgentId));
					collectionsMap.put("iPAUServerLocalCollection",setQueryObj);
					// The new id is returned without checking the updateDB result.
					request.updateDB(serachFields, collectionsMap,true, false);
				}
			}
		}
		catch (Exception e) {
			log.error("Exception in getNewAgentId()" + e.getMessage());
		}

        return newAgentId;
    }


	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Agent Create
	// Description: This function create a new agent shell in the agent collection.  The function
	//				determines the next agent id to assign to the agent.
	// Input Parameters:
	//				None
	// Return:
	//				The new agent id, or null on failure
	/////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public String createAgent() {
		String agentId = null;

		try {
			agentId = getNewAgentId();
			log.debug("New Agent Id: " + agentId);
		} catch (IPauDBErrorException e) {
			log.warn("getNewAgentId()", e);
		}

		// Without an id nothing is inserted and null is returned directly.
		if (agentId != null) {
			// Set some default values
			Date date = new java.util.Date();
			// One millisecond value feeds both createTimestamp and updateTimestamp, so a fresh
			// record shows them equal.
			long now = date.getTime();
			try {
				// Example: id 42 gives client name rspjc42; cleanupAgent rebuilds the same name
				// from the id to delete the RSP account, so the prefix must stay the same in both
				// places.
				String rspServerRemoteId = "rspjc" + agentId;
				JSONObject jAgent =  new JSONObject();;
				jAgent.put("createTimestamp", now);
				jAgent.put("updateTimestamp", now);
				// Stored as a number rather than the id string, which is why the queries in this
				// class match agent.agentId with Long or int values.
				jAgent.put("agentId", Long.valueOf(agentId));
				// -1 marks an agent with no group yet; registAgentGroupId later replaces it and
				// sets the attribute to managed.
				jAgent.put("agentGroupId", -1);
				// A fresh random UUID string is generated for each of these two fields for every
				// new agent.
				jAgent.put("agentLauncherId", UUID.randomUUID().toString());
				jAgent.put("iotAccessSecret", UUID.randomUUID().toString());
				jAgent.put("agentVersion", ""); // Agent object in agent Item which is created default value 

				jAgent.put("agentName", "");
				jAgent.put("macAddress", "");
				jAgent.put("ipAddress", "");
				jAgent.put("port", 0);
				jAgent.put("httpsPort", 0);     /* Secure Port */
				jAgent.put("enableSsl", false); /* Secure Port disabled */
				jAgent.put("connectionTimeOut", 60000);
				jAgent.put("readTimeOut", 180000);
				// New agents start unmanaged; getAgent filters on this attribute and
				// changeAgentAttribute rewrites it for several agents at once.
				jAgent.put("attribute", "unmanaged");
				jAgent.put("agentStatus", AgentDBService.AGENT_STATUS_NOT_INSTALLED);
				// The default discoverSettings holds only SNMP retry and timeout values;
				// getAgentDiscoverSettings also reads discoverSettings.ignoreIp, so that key has
				// to be present on the stored agent before that method is used.
				jAgent.put("discoverSettings", getInitDiscoverSettings());	// Default settings
				// Create RSP client name(rspjc####) from agentId.
				JSONObject jrspSettings = new JSONObject();
				jrspSettings.put("useFlag", false);
				jrspSettings.put("clientName", rspServerRemoteId);
				jAgent.put("rspSettings", jrspSettings);
				log.info("[createAgent][DB] Add Agent");
				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
				DBDocument insFieldsObj = new DBDocument();
				// Agent fields are nested under an agent key, which is why every query and update
				// here uses agent.-prefixed paths.
				insFieldsObj.append("agent", jAgent);
				collectionsMap.put("iPAUAgentCollection", insFieldsObj);
					
				DBOperations req = new DBOperationsImpl();
				// Insert the new object
				int updateRes = req.insertIntoDB(collectionsMap);
				log.info("Agent Creation - updateRes = " +updateRes);
			}catch (JSONException e) {
				log.error("createAgent()", e);
				agentId = null;
			}catch (Exception e) {
				log.error("createAgent()", e);
				agentId = null;
			}
		}
		return agentId;
	}

	/**
	 * Returns the SNMP defaults that createAgent stores: 5 retries and a timeout of 5000 for both
	 * v1 and v3, read later by both discovery builders as retry and timeOut.
	 */
	public JSONObject getInitDiscoverSettings() {
		JSONObject jIgnoreIp = new JSONObject();
		jIgnoreIp.put("useFlag", false);
		
		JSONObject jDiscoverSettings = new JSONObject();
		jDiscoverSettings.put("snmpv1Retry", 5);
		jDiscoverSettings.put("snmpv1TimeOut", 5000);
		jDiscoverSettings.put("snmpv3Retry", 5);
		jDiscoverSettings.put("snmpv3TimeOut", 5000);
		return jDiscoverSettings;
	}

    /**
     * Returns the raw JSON string of the first agent whose agentId and attribute both match,
     * projected to the agent subdocument, or null when none matches.
     */
    public String getAgent(Long agentId , Long groupId , String attribute) throws IPauDBErrorException {
		DBDocument projectionFields = new DBDocument();
		projectionFields.append("_id", 0).append("agent", 1);
		
		/*Add multiple conditions */
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		DBDocument agentIdCondition = new DBDocument("agent.agentId", agentId);
		DBDocument agentAttributeCondition = new DBDocument("agent.attribute", attribute);
		conditionList.add(agentIdCondition);
		conditionList.add(agentAttributeCondition);
		
		// Both equality conditions must hold, so an agent whose attribute differs is not returned
		// even when its id matches.
		DBDocument searchFields = new DBDocument("$and", conditionList);
		DBDocument sortFields= new DBDocument();

		DBOperations req = new DBOperationsImpl();

		int skip = 0 ;
		int limit = 0;
		List<String> resultList = req.readFromDB("iPAUAgentCollection",skip, limit, searchFields,projectionFields, sortFields);
		
		String sGetResult = null;
		if (resultList.size() > 0)
		{
			String agentResponse = resultList.get(0);
			sGetResult = agentResponse;
		}
        return sGetResult;
    }


	/**
	 * Returns the first agentItem record with a matching agentId, or null if agentId is null or
	 * the query throws. The sRItem argument is not used. When the query matches nothing, null is
	 * also returned.
	 */
	public String getAgentItem(Long agentId , String sRItem) throws IPauDBErrorException {
		if (agentId == null) return null;
		
		List<String> resultList = null;
		try { 
						resultList = DBQuery.fetch("agentItem").where(DBPropertyEntity.withName("agentId").isEqualTo(agentId)).getAsList();
		}catch(Exception e){
			log.error("Fluent API Read error while getting agent information" ,e);
			return null;
		}
		
		return resultList.isEmpty() ? null : resultList.get(0);
	}

	//get agent version
	public String getAgentItem(Long agentId , String sRItem , String sWhere ) throws IPauDBErrorException {
		// Returns agent.agentVersion of the first agentItem matching the id. A null agentId gives
		// null, but every other miss (no record, no agent object, no agentVersion key, or any
		// exception) gives an empty string.
		if (agentId == null) return null;

		try {
					// The id is passed as an int here, whereas the two-argument overload passes
					// the Long.
					List<String> resultList = DBQuery.fetch("agentItem").where(DBPropertyEntity.withName("agentId").isEqualTo(agentId.intValue())).getAsList();

					if(resultList.size() <= 0) {
						return "";
					}
					String response = resultList.get(0);
		
					JSONObject responseObj = JSONObject.fromObject(response );
					JSONObject agentObj = responseObj.getJSONObject("agent");
		
					if(agentObj.isNullObject() || !agentObj.has("agentVersion")) {
						return "";
					}
		
					return agentObj.getString("agentVersion");
		}catch(Exception e){
				return "";
		}
	}


	/**
	 * Returns true only when agentId is among the agents GroupDBService lists for groupId and an
	 * agentItem record exists for it; a null argument gives false. Each member visited costs one
	 * checkAgentItem query, and the loop stops at the first match.
	 */
	public boolean checkAgentId(Long agentId, Long groupId) throws IPauDBErrorException {
		if (agentId == null || groupId == null) return false;
		
		String sTargetAgentId = Long.toString(agentId);
		boolean bRet = false;
		
		GroupDBService gdbs = new GroupDBService();
		List<Long> listGroupId = Arrays.asList(new Long[]{groupId});
		List<String> listAgentId = gdbs.getAgentIdsFromGroupIds(listGroupId);
		
		for(String sAgentId : listAgentId) {		    
			// Long.valueOf throws NumberFormatException for a non-numeric id from the group list,
			// and that propagates to the caller.
			boolean bChk = this.checkAgentItem(Long.valueOf(sAgentId));
			if (!bChk) {
				continue;
			}
			
			// Ids are compared as decimal strings, so 42 matches the member "42".
			if (sTargetAgentId.equals(sAgentId)) {
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * Reads agent.rspSettings.clientName for one agent, for example rspjc42 for id 42 as
	 * createAgent stores it. The id is parsed as an int, so non-numeric text throws
	 * NumberFormatException, and when no agent matches result.get(0) throws
	 * IndexOutOfBoundsException; neither is caught here.
	 */
	public String getRspClientLocalId(String agentId) throws IPauDBErrorException {
		String clientName = null;
		DBDocument searchField = new DBDocument();
        DBDocument projectionFields = new DBDocument();
        DBDocument sortFields= new DBDocument();
		
		searchField.put("agent.agentId",Integer.parseInt(agentId));
		projectionFields.put("agent.rspSettings.clientName",1);

		DBOperations req = new DBOperationsImpl();
		List<String> result = req.readFromDB("iPAUAgentCollection",0 ,1 , searchField, projectionFields,sortFields);
		JSONObject resjsonData = JSONObject.fromObject(result.get(0));
		JSONObject resJsonObject =  resjsonData.getJSONObject("agent");
		clientName = resJsonObject.getJSONObject("rspSettings").getString("clientName");

		return clientName;
	}

	
	/**
	 * True when at least one agentItem record has this agentId. Query errors are logged and leave
	 * the list empty, so a failed read returns false rather than throwing.
	 */
	public boolean checkAgentItem(long agentId) throws IPauDBErrorException {
		
		List<String> resultList = new ArrayList<String>() ;
		try { 
			resultList = DBQuery.fetch("agentItem").where(DBPropertyEntity.withName("agentId").isEqualTo(agentId)).getAsList();
		}
		catch(Exception e) {
			log.info("Fluent API Read error while getting agent information ");
			log.error(e);
		}
		if(resultList.size() == 0) return false;
		
		return true;
	}
	

	/**
	 * Builds the discovery request from a stored agent: ignoreIp from its discoverSettings,
	 * optionally extended with IPs of devices already registered to it, plus one discoverSettings
	 * entry per enabled discoveryCondition in ascending priority. Returns null when no condition
	 * is enabled or an enabled one has both SNMP versions off; JSON errors are logged with the
	 * agent's keys and rethrown.
	 */
	public JSONObject getAgentDiscoverSettings(JSONObject jsonAgent, boolean bIgnoreRegisteredDevices) throws Exception {
		
		try
		{
			// Get Agent Items,
			JSONObject jRet = new JSONObject();
			JSONObject jSetDiscoverSettings;
			jSetDiscoverSettings = new JSONObject();
	
			JSONObject jDiscoverSettings;
			jDiscoverSettings = jsonAgent.getJSONObject("discoverSettings");
			log.debug("getAgentDiscoverSettings(): jDiscoverSettings=[" + jDiscoverSettings + "]");
			
			JSONObject jIgnoreIp;
			jIgnoreIp = jDiscoverSettings.getJSONObject("ignoreIp");
			log.debug("getAgentDiscoverSettings(): jIgnoreIp=[" + jIgnoreIp + "]");
			
			JSONArray ipList = new JSONArray();
			// The stored ipList keeps its entries in an e array; when ignoring is off or no list
			// exists an empty array is used instead.
			if (jIgnoreIp.getBoolean("useFlag") && jIgnoreIp.has("ipList"))
			{
				ipList = jIgnoreIp.getJSONObject("ipList").getJSONArray("e");
			}
			
			if (bIgnoreRegisteredDevices) {
				DeviceDBService ddb = new DeviceDBService();
				// Device IPs are looked up by the agent's id and group id, and each becomes an
				// ipv4 entry; any entry also sets useFlag true, so ignoring is switched on even
				// when the agent had it off.
				List<String> ipAddressList = ddb.getDeviceIPAddress(jsonAgent.getLong("agentId"), jsonAgent.getLong("agentGroupId"));
				for (String item : ipAddressList) {
					// ip address tag
					jIgnoreIp.put("useFlag", true);
					JSONObject jIpAddress = new JSONObject();
					jIpAddress.put("type", "ipv4");
					jIpAddress.put("value", item);
					
	        		JSONObject jIpAddressTag=new JSONObject();
	        		jIpAddressTag.put("ipAddress", jIpAddress);
	        		
	        		ipList.add(jIpAddressTag);
				}
			}
			
			jIgnoreIp.put("ipList", ipList);
			jRet.put("ignoreIp", jIgnoreIp);
			
			// Get the discovery condition list
			JSONArray jDiscoveryConditionList =jsonAgent.getJSONArray("discoveryConditionList");
					
			// First pass: collect the priorities of enabled conditions only.
			long lCount = jDiscoveryConditionList.size();
			boolean notUseDiscoveryCondition = true;
			JSONArray jNewDiscoveryConditionList = new JSONArray(); 
			ArrayList<Long> priorityList = new ArrayList<Long>();
			
			// collect the priorities of the selected discovery conditions
			for(int i = 0; i< lCount; i++)
			{
				JSONObject jDiscoveryConditionTag = 
						jDiscoveryConditionList.getJSONObject(i);
				JSONObject jDiscoveryCondition = 
						jDiscoveryConditionTag.getJSONObject("discoveryCondition");
				if (jDiscoveryCondition.getBoolean("useFlag")) {
					priorityList.add(jDiscoveryCondition.getLong("priority"));
					notUseDiscoveryCondition = false;
				}
			}
			
			// if all discovery conditions are not selected then ignore discover agent parameters
			if(notUseDiscoveryCondition) {
				// Example: three conditions all with useFlag false leave the priority list empty,
				// and null tells the caller there is nothing to discover.
				return null;
			}
	
			// Sorting, then scanning the whole list for each priority, reorders conditions by
			// ascending priority; enabled priorities 3 and 1 put the priority-1 condition first.
			// Two enabled conditions with the same priority are each copied once per occurrence of
			// that priority, and a disabled condition sharing a priority is copied too, but the
			// next loop skips it by useFlag.
			Collections.sort(priorityList);
			for(Long priority : priorityList) {
				for(int i = 0; i< lCount; i++)
				{
					JSONObject jDiscoveryConditionTag =
							jDiscoveryConditionList.getJSONObject(i);
					JSONObject jDiscoveryCondition =
							jDiscoveryConditionTag.getJSONObject("discoveryCondition");
						if (priority.longValue() ==  jDiscoveryCondition.getLong("priority")) {
							jNewDiscoveryConditionList.add(jDiscoveryConditionTag);
						}
					}
				}
				
			jDiscoveryConditionList = jNewDiscoveryConditionList;
			jNewDiscoveryConditionList = new JSONArray(); 
	
			long lLoopCount = jDiscoveryConditionList.size();
			for(int lootCnt = 0; lootCnt < lLoopCount; lootCnt++)				
			{
				JSONObject jDiscoveryConditionTag =
						jDiscoveryConditionList.getJSONObject(lootCnt);
				JSONObject jDiscoveryCondition =
						jDiscoveryConditionTag.getJSONObject("discoveryCondition");
					// if the condition is selected set the discovery condition
				if (jDiscoveryCondition.getBoolean("useFlag")) {
					if(jDiscoveryCondition.isEmpty()) {
						return null;
					}
					// Each target kind is copied as an object; a missing key throws and ends in
					// the JSONException handler.
					jSetDiscoverSettings.put("specifiedIp",jDiscoveryCondition.getJSONObject("specifiedIp"));
					jSetDiscoverSettings.put("ipRange", jDiscoveryCondition.getJSONObject("ipRange"));
					jSetDiscoverSettings.put("broadcast", jDiscoveryCondition.getJSONObject("broadcast"));
					jSetDiscoverSettings.put("localBroadcast",jDiscoveryCondition.getJSONObject("localBroadcast"));
                    jSetDiscoverSettings.put("priority", jDiscoveryCondition.getLong("priority"));

					//add snmpCondition tagname
					JSONObject jSetSnmpCondition = new JSONObject();
	
					// snmpv1
					JSONObject jSnmpCredential = jDiscoveryCondition.getJSONObject("snmpCredential");
					JSONObject jSnmpv1 = jSnmpCredential.getJSONObject("snmpv1");
					boolean bSnmpv1 = jSnmpv1.getBoolean("useFlag");
					
					JSONObject jSnmpv3 = jSnmpCredential.getJSONObject("snmpv3");
					boolean bSnmpv3 = jSnmpv3.getBoolean("useFlag");
					// One enabled condition with both SNMP versions off discards the whole result,
					// including conditions already built.
					if (!bSnmpv1 && !bSnmpv3) {
						log.error("getAgentDiscoverSettings(): snmpv1/snmpv3 useFlag error");
						return null;
					}
					
					JSONObject jSetSnmpV1 = new JSONObject();
					jSetSnmpV1.put("useFlag", Boolean.valueOf(bSnmpv1));
					// Retry and timeout come from the agent-wide discoverSettings rather than the
					// condition, so every condition gets the same values.
					jSetSnmpV1.put("retry", Integer.valueOf(jDiscoverSettings.getInt("snmpv1Retry")));
					jSetSnmpV1.put("timeOut", Integer.valueOf(jDiscoverSettings.getInt("snmpv1TimeOut")));
					
                       
					if (bSnmpv1) {
						JSONArray jSetConditionList = new JSONArray();
						JSONObject jSetCondition = new JSONObject();
						JSONObject jSetConditionTag =new JSONObject();
						
						// credentialId comes from the shared static counter, so it differs across
						// calls and agents within one JVM run rather than staying fixed per
						// credential.
						jSetCondition.put("credentialId", getSequentialNumberForAgent());
						jSetCondition.put("community", jSnmpv1.getString("getCommunity"));
						jSetConditionTag.put("condition", jSetCondition);
						jSetConditionList.add(jSetConditionTag);
						jSetSnmpV1.put("conditionList", jSetConditionList);
					}
					jSetSnmpCondition.put("snmpV1", jSetSnmpV1);
					                
					JSONObject jSetSnmpV3 = new JSONObject();
					jSetSnmpV3.put("useFlag", Boolean.valueOf(bSnmpv3));
					jSetSnmpV3.put("retry", Integer.valueOf(jDiscoverSettings.getInt("snmpv3Retry")));
					jSetSnmpV3.put("timeOut", Integer.valueOf(jDiscoverSettings.getInt("snmpv3TimeOut")));
					
					
					// snmpv3
					if (bSnmpv3) {
						JSONArray jSetConditionList = new JSONArray();
						JSONObject jSetCondition = new JSONObject();
						JSONObject jSetConditionTag =new JSONObject();
						jSetCondition.put("credentialId",getSequentialNumberForAgent());
	
						if(jSnmpv3.has("contextName")) {
							jSetCondition.put("contextName", jSnmpv3.getString("contextName"));
						}else {
							jSetCondition.put("contextName", "");
						}
	
						jSetCondition.put("userName", jSnmpv3.getString("userName"));
	
						jSetCondition.put("securityAuthType", jSnmpv3.getString("securityAuthType"));
						// Both SNMPv3 keys always go through CryptoUtil.decrypt here, with no
						// raw-flag option as in getDiscoverSettings, so stored keys must be in the
						// form decrypt expects.
						jSetCondition.put("securityAuthKey", CryptoUtil.decrypt(jSnmpv3.getString("securityAuthKey")));
	
						jSetCondition.put("securityPrivType", jSnmpv3.getString("securityPrivType"));
						jSetCondition.put("securityPrivKey", CryptoUtil.decrypt(jSnmpv3.getString("securityPrivKey")));
	
						jSetConditionTag.put("condition", jSetCondition);
						jSetConditionList.add(jSetConditionTag);
						jSetSnmpV3.put("conditionList", jSetConditionList);
					}
					// add snmp credentials
					jSetSnmpCondition.put("snmpV3", jSetSnmpV3);
	
					jSetDiscoverSettings.put("snmpCondition", jSetSnmpCondition);
	
					//add discoverSettings tagname		
					jDiscoveryConditionTag = new JSONObject();
					jDiscoveryConditionTag.put("discoverSettings", jSetDiscoverSettings);
					jNewDiscoveryConditionList.add(jDiscoveryConditionTag);
				}
			}
			
			// discoverSettingsList
			jRet.put("discoverSettingsList", jNewDiscoveryConditionList);
	
			return jRet;
		}catch (JSONException e) {
			log.warn("getAgentDiscoverSettings(): " + e);
			log.error(" Parameter keys: " + jsonAgent.keySet());
			for (StackTraceElement ste : e.getStackTrace()) {
				log.error(" " + ste.toString());
			}
			// The details have already been logged; rethrowing as JSONException keeps the
			// exception type callers see the same.
			throw new JSONException(e);
		}
			
		}

	/**
	 * Builds a one-entry discovery request from an explicit request object rather than stored
	 * conditions, with a fixed priority of 1, taking only SNMP retry and timeout plus ignoreIp
	 * from the agent's discoverSettings. Returns null when both SNMP versions are off; JSON errors
	 * are logged with the request's keys and rethrown.
	 */
	public JSONObject getDiscoverSettings(JSONObject jReq, JSONObject jsonAgent, boolean bIgnoreRegisteredDevices) throws Exception {
		try {
			JSONObject jSetDiscoverSettings;
			jSetDiscoverSettings = new JSONObject();
			
			jSetDiscoverSettings.put("specifiedIp",jReq.getJSONObject("specifiedIp"));
			jSetDiscoverSettings.put("ipRange", jReq.getJSONObject("ipRange"));
			jSetDiscoverSettings.put("broadcast", jReq.getJSONObject("broadcast"));
			jSetDiscoverSettings.put("localBroadcast",jReq.getJSONObject("localBroadcast"));
			jSetDiscoverSettings.put("priority", 1);

			//add snmpCondition tagname
			JSONObject jDiscoverSettings = jsonAgent.getJSONObject("discoverSettings");
			JSONObject jSetSnmpCondition = new JSONObject();
			JSONObject jSetSnmpV1 = new JSONObject();

			// snmpv1
			JSONObject jSnmpCredential = jReq.getJSONObject("snmpCredential");
			JSONObject jSnmpv1 = jSnmpCredential.getJSONObject("snmpv1");
			boolean bSnmpv1 = jSnmpv1.getBoolean("useFlag");
			jSetSnmpV1.put("useFlag", Boolean.valueOf(bSnmpv1));
			jSetSnmpV1.put("retry", Integer.valueOf(jDiscoverSettings.getInt("snmpv1Retry")));
			jSetSnmpV1.put("timeOut", Integer.valueOf(jDiscoverSettings.getInt("snmpv1TimeOut")));
			
			if (bSnmpv1) {
				JSONArray jSetConditionList = new JSONArray();
				JSONObject jSetCondition = new JSONObject();
				JSONObject jSetConditionTag =new JSONObject();
				
				jSetCondition.put("credentialId", getSequentialNumberForAgent());
				jSetCondition.put("community", jSnmpv1.getString("getCommunity"));
				jSetConditionTag.put("condition", jSetCondition);
				jSetConditionList.add(jSetConditionTag);
				jSetSnmpV1.put("conditionList", jSetConditionList);
			}
			jSetSnmpCondition.put("snmpV1", jSetSnmpV1);

			// snmpv3
			JSONObject jSetSnmpV3 = new JSONObject();
			JSONObject jSnmpv3 = jSnmpCredential.getJSONObject("snmpv3");
			boolean bSnmpv3 = jSnmpv3.getBoolean("useFlag");
			if (!bSnmpv1 && !bSnmpv3) {
				return null;
			}
			
			jSetSnmpV3.put("useFlag", Boolean.valueOf(bSnmpv3));
			jSetSnmpV3.put("retry", Integer.valueOf(jDiscoverSettings.getInt("snmpv3Retry")));
			jSetSnmpV3.put("timeOut", Integer.valueOf(jDiscoverSettings.getInt("snmpv3TimeOut")));
			
			
			if (bSnmpv3) {
				JSONArray jSetConditionList = new JSONArray();
				JSONObject jSetCondition = new JSONObject();
				JSONObject jSetConditionTag =new JSONObject();
				jSetCondition.put("credentialId",getSequentialNumberForAgent());

				if(jSnmpv3.has("contextName")) {
					jSetCondition.put("contextName", jSnmpv3.getString("contextName"));
				}else {
					jSetCondition.put("contextName", "");
				}

				jSetCondition.put("userName", jSnmpv3.getString("userName"));

				jSetCondition.put("securityAuthType", jSnmpv3.getString("securityAuthType"));
				boolean securityAuthRawFlag = false;
				// The flag is read as a string and compared case-insensitively: "TRUE" or "true"
				// passes the key through unchanged, while an absent flag or any other value means
				// the key is decrypted first.
				if (jSnmpv3.has("securityAuthRawFlag")) {
					securityAuthRawFlag = "true".equalsIgnoreCase(jSnmpv3.getString("securityAuthRawFlag")) ? true : false;
				}
				if (securityAuthRawFlag) {
					jSetCondition.put("securityAuthKey", jSnmpv3.getString("securityAuthKey"));
				} else {
					jSetCondition.put("securityAuthKey", CryptoUtil.decrypt(jSnmpv3.getString("securityAuthKey")));
				}

				jSetCondition.put("securityPrivType", jSnmpv3.getString("securityPrivType"));
				// Decided separately from the auth flag, so one key can be passed raw while the
				// other is decrypted.
				boolean securityPrivRawFlag = false;
				if (jSnmpv3.has("securityPrivRawFlag")) {
					securityPrivRawFlag = "true".equalsIgnoreCase(jSnmpv3.getString("securityPrivRawFlag")) ? true : false;
				}
				if (securityPrivRawFlag) {
					jSetCondition.put("securityPrivKey", jSnmpv3.getString("securityPrivKey"));
				} else {
					jSetCondition.put("securityPrivKey", CryptoUtil.decrypt(jSnmpv3.getString("securityPrivKey")));
				}
		
				jSetConditionTag.put("condition", jSetCondition);
				jSetConditionList.add(jSetConditionTag);
				jSetSnmpV3.put("conditionList", jSetConditionList);
			}
			// add snmp credentials
			jSetSnmpCondition.put("snmpV3", jSetSnmpV3);

			JSONArray jDiscoveryConditionList = new JSONArray();
			
			jSetDiscoverSettings.put("snmpCondition", jSetSnmpCondition);

			//add discoverSettings tagname		
			JSONObject jSetDiscoverSettingsTag = new JSONObject();
			jSetDiscoverSettingsTag.put("discoverSettings", jSetDiscoverSettings);
			jDiscoveryConditionList.add(jSetDiscoverSettingsTag);

			JSONObject jRet = new JSONObject();
			// discoverSettingsList
			jRet.put("discoverSettingsList", jDiscoveryConditionList);		
			////////////////////////////// ignoreIp ///////////
			JSONArray ipList = new JSONArray();
			// Unlike getAgentDiscoverSettings, a missing ignoreIp, useFlag or ipList is tolerated
			// here and just contributes no entries.
			if (jDiscoverSettings.has("ignoreIp")) {
				JSONObject ignoreIp = jDiscoverSettings.getJSONObject("ignoreIp");
				if (ignoreIp.has("useFlag") && ignoreIp.getBoolean("useFlag") && ignoreIp.has("ipList")) {
					ipList = ignoreIp.getJSONObject("ipList").getJSONArray("e");
				}
			}

			if (bIgnoreRegisteredDevices) {
				DeviceDBService ddb = new DeviceDBService();
				List<String> ipAddressList = ddb.getDeviceIPAddress(jsonAgent.getLong("agentId"), jsonAgent.getLong("agentGroupId"));
				if (ipAddressList.size() > 0) {
					for (String item : ipAddressList) {
						// ip address tag
						JSONObject jIpAddress = new JSONObject();
						jIpAddress.put("type", "ipv4");
						jIpAddress.put("value", item);
						
		        		JSONObject jIpAddressTag=new JSONObject();
		        		jIpAddressTag.put("ipAddress", jIpAddress);
		        		
		        		ipList.add(jIpAddressTag);
					}
				}
			}

			// A fresh ignoreIp object is built whose useFlag is true exactly when the merged list
			// has entries, and ipList is left out when it is empty. Example: a stored useFlag of
			// false plus two registered device IPs gives useFlag true with two entries.
			JSONObject jIgnoreIp = new JSONObject();
			if (ipList.size() > 0) {
				jIgnoreIp.put("ipList", ipList);
				jIgnoreIp.put("useFlag", true);
			}else {
				jIgnoreIp.put("useFlag", false);
			}

			jRet.put("ignoreIp", jIgnoreIp);
			
			return jRet;			
		} catch (JSONException e) {
			log.warn("getDiscoverSettings(): " + e);
			log.error(" Parameter keys: " + jReq.keySet());
			for (StackTraceElement ste : e.getStackTrace()) {
				log.error(" " + ste.toString());
			}
			throw new JSONException(e);
		}
	
	}

	/**
	 * Returns agent.agentStatus from the agent's agentItem record; a null agentId or a missing
	 * record leaves the null string, which the isNullObject check passes over, so null is
	 * returned.
	 */
	public String getAgentStatus(Long agentId) {
		String agentStatus = null;
		try {
			agentStatus = getAgentItem(agentId, "agentStatus/text()");
			JSONObject resultObj = JSONObject.fromObject(agentStatus);
			if (!resultObj.isNullObject())
			{
				// A record whose agent object has no agentStatus key makes getString throw
				// JSONException, which this method does not catch.
				agentStatus = resultObj.getJSONObject("agent").getString("agentStatus");
			}
		} catch (IPauDBErrorException e) {
			log.error("getAgentStatus(): agentId=" + agentId);
		}
		return agentStatus;
	}
	
	/**
	 * Same lookup as getAgentStatus but for agent.agentGroupId; a value of -1 is what createAgent
	 * stores before any group is assigned.
	 */
	public Long getAgentGroupId(Long agentId) {
		Long agentGroupId = null;
		try {
			JSONObject resultObject = JSONObject.fromObject(getAgentItem(agentId, null));
			if (!resultObject.isNullObject())
			{
				agentGroupId = resultObject.getJSONObject("agent").getLong("agentGroupId");
			}
		} catch (IPauDBErrorException e) {
			log.error("getAgentGroupId(): agentId=" + agentId, e);
		}
		return agentGroupId;
	}
	
	/**
	 * Sets agentStatus and refreshes updateTimestamp on the agent whose agent.agentId equals the
	 * parsed id; a non-numeric agentId throws NumberFormatException before any write, and the
	 * status is not checked against the constants above.
	 */
	public void updateAgentStatus(String agentId, String agentStatus) {
		DBOperations req = new DBOperationsImpl();

		DBDocument conditionField = new DBDocument();
		conditionField.append("agent.agentId",Long.valueOf(agentId));

		 Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		 DBDocument updateFieldsObj = new DBDocument();
		 updateFieldsObj.append("agent.agentStatus",agentStatus);
		 updateFieldsObj.append("agent.updateTimestamp", System.currentTimeMillis());
         DBDocument setQueryObj = new DBDocument();
         setQueryObj.append("$set", updateFieldsObj);
         collectionsMap.put("iPAUAgentCollection", setQueryObj);

          int res = req.updateDB(conditionField, collectionsMap,false,false );
		log.info("updateAgentStatus result[" + res + "], agentId[" + agentId + "], agentStatus[" + agentStatus + "]");
	}

	/**
	 * Assigns the agent to a group and marks it managed in a single $set that also refreshes
	 * updateTimestamp; both strings must parse as longs, or NumberFormatException is thrown before
	 * any write.
	 */
	public void registAgentGroupId(String agentId, String agentGroupId) {
		DBOperations req = new DBOperationsImpl();
		
		DBDocument conditionField = new DBDocument();
		conditionField.append("agent.agentId",Long.valueOf(agentId));
	
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append("agent.agentGroupId",Long.valueOf(agentGroupId));
		updateFieldsObj.append("agent.attribute","managed");
		updateFieldsObj.append("agent.updateTimestamp", System.currentTimeMillis());
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		collectionsMap.put("iPAUAgentCollection", setQueryObj);
		
		 int res = req.updateDB(conditionField, collectionsMap,false ,false);
		log.info("registAgentGroupId result[" + res + "], agentId[" + agentId + "], agentGroupId[" + agentGroupId + "]");
	}
		//change agent attribute
	public void changeAgentAttribute(List<Long> agentIds, String attribute) throws IPauDBErrorException {	
		// An empty list returns without a query; otherwise $in updates the attribute of every
		// agent whose id is listed, leaving updateTimestamp unchanged.
		if(agentIds.size() < 1) {
			return;
		}
		
		DBDocument conditionField = new DBDocument("agent.agentId", new DBDocument("$in", agentIds)); 		
		DBDocument setQueryObj = new DBDocument("agent.attribute", attribute);
		DBDocument updateQueryObj = new DBDocument("$set", setQueryObj);

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
	
		collectionsMap.put("iPAUAgentCollection", updateQueryObj);
	
		DBOperations req = new DBOperationsImpl();
		
		int updateRes = req.updateDB(conditionField, collectionsMap,false ,false);
		log.info("AgentDBService changeAgentAttribute - updateRes = " + updateRes);
	}


	/**
	 * For each id, deletes the RSP account and the agent document only when GroupDBService reports
	 * no group for that agent, so agents still in a group are kept. Errors are logged per id, so
	 * one bad id does not stop the rest.
	 */
	public void cleanupAgent(List<String> listAgentId) {
		if (listAgentId == null || listAgentId.size() == 0) {
			 return;
		}

		// Get agents not to have groupId
		GroupDBService gdb = new GroupDBService();
		
		for (String sAgentId : listAgentId) {
			try {
				long agentId = Long.parseLong(sAgentId);
				
				List<Long> listAgentGroupId = gdb.getAgentGroupIdsFromAgentId(agentId);
				
				if (listAgentGroupId.size() == 0) {
					//Delete from RSP server
					try{
						// The RSP account is removed first; a failure there is logged and the
						// agent record is still deleted.
						RspUtil.deleteRspAccount("rspjc"+ sAgentId);
					}catch (IPauDBErrorException e) {
						log.warn("cleanupAgent(): " + e);
					}
					
					//Remove from  Agent Collection
					DBDocument removeQueryConditionObj= new DBDocument("agent.agentId",Long.valueOf(agentId));
					Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			
					collectionsMap.put("iPAUAgentCollection",removeQueryConditionObj);
			
					 DBOperations req = new DBOperationsImpl();
					
					int deleteRes = req.deleteFromDB(collectionsMap);
					log.info("cleanupAgent() - deleteRes = " +deleteRes);
					log.info("cleanupAgent(): agentId=" + agentId + " removed.");
				}
			} catch (NumberFormatException | IPauDBErrorException e) {
				log.warn("cleanupAgent(): " + e);
			}
		}
	}
	
	/**
	 * Maps each agentId, as a string key, to its agentName across all agentItem records, skipping
	 * records whose agent lacks agentName; a later record with the same id overwrites an earlier
	 * one. Any exception ends the scan, and the entries gathered so far are returned.
	 */
	public JSONObject getAgentInformation() {
        JSONObject agentInfo = new JSONObject();
        
		try {
			List<String> resultList = DBQuery.fetch("agentItem").getAsList();
			for(String renty : resultList) {
				JSONObject jagent = JSONObject.fromObject(renty);
				JSONObject agentObj = jagent.getJSONObject("agent");
				if (!agentObj.isNullObject() && agentObj.has("agentName")) {
					Object agentIdObj = agentObj.get("agentId");
					Object nameObj = agentObj.get("agentName");
					if (agentIdObj != null && nameObj != null) {
						agentInfo.put(agentIdObj.toString(), nameObj.toString());						
					}
				}
			}
		} catch (Exception e) {
			log.error("Exception in getAgentInformation()  " + e.getMessage());
		}
		return agentInfo;
	}


/**
 * Synchronized on the class so concurrent builders never receive the same value from one
 * increment.
 */
private synchronized static int getSequentialNumberForAgent() {
	mSequentialNumberForAgent++;
	// keep the number non-negative
	mSequentialNumberForAgent &= 0x7fffffff;
	return mSequentialNumberForAgent;
}
}
