package srdm.cloud.commonService.util.MailAlert.mail;

import java.io.IOException;

import org.apache.log4j.Logger;

/** sends a mail through the mail sender servlet SendMail. */
public class SendMailUtil {

	private final String senderInfo;
	private final Logger logSimple;
	private final Logger logDetail;

	public SendMailUtil(String senderInfo, Logger logSimple, Logger logDetail) {
		this.senderInfo = senderInfo;
		this.logSimple = logSimple;
		this.logDetail = logDetail;
	}

	/** true when the mail was sent. */
	public boolean send(String json) throws IOException {
		// senderInfo must end with "/" to form ".../mailSender/SendMail".
		int response = MailSenderClient.post(senderInfo + "SendMail", json);
		logDetail.info("SendMail response: " + response);
		// Any code other than 1 is also logged as an error, and is returned as false rather than
		// thrown.
		if (response != 1) {
			logSimple.error("SendMail failed: " + response);
		}
		return response == 1;
	}
}
