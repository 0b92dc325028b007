/*
 * Imports device records into MongoDB collections for one target group and agent, and keeps
 * per-import counters and an error list that the caller reads back. The caller first calls
 * setExportParameter to set the agent, group, same-device flag, starting counters and error array.
 * Then, per device node, it calls performBaseCollection, which checks the base collection for a
 * matching device and either asks for an insert (returns true) or rejects or updates the existing
 * record. The Insert* methods write a node into the base or history collections.
 * removeDevicefromCollections walks the devices of a group and strips the group from their tree,
 * or deletes devices left with no groups.
 */
package srdm.cloud.agentManager.server.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.iot.db.DbConvUtil;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

/**
 * Holds mutable per-import state (counters, error list, agent and group ids, last device's base
 * data), so one instance serves one import run.
 */
public class ImportUtils {
	private static final Logger log = Logger.getLogger(ImportUtils.class);
	/**
	 * Used only to size the read in getDeviceListfromBaseCollection so that every matching device
	 * is returned in one call.
	 */
	CountUtil countUtil = new CountUtil();
	public static final String OPERATION = "import";
	/**
	 * Boxed flag that performBaseCollection unboxes; if setExportParameter was never called it is
	 * null, and the resulting exception is caught there and the device is reported as not to be
	 * inserted.
	 */
	private Boolean sameDeviceFlag;
	private String importgroupId;
	private long importSuccessCount;
	long importFailedCount;
	private long duplicateDeviceCount;
	private long deviceTypeIdWarningCount;
	/**
	 * Holds the caller's array by reference, so every errorData entry appended during the import
	 * is visible to the caller without a getter.
	 */
	JSONArray jErrList;
	String importAgentId;
	String serialId;
	String macAddress;
	String modelName;
	Date date = new Date();
	/**
	 * Captured once when the instance is created and returned by getDate.
	 */
	long now = date.getTime();
	long lversion;
	String major;
	String minor;
	String revision;
	/**
	 * Starts empty and is set to the deviceId of a matching record whenever performBaseCollection
	 * finds the device already stored.
	 */
	String existingDeviceId="";
	
	public String getExistingDeviceId() {
		return existingDeviceId;
	}
	public void setExistingDeviceId(String existingDeviceId) {
		this.existingDeviceId = existingDeviceId;
	}
	//Removing device in Base collection
	public void removeDevicefromCollections(String groupId)
	{
		// Any failure, including a null list from a failed query or a bad record, ends the loop,
		// and the rest of the group's devices are left untouched.
		try {
			List<String> deviceResultList = getDeviceListfromBaseCollection(groupId);
			for(int i = 0 ; i < deviceResultList.size(); i++)
			{
				// The query projects only device.generalInfo.deviceId, so this is the one path
				// present in each result.
				String deviceId = JSONObject.fromObject(deviceResultList.get(i)).getJSONObject("device")
						.getJSONObject("generalInfo").getString("deviceId");
				deleteDeviceOrGroupTree(groupId,deviceId);
			}
		} catch (Exception e) {
			log.error("removeDevicefromCollections", e);
		}

	}
    
