/*
 * Turns filter conditions from the UI (key, operator, value) into MongoDB query documents over
 * device status and alert records. createFilterCondition handles one condition. It first maps the
 * operator and value onto canonical spellings, then builds model-name and serial-number filters
 * itself and sends every other key, by target area (service, alert, data, diag, fwupd), to that
 * area's builder. Each builder maps a key to a fixed dotted field path. It then delegates to
 * makeFilter, makeFilterLong, makeEqualFilter or makeFilterBetween, and joins the parts with
 * DBAccess.makeExpression. makeExpression builds a whole saved combination filter from JSON blocks
 * using the same builders. A key and operator pair that a builder has no case for leaves its empty
 * DBDocument as the result.
 */
package srdm.cloud.fssManager.server.service;

import com.mongodb.BasicDBList;
import com.srdm.mongodb.DBDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.FWUpdateUtil;
import srdm.cloud.fssManager.server.util.JsonUtil;

public class DBFilterUtil {

	private static final Logger log = Logger.getLogger(DBFilterUtil.class);

	/**
	 * Operator tokens compared against callers' operator strings; the equality token is spelled
	 * "equal", not "eq".
	 */
	public static final String GE = "ge";
	public static final String LE = "le";
	public static final String GT = "gt";
	public static final String LT = "lt";
	public static final String EQ = "equal";

	/**
	 * Separates the two bounds of a range value such as "100/250", both in parsing and when le is
	 * rewritten as a range from 1.
	 */
	private static final String Slash = "/";
	public static final String Dot = ".";

	/**
	 * Field paths are built by concatenation, so NodeUpdateStatus expands to
	 * device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory.updateStatusChange.updateStatus;
	 * renaming a prefix here moves every node built on it.
	 */
	private static final String PathDeviceInfo = "device.deviceInfo.";
	private static final String PathStatus = "device.status.";
	private static final String PathPollingInfo = PathStatus + "pollingInfo.";
	private static final String PathAlertInfo = PathStatus + "alertInfo.";
	private static final String PathServiceInfo = PathStatus + "serviceInfo.";
	private static final String PathDataAccessScheduleInfo = PathStatus + "dataAccessScheduleInfo.";
	private static final String PathDataAccessInfo = PathStatus + "dataAccessInfo.";
	private static final String PathRemoteDiagInfo = PathStatus + "remoteDiagInfo.";
	private static final String PathFirmwareUpdateInfo = PathStatus + "firmwareUpdateInfo.";
	private static final String PathFirmwareUpdateCurrentInfo = PathFirmwareUpdateInfo + "currentInfo.";
	private static final String PathUpdateStatusChangeHistory = PathFirmwareUpdateCurrentInfo + "updateStatusChangeHistory.";
	private static final String PathUpdateStatusChange = PathUpdateStatusChangeHistory + "updateStatusChange.";
	private static final String PathFirmwareVersionInfo = PathFirmwareUpdateInfo + "firmwareVersionInfo.";
	private static final String PathFirmwareUpdateLastInfo = PathFirmwareUpdateInfo + "lastInfo.";
	private static final String PathLastUpdateStatusChange = PathFirmwareUpdateLastInfo + "updateStatusChangeHistory.updateStatusChange.";
	private static final String PathData = "alert.data.";
	private static final String PathDataInfo = PathData +"dataInfo.";

	private static final String NodeMachineName = PathDeviceInfo + "machineName";
	private static final String NodeSerialNumber = PathDeviceInfo + "serialNumber";
	private static final String NodeLastPolling = PathPollingInfo + "lastPolling";
	private static final String NodeLastAlertReceived = PathAlertInfo + "lastAlertReceived";
	private static final String NodeServiceStatus = PathServiceInfo + "serviceStatus";
	private static final String NodeServiceStarted = PathServiceInfo + "serviceStarted";
	private static final String NodeAlertType = PathDataInfo + "alertType";
	private static final String NodeAlertSentDateTime = PathDataInfo + "alertSentDateTime";
	private static final String NodeAlertReceived = PathDataInfo + "alertReceived";
	private static final String NodeAlertModelName = "alert.deviceInfo.machineName";
	private static final String NodeAlertSerialNo = "alert.deviceInfo.serialNumber";
	private static final String NodeScheduleItemName = PathDataAccessScheduleInfo + "scheduleItemName";
	private static final String NodeLastDataAccessResult = PathDataAccessInfo + "lastDataAccessResult";
	private static final String NodeLastDataAccess = PathDataAccessInfo + "lastDataAccess";
	private static final String NodeNextDataAccess = PathDataAccessInfo + "nextDataAccess";
	private static final String NodeGetDataNow = PathDataAccessInfo + "getDataNow";
	private static final String NodeNextRemoteDiag = PathRemoteDiagInfo + "nextRemoteDiag";
	private static final String NodeLastRemoteDiag = PathRemoteDiagInfo + "lastRemoteDiag";
	private static final String NodeNextRemoteDiagItemName = PathRemoteDiagInfo + "nextRemoteDiagItemName";
	private static final String NodeLastRemoteDiagItemName = PathRemoteDiagInfo + "lastRemoteDiagItemName";
	private static final String NodeNextRemoteDiagItemSimNo = PathRemoteDiagInfo + "nextRemoteDiagItemSimNo";
	private static final String NodeLastRemoteDiagItemSimNo = PathRemoteDiagInfo + "lastRemoteDiagItemSimNo";
	private static final String NodeNextRemoteDiagItemDataNo = PathRemoteDiagInfo + "nextRemoteDiagItemDataNo";
	private static final String NodeLastRemoteDiagItemDataNo = PathRemoteDiagInfo + "lastRemoteDiagItemDataNo";
	private static final String NodeNextRemoteDiagItemValue = PathRemoteDiagInfo + "nextRemoteDiagItemValue";
	private static final String NodeLastRemoteDiagItemValue = PathRemoteDiagInfo + "lastRemoteDiagItemValue";
	private static final String NodeNextRemoteDiagItemComment = PathRemoteDiagInfo + "nextRemoteDiagItemComment";
	private static final String NodeLastRemoteDiagItemComment = PathRemoteDiagInfo + "lastRemoteDiagItemComment";
	private static final String NodeNextRemoteDiagMemo = PathRemoteDiagInfo + "nextRemoteDiagMemo";
	private static final String NodeLastRemoteDiagMemo = PathRemoteDiagInfo + "lastRemoteDiagMemo";
	private static final String NodeLastRemoteDiagResult = PathRemoteDiagInfo + "lastRemoteDiagResult";
	private static final String NodeFileTitle = PathFirmwareUpdateCurrentInfo + "fileTitle";
	private static final String NodeLastFileTitle = PathFirmwareUpdateLastInfo + "fileTitle";
	private static final String NodeUpdateStatusChange = PathFirmwareUpdateCurrentInfo + "updateStatusChangeHistory.updateStatusChange";
	private static final String NodeUpdateStatus = PathUpdateStatusChange + "updateStatus";
	private static final String NodeLastUpdateStatus = PathLastUpdateStatusChange + "updateStatus";
	/**
	 * The key carries a bracketed fwName selector and a slash-separated tail; makeFilter puts this
	 * string in as the field key unchanged.
	 */
	private static final String NodeFwVerIcuMain = PathFirmwareVersionInfo + "fwVersion[fwName=(\"ICU(MAIN)\",\"ICU-MAIN\")]/fwVer";
	private static final String NodeReservationDateTime = PathUpdateStatusChange + "reservationDateTime";
	private static final String NodeUpdateStatusTimestamp = PathUpdateStatusChange + "updateStatusTimestamp";

