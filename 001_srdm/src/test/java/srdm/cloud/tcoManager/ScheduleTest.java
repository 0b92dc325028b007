/*
 * Drives the tcoManager schedule endpoints over HTTP and checks one schedule's JSON form directly.
 * The delete-log schedule is written and then read back. A polling schedule and a per-device power
 * schedule set are each registered, found, listed and deleted. Every HTTP call goes to the shared
 * server from TcoFixture.server(). Success means SrdmTestServer.errorCode returns null, which
 * happens when common.errorList is missing or empty. Group 1 is shared with other tests, so each
 * test looks for the id it was given rather than comparing whole lists.
 */
package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import srdm.cloud.tcoManager.util.service.IPAUScheduleDB;
import srdm.testsupport.SrdmTestServer;

/** The log purge schedule, kept by the schedule service */
class ScheduleTest {

	@Test
	void deleteLogScheduleIsStored() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		JsonNode res = srv.postJson("/tcoManager/settings/setDeleteLogSchedule/",
				"{\"period\":6,\"startHour\":3,\"startMinute\":30,\"execFlag\":true}");
		// The full answer is the assertion message, so a failure shows the error list that came
		// back.
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode read = srv.postJson("/tcoManager/settings/getDeleteLogSchedule/", "{}");
		assertNull(SrdmTestServer.errorCode(read), read.toString());
		// path().asLong() turns a missing field into 0 instead of throwing, so a field that was
		// not stored fails here as a wrong value.
		assertEquals(6, read.path("period").asLong(), read.toString());
		assertEquals(3, read.path("startHour").asLong(), read.toString());
		assertTrue(read.path("execFlag").asBoolean(), read.toString());
	}

	/**
	 * Shared timing fields for a daily run at 03:00 UTC starting 1 Jan 2030. There are no braces,
	 * so it can be spliced into the polling body and into each entry of a power scheduleList.
	 */
	private static final String WHEN = "\"startDateYear\":2030,\"startDateMonth\":1,\"startDateDay\":1,\"execDateType\":\"EVERYDAY\",\"execDateInterval\":1,"
			+ "\"execTimeType\":\"TIMED\",\"designatedTimeList\":[{\"hour\":3,\"minute\":0}],\"timeZoneId\":\"UTC\"";

	/** A security-check polling schedule is registered in the schedule service, listed and deleted */
	@Test
	void pollingScheduleIsRegistered() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		JsonNode res = srv.postJson("/tcoManager/schedule/handlePollingSetting/",
				"{\"groupId\":1,\"execKind\":3,\"scheduleName\":\"poll\",\"scheduleStatus\":\"true\"," + WHEN + "}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		// This id from the registration answer is the handle for the list check and for the
		// deletion.
		String id = res.path("scheduleId").asText();
		assertEquals("EVERYDAY", res.path("execDateType").asText(), res.toString());
		JsonNode list = srv.postJson("/tcoManager/schedule/getPollingSettingList/", "{\"groupId\":1}");
		// The check searches the whole list text rather than one entry, so other schedules already
		// in group 1 do not matter.
		assertTrue(list.toString().contains(id), list.toString());
		JsonNode del = srv.postJson("/tcoManager/schedule/deletePollingSetting/", "{\"groupId\":1,\"scheduleIdList\":[\"" + id + "\"]}");
		assertNull(SrdmTestServer.errorCode(del), del.toString());
		assertFalse(srv.postJson("/tcoManager/schedule/getPollingSettingList/", "{\"groupId\":1}").toString().contains(id));
	}

	/** A power schedule set for a device is registered, found for the device, listed and deleted */
	@Test
	void powerScheduleIsRegistered() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		// The device must exist before the power setting names it in deviceIdList and before the
		// per-device lookup below.
		TcoFixture.addDevice("tco-sched-mfp", "127.0.0.1:1", "1");
		JsonNode res = srv.postJson("/tcoManager/schedule/handleManagePowerSetting/",
				"{\"groupId\":1,\"execKind\":3,\"scheduleSetName\":\"power\",\"deviceIdList\":[\"tco-sched-mfp\"],\"exclude\":false,"
						+ "\"scheduleList\":[{\"command\":\"poweroff\",\"scheduleName\":\"off\"," + WHEN + "}]}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		// The id of the whole set, not of the single poweroff entry, is what the device lookup,
		// the list and deleteManagePowerSetting use.
		String id = res.path("scheduleSetId").asText();
		JsonNode device = srv.postJson("/tcoManager/schedule/getDeviceManagePowerSchedule/", "{\"groupId\":1,\"deviceId\":\"tco-sched-mfp\"}");
		assertTrue(device.toString().contains(id), device.toString());
		assertTrue(srv.postJson("/tcoManager/schedule/getManagePowerSettingList/", "{\"groupId\":1}").toString().contains(id));
		JsonNode del = srv.postJson("/tcoManager/schedule/deleteManagePowerSetting/",
				"{\"groupId\":1,\"scheduleSetIdList\":[\"" + id + "\"],\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(del), del.toString());
		assertFalse(srv.postJson("/tcoManager/schedule/getManagePowerSettingList/", "{\"groupId\":1}").toString().contains(id));
	}

	/**
	 * A schedule's text values go to the schedule service as JSON strings, whatever quotes or backslashes they hold,
	 * and writing it out leaves its parameter as it was, so a second write sends the same
	 */
	@Test
	void scheduleJsonKeepsQuotesAndBackslashesAndLeavesTheParameter() throws Exception {
		IPAUScheduleDB schedule = new IPAUScheduleDB();
		// The embedded quotes and backslash only survive the readTree parse below if toJson
		// escapes them as JSON string content.
		schedule.setScheduleName("off \"night\" a\\b");
		schedule.setExternalApiJsonParam("{\"command\":\"reboot\"}");
		String first = schedule.toJson();
		JsonNode json = new ObjectMapper().readTree(first).path("schedule");
		assertEquals("off \"night\" a\\b", json.path("scheduleName").asText(), first);
		assertEquals("{\"command\":\"reboot\"}", json.path("externalApiJsonParam").asText(), first);
		// Comparing a second toJson with the first, and then the getter with the value that was
		// set, shows that serialising does not change the object.
		assertEquals(first, schedule.toJson());
		assertEquals("{\"command\":\"reboot\"}", schedule.getExternalApiJsonParam());
	}
}
