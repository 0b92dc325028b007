/*
 * Runs one status update of a printer set up by DiscoveredPrinter and checks the result in several
 * places. It reads the stored document straight from MongoDB, then the device detail API and the
 * group summary. It also checks a reference group created to read this same server over https, and
 * finally the external data export. Each asynchronous step is waited for by polling, either in a
 * loop or through within90s.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.testsupport.DiscoveredPrinter;
import srdm.testsupport.SrdmTestServer;

/**
 * A status update of a discovered printer stores what the MIB agent reports (status set, life count,
 * trays and toner, the alert mail's status), the group summary counts the printer (also in a reference group that
 * reads this server over https), and the technical-info download then answers the counters as a file.
 */
class StatusUpdateTest {

	@Test
	void statusUpdateIsStoredAndTechnicalInfoDownloaded() throws Exception {
		DiscoveredPrinter p = DiscoveredPrinter.discover("Status floor", "MX-STATUS", "SN-7");
		// Taken before the request, so a lastCounterUpdate at or after it can only come from this
		// update.
		long before = System.currentTimeMillis();
		AmTestSupport.ok("/updateStatus/startStatusUpdate/", "{\"groupId\":" + p.groupId + ",\"deviceIds\":[\""
				+ p.deviceId + "\"],\"category\":\"all\",\"isExclude\":false}");
		JsonNode device = null;
		// Up to 60 reads at 500 ms, about 30 seconds. device stays null until the first read, and
		// the loop ends once the counter timestamp reaches before.
		for (int i = 0; i < 60 && (device == null || device.path("generalInfo").path("lastCounterUpdate").asLong() < before); i++) {
			Thread.sleep(500);
			// Filters on the device id and drops _id from the projection. The first match is
			// parsed and narrowed to its device object.
			device = new ObjectMapper().readTree(new DBOperationsImpl().readFromDB("iPAUBaseCollection", 0, 1,
					new DBDocument("device.generalInfo.deviceId", p.deviceId), new DBDocument("_id", 0),
					new DBDocument()).get(0)).path("device");
		}
		assertTrue(device.path("generalInfo").path("lastCounterUpdate").asLong() >= before, device.toString());
		// A JSON pointer into the alert info. asText gives "true" for a boolean true, which
		// matches the expected string.
		assertEquals("true", device.at("/communicationSettings/alertInfo/statusInfo/newStatus/statusSet/standby").asText());

		JsonNode detail = AmTestSupport.ok("/device/getDeviceDetail/", "{\"deviceId\":\"" + p.deviceId + "\"}")
				.at("/resultData/0/device/deviceDetail");
		assertEquals("1000", detail.at("/devicesmsPropertyList/lifeCount").asText(), detail.toString());
		assertEquals("true", detail.at("/devicesmsPropertyList/status/statusSet/online").asText());
		assertEquals("Tray 1", detail.at("/inputTrayList/0/inTray/name").asText());
		assertEquals("80", detail.at("/tonerList/0/marker/amount/typical").asText());

		JsonNode summary = AmTestSupport.ok("/group/getRefGroupSummaryInfo/", "{\"groupId\":" + p.groupId + "}")
				.at("/resultData/0/group/summaryInfo");
		assertEquals("1", summary.at("/deviceStatusCount/standby").asText(), summary.toString());
		assertEquals("1", summary.at("/deviceStatusCount/online").asText());
		// The reference group points at localhost on the https port from the srdm.port.https
		// property, using the administrator login and target group 1. Its new id is read from the
		// response.
		long reference = AmTestSupport.ok("/group/createReferenceGroup/", "{\"parentGroupId\":1,\"groupName\":\"Status ref\","
				+ "\"timeZoneId\":\"Etc/GMT+0\",\"referenceGroupInfo\":{\"URL\":\"https://localhost:"
				+ System.getProperty("srdm.port.https") + "/\",\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID
				+ "\",\"userName\":\"administrator\",\"password\":\"administrator\",\"targetGroupId\":\"1\"}}")
				.get("groupId").asLong();
		// Asks for a summary refresh of the reference group. A communicationResult of normal shows
		// that the https read back into this server succeeded.
		AmTestSupport.ok("/group/updateSummaryInfo/", "{\"groupIdList\":[" + reference + "]}");
		assertTrue(SrdmTestServer.within90s(() -> "normal".equals(AmTestSupport.ok("/group/getGroupInfo/",
				"{\"groupId\":" + reference + "}").at("/resultData/0/group/summaryInfo/communicationResult").asText())));

		// Posts to the export endpoint with the current time as acquisitionDate and an empty
		// device list, asking for lifeCount/value. The body must hold the export_MIB element, the
		// serial SN-7 and the life count 1000.
		HttpResponse<String> file = SrdmTestServer.get().post("/agentManager/export/downloadExternalData/",
				"{\"groupId\":" + p.groupId + ",\"acquisitionDate\":" + System.currentTimeMillis()
						+ ",\"deviceIdList\":[],\"itemList\":[\"lifeCount/value\"]}");
		assertEquals(200, file.statusCode());
		assertTrue(file.body().contains("<export_MIB>") && file.body().contains("SN-7")
				&& file.body().contains("1000"), file.body());
	}
}
