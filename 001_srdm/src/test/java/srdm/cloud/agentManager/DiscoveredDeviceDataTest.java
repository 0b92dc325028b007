/*
 * Discovers one printer for the whole class and runs a status update on it so its logs exist; the
 * group, device and agent ids come from that DiscoveredPrinter. Exports go through
 * AmTestSupport.exported, which starts the job, waits for it and downloads the file; imports post
 * such a file as a multipart form into a group created for that test alone, then wait and read the
 * result. One test edits the exported JSON before importing, one replaces its version list, and
 * one watches every MQTT topic for the agent's message after an SNMP change.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import srdm.testsupport.DiscoveredPrinter;

/**
 * A printer that came in through discovery: its data and log exports in the form the data import reads, the import
 * of that file into another group, SNMP settings for it and its agent's update check.
 */
class DiscoveredDeviceDataTest {

	private static DiscoveredPrinter printer;

	@BeforeAll
	static void discover() throws Exception {
		// The model name MX-EXPORT given here is what the device-list checks below search for.
		printer = DiscoveredPrinter.discover("Export site", "MX-EXPORT", "SNEXPORT1");
		// a status update stores the device's logs
		AmTestSupport.ok("/updateStatus/startStatusUpdate/", "{\"groupId\":" + printer.groupId + ",\"deviceIds\":[\""
				+ printer.deviceId + "\"],\"category\":\"all\",\"isExclude\":false}");
	}

