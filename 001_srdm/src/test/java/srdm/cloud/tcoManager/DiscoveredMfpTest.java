package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.DiscoveredPrinter;
import srdm.testsupport.SrdmTestServer;

/**
 * A discovered MFP (the SNMP printer stand-in answering as an MFP with the security function) is one tcoManager
 * manages: the MIB agent reports its capability and configuration, which /device/getDeviceInfo/ needs.
 */
class DiscoveredMfpTest {

	@Test
	void discoveredMfpIsListedByTcoManager() throws Exception {
		DiscoveredPrinter mfp = DiscoveredPrinter.discover("MFP floor", "MX-MFP", "SN-MFP-1");
		JsonNode found = null;
		// Discovery runs in the background, so the list is polled up to 30 times, a second apart,
		// about 30 seconds in all.
		for (int i = 0; i < 30 && found == null; i++) {
			JsonNode res = SrdmTestServer.get().postJson("/tcoManager/device/getDeviceInfo/",
					"{\"groupId\":" + mfp.groupId + ",\"startIndex\":1,\"count\":10,\"deviceList\":[]}");
			assertNull(SrdmTestServer.errorCode(res), res.toString());
			for (JsonNode d : res.path("deviceList")) {
				// The whole page is scanned without breaking, so the last matching row wins. The
				// sleep below still runs once after a match.
				found = mfp.deviceId.equals(d.path("deviceId").asText()) ? d : found;
			}
			Thread.sleep(1000);
		}
		assertNotNull(found, "not listed by tcoManager");
		assertEquals("MX-MFP", found.path("model").asText());
		assertEquals("SN-MFP-1", found.path("serialNumber").asText());
		assertEquals("true", found.path("deviceCloningEnabled").asText());
		assertEquals("false", found.path("dskEnabled").asText());
	}
}
