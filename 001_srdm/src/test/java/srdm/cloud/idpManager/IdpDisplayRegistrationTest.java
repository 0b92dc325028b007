package srdm.cloud.idpManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.stubs.uniagent.IdpDisplayStub;
import srdm.testsupport.SrdmTestServer;

/**
 * Displays registered by hand in idpManager are read by the root group's IDP agent (/uniAgentIDP, started as
 * the launcher agent starts it, on idpManager's broker 127.0.0.1:1883) from the displays themselves (display
 * stand-ins over TCP), and each stays a device of its own.
 */
class IdpDisplayRegistrationTest {

	/** the root group's IDP virtual agent (seed data) */
	private static final String ROOT_IDP_AGENT = "00000000-0000-0000-0000-0000000000a2";

	private static String target(IdpDisplayStub display, String name) {
		return "{\"targetAddress\":\"127.0.0.1\",\"port\":" + display.getPort()
				+ ",\"userName\":\"admin\",\"password\":\"pw\",\"friendlyName\":\"" + name + "\"}";
	}

	@Test
	void twoDisplaysAreTwoDevices() throws Exception {
		// The broker runs before the server is fetched, so idpManager's agent can connect to it.
		IdpTestBroker.start();
		SrdmTestServer srv = SrdmTestServer.get();
		IdpDisplayStub lobby = new IdpDisplayStub(0, "admin", "pw", "PN-HW861", "1000001");
		IdpDisplayStub hall = new IdpDisplayStub(0, "admin", "pw", "PN-HW861", "1000002");
		// Started with no session, the way the launcher agent calls it.
		assertEquals(200, srv.post(null, "/uniAgentIDP/start", "{\"globalDeviceId\":\"" + ROOT_IDP_AGENT
				+ "\",\"iotAccessSecret\":\"secret\",\"launcherGlobalDeviceId\":\"LCH-TEST\"}").statusCode());
		JsonNode res = srv.postJson("/idpManager/device/registerDeviceManually/", "{\"groupId\":\"1\","
				+ "\"registerTargetList\":[" + target(lobby, "Lobby") + "," + target(hall, "Hall") + "]}");
		assertEquals(2, res.at("/count/success").asInt(), res.toString());

		Set<String> serials = new TreeSet<>();
		// Up to 60 rounds of 500 ms, about 30 s. The set is rebuilt each round, and only rows with
		// a text serial count.
		for (int i = 0; i < 60 && serials.size() < 2; i++) {
			Thread.sleep(500);
			serials.clear();
			JsonNode list = srv.postJson("/idpManager/device/getDeviceList/", "{\"groupId\":\"1\",\"attribute\":\"managed\","
					+ "\"count\":100}");
			StringBuilder ids = new StringBuilder();
			for (JsonNode device : list.get("deviceList")) {
				if (device.path("serialNumber").isTextual()) {
					serials.add(device.get("serialNumber").asText());
				}
				ids.append(ids.length() == 0 ? "" : ",").append('"').append(device.get("deviceId").asText()).append('"');
			}
			if (i % 10 == 9) {
				// the agent may have connected after the first request: ask the displays again
				assertNull(SrdmTestServer.errorCode(srv.postJson("/idpManager/device/executeUpdateInformation/",
						"{\"groupId\":\"1\",\"deviceIds\":[" + ids + "],\"isExclude\":false}")));
			}
		}
		// Two distinct serials mean the displays became two devices, not one.
		assertEquals(Set.of("1000001", "1000002"), serials);
	}
}
