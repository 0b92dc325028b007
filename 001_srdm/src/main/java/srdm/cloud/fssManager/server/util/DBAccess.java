/*
 * Supplies the shared vocabulary and helpers for code that builds, queries and reads FSS XML
 * documents. Static string constants and the two log enums hold tag names and stored values. A
 * one-time synchronized static load reads three settings from a setting file through XMLUtil, and
 * the static getters trigger that load on first use. Each instance keeps one parsed DOM: openXML
 * fills it, the getValue, getArray and getMapList readers query it, and closeXML clears it, while
 * updateXML works on its own temporary DOM. Static encoders escape text for storage and queries,
 * and the remaining static builders emit indented XML text, query paths and two-operand query
 * documents.
 */
package srdm.cloud.fssManager.server.util;

import com.srdm.mongodb.DBDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import srdm.cloud.common.fss.util.XMLUtil;

/**
 * The String constants are element names (tag...), the one attribute name (attrName) and stored
 * values (value...), grouped by the Japanese headings. Some values are shared by more than one
 * constant: "reserved", "notReserved", "success" and "failure" each appear in both the general and
 * the firmware-update groups. Comparisons against stored text therefore cannot tell those groups
 * apart. Case also matters: tagFssData is "fssdata" while tagFssData1 is "fssData1", and
 * valueSucceeded "Succeeded" is distinct from valueSuccess "success". tagLocalField,
 * tagForeignField, tagAs and tagFrom carry the four field names of a MongoDB $lookup stage.
 */
public class DBAccess
{
	private static Logger log = Logger.getLogger(DBAccess.class);
	
	// Tag名
	/** Root Tag */
	public static final String rootTag = "fss";
	/** デバイス一覧 Tag名 */
	public static final String tagDeviceList = "deviceList";
	/** アラート履歴 Tag名 */
	public static final String tagAlertHistory = "alertHistory";
	/** 取得済みデータ Tag名 */
	public static final String tagDataHistory = "dataHistory";
	/** ポーリング履歴 Tag名 */
	public static final String tagPollingHistory = "pollingHistory";
	/** 保守ジョブ設定（単体）Tag名 */
	public static final String tagRemoteDiagItem = "remoteDiagItem";
	/** 保守ジョブ設定（履歴）Tag名 */
	public static final String tagRemoteDiagHistory = "remoteDiagHistory";
	/** スケジュール Tag名 */
	public static final String tagDataScheduleItem = "dataScheduleItem";
	/** スケジュール設定 Tag名 */
	public static final String tagDataSchedule = "dataSchedule";
	/** 遠隔Ｆ／Ｗ更新履歴 Tag名  */
	public static final String tagFirmwareUpdateHistory = "firmwareUpdateHistory";
	/** 操作ログ Tag名 */
	public static final String tagOpeLogList = "opeLogList";

	/** サービス情報 Tag名 */
	public static final String tagServiceInfo = "serviceInfo";
	/** ポーリング情報 Tag名 */
	public static final String tagPollingInfo = "pollingInfo";
	/** データ取得情報 Tag名 */
	public static final String tagDataAccessInfo = "dataAccessInfo";
	/** 保守ジョブ情報 Tag名 */
	public static final String tagRemoteDiagInfo = "remoteDiagInfo";
	/** アラート情報 Tag名 */
	public static final String tagAlertInfo = "alertInfo";
	/** スケジュール情報 Tag名 */
	public static final String tagScheduleInfo = "scheduleInfo";
	/** データ取得スケジュール情報 Tag名 */
	public static final String tagDataAccessScheduleInfo = "dataAccessScheduleInfo";

	/** デバイス情報 Tag名 */
	public static final String tagDevice = "device";
	/** デバイス情報 Tag名 */
	public static final String tagDeviceInfo = "deviceInfo";
	/** 装置名 Tag名 */
	public static final String tagMachineName = "machineName";
	/** シリアル番号 Tag名 */
	public static final String tagSerialNumber = "serialNumber";
	/** FSS動作モード Tag名 */
	public static final String tagFssMode = "fssMode";
	/** アクセスエンドポイント Tag名 */
	public static final String tagUrl = "url";
	/** グループステータス Tag名 */
	public static final String tagGroupStatus = "groupStatus";
	/** グループ登録日時 Tag名 */
	public static final String tagCreated = "created";

	/** ステータス Tag名 */
	public static final String tagStatus = "status";
	/** サービスノードステータス Tag名 */
	public static final String tagServiceStatus = "serviceStatus";
	/** Service開始日時 Tag名 */
	public static final String tagServiceStarted = "serviceStarted";

	/** 最終ポーリング日時 Tag名 */
	public static final String tagLastPolling = "lastPolling";
	/** 前回付与データID Tag名 */
	public static final String tagLastDataId = "lastDataId";
	/** 前回データ取得日時 Tag名 */
	public static final String tagLastDataAccess = "lastDataAccess";
	/** 前回データ取得結果実装値 Tag名 */
	public static final String tagLastDataAccessResult = "lastDataAccessResult";
	/** 前回データ取得結果コマンドコード Tag名 */
	public static final String tagLastDataAccessCommandResultCode = "lastDataAccessCommandResultCode";
	/** 次回データ取得日時 Tag名 */
	public static final String tagNextDataAccess = "nextDataAccess";
	/** 次回データ取得ステータス Tag名 */
	public static final String tagNextDataAccessStatus = "nextDataAccessStatus";
	/** 直近データ取得日時 Tag名 */
	public static final String tagGetDataNow = "getDataNow";
	
	/** 最終遠隔診断アイテムID Tag名 */
	public static final String tagLastRemoteDiagItemId = "lastRemoteDiagItemId";
	/** 最終遠隔診断アイテム名称 Tag名 */
	public static final String tagLastRemoteDiagItemName = "lastRemoteDiagItemName";
	/** 最終遠隔診断アイテムSIM種別 Tag名 */
	public static final String tagLastRemoteDiagItemSimType = "lastRemoteDiagItemSimType";
	/** 最終遠隔診断アイテムSIM番号 Tag名 */
	public static final String tagLastRemoteDiagItemSimNo = "lastRemoteDiagItemSimNo";
	/** 最終遠隔診断アイテムデータ番号 Tag名 */
	public static final String tagLastRemoteDiagItemDataNo = "lastRemoteDiagItemDataNo";
	/** 最終遠隔診断アイテム値 Tag名 */
	public static final String tagLastRemoteDiagItemValue = "lastRemoteDiagItemValue";
	/** 最終遠隔診断アイテムコメント Tag名 */
	public static final String tagLastRemoteDiagItemComment = "lastRemoteDiagItemComment";
	/** 最終遠隔診断ID Tag名 */
	public static final String tagLastRemoteDiagId = "lastRemoteDiagId";
	/** 最終遠隔診断メモ Tag名 */
	public static final String tagLastRemoteDiagMemo = "lastRemoteDiagMemo";
	/** 直近遠隔診断設定日時 Tag名 */
	public static final String tagLastRemoteDiag = "lastRemoteDiag";
	/** 最終遠隔診断結果 Tag名 */
	public static final String tagLastRemoteDiagResult = "lastRemoteDiagResult";
	/** 最終遠隔診断結果コマンドコード Tag名 */
	public static final String tagLastRemoteDiagCommandResultCode = "lastRemoteDiagCommandResultCode";
	
