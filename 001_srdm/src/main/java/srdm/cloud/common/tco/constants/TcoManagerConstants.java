/*
 * Holds the shared constants of the TCO manager side: request paths grouped into permission lists,
 * log event and object names, numeric and string codes for check, apply, cloning and power
 * results, and tables that turn screen sort or filter keys into database paths or XQuery
 * expressions. The private path constants are constant expressions, so each permission list holds
 * full paths such as "/tcoManager/device/getDeviceInfo.do". Static blocks fill the tables once,
 * when the class is initialized, and several tables are wrapped in Collections.unmodifiable views.
 * Many codes exist in parallel numeric and string forms that must change together. The only
 * methods are in SortOrder and the enum SecurityCheckStatus.
 */
package srdm.cloud.common.tco.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TCOManager共通定数クラス
 *
 */
public class TcoManagerConstants {
	/**
	 * ログイベントID一覧
	 * セキュリティダッシュボードカテゴリで表示するログ
	 */
	public static final List<String> LogEventIdListForSecurityDashboardPermission = Arrays.asList(
		  "Change Device List"
		, "Change Security Settings"
		, "Change Polling Settings"
		, "Delete Security Log"
		, "Apply Security Policy"
		, "operationLogDelete"
		, "Get Security Policy Snapshot"
		, "Check Security Policy"
		, "Check MFP Password"
		, "Change MFP Password"
		, "scheduledDeleteLog"
	);

	/**
	 * ログイベントID一覧
	 * デバイスクローニングカテゴリで表示するログ
	 */
	public static final List<String> LogEventIdListForDeviceCloningPermission = Arrays.asList(
		  "Change Device List"
		, "operationLogDelete"
		, "Check MFP Password"
		, "cloningFileUpload"
		, "cloningFileDownload"
		, "cloningFileDelete"
		, "encryptPasswordChange"
		, "cloningExecution"
		, "cloningScheduleRegist"
		, "cloningScheduleEdit"
		, "cloningScheduleDelete"
		, "cloningResultLogDelete"
		, "cloningExecuteLogDelete"
		, "Change MFP Password"
		, "scheduledDeleteLog"
	);

	/**
	 * ログイベントID一覧
	 * 電源管理カテゴリで表示するログ
	 */
	public static final List<String> LogEventIdListForPowerManagementPermission = Arrays.asList(
		  "Change Device List"
		, "Manage Power"
		, "operationLogDelete"
		, "Check MFP Password"
		, "ManagePower Settings"
		, "Change MFP Password"
		, "scheduledDeleteLog"
	);

	/**
	 * ログイベントID一覧
	 * サービスカテゴリで表示するログ
	 */
	public static final List<String> LogEventIdListForServicePermission = Arrays.asList(
		  "Change Device List"
		, "Enqueue Service Report"
		, "operationLogDelete"
		, "Check MFP Password"
		, "Change MFP Password"
		, "scheduledDeleteLog"
	);

	/** API URL定数 */
	private static final String PATH_TCO_MANAGER = "/tcoManager/";

	/** API URL定数【端末関連】 */
	private static final String PATH_DEVICE = PATH_TCO_MANAGER + "device/";
	/**
	 * Resolves to "/tcoManager/device/getDeviceInfo.do": PATH_DEVICE is PATH_TCO_MANAGER plus
	 * "device/", and the language treats the whole concatenation of constants as one constant
	 * string. It is one of the paths present in all four category lists: service, security
	 * dashboard, device cloning and power management.
	 */
	private static final String API_getDeviceInfo						= PATH_DEVICE + "getDeviceInfo.do";
	/**
	 * Listed in the same four category lists as getDeviceInfo; the full path is
	 * "/tcoManager/device/setSSLCommunication.do".
	 */
	private static final String API_setSSLCommunication					= PATH_DEVICE + "setSSLCommunication.do";
	/**
	 * MFP password registration and the check below both appear in all four category lists; only
	 * the service list adds the service-password pair further down.
	 */
	private static final String API_setMFPPassword						= PATH_DEVICE + "setMFPPassword.do";
	/**
	 * Full path "/tcoManager/device/checkMFPPassword.do". The log event text "Check MFP Password"
	 * is likewise present in each of the four LogEventIdList lists at the top of the class.
	 */
	private static final String API_checkMFPPassword					= PATH_DEVICE + "checkMFPPassword.do";
	/**
	 * Of all the lists in this class, only ListOfApiShouldHaveSecurityDashboardPermission contains
	 * this path; the service, cloning and power lists do not.
	 */
	private static final String API_setSecurityLevel					= PATH_DEVICE + "setSecurityLevel.do";
	/**
	 * Appears only in ListOfApiShouldHaveServicePermission, not in the dashboard, cloning or power
	 * lists.
	 */
	private static final String API_setMFPServicePassword				= PATH_DEVICE + "setMFPServicePassword.do";
	/**
	 * Like the registration above, found in the service list alone; these two service-password
	 * paths are the only device paths limited to that one list.
	 */
	private static final String API_checkMFPServicePassword				= PATH_DEVICE + "checkMFPServicePassword.do";

	/** API URL定数　【ドメイン関連】 */
	private static final String PATH_DOMAIN = PATH_TCO_MANAGER + "domain/";
	/**
	 * Theme paths resolve under "/tcoManager/domain/"; both the getter and the setter appear in
	 * all four category lists.
	 */
	private static final String API_getThemeSetting						= PATH_DOMAIN + "getThemeSetting.do";
	/**
	 * Full path "/tcoManager/domain/setThemeSetting.do"; the domain prefix carries only these two
	 * paths.
	 */
	private static final String API_setThemeSetting						= PATH_DOMAIN + "setThemeSetting.do";

	/** API URL定数　【グループ関連】 */
	private static final String PATH_GROUP = PATH_TCO_MANAGER + "group/";
	/**
	 * Group list retrieval is in all four category lists but not in
	 * ListOfApiMustHaveGroupPermission, which holds only the two mail-alert paths below.
	 */
	private static final String API_getSRDMGroupList					= PATH_GROUP  + "getSRDMGroupList.do";
	/**
	 * setMailAlertList and getMailAlertList are the only paths in
	 * ListOfApiMustHaveGroupPermission, and each also sits in all four category lists, so a
	 * contains check against either kind of list finds them.
	 */
	private static final String API_setMailAlertList					= PATH_GROUP  + "setMailAlertList.do";
	/**
	 * Full path "/tcoManager/group/getMailAlertList.do"; the group prefix "/tcoManager/group/"
	 * carries only these three paths.
	 */
	private static final String API_getMailAlertList					= PATH_GROUP  + "getMailAlertList.do";

	/** API URL定数　【MFP操作関連】 */
	private static final String PATH_MFP_OPERATION = PATH_TCO_MANAGER + "mfpOperation/";
	/**
	 * MFP-operation paths resolve under "/tcoManager/mfpOperation/". This check request appears in
	 * the security-dashboard list only, as does the job path API_startCheckSecuritySchedule
	 * further down.
	 */
	private static final String API_enqueueCheckSecurity				= PATH_MFP_OPERATION  + "enqueueCheckSecurity.do";
	/**
	 * The policy push path appears only in the security-dashboard list.
	 */
	private static final String API_pushSecurityLevel					= PATH_MFP_OPERATION  + "pushSecurityLevel.do";
	/**
	 * Single power operation; found only in the power-management list, next to the scheduled
	 * variant API_managePowerSchedule.
	 */
	private static final String API_managePower							= PATH_MFP_OPERATION  + "managePower.do";
	/**
	 * Service-report request; only the service list contains it, and the log event text "Enqueue
	 * Service Report" is in LogEventIdListForServicePermission alone.
	 */
	private static final String API_enqueueServiceReport				= PATH_MFP_OPERATION  + "enqueueServiceReport.do";
	/**
	 * Besides the service list, this path is one of the two members of
	 * NotServerCheckTargetInfo.ACTION_SET.
	 */
	private static final String API_getServiceReport					= PATH_MFP_OPERATION  + "getServiceReport.do";
	/**
	 * The only path that is both in all four category lists and in
	 * NotServerCheckTargetInfo.ACTION_SET; full path "/tcoManager/mfpOperation/checkProgress.do".
	 */
	private static final String API_checkProgress						= PATH_MFP_OPERATION  + "checkProgress.do";
	/**
	 * Snapshot request path; it appears in the security-dashboard list only.
	 */
	private static final String API_enqueueGetSecuritySnapshot			= PATH_MFP_OPERATION  + "enqueueGetSecuritySnapshot.do";
	/**
	 * Resolves to "/tcoManager/mfpOperation/managePowerSchedule.do", under the MFP-operation
	 * prefix rather than PATH_SCHEDULE where the power schedule setting paths live; it is in the
	 * power-management list only.
	 */
	private static final String API_managePowerSchedule					= PATH_MFP_OPERATION  + "managePowerSchedule.do";

	/** API URL定数　【セキュリティ関連】 */
	private static final String PATH_SECURITY = PATH_TCO_MANAGER + "security/";
	/**
	 * The sixteen constants from here through API_handleSecurityIEEE802Setting all resolve under
	 * "/tcoManager/security/" and appear in the security-dashboard list and no other. LogObjectId
	 * reuses ten of their method names with a " Parameter" suffix, for example
	 * "handleSecurityLevel Parameter".
	 */
	private static final String API_handleSecurityLevel					= PATH_SECURITY + "handleSecurityLevel.do";
	/**
	 * Port settings are split into a server-side and a client-side path, in parallel with
	 * PortKind, which codes SERVER as 1 and CLIENT as 2.
	 */
	private static final String API_handleSecurityPortServer			= PATH_SECURITY + "handleSecurityPortServer.do";
	private static final String API_handleSecurityPortClient			= PATH_SECURITY + "handleSecurityPortClient.do";
	/**
	 * Filter settings come as three paths: the general filter setting plus separate IP and MAC
	 * address paths. IpAddressFilter names four IP filter slots and MacAddressFilter ten MAC
	 * slots.
	 */
	private static final String API_handleSecurityFilterSetting			= PATH_SECURITY + "handleSecurityFilterSetting.do";
	private static final String API_handleSecurityFilterIpAddress		= PATH_SECURITY + "handleSecurityFilterIpAddress.do";
	private static final String API_handleSecurityFilterMacAddress		= PATH_SECURITY + "handleSecurityFilterMacAddress.do";
	/**
	 * SSL server, client and encryption-strength settings are separate paths; EncryptStrength
	 * codes strength as HIGH 1, MIDDLE 2, LOW 3.
	 */
	private static final String API_handleSecuritySSLServer				= PATH_SECURITY + "handleSecuritySSLServer.do";
	private static final String API_handleSecuritySSLClient				= PATH_SECURITY + "handleSecuritySSLClient.do";
	private static final String API_handleSecuritySSLEncryptionStrength	= PATH_SECURITY + "handleSecuritySSLEncryptionStrength.do";
	/**
	 * IPsec has five paths here: general settings, IKEv1, the rule list, a single rule and rule
	 * deletion.
	 */
	private static final String API_handleSecurityIPsec					= PATH_SECURITY + "handleSecurityIPsec.do";
	private static final String API_handleSecurityIPsecIKEv1			= PATH_SECURITY + "handleSecurityIPsecIKEv1.do";
	/**
	 * RuleList and Rule differ only by the "List" suffix, so they are distinct strings and each
	 * has to be listed and matched on its own.
	 */
	private static final String API_handleSecurityIPsecRuleList			= PATH_SECURITY + "handleSecurityIPsecRuleList.do";
	private static final String API_handleSecurityIPsecRule				= PATH_SECURITY + "handleSecurityIPsecRule.do";
	/**
	 * The only security path not starting with handleSecurity; full path
	 * "/tcoManager/security/deleteIpsecRule.do".
	 */
	private static final String API_deleteIpsecRule						= PATH_SECURITY + "deleteIpsecRule.do";
	/**
	 * IEEE 802.1X authentication and general settings are two paths; EAPAuthType codes the
	 * authentication kind as 1 and 2.
	 */
	private static final String API_handleSecurityIEEE802Auth			= PATH_SECURITY + "handleSecurityIEEE802Auth.do";
	private static final String API_handleSecurityIEEE802Setting		= PATH_SECURITY + "handleSecurityIEEE802Setting.do";

	/** API URL定数　【スケジュール関連】 */
	private static final String PATH_SCHEDULE = PATH_TCO_MANAGER + "schedule/";
	/** 定期収集設定 */
	private static final String API_getPollingSettingList				= PATH_SCHEDULE + "getPollingSettingList.do";
	/**
	 * Polling paths use PATH_SCHEDULE, "/tcoManager/schedule/"; together with
	 * getPollingSettingList above, the three polling paths appear only in the security-dashboard
	 * list.
	 */
	private static final String API_handlePollingSetting				= PATH_SCHEDULE + "handlePollingSetting.do";
	/**
	 * Full path "/tcoManager/schedule/deletePollingSetting.do".
	 */
	private static final String API_deletePollingSetting				= PATH_SCHEDULE + "deletePollingSetting.do";

	/** 電源保存設定*/
	private static final String API_getManagePowerSettingList				= PATH_SCHEDULE + "getManagePowerSettingList.do";
	/**
	 * Power schedule paths share PATH_SCHEDULE with the polling paths but are listed only under
	 * power management; these four and getManagePowerSettingList are the five schedule entries in
	 * that list.
	 */
	private static final String API_getDeviceManagePowerSchedule			= PATH_SCHEDULE + "getDeviceManagePowerSchedule.do";
	private static final String API_setDeviceManagePowerSchedule			= PATH_SCHEDULE + "setDeviceManagePowerSchedule.do";
	/**
	 * Handle and delete of a power setting follow the same handle/delete pairing as the polling
	 * paths, for example "/tcoManager/schedule/handleManagePowerSetting.do".
	 */
	private static final String API_handleManagePowerSetting				= PATH_SCHEDULE + "handleManagePowerSetting.do";
	private static final String API_deleteManagePowerSetting				= PATH_SCHEDULE + "deleteManagePowerSetting.do";

	/** API URL定数　【セキュリティ設定ログ関連】 */
	private static final String PATH_SECURITY_LOG = PATH_TCO_MANAGER + "securityLog/";
	/**
	 * Security-log paths resolve under "/tcoManager/securityLog/"; all seven, plus
	 * API_exportSecurityOperationLog, appear in the security-dashboard list only.
	 */
	private static final String API_getDeviceSecuritySettingChangeHistoryByGroupId			= PATH_SECURITY_LOG + "getDeviceSecuritySettingChangeHistoryByGroupId.do";
	/**
	 * The by-group and by-device variants are separate paths, both for reading history here and
	 * for deleting it below.
	 */
	private static final String API_getDeviceSecuritySettingChangeHistoryByDeviceId			= PATH_SECURITY_LOG + "getDeviceSecuritySettingChangeHistoryByDeviceId.do";
	private static final String API_getDeviceSecuritySettingChangeHistoryDetail				= PATH_SECURITY_LOG + "getDeviceSecuritySettingChangeHistoryDetail.do";
	/**
	 * Current level and level history are read under this prefix too; SecurityLevelId codes levels
	 * as 0 unset, 1 high, 2 middle, 3 low.
	 */
	private static final String API_getCurrentSecurityLevel									= PATH_SECURITY_LOG + "getCurrentSecurityLevel.do";
	private static final String API_getSecurityLevelChangeHistory							= PATH_SECURITY_LOG + "getSecurityLevelChangeHistory.do";
	/**
	 * The path text is "deleteDeviceSecuritySettingChangeHistoryLogByGroupId.do", with "Log" in it
	 * although the constant name has none; list lookups compare this text, not the field name.
	 */
	private static final String API_deleteDeviceSecuritySettingChangeHistoryByGroupId		= PATH_SECURITY_LOG + "deleteDeviceSecuritySettingChangeHistoryLogByGroupId.do";
	/**
	 * Same pattern for the by-device delete: the path text contains "HistoryLogByDeviceId".
	 */
	private static final String API_deleteDeviceSecuritySettingChangeHistoryByDeviceId		= PATH_SECURITY_LOG + "deleteDeviceSecuritySettingChangeHistoryLogByDeviceId.do";

	/** API URL定数 【オペレーションログ関連】 */
	private static final String PATH_LOG = PATH_TCO_MANAGER + "log/";
	/**
	 * Operation-log paths resolve under "/tcoManager/log/"; these three and API_exportOperationLog
	 * are present in all four category lists. The same prefix also carries the job path
	 * API_startDeleteLog.
	 */
	private static final String API_getOperationLog										= PATH_LOG + "getOperationLog.do";
	/**
	 * Full path "/tcoManager/log/deleteOperationLog.do"; separately, the event text
	 * "operationLogDelete" is in all four LogEventIdList lists.
	 */
	private static final String API_deleteOperationLog									= PATH_LOG + "deleteOperationLog.do";
	private static final String API_getOperationLogDetail								= PATH_LOG + "getOperationLogDetail.do";

	/** API URL定数　【フィルター関連】 */
	private static final String PATH_FILTER = PATH_TCO_MANAGER + "filter/";
	/**
	 * Filter paths resolve under "/tcoManager/filter/"; all four of create, set, get and delete
	 * are in every category list.
	 */
	private static final String API_createFilter										= PATH_FILTER + "createFilter.do";
	private static final String API_setFilter											= PATH_FILTER + "setFilter.do";
	private static final String API_getFilter											= PATH_FILTER + "getFilter.do";
	/**
	 * Full path "/tcoManager/filter/deleteFilter.do".
	 */
	private static final String API_deleteFilter										= PATH_FILTER + "deleteFilter.do";

	/** API URL定数　【設定関連】 */
	private static final String PATH_SETTINGS = PATH_TCO_MANAGER + "settings/";
	/**
	 * Settings paths resolve under "/tcoManager/settings/" and there are just these two; both sit
	 * in ListOfApiMustHaveSystemPermission and in all four category lists.
	 */
	private static final String API_getDeleteLogSchedule								= PATH_SETTINGS + "getDeleteLogSchedule.do";
	/**
	 * Full path "/tcoManager/settings/setDeleteLogSchedule.do"; with the getter and
	 * API_startDeleteLog it makes up the whole system list.
	 */
	private static final String API_setDeleteLogSchedule								= PATH_SETTINGS + "setDeleteLogSchedule.do";

	/** API URL定数 【設定クローニング関連】 */
	private static final String PATH_SETTING_CLONING = PATH_TCO_MANAGER + "settingCloning/";
	/**
	 * A second prefix for this group, "/tcoManager/cloningLog/", used by the result-log and
	 * execution-log paths; the remaining cloning paths use PATH_SETTING_CLONING.
	 */
	private static final String PATH_CLONING_LOG = PATH_TCO_MANAGER + "cloningLog/";
	/**
	 * Every one of the twenty cloning constants from here through API_getCloningExecutionLogDetail
	 * appears in ListOfApiShouldHaveDeviceCloningPermission and in no other list.
	 */
	private static final String API_getCloningFileList								= PATH_SETTING_CLONING + "getCloningFileList.do";
	private static final String API_deleteCloningFile								= PATH_SETTING_CLONING + "deleteCloningFile.do";
	/**
	 * No ".do" suffix: the full path is
	 * "/tcoManager/settingCloning/uploadCloningFileFromPCServlet", so a path match must use
	 * exactly this form.
	 */
	private static final String API_uploadCloningFileFromPCServlet					= PATH_SETTING_CLONING + "uploadCloningFileFromPCServlet";
	/**
	 * Built from PATH_TCO_MANAGER with a literal "mfpOperation/", giving
	 * "/tcoManager/mfpOperation/uploadCloningFileFromMFP.do"; it sits under the MFP-operation
	 * prefix yet is listed only under device cloning.
	 */
	private static final String API_uploadCloningFileFromMFP						= PATH_TCO_MANAGER + "mfpOperation/uploadCloningFileFromMFP.do";
	private static final String API_setCloningScheduleItem							= PATH_SETTING_CLONING + "setCloningScheduleItem.do";
	/**
	 * Cancellation path. The cancel codes of the result schemes further down are
	 * CloningFileResult.CANCEL "4", CloningScheduleResult.CANCEL "6" and
	 * CloningDeviceResult.CANCEL 15.
	 */
	private static final String API_cancelCloningExecution							= PATH_SETTING_CLONING + "cancelCloningExecution.do";
	/**
	 * Result-log paths use PATH_CLONING_LOG, for example
	 * "/tcoManager/cloningLog/getCloningResultLog.do".
	 */
	private static final String API_getCloningResultLog								= PATH_CLONING_LOG + "getCloningResultLog.do";
	/**
	 * requestCloningFile, getCloningFile and checkDownloadProgress are three separate strings
	 * under "/tcoManager/settingCloning/", and the cloning list holds each of them.
	 */
	private static final String API_requestCloningFile								= PATH_SETTING_CLONING + "requestCloningFile.do";
	private static final String API_getCloningFile									= PATH_SETTING_CLONING + "getCloningFile.do";
	private static final String API_checkDownloadProgress							= PATH_SETTING_CLONING + "checkDownloadProgress.do";
	private static final String API_getDeviceInfoForSettingCloning					= PATH_SETTING_CLONING + "getDeviceInfoForSettingCloning.do";
	private static final String API_updateCloningFileInfo							= PATH_SETTING_CLONING + "updateCloningFileInfo.do";
	/**
	 * Schedule list, item get, item set and item delete are four separate paths, all under the
	 * setting-cloning prefix.
	 */
	private static final String API_getCloningScheduleList							= PATH_SETTING_CLONING + "getCloningScheduleList.do";
	private static final String API_getCloningScheduleItem							= PATH_SETTING_CLONING + "getCloningScheduleItem.do";
	private static final String API_deleteCloningScheduleItem						= PATH_SETTING_CLONING + "deleteCloningScheduleItem.do";
	/**
	 * Three different progress paths exist: this one, checkDownloadProgress above and the shared
	 * API_checkProgress; the cloning list contains all three.
	 */
	private static final String API_checkCloningProgress							= PATH_SETTING_CLONING + "checkCloningProgress.do";
	/**
	 * Deleting result and execution logs goes through the cloningLog prefix, for example
	 * "/tcoManager/cloningLog/deleteCloningResultLog.do".
	 */
	private static final String API_deleteCloningResultLog							= PATH_CLONING_LOG + "deleteCloningResultLog.do";
	/**
	 * The execution log has get, delete and detail paths, all under "/tcoManager/cloningLog/".
	 */
	private static final String API_getCloningExecutionLog							= PATH_CLONING_LOG + "getCloningExecutionLog.do";
	private static final String API_deleteCloningExecutionLog						= PATH_CLONING_LOG + "deleteCloningExecutionLog.do";
	private static final String API_getCloningExecutionLogDetail					= PATH_CLONING_LOG + "getCloningExecutionLogDetail.do";

