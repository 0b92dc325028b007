/*
 * Stores, queries, deletes and exports operation logs in the ddOperationLog collection, one
 * document per log. Queries are built as a MongoDB $and of a domain restriction, simple filters
 * and exact-match keys. Results arrive as JSON strings, which one shared Jackson mapper turns into
 * LogForView or OperationLog. Database and parse errors are logged and rethrown as
 * SrdmDataAccessException, so callers handle a single exception type.
 */
package srdm.cloud.ddManager.domain.repository.log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import srdm.cloud.ddManager.app.bean.SimpleFilter;
import srdm.cloud.ddManager.app.bean.Sort;
import srdm.cloud.ddManager.domain.model.GetOperationLogReq;
import srdm.cloud.ddManager.domain.model.LogForView;
import srdm.cloud.ddManager.domain.model.LogItem;
import srdm.cloud.ddManager.domain.model.OperationLog;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * ddManager 操作ログ (コレクション ddOperationLog、1ログ1ドキュメント)。
 * 検索条件 keyListMap の "domainIdList" で対象ドメインを絞る。
 */
@Repository
public class OperationLogRepositoryImpl implements OperationLogRepository {

	private static final Logger logger = LoggerFactory.getLogger(OperationLogRepositoryImpl.class);

	/** コレクション名 */
	public static final String COLLECTION = "ddOperationLog";

	/** 対象ドメインIDリストのキー */
	public static final String KEY_DOMAIN_ID_LIST = "domainIdList";

	/**
	 * Stored fields with no matching Java property do not fail parsing.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@Override
	public List<LogForView> findAllWithPagable(GetOperationLogReq condition) throws SrdmDataAccessException {
		// itemList is left out because list rows do not carry item details.
		DBDocument projection = new DBDocument("_id", 0).append("itemList", 0);
		List<LogForView> logs = new ArrayList<>();
		for (String json : read(makeFilter(condition), projection, makeSort(condition),
				(int) Math.max(condition.getStartIndex() - 1, 0), (int) condition.getCount())) {
			logs.add(parse(json, LogForView.class));
		}
		return logs;
	}

	@Override
	public Long count(GetOperationLogReq condition) throws SrdmDataAccessException, SrdmDataNotFoundException {
		try {
			// Uses the same filter as the list, so the total covers every filtered match, not only
			// one page.
			return new DBOperationsImpl().getTotalCount(COLLECTION, makeFilter(condition));
		} catch (MongoDBException e) {
			logger.error("count: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	@Override
	public OperationLog finedOne(List<String> domainIds, String id)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		// A log is returned only when its ID matches and its domain is in domainIds, so an ID from
		// another domain looks the same as a missing one.
		DBDocument filter = new DBDocument("logId", id).append("domainId", new DBDocument("$in", domainIds));
		// Uses limit 1 with an empty sort; if several documents match, whichever the database
		// returns first is used.
		List<String> result = read(filter, new DBDocument("_id", 0), new DBDocument(), 0, 1);
		if (result.isEmpty()) {
			throw new SrdmDataNotFoundException("logId", id, "operation log not found.");
		}
		return parse(result.get(0), OperationLog.class);
	}

	@Override
	public void add(OperationLog log) throws SrdmDataAccessException {
		try {
			// Serialized with the same mapper and parsed into a DBDocument, so stored field names
			// follow the Java property names.
			DBDocument doc = DBDocument.parse(mapper.writeValueAsString(log));
			new DBOperationsImpl().insertIntoDB(Collections.singletonMap(COLLECTION, doc));
		} catch (MongoDBException | IOException e) {
			logger.error("add: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	@Override
	public void deleteByDomainIds(List<String> domainIds) throws SrdmDataAccessException {
		// Removes every log whose domainId is in the list; under $in an empty list matches
		// nothing.
		delete(new DBDocument("domainId", new DBDocument("$in", domainIds)));
	}

	@Override
	public void deleteByTimestamp(long timestamp) throws SrdmDataAccessException {
		// $lt keeps a log whose timestamp equals the cutoff.
		delete(new DBDocument("timestamp", new DBDocument("$lt", timestamp)));
	}

	@Override
	public List<String> export(List<String> domainIds, long startTime, long endTime, long timestamp, String mode)
			throws SrdmDataAccessException {
		// Both time bounds are inclusive.
		DBDocument filter = new DBDocument("domainId", new DBDocument("$in", domainIds))
				.append("timestamp", new DBDocument("$gte", startTime).append("$lte", endTime));
		List<String> lines = new ArrayList<>();
		// The header row comes first, and each later line holds these nine columns in this order.
		lines.add("timestamp,kind,domainId,domainName,accountId,accountName,operation,code,items");
		// Rows are sorted newest first by timestamp.
		for (String json : read(filter, new DBDocument("_id", 0), new DBDocument("timestamp", -1), 0, 0)) {
			OperationLog log = parse(json, OperationLog.class);
			// Items are joined into one column as name=value pairs separated by spaces, e.g.
			// [(file,a.inf),(size,3)] gives "file=a.inf size=3".
			StringBuilder items = new StringBuilder();
			for (LogItem item : log.getItemList()) {
				if (items.length() > 0) {
					items.append(' ');
				}
				items.append(item.getName()).append('=').append(item.getValue());
			}
			// Epoch milliseconds are written as ISO-8601 UTC, so 0 becomes 1970-01-01T00:00:00Z.
			lines.add(String.join(",", csv(Instant.ofEpochMilli(log.getTimestamp()).toString()), csv(log.getKind()),
					csv(log.getDomainId()), csv(log.getDomainName()), csv(log.getAccountId()),
					csv(log.getAccountName()), csv(log.getOperation()), csv(log.getCode()), csv(items.toString())));
		}
		return lines;
	}

	/**
	 * Quotes every field and doubles inner quotes, so commas and quotes stay inside one column:
	 * say "hi" becomes "say ""hi""". A null becomes an empty quoted field.
	 */
	private static String csv(String value) {
		return "\"" + (value == null ? "" : value.replace("\"", "\"\"")) + "\"";
	}

