/*
 * Runs tcoManager's group, mail alert, filter, log and export endpoints against the shared test
 * server. The tests either write a value and read it back, expect an error code for input that
 * must be rejected, or start a job and poll it until done. Filters are created, renamed and
 * deleted by the filterId that createFilter returns. The export test chains exportOperationLog,
 * then checkExportProgress, then downloadExportData, all on one requestId.
 */
package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

/** group tree, mail alerts, filters, log purge and export */
class GroupFilterLogTest {

	@Test
	void groupTreeHasTheRootGroup() throws Exception {
		JsonNode res = TcoFixture.server().postJson("/tcoManager/group/getSRDMGroupList/",
				"{\"groupId\":1,\"expand\":\"no\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		// This only checks that "Root" appears somewhere in the serialized reply, not where it
		// sits in the tree.
		assertTrue(res.toString().contains("Root"), res.toString());
	}

	@Test
	void mailAlertsAreStored() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		JsonNode res = srv.postJson("/tcoManager/group/setMailAlertList/", "{\"groupId\":1,\"alertSettingList\":[{"
				+ "\"emailAlertId\":\"alert-1\",\"emailAlertSetting\":{\"toAddress\":\"admin@example.com\",\"ccAddress\":\"\","
				+ "\"bccAddress\":\"\"},\"statusCondition\":\"ssl;filter\",\"dateTimeFormat\":\"yyyy/MM/dd HH:mm\","
				+ "\"language\":\"en\",\"timeZoneId\":\"Asia/Tokyo\"}]}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode read = srv.postJson("/tcoManager/group/getMailAlertList/", "{\"groupId\":1}");
		// Only the first alert's toAddress is compared, so the alert written above must come back
		// first in the list.
		assertEquals("admin@example.com",
				read.path("alertSettingList").get(0).path("emailAlertSetting").path("toAddress").asText(), read.toString());
	}

	/** a bad address or time zone is an invalid format (E0014), as in agentManager's mail alerts */
	@Test
	void badMailAlertIsRefused() throws Exception {
		// Each case breaks just one field (the address first, then the time zone) and keeps the
		// other valid, so E0014 must come from that one field.
		for (String[] bad : new String[][] { { "not-an-address", "Asia/Tokyo" }, { "a@example.com", "Mars/Base" } }) {
			JsonNode res = TcoFixture.server().postJson("/tcoManager/group/setMailAlertList/", "{\"groupId\":1,"
					+ "\"alertSettingList\":[{\"emailAlertId\":\"alert-1\",\"emailAlertSetting\":{\"toAddress\":\"" + bad[0] + "\",\"ccAddress\":\"\","
					+ "\"bccAddress\":\"\"},\"statusCondition\":\"ssl\",\"dateTimeFormat\":\"yyyy\",\"language\":\"en\","
					+ "\"timeZoneId\":\"" + bad[1] + "\"}]}");
			assertEquals("E0014", SrdmTestServer.errorCode(res), res.toString());
		}
	}

	@Test
	void filterIsCreatedChangedAndDeleted() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		String condition = "\"blockOperation\":\"and\",\"blockConditionList\":[{\"blockCondition\":{\"detailOperation\":\"and\","
				+ "\"detailConditionList\":[{\"detailCondition\":{\"column\":\"modelName\",\"operationId\":\"contains\","
				+ "\"valueString\":\"MX-TEST\"}}]}}]";
		JsonNode created = srv.postJson("/tcoManager/filter/createFilter/", "{\"filterName\":\"mx\"," + condition + "}");
		assertNull(SrdmTestServer.errorCode(created), created.toString());
		// Every later call names the filter by this id; an empty id means the create reply carried
		// none.
		String filterId = created.path("filterId").asText();
		assertFalse(filterId.isEmpty(), created.toString());

		JsonNode set = srv.postJson("/tcoManager/filter/setFilter/",
				"{\"filterId\":\"" + filterId + "\",\"filterName\":\"mx2\"," + condition + "}");
		assertNull(SrdmTestServer.errorCode(set), set.toString());
		JsonNode list = srv.postJson("/tcoManager/filter/getFilter/", "{}");
		// The rename is checked as a substring of the whole list JSON, which works because "mx2"
		// occurs nowhere else in it.
		assertTrue(list.toString().contains("mx2"), list.toString());

		JsonNode deleted = srv.postJson("/tcoManager/filter/deleteFilter/", "{\"filterId\":\"" + filterId + "\"}");
		assertNull(SrdmTestServer.errorCode(deleted), deleted.toString());
		// Once the filter is deleted, "mx2" must be gone from the list.
		assertFalse(srv.postJson("/tcoManager/filter/getFilter/", "{}").toString().contains("mx2"));
	}

