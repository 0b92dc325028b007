/*
 * Sends one email per execute call by turning database mail settings, the destinations given at
 * construction and the given subject and body into an EmailDetails. That object is posted as JSON
 * to a mail servlet on loopback. Setting problems raise E0059 and transport errors raise
 * IOException. A reply from the servlet that does not report success becomes false.
 */
package srdm.cloud.ddManager.util.MailAlert.mail.driverFileInfo;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.EmailAlertSetting;
import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.EmailDetails;
import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;
import srdm.cloud.ddManager.util.MailAlert.MailDestinationInfo;
import srdm.cloud.ddManager.util.MailAlert.MailServerInfo;
import srdm.cloud.ddManager.util.MailAlert.mail.GlobalStrings;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

/**
 * ドライバー配布情報メール通知。
 * システム設定 (iPAUSysSettingsCollection) の SMTP / プロキシ設定を読み、
 * メール送信サーブレット (/mailSender/SendMail) に送信を依頼する。
 */
public class DriverFileInfoEmailNotify {

	private static final Logger logger = LoggerFactory.getLogger(DriverFileInfoEmailNotify.class);

	/**
	 * Values are in milliseconds: 30 s to connect and 120 s for each read while waiting for the
	 * reply.
	 */
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 120000;

	private final MailDestinationInfo destinationInfo;

	public DriverFileInfoEmailNotify(MailDestinationInfo destinationInfo) {
		this.destinationInfo = destinationInfo;
	}

	/**
	 * メール送信
	 * @param content 件名と本文
	 * @return true:送信成功 false:送信失敗
	 */
	public boolean execute(DriverFileInfoEmailContent content)
			throws IOException, SrdmGeneralException, SrdmDataAccessException {

		// Settings are read on every call, so changes apply to the next send; a missing or invalid
		// setting throws before anything is posted.
		MailServerInfo senderInfo = getMailServerInfo();

		EmailAlertSetting emailAlertSetting = new EmailAlertSetting();
		emailAlertSetting.toAddress = destinationInfo.getToAddress();
		emailAlertSetting.ccAddress = destinationInfo.getCcAddress();
		emailAlertSetting.bccAddress = destinationInfo.getBccAddress();

		SmtpSetting smtpSetting = new SmtpSetting();
		smtpSetting.setHost(senderInfo.getServer());
		// Numeric and boolean settings are passed as strings, e.g. port 587 becomes "587" and
		// useSsl true becomes "true".
		smtpSetting.setPort(String.valueOf(senderInfo.getPort()));
		smtpSetting.setUserName(senderInfo.getUsername());
		smtpSetting.setPassword(senderInfo.getPassword());
		smtpSetting.setFromAddress(senderInfo.getFromAddress());
		smtpSetting.setUseSsl(String.valueOf(senderInfo.getUseSsl()));
		smtpSetting.setAuthType(senderInfo.getAuthType());
		smtpSetting.setOauthProvider(senderInfo.getOauthProvider());
		smtpSetting.setOauthAccount(senderInfo.getOauthAccount());
		// When the database held no proxy document, getMailServerInfo never set these proxy
		// fields, so they carry MailServerInfo's initial values.
		smtpSetting.setUseProxy(senderInfo.getUseProxy());
		smtpSetting.setProxyHost(senderInfo.getProxyHost());
		smtpSetting.setProxyPort(String.valueOf(senderInfo.getProxyPort()));
		smtpSetting.setProxyUser(senderInfo.getProxyUser());
		smtpSetting.setProxyPassword(senderInfo.getProxyPassword());

		EmailDetails emailDetails = new EmailDetails();
		emailDetails.mailSubject = content.getSubject();
		emailDetails.mailBody = content.getBody();
		emailDetails.emailAlertSetting = emailAlertSetting;
		emailDetails.smtpSetting = smtpSetting;

		XStream xstream = new XStream(new JettisonMappedXmlDriver());
		// NO_REFERENCES makes XStream write repeated objects in full rather than as reference
		// paths, which a plain JSON reader could not resolve.
		xstream.setMode(XStream.NO_REFERENCES);
		// The alias makes the top-level JSON key the GlobalStrings.emailAlertSetting name instead
		// of the class name.
		xstream.alias(GlobalStrings.emailAlertSetting, EmailDetails.class);
		String json = xstream.toXML(emailDetails);

		String url = "http://127.0.0.1:" + System.getProperty("srdm.port.http", "0") + "/mailSender/SendMail";
		String response = post(url, json);
		logger.info("DriverFileInfoEmailNotify: response=[{}]", response);
		try {
			// Success needs a resultData array whose first element has response 1. For example,
			// {"resultData":[{"response":1}]} gives true, while an empty array or response 0 gives
			// false.
			JSONArray resultData = JSONObject.fromObject(response).getJSONArray("resultData");
			return resultData.size() > 0 && resultData.getJSONObject(0).getInt("response") == 1;
		} catch (RuntimeException e) {
			logger.error("DriverFileInfoEmailNotify: bad response.", e);
			return false;
		}
	}