	/** 検索条件: 対象ドメイン + 簡易フィルタ (部分一致、大文字小文字区別なし) */
	private static DBDocument makeFilter(GetOperationLogReq condition) {
		// Conditions are collected here and combined with $and, so each one must hold.
		List<DBDocument> and = new ArrayList<>();
		List<String> domainIds = condition.getKeyListMap().get(KEY_DOMAIN_ID_LIST);
		// A missing domain list becomes an empty $in, which matches no documents rather than all
		// of them.
		and.add(new DBDocument("domainId", new DBDocument("$in", domainIds == null ? new ArrayList<String>() : domainIds)));
		for (SimpleFilter filter : condition.getSimpleFilterList()) {
			// Null entries, blank keys and null values are skipped, but an empty-string value
			// still adds a condition.
			if (filter == null || filter.getKey() == null || filter.getKey().trim().isEmpty() || filter.getValue() == null) {
				continue;
			}
			if ("timestamp".equals(filter.getKey())) {
				try {
					// timestamp is compared for exact equality in milliseconds. A non-numeric
					// value adds timestamp = -1, so a bad number still adds a condition instead of
					// being ignored.
					and.add(new DBDocument("timestamp", Long.parseLong(filter.getValue())));
				} catch (NumberFormatException e) {
					and.add(new DBDocument("timestamp", -1L));
				}
				continue;
			}
			// Other keys match case-insensitively anywhere in the field. Pattern.quote makes the
			// value literal, so "a.b" does not match "axb".
			and.add(new DBDocument(filter.getKey(),
					new DBDocument("$regex", Pattern.quote(filter.getValue())).append("$options", "i")));
		}
		for (Map.Entry<String, String> key : condition.getKeyMap().entrySet()) {
			// keyMap entries become exact equality conditions.
			and.add(new DBDocument(key.getKey(), key.getValue()));
		}
		return new DBDocument("$and", and);
	}

	/** ソート条件 (指定なしは新しい順) */
	private static DBDocument makeSort(GetOperationLogReq condition) {
		// Keys are appended in list order, so earlier entries take priority. Any order other than
		// "descending" sorts ascending.
		DBDocument sort = new DBDocument();
		for (Sort s : condition.getSortList()) {
			if (s == null || s.getSortKey() == null || s.getSortKey().trim().isEmpty()) {
				continue;
			}
			sort.append(s.getSortKey(), "descending".equals(s.getSortOrder()) ? -1 : 1);
		}
		// With no usable sort key, the result is newest first.
		if (sort.isEmpty()) {
			sort.append("timestamp", -1);
		}
		return sort;
	}

	private static List<String> read(DBDocument filter, DBDocument projection, DBDocument sort, int skip, int limit)
			throws SrdmDataAccessException {
		try {
			// A new DBOperationsImpl is created on each call.
			return new DBOperationsImpl().readFromDB(COLLECTION, skip, limit, filter, projection, sort);
		} catch (MongoDBException e) {
			logger.error("read: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	private static void delete(DBDocument filter) throws SrdmDataAccessException {
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			dbRequest.deleteFromDB(Collections.singletonMap(COLLECTION, filter));
		} catch (MongoDBException e) {
			logger.error("delete: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	/**
	 * A JSON parse failure is reported as a data access error, like a database failure.
	 */
	private static <T> T parse(String json, Class<T> type) throws SrdmDataAccessException {
		try {
			return mapper.readValue(json, type);
		} catch (IOException e) {
			logger.error("parse: invalid operation log.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}
}
