/*
 * Checks the theme of the login domain, that the policy flags written through handleSecurityLevel
 * come back in the response and on a later read and leave an entry in the operation log, and that
 * the MFP admin password policy is stored without the plain password. The calls go to root group 1
 * through TcoFixture.server(); the admin password test switches its flag off again because the
 * other test classes use the same stored policy.
 */
package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

/** theme, policy flags, operation log */
class ThemeAndSecurityLevelTest {

	@Test
	void themeOfTheLoginDomain() throws Exception {
		// The empty body names no domain, so the theme comes from the session's login domain.
		JsonNode res = TcoFixture.server().postJson("/tcoManager/domain/getThemeSetting/", "{}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		assertEquals("EnterpriseBlue", res.path("theme").asText(), res.toString());
	}

	@Test
	void policyFlagsAreStoredAndLogged() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		// Three security levels are sent, and their descriptions are read back in this order.
		JsonNode res = srv.postJson("/tcoManager/security/handleSecurityLevel/",
				"{\"groupId\":1,\"execKind\":2,\"portEnableFlag\":true,\"filterEnableFlag\":false,\"sslEnableFlag\":true,"
						+ "\"ipsecEnableFlag\":false,\"ieee8021xEnableFlag\":false,\"securityControlEnableFlag\":false,"
						+ "\"hiddenPatternPrintEnableFlag\":false,\"trackingInfoPrintEnableFlag\":false,\"auditLogEnableFlag\":false,"
						+ "\"autoResetEnableFlag\":false,\"securityLevelList\":[{\"securityLevel\":1,\"description\":\"high\"},"
						+ "{\"securityLevel\":2,\"description\":\"middle\"},{\"securityLevel\":3,\"description\":\"low\"}]}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		// The change response itself returns the flags, before any separate read.
		assertTrue(res.path("portEnableFlag").asBoolean(), res.toString());
		assertFalse(res.path("filterEnableFlag").asBoolean(), res.toString());

		JsonNode read = srv.postJson("/tcoManager/security/handleSecurityLevel/", "{\"groupId\":1,\"execKind\":1}");
		assertTrue(read.path("sslEnableFlag").asBoolean(), read.toString());
		// Index 1 is the second level sent, whose description is "middle".
		assertEquals("middle", read.path("securityLevelList").get(1).path("description").asText(), read.toString());

		// Reads the first 50 log entries of the group; an older entry past that window would not
		// be seen.
		JsonNode log = srv.postJson("/tcoManager/log/getOperationLog/", "{\"groupId\":1,\"startIndex\":1,\"count\":50}");
		assertNull(SrdmTestServer.errorCode(log), log.toString());
		boolean found = false;
		for (JsonNode entry : log.path("logList")) {
			// found stays true once any entry has this operation and object, whatever the entries
			// after it.
			found |= "Change Security Settings".equals(entry.path("operation").asText())
					&& "Security Level".equals(entry.path("object").asText());
		}
		assertTrue(found, log.toString());
	}

	/** The MFP admin password of the policy is stored encrypted; its flag is read back */
	@Test
	void mfpAdminPasswordPolicy() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		JsonNode res = srv.postJson("/tcoManager/security/handleSecurityMFPAdminPassword/",
				"{\"groupId\":1,\"execKind\":2,\"adminPasswordSettingUseFlag\":true,\"adminPassword\":\"Admin-1234\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode read = srv.postJson("/tcoManager/security/handleSecurityMFPAdminPassword/",
				"{\"groupId\":1,\"execKind\":1,\"adminPasswordSettingUseFlag\":false}");
		assertTrue(read.path("adminPasswordSettingUseFlag").asBoolean(), read.toString());
		// The group document is looked up with groupId as the string "1".
		String stored = new com.srdm.mongodb.serviceImpl.DBOperationsImpl().readFromDB("iPAUGroupCollection", 0, 0,
				new com.srdm.mongodb.DBDocument("group.groupId", "1"), null, null).toString();
		// The stored document must have an mfpAdminPassword field and must not contain the plain
		// text that was sent.
		assertTrue(stored.contains("mfpAdminPassword") && !stored.contains("Admin-1234"), stored);
		// back to off for the other tests
		srv.postJson("/tcoManager/security/handleSecurityMFPAdminPassword/",
				"{\"groupId\":1,\"execKind\":2,\"adminPasswordSettingUseFlag\":false}");
	}
}
