/*
 * Tests report creation for group 9400 against a real SMTP server from GreenMail. seed() starts
 * the server on a free port and points the stored smtpSetting at it. It also inserts the group,
 * with its report and mail settings, and its device RP-1. The device test calls createDeviceReport
 * directly and expects one mail and a reportType 1 entry. The usage test starts a scheduled run,
 * polls the list for reportType 2, downloads the latest report and finally deletes every report of
 * the group. So both tests share group 9400's report list.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import srdm.testsupport.SrdmTestServer;

/**
 * Report creation: the scheduler's callback createDeviceReport/ saves a device report of the group; with
 * "save and send" on it calls sendMailReport/, which mails the rendered report through
 * /mailSender/SendMailWithAttachment. The report is then listed.
 */
class GroupReportCreationTest {

	/**
	 * Started in seed() and stopped in stop(), and shared by both tests.
	 */
	private static GreenMail smtp;

	@BeforeAll
	static void seed() {
		// Called before the direct DBOperationsImpl writes below, so those writes reach the test
		// server's database.
		SrdmTestServer.get();
		// dynamicPort lets GreenMail take a free port, which is read back through
		// getSmtp().getPort().
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		DBDocument smtpSetting = new DBDocument("host", "127.0.0.1").append("port", smtp.getSmtp().getPort())
				.append("userName", "").append("password", "").append("fromAddress", "srdm@test.local")
				.append("useSsl", false).append("authType", "none").append("oauthProvider", 0).append("oauthAccount", "");
		// Filters on the existing systemSettings document and $sets only its smtpSetting, so the
		// other system settings stay as they were.
		new DBOperationsImpl().updateDB(new DBDocument("systemSettings", new DBDocument("$exists", true)),
				Collections.singletonMap("iPAUSysSettingsCollection",
						new DBDocument("$set", new DBDocument("systemSettings.smtpSetting", smtpSetting))), false, false);
		// deviceReport.saveAndSend is true, so createDeviceReport mails the report. toAddress and
		// subject are the values asserted on the mail. usageReport.saveAndSend is false.
		AmTestSupport.insert("iPAUGroupCollection", "{\"group\":{\"groupId\":\"9400\",\"groupName\":\"Report site\","
				+ "\"attribute\":\"managed\",\"groupType\":\"normal\",\"parentGroupId\":\"1\",\"agentId\":\"94\",\"upperGroupList\":{\"e\":"
				+ "[{\"groupId\":\"1\"}]}},\"organizationInfo\":{\"groupInfo\":{\"groupId\":\"9400\",\"groupName\":\"Report site\"},"
				+ "\"reportSettings\":{\"deviceReport\":{\"saveAndSend\":true,\"timeZone\":\"Etc/GMT+0\",\"dayTimeFormat\":"
				+ "\"MM/dd/yyyy HH:mm:ss\",\"reportFormat\":3,\"sortBy\":1,\"sortField\":\"maker\"},\"emailSettings\":"
				+ "{\"toAddress\":\"reports@test.local\",\"subject\":\"Weekly devices\"},\"usageReport\":{\"saveAndSend\":false,\"updatedTimestamp\":1700000000000,"
				+ "\"timeZone\":\"Etc/GMT+0\",\"dayTimeFormat\":\"MM/dd/yyyy HH:mm:ss\",\"reportFormat\":3,\"periodPattern\":2,"
				+ "\"timeSettings\":{\"monthly\":{\"closeDate\":31,\"period\":1},\"weekly\":{\"closeDay\":1,\"period\":1}}}}}}");
		AmTestSupport.insert("iPAUBaseCollection", "{\"device\":{\"deviceId\":\"RP-1\",\"generalInfo\":{\"deviceId\":"
				+ "\"RP-1\",\"agentId\":\"1\",\"ipAddress\":\"10.0.4.4\",\"macAddress\":\"00:11:22:33:44:66\","
				+ "\"createTimestamp\":1700000000000},\"y\":{\"devicesmsPropertyList\":{\"statusInfo\":{\"deviceLog\":{"
				+ "\"modelName\":\"MX-REPORT\",\"serialNumber\":\"SN-4\",\"friendlyName\":\"Copier 4\",\"location\":\"2F\",\"ipToLong\":167773188,"
				+ "\"createTimestamp\":1700000000000}}}},"
				+ "\"groupTreeList\":{\"e\":[{\"groupTree\":{\"agentGroupId\":9400,\"groupList\":{\"e\":[{\"group\":"
				+ "{\"groupId\":\"9400\",\"deviceAttribute\":\"managed\",\"groupAttribute\":\"managed\"}}]}}}]}}}");
	}