	/** API URL定数　【エクスポート関連】 */
	private static final String PATH_EXPORT = PATH_TCO_MANAGER + "export/";
	/**
	 * Export paths resolve under "/tcoManager/export/"; the two cloning exports,
	 * checkExportProgress and downloadExportData are in the cloning list only.
	 */
	private static final String API_exportCloningResultLog									= PATH_EXPORT + "exportCloningResultLog.do";
	private static final String API_exportCloningExecutionLog								= PATH_EXPORT + "exportCloningExecutionLog.do";
	/**
	 * The one export path present in all four category lists.
	 */
	private static final String API_exportOperationLog										= PATH_EXPORT + "exportOperationLog.do";
	/**
	 * Security-log export is listed under the security dashboard only.
	 */
	private static final String API_exportSecurityOperationLog								= PATH_EXPORT + "exportSecurityOperationLog.do";
	/**
	 * Export progress polling appears only in the device-cloning list, not in the service or power
	 * lists that hold exportOperationLog.
	 */
	private static final String API_checkExportProgress										= PATH_EXPORT + "checkExportProgress.do";
	/**
	 * Full path "/tcoManager/export/downloadExportData.do"; cloning list only.
	 */
	private static final String API_downloadExportData										= PATH_EXPORT + "downloadExportData.do";

	/** API URL定数　【ジョブ起動関連】 */
	private static final String API_startCheckSecuritySchedule						= PATH_TCO_MANAGER + "schedule/startCheckSecuritySchedule.do";
	/**
	 * Resolves to "/tcoManager/log/startDeleteLog.do" and appears only in
	 * ListOfApiMustHaveSystemPermission, next to the two delete-log schedule paths.
	 */
	private static final String API_startDeleteLog									= PATH_TCO_MANAGER + "log/startDeleteLog.do";
	/**
	 * Resolves to "/tcoManager/settingCloning/startCloningExecution.do" and is in the
	 * device-cloning list only, just as the security job path above is in the dashboard list only.
	 */
	private static final String API_startCloningExecution							= PATH_TCO_MANAGER + "settingCloning/startCloningExecution.do";

	/**
	 * API権限リスト定義【システム】
	 *  ・ライセンス毎の機能使用可否に関わらず権限チェックを行うAPIを定義する
	 */
	public static final List<String> ListOfApiMustHaveSystemPermission = Arrays.asList(
		API_getDeleteLogSchedule									// 設定 ログ削除条件取得
		, API_setDeleteLogSchedule									// 設定 ログ削除条件登録
		, API_startDeleteLog										// ログ削除ジョブ起動
	);

	/**
	 * API権限リスト定義【サービス】
	 *  ・サービスカテゴリは常時使用可であるため、機能使用有無別でAPIを定義しない
	 */
	public static final List<String> ListOfApiShouldHaveServicePermission = Arrays.asList(
			// 端末関連
			  API_getDeviceInfo																		// 端末情報取得
			, API_setSSLCommunication																// SSL通信設定 SSL利用/不使用設定
			, API_setMFPPassword																	// MFPパスワード登録
			, API_checkMFPPassword																	// MFPパスワードチェック
			, API_setMFPServicePassword																// MFPサービスパスワード登録
			, API_checkMFPServicePassword															// MFPサービスパスワードチェック
			// ドメイン関連
			, API_getThemeSetting																	// テーマ取得
			, API_setThemeSetting																	// テーマ情報保存
			// グループ関連
			, API_getSRDMGroupList																	// SRDMグループ一覧を取得する
			, API_getMailAlertList																	// メールアラートリスト取得を取得する
			, API_setMailAlertList																	// メールアラートリスト保存

			//MFP操作関連
			, API_enqueueServiceReport																// サービスレポート取得要求
			, API_getServiceReport																	//サービスレポートの受け口
			, API_checkProgress																		// 処理状況更新チェック

			// ログ関連
			, API_getOperationLog																	// オペレーションログ 取得
			, API_deleteOperationLog																// オペレーションログ 削除
			, API_exportOperationLog																// 操作ログエクスポート
			, API_getOperationLogDetail																// 操作ログ詳細情報取得

			// フィルター関連
			, API_createFilter																		// フィルター新規作成
			, API_setFilter																			// フィルター保存
			, API_getFilter																			// フィルター取得
			, API_deleteFilter																		// フィルター削除

			// 設定関連
			, API_getDeleteLogSchedule																// ログ削除実行時間取得
			, API_setDeleteLogSchedule																// ログ削除実行保存
	);


	/**
	 * API権限リスト定義【セキュリティ表示】
	 *  ・セキュリティ必須
	 *  ・セキュリティ関連API以外の設定関連、グループ関連等のAPIの権限も定義する
	 */
	public static final List<String> ListOfApiShouldHaveSecurityDashboardPermission = Arrays.asList(
			// 端末関連
			  API_getDeviceInfo																		// 端末情報取得
			, API_setSSLCommunication																// SSL通信設定 SSL利用/不使用設定
			, API_setMFPPassword																	// MFPパスワード登録
			, API_checkMFPPassword																	// MFPパスワードチェック
			, API_setSecurityLevel																	// セキュリティレベル設定

			// ドメイン関連
			, API_getThemeSetting																	// テーマ取得
			, API_setThemeSetting																	// テーマ情報保存
			// グループ関連
			, API_getSRDMGroupList																	// SRDMグループ一覧を取得する
			, API_getMailAlertList																	// メールアラートリスト取得を取得する
			, API_setMailAlertList																	// メールアラートリスト保存

			// MFP操作関連
			, API_enqueueCheckSecurity																// 参照チェック開始要求
			, API_pushSecurityLevel																	// セキュリティポリシー適用
			, API_checkProgress																		// 処理状況更新チェック
			, API_enqueueGetSecuritySnapshot														// 適用後スナップショット取得要求

			// セキュリティ
			, API_handleSecurityLevel																// 	handleSecurityLevel
			, API_handleSecurityPortServer															// 	ポート設定:サーバー系
			, API_handleSecurityPortClient															// 	ポート設定:クライアント系
			, API_handleSecurityFilterSetting														// 	フィルター設定
			, API_handleSecurityFilterIpAddress														// 	フィルター設定 IPアドレス設定
			, API_handleSecurityFilterMacAddress													// 	フィルター設定 MACアドレス設定
			, API_handleSecuritySSLServer															// 　SSL/TLS設定:サーバー系
			, API_handleSecuritySSLClient															// 	SSL/TLS設定:クライアント系
			, API_handleSecuritySSLEncryptionStrength												// 	SSL/TLS設定: 暗号強度設定
			, API_handleSecurityIPsec																// 	IPSec設定
			, API_handleSecurityIPsecIKEv1															// 	IPSec設定 IKEv1設定
			, API_handleSecurityIPsecRuleList														// 	IPsecWebルール一覧の取得
			, API_handleSecurityIPsecRule															// 	IPsecWebルール取得・登録・編集
			, API_deleteIpsecRule																	// 	IPsecWebルール削除
			, API_handleSecurityIEEE802Auth																// 	IEEE 802.1xWeb 認証の取得・登録・編集
			, API_handleSecurityIEEE802Setting															// 	IEEE 802.1xWeb 設定

			// スケジュール
			, API_getPollingSettingList																// 定期収集設定リスト取得
			, API_handlePollingSetting																// 定期収集設定取得・保存・新規追加
			, API_deletePollingSetting																// 定期収集設定 削除

			// セキュリティログ
			, API_getDeviceSecuritySettingChangeHistoryByGroupId									// 設定変更履歴取得(グループごと)
			, API_getDeviceSecuritySettingChangeHistoryByDeviceId									// 設定変更履歴取得(端末ごと)
			, API_deleteDeviceSecuritySettingChangeHistoryByGroupId									// セキュリティ設定変更ログ削除(グループ)
			, API_deleteDeviceSecuritySettingChangeHistoryByDeviceId								// セキュリティ設定変更ログ削除(端末)
			, API_getDeviceSecuritySettingChangeHistoryDetail										// セキュリティ設定変更ログ詳細	データ取得
			, API_exportSecurityOperationLog														// セキュリティログエクスポート
			, API_getCurrentSecurityLevel															// セキュリティレベル情報取得  現在のレベル
			, API_getSecurityLevelChangeHistory														// セキュリティレベル変更履歴取得

			// オペレーションログ
			, API_getOperationLog																	// オペレーションログ 取得
			, API_deleteOperationLog																// オペレーションログ 削除
			, API_exportOperationLog																// 操作ログエクスポート
			, API_getOperationLogDetail																// 操作ログ詳細情報取得

			// フィルター
			, API_createFilter																		// フィルター新規作成
			, API_setFilter																			// フィルター保存
			, API_getFilter																			// フィルター取得
			, API_deleteFilter																		// フィルター削除

			// 設定関連
			, API_getDeleteLogSchedule																// ログ削除実行時間取得
			, API_setDeleteLogSchedule																// ログ削除実行保存

			// ジョブ起動
			, API_startCheckSecuritySchedule														// セキュリティスケジュールチェックの開始
	);


	/**
	 * API権限リスト定義【設定クローニング】
	 *  ・デバイスクローニングライセンスに依存するAPIの権限を設定する
	 */
	public static final List<String> ListOfApiShouldHaveDeviceCloningPermission = Arrays.asList(
		// 端末関連
		  API_getDeviceInfo
		, API_setSSLCommunication
		, API_setMFPPassword
		, API_checkMFPPassword
		// ドメイン関連
		, API_getThemeSetting																	// テーマ取得
		, API_setThemeSetting																	// テーマ情報保存
		// グループ関連
		, API_getSRDMGroupList																	// SRDMグループ一覧を取得する
		, API_getMailAlertList																	// メールアラートリスト取得を取得する
		, API_setMailAlertList																	// メールアラートリスト保存
		//MFP操作関連
		, API_checkProgress																		// 処理状況更新チェック

		// ログ関連
		, API_getOperationLog																	// オペレーションログ 取得
		, API_deleteOperationLog																// オペレーションログ 削除
		, API_exportOperationLog																// 操作ログエクスポート
		, API_getOperationLogDetail																// 操作ログ詳細情報取得

		// フィルター関連
		, API_createFilter																		// フィルター新規作成
		, API_setFilter																			// フィルター保存
		, API_getFilter																			// フィルター取得
		, API_deleteFilter																		// フィルター削除

		// 設定関連
		, API_getDeleteLogSchedule																// ログ削除実行時間取得
		, API_setDeleteLogSchedule																// ログ削除実行保存

		// 設定クローニング関連
		, API_getCloningFileList																// ファイル一覧の取得
		, API_deleteCloningFile																	// ファイルの削除
		, API_uploadCloningFileFromPCServlet													// ファイルをアップロード
		, API_uploadCloningFileFromMFP															// MFP設定情報ファイルアップロード要求
		, API_setCloningScheduleItem															// スケジュールの登録
		, API_cancelCloningExecution															// クローニング実行キャンセル
		, API_getCloningResultLog																// 結果ログ一覧の取得
		, API_requestCloningFile																// ファイルのダウンロード要求
		, API_getCloningFile																	// ファイルの取得
		, API_checkDownloadProgress																// ダウンロード処理状況チェック
		, API_getDeviceInfoForSettingCloning													// 選択端末詳細の取得
		, API_updateCloningFileInfo																// クローニングファイルの編集
		, API_getCloningScheduleList															// スケジュール一覧の取得
		, API_getCloningScheduleItem															// スケジュールの詳細取得
		, API_deleteCloningScheduleItem															// スケジュールの削除
		, API_checkCloningProgress																// 処理状況更新チェック
		, API_deleteCloningResultLog															// 	クローニング結果ログの削除
		, API_getCloningExecutionLog															// クローニング実行ログの取得
		, API_deleteCloningExecutionLog															// クローニング実行ログの削除
		, API_getCloningExecutionLogDetail														// クローニング実行ログの詳細取得

		// エクスポート
		, API_exportCloningResultLog															// クローニング結果ログのエクスポート(CSV)
		, API_exportCloningExecutionLog															// クローニング実行ログのエクスポート(CSV)
		, API_checkExportProgress																// エクスポート処理状況更新チェック
		, API_downloadExportData																// クローニング実行ログCSVファイルのダウンロード

		// ジョブ起動
		, API_startCloningExecution																// 定期クローニング実行
	);


	/**
	 * API権限リスト定義【電源管理】
	 *  ・電源管理ライセンスに依存するAPIの権限を設定する
	 */
	public static final List<String> ListOfApiShouldHavePowerManagementPermission = Arrays.asList(
		// 端末関連
		  API_getDeviceInfo																		// 端末情報取得
		, API_setSSLCommunication																// SSL通信設定 SSL利用/不使用設定
		, API_setMFPPassword																	// MFPパスワード登録
		, API_checkMFPPassword																	// MFPパスワードチェック
		// ドメイン関連
		, API_getThemeSetting																	// テーマ取得
		, API_setThemeSetting																	// テーマ情報保存
		// グループ関連
		, API_getSRDMGroupList																	// SRDMグループ一覧を取得する
		, API_getMailAlertList																	// メールアラートリスト取得を取得する
		, API_setMailAlertList																	// メールアラートリスト保存

		// MFP操作関連
		, API_managePower																		// 電源操作実行要求(単発)
		, API_checkProgress																		// 処理状況更新チェック
		, API_managePowerSchedule																// 電源操作実行要求(定期)

		// スケジュール
		, API_getManagePowerSettingList         // 登録されている電源予約スケジュール一覧取得
		, API_getDeviceManagePowerSchedule      // スケジュールで選択された端末リストの取得
		, API_setDeviceManagePowerSchedule      // スケジュールで選択された端末リストの設定
		, API_handleManagePowerSetting
		, API_deleteManagePowerSetting

		// ログ関連
		, API_getOperationLog																	// オペレーションログ 取得
		, API_exportOperationLog																// 操作ログエクスポート
		, API_deleteOperationLog																// オペレーションログ 削除
		, API_getOperationLogDetail																// 操作ログ詳細情報取得


		// フィルター関連
		, API_createFilter																		// フィルター新規作成
		, API_setFilter																			// フィルター保存
		, API_getFilter																			// フィルター取得
		, API_deleteFilter																		// フィルター削除

		// 設定関連
		, API_getDeleteLogSchedule																// ログ削除実行時間取得
		, API_setDeleteLogSchedule																// ログ削除実行保存

	);


	/**
	 * API権限リスト定義【グループ】
	 *  グループ権限が必須のAPIを定義する
	 */
	public static final List<String> ListOfApiMustHaveGroupPermission = Arrays.asList(
			  API_getMailAlertList
			, API_setMailAlertList
	);

	/** ソート順序：降順 */
	private static final String SORT_DESC_ORDER = "DESC";

	/** ソート順序：昇順 */
	private static final String SORT_ASC_ORDER = "ASC";

	/** ソート順序マッピング */
	public static Map<String, Integer> sortingOrderMap = new HashMap<>();

	/** ソート順序マッピング */
	static {
		// 昇順
		sortingOrderMap.put(SORT_ASC_ORDER, 1);
		// 降順
		sortingOrderMap.put(SORT_DESC_ORDER, -1);
	}

	/**
	 * 実行区分
	 */
	public static class ExecKind {
		/** 参照 */
		public static final int VIEW = 1;
		/** 更新 */
		public static final int UPDATE = 2;
		/** 登録 */
		public static final int ADD = 3;

	}
	/**
	 * セキュリティレベル定義（文字列）
	 */
	public static class SecurityLevel {
		/** セキュリティレベル:未設定 */
		public static final String UNSETTING = "Unsetting";
		/** セキュリティレベル:高 */
		public static final String HIGH = "high";
		/** セキュリティレベル:中 */
		public static final String MIDDLE = "middle";
		/** セキュリティレベル:低 */
		public static final String LOW = "low";

	}

	/**
	 * セキュリティレベル定義（数字）
	 */
	public static class SecurityLevelId {
		/** セキュリティレベルID:未設定 */
		public static final int UNSETTING = 0;
		/** セキュリティレベルID:高 */
		public static final int HIGH = 1;
		/** セキュリティレベルID:中 */
		public static final int MIDDLE = 2;
		/** セキュリティレベルID:低 */
		public static final int LOW = 3;
	}

	/**
	 * 有効無効設定定義（文字列）
	 */
	public static class EnableDisableSetting {
		/** 有効設定 */
		public static final String ENABLE = "enable";
		/** 無効設定 */
		public static final String DISABLE = "disable";
		/** 設定しない(dont care) */
		public static final String NO_CARE = "don't care";
	}

	/**
	 * 有効無効設定定義（数値）
	 */
	public static class EnableDisableSettingId {
		/** 有効設定ID */
		public static final int ENABLE = 0;
		/** 無効設定ID */
		public static final int DISABLE = 1;
		/** 設定しない(dont care)ID*/
		public static final int NO_CARE = 2;
	}

	/**
	 * ページネーションを行う際の表示数
	 */
	public static class PaginationCount {
		/** 表示数:10 */
		public static final long COUNT_TEN = 10;
		/** 表示数:9 */
		public static final long COUNT_NINE = 9;
		/** 表示数:0 */
		public static final long COUNT_ZERO = 0;
		/** 表示数:1 */
		public static final long COUNT_ONE = 1;
	}

	/**
	 * メソッドコード定義
	 */
	public static class MethodCode {
		/** 設定クローニング実行 */
		public static final String EXEC_CLONING = "execCloning";
		/** MFP設定情報ファイル取得 */
		public static final String GET_CLONING_FILE_FROM_DEVICE = "getCloningFileFromDevice";
		/** 切断 */
		public static final String SHUTDOWN_MFP_CONNECTION = "shutdownMfpConnection";
		/** Sim接続状態更新 */
		public static final String UPDATE_AGENT_STATUS = "updateAgentStatus";
		/** サービスレポートの取得 */
		public static final String GET_SERVICE_REPORT = "getServiceReport";
	}

	/**
	 * アラート履歴の範囲定義
	 */
	public static class AlertHistoryRange {
		/** 範囲設定ID: １日 */
		public static final String TYPE_1DAY = "1DAY";
		/** 範囲設定ID: １週間 */
		public static final String TYPE_1WEEK = "1WEEK";
		/** 範囲設定ID: 1ヶ月 */
		public static final String TYPE_1MONTH = "1MONTH";
		/** 範囲設定ID: 1年 */
		public static final String TYPE_1YEAR = "1YEAR";
	}

	/**
	 * 実行日時区分
	 */
	public static class ExecDateType {
		/** 毎日 */
		public static final String EVERYDAY = "EVERYDAY";
		/** 毎週 */
		public static final String EVERYWEEK = "EVERYWEEK";
		/** 毎月 */
		public static final String EVERYMONTH = "EVERYMONTH";
	}

	/**
	 * 実行日
	 */
	public static class ExecDay {
		/** 月曜 */
		public static final String MONDAY = "MONDAY";
		/** 火曜 */
		public static final String TUESDAY = "TUESDAY";
		/** 水曜 */
		public static final String WEDNESDAY = "WEDNESDAY";
		/** 木曜 */
		public static final String THURSDAY = "THURSDAY";
		/** 金曜 */
		public static final String FRIDAY = "FRIDAY";
		/** 土曜 */
		public static final String SATURDAY = "SATURDAY";
		/** 日曜 */
		public static final String SUNDAY = "SUNDAY";
	}

	/**
	 * cron設定用の実行日
	 */
	public static class CronDay {
		/** 月曜 */
		public static final String MONDAY = "MON";
		/** 火曜 */
		public static final String TUESDAY = "TUE";
		/** 水曜 */
		public static final String WEDNESDAY = "WED";
		/** 木曜 */
		public static final String THURSDAY = "THU";
		/** 金曜 */
		public static final String FRIDAY = "FRI";
		/** 土曜 */
		public static final String SATURDAY = "SAT";
		/** 日曜 */
		public static final String SUNDAY = "SUN";
	}

	/**
	 * 実行時間区分
	 */
	public static class ExecTime {
		/** 時間指定 */
		public static final String TIMED = "TIMED";
		/** 時間範囲指定 */
		public static final String TIMERANGE = "TIMERANGE";
	}

