/*
 * Exercises the tcoManager cloning endpoints against the running test server and one MfpStandIn
 * started for the whole class. It covers uploading a cloning file read from the MFP, listing,
 * downloading and deleting it, and scheduling its execution on a device. It also covers reading,
 * exporting and deleting the result and execution logs. Files are found again by their comment in
 * the group-1 file list, so most tests use a comment of their own. Several tests call other test
 * methods to build their state first. The server does the work asynchronously, so every result is
 * polled with 200 ms sleeps and bounded retry counts. Group isolation is checked by comparing the
 * file's group with the discovered MFP's group.
 */
package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import net.sf.json.JSONObject;

import srdm.stubs.mfp.MfpStandIn;
import srdm.testsupport.DiscoveredPrinter;
import srdm.testsupport.SrdmTestServer;

/** cloning file from an MFP, file list and delete, devices for cloning */
class CloningTest {

	/**
	 * Shared by every test; all devices added in this class point at its one address, so its
	 * recorded calls accumulate across tests.
	 */
	private static MfpStandIn mfp;

	@BeforeAll
	static void startMfp() throws Exception {
		mfp = new MfpStandIn(0);
		// The settings document every device of this class reports; it is set once before any test
		// runs.
		mfp.setSettings("<target product-family=\"12\"><properties><attribute-values><system-setting><network>"
				+ "<security><filter-config><status><data><value>true</value></data></status></filter-config></security>"
				+ "</network></system-setting></attribute-values></properties></target>");
	}

	@AfterAll
	static void stopMfp() {
		mfp.stop();
	}

	/** uploads a cloning file from the MFP stand-in (device deviceId), returns its fileId */
	static String upload(SrdmTestServer srv, MfpStandIn mfp, String deviceId, String comment) throws Exception {
		// Registers the device in group 1 at the MFP's address before the upload; if no listed
		// file carries the comment, null is returned.
		TcoFixture.addDevice(deviceId, mfp.address(), "1");
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/uploadCloningFileFromMFP/",
				"{\"groupId\":1,\"deviceId\":\"" + deviceId + "\",\"categoryList\":[],\"comment\":\"" + comment + "\","
						+ "\"fileType\":\"0\",\"encryptPasswordUseFlag\":\"false\",\"encryptPassword\":\"\","
						+ "\"downloadPasswordUseFlag\":\"false\",\"downloadPassword\":\"\",\"task\":\"cloning\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		// waitFor polls up to 100 times at 200 ms and its result is not checked here, so an upload
		// still running when polling ends can make the list miss the file.
		MfpOperationTest.waitFor(srv, res.path("requestId").asLong());
		JsonNode list = srv.postJson("/tcoManager/settingCloning/getCloningFileList/",
				"{\"groupId\":1,\"startIndex\":1,\"count\":50}");
		// Only the first 50 files of group 1 are searched, and the first entry with a matching
		// comment wins.
		for (JsonNode f : list.path("fileList")) {
			if (comment.equals(f.path("comment").asText())) {
				return f.path("fileId").asText();
			}
		}
		return null;
	}

