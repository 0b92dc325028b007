/*
 * Drives the driver-distribution endpoints against a GreenMail SMTP server that starts once and
 * that DdTestData.useSmtp points the server at. It checks that a driver information mail is
 * delivered and logged with its items, and that operation logs can be exported, deleted and
 * removed by schedule. It also checks that a prepared driver download is served only to the
 * session of the domain that made it. Several tests call createDriverGroup only to leave a known
 * operation in the log. Because the export test deletes every operation log, log counts are
 * checked only within a single test.
 */
package srdm.cloud.ddManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import srdm.testsupport.SrdmTestServer;

/** Driver information mail through the SMTP stand-in, operation logs, and who is served a driver download. */
class OperationLogAndMailTest {

	private static GreenMail smtp;
	private static SrdmTestServer srv;

	@BeforeAll
	static void start() {
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		srv = SrdmTestServer.get();
		// The port is known only after start, so useSmtp must follow it.
		DdTestData.useSmtp(smtp.getSmtp().getPort());
	}

	@AfterAll
	static void stop() {
		smtp.stop();
	}

	@Test
	void sendDriverInformationMail() throws Exception {
		JsonNode res = srv.postJson("/ddManager/mail/sendMail/", "{\"toAddress\":\"user@test.local\","
				+ "\"subject\":\"Printer driver\",\"body\":\"Download it from the link.\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("Printer driver", mail.getSubject());
		assertEquals("user@test.local", mail.getAllRecipients()[0].toString());

		// the mail is in the operation log, with its items
		JsonNode logs = srv.postJson("/ddManager/log/getOperationLog/",
				"{\"simpleFilterList\":[{\"key\":\"operation\",\"value\":\"emailNotification\"}]}");
		assertNull(SrdmTestServer.errorCode(logs), logs.toString());
		assertEquals("information", logs.at("/logList/0/kind").asText());
		assertEquals("administrator", logs.at("/logList/0/accountName").asText());
		// The detail is fetched by the logId of that first entry, and its first item must be the
		// recipient.
		JsonNode detail = srv.postJson("/ddManager/log/getOperationLogDetail/",
				"{\"logId\":\"" + logs.at("/logList/0/logId").asText() + "\"}");
		assertEquals("toAddress", detail.at("/itemList/0/name").asText());
		assertEquals("user@test.local", detail.at("/itemList/0/value").asText());
	}

	@Test
	void exportThenDeleteOperationLogs() throws Exception {
		srv.postJson("/ddManager/domain/createDriverGroup/", "{\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\"}");
		// Export answers a requestId, which the download call then takes as a query parameter.
		JsonNode export = srv.postJson("/ddManager/export/exportOperationLog/", "{}");
		assertNull(SrdmTestServer.errorCode(export), export.toString());
		HttpResponse<String> csv = srv.get("/ddManager/export/downloadExportData/?requestId=" + export.get("requestId").asLong());
		assertEquals(200, csv.statusCode());
		// The CSV starts with its header row and must contain the createDriverGroup entry made
		// just before.
		assertTrue(csv.body().startsWith("timestamp,kind,domainId"), csv.body());
		assertTrue(csv.body().contains("createDriverGroup"));

		// Deleting with an empty body removes every operation log, so the total afterwards is 0.
		assertNull(SrdmTestServer.errorCode(srv.postJson("/ddManager/log/deleteOperationLog/", "{}")));
		JsonNode logs = srv.postJson("/ddManager/log/getOperationLog/", "{}");
		assertEquals(0, logs.get("totalCount").asInt());
	}

	@Test
	void driverDownloadIsServedOnlyToTheDomainThatAskedForIt() throws Exception {
		srv.postJson("/ddManager/domain/createDriverGroup/", "{\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\"}");
		String driverId = new ObjectMapper().readTree(DdTestData.upload(srv, "domainTest", DdTestData.driverZip()).body())
				.get("driverId").asText();
		// Preparing the download answers a requestId, and the download URL is built from it.
		JsonNode made = srv.postJson("/ddManager/file/makeDownloadDriverFile/", "{\"driverId\":\"" + driverId
				+ "\",\"modelName\":\"" + DdTestData.MODEL + "\",\"ipAddress\":\"192.168.0.12\",\"serialNumber\":\"SN3\"}");
		assertNull(SrdmTestServer.errorCode(made), made.toString());
		String path = "/ddManager/file/downloadDriverFile/?requestId=" + made.get("requestId").asLong();

		// an administrator of another domain
		String name = "dd" + System.nanoTime();
		String domainId = srv.postJson("/commonService/domain/createDomain/", "{\"parentDomainId\":\""
				+ SrdmTestServer.ROOT_DOMAIN_ID + "\",\"domainName\":\"" + name + "\",\"targetGroupId\":\"1\"}").get("domainId").asText();
		// A session for an administrator of the new domain asks for the same download. It gets an
		// HTML page instead of the file.
		HttpResponse<String> other = srv.get(srv.newAccountSession(domainId, SrdmTestServer.ADMIN_ROLE_ID), path);
		assertTrue(other.headers().firstValue("Content-Type").orElse("").startsWith("text/html"), other.body());

		// The default session, which made the request, is served the file as
		// application/octet-stream.
		HttpResponse<String> own = srv.get(path);
		assertEquals("application/octet-stream", own.headers().firstValue("Content-Type").orElse(""), own.body());
	}

	@Test
	void scheduledDeletionOfOperationLogs() throws Exception {
		srv.postJson("/ddManager/domain/createDriverGroup/", "{\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\"}");
		String created = "{\"simpleFilterList\":[{\"key\":\"operation\",\"value\":\"createDriverGroup\"}]}";
		// At least one createDriverGroup entry must exist before the schedule runs, so a count of
		// 0 afterwards shows it deleted entries.
		assertTrue(srv.postJson("/ddManager/log/getOperationLog/", created).get("totalCount").asInt() > 0);
		// period 0: the schedule server's call deletes every log older than its run
		String setting = SrdmTestServer.deleteLogScheduleSoon(0);
		JsonNode set = srv.postJson("/ddManager/setting/setDeleteLogSchedule/", setting);
		assertNull(SrdmTestServer.errorCode(set), set.toString());
		JsonNode get = srv.postJson("/ddManager/setting/getDeleteLogSchedule/", "{}");
		// The setting read back must equal the one that was set.
		assertEquals(setting, SrdmTestServer.deleteLogSetting(get));
		// within90s keeps checking the count until it reaches 0 within 90 s.
		assertTrue(SrdmTestServer.within90s(
				() -> srv.postJson("/ddManager/log/getOperationLog/", created).get("totalCount").asInt() == 0));

		// out of range
		assertEquals("E0014", SrdmTestServer.errorCode(srv.postJson("/ddManager/setting/setDeleteLogSchedule/",
				"{\"period\":13,\"startHour\":2,\"startMinute\":30,\"execFlag\":\"true\"}")));
	}
}
