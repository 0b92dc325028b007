/*
 * Compares a device's current security settings against a stored snapshot and records the outcome
 * as a security-check history. compare() reads the model name, IP address and dsk flag from the
 * device document with XPath, loads the snapshot, and dispatches on the flag. With dsk enabled,
 * the document from getDocument() and the snapshot are serialized and compared byte for byte, with
 * no per-setting details. Otherwise the inherited per-setting check methods fill a detail list.
 * Both paths set alert status and last check result, insert the check, and report completion; the
 * static alertDeviceStatus flag is shared across instances, set when a difference is found and
 * reset after each report.
 */
package srdm.cloud.tcoManager.util.compare.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.tcoManager.util.compare.dto.SecurityCheck;
import srdm.cloud.tcoManager.util.compare.dto.SecurityCheckHistory;
import srdm.cloud.tcoManager.util.compare.dto.SecurityCheckHistoryDetail;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;

/**
 * セキュリティ設定を比較する共通クラス
 */
public class CRCommonSecurityCompare extends AbstractSecurityCompare {
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(CRCommonSecurityCompare.class);

	// 端末アラート状態
	public static boolean alertDeviceStatus = Boolean.FALSE;

	/**
	 * セキュリティ設定比較処理のメイン処理を実装します。
	 * DSKの有効無効に応じて比較処理を切り替える。
	 */
	@Override
	public void compare() {

		LOGGER.info("[START]compare");
		// These stay empty strings when the XPath finds no text node, and are passed on to the
		// history unchanged.
		String modelName = "";
		String ipAddress = "";

		try {

			// MFPから取得したxmlドキュメントを取得
			Document deviceInfo = getDeviceInfo();
			// Returning here still runs the finally block, so the request is marked complete and
			// progress is updated even with no device data.
			if (deviceInfo == null) {
				return;
			}

			// Defaults to false, so a device document without the dsk element takes the detailed
			// comparison path.
			boolean isDskEnabled = false;

			// XPath開始
			XPath xPath = XPathFactory.newInstance().newXPath();
			Node node;

			// モデル名の取得
			node = (Node) xPath.evaluate("/device/y/devicesmsPropertyList/statusInfo/deviceLog/modelName/text()",
					deviceInfo, XPathConstants.NODE);
			// The text() node is null when the element is missing or has no text, so the guard
			// keeps the default value.
			if (node != null) {
				modelName = node.getNodeValue();
			}

			// IPアドレスの取得
			node = (Node) xPath.evaluate("/device/communicationSettings/inetAddress/value/text()", deviceInfo,
					XPathConstants.NODE);
			if (node != null) {
				ipAddress = node.getNodeValue();
			}

			// DSKの有効無効
			node = (Node) xPath.evaluate(
					"/device/y/devicesmsPropertyList/smsProperty/device/configuration/installedOptions/dsk/text()",
					deviceInfo, XPathConstants.NODE);
			if (node != null) {
				// Boolean.valueOf accepts only "true" in any letter case; any other text, such as
				// "1" or "yes", leaves the flag false.
				isDskEnabled = Boolean.valueOf(node.getNodeValue()).booleanValue();
			}

			// 既存のセキュリティ設定のスナップショットの取得
			Document docDeviceSecuritySnapshot = getDeviceSecuritySnapshotFromDB();

			// Without a stored snapshot no comparison runs and no history is inserted, but
			// completion is still reported in finally.
			if (docDeviceSecuritySnapshot != null) {
				if (isDskEnabled) {
					// DSKの有効時
					dskDeviceCompare(getGroupId(), modelName, ipAddress, docDeviceSecuritySnapshot);
				} else {
					// DSKの無効時
					deviceCompare(getGroupId(), modelName, ipAddress, docDeviceSecuritySnapshot);
				}
			}

		} catch (Exception e) {
			// Any exception from XPath, the snapshot load or the branch methods marks the request
			// data with error code MFP_E0001; the return still runs finally.
			LOGGER.error("DB ERROR: " + e);
			LOGGER.error("An unexpected error occurred in the CRCommonSecurityCompare", e);
			MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
			MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(getRequestId(),
					getDeviceId());
			mfpRequestStatusData.setError(true);
			mfpRequestStatusData.setErrorCode("MFP_E0001");
			mfpRequestStatusData.setErrorMessage("An unexpected error.");
			mfpRequestStatusData.setThrowable(e);
			return;

		} finally {
			// Runs on every path, including early returns and errors, and after the branch
			// method's finally has already reported its own status with the alert flag and log id.
			MfpRequestStatus.getInstance().setMfpRequestStatus(getRequestId(), getDeviceId(), true);

			// プログレス率をスレッド情報に保持
			setProgressStatus();
			LOGGER.info("[END]compare");
		}

	}


