/*
 * Runs DBOperationsImpl against an in-process MongoDB server, whose connection string goes into
 * the mongodb.uri system property before any test starts. Each test writes through the insert
 * methods and reads back through readFromDB, the aggregate reads or the count methods. The checks
 * cover how JSON nulls, longs, Jackson trees, beans and Java arrays come back. Most tests work in
 * a random per-instance collection; the log and named-query tests share fixed collections instead,
 * key their rows on a random id and delete them when done.
 */
package com.srdm.mongodb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import de.bwaldvogel.mongo.MongoServer;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import srdm.stubs.mongo.StandInBackend;

/** DBOperations round trips against an in-process mongo-java-server. */
class DBOperationsImplTest {

	/**
	 * JUnit builds a new test instance for each method, so every test gets its own
	 * DBOperationsImpl and, through the next field, its own empty collection.
	 */
	private final DBOperations db = new DBOperationsImpl();

	/** Each test works in its own collection / on its own ids. */
	private final String coll = "test_" + UUID.randomUUID();

	@BeforeAll
	static void server() {
		// one client per JVM: reuse a server another test already pointed the library at
		if (System.getProperty("mongodb.uri") == null) {
			// The server backend is created only when no earlier test class has already set
			// mongodb.uri.
			MongoServer server = new MongoServer(new StandInBackend());
			System.setProperty("mongodb.uri", server.bindAndGetConnectionString());
		}
	}

	@Test
	void insertAndReadWithSkipLimitSort() throws Exception {
		// Four documents with n = 1..4 and ts = 10_000_000_001..10_000_000_004; those ts values
		// lie above the int range, so they show whether longs survive the round trip.
		for (int i = 1; i <= 4; i++) {
			JSONObject info = new JSONObject();
			// A json-lib JSONNull nested inside a JSONObject checks that the null comes back as
			// JSONNull rather than being dropped or turned into a string.
			info.put("note", JSONNull.getInstance());
			db.insertIntoDB(Map.of(coll, new DBDocument("n", i).append("ts", 10_000_000_000L + i).append("info", info)
					.append("node", new ObjectMapper().readTree("{\"a\":[1,2]}")).append("beans", List.of(new Bean()))));
		}
		// Sorting n descending gives 4,3,2,1; skipping 1 and taking 2 leaves 3 and 2, which is why
		// the first row must have n = 3 and ts 10_000_000_003. The projection _id: 0 keeps the id
		// out of the JSON.
		List<String> rows = db.readFromDB(coll, 1, 2, new DBDocument(), new DBDocument("_id", 0),
				new DBDocument("n", -1));
		assertEquals(2, rows.size());
		JSONObject first = JSONObject.fromObject(rows.get(0));
		assertEquals(3, first.getInt("n"));
		assertEquals(10_000_000_003L, first.getLong("ts"));
		assertTrue(JSONNull.getInstance().equals(first.getJSONObject("info").get("note")));
		assertEquals(2, first.getJSONObject("node").getJSONArray("a").getInt(1));
		// Bean has only getName, so each list entry comes back as an object {"name":"b"}.
		assertEquals("b", first.getJSONArray("beans").getJSONObject(0).getString("name"));
		// Skip 0 and limit 0 return all four documents, so a limit of 0 does not cap the result.
		assertEquals(4, db.readFromDB(coll, 0, 0, new DBDocument(), null, null).size());
		// $gt 2 matches n = 3 and n = 4.
		assertEquals(2, db.getTotalCount(coll, new DBDocument("n", new DBDocument("$gt", 2))));
	}

	public static class Bean {
		public String getName() {
			return "b";
		}
	}

	@Test
	void updateWithUpsertAndPositionalPath() {
		DBDocument filter = new DBDocument("group.groupId", "7");
		// No document matches yet, so the upsert inserts one; the equality on group.groupId in the
		// filter becomes part of that new document, which is why groupId "7" is read back at the
		// end. A return value of 0 is what the test expects for success.
		assertEquals(0, db.updateDB(filter, Map.of(coll, new DBDocument("$set",
				new DBDocument("group.list", Arrays.asList(new DBDocument("k", "a").append("v", 1),
						new DBDocument("k", "b").append("v", 2))))), true, false));
		// The positional $ resolves to the first list element matching group.list.k = "b", index
		// 1, so only the second entry's v changes to 20.
		assertEquals(0, db.updateDB(new DBDocument("group.groupId", "7").append("group.list.k", "b"),
				Map.of(coll, new DBDocument("$set", new DBDocument("group.list.$.v", 20))), false, false));
		DBDocument doc = DBDocument.parse(db.readFromDB(coll, 0, 1, filter, null, null).get(0));
		DBDocument group = (DBDocument) doc.get("group");
		@SuppressWarnings("unchecked")
		List<DBDocument> list = (List<DBDocument>) group.get("list");
		assertEquals(1, list.get(0).getInteger("v"));
		// The untouched value is read with getInteger; the updated one is read with getLong.
		assertEquals(20L, list.get(1).getLong("v"));
		assertEquals("7", group.getString("groupId"));
	}

