/*
 * Runs one MFP request in two steps: a form POST to the device's login page, built from the
 * address, SSL flag, family and account in its device document, then, only if that login succeeds,
 * the parent class's run. Failures are written into the shared MfpRequestStatus entry for this
 * request and device, with an error code, and mark the entry finished. Subclasses choose the
 * account by overriding userNode and passwordNode. Nothing runs while the system is in
 * maintenance.
 */
package srdm.cloud.tcoManager.util.mfp;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.util.TcoManagerSetting;
import srdm.common.CryptoUtil;

/**
 * MFP request for devices without the security function: logs in to the MFP web page with the
 * device's web admin account first (POST of the family's login parameters, MfpFamilyNames), then
 * sends the SOAP request like DefaultMfpRequest. With soap = false only the login is made (password
 * check). A refused login sets MFP_E0009 "Authentication failed".
 */
public class DefaultLoginMfpRequest extends DefaultMfpRequest {

	private static final Logger LOGGER = Logger.getLogger(DefaultLoginMfpRequest.class);

	/** the MFP's web login page */
	static final String LOGIN_PATH = "/login.html";

	/**
	 * False makes run stop after a successful login and finish the status entry itself instead of
	 * calling the parent's run.
	 */
	private final boolean soap;

	/**
	 * Null means the password is read from the device document and decrypted; a non-null value is
	 * sent as given.
	 */
	private final String password;

	public DefaultLoginMfpRequest() {
		this(true);
	}

	public DefaultLoginMfpRequest(boolean soap) {
		this.soap = soap;
		this.password = null;
	}

	/**
	 * @param mfpAdminPassword the admin password to log in with instead of the stored one
	 */
	public DefaultLoginMfpRequest(String mfpAdminPassword) {
		this.soap = true;
		this.password = mfpAdminPassword;
	}

	/** user node under /device/communicationSettings */
	protected String userNode() {
		return "webAdminUser";
	}

	/** (encrypted) password node under /device/communicationSettings */
	protected String passwordNode() {
		return "webAdminPassword";
	}

	@Override
	public void run() {
		// Returns before any connection is made and leaves the request's status entry untouched.
		if (MaintenanceStatus.isInMaintenance()) {
			LOGGER.error("DefaultLoginMfpRequest#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
			return;
		}
		boolean loggedIn;
		try {
			loggedIn = login();
		} catch (Exception e) {
			LOGGER.error("An unexpected error occurred in the login attempt.", e);
			setStatus("MFP_E0005", "I failed to log-in process of the MFP.", e);
			return;
		}
		if (!loggedIn) {
			return;
		}
		if (soap) {
			super.run();
		} else {
			// With no SOAP step, nothing else finishes the status entry, so it is marked done here
			// without an error flag.
			MfpRequestStatusData data = MfpRequestStatus.getInstance().getMfpRequestStatusData(getRequestId(),
					getDeviceId());
			if (data != null) {
				data.setMfpRequestStatus(true);
			}
			setProgressStatus();
		}
	}

	/**
	 * Posts the login form to the MFP. False (status set) when the device data is missing or the MFP
	 * refuses the login.
	 */
	private boolean login() throws Exception {
		Document device = getDeviceInfo();
		if (device == null) {
			return false;
		}
		// A missing or empty address ends with MFP_E0008 before any connection is opened.
		String address = text(device, "/device/communicationSettings/inetAddress/value/text()");
		if (address == null) {
			setStatus("MFP_E0008", "Information required for communication does not exist.", null);
			return false;
		}
		// parseBoolean yields false for a missing node, so a device without useSSL is reached over
		// plain http.
		boolean useSSL = Boolean.parseBoolean(text(device, "/device/communicationSettings/useSSL/text()"));
		String family = text(device, "/device/generalInfo/familyName/text()");
		String user = text(device, "/device/communicationSettings/" + userNode() + "/text()");
		String pass = password;
		if (pass == null) {
			pass = text(device, "/device/communicationSettings/" + passwordNode() + "/text()");
			if (pass != null && !pass.isEmpty()) {
				try {
					pass = CryptoUtil.decrypt(pass);
				} catch (GeneralSecurityException e) {
					LOGGER.warn("stored MFP password could not be decrypted: " + e);
				}
			}
		}
		// A missing user or password is sent as an empty string; how the form body is built for
		// the family is up to MfpFamilyNames.
		String body = MfpFamilyNames.getInstance().getPostParameter(family, user == null ? "" : user,
				pass == null ? "" : pass);

		TcoManagerSetting setting = TcoManagerSetting.getInstance();
		URL url = new URL((useSSL ? "https://" : "http://") + address + LOGIN_PATH);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(setting.getMfpLoginConnectionTimeout());
			conn.setReadTimeout(setting.getMfpLoginReadTimeout());
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Redirects are not followed, and a 302 reply is below 400, so it counts as a
			// successful login.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8")) {
				osw.write(body == null ? "" : body);
			}
			int code = conn.getResponseCode();
			LOGGER.info("MFP login " + url + " -> " + code);
			// 401 and 403 become MFP_E0009; any other code of 400 or more, such as 500, becomes
			// MFP_E0005; every lower code is success.
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
				setStatus("MFP_E0009", "Authentication failed", null);
				return false;
			}
			if (code >= 400) {
				setStatus("MFP_E0005", "I failed to log-in process of the MFP.", null);
				return false;
			}
			return true;
		} finally {
			// Runs on every path, including exceptions, once the reply has been read or the call
			// has failed.
			conn.disconnect();
		}
	}

	/**
	 * Returns the selected node's value, or null when nothing matches or the value is empty; the
	 * paths end in text(), so this is the element's text.
	 */
	private static String text(Document document, String path) throws Exception {
		XPath xPath = XPathFactory.newInstance().newXPath();
		Node node = (Node) xPath.evaluate(path, document, XPathConstants.NODE);
		if (node == null || node.getNodeValue() == null || node.getNodeValue().isEmpty()) {
			return null;
		}
		return node.getNodeValue();
	}

	/**
	 * Does nothing when no status entry exists; otherwise records the error, attaches the cause
	 * only when one is given, and marks the entry finished.
	 */
	private void setStatus(String code, String message, Throwable e) {
		MfpRequestStatusData data = MfpRequestStatus.getInstance().getMfpRequestStatusData(getRequestId(),
				getDeviceId());
		if (data == null) {
			return;
		}
		data.setError(true);
		data.setErrorCode(code);
		data.setErrorMessage(message);
		data.addErrorDetail("requestId=" + getRequestId() + ",devideId=" + getDeviceId());
		if (e != null) {
			data.setThrowable(e);
		}
		data.setMfpRequestStatus(true);
		setProgressStatus();
	}
}
