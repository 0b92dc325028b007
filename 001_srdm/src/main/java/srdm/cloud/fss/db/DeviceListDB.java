/*
 * Keeps one record per device, keyed by machineName and serialNumber, with a deviceInfo part
 * (identity, group, magic code) and a status part (service state, polling time, data-access
 * schedule, remote-diagnostic slots, alerts, firmware update info). Reads use the DBQuery
 * "serviceList" fetch and parse each result as JSON rooted at "device". Writes send $set or $push
 * documents through DBOperationsImpl.updateDB to fssDeviceList, filtered on the same two identity
 * fields. setup creates the default record. getPollingData flattens a record into a
 * DeviceListPollingData, and the setRunning and update methods move values between next, running
 * and last slots in both that object and the stored record.
 */
package srdm.cloud.fss.db;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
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

import srdm.cloud.fss.util.CalcSchedule;
import srdm.cloud.fss.util.JsonUtil;
import srdm.cloud.shared.system.MaintenanceException;

/**
 * Relies on DBAccess for makeExpression, read, escapeForDB and unEscapeForDB. Apart from the
 * static logger it has no fields, so calls share no state and each one creates its own
 * DBOperationsImpl.
 */
public class DeviceListDB extends DBAccess {
	private static Logger log = Logger.getLogger(DeviceListDB.class);

	/**
	 * Creates the device record on first contact, or revives a record that isDeviceTrashed reports
	 * as trashed. Returns false without writing when getGroupStatus gives null, meaning the group
	 * is neither "managed" nor "trash". Every other path returns true, including an existing
	 * record that is not trashed, which is left unchanged.
	 */
	public boolean setup(String machineName, String serialNumber,
			String magicCode, String groupId, String fssMode, String url,
			String fax) throws MaintenanceException {

		// The group must be looked up first: its status is copied into deviceInfo.groupStatus, and
		// a null status stops setup before any query on the device.
		String groupStatus = getGroupStatus(groupId);
		if (groupStatus == null) {
			return false;
		}

		List<String> listResult = null;
		try {
			listResult = DBQuery
					.fetch("serviceList")
					.where(DBPropertyEntity.withName("machineName").isEqualTo(
							machineName)
					.and(DBPropertyEntity.withName("serialNumber").isEqualTo(
							serialNumber))).getAsList();

		} catch (Exception e) {
			log.error("DB abnormalities in connection ");
		}

		// One timestamp serves as created and updated on a new record, and as serviceStarted on a
		// revived one, so those values match exactly.
		long t = System.currentTimeMillis();

		DBDocument device = new DBDocument();
		DBOperations dbOperations = new DBOperationsImpl();

		// An empty or missing result list selects the insert path. Any match, even several,
		// selects the revive check instead, and nothing is inserted.
		boolean bNew = (listResult == null || listResult.size() == 0);
		if (bNew) { // not exists

			// The identity and group values are stored exactly as passed in. groupStatus is
			// "active" or "trash", as mapped by getGroupStatus.
			JSONObject deviceInfo = new JSONObject();
			deviceInfo.put("machineName", machineName);
			deviceInfo.put("serialNumber", serialNumber);
			deviceInfo.put("magicCode", magicCode);
			deviceInfo.put("fssMode", fssMode);
			deviceInfo.put("url", url);
			deviceInfo.put("fax", fax);
			deviceInfo.put("groupId", groupId);
			deviceInfo.put("groupStatus", groupStatus);
			deviceInfo.put("created", t);

			DBDocument status = new DBDocument();

			JSONObject serviceInfo = new JSONObject();
			// A new record starts as "outOfService". getPollingData only returns records whose
			// serviceStatus is "service", and nothing in this class sets that value, so a fresh
			// device gets no polling data from here.
			serviceInfo.put("serviceStatus", "outOfService");
			serviceInfo.put("serviceStarted", 0L);

			JSONObject pollingInfo = new JSONObject();
			pollingInfo.put("lastPolling", 0L);

			JSONObject dataAccessInfo = new JSONObject();
			// The 0L timestamps mean "never". setRunningDataAccess and updateDataAccess treat a
			// nextDataAccess of 0 as not scheduled, which matches the "notReserved" status set
			// just below.
			dataAccessInfo.put("lastDataAccess", 0L);
			dataAccessInfo.put("lastDataAccessResult", "notyet");
			dataAccessInfo.put("lastDataAccessCommandResultCode", 0L);
			dataAccessInfo.put("lastDataId", "");
			dataAccessInfo.put("nextDataAccess", 0L);
			dataAccessInfo.put("nextDataAccessStatus", "notReserved");
			dataAccessInfo.put("getDataNow", 0L);
			dataAccessInfo.put("runningDataAccess", 0L);
			dataAccessInfo.put("runningDataAccessStatus", "");

			// for schedule
			JSONObject dataAccessScheduleInfo = new JSONObject();
			// The schedule fields all start as empty strings, including the numeric ones.
			// getPollingData casts those to Number, so "" raises ClassCastException there and is
			// read as 0. timeZoneId and execFlag are not written, so getPollingData reads execFlag
			// as false.
			dataAccessScheduleInfo.put("scheduleDataId", "");
			dataAccessScheduleInfo.put("scheduleItemId", "");
			dataAccessScheduleInfo.put("scheduleItemName", "");
			dataAccessScheduleInfo.put("startDateYear", "");
			dataAccessScheduleInfo.put("startDateMonth", "");
			dataAccessScheduleInfo.put("startDateDay", "");
			dataAccessScheduleInfo.put("execDateType", "");
			dataAccessScheduleInfo.put("execDateInterval", "");
			dataAccessScheduleInfo.put("startDay", new JSONArray());
			dataAccessScheduleInfo.put("startDate", new JSONArray());
			dataAccessScheduleInfo.put("execTimeType", "");
			dataAccessScheduleInfo.put("startTimeRangeHour", "");
			dataAccessScheduleInfo.put("startTimeRangeMinute", "");
			dataAccessScheduleInfo.put("endTimeRangeHour", "");
			dataAccessScheduleInfo.put("endTimeRangeMinute", "");
			dataAccessScheduleInfo.put("execTimeIntervalHour", "");
			dataAccessScheduleInfo.put("execTimeIntervalMinute", "");
			dataAccessScheduleInfo.put("designatedTimeList", new JSONArray());

			// Holds three slots, last, next and running, each with the same item fields.
			// setRunningRemoteDiag copies next into running, and updateRemoteDiag overwrites any
			// subset of the three.
			JSONObject remoteDiagInfo = new JSONObject();
			remoteDiagInfo.put("lastRemoteDiagItemId", "");
			remoteDiagInfo.put("lastRemoteDiagItemName", "");
			remoteDiagInfo.put("lastRemoteDiagItemSimType", "");
			remoteDiagInfo.put("lastRemoteDiagItemSimNo", "");
			remoteDiagInfo.put("lastRemoteDiagItemDataNo", "");
			remoteDiagInfo.put("lastRemoteDiagItemValue", "");
			remoteDiagInfo.put("lastRemoteDiagItemComment", "");
			remoteDiagInfo.put("lastRemoteDiagId", "");
			remoteDiagInfo.put("lastRemoteDiagMemo", "");
			remoteDiagInfo.put("lastRemoteDiag", 0L);
			remoteDiagInfo.put("lastRemoteDiagResult", "notyet");
			remoteDiagInfo.put("lastRemoteDiagCommandResultCode", 0L);
			remoteDiagInfo.put("nextRemoteDiagItemId", "");
			remoteDiagInfo.put("nextRemoteDiagItemName", "");
			remoteDiagInfo.put("nextRemoteDiagItemSimType", "");
			remoteDiagInfo.put("nextRemoteDiagItemSimNo", "");
			remoteDiagInfo.put("nextRemoteDiagItemDataNo", "");
			remoteDiagInfo.put("nextRemoteDiagItemValue", "");
			remoteDiagInfo.put("nextRemoteDiagItemComment", "");
			remoteDiagInfo.put("nextRemoteDiagId", "");
			remoteDiagInfo.put("nextRemoteDiagMemo", "");
			remoteDiagInfo.put("nextRemoteDiag", 0L);
			remoteDiagInfo.put("nextRemoteDiagStatus", "notReserved");
			remoteDiagInfo.put("runningRemoteDiagItemId", "");
			remoteDiagInfo.put("runningRemoteDiagItemName", "");
			remoteDiagInfo.put("runningRemoteDiagItemSimType", "");
			remoteDiagInfo.put("runningRemoteDiagItemSimNo", "");
			remoteDiagInfo.put("runningRemoteDiagItemDataNo", "");
			remoteDiagInfo.put("runningRemoteDiagItemValue", "");
			remoteDiagInfo.put("runningRemoteDiagItemComment", "");
			remoteDiagInfo.put("runningRemoteDiagId", "");
			remoteDiagInfo.put("runningRemoteDiagMemo", "");
			remoteDiagInfo.put("runningRemoteDiag", 0L);
			remoteDiagInfo.put("runningRemoteDiagStatus", "");

			JSONObject alertInfo = new JSONObject();
			// "notyet" marks that no alert has been recorded. updateAlert later replaces the type
			// and the two time fields.
			alertInfo.put("lastAlertType", "notyet");
			alertInfo.put("lastAlertSentDateTime", 0L);
			alertInfo.put("lastAlertReceived", 0L);

			// firmwareUpdateInfo: { firmwareVersionInfo, currentInfo, runningInfo, lastInfo }
			DBDocument firmwareUpdateInfo = new DBDocument();

			// Starts as an empty array; updateFirmwareVersion later replaces the whole array.
			JSONArray firmwareVersionInfo = new JSONArray();
			DBDocument currentInfo = new DBDocument();
			// currentInfo, runningInfo and lastInfo are built from identical defaults, each with
			// its own empty history list, so no list object is shared between them. An empty
			// history makes getPollingData skip reading the latest status entry for that slot.
			List<DBDocument> updateStatusChangeHistoryArray = new ArrayList<DBDocument>();
			currentInfo.append("fwUpdateMode", "");
			currentInfo.append("fwUpdateId", "");
			currentInfo.append("fwUpdateDateTime", "");
			currentInfo.append("fwUpdateMemo", "");
			currentInfo.append("updateStatusChangeHistory", updateStatusChangeHistoryArray);
			currentInfo.append("fileId", "");
			currentInfo.append("fileTitle", "");
			currentInfo.append("fileComment", "");
			currentInfo.append("fileName", "");
			// The file size, number and count are stored as int, while the transfer timestamp is a
			// long. The firmware writers later in this class keep the same types.
			currentInfo.append("fileSize", 0);
			currentInfo.append("fileNumber", 0);
			currentInfo.append("fileCount", 0);
			currentInfo.append("fileTransferTimestamp", 0L);
			currentInfo.append("fileTransferTimeZoneId", "");

			DBDocument runningInfo = new DBDocument();
			List<DBDocument> runningInfoUpdateStatusChangeHistoryArray = new ArrayList<DBDocument>();
			runningInfo.append("fwUpdateMode", "");
			runningInfo.append("fwUpdateId", "");
			runningInfo.append("fwUpdateDateTime", "");
			runningInfo.append("fwUpdateMemo", "");
			runningInfo.append("updateStatusChangeHistory", runningInfoUpdateStatusChangeHistoryArray);
			runningInfo.append("fileId", "");
			runningInfo.append("fileTitle", "");
			runningInfo.append("fileComment", "");
			runningInfo.append("fileName", "");
			runningInfo.append("fileSize", 0);
			runningInfo.append("fileNumber", 0);
			runningInfo.append("fileCount", 0);
			runningInfo.append("fileTransferTimestamp", 0L);
			runningInfo.append("fileTransferTimeZoneId", "");

			DBDocument lastInfo = new DBDocument();
			List<DBDocument> lastInfoUpdateStatusChangeHistoryArray = new ArrayList<DBDocument>();
			lastInfo.append("fwUpdateMode", "");
			lastInfo.append("fwUpdateId", "");
			lastInfo.append("fwUpdateDateTime", "");
			lastInfo.append("fwUpdateMemo", "");
			lastInfo.append("updateStatusChangeHistory", lastInfoUpdateStatusChangeHistoryArray);
			lastInfo.append("fileId", "");
			lastInfo.append("fileTitle", "");
			lastInfo.append("fileComment", "");
			lastInfo.append("fileName", "");
			lastInfo.append("fileSize", 0);
			lastInfo.append("fileNumber", 0);
			lastInfo.append("fileCount", 0);
			lastInfo.append("fileTransferTimestamp", 0L);
			lastInfo.append("fileTransferTimeZoneId", "");

			firmwareUpdateInfo.put("firmwareVersionInfo", firmwareVersionInfo);
			firmwareUpdateInfo.put("currentInfo", currentInfo);
			firmwareUpdateInfo.put("runningInfo", runningInfo);
			firmwareUpdateInfo.put("lastInfo", lastInfo);

			// The schema that every reader and writer in this class addresses through dotted paths
			// such as device.status.dataAccessInfo.nextDataAccess is assembled here.
			status.put("serviceInfo", serviceInfo);
			status.put("pollingInfo", pollingInfo);
			status.put("dataAccessInfo", dataAccessInfo);
			status.put("dataAccessScheduleInfo", dataAccessScheduleInfo);
			status.put("remoteDiagInfo", remoteDiagInfo);
			status.put("alertInfo", alertInfo);
			status.put("firmwareUpdateInfo", firmwareUpdateInfo);
			status.put("updated", t);

			device.put("deviceInfo", deviceInfo);
			device.put("status", status);

		} else {
			// isDeviceTrashed runs its own query on the same machine and serial. It returns true
			// only when groupStatus is active and serviceStatus is "trash".
			boolean isDeviceTrashed = this.isDeviceTrashed(machineName, serialNumber);
			if (isDeviceTrashed) {
				String rootTag = "device.deviceInfo.";
				String statusTag = "device.status.serviceInfo.";
				DBDocument groupIdCondition = new DBDocument(rootTag + "groupId", groupId);
				DBDocument groupStatusCondition = new DBDocument(rootTag + "groupStatus", "active");
				DBDocument machineNameCondition = new DBDocument(rootTag + "machineName", machineName);
				DBDocument serialNumCondition = new DBDocument(rootTag + "serialNumber", serialNumber);
				DBDocument whereCondition = new DBDocument();
				// All four conditions must hold. The stored groupId must equal the groupId passed
				// to setup, so a device recorded under a different group matches nothing and stays
				// trashed.
				whereCondition = DBAccess.makeExpression(groupIdCondition, groupStatusCondition, "$and");
				whereCondition = DBAccess.makeExpression(whereCondition, machineNameCondition, "$and");
				whereCondition = DBAccess.makeExpression(whereCondition, serialNumCondition, "$and");
				// Reviving moves the record to "outOfService" and stamps serviceStarted. It does
				// not set "service", and it does not touch the schedule, diagnostic or firmware
				// data.
				DBDocument updateFieldsObj = new DBDocument(statusTag + "serviceStatus", "outOfService");
				updateFieldsObj.append(statusTag + "serviceStarted", t);
				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
				DBDocument setQueryObj = new DBDocument("$set", updateFieldsObj);
				collectionsMap.put("fssDeviceList", setQueryObj);
				try {
					// A MongoDBException is logged and swallowed, so setup still returns true when
					// the revive update fails.
					dbOperations.updateDB(whereCondition, collectionsMap, false, false);
				} catch (MongoDBException e) {
					e.printStackTrace();
					log.error(e);
				}
			}
		}

		log.debug("New Device=" + bNew + " : " + device.toString());
		if (bNew) {
			// The record is wrapped under a "device" key. Every read in this class depends on that
			// wrapper, starting with getJSONObject("device").
			DBDocument deviceObj = new DBDocument("device", device);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap.put("fssDeviceList", deviceObj);
			dbOperations.insertIntoDB(collectionsMap);
		}

		if (listResult != null) {
			listResult.clear();
		}
		listResult = null;

		return true;
	}