	/** An immediate cloning schedule; the schedule service calls startCloningExecution, which pushes the file */
	@Test
	void cloningIsExecutedOnTheMfp() throws Exception {
		// The target device is registered at the same MFP address as the source, so the import
		// shows up in the same recorded calls.
		SrdmTestServer srv = TcoFixture.server();
		String fileId = upload(srv, mfp, "tco-mfp-source", "to execute");
		TcoFixture.addDevice("tco-mfp-target", mfp.address(), "1");
		JsonNode res = srv.postJson("/tcoManager/settingCloning/setCloningScheduleItem/",
				"{\"groupId\":1,\"fileId\":\"" + fileId + "\",\"execKind\":1,\"deviceList\":[\"tco-mfp-target\"],"
						+ "\"retryCount\":0,\"retryInterval\":0,\"dateUseFlag\":\"false\",\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		// after a restart the setting is registered again under the account stored with it
		String stored = new DBOperationsImpl().readFromDB("tcoCloningFileInfoCollection", 0, 0,
				new DBDocument("cloningFileInfo.fileId", fileId), null, null).get(0);
		assertEquals(SrdmTestServer.ADMIN_ACCOUNT_ID, JSONObject.fromObject(stored).getJSONObject("cloningFileInfo")
				.getJSONArray("cloningSettingInfoList").getJSONObject(0).getJSONObject("cloningSettingInfo")
				.getString("loginAccountId"), stored);
		// Waits up to 450 × 200 ms, about 90 seconds, for the schedule service to run the push,
		// stopping early once "import" is among the recorded calls; both the SOAP import and the
		// import call are then required.
		for (int i = 0; i < 450 && !mfp.calls().contains("import"); i++) {
			Thread.sleep(200);
		}
		assertTrue(mfp.calls().contains("soap:importData"), mfp.calls().toString());
		assertTrue(mfp.calls().contains("import"), mfp.calls().toString());

		// the result of the target device is in the cloning result log of the file
		JsonNode log = null;
		// The result log is written after the push, so it is polled up to 50 times (about 10
		// seconds) until logList is non-empty; log keeps the last response for the assertions.
		for (int i = 0; i < 50; i++) {
			log = srv.postJson("/tcoManager/cloningLog/getCloningResultLog/",
					"{\"groupId\":1,\"fileId\":\"" + fileId + "\",\"startIndex\":1,\"count\":10}");
			if (log.path("logList").size() > 0) {
				break;
			}
			Thread.sleep(200);
		}
		assertNull(SrdmTestServer.errorCode(log), log.toString());
		assertTrue(log.path("logList").size() > 0, log.toString());
	}

	/** The cloning result log of a file is exported through the group of the file, not through another group */
	@Test
	void resultLogIsExportedThroughTheFileGroupOnly() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		String fileId = executedFileId(srv);
		// Export through ROOT_GROUP_ID must include the target device id; export through the
		// discovered MFP's group must not.
		String own = exportedResultLog(srv, SrdmTestServer.ROOT_GROUP_ID, fileId);
		assertTrue(own.contains("tco-mfp-target"), own);
		String other = exportedResultLog(srv, TcoFixture.discoveredMfp().groupId, fileId);
		assertFalse(other.contains("tco-mfp-target"), other);
	}