	/**
	 * 比較処理（DSKが無効の場合）
	 *
	 * @param groupId  グループID
	 * @param modelName モデル名
	 * @param ipAddress IPアドレス
	 * @param docSecuritySnapshot 既存のセキュリティ設定のスナップショット
	 */
	private void deviceCompare(String groupId, String modelName, String ipAddress, Document docSecuritySnapshot) {
		LOGGER.info("[START]deviceCompare");

		// 下記２つを合わせてある情報
		// 各種セキュリティ設定の差分を検出し、SecurityCheckHistoryDetail にその情報を保持する。
		SecurityCheck securityCheck = null;

		// セキュリティ設定変更の履歴情報
		SecurityCheckHistory securityCheckHistory = null;

		// The request data is fetched before the try so that catch and finally can use it; its log
		// id is copied into the history and into the final status report.
		long timestamp = 0;
		MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(getRequestId(),
				getDeviceId());
		try {
			// 輸送用のDTO
			securityCheck = new SecurityCheck();
			securityCheckHistory = new SecurityCheckHistory();
			// insertSecurityCheck takes no argument and works from state on this object, so the
			// DTO must be registered here before it is filled.
			setSecurityCheck(securityCheck);

			// DTOのセッティング
			securityCheck.setSecurityCheckHistory(securityCheckHistory);

			// タイムスタンプ
			timestamp = System.currentTimeMillis();
			securityCheckHistory.setCreateTimestamp(timestamp);
			securityCheckHistory.setUpdateTimestamp(timestamp);
			securityCheckHistory.setLogId(mfpRequestStatusData.getLogId());
			securityCheckHistory.setDeviceId(getDeviceId());
			securityCheckHistory.setGroupId(groupId);
			securityCheckHistory.setModelName(modelName);
			securityCheckHistory.setIpAddress(ipAddress);
			securityCheckHistory.setCheckDateTime(timestamp);
			// Starts as no difference and option "normal"; the difference flag is flipped below
			// only when at least one detail is collected.
			securityCheckHistory.setDifference(false);
			securityCheckHistory.setCompareResult(true);
			securityCheckHistory.setSecurityOption("normal");

			// 各種履歴情報。これに差分情報を格納する。
			List<SecurityCheckHistoryDetail> securityCheckHistoryDetails = new ArrayList<>();

			// 各種セキュリティ設定の差分チェック

			// 差分チェック １セキュリティ設定 -> ポート設定
			setSecurityPortSettingServerProtocolNames(SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES);
			setSecurityPortSettingClientProtocolNames(SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES);
			setSecurityPortSettingServerPortProtocolNames(SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES);
			for (Entry<String, String> SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAME : SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAMES
					.entrySet()) {
				checkSecurityPortSettingLevelSetting(docSecuritySnapshot, "1",
						SECURITY_PORT_SETTING_SERVER_PROTOCOL_NAME.getKey(), securityCheckHistoryDetails);
			}
			for (Entry<String, String> SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAME : SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAMES
					.entrySet()) {
				checkSecurityPortSettingLevelSetting(docSecuritySnapshot, "2",
						SECURITY_PORT_SETTING_CLIENT_PROTOCOL_NAME.getKey(), securityCheckHistoryDetails);
			}
			for (Entry<String, String> SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAME : SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAMES
					.entrySet()) {
				checkSecurityPortSettingsPortNumber(docSecuritySnapshot, "1",
						SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAME.getKey(), securityCheckHistoryDetails);
			}
			// This loop walks the client port map despite its variable name, passing "2" to the
			// client port-number check.
			for (Entry<String, String> SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAME : SECURITY_PORT_SETTING_CLIENT_PORT_PROTOCOL_NAMES
					.entrySet()) {
				checkSecurityPortSettingsClientPortNumber(docSecuritySnapshot, "2",
						SECURITY_PORT_SETTING_SERVER_PORT_PROTOCOL_NAME.getKey(), securityCheckHistoryDetails);
			}
			// 差分チェック １セキュリティ設定 -> フィルタ設定
			checkFilterSettingsLevelSetting(docSecuritySnapshot, securityCheckHistoryDetails);
			checkFilterMode(docSecuritySnapshot, securityCheckHistoryDetails);
			checkIpAddressFilter(docSecuritySnapshot, securityCheckHistoryDetails);
			checkMacAddressFilter(docSecuritySnapshot, securityCheckHistoryDetails);
			// 差分チェック １セキュリティ設定 -> SSL/TLS設定
			setSslPortSettingsServerProtocolNames(SSL_PORT_SETTINGS_SERVER_PROTOCOL_NAMES);
			setSslPortSettingsClientProtocolNames(SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAMES);
			for (Entry<String, String> SSL_PORT_SETTINGS_SERVER_PROTOCOL_NAME : SSL_PORT_SETTINGS_SERVER_PROTOCOL_NAMES
					.entrySet()) {
				checkSecuritySslSettingsInfoSslPortSetting(docSecuritySnapshot, "1",
						SSL_PORT_SETTINGS_SERVER_PROTOCOL_NAME.getKey(), securityCheckHistoryDetails);
			}
			for (Entry<String, String> SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAME : SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAMES
					.entrySet()) {
				checkSecuritySslSettingsInfoSslPortSetting(docSecuritySnapshot, "2",
						SSL_PORT_SETTINGS_CLIENT_PROTOCOL_NAME.getKey(), securityCheckHistoryDetails);
			}
			checkSecuritySslSettingsInfoForwardHttps(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecuritySslSettingsInfoStrength(docSecuritySnapshot, securityCheckHistoryDetails);
			// 差分チェック １セキュリティ設定 -> IPsec設定
			checkSecurityIpsecSettingsInfoLevelSetting(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIpsecSettingsInfoPreSharedKey(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIpsecSettingsInfoSaLifeTime(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIpsecSettingsInfoSaLifeTimeSize(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIpsecSettingsInfoIkeLifeTime(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIpsecSettingsInfoipsecRuleSettings(docSecuritySnapshot, securityCheckHistoryDetails);
			// 差分チェック １セキュリティ設定 -> IEEE802.1X認証設定
			checkSecurityIEEE802SettingsInfoIEEE802Auth(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIEEE802SettingsInfoEapAuthMethod(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIEEE802SettingsInfoServerAuth(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIEEE802SettingsEapUserName(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIEEE802SettingsEapPassword(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIEEE802SettingsEapTimeout(docSecuritySnapshot, securityCheckHistoryDetails);
			checkSecurityIEEE802SettingsEapRetry(docSecuritySnapshot, securityCheckHistoryDetails);
			// 制御設定
			checkSecurityControlSettings(docSecuritySnapshot, securityCheckHistoryDetails);

			// 差分チェック ２監査ログ設定
			checkSecurityAuditLogSettings(docSecuritySnapshot, securityCheckHistoryDetails);

			// 差分チェック ３トラッキングパターン印刷
			checkSecurityTrackingInfoPrintSettings(docSecuritySnapshot, securityCheckHistoryDetails);

			// 差分チェック ４パターン印刷
			checkHiddenPatternPrintSettings(docSecuritySnapshot, securityCheckHistoryDetails);

			// SecurityCheckHistoryDetailsのセッティング
			securityCheckHistory.setSecurityCheckHistoryDetails(securityCheckHistoryDetails);

			// セキュリティアラートの有無を確認する
			long alertStatus = 0;
			// Result 2 means no detail was collected; with one or more details it becomes 5 and
			// alert status becomes 1.
			long lastCheckResult = 2;
			if (!securityCheckHistoryDetails.isEmpty()) {
				securityCheckHistory.setDifference(true);
				alertStatus = 1;
				lastCheckResult = 5; // 5:ネットワーク変更アラートあり（自動適用未）
				securityCheckHistory
						.setApplyResult(String.valueOf(TcoManagerConstants.SecurityCheckStatus.CHANGED_NOT_AUTO_APPLIED.getSecurityCheckStatus()));
				// Sets the shared static flag, which the finally block passes to the status report
				// and then resets.
				alertDeviceStatus = Boolean.TRUE;
			} else {
				securityCheckHistory.setApplyResult(String.valueOf(TcoManagerConstants.SecurityCheckStatus.NO_DIFFERENCE.getSecurityCheckStatus()));

			}
			// Both updates run before insertion; if either throws, insertSecurityCheck is skipped
			// and the catch records the error.
			updateAlertStatus(alertStatus);
			updateLastCheckResult(lastCheckResult);

			insertSecurityCheck();

		} catch (Exception e) {
			LOGGER.error("DB ERROR: " + e);
			LOGGER.error("An unexpected error occurred in the CRCommonSecurityCompare", e);
			mfpRequestStatusData.setError(true);
			mfpRequestStatusData.setErrorCode("MFP_E0001");
			mfpRequestStatusData.setErrorMessage("An unexpected error.");
			mfpRequestStatusData.setThrowable(e);
			return;
		} finally {
			// Reports completion with the current alert flag and log id; on the error path the
			// flag is still false unless a difference was found before the failure.
			MfpRequestStatus.getInstance().setMfpRequestStatus(getRequestId(), getDeviceId(), true, alertDeviceStatus,
					mfpRequestStatusData.getLogId());

			// Reset so the next check, in any instance since the field is static, starts without
			// an alert.
			alertDeviceStatus = Boolean.FALSE;

			// プログレス率をスレッド情報に保持
			setProgressStatus();
			LOGGER.info("[END]deviceCompare");
		}

	}


	/**
	 * 比較処理（DSKが有効の場合）
	 */
	private void dskDeviceCompare(String groupId, String modelName, String ipAddress, Document dbsecuritySnapshot) {

		// 輸送用のDTO
		SecurityCheck securityCheck = null;

		// セキュリティ設定変更の履歴情報
		SecurityCheckHistory securityCheckHistory = null;
		long timestamp = 0;

		// Despite its name this holds the equality result: true when the two serialized documents
		// are identical, so the alert branch runs when it is false.
		boolean isDifference = false;
		MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(getRequestId(),
				getDeviceId());
		// Both documents are serialized fully into memory; try-with-resources closes both streams
		// even when the comparison throws.
		try (InputStream mfpCompareStream = getStreamFromDocument(getDocument());
				InputStream dbCompareStream = getStreamFromDocument(dbsecuritySnapshot);) {

			// 比較（一致する場合にtrue）
			isDifference = IOUtils.contentEquals(mfpCompareStream, dbCompareStream);

			// 輸送用のDTO
			securityCheck = new SecurityCheck();
			securityCheckHistory = new SecurityCheckHistory();
			setSecurityCheck(securityCheck);

			// DTOのセッティング
			securityCheck.setSecurityCheckHistory(securityCheckHistory);

			// タイムスタンプ
			timestamp = System.currentTimeMillis();
			securityCheckHistory.setCreateTimestamp(timestamp);
			securityCheckHistory.setUpdateTimestamp(timestamp);
			securityCheckHistory.setLogId(mfpRequestStatusData.getLogId());
			securityCheckHistory.setDeviceId(getDeviceId());
			securityCheckHistory.setGroupId(groupId);
			securityCheckHistory.setModelName(modelName);
			securityCheckHistory.setIpAddress(ipAddress);
			securityCheckHistory.setCheckDateTime(timestamp);
			securityCheckHistory.setDifference(false);
			securityCheckHistory.setCompareResult(true);
			// DSK有効時は差分の詳細を出さない
			securityCheckHistory.setSecurityCheckHistoryDetails(null);
			securityCheckHistory.setSecurityOption("dsk");

			// セキュリティアラートの有無を確認する
			long alertStatus = 0;
			long lastCheckResult = 2;
			// For example, identical serializations give true, skip this block and store
			// NO_DIFFERENCE with alert status 0 and result 2.
			if (!isDifference) {
				securityCheckHistory.setDifference(true);
				alertStatus = 1;
				lastCheckResult = 5; // 5:ネットワーク変更アラートあり（自動適用未）
				securityCheckHistory
						.setApplyResult(String.valueOf(TcoManagerConstants.SecurityCheckStatus.CHANGED_NOT_AUTO_APPLIED.getSecurityCheckStatus()));
				alertDeviceStatus = Boolean.TRUE;
			} else {
				securityCheckHistory.setApplyResult(String.valueOf(TcoManagerConstants.SecurityCheckStatus.NO_DIFFERENCE.getSecurityCheckStatus()));
			}
			updateAlertStatus(alertStatus);
			updateLastCheckResult(lastCheckResult);

			insertSecurityCheck();
		} catch (Exception e) {
			LOGGER.error("DB ERROR: " + e);
			LOGGER.error("An unexpected error occurred in the CRCommonSecurityCompare", e);
			mfpRequestStatusData.setError(true);
			mfpRequestStatusData.setErrorCode("MFP_E0001");
			mfpRequestStatusData.setErrorMessage("An unexpected error.");
			mfpRequestStatusData.setThrowable(e);
			return;
		} finally {
			// Same reporting and flag reset as in deviceCompare, so both paths leave the shared
			// flag false when they finish.
			MfpRequestStatus.getInstance().setMfpRequestStatus(getRequestId(), getDeviceId(), true, alertDeviceStatus,
					mfpRequestStatusData.getLogId());

			alertDeviceStatus = Boolean.FALSE;
			// プログレス率をスレッド情報に保持
			setProgressStatus();
			LOGGER.info("[END]deviceCompare");
		}

	}

	/**
	 * Runs an identity transform with a default Transformer, writing the whole DOM into a byte
	 * array, then wraps those bytes in a new input stream.
	 */
	private InputStream getStreamFromDocument(Document doc)
			throws TransformerConfigurationException, TransformerException, TransformerFactoryConfigurationError {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		Source xmlSource = new DOMSource(doc);
		Result outputTarget = new StreamResult(outputStream);
		TransformerFactory.newInstance().newTransformer().transform(xmlSource, outputTarget);
		return new ByteArrayInputStream(outputStream.toByteArray());
	}

}
