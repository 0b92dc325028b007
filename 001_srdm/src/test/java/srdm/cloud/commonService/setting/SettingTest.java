/*
 * Covers system-wide settings: storing and validating the SMTP setting, and the redirect that
 * requestOAuth sends when SMTP uses OAuth. It also covers the RSP switch, the network setting, and
 * the scheduled deletion of operation logs. The OAuth test writes SMTP settings that other tests
 * could see, so it writes empty values with authType none at its end.
 */
package srdm.cloud.commonService.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

class SettingTest {

	private final SrdmTestServer srv = SrdmTestServer.get();

	@Test
	void smtpSettingIsStoredAndChecked() throws Exception {
		JsonNode res = srv.postJson("/commonService/setting/setSMTPSetting/", "{\"smtpHost\":\"mail.example.com\","
				+ "\"smtpPort\":\"587\",\"userName\":\"user\",\"pwdChgFlag\":true,\"password\":\"secret\","
				+ "\"fromAddress\":\"srdm@example.com\",\"useSSL\":true,\"authType\":\"smtp\",\"useProxy\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode smtp = srv.postJson("/commonService/setting/getSMTPSetting/", "");
		assertEquals("mail.example.com", smtp.get("smtpHost").asText());
		assertEquals("587", smtp.get("smtpPort").asText());
		assertTrue(smtp.get("useSSL").asBoolean());
		// A password was sent with pwdChgFlag true, but getSMTPSetting must not return a password
		// field.
		assertTrue(!smtp.has("password"), smtp.toString());
		// A host that contains a colon must be refused with E0014.
		assertEquals("E0014", SrdmTestServer.errorCode(srv.postJson("/commonService/setting/setSMTPSetting/",
				"{\"smtpHost\":\"bad:host\",\"smtpPort\":\"587\",\"userName\":\"\",\"pwdChgFlag\":false,\"password\":\"\","
						+ "\"fromAddress\":\"\",\"useSSL\":false,\"authType\":\"none\",\"useProxy\":false}")));
	}

	@Test
	void oauthSignInGoesToTheConfiguredProvider() throws Exception {
		srv.postJson("/commonService/setting/setSMTPSetting/", "{\"smtpHost\":\"smtp.gmail.com\",\"smtpPort\":\"587\","
				+ "\"userName\":\"\",\"pwdChgFlag\":false,\"password\":\"\",\"fromAddress\":\"srdm@example.com\","
				+ "\"useSSL\":true,\"authType\":\"oauth\",\"oauthProvider\":1,\"oauthAccount\":\"srdm@example.com\","
				+ "\"useProxy\":false}");
		// With authType oauth and oauthProvider 1, requestOAuth must answer with a 302 to the
		// provider's auth URL carrying the client id. The null session means srv.get is called
		// without the usual session.
		HttpResponse<String> res = srv.get(null, "/commonService/setting/requestOAuth/");
		assertEquals(302, res.statusCode());
		String location = res.headers().firstValue("Location").orElse("");
		assertTrue(location.startsWith("http://127.0.0.1:18480/auth?"), location);
		assertTrue(location.contains("client_id=srdm-standin-client"), location);
		// Writes empty SMTP values with authType none, so the OAuth setting made above does not
		// carry into later tests.
		srv.postJson("/commonService/setting/setSMTPSetting/", "{\"smtpHost\":\"\",\"smtpPort\":\"\",\"userName\":\"\","
				+ "\"pwdChgFlag\":false,\"password\":\"\",\"fromAddress\":\"\",\"useSSL\":false,\"authType\":\"none\","
				+ "\"useProxy\":false}");
	}

	@Test
	void rspAndNetworkSettings() throws Exception {
		// The value enable is accepted, and the value on is refused with E0014.
		assertNull(SrdmTestServer.errorCode(srv.postJson("/commonService/setting/setEnableRsp/",
				"{\"rspEnableStatus\":\"enable\"}")));
		assertEquals("E0014", SrdmTestServer.errorCode(srv.postJson("/commonService/setting/setEnableRsp/",
				"{\"rspEnableStatus\":\"on\"}")));
		assertNull(SrdmTestServer.errorCode(srv.postJson("/commonService/setting/setNetworkSetting/",
				"{\"enableSsl\":false}")));
	}

	@Test
	void scheduledDeletionOfOperationLogs() throws Exception {
		srv.postJson("/commonService/domain/createDomain/",
				"{\"parentDomainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\",\"domainName\":\"Aged\"}");
		// The logId of the newest entry, read just after the Aged domain is created, is the entry
		// that must later disappear.
		String logs = "{\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\"}";
		String logId = srv.postJson("/commonService/log/getOperationLog/", logs).at("/logList/0/logId").asText();
		// period 0: the schedule server's call deletes every entry older than its run (the system log has its own)
		String setting = SrdmTestServer.deleteLogScheduleSoon(0);
		// The same JSON text is sent and then compared with what deleteLogSetting extracts from
		// the read-back answer, so the server must store the schedule unchanged.
		assertNull(SrdmTestServer.errorCode(srv.postJson("/commonService/setting/setDeleteLogSchedule/", setting)));
		assertEquals(setting,
				SrdmTestServer.deleteLogSetting(srv.postJson("/commonService/setting/getDeleteLogSchedule/", "")));
		// The system-log schedule reuses the same text with period 12 in place of 0 and is read
		// back from its own endpoint, so the two schedules must be stored separately.
		assertNull(SrdmTestServer.errorCode(srv.postJson("/commonService/setting/setDeleteSystemLogSchedule/",
				setting.replace("\"period\":0", "\"period\":12"))));
		assertEquals(12, srv.postJson("/commonService/setting/getDeleteSystemLogSchedule/", "").get("period").asInt());
		// within90s is expected to return true once the saved logId is no longer found in the
		// operation log.
		assertTrue(SrdmTestServer.within90s(
				() -> !srv.postJson("/commonService/log/getOperationLog/", logs).toString().contains(logId)));
		// A system-log period of 13 must be refused with E0014, even though 12 was accepted above.
		assertEquals("E0014", SrdmTestServer.errorCode(srv.postJson("/commonService/setting/setDeleteSystemLogSchedule/",
				"{\"period\":13,\"startHour\":4,\"startMinute\":5,\"execFlag\":\"true\"}")));
	}
}
