package srdm.cloud.commonService.util.MailAlert.mail;

import java.io.IOException;

/** checks an SMTP setting through the mail sender servlet ValidateSmtp. */
public class ValidateSmtpUtil {

	private final String senderInfo;

	public ValidateSmtpUtil(String senderInfo) {
		this.senderInfo = senderInfo;
	}

	/** true when the SMTP server accepted the connection (and login). */
	public boolean send(String json) throws IOException {
		// Unlike SendMailUtil, a code other than 1 is not logged, and all such codes become false.
		return MailSenderClient.post(senderInfo + "ValidateSmtp", json) == 1;
	}
}
