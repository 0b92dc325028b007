package srdm.cloud.commonService.domain.service.log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.domain.repository.CmnCollections;

/**
 * Reads and deletes the operation log of commonService (cmnOpeLog, one document {opeLog:{...}} per entry) and
 * the system management log (cmnSysMgtLog, entries in the array sysMgtLogList, written by the managers).
 */
@Service
public class LogService {

	/**
	 * The array holding the entries in each cmnSysMgtLog document.
	 */
	static final String SYS_ARRAY = "sysMgtLogList";

	/** operation log entries of the given domains, newest first. */
	public List<Map<String, Object>> getOperationLogs(List<String> domainIds) {
		List<Map<String, Object>> rows = new ArrayList<>();
		// Under $in, an empty domainIds list matches no entries.
		for (DBDocument d : CmnCollections.find(CmnCollections.OPE_LOG, "opeLog",
				new DBDocument("opeLog.domainId", new DBDocument("$in", domainIds)),
				new DBDocument("opeLog.timestamp", -1))) {
			rows.add(d);
		}
		return rows;
	}

	public DBDocument getOperationLog(String logId) {
		return CmnCollections.findOne(CmnCollections.OPE_LOG, "opeLog", new DBDocument("opeLog.logId", logId));
	}

	/** deletes the operation log of the given domains, or only entries older than the time (millis) when given. */
	public void deleteOperationLogs(List<String> domainIds, Long olderThan) {
		DBDocument query = new DBDocument();
		// A null domainIds means all domains. When both arguments are null, an empty filter is
		// passed to delete.
		if (domainIds != null) {
			query.append("opeLog.domainId", new DBDocument("$in", domainIds));
		}
		if (olderThan != null) {
			// A numeric comparison, which fits the Long millis that OpeLogService writes.
			query.append("opeLog.timestamp", new DBDocument("$lt", olderThan));
		}
		CmnCollections.delete(CmnCollections.OPE_LOG, query);
	}

	/** system management log entries, newest first. */
	public List<Map<String, Object>> getSystemLogs() {
		// $unwind gives one row per array entry. $replaceRoot lifts each entry to the top level,
		// and then rows are sorted newest first.
		List<DBDocument> pipeline = Arrays.asList(new DBDocument("$unwind", "$" + SYS_ARRAY),
				new DBDocument("$replaceRoot", new DBDocument("newRoot", "$" + SYS_ARRAY)),
				new DBDocument("$sort", new DBDocument("timestamp", -1)));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String json : CmnCollections.db().readLogData(CmnCollections.SYS_MGT_LOG, pipeline)) {
			rows.add(DBDocument.parse(json));
		}
		return rows;
	}

	public Map<String, Object> getSystemLog(String logId) {
		// Scans the full sorted list. logId must not be null.
		for (Map<String, Object> row : getSystemLogs()) {
			if (logId.equals(row.get("logId"))) {
				return row;
			}
		}
		return null;
	}

	/** deletes the whole system management log, or only entries older than the time (millis) when given. */
	public void deleteSystemLogs(Long olderThan) {
		// cond is matched against the entries of sysMgtLogList. Without a time, every entry that
		// has a logId matches.
		DBDocument cond = olderThan == null ? new DBDocument("logId", new DBDocument("$exists", true))
				: new DBDocument("timestamp", new DBDocument("$lt", olderThan));
		CmnCollections.db().deleteLogData(CmnCollections.SYS_MGT_LOG, new DBDocument(SYS_ARRAY, cond));
	}

	/** the list columns of a log entry (without the items). */
	public static Map<String, Object> listRow(Map<String, Object> entry) {
		// Works on a copy, so the given entry keeps its itemList and _id.
		Map<String, Object> row = new HashMap<>(entry);
		row.remove("itemList");
		row.remove("_id");
		return row;
	}
}
