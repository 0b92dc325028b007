/*
 * Fixed vocabulary for device-list filters, grouped by target (service, alert, data, diag, fwupd).
 * It holds string constants for filter types, targets, keys, operators and values, parallel label
 * and FID arrays per target, lists of accepted values, and two nested classes of lookup maps. The
 * lists say which targets, keys, operators and values a filter may use, and KeyAndOperator narrows
 * that to the operators allowed for each key of each target. TargetAndNumber gives each target the
 * number that appears as the middle segment of its FID codes, and everything is static and built
 * once at class initialization.
 */
package srdm.cloud.application.fss.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FssManagerFilter {

	// フィルタ情報のタイプ
	public final static String TypeAll = "all";
	public final static String TypeSystemDefined = "system";
	public final static String TypeUserDefined = "userDefined";

	// フィルタ情報の抽出対象
	public final static String TargetService = "service";
	/**
	 * TargetAlert has the same text as KeyAlert ("alert"), so a bare "alert" string can be either
	 * a target or a key, depending on where it is read.
	 */
	public final static String TargetAlert = "alert";
	public final static String TargetData = "data";
	public final static String TargetDiag = "diag";
	public final static String TargetFwupd = "fwupd";

	// フィルタ情報のキーに使用する文字列
	public final static String KeyAlert = "alert";
	public final static String KeyAlertReceivedDate = "alertReceived";
	public final static String KeyAlertSendDate = "alertSentDateTime";
	public final static String KeyAlertType = "alertType";
	public final static String KeyComment = "maintenanceComment";
	public final static String KeyContentDataNo = "maintenanceDataNo";
	public final static String KeyContentSim = "maintenanceSimNo";
	public final static String KeyContentValue = "maintenanceValue";
	public final static String KeyVer = "version";
	public final static String KeyExecuteResult = "result";
	public final static String KeyScheduleName = "scheduleName";
	public final static String KeyNextAccess = "nextAccess";
	public final static String KeyGetNow = "getNow";
	public final static String KeyLastAlert = "lastAlert";
	public final static String KeyLastAccess = "lastAccess";
	public final static String KeyLastPolling = "lastPolling";
	public final static String KeyLastResult = "lastResult";
	public final static String KeyMaintenanceName = "maintenanceName";
	public final static String KeyMemo = "memo";
	public final static String KeyModelName = "modelName";
	public final static String KeyPolling = "polling";
	public final static String KeySerialNo = "serialNumber";
	public final static String KeyServiceStart = "serviceStarted";
	public final static String KeyServiceStatus = "serviceStatus";
	public final static String KeyStatus = "updateStatus";
	public final static String KeyStatusChangeTime = "timestamp";
	public final static String KeyReservationDateTime = "reservationDateTime";
	public final static String KeyUpdateName = "updateName";

	// フィルタ情報の演算子
	public final static String OperatorEqual = "equal";
	public final static String OperatorNotEqual = "notEqual";
	public final static String OperatorContains = "contains";
	public final static String OperatorStartsWith = "startsWith";
	public final static String OperatorEndsWith = "endsWith";
	public final static String OperatorBetween = "between";
	/**
	 * These two operators are sent as the short strings "ge" and "le"; compare against the
	 * constant, not against the field name.
	 */
	public final static String OperatorGreaterThan = "ge";
	public final static String OperatorLessThan = "le";
	public final static String OperatorNotNull = "isNotNull";
	public final static String OperatorNull = "isNull";

	// フィルタ情報に使用する文字列
	// サービス
	public final static String ValueServiceService = "service";
	public final static String ValueServiceOutOfService = "outOfService";

	// アラート
	public final static String ValueAlertTonerOrder = "tonerOrder";
	public final static String ValueAlertMaintenance = "maintenance";
	public final static String ValueAlertTrouble = "trouble";
	public final static String ValueAlertJam = "jam";
	public final static String ValueAlertTonerCartridge = "tonerCartridge";
	public final static String ValueAlertServiceCall = "serviceCall";
	public final static String ValueAlertPaperOrder = "paperOrder";
	public final static String ValueAlertWasteTonerBoxNearFull = "wasteTonerBoxNearFull";
	public final static String ValueAlertWasteTonerBoxReplacement = "wasteTonerBoxReplacement";
	public final static String ValueAlertImagingUnitOrder = "imagingUnitOrder";
	public final static String ValueAlertImagingUnitReplacement = "imagingUnitReplacement";

	// データ取得
	public final static String ValueDataSuccess = "success";
	/**
	 * "success", "failure" and "notYet" recur across the data, diag and fwupd groups, so a value
	 * string alone does not tell which target it belongs to; the key or target must be checked
	 * alongside it.
	 */
	public final static String ValueDataFailure = "failure";
	public final static String ValueDataNotYet = "notYet";

	// 設定情報診断・設定情報変更
	public final static String ValueDiagSuccess = "success";
	public final static String ValueDiagFailure = "failure";
	public final static String ValueDiagExecMfpResultUnknown = "diagExecMfpResultUnknown";
	public final static String ValueDiagReady = "ready";
	public final static String ValueDiagNotYet = "notYet";

	// ファームウェア更新
	public final static String ValueFwupdNotReserved = "notReserved";
	public final static String ValueFwupdProcessingOK = "successInProgress";
	public final static String ValueFwupdProcessingNG = "failureInProgress";
	public final static String ValueFwupdSucceeded = "success";
	public final static String ValueFwupdNotSupported = "notSupported";
	public final static String ValueFwupdFailure = "failure";
	// 抽出対象一覧
	public final static String[] Service = {
			"Service",
			"Out Of Service",
			"Alert",
			"No Alert",
			"Polling",
			"No Polling" };
	/**
	 * Each label array pairs by index with the FID array after it, so Service[i] goes with
	 * FIDService[i] ("Service" with "TN/1/1", "No Polling" with "TN/1/6"). The counts match for
	 * all five pairs, so adding a label means adding its FID at the same position.
	 */
	public final static String[] FIDService = {
			"TN/1/1",
			"TN/1/2",
			"TN/1/3",
			"TN/1/4",
			"TN/1/5",
			"TN/1/6" };
	/**
	 * These arrays are shared public objects; final fixes only the reference, so any write into an
	 * element changes it for every user.
	 */
	public final static String[] Alert = {
			"Toner Order",
			"Maintenance",
			"Trouble",
			"JAM",
			"Toner Cartridge Exchange Detection",
			"Service Call",
			"Paper Order",
			"Waste Toner Box Near Full",
			"Waste Toner Box Replacement",
			"Imaging Unit Order",
			"Imaging Unit  Replacement" };
	/**
	 * The middle number of every FID code matches the target's entry in TargetAndNumber: 1
	 * service, 2 alert, 3 data, 4 diag, 5 fwupd. The last number runs from 1 up to the array
	 * length.
	 */
	public final static String[] FIDAlert = {
			"TN/2/1",
			"TN/2/2",
			"TN/2/3",
			"TN/2/4",
			"TN/2/5",
			"TN/2/6",
			"TN/2/7",
			"TN/2/8",
			"TN/2/9",
			"TN/2/10",
			"TN/2/11" };
	public final static String[] Data = {
			"Success",
			"Failure",
			"Not Yet" };
	public final static String[] FIDData = {
			"TN/3/1",
			"TN/3/2",
			"TN/3/3" };
	/**
	 * Diag labels follow the order of ExecuteResultValue (success, failure, ready, notYet) rather
	 * than the order of the ValueDiag constants.
	 */
	public final static String[] Diag = {
			"Success",
			"Failure",
			"Ready",
			"Not Yet" };
	public final static String[] FIDDiag = {
			"TN/4/1",
			"TN/4/2",
			"TN/4/3",
			"TN/4/4" };
	/**
	 * Fwupd labels follow StatusValue order: notReserved, successInProgress, failureInProgress,
	 * success, failure, notSupported.
	 */
	public final static String[] Fwupd = {
			"No reservation",
			"Processing (OK)",
			"Processing (NG)",
			"Succeeded",
			"Failed",
			"Not supported devices" };
	public final static String[] FIDFwupd = {
			"TN/5/1",
			"TN/5/2",
			"TN/5/3",
			"TN/5/4",
			"TN/5/5",
			"TN/5/6" };

	// 設定可能なフィルタ値
	public final static List<String> FILTER_TARGET = Arrays.asList(
			TargetService,
			TargetAlert,
			TargetData,
			TargetDiag,
			TargetFwupd);
	/**
	 * Arrays.asList gives fixed-size lists: contains and get work, add or remove throw
	 * UnsupportedOperationException, and set writes through to the backing array. This one has 26
	 * entries.
	 */
	public final static List<String> KEY_NAME = Arrays.asList(
			KeyAlert,
			KeyAlertReceivedDate,
			KeyAlertSendDate,
			KeyAlertType,
			KeyComment,
			KeyContentDataNo,
			KeyContentSim,
			KeyContentValue,
			KeyVer,
			KeyExecuteResult,
			KeyScheduleName,
			KeyNextAccess,
			KeyGetNow,
			KeyLastAlert,
			KeyLastAccess,
			KeyLastPolling,
			KeyLastResult,
			KeyMaintenanceName,
			KeyMemo,
			KeyModelName,
			KeyPolling,
			KeySerialNo,
			KeyServiceStart,
			KeyServiceStatus,
			KeyStatus,
			KeyStatusChangeTime);
	public final static List<String> OPERAND_NAME = Arrays.asList(
			OperatorEqual,
			OperatorNotEqual,
			OperatorContains,
			OperatorStartsWith,
			OperatorEndsWith,
			OperatorBetween,
			OperatorGreaterThan,
			OperatorLessThan,
			OperatorNotNull,
			OperatorNull);
	/**
	 * Each *_KEY list holds the keys one target allows, in a fixed order. Its entries are exactly
	 * the key set of the matching map in KeyAndOperator, which does not keep this order.
	 */
	public final static List<String> SERVICE_KEY = Arrays.asList(
			KeyModelName,
			KeySerialNo,
			KeyPolling,
			KeyLastPolling,
			KeyAlert,
			KeyLastAlert,
			KeyServiceStatus,
			KeyServiceStart);
	public final static List<String> ALERT_KEY = Arrays.asList(
			KeyModelName,
			KeySerialNo,
			KeyAlertType,
			KeyAlertSendDate,
			KeyAlertReceivedDate);
	public final static List<String> DATA_KEY = Arrays.asList(
			KeyModelName,
			KeySerialNo,
			KeyScheduleName,
			KeyLastResult,
			KeyNextAccess,
			KeyLastAccess,
			KeyGetNow);
	public final static List<String> DIAG_KEY = Arrays.asList(
			KeyModelName,
			KeySerialNo,
			KeyMaintenanceName,
			KeyContentSim,
			KeyContentDataNo,
			KeyContentValue,
			KeyComment,
			KeyMemo,
			KeyExecuteResult,
			KeyNextAccess,
			KeyLastAccess);
	public final static List<String> FWUPD_KEY = Arrays.asList(
			KeyModelName,
			KeySerialNo,
			KeyMaintenanceName,
			KeyStatus,
			KeyReservationDateTime,
			KeyStatusChangeTime,
			KeyVer);
	/**
	 * PATTERN1 is assigned by KeyAndOperator to modelName and serialNumber in every target.
	 */
	public final static List<String> OPERATOR_PATTERN1 = Arrays.asList(
			OperatorContains,
			OperatorStartsWith,
			OperatorEndsWith,
			OperatorEqual,
			OperatorNotEqual);
	/**
	 * PATTERN2 goes to lastPolling, lastAlert, serviceStarted, alertSentDateTime, alertReceived,
	 * nextAccess, lastAccess, getNow, reservationDateTime and timestamp.
	 */
	public final static List<String> OPERATOR_PATTERN2 = Arrays.asList(
			OperatorEqual,
			OperatorGreaterThan,
			OperatorLessThan,
			OperatorBetween);
	/**
	 * PATTERN3 goes to alertType, lastResult, maintenanceSimNo, maintenanceDataNo, result and
	 * updateStatus.
	 */
	public final static List<String> OPERATOR_PATTERN3 = Arrays.asList(
			OperatorEqual,
			OperatorNotEqual);
	/**
	 * PATTERN4 is PATTERN1 plus isNull and isNotNull, used for scheduleName, maintenanceName,
	 * maintenanceComment, memo and version.
	 */
	public final static List<String> OPERATOR_PATTERN4 = Arrays.asList(
			OperatorContains,
			OperatorStartsWith,
			OperatorEndsWith,
			OperatorEqual,
			OperatorNotEqual,
			OperatorNull,
			OperatorNotNull);
	/**
	 * PATTERN5 is PATTERN2 plus notEqual, and it is used only for maintenanceValue.
	 */
	public final static List<String> OPERATOR_PATTERN5 = Arrays.asList(
			OperatorEqual,
			OperatorNotEqual,
			OperatorGreaterThan,
			OperatorLessThan,
			OperatorBetween);
	/**
	 * PATTERN6 allows only equal, and it is used for polling, alert and serviceStatus in the
	 * service target.
	 */
	public final static List<String> OPERATOR_PATTERN6 = Arrays.asList(
			OperatorEqual);
	public final static List<String> ServiceStatusValue = Arrays.asList(
			ValueServiceService,
			ValueServiceOutOfService);
	public final static List<String> AlertTypeValue = Arrays.asList(
			ValueAlertTonerOrder,
			ValueAlertMaintenance,
			ValueAlertTrouble,
			ValueAlertJam,
			ValueAlertTonerCartridge,
			ValueAlertServiceCall,
			ValueAlertPaperOrder,
			ValueAlertWasteTonerBoxNearFull,
			ValueAlertWasteTonerBoxReplacement,
			ValueAlertImagingUnitOrder,
			ValueAlertImagingUnitReplacement);
	public final static List<String> LastResultValue = Arrays.asList(
			ValueDataSuccess,
			ValueDataFailure,
			ValueDataNotYet);
	/**
	 * Holds four of the five diag values; diagExecMfpResultUnknown is left out.
	 */
	public final static List<String> ExecuteResultValue = Arrays.asList(
			ValueDiagSuccess,
			ValueDiagFailure,
			ValueDiagReady,
			ValueDiagNotYet);
	public final static List<String> StatusValue = Arrays.asList(
			ValueFwupdNotReserved,
			ValueFwupdProcessingOK,
			ValueFwupdProcessingNG,
			ValueFwupdSucceeded,
			ValueFwupdFailure,
			ValueFwupdNotSupported);
	/**
	 * The 31 entries are compared as exact strings, so a lookup must use the same text form:
	 * "2602" matches but "02602" does not. contains scans the list linearly.
	 */
	public final static List<String> SimNoList = Arrays.asList(
			"2602",
			"2603",
			"2605",
			"2618",
			"2635",
			"2638",
			"2649",
			"2653",
			"2665",
			"2669",
			"2704",
			"2707",
			"2709",
			"4404",
			"4428",
			"1400",
			"1500",
			"1600",
			"2401",
			"2402",
			"2403",
			"2710",
			"4406",
			"4417",
			"4426",
			"4462",
			"5022",
			"6206",
			"6308",
			"6728",
			"10010");

	/**
	 * Per-target maps from filter key to the operator list allowed for it. get returns null for a
	 * key the target does not allow, e.g. SERVICE_KEY_OPERATOR.get("memo"), while
	 * DIAG_KEY_OPERATOR.get("maintenanceValue") returns equal, notEqual, ge, le, between.
	 */
	public static final class KeyAndOperator {
		public final static Map<String, List<String>> SERVICE_KEY_OPERATOR;
		public final static Map<String, List<String>> ALERT_KEY_OPERATOR;
		public final static Map<String, List<String>> DATA_KEY_OPERATOR;
		public final static Map<String, List<String>> DIAG_KEY_OPERATOR;
		public final static Map<String, List<String>> FWUPD_KEY_OPERATOR;
		static {
			// The static block reads the outer OPERATOR_PATTERN lists, which forces
			// FssManagerFilter to initialize first, so none of them is null here.
			Map<String, List<String>> tmpSet = new HashMap<String, List<String>>();
			tmpSet.put(KeyModelName, OPERATOR_PATTERN1);
			tmpSet.put(KeySerialNo, OPERATOR_PATTERN1);
			tmpSet.put(KeyPolling, OPERATOR_PATTERN6);
			tmpSet.put(KeyLastPolling, OPERATOR_PATTERN2);
			tmpSet.put(KeyLastAlert, OPERATOR_PATTERN2);
			tmpSet.put(KeyAlert, OPERATOR_PATTERN6);
			tmpSet.put(KeyServiceStatus, OPERATOR_PATTERN6);
			tmpSet.put(KeyServiceStart, OPERATOR_PATTERN2);
			// Wrapping in unmodifiableMap blocks put and remove on the public map. The lists it
			// holds are the shared pattern instances, so several keys point at one list object.
			SERVICE_KEY_OPERATOR = Collections.unmodifiableMap(tmpSet);

			Map<String, List<String>> tmpSet2 = new HashMap<String, List<String>>();
			tmpSet2.put(KeyModelName, OPERATOR_PATTERN1);
			tmpSet2.put(KeySerialNo, OPERATOR_PATTERN1);
			tmpSet2.put(KeyAlertType, OPERATOR_PATTERN3);
			tmpSet2.put(KeyAlertSendDate, OPERATOR_PATTERN2);
			tmpSet2.put(KeyAlertReceivedDate, OPERATOR_PATTERN2);
			ALERT_KEY_OPERATOR = Collections.unmodifiableMap(tmpSet2);

			Map<String, List<String>> tmpSet3 = new HashMap<String, List<String>>();
			tmpSet3.put(KeyModelName, OPERATOR_PATTERN1);
			tmpSet3.put(KeySerialNo, OPERATOR_PATTERN1);
			tmpSet3.put(KeyScheduleName, OPERATOR_PATTERN4);
			tmpSet3.put(KeyLastResult, OPERATOR_PATTERN3);
			tmpSet3.put(KeyNextAccess, OPERATOR_PATTERN2);
			tmpSet3.put(KeyLastAccess, OPERATOR_PATTERN2);
			tmpSet3.put(KeyGetNow, OPERATOR_PATTERN2);
			DATA_KEY_OPERATOR = Collections.unmodifiableMap(tmpSet3);

			Map<String, List<String>> tmpSet4 = new HashMap<String, List<String>>();
			tmpSet4.put(KeyModelName, OPERATOR_PATTERN1);
			tmpSet4.put(KeySerialNo, OPERATOR_PATTERN1);
			tmpSet4.put(KeyMaintenanceName, OPERATOR_PATTERN4);
			tmpSet4.put(KeyContentSim, OPERATOR_PATTERN3);
			tmpSet4.put(KeyContentDataNo, OPERATOR_PATTERN3);
			tmpSet4.put(KeyContentValue, OPERATOR_PATTERN5);
			tmpSet4.put(KeyComment, OPERATOR_PATTERN4);
			tmpSet4.put(KeyMemo, OPERATOR_PATTERN4);
			tmpSet4.put(KeyExecuteResult, OPERATOR_PATTERN3);
			tmpSet4.put(KeyNextAccess, OPERATOR_PATTERN2);
			tmpSet4.put(KeyLastAccess, OPERATOR_PATTERN2);
			DIAG_KEY_OPERATOR = Collections.unmodifiableMap(tmpSet4);

			Map<String, List<String>> tmpSet5 = new HashMap<String, List<String>>();
			tmpSet5.put(KeyModelName, OPERATOR_PATTERN1);
			tmpSet5.put(KeySerialNo, OPERATOR_PATTERN1);
			tmpSet5.put(KeyMaintenanceName, OPERATOR_PATTERN4);
			tmpSet5.put(KeyStatus, OPERATOR_PATTERN3);
			tmpSet5.put(KeyVer, OPERATOR_PATTERN4);
			tmpSet5.put(KeyReservationDateTime, OPERATOR_PATTERN2);
			tmpSet5.put(KeyStatusChangeTime, OPERATOR_PATTERN2);
			FWUPD_KEY_OPERATOR = Collections.unmodifiableMap(tmpSet5);
		}
	}

	/**
	 * Maps each target name to the number used as the middle segment of that target's FID codes;
	 * an unknown target yields null.
	 */
	public static final class TargetAndNumber {
		public final static Map<String, String> TARGET_AND_NUMBER;
		static {
			Map<String, String> tmpSet = new HashMap<String, String>();
			tmpSet.put(TargetService, "1");
			tmpSet.put(TargetAlert, "2");
			tmpSet.put(TargetData, "3");
			tmpSet.put(TargetDiag, "4");
			tmpSet.put(TargetFwupd, "5");
			TARGET_AND_NUMBER = Collections.unmodifiableMap(tmpSet);
		}
	}
}