	/** 次回遠隔診断アイテムID Tag名 */
	public static final String tagNextRemoteDiagItemId = "nextRemoteDiagItemId";
	/** 次回遠隔診断アイテム名称 Tag名 */
	public static final String tagNextRemoteDiagItemName = "nextRemoteDiagItemName";
	/** 次回遠隔診断アイテムSIM種別 Tag名 */
	public static final String tagNextRemoteDiagItemSimType = "nextRemoteDiagItemSimType";
	/** 次回遠隔診断アイテムSIM番号 Tag名 */
	public static final String tagNextRemoteDiagItemSimNo = "nextRemoteDiagItemSimNo";
	/** 次回遠隔診断アイテムデータ番号 Tag名 */
	public static final String tagNextRemoteDiagItemDataNo = "nextRemoteDiagItemDataNo";
	/** 次回遠隔診断アイテム値 Tag名 */
	public static final String tagNextRemoteDiagItemValue = "nextRemoteDiagItemValue";
	/** 次回遠隔診断アイテムコメント Tag名 */
	public static final String tagNextRemoteDiagItemComment = "nextRemoteDiagItemComment";
	/** 次回遠隔診断ID Tag名 */
	public static final String tagNextRemoteDiagId = "nextRemoteDiagId";
	/** 次回遠隔診断メモ Tag名 */
	public static final String tagNextRemoteDiagMemo = "nextRemoteDiagMemo";
	/** 次回遠隔診断設定日時 Tag名 */
	public static final String tagNextRemoteDiag = "nextRemoteDiag";
	/** 次回遠隔診断ステータス Tag名 */
	public static final String tagNextRemoteDiagStatus = "nextRemoteDiagStatus";
	
	/** 最終アラート受信日時 Tag名 */
	public static final String tagLastAlertReceived = "lastAlertReceived";
	
	/** 最終アラート送信日時 Tag名 */
	public static final String tagLastAlertSentDateTime = "lastAlertSentDateTime";
	
	/** 最終アラート種別 Tag名 */
	public static final String tagLastAlertType = "lastAlertType";
	
	/** 最終アラート処理結果 Tag名 */
	public static final String tagLastAlertResult = "lastAlertResult";
	
	/** ステータス変更日時 Tag名 */
	public static final String tagUpdated = "updated";

	/** データ情報 Tag名 */
	public static final String tagData = "data";
	/** データリスト Tag名 */
	public static final String tagDataList = "dataList";
	/** データ情報 Tag名 */
	public static final String tagDataInfo = "dataInfo";
	/** データID Tag名 */
	public static final String tagDataId = "dataId";

	/** タイムスタンプ Tag名 */
	public static final String tagTimestamp = "timestamp";
	/** 結果 Tag名 */
	public static final String tagResult = "result";
	/** コードキー Tag名 */
	public static final String tagCodeValue = "codeValue";
	/** 生値 Tag名 */
	public static final String tagResultValue = "resultValue";
	/** コード値に対する説明(UI用) Tag名 */
	public static final String tagResultValueDetail = "resultValueDetail";

	/** アラート情報 Tag名 */
	public static final String tagAlert = "alert";
	/** アラート種別 Tag名 */
	public static final String tagAlertType = "alertType";
	/** アラートID Tag名 */
	public static final String tagAlertId = "alertId";
	/** アラート送信日時 Tag名 */
	public static final String tagAlertSentDateTime = "alertSentDateTime";
	/** アラート受信日時 Tag名 */
	public static final String tagAlertReceived = "alertReceived";

	/** 操作ログ情報 Tag名 */
	public static final String tagLog = "log";
	/** 操作ログID Tag名 */
	public static final String tagOpeLogId = "opeLogId";
	/** ログインドメインID Tag名 */
	public static final String tagLoginDomainId = "loginDomainId";
	/** アカウントID Tag名 */
	public static final String tagAccountId = "accountId";
	/** アカウント名 Tag名 */
	public static final String tagAccountName = "accountName";
	/** アカウントステータス Tag名 */
	public static final String tagAccountStatus = "accountStatus";
	/** 対象グループ Tag名 */
	public static final String tagTargetGroupId = "targetGroupId";
	/** ログ種別 Tag名 */
	public static final String tagKind = "kind";
	/** 画面 Tag名 */
	public static final String tagScreen = "screen";
	/** 操作 Tag名 */
	public static final String tagOperation = "operation";
	/** 値 Tag名 */
	public static final String tagValue = "value";

	/** 診断項目単体 Tag名 */
	public static final String tagDiagItem = "diagItem";
	/** 診断項目ID Tag名 */
	public static final String tagDiagItemId = "diagItemId";
	/** 診断項目名称 Tag名 */
	public static final String tagDiagItemName = "diagItemName";
	/** SIM種別 Tag名 */
	public static final String tagDiagItemSimType = "diagItemSimType";
	/** SIM番号 Tag名 */
	public static final String tagDiagItemSimNo = "diagItemSimNo";
	/** データ番号 Tag名 */
	public static final String tagDiagItemDataNo = "diagItemDataNo";
	/** 診断アイテム値 Tag名 */
	public static final String tagDiagItemValue = "diagItemValue";
	/** 診断アイテムコメント Tag名 */
	public static final String tagDiagItemComment = "diagItemComment";
	/** 診断ID Tag名 */
	public static final String tagDiagId = "diagId";
	/** 診断メモ Tag名 */
	public static final String tagDiagMemo = "diagMemo";
	
	/** グループID Tag名 */
	public static final String tagGroupId = "groupId";
	/** グループ情報 Tag名 */
	public static final String tagGroupInfo = "groupInfo";
	/** 診断結果 Tag名 */
	public static final String tagResultInfo = "resultInfo";
	/** 遠隔診断実行種別 Tag名 */
	public static final String tagExecType = "execType";

	/** スケジュールアイテムID Tag名 */
	public static final String tagScheduleItemId = "scheduleItemId";
	/** スケジュール状態データID Tag名 */
	public static final String tagScheduleDataId = "scheduleDataId";
	/** スケジュール名称 Tag名 */
	public static final String tagScheduleItemName = "scheduleItemName";
	/** スケジュールアイテム Tag名 */
	public static final String tagScheduleItem = "scheduleItem";

