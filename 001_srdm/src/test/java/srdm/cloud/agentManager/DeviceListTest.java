/*
 * Seeds status conditions and a managed device DL-1 of model MX-LIST in group 1, then checks it
 * through count, list and detail.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** Device list, detail and count of a group. */
class DeviceListTest {

	@Test
	void managedDeviceOfTheGroupIsListedShownAndCounted() throws Exception {
		AmTestSupport.setStatusCondition();
		AmTestSupport.insertDevice("DL-1", "MX-LIST");
		JsonNode count = AmTestSupport.ok("/device/getDeviceCount/", "{\"groupId\":1,\"attribute\":\"managed\"}");
		// At least 1 rather than exactly 1, because other tests insert managed devices into group
		// 1 of the same database.
		assertTrue(count.get("totalCount").asInt() >= 1, count.toString());
		JsonNode list = AmTestSupport.ok("/device/getDeviceList/",
				"{\"groupId\":1,\"attribute\":\"managed\",\"startIndex\":1,\"count\":100}");
		assertTrue(list.toString().contains("MX-LIST"), list.toString());
		JsonNode detail = AmTestSupport.ok("/device/getDeviceDetail/", "{\"deviceId\":\"DL-1\"}");
		JsonNode shown = detail.get("resultData").get(0).get("device").get("deviceDetail").get("devicesmsPropertyList");
		assertEquals("10.0.0.5", shown.get("ipAddress").asText(), detail.toString());
	}

	@Test
	void countNeedsTheAttribute() throws Exception {
		// Leaving out attribute must give E0011.
		assertEquals("E0011", AmTestSupport.error("/device/getDeviceCount/", "{\"groupId\":1}"));
	}
}