	/**
	 * recArr is the device's groupTreeList.e. Only its first groupTree is examined, and
	 * removeGrpNode rewrites that tree's groupList in place, so recArr already holds the reduced
	 * list when it is written back. A device with no group entries left is not updated but
	 * appended to devicesToBeDeleted for the caller to delete.
	 */
	private void removeRegisteredDevsBeforeImport(String deviceId,Long tGroupId, JSONArray recArr,List<String> devicesToBeDeleted) {
		try {
			Map<String, DBDocument> collectionsMap = new HashMap<>();
			JSONArray outerGrpTreeList = recArr.getJSONObject(0).getJSONObject("groupTree").getJSONObject("groupList")
					.getJSONArray("e");
			JSONArray newrecArr = removeGrpNode(outerGrpTreeList, tGroupId);
			if(!newrecArr.isEmpty())
			{	
				List<DBDocument> conditionList = new ArrayList<>();
				DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);
				DBDocument updateFieldsObj = new DBDocument();
				// The whole groupTreeList.e array, now holding the reduced groupList, replaces the
				// stored one for the record with this deviceId.
				updateFieldsObj.put("device.groupTreeList.e", recArr);
				conditionList.add(deviceIdCondition);
				DBDocument setQueryObj = new DBDocument("$set", updateFieldsObj);
				collectionsMap.put("iPAUBaseCollection", setQueryObj);
				DBOperations req = new DBOperationsImpl();
				int result = req.updateDB(deviceIdCondition, collectionsMap, true, false);
				log.info("removeRegisteredDevsBeforeImport(): updateDB operation result = " + result+", (0 is successfull!!)");
			}
			else {
				devicesToBeDeleted.add(deviceId);
			}
		} catch (Exception exc) {
			log.error("removeRegisteredDevsBeforeImport", exc);
		}
	}

	/**
	 * Keeps every entry except the target group and its child groups. For an entry that is an
	 * upper group of the target, the target and its children are removed from its refGrpInfo and
	 * registeredBy lists. Such an entry survives only if registeredBy held the target and
	 * refGrpInfo is still non-empty. Example: target 5 with child 6; entry 1 is upper with
	 * refGrpInfo "5,7" and registeredBy "5", so it becomes "7" and "" and is kept; entry 6 is
	 * dropped; unrelated entry 9 is kept.
	 */
	private JSONArray removeGrpNode(JSONArray grpInnerArray,long targetGrpId)
	{
		JSONArray newrecArr = new JSONArray();
		try {
			DeviceDBService dbs = new DeviceDBService();
			GroupDBService gdb = new GroupDBService();
			List<String> childGrpList = gdb.getChildGroups(String.valueOf(targetGrpId));
			List<Long> groupIds = new ArrayList<>();
			groupIds.add(targetGrpId); //selected Group for removing
			List<String> upperGroupIds = gdb.getUpperGroupIds(groupIds);
			for (Object object : grpInnerArray) {
				JSONObject j_obj = (JSONObject) object;
				JSONObject j_grp = j_obj.getJSONObject("group");
				long grpId = j_grp.getLong("groupId");
				String temTrgtGrpId = String.valueOf(targetGrpId);
				// The target itself and every child group are dropped outright by skipping them
				// here.
				if(grpId != targetGrpId && !childGrpList.contains(String.valueOf(grpId)))
				{
					if(upperGroupIds.contains(String.valueOf(grpId)))
					{
						String refGroupInfo = j_grp.getString("refGrpInfo");
						String regGroupInf = j_grp.getString("registeredBy");
						Set<String> refGroupSet = dbs.getGroupIdSet(refGroupInfo);
						if(refGroupSet.contains(temTrgtGrpId))
						{
							refGroupSet.remove(temTrgtGrpId);
							refGroupSet.removeAll(childGrpList);
							String result = "";
							if(!refGroupSet.isEmpty()) {
								result = String.join(",", refGroupSet);
							}
							j_grp.put("refGrpInfo", result);
						}
						Set<String> regGrpSet = dbs.getGroupIdSet(regGroupInf);
						if(regGrpSet.contains(temTrgtGrpId))
						{
							regGrpSet.remove(temTrgtGrpId);
							regGrpSet.removeAll(childGrpList);
							String result = "";
							if(!regGrpSet.isEmpty()) {
								result = String.join(",", regGrpSet);
							}
							j_grp.put("registeredBy", result);
							// Uses refGroupSet as left by the block above, which is the unchanged
							// set when refGrpInfo did not contain the target.
							if(!refGroupSet.isEmpty()) {
								newrecArr.add(j_obj);
							}
						} 
					}
					else {
						newrecArr.add(j_obj);
					}
				}
			}
			// The caller's array is replaced in place so the reduced list reaches the record that
			// is written back. If an IPauDBErrorException is raised first, the array is untouched
			// and the entries collected so far are returned; an empty return makes the caller
			// delete the device.
			grpInnerArray.clear();
			grpInnerArray.addAll(newrecArr);
		} catch (IPauDBErrorException e) {
			log.error("removeGrpNode",e);
		}
		return newrecArr;
	}
	
	/**
	 * Reads the device's record for this deviceId and group, then uses only the first match.
	 * Returns the ids actually deleted: empty when the device was only narrowed to fewer groups,
	 * or was not found. performBaseCollection treats empty as "keep the record and update its
	 * tree".
	 */
	protected List<String> deleteDeviceOrGroupTree(String groupId, String deviceId) throws Exception {
		List<String> result = DBQuery.fetch("devicegroupList")
				.where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
						.and(DBPropertyEntity.withName("deviceGroupId").isEqualTo(String.valueOf(groupId))))
				.getAsList();
		List<String> devicesToBeDeleted = new ArrayList<>();
		if (result.size() > 0) {
			DeviceDBService dbs = new DeviceDBService();
			JSONObject record = JSONObject.fromObject(result.get(0));
			JSONArray recArr = record.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e");
			//Decide whether the device is deleted or only its group tree is updated
			Long lgroupid = Long.valueOf(groupId);
			removeRegisteredDevsBeforeImport(deviceId,lgroupid,recArr,devicesToBeDeleted);
			if(!devicesToBeDeleted.isEmpty()) {
			    dbs.deleteDevice(devicesToBeDeleted, lgroupid);	
			}
		} else {
			log.warn("deleteDeviceOrGroupTree: Device is not existed in the database with this deviceId. " + deviceId);
		}
		return devicesToBeDeleted;
	}
	

	/*
	 * This method is used for fetching details from base collection
	 */
	public List<String> getDeviceListfromBaseCollection(String groupId) {
		// Stays null if the count or read throws, so callers must handle a null list.
		List<String> deviceResultList = null;
		try {
			DBOperations req = new DBOperationsImpl();

			/* creating lists */
			DBDocument projectionFields = new DBDocument("_id", 0)
					.append("device.generalInfo.deviceId", 1);
			List<DBDocument> conditionList = new ArrayList<>();

			DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch",
					new DBDocument("group.groupId", String.valueOf(groupId)));
			/* pushing the condition to list */
			DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
					deviceGroupElemMatchObj);
			conditionList.add(groupCondition);
			/* creating searchFields */
			DBDocument searchFields = new DBDocument("$and", conditionList);
			// The count is taken with the same filter so it can be used as the read limit,
			// returning all devices whose group list holds this groupId as a string.
			long basetotalLogsCount = countUtil.performCount("iPAUBaseCollection", searchFields);
			deviceResultList = req.readFromDB("iPAUBaseCollection", 0, (int) basetotalLogsCount, searchFields, projectionFields,
					new DBDocument());
			log.info("getDeviceListfromBaseCollection: deviceResultList=" + deviceResultList);
			return deviceResultList;
		} catch (Exception e) {
			log.error("getDeviceListfromBaseCollection: groupId=" + groupId, e);
		}
		return deviceResultList;
	}

	public boolean performBaseCollection(JsonNode baseNode)
	{
		//Declaration Block
		String serialId = "";
		String macAddress = "";
		String modelName = "";
		String familyID ="";
		// Return rule: true only when no matching device exists or a trash/new match was deleted,
		// meaning the caller should insert the node; false for invalid input, duplicates, updated
		// records or exceptions.
		boolean baseUpload=false;
		// A null or missing node is only logged; no failure count or errorData is added.
		if(baseNode==null || baseNode.isMissingNode()) {
			log.error("peformBaseCollection: invalid baseNode=" + baseNode);
			return baseUpload;
		}
		try {
			JsonNode generalInfoNode = baseNode.at("/device/generalInfo");
			// textValue gives null for a missing or non-text node. serialId is never validated and
			// only appears in error data.
			serialId = baseNode.at("/device/y/devicesmsPropertyList/statusInfo/deviceLog/serialNumber").textValue();
			macAddress = generalInfoNode.at("/macAddress").textValue();
			modelName = baseNode.at("/device/y/devicesmsPropertyList/statusInfo/deviceLog/modelName").textValue();
			
			//Save base data for next step in this class fields
			setBaseData(macAddress, serialId, modelName);
			
			// familyID stays "" when communicationSettings or familyID is absent, which the check
			// below turns into a failure.
			JsonNode communicationSettingsNode = baseNode.at("/device/communicationSettings");
			if(!communicationSettingsNode.isMissingNode()) {
				JsonNode familyIdNode = communicationSettingsNode.at("/familyID");
				if(!familyIdNode.isMissingNode()) {
					familyID = familyIdNode.textValue();
				}
			}
		
			// familyID, macAddress and modelName are required, and serial number is optional. A
			// failure adds one to importFailedCount and appends errorData with JSON null for each
			// empty field.
			if (StringUtils.isEmpty(familyID) || StringUtils.isEmpty(macAddress) ||	StringUtils.isEmpty(modelName)) 
			{
				importFailedCount += 1;
				JSONObject jErrData = new JSONObject();
				jErrData.put("modelName", (!StringUtils.isEmpty(modelName)) ? modelName : JSONNull.getInstance());
				jErrData.put("serialNumber", (!StringUtils.isEmpty(serialId)) ? serialId : JSONNull.getInstance());
				jErrData.put("macAddress", (!StringUtils.isEmpty(macAddress)) ? macAddress : JSONNull.getInstance());
				jErrData.put("deviceTypeId", JSONNull.getInstance());
				jErrData.put("importResult", "error");

				JSONObject jErrDataTag = new JSONObject();
				jErrDataTag.put("errorData", jErrData);

				jErrList.add(jErrDataTag);
				log.warn("ImportDevice Error : " + jErrData.toString() +" familyID, modelName or macAddress is empty.");
				log.warn("performBaseCollection: familyID=" + familyID + " modelName=" + modelName + " macAddress=" + macAddress);
				baseUpload =false;
				return baseUpload;
			}

			//Check that a custom device type id exists
			boolean bDeviceTypeIdNotFound = false;
			// A missing custom device type does not reject the device. It only flags it, so it is
			// counted as a warning instead of a success and gets a deviceTypeIdNotFound entry
			// below.
			String deviceTypeId = familyID; // default value when device type id is not custom type id;

			if (DeviceTypeUtil.isCustomDeviceTypeId(familyID)) {
				deviceTypeId = DeviceTypeUtil.convertCustomDeviceTypeIdFromDbValue(familyID);

				if (!DeviceTypeUtil.existsDeviceTypeId(deviceTypeId)) {
					bDeviceTypeIdNotFound = true;
				}
			}

			DBOperations req = new DBOperationsImpl();
			List<DBDocument> conditionList = new ArrayList<>();

			DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch",
					new DBDocument("group.groupId", importgroupId));
			
			/* pushing the condition to list */
			DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
					deviceGroupElemMatchObj);
			// importAgentId must be numeric; otherwise parseInt throws, the catch logs it and
			// false is returned.
			DBDocument agentIdCond = new DBDocument("device.generalInfo.agentId", Integer.parseInt(importAgentId));
			DBDocument macAddressObj = new DBDocument("device.generalInfo.macAddress", macAddress);
			DBDocument modelNameObj = new DBDocument("device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName",
					modelName);
			/* pushing the conditions to list */
			conditionList.add(modelNameObj);
			conditionList.add(macAddressObj);
			conditionList.add(agentIdCond);
			DBDocument searchFields = new DBDocument("$and", conditionList);
			DBDocument projectionFields = new DBDocument("_id", 0).append("device.generalInfo.deviceId", 1).append("device.groupTreeList",1);
			DBDocument sortFields = new DBDocument();

			// First lookup: a device with the same model, MAC and agent, in any group.
			List<String> deviceExistance = req.readFromDB("iPAUBaseCollection", 0, 0, searchFields,projectionFields, sortFields);
			if (deviceExistance.size() > 0) {
				//get deviceAttribute value from groupTreeList
				projectionFields = new DBDocument("_id", 0).append("device.groupTreeList.e.groupTree.groupList.e.$", 1);

				// conditionList was already passed into searchFields; the second read relies on
				// this shared list so that the import-group filter joins the $and.
				conditionList.add(groupCondition);
				List<String> resultList = req.readFromDB("iPAUBaseCollection", 0, 0, searchFields,projectionFields, sortFields);
	
				// A match in the import group leads to the attribute check. Otherwise the device
				// exists only in other groups, and the else branch adds the import group to its
				// tree.
				if(resultList.size() > 0) {
					String deviceAttribute = "";
					// get the deviceAttribute
					String result = resultList.get(0);
					JsonNode resultNode = new ObjectMapper().readTree(result);
					JsonNode groupTreeListENode = resultNode.at("/device/groupTreeList/e");
					
					if(groupTreeListENode.isMissingNode() || !groupTreeListENode.isArray()) {
						log.error("performBaseCollection: invalid groupTreeList/e node. result=" + result);
						baseUpload = false;
						return baseUpload;
					}
					
					// Only the first groupTree of the result is looked at.
					JsonNode groupListENode = groupTreeListENode.get(0).at("/groupTree/groupList/e");
					
					if(groupListENode.isMissingNode() || !groupListENode.isArray()) {
						log.error("performBaseCollection: invalid groupList/e node. result=" + result);
						baseUpload = false;
						return baseUpload;
					}
					
					//loop and get corresponding node
					for(int i = 0; i < groupListENode.size(); i++) {
						JsonNode groupNode = groupListENode.get(i);
						
						if(groupNode.isMissingNode()) {
							continue;
						}
						
						String strGroupId = groupNode.at("/group/groupId").textValue();
						
						// The loop keeps the deviceAttribute of the import group's entry and stops
						// at the first non-blank one; a blank attribute keeps scanning.
						if((strGroupId != null) && (strGroupId.trim().length() != 0) && (strGroupId.equals(importgroupId))) {
							deviceAttribute = groupNode.at("/group/deviceAttribute").textValue();
							
							if(deviceAttribute == null) {
								deviceAttribute = "";
							}
							
							if(deviceAttribute.trim().length() > 0) {
								break;
							}
						}
					}
					
					// resultNode is replaced by the first lookup's document, which carries
					// deviceId and the full groupTreeList needed by the update and delete paths.
					resultNode = new ObjectMapper().readTree(deviceExistance.get(0));
					// Decision on the attribute. With "managed", a set sameDeviceFlag rejects the
					// device as a duplicate, and a clear one updates the stored tree. "trash" or
					// "new" delete the device or its group entry, and true is returned only if it
					// was deleted so it can be reinserted. Any other value, or none, returns false
					// and changes no counter.
					if(StringUtils.isNotEmpty(deviceAttribute)) {
						if (sameDeviceFlag && "managed".equals(deviceAttribute)) {
							duplicateDeviceCount += 1;
							JSONObject jErrData = new JSONObject();
							jErrData.put("modelName", (!StringUtils.isEmpty(modelName)) ? modelName : JSONNull.getInstance());
							jErrData.put("serialNumber", (!StringUtils.isEmpty(serialId)) ? serialId : JSONNull.getInstance());
							jErrData.put("macAddress", (!StringUtils.isEmpty(macAddress)) ? macAddress : JSONNull.getInstance());
							jErrData.put("deviceTypeId", JSONNull.getInstance());
							jErrData.put("importResult", "duplicateDevice");
							jErrData.put("collection", "iPAUBaseCollection");

							JSONObject jErrDataTag = new JSONObject();
							jErrDataTag.put("errorData", jErrData);

							jErrList.add(jErrDataTag);
							log.info("performBaseCollection: duplicateDeviceCount=" + duplicateDeviceCount);
							baseUpload =false;
							return baseUpload;
						} else if (!sameDeviceFlag && "managed".equals(deviceAttribute)){
						    String deviceId = resultNode.at("/device/generalInfo/deviceId").textValue();
							setExistingDeviceId(deviceId);	
							baseUpload = false;
							updateExistingGroupTreeList(resultNode, importgroupId, bDeviceTypeIdNotFound);
						} else if ("trash".equals(deviceAttribute) || "new".equals(deviceAttribute)) {
							String deviceId = resultNode.at("/device/generalInfo/deviceId").textValue();
							setExistingDeviceId(deviceId);
							// A deleted device is re-inserted by the caller as new. A device that
							// still belongs to other groups keeps its record and has the import
							// group merged back into its tree.
							List<String> deletedDevIds = deleteDeviceOrGroupTree(importgroupId, deviceId);
							if(deletedDevIds.isEmpty()) {
								baseUpload =false;
								updateExistingGroupTreeList(resultNode, importgroupId, bDeviceTypeIdNotFound);
							}else {
								baseUpload =true;
							}
						}
					}
				}else
				{
					baseUpload =false;
					String existDevresult = deviceExistance.get(0);
					JSONObject resultObj = JSONObject.fromObject(existDevresult);
					updateExistingGroupTreeList(resultObj, importgroupId, bDeviceTypeIdNotFound);
				}
			}else {
				//insert to base collection
				baseUpload =true;
			}
			// Reached on both the insert and update paths, since the failure and duplicate paths
			// returned earlier. The counter for the insert path is updated later by
			// InsertIntoBaseCollection.
			if(bDeviceTypeIdNotFound) {
				JSONObject jErrData = new JSONObject();
				jErrData.put("modelName", (!StringUtils.isEmpty(modelName)) ? modelName : JSONNull.getInstance());
				jErrData.put("serialNumber", (!StringUtils.isEmpty(serialId)) ? serialId : JSONNull.getInstance());
				jErrData.put("macAddress", (!StringUtils.isEmpty(macAddress)) ? macAddress : JSONNull.getInstance());
				jErrData.put("deviceTypeId", (!StringUtils.isEmpty(deviceTypeId)) ? deviceTypeId : JSONNull.getInstance());
				jErrData.put("importResult", "deviceTypeIdNotFound");
				jErrData.put("collection", "iPAUServerLocalCollection");
				JSONObject jErrDataTag = new JSONObject();
				jErrDataTag.put("errorData", jErrData);

				jErrList.add(jErrDataTag);
			}

		} catch (Exception e) {
			// Any exception is only logged, and the method returns whatever baseUpload held at
			// that moment.
			log.error("performBaseCollection: baseNode=" + baseNode, e);
		}
		return baseUpload;
	}

	//Here, If device is existed in other group -> update record to the current group
	protected void updateExistingGroupTreeList(JSONObject resultObj, String importgroupId, boolean bDeviceTypeIdNotFound) {
		// groupTreeListArray is handed to updateExistingGroupList and then written back unchanged
		// here, so that call must make its change to the array in place. Only a write result of 0
		// counts, as a success or a device-type warning; other results are neither counted nor
		// logged.
		DeviceDBService ddbs = new DeviceDBService();

		JSONArray groupTreeListArray = resultObj.getJSONObject("device").getJSONObject("groupTreeList")
				.getJSONArray("e");

		//Insert to groupList
		ddbs.updateExistingGroupList(Long.parseLong(importgroupId), groupTreeListArray, null, OPERATION);

		String deviceId = resultObj.getJSONObject("device").getJSONObject("generalInfo").getString("deviceId");
		setExistingDeviceId(deviceId);
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.put("device.groupTreeList.e", groupTreeListArray);
		int result = ddbs.deviceDBUpdate(deviceId, Long.parseLong(importgroupId), updateFieldsObj, null);
		if(result == 0) {
			if(!bDeviceTypeIdNotFound) {
				importSuccessCount += 1;
			} else {
				deviceTypeIdWarningCount += 1;
			}
		}
	}



	protected void updateExistingGroupTreeList(JsonNode resultNode, String importgroupId, boolean bDeviceTypeIdNotFound) {
		// Convert JsonNode to JSONObject
		String json;
		try {
			// Converts Jackson to json-lib by serialising to a string. If that fails, nothing is
			// written or counted.
			json = new ObjectMapper().writeValueAsString(resultNode);
		} catch (JsonProcessingException e) {
			log.error("updateExistingGroupTreeList: resultNode=" + resultNode + " importGroupId=" + importgroupId);
			return;
		}

		JSONObject resultObj = JSONObject.fromObject(json);
		updateExistingGroupTreeList(resultObj, importgroupId, bDeviceTypeIdNotFound);
	}

	

	public void InsertIntoBaseCollection(JsonNode deviceNode, boolean bDeviceTypeIdNotFound)
	{
		// Stores the node under a "device" key. A non-zero insert result is logged but not added
		// to importFailedCount.
		try {
			DBOperations req = new DBOperationsImpl();
			Map<String, DBDocument> collectionsMap = new HashMap<>();
			//Converting jsonNode to Object and assigning in req
			Object deviceNodeObject = new DbConvUtil().convertJsonNodeToObject(deviceNode);
			collectionsMap.put("iPAUBaseCollection", new DBDocument("device",deviceNodeObject));	
			int insertRes = req.insertIntoDB(collectionsMap);	
			if(insertRes == 0) {
				if(!bDeviceTypeIdNotFound) {
					importSuccessCount += 1;
				}
				else {
					deviceTypeIdWarningCount += 1;
				}
			} else {
				log.error("InsertIntoBaseCollection: deviceNode=" + deviceNode);
			}
		}
		catch (Exception e) {
			log.error("InsertIntoBaseCollection: deviceNode=" + deviceNode, e);
		}

	}
	
	public void InsertIntoSupplierCollection(JsonNode deviceNode)
	{
		// Unlike the base insert, the history inserts touch no counters; failures are only logged.
		try {
			DBOperations req = new DBOperationsImpl();
			Map<String, DBDocument> statuscollectionsMap = new HashMap<>();
			Object deviceNodeObject = new DbConvUtil().convertJsonNodeToObject(deviceNode);
			statuscollectionsMap.put("suppliesHistory", new DBDocument("device",deviceNodeObject));			
			int res = req.insertIntoDB(statuscollectionsMap);
			if(res != 0) {
				log.error("InsertIntoSupplierCollection: deviceNode=" + deviceNode);
			}
		} catch (Exception e) {
			log.error("InsertIntoSupplierCollection: deviceNode=" + deviceNode, e);
		}
	}
	
	public void InsertIntoCounterCollection(JsonNode deviceNode)
	{
		try {
			DBOperations req = new DBOperationsImpl();	
			Map<String, DBDocument> statuscollectionsMap = new HashMap<>();
			Object deviceNodeObject = new DbConvUtil().convertJsonNodeToObject(deviceNode);
			statuscollectionsMap.put("counterHistory", new DBDocument("device", deviceNodeObject));
			int res = req.insertIntoDB(statuscollectionsMap);
			if(res != 0) {
				log.error("InsertIntoCounterCollection: deviceNode=" + deviceNode);
			}
		} catch (Exception e) {
			log.error("InsertIntoCounterCollection: deviceNode=" + deviceNode, e);
		}
	}
	
	public void InsertIntoBasicCollection(JsonNode deviceNode)
	{
		try {
			DBOperations req = new DBOperationsImpl();		
			Map<String, DBDocument> basicCollectionsMap = new HashMap<>();
			Object deviceNodeObject = new DbConvUtil().convertJsonNodeToObject(deviceNode);
			basicCollectionsMap.put("basicHistory", new DBDocument("device", deviceNodeObject));
			log.info("InsertIntoBasicCollection: deviceNode=" + deviceNode);
			int res = req.insertIntoDB(basicCollectionsMap);
			if(res != 0) {
				log.error("InsertIntoBasicCollection: deviceNode=" + deviceNode);
			}
		} catch (Exception e) {
			log.error("InsertIntoBasicCollection: deviceNode=" + deviceNode, e);
		}
	}
	
	public void InsertIntoStatusCollection(JsonNode deviceNode)
	{
		try {
			DBOperations req = new DBOperationsImpl();
			Map<String, DBDocument> statuscollectionsMap = new HashMap<>();
			Object deviceNodeObject = new DbConvUtil().convertJsonNodeToObject(deviceNode);
			statuscollectionsMap.put("statusHistory", new DBDocument("device", deviceNodeObject));
			log.info("InsertIntoStatusCollection: deviceNode=" + deviceNode);
			int res = req.insertIntoDB(statuscollectionsMap);
			if(res != 0) {
				log.error("InsertIntoStatusCollection: deviceNode=" + deviceNode);
			}
		} catch (Exception e) {
			log.error("InsertIntoStatusCollection: deviceNode=" + deviceNode, e);
		}
	}
	
	
	
	
	//Collects the upper group ids of the given group, walking the upper group list backwards
	private List<Long> getUpperGroupIds(String listTargetGroupId) throws IPauDBErrorException {

		// For every groupList record with this g_groupId, adds its upper group ids in reverse
		// array order; upperGroupList [1,2,3] yields [3,2,1]. Any error, including a non-numeric
		// id, is logged and the ids gathered so far are returned.
		List<Long> listGroupId = new ArrayList<Long>();

		try {
			List<String> resultList = DBQuery.fetch("groupList")
					.where(DBPropertyEntity.withName("g_groupId").isEqualTo(String.valueOf(listTargetGroupId)))
					.getAsList();

			for (String entry : resultList) {
				JSONObject groupInfo = JSONObject.fromObject(entry);
				JSONArray upperGroupList = groupInfo.getJSONObject("group").getJSONObject("upperGroupList")
						.getJSONArray("e");
				int n = upperGroupList.size();
				for (int idx = n - 1; idx >= 0; idx--) {
					Long groupIdStr = Long.valueOf(upperGroupList.getJSONObject(idx).getString("groupId"));
					listGroupId.add(groupIdStr);
				}
			}
		} catch (Exception e) {
			log.error("getUpperGroupIds: listTargetGroupId=" + listTargetGroupId, e);
		}

		return listGroupId;
	}
	public JSONObject getGroupTreeListJsonObject(String groupId)
	{
		// Builds a group tree in which every group is "managed": the upper groups in the order
		// given by getUpperGroupIds, then the target group last. groupId must be numeric, because
		// Long.valueOf throws an unchecked exception that is not caught here.
		JSONObject jsonE = new JSONObject();
		try
		{
			List<Long> groupIds = getUpperGroupIds(groupId);

			JSONArray jGroupList = new JSONArray();
			for(long lGroupId:groupIds)
			{
				JSONObject jGroup = new JSONObject();
				jGroup.put("groupId", String.valueOf(lGroupId));
				jGroup.put("deviceAttribute", "managed");
				jGroup.put("groupAttribute", "managed");

				JSONObject jGroupN = new JSONObject();
				jGroupN.put("group", jGroup);

				jGroupList.add(jGroupN);
			}

			JSONObject jGroup = new JSONObject();
			jGroup.put("groupId", groupId);
			jGroup.put("deviceAttribute", "managed");
			jGroup.put("groupAttribute", "managed");

			JSONObject jGroupN = new JSONObject();
			jGroupN.put("group", jGroup);

			jGroupList.add(jGroupN);

			JSONObject jGroupTreeItem = new JSONObject();
			jGroupTreeItem.put("agentGroupId", Long.valueOf(groupId));

			jsonE.put("e",jGroupList);

			jGroupTreeItem.put("groupList", jsonE);

			JSONObject jGroupTree = new JSONObject();
			jGroupTree.put("groupTree", jGroupTreeItem);

			JSONArray jGroupTreeList = new JSONArray();
			jGroupTreeList.add(jGroupTree);

			// The returned object's e key ends up holding the one-element groupTree list rather
			// than the group list.
			jsonE.put("e", jGroupTreeList);
		}
		catch(IPauDBErrorException e)
		{
			log.error("getGroupTreeListJsonObject", e);
		}
		return jsonE;
	}
	public void setDate() {
		// date is never reassigned, so this sets now back to the instant the instance was created.
		now = date.getTime();
	}
	public long getDate() {
		return now;
	}
	/**
	 * Records the last device's identity so that it can be read back through the getters after
	 * performBaseCollection.
	 */
	public void setBaseData(String macAddress, String serialId, String modelName) {
		this.macAddress = macAddress;
		this.serialId = serialId;
		this.modelName = modelName;
	}
	//Getter and setter methods
	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setExportParameter(String sAgentId,boolean includeLogFlag,boolean sameDeviceFlag,String groupId,String sessionId,long reqId, long importSuccessCount, long importFailedCount,
			long duplicateDeviceCount, long deviceTypeIdWarningCount,JSONArray jErrList,boolean removeDeviceFlag)
	{
		// Must be called before performBaseCollection. Counters are seeded from the caller, so the
		// getters return running totals across instances, and jErrList is kept as the caller's
		// array.
		importAgentId =sAgentId;
		this.sameDeviceFlag =sameDeviceFlag;
		importgroupId = groupId;
		this.importSuccessCount = importSuccessCount;
		this.importFailedCount = importFailedCount;
		this.duplicateDeviceCount = duplicateDeviceCount;
		this.deviceTypeIdWarningCount= deviceTypeIdWarningCount;
		this.jErrList = jErrList;
	}
	/**
	 * Counters are returned boxed as Long through Object.
	 */
	public Object getImportSuccessCount() {
		return importSuccessCount;
	}

	public Object getDuplicateDeviceCount() {
		return duplicateDeviceCount;
	}

	public Object getImportFailedCount() {
		return importFailedCount;
	}



	public Object getDeviceTypeIdWarningCount() {
		return deviceTypeIdWarningCount;
	}
	public long GetVersionObject()
	{
		// Needs setVersionObject first; a null or non-numeric part throws NumberFormatException.
		long lmajor = Long.parseLong(major);
		long lminor = Long.parseLong(minor);
		long lrevision = Long.parseLong(revision);

		// Packs the parts as major*10000 + minor*100 + revision, so 2, 5, 13 gives 20513. Values
		// stay distinct only while minor and revision are 0 to 99.
		lversion = (lmajor * 10000 + lminor * 100 + lrevision);
		return lversion;
	}
	public void setVersionObject(String major, String minor, String revision)
	{

		this.major = major;
		this.minor = minor;
		this.revision = revision;

	}

	/**
	 * Returns the position of grpId within the first groupTree's groupList, compared
	 * case-insensitively, as a string. It gives "-1" when the id is absent, when the list has a
	 * single entry even if that entry matches, or on a JSON or null error. Example: groupList
	 * [1,5] with grpId "5" gives "1", and [5] gives "-1".
	 */
	public String getgroupTreeListIndex(JSONArray groupTreeJsonArr,String grpId) 
	{
		String index ="-1";
		String groupId="";
		JSONArray groupListJsonArray ;
		try {
			groupListJsonArray = JSONObject.fromObject(groupTreeJsonArr.get(0)).getJSONObject("groupTree").getJSONObject("groupList").getJSONArray("e");
			for(int j=0;j<groupListJsonArray.size();j++){
				groupId = groupListJsonArray.getJSONObject(j).getJSONObject("group").getString("groupId");
				if(grpId.equalsIgnoreCase(groupId) && groupListJsonArray.size() > 1){
					index = Integer.toString(j);
					break;
				}
			}
		} catch (JSONException | NullPointerException e) {
			log.error("getgroupTreeListIndex: grpId=" + grpId, e);
		}
		return index;
	}

}
