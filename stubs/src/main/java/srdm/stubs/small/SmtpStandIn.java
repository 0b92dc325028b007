package srdm.stubs.small;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import com.icegreen.greenmail.mail.MovingMessage;
import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.user.UserManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;

/**
 * Stand-in for the customer's SMTP server (GreenMail): the mails the program sends through /mailSender
 * (device alerts, error mails, driver information, reports) arrive here and are printed, each once as it arrives,
 * with its recipients, subject and text.
 * Usage: SmtpStandIn [port] (default 2525, binds 127.0.0.1); then set the SMTP server of the system settings
 * to 127.0.0.1:port without authentication.
 */
public final class SmtpStandIn {

	private SmtpStandIn() {
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// GreenMail delivers a mail once per recipient: print it at its first delivery
		UserManager users = smtp.getUserManager();
		MessageDeliveryHandler store = users.getMessageDeliveryHandler();
		AtomicReference<MovingMessage> last = new AtomicReference<>();
		users.setMessageDeliveryHandler((mail, recipient) -> {
			if (last.getAndSet(mail) != mail) {
				System.out.println("mail to " + mail.getToAddresses() + ": " + mail.getMessage().getSubject() + "\n"
						+ text(mail.getMessage()));
			}
			return store.handle(mail, recipient);
		});
		smtp.start();
		System.out.println("SMTP stand-in on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	/** the text of a plain mail, or of the first part of a mail with attachments. */
	private static String text(Part part) throws MessagingException {
		Object content;
		try {
			content = part.getContent();
		} catch (IOException e) {
			throw new MessagingException("unreadable mail", e);
		}
		return content instanceof Multipart ? text(((Multipart) content).getBodyPart(0)) : String.valueOf(content);
	}
}
