package srdm.cloud.fss.config;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The URLs of the /fssServer servlets handed to the devices: polling, alerts, data access and
 * remote maintenance over HTTP (srdm.serviceAddress : srdm.port.http), the full poll and the
 * firmware transfer over HTTPS (srdm.serviceAddress : srdm.port.https).
 */
public class FssConfig {

	/** context of the device-facing servlets */
	public static final String CONTEXT = "/fssServer";

	/**
	 * Static helpers only; there are no instances.
	 */
	private FssConfig() {
	}

	private static String getAddress() {
		// Defaults when the properties are unset: localhost, port 80 for HTTP, port 443 for HTTPS.
		return System.getProperty("srdm.serviceAddress", "localhost");
	}

	private static String getHttpBase() {
		return "http://" + getAddress() + ":" + System.getProperty("srdm.port.http", "80") + CONTEXT;
	}

	private static String getHttpsBase() {
		return "https://" + getAddress() + ":" + System.getProperty("srdm.port.https", "443") + CONTEXT;
	}

	/** the HTTPS form of a base URL got from getMyURL */
	private static String secure(String myUrl) {
		if (myUrl == null || myUrl.equals(getHttpBase())) {
			return getHttpsBase();
		}
		return myUrl;
	}

	/**
	 * @return the base URL of the device servlets (HTTP)
	 */
	public static String getMyURL(HttpServletRequest request) {
		// The request is not used. The base comes only from system properties, which are read
		// again on each call.
		return getHttpBase();
	}

	public static String getPollingHTTP(HttpServletRequest request) {
		return getMyURL(request) + "/PollingHTTP";
	}

	public static String getAlertNotify(HttpServletRequest request) {
		return getMyURL(request) + "/AlertNotify";
	}

	public static String getDataAccessRequest(HttpServletRequest request) {
		return getMyURL(request) + "/DataAccessRequest";
	}

	public static String getRemoteMaintenanceRequest(HttpServletRequest request) {
		return getMyURL(request) + "/RemoteMaintenanceRequest";
	}

	public static String getResultNotify(HttpServletRequest request) {
		return getMyURL(request) + "/ResultNotify";
	}

	public static String getPollingHTTPS(HttpServletRequest request) {
		return getPollingHTTPS(getMyURL(request));
	}

	public static String getPollingHTTPS(String myUrl) {
		return secure(myUrl) + "/PollingHTTPS";
	}

	public static String getSPNDataRequest(HttpServletRequest request) {
		return getSPNDataRequest(getMyURL(request));
	}

	public static String getSPNDataRequest(String myUrl) {
		return secure(myUrl) + "/SPNDataRequest";
	}

	public static String getSPNDataNotify(HttpServletRequest request) {
		return getSPNDataNotify(getMyURL(request));
	}

	public static String getSPNDataNotify(String myUrl) {
		return secure(myUrl) + "/SPNDataNotify";
	}

	public static String getSPNDataResult(HttpServletRequest request) {
		return getSPNDataResult(getMyURL(request));
	}

	public static String getSPNDataResult(String myUrl) {
		return secure(myUrl) + "/SPNDataResult";
	}
}
