/*
 * Works through the security policy pages of root group 1, each with change(), which writes a page
 * with execKind 2, reads it back with execKind 1 and asserts that neither call returns an error
 * code. The values asserted afterwards are the ones just written, so a test passes only if the
 * stored page holds them. Every test writes to the same stored policy of group 1, so its values
 * stay in place for the tests that run later. List pages are searched with entry(), which matches
 * the protocol name under the key "protcol", spelled as the requests spell it.
 */
package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

/** The security policy pages of the root group, on the default policy a group is created with */
class SecurityPolicyPagesTest {

	/** changes a page (execKind 2) and reads it back (execKind 1) */
	private static JsonNode change(String page, String fields) throws Exception {
		// The fixture stores the root group's default policy on its first call, so every page
		// starts from stored data.
		SrdmTestServer srv = TcoFixture.server();
		// The fields string is spliced into the JSON object after execKind, so it must hold
		// complete members joined by commas, with no surrounding braces.
		JsonNode set = srv.postJson("/tcoManager/security/" + page + "/", "{\"groupId\":1,\"execKind\":2," + fields + "}");
		assertNull(SrdmTestServer.errorCode(set), set.toString());
		// The read sends only groupId and execKind, so every value it returns comes from storage.
		JsonNode read = srv.postJson("/tcoManager/security/" + page + "/", "{\"groupId\":1,\"execKind\":1}");
		assertNull(SrdmTestServer.errorCode(read), read.toString());
		return read;
	}

	/**
	 * Returns the first element whose "protcol" text equals the protocol, or null when none
	 * matches; asText() gives an empty string for an element that lacks the key.
	 */
	private static JsonNode entry(JsonNode list, String protocol) {
		for (JsonNode e : list) {
			if (protocol.equals(e.path("protcol").asText())) {
				return e;
			}
		}
		return null;
	}

	// The port, SSL port and audit log changes update one list entry with the positional $ after an $elemMatch.
	@Test
	void portServerAndClient() throws Exception {
		// Only one entry is sent, yet the read-back list is expected to hold 22 entries, so the
		// change must update the FTP Print entry and keep the rest.
		JsonNode server = change("handleSecurityPortServer", "\"protcolList\":[{\"protcol\":\"FTP Print\",\"high\":3,"
				+ "\"middle\":2,\"low\":1,\"highPort\":true,\"middlePort\":false,\"lowPort\":false,\"port\":2121}]");
		assertEquals(22, server.path("protcolList").size(), server.toString());
		JsonNode ftp = entry(server.path("protcolList"), "FTP Print");
		assertEquals(3, ftp.path("high").asInt(), ftp.toString());
		assertEquals(2121, ftp.path("port").asInt(), ftp.toString());
		// The client page is checked the same way on the syslog entry: its low level and port must
		// be the ones sent.
		JsonNode client = change("handleSecurityPortClient", "\"protcolList\":[{\"protcol\":\"syslog\",\"high\":3,"
				+ "\"middle\":3,\"low\":2,\"highPort\":true,\"middlePort\":true,\"lowPort\":false,\"port\":1514}]");
		JsonNode syslog = entry(client.path("protcolList"), "syslog");
		assertEquals(2, syslog.path("low").asInt(), syslog.toString());
		assertEquals(1514, syslog.path("port").asInt(), syslog.toString());
	}

	@Test
	void addressFilter() throws Exception {
		// filterMode is sent as true and must be read back as true along with low 3.
		JsonNode res = change("handleSecurityFilterSetting", "\"high\":2,\"middle\":2,\"low\":3,\"filterMode\":true");
		assertEquals(3, res.path("low").asInt(), res.toString());
		assertTrue(res.path("filterMode").asBoolean(), res.toString());
		// Four ranges are sent, and the check looks for the end address of the fourth in the
		// serialized list, so a list cut short before it fails.
		JsonNode ip = change("handleSecurityFilterIpAddress",
				"\"ipAddressFilterList\":[{\"startIpAddress\":\"192.168.0.1\",\"endIpAddress\":\"192.168.0.9\"},{\"startIpAddress\":\"192.168.1.1\",\"endIpAddress\":\"192.168.1.9\"},{\"startIpAddress\":\"192.168.2.1\",\"endIpAddress\":\"192.168.2.9\"},{\"startIpAddress\":\"192.168.3.1\",\"endIpAddress\":\"192.168.3.9\"}]");
		assertTrue(ip.path("ipAddressFilterList").toString().contains("192.168.3.9"), ip.toString());
	}

