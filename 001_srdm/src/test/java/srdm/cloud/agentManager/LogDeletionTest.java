/*
 * Writes an old operation log straight into MongoDB and starts log deletion through the HTTP API.
 * It then polls the collection until the old entry is gone and the deletion's own entry has
 * appeared.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.testsupport.SrdmTestServer;

/** Log deletion (the scheduler's callback, from this host only) drops operation logs older than the period. */
class LogDeletionTest {

	/**
	 * 2 × 366 × 24 × 3600 × 1000 = 63,244,800,000 ms, which is too large for int, so the leading
	 * 2L keeps the product in long.
	 */
	private static final long TWO_YEARS = 2L * 366 * 24 * 3600 * 1000;

	@Test
	void oldGroupOperationLogIsDeleted() throws Exception {
		SrdmTestServer.get(); // the MongoDB client of this JVM must be made for the test server's database
		new DBOperationsImpl().insertLogData("iPAUGroupOpeLogCollection", new DBDocument("log",
				new DBDocument("opeLogId", "old-log").append("kind", "Infomation").append("targetGroupId", "1")
						.append("operation", "editGroup").append("result", "normal")
						.append("timestamp", System.currentTimeMillis() - TWO_YEARS)));
		assertTrue(logIds().contains("old-log"));
		AmTestSupport.ok("/log/startDeleteLog/", "{\"period\":1}");
		// Polls at most 100 times at 100 ms, about 10 seconds, and stops early once the old entry
		// is gone and the scheduledDeleteLog entry is present.
		for (int i = 0; i < 100 && (logIds().contains("old-log") || !logIds().contains("scheduledDeleteLog")); i++) {
			Thread.sleep(100);
		}
		String all = logIds();
		assertTrue(!all.contains("old-log"), all);
		assertTrue(all.contains("scheduledDeleteLog"), all);
	}

	@Test
	void periodIsRequired() throws Exception {
		assertEquals("E0011", AmTestSupport.error("/log/startDeleteLog/", "{}"));
	}

	/**
	 * Returns every document of the collection as one string, so the checks above are substring
	 * matches on the log ids.
	 */
	private static String logIds() {
		List<String> docs = new DBOperationsImpl().readFromDB("iPAUGroupOpeLogCollection", 0, 0, new DBDocument(),
				null, null);
		return docs.toString();
	}
}
