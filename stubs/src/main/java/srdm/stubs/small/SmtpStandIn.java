package srdm.stubs.small;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Stand-in for the customer's SMTP server (GreenMail): the mails the program sends through /mailSender
 * (device alerts, error mails, driver information, reports) arrive here and are printed.
 * Usage: SmtpStandIn [port] (default 2525, binds 127.0.0.1); then set the SMTP server of the system settings
 * to 127.0.0.1:port without authentication.
 */
public final class SmtpStandIn {

	private SmtpStandIn() {
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.out.println("SMTP stand-in on 127.0.0.1:" + port);
		int printed = 0;
		while (true) {
			smtp.waitForIncomingEmail(Long.MAX_VALUE, printed + 1);
			var mails = smtp.getReceivedMessages();
			for (; printed < mails.length; printed++) {
				System.out.println("mail to " + java.util.Arrays.toString(mails[printed].getAllRecipients()) + ": "
						+ mails[printed].getSubject());
			}
		}
	}
}
