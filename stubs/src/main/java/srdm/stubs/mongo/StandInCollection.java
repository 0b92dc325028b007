package srdm.stubs.mongo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.backend.ArrayFilters;
import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.backend.CursorRegistry;
import de.bwaldvogel.mongo.backend.DefaultQueryMatcher;
import de.bwaldvogel.mongo.backend.QueryResult;
import de.bwaldvogel.mongo.backend.memory.MemoryCollection;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.oplog.Oplog;

/**
 * Memory collection whose positional {@code $} finds the array element the query matched, as MongoDB does:
 * mongo-java-server projects {@code "a.$"} as the first element, and refuses an update of {@code "a.$.x"} when
 * the array is matched by {@code $elemMatch}. Here the matched element is the first one that meets every
 * condition of the query (also inside {@code $and}) on the array path or below it; the update then names that
 * element by its index, the projection keeps only it. Without such conditions the engine's own way applies.
 * Aggregations read copies of the documents: the engine's $mergeObjects writes into the document it merges into.
 */
class StandInCollection extends MemoryCollection {

	StandInCollection(MongoDatabase database, String name, CollectionOptions options, CursorRegistry cursors) {
		super(database, name, options, cursors);
	}

	@Override
	public Stream<Document> queryAllAsStream() {
		return super.queryAllAsStream().map(Document::cloneDeeply);
	}

	@Override
	protected QueryResult queryDocuments(Document query, Document orderBy, int skip, int limit, int batchSize,
			Document projection) {
		String array = null;
		// If the projection has more than one "x.$" key, only the last one is handled here.
		// MongoDB instead rejects a query with more than one positional projection.
		for (String key : projection == null ? Collections.<String>emptySet() : projection.keySet()) {
			array = key.endsWith(".$") ? key.substring(0, key.length() - 2) : array;
		}
		if (array == null) {
			return super.queryDocuments(query, orderBy, skip, limit, batchSize, projection);
		}
		Document whole = new Document();
		for (Map.Entry<String, Object> entry : projection.entrySet()) {
			whole.put(entry.getKey().equals(array + ".$") ? array : entry.getKey(), entry.getValue());
		}
		List<Document> documents = new ArrayList<Document>();
		String[] path = array.split("\\.");
		for (Document document : super.queryDocuments(query, orderBy, skip, limit, 0, whole)) {
			Object parent = document;
			for (int i = 0; i < path.length - 1 && parent instanceof Document; i++) {
				parent = ((Document) parent).get(path[i]);
			}
			Object elements = parent instanceof Document ? ((Document) parent).get(path[path.length - 1]) : null;
			if (elements instanceof List && !((List<?>) elements).isEmpty()) {
				Integer position = matchedPosition(query, array, (List<?>) elements);
				((Document) parent).put(path[path.length - 1],
						Collections.singletonList(((List<?>) elements).get(position == null ? 0 : position)));
			}
			documents.add(document);
		}
		return createQueryResult(documents, batchSize);
	}

	@Override
	public synchronized Document updateDocuments(Document selector, Document update, ArrayFilters arrayFilters,
			boolean multi, boolean upsert, Oplog oplog) {
		String array = positionalArray(update);
		List<Document> matched = array == null || getIdField() == null ? Collections.<Document>emptyList()
				: queryDocuments(selector, null, 0, 0, 0, null).collectDocuments();
		if (matched.isEmpty()) {
			return super.updateDocuments(selector, update, arrayFilters, multi, upsert, oplog);
		}
		Document result = null;
		int n = 0;
		int modified = 0;
		for (Document document : multi ? matched : matched.subList(0, 1)) {
			Object elements = document;
			for (String part : array.split("\\.")) {
				elements = elements instanceof Document ? ((Document) elements).get(part) : null;
			}
			Integer position = elements instanceof List ? matchedPosition(selector, array, (List<?>) elements) : null;
			List<Document> one = new ArrayList<Document>();
			one.add(selector);
			one.add(new Document(getIdField(), document.get(getIdField())));
			result = super.updateDocuments(new Document("$and", one),
					position == null ? update : withIndex(update, array, position), arrayFilters, false, false, oplog);
			n += ((Number) result.get("n")).intValue();
			modified += ((Number) result.get("nModified")).intValue();
		}
		result.put("n", n);
		result.put("nModified", modified);
		return result;
	}

	/** The array path before the first positional "$" of the update's fields, or null. */
	private static String positionalArray(Document update) {
		for (Object fields : update.values()) {
			for (String key : fields instanceof Document ? ((Document) fields).keySet() : Collections.<String>emptySet()) {
				int at = (key + ".").indexOf(".$.");
				if (at > 0) {
					return key.substring(0, at);
				}
			}
		}
		return null;
	}

	private static Document withIndex(Document update, String array, int position) {
		Document result = new Document();
		for (Map.Entry<String, Object> operator : update.entrySet()) {
			if (!(operator.getValue() instanceof Document)) {
				result.put(operator.getKey(), operator.getValue());
				continue;
			}
			Document fields = new Document();
			for (Map.Entry<String, Object> field : ((Document) operator.getValue()).entrySet()) {
				String key = field.getKey();
				if ((key + ".").startsWith(array + ".$.")) {
					key = array + "." + position + key.substring(array.length() + 2);
				}
				fields.put(key, field.getValue());
			}
			result.put(operator.getKey(), fields);
		}
		return result;
	}

	/** Index of the first element meeting every condition of the query on the array path, or null. */
	static Integer matchedPosition(Document query, String array, List<?> elements) {
		List<Document> conditions = new ArrayList<Document>();
		collectConditions(query, array, conditions);
		if (conditions.isEmpty()) {
			return null;
		}
		String[] path = array.split("\\.");
		for (int i = 0; i < elements.size(); i++) {
			Object probe = Collections.singletonList(elements.get(i));
			for (int p = path.length - 1; p >= 0; p--) {
				probe = new Document(path[p], probe);
			}
			boolean all = true;
			for (Document condition : conditions) {
				all = all && new DefaultQueryMatcher().matches((Document) probe, condition);
			}
			if (all) {
				return i;
			}
		}
		return null;
	}

	private static void collectConditions(Document query, String array, List<Document> conditions) {
		for (Map.Entry<String, Object> entry : query.entrySet()) {
			if ("$and".equals(entry.getKey()) && entry.getValue() instanceof List) {
				for (Object part : (List<?>) entry.getValue()) {
					if (part instanceof Document) {
						collectConditions((Document) part, array, conditions);
					}
				}
			} else if (entry.getKey().equals(array) || entry.getKey().startsWith(array + ".")) {
				conditions.add(new Document(entry.getKey(), entry.getValue()));
			}
		}
	}
}