	/**
	 * データベース格納された時の実行日時区分の定義
	 */
	public static class DbExecDateType {
		/** 毎日 */
		public static final int EVERYDAY = 1;
		/** 毎週 */
		public static final int EVERYWEEK = 2;
		/** 毎月 */
		public static final int EVERYMONTH = 3;
	}

	/**
	 * データベース格納された時の実行日の定義
	 */
	public static class DbExecDay {
		/** 月曜 */
		public static final int MONDAY = 1;
		/** 火曜 */
		public static final int TUESDAY = 2;
		/** 水曜 */
		public static final int WEDNESDAY = 3;
		/** 木曜 */
		public static final int THURSDAY = 4;
		/** 金曜 */
		public static final int FRIDAY = 5;
		/** 土曜 */
		public static final int SATURDAY = 6;
		/** 日曜 */
		public static final int SUNDAY = 7;
	}

	/**
	 * データべースに格納された時の実行時間区分
	 */
	public static class DbExecTime {
		/** 時間指定 */
		public static final int TIMED = 1;
		/** 時間範囲指定 */
		public static final int TIMERANGE = 2;
	}

	/**
	 * EAP 認証区分定義
	 */
	public static class EAPAuthType {
		/** EAP-TSL */
		public static final int EAP_TSL = 1;
		/** PEAP */
		public static final int PEAP = 2;
	}

	/**
	 * 監視ステータス
	 */
	public static class SecurityStatus {
		/** 正常 */
		public static final String NORMAL = "nomal";
		/** 警告 */
		public static final String ALERT = "alert";
		/** 不明 */
		public static final String UNKNOWN = "unknown";
	}

	/**
	 * 監視ステータス
	 */
	public static class AlertStatus {
		/** 正常 */
		public static final String NORMAL = "nomal";
		/** 警告 */
		public static final String ALERT = "alert";
		/** 不明 */
		public static final String UNKNOWN = "unknown";
	}
	/**
	 * 監視ステータス
	 */
	public static class AlertStatusId {
		/** 正常 */
		public static final int NORMAL = 1;
		/** 警告 */
		public static final int ALERT = 2;
		/** 不明 */
		public static final int UNKNOWN = 0;
	}

	/**
	 * 暗号化の設定
	 */
	public static class EncryptStrength {
		/** 高 */
		public static final int HIGH = 1;
		/** 中 */
		public static final int MIDDLE = 2;
		/** 低 */
		public static final int LOW = 3;
	}

	/**
	 *  ポート種別
	 */
	public static class PortKind {
		/** サーバ系 */
		public static final int SERVER = 1;
		/** クライアント系 */
		public static final int CLIENT = 2;
	}

	/**
	 * アドレス種別
	 */
	public static class AddressKind {
		/** IP */
		public static final int IP = 1;
		/** MAC */
		public static final int MAC = 2;
	}


	/**
	 * セキュリティダッシュボード動作モード
	 */
	public static class SecurityDashboardMode {
		/** 単独 */
		public static final String SINGLE = "single";
		/** 統合 */
		public static final String INTEGRATION = "integration";
	}

	/**
	 * ユーザ名定義
	 */
	public static class MfpUserName {
		/** adminユーザ */
		public static final String USER_NAME_ADMIN = "admin";
		/** serviceユーザ */
		public static final String USER_NAME_SERVICE = "service";
	}

	/**
	 * Log type labels are the full words "Information" and "Error", not the field names, so any
	 * stored or compared value uses these strings.
	 */
	public static class LogType {
		public static final String INFO = "Information";
		public static final String ERROR = "Error";
	}

	/**
	 *  ログアカウント種別
	 */
	public static class LogAccountType {
		/** 指定なし */
		public static final int UNSPECIFIED = 0;
		/** 管理者 */
		public static final int ADMIN = 1;
		/** 閲覧者 */
		public static final int VIEWERS = 2;
	}

	/**
	 * ログイベント結果
	 */
	public static class LogEventResult {
		/** 成功 */
		public static final String SUCCEEDED = "Succeeded";
		/** 失敗 */
		public static final String FAULT = "Fault";
		/** 実行中 */
		public static final String EXECUTING = "Executing";

		/**
		 * LogEventResult values are capitalised words ("Succeeded", "Fault", "Executing",
		 * "Cancel"); String.equals is case-sensitive, so "cancel", the exact value of
		 * CloningDeviceResultString.CANCEL, does not equal this constant.
		 */
		public static final String CANCEL   = "Cancel";
	}

	/**
	 * ログイベントID
	 */
	public static class LogEventId {
		/** 端末 Change Device List */
		public static final String EVENT_ID_001 = "Change Device List";
		/** セキュリティ設定 Change Security Settings */
		public static final String EVENT_ID_003 = "Change Security Settings";
		/** 定期収集設定 Change Polling Settings */
		public static final String EVENT_ID_005 = "Change Polling Settings";
		/** セキュリティログ削除 Delete Security Log */
		public static final String EVENT_ID_007 = "Delete Security Log";
		/** セキュリティポリシー適用 Apply Security Policy */
		public static final String EVENT_ID_009 = "Apply Security Policy";
		/** サービスレポート取得 Enqueue Service Report **/
		public static final String EVENT_ID_011 = "Enqueue Service Report";
		/** 電源操作 Manage Power**/
		public static final String EVENT_ID_012 = "Manage Power";
		/** オペレーションログ削除 */
		public static final String EVENT_ID_016 = "operationLogDelete";
		/** セキュリティポリシースナップショット取得 */
		public static final String EVENT_ID_018 = "Get Security Policy Snapshot";
		/** 参照チェック Check Security Policy **/
		public static final String EVENT_ID_019 = "Check Security Policy";
		/** MFPパスワードチェック  */
		public static final String EVENT_ID_020 = "Check MFP Password";
		/** 電源管理設定  */
        public static final String EVENT_ID_021 = "ManagePower Settings";
		/** クローニングファイルアップロード */
		public static final String EVENT_ID_022 = "cloningFileUpload";
		/** クローニングファイルダウンロード */
		public static final String EVENT_ID_023 = "cloningFileDownload";
		/** クローニングファイル削除 */
		public static final String EVENT_ID_024 = "cloningFileDelete";
		/** クローニングファイル暗号パスワード など **/
		public static final String EVENT_ID_025 = "encryptPasswordChange";
		/** クローニングファイル） 設定クローニング実行　**/
		public static final String EVENT_ID_026 = "cloningExecution";
		/** クローニングファイル スケジュール 登録　**/
		public static final String EVENT_ID_027 = "cloningScheduleRegist";
		/** クローニングファイル スケジュール 編集　**/
		public static final String EVENT_ID_028 = "cloningScheduleEdit";
		/** クローニングファイル スケジュール 削除　**/
		public static final String EVENT_ID_029 = "cloningScheduleDelete";
		/** クローニングファイル スケジュール 結果ログ削除　**/
		public static final String EVENT_ID_030 = "cloningResultLogDelete";
		/** クローニングファイル スケジュール 実行ログ削除　**/
		public static final String EVENT_ID_031 = "cloningExecuteLogDelete";
		/** MFPパスワード Change MFP Password **/
		public static final String EVENT_ID_032 = "Change MFP Password";

		/**
		 * "scheduledDeleteLog" closes each of the four LogEventIdList lists at the top of the
		 * class. Those lists repeat literal strings instead of referring to LogEventId, so
		 * changing any event id here needs the same edit in every list that repeats it.
		 */
		public static final String EVENT_ID_033 = "scheduledDeleteLog";

	}

	/**
	 * ログオブジェクトID
	 */
	public static class LogObjectId {
		/** ログオブジェクトID 初期値 */
		public static final String OBJECT_ID_000 = "-";
		/** ログオブジェクトID 001_01 端末追加  */
		public static final String OBJECT_ID_001_01 = "Add Device";
		/** ログオブジェクトID 001_02 端末削除  */
		public static final String OBJECT_ID_001_02 = "Delete Device";
		/** ログオブジェクトID 001_03 端末更新  */
		public static final String OBJECT_ID_001_03 = "Update Device";
		/** ログオブジェクトID 001_04 Get SRDMグループ設定を取得  */
		public static final String OBJECT_ID_001_04 = "Get Group Settings";
		/** ログオブジェクトID 001_05 定期収集間隔メール通知設定 */
		public static final String OBJECT_ID_001_05 = "Set Group Settings";
		/** ログオブジェクトID 003_01 ポート設定**/
		public static final String OBJECT_ID_003_01 = "Port Server";
		/** ログオブジェクトID 003_02 ポート設定**/
		public static final String OBJECT_ID_003_02 = "Port Client";
		/** ログオブジェクトID 003_03 フィルター設定**/
		public static final String OBJECT_ID_003_03 = "Filter Setting";
		/** ログオブジェクトID 003_04 フィルター設定: IPアドレス設定**/
		public static final String OBJECT_ID_003_04 = "Filter IP Address";
		/** ログオブジェクトID 003_05 フィルター設定: MAC アドレス設定**/
		public static final String OBJECT_ID_003_05 = "Filter MAC Address";
		/** ログオブジェクトID 003_06 SSL/TLS設定:SSLサーバー系**/
		public static final String OBJECT_ID_003_06 = "SSL Server";
		/** ログオブジェクトID 003_07 SSL/TLS設定:SSLクライアント系**/
		public static final String OBJECT_ID_003_07 = "SSL Client";
		/** ログオブジェクトID 003_08 SSL/TLS設定: 暗号強度設定**/
		public static final String OBJECT_ID_003_08 = "SSL Encryption Strength";
		/** ログオブジェクトID 003_09 IPSec設定**/
		public static final String OBJECT_ID_003_09 = "IPsec Setting";
		/** ログオブジェクトID 003_10 IPSec設定: IKEv1設定**/
		public static final String OBJECT_ID_003_10 = "IPsec IKEv1";
		/** ログオブジェクトID 003_11 IPsec設定: Rule　編集、登録、削除**/
		public static final String OBJECT_ID_003_11 = "IPsec Rule";
		/** ログオブジェクトID 003_12 IEEE802.1X設定Auth**/
		public static final String OBJECT_ID_003_12 = "IEEE802.1X Auth";
		/** ログオブジェクトID 003_13 IEEE802.1X設定**/
		public static final String OBJECT_ID_003_13 = "IEEE802.1X Setting";

		/** ログオブジェクトID 003_14 セキュリティレベル設定**/
		public static final String OBJECT_ID_003_14 = "handleSecurityLevel Parameter";
		/** ログオブジェクトID 003_15 SSL/TLS設定:SSLサーバー系**/
		public static final String OBJECT_ID_003_15 = "handleSecuritySSLServer Parameter";
		/** ログオブジェクトID 003_16 SSL/TLS設定:SSLクライアント系**/
		public static final String OBJECT_ID_003_16 = "handleSecuritySSLClient Parameter";
		/** ログオブジェクトID 003_17 SSL/TLS設定: 暗号強度設定**/
		public static final String OBJECT_ID_003_17 = "handleSecuritySSLEncryptionStrength Parameter";
		/** ログオブジェクトID 003_18 IPSec設定**/
		public static final String OBJECT_ID_003_18 = "handleSecurityIPsec Parameter";
		/** ログオブジェクトID 003_19 IPSec設定: IKEv1設定**/
		public static final String OBJECT_ID_003_19 = "handleSecurityIPsecIKEv1 Parameter";
		/** ログオブジェクトID 003_20 IPsec設定: Rule　編集、登録**/
		public static final String OBJECT_ID_003_20 = "handleSecurityIPsecRule Parameter";
		/** ログオブジェクトID 003_21 IPsec設定: Rule 一覧**/
		public static final String OBJECT_ID_003_21 = "handleSecurityIPsecRuleList Parameter";
		/** ログオブジェクトID 003_22 IEEE802.1X認証の設定**/
		public static final String OBJECT_ID_003_22 = "handleSecurityIEEE802Auth Parameter";
		/** ログオブジェクトID 003_23 IEEE802.1X設定**/
		public static final String OBJECT_ID_003_23 = "handleSecurityIEEE802Setting Parameter";



		/** ログオブジェクトID 003_24 セキュリティ設定 Security Control Setting **/
		public static final String OBJECT_ID_003_24 = "Security Control Setting";

		/** ログオブジェクトID 003_25 セキュリティ設定 Audit Log Setting **/
		public static final String OBJECT_ID_003_25 = "Security AuditLog Setting";

		/** ログオブジェクトID 003_26 セキュリティ設定 Pattern Print Setting **/
		public static final String OBJECT_ID_003_26 = "Security Hidden Pattern Print Setting";

		/** ログオブジェクトID 003_27 セキュリティ設定 Tracking Info Print **/
		public static final String OBJECT_ID_003_27 = "Security Tracking Info Print";

		/** ログオブジェクトID 003_28 セキュリティ設定 Tracking Status Settings **/
		public static final String OBJECT_ID_003_28 = "Security Tracking Info Print Settings";

		/** ログオブジェクトID 003_29 セキュリティ設定 Tracking Job Settings **/
		public static final String OBJECT_ID_003_29 = "Security Tracking Info Print Job Settings";

		/** ログオブジェクトID 003_30 セキュリティ設定 Hidden PatternPrint **/
		public static final String OBJECT_ID_003_30 = "Security Hidden Pattern Print Content Settings";

		/** ログオブジェクトID 005_01 ポーリング削除**/
		public static final String OBJECT_ID_005_01 = "Delete Polling";
		/** ログオブジェクトID 005_02 ポーリング設定処理**/
		public static final String OBJECT_ID_005_02 = "Handle Polling";

		/** ログオブジェクトID 005_03 定期収集設定パラメータ **/
		public static final String OBJECT_ID_005_03 = "handlePollingSetting Parameter";

		/** ログオブジェクトID 006_01 アラートメール処理  **/
		public static final String OBJECT_ID_006_01 = "Handle Alert";

		/** ログオブジェクトID 009_01 セキュリティポリシー適用パラメータ　**/
		public static final String OBJECT_ID_009_01 = "pushSecurityLevel Parameter";

		/** ログオブジェクトID 011_01 SIM23-02  **/
		public static final String OBJECT_ID_011_01 = "SIM23-02";
		/** ログオブジェクトID 011_02 SIM22-06  **/
		public static final String OBJECT_ID_011_02 = "SIM22-06";

		/** ログオブジェクトID 012_01 wake up  **/
		public static final String OBJECT_ID_012_01 = "Wake Up";
		/** ログオブジェクトID 012_02 Sleep  **/
		public static final String OBJECT_ID_012_02 = "Sleep";
		/** ログオブジェクトID 012_03 reboot  **/
		public static final String OBJECT_ID_012_03 = "Reboot";
		/** ログオブジェクトID 012_04 poweroff  **/
		public static final String OBJECT_ID_012_04 = "poweroff";

		/** ログオブジェクトID 013_01 クローニングファイル チェック  **/
		public static final String OBJECT_ID_013_01 = "cloning file check";
		/** ログオブジェクトID 013_02 クローニングファイル 作成  **/
		public static final String OBJECT_ID_013_02 = "create cloning file";

		/** ログオブジェクトID 014_01  ポリシー変更履歴数値 **/
		public static final String OBJECT_ID_014_01 = "policy change history count";

		/** ログオブジェクトID 015_01  Simデータ POST **/
		public static final String OBJECT_ID_015_01 = "Sim Data POST";

		/** ログオブジェクトID 016_01 予期せぬエラー  **/
		public static final String OBJECT_ID_016_01 = "Unexpected error";
		/** ログオブジェクトID 016_02 接続に必要なデータの取得  **/
		public static final String OBJECT_ID_016_02 = "Data acquisition for connecting";
		/** ログオブジェクトID 016_03 接続  **/
		public static final String OBJECT_ID_016_03 = "Connection";
		/** ログオブジェクトID  016_04 タイムアウト **/
		public static final String OBJECT_ID_016_04 = "Timeout";
		/** ログオブジェクトID 016_05 パスワード **/
		public static final String OBJECT_ID_016_05 = "Password";
		/** ログオブジェクトID 020_01 MFPパスワードチェック（Admin） **/
		public static final String OBJECT_ID_020_01 = "Admin";
		/** ログオブジェクトID 020_02 MFPパスワードチェック（Service） **/
		public static final String OBJECT_ID_020_02 = "Service";

		/** ログオブジェクトID 021_01 電力管理スケジュール削除 **/
        public static final String OBJECT_ID_021_01 = "Delete ManagePowerSetting";

        /** ログオブジェクトID 021_02 電力管理スケジュール設定処理 **/
        public static final String OBJECT_ID_021_02 = "Handle ManagePowerSetting";

        /** ログオブジェクトID 021_03 電力管理設定パラメータ **/
        public static final String OBJECT_ID_021_03 = "ManagePowerSetting Parameter";
        
		/** ログオブジェクトID 032_01 MFPパスワード *  (Admin) **/
		public static final String OBJECT_ID_032_01 = "Admin";
		/** ログオブジェクトID 032_02 MFPパスワード *  (Service) **/
		public static final String OBJECT_ID_032_02 = "Service";
	}

	/**
	 * ログ実行結果
	 */
	public static class LogExecResult {
		/** 未実行 */
		public static final long UNEXECUTED = 0;
		/** チェック成功 */
		public static final long SUCCESS = 1;
		/** 適用成功　 */
		public static final long SUCCESS_PUSH = 2;
		/** 適用成功（適用後設定情報入手成功） */
		public static final long SUCCESS_SNAPSHOT_AFTER_PUSH = 3;
		/** チェック失敗（その他の失敗） */
		public static final long ERROR = 4;
		/** 適用失敗（その他の失敗）　 */
		public static final long ERROR_PUSH = 5;
		/** 適用失敗（適用後設定情報入手失敗／その他の失敗） */
		public static final long ERROR_SNAPSHOT_AFTER_PUSH = 6;
		/** チェック失敗（認証エラー） */
		public static final long ERROR_LOGIN = 7;
		/** 適用失敗（認証エラー）　 */
		public static final long ERROR_PUSH_LOGIN = 8;
		/** 適用失敗（適用後設定情報入手失敗／認証エラー） */
		public static final long ERROR_SNAPSHOT_AFTER_PUSH_LOGIN = 9;
		/** 端末クローニングImport エラー */
		public static final long ERROR_IMPORTERROR = 10;
		/** サービスレポート受信のタイムアウトエラー */
		public static final long ERROR_SERVICE_REPORT_RECEIVE_TIMEOUT = 11;
		/**
		 * ネットワークエラー
		 */
		public static final long ERROR_NETWORK = 12;

		/**
		 * 適用失敗（ネットワークエラー）
		 */
		public static final long ERROR_PUSH_NETWORK = 13;

		/**
		 * 適用失敗（適用後設定情報入手失敗／ネットワークエラー）
		 */
		public static final long ERROR_SNAPSHOT_AFTER_PUSH_NETWORK = 14;

		/**
		 * LogExecResult codes step by three inside each group: check 1/4/7, push 2/5/8 and
		 * snapshot-after-push 3/6/9 for success, other failure and login failure, with network
		 * failures 12/13/14 in the same order. ERROR_CANCEL 15 has the same number as
		 * CloningDeviceResult.CANCEL.
		 */
		public static final long ERROR_CANCEL = 15;
	}
	/**
	 * ログ実行結果セキュリティ系文字列
	 */
	public static class LogExecResultString {
		/** チェック成功 */
		public static final String SUCCESS = "Success";
		/** チェック失敗（その他の失敗） */
		public static final String ERROR = "Failure";
		/** チェック失敗（認証エラー） */
		public static final String ERROR_LOGIN = "Authentication Failure";
		/** 適用成功　 */
		public static final String  SUCCESS_PUSH = "Apply Security Policy Succeed";
		/** 適用失敗（その他の失敗）　 */
		public static final String ERROR_PUSH = "Apply Security Policy Failed (Others)";
		/** 適用失敗（認証エラー）　 */
		public static final String ERROR_PUSH_LOGIN = "Apply Security Policy Failed (Authentication)";
		/** 適用失敗（ネットワークエラー）*/
		public static final String ERROR_PUSH_NETWORK  = "Apply Security PolicyFailed (Communication)";
		/** 適用成功（適用後設定情報入手成功） */
		public static final String SUCCESS_SNAPSHOT_AFTER_PUSH = "Get security settings info Succeed";
		/** 適用失敗（適用後設定情報入手失敗／その他の失敗） */
		public static final String ERROR_SNAPSHOT_AFTER_PUSH = "Get security settings info Failed (Others)";
		/** 適用失敗（適用後設定情報入手失敗／認証エラー） */
		public static final String ERROR_SNAPSHOT_AFTER_PUSH_LOGIN = "Get security settings info Failed (Authentication)";
		/** 適用失敗（適用後設定情報入手失敗／ネットワークエラー） */
		public static final String ERROR_SNAPSHOT_AFTER_PUSH_NETWORK = "Get security settings info Failed (Communication)";
		/** 端末クローニングImport */
		public static final String ERROR_IMPORTERROR = "Device Cloning Import Error";
		/** 受信タイムアウト */
		public static final String ERROR_SERVICE_REPORT_RECEIVE_TIMEOUT = "Receive Service Report timeout";
	}

	/**
	 * 登録区分
	 */
	public static class RegisterKbn {
		/** 登録 */
		public static final String REGISTER = "REGISTER";
		/** 更新 */
		public static final String UPDATE = "UPDATE";

