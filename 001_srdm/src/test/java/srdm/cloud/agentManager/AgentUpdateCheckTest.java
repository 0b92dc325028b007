package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** Job 1: agent update check, on both spellings of the path (the correct one was refused with E0024); no agent is in the group. */
class AgentUpdateCheckTest {

	@Test
	void bothSpellingsAreAccepted() throws Exception {
		for (String path : new String[] { "/agent/checkAgentUpdate/", "/agent/checkAgentUpDate/" }) {
			JsonNode res = AmTestSupport.ok(path, "{\"agentGroupId\":1}");
			assertFalse(res.get("versionUpPossible").asBoolean(), res.toString());
		}
	}

	@Test
	void targetIsRequired() throws Exception {
		assertEquals("E0011", AmTestSupport.error("/agent/checkAgentUpdate/", "{}"));
	}
}
