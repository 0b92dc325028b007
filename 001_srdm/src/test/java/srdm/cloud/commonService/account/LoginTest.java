/*
 * Covers sign-in and session handling. Login goes both through the JSON endpoint and through the
 * HTML sign-in form over HTTPS, and later calls must accept the resulting session cookie. The
 * tests also cover logout and the refusal of bad credentials and of calls with a missing or
 * unknown session. The session id, whether returned by srv.login or cut from a Set-Cookie header,
 * is passed as the first argument of postJson, and null is used for calls made without a session.
 */
package srdm.cloud.commonService.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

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
		// The body is empty, so the endpoint can know the account only from the session. The
		// checks then compare its id, name, domain and home group with the seeded administrator's.
		JsonNode info = srv.postJson(session, "/commonService/account/getLoginAccountInfo/", "");
		assertNull(SrdmTestServer.errorCode(info), info.toString());
		assertEquals(SrdmTestServer.ADMIN_ACCOUNT_ID, info.get("accountId").asText());
		assertEquals(SrdmTestServer.ADMIN_NAME, info.get("accountName").asText());
		assertEquals(SrdmTestServer.ROOT_DOMAIN_ID, info.get("domainId").asText());
		assertEquals(SrdmTestServer.ROOT_GROUP_ID, info.get("homeGroupId").asText());
		// The permission list is checked as text for the quoted entry system, so the order of the
		// permissions does not matter.
		assertTrue(info.get("permissionList").toString().contains("\"system\""), info.toString());
		assertTrue(srv.postJson(session, "/commonService/account/getLoginStatus/", "").get("loginFlg").asBoolean());
	}

	@Test
	void logoutEndsTheSession() throws Exception {
		String session = srv.login(SrdmTestServer.ROOT_DOMAIN_ID, SrdmTestServer.ADMIN_NAME,
				SrdmTestServer.ADMIN_PASSWORD);
		// After logout, the same session id must get the same code as a call with no session at
		// all, and getLoginStatus must report loginFlg false.
		srv.postJson(session, "/commonService/account/logout/", "");
		JsonNode info = srv.postJson(session, "/commonService/account/getLoginAccountInfo/", "");
		assertEquals("E0021", SrdmTestServer.errorCode(info));
		assertFalse(srv.postJson(session, "/commonService/account/getLoginStatus/", "").get("loginFlg").asBoolean());
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		// The raw login endpoint is called here so that validateResultFlg and the error code can
		// be checked. srv.login with the same wrong password must then return null.
		JsonNode res = srv.postJson(null, "/commonService/account/login/", "{\"domainId\":\""
				+ SrdmTestServer.ROOT_DOMAIN_ID + "\",\"accountName\":\"administrator\",\"password\":\"wrong\"}");
		assertFalse(res.get("validateResultFlg").asBoolean());
		assertEquals("E0025", SrdmTestServer.errorCode(res));
		assertNull(srv.login(SrdmTestServer.ROOT_DOMAIN_ID, SrdmTestServer.ADMIN_NAME, "wrong"));
	}

	@Test
	void emptyAccountNameIsRefused() throws Exception {
		// An empty accountName fails validation with E0011, which is a different code from the one
		// for a wrong password.
		JsonNode res = srv.postJson(null, "/commonService/account/login/", "{\"domainId\":\""
				+ SrdmTestServer.ROOT_DOMAIN_ID + "\",\"accountName\":\"\",\"password\":\"administrator\"}");
		assertFalse(res.get("validateResultFlg").asBoolean());
		assertEquals("E0011", SrdmTestServer.errorCode(res));
	}

	@Test
	void signInOverHttpsReturnsToTheClientWithTheSession() throws Exception {
		// the sign-in page (SSOSPManager) as the browser posts its form, here over https
		HttpRequest form = HttpRequest.newBuilder(URI.create("https://localhost:" + System.getProperty("srdm.port.https")
				+ "/SSOSPManager/Login")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("d=" + SrdmTestServer.ROOT_DOMAIN_ID + "&accountName="
						+ SrdmTestServer.ADMIN_NAME + "&password=" + SrdmTestServer.ADMIN_PASSWORD + "&resourcePath=/am/"))
				.build();
		// The default HttpClient does not follow redirects, so the test sees the 302 and its
		// headers itself. The Location must point back to the resourcePath /am/ that the form
		// posted.
		HttpResponse<String> res = HttpClient.newHttpClient().send(form, HttpResponse.BodyHandlers.ofString());
		assertEquals(302, res.statusCode(), res.body());
		assertTrue(res.headers().firstValue("Location").orElse("").contains("/am/"), res.headers().toString());
		// Picks the Set-Cookie header whose name is the server's session cookie and keeps only its
		// value. For example, NAME=abc; Path=/ becomes abc once the name and equals sign are cut
		// off and the rest is split at the first semicolon.
		String session = res.headers().allValues("Set-Cookie").stream().filter(c -> c.startsWith(srv.cookieName() + "="))
				.map(c -> c.substring(srv.cookieName().length() + 1).split(";", 2)[0]).findFirst().orElse(null);
		assertNotNull(session, res.headers().toString());
		assertTrue(srv.postJson(session, "/commonService/account/getLoginStatus/", "").get("loginFlg").asBoolean());
	}

	@Test
	void callsWithoutSessionAreRefused() throws Exception {
		// A missing cookie and an unknown session id such as 0123 must both be refused with E0021.
		assertEquals("E0021", SrdmTestServer.errorCode(
				srv.postJson(null, "/commonService/account/getLoginAccountInfo/", "")));
		assertEquals("E0021", SrdmTestServer.errorCode(
				srv.postJson("0123", "/commonService/account/getLoginAccountInfo/", "")));
	}
}
