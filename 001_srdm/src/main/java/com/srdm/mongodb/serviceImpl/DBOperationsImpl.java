/*
 * Runs each public operation inside call, which turns driver errors into MongoDBQueryException
 * carrying the server code and other runtime failures into MongoDBException. Collections come from
 * one lazily built database whose client uses DBCodecs.REGISTRY, so reads yield DBDocument and
 * writes accept json-lib, Jackson and bean values. Reads return relaxed JSON strings, DBDocument
 * lists, or cursors that map each document to a class through Jackson. Counts go through
 * countRows, which reuses a trailing count stage or appends one. Collections listed in LOG_ARRAYS
 * keep their entries in an array field: insertLogData pushes to it, readLogData flattens it and
 * deleteLogData pulls from it.
 */
package com.srdm.mongodb.serviceImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoException;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.UpdateOptions;
import com.srdm.mongodb.DBCodecs;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;

/**
 * {@link DBOperations} on the MongoDB Java driver. All instances share one MongoClient, built on first
 * use from {@code mongodb.uri} / {@code mongodb.database} of the classpath file db.properties; a system
 * property of the same name wins (defaults mongodb://127.0.0.1:27017, srdm).
 */
public class DBOperationsImpl implements DBOperations {

	/** Log collection -> the array field its entries are kept in. */
	private static final Map<String, String> LOG_ARRAYS = Map.ofEntries(
			Map.entry("idpDeviceLog", "deviceLogList"),
			Map.entry("idpDeviceOpeLog", "opeLogList"),
			Map.entry("idpGroupOpeLog", "opeLogList"),
			Map.entry("idpDomainOpeLog", "opeLogList"),
			Map.entry("iPAUDeviceOpeLogCollection", "deviceOpeLogList"),
			Map.entry("iPAUGroupOpeLogCollection", "groupOpeLogList"),
			Map.entry("tcoSecurityCheckHistoryCollection", "securityCheckHistoryList"),
			Map.entry("tcoOperationLogCollection", "tcoOpeLogList"),
			Map.entry("fssOpeLog", "fssOpeLogList"),
			Map.entry("tcoCloningExecutionLog", "cloningExecutionLogList"),
			Map.entry("cmnSysMgtLog", "sysMgtLogList"));

	/**
	 * Ignoring unknown properties lets toType fill a class that has fewer properties than the
	 * document has fields.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * volatile is what makes the double-checked locking in database() publish a fully set
	 * reference to other threads.
	 */
	private static volatile MongoDatabase database;

	private static MongoDatabase database() {
		// The first check skips the lock once the database is set; the second, under the lock,
		// keeps two threads from each creating a client.
		if (database == null) {
			synchronized (DBOperationsImpl.class) {
				if (database == null) {
					Properties props = new Properties();
					try (InputStream in = DBOperationsImpl.class.getClassLoader().getResourceAsStream("db.properties")) {
						// Without db.properties the stream is null and only system properties and
						// defaults apply; a system property beats the file, and the file beats the
						// default.
						if (in != null) {
							props.load(in);
						}
					} catch (Exception e) {
						// The field stays null after this, so the next call tries to load the file
						// again.
						throw new MongoDBException("db.properties: " + e.getMessage(), e);
					}
					String uri = System.getProperty("mongodb.uri", props.getProperty("mongodb.uri", "mongodb://127.0.0.1:27017"));
					String name = System.getProperty("mongodb.database", props.getProperty("mongodb.database", "srdm"));
					// With the library's registry on the client, every collection it opens reads
					// DBDocument and writes the compat types.
					MongoClient client = MongoClients.create(MongoClientSettings.builder()
							.applyConnectionString(new ConnectionString(uri)).codecRegistry(DBCodecs.REGISTRY).build());
					database = client.getDatabase(name);
				}
			}
		}
		return database;
	}

	private static MongoCollection<DBDocument> collection(String name) {
		// Typing the collection as DBDocument makes find and aggregate return DBDocument rows.
		return database().getCollection(name, DBDocument.class);
	}

	/** Runs the call, turning driver/codec failures into the library's exceptions. */
	private static <T> T call(Supplier<T> body) {
		try {
			return body.get();
		} catch (MongoException e) {
			throw new MongoDBQueryException(e.getCode(), e.getMessage(), e);
		} catch (MongoDBException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new MongoDBException(e.getMessage(), e);
		}
	}

	private static List<String> toJson(Iterable<DBDocument> documents) {
		List<String> result = new ArrayList<String>();
		// Iterating runs the query and holds every row's JSON in memory.
		for (DBDocument document : documents) {
			result.add(document.toJson());
		}
		return result;
	}