	/**
	 * システム設定から SMTP とプロキシの設定を取得する (パスワードは復号)。
	 * プロキシが有効でもホストが空ならプロキシは使わない。
	 */
	private MailServerInfo getMailServerInfo() throws SrdmDataAccessException, SrdmGeneralException {
		List<String> resultList;
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			// The projection keeps only the smtpSetting and proxySetting subtrees and drops _id.
			DBDocument projection = new DBDocument("_id", 0)
					.append("systemSettings.smtpSetting", 1)
					.append("systemSettings.proxySetting", 1);
			resultList = dbRequest.readFromDB("iPAUSysSettingsCollection", 0, 0, new DBDocument(), projection, new DBDocument());
		} catch (MongoDBException e) {
			logger.error("getMailServerInfo: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		JSONObject smtp = null;
		JSONObject proxy = null;
		// Documents are scanned in returned order. The first non-null smtpSetting and the first
		// non-null proxySetting are kept, even if they come from different documents.
		for (String result : resultList) {
			JSONObject systemSettings = JSONObject.fromObject(result).optJSONObject("systemSettings");
			if (systemSettings == null) {
				continue;
			}
			if (smtp == null && systemSettings.optJSONObject("smtpSetting") != null
					&& !systemSettings.getJSONObject("smtpSetting").isNullObject()) {
				smtp = systemSettings.getJSONObject("smtpSetting");
			}
			if (proxy == null && systemSettings.optJSONObject("proxySetting") != null
					&& !systemSettings.getJSONObject("proxySetting").isNullObject()) {
				proxy = systemSettings.getJSONObject("proxySetting");
			}
		}
		// An SMTP setting with an empty or absent host is treated the same as no setting.
		if (smtp == null || smtp.optString("host", "").isEmpty()) {
			logger.error("getMailServerInfo: SMTP setting not found.");
			throw new SrdmGeneralException("E0059", "SMTP setting not found.");
		}

		MailServerInfo info = new MailServerInfo();
		try {
			info.setServer(smtp.optString("host", ""));
			// The port is stored as text. "25" parses to 25, while "abc" throws
			// NumberFormatException, which the catch below turns into E0059.
			info.setPort(Long.parseLong(smtp.optString("port", "0")));
			info.setUsername(smtp.optString("userName", ""));
			info.setPassword(decrypt(smtp.optString("password", "")));
			info.setFromAddress(smtp.optString("fromAddress", ""));
			info.setUseSsl(Boolean.parseBoolean(smtp.optString("useSsl", "false")));
			info.setAuthType(smtp.optString("authType", "none"));
			info.setOauthProvider(smtp.optInt("oauthProvider", 0));
			info.setOauthAccount(smtp.optString("oauthAccount", ""));
			if (proxy != null) {
				String proxyHost = proxy.optString("proxyHost", "");
				// Proxy use needs both the flag and a host: enabled true with an empty host gives
				// false.
				info.setUseProxy(proxy.optBoolean("enabled", false) && !proxyHost.isEmpty());
				info.setProxyHost(proxyHost);
				info.setProxyPort(Long.parseLong(proxy.optString("proxyPort", "0")));
				info.setProxyUser(proxy.optString("proxyUser", ""));
				info.setProxyPassword(decrypt(proxy.optString("proxyPassword", "")));
			}
		} catch (NumberFormatException | GeneralSecurityException e) {
			logger.error("getMailServerInfo: invalid SMTP setting.", e);
			throw new SrdmGeneralException("E0059", "Invalid SMTP setting.", e);
		}
		logger.info("getMailServerInfo: {}", info);
		return info;
	}

	/**
	 * An empty value skips CryptoUtil and stays empty, so an unset password needs no decryption.
	 */
	private static String decrypt(String value) throws GeneralSecurityException {
		return value.isEmpty() ? "" : CryptoUtil.decrypt(value);
	}

	/**
	 * Posts the body as UTF-8 JSON and returns the whole reply as text; an HTTP error status makes
	 * getInputStream throw IOException, which execute passes on.
	 */
	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Output must be enabled before getOutputStream is called, otherwise writing the
			// request body is refused.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			conn.disconnect();
		}
	}
}
