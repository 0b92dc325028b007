package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import jakarta.mail.internet.MimeMessage;
import srdm.cloud.agentManager.server.mail.alert.AlertMailProcessor;
import srdm.testsupport.SrdmTestServer;

/**
 * Job 34: a device of a group whose alert setting watches "paperJam" reports a paper jam; the group's address gets
 * the status mail (texts of WebUIConstants_en.properties) through /mailSender/SendMail and the SMTP stand-in.
 */
class StatusAlertMailTest {

	private static GreenMail smtp;

	@BeforeAll
	static void seed() {
		SrdmTestServer.get();
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		DBDocument smtpSetting = new DBDocument("host", "127.0.0.1").append("port", smtp.getSmtp().getPort())
				.append("userName", "").append("password", "").append("fromAddress", "srdm@test.local")
				.append("useSsl", false).append("authType", "none").append("oauthProvider", 0).append("oauthAccount", "");
		new DBOperationsImpl().updateDB(new DBDocument("systemSettings", new DBDocument("$exists", true)),
				Collections.singletonMap("iPAUSysSettingsCollection",
						new DBDocument("$set", new DBDocument("systemSettings.smtpSetting", smtpSetting))), false, false);
		AmTestSupport.insert("iPAUGroupCollection", "{\"group\":{\"groupId\":\"9200\",\"groupName\":\"Alert floor\","
				+ "\"attribute\":\"managed\",\"groupType\":\"normal\",\"parentGroupId\":\"1\",\"agentId\":\"92\"},\"organizationInfo\":{\"groupInfo\":{\"groupId\":\"9200\",\"groupName\":"
				+ "\"Alert floor\"},\"alertSettingList\":{\"e\":[{\"alertSetting\":{\"statusCondition\":\"paperJam;coverOpen\","
				+ "\"language\":\"en\",\"timeZone\":\"UTC\",\"dayTimeFormat\":\"yyyy/MM/dd HH:mm\",\"emailAlertSetting\":"
				+ "{\"toAddress\":\"floor@test.local\"}}}]}}}");
		AmTestSupport.insert("iPAUBaseCollection", "{\"device\":{\"deviceId\":\"AL-1\",\"generalInfo\":{\"deviceId\":"
				+ "\"AL-1\",\"agentId\":\"1\",\"ipAddress\":\"10.0.9.9\",\"modelName\":\"MX-ALERT\",\"updateTimestamp\":"
				+ "\"1700000000000\"},\"y\":{\"devicesmsPropertyList\":{\"statusInfo\":{\"deviceLog\":{\"friendlyName\":"
				+ "\"Front desk\",\"serialNumber\":\"SN-9\",\"modelName\":\"MX-ALERT\",\"location\":\"Lobby\"}}}},"
				+ "\"communicationSettings\":{\"alertInfo\":{\"statusInfo\":{"
				+ "\"newStatus\":{\"communicationResult\":\"0000\",\"statusSet\":{\"paperJam\":\"true\",\"online\":\"true\"}},"
				+ "\"oldStatus\":{\"communicationResult\":\"0000\",\"statusSet\":{\"online\":\"true\"}}}}},"
				+ "\"groupTreeList\":{\"e\":[{\"groupTree\":{\"agentGroupId\":9200,\"groupList\":{\"e\":[{\"group\":"
				+ "{\"groupId\":\"9200\",\"deviceAttribute\":\"managed\",\"groupAttribute\":\"managed\"}}]}}}]}}}");
	}

	@AfterAll
	static void stop() {
		smtp.stop();
	}

	@Test
	void paperJamIsMailedToTheGroupAddress() throws Exception {
		new AlertMailProcessor("deviceStatus", "9200", "AL-1").process();

		assertTrue(smtp.waitForIncomingEmail(30000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("floor@test.local", mail.getAllRecipients()[0].toString());
		assertEquals("SRDM Status Change Notification<Front desk>: Paper Jam", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body.contains("Group Name:  Alert floor") && body.contains("IP Address:  10.0.9.9")
				&& body.contains("Current Status:  Online, Paper Jam"), body);
	}
}