	/**
	 * Canonical operator spellings: createFilterCondition replaces a case-insensitive match with
	 * the entry here so the case labels, which are case-sensitive, match. gt and lt are absent, so
	 * they pass through with the caller's casing.
	 */
	private static final List<String> ListFilterOperators = Arrays.asList(
			EQ ,
			"notEqual" ,
			"contains" ,
			"startsWith" ,
			"endsWith" ,
			"between" ,
			GE ,
			LE ,
			"isNotNull" ,
			"isNull" );

	/**
	 * Canonical value spellings. The first case-insensitive match wins, so repeated entries such
	 * as "success" or "reserved" make no difference. A value not listed keeps its original casing,
	 * and value2 is never normalized.
	 */
	private static final List<String> ListFilterValues = Arrays.asList(
			"service",  "outOfService", "trash", "remove",									// 稼働状況
			"success", "ready", "failure", "notyet",											// 取得状況
			"expired", "reserved", "notReserved",												// 予約状況
			"active", "tonerOrder", "maintenance", "trouble", "jam", "tonerCartridge", "serviceCall", "paperOrder",	// ステータス
			"exec", "set", "notSupported",														// 気がかり
			"notReserved",                                                                      // ファームウェアアップデート
			"waitForReserve", "startSending", "sending", "waitForSend",
			"reserved", "failedToReserve", "waitForCancel", "startCancelling",
			"cancelled", "failedToCancel", "waitForTimeChange", "startTimeChanging",
			"timeChanged", "failedToTimeChange",
			"started", "success", "failure",
			"update", "cancel", "change",
			"notFound", "invalidStatus", "error", "warning", "information",
			"Succeeded", "Failed", "true", "false"
			);

	/**
	 * Current update statuses that count as "not reserved", alongside an empty history or a
	 * missing status.
	 */
	private static final List<String> ListFwupdNotReserved = Arrays.asList(
			"notReserved", "cancelled");

	/**
	 * Current statuses grouped as in progress without error (successInProgress), used with $in for
	 * equal and $nin for notEqual.
	 */
	private static final List<String> ListFwupdProcessingOK = Arrays.asList(
			"waitForReserve", "startSending", "sending", "reserved",
			"waitForCancel", "waitForTimeChange", "timeChanged");
	/**
	 * Current statuses grouped as in progress with an error or unknown outcome
	 * (failureInProgress).
	 */
	private static final List<String> ListFwupdProcessingNG = Arrays.asList(
			"failedToCancel", "cancelResultUnknown",
			"failedToTimeChange", "timeChangeResultUnknown");
	/**
	 * Last-info statuses that count as success; the success filter checks lastInfo, not the
	 * current status.
	 */
	private static final List<String> ListFwupdSucceeded = Arrays.asList(
			"success");
	/**
	 * Current statuses grouped as failure.
	 */
	private static final List<String> ListFwupdFailure = Arrays.asList(
			"failedToReserve", "failure", "abortReservation");