	private static FindIterable<DBDocument> find(String collection, int skip, int limit, DBDocument query,
			DBDocument projection, DBDocument sort) {
		// A null query becomes an empty filter matching all documents; skip 0 and limit 0 leave
		// the result unbounded.
		return collection(collection).find(query == null ? new DBDocument() : query).projection(projection).sort(sort)
				.skip(skip).limit(limit);
	}

	private static <T> T toType(DBDocument document, Class<T> type) {
		try {
			// Goes through the document's relaxed JSON, so Jackson fills the type's properties by
			// field name.
			return MAPPER.readValue(document.toJson(), type);
		} catch (Exception e) {
			throw new MongoDBException(e.getMessage(), e);
		}
	}

	/**
	 * The count the pipeline yields: the value of its own last stage when that is a {@code $count} or a
	 * {@code $project} of one {@code $size} (0 without a row), else the number of rows.
	 */
	private static long countRows(String collection, List<DBDocument> pipeline) {
		// For example, [{$match:...}] yields no field, so {$count:"count"} is appended and the row
		// {count: 42} gives 42. A pipeline already ending in {$count:"n"} runs as given and n is
		// read.
		String field = countField(pipeline);
		// Copied so the caller's pipeline list is not changed by the appended stage.
		List<DBDocument> counting = new ArrayList<DBDocument>(pipeline);
		if (field == null) {
			field = "count";
			counting.add(new DBDocument("$count", field));
		}
		DBDocument row = collection(collection).aggregate(counting).allowDiskUse(true).first();
		// No row (nothing matched, so $count emits nothing) counts as 0; getLong accepts the Int32
		// that $count yields.
		Long count = row == null ? null : row.getLong(field);
		return count == null ? 0 : count;
	}

