package srdm.cloud.commonService.util.MailAlert.mail;

import org.apache.log4j.Logger;

import srdm.cloud.commonService.util.MailAlert.MailDestinationInfo;

/**
 * Base of the commonService mails: the destinations, the address of the mail sender servlets of this server
 * (http://127.0.0.1:<srdm.port.http>/mailSender/) and the two logs.
 */
public class MailAlertBase {

	private final MailDestinationInfo destinationInfo;
	private final Logger logSimple;
	private final Logger logDetail;

	public MailAlertBase(MailDestinationInfo destinationInfo, Logger logSimple, Logger logDetail) {
		this.destinationInfo = destinationInfo;
		this.logSimple = logSimple;
		this.logDetail = logDetail;
	}

	/** base URL of the mail sender servlets. */
	public String getSenderInfo() {
		return "http://127.0.0.1:" + System.getProperty("srdm.port.http", "8080") + "/mailSender/";
	}

	public MailDestinationInfo getDestinationInfo() {
		return destinationInfo;
	}

	protected void writeSimpleInfoLog(String message) {
		logSimple.info(message);
	}

	protected void writeDetailInfoLog(String message) {
		logDetail.info(message);
	}

	protected void writeDetailErrorLog(String message) {
		logDetail.error(message);
	}
}
