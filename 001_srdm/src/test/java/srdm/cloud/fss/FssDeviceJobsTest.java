/*
 * Exercises the device side of the FSS server end to end: each test makes its own device through
 * FssTestDevices, drives it with FssDeviceStandIn calls, then checks both the answer the device
 * got and what the /fssManager REST jobs or the database show afterwards. Work reaches a device
 * only in a fixed order: a job is reserved over REST, plain polling answers "1" with an https
 * reference URL, secure polling names the work type and a request URL, and the request answer
 * gives the result URL and the command id that the result must echo. Lists are searched by the
 * device's serial, since other tests' devices live on the same server.
 */
package srdm.cloud.fss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.stubs.fss.FssDeviceStandIn;
import srdm.testsupport.SrdmTestServer;

/** The device-facing jobs of /fssServer, driven by the FSS device stand-in. */
class FssDeviceJobsTest {

	/**
	 * The server every test here talks to; nothing a test stores on it is removed here, so
	 * assertions look up their own device rather than relying on counts.
	 */
	private final SrdmTestServer srv = SrdmTestServer.get();

	/**
	 * Finds this device's entry in the root group's service list, or in the trash box list when
	 * trash is true, by comparing serial numbers.
	 */
	private JsonNode deviceEntry(FssDeviceStandIn dev, boolean trash) throws Exception {
		// Asks for up to 1000 entries; a device beyond the first 1000 is not found.
		JsonNode list = srv.postJson("/fssManager/service/getServiceList/",
				"{\"groupId\":1,\"count\":1000,\"trashBoxFlag\":" + trash + "}");
		// An error code fails the test with the whole answer as its message.
		assertNull(SrdmTestServer.errorCode(list), list.toString());
		for (JsonNode s : list.get("serviceList")) {
			if (dev.getSerial().equals(s.get("serialNumber").asText())) {
				return s;
			}
		}
		// No match gives null; callers call get on the result directly, so a missing device
		// surfaces as a NullPointerException.
		return null;
	}

	@Test
	void initialConnectionRegistersTheDeviceOutOfService() throws Exception {
		// A new device that has only made its initial connection, unlike the inService devices of
		// the other tests.
		FssDeviceStandIn dev = FssTestDevices.newDevice(srv);
		Map<String, String> res = dev.initialConnection(SrdmTestServer.ROOT_GROUP_ID);
		assertEquals("Initial-1B", res.get("data010_Command"));
		assertEquals("OK", res.get("data050_ProcessResultToMFP"));
		// Both device URLs are the FSS server base from FssTestDevices plus a fixed path.
		assertEquals(FssTestDevices.fssServer(srv) + "/PollingHTTP", res.get("data041_PollingUrl"));
		assertEquals(FssTestDevices.fssServer(srv) + "/AlertNotify", res.get("data042_AlertUrl"));
		// The initial connection alone must leave the device out of service.
		assertEquals("outOfService", deviceEntry(dev, false).get("serviceStatus").asText());
	}

