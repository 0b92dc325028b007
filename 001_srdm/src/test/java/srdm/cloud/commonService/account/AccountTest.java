/*
 * Exercises the commonService account endpoints over HTTP against the running test server. A
 * shared helper creates each account, and the test then lists, edits, locks, unlocks or deletes
 * it. Each step is checked through a later read or a login attempt. Throughout, a null from
 * SrdmTestServer.errorCode counts as success, and any error code is printed with the response when
 * an assertion fails.
 */
package srdm.cloud.commonService.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

class AccountTest {

	private final SrdmTestServer srv = SrdmTestServer.get();
	private static final String D = SrdmTestServer.ROOT_DOMAIN_ID;

	/**
	 * Creates an account in the root domain with the administrator role and the password pw-
	 * followed by the name, so a test can log in with it later. It fails the test if the server
	 * answers with an error code and otherwise returns the new accountId.
	 */
	private String create(String name) throws Exception {
		JsonNode res = srv.postJson("/commonService/account/createAccount/", "{\"accountName\":\"" + name
				+ "\",\"password\":\"pw-" + name + "\",\"roleId\":\"" + SrdmTestServer.ADMIN_ROLE_ID + "\",\"domainId\":\""
				+ D + "\",\"language\":\"en\",\"homeGroupId\":\"1\",\"timeZoneSpecifingType\":\"auto\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		return res.get("accountId").asText();
	}

	@Test
	void createListEditDeleteAccount() throws Exception {
		String id = create("alice");
		// The filter value alic is only part of the name alice, so the list must match on part of
		// a name and still find exactly one account.
		JsonNode list = srv.postJson("/commonService/account/getAccountList/", "{\"domainId\":\"" + D
				+ "\",\"startIndex\":1,\"count\":10,\"simpleFilter\":[{\"key\":\"accountName\",\"value\":\"alic\"}]}");
		assertEquals(1, list.get("totalCount").asInt(), list.toString());
		assertEquals("Administrator", list.get("accountList").get(0).get("roleName").asText());
		// A password change needs changePasswordFlag and the logged-in administrator's own
		// password in loginAccountPassword. The login with changed below proves the new password
		// took effect.
		srv.postJson("/commonService/account/editAccount/", "{\"accountId\":\"" + id
				+ "\",\"language\":\"ja\",\"changePasswordFlag\":\"true\",\"password\":\"changed\",\"loginAccountPassword\":\""
				+ SrdmTestServer.ADMIN_PASSWORD + "\"}");
		assertEquals("ja", srv.postJson("/commonService/account/getAccount/", "{\"accountId\":\"" + id + "\"}")
				.get("language").asText());
		assertNotNull(srv.login(D, "alice", "changed"));
		assertNull(SrdmTestServer.errorCode(srv.postJson("/commonService/account/deleteAccount/",
				"{\"accountIdList\":[\"" + id + "\"]}")));
		// Once the account is deleted, reading the same id must fail with E0019.
		assertEquals("E0019", SrdmTestServer.errorCode(
				srv.postJson("/commonService/account/getAccount/", "{\"accountId\":\"" + id + "\"}")));
	}

	@Test
	void lockedAccountCannotLogInUntilUnlocked() throws Exception {
		String id = create("carol");
		// Locking must block a login that uses the correct password, and unlocking must allow it
		// again. srv.login is expected to return null when the login is refused.
		srv.postJson("/commonService/account/accountLock/", "{\"accountIdList\":[\"" + id + "\"]}");
		assertNull(srv.login(D, "carol", "pw-carol"));
		srv.postJson("/commonService/account/accountUnlock/", "{\"accountIdList\":[\"" + id + "\"]}");
		assertNotNull(srv.login(D, "carol", "pw-carol"));
	}

	@Test
	void duplicateNameAndOwnDeletionAreRefused() throws Exception {
		create("dave");
		// A second createAccount with the name dave must be refused with E0042. Deleting the
		// seeded administrator account must be refused with E0014.
		JsonNode dup = srv.postJson("/commonService/account/createAccount/", "{\"accountName\":\"dave\",\"password\":\"x\","
				+ "\"roleId\":\"" + SrdmTestServer.ADMIN_ROLE_ID + "\",\"domainId\":\"" + D + "\"}");
		assertEquals("E0042", SrdmTestServer.errorCode(dup));
		assertEquals("E0014", SrdmTestServer.errorCode(srv.postJson("/commonService/account/deleteAccount/",
				"{\"accountIdList\":[\"" + SrdmTestServer.ADMIN_ACCOUNT_ID + "\"]}")));
	}
}
