package srdm.cloud.tcoManager.util;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.srdm.mongodb.DBDocument;

import srdm.cloud.tcoManager.app.bean.SimpleFilter;
import srdm.cloud.tcoManager.app.bean.Sort;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Pieces of the log list queries (operation log, cloning execution log): group check, sort, filter, paging.
 */
public class LogQueryUtil {

	private LogQueryUtil() {
	}

	/** E0050 when the login group may not see the requested group. */
	public static void checkGroup(String sessionId, Long groupId) throws SrdmBaseException {
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		if (DbUtil.checkGroupIdPrivileges(String.valueOf(loginGroupId), String.valueOf(groupId))) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}
	}

	/** $sort document from the sort list: screen key -> DB path (prefixed), ASC 1 / DESC -1. */
	public static DBDocument sortFields(List<Sort> sortList, Map<String, String> dbKeys, String prefix) {
		DBDocument sort = new DBDocument();
		if (sortList != null) {
			for (Sort s : sortList) {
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
				conditions.add(new DBDocument(dbKey, new DBDocument("$regex", Pattern.quote(f.getFilterSet()))
						.append("$options", "i")));
			}
		}
	}

	/** startIndex is 1-based; count 0 or less means no limit. */
	public static void addPaging(List<DBDocument> pipeline, Long startIndex, Long count) {
		if (startIndex != null && startIndex > 1) {
			pipeline.add(new DBDocument("$skip", startIndex - 1));
		}
		if (count != null && count > 0) {
			pipeline.add(new DBDocument("$limit", count));
		}
	}
}
