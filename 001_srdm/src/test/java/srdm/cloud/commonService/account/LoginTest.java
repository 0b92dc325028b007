package srdm.cloud.commonService.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

class LoginTest {

	private final SrdmTestServer srv = SrdmTestServer.get();

	@Test
	void administratorLogsInAndTheCookieIsAccepted() throws Exception {
		String session = srv.login(SrdmTestServer.ROOT_DOMAIN_ID, SrdmTestServer.ADMIN_NAME,
				SrdmTestServer.ADMIN_PASSWORD);
		assertNotNull(session);
		JsonNode info = srv.postJson(session, "/commonService/account/getLoginAccountInfo/", "");
		assertNull(SrdmTestServer.errorCode(info), info.toString());
		assertEquals(SrdmTestServer.ADMIN_ACCOUNT_ID, info.get("accountId").asText());
		assertEquals(SrdmTestServer.ADMIN_NAME, info.get("accountName").asText());
		assertEquals(SrdmTestServer.ROOT_DOMAIN_ID, info.get("domainId").asText());
		assertEquals(SrdmTestServer.ROOT_GROUP_ID, info.get("homeGroupId").asText());
		assertTrue(info.get("permissionList").toString().contains("\"system\""), info.toString());
		assertTrue(srv.postJson(session, "/commonService/account/getLoginStatus/", "").get("loginFlg").asBoolean());
	}

	@Test
	void logoutEndsTheSession() throws Exception {
		String session = srv.login(SrdmTestServer.ROOT_DOMAIN_ID, SrdmTestServer.ADMIN_NAME,
				SrdmTestServer.ADMIN_PASSWORD);
		srv.postJson(session, "/commonService/account/logout/", "");
		JsonNode info = srv.postJson(session, "/commonService/account/getLoginAccountInfo/", "");
		assertEquals("E0021", SrdmTestServer.errorCode(info));
		assertFalse(srv.postJson(session, "/commonService/account/getLoginStatus/", "").get("loginFlg").asBoolean());
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		JsonNode res = srv.postJson(null, "/commonService/account/login/", "{\"domainId\":\""
				+ SrdmTestServer.ROOT_DOMAIN_ID + "\",\"accountName\":\"administrator\",\"password\":\"wrong\"}");
		assertFalse(res.get("validateResultFlg").asBoolean());
		assertEquals("E0025", SrdmTestServer.errorCode(res));
		assertNull(srv.login(SrdmTestServer.ROOT_DOMAIN_ID, SrdmTestServer.ADMIN_NAME, "wrong"));
	}

	@Test
	void emptyAccountNameIsRefused() throws Exception {
		JsonNode res = srv.postJson(null, "/commonService/account/login/", "{\"domainId\":\""
				+ SrdmTestServer.ROOT_DOMAIN_ID + "\",\"accountName\":\"\",\"password\":\"administrator\"}");
		assertFalse(res.get("validateResultFlg").asBoolean());
		assertEquals("E0011", SrdmTestServer.errorCode(res));
	}

	@Test
	void callsWithoutSessionAreRefused() throws Exception {
		assertEquals("E0021", SrdmTestServer.errorCode(
				srv.postJson(null, "/commonService/account/getLoginAccountInfo/", "")));
		assertEquals("E0021", SrdmTestServer.errorCode(
				srv.postJson("0123", "/commonService/account/getLoginAccountInfo/", "")));
	}
}
