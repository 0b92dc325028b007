/*
 * Holds the string constants used by the driver download servlet: short query-parameter names, the
 * two relative API paths it calls or redirects to, the JSON keys for the forwarded request, and
 * HTTP method names.
 */
package srdm.cloud.driverDownloadManager;

public class GlobalStrings {
	
	public static final String did = "did";
	public static final String sid = "sid";
	public static final String ip = "ip";
	public static final String mid = "mid";
	public static final String https = "https";
	public static final String requestId = "requestId";
	
	public static final String MAKEDOWNLOAD_API = "/ddManager/file/makeDownloadDriverFileWithoutLogin/";
	/**
	 * The numeric request id is appended directly after the trailing '='.
	 */
	public static final String DOWNLOAD_API = "/ddManager/file/downloadDriverFileWithoutLogin/?requestId=";
	
	
	//JSON string
	public static final String driverId = "driverId";
	public static final String modelName ="modelName";
	public static final String ipAddress = "ipAddress";
	public static final String serialNumber = "serialNumber";
	
	//Method name
	public static final String POST = "POST";
	public static final String GET = "GET";
	
}