	/** 開始日（年） Tag名 */
	public static final String tagStartDateYear = "startDateYear";
	/** 開始日（月） Tag名 */
	public static final String tagStartDateMonth = "startDateMonth";
	/** 開始日（日） Tag名 */
	public static final String tagStartDateDay = "startDateDay";
	/** 実行間隔周期 Tag名 */
	public static final String tagExecDateType = "execDateType";
	/** 実行間隔 Tag名 */
	public static final String tagExecDateInterval = "execDateInterval";
	/** 開始日（曜日） Tag名 */
	public static final String tagStartDay = "startDay";
	/** 開始日 Tag名 */
	public static final String tagStartDate = "startDate";
	/** 実行時間設定種別 Tag名 */
	public static final String tagExecTimeType = "execTimeType";
	/** 開始時間（時）Tag名 */
	public static final String tagStartTimeRangeHour = "startTimeRangeHour";
	/** 開始時間（分）Tag名 */
	public static final String tagStartTimeRangeMinute = "startTimeRangeMinute";
	/** 終了時間（時）Tag名 */
	public static final String tagEndTimeRangeHour = "endTimeRangeHour";
	/** 終了時間（分）Tag名 */
	public static final String tagEndTimeRangeMinute = "endTimeRangeMinute";
	/** 実行間隔（時）Tag名 */
	public static final String tagExecTimeIntervalHour = "execTimeIntervalHour";
	/** 実行間隔（分）Tag名 */
	public static final String tagExecTimeIntervalMinute = "execTimeIntervalMinute";
	/** 指定時間設定 Tag名 */
	public static final String tagDesignatedTime = "designatedTime";
	/** 指定時間リスト Tag名 */
	public static final String tagDesignatedTimeList = "designatedTimeList";
	/** 実行状態 Tag名 */
	public static final String tagExecFlag = "execFlag";
	/** タイムゾーンID Tag名 */
	public static final String tagTimeZoneId = "timeZoneId";
	/** 時間 Tag名 */
	public static final String tagHour = "hour";
	/** 分 Tag名 */
	public static final String tagMinute = "minute";
	/** 遠隔診断設定日時 Tag名 */
	public static final String tagDiagExecTimestamp = "diagExecTimestamp";
	/** 遠隔診断実行結果 Tag名 */
	public static final String tagDiagExecResult = "diagExecResult";
	/** 遠隔診断実行結果コード Tag名 */
	public static final String tagDiagExecResultValue = "diagExecResultValue";
	
	/** 遠隔Ｆ／Ｗ更新情報 Tag名 */
	public static final String tagFirmwareUpdateInfo = "firmwareUpdateInfo";
	/** 遠隔Ｆ／Ｗ更新バージョン Tag名 */
	public static final String tagFirmwareVersionInfo = "firmwareVersionInfo";
	/** ファームバージョン Tag名*/
	public static final String tagFWVersion = "fwVersion";
	/** ファームウェア種別名称 Tag名*/
	public static final String tagFWName = "fwName";

	/** ファームバージョン Tag名*/
	public static final String tagFWVer = "fwVer";
	
	/** ファームウェア種別ごと現在バージョン Tag名 */
	public static final String tagCurrentInfo = "currentInfo";
	/** ファームウェア種別ごと稼働中バージョン Tag名 */
	public static final String tagRunningInfo = "runningInfo";
	/** ファームウェア種別ごと前回更新バージョン Tag名 */
	public static final String tagLastInfo = "lastInfo";

	/** ファームＩＤ Tag名 */
	public static final String tagFWUpdateId = "fwUpdateId";
	/** 遠隔Ｆ／Ｗ更新日時 Tag名 */
	public static final String tagFWUpdateDateTime = "fwUpdateDateTime";
	/** 遠隔Ｆ／Ｗ更新メモ Tag名 */
	public static final String tagFWUpdateMemo = "fwUpdateMemo";
	/** 入力ステータス変更履歴 Tag名 */
	public static final String tagUpdateStatusChangeHistory = "updateStatusChangeHistory";
	/** 入力ステータス変更履歴線 Tag名 */
	public static final String tagUpdateStatusChange = "updateStatusChange";
	/** 入力ステータス変更タイムスタンプ Tag名 */
	public static final String tagUpdateStatusTimestamp = "updateStatusTimestamp";
	/** 入力ステータス Tag名 */
	public static final String tagUpdateStatus = "updateStatus";
	/** リザベーション日時 Tag名 */
	public static final String tagReservationDateTime = "reservationDateTime";
	/** ファイル転送時刻 Tag名 */
	public static final String tagFileXferTimestamp = "fileXferTimestamp";
	/** ファイル転送・ファイル数 Tag名 */
	public static final String tagFileXferNumber = "transferredFileNumber";
	/** ファームウェア更新コマンドコード Tag名 */
	public static final String tagFwupdCommandCode = "fwupdCommandCode";
	/** ファームウェア更新コマンド結果コード Tag名 */
	public static final String tagFwupdCommandResultCode = "fwupdCommandResultCode";
	/** ファームウェア更新コマンド結果詳細コード Tag名 */
	public static final String tagFwupdCommandResultCodeDetail = "fwupdCommandResultCodeDetail";
	/** ファームウェアファイルＩＤ Tag名 */
	public static final String tagFileId = "fileId";
	/** ファイルタイトル Tag名 */
	public static final String tagFileTitle = "fileTitle";
	/** ファイルファイルコメント Tag名 */
	public static final String tagFileComment = "fileComment";
	/** ファイル名 Tag名 */
	public static final String tagFileName = "fileName";
	/** ファイルサイズ Tag名 */
	public static final String tagFileSize = "fileSize";
	/** 機器製品名 Tag名 */
	public static final String tagProductName = "productName";
	/** ファイル数 Tag名 */
	public static final String tagFileNumber = "fileNumber";
	/** ファイル数 Tag名 */
	public static final String tagFileCount = "fileCount";
	/** ファームウェアファイル Tag名 */
	public static final String tagFirmwareInfoList = "firmwareInfoList";

	/** ファイル転送日時 Tag名 */
	public static final String tagFileTransferTimestamp = "fileTransferTimestamp";
	/** ファイル転送時間帯Tag名 */
	public static final String tagFileTransferTimeZoneId = "fileTransferTimeZoneId";
	/** 遠隔Ｆ／Ｗ更新モード Tag名 */
	public static final String tagFWUpdateMode = "fwUpdateMode";
	/** 実行結果 Tag名 */
	public static final String tagExecResult = "execResult";
	/** 実行日時 Tag名 */
	public static final String tagExecTimestamp = "execTimestamp";
	/** バージョンＵＰ項目 Tag名 */
	public static final String tagFirmwareUpdateItem = "firmwareUpdateItem";
	/** 更新項目 Tag名 */
	public static final String tagUpdateItem = "updateItem";
	/** 更新情報 Tag名 */
	public static final String tagUpdateInfo = "updateInfo";
	/** ファームウェア情報 Tag名 */
	public static final String tagFirmwareInfo = "firmwareInfo";
	/** アップデートバージョン Tag名 */
	public static final String tagVersion= "version";
	/** ファームウェア種別名称 Tag名 */
	public static final String tagLongName = "longName";
	/** ファームウェア種別略称 Tag名 */
	public static final String tagShortName = "shortName";
	/** ファームウェアファイル情報 Tag名 */
	public static final String tagFileInfo = "fileInfo";

	/** 古いバージョンのファームウェア情報 Tag名 */
	public static final String tagFssData = "fssdata";
	/** 新しいバージョンのファームウェア情報 Tag名 */
	public static final String tagFssData1 = "fssData1";

