package com.srdm.mongodb.serviceImpl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;

/**
 * Named queries: {@code fetch(name).where(criteria)...getAsList()} reads the collection the name
 * stands for, with property names (DBPropertyEntity.withName) resolved to field paths. The names are
 * defined in the classpath file com/srdm/mongodb/dbquery.properties:
 * {@code query.NAME.collection}, optional {@code query.NAME.projection} (JSON),
 * {@code property.NAME} (field path), {@code insert.KEY} (collection of a putMany key).
 */
public class DBQuery {

	private static final Properties DEFINITIONS = load();

	private final Map<String, Object> documents;

	private DBQuery(Map<String, Object> documents) {
		this.documents = documents;
	}

	private static Properties load() {
		Properties props = new Properties();
		try (InputStream in = DBQuery.class.getResourceAsStream("/com/srdm/mongodb/dbquery.properties")) {
			props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("com/srdm/mongodb/dbquery.properties: " + e, e);
		}
		return props;
	}

	private static String definition(String key) {
		String value = DEFINITIONS.getProperty(key);
		if (value == null) {
			throw new MongoDBException("no named-query definition " + key, null);
		}
		return value;
	}

	static String propertyPath(String name) {
		return definition("property." + name);
	}

	public static QueryBuilder fetch(String name) {
		return new QueryBuilder(definition("query." + name + ".collection"),
				DEFINITIONS.getProperty("query." + name + ".projection"));
	}

	/** Inserts each value (a document, Jackson node, ...) into the collection its key stands for. */
	public static DBQuery putMany(HashMap<String, Object> documents) {
		return new DBQuery(documents);
	}

	/** Runs the putMany inserts; 0 = success. */
	public int go() {
		Map<String, DBDocument> inserts = new HashMap<String, DBDocument>();
		for (Map.Entry<String, Object> entry : documents.entrySet()) {
			Object value = entry.getValue();
			inserts.put(definition("insert." + entry.getKey()),
					value instanceof DBDocument ? (DBDocument) value : DBDocument.parse(value.toString()));
		}
		return new DBOperationsImpl().insertIntoDB(inserts);
	}

	public static class QueryBuilder {
		private final String collection;
		private final String projection;
		private DBCriteria criteria;
		private int skip;
		private int limit;
		private String sortPath;
		private int direction = 1;

		QueryBuilder(String collection, String projection) {
			this.collection = collection;
			this.projection = projection;
		}

		public QueryBuilder where(DBCriteria criteria) {
			this.criteria = criteria;
			return this;
		}

		public QueryBuilder skip(int skip) {
			this.skip = skip;
			return this;
		}

		public QueryBuilder limit(int limit) {
			this.limit = limit;
			return this;
		}

		/** Sorts ascending on the named property. */
		public QueryBuilder sortOn(String propertyName) {
			this.sortPath = propertyPath(propertyName);
			return this;
		}

		public QueryBuilder inReverse() {
			this.direction = -1;
			return this;
		}

		/** The whole matching documents as JSON strings. */
		public List<String> getAsList() {
			return new DBOperationsImpl().readFromDB(collection, skip, limit,
					criteria == null ? new DBDocument() : criteria.toFilter(),
					projection == null ? null : DBDocument.parse(projection),
					sortPath == null ? null : new DBDocument(sortPath, direction));
		}
	}
}
