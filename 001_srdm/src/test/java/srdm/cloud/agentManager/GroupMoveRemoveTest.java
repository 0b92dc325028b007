package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.testsupport.SrdmTestServer;

/**
 * Group move, trash and delete (on a thread) and the group operation log list: a group is moved under another
 * one, then put in the trash; both are logged for the group. Deleted from the trash, the groups take their
 * agents with them. Needs the schedule stand-in (createGroup) and the broker (the moves are announced over
 * MQTT); run under the 1883 lock.
 */
class GroupMoveRemoveTest {

	@Test
	void groupIsMovedTrashedLoggedAndDeleted() throws Exception {
		Assumptions.assumeTrue(SrdmTestServer.get().contexts().contains("/SrdmCloudScheduleService"));
		AgentMqttIntakeTest.startBrokerUnlessRunning();
		if (new DBOperationsImpl().getTotalCount("iPAUServerLocalCollection", new DBDocument()) == 0) {
			AmTestSupport.insert("iPAUServerLocalCollection", "{\"serverLocalData\":{\"seqNumber\":{\"agentIdMax\":\"0\","
					+ "\"groupIdMax\":\"1\"},\"excludeNumber\":{\"groupIdList\":[]},\"customDeviceType\":{"
					+ "\"deviceTypeList\":[],\"customCounterList\":[]},\"systemInfo\":{\"ponCount\":\"0\"}}}");
		}
		// the root's parent is -1 (GroupDBService.updateUpperGroupList walks up to it; the seed's "0" is no group)
		new DBOperationsImpl().updateDB(new DBDocument("group.groupId", "1"), java.util.Collections.singletonMap(
				"iPAUGroupCollection", new DBDocument("$set", new DBDocument("group.parentGroupId", "-1"))), false, false);
		JsonNode parentGroup = create("Move target");
		JsonNode childGroup = create("Moved group");
		long parent = parentGroup.get("groupId").asLong();
		long child = childGroup.get("groupId").asLong();

		long requestId = AmTestSupport.ok("/db/group/startMoveGroup/",
				"{\"srcGroupId\":" + child + ",\"dstGroupId\":" + parent + "}").get("requestId").asLong();
		waitFor("/db/group/getMoveGroupResult/", requestId);
		assertEquals(1, new DBOperationsImpl().getTotalCount("iPAUGroupCollection", new DBDocument("group.groupId",
				String.valueOf(child)).append("group.parentGroupId", String.valueOf(parent))));

		requestId = AmTestSupport.ok("/db/group/startRemoveGroup/",
				"{\"groupIds\":[" + parent + "],\"operation\":\"moveTrash\"}").get("requestId").asLong();
		waitFor("/db/group/getRemoveGroupResult/", requestId);
		assertEquals(2, new DBOperationsImpl().getTotalCount("iPAUGroupCollection",
				new DBDocument("group.groupId", new DBDocument("$in", java.util.List.of(String.valueOf(parent),
						String.valueOf(child)))).append("group.attribute", "trash")));

		JsonNode log = AmTestSupport.ok("/log/getGroupOperationLog/",
				"{\"targetGroupId\":" + child + ",\"startIndex\":1,\"count\":50}");
		assertTrue(log.toString().contains("moveGroup"), log.toString());

		// the agents createGroup made for the two groups go with them when they are deleted from the trash
		DBDocument agents = new DBDocument("agent.agentId", new DBDocument("$in",
				java.util.List.of(parentGroup.get("agentId").asLong(), childGroup.get("agentId").asLong())));
		assertEquals(2, new DBOperationsImpl().getTotalCount("iPAUAgentCollection", agents));
		requestId = AmTestSupport.ok("/db/group/startRemoveGroup/",
				"{\"groupIds\":[" + parent + "],\"operation\":\"delete\"}").get("requestId").asLong();
		waitFor("/db/group/getRemoveGroupResult/", requestId);
		assertEquals(0, new DBOperationsImpl().getTotalCount("iPAUAgentCollection", agents));
	}

	private static JsonNode create(String name) throws Exception {
		return AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"" + name + "\",\"timeZoneId\":\"Etc/GMT+0\"}");
	}

	private static void waitFor(String resultPath, long requestId) throws Exception {
		boolean done = false;
		for (int i = 0; i < 300 && !done; i++) {
			Thread.sleep(100);
			JsonNode res = SrdmTestServer.get().postJson(AmTestSupport.AM + resultPath, "{\"requestId\":" + requestId + "}");
			done = SrdmTestServer.errorCode(res) == null && res.get("result").asBoolean();
		}
		assertTrue(done, resultPath);
	}
}
