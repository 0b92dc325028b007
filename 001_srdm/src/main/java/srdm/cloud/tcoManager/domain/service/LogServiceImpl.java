/*
 * Keeps the TCO operation log in MongoDB. Each document of the collection holds an array
 * tcoOpeLogList whose elements wrap one tcoOperationLog entry keyed by seqId. Adding an entry is
 * delegated to DeviceSecuritySettingChangeHistoryServiceImpl, and the returned seqId is then
 * passed to addOperationLogDetail and updateOperationLog. Both of those go through the private
 * update, which picks the matching array element with the positional $ operator. The two read
 * methods call LogQueryUtil.checkGroup first, build an aggregation pipeline, let
 * LogQueryUtil.readPage sort and page it, and map each JSON row onto a response bean.
 */
package srdm.cloud.tcoManager.domain.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import net.sf.json.JSONObject;
import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogDetailReqBean;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogDetailResBean;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogReqBean;
import srdm.cloud.tcoManager.app.bean.log.GetOperationLogResBean;
import srdm.cloud.tcoManager.domain.service.securityLog.DeviceSecuritySettingChangeHistoryServiceImpl;
import srdm.cloud.tcoManager.util.DBFilterUtil;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.LogQueryUtil;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.common.exception.SrdmBaseException;

/**
 * TCO operation log (tcoOperationLogCollection, entries tcoOpeLogList.tcoOperationLog): add, per-device
 * detail, update of the result, list, detail, and the scheduled purge.
 */
@Service
public class LogServiceImpl {

	/**
	 * Failures of the device lookup and of DB updates are only logged here; the write methods
	 * never throw them.
	 */
	private static final Logger log = Logger.getLogger(LogServiceImpl.class);

	private static final String COLLECTION = "tcoOperationLogCollection";
	private static final String ARRAY = "tcoOpeLogList";
	/**
	 * Prefix for query paths on an entry, e.g. PATH + "seqId" gives
	 * "tcoOpeLogList.tcoOperationLog.seqId".
	 */
	private static final String PATH = ARRAY + ".tcoOperationLog.";

	/**
	 * Both addOperationLog overloads delegate to this service.
	 */
	@Autowired
	DeviceSecuritySettingChangeHistoryServiceImpl historyService;

	/**
	 * Adds an operation log entry; account and domain come from the session.
	 * @return seqId of the entry, null on a DB error
	 */
	public Long addOperationLog(String groupId, String logType, String eventId, String eventObject,
			String eventResult, String description, String sessionId) {
		return historyService.addOperationLog(groupId, logType, eventId, eventObject, eventResult, description,
				sessionId);
	}

	/**
	 * Adds an operation log entry for the given domain and account.
	 * @return seqId of the entry, null on a DB error
	 */
	public Long addOperationLog(String targetGroupId, String logType, String eventId, String eventObject,
			String eventResult, String description, String loginDomainId, String accountId) {
		return historyService.addOperationLog(targetGroupId, logType, eventId, eventObject, eventResult,
				description, loginDomainId, accountId);
	}

	/**
	 * Appends the result of one device to the entry's deviceList (device: deviceId, groupId,
	 * executionResult and the device's model, address, name and serial number).
	 */
	public void addOperationLogDetail(Long opeLogId, String groupId, String deviceId, long executionResult) {
		// addOperationLog returns null on a DB error, so its result can be passed straight in; a
		// null id makes this a no-op.
		if (opeLogId == null) {
			return;
		}
		// deviceId, groupId and executionResult are always stored, even if the lookup below fails.
		DBDocument device = new DBDocument("deviceId", deviceId).append("groupId", groupId)
				.append("executionResult", executionResult);
		try {
			// Control characters are stripped from the device XML before any node is read, since
			// XML 1.0 does not allow most of them.
			String deviceInfo = XmlUtil.deleteControlChars(DbUtil.getDeviceInfoForCloningDB(null, deviceId));
			// Read once because the address is stored both as text and, through strAdrToLong, as a
			// number.
			String ipAddress = XmlUtil.getNodeValue(deviceInfo, "ipAddress");
			// The chain appends in order, so an exception in a later call leaves the fields
			// appended before it on the document.
			device.append("modelName", XmlUtil.getNodeValue(deviceInfo, "modelName"))
					.append("ipAddress", ipAddress)
					.append("ipNumber", DBFilterUtil.strAdrToLong(ipAddress))
					.append("name", XmlUtil.getNodeValue(deviceInfo, "name"))
					.append("serialNumber", XmlUtil.getNodeValue(deviceInfo, "serialNumber"));
		} catch (Exception e) {
			// The device is still pushed below, with whatever fields were set before the failure.
			log.warn("addOperationLogDetail(): device info of " + deviceId + ": " + e);
		}
		// The $ in the path resolves to the tcoOpeLogList element matched by the seqId filter in
		// update. Each device is wrapped as {device:{...}}, which is the deviceList.device shape
		// getOperationLogDetail reads.
		DBDocument update = new DBDocument("$push",
				new DBDocument(ARRAY + ".$.tcoOperationLog.deviceList", new DBDocument("device", device)));
		update(opeLogId, update, "addOperationLogDetail");
	}

