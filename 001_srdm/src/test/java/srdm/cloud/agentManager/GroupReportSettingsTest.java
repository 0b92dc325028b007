/*
 * Stores group 1's report e-mail settings and reads them back, then checks that the endpoints
 * answer the error codes the tests name for a malformed address and a missing group id.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** Group report e-mail settings and report list (/groupReport/*). */
class GroupReportSettingsTest {

	@Test
	void emailSettingsAreStoredAndTheListAnswers() throws Exception {
		AmTestSupport.ok("/groupReport/setEmailSettings/",
				"{\"groupId\":1,\"emailSettings\":{\"toAddress\":\"ops@example.com\",\"subject\":\"weekly\"}}");
		JsonNode settings = AmTestSupport.ok("/groupReport/getEmailSettings/", "{\"groupId\":1}");
		// getEmailSettings answers the fields at the top level of the answer, not under
		// emailSettings as they were sent.
		assertEquals("ops@example.com", settings.get("toAddress").asText());
		assertEquals("weekly", settings.get("subject").asText());
		// Only the call's success is checked, not the list's content.
		AmTestSupport.ok("/groupReport/getReportList/", "{\"groupId\":1,\"startIndex\":1,\"count\":10}");
	}

	@Test
	void badAddressIsRefused() throws Exception {
		// An address without an @ part makes setEmailSettings answer E0014.
		assertEquals("E0014", AmTestSupport.error("/groupReport/setEmailSettings/",
				"{\"groupId\":1,\"emailSettings\":{\"toAddress\":\"not-an-address\",\"subject\":\"x\"}}"));
	}

	@Test
	void reportSettingsWithoutAGroupAreRefused() throws Exception {
		// -9999 is the id the request checks take for "not given"
		assertEquals("E0011", AmTestSupport.error("/groupReport/setReportSettings/", "{\"groupId\":-9999,\"deviceReport\":{"
				+ "\"saveAndSend\":false,\"updatedTimestamp\":0,\"timeZone\":\"Etc/GMT+0\",\"dayTimeFormat\":\"MM/dd/yyyy HH:mm:ss\","
				+ "\"reportFormat\":3}}"));
	}
}
