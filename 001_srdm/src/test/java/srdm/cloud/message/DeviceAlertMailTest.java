/*
 * Drives the running server end to end to check that security-policy alert mails reach an SMTP
 * server run in-process by GreenMail, and separately checks the change-history mail body without a
 * server. The first test posts the SMTP setting, the group's alert list, a security level and its
 * device assignment. It then makes the MFP refuse a policy push, and later changes one MFP setting
 * after a snapshot has been taken. Each resulting mail is read in arrival order through mail().
 * The second test builds DeviceChangeHistoryDetails directly with a friendly-name map and checks
 * that the body shows that name.
 */
package srdm.cloud.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import brivenor.cloud.i18n.ResourceBundle;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertSettingList;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.SecurityCheckHistory;
import srdm.cloud.message.sender.device.history.DeviceChangeHistoryDetails;
import srdm.cloud.message.sender.service.MessageSenderService;
import srdm.cloud.tcoManager.TcoFixture;
import srdm.stubs.mfp.MfpStandIn;
import srdm.testsupport.DiscoveredPrinter;
import srdm.testsupport.SrdmTestServer;

/**
 * On a discovered MFP: a policy push the MFP refuses and a security check that finds the MFP's
 * settings changed since the snapshot each send the group's alert address a mail (tcoManager starts
 * DeviceAlertServiceThread; the mail goes through /mailSender/SendMail to the SMTP stand-in set in commonService).
 */
class DeviceAlertMailTest {

	private static final GreenMail SMTP = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

	@AfterAll
	static void stop() {
		SMTP.stop();
	}

	/**
	 * The count is cumulative: it waits up to 40 seconds until at least count mails have arrived
	 * in total, then checks the subject of the count-th mail (index count - 1) and returns its
	 * body, so calls must go 1, 2, ... in order.
	 */
	private static String mail(int count) throws Exception {
		assertTrue(SMTP.waitForIncomingEmail(40000, count), "mail " + count);
		assertEquals("Security Policy Alert", SMTP.getReceivedMessages()[count - 1].getSubject());
		return GreenMailUtil.getBody(SMTP.getReceivedMessages()[count - 1]);
	}

	@Test
	void pushAndCheckSendAlertMails() throws Exception {
		DiscoveredPrinter dev = TcoFixture.discoveredMfp();
		MfpStandIn mfp = TcoFixture.mfp;
		SrdmTestServer srv = SrdmTestServer.get();
		SMTP.start();
		// Deliberately an unclosed JSON prefix; each request appends its own fields and the
		// closing brace, e.g. groupId 5 gives {"groupId":5 followed by
		// ,"targetDeviceId":[...],"exclude":false}.
		String group = "{\"groupId\":" + dev.groupId;
		String target = group + ",\"targetDeviceId\":[\"" + dev.deviceId + "\"],\"exclude\":false}";
		// All four requests run in order while the array is built, before the loop checks any of
		// them; the SMTP host is the loopback and the port is GreenMail's, so the server's alert
		// mails land here.
		for (JsonNode res : new JsonNode[] {
				srv.postJson("/commonService/setting/setSMTPSetting/", "{\"smtpHost\":\"127.0.0.1\",\"smtpPort\":\""
						+ SMTP.getSmtp().getPort() + "\",\"userName\":\"\",\"pwdChgFlag\":false,\"password\":\"\",\"fromAddress\":"
						+ "\"srdm@example.com\",\"useSSL\":false,\"authType\":\"none\",\"useProxy\":false}"),
				srv.postJson("/tcoManager/group/setMailAlertList/", group + ",\"alertSettingList\":[{\"emailAlertId\":\"a1\","
						+ "\"emailAlertSetting\":{\"toAddress\":\"security@example.com\",\"ccAddress\":\"\",\"bccAddress\":\"\"},"
						+ "\"statusCondition\":\"ssl\",\"dateTimeFormat\":\"yyyy/MM/dd HH:mm\",\"language\":\"en\","
						+ "\"timeZoneId\":\"UTC\"}]}"),
				srv.postJson("/tcoManager/security/handleSecurityLevel/", group + ",\"execKind\":2,\"portEnableFlag\":false,"
						+ "\"filterEnableFlag\":false,\"sslEnableFlag\":true,\"ipsecEnableFlag\":false,\"ieee8021xEnableFlag\":false,"
						+ "\"securityControlEnableFlag\":false,\"hiddenPatternPrintEnableFlag\":false,"
						+ "\"trackingInfoPrintEnableFlag\":false,\"auditLogEnableFlag\":false,\"autoResetEnableFlag\":false,"
						+ "\"securityLevelList\":[{\"securityLevel\":1,\"description\":\"high\"}]}"),
				srv.postJson("/tcoManager/device/setSecurityLevel/", group + ",\"securityLevel\":\"1\",\"deviceList\":[\""
						+ dev.deviceId + "\"],\"exclude\":false}") }) {
			assertNull(SrdmTestServer.errorCode(res), res.toString());
		}

		// the MFP refuses the push: an error mail
		mfp.setAdminPassword("not-the-stored-one");
		// mail(1) does the waiting for the first alert after this push, and that alert must carry
		// the device address and the authentication failure text.
		TcoFixture.run("mfpOperation/pushSecurityLevel/", target);
		String error = mail(1);
		assertTrue(error.contains("127.0.0.1") && error.contains("Authentication failed"), error);

		// pushed, snapshot taken, then the MFP's SSL setting changed on the device: the check sends an alert mail
		mfp.setAdminPassword(null);
		// The order push, snapshot, setting change, check is required: the snapshot records the
		// settings after the push, and the check compares the device against that snapshot.
		TcoFixture.run("mfpOperation/pushSecurityLevel/", target);
		TcoFixture.run("mfpOperation/enqueueGetSecuritySnapshot/", target);
		// Group $1 keeps the matched element path, so only the first true directly inside
		// ssl/port/https/data/value becomes false.
		mfp.setSettings(mfp.settings().replaceFirst("(<ssl><port><https><data><value>)true", "$1false"));
		TcoFixture.run("mfpOperation/enqueueCheckSecurity/", target);
		// The mail from the refused push is still counted, so this alert is the second.
		String alert = mail(2);
		assertTrue(alert.contains("do not meet the security policy") && alert.contains("Server Port"), alert);
	}

	@Test
	void changeHistoryNamesTheDevice() {
		// No server here: the map ties device id d1 to a display name, which getMessage must print
		// after a colon and before a newline.
		AlertSettingList alerts = new AlertSettingList();
		alerts.setDeviceFriendlyNameMapList(Map.of("d1", "Lobby MFP"));
		DeviceChangeHistoryDetails details = new DeviceChangeHistoryDetails("d1",
				ResourceBundle.loadLocalePropertiesFromClassPath("en", null, "SecDBConstants"));
		details.setInfoDeviceSecuritySettingChangeHistory(new SecurityCheckHistory());
		// The history is grouped before getMessage, here from an empty SecurityCheckHistory, and
		// getMessage gets an empty list.
		details.groupDeviceHistoryLog();
		String body = details.getMessage(List.of(), new MessageSenderService(alerts, null));
		assertTrue(body.contains(": Lobby MFP\n"), body);
	}
}
