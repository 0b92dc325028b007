package srdm.cloud.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import jakarta.mail.internet.MimeMessage;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import srdm.cloud.message.sender.service.DeviceAlertServiceThread;
import srdm.testsupport.SrdmTestServer;

/**
 * Job 22: after a failed security policy apply/check, the group's alert setting gets a mail listing the
 * devices (tcoManager calls DeviceAlertServiceThread; the mail goes through /mailSender/SendMail to the
 * SMTP stand-in).
 */
class DeviceErrorMailTest {

	private static GreenMail smtp;

	@BeforeAll
	static void seed() {
		SrdmTestServer.get();
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		DBOperationsImpl db = new DBOperationsImpl();
		DBDocument smtpSetting = new DBDocument("host", "127.0.0.1").append("port", smtp.getSmtp().getPort())
				.append("userName", "").append("password", "").append("fromAddress", "srdm@test.local")
				.append("useSsl", false).append("authType", "none").append("oauthProvider", 0).append("oauthAccount", "");
		db.updateDB(new DBDocument("systemSettings", new DBDocument("$exists", true)),
				Collections.singletonMap("iPAUSysSettingsCollection",
						new DBDocument("$set", new DBDocument("systemSettings.smtpSetting", smtpSetting))), false, false);
		DBDocument alertSetting = new DBDocument("alertSetting", new DBDocument("statusCondition", "ssl")
				.append("language", "en").append("timeZone", "UTC").append("dayTimeFormat", "yyyy/MM/dd HH:mm:ss")
				.append("emailAlertSetting", new DBDocument("toAddress", "security@test.local")));
		db.insertIntoDB(Collections.singletonMap("iPAUGroupCollection", new DBDocument("group",
				new DBDocument("groupId", "9100").append("groupName", "alertGroup"))
				.append("organizationInfo", new DBDocument("groupInfo", new DBDocument("groupId", "9100"))
						.append("tcoAlertSettingList", new DBDocument("e", List.of(alertSetting))))));
		db.insertLogData("tcoSecurityCheckHistoryCollection", new DBDocument("securityCheckHistoryLog",
				new DBDocument("logId", "LOG-1").append("groupId", "9100").append("deviceId", "DEV-1")
						.append("modelName", "MX-TEST1").append("ipAddress", "192.168.0.20").append("applyResult", "6")
						.append("operation", "Security Check").append("checkDatetime", 1700000000000L)
						.append("securityOption", "normal")));
	}

	@AfterAll
	static void stop() {
		smtp.stop();
	}

	@Test
	void errorMailListsTheFailedDevice() throws Exception {
		DeviceAlertServiceThread thread = new DeviceAlertServiceThread("9100");
		thread.preProcessDeviceAlert(List.of("DEV-1"));
		DeviceAlertServiceThread.addThread("REQ-ERR-1", thread);
		DeviceAlertServiceThread.postProcess("REQ-ERR-1", "LOG-1", "9100", "Security Check");

		assertTrue(smtp.waitForIncomingEmail(30000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("Security Policy Alert", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body.contains("192.168.0.20") && body.contains("Authentication failed"), body);
		// the thread removed its own registration when done
		Thread.sleep(500);
		assertTrue(!DeviceAlertServiceThread.getDeviceAlertServiceThreadList().containsKey("REQ-ERR-1"));
	}
}