	// Attr名
	/** 属性 name */
	public static final String attrName = "name";

	// Value値
	/** サービス有効 Value値 */
	public static final String valueService = "service";
	/** サービス無効 Value値 */
	public static final String valueOutOfService = "outOfService";
	/** ごみ箱 Value値 */
	public static final String valueTrash = "trash";
	/** 安全な削除 Value値 */
	public static final String valueRemove = "remove";
	/** 成功 Value値 */
	public static final String valueSuccess = "success";
	/** 準備完了 Value値 */
	public static final String valueReady = "ready";
	/** 失敗 Value値 */
	public static final String valueFailure = "failure";
	/** 未実行 Value値 */
	public static final String valueNotYet = "notyet";
	/** 既に過ぎている Value値 */
	public static final String valueExpired = "expired";
	/** 実行依頼済み Value値 */
	public static final String valueReserved = "reserved";
	/** 未実行 Value値 */
	public static final String valueNotReserved = "notReserved";
	/** 実行 Value値 */
	public static final String valueActive = "active";
	/** 未実行 Value値 */
	public static final String valueNone = "none";

	// ALERT種類定義値
	/** トナーオーダー	 Value値 */
	public static final String valueAlertTonerOrder = "tonerOrder";
	/** 事前メンテナンス	 Value値 */
	public static final String valueAlertMaintenance = "maintenance";
	/** トラブルコール	 Value値 */
	public static final String valueAlertTrouble = "trouble";
	/** JAM	 Value値 */
	public static final String valueAlertJAM = "jam";
	/** トナーカートリッジ交換 Value値 */
	public static final String valueAlertTonerCartridge = "tonerCartridge";
	/** サービスコール Value値 */
	public static final String valueAlertServiceCall = "serviceCall";
	/** 用紙不足 Value値 */
	public static final String valueAlertPaperOrder = "paperOrder";
	/** 廃トナーボックスニアフル Value値 */
	public static final String valueAlertWasteTonerFull = "wasteTonerBoxNearFull";
	/** 廃トナーボックス交換 Value値 */
	public static final String valueAlertWasteTonerReplace = "wasteTonerBoxReplacement";
	/** ドラムオーダー Value値 */
	public static final String valueAlertImagingUnitOrder = "imagingUnitOrder";
	/** ドラムユニット交換 Value値 */
	public static final String valueAlertImagingUnitReplace = "imagingUnitReplacement";

	//遠隔診断ステータス定義値
	/** 遠隔診断可 Value値 */
	public static final String valueDiagExec = "exec";
	/** 遠隔診断設定可 Value値 */
	public static final String valueDiagSet = "set";
	/** 実行結果未確認 Value値 */
	public static final String valueDiagExecMfpResultUnknown = "diagExecMfpResultUnknown";

	// ファームウェア更新ステータス定義値
	/** 未対応 Value値 */
	public static final String valueFWUpdateNotSupported = "notSupported";
	/** ホールド依頼可 Value値 */
	public static final String valueFWUpdateNotReserved = "notReserved";
	/** ホールド依頼応答待ち Value値*/
	public static final String valueFWUpdateWaitForReserve = "waitForReserve";
	/** ファイル転送中 Value値 */
	public static final String valueFWUpdateStartSending = "startSending";
	/** ホールド依頼中　Value値 */
	public static final String valueFWUpdateSending = "sending";
	/** 送信待ち Value値 */
	public static final String valueFWUpdateWaitForSend = "waitForSend";
	/** ファームウェア更新中 Value値 */
	public static final String valueFWUpdateReserved = "reserved";
	/** 更新失敗 Value値 */
	public static final String valueFWUpdateFailedToReserve = "failedToReserve";
	/** キャンセル依頼応答待ち Value値 */
	public static final String valueFWUpdateWaitForCancel = "waitForCancel";
	/** キャンセル要求中 Value値 */
	public static final String valueFWUpdateStartCancelling = "startCancelling";
	/** 更新キャンセル Value値 */
	public static final String valueFWUpdateCancelled = "cancelled";
	/** キャンセル失敗 Value値 */
	public static final String valueFWUpdateFailedToCancel = "failedToCancel";
	/** 時刻変更依頼応答待ち Value値 */
	public static final String valueFWUpdateWaitForTimeChange = "waitForTimeChange";
	/** 時刻変更中 Value値 */
	public static final String valueFWUpdateStartTimeChanging = "startTimeChanging";
	/** 更新日時変更 Value値 */
	public static final String valueFWUpdateTimeChanged = "timeChanged";
	/** 更新日時変更失敗 Value値 */
	public static final String valueFWUpdateFailedToTimeChange = "failedToTimeChange";
	// ファームウェア更新ステータスコマンド結果定義値
	/** 実行開始 Value値 */
	public static final String valueFWUpdateStarted = "started";
	/** 実行成功 Value値 */
	public static final String valueFWUpdateSuccess = "success";
	/** 実行失敗 Value値 */
	public static final String valueFWUpdateFailure = "failure";
	// 実行モード
		/** 登録モード Value値 */
	public static final String valueFWUpdateModeRegister = "update";
	/** キャンセルモード Value値 */
	public static final String valueFWUpdateModeCancel = "cancel";
	/** 変更モード Value値 */
	public static final String valueFWUpdateModeTimeChange = "change";
	// 実行結果コード
	/** ファームウェアが存在しない Value値  */
	public static final String valueFWUpdateNotFound = "notFound";
	/** ステータス異常 Value値 */
	public static final String valueFWUpdateInvalidStatus = "invalidStatus";
	/** 実行せず正常終了 Value値 */
	public static final String valueFWUpdateNotExecute = "notExecute";
	/** ホールド依頼中止 Value値 */
	public static final String valueFWUpdateAbortReservation = "abortReservation";
	/** キャンセル結果不明 Value値 */
	public static final String valueFWUpdateCancelResultUnknown = "cancelResultUnknown";
	/** 時刻変更結果不明 Value値 */
	public static final String valueFWUpdateTimeChangeResultUnknown = "timeChangeResultUnknown";
	
	/** 集約(local field) Field値 */
	public static final String tagLocalField = "localField";
	/** 集約(foreign field) Field値 */
	public static final String tagForeignField = "foreignField";
	/** 集約(出力先) Field値 */
	public static final String tagAs = "as";

	/** 集約(検索先) Field値 */
	public static final String tagFrom = "from";

	// ログ種別
	/** エラー Value値 */
	public static final String valueLogKindError = "error";
	/** 警告 Value値 */
	public static final String valueLogKindWarning = "warning";
	/** 情報 Value値 */
	public static final String valueLogKindInformation = "information";

	// ログ結果   
	/** 成功 */
	public static final String valueSucceeded = "Succeeded";
	/** 失敗 */
	public static final String valueFailed = "Failed";