	@Test
	void ssl() throws Exception {
		// The SSL pages take their list under "protocolList", while each element still names its
		// protocol under "protcol".
		JsonNode server = change("handleSecuritySSLServer",
				"\"protocolList\":[{\"protcol\":\"IPP-SSL\",\"high\":3,\"middle\":2,\"low\":1}]");
		assertEquals(3, entry(server.path("protocolList"), "IPP-SSL").path("high").asInt(), server.toString());
		JsonNode client = change("handleSecuritySSLClient",
				"\"protocolList\":[{\"protcol\":\"LDAP-SSL\",\"high\":2,\"middle\":2,\"low\":1}]");
		// One entry is sent and five are expected back, so the client list also keeps the entries
		// the request leaves out.
		assertEquals(5, client.path("protocolList").size(), client.toString());
		assertEquals(2, entry(client.path("protocolList"), "LDAP-SSL").path("middle").asInt(), client.toString());
		// The encryption strength page has no list, only the three level values.
		JsonNode strength = change("handleSecuritySSLEncryptionStrength", "\"high\":3,\"middle\":2,\"low\":2");
		assertEquals(3, strength.path("high").asInt(), strength.toString());
	}

	@Test
	void ipsec() throws Exception {
		JsonNode res = change("handleSecurityIPsec", "\"high\":2,\"middle\":1,\"low\":1");
		assertEquals(2, res.path("high").asInt(), res.toString());
		// The rule list is read only to see that it returns no error code.
		JsonNode rules = TcoFixture.server().postJson("/tcoManager/security/handleSecurityIPsecRuleList/",
				"{\"groupId\":1,\"execKind\":1}");
		assertNull(SrdmTestServer.errorCode(rules), rules.toString());
	}

	/** a group holds at most twelve IPsec rules: the thirteenth registration is refused */
	@Test
	void ipsecRuleLimit() throws Exception {
		// The body is shared by all thirteen requests; only ruleName is put in front of it, and
		// execKind 3 registers a new rule.
		String rule = "\"groupId\":1,\"execKind\":3,\"priority\":1,\"modelRule\":1,\"deviceAllIpv4Address\":true,"
				+ "\"deviceAllIpv4AddressPort\":0,\"deviceAllIpv6Address\":false,\"deviceAllIpv6AddressPort\":0,"
				+ "\"deviceManualIpv4Address\":false,\"deviceIpv4AddressPrefix\":24,\"deviceManualIpv4AddressPort\":0,"
				+ "\"deviceManualIpv6Address\":false,\"deviceIpv6AddressPrefix\":64,\"deviceManualIpv6AddressPort\":0,"
				+ "\"clientAllIpv4Address\":true,\"clientAllIpv4AddressPort\":0,\"clientAllIpv6Address\":false,"
				+ "\"clientAllIpv6AddressPort\":0,\"clientManualIpv4Address\":false,\"clientIpv4AddressPrefix\":24,"
				+ "\"clientManualIpv4AddressPort\":0,\"clientManualIpv6Address\":false,\"clientIpv6AddressPrefix\":64,"
				+ "\"clientManualIpv6AddressPort\":0,\"targetCommunication\":1,\"protocol\":1,\"filterMode\":1,"
				+ "\"validEsp\":true,\"acceptEsp\":false,\"validAH\":false,\"acceptAH\":false";
		SrdmTestServer srv = TcoFixture.server();
		// All twelve registrations must succeed, which requires that group 1 holds no rule yet
		// when this test starts.
		for (int i = 1; i <= 12; i++) {
			JsonNode res = srv.postJson("/tcoManager/security/handleSecurityIPsecRule/", "{\"ruleName\":\"rule" + i + "\"," + rule + "}");
			assertNull(SrdmTestServer.errorCode(res), res.toString());
		}
		JsonNode res = srv.postJson("/tcoManager/security/handleSecurityIPsecRule/", "{\"ruleName\":\"rule13\"," + rule + "}");
		// Any error code is accepted for the thirteenth rule; the test does not fix which one.
		assertNotNull(SrdmTestServer.errorCode(res), res.toString());
	}

