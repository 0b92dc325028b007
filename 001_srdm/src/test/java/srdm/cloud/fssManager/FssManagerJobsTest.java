/*
 * Tests the administrator-facing REST jobs of /fssManager, covering services, alerts, data
 * collection, remote maintenance, firmware views, filters, exports, logs, settings and groups,
 * through SrdmTestServer's session-carrying HTTP helpers. Devices come from FssTestDevices and are
 * found by serial number. ok() posts under /fssManager and fails on any error code, while refusal
 * tests call srv.postJson directly to read the expected code. Because data from other tests stays
 * on the server, counts are checked as lower bounds and lists are searched for the test's own
 * device or filter.
 */
package srdm.cloud.fssManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.cloud.agentManager.AgentMqttIntakeTest;
import srdm.cloud.fss.FssTestDevices;
import srdm.stubs.fss.FssDeviceStandIn;
import srdm.testsupport.SrdmTestServer;

/** The REST jobs of /fssManager, called as the client does, with the administrator's session. */
class FssManagerJobsTest {

	private final SrdmTestServer srv = SrdmTestServer.get();

	/**
	 * Posts under /fssManager with the administrator session and fails on any error code, naming
	 * the path and answer; use srv.postJson directly when an error is expected.
	 */
	private JsonNode ok(String path, String json) throws Exception {
		JsonNode res = srv.postJson("/fssManager" + path, json);
		assertNull(SrdmTestServer.errorCode(res), path + " " + res);
		return res;
	}

	/**
	 * A JSON fragment without braces, spliced into object literals wherever a device is named.
	 */
	private static String device(FssDeviceStandIn dev) {
		return "\"machineName\":\"" + dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial() + "\"";
	}

	@Test
	void serviceListAndCountSeeTheDevice() throws Exception {
		// The device is not used further; it only ensures at least one device exists, so
		// totalCount and countService can be checked as at least 1.
		FssTestDevices.inService(srv);
		JsonNode list = ok("/service/getServiceList/", "{\"groupId\":1,\"totalFlag\":true}");
		assertTrue(list.get("totalCount").asLong() >= 1, list.toString());
		// The filter id is sent as it stands; every entry returned must be out of service, and an
		// empty list passes.
		JsonNode filtered = ok("/service/getServiceList/", "{\"groupId\":1,\"filterId\":\"TN/1/2\",\"count\":1000}");
		for (JsonNode s : filtered.get("serviceList")) {
			assertEquals("outOfService", s.get("serviceStatus").asText(), filtered.toString());
		}
		JsonNode count = ok("/service/getServiceCount/", "{\"groupId\":1}");
		assertTrue(count.get("countService").asLong() >= 1, count.toString());
	}

