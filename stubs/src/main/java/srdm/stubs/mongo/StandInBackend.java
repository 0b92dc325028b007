package srdm.stubs.mongo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.backend.CursorRegistry;
import de.bwaldvogel.mongo.backend.DatabaseResolver;
import de.bwaldvogel.mongo.backend.Missing;
import de.bwaldvogel.mongo.backend.Utils;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.backend.memory.MemoryCollection;
import de.bwaldvogel.mongo.backend.memory.MemoryDatabase;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.oplog.Oplog;
import io.netty.channel.Channel;

/**
 * The memory backend of mongo-java-server 1.47.0 with what the srdm managers' queries need and it lacks
 * (used by {@link MongoStandIn} and the tests):
 * <ul>
 * <li>{@code $switch} with a {@code default}: rewritten into the nested {@code $cond} it equals;</li>
 * <li>{@code $substrBytes} / {@code $substr} whose length passes the end of the string: the engine fails, the
 * length is cut to the end (when the start is a literal number);</li>
 * <li>{@code $addFields} of a dotted path ({@code "a.b": v}): the engine adds a field named "a.b"; rewritten
 * into {@code a: {$mergeObjects: ["$a", {b: v}]}}, which sets b inside the document a (a must not be an
 * array; a computed v starting with "$" is still lost: the engine reads it again as a field path);</li>
 * <li>an aggregation {@code $project} including a path inside an array ({@code "list.field": 1}): the engine
 * gives {@code {list: {field: [..]}}}; and one computing a dotted path ({@code "a.b": {..}}): the engine adds
 * a top field named "a.b". When that $project is followed only by $match/$sort/$skip/$limit, the stage
 * includes the whole top field (computes into a temporary top field) and the rows are cut to the paths
 * afterwards ({@code {list: [{field: ..}]}}, the value moved to a.b), as MongoDB gives them;</li>
 * <li>a value the engine left "missing" in a reply (e.g. a projected path that some array entries lack) broke
 * the reply's encoding ("Unexpected missing value") and dropped the connection: such fields are left out, array
 * items become null;</li>
 * <li>a $project computing a dotted path that other stages follow (e.g. $unwind): the engine adds a top field
 * named "a.b"; the value is computed into a temporary top field, set at a.b by a dotted $addFields (as above)
 * and the temporary field dropped;</li>
 * <li>{@code {"a.b": {$exists: false}}} where a is an array: the engine asks it of each element, so an empty
 * array matches nothing and an array of which one element lacks b matches; MongoDB matches where
 * {@code $exists: true} does not: rewritten into {@code $nor: [{"a.b": {$exists: true}}]};</li>
 * <li>positional {@code a.$} in updates and find projections: see {@link StandInCollection}.</li>
 * </ul>
 */
public class StandInBackend extends MemoryBackend {

	private static final Set<String> QUERY_COMMANDS = Set.of("aggregate", "find", "update", "findAndModify",
			"findandmodify", "count");

	private static final Set<String> ROW_STAGES = Set.of("$match", "$sort", "$skip", "$limit");

	/** Name of a move that only makes the embedded document of a computed field. */
	private static final String OBJECT = "__standInObject";

	@Override
	public MemoryDatabase openOrCreateDatabase(String databaseName) {
		return new Database(databaseName, getCursorRegistry());
	}

	static class Database extends MemoryDatabase {

		Database(String name, CursorRegistry cursorRegistry) {
			super(name, cursorRegistry);
		}

		@Override
		protected MemoryCollection openOrCreateCollection(String name, CollectionOptions options) {
			return new StandInCollection(this, name, options, cursorRegistry);
		}

		@Override
		public Document handleCommand(Channel channel, String command, Document query, DatabaseResolver resolver,
				Oplog oplog) {
			Cut cut = null;
			if (QUERY_COMMANDS.contains(command)) {
				query = (Document) rewriteExpressions(query);
				if ("aggregate".equals(command) && query.get("pipeline") instanceof List) {
					query.put("pipeline", movedComputedPaths((List<?>) query.get("pipeline")));
					for (Object stage : (List<?>) query.get("pipeline")) {
						nestAddedFields((Document) stage);
					}
					cut = wholeArrayProjection((List<?>) query.get("pipeline"));
				}
			}
			Document response = super.handleCommand(channel, command, query, resolver, oplog);
			// Only the first batch is cut: rows a later getMore fetches keep the whole top fields
			// and the temporary fields, whereas MongoDB projects every batch.
			if (cut != null && response.get("cursor") instanceof Document) {
				Document cursor = (Document) response.get("cursor");
				if (cursor.get("firstBatch") instanceof List) {
					List<Object> rows = new ArrayList<Object>();
					for (Object row : (List<?>) cursor.get("firstBatch")) {
						rows.add(row instanceof Document ? cutRow((Document) row, cut) : row);
					}
					cursor.put("firstBatch", rows);
				}
			}
			return hasMissing(response) ? (Document) withoutMissing(response) : response;
		}
	}

