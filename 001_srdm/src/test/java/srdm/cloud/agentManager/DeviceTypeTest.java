/*
 * Creates device type MX-TYPE, mapping the preconfigured counter PrintsBlackWhite to MIB reference
 * R1. It exports the type to a file, deletes it and imports that file again. Reading the type back
 * must then show the counter.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A device type takes one of the preconfigured counters, is exported (file export on a thread),
 * removed and imported again from that file (multipart upload).
 */
class DeviceTypeTest {

	@Test
	void deviceTypeWithAPreconfiguredCounterIsExportedAndImportedAgain() throws Exception {
		// The counter must be offered before createDeviceType refers to it.
		JsonNode counters = AmTestSupport.ok("/device/getPreConfigCounterList/", "{}");
		assertTrue(counters.toString().contains("\"PrintsBlackWhite\""), counters.toString());
		AmTestSupport.ok("/device/createDeviceType/", "{\"deviceTypeId\":\"MX-TYPE\",\"referenceMIBInfoList\":[{"
				+ "\"referenceId\":\"R1\",\"oid\":\"1.3.6.1.2.1.43.10.2.1.4.1.1\",\"snmpRequest\":\"get\",\"description\":\"\"}],"
				+ "\"outputDeviceUsageSettingList\":[{\"counterId\":\"PrintsBlackWhite\",\"referenceId\":\"R1\"}],"
				+ "\"customCounterSettingList\":[]}");
		String file = AmTestSupport.exported("/export/exportDeviceType/", "{\"deviceTypeIdList\":[\"MX-TYPE\"]}");
		assertTrue(file.contains("\"exportDeviceType\""), file);
		// Deleted so the import has to recreate it; successCount 1 and the counter in
		// getDeviceType show that it did.
		AmTestSupport.ok("/device/deleteDeviceType/", "{\"deviceTypeIdList\":[\"MX-TYPE\"],\"isExclude\":false}");

		long requestId = AmTestSupport.multipart("/device/importDeviceType/", "{\"fileName\":\"types.json\"}",
				"types.json", file).get("requestId").asLong();
		JsonNode result = AmTestSupport.imported("/device/getImportDeviceTypeResult/", requestId);
		// path() gives a missing node instead of null, so an unexpected result fails the assertion
		// with its text rather than throwing.
		assertEquals(1, result.path("deviceType").path("successCount").asInt(), result.toString());
		JsonNode type = AmTestSupport.ok("/device/getDeviceType/", "{\"deviceTypeId\":\"MX-TYPE\"}");
		assertTrue(type.toString().contains("\"counterId\":\"PrintsBlackWhite\""), type.toString());
	}
}