		/** 登録区分セット */
		public static final Set<String> REGISTER_KBN_SET;
		static {
			// The capacity argument 2 is only an initial sizing hint; HashSet grows as entries are
			// added.
			Set<String> tmpSet = new HashSet<String>(2);
			tmpSet.add(REGISTER);
			tmpSet.add(UPDATE);
			// The view wraps tmpSet, a local of this block, so after initialization
			// REGISTER_KBN_SET holds exactly "REGISTER" and "UPDATE". Calling add or remove throws
			// UnsupportedOperationException, and contains("register") is false because matching is
			// case-sensitive.
			REGISTER_KBN_SET = Collections.unmodifiableSet(tmpSet);
		}
	}

	/**
	 * 取得種別
	 */
	public static class GetType {
		/** 端末 */
		public static final String DEVICE = "DEVICE";
		/** アップロード */
		public static final String UPLOAD = "UPLOAD";

		/** 取得種別セット */
		public static final Set<String> GET_TYPE_SET;
		static {
			// Same pattern as RegisterKbn: a two-element set of the type names "DEVICE" and
			// "UPLOAD".
			Set<String> tmpSet = new HashSet<String>(2);
			tmpSet.add(DEVICE);
			tmpSet.add(UPLOAD);
			// contains(null) returns false on this HashSet-backed view, so a null type value
			// counts as a non-member rather than throwing.
			GET_TYPE_SET = Collections.unmodifiableSet(tmpSet);
		}
	}

	/**
	 * 抽出SQLパラメータ定義
	 */
	public static class SortOrder {

		/**
		 * ASC is the short uppercase form kept in SORT_ORDER_SET and tested by isAsc; ASCENDING is
		 * the long lowercase name that orderNameChange returns for it.
		 */
		public static final String ASC = "ASC";
		public static final String ASCENDING = "ascending";

		/**
		 * DESC pairs with DESCENDING the same way; the outer sortingOrderMap keys the same
		 * strings, "ASC" to 1 and "DESC" to -1.
		 */
		public static final String DESC = "DESC";
		public static final String DESCENDING = "descending";

		/**
		 * Holds only "ASC" and "DESC": long forms such as "ascending", or lowercase "asc", are not
		 * members.
		 */
		public static final Set<String> SORT_ORDER_SET;
		static {
			Set<String> tmpSet = new HashSet<String>(2);
			tmpSet.add(DESC);
			tmpSet.add(ASC);
			// Read-only after this block; add and remove on SORT_ORDER_SET throw
			// UnsupportedOperationException.
			SORT_ORDER_SET = Collections.unmodifiableSet(tmpSet);
		}

		/**
		 * ASC.equals(arg) puts the constant on the left, so a null argument returns false instead
		 * of throwing NullPointerException; "asc" also returns false.
		 */
		public static boolean isAsc(String arg) {
			return ASC.equals(arg);
		}
		/**
		 * Same shape as isAsc: true only for exactly "DESC".
		 */
		public static boolean isDesc(String arg) {
			return DESC.equals(arg);
		}

		/**
		 * Translates the short form to the long one: "ASC" gives "ascending" and "DESC" gives
		 * "descending"; null, or anything else such as "asc" or an already long "ascending", gives
		 * back the initial empty value set on the next line.
		 */
		public static String orderNameChange(String arg) {
			String order = "";
			// The early return only skips the two comparisons; equals on the constants would also
			// reject null, so the result would be the same.
			if(arg == null) {
				return order;
			}
			// Exact, case-sensitive match; the else-if means at most one branch assigns order.
			if (ASC.equals(arg)) {
				order = ASCENDING;
			} else if (DESC.equals(arg)) {
				order = DESCENDING;
			}
			return order;
		}
	}

	/**
	 * クローニングファイルシステム設定定義
	 */
	public static class CloningFileSystemSettings {
		/** システム設定 1 */
		public static final String DEFAULT_SETTINGS = "Default Settings";
		/** システム設定 2 */
		public static final String TRAY_SETTINGS = "Tray Settings";
		/** システム設定 3 */
		public static final String DATA_RECEIVE = "Data Receive/Forward Settings";
		/** システム設定 4 */
		public static final String PRINTER_CONDITION_SETTINGS = "Printer Condition Settings";
		/** システム設定 5 */
		public static final String USER_CONTROL = "User Control";
		/** システム設定 6 */
		public static final String ENERGY_SAVE = "Energy Save";
		/** システム設定 7 */
		public static final String OPERATION_SETTINGS = "Operation Settings";
		/** システム設定 8 */
		public static final String DEVICE_CONTROL = "Device Control";
		/** システム設定 9 */
		public static final String COPY_SETTING = "Copy Setting";
		/** システム設定 10 */
		public static final String PRINTER_SETTINGS = "Printer Settings";
		/** システム設定 11 */
		public static final String IMAGE_SEND_SETTINGS = "Image Send Settings";
		/** システム設定 12 */
		public static final String FAX_SETTINGS = "Fax Settings";
		/** システム設定 13 */
		public static final String INTERNET_FAX_SETTINGS = "Internet Fax Settings";
		/** システム設定 14 */
		public static final String SCAN_SETTINGS = "Scan Settings";
		/** システム設定 15 */
		public static final String DOCUMENT_FILING_SETTINGS = "Document Filing Settings";
		/** システム設定 16 */
		public static final String SECURITY_SETTINGS = "Security Settings";
		/** システム設定 17 */
		public static final String SHARP_OSA_SETTINGS = "Sharp OSA Settings";

		/** クローニングファイルシステム設定セット */
		public static final Set<String> CLONINGFILE_SYSTEMSETTINGS_SET;
		static {
			// Seventeen setting names go into a set created with capacity 2; the number is a
			// sizing hint only and the HashSet resizes as it fills.
			Set<String> tmpSet = new HashSet<String>(2);
			tmpSet.add(DEFAULT_SETTINGS);
			tmpSet.add(TRAY_SETTINGS);
			tmpSet.add(DATA_RECEIVE);
			tmpSet.add(PRINTER_CONDITION_SETTINGS);
			tmpSet.add(USER_CONTROL);
			tmpSet.add(ENERGY_SAVE);
			tmpSet.add(OPERATION_SETTINGS);
			tmpSet.add(DEVICE_CONTROL);
			tmpSet.add(COPY_SETTING);
			tmpSet.add(PRINTER_SETTINGS);
			tmpSet.add(IMAGE_SEND_SETTINGS);
			tmpSet.add(FAX_SETTINGS);
			tmpSet.add(INTERNET_FAX_SETTINGS);
			tmpSet.add(SCAN_SETTINGS);
			tmpSet.add(DOCUMENT_FILING_SETTINGS);
			tmpSet.add(SECURITY_SETTINGS);
			tmpSet.add(SHARP_OSA_SETTINGS);
			// After wrapping, membership is an exact string match against these seventeen names,
			// including punctuation such as the slash in "Data Receive/Forward Settings".
			CLONINGFILE_SYSTEMSETTINGS_SET = Collections.unmodifiableSet(tmpSet);
		}
	}

	/**
	 * クローニングファイルWEB設定定義
	 */
	public static class CloningFileWebSettings {
		/** Web設定 1 */
		public static final String NETWORK_SETTINGS = "Network Settings";
		/** Web設定 2 */
		public static final String APPLICATION_SETTINGS = "Application Settings";
		/** Web設定 3 */
		public static final String EMAIL_ALERT_AND_STATUS = "Email Alert and Status";
		/** Web設定 4 */
		public static final String PORT_CONTROL = "Port Control/ Filter Settings";
		/** Web設定 5 */
		public static final String CUSTOM_LINK_SETTING = "Custom Link Setting";

		/** クローニングファイルWeb設定セット */
		public static final Set<String> CLONINGFILE_WEB_SETTINGS_SET;
		static {
			// Five Web-setting group names; as above, the capacity 2 is only an initial size.
			Set<String> tmpSet = new HashSet<String>(2);
			tmpSet.add(NETWORK_SETTINGS);	// ネットワーク設定
			tmpSet.add(APPLICATION_SETTINGS);	// アプリケーション設定
			tmpSet.add(EMAIL_ALERT_AND_STATUS);	// メールアラートステータス
			// The value is "Port Control/ Filter Settings", with a space after the slash, which
			// contains() requires exactly.
			tmpSet.add(PORT_CONTROL);	// ポート制御/フィルター設定
			tmpSet.add(CUSTOM_LINK_SETTING);	// カスタムリンク設定
			// Read-only from here on; add throws UnsupportedOperationException.
			CLONINGFILE_WEB_SETTINGS_SET = Collections.unmodifiableSet(tmpSet);
		}
	}

	/**
	 * クローニングファイル結果
	 */
	public static class CloningFileResult {
		/** 初期値のまま */
		public static final String INIT = "0";
		/** 実行中 */
		public static final String EXECUTING = "1";
		/** 全て成功 */
		public static final String FINSUCCESS = "2";
		/** 全て失敗 */
		public static final String FINFAULT = "3";
		/** キャンセル */
		public static final String CANCEL  = "4";
	}

	/**
	 * クローニングファイルスケジュール結果
	 */
	public static class CloningScheduleResult {
		/** 未実行 */
		public static final String UNEXECUTED = "0";
		/** 実行中 */
		public static final String EXECUTING = "1";
		/** 全て成功 */
		public static final String FINSUCCESS = "2";
		/** 再実行待ち */
		public static final String WAITINGRETRY = "3";
		/** 再実行中 */
		public static final String EXECUTINGRETRY = "4";
		/** 全て失敗 */
		public static final String FINFAULT = "5";
		/** キャンセル */
		public static final String CANCEL = "6";
		/** 保留中 */
		public static final String MAINTENANCE = "9";
	}

	/**
	 * クローニングデバイス結果
	 */
	public static class CloningDeviceResult {
		/** 実行前 */
		public static final Long UNEXECUTED = 0L;
		/** 成功 */
		public static final Long SUCCEEDED = 1L;
		/** 失敗 */
		public static final Long FAULT = 4L;
		/** ログインエラー */
		public static final Long LOGINPASSERROR = 7L;
		/** インポートエラー */
		public static final Long IMPORTERROR = 10L;
		/** ネットワークエラー */
		public static final Long NETWORKERROR = 12L;
		/** キャンセル */
		public static final Long CANCEL = 15L;
	}

	/**
	 * クローニングデバイス結果文字列
	 */
	public static class CloningDeviceResultString {
		/** 成功 */
		public static final String SUCCEEDED = "succeed";
		/** 失敗 */
		public static final String FAULT = "fault";
		/** ログインエラー */
		public static final String LOGINPASSERROR = "loginError";
		/** インポートエラー  */
		public static final String IMPORTERROR = "importError";
		/** ネットワークエラー */
		public static final String NETWORKERROR = "networkError";

		/** キャンセル */
		public static final String CANCEL = "cancel";

		/** 文字列からDB値 */
		public static final Map<String, String> simpleFilterDBValueMap;
		static {
			// Maps each result word to the text of its CloningDeviceResult number: "succeed" to
			// "1", "fault" to "4", "loginError" to "7" and "importError" to "10".
			Map<String, String> tmpSet = new HashMap<String, String>();
			// Long.toString gives plain decimal text, so 1L becomes "1" with no suffix; referring
			// to CloningDeviceResult here initializes that nested class first if it has not been
			// used yet.
			tmpSet.put(SUCCEEDED, CloningDeviceResult.SUCCEEDED.toString());
			tmpSet.put(FAULT, CloningDeviceResult.FAULT.toString());
			tmpSet.put(LOGINPASSERROR, CloningDeviceResult.LOGINPASSERROR.toString());
			tmpSet.put(IMPORTERROR, CloningDeviceResult.IMPORTERROR.toString());
			// Map.get returns null for any word not put above, so an unknown filter word yields
			// null rather than an exception.
			simpleFilterDBValueMap = Collections.unmodifiableMap(tmpSet);
		}
	}

	/**
	 * クローニングファイル非対応MFP定義
	 */
	public static class NonSupportMFP {
		/** シャープ */
		public static final String SHARP = "SHARP-000";
		/** その他 */
		public static final String OTHER = "PM-000";
	}

	/**
	 * Agentステータスの定義
	 */
	public static class AgentStatusId {
		/** 不明 */
		public static final Long UNKNOWN = 0L;
		/** 稼働中 */
		public static final Long RUNNING = 1L;
		/** 停止中 */
		public static final Long DOWN = 2L;
		/** 故障中 */
		public static final Long ERROR = 3L;
		/**
		 * Status ids are Long objects; compare them with equals, since == on boxed values compares
		 * references.
		 */
		public static final Long STARTING = 4L;
		public static final Long DOWN_ERROR = 5L;
		
		
		/** Agentステータスセット */
		public static final Set<Long> AGENT_STATUS_SET;
		static {
			// The set holds Long elements, so contains(1L) is true but contains(1) with an Integer
			// is false, because Integer.equals never matches a Long.
			Set<Long> tmpSet = new HashSet<>();
			tmpSet.add(UNKNOWN);
			tmpSet.add(RUNNING);
			tmpSet.add(DOWN);
			tmpSet.add(ERROR);
			tmpSet.add(STARTING);
			// Read-only view; only the ids added in this block are members.
			AGENT_STATUS_SET = Collections.unmodifiableSet(tmpSet);
		}
	}

	/**
	 * IPアドレスフィルター固定名
	 */
	public static class IpAddressFilter {

		/**
		 * Fixed filter names; slot n, from 1 to 4, is name[n - 1], so slot 1 is "Filter IpAddress
		 * 1".
		 */
		public static final String FILTER_NAME_1 = "Filter IpAddress 1";
		public static final String FILTER_NAME_2 = "Filter IpAddress 2";
		public static final String FILTER_NAME_3 = "Filter IpAddress 3";
		public static final String FILTER_NAME_4 = "Filter IpAddress 4";

		/**
		 * The array order defines the slot order; index 4 or higher throws
		 * ArrayIndexOutOfBoundsException, since there are four entries.
		 */
		public static String[] name = {
				FILTER_NAME_1,
				FILTER_NAME_2,
				FILTER_NAME_3,
				FILTER_NAME_4
		};
	}

	/**
	 * MACアドレスフィルター固定名
	 */
	public static class MacAddressFilter {

		/**
		 * Ten MAC filter names follow the same pattern as the four IP ones.
		 */
		public static final String FILTER_NAME_1 = "Filter MacAddress 1";
		public static final String FILTER_NAME_2 = "Filter MacAddress 2";
		public static final String FILTER_NAME_3 = "Filter MacAddress 3";
		public static final String FILTER_NAME_4 = "Filter MacAddress 4";
		public static final String FILTER_NAME_5 = "Filter MacAddress 5";
		public static final String FILTER_NAME_6 = "Filter MacAddress 6";
		public static final String FILTER_NAME_7 = "Filter MacAddress 7";
		public static final String FILTER_NAME_8 = "Filter MacAddress 8";
		public static final String FILTER_NAME_9 = "Filter MacAddress 9";
		public static final String FILTER_NAME_10 = "Filter MacAddress 10";

		/**
		 * name[0] is "Filter MacAddress 1" and name[9] is "Filter MacAddress 10"; the array length
		 * is 10.
		 */
		public static String[] name = {
				FILTER_NAME_1,
				FILTER_NAME_2,
				FILTER_NAME_3,
				FILTER_NAME_4,
				FILTER_NAME_5,
				FILTER_NAME_6,
				FILTER_NAME_7,
				FILTER_NAME_8,
				FILTER_NAME_9,
				FILTER_NAME_10
		};
	}


	/**
	 * セキュリティ設定 IPsec設定
	 */
	public static class SecurityIPsecRuleSettings {

		public static final int IP_SEC_RULR_SETTINGS_MAX = 12;
		/**
		 * The four address-scope strings combine all or specified with ipv4 or ipv6, in lowercase
		 * and hyphenated, for example "specified-ipv6".
		 */
		public static final String IP_ADDRESS_AAL_IPV_4 = "all-ipv4";
		public static final String IP_ADDRESS_AAL_IPV_6 = "all-ipv6";
		public static final String IP_ADDRESS_SPECIFIED_IPV_4 = "specified-ipv4";
		public static final String IP_ADDRESS_SPECIFIED_IPV_6 = "specified-ipv6";

	}


	/**
	 * 端末詳細 用 ソートキー
	 */
	public static class DeviceSortKey {
		/** モデル名 */
		public static final String MODELNAME = "modelName";
		/** 端末名 */
		public static final String NAME = "name";
		/** IPアドレス */
		public static final String IP_ADDRESS = "ipAddress";
		/** 通信状態 */
		public static final String COMMUNICATION_STATUS = "communicationStatus";
		/** 設置場所*/
		public static final String LOCATION = "location";
		/** 説明 */
		public static final String DESCRIPTION = "description";
		/** MAC アドレス */
		public static final String MAC_ADDRESS = "macAddress";
		/** シリアルナンバ*/
		public static final String SERIAL_NUMBER = "serialNumber";
		/** Admin パスワード　チェック*/
		public static final String ADMIN_PASSWORD_CHECK = "adminPasswordCheck";
		/** Admin パスワード　チェック日*/
		public static final String ADMIN_PASSWORD_CHECK_DATE = "adminPasswordCheckDate";
		/** サービス パスワード　チェック*/
		public static final String SERVICE_PASSWORD_CHECK = "servicePasswordCheck";
		/** 結果 */
		public static final String RESULT = "result";
		/** セキュリティレベル*/
		public static final String SECURITY_LEVEL = "securityLevel";
		/** 検証日*/
		public static final String VERIFIED_DATE = "verifiedDate";
		/** スナップショット取得日*/
		public static final String SNAPSHOT_DATE = "snapshotDate";
		/** 実行日*/
		public static final String EXECUTION_DATE = "executionDate";
		/** 適用結果*/
		public static final String APPLY_SECURITY_POLICY_RESULT = "applySecurityPolicyResult";
		/** 電力管理実行結果*/
        public static final String POWER_MANAGEMENT_EXE_RESULT = "powerManagementExecutionResult";

		/** DB キー */
		public static final Map<String, String> DB_KEY;
        static {
            // Maps each screen sort key to an XQuery path in the device document, rooted at
            // /latestInfo, /communicationSettings or /tcoDeviceInfo, apart from the IP expression,
            // which reads $input/latestInfo.
            Map<String, String> tmpSet = new HashMap<String, String>();
            tmpSet.put(MODELNAME, "/latestInfo/smsProperty/device/modelName");
			tmpSet.put(NAME, "/latestInfo/smsProperty/device/friendlyName");
			tmpSet.put(IP_ADDRESS, "fold-left(for $a in tokenize($input/latestInfo/smsProperty/device/address,'\\.') return xs:integer($a), 0, function($n, $d) { 256 * $n + $d } )");
			// Communication status sorts on /latestInfo/noResponse;
			// CommunicationStatus_FilterValue gives "true" for no response and "false" for a
			// response.
			tmpSet.put(COMMUNICATION_STATUS, "/latestInfo/noResponse");
			tmpSet.put(LOCATION, "/latestInfo/smsProperty/device/location/address");
			tmpSet.put(DESCRIPTION, "/latestInfo/smsProperty/device/description");
			// The MAC path descends through a list element and ends in text(), so it selects the
			// address text rather than the element.
			tmpSet.put(MAC_ADDRESS, "/latestInfo/smsProperty/interface/ethernetList/LIST/e/ethernet/address/text()");
			tmpSet.put(SERIAL_NUMBER, "/latestInfo/smsProperty/device/serialId");
			// Admin and service password-check results come from /communicationSettings, while the
			// admin check date on the next line comes from /tcoDeviceInfo.
			tmpSet.put(ADMIN_PASSWORD_CHECK, "/communicationSettings/adminPasswordCheck");
			tmpSet.put(ADMIN_PASSWORD_CHECK_DATE, "/tcoDeviceInfo/adminPasswordCheckDate");
			tmpSet.put(SERVICE_PASSWORD_CHECK, "/communicationSettings/servicePasswordCheck");
			tmpSet.put(RESULT, "/tcoDeviceInfo/lastCheckResult");
			// Sorts by the stored securityId rather than a level name; SecurityLevelId numbers
			// those 0 unset, 1 high, 2 middle, 3 low.
			tmpSet.put(SECURITY_LEVEL, "/tcoDeviceInfo/securityId");
			tmpSet.put(VERIFIED_DATE, "/tcoDeviceInfo/lastCheckDate");
			tmpSet.put(SNAPSHOT_DATE, "/tcoDeviceInfo/lastGetSnapshotDate");
			tmpSet.put(EXECUTION_DATE, "/tcoDeviceInfo/policySettingDate");
			tmpSet.put(APPLY_SECURITY_POLICY_RESULT, "/tcoDeviceInfo/applySecurityPolicyResult");
			tmpSet.put(POWER_MANAGEMENT_EXE_RESULT, "/tcoDeviceInfo/powerManagementExecutionResult");
            // Read-only view of the eighteen sort keys.
            DB_KEY = Collections.unmodifiableMap(tmpSet);
        }


	}

	/**
	 * デバイスクローニング ソートキー
	 */
	public static class DeviceInfoSortKey {

