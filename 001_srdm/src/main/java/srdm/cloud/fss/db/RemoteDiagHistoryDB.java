/*
 * Keeps remote-diagnostics history for devices in the fssRemoteDiagHistory collection, with one
 * record per add call rather than one per device. setup inserts an empty record the first time a
 * machine name and serial number are seen, and otherwise refreshes the identity fields. add always
 * inserts a new record stamped with the current time. update then writes a result into that
 * device's record with the newest created time, so add has to come before update for each run;
 * update does nothing when the device has no record.
 */
package srdm.cloud.fss.db;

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

import org.apache.log4j.Logger;

import srdm.cloud.shared.system.MaintenanceException;

public class RemoteDiagHistoryDB extends DBAccess {
	private static Logger log = Logger.getLogger(RemoteDiagHistoryDB.class);

	/**
	 * Initializes the history when a new device is discovered
	 *
	 */
	public void setup(String machineName, String serialNumber, String groupId)
			throws MaintenanceException {
		List<String> listResult = null;
		try {
			// Any lookup exception is logged and swallowed, leaving listResult null, so the device
			// is then handled as new and inserted.
			listResult = DBQuery.fetch("remoteDiagHistory")
					.where(DBPropertyEntity.withName("machineName")
							.isEqualTo(machineName)
							.and(DBPropertyEntity
									.withName("serialNumber")
									.isEqualTo(serialNumber))).getAsList();
		} catch (Exception e) {
			log.error("DB abnormalities in connection ");
		}
		long t = System.currentTimeMillis();
		DBOperations dbRequest = new DBOperationsImpl();
		JSONObject device = new JSONObject();
		boolean bNew = (listResult == null || listResult.size() == 0);
		JSONObject deviceInfo = new JSONObject();
		deviceInfo.put("machineName", machineName);
		deviceInfo.put("serialNumber", serialNumber);
		deviceInfo.put("groupId", groupId);
		if (bNew) {
			deviceInfo.put("created", t);
			// A new device gets an empty dataList array rather than a data object, and created is
			// stamped only here.
			JSONArray dataList = new JSONArray();
			device.put("deviceInfo", deviceInfo);
			device.put("dataList", dataList);
		}
		log.debug("New Device=" + bNew + " : " + device.toString());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("machineName", machineName);
		map.put("serialNumber", serialNumber);
		map.put("groupId", groupId);
		if (bNew) {
			DBDocument deviceObj = new DBDocument("device", device);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap.put("fssRemoteDiagHistory", deviceObj);
			dbRequest.insertIntoDB(collectionsMap);
		} else {
			// The $set body comes from updateJson("remoteDiagHistory", map). The filter combines
			// group id, machine name and serial number at the data.deviceInfo paths.
			DBDocument updateFieldsObj = updateJson(
					"remoteDiagHistory", map);
			DBDocument setObj = new DBDocument("$set", updateFieldsObj);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap.put("fssRemoteDiagHistory", setObj);
			DBDocument machineNameCondition = new DBDocument(
					"data.deviceInfo.machineName", machineName);
			DBDocument serialNumberNameCondition = new DBDocument(
					"data.deviceInfo.serialNumber", serialNumber);
			DBDocument groupIdCondition = new DBDocument(
					"data.deviceInfo.groupId", groupId);
			DBDocument whereCondition = new DBDocument();
			whereCondition = makeExpression(groupIdCondition,
					machineNameCondition, "$and");
			whereCondition = makeExpression(whereCondition,
					serialNumberNameCondition, "$and");
			dbRequest.updateDB(whereCondition, collectionsMap, false, false);
		}
		if (listResult != null) {
			listResult.clear();
		}
		listResult = null;
	}

