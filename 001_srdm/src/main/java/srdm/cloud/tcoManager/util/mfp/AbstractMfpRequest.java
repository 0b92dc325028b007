/*
 * Sends one SOAP request to an MFP, chosen by device id, and hands the reply to a response
 * handler. soapRequest reads the device record from MongoDB, then the agent record, and, when the
 * agent routes through RSPJ, the system settings. Each record is read as JSON, turned into an XML
 * DOM and queried by XPath to build the target URL. Failures are written to the shared per-request
 * status record from MfpRequestStatus instead of being thrown; only a maintenance state escapes,
 * as MaintenanceException. Callers set the request id, device id, SOAP action, message, option and
 * response handler before soapRequest, and the finalization handler before setProgressStatus.
 */
package srdm.cloud.tcoManager.util.mfp;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.MimeHeaders;
import jakarta.xml.soap.SOAPConnection;
import jakarta.xml.soap.SOAPConnectionFactory;
import jakarta.xml.soap.SOAPException;
import jakarta.xml.soap.SOAPMessage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import srdm.cloud.shared.system.MaintenanceException;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.util.ProgressStatusUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.TcoManagerSetting;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.cloud.tcoManager.util.otp.BasePhrase;
import srdm.cloud.tcoManager.util.otp.GenerateApprspId;

/**
 * Request state lives in plain, unsynchronized instance fields filled by the setters below;
 * soapRequest and the lookup helpers read them back through the getters, so one instance carries
 * one request.
 */
