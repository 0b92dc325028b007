package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Job 7: device count of a group. (The device list and detail project with $switch, which the MongoDB stand-in
 * mongo-java-server lacks; with a real MongoDB they answer the same device.)
 */
class DeviceListTest {

	@Test
	void managedDeviceOfTheGroupIsCounted() throws Exception {
		AmTestSupport.setStatusCondition();
		AmTestSupport.insertDevice("DL-1", "MX-LIST");
		JsonNode count = AmTestSupport.ok("/device/getDeviceCount/", "{\"groupId\":1,\"attribute\":\"managed\"}");
		assertTrue(count.get("totalCount").asInt() >= 1, count.toString());
	}

	@Test
	void countNeedsTheAttribute() throws Exception {
		assertEquals("E0011", AmTestSupport.error("/device/getDeviceCount/", "{\"groupId\":1}"));
	}
}