	@Test
	void javaArraysAreWrittenAsBsonArrays() {
		db.insertMany(coll, Arrays.asList(new DBDocument("k", 1), new DBDocument("k", 2), new DBDocument("k", 4)));
		// tcoManager RestorationCloningScheduleTimerTask: an int[] in $in
		assertEquals(2, db.getTotalCount(coll, new DBDocument("k", new DBDocument("$in", new int[] { 1, 4 }))));
		// A String[] is stored as an array, so the filter names = "b" matches it by element. A
		// byte[] is stored as binary, which comes back in the JSON as an object with a $binary
		// key.
		db.insertIntoDB(Map.of(coll, new DBDocument("names", new String[] { "a", "b" }).append("raw", new byte[] { 7 })));
		JSONObject row = JSONObject.fromObject(db.readFromDB(coll, 0, 0, new DBDocument("names", "b"),
				new DBDocument("_id", 0), null).get(0));
		assertEquals("a", row.getJSONArray("names").getString(0));
		assertTrue(row.getJSONObject("raw").has("$binary"));
	}

	@Test
	void deleteRemovesMatchingDocuments() {
		db.insertMany(coll, Arrays.asList(new DBDocument("k", 1), new DBDocument("k", 2)));
		// deleteFromDB answers 0 on success; only the k = 2 document remains.
		assertEquals(0, db.deleteFromDB(Map.of(coll, new DBDocument("k", 1))));
		assertEquals(1, db.getTotalCount(coll, new DBDocument()));
	}

	@Test
	void aggregateGivesDocumentsAndCounts() {
		// Two documents have g = x, and only the first carries the nested sub document.
		db.insertMany(coll, Arrays.asList(new DBDocument("g", "x").append("sub", new DBDocument("v", 1)),
				new DBDocument("g", "x"), new DBDocument("g", "y")));
		List<DBDocument> pipeline = Arrays.asList(new DBDocument("$match", new DBDocument("g", "x")));
		List<DBDocument> rows = db.readDatawithAggregate(coll, pipeline);
		assertEquals(2, rows.size());
		// Nested documents in aggregate results come back as DBDocument, not as plain maps.
		assertInstanceOf(DBDocument.class, rows.get(0).get("sub"));
		assertEquals(2, db.getTotalCountwithAggregate(coll, pipeline));
		// For a pipeline with no count stage, both count methods give the number of documents it
		// yields: 2.
		assertEquals(2, db.getOperationLogCount(coll, pipeline));
		// $count yields an Int32; getLong takes any number
		DBDocument count = db.readDatawithAggregate(coll,
				Arrays.asList(pipeline.get(0), new DBDocument("$count", "total"))).get(0);
		assertEquals(2L, count.getLong("total"));
	}

	@Test
	void logEntriesArePushedIntoTheLogArray() {
		// idpDeviceLog is shared by tests, so a random deviceId keeps this test's entries apart.
		String deviceId = UUID.randomUUID().toString();
		for (int i = 0; i < 2; i++) {
			assertTrue(db.insertLogData("idpDeviceLog", new DBDocument("deviceId", deviceId).append("seq", i)));
		}
		// $unwind turns each deviceLogList entry into its own document; $match keeps this device's
		// entries; $project exposes each one as log.
		List<DBDocument> pipeline = Arrays.asList(new DBDocument("$unwind", "$deviceLogList"),
				new DBDocument("$match", new DBDocument("deviceLogList.deviceId", deviceId)),
				new DBDocument("$project", new DBDocument("_id", 0).append("log", "$deviceLogList")));
		List<String> logs = db.readLogData("idpDeviceLog", pipeline);
		assertEquals(2, logs.size());
		// Entries keep their insertion order, so the second one is seq 1.
		assertEquals(1, JSONObject.fromObject(logs.get(1)).getJSONObject("log").getInt("seq"));
		// Filtering deviceLogList by an embedded deviceId removes this device's entries, so the
		// same pipeline then finds none.
		assertTrue(db.deleteLogData("idpDeviceLog", new DBDocument("deviceLogList", new DBDocument("deviceId", deviceId))));
		assertEquals(0, db.readLogData("idpDeviceLog", pipeline).size());
	}

