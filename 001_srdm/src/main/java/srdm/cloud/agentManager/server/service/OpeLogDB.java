/*
 * Records group and device operation log entries and deletes entries older than a given number of
 * months, choosing the group or device collection by log type. The two insert overloads and the
 * session-based insertWithErrorCode all delegate to the insertWithErrorCode that takes domain and
 * account IDs; the session-based ones first look up both IDs through SessionService, and the ones
 * without an error code pass an empty one. That method builds the entry and returns its new ID.
 * getOperationType turns an UpdateStatusUtil update type into the operation name to record. The
 * class keeps no state between calls.
 */
package srdm.cloud.agentManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.util.UpdateStatusUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.shared.session.SessionService;

/**
 * 操作ログDB (グループ操作ログ: iPAUGroupOpeLogCollection.groupOpeLogList,
 * デバイス操作ログ: iPAUDeviceOpeLogCollection.deviceOpeLogList; 各要素は {log: {...}})
 */
public class OpeLogDB {

	private static final Logger log = Logger.getLogger(OpeLogDB.class);

	/** ログ種別: グループ操作ログ */
	public static final int LOG_TYPE_GROUP = 1;
	/** ログ種別: デバイス操作ログ */
	public static final int LOG_TYPE_DEVICE = 2;

	/**
	 * Picked by collection(): LOG_TYPE_GROUP selects the first, and any other log type selects the
	 * device collection.
	 */
	private static final String GROUP_COLLECTION = "iPAUGroupOpeLogCollection";
	private static final String DEVICE_COLLECTION = "iPAUDeviceOpeLogCollection";

	/**
	 * Every member is static, so instances are never needed.
	 */
	private OpeLogDB() {
	}

	/**
	 * セッションのログインユーザで操作ログを書き込む
	 * @return 操作ログID
	 */
	public static String insert(int logType, String kind, String sessionId, String operation, String targetId,
			String result, String addInfo1, String addInfo2, boolean undoFlag, String internalInformation)
			throws IPauDBErrorException {
		SessionService sessionService = new SessionService();
		// A new SessionService is made for each call; the empty string stands for "no error code".
		return insertWithErrorCode(logType, kind, sessionService.getLoginDomainId(sessionId),
				sessionService.getLoginAccountId(sessionId), operation, targetId, result, "", addInfo1, addInfo2,
				undoFlag, internalInformation);
	}

	/**
	 * ログインドメインID・アカウントIDを指定して操作ログを書き込む
	 * @return 操作ログID
	 */
	public static String insert(int logType, String kind, String loginDomainId, String loginAccountId,
			String operation, String targetId, String result, String addInfo1, String addInfo2, boolean undoFlag,
			String internalInformation) throws IPauDBErrorException {
		return insertWithErrorCode(logType, kind, loginDomainId, loginAccountId, operation, targetId, result, "",
				addInfo1, addInfo2, undoFlag, internalInformation);
	}

	/**
	 * エラーコード付きで、セッションのログインユーザで操作ログを書き込む
	 * @return 操作ログID
	 */
	public static String insertWithErrorCode(int logType, String kind, String sessionId, String operation,
			String targetId, String result, String errorCode, String addInfo1, String addInfo2, boolean undoFlag,
			String internalInformation) throws IPauDBErrorException {
		SessionService sessionService = new SessionService();
		return insertWithErrorCode(logType, kind, sessionService.getLoginDomainId(sessionId),
				sessionService.getLoginAccountId(sessionId), operation, targetId, result, errorCode, addInfo1,
				addInfo2, undoFlag, internalInformation);
	}