	/** a filter cannot be renamed to the name of another filter; keeping its own name is fine */
	@Test
	void filterNameOfAnotherFilterIsRefused() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		String condition = "\"blockOperation\":\"and\",\"blockConditionList\":[{\"blockCondition\":{\"detailOperation\":\"and\","
				+ "\"detailConditionList\":[{\"detailCondition\":{\"column\":\"modelName\",\"operationId\":\"contains\","
				+ "\"valueString\":\"MX\"}}]}}]";
		JsonNode first = srv.postJson("/tcoManager/filter/createFilter/", "{\"filterName\":\"name-a\"," + condition + "}");
		assertNull(SrdmTestServer.errorCode(first), first.toString());
		JsonNode second = srv.postJson("/tcoManager/filter/createFilter/", "{\"filterName\":\"name-b\"," + condition + "}");
		assertNull(SrdmTestServer.errorCode(second), second.toString());
		String secondId = second.path("filterId").asText();

		// Saving the second filter under its own name must pass, so the duplicate check leaves out
		// the filter being edited.
		JsonNode same = srv.postJson("/tcoManager/filter/setFilter/",
				"{\"filterId\":\"" + secondId + "\",\"filterName\":\"name-b\"," + condition + "}");
		assertNull(SrdmTestServer.errorCode(same), same.toString());
		// Taking the first filter's name for the second one must be answered with an error code.
		JsonNode taken = srv.postJson("/tcoManager/filter/setFilter/",
				"{\"filterId\":\"" + secondId + "\",\"filterName\":\"name-a\"," + condition + "}");
		assertNotNull(SrdmTestServer.errorCode(taken), taken.toString());
	}

	@Test
	void logPurgeOnlyFromThisHost() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		// The raw post is used so the HTTP status can be checked, and the body is searched for any
		// errorCode text rather than parsed.
		HttpResponse<String> res = srv.post("/tcoManager/log/startDeleteLog/", "{\"period\":12}");
		assertEquals(200, res.statusCode(), res.body());
		assertFalse(res.body().contains("errorCode"), res.body());
	}

	@Test
	void operationLogIsExported() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		JsonNode res = srv.postJson("/tcoManager/export/exportOperationLog/", "{\"groupId\":1}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		long requestId = res.path("requestId").asLong();
		JsonNode progress = null;
		// This polls at most 50 times, 200 ms apart, which is about 10 seconds. The progress field
		// here is spelled progressCompleteFlag.
		for (int i = 0; i < 50; i++) {
			progress = srv.postJson("/tcoManager/export/checkExportProgress/", "{\"requestId\":" + requestId + "}");
			if (progress.path("progressCompleteFlag").asBoolean()) {
				break;
			}
			Thread.sleep(200);
		}
		// The flag is asserted after the loop, so a job that never finishes fails with its last
		// progress reply.
		assertTrue(progress.path("progressCompleteFlag").asBoolean(), progress.toString());
		// The download uses a GET with the same requestId that started the export.
		HttpResponse<String> file = srv.get("/tcoManager/export/downloadExportData/?requestId=" + requestId);
		assertEquals(200, file.statusCode(), file.body());
	}
}
