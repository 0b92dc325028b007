package com.srdm.mongodb.serviceImpl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bson.Document;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;

/**
 * Named queries: {@code fetch(name).where(criteria)...getAsList()} reads the collection the name
 * stands for, with property names (DBPropertyEntity.withName) resolved to field paths. The names are
 * defined in the classpath file com/srdm/mongodb/dbquery.properties (see its header).
 */
public class DBQuery {

	/**
	 * Loaded once, when the class is initialised. A missing resource gives a null stream and makes
	 * loading fail with IllegalStateException, so DBQuery cannot initialise at all.
	 */
	private static final Properties DEFINITIONS = load();

	private final Map<String, Object> documents;

	private DBQuery(Map<String, Object> documents) {
		this.documents = documents;
	}

	private static Properties load() {
		Properties props = new Properties();
		try (InputStream in = DBQuery.class.getResourceAsStream("/com/srdm/mongodb/dbquery.properties")) {
			// Read as UTF-8 rather than the ISO-8859-1 that Properties.load(InputStream) assumes.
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

	public static QueryBuilder fetch(String name) {
		// Checked here, so an unknown name fails at fetch and not at getAsList.
		definition("query." + name + ".collection");
		return new QueryBuilder(name);
	}

	/** Inserts each value (a document, Jackson node, ...) into the collection its key stands for. */
	public static DBQuery putMany(HashMap<String, Object> documents) {
		// The map is stored as given, so changes made before go() are seen.
		return new DBQuery(documents);
	}

	/** Runs the putMany inserts; 0 = success. */
	public int go() {
		Map<String, DBDocument> inserts = new HashMap<String, DBDocument>();
		for (Map.Entry<String, Object> entry : documents.entrySet()) {
			Object value = entry.getValue();
			// An unknown key throws before any insert. Keys naming the same collection keep only
			// the last document. Other values must print as JSON from toString().
			inserts.put(definition("insert." + entry.getKey()),
					value instanceof DBDocument ? (DBDocument) value : DBDocument.parse(value.toString()));
		}
		return new DBOperationsImpl().insertIntoDB(inserts);
	}

	public static class QueryBuilder {
		private final String name;
		private DBCriteria criteria;
		private int skip;
		private int limit;
		private String sortProperty;
		/**
		 * 1 is ascending; inReverse switches it to -1.
		 */
		private int direction = 1;

		QueryBuilder(String name) {
			this.name = name;
		}

		public QueryBuilder where(DBCriteria criteria) {
			// Replaces any earlier criteria; combine several with DBCriteria.and.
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
			this.sortProperty = propertyName;
			return this;
		}

		public QueryBuilder inReverse() {
			this.direction = -1;
			return this;
		}

		/** The field path of a property: this query's own mapping, else the common one. */
		private String pathOf(String property) {
			String path = DEFINITIONS.getProperty("query." + name + ".property." + property);
			// A property with neither mapping throws MongoDBException.
			return path != null ? path : definition("property." + property);
		}

		/**
		 * The matching documents as JSON strings, or, for a query defined with a value path, the
		 * values found at that path (strings as they are, others as JSON).
		 */
		public List<String> getAsList() {
			// The default projection drops _id.
			String projection = DEFINITIONS.getProperty("query." + name + ".projection", "{\"_id\": 0}");
			List<String> result = new DBOperationsImpl().readFromDB(definition("query." + name + ".collection"), skip,
					limit, criteria == null ? new DBDocument() : criteria.toFilter(this::pathOf),
					DBDocument.parse(projection),
					sortProperty == null ? null : new DBDocument(pathOf(sortProperty), direction));
			String valuePath = DEFINITIONS.getProperty("query." + name + ".value");
			if (valuePath == null) {
				return result;
			}
			List<String> values = new ArrayList<String>();
			for (String json : result) {
				collect(DBDocument.parse(json), valuePath.split("\\."), 0, values);
			}
			return values;
		}

		private static void collect(Object node, String[] path, int index, List<String> values) {
			// Lists are flattened at any depth without advancing the path. For example, {a: [{b:
			// 1}, {b: 2}]} with path a.b yields "1" and "2".
			if (node instanceof List) {
				for (Object item : (List<?>) node) {
					collect(item, path, index, values);
				}
			} else if (index == path.length) {
				// Missing or null values are skipped.
				if (node != null) {
					values.add(node instanceof Document ? ((Document) node).toJson() : String.valueOf(node));
				}
			} else if (node instanceof Document) {
				// A scalar reached before the end of the path yields nothing.
				collect(((Document) node).get(path[index]), path, index + 1, values);
			}
		}
	}
}
