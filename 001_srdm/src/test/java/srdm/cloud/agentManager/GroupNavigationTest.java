/*
 * Reads the seeded Root group, id 1, through getGroupTree, getGroupList, getGroupInfo and
 * getGroup. It also checks that getGroupTree refuses an unknown expand value.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** Group navigation (tree, info, list, group). */
class GroupNavigationTest {

	@Test
	void rootGroupIsShownInTreeListAndInfo() throws Exception {
		JsonNode tree = AmTestSupport.ok("/group/getGroupTree/",
				"{\"groupId\":1,\"startIndex\":1,\"count\":10,\"expand\":\"all\"}");
		assertEquals("Root", tree.get("groupList").get(0).get("groupName").asText(), tree.toString());
		// getGroupList takes its ids and numbers as strings; with totalFlag true the reply carries
		// totalCount.
		JsonNode list = AmTestSupport.ok("/group/getGroupList/", "{\"groupId\":\"1\",\"groupType\":\"normal\","
				+ "\"attribute\":\"managed\",\"startIndex\":\"1\",\"count\":\"10\",\"totalFlag\":true}");
		assertEquals(1, list.get("groupId").asInt(), list.toString());
		// the seeded Root has an agent as every group has: its row is listed, and counted
		assertEquals("Root", list.get("resultData").get(0).get("groupName").asText(), list.toString());
		// totalCount equal to resultCount means every matching row fitted within the count of 10.
		assertEquals(list.get("resultCount").asInt(), list.get("totalCount").asInt(), list.toString());
		JsonNode info = AmTestSupport.ok("/group/getGroupInfo/", "{\"groupId\":1}");
		assertEquals("Root", info.get("resultData").get(0).get("group").get("groupName").asText());
		JsonNode group = AmTestSupport.ok("/group/getGroup/", "{\"groupId\":\"1\"}");
		assertTrue(group.toString().contains("\"groupName\":\"Root\""), group.toString());
	}

	@Test
	void unknownExpandIsRefused() throws Exception {
		// "all" is accepted above, while "true" is refused with E0014.
		assertEquals("E0014", AmTestSupport.error("/group/getGroupTree/", "{\"groupId\":1,\"expand\":\"true\"}"));
	}
}