	/**
	 * A copy of the value in which each {$switch: {branches, default}} is the equal nest of $cond, and the length
	 * of each $substrBytes/$substr with a literal start is cut to the end of the string.
	 */
	static Object rewriteExpressions(Object value) {
		if (value instanceof Document) {
			Document document = (Document) value;
			Object spec = document.get("$switch");
			if (document.size() == 1 && spec instanceof Document && ((Document) spec).containsKey("default")
					&& ((Document) spec).get("branches") instanceof List) {
				Object result = rewriteExpressions(((Document) spec).get("default"));
				List<?> branches = (List<?>) ((Document) spec).get("branches");
				for (int i = branches.size() - 1; i >= 0; i--) {
					Document branch = (Document) branches.get(i);
					result = new Document("$cond", Arrays.asList(rewriteExpressions(branch.get("case")),
							rewriteExpressions(branch.get("then")), result));
				}
				return result;
			}
			Document copy = new Document();
			List<Object> absent = new ArrayList<Object>();
			for (Map.Entry<String, Object> entry : document.entrySet()) {
				Object condition = entry.getValue();
				if (!entry.getKey().startsWith("$") && condition instanceof Document && ((Document) condition).size() == 1
						&& ((Document) condition).containsKey("$exists") && !Utils.isTrue(((Document) condition).get("$exists"))) {
					absent.add(new Document(entry.getKey(), new Document("$exists", true)));
				} else {
					copy.put(entry.getKey(), rewriteExpressions(condition));
				}
			}
			if (!absent.isEmpty()) {
				// none of them exists: {$nor: [..]} holds each (added to a $nor already there)
				if (copy.get("$nor") instanceof List) {
					absent.addAll(0, (List<?>) copy.get("$nor"));
				}
				copy.put("$nor", absent);
			}
			Object substr = copy.get("$substrBytes") != null ? copy.get("$substrBytes") : copy.get("$substr");
			if (copy.size() == 1 && substr instanceof List && ((List<?>) substr).size() == 3
					&& ((List<?>) substr).get(1) instanceof Number) {
				// the engine fails where start + length passes the end; MongoDB stops at the end
				List<?> args = (List<?>) substr;
				// A negative length gives the empty string here, while MongoDB's $substrBytes
				// takes a negative length as the rest of the string.
				Object rest = new Document("$add", Arrays.asList(new Document("$strLenBytes", args.get(0)),
						-((Number) args.get(1)).intValue()));
				copy.put(copy.keySet().iterator().next(), Arrays.asList(args.get(0), args.get(1), new Document("$max",
						Arrays.asList(0, new Document("$min", Arrays.asList(args.get(2), rest))))));
			}
			return copy;
		}
		if (value instanceof List) {
			List<Object> copy = new ArrayList<Object>();
			for (Object item : (List<?>) value) {
				copy.add(rewriteExpressions(item));
			}
			return copy;
		}
		return value;
	}