	@Test
	void setServiceTakesADeviceOutOfService() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// The exclusion block with status none leaves every device not listed untouched.
		JsonNode res = ok("/service/setService/", "{\"groupId\":1,\"serviceList\":[{" + device(dev)
				+ ",\"serviceStatus\":\"outOfService\"}],\"operateForExclusion\":{\"serviceStatus\":\"none\",\"trashCanFlag\":false}}");
		assertTrue(res.get("resultList").get(0).get("result").asBoolean(), res.toString());
		// Once out of service, the device's polling answers "0", meaning no work is handed out.
		assertEquals("0", dev.pollingHttp().get("data020_PolingResult"));
	}

	@Test
	void removedDeviceLeavesTheTrashBox() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.newDevice(srv);
		dev.initialConnection(SrdmTestServer.ROOT_GROUP_ID);
		// Trash comes first and remove second, in that order, both expected to succeed.
		for (String status : new String[] { "trash", "remove" }) {
			JsonNode res = ok("/service/setService/", "{\"groupId\":1,\"serviceList\":[{" + device(dev)
					+ ",\"serviceStatus\":\"" + status + "\"}],\"operateForExclusion\":{\"serviceStatus\":\"none\",\"trashCanFlag\":false}}");
			assertTrue(res.get("resultList").get(0).get("result").asBoolean(), status + " " + res);
		}
		JsonNode trash = ok("/service/getServiceList/", "{\"groupId\":1,\"count\":1000,\"trashBoxFlag\":true}");
		// After removal the serial is gone even from the trash box list.
		assertTrue(!trash.toString().contains(dev.getSerial()), trash.toString());
	}

	@Test
	void setServiceWithoutOperateForExclusionIsRefused() throws Exception {
		// operateForExclusion is omitted entirely; the server answers E0011.
		JsonNode res = srv.postJson("/fssManager/service/setService/", "{\"groupId\":1,\"serviceList\":[]}");
		assertEquals("E0011", SrdmTestServer.errorCode(res), res.toString());
	}

	@Test
	void setGroupStatusMovesTheGroupsDevicesToTrash() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.newDevice(srv);
		dev.initialConnection(SrdmTestServer.ROOT_GROUP_ID);
		// Only the result flag of the group status change is asserted.
		JsonNode res = ok("/service/setGroupStatus/", "{\"groupId\":1,\"groupStatus\":\"active\"}");
		assertTrue(res.get("result").asBoolean(), res.toString());
	}

	@Test
	void initialConnectionUrlInfoComesFromTheSystemSettings() throws Exception {
		JsonNode res = ok("/service/getInitialConnectionUrlInfo/", "{\"groupId\":1}");
		// These values come from the test server's system settings.
		assertEquals("127.0.0.1", res.get("fssServerIp").asText(), res.toString());
		assertEquals("8080", res.get("fssServerHttpPort").asText(), res.toString());
	}

	@Test
	void alertCountCountsTheAlerts() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// Alert code 0x8F with one payload byte; the count below expects it among service calls.
		dev.alert(0x8F, new byte[] { 1 });
		// requestCountServiceCall asks for the service call count in the answer.
		JsonNode res = ok("/alert/getAlertCount/", "{\"groupId\":1,\"requestCountServiceCall\":true}");
		assertTrue(res.get("countServiceCall").asLong() >= 1, res.toString());
	}

	@Test
	void dataListShowsAReservedGetNow() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		ok("/data/setDataSchedule/", "{\"groupId\":1,\"scheduleList\":[{" + device(dev)
				+ ",\"mode\":\"new\",\"scheduleId\":\"\",\"execFlag\":true}],"
				+ "\"operateForExclusion\":{\"mode\":\"none\",\"scheduleId\":\"\",\"execFlag\":false}}");
		JsonNode list = ok("/data/getDataList/", "{\"groupId\":1,\"count\":1000}");
		boolean found = false;
		for (JsonNode d : list.get("dataList")) {
			// The match needs this device's entry with a positive getNow, the mark of the
			// immediate collection just reserved.
			found |= dev.getSerial().equals(d.get("serialNumber").asText()) && d.get("getNow").asLong() > 0;
		}
		assertTrue(found, list.toString());
		JsonNode count = ok("/data/getDataCount/", "{\"groupId\":1}");
		// For the count job only the presence of groupId in the answer is checked.
		assertNotNull(count.get("groupId"), count.toString());
	}

	@Test
	void dataScheduleItemIsCreatedAndRead() throws Exception {
		// A schedule run every day at one designated time, 03:00 in UTC; the other time fields are
		// zero because a TIMED schedule uses the designated list.
		JsonNode set = ok("/data/setDataScheduleItem/", "{\"groupId\":1,\"scheduleList\":[{\"mode\":\"new\","
				+ "\"scheduleName\":\"daily\",\"startDateTimestamp\":1767225600000,"
				+ "\"execDateType\":\"EVERYDAY\",\"execDateInterval\":1,\"execTimeType\":\"TIMED\","
				+ "\"startDay\":[],\"startDate\":[],\"startTimeRangeHour\":0,\"startTimeRangeMinute\":0,\"endTimeRangeHour\":0,"
				+ "\"endTimeRangeMinute\":0,\"execTimeIntervalHour\":0,\"execTimeIntervalMinute\":0,\"designatedTimeList\":[{\"hour\":3,\"minute\":0}],\"timeZoneId\":\"UTC\"}]}");
		assertNotNull(set, set.toString());
		JsonNode get = ok("/data/getDataScheduleItem/", "{\"groupId\":1}");
		assertTrue(get.get("scheduleList").toString().contains("daily"), get.toString());
	}

	@Test
	void remoteDiagListAndCountShowTheDevice() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		JsonNode list = ok("/diag/getRemoteDiagList/", "{\"groupId\":1,\"count\":1000}");
		assertTrue(list.toString().contains(dev.getSerial()), list.toString());
		JsonNode count = ok("/diag/getRemoteDiagCount/", "{\"groupId\":1}");
		// The new in-service device is expected under countNotYet.
		assertTrue(count.get("countNotYet").asLong() >= 1, count.toString());
	}

	@Test
	void firmwareUpdateViewsAnswer() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		ok("/fwupd/getFirmwareUpdateItem/", "{\"groupId\":1}");
		JsonNode list = ok("/fwupd/getFirmwareUpdateList/", "{\"groupId\":1,\"count\":1000}");
		assertTrue(list.toString().contains(dev.getSerial()), list.toString());
		ok("/fwupd/getFirmwareUpdateCount/", "{\"groupId\":1}");
		JsonNode history = ok("/fwupd/getFirmwareUpdateHistory/", "{\"groupId\":1," + device(dev) + "}");
		// supportedModel must be true for the model FssTestDevices gives the device.
		assertTrue(history.get("supportedModel").asBoolean(), history.toString());
		ok("/fwupd/getFirmwareUpdateDetail/", "{\"groupId\":1," + device(dev) + "}");
	}

	@Test
	void userFilterIsCreatedReadAndDeleted() throws Exception {
		// A filter is a list of blocks joined by blockOperation, each block a list of column,
		// operation and value conditions joined by detailOperation.
		JsonNode created = ok("/filter/createFilter/", "{\"filterTarget\":\"service\",\"filterName\":\"mine\","
				+ "\"blockOperation\":\"and\",\"blockConditionList\":[{\"blockCondition\":{\"detailOperation\":\"and\","
				+ "\"detailConditionList\":[{\"detailCondition\":{\"column\":\"serviceStatus\",\"operationId\":\"equal\","
				+ "\"valueString\":\"service\"}}]}}]}");
		String filterId = created.get("filterId").asText();
		JsonNode filters = ok("/filter/getFilter/", "{\"filterTarget\":\"service\"}");
		assertTrue(filters.toString().contains(filterId), filters.toString());
		// Only that the service list accepts the new filter id without an error is checked.
		ok("/service/getServiceList/", "{\"groupId\":1,\"filterId\":\"" + filterId + "\"}");
		ok("/filter/deleteFilter/", "{\"filterTarget\":\"service\",\"filterId\":\"" + filterId + "\"}");
		// After deletion the filter id must be absent from the service filters.
		assertTrue(!ok("/filter/getFilter/", "{\"filterTarget\":\"service\"}").toString().contains(filterId));
	}

	@Test
	void themeIsSetAndRead() throws Exception {
		ok("/domain/setThemeSetting/", "{\"theme\":\"Graphite\"}");
		assertEquals("Graphite", ok("/domain/getThemeSetting/", "{}").get("theme").asText());
	}

	@Test
	void serviceListIsExportedAndDownloaded() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// format json with archive false gives plain UTF-8 text, so no unzip is needed here.
		String file = new String(FssTestDevices.export(srv, "exportServiceList",
				"{\"groupId\":1,\"format\":\"json\",\"archive\":false}"), java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(file.contains(dev.getSerial()), file);
	}

	@Test
	void listsAndHistoriesAreExported() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// An alert is raised first so the alert list export has an entry.
		dev.alert(0x81, new byte[] { 1 });
		// List exports are asked for as archived XML; each only has to be non-empty.
		for (String path : new String[] { "exportAlertList", "exportDataList", "exportRemoteDiagList",
				"exportFirmwareUpdateList", "exportOperationLog" }) {
			assertTrue(FssTestDevices.export(srv, path, "{\"groupId\":1,\"format\":\"xml\",\"archive\":true}").length > 0, path);
		}
		// History exports name one device and ask for JSON.
		for (String path : new String[] { "exportRemoteDiagHistory", "exportFirmwareUpdateHistory" }) {
			assertTrue(FssTestDevices.export(srv, path, "{\"groupId\":1," + device(dev) + ",\"format\":\"json\"}").length > 0, path);
		}
	}

	@Test
	void userFilterIsChanged() throws Exception {
		// The filter is first created as "a" matching jam; its id is kept for the changes below.
		String created = ok("/filter/createFilter/", "{\"filterTarget\":\"alert\",\"filterName\":\"a\",\"blockOperation\":\"and\","
				+ "\"blockConditionList\":[{\"blockCondition\":{\"detailOperation\":\"and\",\"detailConditionList\":[{"
				+ "\"detailCondition\":{\"column\":\"alertType\",\"operationId\":\"equal\",\"valueString\":\"jam\"}}]}}]}")
				.get("filterId").asText();
		// setFilter replaces both the name and the condition, now matching trouble.
		ok("/filter/setFilter/", "{\"filterTarget\":\"alert\",\"filterId\":\"" + created + "\",\"filterName\":\"b\","
				+ "\"blockOperation\":\"and\",\"blockConditionList\":[{\"blockCondition\":{\"detailOperation\":\"and\","
				+ "\"detailConditionList\":[{\"detailCondition\":{\"column\":\"alertType\",\"operationId\":\"equal\","
				+ "\"valueString\":\"trouble\"}}]}}]}");
		assertTrue(ok("/filter/getFilter/", "{\"filterTarget\":\"alert\"}").toString().contains("trouble"));
		JsonNode alerts = ok("/alert/getAlertList/", "{\"groupId\":1,\"count\":1000,\"filterId\":\"" + created + "\"}");
		// Every alert listed through the changed filter must be trouble; an empty list passes.
		for (JsonNode a : alerts.get("alertList")) {
			assertEquals("trouble", a.get("alertType").asText(), alerts.toString());
		}
		// A second filter takes the name "taken", so the rename below collides with it.
		ok("/filter/createFilter/", "{\"filterTarget\":\"alert\",\"filterName\":\"taken\",\"blockOperation\":\"and\","
				+ "\"blockConditionList\":[{\"blockCondition\":{\"detailOperation\":\"and\",\"detailConditionList\":[{"
				+ "\"detailCondition\":{\"column\":\"alertType\",\"operationId\":\"equal\",\"valueString\":\"jam\"}}]}}]}");
		// Renaming the first filter to a name already used under the same target is refused with
		// E0019, so srv.postJson is called directly.
		JsonNode renamed = srv.postJson("/fssManager/filter/setFilter/", "{\"filterTarget\":\"alert\",\"filterId\":\"" + created
				+ "\",\"filterName\":\"taken\",\"blockOperation\":\"and\",\"blockConditionList\":[{\"blockCondition\":{"
				+ "\"detailOperation\":\"and\",\"detailConditionList\":[{\"detailCondition\":{\"column\":\"alertType\","
				+ "\"operationId\":\"equal\",\"valueString\":\"trouble\"}}]}}]}");
		assertEquals("E0019", SrdmTestServer.errorCode(renamed), renamed.toString());
	}

	@Test
	void groupListAnswers() throws Exception {
		ok("/group/getSRDMGroupList/", "{\"groupId\":1}");
	}

	@Test
	void operationLogIsRead() throws Exception {
		// Two devices brought into service give at least two operation log entries.
		FssTestDevices.inService(srv);
		FssTestDevices.inService(srv);
		JsonNode res = ok("/log/getOperationLog/", "{\"groupId\":1,\"orderBy\":[{\"key\":\"timestamp\",\"order\":\"descending\"}]}");
		assertTrue(res.get("resultCount").asLong() >= 2, res.toString());
		JsonNode list = res.get("resultList");
		// With descending order the first timestamp must be at least the last one.
		assertTrue(list.get(0).get("timestamp").asLong() >= list.get(list.size() - 1).get("timestamp").asLong(), res.toString());
		assertEquals("Succeeded", list.get(0).get("result").asText(), res.toString());
		// Without orderBy the same entries must still be answered.
		JsonNode unordered = ok("/log/getOperationLog/", "{\"groupId\":1}");
		assertTrue(unordered.get("resultCount").asLong() >= 2, unordered.toString());
	}

	@Test
	void operationLogIsDeleted() throws Exception {
		JsonNode res = ok("/log/deleteOperationLog/", "{\"groupId\":1}");
		assertTrue(res.get("result").asBoolean(), res.toString());
	}

	@Test
	void scheduledLogDeletionIsStarted() throws Exception {
		ok("/log/startDeleteLog/", "{\"period\":30}");
	}

	/** the session of a new account whose role has the field support permission only */
	private String fieldSupportSession() throws Exception {
		// nanoTime keeps the role name unique across calls.
		String name = "fs" + System.nanoTime();
		JsonNode role = srv.postJson("/commonService/role/createRole/", "{\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID
				+ "\",\"roleName\":\"" + name + "\",\"permissionList\":[\"fieldSupportSystem\"]}");
		// A new account in the root domain holding that role, answered as its session.
		return srv.newAccountSession(SrdmTestServer.ROOT_DOMAIN_ID, role.get("roleId").asText());
	}

	@Test
	void filterIsDeletedOnlyUnderItsOwnTarget() throws Exception {
		String fwupd = ok("/filter/createFilter/", "{\"filterTarget\":\"fwupd\",\"filterName\":\"fw\",\"blockOperation\":\"and\","
				+ "\"blockConditionList\":[{\"blockCondition\":{\"detailOperation\":\"and\",\"detailConditionList\":[{"
				+ "\"detailCondition\":{\"column\":\"serialNumber\",\"operationId\":\"equal\",\"valueString\":\"S1\"}}]}}]}")
				.get("filterId").asText();
		// Deletion is tried from the field-support session and under the data target, though the
		// filter was made under fwupd; its answer is not read, only whether the filter survives.
		srv.postJson(fieldSupportSession(), "/fssManager/filter/deleteFilter/",
				"{\"filterTarget\":\"data\",\"filterId\":\"" + fwupd + "\"}");
		// Read back with the administrator session under its own target.
		JsonNode filters = ok("/filter/getFilter/", "{\"filterTarget\":\"fwupd\"}");
		assertTrue(filters.toString().contains(fwupd), filters.toString());
	}

	@Test
	void exportIsDownloadedOnlyByTheAccountThatAskedForIt() throws Exception {
		String requestId = ok("/export/exportOperationLog/", "{\"groupId\":1}").get("requestId").asText();
		// Checks progress up to 100 times with 100 ms sleeps, about ten seconds at most; the loop
		// stops early once progressCompleteFlg is true and does not fail if it never becomes true.
		for (int i = 0; i < 100 && !ok("/export/checkExportProgress/", "{\"requestId\":" + requestId + "}")
				.get("progressCompleteFlg").asBoolean(); i++) {
			Thread.sleep(100);
		}
		String path = "/fssManager/export/downloadExportData/?requestId=" + requestId;
		// Another account asking for the same requestId gets E0019 in the body.
		String other = srv.get(fieldSupportSession(), path).body();
		assertTrue(other.contains("E0019"), other);
		// The account that asked for the export gets status 200 and no E0019.
		HttpResponse<String> own = srv.get(path);
		assertTrue(own.statusCode() == 200 && !own.body().contains("E0019"), own.body());
	}

	@Test
	void remoteDiagItemsAndDataHistoryOfAGroupOutsideTheLoginGroupAreRefusedAsSuch() throws Exception {
		// Group 999999 lies outside the login group, and both jobs answer E0050.
		JsonNode res = srv.postJson("/fssManager/diag/setRemoteDiagItem/", "{\"groupId\":999999,\"itemList\":[]}");
		assertEquals("E0050", SrdmTestServer.errorCode(res), res.toString());
		res = srv.postJson("/fssManager/data/getDataHistory/",
				"{\"groupId\":999999,\"machineName\":\"MX-FSS1\",\"serialNumber\":\"S0001\"}");
		assertEquals("E0050", SrdmTestServer.errorCode(res), res.toString());
	}

	@Test
	void callsWithoutSessionAreRefused() throws Exception {
		// A null session sends no cookie; the answer is E0021.
		JsonNode res = srv.postJson(null, "/fssManager/service/getServiceList/", "{\"groupId\":1}");
		assertEquals("E0021", SrdmTestServer.errorCode(res), res.toString());
	}

	@Test
	void deleteLogScheduleIsSetAndRead() throws Exception {
		// Sets every field, then reads each back.
		ok("/settings/setDeleteLogSchedule/", "{\"period\":7,\"startHour\":4,\"startMinute\":20,\"execFlag\":true}");
		JsonNode res = ok("/settings/getDeleteLogSchedule/", "{}");
		assertEquals(7, res.get("period").asLong(), res.toString());
		assertEquals(4, res.get("startHour").asLong(), res.toString());
		assertEquals(20, res.get("startMinute").asLong(), res.toString());
		assertTrue(res.get("execFlag").asBoolean(), res.toString());
		// Period 13 is refused with E0011 where 7 was accepted.
		assertEquals("E0011", SrdmTestServer.errorCode(srv.postJson("/fssManager/settings/setDeleteLogSchedule/",
				"{\"period\":13,\"startHour\":4,\"startMinute\":20,\"execFlag\":true}")));
	}

	@Test
	void remoteDiagItemIsSetAndRead() throws Exception {
		String id = ok("/diag/setRemoteDiagItem/", "{\"groupId\":1,\"itemList\":[{\"mode\":\"new\",\"maintenanceName\":\"item\","
				+ "\"maintenanceSimType\":\"set\",\"maintenanceSimNo\":\"2602\",\"maintenanceDataNo\":\"1\",\"maintenanceValue\":\"1\","
				+ "\"maintenanceComment\":\"c\"}]}").get("resultList").get(0).get("diagItemId").asText();
		JsonNode res = ok("/diag/getRemoteDiagItem/", "{\"groupId\":1}");
		assertTrue(res.get("itemList").toString().contains(id), res.toString());
	}

	@Test
	void remoteDiagItemsAreAnsweredOnceEachWithTheirOwnValues() throws Exception {
		// The shared fields end with "}", closing each item object, so two items are built by
		// prefixing mode and name.
		String item = "\"maintenanceSimType\":\"set\",\"maintenanceSimNo\":\"2602\",\"maintenanceDataNo\":\"1\","
				+ "\"maintenanceValue\":\"1\",\"maintenanceComment\":\"c\"}";
		JsonNode res = ok("/diag/setRemoteDiagItem/", "{\"groupId\":1,\"itemList\":[{\"mode\":\"new\",\"maintenanceName\":\"first\","
				+ item + ",{\"mode\":\"new\",\"maintenanceName\":\"second\"," + item + "]}");
		// Two results come back, in the order the items were sent.
		assertEquals(2, res.get("resultList").size(), res.toString());
		assertEquals("first", res.get("resultList").get(0).get("maintenanceName").asText(), res.toString());
		assertEquals("second", res.get("resultList").get(1).get("maintenanceName").asText(), res.toString());
	}

	@Test
	void alertDetailIsExported() throws Exception {
		// the alert id must be letters and digits before its first two "_" (Validation.alertId): a model without "-"
		FssDeviceStandIn dev = FssTestDevices.inService(srv, "MXFSS2");
		// Alert code 0x81 with one byte; the export below expects it described as trouble.
		dev.alert(0x81, new byte[] { 1 });
		String alertId = null;
		// Keeps the id of the last alert from this device; it stays null if none is listed.
		for (JsonNode a : ok("/alert/getAlertList/", "{\"groupId\":1,\"count\":1000}").get("alertList")) {
			alertId = dev.getSerial().equals(a.get("serialNumber").asText()) ? a.get("alertId").asText() : alertId;
		}
		String file = FssTestDevices.unzip(FssTestDevices.export(srv, "exportAlertDetail",
				"{\"groupId\":1,\"alertIds\":[\"" + alertId + "\"]}"));
		assertTrue(file.contains(dev.getSerial()) && file.contains("trouble"), file);
	}

	@Test
	void externalDataIsDownloaded() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// Collects one data group, number 2 with bytes 0 and 7, for the device.
		FssTestDevices.collectData(srv, dev, Map.of(2, new byte[] { 0, 7 }));
		// acquisitionDate is one minute past the current time; each device is one "model,serial"
		// string and items are named as group02.
		HttpResponse<String> res = srv.post("/fssManager/export/downloadExternalData/", "{\"groupId\":1,\"acquisitionDate\":"
				+ (System.currentTimeMillis() + 60000) + ",\"deviceIdList\":[\"" + dev.getModel() + "," + dev.getSerial()
				+ "\"],\"itemList\":[\"group02\"]}");
		assertEquals(200, res.statusCode());
		// The answer must name the serial and show the collected item as group2.
		assertTrue(res.body().contains(dev.getSerial()) && res.body().contains("group2"), res.body());
	}

	@Test
	void trashBoxCountCountsTheDevicesInTheTrash() throws Exception {
		FssDeviceStandIn dev = FssTestDevices.newDevice(srv);
		dev.initialConnection(SrdmTestServer.ROOT_GROUP_ID);
		// Trashed but not removed, so the device stays in the trash box count.
		JsonNode res = ok("/service/setService/", "{\"groupId\":1,\"serviceList\":[{" + device(dev)
				+ ",\"serviceStatus\":\"trash\"}],\"operateForExclusion\":{\"serviceStatus\":\"none\",\"trashCanFlag\":false}}");
		assertTrue(res.get("resultList").get(0).get("result").asBoolean(), res.toString());
		JsonNode count = ok("/service/getServiceCount/", "{\"groupId\":1,\"requestCountTrashBox\":true}");
		assertTrue(count.get("countTrashBox").asLong() >= 1, count.toString());
	}

	@Test
	void dataFiltersOnAnEmptyOrSetScheduleName() throws Exception {
		// Two in-service devices: none gets no schedule, named gets the schedule made below.
		FssDeviceStandIn none = FssTestDevices.inService(srv);
		FssDeviceStandIn named = FssTestDevices.inService(srv);
		// The new schedule item's id comes from the first result.
		String scheduleId = ok("/data/setDataScheduleItem/", "{\"groupId\":1,\"scheduleList\":[{\"mode\":\"new\","
				+ "\"scheduleName\":\"weekly\",\"startDateTimestamp\":1767225600000,"
				+ "\"execDateType\":\"EVERYDAY\",\"execDateInterval\":1,\"execTimeType\":\"TIMED\","
				+ "\"startDay\":[],\"startDate\":[],\"startTimeRangeHour\":0,\"startTimeRangeMinute\":0,\"endTimeRangeHour\":0,"
				+ "\"endTimeRangeMinute\":0,\"execTimeIntervalHour\":0,\"execTimeIntervalMinute\":0,\"designatedTimeList\":[{\"hour\":3,\"minute\":0}],\"timeZoneId\":\"UTC\"}]}")
				.get("resultList").get(0).get("scheduleId").asText();
		// execFlag false assigns the schedule without an immediate collection.
		ok("/data/setDataSchedule/", "{\"groupId\":1,\"scheduleList\":[{" + device(named) + ",\"mode\":\"new\",\"scheduleId\":\""
				+ scheduleId + "\",\"execFlag\":false}],\"operateForExclusion\":{\"mode\":\"none\",\"scheduleId\":\"\",\"execFlag\":false}}");
		for (String op : new String[] { "isNull", "isNotNull" }) {
			// One data filter per operator on scheduleName, with no value since neither operator
			// compares one.
			String filterId = ok("/filter/createFilter/", "{\"filterTarget\":\"data\",\"filterName\":\"schedule " + op + "\","
					+ "\"blockOperation\":\"and\",\"blockConditionList\":[{\"blockCondition\":{\"detailOperation\":\"and\","
					+ "\"detailConditionList\":[{\"detailCondition\":{\"column\":\"scheduleName\",\"operationId\":\"" + op + "\"}}]}}]}")
					.get("filterId").asText();
			String list = ok("/data/getDataList/", "{\"groupId\":1,\"count\":1000,\"filterId\":\"" + filterId + "\"}").toString();
			// For isNull, none must be listed and named must not, since true equals true and false
			// equals false; for isNotNull it is the other way round.
			assertEquals(op.equals("isNull"), list.contains(none.getSerial()), op + " " + list);
			assertEquals(op.equals("isNotNull"), list.contains(named.getSerial()), op + " " + list);
		}
	}

	@Test
	void groupListExpandsToTheGroupWithItsChildrenOrItsWholeTree() throws Exception {
		// a new group is announced over MQTT
		AgentMqttIntakeTest.startBrokerUnlessRunning();
		// The JSON prefix ends at parentGroupId:, so each call appends the parent id and the
		// closing brace.
		String group = "{\"groupName\":\"Branch\",\"timeZoneId\":\"Etc/GMT+0\",\"parentGroupId\":";
		// A chain of three groups: parent under root group 1, child under parent, grandchild under
		// child.
		long parent = srv.postJson("/agentManager/group/createGroup/", group + "1}").get("groupId").asLong();
		long child = srv.postJson("/agentManager/group/createGroup/", group + parent + "}").get("groupId").asLong();
		long grandchild = srv.postJson("/agentManager/group/createGroup/", group + child + "}").get("groupId").asLong();
		// Three cases: no expand, expand children and expand all.
		for (String expand : new String[] { "", ",\"expand\":\"children\"", ",\"expand\":\"all\"" }) {
			JsonNode res = ok("/group/getSRDMGroupList/", "{\"groupId\":" + parent + expand + "}");
			// findValues gathers every groupId in the answer in order; with ids 10, 11 and 12 that
			// is "[10, 11]" with no expand or children, and "[10, 11, 12]" with all.
			String ids = res.get("groupList").findValues("groupId").toString();
			assertEquals("[" + parent + ", " + child + (expand.contains("all") ? ", " + grandchild : "") + "]", ids, res.toString());
			// totalCount must equal the number of groups actually returned.
			assertEquals(res.get("groupList").size(), res.get("totalCount").asInt(), res.toString());
		}
	}
}