	/**
	 * Builds service-area filters. polling and alert compare a last-seen timestamp with a point 24
	 * hours ago, and the other keys are timestamp comparisons. A key, operator or value with no
	 * case returns the empty document created first.
	 */
	private static DBDocument createServiceQuery(String key, String op, String value, String value2) {
		DBDocument query = new DBDocument();
		// 24*60*60*1000 = 86,400,000 ms. With now at 1,000,000,000,000, t is 999,913,600,000.
		long day1 = 24 * 60 * 60 * 1000L;
		long t = System.currentTimeMillis() - day1;

		switch (key) {
		case "polling":
			switch (op){
			case EQ:
				// "true" means polled within the last 24 hours (lastPolling >= t), and "false"
				// means earlier or never (< t). Any other value leaves the query empty.
				switch (value) {
				case "true" :
					query = makeFilterLong(NodeLastPolling, GE, t);
					break;
				case "false" :
					query = makeFilterLong(NodeLastPolling, LT, t);
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;
		case "lastPolling":
			switch (op){
			case GE:
			case LE:
				// makeFilter parses value as a long here and emits a strict $gt or $lt, so ge 100
				// excludes exactly 100.
				query = makeFilter(NodeLastPolling, op, value);
				break;
			case "between":
				query = makeFilterBetween(NodeLastPolling, op, value, value2);
				break;
			case EQ:
				query = makeEqualFilter(NodeLastPolling, op, value);
				break;
			default:
				break;
			}
			break;
		case "alert":
			switch(op){
			case EQ:
				switch (value) {
				case "true" :
					query = makeFilterLong(NodeLastAlertReceived, GE, t);
					break;
				case "false" :
					query = makeFilterLong(NodeLastAlertReceived, LT, t);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		case "lastAlert":
			switch (op){
			case GE:
			case LE:
				query = makeFilter(NodeLastAlertReceived, op, value);
				break;
			case "between":
				query = makeFilterBetween(NodeLastAlertReceived, op, value, value2);
				break;
			case EQ:
				query = makeEqualFilter(NodeLastAlertReceived, op, value);
				break;
			default:
				break;
			}
			break;
		case "serviceStatus":
			switch(op){
			case EQ:
				switch(value){
				case "service":
				case "outOfService":
					query = makeFilter(NodeServiceStatus, op, value);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		case "serviceStarted":
			switch (op){
			case GE:
			case LE:
				query = makeFilter(NodeServiceStarted, op, value);
				break;
			case "between":
				query = makeFilterBetween(NodeServiceStarted, op, value, value2);
				break;
			case EQ:
				query = makeEqualFilter(NodeServiceStarted, op, value);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return query;
	}

	/**
	 * Exact numeric match: value must parse as a long or NumberFormatException is thrown. op is
	 * accepted only so the call matches the other builders.
	 */
	private static DBDocument makeEqualFilter(String path, String op, String value){
		DBDocument filterExpression = new DBDocument();
		filterExpression.put("$eq", Long.parseLong(value));
		return new DBDocument(path, filterExpression);
	}

	/**
	 * Builds alert-area filters. alertSentDateTime is compared as a string by makeFilter and
	 * makeFilterBetween, while alertReceived is parsed as a long.
	 */
	private static DBDocument createAlertQuery(String key, String op, String value, String value2) {
		DBDocument query = new DBDocument();

		switch (key) {
		case "alertType":
			switch(op){
			case EQ:
			case "notEqual":
				query = makeFilter(NodeAlertType, op, value);
				break;
			default:
				break;
			}
			break;
		case "alertSentDateTime":
			switch (op){
			case GE:
			case LE:
				query = makeFilter(NodeAlertSentDateTime, op, value);
				break;
			case "between":
				query = makeFilterBetween(NodeAlertSentDateTime, op, value, value2);
				break;
			case EQ:
				query = makeEqualFilter(NodeAlertSentDateTime, op, value);
				break;
			default:
				break;
			}
			break;
		case "alertReceived":
			switch (op){
			case GE:
			case LE:
				query = makeFilter(NodeAlertReceived, op, value);
				break;
			case "between":
				query = makeFilterBetween(NodeAlertReceived, op, value, value2);
				break;
			case EQ:
				query = makeEqualFilter(NodeAlertReceived, op, value);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return query;
	}

	/**
	 * Builds data-access filters. For the timestamp keys, le is turned into a range starting at 1,
	 * while ge stays a strict lower bound.
	 */
	private static DBDocument createDataQuery(String key, String op, String value, String value2) {
		DBDocument query = new DBDocument();

		switch (key) {
		case "scheduleName":
			switch(op){
			case "contains":
			case "startsWith":
			case "endsWith":
			case EQ:
			case "notEqual":
			case "isNull":
			case "isNotNull":
				query = makeFilter(NodeScheduleItemName, op, value);
				break;
			default:
				break;
			}
			break;
		case "lastResult":
			switch(op){
			case EQ:
			case "notEqual":
				query = makeFilter(NodeLastDataAccessResult, op, value);
				break;
			default:
				break;
			}
			break;
		case "nextAccess":
			switch (op){
			case GE:
				query = makeFilter(NodeNextDataAccess, GE, value);
				break;
			case LE:
				// le 500 becomes the range "1/500", i.e. $gte 1 and $lte 500, so documents whose
				// timestamp is 0 are not matched.
				query = makeFilterBetween(NodeNextDataAccess, "between", "1" + Slash + value, null);
				break;
			case "between":
				query = makeFilterBetween(NodeNextDataAccess, op, value, value2);
				break;
			case EQ:
				query = makeEqualFilter(NodeNextDataAccess, op, value);
				break;
			default:
				break;
			}
			break;
		case "lastAccess":
			switch (op){
			case GE:
				query = makeFilter(NodeLastDataAccess, GE, value);
				break;
			case LE:
				query = makeFilterBetween(NodeLastDataAccess, "between", "1" + Slash + value, null);
				break;
			case "between":
				query = makeFilterBetween(NodeLastDataAccess, op, value, value2);
				break;
			case EQ:
				query = makeEqualFilter(NodeLastDataAccess, op, value);
				break;
			default:
				break;
			}
			break;
		case "getNow":
			switch (op){
			case GE:
				query = makeFilter(NodeGetDataNow, GE, value);
				break;
			case LE:
				query = makeFilterBetween(NodeGetDataNow, "between", "1" + Slash + value, null);
				break;
			case "between":
				query = makeFilterBetween(NodeGetDataNow, op, value, value2);
				break;
			case EQ:
				query = makeEqualFilter(NodeGetDataNow, op, value);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return query;
	}

	/**
	 * Builds remote-diag filters. Most item keys test the next-run fields when a next run is set
	 * (nextRemoteDiag > 0) and the last-run fields when it is 0.
	 */
	private static DBDocument createDiagQuery(String key, String op, String value, String value2) {
		DBDocument query = new DBDocument();

		// 次回実行日時が設定済み（次回の項目で判定）／未設定（前回の項目で判定）の前提条件
		DBDocument QueryDiag1 = makeFilterLong(NodeNextRemoteDiag, GT, 0);
		// makeFilterLong with EQ gives a plain {path: 0} equality, not an $eq operator document.
		DBDocument QueryDiag2 = makeFilterLong(NodeNextRemoteDiag, EQ, 0);
		DBDocument diagFilterExpression1 = null;
		DBDocument diagFilterExpression2 = null;

		switch (key) {
		case "maintenanceName":
			switch(op){
			case "contains":
			case "startsWith":
			case "endsWith":
			case EQ:
			case "notEqual":
			case "isNull":
			case "isNotNull":
				diagFilterExpression1 = makeFilter(NodeNextRemoteDiagItemName, op, value);
				diagFilterExpression2 = makeFilter(NodeLastRemoteDiagItemName, op, value);
				// Produces (next > 0 AND next-item test) OR (next == 0 AND last-item test).
				query = makeDiagQueries(diagFilterExpression1, diagFilterExpression2,
										QueryDiag1, QueryDiag2);
				break;
			default:
				break;
			}
			break;
		case "maintenanceSimNo":
			switch(op){
			case EQ:
			case "notEqual":
				diagFilterExpression1 = makeFilter(NodeNextRemoteDiagItemSimNo, op, value);
				diagFilterExpression2 = makeFilter(NodeLastRemoteDiagItemSimNo, op, value);
				query = makeDiagQueries(diagFilterExpression1, diagFilterExpression2,
										QueryDiag1, QueryDiag2);
				break;
			default:
				break;
			}
			break;
		case "maintenanceDataNo":
			switch(op){
			case EQ:
			case "notEqual":
				diagFilterExpression1 = makeFilter(NodeNextRemoteDiagItemDataNo, op, value);
				diagFilterExpression2 = makeFilter(NodeLastRemoteDiagItemDataNo, op, value);
				query = makeDiagQueries(diagFilterExpression1, diagFilterExpression2,
										QueryDiag1, QueryDiag2);
				break;
			default:
				break;
			}
			break;
		case "maintenanceValue":
			switch(op){
			case EQ:
			case "notEqual":
				diagFilterExpression1 = makeFilter(NodeNextRemoteDiagItemValue, op, value);
				diagFilterExpression2 = makeFilter(NodeLastRemoteDiagItemValue, op, value);
				query = makeDiagQueries(diagFilterExpression1, diagFilterExpression2,
										QueryDiag1, QueryDiag2);
				break;
			case GE:
			case LE:
				diagFilterExpression1 = makeFilter(NodeNextRemoteDiagItemValue, op, value);
				diagFilterExpression2 = makeFilter(NodeLastRemoteDiagItemValue, op, value);
				query = makeDiagQueries(diagFilterExpression1, diagFilterExpression2,
										QueryDiag1, QueryDiag2);
				break;
			case "between":
				diagFilterExpression1 = makeFilter(NodeNextRemoteDiagItemValue, op, value);
				diagFilterExpression2 = makeFilter(NodeLastRemoteDiagItemValue, op, value);
				query = makeDiagQueries(diagFilterExpression1, diagFilterExpression2,
										QueryDiag1, QueryDiag2);
				break;
			default:
				break;
			}
			break;
		case "maintenanceComment":
			switch(op){
			case "contains":
			case "startsWith":
			case "endsWith":
			case EQ:
			case "notEqual":
			case "isNull":
			case "isNotNull":
				diagFilterExpression1 = makeFilter(NodeNextRemoteDiagItemComment, op, value);
				diagFilterExpression2 = makeFilter(NodeLastRemoteDiagItemComment, op, value);
				query = makeDiagQueries(diagFilterExpression1, diagFilterExpression2,
										QueryDiag1, QueryDiag2);
				break;
			default:
				break;
			}
			break;
		case "memo":
			switch(op){
			case "contains":
			case "startsWith":
			case "endsWith":
			case EQ:
			case "notEqual":
			case "isNull":
			case "isNotNull":
				diagFilterExpression1 = makeFilter(NodeNextRemoteDiagMemo, op, value);
				diagFilterExpression2 = makeFilter(NodeLastRemoteDiagMemo, op, value);

				// Here each side already carries its prerequisite, and makeDiagQueries adds the
				// same prerequisite again. A AND (A AND B) matches the same documents as A AND B.
				diagFilterExpression1 = DBAccess.makeExpression(QueryDiag1, diagFilterExpression1,"$and");
				diagFilterExpression2 = DBAccess.makeExpression(QueryDiag2, diagFilterExpression2,"$and");

				query = makeDiagQueries(diagFilterExpression1, diagFilterExpression2,
										QueryDiag1, QueryDiag2);
				break;
			default:
				break;
			}
			break;
		case "result":
			switch(op){
			case EQ:
			case "notEqual":
				// notYet and notyet build timestamp tests; any other value is matched as text in
				// lastRemoteDiagResult, and then only when no next run is set.
				switch(value){
				// createFilterCondition rewrites any casing of this value to "notyet", the
				// spelling in ListFilterValues. This branch is therefore reached from
				// makeExpression, which passes stored values unchanged.
				case "notYet":
					diagFilterExpression1 = makeFilterLong(NodeNextRemoteDiag, GT, 0);
					diagFilterExpression2 = makeFilterLong(NodeLastRemoteDiag, EQ, 0);
					query = DBAccess.makeExpression(diagFilterExpression1, diagFilterExpression2, "$or");

					// For notEqual, the equal query is replaced: no next run AND a result text
					// that is not "notYet".
					if (op.equalsIgnoreCase("notEqual")){
						diagFilterExpression1 = makeFilterLong(NodeNextRemoteDiag, EQ, 0);
						diagFilterExpression2 = makeFilter(NodeLastRemoteDiagResult, op, value);

						query = DBAccess.makeExpression(diagFilterExpression1, diagFilterExpression2, "$and");
					}
					break;
				// equal matches a scheduled next run or a last run that never happened
				// (lastRemoteDiag == 0).
				case "notyet":
					diagFilterExpression1 = makeFilterLong(NodeNextRemoteDiag, GT, 0);
					diagFilterExpression2 = makeFilterLong(NodeLastRemoteDiag, EQ, 0);
					query = DBAccess.makeExpression(diagFilterExpression1, diagFilterExpression2, "$or");

					// notEqual matches documents with no next run that have run before
					// (lastRemoteDiag > 0).
					if (op.equalsIgnoreCase("notEqual")){
						diagFilterExpression1 = makeFilterLong(NodeNextRemoteDiag, EQ, 0);
						diagFilterExpression2 = makeFilterLong(NodeLastRemoteDiag, GT, 0);

						query = DBAccess.makeExpression(diagFilterExpression1, diagFilterExpression2, "$and");
					}
					break;
				default:
					// For example, equal "success" gives nextRemoteDiag == 0 AND
					// lastRemoteDiagResult matching ^(\Qsuccess\E$) case-insensitively.
					diagFilterExpression1 = makeFilterLong(NodeNextRemoteDiag, EQ, 0);
					diagFilterExpression2 = makeFilter(NodeLastRemoteDiagResult, op, value);
					query = DBAccess.makeExpression(diagFilterExpression1, diagFilterExpression2, "$and");
					break;
				}
				break;
			default:
				break;
			}
			break;
		case "nextAccess":
			switch(op){
			case GE:
				query = makeFilter(NodeNextRemoteDiag, op, value);
				break;
			case LE:
				// makeFilterBetween reads only the "1/value" string, so passing value as value2
				// has no effect; le 500 gives $gte 1, $lte 500.
				query = makeFilterBetween(NodeNextRemoteDiag, "between", "1" + Slash + value, value);
				break;
			case "between":
				query = makeFilterBetween(NodeNextRemoteDiag, op, value, value2);
				break;
			case EQ:
				query = makeEqualFilter(NodeNextRemoteDiag, op, value);
				break;
			default:
				break;
			}
			break;
		case "lastAccess":
			switch(op){
			case GE:
				query = makeFilter(NodeLastRemoteDiag, op, value);
				break;
			case LE:
				query = makeFilterBetween(NodeLastRemoteDiag, "between", "1" + Slash + value, value);
				break;
			case "between":
				// This is the same range construction as the other between cases; value must
				// contain a slash.
				query = makeFilterBetween(NodeLastRemoteDiag, "between", value, value2);
				break;
			case EQ:
				query = makeEqualFilter(NodeLastRemoteDiag, op, value);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return query;
	}

	/**
	 * Builds firmware-update filters. Status filters are limited to supported machine names. Title
	 * filters switch between current and last info depending on the current status, and the two
	 * date keys compare timestamps of the current status change.
	 */
	private static DBDocument createFwupdQuery(String key, String op, String value, String value2) {
		DBDocument query = new DBDocument();
		DBDocument filterExpression1 = null;
		DBDocument filterExpression2 = null;
		DBDocument temp = null;

		// 前回情報のファイル名で判定する更新ステータス
		List<String> LastInfoUpdateStatus = new ArrayList<>(Arrays.asList("success", "failure", "cancelled", "failedToReserve"));

		// LastInfoUpdateStatus lists the current statuses for which the title is read from
		// lastInfo instead of currentInfo; it is rebuilt on each call.
		switch (key) {
		case "updateName":
		case "maintenanceName":
			switch(op){
			case "contains":
			case "startsWith":
			case "endsWith":
			case EQ:
			case "notEqual":
			case "isNull":
			case "isNotNull":
				DBDocument fwupdFilteTitleObject = makeFilter(NodeFileTitle, op, value);
				// The current title applies only while the status is not one of the last-info
				// statuses.
				DBDocument fwupdStatusObject = new DBDocument(NodeUpdateStatus,
					new DBDocument("$nin",
						LastInfoUpdateStatus
								  )
						  );
				// First branch: the currentInfo title matches and the current status is outside
				// LastInfoUpdateStatus ($nin also matches a missing status).
				DBDocument query1 = DBAccess.makeExpression(fwupdFilteTitleObject, fwupdStatusObject, "$and");

				DBDocument fwupdLastFilteTitleObject = makeFilter(NodeLastFileTitle, op, value);
				DBDocument fwupdLastStatusObject1 = new DBDocument(NodeUpdateStatus,
					new DBDocument("$ne",
						""
								  )
						  );
				DBDocument fwupdLastStatusObject2 = new DBDocument(NodeUpdateStatus,
					new DBDocument("$in",
						LastInfoUpdateStatus
								  )
						  );
				DBDocument fwupdLastStatusObject = DBAccess.makeExpression(fwupdLastStatusObject1, fwupdLastStatusObject2, "$and");
				// Second branch: the lastInfo title matches, the current status is non-empty, and
				// it is one of LastInfoUpdateStatus. The two branches are joined with $or below.
				DBDocument query2 = DBAccess.makeExpression(fwupdLastFilteTitleObject, fwupdLastStatusObject, "$and");

				query = DBAccess.makeExpression(query1, query2, "$or");
				break;
			default:
				break;
			}
			break;

		case "updateStatus":
			switch(op){
			case EQ:
			case "notEqual":
				// Every status value except notSupported ANDs its test with machineName $in the
				// supported list. The list comes from splitting FWUpdateUtil.getSupportedDevices()
				// on commas, so spaces after a comma become part of a name.
				temp = null;
				// 機種を絞り込むための「where」条件
				filterExpression1 = new DBDocument(NodeMachineName, new DBDocument("$in", new ArrayList(Arrays.asList(FWUpdateUtil.getSupportedDevices().split(",")))));

				switch (value) {
				case "notReserved":
					// Matches devices whose currentInfo history array has exactly zero entries.
					filterExpression2 = new DBDocument(PathFirmwareUpdateCurrentInfo + "updateStatusChangeHistory", new DBDocument("$size", 0));
					if ("notEqual".equalsIgnoreCase(op)) {
						// 「ステータスが存在する」かつ「ステータスが指定の値ではない」
						DBDocument obj1 = new DBDocument(NodeUpdateStatus, new DBDocument("$exists", true));
						DBDocument obj2 = new DBDocument(NodeUpdateStatus, new DBDocument("$nin", ListFwupdNotReserved));
						temp = DBAccess.makeExpression(obj1, obj2, "$and");
					} else {
						// 「updateStatusChangeHistoryが空配列」または「ステータスが存在しない」または「ステータスが指定の値」
						DBDocument filterExpression3 = new DBDocument(NodeUpdateStatus, new DBDocument("$exists", false));
						DBDocument filterExpression4 = new DBDocument(NodeUpdateStatus, new DBDocument("$in", ListFwupdNotReserved));
						DBDocument whereCondition = DBAccess.makeExpression(filterExpression3, filterExpression4, "$or");
						temp = DBAccess.makeExpression(filterExpression2, whereCondition, "$or");
					}
					// 最終的な条件
					query = DBAccess.makeExpression(filterExpression1, temp, "$and");
					// equal: supported AND (empty history OR no status OR status
					// notReserved/cancelled). notEqual: supported AND status present AND not one
					// of those two.
					break;
				case "successInProgress":
					if ("notEqual".equalsIgnoreCase(op)){
						filterExpression2 = new DBDocument(NodeUpdateStatus, new DBDocument("$nin", ListFwupdProcessingOK));
					} else {
						filterExpression2 = new DBDocument(NodeUpdateStatus, new DBDocument("$in", ListFwupdProcessingOK));
					}
					// 最終的な条件
					query = DBAccess.makeExpression(filterExpression1, filterExpression2, "$and");
					break;
				case "failureInProgress":
					if ("notEqual".equalsIgnoreCase(op)){
						filterExpression2 = new DBDocument(NodeUpdateStatus, new DBDocument("$nin", ListFwupdProcessingNG));
					} else {
						filterExpression2 = new DBDocument(NodeUpdateStatus, new DBDocument("$in", ListFwupdProcessingNG));
					}
					// 最終的な条件
					query = DBAccess.makeExpression(filterExpression1, filterExpression2, "$and");
					break;
				case "success":
					// success requires a non-empty current status, then tests the lastInfo status
					// against ListFwupdSucceeded. For notEqual, $nin also matches a missing last
					// status.
					filterExpression2 = new DBDocument(NodeUpdateStatus, new DBDocument("$ne", ""));
					DBDocument filterExpression3;
					if ("notEqual".equalsIgnoreCase(op)){
						// 前回のステータスが指定の値以外
						filterExpression3 = new DBDocument(NodeLastUpdateStatus, new DBDocument("$nin", ListFwupdSucceeded));
					} else {
						// 前回のステータスが指定の値
						filterExpression3 = new DBDocument(NodeLastUpdateStatus, new DBDocument("$in", ListFwupdSucceeded));
					}
					// 現在のステータスが空でなく、前回のステータスが条件に合う
					temp = DBAccess.makeExpression(filterExpression2, filterExpression3, "$and");
					// 最終的な条件
					query = DBAccess.makeExpression(filterExpression1, temp, "$and");
					break;
				case "failure":
					if ("notEqual".equalsIgnoreCase(op)){
						filterExpression2 = new DBDocument(NodeUpdateStatus, new DBDocument("$nin", ListFwupdFailure));
					} else {
						filterExpression2 = new DBDocument(NodeUpdateStatus, new DBDocument("$in", ListFwupdFailure));
					}
					// 最終的な条件
					query = DBAccess.makeExpression(filterExpression1, filterExpression2, "$and");
					break;
				// notSupported ignores the status. equal selects machine names outside the
				// supported list; notEqual keeps filterExpression1, i.e. supported machines only.
				case "notSupported":
					// 「equal」の場合は対応機種以外を条件にする
					if ("equal".equalsIgnoreCase(op)){
						filterExpression1 = new DBDocument(NodeMachineName, new DBDocument("$nin", Arrays.asList(FWUpdateUtil.getSupportedDevices().split(","))));
					}
					query = filterExpression1;
					break;
				default :
					break;
				}
				break;
			default:
				break;
			}
			break;

			// makeFilter and makeFilterBetween treat this path as a string, so ge, le and between
			// compare strings. equal goes through makeEqualFilter and parses a long.
			case "reservationDateTime":
				switch (op){
				case GE:
				case LE:
					query = makeFilter(NodeReservationDateTime, op, value);
					break;
				case "between":
					query = makeFilterBetween(NodeReservationDateTime, op, value, value2);
					break;
				case EQ:
					query = makeEqualFilter(NodeReservationDateTime, op, value);
					break;
				default:
					break;
				}
				break;

			case "timestamp":
				switch (op){
				case GE:
				case LE:
					query = makeFilter(NodeUpdateStatusTimestamp, op, value);
					break;
				case "between":
					query = makeFilterBetween(NodeUpdateStatusTimestamp, op, value, value2);
					break;
				case EQ:
					query = makeEqualFilter(NodeUpdateStatusTimestamp, op, value);
					break;
				default:
					break;
				}
				break;

			case "version":
				switch(op){
				case "contains":
				case "startsWith":
				case "endsWith":
				case EQ:
				case "notEqual":
				case "isNull":
				case "isNotNull":
					// Text operators on the ICU main firmware version, using the bracketed path
					// key.
					query = makeFilter(NodeFwVerIcuMain, op, value);
					break;
				default:
					break;
				}
				break;

			default:
				break;
		}
		return query;
	}

	/**
	 * Maps one operator to {path: expression}. The five text operators use a case-insensitive
	 * $regex with the value quoted literally. ge and le emit strict $gt and $lt, as strings for
	 * the two date-string paths and as longs elsewhere. isNull and isNotNull compare with "". An
	 * unrecognized operator is logged and returns an empty document without the path.
	 */
	private static DBDocument makeFilter(String path, String operator, String value){
		DBDocument buf = new DBDocument();
		DBDocument filterExpression = new DBDocument();
		if ("contains".equalsIgnoreCase(operator)){
			// contains is unanchored. For example "ab" yields \Qab\E and matches "xABy".
			filterExpression.put("$regex", quoteRegex(value));
			filterExpression.put("$options", "i");
		}
		else if ("startsWith".equalsIgnoreCase(operator)){
			String regularExpressionValue = "^" + quoteRegex(value);
			filterExpression.put("$regex", regularExpressionValue);
			filterExpression.put("$options", "i");
		}
		else if ("endsWith".equalsIgnoreCase(operator)){
			String regularExpressionValue = quoteRegex(value) + "$";
			filterExpression.put("$regex", regularExpressionValue);
			filterExpression.put("$options", "i");
		}
		else if (EQ.equalsIgnoreCase(operator)){
			// Anchored at both ends, so this is a whole-string, case-insensitive equality; "abc"
			// does not match "abcd".
			String regularExpressionValue = "^(" + quoteRegex(value) + "$)";
			filterExpression.put("$regex", regularExpressionValue);
			filterExpression.put("$options", "i");
		}
		else if ("notEqual".equalsIgnoreCase(operator)){
			// The negative lookahead fails only when the whole string equals the value, so any
			// other string matches, including "".
			String regularExpressionValue = "^(?!" + quoteRegex(value) + "$).*$";
			filterExpression.put("$regex", regularExpressionValue);
			filterExpression.put("$options", "i");
		}
		else if (GE.equalsIgnoreCase(operator)){
			// These two fields are compared as strings. Every other path needs a numeric value,
			// and Long.parseLong throws NumberFormatException on text or null.
			if (path.equalsIgnoreCase(NodeAlertSentDateTime) || path.equalsIgnoreCase(NodeReservationDateTime)){
				filterExpression.put("$gt", value);
			}else{
				filterExpression.put("$gt", Long.parseLong(value));
			}
		}
		else if (LE.equalsIgnoreCase(operator)){
			if (path.equalsIgnoreCase(NodeAlertSentDateTime) || path.equalsIgnoreCase(NodeReservationDateTime)){
				filterExpression.put("$lt", value);
			}else{
				filterExpression.put("$lt", Long.parseLong(value));
			}
		}
		else if ("isNotNull".equalsIgnoreCase(operator)){
			// An unset text field is stored as "", and these two operators carry no value.
			filterExpression.put("$ne", "");
		}
		else if ("isNull".equalsIgnoreCase(operator)){
			// The isNull counterpart: matches the empty-string value.
			filterExpression.put("$eq", "");
		}
		else if (GT.equalsIgnoreCase(operator) || LT.equalsIgnoreCase(operator)){
			// gt/lt は空の条件式で作成する
		}
		else{
			// An empty document is returned here, not {path: {}}, so the condition has no field.
			log.error("makeFilter: unknown operator ["+operator+"] (path=["+path+"] value=["+value+"])");
			return buf;
		}
		buf = new DBDocument(path, filterExpression);
		return buf;
	}

	/**
	 * Numeric thresholds with inclusive ge and le, unlike makeFilter. equal produces a plain
	 * {path: value} equality. An unknown operator is logged and returns an empty document.
	 */
	private static DBDocument makeFilterLong(String path, String operator, long value){
		DBDocument buf = new DBDocument();
		DBDocument filterExpression = new DBDocument();

		if (GE.equalsIgnoreCase(operator)){
			filterExpression.put("$gte", value);
			buf = new DBDocument(path, filterExpression);
		}
		else if (LE.equalsIgnoreCase(operator)){
			filterExpression.put("$lte", value);
			buf = new DBDocument(path, filterExpression);
		}
		else if (GT.equalsIgnoreCase(operator)){
			filterExpression.put("$gt", value);
			buf = new DBDocument(path, filterExpression);
		}
		else if (LT.equalsIgnoreCase(operator)){
			filterExpression.put("$lt", value);
			buf = new DBDocument(path, filterExpression);
		}
		else if (EQ.equalsIgnoreCase(operator)){
			// For example, path nextRemoteDiag with value 0 gives {"…nextRemoteDiag": 0}.
			buf = new DBDocument(path, value);
		}
		else{
			log.error("makeFilterLong: unknown operator ["+operator+"] (path=["+path+"] value=["+value+"])");
			return buf;
		}
		return buf;
	}

	/**
	 * Builds an inclusive range from value written as "start/end"; value2 is only logged. Any
	 * operator other than between is logged and returns an empty document.
	 */
	private static DBDocument makeFilterBetween(String path, String operator, String value, String value2) {
		DBDocument buf = new DBDocument();
		DBDocument filterExpression = new DBDocument();

		if ("between".equalsIgnoreCase(operator)){
			// 日時を文字列で保持している項目は文字列のまま範囲指定する
			if (path.equalsIgnoreCase(NodeAlertSentDateTime) || path.equalsIgnoreCase(NodeReservationDateTime)){
				// A value without a slash throws NumberFormatException, the same exception the
				// numeric parsers throw.
				if (! value.contains(Slash)) {
					throw new NumberFormatException();
				}
				// The value is split at the first slash: "a/b/c" gives $gte "a" and $lte "b/c",
				// compared as strings.
				filterExpression.put("$gte", value.substring(0,value.indexOf('/')));
				filterExpression.put("$lte", value.substring(value.indexOf('/')+1));
				buf = new DBDocument(path, filterExpression);
			}else{
				// Each bound is parsed by strAdrToLong, so "100/250" gives $gte 100 and $lte 250.
				long startTime = makeBetweenFilterValues(value,"start");
				long endTime = makeBetweenFilterValues(value,"end");
				filterExpression.put("$gte", startTime);
				filterExpression.put("$lte", endTime);
				buf = new DBDocument(path, filterExpression);
			}
		}
		else{
			// An empty document is returned here, not {path: {}}, so the condition has no field.
			log.error("makeFilterBetween: unknown operator ["+operator+"] (path=["+path+"] value=["+value+"] value2=["+value2+"])");
			return buf;
		}
		return buf;
	}

	/**
	 * Public entry for one condition. target picks the area builder; key, operator and value come
	 * from the caller. modelName and serialNumber take only the five text operators and always use
	 * the device paths, whatever the target.
	 */
	public static DBDocument createFilterCondition(String target, String argKey, String argOperator, String argValue, String argValue2) {
		DBDocument query = new DBDocument();
		String key = argKey;
		String op  = argOperator;
		String value = argValue;
		String value2 = argValue2;

		// String値を定数値に合わせる
		for (String ope : ListFilterOperators) {
			// Case-insensitive: "STARTSWITH" becomes "startsWith" before the switches, which
			// compare exactly.
			if (ope.equalsIgnoreCase(argOperator)) {
				op = ope;
				break;
			}
		}
		// A null argValue matches nothing here and stays null.
		for (String val : ListFilterValues) {
			if (val.equalsIgnoreCase(argValue)) {
				value = val;
				break;
			}
		}

		// 基本情報系は最初に判別する
		switch (key) {
		// Model name and serial number are handled for every target before the area dispatch.
		case "modelName":
			switch(op){
			case "contains":
			case "startsWith":
			case "endsWith":
			case EQ:
			case "notEqual":
				query = makeFilter(NodeMachineName, op, value);
				break;
			default:
				break;
			}
			break;
		case "serialNumber":
			switch(op){
			case "contains":
			case "startsWith":
			case "endsWith":
			case EQ:
			case "notEqual":
				query = makeFilter(NodeSerialNumber, op, value);
				break;
			default:
				break;
			}
			break;
		default :
			// 基本情報以外
			switch (target) {
			// An unknown target leaves the empty document as the result.
			case "service":
				query = createServiceQuery(key, op, value, value2);
				break;
			case "alert":
				query = createAlertQuery(key, op, value, value2);
				break;
			case "data":
				query = createDataQuery(key, op, value, value2);
				break;
			case "diag":
				query = createDiagQuery(key, op, value, value2);
				break;
			case "fwupd":
				query = createFwupdQuery(key, op, value, value2);
				break;
			default:
				break;
			}
			break;
		}
		return query;
	}

	// コンビネーション条件保存・実行用
	public static DBDocument  makeExpression(List<DBDocument> sResultList, String target) {
		// Keys are JSON column names and values are DB paths. The "Alert" variants are looked up
		// only when filterTarget is alert.
		DBDocument returnObj = new DBDocument();
		Map<String, String> columnKeyJSON = new HashMap<>();
		columnKeyJSON.put("modelName", NodeMachineName);
		columnKeyJSON.put("serialNumber", NodeSerialNumber);
		columnKeyJSON.put("modelNameAlert", NodeAlertModelName);
		columnKeyJSON.put("serialNumberAlert", NodeAlertSerialNo);

		// Only the first list element is read. Its path domainExtension.fssFilterList.e.filter
		// must exist, or json-lib throws.
		JSONObject filterObject = JSONObject.fromObject(sResultList.get(0)).getJSONObject("domainExtension").getJSONObject("fssFilterList").getJSONObject("e");
		filterObject = filterObject.getJSONObject("filter");
		String sBlockOparation = filterObject.getString("blockOperation");
		JSONArray jBlock = filterObject.getJSONArray("blockConditionList");
		BasicDBList detailList = new BasicDBList();
		DBDocument finalDetailsListObj;
		// filterTarget picks only the model and serial paths; the builder for other columns is
		// picked by the target argument.
		String targetFilter = (String)JsonUtil.getValue(filterObject, "filterTarget");

		// Each block becomes {"$"+detailOperation: [details]}, and all blocks are wrapped in
		// {"$"+blockOperation: [...]}. For example, and/or gives {$and: [{$or: [...]}, ...]}.
		for (int i=0; i< jBlock.size(); i++) {
			JSONObject entity = jBlock.getJSONObject(i);
			log.debug(entity.toString());
			JSONObject jBlockCondition = entity.getJSONObject("blockCondition");
			String sDetailOparation = jBlockCondition.getString("detailOperation");
			// If any block lacks detailConditionList, the method returns an empty document at once
			// and drops blocks already built.
			if (jBlockCondition.has("detailConditionList")) {
				BasicDBList detailsList  = new BasicDBList();
				JSONArray jDetail = jBlockCondition.getJSONArray("detailConditionList");
				for(int x=0; x<jDetail.size(); x++){
					JSONObject jCondition = jDetail.getJSONObject(x);
					JSONObject jDetailCondition = jCondition.getJSONObject("detailCondition");
					log.debug(jDetailCondition.toString());
					String sOperationId = "";
					boolean sFilter = false;
					// A missing operationId leaves "", which matches no text branch and no builder
					// case.
					if (jDetailCondition.containsKey("operationId")) {
						sOperationId = jDetailCondition.getString("operationId");
					}
					String sColumn = jDetailCondition.getString("column");
					String sValueString = "";
					// A non-string valueString, such as the number 5, makes the cast fail;
					// getString then returns its text form "5".
					try {
						sValueString = (String)JsonUtil.getValue(jDetailCondition, "valueString");
					} catch (ClassCastException e) {
						// String以外の型で取得された場合は文字列として取得する
						sValueString = jDetailCondition.getString("valueString");
					}

					//機種名、シリアル番号のカラムはJsonで設定されたカラム名をDB側のパスに変更
					if (columnKeyJSON.containsKey(sColumn)){
						// For example, modelName with filterTarget alert maps to
						// alert.deviceInfo.machineName.
						if (targetFilter.equalsIgnoreCase("alert")){
							sColumn = columnKeyJSON.get(sColumn + "Alert");
						}else{
							sColumn = columnKeyJSON.get(sColumn);
						}
						sFilter = true;
					}

					DBDocument filterExpression  = new DBDocument();

					// These branches repeat makeFilter's text regexes. They apply only to the
					// mapped model and serial columns, using the exact-case operation id.
					if ("contains".equals(sOperationId) && sFilter){
						filterExpression.put("$regex", quoteRegex(sValueString));
						filterExpression.put("$options", "i");
						DBDocument valueObj = new DBDocument(sColumn, filterExpression);
						detailsList.add(x, valueObj);
					}
					else if ("startsWith".equals(sOperationId) && sFilter) {
						String regularExpressionValue = "^" + quoteRegex(sValueString);
						filterExpression.put("$regex", regularExpressionValue);
						filterExpression.put("$options", "i");
						DBDocument valueObj = new DBDocument(sColumn, filterExpression);
						detailsList.add(x, valueObj);
					}
					else if ("endsWith".equals(sOperationId) && sFilter) {
						String regularExpressionValue = quoteRegex(sValueString) + "$";
						filterExpression.put("$regex", regularExpressionValue);
						filterExpression.put("$options", "i");
						DBDocument valueObj = new DBDocument(sColumn, filterExpression);
						detailsList.add(x, valueObj);
					}
					else if (EQ.equals(sOperationId) && sFilter){
						String regularExpressionValue = "^(" + quoteRegex(sValueString) + "$)";
						filterExpression.put("$regex", regularExpressionValue);
						filterExpression.put("$options", "i");
						DBDocument valueObj = new DBDocument(sColumn, filterExpression);
						detailsList.add(x, valueObj);
					}
					else if ("notEqual".equals(sOperationId) && sFilter){
						String regularExpressionValue = "^(?!" + quoteRegex(sValueString) + "$).*$";
						filterExpression.put("$regex", regularExpressionValue);
						filterExpression.put("$options", "i");
						DBDocument valueObj = new DBDocument(sColumn, filterExpression);
						detailsList.add(x, valueObj);
					}
					else {
						// Other columns go to the area builder with a null value2; between then
						// relies on value alone holding "start/end".
						switch (target) {
						case "service":
							DBDocument query = createServiceQuery(sColumn, sOperationId, sValueString, null);
							detailsList.add(x, query);
							break;
						case "alert":
							query = createAlertQuery(sColumn, sOperationId, sValueString, null);
							detailsList.add(x, query);
							break;
						case "data":
							query = createDataQuery(sColumn, sOperationId, sValueString, null);
							detailsList.add(x, query);
							break;
						case "diag":
							query = createDiagQuery(sColumn, sOperationId, sValueString, null);
							detailsList.add(x, query);
							break;
						case "fwupd":
							query = createFwupdQuery(sColumn, sOperationId, sValueString, null);
							detailsList.add(x, query);
							break;
						default :
							break;
						}
					}
				}
				// 詳細条件を「{"$"+detailOperation : [{},{},{}・・・]}」にまとめてブロック条件リストに追加する
				finalDetailsListObj = new DBDocument("$" + sDetailOparation, detailsList);
				// The add index is the block index, so blocks keep their JSON order.
				detailList.add(i, finalDetailsListObj);
			}
			else {
				// detailConditionListがない場合は空の条件を返す
				return returnObj;
			}
		}
		// An empty blockConditionList gives {"$"+blockOperation: []}.
		returnObj = new DBDocument("$" + sBlockOparation, detailList);
		return returnObj;
	}

	private static DBDocument makeDiagQueries(DBDocument obj1, DBDocument obj2, DBDocument QueryDiag1, DBDocument QueryDiag2) {
		// 次回実行日時の前提条件を付与する
		obj1 = DBAccess.makeExpression(QueryDiag1, obj1, "$and");
		// The next-run and last-run branches are exclusive because one needs next > 0 and the
		// other next == 0.
		obj2 = DBAccess.makeExpression(QueryDiag2, obj2, "$and");
		// 「次回」 または 「前回」の条件にする
		return DBAccess.makeExpression(obj1, obj2, "$or");
	}

	/**
	 * Pattern.quote wraps the text in \Q…\E, so characters such as "." or "*" in user input match
	 * literally. Null passes through as null.
	 */
	private static String quoteRegex(String value) {
		return value == null ? null : Pattern.quote(value);
	}

	/**
	 * Returns the start or end bound of a "start/end" string, split at the first slash. key
	 * "start" selects the left part and any other key the right part.
	 */
	private static long makeBetweenFilterValues(String data,String key) {
		long value = 0;
		// A value without a slash throws NumberFormatException.
		if (! data.contains(Slash)) {
	 	 	throw new NumberFormatException();
		}
		if (key.equalsIgnoreCase("start")) {
			value = strAdrToLong(data.substring(0,data.indexOf('/')));
		}
		else{
			value = strAdrToLong(data.substring(data.indexOf('/')+1));
		}
		return value;
	}

	public static long strAdrToLong(String sValue) {
		long iValue = 0;
		// At most three dots are consumed. With a fourth, as in "1.2.3.4.5", the rest "4.5" fails
		// Long.parseLong.
		for(int iCnt = 0; iCnt < 3; iCnt++) {
			if (sValue.indexOf('.') == -1)
				break;
			iValue += Long.parseLong(sValue.substring(0, sValue.indexOf('.')));
			sValue = sValue.substring(sValue.indexOf('.') + 1);
			iValue *= 256;
		}
		// An empty remainder adds nothing: "" gives 0 and "1." gives 256.
		if (sValue.length() > 0) {
			iValue += Long.parseLong(sValue);
		}
		return iValue;
	}


}