	/**
	 * エラーコード付きで、ログインドメインID・アカウントIDを指定して操作ログを書き込む
	 * @return 操作ログID
	 */
	public static String insertWithErrorCode(int logType, String kind, String loginDomainId, String loginAccountId,
			String operation, String targetId, String result, String errorCode, String addInfo1, String addInfo2,
			boolean undoFlag, String internalInformation) throws IPauDBErrorException {
		// A random UUID becomes the entry's opeLogId and is returned to the caller, who can use it
		// to refer to this entry later.
		String opeLogId = UUID.randomUUID().toString();
		// Null domain ID, account ID and error code are stored as empty strings; the other strings
		// are stored as given. The target field is targetGroupId only for LOG_TYPE_GROUP and
		// targetDeviceId for every other type. Both names are looked up before the write, which
		// costs one extra read for each non-empty ID.
		DBDocument entry = new DBDocument()
				.append("opeLogId", opeLogId)
				.append("kind", kind)
				.append("timestamp", System.currentTimeMillis())
				.append("loginDomainId", loginDomainId == null ? "" : loginDomainId)
				.append("accountId", loginAccountId == null ? "" : loginAccountId)
				.append("accountName", name("cmnAccount", "account", "accountId", loginAccountId, "accountName"))
				.append("domainName", name("cmnDomain", "domain", "domainId", loginDomainId, "domainName"))
				.append("operation", operation)
				.append(logType == LOG_TYPE_GROUP ? "targetGroupId" : "targetDeviceId", targetId)
				.append("result", result)
				.append("errorCode", errorCode == null ? "" : errorCode)
				.append("addInfo1", addInfo1)
				.append("addInfo2", addInfo2)
				.append("undoFlag", undoFlag)
				.append("internalInformation", internalInformation);
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			// The entry is nested under "log", so its time sits at log.timestamp, the path that
			// deleteOpeLog matches on.
			dbRequest.insertLogData(collection(logType), new DBDocument("log", entry));
		} catch (RuntimeException e) {
			log.error("insert(): logType=" + logType + " operation=" + operation + " targetId=" + targetId, e);
			throw new IPauDBErrorException("insert operation log failed", e);
		}
		return opeLogId;
	}

	/** アカウント名・ドメイン名 (見つからなければ空文字) */
	private static String name(String collection, String root, String idField, String id, String nameField) {
		if (id == null || id.isEmpty()) {
			return "";
		}
		try {
			List<String> result = new DBOperationsImpl().readFromDB(collection, 0, 1,
					new DBDocument(root + "." + idField, id), new DBDocument("_id", 0).append(root + "." + nameField, 1),
					null);
			if (!result.isEmpty()) {
				JSONObject obj = JSONObject.fromObject(result.get(0)).optJSONObject(root);
				if (obj != null) {
					return obj.optString(nameField, "");
				}
			}
		} catch (RuntimeException e) {
			log.warn("name(): " + collection + " " + id, e);
		}
		return "";
	}

	/**
	 * period か月より古いデバイス操作ログを削除する
	 */
	public static void deleteDeviceOpeLog(long period) throws IPauDBErrorException {
		deleteOpeLog(LOG_TYPE_DEVICE, period);
	}

	/**
	 * period か月より古いグループ操作ログを削除する
	 */
	public static void deleteGroupOpeLog(long period) throws IPauDBErrorException {
		deleteOpeLog(LOG_TYPE_GROUP, period);
	}

	/**
	 * The cutoff is the current time moved back by period calendar months, so period 3 gives a
	 * point exactly three months ago and period 0 gives now. Period is cast to int first. The
	 * condition takes the form {listField: {"log.timestamp": {"$lt": cutoff}}}, so only entries
	 * strictly older than the cutoff match, and failures are rethrown as IPauDBErrorException just
	 * as in insert.
	 */
	private static void deleteOpeLog(int logType, long period) throws IPauDBErrorException {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, (int) -period);
		DBDocument condition = new DBDocument(logType == LOG_TYPE_GROUP ? "groupOpeLogList" : "deviceOpeLogList",
				new DBDocument("log.timestamp", new DBDocument("$lt", cal.getTimeInMillis())));
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			dbRequest.deleteLogData(collection(logType), condition);
		} catch (RuntimeException e) {
			log.error("deleteOpeLog(): logType=" + logType + " period=" + period, e);
			throw new IPauDBErrorException("delete operation log failed", e);
		}
	}

	private static String collection(int logType) {
		return logType == LOG_TYPE_GROUP ? GROUP_COLLECTION : DEVICE_COLLECTION;
	}

	/**
	 * 更新種別 (UpdateStatusUtil の値) の操作名
	 */
	public static String getOperationType(int updateType) {
		// The full update and the four category updates all share the device-info name. An
		// unmatched type appends its number to the unknown prefix, so 99 yields
		// OPERATION_TYPE_UNKNOWN followed by "99".
		switch (updateType) {
		case UpdateStatusUtil.FULL_UPDATE:
		case UpdateStatusUtil.CATEGORY_STATUS_UPDATE:
		case UpdateStatusUtil.CATEGORY_COUNTER_UPDATE:
		case UpdateStatusUtil.CATEGORY_SUPPLIES_UPDATE:
		case UpdateStatusUtil.CATEGORY_BASIC_UPDATE:
			return UpdateStatusUtil.OPERATION_TYPE_DEVICEINFO;
		case UpdateStatusUtil.QUICK_UPDATE:
			return UpdateStatusUtil.OPERATION_TYPE_QUICK_UPDATE;
		case UpdateStatusUtil.SCHED_FULL_UPDATE:
			return UpdateStatusUtil.OPERATION_TYPE_DEVICEINFO_SCHEDULED;
		case UpdateStatusUtil.SCHED_QUICK_UPDATE:
			return UpdateStatusUtil.OPERATION_TYPE_QUICK_UPDATE_SCHEDULED;
		case UpdateStatusUtil.AGENT_UPDATE:
			return UpdateStatusUtil.OPERATION_TYPE_AGENTUPDATE;
		default:
			return UpdateStatusUtil.OPERATION_TYPE_UNKNOWN + updateType;
		}
	}
}