	@AfterAll
	static void stop() {
		smtp.stop();
	}

	@Test
	void scheduledDeviceReportIsSavedMailedAndListed() throws Exception {
		JsonNode created = AmTestSupport.ok("/groupReport/createDeviceReport/", "{\"groupId\":9400}");
		assertEquals(0, created.get("result").asInt(), created.toString());
		assertTrue(created.get("mailSend").asBoolean(), created.toString());

		// Waits up to 30000 ms for one mail.
		assertTrue(smtp.waitForIncomingEmail(30000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("reports@test.local", mail.getAllRecipients()[0].toString());
		assertEquals("Weekly devices", mail.getSubject());
		// A multipart with at least two parts is taken as mail text plus the attached report.
		assertTrue(((MimeMultipart) mail.getContent()).getCount() >= 2, "no attachment");

		JsonNode list = AmTestSupport.ok("/groupReport/getReportList/", "{\"groupId\":9400,\"startIndex\":1,\"count\":10}");
		assertTrue(list.toString().contains("\"reportType\":1"), list.toString());
	}

	@Test
	void scheduledUsageReportIsSavedThenReportsAreDownloadedAndDeleted() throws Exception {
		// the scheduled run works under its own session (loginForSchedule), so its progress is not the caller's
		AmTestSupport.ok("/groupReport/createUsageStatusReport/", "{\"groupId\":9400,\"schedule\":true}");
		JsonNode list = null;
		// Up to 100 polls 200 ms apart, about 20 seconds. The scheduled run finishes in the
		// background, and the list is the only sign that it is done.
		for (int i = 0; i < 100 && (list == null || !list.toString().contains("\"reportType\":2")); i++) {
			Thread.sleep(200);
			list = AmTestSupport.ok("/groupReport/getReportList/", "{\"groupId\":9400,\"startIndex\":1,\"count\":10}");
		}
		assertTrue(list.toString().contains("\"reportType\":2"), list.toString());

		// The download is prepared under a requestId, polled with checkReportProgress, and then
		// fetched through the export download path.
		long download = AmTestSupport.ok("/groupReport/downloadLatestReport/", "{\"groupId\":9400,\"reportType\":2}")
				.get("requestId").asLong();
		boolean complete = false;
		for (int i = 0; i < 100 && !complete; i++) {
			Thread.sleep(200);
			complete = AmTestSupport.ok("/groupReport/checkReportProgress/", "{\"requestId\":" + download + "}")
					.get("progressCompleteFlg").asBoolean();
		}
		assertTrue(complete);
		HttpResponse<String> file = SrdmTestServer.get()
				.get(AmTestSupport.AM + "/export/downloadExportData/?requestId=" + download);
		assertEquals(200, file.statusCode());
		assertTrue(file.body().length() > 0);

		// isExclude is true with an empty reportIdList; the list afterwards shows no reportType at
		// all, so every report of group 9400 was removed.
		AmTestSupport.ok("/groupReport/deleteReports/", "{\"groupId\":9400,\"isExclude\":true,\"reportIdList\":[]}");
		list = AmTestSupport.ok("/groupReport/getReportList/", "{\"groupId\":9400,\"startIndex\":1,\"count\":10}");
		assertTrue(!list.toString().contains("\"reportType\""), list.toString());
	}
}