	@Test
	void ieee8021x() throws Exception {
		JsonNode res = change("handleSecurityIEEE802Auth", "\"ieee802authLevelHigh\":2,\"ieee802authLevelMiddle\":1,"
				+ "\"ieee802authLevelLow\":1,\"eapAuthTypeHigh\":2,\"eapAuthTypeMiddle\":1,\"eapAuthTypeLow\":1,"
				+ "\"serverAuthHigh\":true,\"serverAuthMiddle\":false,\"serverAuthLow\":false");
		assertEquals(2, res.path("ieee802authLevelHigh").asInt(), res.toString());
		assertTrue(res.path("serverAuthHigh").asBoolean(), res.toString());
	}

	/** a setting change that does not change the password keeps the stored EAP password */
	@Test
	void ieee8021xPasswordIsKept() throws Exception {
		// changePassword true makes this call set eapPassword "secret1".
		JsonNode set = change("handleSecurityIEEE802Setting",
				"\"eapUsername\":\"user1\",\"changePassword\":true,\"eapPassword\":\"secret1\",\"eapTimeout\":30,\"eapRetry\":3");
		// The read-back password is compared only as it is returned, not against "secret1", and
		// must not be empty.
		String password = set.path("eapPassword").asText();
		assertFalse(password.isEmpty(), set.toString());
		// The second change sends changePassword false and no eapPassword at all.
		JsonNode kept = change("handleSecurityIEEE802Setting",
				"\"eapUsername\":\"user2\",\"changePassword\":false,\"eapTimeout\":30,\"eapRetry\":3");
		assertEquals("user2", kept.path("eapUsername").asText(), kept.toString());
		// The username changes to user2 while the password must equal the one read after the first
		// change.
		assertEquals(password, kept.path("eapPassword").asText(), kept.toString());
	}

	@Test
	void securityControl() throws Exception {
		// operation 2 and rejectRequests true are the values read back below.
		JsonNode res = change("handleSecurityControlSetting", "\"restrictPrintJobs\":true,\"operation\":2,\"rejectRequests\":true");
		assertEquals(2, res.path("operation").asInt(), res.toString());
		assertTrue(res.path("rejectRequests").asBoolean(), res.toString());
	}

	@Test
	void hiddenPatternPrint() throws Exception {
		// The status page holds the three levels, and the setting page below holds the colour
		// values and template list.
		JsonNode status = change("handleSecurityHiddenPatternPrintStatus", "\"high\":2,\"middle\":1,\"low\":1");
		assertEquals(2, status.path("high").asInt(), status.toString());
		JsonNode colours = change("handleSecurityHiddenPatternPrintSetting", "\"black\":5,\"magenta\":4,\"cyan\":3,\"templateList\":[{\"id\":1,\"text\":\"CONFIDENTIAL\"}]");
		assertEquals(5, colours.path("black").asInt(), colours.toString());
	}

	@Test
	void trackingInfoPrint() throws Exception {
		JsonNode res = change("handleSecurityTrackingInfoPrint", "\"high\":2,\"middle\":2,\"low\":1");
		assertEquals(2, res.path("middle").asInt(), res.toString());
		// Each job type is sent as a flag; only print is checked after the read-back.
		JsonNode jobs = change("handleSecurityTrackingInfoPrintJobSetting", "\"copy\":true,\"print\":true,\"documentFiling\":false,"
				+ "\"faxReceive\":false,\"listPrint\":false,\"internetFaxReceive\":false");
		assertTrue(jobs.path("print").asBoolean(), jobs.toString());
	}

	@Test
	void auditLog() throws Exception {
		// port 1514 and sslPort 6514 are both sent with ssl false, and the plain port is the one
		// checked.
		JsonNode res = change("handleSecurityAuditLogSetting", "\"auditLogHigh\":3,\"auditLogMiddle\":2,\"auditLogLow\":1,"
				+ "\"storageServer\":false,\"serverSend\":true,\"serverAddress\":\"192.168.0.50\",\"ssl\":false,"
				+ "\"port\":1514,\"sslPort\":6514");
		assertEquals(3, res.path("auditLogHigh").asInt(), res.toString());
		assertTrue(res.path("serverSend").asBoolean(), res.toString());
		assertEquals("192.168.0.50", res.path("serverAddress").asText(), res.toString());
		// The address and port come back exactly as they were sent.
		assertEquals(1514, res.path("port").asInt(), res.toString());
	}
}
