package srdm.cloud.tcoManager.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.cloud.common.tco.bean.JsonBaseReqListBean;
import srdm.cloud.common.tco.bean.JsonBaseResListBean;
import srdm.cloud.tcoManager.app.bean.SimpleFilter;
import srdm.cloud.tcoManager.app.bean.Sort;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Pieces of the log list queries (operation log, cloning execution log): group check, sort, filter, paging.
 */
public class LogQueryUtil {

	private static final Logger log = Logger.getLogger(LogQueryUtil.class);

	private LogQueryUtil() {
	}

	/** E0050 when the login group may not see the requested group. */
	public static void checkGroup(String sessionId, Long groupId) throws SrdmBaseException {
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		// checkGroupIdPrivileges returns true when the login group may not see the group.
		if (DbUtil.checkGroupIdPrivileges(String.valueOf(loginGroupId), String.valueOf(groupId))) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}
	}

	/** $sort document from the sort list: screen key -> DB path (prefixed), ASC 1 / DESC -1. */
	public static DBDocument sortFields(List<Sort> sortList, Map<String, String> dbKeys, String prefix) {
		DBDocument sort = new DBDocument();
		if (sortList != null) {
			for (Sort s : sortList) {
				// Null or unmapped sort keys are skipped. Any order other than exactly "DESC",
				// including null, sorts ascending.
				String dbKey = s.getSortKey() == null ? null : dbKeys.get(s.getSortKey());
				if (dbKey != null) {
					sort.append(prefix + dbKey, "DESC".equals(s.getSortOrder()) ? -1 : 1);
				}
			}
		}
		return sort;
	}

	/** Simple filters: the value is a substring of the field (case ignored). */
	public static void addFilters(List<DBDocument> conditions, List<SimpleFilter> filters, Map<String, String> dbKeys) {
		if (filters == null) {
			return;
		}
		for (SimpleFilter f : filters) {
			String dbKey = f.getFilterKey() == null ? null : dbKeys.get(f.getFilterKey());
			if (dbKey != null && f.getFilterSet() != null && !f.getFilterSet().isEmpty()) {
				// Pattern.quote makes the filter text match literally, so "a.b" matches only "a.b"
				// and not "axb". Empty or null text adds no condition.
				conditions.add(new DBDocument(dbKey, new DBDocument("$regex", Pattern.quote(f.getFilterSet()))
						.append("$options", "i")));
			}
		}
	}

	/** startIndex is 1-based; count 0 or less means no limit. */
	public static void addPaging(List<DBDocument> pipeline, Long startIndex, Long count) {
		// startIndex null or 1 skips nothing. For example, startIndex 21 with count 20 gives $skip
		// 20 and $limit 20, which is rows 21 to 40.
		if (startIndex != null && startIndex > 1) {
			pipeline.add(new DBDocument("$skip", startIndex - 1));
		}
		if (count != null && count > 0) {
			pipeline.add(new DBDocument("$limit", count));
		}
	}

	/** One row per device of the entries (array.entry.deviceList) that meet all the conditions. */
	public static List<DBDocument> deviceListPipeline(String array, String entryPath, List<DBDocument> conditions) {
		List<DBDocument> pipeline = new ArrayList<>();
		pipeline.add(new DBDocument("$unwind", "$" + array));
		// The second $unwind gives one row per device; an entry with an empty or missing
		// deviceList produces no row.
		pipeline.add(new DBDocument("$unwind", "$" + entryPath + "deviceList"));
		pipeline.add(new DBDocument("$match", new DBDocument("$and", conditions)));
		return pipeline;
	}

	/**
	 * The rows of the requested page (the pipeline, then the sort when not empty, then the paging) and, unless
	 * totalFlag is false, the total count of the pipeline; echoes the paging of the request and sets the counts.
	 * @param caller the service method, for the log; what: the operation named in the DB error
	 */
	public static List<String> readPage(String collection, List<DBDocument> pipeline, DBDocument sort,
			JsonBaseReqListBean reqBean, JsonBaseResListBean resBean, String caller, String what)
			throws SrdmDataAccessException {
		resBean.setStartIndex(reqBean.getStartIndex());
		resBean.setCount(reqBean.getCount());
		resBean.setTotalFlag(reqBean.getTotalFlag());
		resBean.setSortList(reqBean.getSortList());
		resBean.setSimpleFilterList(reqBean.getSimpleFilterList());
		// A copy, so the total count runs on the pipeline without the sort and paging: totalCount
		// covers all matching rows, while resultCount covers only this page.
		List<DBDocument> pagePipeline = new ArrayList<>(pipeline);
		if (!sort.isEmpty()) {
			pagePipeline.add(new DBDocument("$sort", sort));
		}
		addPaging(pagePipeline, reqBean.getStartIndex(), reqBean.getCount());

		DBOperations dbRequest = new DBOperationsImpl();
		List<String> rows;
		long totalCount = 0;
		try {
			rows = dbRequest.readLogData(collection, pagePipeline);
			// A null totalFlag counts as true; only an explicit false skips the count, and
			// totalCount is then 0.
			if (!Boolean.FALSE.equals(reqBean.getTotalFlag())) {
				totalCount = dbRequest.getTotalCountwithAggregate(collection, pipeline);
			}
		} catch (MongoDBException e) {
			log.error("DB ERROR: " + caller + "(): " + e);
			throw new SrdmDataAccessException(what, "", "DB Error");
		}
		resBean.setResultCount((long) rows.size());
		resBean.setTotalCount(totalCount);
		return rows;
	}

	/** Deletes the entries of the log array whose time field is older than the given number of months. */
	public static void deleteOlderThan(String collection, String array, String timeField, long period, String what)
			throws SrdmDataAccessException {
		Calendar cal = Calendar.getInstance();
		// For example, period 12 sets the cutoff one year before now; only entries strictly older
		// than it are deleted.
		cal.add(Calendar.MONTH, (int) -period);
		DBDocument condition = new DBDocument(array, new DBDocument(timeField, new DBDocument("$lt", cal.getTimeInMillis())));
		try {
			new DBOperationsImpl().deleteLogData(collection, condition);
		} catch (MongoDBException e) {
			log.error("DB ERROR: deleteLog(): " + e);
			throw new SrdmDataAccessException(what, "", "DB Error");
		}
	}
}