	/** {$addFields: {"a.b.c": v}} -> {$addFields: {a: {$mergeObjects: ["$a", {b: {$mergeObjects: ["$a.b", {c: v}]}}]}}}. */
	@SuppressWarnings("unchecked")
	static void nestAddedFields(Document stage) {
		// Only $addFields stages are rewritten: a dotted path in a $set stage, which MongoDB takes
		// as an alias of $addFields, is left as it is.
		if (!(stage.get("$addFields") instanceof Document)) {
			return;
		}
		Map<String, Object> tree = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : ((Document) stage.get("$addFields")).entrySet()) {
			String[] parts = entry.getKey().split("\\.");
			Map<String, Object> node = tree;
			for (int p = 0; p < parts.length - 1; p++) {
				Object child = node.computeIfAbsent(parts[p], k -> new LinkedHashMap<String, Object>());
				if (!(child instanceof LinkedHashMap)) {
					return; // "a" and "a.b" together: MongoDB refuses it, so does the engine
				}
				node = (Map<String, Object>) child;
			}
			if (node.put(parts[parts.length - 1], entry.getValue()) instanceof LinkedHashMap) {
				return;
			}
		}
		stage.put("$addFields", merged(null, tree));
	}

	@SuppressWarnings("unchecked")
	private static Document merged(String prefix, Map<String, Object> tree) {
		Document fields = new Document();
		for (Map.Entry<String, Object> entry : tree.entrySet()) {
			String path = prefix == null ? entry.getKey() : prefix + "." + entry.getKey();
			fields.put(entry.getKey(), entry.getValue() instanceof LinkedHashMap ? new Document("$mergeObjects",
					Arrays.asList("$" + path, merged(path, (Map<String, Object>) entry.getValue()))) : entry.getValue());
		}
		return fields;
	}

	/**
	 * The pipeline in which each $project followed by other stages than $match/$sort/$skip/$limit computes its
	 * dotted paths ("a.b": {..}) into temporary top fields, then {$addFields: {"a.b": "$temporary"}} and
	 * {$project: {temporary: 0}} follow it.
	 */
	static List<Object> movedComputedPaths(List<?> pipeline) {
		List<Object> result = new ArrayList<Object>();
		boolean rowStagesOnly = true;
		for (int i = pipeline.size() - 1; i >= 0; i--) {
			Document stage = (Document) pipeline.get(i);
			Document moves = new Document();
			if (!rowStagesOnly && stage.get("$project") instanceof Document) {
				Document fields = new Document();
				for (Map.Entry<String, Object> entry : ((Document) stage.get("$project")).entrySet()) {
					Object value = entry.getValue();
					if (entry.getKey().contains(".") && !(value instanceof Number || value instanceof Boolean)) {
						String temporary = "__standInMoved" + i + "_" + moves.size();
						fields.put(temporary, value);
						moves.put(entry.getKey(), "$" + temporary);
					} else {
						fields.put(entry.getKey(), value);
					}
				}
				stage = new Document("$project", fields);
			}
			if (!moves.isEmpty()) {
				Document dropped = new Document();
				for (Object temporary : moves.values()) {
					dropped.put(((String) temporary).substring(1), 0);
				}
				result.add(0, new Document("$project", dropped));
				result.add(0, new Document("$addFields", moves));
			}
			result.add(0, stage);
			rowStagesOnly = rowStagesOnly && stage.size() == 1 && ROW_STAGES.contains(stage.keySet().iterator().next());
		}
		return result;
	}

	/** What is left to do on the rows of a rewritten $project. */
	static final class Cut {
		/** top field -> tree of the included names under it (TRUE = whole value) */
		final Map<String, Object> tree = new LinkedHashMap<String, Object>();
		/** temporary top field -> the dotted path its computed value goes to */
		final Map<String, String> moves = new LinkedHashMap<String, String>();
	}

	/**
	 * When the pipeline's last $project (followed by row stages only) has dotted paths or embedded documents,
	 * makes it include their top fields whole and compute each value into a temporary top field, and says how
	 * to finish the rows. (The engine also evaluates a computed value inside an embedded document twice: a
	 * result such as "$generic" was read again as a field path.)
	 */
	static Cut wholeArrayProjection(List<?> pipeline) {
		for (int i = pipeline.size() - 1; i >= 0; i--) {
			Document stage = (Document) pipeline.get(i);
			if (!(stage.get("$project") instanceof Document)) {
				if (stage.size() == 1 && ROW_STAGES.contains(stage.keySet().iterator().next())) {
					continue;
				}
				return null;
			}
			Cut cut = new Cut();
			Document whole = new Document();
			for (Map.Entry<String, Object> entry : ((Document) stage.get("$project")).entrySet()) {
				projectSpec(entry.getKey(), entry.getValue(), cut, whole);
			}
			if (cut.tree.isEmpty() && cut.moves.isEmpty()) {
				return null;
			}
			stage.put("$project", whole);
			return cut;
		}
		return null;
	}

	/** One field of a $project: {a: {b: x}} is "a.b": x (MongoDB's embedded form). */
	@SuppressWarnings("unchecked")
	private static void projectSpec(String key, Object value, Cut cut, Document whole) {
		boolean flag = value instanceof Number || value instanceof Boolean;
		if (value instanceof Document && !((Document) value).isEmpty()
				&& !((Document) value).keySet().iterator().next().startsWith("$")) {
			if (!((Document) value).values().stream().anyMatch(v -> v instanceof Number || v instanceof Boolean)) {
				// computed fields only: the embedded document is there even when they are all missing
				cut.moves.put(OBJECT + cut.moves.size(), key);
			}
			for (Map.Entry<String, Object> entry : ((Document) value).entrySet()) {
				projectSpec(key + "." + entry.getKey(), entry.getValue(), cut, whole);
			}
		} else if (!key.contains(".") || flag && !Utils.isTrue(value)) {
			whole.put(key, value);
		} else if (!flag) {
			// the engine puts a computed "a.b" at the top under that name
			String temporary = "__standIn" + cut.moves.size();
			whole.put(temporary, value);
			cut.moves.put(temporary, key);
		} else {
			String[] parts = key.split("\\.");
			whole.put(parts[0], 1);
			Map<String, Object> node = cut.tree;
			for (int p = 0; p < parts.length - 1 && node != null; p++) {
				Object child = node.computeIfAbsent(parts[p], k -> new LinkedHashMap<String, Object>());
				node = child instanceof Map ? (Map<String, Object>) child : null;
			}
			if (node != null) {
				node.put(parts[parts.length - 1], Boolean.TRUE);
			}
		}
	}

	private static Document cutRow(Document row, Cut cut) {
		Document result = new Document();
		for (Map.Entry<String, Object> entry : row.entrySet()) {
			Object paths = cut.tree.get(entry.getKey());
			Object value = entry.getValue();
			if (cut.moves.containsKey(entry.getKey())) {
				continue;
			} else if (!(paths instanceof Map)) {
				result.put(entry.getKey(), value);
			} else if (value instanceof Document || value instanceof List) {
				// a scalar where the path goes on is left out, as MongoDB does
				result.put(entry.getKey(), cut(value, paths));
			}
		}
		for (Map.Entry<String, String> move : cut.moves.entrySet()) {
			boolean object = move.getKey().startsWith(OBJECT);
			if (!object && (!row.containsKey(move.getKey()) || row.get(move.getKey()) instanceof Missing)) {
				continue;
			}
			String[] parts = move.getValue().split("\\.");
			Document parent = result;
			for (int p = 0; p < parts.length && parent != null; p++) {
				if (p == parts.length - 1 && !object) {
					parent.put(parts[p], row.get(move.getKey()));
				} else if (!parent.containsKey(parts[p])) {
					parent.put(parts[p], new Document());
				}
				parent = parent.get(parts[p]) instanceof Document ? (Document) parent.get(parts[p]) : null;
			}
		}
		return result;
	}

	/** Inclusion projection of a nested value: arrays keep their documents (and arrays) cut, drop scalars. */
	@SuppressWarnings("unchecked")
	private static Object cut(Object value, Object paths) {
		if (value instanceof List) {
			List<Object> result = new ArrayList<Object>();
			for (Object item : (List<?>) value) {
				if (item instanceof Document || item instanceof List) {
					result.add(cut(item, paths));
				}
			}
			return result;
		}
		Document result = new Document();
		for (Map.Entry<String, Object> entry : ((Document) value).entrySet()) {
			Object sub = ((Map<String, Object>) paths).get(entry.getKey());
			if (sub == Boolean.TRUE) {
				result.put(entry.getKey(), entry.getValue());
			} else if (sub != null && (entry.getValue() instanceof Document || entry.getValue() instanceof List)) {
				result.put(entry.getKey(), cut(entry.getValue(), sub));
			}
		}
		return result;
	}

	private static boolean hasMissing(Object value) {
		if (value instanceof Missing) {
			return true;
		}
		if (value instanceof Map || value instanceof List) {
			for (Object item : value instanceof Map ? ((Map<?, ?>) value).values() : (List<?>) value) {
				if (hasMissing(item)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A copy without missing values: fields are left out, array items become null (MongoDB's output). */
	private static Object withoutMissing(Object value) {
		if (value instanceof Document) {
			Document copy = new Document();
			for (Map.Entry<String, Object> entry : ((Document) value).entrySet()) {
				if (!(entry.getValue() instanceof Missing)) {
					copy.put(entry.getKey(), withoutMissing(entry.getValue()));
				}
			}
			return copy;
		}
		if (value instanceof List) {
			List<Object> copy = new ArrayList<Object>();
			for (Object item : (List<?>) value) {
				copy.add(item instanceof Missing ? null : withoutMissing(item));
			}
			return copy;
		}
		return value;
	}
}
