package srdm.cloud.commonService.domain.repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

/**
 * The commonService collections and small helpers over DBOperations. Each document holds one root object:
 * cmnAccount {account:{...}}, cmnRole {role:{...}}, cmnDomain {domain:{...}}.
 */
public class CmnCollections {

	public static final String ACCOUNT = "cmnAccount";
	public static final String ROLE = "cmnRole";
	public static final String DOMAIN = "cmnDomain";
	public static final String SYS_SETTINGS = "iPAUSysSettingsCollection";
	public static final String GROUP = "iPAUGroupCollection";
	public static final String OPE_LOG = "cmnOpeLog";
	public static final String SYS_MGT_LOG = "cmnSysMgtLog";
	public static final String SETTING = "cmnSetting";

	private CmnCollections() {
	}

	/**
	 * A new DBOperationsImpl is made on every call, so no connection object is kept between helper
	 * calls.
	 */
	public static DBOperations db() {
		return new DBOperationsImpl();
	}

	/** The root objects (e.g. "account") of the documents matching the query. */
	public static List<DBDocument> find(String collection, String root, DBDocument query, DBDocument sort) {
		List<DBDocument> result = new ArrayList<>();
		// _id is projected away (new DBDocument("_id", 0)), so the returned root objects never
		// carry the document _id.
		for (String json : db().readFromDB(collection, 0, 0, query, new DBDocument("_id", 0), sort)) {
			Object value = DBDocument.parse(json).get(root);
			// Documents whose root is missing or is not an object are skipped, so the list can be
			// shorter than the number of matches.
			if (value instanceof DBDocument) {
				result.add((DBDocument) value);
			}
		}
		return result;
	}

	/** The root object of the first matching document, or null. */
	public static DBDocument findOne(String collection, String root, DBDocument query) {
		List<DBDocument> list = find(collection, root, query, null);
		// With a null sort, this code does not fix which match comes first.
		return list.isEmpty() ? null : list.get(0);
	}

	public static int insert(String collection, String root, DBDocument content) {
		Map<String, DBDocument> map = new HashMap<>();
		map.put(collection, new DBDocument(root, content));
		return db().insertIntoDB(map);
	}

	/** $set of the given root fields (names without the root prefix) on the matching documents. */
	public static int set(String collection, String root, DBDocument query, Map<String, Object> fields) {
		DBDocument set = new DBDocument();
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			// Each key becomes a dotted path under the root. For example, root "account" and key
			// "errorCount" give "account.errorCount". Root fields not named in the map are left as
			// they are.
			set.append(root + "." + e.getKey(), e.getValue());
		}
		Map<String, DBDocument> map = new HashMap<>();
		map.put(collection, new DBDocument("$set", set));
		return db().updateDB(query, map, false, true);
	}

	public static int delete(String collection, DBDocument query) {
		Map<String, DBDocument> map = new HashMap<>();
		map.put(collection, query);
		return db().deleteFromDB(map);
	}
}
