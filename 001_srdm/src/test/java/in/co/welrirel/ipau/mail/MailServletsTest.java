/*
 * Starts a GreenMail SMTP server on a dynamic port next to the shared SrdmTestServer, then posts
 * JSON to the /mailSender servlets. Each test checks the numeric response and, when mail goes out,
 * the message GreenMail received. SendMail and SendMailWithAttachment get their bodies from the
 * alert classes serialized by XStream's Jettison driver, with the root aliased so the top JSON key
 * is emailAlertSetting or emailDetails rather than the class name. ValidateSmtp gets JSON written
 * by hand, shaped as the web client sends it. smtpSetting points every request at the GreenMail
 * port on loopback.
 */
package in.co.welrirel.ipau.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.nio.file.Files;
import java.nio.file.Path;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.EmailAlertSetting;
import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.EmailDetails;
import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.ReportEmailAlertSetting;
import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.ReportEmailDetails;
import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;
import srdm.testsupport.SrdmTestServer;

/** The mail servlets of /mailSender through the SMTP stand-in. */
class MailServletsTest {

	/**
	 * Started once for the class and shared, so messages from earlier tests stay in its received
	 * list.
	 */
	private static GreenMail smtp;
	private static SrdmTestServer srv;

	@BeforeAll
	static void start() {
		// dynamicPort lets the SMTP server take a free port, and smtpSetting reads that port back.
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		srv = SrdmTestServer.get();
	}

	@AfterAll
	static void stop() {
		smtp.stop();
	}

	/**
	 * Plain SMTP on loopback without SSL; authType is "none" for normal sends and "oauth" for the
	 * token case. The port is given as a string.
	 */
	private static SmtpSetting smtpSetting(String authType) {
		SmtpSetting s = new SmtpSetting();
		s.setHost("127.0.0.1");
		s.setPort(String.valueOf(smtp.getSmtp().getPort()));
		s.setFromAddress("srdm@test.local");
		s.setUseSsl("false");
		s.setAuthType(authType);
		return s;
	}

	/** The servlet's answer {'resultData':[{'response':'n'}]} -> n */
	private static int post(String servlet, String json) throws Exception {
		String body = srv.post(null, "/mailSender/" + servlet, json).body();
		// The servlets answer a code rather than an HTTP error, so the code is the first element
		// of resultData.
		return JSONObject.fromObject(body).getJSONArray("resultData").getJSONObject(0).getInt("response");
	}

	@Test
	void sendMail() throws Exception {
		EmailDetails mail = new EmailDetails();
		mail.mailSubject = "Device alert";
		mail.mailBody = "Toner low";
		mail.emailAlertSetting = new EmailAlertSetting();
		mail.emailAlertSetting.toAddress = "admin@test.local";
		mail.smtpSetting = smtpSetting("none");
		XStream x = new XStream(new JettisonMappedXmlDriver());
		// NO_REFERENCES makes XStream write each object in full instead of as a reference path the
		// servlet would have to resolve.
		x.setMode(XStream.NO_REFERENCES);
		x.alias("emailAlertSetting", EmailDetails.class);

		// 1 means the servlet sent the mail; the wait then allows up to 10 s for delivery.
		assertEquals(1, post("SendMail", x.toXML(mail)));
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		// Test order is not fixed and earlier tests may have delivered mail, so the newest message
		// is taken.
		MimeMessage received = smtp.getReceivedMessages()[smtp.getReceivedMessages().length - 1];
		assertEquals("Device alert", received.getSubject());
	}

	@Test
	void sendMailWithAttachment() throws Exception {
		// A real temp file, because the servlet is given only its path and attaches the file from
		// disk.
		Path file = Files.createTempFile("report", ".csv");
		Files.writeString(file, "a,b\n1,2\n");
		ReportEmailDetails mail = new ReportEmailDetails();
		mail.mailSubject = "Usage report";
		mail.mailBody = "Attached.";
		mail.fileName = "report.csv";
		mail.fileLocation = file.toString();
		mail.emailAlertSetting = new ReportEmailAlertSetting();
		mail.emailAlertSetting.toAddress = "report@test.local";
		mail.smtpSetting = smtpSetting("none");
		XStream x = new XStream(new JettisonMappedXmlDriver());
		x.setMode(XStream.NO_REFERENCES);
		x.alias("emailDetails", ReportEmailDetails.class);

		// Counting first means the new message lands at index before, whatever arrived earlier.
		int before = smtp.getReceivedMessages().length;
		assertEquals(1, post("SendMailWithAttachment", x.toXML(mail)));
		assertTrue(smtp.waitForIncomingEmail(10000, before + 1));
		MimeMessage received = smtp.getReceivedMessages()[before];
		assertEquals("Usage report", received.getSubject());
		// The attachment is body part 1, after the text; the test accepts either the CSV content
		// or the file name report.csv.
		assertTrue(GreenMailUtil.getBody(((MimeMultipart) received.getContent()).getBodyPart(1)).contains("1,2")
				|| ((MimeMultipart) received.getContent()).getBodyPart(1).getFileName().equals("report.csv"));
	}

	@Test
	void validateSmtpAsTheWebClientSendsIt() throws Exception {
		// port is a JSON number and useAuth false, with empty credentials.
		String ok = "{\"smtpSetting\":{\"host\":\"127.0.0.1\",\"port\":" + smtp.getSmtp().getPort()
				+ ",\"useAuth\":false,\"userName\":\"\",\"password\":\"\"}}";
		assertEquals(1, post("ValidateSmtp", ok));
		String down = "{\"smtpSetting\":{\"host\":\"127.0.0.1\",\"port\":1,\"useAuth\":false,\"userName\":\"\",\"password\":\"\"}}";
		// Port 1 is expected to refuse the connection, which ValidateSmtp answers with -3; a
		// reachable server gives 1.
		assertEquals(-3, post("ValidateSmtp", down));
	}

	@Test
	void oauthWithoutTokenIsNotReportedAsSent() throws Exception {
		EmailDetails mail = new EmailDetails();
		mail.mailSubject = "x";
		mail.mailBody = "x";
		mail.emailAlertSetting = new EmailAlertSetting();
		mail.emailAlertSetting.toAddress = "admin@test.local";
		mail.smtpSetting = smtpSetting("oauth");
		XStream x = new XStream(new JettisonMappedXmlDriver());
		x.setMode(XStream.NO_REFERENCES);
		x.alias("emailAlertSetting", EmailDetails.class);
		// no token service answers on srdm.port.https: nothing is sent, the answer is 0 (and no password in
		// the payload does not break the log of the failure)
		assertEquals(0, post("SendMail", x.toXML(mail)));
	}
}
