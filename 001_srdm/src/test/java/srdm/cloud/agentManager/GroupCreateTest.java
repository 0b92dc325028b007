package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import org.junit.jupiter.api.Assumptions;

import srdm.testsupport.SrdmTestServer;

/**
 * Job 20 (create, edit) and 26 (group schedules): a new group gets its agent and its schedules. Needs the schedule
 * server stand-in (context /SrdmCloudScheduleService); skipped without it.
 */
class GroupCreateTest {

	@BeforeAll
	static void numberingAndBroker() throws Exception {
		Assumptions.assumeTrue(SrdmTestServer.get().contexts().contains("/SrdmCloudScheduleService"));
		// a new group is announced over MQTT; the call waits for the broker
		AgentMqttIntakeTest.startBrokerUnlessRunning();
		if (new DBOperationsImpl().getTotalCount("iPAUServerLocalCollection", new DBDocument()) == 0) {
			AmTestSupport.insert("iPAUServerLocalCollection", "{\"serverLocalData\":{\"seqNumber\":{\"agentIdMax\":\"0\","
					+ "\"groupIdMax\":\"1\"},\"excludeNumber\":{\"groupIdList\":[]},\"customDeviceType\":{"
					+ "\"deviceTypeList\":[],\"customCounterList\":[]},\"systemInfo\":{\"ponCount\":\"0\"}}}");
		}
	}

	@Test
	void newGroupHasAnAgentAndSchedulesAndCanBeRenamed() throws Exception {
		JsonNode created = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Branch A\",\"timeZoneId\":\"Etc/GMT+0\"}");
		long groupId = created.get("groupId").asLong();
		long agentId = created.get("agentId").asLong();
		JsonNode tree = AmTestSupport.ok("/group/getGroupTree/",
				"{\"groupId\":1,\"startIndex\":1,\"count\":100,\"expand\":\"all\"}");
		assertTrue(tree.toString().contains("\"groupName\":\"Branch A\""), tree.toString());
		JsonNode agent = AmTestSupport.ok("/agent/getAgent/", "{\"agentId\":" + agentId + "}");
		assertEquals(agentId, agent.get("agentList").get(0).get("agent").get("agentId").asLong());
		JsonNode schedules = AmTestSupport.ok("/group/getScheduleList/", "{\"groupId\":" + groupId + "}");
		assertTrue(schedules.get("scheduleList").toString().contains("\"scheduleName\":\"deviceReport\""),
				schedules.toString());
		AmTestSupport.ok("/group/editGroup/", "{\"groupId\":" + groupId + ",\"groupName\":\"Branch B\"}");
		JsonNode info = AmTestSupport.ok("/group/getGroupInfo/", "{\"groupId\":" + groupId + "}");
		assertEquals("Branch B", info.get("resultData").get(0).get("group").get("groupName").asText());
	}

	@Test
	void unknownTimeZoneIsRefused() throws Exception {
		assertEquals("E0014", AmTestSupport.error("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Branch C\",\"timeZoneId\":\"Mars/Olympus\"}"));
	}
}