		/**
		 * The sort key strings here are identical to those in DeviceSortKey; only the DB_KEY
		 * targets differ, being dotted field paths instead of XQuery expressions.
		 */
		public static final String MODELNAME = "modelName";
		/** 端末名 */
		public static final String NAME = "name";
		/** IPアドレス */
		public static final String IP_ADDRESS = "ipAddress";
		/** 通信状態 */
		public static final String COMMUNICATION_STATUS = "communicationStatus";
		/** 設置場所*/
		public static final String LOCATION = "location";
		/** 説明 */
		public static final String DESCRIPTION = "description";
		/** MAC アドレス */
		public static final String MAC_ADDRESS = "macAddress";
		/** シリアルナンバ*/
		public static final String SERIAL_NUMBER = "serialNumber";
		/** Admin パスワード　チェック*/
		public static final String ADMIN_PASSWORD_CHECK = "adminPasswordCheck";
		/** Admin パスワード　チェック日*/
		public static final String ADMIN_PASSWORD_CHECK_DATE = "adminPasswordCheckDate";
		/** サービス パスワード　チェック*/
		public static final String SERVICE_PASSWORD_CHECK = "servicePasswordCheck";
		/** 結果 */
		public static final String RESULT = "result";
		/** セキュリティレベル*/
		public static final String SECURITY_LEVEL = "securityLevel";
		/** 検証日*/
		public static final String VERIFIED_DATE = "verifiedDate";
		/** スナップショット取得日*/
		public static final String SNAPSHOT_DATE = "snapshotDate";
		/** 実行日*/
		public static final String EXECUTION_DATE = "executionDate";
		/** 適用結果*/
		public static final String APPLY_SECURITY_POLICY_RESULT = "applySecurityPolicyResult";
		/** 電力管理実行結果*/
        public static final String POWER_MANAGEMENT_EXE_RESULT = "powerManagementExecutionResult";

		/** DB キー */
		public static final Map<String, String> DB_KEY;
		static {
			Map<String, String> tmpSet = new HashMap<String, String>();
			// Prefix shared by the property paths below; the next line appends
			// "statusInfo.deviceLog.".
			String deviceBasicNodePath = "device.y.devicesmsPropertyList.";
			// Resolves to "device.y.devicesmsPropertyList.statusInfo.deviceLog.", the same prefix
			// that GetDeviceInfoForSettingCloningInfo writes out as a literal.
			String deviceBasicPropertiesNodePath = deviceBasicNodePath + "statusInfo.deviceLog.";
			String deviceLatestInfoNodePath = "device.generalInfo.";
			String commSettingsDbNodePath = "device.communicationSettings.";
			// Written as its own literal, equal to deviceBasicNodePath + "tcoDeviceInfo."; editing
			// one prefix does not change the other.
			String tcoDeviceInfoNodePath = "device.y.devicesmsPropertyList.tcoDeviceInfo.";
			// For example, modelName resolves to
			// "device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName".
			tmpSet.put(MODELNAME, deviceBasicPropertiesNodePath + "modelName");
			tmpSet.put(NAME, deviceBasicPropertiesNodePath + "friendlyName");
			// Instead of computing a number in the query, the IP key sorts on the stored ipToLong
			// field.
			tmpSet.put(IP_ADDRESS, deviceBasicPropertiesNodePath + "ipToLong");
			// Communication status comes from "device.generalInfo.communicationResult", not from
			// the property list.
			tmpSet.put(COMMUNICATION_STATUS, deviceLatestInfoNodePath + "communicationResult");
			tmpSet.put(LOCATION, deviceBasicPropertiesNodePath + "location");
			tmpSet.put(DESCRIPTION, deviceBasicPropertiesNodePath + "description");
			// The MAC address is likewise read from generalInfo rather than from the device log.
			tmpSet.put(MAC_ADDRESS, deviceLatestInfoNodePath + "macAddress");
			tmpSet.put(SERIAL_NUMBER, deviceBasicPropertiesNodePath + "serialNumber");
			// Password-check results use the communicationSettings prefix, giving
			// "device.communicationSettings.adminPasswordCheck".
			tmpSet.put(ADMIN_PASSWORD_CHECK, commSettingsDbNodePath + "adminPasswordCheck");
			tmpSet.put(ADMIN_PASSWORD_CHECK_DATE, tcoDeviceInfoNodePath + "adminPasswordCheckDate");
			tmpSet.put(SERVICE_PASSWORD_CHECK, commSettingsDbNodePath + "servicePasswordCheck");
			tmpSet.put(RESULT, tcoDeviceInfoNodePath + "lastCheckResult");
			tmpSet.put(SECURITY_LEVEL, tcoDeviceInfoNodePath + "securityId");
			tmpSet.put(VERIFIED_DATE, tcoDeviceInfoNodePath + "lastCheckDate");
			tmpSet.put(SNAPSHOT_DATE, tcoDeviceInfoNodePath + "lastGetSnapshotDate");
			tmpSet.put(EXECUTION_DATE, tcoDeviceInfoNodePath + "policySettingDate");
			tmpSet.put(APPLY_SECURITY_POLICY_RESULT, tcoDeviceInfoNodePath + "applySecurityPolicyResult");
			tmpSet.put(POWER_MANAGEMENT_EXE_RESULT, tcoDeviceInfoNodePath + "powerManagementExecutionResult");

			// Read-only view; Map.get of an unknown screen key returns null.
			DB_KEY = Collections.unmodifiableMap(tmpSet);
		}
	}

	/**
	 * インタフェース 端末情報取得用　フィルタ情報
	 */
	public static class GetDeviceInfo_FilterInfo {

		/** 端末詳細のモデル名 */
		public static final String MODELNAME = "modelName";
		/** 端末詳細の名前 */
		public static final String NAME = "name";
		/** IPアドレス*/
		public static final String IP_ADDRES = "ipAddress";
		/** 端末詳細の通信ステータス */
		public static final String COMMUNICATIONSTATUS = "communicationStatus";
		/** 端末詳細の配置 */
		public static final String LOCATION = "location";
		/** 端末詳細の説明　*/
		public static final String DESCRIPTION = "description";
		/** 端末詳細のmac Add */
		public static final String MAC_ADDRESS = "macAddress";
		/** 端末詳細のシリアル番号 */
		public static final String SERIALNUMBER = "serialNumber";
		/** 端末詳細のAdmin パスワードチェック */
		public static final String ADMINPASSWORD_CHECK = "adminPasswordCheck";
		/** 端末詳細のサービスパスワードチェック */
		public static final String SERVICEPASSWORD_CHECK = "servicePasswordCheck";
		/** 端末詳細の結果 */
		public static final String RESULT = "result";
		/** 端末詳細のセキュリティレベル */
		public static final String SECURITYLEVEL = "securityLevel";
		/** 端末詳細の電力管理実行結果 */
        public static final String POWERMANAGEMENT_EXECUTION_RESULT = "powerManagementExecutionResult";

        /** デバイス一覧　電源管理のサポート有無 ***/
        public static final String POWERMANAGEMENT_SUPPORT = "powerManage";

        /** デバイス一覧　セキュリティポリシーのサポート有無 ***/
        public static final String SECUIRTY_POLICY_SUPPORT = "securityPolicy";
        
        /** デバイス一覧 サービスレポート 情報を取得可能か **/
        public static final String SERVICE_REPORT_SUPPORT = "serviceReport";

        /** 一覧表示用 適用結果のDB設定*/
		public static final String APPLYSECURITYPOLICYRESULT = "applySecurityPolicyResult";

	}
	/**
	 * インタフェース 端末情報取得用　機能（FunctionInfo）情報
	 */
	public static class GetDeviceInfo_FunctionFilterInfo {
		/** 端末詳細の電力管理可否 */
		public static final String POWERMANAGEMENT_ENABLED = "powerManagementEnabled";
	}

	/**
	 * インタフェース 端末情報取得用　通信結果
	 */
	public static class CommunicationStatus_FilterValue {
		/**  通信結果（応答なし）  */
		public static final String NO_RESPONSE = "true";
		/** 通信結果（応答あり） */
		public static final String RESPONSE = "false";
	}

	/**
	 * インタフェース 端末情報取得用　
	 */
	public static class AdminPasswordCheck_FilterValue {
		/**  Adminパスワードチェック結果（なし）  */
		public static final String NOT_CHECK = "0";
		/** Adminパスワードチェック結果（認証成功） */
		public static final String LOGIN_SUCCEEDED = "1";
		/** Adminパスワードチェック結果（パスワード認証失敗） */
		public static final String AUTH_FAILED = "2";
		/** Adminパスワードチェック結果（接続失敗） */
		public static final String CONNECTION_FAILED = "3";
	}


	/**
	 * インタフェース 端末情報取得用　
	 */
	public static class ServicePasswordCheck_FilterValue {
		/**  サービスパスワード（なし）  */
		public static final String NOT_CHECK = "0";
		/** サービスパスワードチェック結果（認証成功） */
		public static final String LOGIN_SUCCEEDED = "1";
		/** サービスパスワードチェック結果（パスワード認証失敗） */
		public static final String AUTH_FAILED = "2";
		/** サービスパスワードチェック結果（接続失敗） */
		public static final String CONNECTION_FAILED = "3";
	}

	/**
	 * インタフェース 端末情報取得用　
	 */
	public static class SecurityCheckResult_FilterValue {
		/**  セキュリティチェック結果（未実行）  */
		public static final String NOT_CHECK = "Not Executed";
		/** セキュリティチェック結果（差分なし） */
		public static final String NO_DIFFERENCE = "OK";
		/** セキュリティチェック結果（警告） */
		public static final String WARNING = "Warning";
		/** セキュリティチェック結果（失敗） */
		public static final String FAILED = "Failed";

		/**  フィルタ設定   */
		public static final List<String> FilterValuesList;
		static {
			// The four display labels in a fixed order: "Not Executed", "OK", "Warning", "Failed";
			// ArrayList keeps insertion order.
			List<String> tmpSet = new ArrayList<String>();
			tmpSet.add(NOT_CHECK);
			tmpSet.add(NO_DIFFERENCE);
			tmpSet.add(WARNING);
			tmpSet.add(FAILED);
			// Read-only list; set, add and remove all throw UnsupportedOperationException.
			FilterValuesList = Collections.unmodifiableList(tmpSet);
		}

		public static final List<String> FilterValuesListWarning;
		static {
			// Warning groups three SecurityCheckStatus codes; reading the enum here initializes it
			// first, and the list comes out as "1", "4", "5".
			List<String> tmpSet = new ArrayList<String>();
			tmpSet.add(SecurityCheckStatus.CHANGED_AUTO_APPLIED.getSecurityCheckStatus());
			tmpSet.add(SecurityCheckStatus.CHANGED_AUTO_APPLY_FAILED.getSecurityCheckStatus());
			tmpSet.add(SecurityCheckStatus.CHANGED_NOT_AUTO_APPLIED.getSecurityCheckStatus());
			FilterValuesListWarning = Collections.unmodifiableList(tmpSet);

		}

		public static final List<String> FilterValuesListFailed;
		static {
			// Failed groups the authentication, communication and other-failure codes, giving "6",
			// "7", "8".
			List<String> tmpSet = new ArrayList<String>();
			tmpSet.add(SecurityCheckStatus.AUTHENTICATION_ERROR.getSecurityCheckStatus());
			tmpSet.add(SecurityCheckStatus.COMMUNICATION_ERROR.getSecurityCheckStatus());
			tmpSet.add(SecurityCheckStatus.FAILED.getSecurityCheckStatus());
			FilterValuesListFailed = Collections.unmodifiableList(tmpSet);

		}
	}

	/**
	 * 一覧表示用 適用結果
	 */
	public static class SecurityCheckApplyResult_FilterValue {
		/** 未実行 */
		public static final String NOT_EXECUTED = "Not Executed";
		/**
		 * Success is the text "Succeed" and failure "Failed"; "Not Executed" and "Failed" are the
		 * same strings as in SecurityCheckResult_FilterValue.
		 */
		public static final String SUCCEEDED = "Succeed";
		public static final String FAILED = "Failed";

		 /**  フィルタ設定   */
        public static final List<String> FilterValueList;
        static {
        	// Filter labels in the order not executed, succeeded, failed, wrapped read-only below.
        	List<String> tmpSet = new ArrayList<String>();
        	tmpSet.add(NOT_EXECUTED);
        	tmpSet.add(SUCCEEDED);
        	tmpSet.add(FAILED);
        	FilterValueList = Collections.unmodifiableList(tmpSet);
        }

	}


	/**
	 * セキュリティレベル フィルタ設定値
	 */
	public static class SecurityLevel_FilterValue {

		/** DONT CAREの設定値 **/
		public static final String DONT_CARE = "0";

		/** HEIGHTの設定値 **/
		public static final String HEIGHT = "1";

		/** MIDDLEの設定値 **/
		public static final String MIDDLE = "2";

		/** LOW の設定値 **/
		public static final String LOW = "3";

	}


	/**
	 * 電力スケジュールの結果　フィルタ設定
	 */
	public static class PowerManagementExecutionResult_FilterValue {
		/** 正常 */
		public static final String NORMAL = "normal";
		/** 使用不可 */
		public static final String NOT_AVAILABLE = "operation-not-available";
		 // 内部エラー
		public static final String EXCEPTION = "exception";
		// 実行中
		public static final String EXECUTING = "executing";
	}

	/**
	 * 電力管理が可能かどうかの定義値 true of false
	 */
	public static class PowerManagementEnabled {
		/** 電力管理可能 */
        public static final String ENABLED = "true";

		/** 電力管理不可 **/
		public static final String NOT_ENABLED = "false";
	}

	/**
	 * セキュリティ設定変更履歴
	 */
	public static class SecurityHistorySortKey {
		/** SortKeyCHECK_DATETIME のキー　 */
		public static final String CHECK_DATETIME = "execDatetime";
		/**
		 * The IP key here is "ip_Address", with an underscore, unlike "ipAddress" in the other
		 * sort classes, so history sorting needs this exact text.
		 */
		public static final String MODELNAME = "modelName";
		public static final String IP_ADDRESS = "ip_Address";
		public static final String DIFFERENCE = "difference";
		public static final String APPLYRESULT = "result";
		public static final String SECURITYOPTION = "securityOption";
		public static final String OPERATION = "operation";
		// DB value
		public static final Map<String, String> DB_KEY;
		static {
			// Every history key maps to a field under
			// "securityCheckHistoryList.securityCheckHistoryLog."; the screen key and the stored
			// field name can differ.
			Map<String, String> tmpSet = new HashMap<String, String>();
			String securityCheckHistorypath = "securityCheckHistoryList.securityCheckHistoryLog.";
			// The screen key "execDatetime" resolves to
			// "securityCheckHistoryList.securityCheckHistoryLog.checkDatetime".
			tmpSet.put(CHECK_DATETIME, securityCheckHistorypath + "checkDatetime");
			tmpSet.put(MODELNAME,securityCheckHistorypath + "modelName");
			// IP sorting uses the stored ipNumber field.
			tmpSet.put(IP_ADDRESS,securityCheckHistorypath + "ipNumber");
			tmpSet.put(DIFFERENCE,securityCheckHistorypath + "difference");
			// The screen key "result" maps to the stored applyResult field.
			tmpSet.put(APPLYRESULT,securityCheckHistorypath + "applyResult");
			tmpSet.put(SECURITYOPTION,securityCheckHistorypath + "securityOption");
			tmpSet.put(OPERATION,securityCheckHistorypath + "operation");

			DB_KEY = Collections.unmodifiableMap(tmpSet);
		}
	}

	/**
	 * クローニングファイル リスト ソート情報
	 * 画面のソートキーからDBのキーへ変換する
	 */
	public static class GetCloningFileList_SortInfo {

		/** ファイル種別 */
		public static final String FILETYPE = "fileType";
		/** ファイル名 */
		public static final String FILENAME = "fileName";
		/** コメント */
		public static final String COMMENT = "comment";
		/** アップロード日 */
		public static final String UPLOADDATE = "uploadDate";
		/** 実行日　*/
		public static final String EXECUTIONDATE = "executionDate";
		/** 実行ステータス */
		public static final String EXECUTIONSTATUS = "executionStatus";

		/**
		 * Translates the screen keys above into fields of cloningFileInfo.
		 */
		public static final Map<String, String> SORT_DB_KEY;
		static {
			Map<String, String> tmpSet = new HashMap<String, String>();
			tmpSet.put(FILETYPE, "cloningFileInfo.fileType");
			tmpSet.put(FILENAME, "cloningFileInfo.fileName");
			tmpSet.put(COMMENT, "cloningFileInfo.comment");
			tmpSet.put(UPLOADDATE, "cloningFileInfo.uploadDate");
			// The screen key executionDate sorts on latestExecutionDate, and executionStatus on
			// latestExecutionStatus two lines down.
			tmpSet.put(EXECUTIONDATE, "cloningFileInfo.latestExecutionDate");
			//実行ステータス対応
			tmpSet.put(EXECUTIONSTATUS, "cloningFileInfo.latestExecutionStatus");
			SORT_DB_KEY = Collections.unmodifiableMap(tmpSet);
		}
	}

	/**
	 * クローニングファイル リスト 取得情報
	 */
	public static class GetCloningFileList_FilterInfo {

		/** ファイル種別 */
		public static final String FILETYPE = "fileType";
		/** ファイル名 */
		public static final String FILENAME = "fileName";
		/** コメント */
		public static final String COMMENT = "comment";
		/** 実行ステータス */
		public static final String EXECUTIONSTATUS = "executionStatus";
	}

	/**
	 * クローニング結果ログ ソート情報
	 *
	 */
	public static class GetCloningResultLog_SortInfo {

		/** 結果  **/
		public static final String RESULT = "result";
		/* 実行日  **/
		public static final String EXECUTIONDATE = "executionDate";
		/**端末詳細のモデル名**/
		public static final String MODELNAME = "modelName";
		/** IPアドレス */
		public static final String IP_ADDRESS = "ipAddress";
		/** 端末名 */
		public static final String NAME = "name";
		/** シリアル番号 **/
		public static final String SERIALNUMBER = "serialNumber";

		/*** DB Map first.**/
		public static final Map<String, String> SORT_DB_KEY;
		/*** DB Maｐ 2.JSON**/
		public static final Map<String, String> SORT_DB_KEY_JSON;
		static {
			// First table: XQuery paths relative to a device entry, each starting with "/", for
			// example result to "/executionResult".
			Map<String, String> tmpSet = new HashMap<String, String>();
			tmpSet.put(RESULT, "/executionResult");
			tmpSet.put(EXECUTIONDATE, "/executionDate");
			tmpSet.put(MODELNAME, "/modelName");
			tmpSet.put(IP_ADDRESS, "fold-left(for $a in tokenize($input/ipAddress,'\\.') return xs:integer($a), 0, function($n, $d) { 256 * $n + $d } )");
			tmpSet.put(NAME, "/name");
			tmpSet.put(SERIALNUMBER, "/serialNumber");
			SORT_DB_KEY = Collections.unmodifiableMap(tmpSet);
			// Second table: dotted field paths for the JSON store.
			Map<String, String> tmpSet1 = new HashMap<String, String>();
			// Expands to
			// "cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.deviceList.device.", the
			// same names as the DBAccess tags tagCloningFileInfo, tagCloningSettingInfoList,
			// tagCloningSettingInfo and tagDeviceList.
			String dbNodePath = "cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.deviceList.device.";
			tmpSet1.put(RESULT, dbNodePath + "executionResult");
			tmpSet1.put(EXECUTIONDATE, dbNodePath + "executionDate");
			tmpSet1.put(MODELNAME,dbNodePath + "modelName");
			// The IP key maps to a bare "ipNumber" with no dbNodePath prefix, unlike the other
			// five keys.
			tmpSet1.put(IP_ADDRESS,"ipNumber");
			tmpSet1.put(NAME,dbNodePath + "name");
			tmpSet1.put(SERIALNUMBER,dbNodePath + "serialNumber");
			SORT_DB_KEY_JSON = Collections.unmodifiableMap(tmpSet1);
		}

	}

	/**
	 * クローニング結果ログ フィルタ情報
	 */
	public static class GetCloningResultLog_FilterInfo {
		/**
		 * Filter keys repeat the sort key strings of GetCloningResultLog_SortInfo except
		 * executionDate.
		 */
		public static final String RESULT = "result";
		public static final String MODELNAME = "modelName";
		public static final String IP_ADDRESS = "ipAddress";
		public static final String NAME = "name";
		public static final String SERIALNUMBER = "serialNumber";
	}


	/**
	 * クローニング実行ログ ソート情報
	 */
	public static class GetCloningExecutionLog_SortInfo {

		/**
		 * Execution-log sort keys; "date" is the only one without a counterpart in
		 * GetCloningExecutionLog_FilterInfo.
		 */
		public static final String OPERATION = "operation";
		public static final String DATE = "date";
		public static final String LOGIN_DOMAIN_ID = "loginDomainId";
		public static final String LOGIN_GROUP_ID = "loginGroupId";
		public static final String ACCOUNT_NAME = "accountName";
		public static final String FILE_TYPE = "fileType";
		public static final String FILE_NAME = "fileName";
		public static final String RESULT = "result";
		/*** DB Map .**/
		public static final Map<String, String> SORT_DB_KEY;
		public static final Map<String, String> SORT_DB_KEY_JSON;
		static {
			// XQuery table: seven of the eight keys read from the $input entry.
			Map<String, String> tmpSet = new HashMap<String, String>();
			tmpSet.put(OPERATION, "$input/executionDate");
			tmpSet.put(DATE, "$input/timestamp");
			tmpSet.put(LOGIN_DOMAIN_ID, "$input/loginDomainId");
			tmpSet.put(LOGIN_GROUP_ID, "$input/loginGroupId");
			// The account name reads from a $group variable rather than $input, so a query using
			// this table must bind $group as well.
			tmpSet.put(ACCOUNT_NAME, "$group/accountName");
			tmpSet.put(FILE_TYPE, "$input/fileType");
			tmpSet.put(FILE_NAME, "$input/fileName");
			tmpSet.put(RESULT, "$input/result");
			SORT_DB_KEY = Collections.unmodifiableMap(tmpSet);

			// JSON table: plain field names at the top level of a log entry.
			Map<String, String> tmpSet1 = new HashMap<String, String>();
			tmpSet1.put(OPERATION, "operation");
			tmpSet1.put(DATE, "timestamp");
			tmpSet1.put(LOGIN_DOMAIN_ID, "loginDomainId");
			tmpSet1.put(LOGIN_GROUP_ID, "loginGroupId");
			// The account name is nested one level, as "accountInfo.accountName".
			tmpSet1.put(ACCOUNT_NAME, "accountInfo.accountName");
			tmpSet1.put(FILE_TYPE, "fileType");
			tmpSet1.put(FILE_NAME, "fileName");
			tmpSet1.put(RESULT, "result");
			SORT_DB_KEY_JSON = Collections.unmodifiableMap(tmpSet1);
		}
	}
	/**
	 * Filter keys for the execution log; the same strings as the sort keys without "date".
	 */
	public static class GetCloningExecutionLog_FilterInfo {

