package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Agent update check, on both spellings of the path: the Root group's agent has reported no version, so the
 * installed version (serverLocalData) is an update for it.
 */
class AgentUpdateCheckTest {

	@Test
	void bothSpellingsAreAccepted() throws Exception {
		// Both spellings must give the same answer. The Root group's agent reported no version, so
		// "1.0.0" counts as an update.
		for (String path : new String[] { "/agent/checkAgentUpdate/", "/agent/checkAgentUpDate/" }) {
			JsonNode res = AmTestSupport.ok(path, "{\"agentGroupId\":1}");
			assertEquals("1.0.0", res.get("latestAgentVersion").asText(), res.toString());
			assertTrue(res.get("versionUpPossible").asBoolean(), res.toString());
		}
	}

	@Test
	void targetIsRequired() throws Exception {
		// An empty body names no agentGroupId and is expected to fail with "E0011".
		assertEquals("E0011", AmTestSupport.error("/agent/checkAgentUpdate/", "{}"));
	}
}