	/**
	 * Sets the given (non-null) fields of the entry and its updateTimestamp.
	 */
	public void updateOperationLog(Long opeLogId, String logType, String eventId, String eventObject,
			String eventResult, String description) {
		// Same null guard as addOperationLogDetail, so a failed add needs no special handling by
		// callers.
		if (opeLogId == null) {
			return;
		}
		String prefix = ARRAY + ".$.tcoOperationLog.";
		// updateTimestamp is set on every call, in milliseconds since the epoch, even when all
		// other arguments are null.
		DBDocument fields = new DBDocument(prefix + "updateTimestamp", new Date().getTime());
		Map<String, String> values = new HashMap<>();
		values.put("logType", logType);
		values.put("eventId", eventId);
		values.put("eventObject", eventObject);
		values.put("eventResult", eventResult);
		values.put("description", description);
		// Null arguments are skipped and keep their stored values. For example, passing only
		// eventResult sets just eventResult and updateTimestamp. HashMap order does not matter
		// because each $set key is independent.
		values.forEach((k, v) -> {
			if (v != null) {
				fields.append(prefix + k, v);
			}
		});
		update(opeLogId, new DBDocument("$set", fields), "updateOperationLog");
	}

	/**
	 * Filters on the entry's seqId and sends the update for COLLECTION only. A MongoDBException is
	 * logged with the caller's name and seqId, and the caller gets no signal of the failure.
	 */
	private void update(Long opeLogId, DBDocument update, String caller) {
		Map<String, DBDocument> collections = new HashMap<>();
		collections.put(COLLECTION, update);
		try {
			new DBOperationsImpl().updateDB(new DBDocument(PATH + "seqId", opeLogId), collections, false, false);
		} catch (MongoDBException e) {
			log.error("DB ERROR: " + caller + "(): seqId=" + opeLogId + ": " + e);
		}
	}

	/**
	 * Deletes the entries older than the given number of months.
	 */
	public void deleteLog(long period) throws SrdmBaseException {
		// Passes the createTimestamp path relative to each tcoOpeLogList element, so age is judged
		// per entry, not per document.
		LogQueryUtil.deleteOlderThan(COLLECTION, ARRAY, "tcoOperationLog.createTimestamp", period, "Delete Operation Log");
	}