		public static final String OPERATION = "operation";
		public static final String LOGIN_DOMAIN_ID = "loginDomainId";
		public static final String LOGIN_GROUP_ID = "loginGroupId";
		public static final String ACCOUNT_NAME = "accountName";
		public static final String FILE_TYPE = "fileType";
		public static final String FILE_NAME = "fileName";
		public static final String RESULT = "result";
	}

	/**
	 * Detail sort keys, identical strings to those of GetOperationLogDetail_SortInfo.
	 */
	public static class GetCloningExecutionLogDetail_SortInfo {
		public static final String RESULT = "result";
		public static final String MODELNAME = "modelName";
		public static final String IP_ADDRESS = "ipAddress";
		public static final String NAME = "name";
		public static final String SERIALNUMBER = "serialNumber";
		/*** DB Map .**/
		public static final Map<String, String> SORT_DB_KEY;
		public static final Map<String, String> SORT_DB_KEY_JSON;
		static {
			// XQuery table in which each path starts from $input.
			Map<String, String> tmpSet = new HashMap<String, String>();
			tmpSet.put(RESULT, "$input/executionResult");
			tmpSet.put(MODELNAME, "$input/modelName");
			// Numeric IP sort, computed as in DeviceSortKey.
			tmpSet.put(IP_ADDRESS, "fold-left(for $a in tokenize($input/ipAddress,'\\.') return xs:integer($a), 0, function($n, $d) { 256 * $n + $d } )");
			tmpSet.put(NAME, "$input/name");
			tmpSet.put(SERIALNUMBER, "$input/serialNumber");
			SORT_DB_KEY = Collections.unmodifiableMap(tmpSet);
			// JSON table with bare field names and no path prefix; IP again sorts on ipNumber.
			Map<String, String> tmpSet1 = new HashMap<String, String>();
			tmpSet1.put(RESULT, "executionResult");
			tmpSet1.put(MODELNAME, "modelName");
			tmpSet1.put(IP_ADDRESS, "ipNumber");
			tmpSet1.put(NAME, "name");
			tmpSet1.put(SERIALNUMBER, "serialNumber");

			SORT_DB_KEY_JSON = Collections.unmodifiableMap(tmpSet1);
		}
	}

	/**
	 * Filter keys for execution-log detail rows; the table below maps them to stored paths.
	 */
	public static class GetCloningExecutionLogDetail_FilterInfo {
		public static final String RESULT = "result";
		public static final String MODELNAME = "modelName";
		public static final String IP_ADDRESS = "ipAddress";
		public static final String NAME = "name";
		public static final String SERIALNUMBER = "serialNumber";

		public static final Map<String, String> CloningExecutionLogDetail_Filterkey;
		static {
			// Filter paths sit under
			// "cloningExecutionLogList.cloningExecutionLog.deviceList.device.".
			Map<String, String> SimpleFilterKey = new HashMap<String, String>();
			String dbBasePath = "cloningExecutionLogList.cloningExecutionLog.deviceList.device.";
			SimpleFilterKey.put(MODELNAME, dbBasePath + "modelName");
			SimpleFilterKey.put(NAME, dbBasePath + "name");
			// Filtering on IP uses the ipAddress text field, while sorting in
			// GetCloningExecutionLogDetail_SortInfo uses ipNumber.
			SimpleFilterKey.put(IP_ADDRESS, dbBasePath + "ipAddress");
			SimpleFilterKey.put(SERIALNUMBER, dbBasePath + "serialNumber");
			// The screen key "result" maps to executionResult.
			SimpleFilterKey.put(RESULT, dbBasePath + "executionResult");
			CloningExecutionLogDetail_Filterkey = Collections.unmodifiableMap(SimpleFilterKey);
		}
	}


	/**
	 *  設定クローニング選択されたデバイス
	 */
	public static class GetDeviceInfoForSettingCloningInfo {

		/** モデル名**/
		public static final String MODELNAME = "modelName";
		/** 端末の名前**/
		public static final String NAME = "name";
		/** IPアドレス　**/
		public static final String IP_ADDRESS = "ipAddress";
		/** 場所 **/
		public static final String LOCATION = "location";
		/** シリアル番号*/
		public static final String SERIALNUMBER = "serialNumber";

		/**　DBソートキー **/
		public static final Map<String, String> SORT_DB_KEY;
		static {
			// Dotted sort paths for the devices chosen for cloning.
			Map<String, String> tmpSet = new HashMap<String, String>();
			// Same prefix as deviceBasicPropertiesNodePath in DeviceInfoSortKey.
			String deviceNodePath = "device.y.devicesmsPropertyList.statusInfo.deviceLog.";
			tmpSet.put(MODELNAME, deviceNodePath + "modelName");
			// The screen key "name" maps to friendlyName.
			tmpSet.put(NAME, deviceNodePath + "friendlyName");
			// IP sorts on the stored ipToLong field.
			tmpSet.put(IP_ADDRESS, deviceNodePath + "ipToLong");
			tmpSet.put(LOCATION, deviceNodePath + "location");
			tmpSet.put(SERIALNUMBER, deviceNodePath + "serialNumber");
			SORT_DB_KEY = Collections.unmodifiableMap(tmpSet);
		}


	}

	/**
	 * オペレーションログリスト取得条件
	 */
	public static class GetOperationLogInfo {

		/**
		 * Operation-log sort keys, mapped below to stored fields.
		 */
		public static final String TYPE = "type";
		public static final String DATE = "date";
		public static final String LOGINDOMAINID = "loginDomainId";
		public static final String LOGINGROUPID = "loginGroupId";
		public static final String OPERATION = "operation";
		public static final String OBJECT = "object";
		public static final String RESULT = "result";
		public static final String ACCOUNTNAME = "accountName";

		/*** DB Map .**/
		public static final Map<String, String> SORT_DB_KEY;
		static {
			Map<String, String> tmpSet = new HashMap<String, String>();
			// All eight keys map under "tcoOpeLogList.tcoOperationLog.", whose second part is
			// DBAccess.tagTcoOperationLog.
			String path = "tcoOpeLogList.tcoOperationLog.";
			// type maps to logType, and date on the next line to createTimestamp.
			tmpSet.put(TYPE, path + "logType");
			tmpSet.put(DATE, path + "createTimestamp");
			tmpSet.put(LOGINDOMAINID, path + "loginDomainId");
			tmpSet.put(LOGINGROUPID, path + "loginGroupId");
			// The screen key "operation" maps to eventId, "object" to eventObject and "result" to
			// eventResult.
			tmpSet.put(OPERATION, path + "eventId");
			tmpSet.put(OBJECT, path + "eventObject");
			tmpSet.put(RESULT, path + "eventResult");

			// accountName sorts on the stored accountId field.
			tmpSet.put(ACCOUNTNAME, path + "accountId");

			SORT_DB_KEY = Collections.unmodifiableMap(tmpSet);
		}

	}

	/**
	 * Detail sort keys for operation-log device rows.
	 */
	public static class GetOperationLogDetail_SortInfo {
		public static final String RESULT = "result";
		public static final String MODELNAME = "modelName";
		public static final String IP_ADDRESS = "ipAddress";
		public static final String NAME = "name";
		public static final String SERIALNUMBER = "serialNumber";
		/*** DB Map .**/
		public static final Map<String, String> SORT_DB_KEY;
		public static final Map<String, String> SORT_DB_KEY_JSON;
		static {
			Map<String, String> tmpSet = new HashMap<String, String>();
			// XQuery table, with the same expressions as GetCloningExecutionLogDetail_SortInfo.
			tmpSet.put(RESULT, "$input/executionResult");
			tmpSet.put(MODELNAME, "$input/modelName");
			// Numeric IP sort via the same 256 * n + d fold.
			tmpSet.put(IP_ADDRESS, "fold-left(for $a in tokenize($input/ipAddress,'\\.') return xs:integer($a), 0, function($n, $d) { 256 * $n + $d } )");
			tmpSet.put(NAME, "$input/name");
			tmpSet.put(SERIALNUMBER, "$input/serialNumber");
			SORT_DB_KEY = Collections.unmodifiableMap(tmpSet);

			// JSON paths under "tcoOpeLogList.tcoOperationLog.deviceList.device.", with IP on
			// ipNumber.
			String dbNodePath = "tcoOpeLogList.tcoOperationLog.deviceList.device.";
			Map<String, String> tmpSet1 = new HashMap<String, String>();
			tmpSet1.put(RESULT, dbNodePath +  "executionResult");
			tmpSet1.put(MODELNAME, dbNodePath +  "modelName");
			tmpSet1.put(IP_ADDRESS, dbNodePath +  "ipNumber");
			tmpSet1.put(NAME, dbNodePath +   "name");
			tmpSet1.put(SERIALNUMBER, dbNodePath +  "serialNumber");
			SORT_DB_KEY_JSON = Collections.unmodifiableMap(tmpSet1);
		}
	}

	/**
	 * Filter keys for operation-log detail rows.
	 */
	public static class GetOperationLogDetail_FilterInfo {


	    public static final String RESULT = "result";
		public static final String MODELNAME = "modelName";
		public static final String IP_ADDRESS = "ipAddress";
		public static final String NAME = "name";
		public static final String SERIALNUMBER = "serialNumber";


        /** 詳細 一覧画面　基本Map Web to DB用 */
        public static final Map<String, String> detailFilterMap = new HashMap<String, String>();
        static {
            // optiondatastore
            detailFilterMap.put(RESULT, "result");
            // detailFilterMap is created where it is declared, and static initializers run in
            // textual order, so it exists when this block fills it; each key maps to the same
            // text, for example "name" to "name".
            detailFilterMap.put(MODELNAME, "modelName");
            detailFilterMap.put(IP_ADDRESS, "ipAddress");
            detailFilterMap.put(NAME, "name");
            detailFilterMap.put(SERIALNUMBER, "serialNumber");
        }

		/** Simpleメインフィルタ設定　SimpleFilter初期化*/
		public static final Map<String, String> simpleFilterDBKey;
		static {
			// simpleFilterDBKey maps the same five keys to full stored paths.
			Map<String, String> SimpleFilterKey = new HashMap<String, String>();
			String dbBasePath = "tcoOpeLogList.tcoOperationLog.deviceList.device.";

			SimpleFilterKey.put(MODELNAME, dbBasePath + "modelName");
			SimpleFilterKey.put(NAME, dbBasePath + "name");
			SimpleFilterKey.put(SERIALNUMBER,  dbBasePath + "serialNumber");
			// IP filtering uses ipAddress under the device path, while the sort table above uses
			// ipNumber.
			SimpleFilterKey.put(IP_ADDRESS, dbBasePath + "ipAddress");
			// result maps to executionResult.
			SimpleFilterKey.put(RESULT, dbBasePath + "executionResult");

			simpleFilterDBKey = Collections.unmodifiableMap(SimpleFilterKey);
		}
	}


	/**
	 * オペレーションログ　結果
	 */
	public static class OperationLogDetailResult {

		/** 成功 */
		public static final Long SUCCEEDED = 1L;
		/** 失敗 */
		public static final Long FAULT = 4L;
		/** ログインエラー */
		public static final Long LOGINPASSERROR = 7L;

		// push security policy
		/** 成功 */
		public static final Long SUCCEEDED_PUSH = 2L;
		/** 失敗 */
		public static final Long FAULT_PUSH = 5L;
		/** ログインエラー */
		public static final Long LOGINPASSERROR_PUSH = 8L;

		//get security policy snapshot
		/** 成功 */
		public static final Long SUCCEEDED_PUSH_SS = 3L;
		/** 失敗 */
		public static final Long FAULT_PUSH_SS = 6L;
		/** ログインエラー */
		public static final Long LOGINPASSERROR_PUSH_SS = 9L;

		// cloning log
		/** Import エラー */
		public static final Long IMPORTERROR_DC = 10L;

        //Service Report
       /** サービスレポートの受信タイムアウト */
        public static final Long RECEIVE_TIMEOUT_SR = 11L;

		/**
		 * ネットワークエラー
		 */
		public static final Long ERROR_NETWORK = 12L;

		/**
		 * 適用失敗（ネットワークエラー）
		 */
		public static final Long NETWORKERROR_PUSH = 13L;

		/**
		 * 適用失敗（適用後設定情報入手失敗／ネットワークエラー）
		 */
		public static final Long NETWORKERROR_PUSH_SS = 14L;

		/** 操作ログ 一覧画面 DB 設定用 */
		public static final Map<Long, Long> detailResultMap = new HashMap<Long, Long>();
		static {
			// optiondatastore
			detailResultMap.put(SUCCEEDED, 1L);
			// Each code maps to a Long of the same value, for example FAULT (4L) to 4L; the block
			// runs after detailResultMap is created, since initializers run in order.
			detailResultMap.put(FAULT, 4L);
			detailResultMap.put(LOGINPASSERROR, 7L);
			// push
			detailResultMap.put(SUCCEEDED_PUSH, 2L);
			detailResultMap.put(FAULT_PUSH, 5L);
			detailResultMap.put(LOGINPASSERROR_PUSH, 8L);
			// SUCCEEDED_PUSH_SS through LOGINPASSERROR_PUSH_SS map 3, 6 and 9 to themselves.
			detailResultMap.put(SUCCEEDED_PUSH_SS, 3L);
			detailResultMap.put(FAULT_PUSH_SS, 6L);
			detailResultMap.put(LOGINPASSERROR_PUSH_SS, 9L);
			// The import error code 10 maps to itself.
			detailResultMap.put(IMPORTERROR_DC, 10L);
			//service
			detailResultMap.put(RECEIVE_TIMEOUT_SR, 11L);
			// NETWORK ERROR
			detailResultMap.put(ERROR_NETWORK, 12L);
			// Push network failure 13 maps to itself.
			detailResultMap.put(NETWORKERROR_PUSH, 13L);
			detailResultMap.put(NETWORKERROR_PUSH_SS, 14L);
		}

		/** Simpleメインフィルタ設定　SimpleFilter初期化*/
		public static final Map<Long, Long> simpleFilterDBvalue;
		static {
			// simpleFilterDBvalue repeats the same identity table and is wrapped read-only below.
			Map<Long, Long> SimpleFilterKey = new HashMap<Long, Long>();
			// Keys are Long, so get(1L) finds 1L, but get(1) with an Integer returns null.
			SimpleFilterKey.put(SUCCEEDED, 1L);
			SimpleFilterKey.put(FAULT, 4L);
			SimpleFilterKey.put(LOGINPASSERROR, 7L);
			// push
			SimpleFilterKey.put(SUCCEEDED_PUSH, 2L);
			SimpleFilterKey.put(FAULT_PUSH, 5L);
			SimpleFilterKey.put(LOGINPASSERROR_PUSH, 8L);
			SimpleFilterKey.put(SUCCEEDED_PUSH_SS, 3L);
			SimpleFilterKey.put(FAULT_PUSH_SS, 6L);
			SimpleFilterKey.put(LOGINPASSERROR_PUSH_SS, 9L);
			SimpleFilterKey.put(IMPORTERROR_DC, 10L);
			//service
			SimpleFilterKey.put(RECEIVE_TIMEOUT_SR, 11L);
			// NETWORK ERROR
			SimpleFilterKey.put(ERROR_NETWORK, 12L);
			SimpleFilterKey.put(NETWORKERROR_PUSH, 13L);
			SimpleFilterKey.put(NETWORKERROR_PUSH_SS, 14L);
			simpleFilterDBvalue = Collections.unmodifiableMap(SimpleFilterKey);
		}
	}

	/**
	 * オペレーションログ　結果
	 */
	public static class OperationLogDetailResultString {

		/** 成功 */
		public static final String SUCCEEDED = "Success";
		/** 失敗 */
		public static final String FAULT = "Failure";
		/** ログインエラー */
		public static final String LOGINPASSERROR = "Authentication Failure";

		// push security policy
		/** 成功 */
		public static final String  SUCCEEDED_PUSH = "Apply Security Policy Succeed";
		/** 失敗 */
		public static final String FAULT_PUSH = "Apply Security Policy Failed (Others)";
		/** ログインエラー */
		public static final String LOGINPASSERROR_PUSH = "Apply Security Policy Failed (Authentication)";

		//get security policy snapshot
		/** 成功 */
		public static final String SUCCEEDED_PUSH_SS = "Get security settings info Succeed";
		/** 失敗 */
		public static final String FAULT_PUSH_SS = "Get security settings info Failed (Others)";
		/** ログインエラー */
		public static final String LOGINPASSERROR_PUSH_SS = "Get security settings info Failed (Authentication)";

		// Import Error
		/** Import エラー（インポートエラー DB(10)） */
		public static final String IMPORTERROR_DC = "Device Cloning Import Error";

        //サービスレポートの受信タイムアウト
        public static final String RECEIVE_TIMEOUT_SR = "Receive Service Report timeout";

        //適用失敗（ネットワークエラー）
        public static final String NETWORKERROR_PUSH = "Apply Security PolicyFailed (Communication)";
        /**
         * The snapshot network-failure text equals
         * LogExecResultString.ERROR_SNAPSHOT_AFTER_PUSH_NETWORK; this class and
         * LogExecResultString hold the same strings for matching outcomes, so a wording change
         * belongs in both.
         */
        public static final String NETWORKERROR_PUSH_SS = "Get security settings info Failed (Communication)";

	}

	/**
	 * セキュリティポリシー適用 - 大項目情報　
	 */
	public static class CategoryListInfo {

		/** 1.1 Address Book */
		public static final String ADDRESS_BOOK 							= "Address Book";
		/** 1.2 User Register Information */
		public static final String USER_REGISTER_INFORMATION 				= "User Register Information";
		/** 1.3 Copy Pre-set Text*/
		public static final String COPY_PRE_SET_TEXT 						= "Copy Pre-set Text";
		/** 1.4 Job Programs  */
		public static final String JOB_PROGRAMS 							= "Job Programs";
		/** 1.5 Image Send Pre-set Text	 */
		public static final String IMAGE_SEND_PRE_SET_TEXT 					= "Image Send Pre-set Text";
		/** 1.6 Metadata Set*/
		public static final String METADATA_SET 							= "Metadata Set";

		/** 2.1 Default Settings */
		public static final String DEFAULT_SETTINGS 						= "Default Settings";
		/** 2.2 Tray Settings  */
		public static final String TRAY_SETTINGS 							= "Tray Settings";
		/** 2.3 Fax Data Receive/Forward Settings. */
		public static final String FAX_DATA_RECEIVE_FORWARD 				= "Fax Data Receive_Forward";
		/** 2.4 Printer Condition Settings. */
		public static final String PRINTER_CONDITION_SETTINGS 				= "Printer Condition Settings";
		/** 2.5 User Control. */
		public static final String USER_CONTROL 							= "User Control";
		/** 2.6 Energy Save.  */
		public static final String ENERGY_SAVE 								= "Energy Save";
		/** 2.7 Operation Settings.  */
		public static final String OPERATION_SETTINGS 						= "Operation Settings";
		/** 2.8 Device Control */
		public static final String DEVICE_CONTROL 							= "Device Control";
		/** 2.9 Copy Settings */
		public static final String COPY_SETTINGS 							= "Copy Settings";
		/** 2.10 Printer Settings  */
		public static final String PRINTER_SETTINGS 						= "Printer Settings";
		/** 2.11 Image send_Operation Setting */
		public static final String IMAGE_SEND_OPERATION_SETTING 			= "Image send_Operation Setting";
		/** 2.12 Fax Settings  */
		public static final String FAX_SETTINGS 							= "Fax Settings";
		/** 2.13 Internet Fax Settings  */
		public static final String INTERNET_FAX_SETTINGS 					= "Internet Fax Settings";
		/** 2.14 Scan Settings  */
		public static final String SCAN_SETTINGS 							= "Scan Settings";
		/** 2.15 Document Filing Settings  */
		public static final String DOCUMENT_FILING_SETTINGS 				= "Document Filing Settings";
		/** 2.16 Security Settings */
		public static final String SECURITY_SETTINGS 						= "Security Settings";
		/** 2.17 Sharp OSA Settings  */
		public static final String SHARP_OSA_SETTINGS 						= "Sharp OSA Settings";

