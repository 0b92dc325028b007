/*
 * Seeds one managed group holding two virtual agents, and one managed agent, into the database. It
 * then posts id and secret pairs to /tokenManager/getToken/ without a session. Each answer is
 * checked for its protocol, MQTT client id and topic prefix. A virtual agent is paired with its
 * group's secret and a launcher id with its agent's secret. A wrong secret must give status
 * failure.
 */
package srdm.cloud.tokenManager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import srdm.testsupport.SrdmTestServer;

/** MQTT token data for virtual agents (managed group) and agent launchers (managed agent). */
class GetTokenTest {

	private static SrdmTestServer srv;

	@BeforeAll
	static void seed() {
		srv = SrdmTestServer.get();
		DBOperationsImpl db = new DBOperationsImpl();
		// Each virtual agent's type decides the protocol its token carries: MIB gives AGENT_MIB
		// and IDP gives AGENT_IDP.
		db.insertIntoDB(Collections.singletonMap("iPAUGroupCollection", new DBDocument("group",
				new DBDocument("groupId", "9001").append("attribute", "managed").append("iotAccessSecret", "group-secret")
						.append("virtualAgentInfoList", List.of(new DBDocument("id", "VA-MIB-1").append("type", "MIB"),
								new DBDocument("id", "VA-IDP-1").append("type", "IDP"))))));
		// The launcher asks for its token with agentLauncherId, not with agentId 9002.
		db.insertIntoDB(Collections.singletonMap("iPAUAgentCollection", new DBDocument("agent",
				new DBDocument("agentId", "9002").append("agentLauncherId", "LAUNCHER-1")
						.append("iotAccessSecret", "agent-secret").append("attribute", "managed"))));
	}

	private static JsonNode token(String id, String secret) throws Exception {
		return srv.postJson(null, "/tokenManager/getToken/",
				"{\"globalDeviceId\":\"" + id + "\",\"iotAccessSecret\":\"" + secret + "\"}");
	}

	@Test
	void virtualAgentOfManagedGroup() throws Exception {
		JsonNode res = token("VA-IDP-1", "group-secret");
		assertEquals("success", res.get("status").asText());
		assertEquals("AGENT_IDP", res.at("/data/protocol").asText());
		// The client id is the topic prefix, then "/", then the device id.
		assertEquals("srdm/local/VA-IDP-1", res.at("/data/clientId").asText());
		assertEquals("srdm/local", res.at("/data/topicPolicyPrefix").asText());
		assertEquals("AGENT_MIB", token("VA-MIB-1", "group-secret").at("/data/protocol").asText());
	}

	@Test
	void agentLauncher() throws Exception {
		JsonNode res = token("LAUNCHER-1", "agent-secret");
		assertEquals("success", res.get("status").asText());
		assertEquals("AGENT_LAUNCHER", res.at("/data/protocol").asText());
	}

	@Test
	void wrongSecretFails() throws Exception {
		JsonNode res = token("VA-IDP-1", "wrong");
		assertEquals("failure", res.get("status").asText());
		// at() on an absent path yields a missing node whose asText() is empty, so this holds
		// whether data is absent or its protocol is empty.
		assertEquals("", res.at("/data/protocol").asText());
	}
}
