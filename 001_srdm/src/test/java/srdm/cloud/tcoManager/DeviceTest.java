/*
 * Exercises tcoManager's device endpoints on the shared test server. Each test adds its own device
 * to group 1 through TcoFixture, changes one setting through an endpoint, and reads the device
 * back through the device helper. That helper lists group 1 and picks the device out by id. A last
 * test checks that an unknown group is refused.
 */
package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

/** device list, security level of devices, stored MFP password, SSL flag, level summary */
class DeviceTest {

	/**
	 * Asks for the first 100 devices of group 1 and returns the entry whose deviceId matches, or
	 * null. A device listed beyond index 100 would read as absent.
	 */
	private static JsonNode device(SrdmTestServer srv, String deviceId) throws Exception {
		JsonNode res = srv.postJson("/tcoManager/device/getDeviceInfo/",
				"{\"groupId\":1,\"startIndex\":1,\"count\":100,\"deviceList\":[]}");
		// Any error code fails here, with the whole reply as the message, before the list is
		// searched.
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		for (JsonNode d : res.path("deviceList")) {
			if (deviceId.equals(d.path("deviceId").asText())) {
				return d;
			}
		}
		return null;
	}

	@Test
	void deviceListShowsTheMfp() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		// Each test uses a device id of its own, so tests sharing group 1 on one server do not
		// overwrite each other's device.
		TcoFixture.addDevice("tco-dev-list", "127.0.0.1:9", "1");
		JsonNode d = device(srv, "tco-dev-list");
		assertNotNull(d);
		assertEquals("MX-TEST", d.path("model").asText(), d.toString());
		assertEquals("1", d.path("securityLevel").asText(), d.toString());
	}

	@Test
	void securityLevelOfOneDevice() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		TcoFixture.addDevice("tco-dev-level", "127.0.0.1:9", "0");
		JsonNode res = srv.postJson("/tcoManager/device/setSecurityLevel/",
				"{\"groupId\":1,\"securityLevel\":\"3\",\"deviceList\":[\"tco-dev-level\"],\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		// The level is written as the string "3" and compared as text after the round trip.
		assertEquals("3", device(srv, "tco-dev-level").path("securityLevel").asText());

		JsonNode summary = srv.postJson("/tcoManager/securityLog/getCurrentSecurityLevel/", "{\"groupId\":1}");
		assertNull(SrdmTestServer.errorCode(summary), summary.toString());
		// This is >= rather than an exact count, because group 1 also holds devices added by the
		// other tests, so the total depends on which tests ran first.
		assertTrue(summary.path("lowLevelCount").asInt() >= 1, summary.toString());
	}

	@Test
	void mfpPasswordAndSslAreStored() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		TcoFixture.addDevice("tco-dev-pass", "127.0.0.1:9", "1");
		JsonNode res = srv.postJson("/tcoManager/device/setMFPPassword/",
				"{\"groupId\":1,\"deviceList\":[\"tco-dev-pass\"],\"adminAuthPassword\":\"secret-1\",\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode d = device(srv, "tco-dev-pass");
		// Only a non-empty stored value is asserted, not that it equals the password that was
		// sent.
		assertTrue(!d.path("adminAuthPassword").asText().isEmpty(), d.toString());

		res = srv.postJson("/tcoManager/device/setSSLCommunication/",
				"{\"groupId\":1,\"deviceList\":[\"tco-dev-pass\"],\"ssl\":true,\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		assertTrue(device(srv, "tco-dev-pass").path("ssl").asBoolean());
	}

	@Test
	void unknownGroupIsRefused() throws Exception {
		// The device list is empty, so the refusal can only come from group 77777 itself.
		JsonNode res = TcoFixture.server().postJson("/tcoManager/device/setSecurityLevel/",
				"{\"groupId\":77777,\"securityLevel\":\"1\",\"deviceList\":[],\"exclude\":false}");
		assertNotNull(SrdmTestServer.errorCode(res), res.toString());
	}
}