	/** The cloning result log of a file is read through the group of the file, not through another group */
	@Test
	void resultLogIsReadThroughTheFileGroupOnly() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		String fileId = executedFileId(srv);
		// Both a query by fileId and one without it, made through the other group, must not show
		// the target device.
		Object other = TcoFixture.discoveredMfp().groupId;
		JsonNode byFile = srv.postJson("/tcoManager/cloningLog/getCloningResultLog/",
				"{\"groupId\":" + other + ",\"fileId\":\"" + fileId + "\",\"startIndex\":1,\"count\":10}");
		assertFalse(byFile.toString().contains("tco-mfp-target"), byFile.toString());
		JsonNode all = srv.postJson("/tcoManager/cloningLog/getCloningResultLog/",
				"{\"groupId\":" + other + ",\"startIndex\":1,\"count\":10}");
		assertFalse(all.toString().contains("tco-mfp-target"), all.toString());
	}

	/** Deleting the cloning result log of a file through another group leaves the log in place */
	@Test
	void resultLogIsDeletedThroughTheFileGroupOnly() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		String fileId = executedFileId(srv);
		// The delete response is deliberately not checked; only the log still listed through group
		// 1 counts.
		srv.postJson("/tcoManager/cloningLog/deleteCloningResultLog/",
				"{\"groupId\":" + TcoFixture.discoveredMfp().groupId + ",\"fileId\":\"" + fileId + "\"}");
		JsonNode own = srv.postJson("/tcoManager/cloningLog/getCloningResultLog/",
				"{\"groupId\":1,\"fileId\":\"" + fileId + "\",\"startIndex\":1,\"count\":10}");
		assertTrue(own.path("logList").size() > 0, own.toString());
	}

	/** executes a cloning on the MFP and returns the fileId of the executed file */
	private String executedFileId(SrdmTestServer srv) throws Exception {
		// Runs the whole execution test first, so each call uploads another file with the same
		// comment.
		cloningIsExecutedOnTheMfp();
		String fileId = null;
		for (JsonNode f : srv.postJson("/tcoManager/settingCloning/getCloningFileList/",
				"{\"groupId\":1,\"startIndex\":1,\"count\":50}").path("fileList")) {
			// The ternary keeps the first match: once fileId is set, later entries leave it
			// unchanged, e.g. files A and B both commented "to execute" yield A.
			fileId = fileId == null && "to execute".equals(f.path("comment").asText()) ? f.path("fileId").asText() : fileId;
		}
		return fileId;
	}

	/** exports the cloning result log of the file through the group and returns the downloaded file */
	private static String exportedResultLog(SrdmTestServer srv, Object groupId, String fileId) throws Exception {
		// Export runs in the background: the start returns a requestId, and checkExportProgress is
		// polled up to 50 times at 200 ms, stopping early once complete; the download must then
		// answer 200.
		JsonNode res = srv.postJson("/tcoManager/export/exportCloningResultLog/",
				"{\"groupId\":" + groupId + ",\"fileId\":\"" + fileId + "\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		long requestId = res.path("requestId").asLong();
		for (int i = 0; i < 50 && !srv.postJson("/tcoManager/export/checkExportProgress/",
				"{\"requestId\":" + requestId + "}").path("progressCompleteFlag").asBoolean(); i++) {
			Thread.sleep(200);
		}
		java.net.http.HttpResponse<String> file = srv.get("/tcoManager/export/downloadExportData/?requestId=" + requestId);
		assertEquals(200, file.statusCode(), file.body());
		return file.body();
	}

	@Test
	void cloningFileIsUploadedListedAndDeleted() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		// A device id of its own, so the test works alone and when executionLogListsAndDeletes
		// calls it.
		TcoFixture.addDevice("tco-mfp-clone", mfp.address(), "1");
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/uploadCloningFileFromMFP/",
				"{\"groupId\":1,\"deviceId\":\"tco-mfp-clone\",\"categoryList\":[],\"comment\":\"from test\","
						+ "\"fileType\":\"0\",\"encryptPasswordUseFlag\":\"false\",\"encryptPassword\":\"\","
						+ "\"downloadPasswordUseFlag\":\"false\",\"downloadPassword\":\"\",\"task\":\"cloning\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode progress = MfpOperationTest.waitFor(srv, res.path("requestId").asLong());
		// The upload must complete and must have reached the MFP as a SOAP export.
		assertTrue(progress.path("progressCompleteFlg").asBoolean(), progress.toString());
		assertTrue(mfp.calls().contains("soap:exportData"), mfp.calls().toString());

		JsonNode list = srv.postJson("/tcoManager/settingCloning/getCloningFileList/",
				"{\"groupId\":1,\"startIndex\":1,\"count\":50}");
		assertNull(SrdmTestServer.errorCode(list), list.toString());
		// Here the last matching entry wins, unlike in upload.
		String fileId = null;
		for (JsonNode f : list.path("fileList")) {
			if ("from test".equals(f.path("comment").asText())) {
				fileId = f.path("fileId").asText();
			}
		}
		assertTrue(fileId != null && !fileId.isEmpty(), list.toString());

		JsonNode deleted = srv.postJson("/tcoManager/settingCloning/deleteCloningFile/",
				"{\"groupId\":1,\"fileIdList\":[\"" + fileId + "\"]}");
		assertNull(SrdmTestServer.errorCode(deleted), deleted.toString());
		// After the delete, the fileId must not appear anywhere in the group's list JSON.
		assertFalse(srv.postJson("/tcoManager/settingCloning/getCloningFileList/",
				"{\"groupId\":1,\"startIndex\":1,\"count\":50}").toString().contains(fileId));
	}

	/** Deleting a file with a cloning schedule waiting for its time deletes the schedule too */
	@Test
	void fileIsDeletedWithItsWaitingSchedule() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		DiscoveredPrinter dev = TcoFixture.discoveredMfp();
		// TcoFixture.run does the request and its wait in one call, here in the discovered MFP's
		// group rather than group 1.
		TcoFixture.run("mfpOperation/uploadCloningFileFromMFP/", "{\"groupId\":" + dev.groupId + ",\"deviceId\":\"" + dev.deviceId
				+ "\",\"categoryList\":[],\"comment\":\"scheduled\",\"fileType\":\"0\",\"encryptPasswordUseFlag\":\"false\","
				+ "\"encryptPassword\":\"\",\"downloadPasswordUseFlag\":\"false\",\"downloadPassword\":\"\",\"task\":\"cloning\"}");
		String fileId = null;
		for (JsonNode f : srv.postJson("/tcoManager/settingCloning/getCloningFileList/",
				"{\"groupId\":" + dev.groupId + ",\"startIndex\":1,\"count\":50}").path("fileList")) {
			// Last match wins when several files carry this comment.
			fileId = "scheduled".equals(f.path("comment").asText()) ? f.path("fileId").asText() : fileId;
		}
		// With dateUseFlag true and a start far in the future, the schedule is still waiting when
		// the file is deleted; scheduleName lets getSchedule find it.
		JsonNode res = srv.postJson("/tcoManager/settingCloning/setCloningScheduleItem/", "{\"groupId\":" + dev.groupId
				+ ",\"fileId\":\"" + fileId + "\",\"execKind\":1,\"deviceList\":[\"" + dev.deviceId + "\"],\"retryCount\":0,"
				+ "\"retryInterval\":0,\"dateUseFlag\":\"true\",\"startDateYear\":2030,\"startDateMonth\":1,\"startDateDay\":1,"
				+ "\"startTimeHour\":3,\"startTimeMinute\":0,\"timeZoneId\":\"UTC\",\"scheduleName\":\"cloneLater\",\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		// Filter passed to the schedule service that selects by scheduleName; it must match
		// exactly one schedule before the delete and none after.
		String where = "{\"W\":\"$input/scheduleName = 'cloneLater'\"}";
		assertEquals(1, srv.postJson("/SrdmCloudScheduleService/getSchedule/", where).path("resultData").size());

		JsonNode deleted = srv.postJson("/tcoManager/settingCloning/deleteCloningFile/",
				"{\"groupId\":" + dev.groupId + ",\"fileIdList\":[\"" + fileId + "\"]}");
		assertNull(SrdmTestServer.errorCode(deleted), deleted.toString());
		JsonNode left = srv.postJson("/SrdmCloudScheduleService/getSchedule/", where);
		assertEquals(0, left.path("resultData").size(), left.toString());
	}

	/** The upload and the delete above are in the cloning execution log; the log can be emptied */
	@Test
	void executionLogListsAndDeletes() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		// Runs the upload-and-delete test first so entries exist; totalCount counts every entry,
		// so it is at least the size of the returned page of up to 50.
		cloningFileIsUploadedListedAndDeleted();
		JsonNode log = srv.postJson("/tcoManager/cloningLog/getCloningExecutionLog/",
				"{\"targetGroupId\":1,\"startIndex\":1,\"count\":50}");
		assertNull(SrdmTestServer.errorCode(log), log.toString());
		assertFalse(log.path("logList").isEmpty(), log.toString());
		assertTrue(log.path("totalCount").asLong() >= log.path("logList").size(), log.toString());

		// Deleting for targetGroupId 1 must leave the first page of that group's log empty.
		JsonNode deleted = srv.postJson("/tcoManager/cloningLog/deleteCloningExecutionLog/", "{\"targetGroupId\":1}");
		assertNull(SrdmTestServer.errorCode(deleted), deleted.toString());
		JsonNode after = srv.postJson("/tcoManager/cloningLog/getCloningExecutionLog/",
				"{\"targetGroupId\":1,\"startIndex\":1,\"count\":50}");
		assertTrue(after.path("logList").isEmpty(), after.toString());
	}

	/** A cloning file is prepared for download and downloaded */
	@Test
	void cloningFileIsDownloaded() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		String fileId = upload(srv, mfp, "tco-mfp-download", "to download");
		// With an empty download password, the request returns a requestId; checkDownloadProgress
		// is polled up to 50 times at 200 ms, then the GET must answer 200 with a non-empty body.
		JsonNode res = srv.postJson("/tcoManager/settingCloning/requestCloningFile/",
				"{\"groupId\":1,\"fileId\":\"" + fileId + "\",\"downloadPassword\":\"\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		long requestId = res.path("requestId").asLong();
		JsonNode progress = null;
		for (int i = 0; i < 50; i++) {
			progress = srv.postJson("/tcoManager/settingCloning/checkDownloadProgress/", "{\"requestId\":" + requestId + "}");
			if (progress.path("progressCompleteFlg").asBoolean()) {
				break;
			}
			Thread.sleep(200);
		}
		assertTrue(progress.path("progressCompleteFlg").asBoolean(), progress.toString());
		java.net.http.HttpResponse<String> file = srv.get("/tcoManager/settingCloning/getCloningFile/?requestId=" + requestId);
		assertEquals(200, file.statusCode(), file.body());
		assertFalse(file.body().isEmpty());
	}

	@Test
	void devicesOfferedForCloning() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		TcoFixture.addDevice("tco-mfp-offer", mfp.address(), "1");
		// The device must appear among the first 100 devices of group 1; found ORs the match over
		// every entry.
		JsonNode res = srv.postJson("/tcoManager/settingCloning/getDeviceInfoForSettingCloning/",
				"{\"groupId\":1,\"startIndex\":1,\"count\":100}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		boolean found = false;
		for (JsonNode d : res.path("deviceList")) {
			found |= "tco-mfp-offer".equals(d.path("deviceId").asText());
		}
		assertTrue(found, res.toString());
	}
}