	@Test
	void exportedDeviceDataImportsIntoAnotherGroup() throws Exception {
		// With logs included, the file must hold one device whose first base list entry carries
		// the printer's device id.
		String file = AmTestSupport.exported("/export/exportDeviceData/",
				"{\"groupId\":" + printer.groupId + ",\"includeLogFlag\":true}");
		JsonNode exported = new ObjectMapper().readTree(file).path("deviceList");
		assertEquals(1, exported.size(), file);
		assertEquals(printer.deviceId, exported.get(0).path("device").path("baseListCollection").get(0)
				.path("device").path("generalInfo").path("deviceId").asText(), file);

		long other = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Import site\",\"timeZoneId\":\"Etc/GMT+0\"}").get("groupId").asLong();
		long requestId = AmTestSupport.multipart("/device/importDeviceData/", "{\"groupId\":" + other
				+ ",\"removeDeviceFlag\":false,\"includeLogFlag\":true,\"sameDeviceFlag\":false,\"fileName\":\"devices.json\"}",
				"devices.json", file).get("requestId").asLong();
		JsonNode result = AmTestSupport.imported("/device/getImportDeviceResult/", requestId);
		assertEquals(1, result.get("importSuccessCount").asInt(), result.toString());
		JsonNode list = AmTestSupport.ok("/device/getDeviceList/",
				"{\"groupId\":" + other + ",\"attribute\":\"managed\",\"startIndex\":1,\"count\":10}");
		assertTrue(list.toString().contains("MX-EXPORT"), list.toString());
	}

	@Test
	void deviceWhoseLogEntryFailsToImportIsCountedAsFailed() throws Exception {
		ObjectNode file = (ObjectNode) new ObjectMapper().readTree(AmTestSupport.exported("/export/exportDeviceData/",
				"{\"groupId\":" + printer.groupId + ",\"includeLogFlag\":true}"));
		// putArray replaces the exported basic log list with a single entry whose device is null;
		// with includeLogsFlag true, that entry is expected to make the whole device count as
		// failed.
		ObjectNode device = (ObjectNode) file.path("deviceList").get(0).path("device");
		device.put("includeLogsFlag", true);
		device.putArray("basicListCollection").addObject().putNull("device");

		long other = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Failed import site\",\"timeZoneId\":\"Etc/GMT+0\"}").get("groupId").asLong();
		long requestId = AmTestSupport.multipart("/device/importDeviceData/", "{\"groupId\":" + other
				+ ",\"removeDeviceFlag\":false,\"includeLogFlag\":true,\"sameDeviceFlag\":false,\"fileName\":\"devices.json\"}",
				"devices.json", file.toString()).get("requestId").asLong();
		JsonNode result = AmTestSupport.imported("/device/getImportDeviceResult/", requestId);
		assertEquals(1, result.get("importFailedCount").asInt(), result.toString());
	}

	@Test
	void importOfAnOlderVersionsFileWithRemoveKeepsTheGroupsDevices() throws Exception {
		String file = AmTestSupport.exported("/export/exportDeviceData/",
				"{\"groupId\":" + printer.groupId + ",\"includeLogFlag\":false}");
		long other = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"Keep site\",\"timeZoneId\":\"Etc/GMT+0\"}").get("groupId").asLong();
		// %b is filled with false for the first import and with true for the refused one.
		String json = "{\"groupId\":" + other + ",\"removeDeviceFlag\":%b,\"includeLogFlag\":false,"
				+ "\"sameDeviceFlag\":false,\"fileName\":\"devices.json\"}";
		// The first import puts the printer into the new group, so there is something
		// removeDeviceFlag could remove.
		AmTestSupport.imported("/device/getImportDeviceResult/", AmTestSupport.multipart("/device/importDeviceData/",
				String.format(json, false), "devices.json", file).get("requestId").asLong());
		// the same file as an export of version 2.0.0, which the import refuses
		String older = file.replaceAll("\"versionList\":\\[[^\\]]*\\]",
				"\"versionList\":[{\"version\":{\"major\":\"2\",\"minor\":\"0\",\"revision\":\"0\"}}]");
		// The older file goes in with removeDeviceFlag true; the regex has swapped each
		// versionList array, from its [ to the first ] after it, for one 2.0.0 entry.
		long requestId = AmTestSupport.multipart("/device/importDeviceData/", String.format(json, true), "devices.json",
				older).get("requestId").asLong();
		// Polled here instead of through awaitComplete, which fails when progress never completes;
		// this loop just stops after 100 checks.
		for (int i = 0; i < 100 && !AmTestSupport.ok("/device/checkImportProgress/", "{\"requestId\":" + requestId + "}")
				.get("progressCompleteFlg").asBoolean(); i++) {
			Thread.sleep(100);
		}
		// The result must be an error, and the model still listed in the group shows the refused
		// import removed nothing.
		assertNotNull(AmTestSupport.error("/device/getImportDeviceResult/", "{\"requestId\":" + requestId + "}"));
		JsonNode list = AmTestSupport.ok("/device/getDeviceList/",
				"{\"groupId\":" + other + ",\"attribute\":\"managed\",\"startIndex\":1,\"count\":10}");
		assertTrue(list.toString().contains("MX-EXPORT"), list.toString());
	}

	@Test
	void deviceLogExportHoldsTheDevicesLogs() throws Exception {
		String file = null;
		JsonNode device = null;
		// Exports up to 30 times a second apart until the counter log is non-empty, since the logs
		// of the status update started in setup may land later.
		for (int i = 0; i < 30 && (device == null || device.path("counterListCollection").size() == 0); i++) {
			Thread.sleep(1000);
			file = AmTestSupport.exported("/export/exportDeviceLog/", "{\"deviceId\":\"" + printer.deviceId + "\"}");
			device = new ObjectMapper().readTree(file).path("deviceList").path(0).path("device");
		}
		assertTrue(device.path("includeLogsFlag").asBoolean(), file);
		assertTrue(device.path("counterListCollection").size() > 0, file);
		// Each of the four log lists must be an array and every entry must belong to the printer;
		// an empty list passes the inner check.
		for (String logs : new String[] { "basicListCollection", "statusListCollection", "counterListCollection",
				"supplierListCollection" }) {
			assertTrue(device.path(logs).isArray(), file);
			for (JsonNode l : device.path(logs)) {
				assertEquals(printer.deviceId, l.path("device").path("deviceId").asText(), file);
			}
		}
	}

	@Test
	void snmpSettingsReachTheDeviceAndItsAgent() throws Exception {
		BlockingQueue<String> published = new LinkedBlockingQueue<>();
		MqttClient watcher = new MqttClient(AgentMqttIntakeTest.startBrokerUnlessRunning(), "test-watcher",
				new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		options.setUserName("srdm");
		options.setPassword("srdm".toCharArray());
		watcher.connect(options);
		// The wildcard # subscribes to every topic, so the agent's message is caught whatever
		// topic it goes to.
		watcher.subscribe("#", (topic, message) -> published.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
		try {
			// isExclude false with the single device id limits the change to the printer; v1 is
			// switched on with community private and v3 off.
			AmTestSupport.ok("/device/setSNMPCollectiveSettings/", "{\"deviceIdList\":[\"" + printer.deviceId
					+ "\"],\"isExclude\":false,\"groupId\":" + printer.groupId + ",\"snmpv1\":{\"useFlag\":true,"
					+ "\"name\":\"private\",\"explanation\":\"\",\"getCommunity\":\"private\"},\"snmpv3\":{\"useFlag\":false}}");
			JsonNode detail = AmTestSupport.ok("/device/getDeviceDetail/", "{\"deviceId\":\"" + printer.deviceId + "\"}");
			// findValue takes the first snmpCondition found anywhere in the detail answer.
			assertEquals("private", detail.findValue("snmpCondition").path("snmpV1").path("getCommunity").asText(),
					detail.toString());
			String message;
			// Messages are drained until one holds both addDevice and private; 20 seconds without
			// a message ends the loop with a failure.
			do {
				message = published.poll(20, TimeUnit.SECONDS);
				assertNotNull(message, "the agent was not told");
			} while (!(message.contains("addDevice") && message.contains("private")));
		} finally {
			watcher.disconnect();
		}
	}

	@Test
	void agentThatReportedTheInstalledVersionIsNotUpdatable() throws Exception {
		// The discovered printer's agent must already report 1.0.0, the latest version answered,
		// so no update is offered.
		JsonNode res = AmTestSupport.ok("/agent/checkAgentUpdate/", "{\"agentId\":" + printer.agentId + "}");
		assertEquals("1.0.0", res.get("latestAgentVersion").asText(), res.toString());
		assertFalse(res.get("versionUpPossible").asBoolean(), res.toString());
	}
}