	/**
	 * Each constant carries the text written for the screen of an operation log entry, and
	 * getValue returns it. That text can differ from the constant name; for example, GetData
	 * stores "Get Data" and RemoteFwUpdate stores "Remote F/W Update".
	 */
	public static enum LogScreen {
		ServiceList("ServiceList"),
		Alert("Alert"),
		GetData("Get Data"),
		RemoteMaintenance("RemoteMaintenance"),
		RemoteFwUpdate("Remote F/W Update"),
		OperationLog("Operation Log"),
		ScheduleLogDelete("Schedule Log Delete");
		
		private final String dbValue;
		private LogScreen(final String db) {
			dbValue = db;
		}
		public String getValue() {
			return dbValue;
		}
	}
	/**
	 * Each operation pairs its stored text with the screen it belongs to, so one constant yields
	 * both fields of a log entry. For example, Trash gives getValue "MoveToTrashBox" and getScreen
	 * "ServiceList". getScreen returns the screen's stored text, not the enum name.
	 */
	public static enum LogOperation {
		Connect("Connect", LogScreen.ServiceList),
		Disconnect("Disconnect", LogScreen.ServiceList),
		Trash("MoveToTrashBox", LogScreen.ServiceList),
		Remove("RemoveFromTrashBox", LogScreen.ServiceList),
		Restore("RestoreFromTrashBox", LogScreen.ServiceList),
		DownloadXmlServiceList("DownloadXmlServiceList", LogScreen.ServiceList),
		
		DownloadXmlAlertList("DownloadXmlAlertList", LogScreen.Alert),
		DownloadXmlAlertDetail("DownloadXmlAlertDetail", LogScreen.Alert),
		
		EditSchedule("EditSchedule", LogScreen.GetData),
		SetSchedule("SetSchedule", LogScreen.GetData),
		CancelSchedule("CancelSchedule", LogScreen.GetData),
		DownloadXmlDataList("DownloadXmlDataList", LogScreen.GetData),
		DownloadXmlDataDetail("DownloadXmlDataDetail", LogScreen.GetData),
		
		EditRemoteMaintenance("EditRemoteMaintenance", LogScreen.RemoteMaintenance),
		SetRemoteMaintenance("SetRemoteMaintenance", LogScreen.RemoteMaintenance),
		CancelRemoteMaintenance("CancelRemoteMaintenance", LogScreen.RemoteMaintenance),
		DownloadXmlRemoteDiagList("DownloadXmlRemoteDiagList", LogScreen.RemoteMaintenance),
		DownloadXmlRemoteDiagHistory("DownloadXmlRemoteDiagHistory", LogScreen.RemoteMaintenance),
		
		SetUploadRemoteFwUpdate("SetUploadRemoteFwUpdate", LogScreen.RemoteFwUpdate),
		SetRemoteFwUpdate("SetRemoteFwUpdate", LogScreen.RemoteFwUpdate),
		CancelRemoteFwUpdate("CancelRemoteFwUpdate", LogScreen.RemoteFwUpdate),
		ChangeDateRemoteFwUpdate("ChangeDateRemoteFwUpdate", LogScreen.RemoteFwUpdate),
		DownloadXmlRemoteFwUpdateList("DownloadXmlRemoteFwUpdateList", LogScreen.RemoteFwUpdate),
		DownloadXmlRemoteFwUpdateHistory("DownloadXmlRemoteFwUpdateHistory", LogScreen.RemoteFwUpdate),
		
		/**
		 * The stored text "DeleteOperationLog" differs from the constant name, so anything
		 * matching stored log records must use getValue rather than name().
		 */
		DeleteAllOperationLog("DeleteOperationLog", LogScreen.OperationLog),
		
		ScheduledDeleteLog("ScheduledDeleteLog", LogScreen.ScheduleLogDelete);
		
		private final String dbValue;
		private final LogScreen screen;
		private LogOperation(final String db,final LogScreen scn) {
			dbValue = db;
			screen = scn;
		}
		public String getValue() {
			return dbValue;
		}
		public String getScreen() {
			return screen.getValue();
		}
	}
	 
	/**
	 * Becomes true only after the setting file opens. While it stays false, isPermissionRequired
	 * and isSeamlessDeviceList construct a DBAccess so that loading is attempted again.
	 */
	private static boolean mbLoaded = false;
	/**
	 * The default of 30000 stays in effect when the file is missing or the configured text cannot
	 * be parsed as a long. Within the shown code it is only logged.
	 */
	private static long mLockTimeout = 30000;
	/**
	 * Both flags start at true and keep that value when the setting file cannot be opened or when
	 * reading the key throws.
	 */
	private static boolean mbPermissionCheck = true;
	private static boolean mbSeamlessDeviceList = true;