	/**
	 * Operation log of a group, sorted and paged.
	 */
	public GetOperationLogResBean getOperationLog(GetOperationLogReqBean reqBean) throws SrdmBaseException {
		// Runs before any query is built, so a failed check ends the call without reading the
		// collection.
		LogQueryUtil.checkGroup(reqBean.getSessionId(), reqBean.getGroupId());
		GetOperationLogResBean resBean = new GetOperationLogResBean();
		resBean.setGroupId(reqBean.getGroupId());

		// groupId is stored as a string, so the Long is converted with String.valueOf; group 12
		// matches "12", and a numeric 12 would not.
		DBDocument match = new DBDocument("$match",
				new DBDocument(PATH + "groupId", String.valueOf(reqBean.getGroupId())));
		DBDocument sort = LogQueryUtil.sortFields(reqBean.getSortList(), TcoManagerConstants.GetOperationLogInfo.SORT_DB_KEY, "");
		// With no usable sort from the request, entries default to highest seqId first.
		if (sort.isEmpty()) {
			sort.append(PATH + "seqId", -1);
		}
		List<DBDocument> pipeline = new ArrayList<>();
		// $unwind comes before $match so that each tcoOpeLogList element becomes its own row, and
		// the groupId match then filters single entries rather than whole documents.
		pipeline.add(new DBDocument("$unwind", "$" + ARRAY));
		pipeline.add(match);
		List<String> rows = LogQueryUtil.readPage(COLLECTION, pipeline, sort, reqBean, resBean, "getOperationLog",
				"Get Operation Log");
		for (String row : rows) {
			// After $unwind, tcoOpeLogList in each row is one object rather than an array, which
			// is why getJSONObject works here.
			JSONObject entry = JSONObject.fromObject(row).getJSONObject(ARRAY).getJSONObject("tcoOperationLog");
			GetOperationLogResBean.OperationLog opeLog = new GetOperationLogResBean.OperationLog();
			// This seqId is the logId that getOperationLogDetail later takes to select the entry.
			opeLog.setLogId(JsonUtil.getLongValue(entry, "seqId"));
			opeLog.setType(JsonUtil.getValue(entry, "logType"));
			opeLog.setDate(JsonUtil.getLongValue(entry, "createTimestamp"));
			opeLog.setLoginDomainId(JsonUtil.getValue(entry, "loginDomainId"));
			opeLog.setAccountId(JsonUtil.getValue(entry, "accountId"));
			opeLog.setOperation(JsonUtil.getValue(entry, "eventId"));
			opeLog.setObject(JsonUtil.getValue(entry, "eventObject"));
			opeLog.setResult(JsonUtil.getValue(entry, "eventResult"));
			opeLog.setDescription(JsonUtil.getValue(entry, "description"));
			opeLog.setGroupId(JsonUtil.getValue(entry, "groupId"));
			opeLog.setGroupName(JsonUtil.getValue(entry, "groupName"));
			resBean.getLogList().add(opeLog);
		}
		return resBean;
	}

	/**
	 * The per-device results of one operation log entry, filtered, sorted and paged.
	 */
	public GetOperationLogDetailResBean getOperationLogDetail(GetOperationLogDetailReqBean reqBean)
			throws SrdmBaseException {
		LogQueryUtil.checkGroup(reqBean.getSessionId(), reqBean.getGroupId());
		GetOperationLogDetailResBean resBean = new GetOperationLogDetailResBean();
		resBean.setGroupId(reqBean.getGroupId());
		resBean.setLogId(reqBean.getLogId());

		List<DBDocument> conditions = new ArrayList<>();
		// An entry is matched by both its string groupId and its numeric seqId, so a logId from
		// another group yields no rows.
		conditions.add(new DBDocument(PATH + "groupId", String.valueOf(reqBean.getGroupId())));
		conditions.add(new DBDocument(PATH + "seqId", reqBean.getLogId()));
		// Simple filters from the request are appended as further conditions, mapped to DB keys
		// through simpleFilterDBKey.
		LogQueryUtil.addFilters(conditions, reqBean.getSimpleFilterList(),
				TcoManagerConstants.GetOperationLogDetail_FilterInfo.simpleFilterDBKey);
		// The rows this pipeline yields carry deviceList as a single object, one row per device,
		// as the mapping below reads them.
		List<DBDocument> pipeline = LogQueryUtil.deviceListPipeline(ARRAY, PATH, conditions);
		// Unlike getOperationLog, no default sort is added when this comes back empty.
		DBDocument sort = LogQueryUtil.sortFields(reqBean.getSortList(),
				TcoManagerConstants.GetOperationLogDetail_SortInfo.SORT_DB_KEY_JSON, "");
		List<String> rows = LogQueryUtil.readPage(COLLECTION, pipeline, sort, reqBean, resBean, "getOperationLogDetail",
				"Get Operation Log Detail");
		for (String row : rows) {
			// The path mirrors the {device:{...}} element pushed by addOperationLogDetail.
			// ipNumber, also stored there, is not returned.
			JSONObject device = JSONObject.fromObject(row).getJSONObject(ARRAY).getJSONObject("tcoOperationLog")
					.getJSONObject("deviceList").getJSONObject("device");
			GetOperationLogDetailResBean.LogDetail detail = new GetOperationLogDetailResBean.LogDetail();
			detail.setDeviceId(JsonUtil.getValue(device, "deviceId"));
			detail.setGroupId(JsonUtil.getValue(device, "groupId"));
			detail.setExecutionResult(JsonUtil.getLongValue(device, "executionResult"));
			detail.setModelName(JsonUtil.getValue(device, "modelName"));
			detail.setIpAddress(JsonUtil.getValue(device, "ipAddress"));
			detail.setName(JsonUtil.getValue(device, "name"));
			detail.setSerialNumber(JsonUtil.getValue(device, "serialNumber"));
			resBean.getLogList().add(detail);
		}
		return resBean;
	}
}
