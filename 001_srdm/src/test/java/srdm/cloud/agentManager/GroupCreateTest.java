/*
 * Exercises the agent-manager group endpoints by posting JSON bodies through AmTestSupport.ok and
 * reading fields from the JsonNode it returns. AmTestSupport.error is used where a refused
 * request's error code is compared. Each test creates its own groups under group 1 and feeds the
 * ids that createGroup answers into the tree, list, info, schedule and condition calls that
 * follow. The tests share no fields, only the server's stored groups. Names differ per test, so
 * name checks on a tree from group 1 can't be confused by groups made elsewhere.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Assumptions;

import srdm.testsupport.SrdmTestServer;

/**
 * Group create, edit and list, and group schedules: a new group gets its agent and its schedules, as the seeded
 * Root has them; discovery conditions and SNMP credentials of such groups. Needs the schedule server
 * stand-in (context /SrdmCloudScheduleService); skipped without it.
 */
class GroupCreateTest {

	/**
	 * Runs once before the tests. A failed assumption reports every test of the class as skipped,
	 * not failed, and the broker is never started. The broker start follows because createGroup
	 * announces each new group over MQTT.
	 */
	@BeforeAll
	static void broker() throws Exception {
		Assumptions.assumeTrue(SrdmTestServer.get().contexts().contains("/SrdmCloudScheduleService"));
		// a new group is announced over MQTT; the call waits for the broker
		AgentMqttIntakeTest.startBrokerUnlessRunning();
	}