	/**
	 * Returns a tri-state answer: true when the matching record's serviceStatus is "service",
	 * false for any other status, and null when no record matches or read returns null.
	 */
	public Boolean checkService(String machineName, String serialNumber) throws MaintenanceException {

		Boolean bRet = null;

		DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
		DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
		DBDocument groupStatusActiveCondition = new DBDocument("device.deviceInfo.groupStatus", "active");
		// Matches records whose groupStatus is not the empty string. Because "active" is also
		// non-empty, the $or accepts "trash" records as well as active ones.
		DBDocument groupStatusCondition = new DBDocument("device.deviceInfo.groupStatus", new DBDocument("$ne", ""));
		DBDocument temp = new DBDocument();
		temp = DBAccess.makeExpression(groupStatusCondition, groupStatusActiveCondition, "$or");
		DBDocument whereCondition = new DBDocument();
		whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition, "$and");
		whereCondition = DBAccess.makeExpression(whereCondition, temp, "$and");
		DBDocument projectFields = new DBDocument();
		// The projection returns only device.status.serviceInfo and suppresses _id, so each result
		// string still nests under device and status, as the parse below expects.
		projectFields.append("device.status.serviceInfo", 1).append("_id", 0);
		List<String> listServiceStatus = read(projectFields, whereCondition, "fssDeviceList");
		if (listServiceStatus != null) {
			// Only the first non-null result counts: both branches break. For example, if the
			// first record has "outOfService" and a later one has "service", the result is false.
			for (String s : listServiceStatus) {
				log.debug("Result(checkService): " + s);
				if (s == null) {
					continue;
				}
				JSONObject deviceInfo = JSONObject.fromObject(s).getJSONObject("device").getJSONObject("status")
						.getJSONObject("serviceInfo");
				if (deviceInfo.getString("serviceStatus").equals("service")) {
					bRet = true;
					break;
				} else {
					bRet = false;
					break;
				}
			}
		}
		return bRet;
	}

	/**
	 * Maps the attribute of the group with g_groupId equal to groupId: "managed" gives "active"
	 * and "trash" gives "trash". Groups with other attributes are skipped, and the result is null
	 * when nothing matches.
	 */
	private String getGroupStatus(String groupId) throws MaintenanceException {

		String groupStatus = null;

		List<String> listResult = null;
		try {
			listResult = DBQuery.fetch("groupList")
					.where(DBPropertyEntity.withName("g_groupId").isEqualTo(groupId)).getAsList();
		} catch (Exception e) {
		}

		if (listResult != null) {
			for (String result : listResult) {
				if (result == null) {
					continue;
				}
				JSONObject groupObject = JSONObject.fromObject(result).getJSONObject("group");
				result = groupObject.getString("attribute");
				if (result.equals("managed")) {
					groupStatus = "active";
					break;
				} else if (result.equals("trash")) {
					groupStatus = "trash";
					break;
				}
			}
		}

		return groupStatus;
	}

	/**
	 * Returns deviceInfo.groupId from the first matching record, or "" when there is no match or
	 * the query failed. Only one record is read, because the loop breaks after it.
	 */
	public String getGroupId(String machineName, String serialNumber) throws MaintenanceException {

		List<String> listGroupId = null;
		try {
			listGroupId = DBQuery
					.fetch("serviceList")
					.where(DBPropertyEntity.withName("machineName").isEqualTo(
							machineName)
					.and(DBPropertyEntity.withName("serialNumber").isEqualTo(
							serialNumber))).getAsList();
		} catch (Exception e) {
			log.error("DB Abnormalities:" + this.getClass().toString());
		}

		String groupId = "";
		if (listGroupId != null) {
			for (String s : listGroupId) {
				JSONObject deviceInfoObj = JSONObject.fromObject(s).getJSONObject("device")
						.getJSONObject("deviceInfo");
				groupId = (String) JsonUtil.getValue(deviceInfoObj, "groupId");
				log.debug("Result(getGroupId): " + groupId);
				break;
			}
		}

		return groupId;
	}

	/**
	 * Returns deviceInfo.magicCode from the first matching record. The literal below is returned
	 * only when no record is found or the query fails.
	 */
	public String getMagicCode(String machineName, String serialNumber) throws MaintenanceException {

		List<String> listGroupId = null;
		try {
			listGroupId = DBQuery
					.fetch("serviceList")
					.where(DBPropertyEntity.withName("machineName").isEqualTo(
							machineName)
					.and(DBPropertyEntity.withName("serialNumber").isEqualTo(
							serialNumber))).getAsList();
		} catch (Exception e) {
			log.error("DB Abnormalities:" + this.getClass().toString() + ":getMagicCode");
		}

		String magicCode = "FSSCmdIF_Ver0100";
		if (listGroupId != null) {
			for (String s : listGroupId) {
				JSONObject deviceInfoObj = JSONObject.fromObject(s).getJSONObject("device")
						.getJSONObject("deviceInfo");
				magicCode = (String) JsonUtil.getValue(deviceInfoObj, "magicCode");
				log.debug("Result(getMagicCode): " + magicCode);
				break;
			}
		}

		return magicCode;
	}

	/**
	 * Returns true as soon as a matching record gives a serviceInfo object. It returns false when
	 * the lookup fails, when nothing matches, or when every result lacks that object.
	 */
	public boolean isDeviceRegistered(String machineName, String serialNumber)
			throws MaintenanceException {

		List<String> listResult = null;
		try {
			listResult = DBQuery
					.fetch("serviceList")
					.where(DBPropertyEntity.withName("machineName").isEqualTo(
							machineName)
					.and(DBPropertyEntity.withName("serialNumber").isEqualTo(
							serialNumber))).getAsList();
		} catch (Exception e) {
			log.error("DB Abnormalities:" + this.getClass().toString() + ":getMagicCode");
		}

		if (listResult == null || listResult.isEmpty()) {
			return false;
		}

		for (String s : listResult) {
			JSONObject serviceInfoObj = JSONObject.fromObject(s).getJSONObject("device").
					getJSONObject("status").getJSONObject("serviceInfo");
			if(serviceInfoObj != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks for a record in an active group whose service has been set to "trash". Both
	 * comparisons ignore case, so groupStatus "Active" with serviceStatus "TRASH" gives true,
	 * while groupStatus "trash" gives false whatever the service status.
	 */
	public boolean isDeviceTrashed(String machineName, String serialNumber)
			throws MaintenanceException {
		List<String> listResult = null;
		try {
			listResult = DBQuery
					.fetch("serviceList")
					.where(DBPropertyEntity.withName("machineName").isEqualTo(
							machineName)
					.and(DBPropertyEntity.withName("serialNumber").isEqualTo(
							serialNumber))).getAsList();
		} catch (Exception e) {
			log.error("DB Abnormalities:" + this.getClass().toString() + ":getMagicCode");
		}

		if (listResult == null || listResult.isEmpty()) {
			return false;
		}

		for (String s : listResult) {
			JSONObject deviceObj = JSONObject.fromObject(s).getJSONObject("device");
			JSONObject serviceInfoObj = deviceObj.getJSONObject("status").getJSONObject("serviceInfo");
			JSONObject deviceInfoObj = deviceObj.getJSONObject("deviceInfo");
			String groupStatus = JsonUtil.getString(deviceInfoObj, "groupStatus");
			String serviceStatus = JsonUtil.getString(serviceInfoObj, "serviceStatus");
			if(groupStatus.equalsIgnoreCase("active") && serviceStatus.equalsIgnoreCase("trash")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Flattens one stored record into a DeviceListPollingData for the polling logic. It returns
	 * null for a blank machineName or serialNumber, for a failed query, or when no record matches.
	 * Each result builds a fresh object, so when several records match, the last one wins.
	 */
	public DeviceListPollingData getPollingData(String machineName, String serialNumber)
			throws MaintenanceException {

		DeviceListPollingData ret = null;

		// Check input
		if ((machineName == null) || (machineName.trim().length() == 0)) {
			log.debug("getPollingData: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return ret;
		}
		if ((serialNumber == null) || (serialNumber.trim().length() == 0)) {
			log.debug("getPollingData: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return ret;
		}

		List<String> listResult = null;
		try {
			// Unlike the other lookups, this query also requires serviceStatus "service" and
			// groupStatus "active". Only devices in service in an active group get polling data,
			// and updateDataAccess inherits that limit through its call here.
			listResult = DBQuery
					.fetch("serviceList")
					.where(DBPropertyEntity.withName("machineName").isEqualTo(
							machineName)
					.and(DBPropertyEntity.withName("serialNumber").isEqualTo(
							serialNumber))
					.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
					.and(DBPropertyEntity.withName("groupStatus").isEqualTo("active")))
					.getAsList();
		} catch (Exception e) {
			log.error("DB abnormalities in connection ");
		}

		if (listResult != null) {
			for (String s : listResult) {
				ret = new DeviceListPollingData();
				JSONObject resDeviceObj = JSONObject.fromObject(s).getJSONObject("device");
				JSONObject status = resDeviceObj.getJSONObject("status");
				JSONObject dataAccessInfoObj = status.getJSONObject("dataAccessInfo");
				JSONObject dataAccessScheduleInfo = status.getJSONObject("dataAccessScheduleInfo");
				JSONObject remoteDiagInfo = status.getJSONObject("remoteDiagInfo");

				JSONObject fwUpdateInfo = status.getJSONObject("firmwareUpdateInfo");

				// A single Number variable is reused for every numeric field. Each block below
				// reassigns it before use, so no value carries over from the previous field.
				Number temp;

				temp = (Number) JsonUtil.getValue(dataAccessInfoObj, "lastDataAccess");
				ret.lastDataAccess = temp.longValue();
				if (ret.lastDataAccess == null)
					ret.lastDataAccess = 0L;
				ret.lastDataAccessResult = (String) JsonUtil.getValue(dataAccessInfoObj, "lastDataAccessResult");
				// An empty-string result code stored in the database is read as 0.
				if ((JsonUtil.getValue(dataAccessInfoObj, "lastDataAccessCommandResultCode") != null)
						&& ("".equals(JsonUtil.getValue(dataAccessInfoObj, "lastDataAccessCommandResultCode"))))
					temp = 0L;
				else {
					temp = (Number) JsonUtil.getValue(dataAccessInfoObj, "lastDataAccessCommandResultCode");
					if (temp == null)
						temp = 0L;
				}
				ret.lastDataAccessCommandResultCode = temp.longValue();
				ret.lastDataId = (String) JsonUtil.getValue(dataAccessInfoObj, "lastDataId");

				temp = (Number) JsonUtil.getValue(dataAccessInfoObj, "nextDataAccess");
				ret.nextDataAccess = temp.longValue();
				if (ret.nextDataAccess == null)
					ret.nextDataAccess = 0L;
				ret.nextDataAccessStatus = (String) JsonUtil.getValue(dataAccessInfoObj, "nextDataAccessStatus");

				try {
					// A non-numeric stored value, such as a string, makes the cast throw
					// ClassCastException, which is read as 0.
					temp = (Number) JsonUtil.getValue(dataAccessInfoObj, "getDataNow");
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.getDataNow = temp.longValue();
				if (ret.getDataNow == null)
					ret.getDataNow = 0L;
				try {
					temp = (Number) JsonUtil.getValue(dataAccessInfoObj, "runningDataAccess");
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.runningDataAccess = temp.longValue();
				if (ret.runningDataAccess == null)
					ret.runningDataAccess = 0L;

				// A record without runningDataAccessStatus gives null here, not "". Records
				// created by setup always carry the key, set to "".
				if (!dataAccessInfoObj.isNullObject()) {
					if (dataAccessInfoObj.has("runningDataAccessStatus")) {
						ret.runningDataAccessStatus = (String) JsonUtil.getValue(dataAccessInfoObj,
								"runningDataAccessStatus");
					} else {
						ret.runningDataAccessStatus = null;
					}
				}

				// schedule
				ret.scheduleItemId = (String) JsonUtil.getValue(dataAccessScheduleInfo, "scheduleItemId");
				ret.scheduleItemName = (String) JsonUtil.getValue(dataAccessScheduleInfo, "scheduleItemName");

				try {
					// The same read pattern repeats for each numeric schedule field. A missing
					// value gives null and becomes 0, a string such as the "" written by setup
					// fails the cast and becomes 0, and a stored 7 becomes 7L.
					temp = (Number) JsonUtil.getValue(dataAccessScheduleInfo, "startDateYear");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.startDateYear = temp.longValue();

				try {
					temp = (Number) JsonUtil.getValue(dataAccessScheduleInfo, "startDateMonth");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.startDateMonth = temp.longValue();

				try {
					temp = (Number) JsonUtil.getValue(dataAccessScheduleInfo, "startDateDay");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.startDateDay = temp.longValue();
				ret.execDateType = (String) JsonUtil.getValue(dataAccessScheduleInfo, "execDateType");

				try {
					temp = (Number) JsonUtil.getValue(dataAccessScheduleInfo, "execDateInterval");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.execDateInterval = temp.longValue();

				if (!dataAccessScheduleInfo.isNullObject()) {
					if (dataAccessScheduleInfo.has("startDay")) {
						// Each startDay element may be an object of the form {startDay: x} or a
						// bare value. For example, ["1", {"startDay":"3"}] becomes {"1","3"}, and
						// an object without the key gives "".
						JSONArray startDay = dataAccessScheduleInfo.getJSONArray("startDay");
						String[] textstartDay = new String[startDay.size()];
						for (int i = 0; i < startDay.size(); i++) {
							if (startDay.get(i) instanceof JSONObject) {
								if (JsonUtil.getValue(startDay.getJSONObject(i), "startDay") != null) {
									textstartDay[i] = (String) JsonUtil.getValue(startDay.getJSONObject(i),
											"startDay");
								} else {
									textstartDay[i] = "";
								}
							} else {
								if (startDay.getString(i) != null) {
									textstartDay[i] = startDay.getString(i);
								} else {
									textstartDay[i] = "";
								}
							}
						}
						ret.startDay = textstartDay;
					} else {
						// If the key is absent, startDay is null, not an empty array.
						// getNextDataAccess copies it only when it is non-null.
						ret.startDay = null;
					}

					if (dataAccessScheduleInfo.has("startDate")) {
						JSONArray startDate = dataAccessScheduleInfo.getJSONArray("startDate");
						// Each startDate element may be an object carrying a startDate number, or
						// a bare value read with getLong. An object element without that key
						// leaves its slot null in the Long array.
						Long[] textstartDate = new Long[startDate.size()];
						for (int i = 0; i < startDate.size(); i++) {
							if (startDate.get(i) instanceof JSONObject) {
								if (JsonUtil.getValue(startDate.getJSONObject(i), "startDate") != null) {
									temp = (Number) JsonUtil.getValue(startDate.getJSONObject(i), "startDate");
									textstartDate[i] = temp.longValue();
								}
							} else {
								textstartDate[i] = startDate.getLong(i);
							}
						}
						ret.startDate = textstartDate;
					} else {
						ret.startDate = null;
					}
				}
				ret.execTimeType = (String) JsonUtil.getValue(dataAccessScheduleInfo, "execTimeType");

				try {
					temp = (Number) JsonUtil.getValue(dataAccessScheduleInfo, "startTimeRangeHour");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.startTimeRangeHour = temp.longValue();

				try {
					temp = (Number) JsonUtil.getValue(dataAccessScheduleInfo, "startTimeRangeMinute");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.startTimeRangeMinute = temp.longValue();

				try {
					temp = (Number) JsonUtil.getValue(dataAccessScheduleInfo, "endTimeRangeHour");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.endTimeRangeHour = temp.longValue();

				try {
					temp = (Number) JsonUtil.getValue(dataAccessScheduleInfo, "endTimeRangeMinute");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.endTimeRangeMinute = temp.longValue();

				try {
					temp = (Number) JsonUtil.getValue(dataAccessScheduleInfo, "execTimeIntervalHour");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.execTimeIntervalHour = temp.longValue();

				try {
					temp = (Number) JsonUtil.getValue(dataAccessScheduleInfo, "execTimeIntervalMinute");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.execTimeIntervalMinute = temp.longValue();

				if (!dataAccessScheduleInfo.isNullObject() && dataAccessScheduleInfo.has("designatedTimeList")) {
					// Each element must wrap {designatedTime: {hour, minute}}, and both hour and
					// minute must be numbers. They are narrowed with longValue into DesignatedTime
					// entries, which getNextDataAccess later passes on to CalcSchedule.
					JSONArray designatedTimeList = dataAccessScheduleInfo.getJSONArray("designatedTimeList");
					if (designatedTimeList != null) {
						ret.designatedTimeList = new ArrayList<>();
						for (int index = 0; index < designatedTimeList.size(); index++) {
							JSONObject designatedTime = JSONObject.fromObject(designatedTimeList
									.getJSONObject(index)).getJSONObject("designatedTime");
							if (designatedTime != null) {
								Number hour = (Number) JsonUtil.getValue(designatedTime, "hour");
								Number minute = (Number) JsonUtil.getValue(designatedTime, "minute");
								DesignatedTime dt = new DesignatedTime();
								dt.hour = hour.longValue();
								dt.minute = minute.longValue();
								ret.designatedTimeList.add(dt);
							}
						}
					}
				}

				// execFlag defaults to false when it is absent or not a boolean. updateDataAccess
				// then sets nextDataAccess to 0 instead of computing a new time.
				ret.timeZoneId = (String) JsonUtil.getValue(dataAccessScheduleInfo, "timeZoneId");
				ret.execFlag = JsonUtil.getOptBoolean(dataAccessScheduleInfo, "execFlag").orElse(false);

				// remoteDiagInfo
				ret.lastRemoteDiagItemId = (String) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagItemId");
				// The diagnostic item fields are read as strings from all three slots. Unlike the
				// firmware text fields, they are not passed through unEscapeForDB here.
				ret.lastRemoteDiagItemName = (String) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagItemName");
				ret.lastRemoteDiagItemSimType = (String) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagItemSimType");
				ret.lastRemoteDiagItemSimNo = (String) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagItemSimNo");
				ret.lastRemoteDiagItemDataNo = (String) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagItemDataNo");
				ret.lastRemoteDiagItemValue = (String) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagItemValue");
				ret.lastRemoteDiagItemComment = (String) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagItemComment");
				ret.lastRemoteDiagId = (String) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagId");
				ret.lastRemoteDiagMemo = (String) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagMemo");

				try {
					// Timestamps that are not numbers become 0, as with the data-access times
					// above.
					temp = (Number) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiag");
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.lastRemoteDiag = temp.longValue();
				if (ret.lastRemoteDiag == null)
					ret.lastRemoteDiag = 0L;
				ret.lastRemoteDiagResult = (String) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagResult");

				try {
					// This field gets an explicit null check as well as the cast guard, so a
					// missing code reads as 0.
					temp = (Number) JsonUtil.getValue(remoteDiagInfo, "lastRemoteDiagCommandResultCode");
					if (temp == null)
						temp = 0L;
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.lastRemoteDiagCommandResultCode = temp.longValue();

				ret.nextRemoteDiagItemId = (String) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiagItemId");
				ret.nextRemoteDiagItemName = (String) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiagItemName");
				ret.nextRemoteDiagItemSimType = (String) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiagItemSimType");
				ret.nextRemoteDiagItemSimNo = (String) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiagItemSimNo");
				ret.nextRemoteDiagItemDataNo = (String) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiagItemDataNo");
				ret.nextRemoteDiagItemValue = (String) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiagItemValue");
				ret.nextRemoteDiagItemComment = (String) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiagItemComment");
				ret.nextRemoteDiagId = (String) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiagId");
				ret.nextRemoteDiagMemo = (String) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiagMemo");

				try {
					temp = (Number) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiag");
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.nextRemoteDiag = temp.longValue();
				if (ret.nextRemoteDiag == null)
					ret.nextRemoteDiag = 0L;
				ret.nextRemoteDiagStatus = (String) JsonUtil.getValue(remoteDiagInfo, "nextRemoteDiagStatus");

				try {
					temp = (Number) JsonUtil.getValue(remoteDiagInfo, "runningRemoteDiag");
				} catch (ClassCastException e) {
					temp = 0L;
				}
				ret.runningRemoteDiag = temp.longValue();
				if (ret.runningRemoteDiag == null)
					ret.runningRemoteDiag = 0L;
				ret.runningRemoteDiagItemId = (String) JsonUtil.getValue(remoteDiagInfo, "runningRemoteDiagItemId");
				ret.runningRemoteDiagItemName = (String) JsonUtil.getValue(remoteDiagInfo,
						"runningRemoteDiagItemName");
				ret.runningRemoteDiagItemSimType = (String) JsonUtil.getValue(remoteDiagInfo,
						"runningRemoteDiagItemSimType");
				ret.runningRemoteDiagItemSimNo = (String) JsonUtil.getValue(remoteDiagInfo,
						"runningRemoteDiagItemSimNo");
				ret.runningRemoteDiagItemDataNo = (String) JsonUtil.getValue(remoteDiagInfo,
						"runningRemoteDiagItemDataNo");
				ret.runningRemoteDiagItemValue = (String) JsonUtil.getValue(remoteDiagInfo,
						"runningRemoteDiagItemValue");
				ret.runningRemoteDiagItemComment = (String) JsonUtil.getValue(remoteDiagInfo,
						"runningRemoteDiagItemComment");
				ret.runningRemoteDiagId = (String) JsonUtil.getValue(remoteDiagInfo, "runningRemoteDiagId");
				ret.runningRemoteDiagMemo = (String) JsonUtil.getValue(remoteDiagInfo, "runningRemoteDiagMemo");
				ret.runningRemoteDiagStatus = (String) JsonUtil.getValue(remoteDiagInfo, "runningRemoteDiagStatus");

				// fwUpdate current
				JSONObject fwCurrentInfo = fwUpdateInfo.getJSONObject("currentInfo");
				ret.curFwUpdateMode = (String) JsonUtil.getValue(fwCurrentInfo, "fwUpdateMode");
				ret.curFwUpdateId = (String) JsonUtil.getValue(fwCurrentInfo, "fwUpdateId");
				ret.curFwUpdateDateTime = (String) JsonUtil.getValue(fwCurrentInfo, "fwUpdateDateTime");
				// fwUpdateMemo, fileTitle, fileComment and fileName go through unEscapeForDB. That
				// reverses the escapeForDB that setRunningFWUpdate and updateFWUpdate apply when
				// they write these fields.
				ret.curFwUpdateMemo = unEscapeForDB(JsonUtil.getValue(fwCurrentInfo, "fwUpdateMemo"));

				if (!fwCurrentInfo.isNullObject()) {
					if (fwCurrentInfo.has("updateStatusChangeHistory")) {
						// only the last update status is needed
						JSONArray fwCurrentUpdateStatusChngHistory = fwCurrentInfo
								.getJSONArray("updateStatusChangeHistory");
						// Only the newest history entry is read. For a history of three entries,
						// index 2 is used, and its updateStatusChange object feeds every cur*
						// status field.
						if (fwCurrentUpdateStatusChngHistory != null && fwCurrentUpdateStatusChngHistory.size() > 0) {
							JSONObject fwCurrentUpdateStatusChng = fwCurrentUpdateStatusChngHistory.getJSONObject(
									fwCurrentUpdateStatusChngHistory.size() - 1).getJSONObject("updateStatusChange");
							ret.curUpdateStatus = (String) JsonUtil.getValue(fwCurrentUpdateStatusChng, "updateStatus");
							try {
								// Each numeric history field is read the same way: a failed cast
								// or a missing value both give 0.
								temp = (Number) JsonUtil
										.getValue(fwCurrentUpdateStatusChng, "updateStatusTimestamp");
							} catch (ClassCastException e) {
								temp = 0L;
							}
							if (temp == null)
								temp = 0L;
							ret.curUpdateStatusTimestamp = temp.longValue();
							ret.curReservationDateTime = (String) JsonUtil.getValue(fwCurrentUpdateStatusChng,
									"reservationDateTime");

							try {
								temp = (Number) JsonUtil.getValue(fwCurrentUpdateStatusChng, "fileXferTimestamp");
							} catch (ClassCastException e) {
								temp = 0L;
							}
							if (temp == null)
								temp = 0L;
							ret.curFileXferTimestamp = temp.longValue();

							try {
								temp = (Number) JsonUtil
										.getValue(fwCurrentUpdateStatusChng, "transferredFileNumber");
							} catch (ClassCastException e) {
								temp = 0L;
							}
							if (temp == null)
								temp = 0L;
							ret.curFileXferNumber = temp.longValue();

							try {
								temp = (Number) JsonUtil.getValue(fwCurrentUpdateStatusChng, "fwupdCommandCode");
							} catch (ClassCastException e) {
								temp = 0L;
							}
							if (temp == null)
								temp = 0L;
							ret.curFwupdCommandCode = temp.longValue();

							try {
								temp = (Number) JsonUtil.getValue(fwCurrentUpdateStatusChng, "fwupdCommandResultCode");
							} catch (ClassCastException e) {
								temp = 0L;
							}
							if (temp == null)
								temp = 0L;
							ret.curFwupdCommandResultCode = temp.longValue();

							try {
								temp = (Number) JsonUtil.getValue(fwCurrentUpdateStatusChng,
										"fwupdCommandResultCodeDetail");
							} catch (ClassCastException e) {
								temp = 0L;
							}
							if (temp == null)
								temp = 0L;
							ret.curFwupdCommandResultCodeDetail = temp.longValue();
						}
					}

					// The file fields are read only when currentInfo is a real object. The size,
					// number and count come back as longs, even though the writers store them as
					// ints.
					ret.curFileId = (String) JsonUtil.getValue(fwCurrentInfo, "fileId");
					ret.curFileTitle = unEscapeForDB(JsonUtil.getValue(fwCurrentInfo, "fileTitle"));
					ret.curFileComment = unEscapeForDB(JsonUtil.getValue(fwCurrentInfo, "fileComment"));
					ret.curFileName = unEscapeForDB(JsonUtil.getValue(fwCurrentInfo, "fileName"));

					temp = (Number) JsonUtil.getValue(fwCurrentInfo, "fileSize");

					try {
						temp = (Number) JsonUtil.getValue(fwCurrentInfo, "fileSize");
					} catch (ClassCastException e) {
						temp = 0L;
					}
					if (temp == null)
						temp = 0L;
					ret.curFileSize = temp.longValue();

					try {
						temp = (Number) JsonUtil.getValue(fwCurrentInfo, "fileNumber");
					} catch (ClassCastException e) {
						temp = 0L;
					}
					if (temp == null)
						temp = 0L;
					ret.curFileNumber = temp.longValue();

					try {
						temp = (Number) JsonUtil.getValue(fwCurrentInfo, "fileCount");
					} catch (ClassCastException e) {
						temp = 0L;
					}
					if (temp == null)
						temp = 0L;
					ret.curFileCount = temp.longValue();

					try {
						temp = (Number) JsonUtil.getValue(fwCurrentInfo, "fileTransferTimestamp");
					} catch (ClassCastException e) {
						temp = 0L;
					}
					if (temp == null)
						temp = 0L;
					ret.curFileTransferTimestamp = temp.longValue();
					ret.curFileTransferTimeZoneId = (String) JsonUtil.getValue(fwCurrentInfo, "fileTransferTimeZoneId");

					// fw update running
					JSONObject fwRunningInfo = fwUpdateInfo.getJSONObject("runningInfo");
					ret.rngFwUpdateMode = (String) JsonUtil.getValue(fwRunningInfo, "fwUpdateMode");
					ret.rngFwUpdateId = (String) JsonUtil.getValue(fwRunningInfo, "fwUpdateId");
					ret.rngFwUpdateDateTime = (String) JsonUtil.getValue(fwRunningInfo, "fwUpdateDateTime");
					ret.rngFwUpdateMemo = unEscapeForDB(JsonUtil.getValue(fwRunningInfo, "fwUpdateMemo"));
					if (!fwRunningInfo.isNullObject()) {
						if (fwRunningInfo.has("updateStatusChangeHistory")) {
							// only the last update status is needed
							JSONArray fwRunningUpdateStatusChngHistory = fwRunningInfo
									.getJSONArray("updateStatusChangeHistory");
							if (fwRunningUpdateStatusChngHistory != null && fwRunningUpdateStatusChngHistory.size() > 0) {
								JSONObject fwRngUpdateStatusChng = fwRunningUpdateStatusChngHistory.getJSONObject(
										fwRunningUpdateStatusChngHistory.size() - 1).getJSONObject("updateStatusChange");
								ret.rngUpdateStatus = (String) JsonUtil.getValue(fwRngUpdateStatusChng, "updateStatus");
								try {
									temp = (Number) JsonUtil.getValue(fwRngUpdateStatusChng, "updateStatusTimestamp");
								} catch (ClassCastException e) {
									temp = 0L;
								}
								if (temp == null)
									temp = 0L;
								ret.rngUpdateStatusTimestamp = temp.longValue();
								ret.rngReservationDateTime = (String) JsonUtil.getValue(fwRngUpdateStatusChng,
										"reservationDateTime");

								try {
									temp = (Number) JsonUtil.getValue(fwRngUpdateStatusChng, "fileXferTimestamp");
								} catch (ClassCastException e) {
									temp = 0L;
								}
								if (temp == null)
									temp = 0L;
								ret.rngFileXferTimestamp = temp.longValue();

								try {
									temp = (Number) JsonUtil.getValue(fwRngUpdateStatusChng, "transferredFileNumber");
								} catch (ClassCastException e) {
									temp = 0L;
								}
								if (temp == null)
									temp = 0L;
								ret.rngFileXferNumber = temp.longValue();

								try {
									temp = (Number) JsonUtil.getValue(fwRngUpdateStatusChng, "fwupdCommandCode");
								} catch (ClassCastException e) {
									temp = 0L;
								}
								if (temp == null)
									temp = 0L;
								ret.rngFwupdCommandCode = temp.longValue();

								try {
									temp = (Number) JsonUtil.getValue(fwRngUpdateStatusChng, "fwupdCommandResultCode");
								} catch (ClassCastException e) {
									temp = 0L;
								}
								if (temp == null)
									temp = 0L;
								ret.rngFwupdCommandResultCode = temp.longValue();

								try {
									temp = (Number) JsonUtil.getValue(fwRngUpdateStatusChng,
											"fwupdCommandResultCodeDetail");
								} catch (ClassCastException e) {
									temp = 0L;
								}
								if (temp == null)
									temp = 0L;
								ret.rngFwupdCommandResultCodeDetail = temp.longValue();
							}
						}

						ret.rngFileId = (String) JsonUtil.getValue(fwRunningInfo, "fileId");
						ret.rngFileTitle = unEscapeForDB(JsonUtil.getValue(fwRunningInfo, "fileTitle"));
						ret.rngFileComment = unEscapeForDB(JsonUtil.getValue(fwRunningInfo, "fileComment"));
						ret.rngFileName = unEscapeForDB(JsonUtil.getValue(fwRunningInfo, "fileName"));

						try {
							temp = (Number) JsonUtil.getValue(fwRunningInfo, "fileSize");
						} catch (ClassCastException e) {
							temp = 0L;
						}
						if (temp == null)
							temp = 0L;
						ret.rngFileSize = temp.longValue();

						try {
							temp = (Number) JsonUtil.getValue(fwRunningInfo, "fileNumber");
						} catch (ClassCastException e) {
							temp = 0L;
						}
						if (temp == null)
							temp = 0L;
						ret.rngFileNumber = temp.longValue();

						try {
							temp = (Number) JsonUtil.getValue(fwRunningInfo, "fileCount");
						} catch (ClassCastException e) {
							temp = 0L;
						}
						if (temp == null)
							temp = 0L;
						ret.rngFileCount = temp.longValue();

						try {
							temp = (Number) JsonUtil.getValue(fwRunningInfo, "fileTransferTimestamp");
						} catch (ClassCastException e) {
							temp = 0L;
						}
						if (temp == null)
							temp = 0L;
						ret.rngFileTransferTimestamp = temp.longValue();
						ret.rngFileTransferTimeZoneId = (String) JsonUtil.getValue(fwRunningInfo, "fileTransferTimeZoneId");

						// fw update last
						JSONObject fwLastInfo = fwUpdateInfo.getJSONObject("lastInfo");
						ret.lastFwUpdateMode = (String) JsonUtil.getValue(fwLastInfo, "fwUpdateMode");
						ret.lastFwUpdateId = (String) JsonUtil.getValue(fwLastInfo, "fwUpdateId");
						ret.lastFwUpdateDateTime = (String) JsonUtil.getValue(fwLastInfo, "fwUpdateDateTime");
						ret.lastFwUpdateMemo = unEscapeForDB(JsonUtil.getValue(fwLastInfo, "fwUpdateMemo"));
						if (!fwLastInfo.isNullObject()) {
							if (fwLastInfo.has("updateStatusChangeHistory")) {
								// only the last update status is needed
								JSONArray fwLastUpdateStatusChngHistory = fwLastInfo.getJSONArray("updateStatusChangeHistory");
								if (fwLastUpdateStatusChngHistory != null && fwLastUpdateStatusChngHistory.size() > 0) {
									JSONObject fwLastUpdateStatusChng = fwLastUpdateStatusChngHistory.getJSONObject(
											fwLastUpdateStatusChngHistory.size() - 1).getJSONObject("updateStatusChange");
									ret.lastUpdateStatus = (String) JsonUtil.getValue(fwLastUpdateStatusChng, "updateStatus");
									try {
										temp = (Number) JsonUtil.getValue(fwLastUpdateStatusChng, "updateStatusTimestamp");
									} catch (ClassCastException e) {
										temp = 0L;
									}
									if (temp == null)
										temp = 0L;
									ret.lastUpdateStatusTimestamp = temp.longValue();
									ret.lastReservationDateTime = (String) JsonUtil.getValue(fwLastUpdateStatusChng,
											"reservationDateTime");

									try {
										temp = (Number) JsonUtil.getValue(fwLastUpdateStatusChng, "fileXferTimestamp");
									} catch (ClassCastException e) {
										temp = 0L;
									}
									if (temp == null)
										temp = 0L;
									ret.lastFileXferTimestamp = temp.longValue();

									try {
										temp = (Number) JsonUtil.getValue(fwLastUpdateStatusChng, "transferredFileNumber");
									} catch (ClassCastException e) {
										temp = 0L;
									}
									if (temp == null)
										temp = 0L;
									ret.lastFileXferNumber = temp.longValue();

									try {
										temp = (Number) JsonUtil.getValue(fwLastUpdateStatusChng, "fwupdCommandCode");
									} catch (ClassCastException e) {
										temp = 0L;
									}
									if (temp == null)
										temp = 0L;
									ret.lastFwupdCommandCode = temp.longValue();

									try {
										temp = (Number) JsonUtil.getValue(fwLastUpdateStatusChng, "fwupdCommandResultCode");
									} catch (ClassCastException e) {
										temp = 0L;
									}
									if (temp == null)
										temp = 0L;
									ret.lastFwupdCommandResultCode = temp.longValue();

									try {
										temp = (Number) JsonUtil.getValue(fwLastUpdateStatusChng,
												"fwupdCommandResultCodeDetail");
									} catch (ClassCastException e) {
										temp = 0L;
									}
									if (temp == null)
										temp = 0L;
									ret.lastFwupdCommandResultCodeDetail = temp.longValue();
								}
							}
						}

						ret.lastFileId = (String) JsonUtil.getValue(fwLastInfo, "fileId");
						ret.lastFileTitle = unEscapeForDB(JsonUtil.getValue(fwLastInfo, "fileTitle"));
						ret.lastFileComment = unEscapeForDB(JsonUtil.getValue(fwLastInfo, "fileComment"));
						ret.lastFileName = unEscapeForDB(JsonUtil.getValue(fwLastInfo, "fileName"));

						try {
							temp = (Number) JsonUtil.getValue(fwLastInfo, "fileSize");
						} catch (ClassCastException e) {
							temp = 0L;
						}
						if (temp == null)
							temp = 0L;
						ret.lastFileSize = temp.longValue();

						try {
							temp = (Number) JsonUtil.getValue(fwLastInfo, "fileNumber");
						} catch (ClassCastException e) {
							temp = 0L;
						}
						if (temp == null)
							temp = 0L;
						ret.lastFileNumber = temp.longValue();

						try {
							temp = (Number) JsonUtil.getValue(fwLastInfo, "fileCount");
						} catch (ClassCastException e) {
							temp = 0L;
						}
						if (temp == null)
							temp = 0L;
						ret.lastFileCount = temp.longValue();

						try {
							temp = (Number) JsonUtil.getValue(fwLastInfo, "fileTransferTimestamp");
						} catch (ClassCastException e) {
							temp = 0L;
						}
						if (temp == null)
							temp = 0L;
						ret.lastFileTransferTimestamp = temp.longValue();
						ret.lastFileTransferTimeZoneId = (String) JsonUtil.getValue(fwLastInfo, "fileTransferTimeZoneId");

						boolean cancelFlag = false;

						// cancel flag
						if (!fwCurrentInfo.isNullObject()) {
							if (fwCurrentInfo.has("updateStatusChangeHistory")) {
								JSONArray updatStatusChangeHistory = fwCurrentInfo.getJSONArray("updateStatusChangeHistory");
								if (updatStatusChangeHistory != null) {
									for (int i = 0; i < updatStatusChangeHistory.size(); i++) {
										JSONObject updateStatusChangeObj = updatStatusChangeHistory.getJSONObject(i)
												.getJSONObject("updateStatusChange");
										if (JsonUtil.getValue(updateStatusChangeObj, "updateStatus").equals("waitForCancel")) {
											cancelFlag = true;
											break;
										}
										if (cancelFlag) {
											break;
										}
									}
								}
							}
						}

						// This is set only on the path where both currentInfo and runningInfo are
						// objects.
						ret.bFWUpdateCancelFlag = cancelFlag;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Records a poll by setting pollingInfo.lastPolling and status.updated to the same server
	 * time. The lastPolling argument is not used for the stored value. Blank identifiers return
	 * without writing.
	 */
	public void updatePolling(String machineName, String serialNumber, Long lastPolling)
			throws MaintenanceException {
		log.debug("updatePolling() start.");

		// Check input
		if ((machineName == null) || (machineName.trim().length() == 0)) {
			log.debug("updatePolling: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}
		if ((serialNumber == null) || (serialNumber.trim().length() == 0)) {
			log.debug("updatePolling: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}

		long t = System.currentTimeMillis();
		DBOperations dbOperations = new DBOperationsImpl();

		// update polling:
		DBDocument updateFieldsObj = new DBDocument();

		String rootNode = "device.status.pollingInfo.";
		updateFieldsObj.append(rootNode + "lastPolling", t);

		// update updated:
		updateFieldsObj.append("device.status.updated", t);

		DBDocument setObj = new DBDocument("$set", updateFieldsObj);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("fssDeviceList", setObj);

		// where condition
		DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
		DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
		DBDocument whereCondition = new DBDocument();
		whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition, "$and");

		// The filter is machineName and serialNumber only, with no service or group condition, so
		// a polled device is stamped whatever its status.
		dbOperations.updateDB(whereCondition, collectionsMap, false, false);

		log.debug("updatePolling() end.");
	}

	/**
	 * Records an alert in alertInfo. A null lastAlertType writes nothing at all, even when the
	 * other values are given, and a "tonerCartridge" alert returns before any write.
	 */
	public void updateAlert(String machineName, String serialNumber, String lastAlertType,
			String lastAlertSentDateTime, Long lastAlertRcvd) throws MaintenanceException {

		log.debug("updateAlert() start.");
		DBOperations dbOperations = new DBOperationsImpl();

		String rootNode = "device.status.alertInfo.";
		DBDocument updateFieldsObj = new DBDocument();
		if (lastAlertType != null) {
			// toner cartridge alerts are ignored
			if (lastAlertType.equals("tonerCartridge")) {
				log.debug("DeviceListDB#updateAlert: Ignore [" + machineName + "][" + serialNumber + "]["
						+ lastAlertType + "][" + lastAlertSentDateTime + "][" + lastAlertRcvd + "]");
				return;
			}

			updateFieldsObj.append(rootNode + "lastAlertType", lastAlertType);
			// The sent time is stored as the string passed in, and the received time as a Long. A
			// null for either leaves the stored value unchanged.
			if (lastAlertSentDateTime != null)
				updateFieldsObj.append(rootNode + "lastAlertSentDateTime", lastAlertSentDateTime);
			if (lastAlertRcvd != null)
				updateFieldsObj.append(rootNode + "lastAlertReceived", lastAlertRcvd);

			long t = System.currentTimeMillis();
			// update updated:
			updateFieldsObj.append("device.status.updated", t);

			DBDocument setObj = new DBDocument("$set", updateFieldsObj);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap.put("fssDeviceList", setObj);

			// where condition
			DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
			DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
			DBDocument whereCondition = new DBDocument();
			whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition, "$and");

			dbOperations.updateDB(whereCondition, collectionsMap, false, false);
		}
		log.debug("updateAlert() end.");
	}

	/**
	 * Promotes the scheduled data access to running once it is due, meaning 0 < nextDataAccess <=
	 * currentTime. For example, with next 1000 and current 1000 it runs, while with next 1500 it
	 * does nothing. The passed dat object is changed as well, so the caller sees the running
	 * values without reading again.
	 */
	public void setRunningDataAccess(String machineName, String serialNumber, DeviceListPollingData dat,
			long currentTime) throws MaintenanceException {

		// Check input
		if ((machineName == null) || (machineName.trim().length() == 0)) {
			log.debug("setRunningDataAccess: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}
		if ((serialNumber == null) || (serialNumber.trim().length() == 0)) {
			log.debug("setRunningDataAccess: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}

		if (dat == null) {
			return;
		} else if ((dat.nextDataAccess == null) || (dat.nextDataAccess <= 0L)
				|| (dat.nextDataAccess > currentTime)) {
			return;
		}
		// nextDataAccess is left in place here. updateDataAccess later clears the running pair and
		// reschedules or zeroes next.
		dat.runningDataAccess = dat.nextDataAccess;
		dat.runningDataAccessStatus = dat.nextDataAccessStatus;

		DBOperations dbOperations = new DBOperationsImpl();

		DBDocument updateFieldsObj = new DBDocument();

		String rootNode = "device.status.dataAccessInfo.";
		updateFieldsObj.append(rootNode + "runningDataAccess", dat.runningDataAccess);
		updateFieldsObj.append(rootNode + "runningDataAccessStatus", dat.runningDataAccessStatus);

		// update updated:
		updateFieldsObj.append("device.status.updated", currentTime);

		DBDocument setObj = new DBDocument("$set", updateFieldsObj);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("fssDeviceList", setObj);

		// where condition
		DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
		DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
		DBDocument whereCondition = new DBDocument();
		whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition, "$and");

		dbOperations.updateDB(whereCondition, collectionsMap, false, false);
	}

	/**
	 * Finishes a data access. It stores the result as last, works out the next scheduled time,
	 * clears the running slot, and writes all of these in one $set. It needs the record as
	 * returned by getPollingData, so devices not in service or not in an active group are skipped
	 * silently.
	 */
	public void updateDataAccess(String machineName, String serialNumber, int cmdResult, String dataId,
			String result) throws MaintenanceException {

		// Check input
		if ((machineName == null) || (machineName.trim().length() == 0)) {
			log.debug("updateDataAccess: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}
		if ((serialNumber == null) || (serialNumber.trim().length() == 0)) {
			log.debug("updateDataAccess: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}

		DeviceListPollingData dat = getPollingData(machineName, serialNumber);
		if (dat == null) {
			return;
		}

		long t = System.currentTimeMillis();
		dat.lastDataId = dataId;
		dat.lastDataAccess = t;
		dat.lastDataAccessResult = result;
		// cmdResult is widened to long, which is how getPollingData reads it back.
		dat.lastDataAccessCommandResultCode = (long) cmdResult;

		// A due access (0 < next <= now) is rescheduled through CalcSchedule when execFlag is
		// true. Example: next 1000 and now 2000 with execFlag true gives the computed time; with
		// execFlag false it gives 0.
		if ((dat.nextDataAccess != null) && (dat.nextDataAccess > 0L) && (dat.nextDataAccess <= t)) {
			// a false execFlag stops the schedule
			if (dat.execFlag) {
				dat.nextDataAccess = getNextDataAccess(machineName, serialNumber, dat);
			} else {
				dat.nextDataAccess = 0L;
			}
		} else if ((dat.nextDataAccess == null) || (dat.nextDataAccess <= t))
			dat.nextDataAccess = 0L;

		// A next time of 0 gives "notReserved", and any other value gives "notyet". This also
		// covers a getNextDataAccess result of 0 for a blank schedule item.
		if (dat.nextDataAccess.longValue() == 0L)
			dat.nextDataAccessStatus = "notReserved";
		else {
			dat.nextDataAccessStatus = "notyet";
		}
		dat.runningDataAccess = 0L;
		dat.runningDataAccessStatus = "";

		String rootNode = "device.status.";
		String dataAccessNode = rootNode + "dataAccessInfo.";

		DBDocument updateFieldsObj = new DBDocument();

		// lastDataAccess*
		updateFieldsObj.append(dataAccessNode + "runningDataAccess", dat.runningDataAccess);
		updateFieldsObj.append(dataAccessNode + "runningDataAccessStatus", dat.runningDataAccessStatus);
		updateFieldsObj.append(dataAccessNode + "nextDataAccess", dat.nextDataAccess);
		updateFieldsObj.append(dataAccessNode + "nextDataAccessStatus", dat.nextDataAccessStatus);
		updateFieldsObj.append(dataAccessNode + "lastDataId", dat.lastDataId);
		updateFieldsObj.append(dataAccessNode + "lastDataAccess", dat.lastDataAccess);
		updateFieldsObj.append(dataAccessNode + "lastDataAccessResult", dat.lastDataAccessResult);
		updateFieldsObj.append(dataAccessNode + "lastDataAccessCommandResultCode",
				dat.lastDataAccessCommandResultCode);

		// update updated:
		updateFieldsObj.append(rootNode + "updated", t);

		DBOperations dbOperations = new DBOperationsImpl();

		DBDocument setObj = new DBDocument("$set", updateFieldsObj);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("fssDeviceList", setObj);

		// where condition
		DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
		DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
		DBDocument whereCondition = new DBDocument();
		whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition, "$and");

		// A return value of 0 is logged as success and anything else as failure. Either way the
		// method returns normally without raising an error.
		int res = dbOperations.updateDB(whereCondition, collectionsMap, false, false);
		if (res == 0)
			log.debug("fssDeviceList data access Updated");
		else
			log.debug("fssDeviceList data access updated failed");
	}

	/**
	 * Promotes the next remote-diagnostic slot to running, copying each item field in dat and in
	 * the stored record. It needs 0 < nextRemoteDiag < currentTime. Unlike setRunningDataAccess, a
	 * next time equal to currentTime is not yet due here.
	 */
	public void setRunningRemoteDiag(String machineName, String serialNumber, DeviceListPollingData dat,
			long currentTime) throws MaintenanceException {

		// Check input
		if ((machineName == null) || (machineName.trim().length() == 0)) {
			log.debug("setRunningRemoteDiag: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}
		if ((serialNumber == null) || (serialNumber.trim().length() == 0)) {
			log.debug("setRunningRemoteDiag: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}

		if (dat == null) {
			return;
		} else if ((dat.nextRemoteDiag == null) || (dat.nextRemoteDiag <= 0L)
				|| (dat.nextRemoteDiag >= currentTime)) {
			return;
		}
		dat.runningRemoteDiagItemId = dat.nextRemoteDiagItemId;
		dat.runningRemoteDiagItemName = dat.nextRemoteDiagItemName;
		dat.runningRemoteDiagItemSimType = dat.nextRemoteDiagItemSimType;
		dat.runningRemoteDiagItemSimNo = dat.nextRemoteDiagItemSimNo;
		dat.runningRemoteDiagItemDataNo = dat.nextRemoteDiagItemDataNo;
		dat.runningRemoteDiagItemValue = dat.nextRemoteDiagItemValue;
		dat.runningRemoteDiagItemComment = dat.nextRemoteDiagItemComment;
		dat.runningRemoteDiagId = dat.nextRemoteDiagId;
		dat.runningRemoteDiagMemo = dat.nextRemoteDiagMemo;
		dat.runningRemoteDiag = dat.nextRemoteDiag;
		dat.runningRemoteDiagStatus = dat.nextRemoteDiagStatus;

		DBOperations dbOperations = new DBOperationsImpl();

		DBDocument updateFieldsObj = new DBDocument();

		String rootNode = "device.status.remoteDiagInfo.";
		updateFieldsObj.append(rootNode + "runningRemoteDiagItemId", dat.runningRemoteDiagItemId);
		// Only the name, comment and memo pass through escapeForDB. The ids, sim values, data
		// number, value, timestamp and status are stored as they are.
		updateFieldsObj.append(rootNode + "runningRemoteDiagItemName", escapeForDB(dat.runningRemoteDiagItemName));
		updateFieldsObj.append(rootNode + "runningRemoteDiagItemSimType", dat.runningRemoteDiagItemSimType);
		updateFieldsObj.append(rootNode + "runningRemoteDiagItemSimNo", dat.runningRemoteDiagItemSimNo);
		updateFieldsObj.append(rootNode + "runningRemoteDiagItemDataNo", dat.runningRemoteDiagItemDataNo);
		updateFieldsObj.append(rootNode + "runningRemoteDiagItemValue", dat.runningRemoteDiagItemValue);
		updateFieldsObj.append(rootNode + "runningRemoteDiagItemComment", escapeForDB(dat.runningRemoteDiagItemComment));
		updateFieldsObj.append(rootNode + "runningRemoteDiagId", dat.runningRemoteDiagId);
		updateFieldsObj.append(rootNode + "runningRemoteDiagMemo", escapeForDB(dat.runningRemoteDiagMemo));
		updateFieldsObj.append(rootNode + "runningRemoteDiag", dat.runningRemoteDiag);
		updateFieldsObj.append(rootNode + "runningRemoteDiagStatus", dat.runningRemoteDiagStatus);

		// update updated:
		updateFieldsObj.append("device.status.updated", currentTime);

		DBDocument setObj = new DBDocument("$set", updateFieldsObj);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("fssDeviceList", setObj);

		// where condition
		DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
		DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
		DBDocument whereCondition = new DBDocument();
		whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition, "$and");

		dbOperations.updateDB(whereCondition, collectionsMap, false, false);
	}

	/**
	 * Null arguments leave their field untouched. A non-null last result also writes the command
	 * result code when diagResult is non-null.
	 */
	public void updateRemoteDiag(String machineName, String serialNumber, String lastDiagItemId,
			String lastDiagItemName, String lastDiagItemSimType, String lastDiagItemSimNo,
			String lastDiagItemDataNo, String lastDiagItemValue, String lastDiagItemComment,
			String lastDiagId, String lastDiagMemo, Long lastTimestamp, String lastResult, Integer diagResult,
			String runningDiagItemId, String runningDiagItemName, String runningDiagItemSimType,
			String runningDiagItemSimNo, String runningDiagItemDataNo, String runningDiagItemValue,
			String runningDiagItemComment, String runningDiagId, String runningDiagMemo,
			Long runningTimestamp, String runningStatus, String nextDiagItemId, String nextDiagItemName,
			String nextDiagItemSimType, String nextDiagItemSimNo, String nextDiagItemDataNo,
			String nextDiagItemValue, String nextDiagItemComment, String nextDiagId, String nextDiagMemo,
			Long nextTimestamp, String nextStatus) throws MaintenanceException {

		// Check input
		if ((machineName == null) || (machineName.trim().length() == 0)) {
			log.debug("updatePolling: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}
		if ((serialNumber == null) || (serialNumber.trim().length() == 0)) {
			log.debug("updatePolling: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}

		// Only non-null arguments become $set entries. In every slot the comment and memo pass
		// through escapeForDB, and in the running and next slots the item name does too.
		DBOperations dbOperations = new DBOperationsImpl();
		DBDocument updateObj = new DBDocument();

		String remoteDiagNode = "device.status.remoteDiagInfo.";
		// last
		if (lastDiagItemId != null)
			updateObj.append(remoteDiagNode + "lastRemoteDiagItemId", lastDiagItemId);
		if (lastDiagItemName != null)
			updateObj.append(remoteDiagNode + "lastRemoteDiagItemName", lastDiagItemName);
		if (lastDiagItemSimType != null)
			updateObj.append(remoteDiagNode + "lastRemoteDiagItemSimType", lastDiagItemSimType);
		if (lastDiagItemSimNo != null)
			updateObj.append(remoteDiagNode + "lastRemoteDiagItemSimNo", lastDiagItemSimNo);
		if (lastDiagItemDataNo != null)
			updateObj.append(remoteDiagNode + "lastRemoteDiagItemDataNo", lastDiagItemDataNo);
		if (lastDiagItemValue != null)
			updateObj.append(remoteDiagNode + "lastRemoteDiagItemValue", lastDiagItemValue);
		if (lastDiagItemComment != null)
			updateObj.append(remoteDiagNode + "lastRemoteDiagItemComment", escapeForDB(lastDiagItemComment));
		if (lastDiagId != null)
			updateObj.append(remoteDiagNode + "lastRemoteDiagId", lastDiagId);
		if (lastDiagMemo != null)
			updateObj.append(remoteDiagNode + "lastRemoteDiagMemo", escapeForDB(lastDiagMemo));
		if (lastTimestamp != null)
			updateObj.append(remoteDiagNode + "lastRemoteDiag", lastTimestamp);
		if (lastResult != null) {
			updateObj.append(remoteDiagNode + "lastRemoteDiagResult", lastResult);
			// When diagResult is null, this gives "" and no result code is written.
			String strMfpResultCode = (diagResult != null) ? diagResult + "" : "";
			if (diagResult != null)
				updateObj.append(remoteDiagNode + "lastRemoteDiagCommandResultCode", Long.valueOf(strMfpResultCode));
		}

		// The time is taken before the fields are checked, but it is written only if at least one
		// field is being set.
		long t = System.currentTimeMillis();
		// running
		if (runningDiagItemId != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiagItemId", runningDiagItemId);
		if (runningDiagItemName != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiagItemName", escapeForDB(runningDiagItemName));
		if (runningDiagItemSimType != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiagItemSimType", runningDiagItemSimType);
		if (runningDiagItemSimNo != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiagItemSimNo", runningDiagItemSimNo);
		if (runningDiagItemDataNo != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiagItemDataNo", runningDiagItemDataNo);
		if (runningDiagItemValue != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiagItemValue", runningDiagItemValue);
		if (runningDiagItemComment != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiagItemComment",
					escapeForDB(runningDiagItemComment));
		if (runningDiagId != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiagId", runningDiagId);
		if (runningDiagMemo != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiagMemo", escapeForDB(runningDiagMemo));
		if (runningTimestamp != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiag", runningTimestamp);
		if (runningStatus != null)
			updateObj.append(remoteDiagNode + "runningRemoteDiagStatus", runningStatus);

		// next
		if (nextDiagItemId != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiagItemId", nextDiagItemId);
		if (nextDiagItemName != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiagItemName", escapeForDB(nextDiagItemName));
		if (nextDiagItemSimType != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiagItemSimType", nextDiagItemSimType);
		if (nextDiagItemSimNo != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiagItemSimNo", nextDiagItemSimNo);
		if (nextDiagItemDataNo != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiagItemDataNo", nextDiagItemDataNo);
		if (nextDiagItemValue != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiagItemValue", nextDiagItemValue);
		if (nextDiagItemComment != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiagItemComment", escapeForDB(nextDiagItemComment));
		if (nextDiagId != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiagId", nextDiagId);
		if (nextDiagMemo != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiagMemo", escapeForDB(nextDiagMemo));
		if (nextTimestamp != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiag", nextTimestamp);
		if (nextStatus != null)
			updateObj.append(remoteDiagNode + "nextRemoteDiagStatus", nextStatus);

		// When every argument is null there is nothing to set. The method returns without stamping
		// updated, so a no-op call leaves the record untouched.
		if (updateObj == null || updateObj.isEmpty()) {
			return;
		}

		// update time
		updateObj.append("device.status.updated", t);

		DBDocument setObj = new DBDocument("$set", updateObj);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("fssDeviceList", setObj);

		// where condition
		DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
		DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
		DBDocument whereCondition = new DBDocument();
		whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition, "$and");

		int res = dbOperations.updateDB(whereCondition, collectionsMap, false, false);
		if (res == 0)
			log.debug("fssDeviceList remote data info Updated");
		else
			log.debug("fssDeviceList remote data updated failed");
	}

	/**
	 * Copies the current firmware slot into the running slot once its file transfer time has
	 * passed, meaning 0 < curFileTransferTimestamp < currentTime. The dat fields are copied in
	 * full, but the stored write covers only the mode, id, date, memo and file fields. It leaves
	 * the status history and status.updated unchanged.
	 */
	public void setRunningFWUpdate(String machineName, String serialNumber, DeviceListPollingData dat,
			long currentTime) throws MaintenanceException {

		log.debug("setRunningFWUpdate() start.");

		// Check input
		if ((machineName == null) || (machineName.trim().length() == 0)) {
			log.debug("setRunningFWUpdate: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}
		if ((serialNumber == null) || (serialNumber.trim().length() == 0)) {
			log.debug("setRunningFWUpdate: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}

		if ((dat != null) && (dat.curFileTransferTimestamp != null) && (dat.curFileTransferTimestamp > 0L)
				&& (dat.curFileTransferTimestamp < currentTime)) {
			dat.rngFwUpdateMode = dat.curFwUpdateMode;
			dat.rngFwUpdateId = dat.curFwUpdateId;
			dat.rngFwUpdateDateTime = dat.curFwUpdateDateTime;
			dat.rngFwUpdateMemo = dat.curFwUpdateMemo;
			dat.rngUpdateStatus = dat.curUpdateStatus;
			dat.rngUpdateStatusTimestamp = dat.curUpdateStatusTimestamp;
			dat.rngReservationDateTime = dat.curReservationDateTime;
			dat.rngFileXferTimestamp = dat.curFileXferTimestamp;
			dat.rngFileXferNumber = dat.curFileXferNumber;
			dat.rngFwupdCommandCode = dat.curFwupdCommandCode;
			dat.rngFwupdCommandResultCode = dat.curFwupdCommandResultCode;
			dat.rngFwupdCommandResultCodeDetail = dat.curFwupdCommandResultCodeDetail;
			dat.rngFileId = dat.curFileId;
			dat.rngFileTitle = dat.curFileTitle;
			dat.rngFileComment = dat.curFileComment;
			dat.rngFileName = dat.curFileName;
			dat.rngFileSize = dat.curFileSize;
			dat.rngFileNumber = dat.curFileNumber;
			dat.rngFileCount = dat.curFileCount;
			dat.rngFileTransferTimestamp = dat.curFileTransferTimestamp;
			dat.rngFileTransferTimeZoneId = dat.curFileTransferTimeZoneId;

			DBOperations dbOperations = new DBOperationsImpl();

			DBDocument updateFieldsObj = new DBDocument();

			String rootNode = "device.status.firmwareUpdateInfo.runningInfo.";
			updateFieldsObj.append(rootNode + "fwUpdateMode", dat.rngFwUpdateMode);
			updateFieldsObj.append(rootNode + "fwUpdateId", dat.rngFwUpdateId);
			updateFieldsObj.append(rootNode + "fwUpdateDateTime", dat.rngFwUpdateDateTime);
			// The text values came unescaped from getPollingData and are escaped again here, so
			// they are stored in the same form the readers expect.
			updateFieldsObj.append(rootNode + "fwUpdateMemo", escapeForDB(dat.rngFwUpdateMemo));
			updateFieldsObj.append(rootNode + "fileId", dat.rngFileId);
			updateFieldsObj.append(rootNode + "fileTitle", escapeForDB(dat.rngFileTitle));
			updateFieldsObj.append(rootNode + "fileComment", escapeForDB(dat.rngFileComment));
			updateFieldsObj.append(rootNode + "fileName", escapeForDB(dat.rngFileName));

			int temp;

			// The size, number and count are narrowed to int with intValue, and null becomes 0,
			// matching the int defaults written by setup.
			temp = (dat.rngFileSize != null) ? dat.rngFileSize.intValue() : 0;
			updateFieldsObj.append(rootNode + "fileSize", temp);

			temp = (dat.rngFileNumber != null) ? dat.rngFileNumber.intValue() : 0;
			updateFieldsObj.append(rootNode + "fileNumber", temp);

			temp = (dat.rngFileCount != null) ? dat.rngFileCount.intValue() : 0;
			updateFieldsObj.append(rootNode + "fileCount", temp);

			updateFieldsObj.append(rootNode + "fileTransferTimestamp", dat.rngFileTransferTimestamp);
			updateFieldsObj.append(rootNode + "fileTransferTimeZoneId", dat.rngFileTransferTimeZoneId);

			DBDocument setObj = new DBDocument("$set", updateFieldsObj);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			collectionsMap.put("fssDeviceList", setObj);

			// where condition
			DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
			DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
			DBDocument whereCondition = new DBDocument();
			whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition, "$and");

			dbOperations.updateDB(whereCondition, collectionsMap, false, false);
		}
		log.debug("setRunningFWUpdate() end.");
	}

	/**
	 * Rotates the firmware slots for each matching record. The stored currentInfo object becomes
	 * lastInfo, and currentInfo is reset to the empty defaults that setup writes. runningInfo and
	 * status.updated are left unchanged, and blank identifiers return early.
	 */
	public void updateFWUpdate(String machineName, String serialNumber) throws MaintenanceException {

		log.debug("updateFWUpdate() start.");

		// Check input
		if ((machineName == null) || (machineName.trim().length() == 0)) {
			log.debug("updateFWUpdate: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}
		if ((serialNumber == null) || (serialNumber.trim().length() == 0)) {
			log.debug("updateFWUpdate: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}

		List<String> listResult = null;
		try {
			listResult = DBQuery
					.fetch("serviceList")
					.where(DBPropertyEntity.withName("machineName").isEqualTo(
							machineName)
					.and(DBPropertyEntity.withName("serialNumber").isEqualTo(
							serialNumber))).getAsList();
		} catch (Exception e) {
			log.error("DB abnormalities in connection ");
		}

		DBOperations dbOperations = new DBOperationsImpl();

		DBDocument updateFieldsObj = new DBDocument();

		String dbNode = "device.status.firmwareUpdateInfo.";

		if (listResult != null) {
			for (String s : listResult) {
				log.debug(s);
				// The current slot is copied as parsed JSON, history included. Its text fields
				// keep their escaped stored form, so getPollingData unescapes them correctly when
				// it reads them from lastInfo.
				JSONObject fwUpadateInfo = JSONObject.fromObject(s).getJSONObject("device").getJSONObject("status")
						.getJSONObject("firmwareUpdateInfo");

				JSONObject currentInfo = fwUpadateInfo.getJSONObject("currentInfo");

				// current info moves to last info
				updateFieldsObj.append(dbNode + "lastInfo", currentInfo);

				DBDocument currentInfoObj = new DBDocument();
				List<DBDocument> updateStatusChange = new ArrayList<DBDocument>();
				currentInfoObj.append("fwUpdateMode", "");
				currentInfoObj.append("fwUpdateId", "");
				currentInfoObj.append("fwUpdateDateTime", "");
				currentInfoObj.append("fwUpdateMemo", "");
				currentInfoObj.append("updateStatusChangeHistory", updateStatusChange);
				currentInfoObj.append("fileId", "");
				currentInfoObj.append("fileTitle", "");
				currentInfoObj.append("fileComment", "");
				currentInfoObj.append("fileName", "");
				currentInfoObj.append("fileSize", 0);
				currentInfoObj.append("fileNumber", 0);
				currentInfoObj.append("fileCount", 0);
				currentInfoObj.append("fileTransferTimestamp", 0L);
				currentInfoObj.append("fileTransferTimeZoneId", "");

				updateFieldsObj.append(dbNode + "currentInfo", currentInfoObj);

				DBDocument setObj = new DBDocument("$set", updateFieldsObj);
				Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
				collectionsMap.put("fssDeviceList", setObj);

				// where condition
				DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
				DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber",
						serialNumber);
				DBDocument whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition,
						"$and");

				// Only MongoDBException is caught and logged. Other failures propagate to the
				// caller.
				try {
					dbOperations.updateDB(whereCondition, collectionsMap, false, false);
				} catch (MongoDBException e) {
					log.error("DB update error");
				}
			}
		}

		log.debug("updateFWUpdate() end.");
	}

	/**
	 * Writes the firmware values held in dat back to the current, running and last slots. Each
	 * slot gets a $set of its non-null fields and, when a status is present, a $push of one
	 * history entry. Each of these goes out as its own updateDB call on the same filter, so the
	 * slots are written one after another rather than in a single update.
	 */
	public void updateFWUpdate(String machineName, String serialNumber, DeviceListPollingData dat)
			throws MaintenanceException {

		log.debug("updateFWUpdate start.");

		// Check input
		if ((machineName == null) || (machineName.trim().length() == 0)) {
			log.debug("updateFWUpdate: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}
		if ((serialNumber == null) || (serialNumber.trim().length() == 0)) {
			log.debug("updateFWUpdate: Invalid parameters [" + machineName + "][" + serialNumber + "]");
			return;
		}

		if (dat == null) {
			log.debug("updateFWUpdate: Invalid parameter: dat is null");
			return;
		}

		DBOperations dbOperations = new DBOperationsImpl();

		String dbNode;

		DBDocument updateFieldsObj = new DBDocument();
		DBDocument arrayPushObj = new DBDocument();

		dbNode = "device.status.firmwareUpdateInfo.";

		String currentInfoNode = dbNode + "currentInfo.";
		String rngInfoNode = dbNode + "runningInfo.";
		String lastInfoNode = dbNode + "lastInfo.";

		// where condition
		DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
		DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
		DBDocument whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition, "$and");

		// current info update
		if (dat.curFwUpdateMode != null)
			updateFieldsObj.append(currentInfoNode + "fwUpdateMode", dat.curFwUpdateMode);
		if (dat.curFwUpdateId != null)
			updateFieldsObj.append(currentInfoNode + "fwUpdateId", dat.curFwUpdateId);
		if (dat.curFwUpdateDateTime != null)
			updateFieldsObj.append(currentInfoNode + "fwUpdateDateTime", dat.curFwUpdateDateTime);
		if (dat.curFwUpdateMemo != null)
			updateFieldsObj.append(currentInfoNode + "fwUpdateMemo", escapeForDB(dat.curFwUpdateMemo));

		Long temp;

		// A history entry is pushed only when status, timestamp and reservation are all non-null
		// and at least one of them is non-blank or non-zero. For example, "", 0L and "" push
		// nothing, while "waitForCancel", 0L and "" push one entry.
		if ((dat.curUpdateStatus != null) && (dat.curUpdateStatusTimestamp != null)
				&& (dat.curReservationDateTime != null)
				&& ((dat.curUpdateStatus.trim().length() != 0) || (dat.curUpdateStatusTimestamp != 0L) || (dat.curReservationDateTime
						.trim().length() != 0))) {

			DBDocument updateStatus = new DBDocument();

			List<DBDocument> updateStatusChange = new ArrayList<DBDocument>();
			updateStatus.append("updateStatus", dat.curUpdateStatus);
			updateStatus.append("updateStatusTimestamp", dat.curUpdateStatusTimestamp);
			updateStatus.append("reservationDateTime", dat.curReservationDateTime);

			// Null numbers become 0. The transfer timestamp stays a long, while the file number
			// and command codes are narrowed to int.
			temp = dat.curFileXferTimestamp != null ? dat.curFileXferTimestamp : 0L;
			updateStatus.append("fileXferTimestamp", temp);

			temp = dat.curFileXferNumber != null ? dat.curFileXferNumber : 0L;
			updateStatus.append("transferredFileNumber", temp.intValue());

			temp = dat.curFwupdCommandCode != null ? dat.curFwupdCommandCode : 0L;
			updateStatus.append("fwupdCommandCode", temp.intValue());

			temp = dat.curFwupdCommandResultCode != null ? dat.curFwupdCommandResultCode : 0L;
			updateStatus.append("fwupdCommandResultCode", temp.intValue());

			temp = dat.curFwupdCommandResultCodeDetail != null ? dat.curFwupdCommandResultCodeDetail : 0L;
			updateStatus.append("fwupdCommandResultCodeDetail", temp.intValue());

			DBDocument updateStatusChangeObj = new DBDocument();
			updateStatusChangeObj.append("updateStatusChange", updateStatus);
			updateStatusChange.add(updateStatusChangeObj);

			// $each wraps a single-element list, so the $push appends exactly one entry to the end
			// of the history. getPollingData then reads that entry as the newest status.
			arrayPushObj.append(currentInfoNode + "updateStatusChangeHistory", new DBDocument("$each",
					updateStatusChange));
		}

		if (dat.curFileId != null)
			updateFieldsObj.append(currentInfoNode + "fileId", dat.curFileId);
		if (dat.curFileTitle != null)
			updateFieldsObj.append(currentInfoNode + "fileTitle", escapeForDB(dat.curFileTitle));
		if (dat.curFileComment != null)
			updateFieldsObj.append(currentInfoNode + "fileComment", escapeForDB(dat.curFileComment));
		if (dat.curFileName != null)
			updateFieldsObj.append(currentInfoNode + "fileName", escapeForDB(dat.curFileName));

		if (dat.curFileSize != null) {
			int fileSize = dat.curFileSize != null ? dat.curFileSize.intValue() : 0;
			updateFieldsObj.append(currentInfoNode + "fileSize", fileSize);
		}
		if (dat.curFileNumber != null) {
			int fileNumber = dat.curFileNumber != null ? dat.curFileNumber.intValue() : 0;
			updateFieldsObj.append(currentInfoNode + "fileNumber", fileNumber);
		}
		if (dat.curFileCount != null) {
			int fileCount = dat.curFileCount != null ? dat.curFileCount.intValue() : 0;
			updateFieldsObj.append(currentInfoNode + "fileCount", fileCount);
		}
		if (dat.curFileTransferTimestamp != null)
			updateFieldsObj.append(currentInfoNode + "fileTransferTimestamp", dat.curFileTransferTimestamp);
		if (dat.curFileTransferTimeZoneId != null)
			updateFieldsObj.append(currentInfoNode + "fileTransferTimeZoneId", dat.curFileTransferTimeZoneId);

		long t = System.currentTimeMillis();

		DBDocument pushObj = new DBDocument("$push", arrayPushObj);
		DBDocument setObj = new DBDocument("$set", updateFieldsObj);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

		// update current info.
		collectionsMap.put("fssDeviceList", setObj);
		// The $set is sent only when at least one current field is non-null.
		if ((updateFieldsObj != null) && !updateFieldsObj.isEmpty()) {
			dbOperations.updateDB(whereCondition, collectionsMap, false, false);
		}

		// update current statusChange
		collectionsMap.put("fssDeviceList", pushObj);
		dbOperations.updateDB(whereCondition, collectionsMap, false, false);

		// running info update
		updateFieldsObj = new DBDocument();
		arrayPushObj = new DBDocument();

		if (dat.rngFwUpdateMode != null)
			updateFieldsObj.append(rngInfoNode + "fwUpdateMode", dat.rngFwUpdateMode);
		if (dat.rngFwUpdateId != null)
			updateFieldsObj.append(rngInfoNode + "fwUpdateId", dat.rngFwUpdateId);
		if (dat.rngFwUpdateDateTime != null)
			updateFieldsObj.append(rngInfoNode + "fwUpdateDateTime", dat.rngFwUpdateDateTime);
		if (dat.rngFwUpdateMemo != null)
			updateFieldsObj.append(rngInfoNode + "fwUpdateMemo", dat.rngFwUpdateMemo);

		if ((dat.rngUpdateStatus != null) && (dat.rngUpdateStatusTimestamp != null)
				&& (dat.rngReservationDateTime != null)
				&& ((dat.rngUpdateStatus.trim().length() != 0) || (dat.rngUpdateStatusTimestamp != 0L) || (dat.rngReservationDateTime
						.trim().length() != 0))) {

			DBDocument updateStatus = new DBDocument();

			List<DBDocument> updateStatusChange = new ArrayList<DBDocument>();
			// The running history entry is filled from the rng* values.
			updateStatus.append("updateStatus", dat.rngUpdateStatus);
			updateStatus.append("updateStatusTimestamp", dat.rngUpdateStatusTimestamp);
			updateStatus.append("reservationDateTime", dat.rngReservationDateTime);

			temp = dat.rngFileXferTimestamp != null ? dat.rngFileXferTimestamp : 0L;
			updateStatus.append("fileXferTimestamp", temp);

			temp = dat.rngFileXferNumber != null ? dat.rngFileXferNumber : 0L;
			updateStatus.append("transferredFileNumber", temp.intValue());

			temp = dat.rngFwupdCommandCode != null ? dat.rngFwupdCommandCode : 0L;
			updateStatus.append("fwupdCommandCode", temp.intValue());

			temp = dat.rngFwupdCommandResultCode != null ? dat.rngFwupdCommandResultCode : 0L;
			updateStatus.append("fwupdCommandResultCode", temp.intValue());

			temp = dat.rngFwupdCommandResultCodeDetail != null ? dat.rngFwupdCommandResultCodeDetail : 0L;
			updateStatus.append("fwupdCommandResultCodeDetail", temp.intValue());

			DBDocument updateStatusChangeObj = new DBDocument();
			updateStatusChangeObj.append("updateStatusChange", updateStatus);
			updateStatusChange.add(updateStatusChangeObj);

			arrayPushObj.append(rngInfoNode + "updateStatusChangeHistory",
					new DBDocument("$each", updateStatusChange));
		}

		if (dat.rngFileId != null)
			updateFieldsObj.append(rngInfoNode + "fileId", dat.rngFileId);
		if (dat.rngFileTitle != null)
			updateFieldsObj.append(rngInfoNode + "fileTitle", escapeForDB(dat.rngFileTitle));
		if (dat.rngFileComment != null)
			updateFieldsObj.append(rngInfoNode + "fileComment", escapeForDB(dat.rngFileComment));
		if (dat.rngFileName != null)
			updateFieldsObj.append(rngInfoNode + "fileName", escapeForDB(dat.rngFileName));

		if (dat.rngFileSize != null) {
			int fileSize = dat.rngFileSize != null ? dat.rngFileSize.intValue() : 0;
			updateFieldsObj.append(rngInfoNode + "fileSize", fileSize);
		}
		if (dat.rngFileNumber != null) {
			int fileNumber = dat.rngFileNumber != null ? dat.rngFileNumber.intValue() : 0;
			updateFieldsObj.append(rngInfoNode + "fileNumber", fileNumber);
		}
		if (dat.rngFileCount != null) {
			int fileCount = dat.rngFileCount != null ? dat.rngFileCount.intValue() : 0;
			updateFieldsObj.append(rngInfoNode + "fileCount", fileCount);
		}
		if (dat.rngFileTransferTimestamp != null)
			updateFieldsObj.append(rngInfoNode + "fileTransferTimestamp", dat.rngFileTransferTimestamp);
		if (dat.rngFileTransferTimeZoneId != null)
			updateFieldsObj.append(rngInfoNode + "fileTransferTimeZoneId", dat.rngFileTransferTimeZoneId);

		// A new map replaces the previous one, and the $set and $push below each replace its
		// single fssDeviceList entry before their own call.
		pushObj = new DBDocument("$push", arrayPushObj);
		setObj = new DBDocument("$set", updateFieldsObj);
		collectionsMap = new HashMap<String, DBDocument>();

		// update running info.
		collectionsMap.put("fssDeviceList", setObj);
		if ((updateFieldsObj != null) && !updateFieldsObj.isEmpty()) {
			dbOperations.updateDB(whereCondition, collectionsMap, false, false);
		}

		// update running statusChange
		collectionsMap.put("fssDeviceList", pushObj);
		if ((arrayPushObj != null) && !arrayPushObj.isEmpty()) {
			dbOperations.updateDB(whereCondition, collectionsMap, false, false);
		}

		// last info update
		updateFieldsObj = new DBDocument();
		arrayPushObj = new DBDocument();

		if (dat.lastFwUpdateMode != null)
			updateFieldsObj.append(lastInfoNode + "fwUpdateMode", dat.lastFwUpdateMode);
		if (dat.lastFwUpdateId != null)
			updateFieldsObj.append(lastInfoNode + "fwUpdateId", dat.lastFwUpdateId);
		if (dat.lastFwUpdateDateTime != null)
			updateFieldsObj.append(lastInfoNode + "fwUpdateDateTime", dat.lastFwUpdateDateTime);
		if (dat.lastFwUpdateMemo != null)
			updateFieldsObj.append(lastInfoNode + "fwUpdateMemo", escapeForDB(dat.lastFwUpdateMemo));

		if ((dat.lastUpdateStatus != null) && (dat.lastUpdateStatusTimestamp != null)
				&& (dat.lastReservationDateTime != null)
				&& ((dat.lastUpdateStatus.trim().length() != 0) || (dat.lastUpdateStatusTimestamp != 0L) || (dat.lastReservationDateTime
						.trim().length() != 0))) {

			DBDocument updateStatus = new DBDocument();

			List<DBDocument> updateStatusChange = new ArrayList<DBDocument>();
			updateStatus.append("updateStatus", dat.lastUpdateStatus);
			updateStatus.append("updateStatusTimestamp", dat.lastUpdateStatusTimestamp);
			updateStatus.append("reservationDateTime", dat.lastReservationDateTime);

			temp = dat.lastFileXferTimestamp != null ? dat.lastFileXferTimestamp : 0L;
			updateStatus.append("fileXferTimestamp", temp);

			temp = dat.lastFileXferNumber != null ? dat.lastFileXferNumber : 0L;
			updateStatus.append("transferredFileNumber", temp.intValue());

			temp = dat.lastFwupdCommandCode != null ? dat.lastFwupdCommandCode : 0L;
			updateStatus.append("fwupdCommandCode", temp.intValue());

			temp = dat.lastFwupdCommandResultCode != null ? dat.lastFwupdCommandResultCode : 0L;
			updateStatus.append("fwupdCommandResultCode", temp.intValue());

			temp = dat.lastFwupdCommandResultCodeDetail != null ? dat.lastFwupdCommandResultCodeDetail : 0L;
			updateStatus.append("fwupdCommandResultCodeDetail", temp.intValue());

			DBDocument updateStatusChangeObj = new DBDocument();
			updateStatusChangeObj.append("updateStatusChange", updateStatus);
			updateStatusChange.add(updateStatusChangeObj);

			arrayPushObj.append(lastInfoNode + "updateStatusChangeHistory",
					new DBDocument("$each", updateStatusChange));
		}

		if (dat.lastFileId != null)
			updateFieldsObj.append(lastInfoNode + "fileId", dat.lastFileId);
		if (dat.lastFileTitle != null)
			updateFieldsObj.append(lastInfoNode + "fileTitle", escapeForDB(dat.lastFileTitle));
		if (dat.lastFileComment != null)
			updateFieldsObj.append(lastInfoNode + "fileComment", escapeForDB(dat.lastFileComment));
		if (dat.lastFileName != null)
			updateFieldsObj.append(lastInfoNode + "fileName", escapeForDB(dat.lastFileName));

		if (dat.lastFileSize != null) {
			int fileSize = dat.lastFileSize != null ? dat.lastFileSize.intValue() : 0;
			updateFieldsObj.append(lastInfoNode + "fileSize", fileSize);
		}
		if (dat.lastFileNumber != null) {
			int fileNumber = dat.lastFileNumber != null ? dat.lastFileNumber.intValue() : 0;
			updateFieldsObj.append(lastInfoNode + "fileNumber", fileNumber);
		}
		if (dat.lastFileCount != null) {
			int fileCount = dat.lastFileCount != null ? dat.lastFileCount.intValue() : 0;
			updateFieldsObj.append(lastInfoNode + "fileCount", fileCount);
		}
		if (dat.lastFileTransferTimestamp != null)
			updateFieldsObj.append(lastInfoNode + "fileTransferTimestamp", dat.lastFileTransferTimestamp);
		if (dat.lastFileTransferTimeZoneId != null)
			updateFieldsObj.append(lastInfoNode + "fileTransferTimeZoneId", dat.lastFileTransferTimeZoneId);

		pushObj = new DBDocument("$push", arrayPushObj);
		setObj = new DBDocument("$set", updateFieldsObj);
		collectionsMap = new HashMap<String, DBDocument>();

		// update last info.
		collectionsMap.put("fssDeviceList", setObj);
		if ((updateFieldsObj != null) && !updateFieldsObj.isEmpty()) {
			dbOperations.updateDB(whereCondition, collectionsMap, false, false);
		}

		// update last statusChange
		collectionsMap.put("fssDeviceList", pushObj);
		if ((arrayPushObj != null) && !arrayPushObj.isEmpty()) {
			dbOperations.updateDB(whereCondition, collectionsMap, false, false);
		}

		// The timestamp is added to the last-slot $set document, so this final call writes any
		// last-info fields again together with status.updated. When no last fields were set, only
		// the timestamp is written.
		updateFieldsObj.append("device.status.updated", t);

		setObj = new DBDocument("$set", updateFieldsObj);
		collectionsMap = new HashMap<String, DBDocument>();

		collectionsMap.put("fssDeviceList", setObj);
		dbOperations.updateDB(whereCondition, collectionsMap, false, false);

		log.debug("updateFWUpdate end.");
	}

	/**
	 * Replaces the whole stored firmware version list with one entry per array, {fwVersion:
	 * {fwName, fwVer}}, taken from the first two elements of each array. A null list stores an
	 * empty array, which clears any earlier versions.
	 */
	public void updateFirmwareVersion(String machineName, String serialNumber,
			ArrayList<String[]> fwVersionList) throws MaintenanceException {
		JSONArray fwVersionArray = new JSONArray();
		if (fwVersionList != null) {
			int i = 0;
			for (String[] buf : fwVersionList) {
				JSONObject fwVersionObj = new JSONObject();
				fwVersionObj.put("fwName", buf[0]);
				fwVersionObj.put("fwVer", buf[1]);
				JSONObject fwVersion = new JSONObject();
				fwVersion.put("fwVersion", fwVersionObj);
				// Inserting at index i, which always equals the current size, appends, so the
				// stored order follows the input list.
				fwVersionArray.add(i, fwVersion);
				i++;
			}
		}

		long t = System.currentTimeMillis();
		DBOperations dbOperations = new DBOperationsImpl();

		DBDocument updateFieldsObj = new DBDocument();

		// set firmware version
		updateFieldsObj.append("device.status.firmwareUpdateInfo.firmwareVersionInfo", fwVersionArray);

		// update updated:
		updateFieldsObj.append("device.status.updated", t);

		DBDocument setObj = new DBDocument("$set", updateFieldsObj);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("fssDeviceList", setObj);

		// where condition
		DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", machineName);
		DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", serialNumber);
		DBDocument whereCondition = new DBDocument();
		whereCondition = DBAccess.makeExpression(serialNumberNameCondition, machineNameCondition, "$and");

		// As elsewhere, a return value of 0 is logged as success. Other values are only logged.
		int res = dbOperations.updateDB(whereCondition, collectionsMap, false, false);
		if (res == 0)
			log.debug("fssDeviceList FW version info Updated");
		else
			log.debug("fssDeviceList FW version info updated failed");
	}

	/**
	 * Computes the next data-access time from the schedule copied out of devData. It returns 0,
	 * meaning no schedule, when devData is null or scheduleItemId is blank. Otherwise it copies
	 * the fields into a CalcSchedule.ScheduleData and returns what getNextTime gives.
	 */
	private long getNextDataAccess(String machineName, String serialNumber, DeviceListPollingData devData) {
		if (devData == null) {
			return 0L;
		}
		if ((devData.scheduleItemId == null) || (devData.scheduleItemId.trim().length() == 0)) {
			return 0L;
		}

		CalcSchedule sched = new CalcSchedule();
		CalcSchedule.ScheduleData dat = sched.new ScheduleData();
		dat.startDateYear = devData.startDateYear;
		dat.startDateMonth = devData.startDateMonth;
		dat.startDateDay = devData.startDateDay;
		dat.execDateType = devData.execDateType;
		dat.execDateInterval = devData.execDateInterval;
		// The arrays are cloned, so changes made to the copies do not reach the polling data. Null
		// arrays stay null on the schedule side.
		if (devData.startDay != null) {
			dat.startDay = devData.startDay.clone();
		}
		if (devData.startDate != null) {
			dat.startDate = devData.startDate.clone();
		}
		dat.execTimeType = devData.execTimeType;
		dat.startTimeRangeHour = devData.startTimeRangeHour;
		dat.startTimeRangeMinute = devData.startTimeRangeMinute;
		dat.endTimeRangeHour = devData.endTimeRangeHour;
		dat.endTimeRangeMinute = devData.endTimeRangeMinute;
		dat.execTimeIntervalHour = devData.execTimeIntervalHour;
		dat.execTimeIntervalMinute = devData.execTimeIntervalMinute;
		if (devData.designatedTimeList != null) {
			dat.designatedTimeList = new ArrayList<>();
			for (DesignatedTime dt : devData.designatedTimeList) {
				// Each designated time is rebuilt as CalcSchedule's own inner DesignatedTime type,
				// keeping its hour and minute.
				CalcSchedule.DesignatedTime tmpDt = sched.new DesignatedTime(dt.hour, dt.minute);
				dat.designatedTimeList.add(tmpDt);
			}
		}
		dat.timeZoneId = devData.timeZoneId;

		long timestamp = sched.getNextTime(dat);

		// The cron expression is built only when debug logging is on. It is used only to log the
		// schedule next to the computed time, and the return value does not depend on it.
		if (log.isDebugEnabled()) {
			String[] cronExpr = sched.makeCronTriggerExpression(dat);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < cronExpr.length; i++)
				sb.append("[").append(cronExpr[i]).append("]");
			log.debug("DeviceListDB#getNextDataAccess: [" + machineName + "][" + serialNumber + "]["
					+ devData.timeZoneId + "] Cron=" + sb.toString() + " Next=" + timestamp);
		}
		return timestamp;
	}
}
