/*
 * Reads and updates agent records for managed agents. Reads query "agentItem" with DBQuery,
 * filtered on agentId and agentAttribute "managed". They parse a result row with the shared
 * ObjectMapper, and log and return null when the row or field is missing. Updates send $set
 * documents for iPAUAgentCollection to DBOperationsImpl.updateDB, and a result of 0 counts as
 * success. setAgentVersion reads the stored version first, so it writes only when a managed record
 * exists and the value differs. getAgentIdByAgentLauncherId instead reads the collection directly
 * with readFromDB, filtered on agent.attribute.
 */
package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AgentDbLib {
	private static final Logger log = Logger.getLogger(AgentDbLib.class);
	/**
	 * One mapper per instance, reused by every readTree call below.
	 */
	private ObjectMapper mMapper = new ObjectMapper();

	/**
	 * Only the first returned row is used. The result is null when there is no row, the field is
	 * missing or not a JSON string, or the query or parsing throws.
	 */
	public String getAgentVersion(Long agentId) {
		String agentVersion = null;
		try {
	        List<String> listResult = DBQuery
	        		.fetch("agentItem")
	                .where(DBPropertyEntity.withName("agentId")
	                .isEqualTo(agentId)
                    .and(DBPropertyEntity.withName("agentAttribute")
	                .isEqualTo("managed")))
	                .getAsList();
            if(listResult != null && listResult.size() > 0){
                String result = listResult.get(0);
                JsonNode node = mMapper.readTree(result).at("/agent/agentVersion");
                if(!node.isMissingNode()) {
                	if(node.isTextual()) {
                		agentVersion = node.textValue();
                	} else {
                		log.error("getAgentVersion: node is not string-type." + " agentId=" + agentId + " node=" + node);
                	}
                } else {
            		log.error("getAgentVersion: node is not found." + " agentId=" + agentId);
                }
            } else {
            	log.error("getAgentVersion: no such agentId." + " agentId=" + agentId);
            }
		} catch (Exception e) {
			log.error("getAgentVersion", e);
		}
		return agentVersion;
	}
	
	/**
	 * Returns true both after a write and when the stored version already matches. It returns
	 * false for null arguments, a missing managed record or non-string stored version, or a
	 * non-zero updateDB result.
	 */
	public boolean setAgentVersion(Long agentId, String agentVersion) {
		if(agentId == null) {
			log.error("setAgentVersion: agentId is null." + " agentVersion=[" + agentVersion + "]");
			return false;
		}
		if(agentVersion == null) {
			log.error("setAgentVersion: agentVersion is null." + " agentId=" + agentId);
			return false;
		}
		
		// This read checks that a managed record exists and lets an unchanged version skip the
		// write entirely. The update filter below matches on agent.agentId alone.
		String dbAgentVersion = getAgentVersion(agentId);
		if(dbAgentVersion == null) {
			log.error("setAgentVersion: managed agent not found." + " agentId=" + agentId + " agentVersion=[" + agentVersion + "]");
			return false;
		}
		if(!agentVersion.equals(dbAgentVersion)) {
			DBDocument conditionField = new DBDocument();
			conditionField.put("agent.agentId", agentId);
			DBDocument setObj = new DBDocument();
			setObj.put("agent.agentVersion", agentVersion);
			// The same millisecond value is stored as updateTimestamp and written to the log.
			long t = System.currentTimeMillis();
			setObj.put("agent.updateTimestamp", Long.valueOf(t));
			HashMap<String, DBDocument> collectionsMap = new HashMap<> ();			
			// The map key names the target collection. $set changes only the listed fields and
			// leaves the rest of the agent record as it is.
			collectionsMap.put("iPAUAgentCollection", new DBDocument("$set", setObj));

			DBOperations req = new DBOperationsImpl();
			int result = req.updateDB(conditionField, collectionsMap, false, false);
			// Any non-zero result from updateDB is treated as failure.
			if(result != 0) {
				log.error("setAgentVersion: agentId=" + agentId + " agentVersion=[" + agentVersion + "] result=" + result + " conditionField=" + conditionField + " collectionsMap=" + collectionsMap);
				return false;
			}
			
			log.info("setAgentVersion: agentVersion updated. agentId=" + agentId + " oldAgentVersion=[" + dbAgentVersion + "] newAgentVersion=[" + agentVersion + "] timestamp=" + t);
		} else {
			log.info("setAgentVersion: agentVersion not updated. agentId=" + agentId + " agentVersion=[" + agentVersion + "]");
		}
		
		return true;
	}
	
	/**
	 * Unlike setAgentVersion, this writes without reading or comparing first. It returns false
	 * only for null arguments or a non-zero updateDB result.
	 */
	public boolean updateAgentRunningInfo(Long agentId, String argAgentRunningStatus) {
		if(agentId == null) {
			log.error("updateAgentRunningInfo: agentId is null." + " argAgentRunningStatus=[" + argAgentRunningStatus + "]");
			return false;
		}
		if(argAgentRunningStatus == null) {
			log.error("updateAgentRunningInfo: argAgentRunningStatus is null." + " agentId=" + agentId);
			return false;
		}

		String agentRunningStatus = argAgentRunningStatus;
		// "started" in any letter case is stored as "running"; every other status is stored
		// exactly as given, so "Stopped" stays "Stopped".
		if("started".equalsIgnoreCase(agentRunningStatus)) {
			agentRunningStatus = "running";
		}

		DBDocument conditionField = new DBDocument();
		conditionField.append("agent.agentId", agentId);
		
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append("agent.agentRunningInfo.agentRunningStatus", agentRunningStatus);
		// One timestamp feeds both the status timestamp and the record's updateTimestamp, so the
		// two always agree after this write.
		long t = System.currentTimeMillis();
		updateFieldsObj.append("agent.agentRunningInfo.agentRunningStatusTimestamp", t);
		updateFieldsObj.append("agent.updateTimestamp", t);

		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);

		Map<String, DBDocument> collectionsMap = new HashMap<>();
		collectionsMap.put("iPAUAgentCollection", setQueryObj);
		
		DBOperations req = new DBOperationsImpl();
		int result = req.updateDB(conditionField, collectionsMap, false, false);
		if(result != 0) {
			log.error("updateAgentRunningInfo: agentId=" + agentId + " agentRunningStatus=[" + agentRunningStatus + "] result=" + result + " conditionField=" + conditionField + " collectionsMap=" + collectionsMap);
			return false;
		}
		
		log.info("updateAgentRunningInfo: agentRunningInfo updated. agentId=" + agentId + " agentRunningStatus=[" + agentRunningStatus + "] timestamp=" + t);
		return true;
	}
	
	/**
	 * Same single-row lookup as getAgentVersion. canConvertToLong accepts numeric nodes within
	 * long range, and longValue drops any fraction. A group ID stored as text is rejected, logged,
	 * and gives null.
	 */
	public Long getAgentLinkedGroupId(Long agentId) {
		Long agentLinkedGroupId = null;
		try {
	        List<String> listResult = DBQuery
	        		.fetch("agentItem")
	                .where(DBPropertyEntity.withName("agentId")
	                .isEqualTo(agentId)
                    .and(DBPropertyEntity.withName("agentAttribute")
	                .isEqualTo("managed")))
	                .getAsList();
            if(listResult != null && listResult.size() > 0){
                String result = listResult.get(0);
                JsonNode node = mMapper.readTree(result).at("/agent/agentGroupId");
                if(!node.isMissingNode()) {
                	if(node.canConvertToLong()) {
                		agentLinkedGroupId = node.longValue();
                	} else {
                		log.error("getAgentLinkedGroupId: node is not long-type." + " agentId=" + agentId + " node=" + node);
                	}
                } else {
            		log.error("getAgentLinkedGroupId: node is not found." + " agentId=" + agentId);
                }
            } else {
            	log.error("getAgentLinkedGroupId: no such agentId." + " agentId=" + agentId);
            }
		} catch (Exception e) {
			log.error("getAgentLinkedGroupId", e);
		}
		return agentLinkedGroupId;
	}
	
	public Long getAgentIdByAgentLauncherId(String agentLauncherId) {
		Long agentId = null;
		// A null or blank launcher ID returns null without touching the database.
		if(agentLauncherId == null || agentLauncherId.trim().length() <= 0) {
			log.error("getAgentIdByAgentLauncherId: invalid agentLauncherId." + " agentLauncherId=[" + agentLauncherId + "]");
			return agentId;
		}
		
		DBOperations req;
		try {
			req = new DBOperationsImpl();
			DBDocument projectionFields = new DBDocument();
			// The projection keeps only agent.agentId and drops _id, so each row is a small
			// document holding just the ID.
			projectionFields.append("_id" , 0).append("agent.agentId", 1);
			DBDocument searchField = new DBDocument();
			searchField.append("agent.agentLauncherId", agentLauncherId);
			searchField.append("agent.attribute", "managed");
			DBDocument sortFields = new DBDocument();
			List<String> listResult = req.readFromDB("iPAUAgentCollection", 0, 0, searchField, projectionFields, sortFields);
			// Rows are scanned in returned order and the first with a numeric agent.agentId wins.
			// Null rows and rows whose ID is missing or non-numeric are skipped.
			if(listResult.size() > 0) {
				for(String result:listResult) {
					if(result == null) {
						continue;
					}
					JsonNode node = mMapper.readTree(result).at("/agent/agentId");
					if(node.isMissingNode()) {
						log.error("getAgentIdByAgentLauncherId: virtualAgentId is missing." + " agentLauncherId=[" + agentLauncherId + "]");
						continue;
					}
					if(node.isNumber()) {
						agentId = node.longValue();
						break;
					}
					log.error("getAgentIdByAgentLauncherId: virtualAgentId is missing." + " agentLauncherId=[" + agentLauncherId + "]");
				}
				if(agentId == null) {
					log.error("getAgentIdByAgentLauncherId: virtualAgentId not found." + " agentLauncherId=[" + agentLauncherId + "]");
				}
			} else {
				log.error("getAgentIdByAgentLauncherId: agent.virtualAgentId not found." + " agentLauncherId=[" + agentLauncherId + "]");
			}
		} catch (IOException e) {
			log.error("getAgentIdByAgentLauncherId: agentLauncherId=[" + agentLauncherId + "]", e);
		}

		return agentId;
	}
	
	/**
	 * Same single-row lookup as getAgentVersion, but for agent.agentLauncherId, with a null
	 * agentId rejected up front. Topic.makePubAgentPolicy(long) puts the returned value into a
	 * publish topic.
	 */
	public String getAgentLauncherIdByAgentId(Long agentId) {
		String agentLauncherId = null;
		if(agentId != null) {
			try {
		        List<String> listResult = DBQuery
		        		.fetch("agentItem")
		                .where(DBPropertyEntity.withName("agentId")
		                .isEqualTo(agentId)
	                    .and(DBPropertyEntity.withName("agentAttribute")
		                .isEqualTo("managed")))
		                .getAsList();
	            if(listResult != null && listResult.size() > 0) {
	                String result = listResult.get(0);
                	JsonNode node = mMapper.readTree(result).at("/agent/agentLauncherId");
                	if(!node.isMissingNode()) {
                		if(node.isTextual()) {
                			agentLauncherId = node.textValue();
                		} else {
                			log.error("getAgentLauncherIdByAgentId: node is not string-type." + " agentId=" + agentId + " node=" + node);
                		}
                	} else {
                		log.error("getAgentLauncherIdByAgentId: node is not found." + " agentId=" + agentId);
                	}
	            } else {
	            	log.error("getAgentLauncherIdByAgentId: no such agentId." + " agentId=" + agentId);
	            }
			} catch (Exception e) {
				log.error("getAgentLauncherIdByAgentId", e);
			}
		} else {
			log.error("getAgentLauncherIdByAgentId: agentId is null.");
		}
		
		return agentLauncherId;
	}

	/**
	 * Unlike the single-row lookups, this walks the rows and uses the first one that has a
	 * discoverSettings object, skipping blank rows. If no row has one, null is returned rather
	 * than a default settings object.
	 */
	public DbDiscoverSettings getDiscoverSettings(long agentId) {
		DbDiscoverSettings dbDiscoverSettings = null;

		try {
	        List<String> listResult = DBQuery
	        		.fetch("agentItem")
	                .where(DBPropertyEntity.withName("agentId")
	                .isEqualTo(agentId)
                    .and(DBPropertyEntity.withName("agentAttribute")
	                .isEqualTo("managed")))
	                .getAsList();

	        if(listResult != null && listResult.size() > 0) {
	            for(String result:listResult) {
	            	if(result == null || result.trim().length() == 0) {
	            		log.error("getDiscoverSettings: no result string." + " agentId=" + agentId);
	            		continue;
	            	}
	            	JsonNode node = mMapper.readTree(result).at("/agent/discoverSettings");
	            	if(node.isMissingNode()) {
	            		log.error("getDiscoverSettings: node is not found." + " agentId=" + agentId);
	            		continue;
	            	}
	            	dbDiscoverSettings = new DbDiscoverSettings();
	            	// Each SNMP field falls back on its own: retries default to 5 and timeouts to
	            	// 5000 when absent or unusable. A partly filled discoverSettings therefore
	            	// still yields a complete object.
	            	dbDiscoverSettings.setSnmpv1Retry(getLongNodeValue(node, "/snmpv1Retry", 5));
	            	dbDiscoverSettings.setSnmpv1TimeOut(getLongNodeValue(node, "/snmpv1TimeOut", 5000));
	            	dbDiscoverSettings.setSnmpv3Retry(getLongNodeValue(node, "/snmpv3Retry", 5));
	            	dbDiscoverSettings.setSnmpv3TimeOut(getLongNodeValue(node, "/snmpv3TimeOut", 5000));
	            	break;
	            }
	        } else {
	        	log.error("getDiscoverSettings: no such agentId." + " agentId=" + agentId);
	        }
		} catch (Exception e) {
			log.error("getDiscoverSettings: agentId=" + agentId, e);
		}

		return dbDiscoverSettings;
	}
	/**
	 * The path is relative to the discoverSettings node. Numbers within long range are taken
	 * directly, and text is parsed as a decimal: {"snmpv1Retry":"3"} gives 3, while "abc" logs the
	 * NumberFormatException and keeps the default. Any other node type, such as a boolean or
	 * object, is logged and also keeps the default.
	 */
	private long getLongNodeValue(JsonNode jsonNode, String path, long defValue) {
		long value = defValue;
    	JsonNode node = jsonNode.at(path);
    	if(!node.isMissingNode()) {
    		if(node.canConvertToLong()) {
    			value = node.longValue();
    		} else if(node.isTextual()) {
    			try {
    				value = Long.parseLong(node.textValue());
    			} catch (NumberFormatException e) {
    				log.error("getLong: conversion error. node=" + node + " path=" + path + " defValue=" + defValue, e);
    			}
    		} else {
    			log.error("getLong: unsupported node type. node=" + node + " path=" + path + " defValue=" + defValue);
    		}
    	} else {
    		log.error("getLong: missing node. node=" + node + " path=" + path + " defValue=" + defValue);
    	}
    	return value;
	}
}
