package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import de.bwaldvogel.mongo.MongoServer;
import net.sf.json.JSONObject;
import srdm.stubs.mfp.MfpStandIn;
import srdm.stubs.mongo.StandInBackend;
import srdm.testsupport.SrdmTestServer;

/**
 * A cloning schedule left disabled (status 1) when the program stopped is registered again as a one-time run
 * at the start; the schedule service calls startCloningExecution back under the account that made the schedule.
 * The schedule must be in the database before the start, so this class needs a JVM of its own (as Maven runs it).
 */
class RestorationTest {

	private static final String FILE_ID = "7d1e2f40-0000-4000-8000-00000000a044";
	private static final String EXECUTION_ID = "restore-exec-44";

	@Test
	void disabledCloningScheduleRunsAgainAfterTheStart() throws Exception {
		// Once mongodb.uri is set, the program has already started in this JVM and its restore at
		// start has passed, so the test is skipped.
		Assumptions.assumeTrue(System.getProperty("mongodb.uri") == null, "the program is already started in this JVM");
		// the MongoDB stand-in SrdmTestServer starts itself otherwise
		MongoServer mongo = new MongoServer(new StandInBackend());
		// This must be set before SrdmTestServer first starts, or it starts its own database.
		System.setProperty("mongodb.uri", mongo.bindAndGetConnectionString());
		MfpStandIn mfp = new MfpStandIn(0);
		try {
			TcoFixture.addDevice("tco-restore", mfp.address(), "1");
			// as setCloningScheduleItem stores a cloning setting for the administrator, left disabled
			DBDocument device = new DBDocument("deviceId", "tco-restore").append("executionDate", 0)
					.append("executionResult", 0).append("retryCount", 0);
			// scheduleStatus 1 is the disabled state the restore looks for. The login domain and
			// account are those the run is made under.
			DBDocument setting = new DBDocument("executionId", EXECUTION_ID).append("requestId", "unexecuted")
					.append("executionType", "now").append("retryCount", 0).append("retryInterval", 0)
					.append("scheduleStatus", 1).append("executionRetryCount", 0)
					.append("loginDomainId", SrdmTestServer.ROOT_DOMAIN_ID)
					.append("loginAccountId", SrdmTestServer.ADMIN_ACCOUNT_ID)
					.append("deviceList", List.of(new DBDocument("device", device))).append("scheduleId", "");
			// FILE_ID ties this entry to the .dat file written below and to the lookup in
			// status().
			DBDocument file = new DBDocument("fileId", FILE_ID).append("fileType", "0").append("groupId", 1L)
					.append("fileName", "restore.dat").append("familyName", "SHARP-12").append("comment", "restore")
					.append("uploadDate", 0L).append("encryptPassword", "").append("downloadPassword", "")
					.append("latestExecutionDate", 0).append("latestExecutionStatus", 0)
					.append("cloningSettingInfoList", List.of(new DBDocument("cloningSettingInfo", setting)));
			Map<String, DBDocument> insert = new HashMap<>();
			insert.put("tcoCloningFileInfoCollection", new DBDocument("cloningFileInfo", file));
			// The row goes straight into the database, without the API, so it is present before
			// the start.
			new DBOperationsImpl().insertIntoDB(insert);

			SrdmTestServer srv = SrdmTestServer.get();
			// The cloning data is read from srdmData/deviceCloning/<fileId>.dat under the
			// program's home.
			Path dat = srv.home().resolve("srdmData/deviceCloning/" + FILE_ID + ".dat");
			Files.createDirectories(dat.getParent());
			Files.write(dat, "cloning data".getBytes());
			// Both the database row and the file are in place before this call.
			TcoFixture.server();

			// Waits up to 600 times 200 ms, about two minutes, for the status to reach "2".
			for (int i = 0; i < 600 && !"2".equals(status()); i++) {
				Thread.sleep(200);
			}
			assertEquals("2", status(), "schedule status");
			assertTrue(mfp.calls().contains("soap:importData"), mfp.calls().toString());
			assertTrue(mfp.calls().contains("import"), mfp.calls().toString());
		} finally {
			mfp.stop();
		}
	}

	/**
	 * Reads scheduleStatus of the first setting in the first matching row, as a string. With no
	 * matching row, rows.get(0) throws IndexOutOfBoundsException.
	 */
	private static String status() {
		List<String> rows = new DBOperationsImpl().readFromDB("tcoCloningFileInfoCollection", 0, 0,
				new DBDocument("cloningFileInfo.fileId", FILE_ID), null, null);
		return String.valueOf(JSONObject.fromObject(rows.get(0)).getJSONObject("cloningFileInfo")
				.getJSONArray("cloningSettingInfoList").getJSONObject(0).getJSONObject("cloningSettingInfo")
				.get("scheduleStatus"));
	}
}