	/** The field the pipeline's last stage puts its own count in, or null. */
	private static String countField(List<DBDocument> pipeline) {
		if (pipeline.isEmpty()) {
			return null;
		}
		DBDocument last = pipeline.get(pipeline.size() - 1);
		// Only a string $count names a field; anything else falls through to the $project check.
		if (last.get("$count") instanceof String) {
			return (String) last.get("$count");
		}
		if (!(last.get("$project") instanceof Map)) {
			return null;
		}
		String field = null;
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) last.get("$project")).entrySet()) {
			// _id is ignored, so {$project:{_id:0, total:{$size:"$list"}}} yields "total".
			if ("_id".equals(entry.getKey())) {
				continue;
			}
			// A second field, or a field that is not a $size expression, means the stage is not a
			// bare count. A $project holding only _id leaves the field null.
			if (field != null || !(entry.getValue() instanceof Map) || !((Map<?, ?>) entry.getValue()).containsKey("$size")) {
				return null;
			}
			field = (String) entry.getKey();
		}
		return field;
	}

	/**
	 * One string per result row: where the row holds the collection's log array (as the callers'
	 * {@code $group {_id:null, array:{$push:...}}} leaves it), the JSON of its entries joined by commas
	 * (callers wrap the strings in [ ]; empty arrays give no string), else the row's JSON.
	 */
	private static List<String> logEntries(String collection, Iterable<DBDocument> rows) {
		// For a collection not in LOG_ARRAYS, array is null and every row is returned as its own
		// JSON.
		String array = LOG_ARRAYS.get(collection);
		List<String> result = new ArrayList<String>();
		for (DBDocument row : rows) {
			Object value = array == null ? null : row.get(array);
			if (!(value instanceof List)) {
				result.add(row.toJson());
			} else if (!((List<?>) value).isEmpty()) {
				String json = new DBDocument(array, value).toJson();
				// Wrapping the list reuses the document JSON writer. Cutting from the first '[' to
				// the last ']' strips the brackets, so {"opeLogList": [{"a": 1}, {"a": 2}]}
				// becomes {"a": 1}, {"a": 2}.
				result.add(json.substring(json.indexOf('[') + 1, json.lastIndexOf(']')).trim());
			}
		}
		return result;
	}

	@Override
	public List<String> readFromDB(String collection, int skip, int limit, DBDocument query, DBDocument projection,
			DBDocument sort) {
		return call(() -> toJson(find(collection, skip, limit, query, projection, sort)));
	}

	@Override
	public <T> MongoCursor<T> getCursor(String collection, int skip, int limit, DBDocument query,
			DBDocument projection, DBDocument sort, Class<T> type) {
		// Conversion to type runs lazily as the caller iterates; the caller owns the cursor and
		// closes it.
		return call(() -> find(collection, skip, limit, query, projection, sort).map(d -> toType(d, type)).cursor());
	}

	@Override
	public List<DBDocument> readDatawithAggregate(String collection, List<DBDocument> pipeline) {
		// into reads every row of the aggregation into the list before returning.
		return call(() -> collection(collection).aggregate(pipeline).allowDiskUse(true)
				.into(new ArrayList<DBDocument>()));
	}

	@Override
	public <T> MongoCursor<T> getCursorwithAggregate(String collection, List<DBDocument> pipeline, Class<T> type) {
		return call(() -> collection(collection).aggregate(pipeline).allowDiskUse(true).map(d -> toType(d, type))
				.cursor());
	}

	@Override
	public long getTotalCount(String collection, DBDocument filter) {
		// A null filter counts every document in the collection.
		return call(() -> collection(collection).countDocuments(filter == null ? new DBDocument() : filter));
	}

	@Override
	public long getTotalCountwithAggregate(String collection, List<DBDocument> pipeline) {
		return call(() -> countRows(collection, pipeline));
	}

	@Override
	public int getOperationLogCount(String collection, List<DBDocument> pipeline) {
		// The long is narrowed to int, so counts above Integer.MAX_VALUE wrap.
		return call(() -> (int) countRows(collection, pipeline));
	}

	@Override
	public int updateDB(DBDocument filter, Map<String, DBDocument> collectionsToUpdate, boolean upsert,
			boolean multi) {
		return call(() -> {
			// Every collection uses the same filter, one after another. A failure stops the loop
			// with earlier collections already changed, and call throws instead of returning 0.
			for (Map.Entry<String, DBDocument> entry : collectionsToUpdate.entrySet()) {
				MongoCollection<DBDocument> coll = collection(entry.getKey());
				DBDocument update = entry.getValue();
				// Only the first key decides: {name:"x"} replaces the match, while {$set:{...}}
				// goes to updateOne or updateMany. An empty update takes the operator path.
				if (!update.isEmpty() && !update.keySet().iterator().next().startsWith("$")) {
					// a whole document, not operators: replaces the matched one
					coll.replaceOne(filter, update, new ReplaceOptions().upsert(upsert));
				} else if (multi) {
					coll.updateMany(filter, update, new UpdateOptions().upsert(upsert));
				} else {
					coll.updateOne(filter, update, new UpdateOptions().upsert(upsert));
				}
			}
			return 0;
		});
	}

	@Override
	public int insertIntoDB(Map<String, DBDocument> collectionsToInsert) {
		return call(() -> {
			for (Map.Entry<String, DBDocument> entry : collectionsToInsert.entrySet()) {
				collection(entry.getKey()).insertOne(entry.getValue());
			}
			return 0;
		});
	}

	@Override
	public void insertMany(String collection, List<DBDocument> documents) {
		call(() -> collection(collection).insertMany(documents));
	}

	@Override
	public int deleteFromDB(Map<String, DBDocument> collectionsToDelete) {
		return call(() -> {
			for (Map.Entry<String, DBDocument> entry : collectionsToDelete.entrySet()) {
				// Each value is its collection's filter; an empty filter deletes every document in
				// that collection.
				collection(entry.getKey()).deleteMany(entry.getValue());
			}
			return 0;
		});
	}

	@Override
	public boolean insertLogData(String collection, DBDocument entry) {
		// A collection not in LOG_ARRAYS gets a plain insert of the entry.
		String array = LOG_ARRAYS.get(collection);
		return call(() -> {
			if (array == null) {
				collection(collection).insertOne(entry);
			} else {
				// The filter matches the document that already holds the array. If none exists,
				// the upsert creates one with the entry as the array's only element; the $exists
				// condition is not copied into the new document.
				collection(collection).updateOne(new DBDocument(array, new DBDocument("$exists", true)),
						new DBDocument("$push", new DBDocument(array, entry)), new UpdateOptions().upsert(true));
			}
			return true;
		});
	}

	@Override
	public List<String> readLogData(String collection, List<DBDocument> pipeline) {
		// Each row is flattened by logEntries, so a row holding the log array yields its entries'
		// JSON.
		return call(() -> logEntries(collection, collection(collection).aggregate(pipeline).allowDiskUse(true)));
	}

	@Override
	public boolean deleteLogData(String collection, DBDocument condition) {
		return call(() -> {
			// The empty filter applies the $pull to every document, removing the entries that
			// match the condition from each array.
			collection(collection).updateMany(new DBDocument(), new DBDocument("$pull", condition));
			return true;
		});
	}
}