		/** 3.1 Network Settings */
		public static final String NETWORK_SETTINGS 						= "Network Settings";
		/**  3.2 Application Settings  */
		public static final String APPLICATION_SETTINGS 					= "Application Settings";
		/** 3.3 E-mail Alert and Status */
		public static final String E_MAIL_ALERT_AND_STATUS 					= "E-mail Alert and Status";
		/** 3.4 Port Control_Filter Settings */
		public static final String PORT_CONTROL_FILTER_SETTINGS 			= "Port Control_Filter Settings";
		/** 3.5 Custom Link Setting  */
		public static final String CUSTOM_LINK_SETTING 						= "Custom Link Setting";

		/**
		 * Translates the category display names above into short keys, for example "Address Book"
		 * to "address-book".
		 */
		public static final Map<String, String> SORT_DB_KEY;
		static {
			Map<String, String> tmpSet = new HashMap<String, String>();

			tmpSet.put(ADDRESS_BOOK, "address-book");
			tmpSet.put(USER_REGISTER_INFORMATION, "user-info");
			tmpSet.put(COPY_PRE_SET_TEXT, "preset-text-copy");
			tmpSet.put(JOB_PROGRAMS, "job-program");
			tmpSet.put(IMAGE_SEND_PRE_SET_TEXT, "preset-text-scan");
			tmpSet.put(METADATA_SET, "metadata");

			tmpSet.put(DEFAULT_SETTINGS, "default");
			tmpSet.put(TRAY_SETTINGS, "tray");
			// "Fax Data Receive_Forward" maps to "fax-receive".
			tmpSet.put(FAX_DATA_RECEIVE_FORWARD, "fax-receive");
			tmpSet.put(PRINTER_CONDITION_SETTINGS, "print-condition");
			tmpSet.put(USER_CONTROL, "user-control");
			tmpSet.put(ENERGY_SAVE, "energy");
			tmpSet.put(OPERATION_SETTINGS, "operation");
			tmpSet.put(DEVICE_CONTROL, "device-control");
			tmpSet.put(COPY_SETTINGS, "copy");
			tmpSet.put(PRINTER_SETTINGS, "printer");
			// "Image send_Operation Setting" maps to "imagesend", without a hyphen.
			tmpSet.put(IMAGE_SEND_OPERATION_SETTING, "imagesend");
			tmpSet.put(FAX_SETTINGS, "fax");
			tmpSet.put(INTERNET_FAX_SETTINGS, "internet-fax");
			tmpSet.put(SCAN_SETTINGS, "scan");
			tmpSet.put(DOCUMENT_FILING_SETTINGS, "document-filing");
			tmpSet.put(SECURITY_SETTINGS, "security");
			tmpSet.put(SHARP_OSA_SETTINGS, "osa");

			tmpSet.put(NETWORK_SETTINGS, "network");
			tmpSet.put(APPLICATION_SETTINGS, "application");
			tmpSet.put(E_MAIL_ALERT_AND_STATUS, "email-status");
			tmpSet.put(PORT_CONTROL_FILTER_SETTINGS, "port-control");
			tmpSet.put(CUSTOM_LINK_SETTING, "custom-link");

			// Read-only; Map.get of a name not listed, even one differing only in case, returns
			// null.
			SORT_DB_KEY = Collections.unmodifiableMap(tmpSet);
		}
	}

	/**
	 * 応答アトリビュート値
	 */
	public static class CommandResult {

		/**
		 * Response attribute values as lowercase hyphenated words; equals comparisons against them
		 * are exact, spelling and case included.
		 */
		public static final String NORMAL = "normal";
		public static final String CANCEL = "cancel";
		public static final String OPARATION_NOT_AVAILABLE = "oparation-not-available";
		public static final String EXCEPTION = "exception";
		public static final String EXCUTING = "excuting";
		public static final String LOGIN_ERROR = "login-error";
		public static final String FAILURE = "failure";
		public static final String MFP_ERROR = "mfp-error";
		public static final String CONNECTION_ERROR = "connection-error";
		// Device(Sim) ← Big Data Server
		public static final String REQUESTDATA_ERROR = "requestdata-not-error";

		// Device(Sim) ← Big Data Server
		public static final String RESPONSE_ERROR = "response-error";
		//MFP(実機) ← Device(Sim)
		public static final String TIMEOUT = "timeout";

	}

	/**
	 *  スケジュール
	 */
	public static class ScheduleServiceStatus {

		/**
		 * Schedule kinds exist in three encodings in this class: ExecDateType words such as
		 * "EVERYDAY", DbExecDateType ints such as 1, and the strings here such as "EVEN_DAY"; all
		 * three use the constant names EVERYDAY, EVERYWEEK and EVERYMONTH.
		 */
		public static String SYSTEM_ID = "TCO";
		/** 毎日（EVEN_DAY） */
		public static final String EVERYDAY = "EVEN_DAY";
		/** 毎週（EVEN_WEEK） */
		public static final String EVERYWEEK = "EVEN_WEEK";
		/** 毎月（EVEN_MONTH_FIXED） */
		public static final String EVERYMONTH = "EVEN_MONTH_FIXED";
		/** 時間指定（EVEN_TIME_FIXED） */
		public static final String EVERYTIME = "EVEN_TIME_FIXED";
		/** 時間範囲指定（EVEN_TIME_APPOINT） */
		public static final String EVERYTIMERANGE = "EVEN_TIME_APPOINT";

		/** 待機中 */
		public static final String STATUS_WAIT = "WAIT";
		/** 実行中 */
		public static final String STATUS_RUNNING = "RUNNING";
		/** 実行終了 */
		public static final String STATUS_END = "END";
	}

	/**
	 * 選択項目階層のプロパティ値
	 */
	public static class Expand {
		/**  非階層化のプロパティ値  */
		public static final String NO = "no";
		/**  子の階層を展開時折り畳む親の階層で返す  */
		public static final String CHILDREN = "children";
		/**  親の階層を展開時折り畳む親の階層で返す  */
		public static final String CHILDREN_ONLY = "childrenOnly";
		/**  階層を全て展開 */
		public static final String ALL = "all";
	}


	/**
	 * MFP IPAUパラメーター定義
	 */
	public static class IPAUSystemSettings {
		/** IPアドレス グローバル設定 */
		public static final String IP_ADDR_ENABLE_PUBLIC = "enablePublic";
		/** IPアドレス（グローバル）*/
		public static final String PUBLIC_IP = "publicIp";
		/** IPアドレス(ローカル) */
		public static final String PRIVATE_IP = "privateIp";
		/** Httpポート */
		public static final String HTTP_PORT_ENABLE_PUBLIC = "enableHttpPortPublic";
		/** Httpポート（グローバル）*/
		public static final String PUBLIC_HTTP_PORT = "publicPort";
		/** Httpポート（ローカル）*/
		public static final String PRIVATE_HTTP_PORT = "privatePort";
		/** Httpsポート*/
		public static final String HTTPS_PORT_ENABLE_PUBLIC = "enableHttpsPublic";
		/** Httpsポート（グローバル）*/
		public static final String PUBLIC_HTTPS_PORT = "publiHttpsPort";
		/** Httpsポート（ローカル）*/
		public static final String PRIVATE_HTTPS_PORT = "privateHttpsPort";
		/** ssl enable*/
		public static final String ENABLE_SSL = "enableSsl";
		/**　RSPサーバー名　*/
		public static final String RSP_SERVER_NAME = "serverName";
		/** RSP Enable*/
		public static final String ENABLE_RSP = "enableRsp";
	}

	/**
	 * MFP IPAUエージェント定義
	 */
	public static class IPAUAgent {
		/** EmbRSP局部設定情報 use flag */
		public static final String RSP_SETTINGS_USE_FLAG = "useFlag";
		/** EmbRSP局部設定情報 クライアント名 */
		public static final String RSP_SETTINGS_CLIENT_NAME = "clientName";
		/** ポート */
		public static final String PORT = "port";
		/**ＩＰアドレス  */
		public static final String IPADDRESS = "ipAddress";
		/** Httpsポート */
		public static final String HTTPS_PORT = "httpsPort";
		/** Ssl enable */
		public static final String ENABLE_SSL = "enableSsl";
	}

	/**
	 * ライセンス権限定義
	 */
	public static class PermissionType {
		/** システム */
		public static final String SYSTEM = "system";
		/** サービス */
		public static final String SERVICE = "service";
		/** グループ */
		public static final String GROUP = "group";
		/** アカウント */
		public static final String ACCOUNT = "account";
		/** セキュリティダッシュボード権限 */
		public static final String SECURITY_DASHBOARD = "advancedFeatureBasic";
		/** デバイスクローニング権限 */
		public static final String DEVICE_CLONING = "deviceCloning";
		/** 電源管理権限 */
		public static final String POWER_MANAGEMENT = "powerManagement";
	}

	/**
	 * サーバ・チェック対象外の情報
	 */
	public static class NotServerCheckTargetInfo {
		/** サーバ・チェック対象外のAPI */
		public static final Set<String> ACTION_SET;
		static {
			// Holds the full paths "/tcoManager/mfpOperation/getServiceReport.do" and
			// "/tcoManager/mfpOperation/checkProgress.do"; a nested class may read the outer
			// class's private constants.
			Set<String> tmpSet = new HashSet<String>();
			tmpSet.add(API_getServiceReport);
			tmpSet.add(API_checkProgress);
			// Read-only; contains is an exact string match on the full path.
			ACTION_SET = Collections.unmodifiableSet(tmpSet);
		}

	}


	/**
	 * 操作ログのクローニング処理定数
	 */
	public static class CloningExecLogOperation {
		/**
		 * Operation names for cloning log entries; OPELOG_EVENT below turns each of them into a
		 * LogEventId value.
		 */
		public static final String CLONING_FILEUPLOAD_FROM_PC = "cloningFileUploadFromPC";
		public static final String CLONING_FILEUPLOAD_FROM_MFP = "cloningFileUploadFromMFP";
		public static final String CLONING_FILE_DOWNLOAD = "cloningFileDownload";
		public static final String CLONING_FILE_DELETE = "cloningFileDelete";
		public static final String ENCRYPT_PASSWORD_CHANGE = "encryptPasswordChange";
		public static final String CLONING_EXECUTION = "cloningExecution";
		public static final String CLONING_SCHEDULE_REGIST = "cloningScheduleRegist";
		public static final String CLONING_SCHEDULE_EDIT = "cloningScheduleEdit";
		public static final String CLONING_SCHEDULE_DELETE = "cloningScheduleDelete";
		public static final String CLONING_RESULTLOG_DELETE = "cloningResultLogDelete";
		public static final String CLONING_EXECUTION_LOG_DELETE = "cloningExecutionLogDelete";

		/** クローニング処理から操作ログのイベントIDへの対応 */
		public static final Map<String, String> OPELOG_EVENT;
		static {
			// Both upload operations map to the same event, "cloningFileUpload" (EVENT_ID_022), so
			// the two sources cannot be told apart by event id alone.
			Map<String, String> tmpMap = new HashMap<String, String>();
			tmpMap.put(CloningExecLogOperation.CLONING_FILEUPLOAD_FROM_MFP, LogEventId.EVENT_ID_022);
			tmpMap.put(CloningExecLogOperation.CLONING_FILEUPLOAD_FROM_PC, LogEventId.EVENT_ID_022);
			// Several operations map to an event with identical text, for example
			// "cloningFileDownload" to "cloningFileDownload".
			tmpMap.put(CloningExecLogOperation.CLONING_FILE_DOWNLOAD, LogEventId.EVENT_ID_023);
			tmpMap.put(CloningExecLogOperation.CLONING_FILE_DELETE, LogEventId.EVENT_ID_024);
			tmpMap.put(CloningExecLogOperation.ENCRYPT_PASSWORD_CHANGE, LogEventId.EVENT_ID_025);
			tmpMap.put(CloningExecLogOperation.CLONING_EXECUTION, LogEventId.EVENT_ID_026);
			tmpMap.put(CloningExecLogOperation.CLONING_SCHEDULE_REGIST, LogEventId.EVENT_ID_027);
			tmpMap.put(CloningExecLogOperation.CLONING_SCHEDULE_EDIT, LogEventId.EVENT_ID_028);
			tmpMap.put(CloningExecLogOperation.CLONING_SCHEDULE_DELETE, LogEventId.EVENT_ID_029);
			tmpMap.put(CloningExecLogOperation.CLONING_RESULTLOG_DELETE, LogEventId.EVENT_ID_030);
			// Here the operation "cloningExecutionLogDelete" maps to the event
			// "cloningExecuteLogDelete", so operation text and event text are not always equal.
			tmpMap.put(CloningExecLogOperation.CLONING_EXECUTION_LOG_DELETE, LogEventId.EVENT_ID_031);
			// Read-only; eleven operations map onto ten distinct events.
			OPELOG_EVENT = Collections.unmodifiableMap(tmpMap);
		}

	}

	public static class CloningFileType {

		/**
		 * File type codes as the strings "0" and "1", with word forms below.
		 */
		public static final String DEVICECLONING = "0";
		public static final String STORAGEBACKUP = "1";


		/**
		 * Word forms of the two file types, "deviceCloning" and "storageBackup".
		 */
		public static final String CLONING_FILETYPE_DEVICECLONING = "deviceCloning";
		public static final String CLONING_FILETYPE_STORAGEBACKUP = "storageBackup";
	}

	/** LoginInfoクラスにメンバ名 */
	public static class LoginInfoItem {

		/** groupId */
		public static final String LOGININFO_ITEM_GROUPID = "groupId";

		/** domainId */
		public static final String LOGININFO_ITEM_DOMAINID = "domainId";

		/** accountId */
		public static final String LOGININFO_ITEM_ACCOUNTID = "accountId";
	}


	/** ProgressStatusModelのcommandに設置する文字列 */
	public static class ProgressStatusCommand {

		/** 参照チェック */
		public static final String COMMAND_EXECUTECHECKSECURITY = "executeCheckSecurity";

		/** 適用後のスナップショット取得 */
		public static final String COMMAND_EXECUTEGETSECURITYSNAPSHOT = "executeGetSecuritySnapshot";

		/** セキュリティスケジュールチェック処理 */
		public static final String COMMAND_STARTCHECKSECURITYSCHEDULE = "startCheckSecuritySchedule";

	}

	/** 電源操作コマンド */
	public static class ManagePowerCommand {

		/**
		 * Lowercase power command words; LogObjectId holds separate labels "Wake Up", "Sleep",
		 * "Reboot" and "poweroff", which are different strings from these.
		 */
		public static final String POWERSAVE = "powersave";
		public static final String REBOOT = "reboot";
		public static final String WAKEUP = "wakeup";
		public static final String POWEROFF = "poweroff";

	}

	/** 電源結果のアトリビュート値（ステータス） */
	public static class MfpCommandResultCode {

		/** 端末処理正常 */
		public static final String RESULT_AUTH_OK = "ok";

		/** 権限不足 */
		public static final String RESULT_AUTH_NG = "access-right-violation";

		/** サービスはサポートされていません **/
		public static final String RESULT_NOT_SUPPORT_OPERATION = "unsupported-operation";

		/** 実行できない端末処理  */
		public static final String RESULT_BUSY = "operation-not-available";

		/** 不明なエラー  **/
		public static final String RESULT_UNKNOWN = "unknown-error";

	}



	/** MFP I/F タイムアウト（ミリ秒） */
    public static class MfpIfConstants {
        /**
         * 10 * 1000 is evaluated as the int 10000 and widened to long: ten seconds in
         * milliseconds.
         */
        public static final long MFP_IF_TIMEOUT = 10 * 1000;
    }

    /**
     * DBアクセス用ノード名
     */
	public static class DBAccess {
		/**
		 * Node names that join with dots into stored paths: DB_NODES_DEVICE, DB_NODES_Y and
		 * DB_NODES_DEVICESMSPROPERTYLIST give "device.y.devicesmsPropertyList", the prefix used in
		 * DeviceInfoSortKey.
		 */
		public static final String DB_NODES_DEVICE = "device";
		public static final String DB_NODES_GENERALINFO = "generalInfo";
		public static final String DB_NODES_Y = "y";
		/**
		 * static public final is the same as public static final; the order of modifiers carries
		 * no meaning.
		 */
		static public final String DB_NODES_DEVICESMSPROPERTYLIST = "devicesmsPropertyList";
		static public final String DB_NODES_COMMUNICATIONSETTINGS = "communicationSettings";
		static public final String DB_NODES_SMSPROPERTY = "smsProperty";
		static public final String DB_NODES_TCODEVICEINFO = "tcoDeviceInfo";
		static public final String DB_NODES_CONFIGURATION = "configuration";
		static public final String DB_NODES_CAPABILITY = "capability";
		static public final String DB_NODES_LOCATION = "location";
		static public final String DB_NODES_FUNCTION = "function";
		static public final String DB_NODES_INSTALLEDOPTIONS = "installedOptions";
		/**
		 * statusInfo and deviceLog follow devicesmsPropertyList in
		 * "device.y.devicesmsPropertyList.statusInfo.deviceLog.".
		 */
		static public final String DB_NODES_STATUSINFO = "statusInfo";
		static public final String DB_NODES_DEVICELOG = "deviceLog";

        /**
         * Tag names that occur in the log and cloning paths, for example tcoOperationLog in
         * "tcoOpeLogList.tcoOperationLog.".
         */
        public static final String tagTcoOperationLog = "tcoOperationLog";
        public static final String tagDeviceList = "deviceList";
        public static final String tagCloningFileInfo = "cloningFileInfo";
        /**
         * latestExecutionStatus is also the field that GetCloningFileList_SortInfo sorts execution
         * status on.
         */
        public static final String tagLatestExecutionStatus = "latestExecutionStatus";
        public static final String tagCloningSettingInfoList = "cloningSettingInfoList";
        public static final String tagCloningSettingInfo = "cloningSettingInfo";

	}


	/**
	 * デバイス内にあるXMLのパス定数（XPath指定用）
	 */
	public static class XMLNodes {
		/**　任意拡張キット情報（DSK) */
		public static final String DSK =
				"/device/y/devicesmsPropertyList/smsProperty/device/configuration/installedOptions/dsk/text()";

		/**  デバイスクローニング：設定クローニング定義 */
		public static final String DEVICE_CLONING =
				"/device/y/devicesmsPropertyList/smsProperty/device/capability/function/deviceCloning/text()";

		/** セキュリティ ID 定義 */
		public static final String SECURITY_ID =
				"/device/y/devicesmsPropertyList/tcoDeviceInfo/securityId/text()";


		/** デバイスXML内にあるXMLのパス定数（XPath指定用） **/
		public static final String MODELNAME = "/device/y/devicesmsPropertyList/statusInfo/deviceLog/modelName/text()";
        
		// IPAddress
		public static final String INETADDRESS = "/device/communicationSettings/inetAddress/value/text()";
		// 最後のスナップショットの日付定義
		public static final String LASTGETSNAPSHOTDATE = "/device/y/devicesmsPropertyList/tcoDeviceInfo/lastGetSnapshotDate/text()";
 		// ファミリー名
		public static final String FAMILYNAME = "/device/generalInfo/familyName/text()";
		// 通信設定
		public static final String WEBADMINPASSWORD = "/device/communicationSettings/webAdminPassword/text()";
		/**
		 * Each path ends in text(), so it selects the text content of the element; these password
		 * paths read from /device/communicationSettings.
		 */
		public static final String WEBSERVICEPASSWORD = "/device/communicationSettings/webServicePassword/text()";
		public static final String USE_SSL = "/device/communicationSettings/useSSL/text()";
		public static final String AGENTID ="/device/generalInfo/agentId/text()";
        /**
         * Agent id and device id both sit under /device/generalInfo.
         */
        public static final String DEVICEID ="/device/generalInfo/deviceId/text()";

	}

	/**
	 * フィルタ用文字列定義
	 */
	public static class FilterConstants {
		/** contains */
		public static final String CONTAINS = "contains";
		/** 含まない */
		public static final String NOTCONTAINS = "notContains";
		/** startsWith */
		public static final String STARTSWITH = "startsWith";
		/** endsWith */
		public static final String ENDSWITH = "endsWith";
		/** 同じ */
		public static final String EQUAL = "equal";
		/** 違うこと */
		public static final String NOTEQUAL = "notEqual";

		/** 範囲指定 */
		public static final String BETWEEN = "between";

		/** 値が空 */
		public static final String ISNULL = "isNull";

		/** 値が空でない */
		public static final String ISNOTNULL = "isNotNull";

		/** Subnet Mask Filter　*/
		public static final String SUBNET = "subnet";
	}


	/**
	 * セキュリティチェック状態
	 */
	public enum SecurityCheckStatus {
		/** 未実行 */
		NOT_EXECUTED("0"),
		/** 端末設定と登録設定に差分あり、自動適用成功 */
		CHANGED_AUTO_APPLIED("1"),
		/** 端末設定と登録設定に差分なし */
		NO_DIFFERENCE("2"),
		/** DSKなし */
		DSK("3"),
		/** 端末設定と登録設定に差分あり、自動適用なし	 */
		CHANGED_NOT_AUTO_APPLIED("5"),
		/** 端末設定と登録設定に差分あり、自動適用失敗	 */
		CHANGED_AUTO_APPLY_FAILED("4"),
		/** 通信失敗 */
		COMMUNICATION_ERROR("7"),
		/** 認証失敗  */
		AUTHENTICATION_ERROR("6"),
		/** その他の原因による失敗 */
		FAILED("8");

		/**
		 * Holds the string code passed to the constructor; nothing else in the enum writes it.
		 */
		private String value;
		/**
		 * Enum constructors are always private; each constant passes its code here.
		 */
		private SecurityCheckStatus(String output) {
			value = output;
		}