	/**
	 * Every construction calls load, but once a load has succeeded, load returns at once. The
	 * settings are therefore read at most once, and constructing instances for XML work costs
	 * little after that.
	 */
	public DBAccess() {
		load();
	}
	/**
	 * Being static synchronized, two first constructions running at the same time cannot both read
	 * the file. If open() fails, mbLoaded stays false, so a later call tries again.
	 */
	private static synchronized void load() {
		if (mbLoaded) {
			return;
		}

		XMLUtil fss = new XMLUtil(1);
		if (fss.open()) {
			// Each setting has its own try block, so a bad or missing value leaves only that
			// setting at its default, and the rest are still read.
			try {	// DB Lock Timeout 
				// Long.parseLong throws NumberFormatException for text such as "30s", an empty
				// string or null. The catch then keeps the 30000 default.
				mLockTimeout = Long.parseLong(fss.read("BaseX/lockTimeOut"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			try {	// 権限チェック有無
				// Boolean.parseBoolean does not throw. Any returned text other than "true"
				// (ignoring case), null included, sets false and overrides the default true. Only
				// an exception from read keeps true.
				mbPermissionCheck = Boolean.parseBoolean(fss.read("check/permission"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			try { // デバイスリストのシームレス切替有無
				mbSeamlessDeviceList = Boolean.parseBoolean(fss.read("deviceList/seamless"));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			log.debug("--- DB Settings ---");
			log.debug(" DB Lock Timeout: " + mLockTimeout);
			
			// This is the only place the flag is set. A file that cannot be opened therefore
			// leaves the defaults in place and lets the next caller retry.
			mbLoaded = true;
		}
		else {	// 設定ファイルが存在しない
			log.error("FSS Setting File Not Found");
		}
	}
	public static boolean lock(String dbName) {

		boolean bRet = false;
		log.debug("lock start: " + dbName);
		if ((dbName != null) && (dbName.trim().length() > 0)) {
			// To Do Document lock
		}

		log.debug("lock end: " + dbName + " " + bRet);
		return bRet;
	}
	public static boolean unlock(String dbName) {
		boolean bRet = false;
		log.debug("unlock start: " + dbName);
		
		if ((dbName != null) && (dbName.trim().length() > 0)) {
			// To Do Document lock
		}
		
		log.debug("unlock end: " + dbName + " " + bRet);
		return bRet;
	}
	// DataBaseに登録するための文字列エンコーディング
	public static String encodeFromDTO(String src) { // XQueryとしてASCIIルール
		// The & is replaced first so that the entities added by the later replaces are not escaped
		// a second time. Spaces and braces get numeric references because, in XQuery element
		// content, { and } start enclosed expressions. Example: "a b&{c}" becomes
		// "a&#x20;b&amp;&#x7b;c&#x7d;". Null gives "".
		String dest = src;
		if (src != null) {
			dest = dest.replace("&", "&amp;");
			dest = dest.replace(" ", "&#x20;");
			dest = dest.replace("{", "&#x7b;");
			dest = dest.replace("}", "&#x7d;");
			dest = dest.replace("<", "&#x3c;");
			dest = dest.replace(">", "&#x3e;");
		}else{
			dest = "";
		}
		return dest;
	}
	/**
	 * The input is prepared for use inside a double-quoted XQuery string literal, where a quote is
	 * written as two quotes. &, < and > are escaped, while spaces and braces are left alone.
	 * Example: a"b<c becomes a""b&#x3c;c. Null gives "".
	 */
	public static String encodeForQuery(String src) {
		String dest = src;
		if (src != null) {
			dest = dest.replace("&", "&amp;");
			dest = dest.replace("\"", "\"\"");
			dest = dest.replace("<", "&#x3c;");
			dest = dest.replace(">", "&#x3e;");
		}else{
			dest = "";
		}
		return dest;
	}
	/**
	 * Only spaces and braces are escaped, and & is not. Text that already carries entities such as
	 * &amp; or &#x3c; therefore keeps them unchanged. Example: "x {y}" becomes
	 * "x&#x20;&#x7b;y&#x7d;". Null gives "".
	 */
	public static String encodeFromDBXML(String src) {
		String dest = src;
		if (dest != null) {
			dest = dest.replace(" ", "&#x20;");
			dest = dest.replace("{", "&#x7b;");
			dest = dest.replace("}", "&#x7d;");
		}else{
			dest = "";
		}
		return dest;
	}
	public static String decodeFromXML(String src) { // XQueryとしてASCIIルール
		// The numeric forms and &amp; are mapped back to characters; for example,
		// "a&#x20;b&amp;&#x7b;c&#x7d;" becomes "a b&{c}". Decoding &amp; after the space and brace
		// forms keeps an escaped literal intact: "&amp;#x20;" ends as the text "&#x20;", not as a
		// space. Null gives "".
		String dest = src;
		if (dest != null) {
			dest = dest.replace("&#x20;", " ");
			dest = dest.replace("&#x7b;", "{");
			dest = dest.replace("&#x7d;", "}");
			dest = dest.replace("&amp;", "&");
			dest = dest.replace("&#x3c;", "<");
			dest = dest.replace("&#x3e;", ">");
		}else{
			dest = "";
		}
		return dest;
	}
	/**
	 * Rewrites the named forms &lt; and &gt; into the numeric forms &#x3c; and &#x3e;, which are
	 * the forms encodeFromDTO writes. Other entities are left as they are. Null gives "".
	 */
	public static String charEntRefToNumCharRef(String src) { // XQueryとしてASCIIルール
		// Example: "a&lt;b&gt;" becomes "a&#x3c;b&#x3e;", which decodeFromXML then turns into
		// "a<b>".
		String dest = src;
		if (src != null) {
			dest = dest.replace("&lt;", "&#x3c;");
			dest = dest.replace("&gt;", "&#x3e;");
		}else{
			dest = "";
		}
		return dest;
	}
	/**
	 * Returns the first element, or null when the list is null or empty. Any further elements are
	 * ignored without a check.
	 */
	public static String single(List<String> listResponce) {

		if (listResponce != null) {
			if (listResponce.size() > 0) {
				return listResponce.get(0);
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}
	/**
	 * The fragment is wrapped in parentTag because xml may hold several sibling elements or bare
	 * text, and the parser needs a single root. For each map entry, the first element with that
	 * key as its name gets the value as its whole text. The result is then serialized and
	 * unwrapped. Example: xml "<a>1</a><b>2</b>", parent "p" and map {b=9} give
	 * "<a>1</a><b>9</b>", with layout whitespace added by the indenting transformer.
	 */
	public String updateXML(String xml, String parentTag, HashMap<String, String> map) {// Map(key, value)

		String buf = "<" + parentTag + ">" + xml + "</" + parentTag + ">";

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document doc = null;
		try {
			// XML External Entity Injection (XXE) 対策
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = dbFactory.newDocumentBuilder();
			// Parse errors are only printed, and doc then stays null.
			doc = builder.parse(new ByteArrayInputStream(buf.getBytes("UTF-8")));
			
			// HashMap iteration order is unspecified, but each key touches only its own element,
			// so the order does not change the result. A key with no matching element is ignored.
			for (Map.Entry<String, String> ent : map.entrySet()) {
				String key = ent.getKey();
				String value = ent.getValue();
				setNodeText(doc, key, value);
			}
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		DOMSource source = new DOMSource(doc);
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = null;
		try {
			transformer = tf.newTransformer();
			transformer.setOutputProperty("encoding", "UTF-8");
			// With indent set, line breaks and spaces are added between elements, so the returned
			// text can differ in layout from the input even when no value changed.
			transformer.setOutputProperty("indent", "yes");
			transformer.setOutputProperty("method", "xml");
			transformer.transform(source, result);
		}
		catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
		catch (TransformerException e) {
			e.printStackTrace();
		}

		String ret = writer.toString();
		// The declaration is removed by an exact match on its text. The wrapper tags are then
		// removed by plain string replacement, so an element inside xml that has the same name as
		// parentTag would lose its tags as well; parentTag must therefore not occur in xml. The
		// "<p/>" form covers a wrapper that ends with no content, for example when xml is "".
		ret = ret.replace("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>", "");
		ret = ret.replace("<" + parentTag + "/>", "");
		ret = ret.replace("<" + parentTag + ">", "");
		ret = ret.replace("</" + parentTag + ">", "");
		log.debug(xml);
		log.debug(ret);

		return ret;
	}
	/**
	 * Only the first element with that name, in document order, is changed. setTextContent
	 * replaces all of its children, so any child elements under it are removed and only the text
	 * remains.
	 */
	private void setNodeText(Document doc, String node, String text) { 

		NodeList nlNode = doc.getElementsByTagName(node);
		if (nlNode != null) {
			Node n = nlNode.item(0);
			if (n != null) {
				n.setTextContent(text);
			}
		}
	}
	/**
	 * State shared by openXML, closeXML and every reader. One instance holds one parsed document
	 * at a time, and each openXML replaces the previous one.
	 */
	private Document mDocument = null;
	private DocumentBuilderFactory mDocumentBuilderFactory = null;
	private DocumentBuilder mDocumentBuilder = null;

	/**
	 * The document is cleared before parsing, so a failed parse leaves mDocument null. Readers
	 * then return null instead of answers from the earlier document. A null xml throws
	 * NullPointerException from getBytes, and that exception is not caught here.
	 */
	public void openXML(String xml) { // 状態リセット

		mDocument = null;
		mDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			// XML External Entity Injection (XXE) 対策
			mDocumentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			mDocumentBuilder = mDocumentBuilderFactory.newDocumentBuilder();
			mDocument = mDocumentBuilder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * After this call, getValueFromXML, getArrayValueFromXML, getMapListFromXML and the other
	 * readers return null until openXML is called again.
	 */
	public void closeXML() { // 主に次回展開阻止

		mDocument = null;
		mDocumentBuilder = null;
		mDocumentBuilderFactory = null;
	}
	/**
	 * The first element with tagName in document order is serialized together with its tags and
	 * whole subtree. The result is null when there is no document, no match, or the transform
	 * fails.
	 */
	public String getNodeTreeFromXML(String tagName) {

		String tree = null;
		if (mDocument != null) {
			NodeList nlNode = mDocument.getElementsByTagName(tagName);
			if (nlNode != null) {
				Node node = nlNode.item(0);
				if (node != null) {

					StringWriter sw = new StringWriter();
					TransformerFactory tf = TransformerFactory.newInstance();
					Transformer t;
					try {
						t = tf.newTransformer();
						Source xmlSource = null;
						xmlSource = new DOMSource(node);
						Result outputTarget = new StreamResult(sw);
						t.transform(xmlSource, outputTarget);
						tree = sw.toString();
					}
					catch (TransformerConfigurationException e) {
						e.printStackTrace();
					}
					catch (TransformerException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return tree;
	}
	/**
	 * getTextContent concatenates the text of every descendant. For example,
	 * <a><b>1</b><c>2</c></a> read as "a" gives "12". An empty element gives "", and null means
	 * there is no document or no match.
	 */
	public String getValueFromXML(String tagName) {

		String text = null;
		if (mDocument != null) {
			NodeList nlNode = mDocument.getElementsByTagName(tagName);
			if (nlNode != null) {
				Node n = nlNode.item(0);
				if (n != null) {
					text = n.getTextContent();
				}
			}
		}
		return text;
	}
	/**
	 * Matches are tried in document order, and the first one with an ancestor named upperTagName
	 * wins. Example: for <a><b><c>1</c></b></a><d><c>2</c></d>, reading ("d","c") gives "2", and
	 * ("a","c") gives "1".
	 */
	public String getValueFromXML(String upperTagName, String tagName) {

		String text = null;
		if (mDocument != null) {
			NodeList nlNode = mDocument.getElementsByTagName(tagName);
			if (nlNode != null) {
				for (int i = 0 ; i < nlNode.getLength() ; i++) {
					Node n = nlNode.item(i);
					if (n != null) {
						Node parent = n.getParentNode();
						// The walk climbs all the way to the Document node, whose name is
						// "#document". An ancestor at any depth counts, not just the direct
						// parent.
						while(parent != null) {                          
							String parentName = parent.getNodeName();
							if ((parentName != null) && (parentName.equals(upperTagName))) {
								text = n.getTextContent();
								break;
							}
							parent = parent.getParentNode();
						}               
					}
					// getTextContent on an element returns "" rather than null, so the first
					// scoped match ends the search even when its text is empty.
					if (text != null) {
						break;
					}                 
				}               
			}
		}
		return text;
	}
	/**
	 * The array length equals the number of matches, in document order. No match gives a
	 * zero-length array, and null means only that no document is open.
	 */
	public String[] getArrayValueFromXML(String tagName) {

		String[] text = null;
		if (mDocument != null) {
			NodeList nlNode = mDocument.getElementsByTagName(tagName);
			if (nlNode != null) {

				int len = nlNode.getLength();
				text = new String[len];
				for (int i = 0 ; i < len ; i++) {
					Node n = nlNode.item(i);
					if (n != null) {
						text[i] = n.getTextContent();
					}
				}
			}
		}
		return text;
	}
	/**
	 * Each matching element yields one map from the names of its child nodes to their text.
	 * Example: <device><url>u</url><status>s</status></device> gives {url=u, status=s}. Repeated
	 * child names keep the last value, because put overwrites the earlier entry. Only nodes named
	 * "#text" are skipped, so a comment child would appear under the key "#comment".
	 */
	public List<HashMap<String, String>> getMapListFromXML(String tagName) {

		if (mDocument == null) {
			return null;
		}

		List<HashMap<String, String>> mapList = new ArrayList<>();
		NodeList nlNode = mDocument.getElementsByTagName(tagName);
		if (nlNode != null) {
			for (int i = 0 ; i < nlNode.getLength() ; i++) {
				Node node = nlNode.item(i);
				if (node != null) {
					NodeList nl = node.getChildNodes();
					if (nl != null) {
						HashMap<String, String> map = new HashMap<String, String>();
						for (int j = 0 ; j < nl.getLength() ; j++) {
							Node n = nl.item(j);
							if (n == null) {
								continue;
							}
							String name = n.getNodeName();                
							if ("#text".equals(name)) {
								continue;                                                  
							}
							String text = n.getTextContent();
							map.put(name, text);
						}
						// A match with no child element, such as <device/> or <device>x</device>,
						// adds no map. The list can therefore be shorter than the number of
						// matches.
						if (map.size() > 0) {
							mapList.add(map);
						}
					}
				}
			}
		}
		return mapList;
	}
	/**
	 * This works like the one-argument form, but keeps only matches that have an ancestor named
	 * upperTagName at any depth. A match outside such an ancestor adds nothing, and an empty list
	 * means no scoped match had child elements.
	 */
	public List<HashMap<String, String>> getMapListFromXML(String upperTagName, String tagName) {

		if (mDocument == null) {
			return null;
		}

		List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
		NodeList nlNode = mDocument.getElementsByTagName(tagName);
		if (nlNode != null) {
			for (int i = 0 ; i < nlNode.getLength() ; i++) {
				Node node = nlNode.item(i);
				if (node == null) {
					continue;
				}
				boolean bMatch = false;
				Node parent = node.getParentNode();
				while(parent != null) {                          
					String parentName = parent.getNodeName();
					if ((parentName != null) && (parentName.equals(upperTagName))) {
						bMatch = true;
						break;
					}
					parent = parent.getParentNode();
				}               
				if (bMatch) {
					NodeList nl = node.getChildNodes();
					if (nl != null) {
						HashMap<String, String> map = new HashMap<String, String>();
						for (int j = 0 ; j < nl.getLength() ; j++) {
							Node n = nl.item(j);
							if (n == null) {
								continue;
							}
							String name = n.getNodeName();                
							if ("#text".equals(name)) {
								continue;                                                  
							}
							String text = n.getTextContent();
							map.put(name, text);
						}
						if (map.size() > 0) {
							mapList.add(map);
						}
					}
				}
			}
		}
		return mapList;
	}
	/**
	 * Long.parseLong does not trim, so "42" gives 42, while " 42\n" or "" gives null. Null also
	 * means the tag is absent or no document is open.
	 */
	public Long getLongValueFromXML(String tagName) {

		Long ret = null;
		String text = getValueFromXML(tagName);
		if (text != null) {
			try {
				ret = Long.parseLong(text);
			}
			catch (NumberFormatException e) {
			}
		}
		return ret;
	}
	/**
	 * Same parsing rule as above, applied to the first match found under upperTagName. Text that
	 * does not parse gives null, not 0.
	 */
	public Long getLongValueFromXML(String upperTagName, String tagName) {

		Long ret = null;
		String text = getValueFromXML(upperTagName, tagName);
		if (text != null) {
			try {
				ret = Long.parseLong(text);
			}
			catch (NumberFormatException e) {
			}
		}
		return ret;
	}
	/**
	 * Unlike the single-value form, an entry that fails to parse becomes 0 rather than null. For
	 * example, texts ["5","x"] give [5, 0]. Null comes back only when no document is open.
	 */
	public Long[] getArrayLongValueFromXML(String tagName) {

		Long[] ret = null;
		String[] text = getArrayValueFromXML(tagName);
		if (text != null) {
			int len = text.length;
			ret = new Long[len];
			for (int i = 0 ; i < len ; i++) {
				try {
					ret[i] = Long.parseLong(text[i]);
				}
				catch (NumberFormatException e) {
					ret[i] = 0L;
				}
			}
		}
		return ret;
	}
	/**
	 * Boolean.parseBoolean maps "true" in any case to true and every other text to false. For
	 * example, "TRUE" gives true and "yes" gives false. Null means the tag is absent or no
	 * document is open.
	 */
	public Boolean getBooleanValueFromXML(String tagName) {

		Boolean ret = null;
		String text = getValueFromXML(tagName);
		if (text != null) {
			try {
				ret = Boolean.parseBoolean(text);
			}
			catch (NumberFormatException e) {
			}
		}
		return ret;
	}
	/**
	 * Fragments are appended as given, with no escaping. Example:
	 * root("dev").slash(tagDeviceList).toString() gives doc("dev")/fss/deviceList.
	 */
	public static class PathBuilder {
		private final StringBuilder sb = new StringBuilder();

		public PathBuilder append(String text) {
			sb.append(text);
			return this;
		}

		public PathBuilder doc(String db) {
			return append("doc(\"" + db + "\")");
		}

		public PathBuilder slash(String tag) {
			return append("/" + tag);
		}

		@Override
		public String toString() {
			return sb.toString();
		}
	}

	/**
	 * Starts a builder from any fragment, for paths that do not begin with doc(...)/fss.
	 */
	public static PathBuilder path(String fragment) {
		return new PathBuilder().append(fragment);
	}

	/**
	 * Every path built here starts at the rootTag element "fss" of the named document.
	 */
	public static PathBuilder root(String db) {
		return new PathBuilder().doc(db).slash(rootTag);
	}
	/**
	 * Constructing a DBAccess triggers load. If the setting file cannot be opened, every call
	 * retries the load and returns the default true.
	 */
	public static boolean isPermissionRequired() {
		if (!mbLoaded) {
			new DBAccess();
		}
		return mbPermissionCheck;
	}
	/**
	 * Loads lazily in the same way as isPermissionRequired. The default true is returned while the
	 * file cannot be opened.
	 */
	public static boolean isSeamlessDeviceList() {
		if (!mbLoaded) {
			new DBAccess();
		}
		return mbSeamlessDeviceList;
	}
    /**
     * The loop runs from 0 through indent inclusive, so it writes indent + 1 spaces. For example,
     * indent 2 and "device" give "   <device>\n" with three spaces. A negative indent gives no
     * spaces, and a null node gives "".
     */
    public static String makeStartTag(int indent, String node)
    {
        String ret = "";
        
        if (node != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0 ; i <= indent ; i++) {
                sb.append(" ");
            }
            sb.append("<").append(node).append(">\n");

            ret = sb.toString();
        }
        return ret;
    }    
    /**
     * Uses the same indent + 1 rule, so the same indent value given to makeStartTag and makeEndTag
     * lines up an element's opening and closing tags.
     */
    public static String makeEndTag(int indent, String node)
    {
        String ret = "";
        
        if (node != null) {
            
            StringBuffer sb = new StringBuffer();
            for (int i = 0 ; i <= indent ; i++) {
                sb.append(" ");
            }
            sb.append("</").append(node).append(">\n");

            ret = sb.toString();
        }
        return ret;
    } 
    /**
     * The value is appended through String.valueOf without escaping, so it must already be escaped
     * XML text. For example, (1, "url", "a") gives "  <url>a</url>\n". A null node gives "".
     */
    public static String setNodeValue(int indent, String node, Object value) {
    	// null の場合は空要素を出力
        String ret = "";
        
        if (node != null) {
            
            StringBuffer sb = new StringBuffer();
            for (int i = 0 ; i <= indent ; i++) {
                sb.append(" ");
            }
            if (value != null) {
            	sb.append("<").append(node).append(">").append(value).append("</").append(node).append(">\n");
            }
            else {
            	sb.append("<").append(node).append("/>\n");
            }
            ret = sb.toString();
        }
        return ret;
    } 
    /**
     * Doubles each quote for use inside a double-quoted XQuery string literal. For example, ab"c
     * becomes ab""c. A null buf throws NullPointerException.
     */
    public static String quote(String buf) {
    	// 文字列内の「"」を２重にする
        return buf.replace("\"", "\"\"");
    }
    /**
     * A fresh DBDocument gets op as its key and the list [obj1, obj2] as its value, and the method
     * returns what append gives back. For example, op "$and" yields {"$and": [obj1, obj2]}.
     */
    public static DBDocument makeExpression(DBDocument obj1, DBDocument obj2, String op) {
    	DBDocument obj = new DBDocument();
    	List<DBDocument> conditionList = new ArrayList<>();
    	conditionList.add(obj1);
    	conditionList.add(obj2);
    	return obj.append(op, conditionList);
    }
    /**
     * Reverses escapeForDB, which uses the named forms &lt; and &gt;, not the numeric ones used by
     * encodeFromDTO. Null gives "".
     */
    public static String unEscapeForDB(String src) {
    	// Example: "a&#x20;&lt;b&gt;" becomes "a <b>".
    	String dest = src;
    	if (src != null) {
			dest = dest.replace("&amp;", "&");
			dest = dest.replace("&#x20;", " ");
			dest = dest.replace("&#x7b;", "{");
			dest = dest.replace("&#x7d;", "}");
			dest = dest.replace("&lt;", "<");
			dest = dest.replace("&gt;", ">");
    	}else{
			dest = "";
    	}
    	return dest;
    }
    /**
     * The same as encodeFromDTO, except that < and > become &lt; and &gt;. The & is replaced first
     * so the added entities are not escaped twice. Null gives "".
     */
    public static String escapeForDB(String src) {
    	// Example: "x <y>" becomes "x&#x20;&lt;y&gt;", and unEscapeForDB turns it back into "x
    	// <y>".
    	String dest = src;
    	if (src != null) {
			dest = dest.replace("&", "&amp;");
			dest = dest.replace(" ", "&#x20;");
			dest = dest.replace("{", "&#x7b;");
			dest = dest.replace("}", "&#x7d;");
			dest = dest.replace("<", "&lt;");
			dest = dest.replace(">", "&gt;");
    	}else{
			dest = "";
    	}
    	return dest;
    }
}