	@Test
	void newGroupHasAnAgentAndSchedulesAndCanBeRenamed() throws Exception {
		// createGroup answers two ids: the new group's id and the id of the agent made for it.
		// Both are reused below.
		JsonNode created = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Branch A\",\"timeZoneId\":\"Etc/GMT+0\"}");
		long groupId = created.get("groupId").asLong();
		long agentId = created.get("agentId").asLong();
		// The check only searches the serialized tree for the name, so it doesn't depend on where
		// the new group sits among group 1's descendants.
		JsonNode tree = AmTestSupport.ok("/group/getGroupTree/",
				"{\"groupId\":1,\"startIndex\":1,\"count\":100,\"expand\":\"all\"}");
		assertTrue(tree.toString().contains("\"groupName\":\"Branch A\""), tree.toString());
		JsonNode agent = AmTestSupport.ok("/agent/getAgent/", "{\"agentId\":" + agentId + "}");
		// getAgent answers a list, and only its first entry is compared with the id that
		// createGroup gave.
		assertEquals(agentId, agent.get("agentList").get(0).get("agent").get("agentId").asLong());
		JsonNode schedules = AmTestSupport.ok("/group/getScheduleList/", "{\"groupId\":" + groupId + "}");
		assertTrue(schedules.get("scheduleList").toString().contains("\"scheduleName\":\"deviceReport\""),
				schedules.toString());
		// The rename sends only the id and the new name, and getGroupInfo must then answer the new
		// name in its first resultData entry.
		AmTestSupport.ok("/group/editGroup/", "{\"groupId\":" + groupId + ",\"groupName\":\"Branch B\"}");
		JsonNode info = AmTestSupport.ok("/group/getGroupInfo/", "{\"groupId\":" + groupId + "}");
		assertEquals("Branch B", info.get("resultData").get(0).get("group").get("groupName").asText());
	}

	@Test
	void groupListCountsTheGroupItListsWithItsChild() throws Exception {
		long parent = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Parent\",\"timeZoneId\":\"Etc/GMT+0\"}").get("groupId").asLong();
		AmTestSupport.ok("/group/createGroup/", "{\"parentGroupId\":" + parent + ",\"groupName\":\"Child\",\"timeZoneId\":\"Etc/GMT+0\"}");
		// Here groupId, startIndex and count are sent as JSON strings, unlike the numeric ids
		// elsewhere. totalFlag true asks for totalCount as well. For example, Parent and Child
		// with count 10 give 2 for the page and 2 for the total.
		JsonNode list = AmTestSupport.ok("/group/getGroupList/", "{\"groupId\":\"" + parent + "\",\"groupType\":\"normal\","
				+ "\"attribute\":\"managed\",\"startIndex\":\"1\",\"count\":\"10\",\"totalFlag\":true}");
		assertEquals(2, list.get("resultCount").asInt(), list.toString());
		assertEquals(2, list.get("totalCount").asInt(), list.toString());
	}

	@Test
	void groupListWithoutSortIsNotLeftInAnEarlierRequestsOrder() throws Exception {
		long parent = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Sort parent\",\"timeZoneId\":\"Etc/GMT+0\"}").get("groupId").asLong();
		AmTestSupport.ok("/group/createGroup/", "{\"parentGroupId\":" + parent + ",\"groupName\":\"Sort A\",\"timeZoneId\":\"Etc/GMT+0\"}");
		AmTestSupport.ok("/group/createGroup/", "{\"parentGroupId\":" + parent + ",\"groupName\":\"Sort B\",\"timeZoneId\":\"Etc/GMT+0\"}");
		String list = "{\"groupId\":\"" + parent + "\",\"groupType\":\"all\",\"attribute\":\"managed\",\"startIndex\":\"1\",\"count\":\"10\"";
		// This first request sorts descending by name, and its answer is not checked. It only
		// precedes the unsorted request so that an order left over from it would show.
		AmTestSupport.ok("/group/getGroupList/", list + ",\"key\":\"groupName\",\"option\":\"descending\"}");
		// no sort given: in ascending group id order, whatever an earlier request asked for
		JsonNode unsorted = AmTestSupport.ok("/group/getGroupList/", list + "}");
		JsonNode byId = AmTestSupport.ok("/group/getGroupList/", list + ",\"key\":\"groupId\",\"option\":\"ascending\"}");
		// JsonNode equality is deep, so both answers must hold the same groups with the same
		// fields in the same order.
		assertEquals(byId.get("resultData"), unsorted.get("resultData"), unsorted.toString());
	}

	@Test
	void treeOfAGroupHoldsTheGroupAndItsChild() throws Exception {
		long parent = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Tree parent\",\"timeZoneId\":\"Etc/GMT+0\"}").get("groupId").asLong();
		AmTestSupport.ok("/group/createGroup/", "{\"parentGroupId\":" + parent + ",\"groupName\":\"Tree child\",\"timeZoneId\":\"Etc/GMT+0\"}");
		// With expand "children" and count 100, the answer holds the parent and its one child, 2
		// entries.
		JsonNode tree = AmTestSupport.ok("/group/getGroupTree/",
				"{\"groupId\":" + parent + ",\"startIndex\":1,\"count\":100,\"expand\":\"children\"}");
		assertEquals(2, tree.get("groupList").size(), tree.toString());
		assertTrue(tree.toString().contains("\"groupName\":\"Tree child\""), tree.toString());
		// startIndex is one-based. startIndex 2 with count 1 selects only the second of the two
		// entries, so the page has size 1 and resultCount 1. totalCount stays 2, the size of the
		// whole tree, not of the page.
		JsonNode page = AmTestSupport.ok("/group/getGroupTree/",
				"{\"groupId\":" + parent + ",\"startIndex\":2,\"count\":1,\"expand\":\"children\"}");
		assertEquals(1, page.get("groupList").size(), page.toString());
		assertEquals(1, page.get("resultCount").asInt(), page.toString());
		assertEquals(2, page.get("totalCount").asInt(), page.toString());
	}

	@Test
	void wholeTreeOfAGroupHoldsOnlyTheGroupAndTheGroupsUnderIt() throws Exception {
		long parent = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"All parent\",\"timeZoneId\":\"Etc/GMT+0\"}").get("groupId").asLong();
		long child = AmTestSupport.ok("/group/createGroup/", "{\"parentGroupId\":" + parent
				+ ",\"groupName\":\"All child\",\"timeZoneId\":\"Etc/GMT+0\"}").get("groupId").asLong();
		AmTestSupport.ok("/group/createGroup/", "{\"parentGroupId\":" + child + ",\"groupName\":\"All grandchild\",\"timeZoneId\":\"Etc/GMT+0\"}");
		// No startIndex or count is sent. totalCount 3 counts the parent, its child and the
		// grandchild two levels down, and not group 1 or other groups under it.
		JsonNode tree = AmTestSupport.ok("/group/getGroupTree/", "{\"groupId\":" + parent + ",\"expand\":\"all\"}");
		assertEquals(3, tree.get("totalCount").asInt(), tree.toString());
		assertTrue(tree.toString().contains("\"groupName\":\"All grandchild\""), tree.toString());
	}

	@Test
	void discoverConditionIsAnsweredById() throws Exception {
		long groupId = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Conditions\",\"timeZoneId\":\"Etc/GMT+0\"}").get("groupId").asLong();
		// In ADD mode the call answers the new condition's id. Of the four discovery methods only
		// localBroadcast is on, with an SNMPv1 credential and SNMPv3 off.
		long conditionId = AmTestSupport.ok("/group/setDiscoverCondition/", "{\"groupId\":" + groupId + ",\"mode\":\"ADD\","
				+ "\"name\":\"second\",\"explanation\":\"\",\"specifiedIp\":{\"useFlag\":false},\"ipRange\":{\"useFlag\":false},"
				+ "\"localBroadcast\":{\"useFlag\":true},\"broadcast\":{\"useFlag\":false},\"snmpCredential\":{\"snmpv1\":{"
				+ "\"useFlag\":true,\"name\":\"public\",\"explanation\":\"\",\"getCommunity\":\"public\"},\"snmpv3\":{\"useFlag\":false}}}")
				.get("conditionId").asLong();
		// The condition is read back by group and id together, and only its name is checked.
		JsonNode condition = AmTestSupport.ok("/group/getDiscoverCondition/",
				"{\"groupId\":" + groupId + ",\"conditionId\":" + conditionId + "}");
		assertTrue(condition.toString().contains("\"name\":\"second\""), condition.toString());
	}

	@Test
	void rootGroupHasWhatEveryGroupGets() throws Exception {
		// Root's agent serves a new group, and Root keeps SNMP credentials
		AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Root agent site\",\"timeZoneId\":\"Etc/GMT+0\",\"agentId\":1}");
		// The credential request carries no groupId, and the list request is an empty body. The
		// check only needs the credential's name somewhere in the answer.
		AmTestSupport.ok("/group/setSNMPv1Credential/",
				"{\"mode\":\"ADD\",\"name\":\"office\",\"explanation\":\"\",\"getCommunity\":\"office\"}");
		JsonNode list = AmTestSupport.ok("/group/getSNMPv1ConditionList/", "{}");
		assertTrue(list.toString().contains("\"office\""), list.toString());
	}

	@Test
	void unknownTimeZoneIsRefused() throws Exception {
		// A zone id that isn't a known time zone makes createGroup answer E0014 instead of
		// creating the group.
		assertEquals("E0014", AmTestSupport.error("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Branch C\",\"timeZoneId\":\"Mars/Olympus\"}"));
	}
}
