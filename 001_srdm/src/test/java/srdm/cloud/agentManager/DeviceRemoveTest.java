/*
 * Moves device 0011223344BB through trash, restore and delete with startRemoveDevice. Each
 * operation runs on a server thread that remove() polls by requestId. After each step, the
 * device's deviceAttribute is read straight from iPAUBaseCollection.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.testsupport.SrdmTestServer;

/** Devices to the trash, back, and deleted (on a thread; result by request id). */
class DeviceRemoveTest {

	private static final String DEVICE = "0011223344BB";

	@Test
	void deviceGoesToTrashIsRestoredAndDeleted() throws Exception {
		// the root group's agent is told over MQTT
		AgentMqttIntakeTest.startBrokerUnlessRunning();
		AmTestSupport.setStatusCondition();
		AmTestSupport.insertDevice(DEVICE, "MX-REMOVE");
		// The device is trashed again before delete, so deletion is done on a trashed device; a
		// count of 0 afterwards shows the document is gone.
		remove("moveTrash");
		assertEquals("trash", attribute());
		remove("restore");
		assertEquals("managed", attribute());
		remove("moveTrash");
		remove("delete");
		assertEquals(0, new DBOperationsImpl().getTotalCount("iPAUBaseCollection",
				new DBDocument("device.generalInfo.deviceId", DEVICE)));
	}

	@Test
	void unknownOperationIsRefused() throws Exception {
		// shred is no known operation, so E0014 is expected.
		assertEquals("E0014", AmTestSupport.error("/db/device/startRemoveDevice/", "{\"groupId\":1,\"operation\":"
				+ "\"shred\",\"deviceIds\":[\"" + DEVICE + "\"],\"isExclude\":false}"));
	}

	private static void remove(String operation) throws Exception {
		long requestId = AmTestSupport.ok("/db/device/startRemoveDevice/", "{\"groupId\":1,\"operation\":\""
				+ operation + "\",\"deviceIds\":[\"" + DEVICE + "\"],\"isExclude\":false}").get("requestId").asLong();
		// until the thread is done the result answers E0019 (request not found)
		boolean done = false;
		// Up to 300 polls 100 ms apart, about 30 seconds. The errorCode check comes first, so
		// result is only read on a reply without an error.
		for (int i = 0; i < 300 && !done; i++) {
			Thread.sleep(100);
			JsonNode res = SrdmTestServer.get().postJson(AmTestSupport.AM + "/db/device/getRemoveDeviceResult/",
					"{\"requestId\":" + requestId + "}");
			done = SrdmTestServer.errorCode(res) == null && res.get("result").asBoolean();
		}
		assertTrue(done, operation);
	}

	/**
	 * Cuts the first deviceAttribute value out of the document's JSON text. It starts at the key,
	 * moves past the next colon and the next quote, and reads up to the closing quote. For
	 * example, "deviceAttribute" : "trash" gives trash.
	 */
	private static String attribute() {
		String doc = new DBOperationsImpl().readFromDB("iPAUBaseCollection", 0, 1,
				new DBDocument("device.generalInfo.deviceId", DEVICE), null, null).get(0);
		int i = doc.indexOf("\"deviceAttribute\"");
		String rest = doc.substring(doc.indexOf('"', doc.indexOf(':', i) + 1) + 1);
		return rest.substring(0, rest.indexOf('"'));
	}
}