	@Test
	void countsGiveTheValueOfTheTrailingCountStage() {
		// Unwinding the lists [1,2,3] and [4] gives four documents, and $group with a null _id
		// pushes them all into one list of 4.
		db.insertMany(coll, Arrays.asList(new DBDocument("list", Arrays.asList(1, 2, 3)), new DBDocument("list", Arrays.asList(4))));
		List<DBDocument> pipeline = Arrays.asList(new DBDocument("$unwind", "$list"),
				new DBDocument("$group", new DBDocument("_id", null).append("list", new DBDocument("$push", "$list"))));
		List<DBDocument> sized = Arrays.asList(pipeline.get(0), pipeline.get(1), new DBDocument("$project",
				new DBDocument("totalCount", new DBDocument("$size", "$list")).append("_id", 0)));
		// When the last stage yields a totalCount field, both methods return its value (4 from
		// $size, or from $count). Without one, the result count is used, so the grouped pipeline
		// gives 1.
		assertEquals(4, db.getOperationLogCount(coll, sized));
		assertEquals(4, db.getTotalCountwithAggregate(coll, sized));
		assertEquals(4, db.getTotalCountwithAggregate(coll,
				Arrays.asList(pipeline.get(0), new DBDocument("$count", "totalCount"))));
		assertEquals(1, db.getTotalCountwithAggregate(coll, pipeline));
		// Nothing matches x = 1, so $count emits no document and the count is 0.
		assertEquals(0, db.getOperationLogCount(coll, Arrays.asList(new DBDocument("$match", new DBDocument("x", 1)),
				new DBDocument("$count", "totalCount"))));
	}

	@Test
	void groupedLogReadGivesTheArrayEntries() {
		String deviceId = UUID.randomUUID().toString();
		for (int i = 0; i < 3; i++) {
			db.insertLogData("idpDeviceLog", new DBDocument("deviceId", deviceId).append("seq", i));
		}
		try {
			// A mutable list, because a $project stage is appended below.
			List<DBDocument> pipeline = new java.util.ArrayList<DBDocument>(Arrays.asList(
					new DBDocument("$unwind", "$deviceLogList"),
					new DBDocument("$match", new DBDocument("deviceLogList.deviceId", deviceId)),
					new DBDocument("$group", new DBDocument("_id", null).append("deviceLogList",
							new DBDocument("$push", "$deviceLogList")))));
			// callers wrap the strings in [ ]; the entries come joined by commas
			List<String> logs = db.readLogData("idpDeviceLog", pipeline);
			assertEquals(1, logs.size());
			// List.toString wraps the single joined string in brackets, which turns it into a JSON
			// array of the three entries.
			net.sf.json.JSONArray entries = net.sf.json.JSONArray.fromObject(logs.toString());
			assertEquals(3, entries.size());
			assertEquals(2, entries.getJSONObject(2).getInt("seq"));
			// a projection of a path inside the array gives the entries with that path only
			pipeline.add(new DBDocument("$project", new DBDocument("deviceLogList.seq", 1).append("_id", 0)));
			entries = net.sf.json.JSONArray.fromObject(db.readLogData("idpDeviceLog", pipeline).toString());
			assertEquals(3, entries.size());
			assertEquals(1, entries.getJSONObject(1).getInt("seq"));
			assertNull(entries.getJSONObject(1).opt("deviceId"));
		} finally {
			// The finally block clears this device's entries from the shared collection even when
			// an assertion fails.
			db.deleteLogData("idpDeviceLog", new DBDocument("deviceLogList", new DBDocument("deviceId", deviceId)));
		}
	}

	@Test
	void namedQueryReadsByPropertyName() {
		String accountId = UUID.randomUUID().toString();
		db.insertIntoDB(Map.of("cmnAccount", new DBDocument("account",
				new DBDocument("accountId", accountId).append("accountName", "tester"))));
		try {
			// The property name cmnAccountId is expected to reach account.accountId in cmnAccount;
			// the result row carries the stored account but no _id.
			List<String> rows = DBQuery.fetch("account")
					.where(DBPropertyEntity.withName("cmnAccountId").isEqualTo(accountId)).getAsList();
			assertEquals(1, rows.size());
			JSONObject row = JSONObject.fromObject(rows.get(0));
			assertEquals("tester", row.getJSONObject("account").getString("accountName"));
			assertNull(row.opt("_id"));
		} finally {
			db.deleteFromDB(Map.of("cmnAccount", new DBDocument("account.accountId", accountId)));
		}
	}

	@Test
	void serverErrorsCarryTheirCode() {
		// $nosuchop is not an update operator, so the server rejects the update, and updateDB
		// surfaces the rejection as MongoDBQueryException with a nonzero error code.
		MongoDBQueryException e = assertThrows(MongoDBQueryException.class, () -> db.updateDB(new DBDocument(),
				Map.of(coll, new DBDocument("$nosuchop", new DBDocument("a", 1))), true, false));
		assertNotEquals(0, e.getErrorCode());
	}
}
