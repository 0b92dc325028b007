package srdm.cloud.client.common;

/**
 * Log types of the system log download. The value is the "logType" sent to
 * commonService/log/makeDownloadLogFile/, one of the keys of the server's SrdmConstants.APPLOG_TYPE.
 */
public enum LogTypeEnum {
	/**
	 * These values travel as written, case included. Editing one changes the request that is sent,
	 * not just a label.
	 */
	SERVER("tomcat"),
	COMMON("common"),
	EMAIL_ALERT("EmailAlert");

	private final String value;

	private LogTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