	/** The first initial connection stores the device's data schedule record; connecting again adds none */
	@Test
	void initialConnectionStoresOneDataScheduleRecord() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.newDevice(srv);
		dev.initialConnection(SrdmTestServer.ROOT_GROUP_ID);
		// The second connection uses the same serial, so the record count staying at 1 shows the
		// server does not add a record for a repeat connection.
		dev.initialConnection(SrdmTestServer.ROOT_GROUP_ID);
		// Reads the fssDataSchedule collection directly, matching on the serial number nested
		// under dataSchedule.deviceInfo.
		assertEquals(1, new DBOperationsImpl().readFromDB("fssDataSchedule", 0, 0,
				new DBDocument("dataSchedule.deviceInfo.serialNumber", dev.getSerial()), null, null).size());
	}

	@Test
	void initialConnectionToAnUnknownGroupIsRefused() throws Exception {
		// The group id passed does not exist, so the connection is refused.
		Map<String, String> res = FssTestDevices.newDevice(srv).initialConnection("999999");
		assertEquals("NG", res.get("data050_ProcessResultToMFP"));
		// A refused connection gets an empty polling URL, not a missing key.
		assertEquals("", res.get("data041_PollingUrl"));
	}

	@Test
	void pollingWithoutWorkAnswersZeroAndIsRecorded() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		Map<String, String> res = dev.pollingHttp();
		assertEquals("Polling-1B", res.get("data010_Command"));
		// "0" is the answer for a device with no pending work.
		assertEquals("0", res.get("data020_PolingResult"));
		// Polling is recorded on the service entry as a positive lastPolling value.
		assertTrue(deviceEntry(dev, false).get("lastPolling").asLong() > 0);
	}

	@Test
	void dataAccessRunsFromGetNowToTheHistory() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// An empty scheduleId with execFlag true reserves an immediate collection for this device
		// only; the exclusion block with mode none leaves other devices alone.
		JsonNode set = srv.postJson("/fssManager/data/setDataSchedule/", "{\"groupId\":1,\"scheduleList\":[{"
				+ "\"machineName\":\"" + dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial()
				+ "\",\"mode\":\"new\",\"scheduleId\":\"\",\"execFlag\":true}],"
				+ "\"operateForExclusion\":{\"mode\":\"none\",\"scheduleId\":\"\",\"execFlag\":false}}");
		assertNull(SrdmTestServer.errorCode(set), set.toString());

		Map<String, String> poll = dev.pollingHttp();
		assertEquals("1", poll.get("data020_PolingResult"));
		// The second polling step has to go to an https URL.
		assertTrue(poll.get("data040_ReferenceUrl").startsWith("https://"), poll.toString());
		Map<String, String> work = dev.pollingHttps(poll.get("data040_ReferenceUrl"));
		// 0101 is the work type the test expects for a reserved data collection.
		assertEquals("0101", work.get("data030_TypeResult"));
		// The request goes to the URL from the secure polling answer and its answer gives the
		// ResultNotify URL.
		Map<String, String> req = dev.request(work.get("data040_ReferenceUrl"), "DataAccess-1A");
		assertEquals("DataAccess-1B", req.get("data010_Command"));
		assertEquals(FssTestDevices.fssServer(srv) + "/ResultNotify", req.get("data040_ReferenceUrl"));

		// LinkedHashMap keeps groups in insertion order; here one group, number 2, with two bytes.
		Map<Integer, byte[]> groups = new LinkedHashMap<>();
		groups.put(2, new byte[] { 0, 5 });
		// The command id is taken out of the request answer's attachment so the result matches the
		// issued command.
		Map<String, String> res = dev.dataResult(req.get("data040_ReferenceUrl"),
				FssDeviceStandIn.commandIdOf(req.get("data070_Attachment")), groups);
		assertEquals("OK", res.get("data050_ProcessResultToMFP"));

		JsonNode history = srv.postJson("/fssManager/data/getDataHistory/", "{\"groupId\":1,\"machineName\":\""
				+ dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial() + "\"}");
		assertNull(SrdmTestServer.errorCode(history), history.toString());
		// The device is fresh, so its history holds exactly the one collection just reported.
		assertEquals(1, history.get("resultCount").asInt(), history.toString());
		assertEquals("success", history.get("dataList").get(0).get("lastResult").asText());
	}

	@Test
	void remoteMaintenanceRunsFromReservationToTheHistory() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// The maintenance item must exist first: its diagItemId links the reservation made next.
		JsonNode item = srv.postJson("/fssManager/diag/setRemoteDiagItem/", "{\"groupId\":1,\"itemList\":[{"
				+ "\"mode\":\"new\",\"maintenanceName\":\"sim\",\"maintenanceSimType\":\"set\",\"maintenanceSimNo\":\"2602\","
				+ "\"maintenanceDataNo\":\"1\",\"maintenanceValue\":\"1\",\"maintenanceComment\":\"c\"}]}");
		assertNull(SrdmTestServer.errorCode(item), item.toString());
		String itemId = item.get("resultList").get(0).get("diagItemId").asText();
		JsonNode set = srv.postJson("/fssManager/diag/setRemoteDiag/", "{\"groupId\":1,\"diagList\":[{\"mode\":\"new\","
				+ "\"machineName\":\"" + dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial() + "\",\"cancel\":false,"
				+ "\"diagItemId\":\"" + itemId + "\",\"maintenanceName\":\"sim\",\"maintenanceSimType\":\"set\","
				+ "\"maintenanceSimNo\":\"2602\",\"maintenanceDataNo\":\"1\",\"maintenanceValue\":\"1\","
				+ "\"maintenanceComment\":\"c\",\"memo\":\"m\"}],\"operateForExclusion\":{\"mode\":\"none\",\"cancel\":false}}");
		assertNull(SrdmTestServer.errorCode(set), set.toString());
		// The reservation must echo the item id it was given.
		assertEquals(itemId, set.get("resultList").get(0).get("diagItemId").asText(), set.toString());

		Map<String, String> poll = dev.pollingHttp();
		assertEquals("1", poll.get("data020_PolingResult"));
		Map<String, String> work = dev.pollingHttps(poll.get("data040_ReferenceUrl"));
		// 1001 is the work type the test expects for remote maintenance, where a data collection
		// gave 0101.
		assertEquals("1001", work.get("data030_TypeResult"));
		Map<String, String> req = dev.request(work.get("data040_ReferenceUrl"), "Remote-1A");
		assertEquals("Remote-1B", req.get("data010_Command"));
		// The result reports the same SIM number 2602 and data number 1 that were reserved; the
		// history check below looks for 2602.
		Map<String, String> res = dev.remoteResult(req.get("data040_ReferenceUrl"),
				FssDeviceStandIn.commandIdOf(req.get("data070_Attachment")), true, 2602, 1, 0);
		assertEquals("OK", res.get("data050_ProcessResultToMFP"));

		JsonNode history = srv.postJson("/fssManager/diag/getRemoteDiagHistory/", "{\"groupId\":1,\"machineName\":\""
				+ dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial() + "\"}");
		assertNull(SrdmTestServer.errorCode(history), history.toString());
		assertEquals(1, history.get("resultCount").asInt(), history.toString());
		assertEquals("2602", history.get("diagList").get(0).get("maintenanceSimNo").asText());
	}

	@Test
	void alertIsStoredAndListed() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// Alert code 0x82 with a two-byte payload; the list check below requires it to be stored
		// with type jam.
		Map<String, String> res = dev.alert(0x82, new byte[] { 1, 2 });
		assertEquals("Alert-1B", res.get("data010_Command"));
		assertEquals("OK", res.get("data050_ProcessResultToMFP"));
		JsonNode list = srv.postJson("/fssManager/alert/getAlertList/", "{\"groupId\":1,\"count\":1000}");
		assertNull(SrdmTestServer.errorCode(list), list.toString());
		boolean found = false;
		// ORs over every alert, so the test passes if any alert from this device has type jam.
		for (JsonNode a : list.get("alertList")) {
			found |= dev.getSerial().equals(a.get("serialNumber").asText()) && "jam".equals(a.get("alertType").asText());
		}
		assertTrue(found, list.toString());
	}

	@Test
	void firmwareNoticesAreAnswered() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		String base = FssTestDevices.fssServer(srv);
		// Each notice is posted straight to its endpoint with command id 1, without polling or a
		// reservation first; only the answering command name is checked, each A answered by its B.
		assertEquals("FirmData-2B", dev.firmware(base + "/SPNDataNotify", "FirmData-2A", 0x81, 1,
				FssDeviceStandIn.managementId("M1")).get("data010_Command"));
		assertEquals("FirmData-3B", dev.firmware(base + "/SPNDataResult", "FirmData-3A", 0x83, 1,
				FssDeviceStandIn.sendResult(1, 1, 10, "M1")).get("data010_Command"));
		assertEquals("FirmData-6B", dev.firmware(base + "/FirmUpdateStart", "FirmData-6A", 0x85, 1,
				FssDeviceStandIn.managementId("M1")).get("data010_Command"));
		// A firmware request is answered even with no firmware update reserved.
		assertEquals("FirmData-1B", dev.request(base + "/SPNDataRequest", "FirmData-1A").get("data010_Command"));
	}

	/** In maintenance, a device that asked for firmware is offered it at its next polling */
	@Test
	void pollingInMaintenanceOffersTheAskedFirmware() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// Maintenance is switched on by a properties file under the server's home directory.
		Path maintenance = srv.home().resolve("srdmConf/maintenance.properties");
		Files.writeString(maintenance, "status=MAINTENANCE\n");
		// The finally block removes the file even when an assertion fails, so later tests do not
		// run in maintenance.
		try {
			// The request must come before polling: it is what marks the device as having asked
			// for firmware.
			dev.request(FssTestDevices.fssServer(srv) + "/SPNDataRequest", "FirmData-1A");
			Map<String, String> poll = dev.pollingHttp();
			assertEquals("1", poll.get("data020_PolingResult"), poll.toString());
		} finally {
			Files.delete(maintenance);
		}
	}

	@Test
	void collectedDataIsExportedDecoded() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// The same immediate collection reservation as in the data access test; its answer is not
		// checked here.
		srv.postJson("/fssManager/data/setDataSchedule/", "{\"groupId\":1,\"scheduleList\":[{"
				+ "\"machineName\":\"" + dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial()
				+ "\",\"mode\":\"new\",\"scheduleId\":\"\",\"execFlag\":true}],"
				+ "\"operateForExclusion\":{\"mode\":\"none\",\"scheduleId\":\"\",\"execFlag\":false}}");
		Map<String, String> poll = dev.pollingHttp();
		Map<String, String> work = dev.pollingHttps(poll.get("data040_ReferenceUrl"));
		Map<String, String> req = dev.request(work.get("data040_ReferenceUrl"), "DataAccess-1A");
		// Group 5 payload of 33 bytes: byte 0 is 1, "ICU(MAIN)" fills offsets 1 to 9, offsets 10
		// to 16 stay zero, "05.00.A1" fills offsets 17 to 24 and the rest stays zero.
		byte[] firmware = new byte[33];
		firmware[0] = 1;
		System.arraycopy("ICU(MAIN)".getBytes(), 0, firmware, 1, 9);
		System.arraycopy("05.00.A1".getBytes(), 0, firmware, 17, 8);
		Map<Integer, byte[]> groups = new LinkedHashMap<>();
		groups.put(5, firmware);
		dev.dataResult(req.get("data040_ReferenceUrl"), FssDeviceStandIn.commandIdOf(req.get("data070_Attachment")), groups);

		JsonNode history = srv.postJson("/fssManager/data/getDataHistory/", "{\"groupId\":1,\"machineName\":\""
				+ dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial() + "\"}");
		// The fresh device has only this one history entry, so index 0 is the collection just
		// made.
		String dataId = history.get("dataList").get(0).get("dataId").asText();
		// The export comes back zipped; both strings showing in the unzipped text means the binary
		// group was decoded into readable fields.
		String file = FssTestDevices.unzip(FssTestDevices.export(srv, "exportDataDetail", "{\"groupId\":1,\"dataIds\":[\""
				+ dataId + "\"]}"));
		assertTrue(file.contains("ICU(MAIN)") && file.contains("05.00.A1"), file);
	}
}
