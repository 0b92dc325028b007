/*
 * The first test discovers a printer through DiscoveredPrinter and points the server's SMTP
 * setting at a local GreenMail server. It sets the group's mail alert list, then changes the
 * printer's state and starts a status update for that one device. Each change must reach the
 * group's address with the expected subject and body. The order matters: the printer's state is
 * set before each update, and mail counts are cumulative across both changes. The second test only
 * checks that saving an alert list is logged with dashes for both extra fields.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import srdm.stubs.uniagent.SnmpPrinterStub;
import srdm.testsupport.DiscoveredPrinter;
import srdm.testsupport.SrdmTestServer;

/**
 * A discovered printer of a group whose alert setting watches "paperJam" and "noResponse" jams, then goes
 * offline; the group's address gets a status mail for each change (texts of WebUIConstants_en.properties) through
 * /mailSender/SendMail and the SMTP stand-in.
 */
class StatusAlertMailTest {

	/**
	 * dynamicPort picks a free port, and the real port is read after start and passed to
	 * setSMTPSetting. The server is shared by the class and stopped once after all tests.
	 */
	private static final GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

	@AfterAll
	static void stop() {
		smtp.stop();
	}

	@Test
	void paperJamAndThenOfflineAreMailedToTheGroupAddress() throws Exception {
		smtp.start();
		DiscoveredPrinter p = DiscoveredPrinter.discover("Alert floor", "MX-ALERT", "SN-9");
		JsonNode smtpSet = SrdmTestServer.get().postJson("/commonService/setting/setSMTPSetting/",
				"{\"smtpHost\":\"127.0.0.1\",\"smtpPort\":\"" + smtp.getSmtp().getPort() + "\",\"userName\":\"\","
						+ "\"pwdChgFlag\":false,\"password\":\"\",\"fromAddress\":\"srdm@example.com\",\"useSSL\":false,"
						+ "\"authType\":\"none\",\"oauthProvider\":0,\"oauthAccount\":\"\",\"useProxy\":false}");
		assertNull(SrdmTestServer.errorCode(smtpSet), smtpSet.toString());
		// statusCondition lists the watched states separated by a semicolon, here paperJam and
		// noResponse.
		AmTestSupport.ok("/group/setMailAlertList/", "{\"groupId\":" + p.groupId + ",\"alertSettingList\":[{"
				+ "\"emailAlertId\":\"1\",\"defaultStatusCondition\":0,\"emailAlertSetting\":{\"toAddress\":\"floor@example.com\",\"ccAddress\":\"\",\"bccAddress\":\"\"},"
				+ "\"statusCondition\":\"paperJam;noResponse\",\"dateTimeFormat\":\"yyyy/MM/dd HH:mm:ss\","
				+ "\"language\":\"en\",\"timeZoneId\":\"Etc/GMT+0\"}]}");
		String update = "{\"groupId\":" + p.groupId + ",\"deviceIds\":[\"" + p.deviceId
				+ "\"],\"category\":\"status\",\"isExclude\":false}";

		// The jam is set on the printer before the update, so the status read the update triggers
		// sees it.
		p.printer.setDetectedErrors(SnmpPrinterStub.JAMMED);
		AmTestSupport.ok("/updateStatus/startStatusUpdate/", update);
		// waitForIncomingEmail waits up to 30 s until the total received reaches 1. The later wait
		// for 2 counts this first mail too, so index 1 is the offline mail.
		assertTrue(smtp.waitForIncomingEmail(30000, 1), "no paper jam mail");
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("floor@example.com", mail.getAllRecipients()[0].toString());
		assertEquals("SRDM Status Change Notification<printer-stub>: Paper Jam", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body.contains("Group Name:  Alert floor") && body.contains("IP Address:  127.0.0.1")
				&& body.contains("Paper Jam"), body);

		// Taking the printer offline makes it stop answering, which the alert list watches as
		// noResponse. The wait allows up to 60 s for the second mail.
		p.printer.setOnline(false);
		AmTestSupport.ok("/updateStatus/startStatusUpdate/", update);
		assertTrue(smtp.waitForIncomingEmail(60000, 2), "no mail for the printer gone offline");
		assertEquals("SRDM Status Change Notification<printer-stub>: No Response(0301)",
				smtp.getReceivedMessages()[1].getSubject());
	}

	@Test
	void savedAlertListIsLoggedAsAnAlertListChange() throws Exception {
		// This test doesn't use the mail server. The broker is needed because createGroup
		// announces the new group.
		AgentMqttIntakeTest.startBrokerUnlessRunning();
		long groupId = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Alert log\",\"timeZoneId\":\"Etc/GMT+0\"}").get("groupId").asLong();
		AmTestSupport.ok("/group/setMailAlertList/", "{\"groupId\":" + groupId + ",\"alertSettingList\":[{"
				+ "\"emailAlertId\":\"1\",\"defaultStatusCondition\":0,\"emailAlertSetting\":{\"toAddress\":\"log@example.com\",\"ccAddress\":\"\",\"bccAddress\":\"\"},"
				+ "\"statusCondition\":\"paperJam\",\"dateTimeFormat\":\"yyyy/MM/dd HH:mm:ss\","
				+ "\"language\":\"en\",\"timeZoneId\":\"Etc/GMT+0\"}]}");
		JsonNode logs = AmTestSupport.ok("/log/getGroupOperationLog/",
				"{\"targetGroupId\":" + groupId + ",\"startIndex\":1,\"count\":50}");
		JsonNode entry = null;
		// findValues gathers every "log" field at any depth of the answer. The loop keeps the last
		// entry whose operation is setMailAlertList.
		for (JsonNode log : logs.findValues("log")) {
			if ("setMailAlertList".equals(log.path("operation").asText())) {
				entry = log;
			}
		}
		assertNotNull(entry, logs.toString());
		assertEquals("-", entry.path("addInfo1").asText(), entry.toString());
		assertEquals("-", entry.path("addInfo2").asText(), entry.toString());
	}
}
