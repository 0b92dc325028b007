/*
 * Keeps one firmware-update history per device, identified by machine name plus serial number, in
 * the fssFWUpdateHistory collection. setup runs for a discovered device and either inserts an
 * empty record or refreshes its identity fields. update turns a device's reply code and result
 * into an execResult of ready, success or failure. When canHistoryChange accepts the current
 * status, update inserts a record if the device or its fwUpdateId has none, and otherwise
 * overwrites the data of the matching record. Both methods look up records through DBQuery and
 * write through DBOperationsImpl; a failed lookup is logged and handled as if nothing were found.
 */
package srdm.cloud.fss.db;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.shared.system.MaintenanceException;

public class FWUpdateHistoryDB extends DBAccess {
	private static Logger log = Logger.getLogger(FWUpdateHistoryDB.class);

	/**
	 * Initializes the history when a new device is discovered
	 *
	 */
	public void setup(String machineName, String serialNumber, String groupId)
			throws MaintenanceException {
		log.debug(this.getClass().getCanonicalName() + ": " + "called");
		List<String> listResult = null;
		try {
			// The lookup uses machine name and serial number only. Any exception is logged and
			// swallowed, leaving listResult null, so a database failure makes the device look new
			// and leads to an insert.
			listResult = DBQuery.fetch("fwUpdateHistory")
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
		// A device counts as new when the lookup returned null or an empty list. Only then is
		// created stamped and deviceInfo plus an empty data object attached, so for a known device
		// `device` stays empty and the debug line prints {}.
		boolean bNew = (listResult == null || listResult.size() == 0);
		JSONObject deviceInfo = new JSONObject();
		deviceInfo.put("machineName", machineName);
		deviceInfo.put("serialNumber", serialNumber);
		deviceInfo.put("groupId", groupId);
		if (bNew) {
			deviceInfo.put("created", t);
			JSONObject data = new JSONObject();
			device.put("deviceInfo", deviceInfo);
			device.put("data", data);
		}
		log.debug("New Device=" + bNew + " : " + device.toString());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("machineName", machineName);
		map.put("serialNumber", serialNumber);
		map.put("groupId", groupId);
		if (bNew) {
			// For a new device the record is stored as a single "device" field holding deviceInfo
			// and an empty data object.
			DBDocument deviceObj = new DBDocument("device", device);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap.put("fssFWUpdateHistory", deviceObj);
			dbRequest.insertIntoDB(collectionsMap);
		} else {
			// For a known device the $set body comes from updateJson over the machine name, serial
			// number and group id.
			DBDocument updateFieldsObj = updateJson(
					"firmwareUpdateHistory", map);
			DBDocument setObj = new DBDocument("$set", updateFieldsObj);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap.put("fssFWUpdateHistory", setObj);
			DBDocument machineNameCondition = new DBDocument(
					"device.deviceInfo.machineName", machineName);
			DBDocument serialNumberNameCondition = new DBDocument(
					"device.deviceInfo.serialNumber", serialNumber);
			DBDocument groupIdCondition = new DBDocument(
					"device.deviceInfo.groupId", groupId);
			DBDocument whereCondition = new DBDocument();
			// The filter chains groupId AND machineName, then AND serialNumber, so only records
			// whose stored group id equals the passed groupId are updated.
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
	 * Updates the status of the Update command from device
	 *
	 */
	public void update(String machineName, String serialNumber, String groupId,
			String fileId, String fileTitle, String fileComment,
			String fileName, Long fileSize, String fwUpdateMode,
			String fwUpdateId, String fwUpdateMemo, String curStatus,
			String status, int code, Long cmdResult, Long cmdResultDetail,
			Long timestamp) throws MaintenanceException {
		log.debug(this.getClass().getCanonicalName() + ": " + "called");
		// The groupId argument is discarded and replaced by the group id that DeviceListDB holds
		// for this machine name and serial number.
		groupId = new DeviceListDB().getGroupId(machineName, serialNumber);
		DBOperations dbRequest = new DBOperationsImpl();
		// a successful code 129 only marks the start of sending
		if ((code == 129 && cmdResult != null && cmdResult == 0)) {
			log.debug(this.getClass().getCanonicalName() + ": " + "fwUpdateId ["
					+ fwUpdateId + "] ignored (StartSending)");
			return;
		}
		String updateMode = fwUpdateMode;
		String execResult = "";
		// The reply code together with cmdResult decides execResult. For example, code 131 with
		// result 0 gives ready, and with any other or a null result it gives failure.
		switch (code) {
		case 131:
			execResult = (cmdResult != null && cmdResult == 0) ? "ready"
					: "failure";
			break;
		// Only a null or non-zero result reaches this case, because code 129 with result 0 has
		// already returned.
		case 129:
			execResult = "failure";
			break;
		case 132:
			if ((cmdResult != null && cmdResult == 0)) {
				execResult = "success";
				// A successful 132 forces the stored mode to update, whatever mode was requested.
				updateMode = "update";
			} else if ((cmdResult != null && cmdResult == 147)) {
				if ("cancel"
						.equalsIgnoreCase(updateMode)) {
					execResult = "success";
				} else {
					execResult = "failure";
				}
			} else {
				execResult = "failure";
			}
			break;
		case 130:
			// Code 130 succeeds only for a cancel request answered with result 0; any other mode
			// fails whatever the result.
			if ("cancel".equalsIgnoreCase(updateMode)) {
				execResult = (cmdResult != null && cmdResult.longValue() == 0)
						? "success" : "failure";
			} else {
				execResult = "failure";
			}
			break;
		case 133:
			// Code 133 is ready regardless of cmdResult.
			execResult = "ready";
			break;
		case 134:
			execResult = (cmdResult != null && cmdResult == 0) ? "ready"
					: "failure";
			break;
		default:
			// unknown code
			break;
		}
		// An empty execResult means the code matched no case. The reply is logged with code and
		// results in hex (code 132 would print as 0x84), and nothing is written.
		if (execResult.length() == 0) {
			// Operation rejected (the execution)
			log.warn(this.getClass().getCanonicalName() + ": "
					+ "not updated: [" + machineName + "][" + serialNumber
					+ "] fwUpdateId=[" + fwUpdateId + "] code=0x"
					+ Integer.toHexString(code) + " result=0x"
					+ (cmdResult != null ? Long.toHexString(cmdResult) : "null")
					+ " resultDetail=0x"
					+ (cmdResultDetail != null ? Long.toHexString(cmdResultDetail) : "null"));
			return;
		}
		// Writes happen only when canHistoryChange accepts curStatus; a null or empty status is
		// treated as notReserved and so blocks the write.
		if (canHistoryChange(curStatus)) {
			log.info("update FWUpdate History");
			List<String> listResult = null;
			try {
				listResult = DBQuery
						.fetch("fwUpdateHistory")
						.where(DBPropertyEntity.withName("machineName")
								.isEqualTo(machineName)
								.and(DBPropertyEntity
										.withName("serialNumber")
										.isEqualTo(serialNumber))).getAsList();
			} catch (Exception e) {
				log.error("DB abnormalities in connection ");
			}
			// deviceInfo gets a fresh created time, but it reaches the database only when a record
			// is inserted; the update branch below sets device.data alone.
			long t = System.currentTimeMillis();
			JSONObject device = new JSONObject();
			JSONObject deviceInfo = new JSONObject();
			deviceInfo.put("machineName", machineName);
			deviceInfo.put("serialNumber", serialNumber);
			deviceInfo.put("groupId", groupId);
			deviceInfo.put("created", t);
			JSONObject data = new JSONObject();
			JSONObject fileInfo = new JSONObject();
			JSONObject updateInfo = new JSONObject();
			JSONObject resultInfo = new JSONObject();
			fileInfo.put("fileId", fileId);
			// Free-text fields go through escapeForDB before storage, while fileId and fileSize
			// are stored as given.
			fileInfo.put("fileTitle", escapeForDB(fileTitle));
			fileInfo.put("fileComment", escapeForDB(fileComment));
			fileInfo.put("fileName", escapeForDB(fileName));
			fileInfo.put("fileSize", fileSize);
			updateInfo.put("fwUpdateMode", updateMode);
			updateInfo.put("fwUpdateId", fwUpdateId);
			updateInfo.put("fwUpdateMemo", escapeForDB(fwUpdateMemo));
			resultInfo.put("execTimestamp", timestamp);
			resultInfo.put("status", status);
			resultInfo.put("execResult", execResult);
			// The code is stored as a long, and missing result values are stored as empty strings.
			resultInfo.put("codeValue", (long) code);
			resultInfo.put(
					"resultValue",
					cmdResult != null ? cmdResult : "");
			resultInfo.put("resultValueDetail",
					cmdResultDetail != null ? cmdResultDetail : "");
			data.put("fileInfo", fileInfo);
			data.put("updateInfo", updateInfo);
			data.put("resultInfo", resultInfo);
			JSONObject dataObj = new JSONObject();
			dataObj.put("dataInfo", data);
			device.put("deviceInfo", deviceInfo);
			device.put("data", dataObj);
			DBDocument updateFieldsObj = new DBDocument();

			// With no record for this device, a complete one is inserted. insertIntoDB returning 0
			// is logged as success and anything else as failure; neither case throws.
			if (listResult == null || listResult.size() == 0) {
				DBDocument deviceDataObject = new DBDocument("device",
						device);
				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
				collectionsMap.put("fssFWUpdateHistory",
						deviceDataObject);
				int res = dbRequest.insertIntoDB(collectionsMap);
				if (res == 0)
					log.debug("FWupdate History insert Succeeded");
				else
					log.debug("FWupdate History insert Failed");
			} else {
				List<String> listResult2 = null;
				try {
					// A second lookup adds fw_updateInfo_fwUpdateId. A new fwUpdateId for a known
					// device therefore gets its own record, while a repeat of the same id updates
					// the existing one.
					listResult2 = DBQuery
							.fetch("fwUpdateHistory")
							.where(DBPropertyEntity
									.withName("machineName")
									.isEqualTo(machineName)
									.and(DBPropertyEntity
											.withName("serialNumber")
											.isEqualTo(serialNumber))
									.and(DBPropertyEntity
											.withName("fw_updateInfo_fwUpdateId")
											.isEqualTo(fwUpdateId))).getAsList();
				} catch (Exception e) {
					log.error("DB abnormalities in connection ");
				}
				if (listResult2 == null || listResult2.size() == 0) {
					DBDocument deviceDataObject = new DBDocument(
							"device", device);
					Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
					collectionsMap.put("fssFWUpdateHistory",
							deviceDataObject);
					int res = dbRequest.insertIntoDB(collectionsMap);
					if (res == 0)
						log.debug("FWupdate History insert Succeeded");
					else
						log.debug("FWupdate History insert Failed");
				} else {

					// The $set replaces the whole device.data subtree with the new dataInfo, so
					// that record's earlier file, update and result values are not kept. The
					// filter matches serial number, machine name and
					// device.data.dataInfo.updateInfo.fwUpdateId.
					updateFieldsObj = new DBDocument("device.data",
							dataObj);
					DBDocument setObj = new DBDocument("$set", updateFieldsObj);
					Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
					collectionsMap.put("fssFWUpdateHistory", setObj);
					DBDocument machineNameCondition = new DBDocument(
							"device.deviceInfo.machineName", machineName);
					DBDocument serialNumberNameCondition = new DBDocument(
							"device.deviceInfo.serialNumber", serialNumber);
					DBDocument fwUpdateIdCondition = new DBDocument(
							"device.data.dataInfo.updateInfo.fwUpdateId", fwUpdateId);
					DBDocument whereCondition = new DBDocument();
					whereCondition = makeExpression(serialNumberNameCondition,
							machineNameCondition, "$and");
					whereCondition = makeExpression(whereCondition,
							fwUpdateIdCondition, "$and");
					dbRequest.updateDB(whereCondition, collectionsMap, false,
							false);
				}
			}
		}
	}

	/**
	 * Checks if changed status in FWUpdate table is applicable for the device
	 * row
	 */
	private boolean canHistoryChange(String currentStatus) {
		boolean canChange = true;
		// These are the statuses in which the history must not change; they are compared ignoring
		// case.
		String[] statusList = { "notSupported", "notReserved",
				"waitForReserve", "failedToCancel",
				"cancelled" };

		String curStatus = currentStatus;
		// A null or empty status becomes notReserved, which is in the list, so the method returns
		// false for it; any status not in the list returns true.
		if (curStatus == null || curStatus.length() == 0) {
			curStatus = "notReserved";
		}
		for (String status : statusList) {
			if (status.equalsIgnoreCase(curStatus)) {
				canChange = false;
				break;
			}
		}
		log.info("canRequestFileChange: curStatus=" + curStatus + ": "
				+ canChange);
		return canChange;
	}
}