	/**
	 * Adds a remote diagnostics record of the device to the history
	 *
	 */
	public void add(String machineName, String serialNumber,
			String xmlData, String diagItemId, String diagItemName,
			String diagItemSimType, String diagItemSimNo,
			String diagItemDataNo, String diagItemValue,
			String diagItemComment, String diagId, String diagMemo,
			Long timestamp, String result, Integer resultValue)
			throws MaintenanceException {
		// The group id is looked up from DeviceListDB rather than passed in.
		String groupId = new DeviceListDB().getGroupId(machineName,
				serialNumber);
		DBOperations dbRequest = new DBOperationsImpl();
		// created is the insert time. Because update picks the record with the largest created
		// value, the result goes to the most recent add for the device.
		long t = System.currentTimeMillis();
		JSONObject device = new JSONObject();
		JSONObject deviceInfo = new JSONObject();
		deviceInfo.put("machineName", machineName);
		deviceInfo.put("serialNumber", serialNumber);
		deviceInfo.put("groupId", groupId);
		deviceInfo.put("created", t);
		JSONObject dataInfo = new JSONObject();
		dataInfo.put("diagItemId", diagItemId);
		// Only the item name, comment and memo are escaped; the other values are stored as given.
		dataInfo.put("diagItemName", escapeForDB(diagItemName));
		dataInfo.put("diagItemSimType", diagItemSimType);
		dataInfo.put("diagItemSimNo", diagItemSimNo);
		dataInfo.put("diagItemDataNo", diagItemDataNo);
		dataInfo.put("diagItemValue", diagItemValue);
		dataInfo.put("diagItemComment",
				escapeForDB(diagItemComment));
		dataInfo.put("diagId", diagId);
		dataInfo.put("diagMemo", escapeForDB(diagMemo));
		dataInfo.put("timestamp", timestamp);
		dataInfo.put("result", result);
		dataInfo.put("resultValue", resultValue);
		JSONObject dataObj = new JSONObject();
		dataObj.put("dataInfo", dataInfo);
		device.put("deviceInfo", deviceInfo);
		device.put("data", dataObj);
		DBDocument deviceDataObject = new DBDocument("device", device);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("fssRemoteDiagHistory", deviceDataObject);
		// An insert result of 0 is logged as success and anything else as failure; no exception is
		// thrown either way.
		int res = dbRequest.insertIntoDB(collectionsMap);
		if (res == 0)
			log.debug("RemoteHistory insert Succeeded");
		else
			log.debug("RemoteHistory insert Failed");
		log.debug("Inserted: diagId=[" + diagId + "] [" + machineName + "]["
				+ serialNumber + "]");
	}

	/**
	 * Stores the diagnostics result in the newest history record of the
	 * device
	 *
	 */
	public void update(String machineName, String serialNumber,
			String diagType, String diagDataId, String diagDataNo,
			Long timestamp, String result, Integer cmdResult)
			throws MaintenanceException {
		DBOperations dbRequest = new DBOperationsImpl();
		// dbNode prefixes the field paths with the device field under which add stores its data.
		String dbNode = "device.";
		DBDocument machineNameCondition = new DBDocument(
				"device.deviceInfo.machineName", machineName);
		DBDocument serialNumberNameCondition = new DBDocument(
				"device.deviceInfo.serialNumber", serialNumber);
		List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
		searchConditionList.add(machineNameCondition);
		searchConditionList.add(serialNumberNameCondition);
		DBDocument searchCondition = new DBDocument("$and", searchConditionList);
		// Only _id is projected, and sorting on device.deviceInfo.created descending puts the
		// newest record first.
		DBDocument projectFields = new DBDocument();
		projectFields.append("_id", 1);
		DBDocument sortFields = new DBDocument(dbNode + "deviceInfo"
				+ '.' + "created", -1);
		List<String> listResponse;
		listResponse = dbRequest.readFromDB(
				"fssRemoteDiagHistory", 0, 0, searchCondition,
				projectFields, sortFields);
		// With no matching record the result is dropped without a log entry; otherwise only the
		// first, newest record is changed.
		if (!listResponse.isEmpty()) {
			DBDocument dbdoc = DBDocument.parse(listResponse.get(0));
			if (dbdoc.containsKey("_id")) {
				DBDocument updateFieldsObj = new DBDocument();
				DBDocument whereCondition = new DBDocument("_id",
						dbdoc.getObjectId("_id"));
				JSONObject resultInfo = new JSONObject();
				resultInfo.put("diagExecTimestamp", timestamp);
				resultInfo.put("diagExecResult", result);
				resultInfo.put("diagExecResultValue", cmdResult);
				// The $set writes device.data.resultInfo, which keeps the dataInfo stored by add
				// and overwrites any earlier result on that record.
				updateFieldsObj.append(dbNode + "data.resultInfo", resultInfo);
				DBDocument setObj = new DBDocument("$set", updateFieldsObj);
				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
				collectionsMap.put("fssRemoteDiagHistory", setObj);
				int dbResult = dbRequest.updateDB(whereCondition,
						collectionsMap, false, false);
				// A non-zero updateDB result is only logged, and the caller gets no exception.
				if (dbResult != 0) {
					log.error("DB updated failed for the specified device in Remote Diag History.");
				}
			}
		}
	}
}