public abstract class AbstractMfpRequest implements MfpRequest {
	/** ログ */
	private static final Logger LOGGER = Logger.getLogger(AbstractMfpRequest.class);
	/** リクエストID (結果情報の紐づけ用) */
	private String requestId = null;
	/** 対象MFP ID */
	private String deviceId = null;
	/** SOAP Action */
	private String soapAction = null;
	/** SOAP リクエスト メッセージ */
	private String soapMessage = null;
	/** MFP リクエスト発行完了レスポンス */
	private MfpResponce mfpResponce = null;
	/** オプション情報 */
	private Object option = null;
	/** 完了処理 */
	private MfpFinalization mfpFinalization = null;

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#setRequestId(java.lang.String)
	 */
	@Override
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#getRequestId()
	 */
	@Override
	public String getRequestId() {
		return requestId;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#setDeviceId(java.lang.String)
	 */
	@Override
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#getDeviceId()
	 */
	@Override
	public String getDeviceId() {
		return deviceId;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#setSoapAction(java.lang.String)
	 */
	@Override
	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#getSoapAction()
	 */
	@Override
	public String getSoapAction() {
		return soapAction;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#setSoapMessage(java.lang.String)
	 */
	@Override
	public void setSoapMessage(String soapMessage) {
		this.soapMessage = soapMessage;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#getSoapMessage()
	 */
	@Override
	public String getSoapMessage() {
		return soapMessage;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#setMfpFinalization(srdm.cloud.tcoManager.util.mfp.MfpFinalization)
	 */
	@Override
	public void setMfpFinalization(MfpFinalization mfpFinalization) {
		this.mfpFinalization = mfpFinalization;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#getMfpFinalization()
	 */
	@Override
	public MfpFinalization getMfpFinalization() {
		return mfpFinalization;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#setOption(java.lang.Object)
	 */
	@Override
	public void setOption(Object option) {
		this.option = option;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#getOption()
	 */
	@Override
	public Object getOption() {
		// soapRequest casts this value to a Map and reads its "retryCount" entry, and passes the
		// same object on to the response handler unchanged.
		return option;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#setMfpResponce(srdm.cloud.tcoManager.util.mfp.MfpResponce)
	 */
	@Override
	public void setMfpResponce(MfpResponce mfpResponce) {
		this.mfpResponce = mfpResponce;
	}

	/* (Non-javadoc)
	 * @see srdm.cloud.tcoManager.util.mfp.MfpRequest#getMfpResponce()
	 */
	@Override
	public MfpResponce getMfpResponce() {
		// Must be set before soapRequest receives a reply; with no handler, the call on it throws
		// NullPointerException, which is recorded as MFP_E0001.
		return mfpResponce;
	}

	/**
	 * MFP情報取得.
	 * @return MFP情報
	 * @throws Exception
	 */
	protected Document getDeviceInfo() throws Exception {
		// DB : tcoMFPDevice
		List<String> listResult;
		// Both a missing device and a MongoException record MFP_E0008 through setErrorStatusData
		// and return null; soapRequest treats null as already reported and stops. Exceptions from
		// the XML conversion or parsing below are not caught here and reach the caller.
		try {
			StrUtil.trace(1);
			listResult = DBQuery.fetch("tcoMFPDevice")
					.where(DBPropertyEntity.withName("deviceId")
							.isEqualTo(deviceId))
					.skip(0)
					.limit(0)
					.getAsList();
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				// 有効なデバイス情報がない
				String errorInfo = "";
				errorInfo += "requestId=" + this.getRequestId() + ",";
				errorInfo += "devideId=" + this.getDeviceId() + ",";
				errorInfo += "comment=not exist";
				// エラー設定
				setErrorStatusData(errorInfo);
				LOGGER.error("Corresponding device information does not exist.");	// 該当デバイス情報が存在しない。
				LOGGER.error("Error details.");	// エラー詳細
				LOGGER.error(errorInfo);
				return null;	// エラー
			}
		} catch (MongoException e) {
			StrUtil.trace(3);
			// DBエラー
			String errorInfo = "";
			errorInfo += "requestId=" + this.getRequestId() + ",";
			errorInfo += "devideId=" + this.getDeviceId() + ",";
			errorInfo += "comment=DB Error(MFP_E0001/An unexpected error./" + e + ")";
			// エラー設定
			setErrorStatusData(errorInfo);
			LOGGER.error("An error occurred in the device information search.");	// デバイス情報の検索でエラーが発生しました。
			LOGGER.error("Error details.");	// エラー詳細
			LOGGER.error(errorInfo);
			return null;	// エラー
		}

		// ドキュメントを構文解析してDocument型へ変換する
		StringBuilder sb = new StringBuilder();
		// Each returned JSON string is appended in order, and the joined text is converted to XML
		// in one call.
		for (String result : listResult) {
			sb.append(result);
		}
		String xml = XmlUtil.JSONtoXml(sb.toString());

		// エンコーディングをUTF-8とする
		ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// With DOCTYPE declarations disallowed, the parser rejects any DTD in the converted text
		// with an exception rather than processing it.
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return dbFactory.newDocumentBuilder().parse(in);					// DOCUメントの取得
	}

	/**
	 * エージェント情報取得.
	 * @param agentId エージェントID
	 * @return エージェント情報
	 * @throws Exception
	 */
	protected Document getAgentInfo(String agentId) throws Exception {
		// DB : iPAUAgentCollection
		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument projectFields = new DBDocument();
		// agentId must be a decimal integer string, because it is matched as a number against
		// agent.agentId; text such as "A1" makes Integer.parseInt throw NumberFormatException,
		// which propagates to soapRequest and is recorded as MFP_E0001.
		DBDocument agentIdCondition = new DBDocument("agent.agentId", Integer.parseInt(agentId));
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(agentIdCondition);
		// The single condition is wrapped in an $and list, so more conditions can be added to
		// conditionList without changing the query shape.
		DBDocument searchFields = new DBDocument("$and", conditionList);
		// The projection keeps only the RSP use flag and client name and drops _id, which are the
		// fields soapRequest later reads with /agent/rspSettings/... XPath expressions.
		projectFields.append("agent.rspSettings.useFlag", 1)
						.append("_id", 0)
						.append("agent.rspSettings.clientName", 1);
		List<String> listResult;
		try {
			StrUtil.trace(1);
			listResult = dbRequest.readFromDB("iPAUAgentCollection", 0, 0, searchFields, projectFields, new DBDocument());
			// An empty result, like a MongoException, records MFP_E0008 and returns null, and
			// soapRequest then ends without retrying.
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				// 有効なエージェント情報がない
				String errorInfo = "";
				errorInfo += "requestId=" + this.getRequestId() + ",";
				errorInfo += "devideId=" + this.getDeviceId() + ",";
				errorInfo += "agentId=" + agentId + ",";
				errorInfo += "comment=not exist";
				// エラー設定
				setErrorStatusData(errorInfo);
				LOGGER.error("Corresponding agent information does not exist.");	// 該当エージェント情報が存在しない。
				LOGGER.error("Error details.");	// エラー詳細
				LOGGER.error(errorInfo);
				return null;	// エラー
			}
		} catch (MongoException e) {
			StrUtil.trace(3);
			// DBエラー
			String errorInfo = "";
			errorInfo += "requestId=" + this.getRequestId() + ",";
			errorInfo += "devideId=" + this.getDeviceId() + ",";
			errorInfo += "agentId=" + agentId + ",";
			errorInfo += "comment=DB Error(MFP_E0001/An unexpected error./" + e + ")";
			// エラー設定
			setErrorStatusData(errorInfo);
			LOGGER.error("An error occurred in the agent information search.");	// エージェント情報の検索でエラーが発生しました。
			LOGGER.error("Error details.");	// エラー詳細
			LOGGER.error(errorInfo);
			return null;	// エラー
		}

		// ドキュメントを構文解析してDocument型へ変換する
		StringBuilder sb = new StringBuilder();
		for (String result : listResult) {
			sb.append(result);
		}
		String xml = XmlUtil.JSONtoXml(sb.toString());

		// エンコーディングをUTF-8とする
		ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return dbFactory.newDocumentBuilder().parse(in);					// DOCUメントの取得
	}

	/**
	 * システム設定取得.
	 * @return システム設定
	 * @throws Exception
	 */
	protected Document getSystemSettingInfo() throws Exception {
		// DB : systemSettings で取得できる
		List<String> listResult;
		// Selects systemSettings documents that have no "version" field. Unlike the device and
		// agent lookups, nothing is caught here: a MongoException or parse error reaches
		// soapRequest's generic catch as MFP_E0001, and an empty result is still parsed rather
		// than returned as null.
		listResult = DBQuery.fetch("systemSettings")
				.where(DBPropertyEntity.withName("version").exists(false))
				.skip(0)
				.limit(0)
				.getAsList();

		// ドキュメントを構文解析してDocument型へ変換する
		StringBuilder sb = new StringBuilder();
		for (String result : listResult) {
			sb.append(result);
		}
		String xml = XmlUtil.JSONtoXml(sb.toString());

		// エンコーディングをUTF-8とする
		ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return dbFactory.newDocumentBuilder().parse(in);					// DOCUメントの取得
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> getMyOption() {
		// The unchecked cast succeeds for any Map, but a non-Map option throws ClassCastException;
		// soapRequest calls this before its try block, so that exception leaves soapRequest
		// directly.
		return (Map<String, Object>)getOption();
	}

	/**
	 * SOAPリクエスト送信処理.
	 * @param useSSL SSL利用フラグ( true - SSL使用 : false - SSL不使用)
	 * @throws MaintenanceException メンテナンス状態例外
	 */
	protected void soapRequest(Boolean useSSL) throws MaintenanceException {
		// These values are filled from the database on each attempt; the RSP values stay empty
		// unless the agent's use flag is true.
		String requestUrl = "";

		String inetAddress = "";		// MFPのIPアドレス
		String agentId = "";			// MFPに紐づくエージェントID
		boolean isRspUse = false;		// RSPJ利用フラグ(true - 利用 / false - 利用しない)
		String rspClientName = "";		// RSPJクライアント名称
		String rspServerInetAddress = "";
		String rspServerPort = "";
		String rspServerHttpsPort = "";

		// リトライ設定取得
		Map<String, Object> myOption = getMyOption();
		// A missing "retryCount" entry unboxes null and a non-Integer value fails the cast; both
		// are caught and leave zero retries. Example: retryCount 2 allows up to three attempts in
		// total.
		int nRetryCount = 0;
		boolean bRetry = false;
		if (myOption != null) {
			try {
				nRetryCount = (int)myOption.get("retryCount");
			} catch (Exception e) {
				// リトライ設定なし
				nRetryCount = 0;
			}
		}

		// nTries counts finished attempts and is compared with nRetryCount only on the two retry
		// paths: a null reply through RSPJ, and a ConnectException under the SOAPException. With
		// nRetryCount 2, passes at nTries 0 and 1 may retry and the pass at 2 records the error.
		int nTries = 0;
		boolean bAbortFlag = false;
		do {
			// Cleared at the start of every pass so a retry decision from an earlier pass cannot
			// repeat the loop again.
			bRetry = false;
			try {
				// A break inside the try still runs the finally block, which throws
				// MaintenanceException because bAbortFlag is set; the same check runs before
				// sending and after the reply.
				if (MaintenanceStatus.isInMaintenance()) { bAbortFlag = true; break; }

				// The device, agent and settings lookups are repeated on every attempt, so a retry
				// uses the current database values.
				Document deviceInfo = getDeviceInfo();	// デバイスのPropertyを取得
				if (deviceInfo == null) {
					// デバイス情報取得エラー. -> エラーの処理は行っているので、処理を中止。
					break;
				}
				XPath xPath = XPathFactory.newInstance().newXPath();
				Node node = null;

				/* デバイス情報 IPアドレス取得 */
				node = (Node)xPath.evaluate("/device/communicationSettings/inetAddress/value/text()", deviceInfo, XPathConstants.NODE);
				// No empty check is made here; a device record without this node gives a
				// NullPointerException, recorded as MFP_E0001 by the generic catch.
				inetAddress = node.getNodeValue();

				/* デバイス情報 エージェントID取得 */
				node = (Node)xPath.evaluate("/device/generalInfo/agentId/text()", deviceInfo, XPathConstants.NODE);
				// break leaves the whole do-while, not just this attempt, so missing configuration
				// is never retried.
				if (isEmptyNode(node)) {
					LOGGER.error("It was not possible to get the agentId of the device.");	// デバイスのagentIdが取得できませんでした。
					LOGGER.error("Error details.");	// エラー詳細
					String errorInfo = "";
					errorInfo += "requestId=" + this.getRequestId() + ",";
					errorInfo += "devideId=" + this.getDeviceId() + ",";
					errorInfo += "comment=not get agentId";
					LOGGER.error(errorInfo);
					// エラー設定
					setErrorStatusData(errorInfo);
					break;
				}
				agentId = node.getNodeValue();

				Document agentInfo = getAgentInfo(agentId);	// デバイスのエージェントのPropertyを取得
				if (agentInfo == null) {
					// エージェント情報取得エラー -> エラーの処理は行っているので、処理を中止。
					break;
				}
				/* エージェント情報 RSP設定利用フラグ */
				node = (Node)xPath.evaluate("/agent/rspSettings/useFlag/text()", agentInfo, XPathConstants.NODE);
				if (isEmptyNode(node)) {
					isRspUse = false;
				} else {
					// Boolean.valueOf yields true only for the text "true" in any letter case;
					// values such as "1" or "yes" mean a direct connection.
					isRspUse = Boolean.valueOf(node.getNodeValue());
				}

				/* エージェント情報 RSPクライアント名称 */
				if (isRspUse == true) {
					node = (Node)xPath.evaluate("/agent/rspSettings/clientName/text()", agentInfo, XPathConstants.NODE);
					if (isEmptyNode(node)) {
						LOGGER.error("It was not possible to get the rsp settings rsp client name of the agent.");	// エージェントのRSP設定のRSPクライアント名が取得できませんでした。
						LOGGER.error("Error details.");	// エラー詳細
						String errorInfo = "";
						errorInfo += "requestId=" + this.getRequestId() + ",";
						errorInfo += "devideId=" + this.getDeviceId() + ",";
						errorInfo += "agentId=" + agentId + ",";
						errorInfo += "comment=not get rsp settings and rsp client name";
						LOGGER.error(errorInfo);
						// エラー設定
						setErrorStatusData(errorInfo);
						break;
					}
					rspClientName = node.getNodeValue();

					/* システム設定 情報 */
					Document systemSettingInfo = getSystemSettingInfo();
					rspServerInetAddress = "127.0.0.1";	// RSPJサーバはループバックアドレス
					/* システム設定 RSPJポート */
					node = (Node)xPath.evaluate("/systemSettings/rspSettings/port/text()", systemSettingInfo, XPathConstants.NODE);
					if (isEmptyNode(node)) {
						LOGGER.error("It was not possible to get the rsp server http port of the system setting.");	// システム設定のRSPサーバのhttpポートが取得できませんでした。
						LOGGER.error("Error details.");	// エラー詳細
						String errorInfo = "";
						errorInfo += "requestId=" + this.getRequestId() + ",";
						errorInfo += "devideId=" + this.getDeviceId() + ",";
						errorInfo += "agentId=" + agentId + ",";
						errorInfo += "comment= not get rsp server http port";
						LOGGER.error(errorInfo);
						// エラー設定
						setErrorStatusData(errorInfo);
						break;
					}
					rspServerPort = node.getNodeValue();

					/* システム設定 RSPJSSLポート */
					node = (Node)xPath.evaluate("/systemSettings/rspSettings/httpsPort/text()", systemSettingInfo, XPathConstants.NODE);
					if (isEmptyNode(node)) {
						LOGGER.error("It was not possible to get the rsp server https port of the system setting.");	// システム設定のRSPサーバのhttpsポートが取得できませんでした。
						LOGGER.error("Error details.");	// エラー詳細
						String errorInfo = "";
						errorInfo += "requestId=" + this.getRequestId() + ",";
						errorInfo += "devideId=" + this.getDeviceId() + ",";
						errorInfo += "agentId=" + agentId + ",";
						errorInfo += "comment= not get rsp server https port";
						LOGGER.error(errorInfo);
						// エラー設定
						setErrorStatusData(errorInfo);
						break;
					}
					rspServerHttpsPort = node.getNodeValue();
				}

				// A new context is made on every attempt but initialized only in the SSL branch;
				// the connection handler below applies it only to HTTPS connections.
				SSLContext sslContext = SSLContext.getInstance("TLS");
				// useSSL is unboxed here, so a null argument throws NullPointerException, recorded
				// as MFP_E0001.
				if (useSSL == true) {			// SSLを使用する場合
					// 証明書チェックをスキップして通信するようにする
					System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
					TrustManager[] trustManagers = {
							new X509TrustManager() {
						@Override
						public X509Certificate[] getAcceptedIssuers() {
							return null;
						}

						@Override
						public void checkServerTrusted(X509Certificate[] certs, String str) throws CertificateException {
						}

						@Override
						public void checkClientTrusted(X509Certificate[] certs, String str) throws CertificateException {
						}
					}
					};
					sslContext.init(null, trustManagers, new SecureRandom());

					//RSPJ利用設定に応じてURLの切り替え。
					if (isRspUse == true) {
						// Through RSPJ, the URL targets the loopback relay on its https port and
						// puts the client name and then the device address as path segments after
						// /APPRSP/. The direct form goes to the device itself on the scheme's
						// default port.
						requestUrl = "https://" + rspServerInetAddress
								+ ":" + rspServerHttpsPort
								+ "/APPRSP/" + rspClientName
								+ "/" + inetAddress
								+ "/mfpif-service";
					} else {
						requestUrl = "https://" + inetAddress
								+ "/mfpif-service";
					}
				} else {					// SSLを使用しない場合
					//RSPJ利用設定に応じてURLの切り替え。
					if (isRspUse == true) {
						// Same layout as the HTTPS relay URL, but with the http scheme and the
						// relay's http port.
						requestUrl = "http://" + rspServerInetAddress
								+ ":" + rspServerPort
								+ "/APPRSP/" + rspClientName
								+ "/" + inetAddress
								+ "/mfpif-service";
					} else {
						requestUrl = "http://" + inetAddress
								+ "/mfpif-service";
					}
				}

				/* SOAPリクエストリクエスト発行 */
				MessageFactory messageFactory = MessageFactory.newInstance();
				MimeHeaders mimeHeaders = new MimeHeaders();
				// The body is encoded as UTF-8 on the next lines to match the charset declared in
				// this header, and SOAPAction carries the action string set by the caller.
				mimeHeaders.addHeader("Content-Type", "text/xml; charset=UTF-8");
				mimeHeaders.addHeader("SOAPAction", getSoapAction());
				// A null SOAP message makes getBytes throw NullPointerException, which the generic
				// catch records as MFP_E0001.
				SOAPMessage soapRequestMessage = messageFactory.createMessage(mimeHeaders, new ByteArrayInputStream(getSoapMessage().getBytes("UTF-8")));
				/* SOAPリクエストレスポンストの受信 */
				SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
				// One SOAP connection is created per attempt and closed after the call returns.
				SOAPConnection soapConnection = soapConnectionFactory.createConnection();
				LOGGER.info("Soap request url=" + requestUrl);		// SOAPリクエスト送信先情報
				// Any connection opened from mfpUrl, including the SOAP call and the HTTPS dummy
				// connection, goes through this handler, so timeouts, headers and SSL settings are
				// applied to each connection separately instead of through JVM-wide defaults.
				URL mfpUrl = new URL(null, requestUrl, new URLStreamHandler() {
					@Override
			        protected URLConnection openConnection( URL originalUrl ) throws IOException {
			        	// KeepAliveを無効にするため、接続ごとに新しいコネクションを生成する
			            URL url = new URL( originalUrl.toString() );
			            HttpURLConnection conn =(HttpURLConnection)url.openConnection();

						// 通信設定情報の取得
						TcoManagerSetting tcoManagerSetting = TcoManagerSetting.getInstance();
						// The timeouts are read from TcoManagerSetting every time a connection
						// opens, so a change in settings applies from the next connection;
						// HttpURLConnection takes them in milliseconds.
						conn.setConnectTimeout(tcoManagerSetting.getMfpSoapConnectionTimeout());
						conn.setReadTimeout(tcoManagerSetting.getMfpSoapReadTimeout());

						// 通信設定変更。キープアライブを切る
						conn.setRequestProperty("Connection","close");

						// SSL設定はこの接続のみに適用する
						if (conn instanceof HttpsURLConnection) {
							((HttpsURLConnection)conn).setSSLSocketFactory(sslContext.getSocketFactory());
							((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
								@Override
								public boolean verify(String hostname, SSLSession session) {
									return true;	// ホスト名を検証せずtrueを返す
								}
							});
						}

						// Cookie設定
						conn.setRequestProperty("Cookie", GenerateApprspId.generateApprspId(BasePhrase.getInstance().getPassCode()));

			            return conn;
			        }
			    } );

				// Checked again after all database work, just before any network traffic starts.
				if (MaintenanceStatus.isInMaintenance()) { bAbortFlag = true; break; }

				// useSSLの場合は、事前にダミー接続を行う。
				if (useSSL == true) {
					LOGGER.info("dummy connect for https.");
					HttpsURLConnection httpsConnection = null;
					try {
						httpsConnection = (HttpsURLConnection) mfpUrl.openConnection();
					} catch (Exception e) {
						// 異常が生じても派生するエラーは無視（握りつぶす）
						LOGGER.warn("dummy connect error.", e);
					} finally {
						if (httpsConnection != null) {
							httpsConnection.disconnect();
						}
					}
				}
				// Blocks until a reply arrives or a timeout or connection error occurs; such
				// failures arrive as SOAPException and are sorted below by their cause chain.
				SOAPMessage soapResponceMessage = soapConnection.call(soapRequestMessage, mfpUrl);
				// Reached only when the call returns; an exception from call skips this close.
				soapConnection.close();

				if (MaintenanceStatus.isInMaintenance()) { bAbortFlag = true; break; }

				// A null reply is retried only through RSPJ and only while nTries is below
				// nRetryCount; a direct connection records MFP_E0004 on the first null reply.
				if (soapResponceMessage == null) {
					// レスポンスが取れなかった場合
					if (isRspUse == true) {
						if (nTries < nRetryCount) {
							bRetry = true;
							LOGGER.error("MFP connection failed via RSPJ.(" + nTries + "/" + nRetryCount + ")");
						} else {
							LOGGER.error("MFP connection failed via RSPJ.");	// MFPの接続に失敗しました(RSPJ経由)。
							// The status record is shared and keyed by request id and device id;
							// error details are appended to it and setMfpRequestStatus(true) marks
							// the request as finished.
							MfpRequestStatusData mfpRequestStatusData = MfpRequestStatus.getInstance().getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
							mfpRequestStatusData.addErrorDetail("requestId=" + this.getRequestId());
							mfpRequestStatusData.addErrorDetail("devideId=" + this.getDeviceId());
							mfpRequestStatusData.addErrorDetail("SOAPAction=" + this.getSoapAction());
							mfpRequestStatusData.addErrorDetail("SOAPMessage=" + this.getSoapMessage());
							mfpRequestStatusData.setError(true);
							mfpRequestStatusData.setMfpRequestStatus(true);
							mfpRequestStatusData.setErrorCode("MFP_E0002");
							mfpRequestStatusData.setErrorMessage("MFP Unable to connect.");
							mfpRequestStatusData.addErrorDetail("comment=connect error via RSPJ");
							if (nRetryCount > 0) {
								LOGGER.error("MFP connection failed. Retry count exceeded. (" + nTries + "/" + nRetryCount + ")");
							}
						}
					} else {
						// レスポンスが取れなかった場合
						LOGGER.error("No Soap Response message.");	// SOAPのレスポンスメッセージが取得できませんでした。
						MfpRequestStatusData mfpRequestStatusData = MfpRequestStatus.getInstance().getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
						mfpRequestStatusData.addErrorDetail("requestId=" + this.getRequestId());
						mfpRequestStatusData.addErrorDetail("devideId=" + this.getDeviceId());
						mfpRequestStatusData.addErrorDetail("SOAPAction=" + this.getSoapAction());
						mfpRequestStatusData.addErrorDetail("SOAPMessage=" + this.getSoapMessage());
						mfpRequestStatusData.setError(true);
						mfpRequestStatusData.setMfpRequestStatus(true);
						mfpRequestStatusData.setErrorCode("MFP_E0004");
						mfpRequestStatusData.setErrorMessage("There was an error in the request of SOAP.");
						mfpRequestStatusData.addErrorDetail("comment=No Soap Message");
					}
				} else {
					// レスポンスの処理を委譲する
					MfpResponce mfpResponce = getMfpResponce();
					// The handler receives the same option object and the SOAP part content as its
					// source before responce() runs; exceptions it throws fall into the catch
					// blocks below.
					mfpResponce.setOption(getOption());
					mfpResponce.setSource(soapResponceMessage.getSOAPPart().getContent());
					mfpResponce.responce();
				}
			} catch (SOAPException e) {
				e.printStackTrace();
				MfpRequestStatusData mfpRequestStatusData = MfpRequestStatus.getInstance().getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
				mfpRequestStatusData.addErrorDetail("requestId=" + this.getRequestId());
				mfpRequestStatusData.addErrorDetail("devideId=" + this.getDeviceId());
				mfpRequestStatusData.addErrorDetail("SOAPAction=" + this.getSoapAction());
				mfpRequestStatusData.addErrorDetail("SOAPMessage=" + this.getSoapMessage());

				// 詳細にエラーをみる
				if (e.getCause() != null) {
					Throwable eCause = e.getCause().getCause();
					if (eCause != null) {
						// A read timeout is recorded as MFP_E0003 at once and is never retried,
						// unlike a ConnectException.
						if (eCause instanceof SocketTimeoutException) {
							// timeout の場合には、SocketTimeoutException
							LOGGER.error("MFP SOAP timeout.", e);	// MFP SOAPのtimeout.
							mfpRequestStatusData.setErrorCode("MFP_E0003");
							mfpRequestStatusData.setErrorMessage("Timeout.");
							mfpRequestStatusData.addErrorDetail("comment=" + "timeout");
							mfpRequestStatusData.setError(true);
							mfpRequestStatusData.setMfpRequestStatus(true);
							mfpRequestStatusData.setThrowable(eCause);
						} else if (eCause instanceof ConnectException) {
							// 接続そのものがエラー (IPアドレス自体は存在) (ConnectException)
							if (nTries < nRetryCount) {
								// リトライ
								bRetry = true;
								// The outer exception's message here only picks the log text; the
								// final pass uses eCause's message to pick the code. Example: on
								// the last attempt "Connection timed out" gives MFP_E0003, while
								// "Connection refused" gives MFP_E0002.
								if (e.getMessage().indexOf("timed out") != -1) {
									LOGGER.error("MFP timeout.", e);
								} else {
									LOGGER.error("MFP connection error.", e);
								}
								LOGGER.error("MFP connection failed (" + nTries + "/" + nRetryCount + ")");
							} else {
								// 接続不可・タイムアウト
								mfpRequestStatusData.setError(true);
								mfpRequestStatusData.setMfpRequestStatus(true);
								mfpRequestStatusData.setThrowable(eCause);
								if (eCause.getMessage().indexOf("timed out") != -1) {
									LOGGER.error("MFP SOAP timeout.", e);	// MFP SOAPのtimeout.
									mfpRequestStatusData.setErrorCode("MFP_E0003");
									mfpRequestStatusData.setErrorMessage("Timeout.");
									mfpRequestStatusData.addErrorDetail("comment=" + "timeout");
								} else {
									LOGGER.error("MFP SOAP connection error.", e);	// MFP SOAPの接続エラー
									mfpRequestStatusData.setErrorCode("MFP_E0002");
									mfpRequestStatusData.setErrorMessage("MFP Unable to connect.");
									mfpRequestStatusData.addErrorDetail("comment=" + "connect error");
								}
								if (nRetryCount > 0) {
									LOGGER.error("MFP connection failed. Retry count exceeded. (" + nTries + "/" + nRetryCount + ")");
								}
							}
						} else if (eCause instanceof UnknownHostException) {
							// ホスト名が解決できないエラー
							LOGGER.error("MFP SOAP client error.", e);	// MFP SOAPのクライアントエラーです。
							// An unresolved host name is not retried, and the outer SOAPException,
							// not its cause, is stored as the throwable.
							mfpRequestStatusData.setErrorCode("MFP_E0002");
							mfpRequestStatusData.setErrorMessage("MFP Unable to connect.");
							mfpRequestStatusData.addErrorDetail("comment=" + "client error");
							mfpRequestStatusData.setError(true);
							mfpRequestStatusData.setMfpRequestStatus(true);
							mfpRequestStatusData.setThrowable(e);
						} else {
							// 他のエラー
							LOGGER.error("MFP SOAP error.", e);	// MFP SOAPのエラーです。
							// Any other nested cause is recorded as MFP_E0002 without a retry.
							mfpRequestStatusData.setErrorCode("MFP_E0002");
							mfpRequestStatusData.setErrorMessage("MFP Unable to connect.");
							mfpRequestStatusData.addErrorDetail("comment=" + "SOAPException");
							mfpRequestStatusData.setError(true);
							mfpRequestStatusData.setMfpRequestStatus(true);
							mfpRequestStatusData.setThrowable(e);
						}
					} else {
						LOGGER.error("SOAP An unexpected error occurred in the request to the MFP.", e);	// : SOAPリクエストのMFPへのリクエストで予期せぬエラーが発生しました。
						mfpRequestStatusData.setErrorCode("MFP_E0001");
						mfpRequestStatusData.setErrorMessage("An unexpected error.");
						mfpRequestStatusData.setError(true);
						mfpRequestStatusData.setMfpRequestStatus(true);
						mfpRequestStatusData.setThrowable(e);
					}
				} else {
					// その他
					LOGGER.error("SOAP An unexpected error occurred in the request to the MFP.", e);	// : SOAPリクエストのMFPへのリクエストで予期せぬエラーが発生しました。
					mfpRequestStatusData.setErrorCode("MFP_E0001");
					mfpRequestStatusData.setErrorMessage("An unexpected error.");
					mfpRequestStatusData.setError(true);
					mfpRequestStatusData.setMfpRequestStatus(true);
					mfpRequestStatusData.setThrowable(e);
				}
				// On a retry no final details are logged; they are logged only on the pass that
				// ends the request.
				if (bRetry == false) {
					LOGGER.error("Error details.");	// エラー詳細
					LOGGER.error(mfpRequestStatusData.toString());
				}
			} catch (XPathExpressionException | NoSuchAlgorithmException | IOException | KeyManagementException e) {
				// Covers XPath, TLS setup and I/O failures, including a malformed URL, each
				// recorded as MFP_E0001 with no retry.
				LOGGER.error("System Error", e);
				e.printStackTrace();
				MfpRequestStatusData mfpRequestStatusData = MfpRequestStatus.getInstance().getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
				mfpRequestStatusData.setError(true);
				mfpRequestStatusData.setErrorCode("MFP_E0001");
				mfpRequestStatusData.setErrorMessage("An unexpected error.");
				mfpRequestStatusData.addErrorDetail("requestId=" + this.getRequestId());
				mfpRequestStatusData.addErrorDetail("devideId=" + this.getDeviceId());
				mfpRequestStatusData.addErrorDetail("SOAPAction=" + this.getSoapAction());
				mfpRequestStatusData.addErrorDetail("SOAPMessage=" + this.getSoapMessage());
				mfpRequestStatusData.addErrorDetail("comment=" + "Exception");
				mfpRequestStatusData.setThrowable(e);
				mfpRequestStatusData.setMfpRequestStatus(true);
				LOGGER.error("Error details.");	// エラー詳細
				LOGGER.error(mfpRequestStatusData.toString());
			} catch (Exception e) {
				// Catches everything else, such as NullPointerException from missing XPath nodes
				// or a missing handler, errors from the settings lookup, and exceptions thrown by
				// the response handler.
				LOGGER.error("An unexpected error occurred in the request to the MFP.", e);	// : MFPへのリクエストで予期せぬエラーが発生しました。
				e.printStackTrace();
				MfpRequestStatusData mfpRequestStatusData = MfpRequestStatus.getInstance().getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
				mfpRequestStatusData.setError(true);
				mfpRequestStatusData.setErrorCode("MFP_E0001");
				mfpRequestStatusData.setErrorMessage("An unexpected error.");
				mfpRequestStatusData.addErrorDetail("requestId=" + this.getRequestId());
				mfpRequestStatusData.addErrorDetail("devideId=" + this.getDeviceId());
				mfpRequestStatusData.addErrorDetail("SOAPAction=" + this.getSoapAction());
				mfpRequestStatusData.addErrorDetail("SOAPMessage=" + this.getSoapMessage());
				mfpRequestStatusData.addErrorDetail("comment=" + "Exception");
				mfpRequestStatusData.setThrowable(e);
				mfpRequestStatusData.setMfpRequestStatus(true);
				LOGGER.error("Error details.");	// エラー詳細
				LOGGER.error(mfpRequestStatusData.toString());
			} finally {
				// Runs after every pass, including those that ended in break, so maintenance that
				// starts while an error is being recorded also ends the method with
				// MaintenanceException instead of a retry.
				if (bAbortFlag || MaintenanceStatus.isInMaintenance()) {
					// メンテナンス状態
					String msg = "AbstractMfpRequest#soapRequest(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName();
					LOGGER.error(msg);
					throw new MaintenanceException(msg);
				}
			}

			// Passes that ended in break skip this increment and the loop condition alike; the
			// loop repeats only when a retry path set bRetry.
			nTries++;
		} while(bRetry);
	}

	/**
	 * 進行状態設定処理.
	 * リクエストすべてが完了し、処理の進行状況の各データを更新する。
	 */
	protected void setProgressStatus() {
		// 完了処理呼び出し
		mfpFinalization.finalization(getRequestId());
		// Runs after the finalization handler has been called with the same request id; if
		// mfpFinalization was never set, that call throws NullPointerException and progress is not
		// updated.
		ProgressStatusUtil.setProgressStatus(getRequestId());
	}

	/**
	 * ノードの値がないチェック.
	 * @param node ノード
	 * @return true -値なし / false -値あり
	 */
	protected boolean isEmptyNode(Node node) {
		// A missing node, a null value and an empty string all count as empty; a value of only
		// spaces, such as " ", counts as present.
		if (node == null) {
			return true;
		}
		if (node.getNodeValue() == null) return true;
		if (node.getNodeValue().length() == 0) return true;
		return false;
	}

	/**
	 * エラー時の情報のステータス設定.
	 * @param errorInfo エラー情報(リクエストID、デバイスID、エージェントID、エラーコメント情報)
	 */
	private void setErrorStatusData(String errorInfo) {
		// Used for missing records and missing required fields, all recorded as MFP_E0008;
		// errorInfo is appended as a single detail entry and the request is marked finished.
		MfpRequestStatusData mfpRequestStatusData = MfpRequestStatus.getInstance().getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
		mfpRequestStatusData.setError(true);
		mfpRequestStatusData.setErrorCode("MFP_E0008");
		mfpRequestStatusData.setErrorMessage("Information required for communication does not exist.");
		mfpRequestStatusData.addErrorDetail(errorInfo);
		mfpRequestStatusData.setMfpRequestStatus(true);
	}

	/**
	 * HTTPレスポンスボディPartの読み出しと破棄
	 * @param http HttpURLConnectionインスタンス
	 */
	protected void discardHttpBodyPart(HttpURLConnection http) {
		String line;
		// Reads the response body line by line to its end and discards it; try-with-resources
		// closes the stream. An IOException, such as one raised by getInputStream, is logged and
		// not rethrown.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"))) {
			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				// 現状では読み出しのみ
			}
		} catch(IOException e) {
			// 実行継続
			LOGGER.error("Discard Http Body Part.");
		}
	}
}