		/**
		 * セキュリティチェック状態取得
		 */
		public String getSecurityCheckStatus() {
			// Returns the stored code. Declaration order does not follow the codes:
			// CHANGED_NOT_AUTO_APPLIED has ordinal 4 but code "5", and AUTHENTICATION_ERROR has
			// ordinal 7 with code "6", so use this getter, not ordinal(). valueOf takes a constant
			// name such as "FAILED"; valueOf("8") throws IllegalArgumentException.
			return this.value;
		}

	}

	/**
	 * セキュリティチェック保存
	 */
	public static class SecurityLogField {
		/** セキュリティログ「通常」フィールド */
		public static final String NORMAL = "normal";

		/** セキュリティログ「DSK」フィールド */
		public static final String DSK = "dsk";
	}

	/**
	 * チェック保存フィルタ定数
	 */
	public static class SecurityLogFieldValues {
		/** セキュリティフィルタチェック「DEFAULT」定数値 */
		public static final String DEFAULT = "Default";

		/** セキュリティフィルタチェック「DSK」定数値 */
		public static final String DSK = "DSK";
	}

	/**
	 * セキュリティポリシー適用結果
	 */
	public static class ApplyResultStatus {
		/** 適用未実行 */
		public static final String DEFAULT = "0";
		/** 適用成功 */
		public static final String SUCCEEDED = "1";

		/** 適用失敗（適用認証失敗） */
		public static final String APPLY_AUTHENTICATIONERROR = "2";
		/** 適用失敗（適用通信失敗） */
		public static final String APPLY_COMMUNICATIONERROR = "3";
		/** 適用失敗（適用後設定情報入手失敗／認証エラー） */
		public static final String GET_AUTHENTICATIONERROR = "4";
		/** 適用失敗（適用後設定情報入手失敗／通信失敗) */
		public static final String GET_COMMUNICATIONERROR = "5";
		/** 適用失敗 */
		public static final String APPLY_FAILED="5";
		/** 適用失敗（適用後設定情報入手失敗） */
		public static final String GET_FAILED="6";

		/**
		 * Holds the failure codes in insertion order, leaving out DEFAULT "0" and SUCCEEDED "1".
		 */
		public static final List<String> FilterValuesList;
		static {
			List<String> tmpSet = new ArrayList<String>();
			tmpSet.add(APPLY_AUTHENTICATIONERROR);
			tmpSet.add(APPLY_COMMUNICATIONERROR);
			tmpSet.add(GET_AUTHENTICATIONERROR);
			tmpSet.add(GET_COMMUNICATIONERROR);
			tmpSet.add(APPLY_FAILED);
			tmpSet.add(GET_FAILED);
			FilterValuesList = Collections.unmodifiableList(tmpSet);
		}
	}

	/**
	 * MFPエラー状態
	 */
	public static class MfpErrorStatus {
		/** 通信エラー  */
		public static final List<String> CommunicationError = Arrays.asList(
				"MFP_E0002",
				"MFP_E0003",
				"MFP_E0006",
				"MFP_E0007"
		);

		/** 認証エラー */
		public static final List<String> AuthenticationError = Arrays.asList(
				"MFP_E0005",
				"MFP_E0009"
		);
	}

	/**
	 * セキュリティのタイプログ定義
	 */
	public static class SecurityLogType {
		/** セキュリティ適用ログ定数値 */
		public static final String APPLY = "Apply Security Policy";

		/** セキュリティチェックログ定数値*/
		public static final String CHECK = "Security Check";
	}

	/**
	 * セキュリティログ結果ステータス
	 */
	public static class SecurityLogResultStatus {
		/** 未実行 */
		public static final String NOT_EXECUTED = "0";
		/** 端末設定と登録設定に差分あり、自動適用成功 */
		public static final String CHANGED_AUTO_APPLIED = "1";
		/** 端末設定と登録設定に差分なし */
		public static final String NO_DIFFERENCE = "2";
		/** セキュリティ設定変更ログ 「dsk」 */
		public static final String DSK = "3";
		/** 端末設定と登録設定に差分あり、自動適用なし  */
		public static final String CHANGED_NOT_AUTO_APPLIED = "5";
		/** 端末設定と登録設定に差分あり、自動適用失敗 */
		public static final String CHANGED_AUTO_APPLY_FAILED = "4";
		/** WebAPIの通信失敗*/
		public static final String COMMUNICATION_ERROR = "7";
		/** WebAPIの認証失敗*/
		public static final String AUTHENTICATION_ERROR = "6";
		/** その他の原因による失敗*/
		public static final String CHECK_FAILED_OTHER_REASONS = "8";
		/** 適用成功 */
		public static final String SUCCEEDED = "11";
		/** 適用失敗（適用認証失敗） */
		public static final String APPLY_AUTHENTICATIONERROR = "12";
		/** 適用失敗（適用通信失敗） */
		public static final String APPLY_COMMUNICATIONERROR = "13";
		/** 適用失敗（適用後設定情報入手失敗／認証エラー） */
		public static final String GET_AUTHENTICATIONERROR = "14";
		/** 適用失敗（適用後設定情報入手失敗／通信失敗) */
		public static final String GET_COMMUNICATIONERROR = "15";
		/** 適用失敗（その他エラー） */
		public static final String FAILED_OTHER_REASONS_WHEN_APPLYING = "16";
		/** Failed（その他の原因による失敗） */
		public static final String FAILED_OTHER_REASONS_WHEN_GETTING_SNAPSHOT = "17";


	}



	/**
	 * MFP管理者パスワード関連定数
	 */
	public static class MfpAdminPwdConstants
	{
		/** Administrator ID */
		public static final String ID = "3";
		/** Administrator 名前 */
		public static final String NAME = "Administrator";
		/** Administrator 検索する*/
		public static final String SEARCH = "";
		/** Administrator インデックス*/
		public static final String INDEX = "1";
		/** Administrator ログインID */
		public static final String LOGIN_ID = "admin";
	}

	/**
	 * ID identifier of security　logs (in case of XML of security award)
	 */
	public static class PushSecurityLevelLogDetailConstants
	{
		/**
		 * Ids are the strings "1" to "10"; compare them with equals, since string order puts "10"
		 * before "2".
		 */
		public static final String PORT_SETTINGS = "1";
		public static final String FILTER_SETTINGS = "2";
		public static final String SSL_SETTINGS = "3";
		public static final String IPSEC_SETTINGS = "4";
		public static final String IEEE_SETTINGS = "5";
		public static final String ADMINPASSWORD_SETTINGS = "6";
		public static final String SECURITY_CONTROL_SETTINGS = "7";
		public static final String HIDDEN_PATTERN_PRINT_SETTINGS = "8";
		public static final String TRACKING_INFORMATION_PRINT_SETTINGS = "9";
		public static final String AUDIT_LOG_SETTINGS = "10";
	}


	/**
	 * セキュリティコントロール操作
	 */
	public static class SecurityControlOperation
	{
		/**
		 * Control operation words; the values map below keys them by 1-based codes.
		 */
		public static final String RETENTION = "retention";
		public static final String PROHIBIT = "prohibit";

		/**
		 * A plain HashMap keyed by Integer: values.get(1) gives "retention", and get(3) gives
		 * null.
		 */
		public static Map<Integer,String> values = new HashMap<Integer,String>();
		static {
			values.put(1,RETENTION);
			values.put(2,PROHIBIT);
		}
	}

	/**
	 * セキュリティ表示設定リンク定数
	 */
	public static class CR4SecuritySettings
	{
		/**
		 * Display labels for security-setting sections; matching against them is exact, including
		 * case.
		 */
		public static final String SECURITYCONTROL = "Security Control";
		public static final String SECURITYCONTROLSETTINGS = "Settings";
		public static final String HIDDENPATTERNPRINTSETTINGS = "Hidden Pattern print Settings";
		public static final String HIDDENPATTERNDEFAULTSETTINGS = "Default Settings";
		public static final String HIDDENPATTERNPRINTCONTENTSETTINGS = "Print Content settings";
		public static final String HIDDENPATTERNCONTRASTSETTINGS = "Contrast";
		public static final String HIDDENPATTERNCUSTOMTEXTREGISTRATION = "Custom Text Resgistration";
		public static final String TRACKINGINFORMATIONPRINT = "Tracking Information Print";
		public static final String TRACKINGINFORMATIONPRINTSTATUSSETTINGS = "Initial Status Settings";
		public static final String AUDITLOG = "Audit Log";
		public static final String AUDITLOGSTORAGESETTINGS = "Storage/Send Settings";
		public static final String AUDITLOGSENDSETTINGS = "Send Settings";
	}

	/**
	 * セキュリティコントロールのリスト詳細
	 */
	public static class SecurityControlSettings
	{
		public static final String RESTRICTPRINTJOBS = "Restrict Print Jobs";
		public static final String RESTRICTOPERATION = "Restrict Operation";
		public static final String REJECTREQUESTS    = "Reject Requests";
	}

	/**
	 * 監査ログ設定項目名
	 */
	public static class AuditLogSettings
	{
		/**
		 * Audit log labels are in title case except STATUS, the lowercase "status", which equals
		 * TrackingInfoPrintSettings.STATUS.
		 */
		public static final String STORAGE = "Storage";
		public static final String SERVERADDRESS = "Server Address";
		public static final String SSL = "SSL";
		public static final String PORT = "Port";
		public static final String SSLPORT = "SSL Port";
		public static final String STATUS = "status";
	}

	/**
	 * 追跡情報 のセキュリティ設定のリスト詳細
	 */
	public static class TrackingInfoPrintSettings
	{

		/**
		 * Tracking print labels; PRINT ("Print") and PRINTS ("Prints") are distinct strings.
		 */
		public static final String SERIALNUMBER = "Unit Serial Number";
		public static final String SERIALNUMBERTEXT = "Text";
		public static final String SERIALNUMBERTEXTVALUE = "Text Value";
		public static final String JOBID = "Jobid";
		public static final String USERNAME = "UserName";
		public static final String DATETIME = "DateTime";
		/**
		 * Uses the spelling "Print Color", while HiddenPatternPrintSettings has "Print Colour";
		 * the two labels are different strings.
		 */
		public static final String PRINTCOLOR = "Print Color";
		public static final String VERTICALPOSITION = "Vertical Position";
		public static final String HORIZONTALPOSITION = "Horizontal Position";
		public static final String POSITIONADJUSTMENT = "Position Adjustment";
		public static final String FONTSIZE = "Font Size";
		public static final String COPY = "Copy";
		public static final String PRINT = "Print";
		public static final String PRINTS = "Prints";
		public static final String INTERNETFAX = "Internet Fax";
		public static final String FAX = "Fax";
		public static final String LISTPRINTS = "List Prints";
		// ステータスの値の設定名
		public static final String STATUS = "status";

	}

	/**
	 * セキュリティ隠しパターン印刷設定のアクセス
	 */
	public static class HiddenPatternPrintSettings
	{
		/**
		 * Hidden-pattern print labels; "Copy" and "Font Size" have the same text as the
		 * tracking-print labels of the same names.
		 */
		public static final String COPY = "Copy";
		public static final String DOCUMENTFILING = "Document Filing";
		public static final String PRINTCOLOUR = "Print Colour";
		public static final String EXPOSURE = "Exposure";
		public static final String FONTSIZE = "Font Size";
		public static final String ANGLE = "Angle";
		public static final String FONTSTYLE = "Font Style";
		public static final String CAMOUFLAGEPATTERN = "Camouflage Pattern";
		public static final String PRINTMETHOD = "Print Method";
		public static final String PRESETWORD = "Pre-Set Word";
		public static final String UNITSERIALNUMBER = "Unit Serial Number";
		public static final String ACCOUNTJOBID = "Account Job ID";
		public static final String LOGINNAME = "Login Name";
		public static final String CONTROLNO = "Control No";
		public static final String DATETIME = "Date/Time";
		public static final String FORMAT = "Format";
		public static final String SEPERATOR = "Seperator";
		public static final String TIME = "Time";
		public static final String DISABLEDIRECTENTRY = "Disable Direct Entry";
		public static final String BLACK = "Black";
		public static final String MAGENTA = "Magenta";
		public static final String CYAN = "Cyan";
		public static final String TEMPLATE = "Template";
	}

	/**
	 * セキュリティ隠しパターン印刷設定の定数
	 */
	public static class SecurityHiddenPatternOperation
	{
		/**
		 * Value words that the code tables below map from 1-based codes.
		 */
		public static final String TEXT1 = "text1";
		public static final String TEXT2 = "text2";
		public static final String TEXT3 = "text3";
		public static final String TEXT4 = "text4";
		public static final String TEXT5 = "text5";
		public static final String TEXT6 = "text6";
		public static final String TEXT7 = "text7";
		public static final String TEXT8 = "text8";
		public static final String YYMMDD = "yymmdd";
		public static final String MMDDYY = "mmddyy";
		public static final String DDMMYY = "ddmmyy";
		public static final String NENGE = "nengetsu";
		public static final String SLASH = "slash";
		public static final String COMMA = "comma";
		public static final String HYPEN = "hyphen";
		public static final String SPACE = "space";
		public static final String TWENTYFOURHOUR = "24h";
		public static final String TWELVEHOUR = "12h";
		public static final String NONE = "none";
		public static final String BLACK = "black";
		public static final String MAGNETA = "magenta";
		public static final String CYAN = "cyan";
		public static final String LIGHT = "light";
		public static final String MIDDLE = "middle";
		public static final String DARK = "dark";
		public static final String NORMAL = "normal";
		public static final String ITALIC = "italic";
		public static final String pattern1 = "pattern1";
		public static final String pattern2 = "pattern2";
		public static final String pattern3 = "pattern3";
		public static final String pattern4 = "pattern4";
		public static final String pattern5 = "pattern5";
		public static final String CHARACTER = "character";
		public static final String BACKGROUND = "background";


		/**
		 * Each table maps a 1-based Integer code to a value; a code outside the filled range, or a
		 * Long key, returns null from get.
		 */
		public static Map<Integer,String> values = new HashMap<Integer,String>();
		public static Map<Integer,String> dateTimeFormatValues = new HashMap<Integer,String>();
		public static Map<Integer,String> separatorValues = new HashMap<Integer,String>();
		public static Map<Integer,String> timeValues = new HashMap<Integer,String>();
		public static Map<Integer,String> colorValues = new HashMap<Integer,String>();
		public static Map<Integer,String> exposureValues = new HashMap<Integer,String>();
		/**
		 * angelValues and fontSizeValues hold Integer values rather than strings.
		 */
		public static Map<Integer,Integer> angelValues = new HashMap<Integer,Integer>();
		public static Map<Integer,String> fontTypeValues = new HashMap<Integer,String>();
		public static Map<Integer,String> effectValues = new HashMap<Integer,String>();
		public static Map<Integer,String> printTypeValues = new HashMap<Integer,String>();
		public static Map<Integer,Integer> fontSizeValues = new HashMap<Integer,Integer>();



		static {
			// Code k maps to "textk", for k from 1 to 8.
			values.put(1,TEXT1);
			values.put(2,TEXT2);
			values.put(3,TEXT3);
			values.put(4,TEXT4);
			values.put(5,TEXT5);
			values.put(6,TEXT6);
			values.put(7,TEXT7);
			values.put(8,TEXT8);

			// Date format codes 1 to 4 map to "yymmdd", "mmddyy", "ddmmyy" and "nengetsu".
			dateTimeFormatValues.put(1,YYMMDD);
			dateTimeFormatValues.put(2,MMDDYY);
			dateTimeFormatValues.put(3,DDMMYY);
			dateTimeFormatValues.put(4,NENGE);

			// Separator codes 1 to 4 map to slash, comma, hyphen and space.
			separatorValues.put(1,SLASH);
			separatorValues.put(2,COMMA);
			separatorValues.put(3,HYPEN);
			separatorValues.put(4,SPACE);

			// Time code 1 is "24h", 2 is "12h" and 3 is "none".
			timeValues.put(1,TWENTYFOURHOUR);
			timeValues.put(2,TWELVEHOUR);
			timeValues.put(3,NONE);

			// Three colours keyed by Integer; TrackingInfoOperation.color uses String keys and
			// seven colours instead.
			colorValues.put(1,BLACK);
			colorValues.put(2,MAGNETA);
			colorValues.put(3,CYAN);

			// Exposure codes 1 to 3 map to light, middle and dark.
			exposureValues.put(1,LIGHT);
			exposureValues.put(2,MIDDLE);
			exposureValues.put(3,DARK);

			// Angle code k gives 90 * (k - 2) degrees: 1 to -90, 2 to 0, 3 to 90, 4 to 180.
			angelValues.put(1,-90);
			angelValues.put(2,0);
			angelValues.put(3,90);
			angelValues.put(4,180);

			// Font type code 1 is normal, 2 is italic.
			fontTypeValues.put(1,NORMAL);
			fontTypeValues.put(2,ITALIC);

			// Effect codes 1 to 5 map to "pattern1" through "pattern5".
			effectValues.put(1,pattern1);
			effectValues.put(2,pattern2);
			effectValues.put(3,pattern3);
			effectValues.put(4,pattern4);
			effectValues.put(5,pattern5);

			// Print type code 1 is character, 2 is background.
			printTypeValues.put(1, CHARACTER);
			printTypeValues.put(2, BACKGROUND);

			// Font size code k maps to k + 23, from 1 to 24 up to 57 to 80; a missing code gives
			// null, and unboxing that null into an int throws NullPointerException.
			fontSizeValues.put(1,24);
			fontSizeValues.put(2,25);
			fontSizeValues.put(3,26);
			fontSizeValues.put(4,27);
			fontSizeValues.put(5,28);
			fontSizeValues.put(6,29);
			fontSizeValues.put(7,30);
			fontSizeValues.put(8,31);
			fontSizeValues.put(9,32);
			fontSizeValues.put(10,33);
			fontSizeValues.put(11,34);
			fontSizeValues.put(12,35);
			fontSizeValues.put(13,36);
			fontSizeValues.put(14,37);
			fontSizeValues.put(15,38);
			fontSizeValues.put(16,39);
			fontSizeValues.put(17,40);
			fontSizeValues.put(18,41);
			fontSizeValues.put(19,42);
			fontSizeValues.put(20,43);
			fontSizeValues.put(21,44);
			fontSizeValues.put(22,45);
			fontSizeValues.put(23,46);
			fontSizeValues.put(24,47);
			fontSizeValues.put(25,48);
			fontSizeValues.put(26,49);
			fontSizeValues.put(27,50);
			fontSizeValues.put(28,51);
			fontSizeValues.put(29,52);
			fontSizeValues.put(30,53);
			fontSizeValues.put(31,54);
			fontSizeValues.put(32,55);
			fontSizeValues.put(33,56);
			fontSizeValues.put(34,57);
			fontSizeValues.put(35,58);
			fontSizeValues.put(36,59);
			fontSizeValues.put(37,60);
			fontSizeValues.put(38,61);
			fontSizeValues.put(39,62);
			fontSizeValues.put(40,63);
			fontSizeValues.put(41,64);
			fontSizeValues.put(42,65);
			fontSizeValues.put(43,66);
			fontSizeValues.put(44,67);
			fontSizeValues.put(45,68);
			fontSizeValues.put(46,69);
			fontSizeValues.put(47,70);
			fontSizeValues.put(48,71);
			fontSizeValues.put(49,72);
			fontSizeValues.put(50,73);
			fontSizeValues.put(51,74);
			fontSizeValues.put(52,75);
			fontSizeValues.put(53,76);
			fontSizeValues.put(54,77);
			fontSizeValues.put(55,78);
			fontSizeValues.put(56,79);
			// Last entry: code 57 gives 80.
			fontSizeValues.put(57,80);
		}}




	/**
	 * セキュリティ追跡情報プリントのリスト詳細
	 */
	public static class TrackingInfoOperation
	{
		/**
		 * These tables are keyed by String codes: horizontal.get("1") gives "left", but get(1)
		 * with an Integer returns null.
		 */
		public static Map<String,String> horizontal = new HashMap<String,String>();
		static {
			horizontal.put("1", "left");
			horizontal.put("2", "right");
		}

		/**
		 * Vertical position "1" is top and "2" is bottom.
		 */
		public static Map<String,String> vertical = new HashMap<String,String>();
		static {
			vertical.put("1", "top");
			vertical.put("2", "bottom");
		}

		/**
		 * Seven colours keyed "1" to "7"; unlike colorValues in SecurityHiddenPatternOperation,
		 * the keys are strings and red, green, blue and yellow are included.
		 */
		public static Map<String,String> color = new HashMap<String,String>();
		static {
			color.put("1", "black");
			color.put("2", "red");
			color.put("3", "green");
			color.put("4", "blue");
			color.put("5", "cyan");
			color.put("6", "magenta");
			color.put("7", "yellow");
		}

		/**
		 * Position from edge "1" to "3" gives outside, middle and inside.
		 */
		public static Map<String,String> PositionFromEdge = new HashMap<String,String>();
		static {
			PositionFromEdge.put("1", "outside");
			PositionFromEdge.put("2", "middle");
			PositionFromEdge.put("3", "inside");
		}

		/**
		 * Tracking font sizes are the words "big", "normal" and "small", while hidden-pattern font
		 * sizes are the numbers 24 to 80.
		 */
		public static Map<String,String> FontSize = new HashMap<String,String>();
		static {
			FontSize.put("1", "big");
			FontSize.put("2", "normal");
			FontSize.put("3", "small");
		}


	}

}
