/*
 * Reads, counts, deletes and inserts device logs, device/group/domain operation logs and device
 * data history in MongoDB collections. Each log collection keeps its entries in an embedded array,
 * deviceLogList or opeLogList. List, count and detail reads build aggregation pipelines that
 * $unwind that array, $match on a device, group, domain or log id, and $group the surviving
 * entries back into one array, which is then parsed with Jettison and Jackson. Operation log lists
 * fill in each entry's account status from cmnAccount, caching it per call and using lockedTime to
 * decide whether a locked account still shows as locked. Insert methods stamp a random UUID logId
 * and the current time, and escape prepares user filter text for $regex.
 */
package srdm.cloud.idpManager.domain.repository.log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

import srdm.cloud.idpManager.app.bean.OrderBy;
import srdm.cloud.idpManager.app.bean.SimpleFilter;
import srdm.cloud.idpManager.app.bean.log.GetDeviceLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDeviceOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetDomainOperationLogDetailReqBean;
import srdm.cloud.idpManager.app.bean.log.GetGroupOperationLogDetailReqBean;
import srdm.cloud.idpManager.domain.model.DeviceLogForView;
import srdm.cloud.idpManager.domain.model.DisplayInfo;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.LogDetail;
import srdm.cloud.idpManager.domain.model.LogForView;
import srdm.cloud.idpManager.domain.model.LogItem;
import srdm.cloud.idpManager.domain.repository.DeviceConstants;
import srdm.cloud.idpManager.domain.repository.DeviceLogConstants;
import srdm.cloud.idpManager.domain.repository.OpeLogConstants;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Repository impl for log.
 */
@Repository
public class LogRepositoryImpl implements LogRepository {

     /**
      * Shared by every method for error, warn and debug output; the class keeps no other mutable
      * state between calls.
      */
     private static final Logger logger = LoggerFactory.getLogger(LogRepositoryImpl.class);

    @Autowired
    SrdmSessionRepository srdmSessionRepository;
    
    /**
     * Lock duration in minutes, read from srdm.auth.lockedTime; the operation-log list methods
     * multiply it by 60 * 1000 to compare it with millisecond timestamps.
     */
    @Value("${srdm.auth.lockedTime}")
    private long lockedTime;

    	/**
    	 * Returns one page of device log entries for any of the given device ids, narrowed by the
    	 * request's simple filters, sorted by its order keys and sliced by its 1-based start index
    	 * and count. The pipeline runs in this order: unwind, device match, optional filter match,
    	 * optional sort, skip, limit, regroup, project. An empty result yields an empty list, not
    	 * an exception.
    	 */
    	@SuppressWarnings("unchecked")
	@Override
	public List<DeviceLogForView> findAllDeviceLog(List<String> deviceIdList, GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException {
		List<DeviceLogForView> list = new ArrayList<DeviceLogForView>();
		List<String> listResult = null;

		try {
			// A new DBOperationsImpl is created per call, so no connection object is held by this
			// repository.
			DBOperations dbOperations = new DBOperationsImpl();

			/**
			 * Creating condition for $unwind
			 */
			DBDocument unwind = new DBDocument("$unwind", "$deviceLogList");

			/**
			 * Creating condition for $match
			 */
			DBDocument match = new DBDocument("$match",
					new DBDocument(DeviceLogConstants.deviceLogFields.get("deviceId"),
							new DBDocument("$in", deviceIdList)));

			// Stays null when the request carries no simple filters; it is only used when at least
			// one non-null filter was added below.
			DBDocument condition = null;

			List<DBDocument> conditionListObj = new ArrayList<DBDocument>();
			// getSimpleFilter() must return a non-null list, since isEmpty() is called on it
			// directly.
			if (!getListReq.getSimpleFilter().isEmpty()) {
				for (SimpleFilter filter : getListReq.getSimpleFilter()) {
					if (filter != null) {
						String key = filter.getKey();
						String value = filter.getValue();
						/**
						 * Creating condition for $filter for simplefilter
						 */
						DBDocument filterExpression = new DBDocument();
						// The value is escaped so regex metacharacters match literally, and the
						// pattern is unanchored, so it matches anywhere in the field: filter text
						// "a.b" matches "xa.by" but not "axb".
						filterExpression.put("$regex", escape(value));
						// The "i" option makes the match case-insensitive, so "ERR" and "err"
						// select the same entries.
						filterExpression.put("$options", "i");
						// The request key is translated through DeviceLogConstants.deviceLogFields
						// into the stored field path, so callers use logical key names rather than
						// paths inside deviceLogList.
						DBDocument valueObj = new DBDocument(DeviceLogConstants.deviceLogFields.get(key), filterExpression);
						/**
						 * Add simplefilter condition to conditionList
						 */
						conditionListObj.add(valueObj);
					}
				}
				// All filter conditions are combined with $and, so an entry must satisfy every
				// filter to be kept.
				condition = new DBDocument();
				condition.append("$and", conditionListObj);
			}
			/**
			 * Creating condition for $skip
			 */
			long startIndex = 1;
			// The request's start index is 1-based; values of zero or below fall back to 1.
			if (getListReq.getStartIndex() > 0) {
				startIndex = getListReq.getStartIndex();
			}
			// Converts to the 0-based count that $skip expects: a start index of 21 skips 20
			// entries, and the default of 1 skips none.
			startIndex--;

			DBDocument skipFields = new DBDocument("$skip", startIndex);

			/**
			 * Creating condition for $limit
			 */
			long endIndex = 10;
			// Page size defaults to 10 when the request's count is zero or negative; a count of 50
			// limits the page to 50 entries.
			if (getListReq.getCount() > 0) {
				endIndex = getListReq.getCount();
			}
			DBDocument limitFields = new DBDocument("$limit", (int) endIndex);

			/**
			 * Creating condition for $group
			 */
			DBDocument groupFields = new DBDocument("_id", null);
			// Grouping on a null _id collapses every remaining unwound entry into a single
			// document whose deviceLogList holds the page's entries in pipeline order.
			groupFields.put("deviceLogList", new DBDocument("$push", "$deviceLogList"));
			DBDocument group = new DBDocument("$group", groupFields);

			DBDocument projectFields = new DBDocument();
			// Keeps only the rebuilt array and drops _id, so each result holds just deviceLogList.
			projectFields.append("deviceLogList", 1).append("_id", 0);
			DBDocument projection = new DBDocument("$project", projectFields);

			List<DBDocument> pipeline = new ArrayList<DBDocument>();
			pipeline.add(unwind);
			pipeline.add(match);

			// The filter $match is added only when at least one condition exists, because MongoDB
			// rejects $and with an empty array; this also covers a filter list made up only of
			// nulls.
			if (conditionListObj.size() != 0) {
				DBDocument filterMatchObject = new DBDocument("$match", condition);
				pipeline.add(filterMatchObject);
			}
			/**
			 * Creating condition for sorting the list
			 */
			if (!getListReq.getOrderBy().isEmpty()) {
				DBDocument sortFields = new DBDocument();
				for (OrderBy orderBy : getListReq.getOrderBy()) {
					// Only "ascending", in any letter case, sorts upward; any other order value,
					// including misspellings, sorts descending.
					if (orderBy.getOrder().equalsIgnoreCase("ascending")) {
						// Order keys are prefixed with "deviceLogList." because after $unwind each
						// entry sits under that field; several OrderBy entries give a compound
						// sort in list order.
						sortFields.put("deviceLogList." + orderBy.getKey(), 1);
					} else {
						sortFields.put("deviceLogList." + orderBy.getKey(), -1);
					}
				}
				DBDocument sort = new DBDocument("$sort", sortFields);
				pipeline.add(sort);
			}

			// Skip and limit come after the sort so the page is cut from the ordered sequence, and
			// before $group so only the page's entries are pushed into the result array.
			pipeline.add(skipFields);
			pipeline.add(limitFields);
			pipeline.add(group);
			pipeline.add(projection);

			// The code treats each returned string as one log entry object in JSON form.
			listResult = dbOperations.readLogData("idpDeviceLog", pipeline);

			if (listResult.size() != 0) {
				// List.toString yields "[e1, e2]", so wrapping it with a deviceLogList key
				// produces a JSON object whose array can be read back with Jettison.
				String resultData = "{\"deviceLogList\":" + listResult.toString() + "}";
				JSONObject jObject = new JSONObject(resultData);
				JSONArray deviceLogListArray = jObject.getJSONArray("deviceLogList");

				ObjectMapper mapper = new ObjectMapper();

				// Each array element is re-serialised and mapped by Jackson into DeviceLogForView,
				// so stored field names must match that class's properties.
				for (int i = 0; i < deviceLogListArray.length(); ++i) {
					String deviceLog = new JSONObject(deviceLogListArray.get(i).toString()).toString();
					DeviceLogForView logView = mapper.readValue(deviceLog, DeviceLogForView.class);
					list.add(logView);
				}
			}
		} catch (MongoDBQueryException me) {
			// Query errors keep their code so one specific code can be reported separately from
			// the rest.
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findAllDeviceLog] DB access error.", errorMsg);
			// Code 96 is turned into the fixed application code "E0096"; every other query error
			// uses the driver message as the exception message and keeps the original exception as
			// cause.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch (MongoDBException | JSONException | JsonProcessingException e) {
			// Non-query database failures and JSON or Jackson parse failures are all reported as a
			// generic DB access error.
			logger.error("[findAllDeviceLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		// Empty when no entry matched, because the parse block is skipped for an empty result.
		return list;
	}

	/**
	 * Returns one page of device operation log entries for the device id in the request's key map,
	 * sorted and sliced like the device log list but without simple filters, and fills each
	 * entry's account status from cmnAccount. Pipeline order is unwind, match, optional sort,
	 * skip, limit, regroup, project.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<LogForView> findAllDeviceOpeLog(GetListReq getListReq)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		List<LogForView> list = new ArrayList<LogForView>();
		List<String> listResult = null;
		try {
			// Fresh DBOperationsImpl per call; it is reused below for both the log query and the
			// per-account status lookups.
			DBOperations dbOperations = new DBOperationsImpl();

			/**
			 * Creating condition for $unwind
			 */
			DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

			/**
			 * Creating condition for $match
			 */
			DBDocument match = new DBDocument("$match",
					new DBDocument(OpeLogConstants.deviceOpeLogFields.get("deviceId"), getListReq.getKeyMap().get("deviceId")));

			/**
			 * Creating condition for $skip
			 */
			long startIndex = 1;
			// Same 1-based start handling as the device log list: start index 11 becomes a skip of
			// 10, non-positive values skip nothing.
			if (getListReq.getStartIndex() > 0) {
				startIndex = getListReq.getStartIndex();
			}
			startIndex--;

			DBDocument skipFields = new DBDocument("$skip", startIndex);

			/**
			 * Creating condition for $limit
			 */
			long endIndex = 10;
			// Page size defaults to 10 for a zero or negative count, and the value is cast to int
			// for $limit.
			if (getListReq.getCount() > 0) {
				endIndex = getListReq.getCount();
			}
			DBDocument limitFields = new DBDocument("$limit", (int) endIndex);

			/**
			 * Creating condition for $group
			 */
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("opeLogList", new DBDocument("$push", "$opeLogList"));
			DBDocument group = new DBDocument("$group", groupFields);

			DBDocument projectFields = new DBDocument();
			projectFields.append("opeLogList", 1).append("_id", 0);
			DBDocument projection = new DBDocument("$project", projectFields);

			// The device id match sits right after $unwind so later stages only see that device's
			// entries.
			List<DBDocument> opeLogPipeline = new ArrayList<DBDocument>();
			opeLogPipeline.add(unwind);
			opeLogPipeline.add(match);

			/**
			 * Creating condition for sorting the list
			 */
			if (!getListReq.getOrderBy().isEmpty()) {
				DBDocument sortFields = new DBDocument();
				for (OrderBy orderBy : getListReq.getOrderBy()) {
					// Case-insensitive "ascending" gives 1; every other value gives -1, so keys
					// are written as paths under opeLogList.
					if (orderBy.getOrder().equalsIgnoreCase("ascending")) {
						sortFields.put("opeLogList." + orderBy.getKey(), 1);
					} else {
						sortFields.put("opeLogList." + orderBy.getKey(), -1);
					}
				}
				DBDocument sort = new DBDocument("$sort", sortFields);
				opeLogPipeline.add(sort);
			}
			// Skip and limit run after the sort and before $group, so only the requested page is
			// regrouped.
			opeLogPipeline.add(skipFields);
			opeLogPipeline.add(limitFields);
			opeLogPipeline.add(group);
			opeLogPipeline.add(projection);
			// Each returned string is handled as one operation log entry in JSON form.
			listResult = dbOperations.readLogData("idpDeviceOpeLog", opeLogPipeline);

			if (listResult.size() != 0) {
				// Wraps the list's "[a, b]" text under opeLogList so Jettison can parse the whole
				// result as one array.
				String resultData = "{\"opeLogList\":" + listResult.toString() + "}";
				JSONObject jObject = new JSONObject(resultData);
				JSONArray opeLogListArray = jObject.getJSONArray("opeLogList");

				ObjectMapper mapper = new ObjectMapper();
				// Cache of accountId to displayed status, scoped to this call, so each distinct
				// account is looked up in cmnAccount at most once when the lookup finds a record.
				String accountId = null;
				Map<String, String> accountInfoMap = new HashMap<String, String>();

				for (int i = 0; i < opeLogListArray.length(); ++i) {
					String opeLog = new JSONObject(opeLogListArray.get(i).toString()).toString();
					// Jackson maps the stored entry to LogForView; the accountStatus stored with
					// the entry is then overwritten below from the current account record.
					LogForView logView = mapper.readValue(opeLog, LogForView.class);
					// The accountId is read from the raw JSON rather than the mapped bean;
					// getString throws JSONException if the field is missing, which ends the whole
					// call as a DB access error.
					accountId = new JSONObject(opeLogListArray.get(i).toString()).getString("accountId");
					// Cache hit: reuses the status worked out for an earlier entry of the same
					// account.
					if (accountInfoMap.containsKey(accountId)) {
						logView.setAccountStatus(accountInfoMap.get(accountId));
					} else {

						/**
						 * Creating condition for fetch account status from
						 * CmnAccount table
						 */
					     DBDocument dbSourceObj = new DBDocument();
					     // Projects only accountStatus and latestErrorTimestamp, the two fields
					     // the lock-expiry check needs.
					     dbSourceObj.append("_id", 0).
					     append("account.accountStatus", 1).append("account.latestErrorTimestamp", 1);
					     DBDocument accountIdObj =new DBDocument("account.accountId", String.valueOf(accountId));
						String resultData1 = null;
						String accountStatus = null;
						// Looks the account up by account.accountId with an empty sort document;
						// only the first returned record is used.
						List<String> accountstatusResult= dbOperations.readFromDB("cmnAccount", 0, 0, accountIdObj, dbSourceObj, new DBDocument());
						// With no matching account the entry keeps whatever accountStatus Jackson
						// mapped and nothing is cached, so later entries of that account query
						// again.
						if (accountstatusResult.size() != 0) {
							resultData1 = accountstatusResult.get(0);
							JSONObject jsonObj = new JSONObject(resultData1);
							accountStatus = jsonObj.getJSONObject("account").getString("accountStatus");
							// Only a "locked" status, in any case, is checked against the lock
							// expiry; other statuses are passed through as stored.
							if (accountStatus.equalsIgnoreCase("locked")) {
								// latestErrorTimestamp is stored as a string of epoch
								// milliseconds; a non-numeric value throws NumberFormatException,
								// which this method's catch clauses do not list.
								long latestErrorTimestamp = Long.parseLong(jsonObj.getJSONObject("account").getString("latestErrorTimestamp"));
								// Converts the lock duration from minutes to milliseconds: a
								// lockedTime of 30 gives 1,800,000 ms.
								long lokedTime = this.lockedTime * 60 *1000;
								// The lock still applies while latestErrorTimestamp + lock
								// duration is later than now: an error at time T with lockedTime
								// 30 shows "locked" until T + 1,800,000 ms and "active"
								// afterwards.
								if (latestErrorTimestamp + lokedTime > System.currentTimeMillis()) {
									logView.setAccountStatus(jsonObj.getJSONObject("account").getString("accountStatus"));
									accountInfoMap.put(accountId, jsonObj.getJSONObject("account").getString("accountStatus"));
								} else {
									// An expired lock is shown as "active" and cached that way,
									// though the stored account record is left unchanged.
									logView.setAccountStatus("active");
									accountInfoMap.put(accountId, "active");
								}
							} else {
								// Non-locked statuses are copied exactly as stored and cached for
								// the rest of the call.
								logView.setAccountStatus(jsonObj.getJSONObject("account").getString("accountStatus"));
								accountInfoMap.put(accountId, jsonObj.getJSONObject("account").getString("accountStatus"));
							}
						}
					}
					// Entries are added in the order the pipeline returned them, so the sort is
					// preserved.
					list.add(logView);
				}
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findAllDeviceOpeLog] DB access error.", errorMsg);
			// Code 96 is reported as application code "E0096"; other codes carry the driver
			// message.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException | JSONException | JsonProcessingException e) {
			// Database, JSON and Jackson failures all become a generic DB access error with the
			// cause attached.
			logger.error("[findAllDeviceOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		return list;
	}

	/**
	 * Returns one page of group operation log entries whose target group equals the request's
	 * group id, with the same paging, sorting and account status enrichment as the device
	 * operation log list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<LogForView> findAllGroupOpeLog(GetListReq getListReq)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		List<LogForView> list = new ArrayList<LogForView>();
		List<String> listResult = null;

		try {
			DBOperations dbOperations = new DBOperationsImpl();

			/**
			 * Creating condition for $unwind
			 */
			DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

			/**
			 * Creating condition for $match
			 */
			DBDocument match = new DBDocument("$match",
					new DBDocument(OpeLogConstants.groupOpeLogFields.get("targetGroupId"), getListReq.getGroupId()));

			/**
			 * Creating condition for $skip
			 */
			long startIndex = 1;
			// 1-based start index: 1 or non-positive skips nothing, 6 skips 5.
			if (getListReq.getStartIndex() > 0) {
				startIndex = getListReq.getStartIndex();
			}
			startIndex--;

			DBDocument skipFields = new DBDocument("$skip", startIndex);

			/**
			 * Creating condition for $limit
			 */
			long endIndex = 10;
			// Defaults to 10 entries per page when the request count is not positive.
			if (getListReq.getCount() > 0) {
				endIndex = getListReq.getCount();
			}
			DBDocument limitFields = new DBDocument("$limit", (int) endIndex);

			/**
			 * Creating condition for $group
			 */
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("opeLogList", new DBDocument("$push", "$opeLogList"));
			DBDocument group = new DBDocument("$group", groupFields);

			DBDocument projectFields = new DBDocument();
			projectFields.append("opeLogList", 1).append("_id", 0);
			DBDocument projection = new DBDocument("$project", projectFields);

			// Unwind then match first, so sorting and paging only see entries for this target
			// group.
			List<DBDocument> opeLogPipeline = new ArrayList<DBDocument>();
			opeLogPipeline.add(unwind);
			opeLogPipeline.add(match);

			/**
			 * Creating condition for sorting the list
			 */
			if (!getListReq.getOrderBy().isEmpty()) {
				DBDocument sortFields = new DBDocument();
				for (OrderBy orderBy : getListReq.getOrderBy()) {
					// Only a case-insensitive "ascending" sorts upward; all other values sort
					// downward.
					if (orderBy.getOrder().equalsIgnoreCase("ascending")) {
						sortFields.put("opeLogList." + orderBy.getKey(), 1);
					} else {
						sortFields.put("opeLogList." + orderBy.getKey(), -1);
					}
				}
				DBDocument sort = new DBDocument("$sort", sortFields);
				opeLogPipeline.add(sort);
			}

			// Paging is applied to the sorted sequence before regrouping into one array.
			opeLogPipeline.add(skipFields);
			opeLogPipeline.add(limitFields);
			opeLogPipeline.add(group);
			opeLogPipeline.add(projection);

			// Reads the idpGroupOpeLog collection; each returned string is treated as one entry in
			// JSON form.
			listResult = dbOperations.readLogData("idpGroupOpeLog", opeLogPipeline);
			
			if (listResult.size() != 0) {
				String resultData = "{\"opeLogList\":" + listResult.toString() + "}";
				JSONObject jObject = new JSONObject(resultData);
				JSONArray opeLogListArray = jObject.getJSONArray("opeLogList");

				ObjectMapper mapper = new ObjectMapper();
				String accountId = null;
				// Per-call cache of account status, so repeated accounts on the page trigger one
				// cmnAccount query each.
				Map<String, String> accountInfoMap = new HashMap<String, String>();

				for (int i = 0; i < opeLogListArray.length(); ++i) {
					String opeLog = new JSONObject(opeLogListArray.get(i).toString()).toString();
					LogForView logView = mapper.readValue(opeLog, LogForView.class);
					// Missing accountId raises JSONException and the call fails with a DB access
					// error.
					accountId = new JSONObject(opeLogListArray.get(i).toString()).getString("accountId");
					if (accountInfoMap.containsKey(accountId)) {
						logView.setAccountStatus(accountInfoMap.get(accountId));
					} else {

						/**
						 * Creating condition for fetch account status from
						 * CmnAccount table
						 */
					        DBDocument dbSourceObj = new DBDocument();
					        dbSourceObj.append("_id", 0).
					        append("account.accountStatus", 1).append("account.latestErrorTimestamp", 1);
					        DBDocument accountIdObj =new DBDocument("account.accountId", String.valueOf(accountId));
						String resultData1 = null;
						String accountStatus = null;
						// Looks up the account by account.accountId; only the first result's
						// status and timestamp are used.
						List<String> accountstatusResult = dbOperations.readFromDB("cmnAccount", 0, 0, accountIdObj, dbSourceObj, new DBDocument());
						// No account record leaves the mapped status in place and caches nothing.
						if (accountstatusResult.size() != 0) {
							resultData1 = accountstatusResult.get(0);
							JSONObject jsonObj = new JSONObject(resultData1);
							accountStatus = jsonObj.getJSONObject("account").getString("accountStatus");
							if (accountStatus.equalsIgnoreCase("locked")) {
								long latestErrorTimestamp = Long.parseLong(jsonObj.getJSONObject("account").getString("latestErrorTimestamp"));
								// Minutes to milliseconds: lockedTime 15 gives 900,000 ms.
								long lokedTime = this.lockedTime * 60 * 1000;
								// Still locked while the last error plus the lock duration lies in
								// the future; otherwise the entry is shown as "active".
								if (latestErrorTimestamp + lokedTime > System.currentTimeMillis()) {
									logView.setAccountStatus(jsonObj.getJSONObject("account").getString("accountStatus"));
									accountInfoMap.put(accountId, jsonObj.getJSONObject("account").getString("accountStatus"));
								} else {
									logView.setAccountStatus("active");
									accountInfoMap.put(accountId, "active");
								}
							} else {
								logView.setAccountStatus(jsonObj.getJSONObject("account").getString("accountStatus"));
								accountInfoMap.put(accountId, jsonObj.getJSONObject("account").getString("accountStatus"));
							}
							
						}
					}

					list.add(logView);
				}
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findAllGroupOpeLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other query errors are rethrown with their message and
			// cause.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException | JSONException | JsonProcessingException e) {
			logger.error("[findAllGroupOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		return list;
	}

	/**
	 * Returns one page of domain operation log entries whose target domain equals the "domainId"
	 * value in the request's key map, with the same paging, sorting and account status enrichment
	 * as the other operation log lists.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<LogForView> findAllDomainOpeLog(GetListReq getListReq) throws SrdmDataAccessException,
			SrdmDataNotFoundException {
		List<LogForView> list = new ArrayList<LogForView>();
		List<String> listResult = null;
		try {
			// Reused below for the log aggregation and for each uncached cmnAccount lookup.
			DBOperations dbOperations = new DBOperationsImpl();

			/**
			 * Creating condition for $unwind
			 */
			DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

			/**
			 * Creating condition for $match
			 */
			DBDocument match = new DBDocument("$match",
					new DBDocument(OpeLogConstants.domainOpeLogFields.get("targetDomainId"), getListReq.getKeyMap().get("domainId")));

			/**
			 * Creating condition for $skip
			 */
			long startIndex = 1;
			// 1-based start index: start 101 skips 100 entries; non-positive values skip none.
			if (getListReq.getStartIndex() > 0) {
				startIndex = getListReq.getStartIndex();
			}
			startIndex--;

			DBDocument skipFields = new DBDocument("$skip", startIndex);

			/**
			 * Creating condition for $limit
			 */
			long endIndex = 10;
			// Defaults to 10 when the request count is zero or negative.
			if (getListReq.getCount() > 0) {
				endIndex = getListReq.getCount();
			}
			DBDocument limitFields = new DBDocument("$limit", (int) endIndex);

			/**
			 * Creating condition for $group
			 */
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("opeLogList", new DBDocument("$push", "$opeLogList"));
			DBDocument group = new DBDocument("$group", groupFields);

			DBDocument projectFields = new DBDocument();
			projectFields.append("opeLogList", 1).append("_id", 0);
			DBDocument projection = new DBDocument("$project", projectFields);

			// Unwind then match on target domain, so later stages only handle that domain's
			// entries.
			List<DBDocument> opeLogPipeline = new ArrayList<DBDocument>();
			opeLogPipeline.add(unwind);
			opeLogPipeline.add(match);

			/**
			 * Creating condition for sorting the list
			 */
			if (!getListReq.getOrderBy().isEmpty()) {
				DBDocument sortFields = new DBDocument();
				for (OrderBy orderBy : getListReq.getOrderBy()) {
					// Case-insensitive "ascending" gives 1; anything else gives -1.
					if (orderBy.getOrder().equalsIgnoreCase("ascending")) {
						sortFields.put("opeLogList." + orderBy.getKey(), 1);
					} else {
						sortFields.put("opeLogList." + orderBy.getKey(), -1);
					}
				}
				DBDocument sort = new DBDocument("$sort", sortFields);
				opeLogPipeline.add(sort);
			}

			// Skip and limit are placed after the sort and before the regroup so only the
			// requested page is returned.
			opeLogPipeline.add(skipFields);
			opeLogPipeline.add(limitFields);
			opeLogPipeline.add(group);
			opeLogPipeline.add(projection);

			// Reads idpDomainOpeLog; each result string is handled as one entry in JSON form.
			listResult = dbOperations.readLogData("idpDomainOpeLog", opeLogPipeline);

			if (listResult.size() != 0) {
				String resultData = "{\"opeLogList\":" + listResult.toString() + "}";
				JSONObject jObject = new JSONObject(resultData);
				JSONArray opeLogListArray = jObject.getJSONArray("opeLogList");

				ObjectMapper mapper = new ObjectMapper();
				String accountId = null;
				// Maps accountId to the status already decided in this call, avoiding repeat
				// cmnAccount queries.
				Map<String, String> accountInfoMap = new HashMap<String, String>();

				for (int i = 0; i < opeLogListArray.length(); ++i) {
					String opeLog = new JSONObject(opeLogListArray.get(i).toString()).toString();
					LogForView logView = mapper.readValue(opeLog, LogForView.class);
					accountId = new JSONObject(opeLogListArray.get(i).toString()).getString("accountId");
					if (accountInfoMap.containsKey(accountId)) {
						logView.setAccountStatus(accountInfoMap.get(accountId));
					} else {

						/**
						 * Creating condition for fetch account status from
						 * CmnAccount table
						 */
						DBDocument  dbSourceObj = new DBDocument();
						dbSourceObj.append("_id", 0).
						append("account.accountStatus", 1).append("account.latestErrorTimestamp", 1);
						DBDocument accountIdObj =new DBDocument("account.accountId", String.valueOf(accountId));
						String resultData1 = null;
						String accountStatus = null;
						// Queries cmnAccount by account.accountId, projecting only status and last
						// error time.
						List<String> accountstatusResult= dbOperations.readFromDB("cmnAccount", 0, 0, accountIdObj, dbSourceObj, new DBDocument());
						if (accountstatusResult.size() != 0) {
							resultData1 = accountstatusResult.get(0);
							JSONObject jsonObj = new JSONObject(resultData1);
							accountStatus = jsonObj.getJSONObject("account").getString("accountStatus");
							// Only "locked" triggers the expiry check; other statuses are used
							// unchanged.
							if (accountStatus.equalsIgnoreCase("locked")) {
								long latestErrorTimestamp = Long.parseLong(jsonObj.getJSONObject("account").getString("latestErrorTimestamp"));
								// Lock duration in milliseconds: lockedTime 60 gives 3,600,000 ms.
								long lokedTime = this.lockedTime * 60 * 1000;
								// While the lock window is still open the stored "locked" status
								// is shown; after it closes the entry and cache get "active".
								if (latestErrorTimestamp + lokedTime > System.currentTimeMillis()) {
									logView.setAccountStatus(jsonObj.getJSONObject("account").getString("accountStatus"));
									accountInfoMap.put(accountId, jsonObj.getJSONObject("account").getString("accountStatus"));
								} else {
									logView.setAccountStatus("active");
									accountInfoMap.put(accountId, "active");
								}
							} else {
								logView.setAccountStatus(jsonObj.getJSONObject("account").getString("accountStatus"));
								accountInfoMap.put(accountId, jsonObj.getJSONObject("account").getString("accountStatus"));
							}
						}
					}
					list.add(logView);
				}
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findAllDomainOpeLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other query errors keep the driver message and cause.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException | JSONException | JsonProcessingException e) {
			logger.error("[findAllDomainOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		return list;
	}
	
	/*--------------------------------COUNT----------------------------------*/

	@SuppressWarnings("unchecked")
	@Override
	public Long countDeviceLog(List<String> deviceIdList, GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException {
		// Counts all device log entries for the given devices that pass the simple filters; it has
		// no sort, skip or limit, so the count spans every page the list method could return.
		DBOperations dbOperations = new DBOperationsImpl();
		try {

			/**
			 * Creating condition for $unwind
			 */
			DBDocument unwind = new DBDocument("$unwind", "$deviceLogList");

			/**
			 * Creating condition for $match
			 */
			DBDocument match = new DBDocument("$match",
					new DBDocument(DeviceLogConstants.deviceLogFields.get("deviceId"),
							new DBDocument("$in", deviceIdList)));

			DBDocument condition = null;

			List<DBDocument> conditionListObj = new ArrayList<DBDocument>();

			// getSimpleFilter() must not be null; null entries inside it are skipped.
			if (!getListReq.getSimpleFilter().isEmpty()) {
				for (SimpleFilter filter : getListReq.getSimpleFilter()) {
					if (filter != null) {
						String key = filter.getKey();
						String value = filter.getValue();
						/**
						 * Creating condition for $filter for simplefilter
						 */
						DBDocument filterExpression = new DBDocument();
						// The escaped value is wrapped in ".*", which matches the same strings as
						// the unanchored pattern: "err" matches "Error 5" under the "i" option.
						filterExpression.put("$regex", ".*" + escape(value) + ".*");
						filterExpression.put("$options", "i");
						// Here the key is prefixed with "deviceLogList." directly, while the list
						// method maps keys through DeviceLogConstants.deviceLogFields, so the key
						// must already be a field name inside each entry.
						DBDocument valueObj = new DBDocument("deviceLogList." + key, filterExpression);
						/**
						 * Add simplefilter condition to conditionList
						 */
						conditionListObj.add(valueObj);
					}
				}
				// Filters are joined with $and, so the counted entries must satisfy all of them.
				condition = new DBDocument();
				condition.append("$and", conditionListObj);
			}

			/**
			 * Creating condition for $group
			 */
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("deviceLogList", new DBDocument("$push", "$deviceLogList"));
			DBDocument group = new DBDocument("$group", groupFields);

			// $size of the regrouped array gives the number of matching entries: three unwound
			// entries pushed into one array give totalCount 3.
			DBDocument fields = new DBDocument("totalCount", new DBDocument("$size", "$deviceLogList")).append("_id", 0);
			DBDocument project = new DBDocument("$project", fields);

			List<DBDocument> pipeline = new ArrayList<DBDocument>();
			pipeline.add(unwind);
			pipeline.add(match);

			// Skipped when no non-null filter was added, since an empty $and is rejected by
			// MongoDB.
			if (conditionListObj.size() != 0) {
				DBDocument filterMatchObject = new DBDocument("$match", condition);
				pipeline.add(filterMatchObject);
			}

			pipeline.add(group);
			pipeline.add(project);

			// The count returned as int is widened to long for the Long return type.
			return (long) dbOperations.getOperationLogCount("idpDeviceLog", pipeline);
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[countDeviceLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other query errors keep their message and cause.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException e) {
			logger.error("[countDeviceLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);

		} catch (Exception e) {
			logger.error("[countDeviceLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	/**
	 * Counts every operation log entry for the device id in the request's key map; there are no
	 * filters or paging, so the result is the list method's total.
	 */
	@Override
	public Long countDeviceOpeLog(GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException {
		DBOperations dbOperations = new DBOperationsImpl();
		try {
			/**
			 * Creating condition for $unwind
			 */
			DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

			/**
			 * Creating condition for $match
			 */
			DBDocument match = new DBDocument("$match",
					new DBDocument(OpeLogConstants.deviceOpeLogFields.get("deviceId"), getListReq.getKeyMap().get("deviceId")));
			/**
			 * Creating condition for $group
			 */
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("opeLogList", new DBDocument("$push", "$opeLogList"));
			DBDocument group = new DBDocument("$group", groupFields);

			// totalCount is the size of the array rebuilt from all matching entries.
			DBDocument fields = new DBDocument("totalCount", new DBDocument("$size", "$opeLogList")).append("_id", 0);
			DBDocument project = new DBDocument("$project", fields);

			List<DBDocument> opeLogCountPipeline = new ArrayList<DBDocument>();
			opeLogCountPipeline.add(unwind);
			opeLogCountPipeline.add(match);
			opeLogCountPipeline.add(group);
			opeLogCountPipeline.add(project);
			// Widened from int to long for the Long return.
			return (long) dbOperations.getOperationLogCount("idpDeviceOpeLog", opeLogCountPipeline);
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[countDeviceOpeLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other codes use the driver message.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException e) {
			logger.error("[countDeviceOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("[countDeviceOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}
	
	/**
	 * Counts every group operation log entry whose target group equals getGroupId(), matching the
	 * selection used by the group list method.
	 */
	@Override
	public Long countGroupOpeLog(GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException {
		DBOperations dbOperations = new DBOperationsImpl();
		try {
			/**
			 * Creating condition for $unwind
			 */
			DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

			/**
			 * Creating condition for $match
			 */
			DBDocument match = new DBDocument("$match",
					new DBDocument(OpeLogConstants.groupOpeLogFields.get("targetGroupId"), getListReq.getGroupId()));
			/**
			 * Creating condition for $group
			 */
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("opeLogList", new DBDocument("$push", "$opeLogList"));
			DBDocument group = new DBDocument("$group", groupFields);

			// Regrouping every matched entry into one array and taking $size yields the total
			// number of matches.
			DBDocument fields = new DBDocument("totalCount", new DBDocument("$size", "$opeLogList")).append("_id", 0);
			DBDocument project = new DBDocument("$project", fields);

			List<DBDocument> opeLogCountPipeline = new ArrayList<DBDocument>();
			opeLogCountPipeline.add(unwind);
			opeLogCountPipeline.add(match);
			opeLogCountPipeline.add(group);
			opeLogCountPipeline.add(project);
			// Result comes back as int and is widened to long.
			return (long) dbOperations.getOperationLogCount("idpGroupOpeLog", opeLogCountPipeline);
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[countGroupOpeLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; others carry the driver message.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException e) {
			logger.error("[countGroupOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("[countGroupOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}
	
	/**
	 * Counts every domain operation log entry whose target domain equals the key map's "domainId",
	 * the same selection as the domain list method.
	 */
	@Override
	public Long countDomainOpeLog(GetListReq getListReq) throws SrdmDataAccessException, SrdmDataNotFoundException {
		DBOperations dbOperations = new DBOperationsImpl();
		try {
			/**
			 * Creating condition for $unwind
			 */
			DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

			/**
			 * Creating condition for $match
			 */
			DBDocument match = new DBDocument("$match",
					new DBDocument(OpeLogConstants.domainOpeLogFields.get("targetDomainId"), getListReq.getKeyMap().get("domainId")));
			/**
			 * Creating condition for $group
			 */
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("opeLogList", new DBDocument("$push", "$opeLogList"));
			DBDocument group = new DBDocument("$group", groupFields);

			// $size over the single regrouped array gives the total.
			DBDocument fields = new DBDocument("totalCount", new DBDocument("$size", "$opeLogList")).append("_id", 0);
			DBDocument project = new DBDocument("$project", fields);

			List<DBDocument> opeLogCountPipeline = new ArrayList<DBDocument>();
			opeLogCountPipeline.add(unwind);
			opeLogCountPipeline.add(match);
			opeLogCountPipeline.add(group);
			opeLogCountPipeline.add(project);
			// Widened from int to long.
			return (long) dbOperations.getOperationLogCount("idpDomainOpeLog", opeLogCountPipeline);
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[countDomainOpeLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other query errors keep their message.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException e) {
			logger.error("[countDomainOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("[countDomainOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}
	
	/*-----------------------------DETAILS----------------------------------*/

	@SuppressWarnings("unchecked")
	@Override
	public LogDetail findOneDeviceLog(GetDeviceLogDetailReqBean reqBean) throws SrdmDataAccessException, SrdmDataNotFoundException {
		// Builds a pipeline that finds the device log entry with the request's logId and returns
		// its itemList as name/value pairs. The pipeline is built outside the try block because
		// building it makes no database call.
		DBOperations dbOperations = new DBOperationsImpl();
		/**
		 * Creating condition for $unwind
		 */
		DBDocument unwind = new DBDocument("$unwind", "$deviceLogList");

		/**
		 * Creating condition for $match
		 */
		DBDocument match = new DBDocument("$match",
				new DBDocument(DeviceLogConstants.deviceLogFields.get("logId"), reqBean.getLogId()));

		/**
		 * Creating condition for $unwind
		 */
		DBDocument unwindDetail = new DBDocument("$unwind",
				"$" + DeviceLogConstants.deviceLogFields.get("itemList"));

		/**
		 * Creating condition for $group
		 */
		DBDocument groupFields = new DBDocument("_id", null);
		groupFields.put("deviceLogList",
				new DBDocument("$push", "$" + DeviceLogConstants.deviceLogFields.get("itemList")));
		DBDocument group = new DBDocument("$group", groupFields);

		/**
		 * Creating condition for $project
		 */
		DBDocument projectFields = new DBDocument();
		// The projection keeps the whole unwound deviceLogList entry, so the item path pushed by
		// the following $group is still present.
		projectFields.append("deviceLogList", 1).append("_id", 0);
		DBDocument projection = new DBDocument("$project", projectFields);
		

		List<DBDocument> pipeline = new ArrayList<DBDocument>();
		pipeline.add(unwind);
		pipeline.add(match);
		// Stages run unwind, match, unwind items, project, group, so projecting before grouping is
		// harmless here.
		pipeline.add(unwindDetail);
		pipeline.add(projection);
		pipeline.add(group);
		LogDetail log = new LogDetail();
		try {
			List<String> listResult = dbOperations.readLogData("idpDeviceLog", pipeline);
			// No matching logId, or a match with no items, gives an empty result and is reported
			// as not found rather than as an empty detail.
			if (listResult.size() == 0) {
				logger.warn("[findOneDeviceLog] log not found. logId[{}]", reqBean.getLogId());
				throw new SrdmDataNotFoundException("log Not found!!.");
			}
			// Wraps the returned strings as a JSON array under itemList; each string is expected
			// to be one item object.
			String resultData = "{\"itemList\":" + listResult.toString() + "}";
			JSONObject jObject = new JSONObject(resultData);
			JSONArray itemList = jObject.getJSONArray("itemList");

			List<LogItem> logList = new ArrayList<LogItem>();
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject item = itemList.getJSONObject(i);
				// getString throws JSONException when an item lacks name or value, which the
				// generic catch turns into a DB access error.
				String name = item.getString("name");
				String value = item.getString("value");
				LogItem logItem = new LogItem();
				logItem.setName(name);
				logItem.setValue(value);
				logList.add(logItem);
				// Setting the list on every pass leaves the same, fully filled list on the detail
				// once the loop ends.
				log.setItemList(logList);
			}
		} catch (MongoDBQueryException me) {

			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findOneDeviceLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other query errors keep their message and cause.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException e) {
			logger.error("[findOneDeviceLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (SrdmDataNotFoundException e) {
			throw e;
		} catch (Exception e) {
			logger.error("[findOneDeviceLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		return log;
	}

	/**
	 * Finds the device operation log entry with the request's logId and returns its itemList as
	 * name/value pairs, using the same unwind, match, unwind items, project, group sequence as the
	 * device log detail. The item path is written out as "$opeLogList.itemList" rather than taken
	 * from OpeLogConstants.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public LogDetail findOneDeviceOpeLog(GetDeviceOperationLogDetailReqBean reqBean)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		DBOperations dbOperations = new DBOperationsImpl();
		/**
		 * Creating condition for $unwind
		 */
		DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

		/**
		 * Creating condition for $match
		 */
		DBDocument match = new DBDocument("$match",
				new DBDocument(OpeLogConstants.deviceOpeLogFields.get("logId"), reqBean.getLogId()));

		/**
		 * Creating condition for $unwind
		 */
		DBDocument unwindDetail = new DBDocument("$unwind", "$opeLogList.itemList");

		/**
		 * Creating condition for $group
		 */
		DBDocument groupFields = new DBDocument("_id", null);
		groupFields.put("opeLogList", new DBDocument("$push", "$opeLogList.itemList"));
		DBDocument group = new DBDocument("$group", groupFields);

		/**
		 * Creating condition for $project
		 */
		DBDocument projectFields = new DBDocument();
		projectFields.append("opeLogList", 1).append("_id", 0);
		DBDocument projection = new DBDocument("$project", projectFields);

		List<DBDocument> pipeline = new ArrayList<DBDocument>();
		pipeline.add(unwind);
		pipeline.add(match);
		pipeline.add(unwindDetail);
		pipeline.add(projection);
		pipeline.add(group);
		LogDetail log = new LogDetail();
		try {

			List<String> listResult = dbOperations.readLogData("idpDeviceOpeLog", pipeline);

			// An unknown logId, or an entry whose itemList is empty and so dropped by $unwind, is
			// reported as not found.
			if (listResult.size() == 0) {
				logger.warn("[findOneDeviceOpeLog] log not found. logId[{}]", reqBean.getLogId());
				throw new SrdmDataNotFoundException("log Not found!!.");
			}
			// Each returned string is treated as one item object and collected under an itemList
			// key for parsing.
			String resultData = "{\"itemList\":" + listResult.toString() + "}";
			JSONObject jObject = new JSONObject(resultData);
			JSONArray itemList = jObject.getJSONArray("itemList");

			List<LogItem> logList = new ArrayList<LogItem>();
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject item = itemList.getJSONObject(i);
				// Items missing name or value cause JSONException, reported as a DB access error
				// by the generic catch.
				String name = item.getString("name");
				String value = item.getString("value");
				LogItem logItem = new LogItem();
				logItem.setName(name);
				logItem.setValue(value);
				logList.add(logItem);
				log.setItemList(logList);
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findOneDeviceOpeLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other codes keep the driver message.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException e) {
			logger.error("[findOneDeviceOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (SrdmDataNotFoundException e) {
			throw e;
		} catch (Exception e) {
			logger.error("[findOneDeviceOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		return log;
	}

	/**
	 * Finds the group operation log entry with the request's logId and returns its items; both the
	 * logId and itemList paths come from OpeLogConstants.groupOpeLogFields. Unlike the domain
	 * detail, it does not also check the target group.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public LogDetail findOneGroupOpeLog(GetGroupOperationLogDetailReqBean reqBean)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		DBOperations dbOperations = new DBOperationsImpl();
		/**
		 * Creating condition for $unwind
		 */
		DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

		/**
		 * Creating condition for $match
		 */
		DBDocument match = new DBDocument("$match",
				new DBDocument(OpeLogConstants.groupOpeLogFields.get("logId"), reqBean.getLogId()));

		/**
		 * Creating condition for $unwind
		 */
		DBDocument unwindDetail = new DBDocument("$unwind",
				"$" + OpeLogConstants.groupOpeLogFields.get("itemList"));

		/**
		 * Creating condition for $group
		 */
		DBDocument groupFields = new DBDocument("_id", null);
		groupFields.put("opeLogList",
				new DBDocument("$push", "$" + OpeLogConstants.groupOpeLogFields.get("itemList")));
		DBDocument group = new DBDocument("$group", groupFields);

		/**
		 * Creating condition for $project
		 */
		DBDocument projectFields = new DBDocument();
		projectFields.append("opeLogList", 1).append("_id", 0);
		DBDocument projection = new DBDocument("$project", projectFields);

		List<DBDocument> pipeline = new ArrayList<DBDocument>();
		pipeline.add(unwind);
		pipeline.add(match);
		pipeline.add(unwindDetail);
		pipeline.add(projection);
		pipeline.add(group);
		LogDetail log = new LogDetail();
		try {
			List<String> listResult = dbOperations.readLogData("idpGroupOpeLog", pipeline);
			// An empty result from an unknown logId or an empty itemList is reported as not found.
			if (listResult.size() == 0) {
				logger.warn("[findOneGroupOpeLog] log not found. logId[{}]", reqBean.getLogId());
				throw new SrdmDataNotFoundException("log Not found!!.");
			}
			String resultData = "{\"itemList\":" + listResult.toString() + "}";
			JSONObject jObject = new JSONObject(resultData);
			JSONArray itemList = jObject.getJSONArray("itemList");

			List<LogItem> logList = new ArrayList<LogItem>();
			for (int i = 0; i < itemList.length(); i++) {
				// Each array element must be a JSON object holding string name and value fields,
				// or the call fails as a DB access error.
				JSONObject item = itemList.getJSONObject(i);
				String name = item.getString("name");
				String value = item.getString("value");
				LogItem logItem = new LogItem();
				logItem.setName(name);
				logItem.setValue(value);
				logList.add(logItem);
				log.setItemList(logList);
			}
		} catch (MongoDBQueryException me) {

			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findOneGroupOpeLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other query errors keep their message and cause.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException e) {
			logger.error("[findOneGroupOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (SrdmDataNotFoundException e) {
			throw e;
		} catch (Exception e) {
			logger.error("[findOneGroupOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		return log;
	}

	/**
	 * Finds a domain operation log entry by logId, but only when its target domain equals the
	 * given domainId, so a logId belonging to another domain is reported as not found.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public LogDetail findOneDomainOpeLog(String domainId, GetDomainOperationLogDetailReqBean reqBean)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		DBOperations dbOperations = new DBOperationsImpl();
		/**
		 * Creating condition for $unwind
		 */
		DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

		/**
		 * Creating condition for $match
		 */
		DBDocument deviceIdObj = new DBDocument(OpeLogConstants.domainOpeLogFields.get("targetDomainId"), domainId);
		DBDocument logIdObj = new DBDocument(OpeLogConstants.domainOpeLogFields.get("logId"), reqBean.getLogId());

		List<DBDocument> ConditionList = new ArrayList<DBDocument>();
		ConditionList.add(deviceIdObj);
		ConditionList.add(logIdObj);

		// Both conditions go under $and, so an entry must match the domain and the logId.
		DBDocument searchFields = new DBDocument("$and", ConditionList);
		DBDocument match = new DBDocument("$match", searchFields);

		/**
		 * Creating condition for $unwind
		 */
		DBDocument unwindDetail = new DBDocument("$unwind", "$opeLogList.itemList");

		/**
		 * Creating condition for $group
		 */
		DBDocument groupFields = new DBDocument("_id", null);
		groupFields.put("opeLogList", new DBDocument("$push", "$opeLogList.itemList"));
		DBDocument group = new DBDocument("$group", groupFields);

		/**
		 * Creating condition for $project
		 */
		DBDocument projectFields = new DBDocument();
		projectFields.append("opeLogList", 1).append("_id", 0);
		DBDocument projection = new DBDocument("$project", projectFields);

		List<DBDocument> pipeline = new ArrayList<DBDocument>();
		// Same stage order as the other detail lookups: unwind entries, match, unwind items,
		// project, group into one array.
		pipeline.add(unwind);
		pipeline.add(match);
		pipeline.add(unwindDetail);
		pipeline.add(projection);
		pipeline.add(group);

		LogDetail log = new LogDetail();

		try {
			List<String> listResult = dbOperations.readLogData("idpDomainOpeLog", pipeline);

			// Also covers a logId that exists under a different target domain, since the $and
			// match removes it.
			if (listResult.size() == 0) {
				logger.warn("[findOneDomainOpeLog] log not found. logId[{}]", reqBean.getLogId());
				throw new SrdmDataNotFoundException("log Not found!!.");
			}
			String resultData = "{\"itemList\":" + listResult.toString() + "}";
			JSONObject jObject = new JSONObject(resultData);
			JSONArray itemList = jObject.getJSONArray("itemList");

			List<LogItem> logList = new ArrayList<LogItem>();
			for (int i = 0; i < itemList.length(); i++) {
				JSONObject item = itemList.getJSONObject(i);
				// A missing name or value triggers JSONException, surfaced as a DB access error.
				String name = item.getString("name");
				String value = item.getString("value");
				LogItem logItem = new LogItem();
				logItem.setName(name);
				logItem.setValue(value);
				logList.add(logItem);
				log.setItemList(logList);
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findOneDomainOpeLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other codes carry the driver message.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		} catch (MongoDBException e) {
			logger.error("[findOneDomainOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (SrdmDataNotFoundException e) {
			throw e;
		} catch (Exception e) {
			logger.error("[findOneDomainOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		return log;
	}
	/*-----------------------------DELETE LOG----------------------------------*/

	@Override
	public void deleteDeviceLog(List<String> deviceIdList) throws SrdmDataAccessException, SrdmDataNotFoundException {
		// Deletes device log entries for any of the given device ids. The condition names the
		// deviceLogList array and a $in test on each entry's deviceId, and is handed to
		// deleteLogData.
		DBOperations dbOperations = new DBOperationsImpl();
		/**
		 * Creating condition for delete log
		 */
		DBDocument deleteCondition = new DBDocument("deviceLogList",
				new DBDocument("deviceId", new DBDocument("$in", deviceIdList)));

		try {
			// A false result from deleteLogData is reported as SrdmDataNotFoundException, so
			// deleting for devices with no logs fails instead of passing silently.
			if (!dbOperations.deleteLogData("idpDeviceLog", deleteCondition)) {
				logger.warn("[deleteDeviceLog] No items modified. deviceId[{}]", deviceIdList);
				throw new SrdmDataNotFoundException("No items deleted.");
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[deleteDeviceLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other query errors keep their message and cause.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch (MongoDBException e) {
			logger.error("[deleteDeviceLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (SrdmDataNotFoundException e) {
			throw e;
		} catch (Exception e) {
			logger.error("[deleteDeviceLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	@Override
	public void deleteDeviceOpeLog(String deviceId) throws SrdmDataAccessException, SrdmDataNotFoundException {
		// Deletes the operation log entries whose deviceId equals the given id, using the
		// opeLogList array condition in idpDeviceOpeLog.
		DBOperations dbOperations = new DBOperationsImpl();
		/**
		 * Creating condition for delete operation log
		 */
		DBDocument deleteCondition = new DBDocument("opeLogList", new DBDocument("deviceId", deviceId));
		try {
			// A false result, meaning deleteLogData changed nothing, raises
			// SrdmDataNotFoundException.
			if (!dbOperations.deleteLogData("idpDeviceOpeLog", deleteCondition)) {
				logger.warn("[deleteDeviceOpeLog] No items modified. deviceId[{}]", deviceId);
				throw new SrdmDataNotFoundException("No items deleted.");
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[deleteDeviceOpeLog] DB access error.", errorMsg);
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch (MongoDBException e) {
			logger.error("[deleteDeviceOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (SrdmDataNotFoundException e) {
			throw e;
		} catch (Exception e) {
			logger.error("[deleteDeviceOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	@Override
	public void deleteGroupOpeLog(String groupId) throws SrdmDataAccessException, SrdmDataNotFoundException {
		// Deletes the group operation log entries whose targetGroupId equals the given group id.
		DBOperations dbOperations = new DBOperationsImpl();
		/**
		 * Creating condition for delete group operation log
		 */
		DBDocument deleteCondition = new DBDocument("opeLogList", new DBDocument("targetGroupId", groupId));
		try {
			// When deleteLogData reports nothing changed, the call ends with
			// SrdmDataNotFoundException.
			if (!dbOperations.deleteLogData("idpGroupOpeLog", deleteCondition)) {
				logger.warn("[deleteGroupOpeLog] No items modified. groupId[{}]", groupId);
				throw new SrdmDataNotFoundException("No items deleted.");
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[deleteGroupOpeLog] DB access error.", errorMsg);
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch (MongoDBException e) {
			logger.error("[deleteGroupOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (SrdmDataNotFoundException e) {
			throw e;
		} catch (Exception e) {
			logger.error("[deleteGroupOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	@Override
	public void deleteDomainOpeLog(String domainId) throws SrdmDataAccessException, SrdmDataNotFoundException {
		// Deletes the domain operation log entries whose targetDomainId equals the given domain
		// id.
		DBOperations dbOperations = new DBOperationsImpl();
		/**
		 * Creating condition for delete domain operation log
		 */
		DBDocument deleteCondition = new DBDocument("opeLogList", new DBDocument("targetDomainId", domainId));
		try {
			// A false result means nothing was deleted and is raised as SrdmDataNotFoundException.
			if (!dbOperations.deleteLogData("idpDomainOpeLog", deleteCondition)) {
				logger.warn("[deleteDomainOpeLog] No items modified. domainId[{}]", domainId);
				throw new SrdmDataNotFoundException("No items deleted.");
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[deleteDomainOpeLog] DB access error.", errorMsg);
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch (MongoDBException e) {
			logger.error("[deleteDomainOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (SrdmDataNotFoundException e) {
			throw e;
		} catch (Exception e) {
			logger.error("[deleteDomainOpeLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	@Override
	public void deleteByTimestamp(String collectionName, String listName, long timestamp) throws SrdmDataAccessException {
		// Removes entries older than the timestamp from any log collection; the caller supplies
		// both the collection and the name of its embedded array, such as idpDeviceLog with
		// deviceLogList.
		DBOperations dbOperations = new DBOperationsImpl();
		/**
		 * Creating condition for delete of log entries older than the timestamp
		 */
		DBDocument deleteCondition = new DBDocument(listName,
				new DBDocument("timestamp", new DBDocument("$lt", timestamp)));

		try {
			// The boolean result is not checked, so a purge that finds nothing old enough
			// completes without error, unlike the id-based deletes.
			dbOperations.deleteLogData(collectionName, deleteCondition);

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[deleteByTimestamp] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other codes keep the driver message.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch (MongoDBException e) {
			logger.error("[deleteByTimestamp] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("[deleteByTimestamp] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	/* -------------------------- Delete Device Data History Collections ----------------------------*/

	@Override
	public void deleteDeviceDataHistoryByTimestamp(long timestamp) throws SrdmDataAccessException {
		// Deletes idpDeviceDataHistory documents whose timestamp is strictly below the given
		// value. There is no try block here, so anything deleteFromDB throws reaches the caller
		// unwrapped.
		DBOperations dbOperations = new DBOperationsImpl();
		DBDocument conditionObj = new DBDocument(DeviceConstants.deviceDataHistoryFields.get("timestamp"),
				new DBDocument("$lt", timestamp));

		Map<String, DBDocument> collections = new HashMap<String, DBDocument>();
		collections.put("idpDeviceDataHistory", conditionObj);
		// deleteFromDB takes a map of collection name to condition, so more collections could be
		// purged in the same call by adding entries.
		dbOperations.deleteFromDB(collections);
	}

	@Override
	public void deleteAllDeviceLog() throws SrdmDataAccessException {
		// Clears device log entries across idpDeviceLog using an $exists condition on the
		// deviceLogList array; the deleteLogData result is not checked.
		DBOperations dbOperations = new DBOperationsImpl();
		/**
		 * Creating condition for delete of all device logs
		 */
		DBDocument deleteCondition = new DBDocument("deviceLogList", new DBDocument("$exists", "true"));

		try {
			// Unlike deleteDeviceLog, an empty collection is not reported as not found.
			dbOperations.deleteLogData("idpDeviceLog", deleteCondition);

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[deleteAllDeviceLog] DB access error.", errorMsg);
			// Code 96 maps to "E0096"; other query errors keep their message and cause.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch (MongoDBException e) {
			logger.error("[deleteAllDeviceLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (Exception e) {
			logger.error("[deleteAllDeviceLog] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	@Override
	public void deleteAllDeviceDataHistory() throws SrdmDataAccessException {
		// Deletes every idpDeviceDataHistory document selected by an $exists condition on
		// deviceId, through the same map-based deleteFromDB call as the timestamp purge.
		DBOperations dbOperations = new DBOperationsImpl();
		DBDocument conditionObj = new DBDocument("deviceId", new DBDocument("$exists", "true"));

		Map<String, DBDocument> collections = new HashMap<String, DBDocument>();
		collections.put("idpDeviceDataHistory", conditionObj);
		// Not wrapped in try, so exceptions from deleteFromDB propagate as thrown.
		dbOperations.deleteFromDB(collections);
	}

    /**
     * Appends one device operation log entry to idpDeviceOpeLog after resolving the acting
     * account's name and domain's name; an unknown account or domain stops the insert with
     * SrdmDataNotFoundException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addDeviceOpeLog(String domainId, String accountId,
            String deviceId, String operation, String code, List<LogItem> itemList)
            throws SrdmDataAccessException, SrdmDataNotFoundException {

        logger.debug("domainId=[{}] accountId=[{}] deviceId=[{}] operation=[{}] code=[{}] itemList={}",
                domainId, accountId, deviceId, operation, code, itemList);

        String collectionName = "idpDeviceOpeLog";

        // Create values
        String logId = UUID.randomUUID().toString();

        // Only code "0000" is classed as "information"; any other code, including null, is
        // recorded as "error".
        String kind = ("0000".equals(code))
                ? "information"
                : "error";

        long timestamp = System.currentTimeMillis();

        // getAccountName returns null on lookup failure as well as on a missing account, so both
        // cases end in the not-found check below.
        String accountName = getAccountName(accountId);

        // Stored as null; the list methods fill the shown status from cmnAccount when reading.
        String accountStatus = null;

        String domainName = getDomainName(domainId);

        // Both names must resolve; the thrown exception's message is the collection name.
        if (domainName == null || accountName == null) {
            logger.error("unknown user. domainId=[{}] accountId=[{}] domainName=[{}] accountName=[{}]",
                    domainId, accountId, domainName, accountName);
            throw new SrdmDataNotFoundException(collectionName);
        }

        // Create sub documents for Item list
        List<DBDocument> itemListObj = new ArrayList<DBDocument>();
        // A null or empty itemList yields an empty stored array rather than an error.
        if (itemList != null && itemList.size() > 0) {

            for (LogItem logItem : itemList) {
                // Null items are skipped, so the stored array can be shorter than the input list.
                if (logItem == null) {
                    continue;
                }
                DBDocument item = new DBDocument();

                item.append("name", logItem.getName());
                item.append("value", logItem.getValue());

                itemListObj.add(item);
            }
        }

        // Create document for collection
        DBDocument document = new DBDocument();
        document.append("logId", logId);
        document.append("kind", kind);
        document.append("timestamp", timestamp);
        document.append("deviceId", deviceId);
        document.append("accountId", accountId);
        document.append("accountName", accountName);
        document.append("accountStatus", accountStatus);
        document.append("domainId", domainId);
        document.append("domainName", domainName);
        document.append("operation", operation);
        document.append("code", code);
        document.append("itemList", itemListObj);

        // Insert document
        DBOperations dbOperations = new DBOperationsImpl();
        // A false return from insertLogData is the only failure signal checked here; exceptions
        // from it are not caught in this method.
        boolean bResult = dbOperations.insertLogData(collectionName, document);

        // The thrown exception carries the collection name as its message.
        if (!bResult) {
            logger.error("insertLogData failed. collectionName=[{}] document={}",
                    collectionName, document);
            throw new SrdmDataAccessException(collectionName);
        }

        return;
    }

    /**
     * Fetches the domain name for a domain id through the "amIsDomainExist" query on cmnDomainId,
     * reading domain.domainName from the first result only. Any exception is logged and swallowed,
     * so the result is null for a failed lookup, an unknown id or a record without that field.
     */
    private static String getDomainName(String domainId) {

        String domainName = null;

        try {
            List<String> listResult = DBQuery.fetch("amIsDomainExist")
                    .where(DBPropertyEntity.withName(("cmnDomainId")).isEqualTo(domainId))
                    .getAsList();
            // A null or empty result list leaves domainName null.
            if (listResult != null && listResult.size() > 0) {
                JSONObject jsonObj = new JSONObject(listResult.get(0));
                if (jsonObj.has("domain")) {
                    JSONObject domainObj = jsonObj.getJSONObject("domain");
                    if (domainObj.has("domainName")) {
                        domainName = domainObj.getString("domainName");
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged, not rethrown, so callers only see the null return.
            logger.error("domainId=" + domainId, e);
        }

        return domainName;
    }

    /**
     * Fetches the account name for an account id through the "account" query on cmnAccountId,
     * reading account.accountName from the first result. Failures, missing records and missing
     * fields all give null, and the exception is only logged.
     */
    private static String getAccountName(String accountId) {

        String accountName = null;

        try {
            List<String> listResult = DBQuery.fetch("account")
                    .where(DBPropertyEntity.withName(("cmnAccountId")).isEqualTo(accountId))
                    .getAsList();
            // Only the first result is read, so if several records share the id the first one
            // wins.
            if (listResult != null && listResult.size() > 0) {
                JSONObject jsonObj = new JSONObject(listResult.get(0));
                if (jsonObj.has("account")) {
                    JSONObject accountObj = jsonObj.getJSONObject("account");
                    if (accountObj.has("accountName")) {
                        accountName = accountObj.getString("accountName");
                    }
                }
            }
        } catch (Exception e) {
            // Swallowed after logging; callers treat the resulting null as an unknown user.
            logger.error("accountId=" + accountId, e);
        }

        return accountName;
    }

    /**
     * Appends one group operation log entry to idpGroupOpeLog, recording the target group with the
     * acting account's and domain's resolved names. It follows the same validation and document
     * layout as addDeviceOpeLog, with targetGroupId in place of deviceId.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addGroupOpeLog(String domainId, String accountId,
            String targetGroupId, String operation, String code, List<LogItem> itemList)
            throws SrdmDataAccessException, SrdmDataNotFoundException {

        logger.debug("domainId=[{}] accountId=[{}] targetGroupId=[{}] operation=[{}] code=[{}] itemList={}",
                domainId, accountId, targetGroupId, operation, code, itemList);

        String collectionName = "idpGroupOpeLog";

        // Create values
        String logId = UUID.randomUUID().toString();

        // "information" only for code "0000"; every other code, null included, gives "error".
        String kind = ("0000".equals(code))
                ? "information"
                : "error";

        long timestamp = System.currentTimeMillis();

        String accountName = getAccountName(accountId);

        // Stored as null and filled in from cmnAccount by the list methods when read.
        String accountStatus = null;

        String domainName = getDomainName(domainId);

        // An unresolved domain or account name stops the insert with SrdmDataNotFoundException.
        if (domainName == null || accountName == null) {
            logger.error("unknown user. domainId=[{}] accountId=[{}] domainName=[{}] accountName=[{}]",
                    domainId, accountId, domainName, accountName);
            throw new SrdmDataNotFoundException(collectionName);
        }

        // Create sub documents for Item list
        List<DBDocument> itemListObj = new ArrayList<DBDocument>();
        // A null or empty item list results in an empty stored itemList.
        if (itemList != null && itemList.size() > 0) {

            for (LogItem logItem : itemList) {
                // Null items are dropped instead of causing an exception.
                if (logItem == null) {
                    continue;
                }
                DBDocument item = new DBDocument();

                item.append("name", logItem.getName());
                item.append("value", logItem.getValue());

                itemListObj.add(item);
            }
        }
        // Create document for collection
        DBDocument document = new DBDocument();
        document.append("logId", logId);
        document.append("kind", kind);
        document.append("timestamp", timestamp);
        document.append("targetGroupId", targetGroupId);
        document.append("accountId", accountId);
        document.append("accountName", accountName);
        document.append("accountStatus", accountStatus);
        document.append("domainId", domainId);
        document.append("domainName", domainName);
        document.append("operation", operation);
        document.append("code", code);
        document.append("itemList", itemListObj);

        // Insert document
        DBOperations dbOperations = new DBOperationsImpl();
        // Only the boolean result is checked; exceptions from insertLogData propagate unchanged.
        boolean bResult = dbOperations.insertLogData(collectionName, document);

        if (!bResult) {
            logger.error("insertLogData failed. collectionName=[{}] document={}",
                    collectionName, document);
            throw new SrdmDataAccessException(collectionName);
        }

        return;
    }

    /**
     * Appends one domain operation log entry to idpDomainOpeLog. Only the account name is
     * resolved; no domain name is looked up, and the stored document omits domainId and
     * domainName, so domainId appears only in the log messages.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addDomainOpeLog(String domainId, String accountId,
            String targetDomainId, String operation, String code, List<LogItem> itemList)
            throws SrdmDataAccessException, SrdmDataNotFoundException {

        logger.debug("domainId=[{}] accountId=[{}] targetDomainId=[{}] operation=[{}] code=[{}] itemList={}",
                domainId, accountId, targetDomainId, operation, code, itemList);

        String collectionName = "idpDomainOpeLog";

        // Create values
        String logId = UUID.randomUUID().toString();

        // Code "0000" gives "information"; anything else, null included, gives "error".
        String kind = ("0000".equals(code))
                ? "information"
                : "error";

        long timestamp = System.currentTimeMillis();

        String accountName = getAccountName(accountId);

        String accountStatus = null;

        // Only an unresolved account name blocks this insert, since no domain name is required
        // here.
        if (accountName == null) {
            logger.error("unknown user. domainId=[{}] accountId=[{}] accountName=[{}]",
                    domainId, accountId, accountName);
            throw new SrdmDataNotFoundException(collectionName);
        }

        List<DBDocument> itemListObj = new ArrayList<DBDocument>();
        // Null or empty input gives an empty stored itemList; null items inside it are skipped.
        if (itemList != null && !itemList.isEmpty()) {

            for (LogItem logItem : itemList) {
                if (logItem == null) {
                    continue;
                }
                DBDocument item = new DBDocument();

                item.append("name", logItem.getName());
                item.append("value", logItem.getValue());

                itemListObj.add(item);
            }
        }

        // Create document for collection
        DBDocument document = new DBDocument();
        document.append("logId", logId);
        document.append("kind", kind);
        document.append("timestamp", timestamp);
        // The target domain is the field the domain list, count, detail and delete methods match
        // on.
        document.append("targetDomainId", targetDomainId);
        document.append("accountId", accountId);
        document.append("accountName", accountName);
        document.append("accountStatus", accountStatus);
        document.append("operation", operation);
        document.append("code", code);
        document.append("itemList", itemListObj);

        // Insert document
        DBOperations dbOperations = new DBOperationsImpl();
        // A false result raises SrdmDataAccessException with the collection name as message.
        boolean bResult = dbOperations.insertLogData(collectionName, document);

        if (!bResult) {
            logger.error("insertLogData failed. collectionName=[{}] document={}",
                    collectionName, document);
            throw new SrdmDataAccessException(collectionName);
        }
    }

    /**
     * Add device log.
     *
     * @param kind kind
     * @param deviceId device ID
     * @param ipAddress IP address
     * @param modelName device model name
     * @param serialNumber serial number
     * @param friendlyName friendly name
     * @param command command
     * @param code response code
     * @param itemList log item list
     * @throws SrdmDataAccessException
     * @throws SrdmDataNotFoundException
     */
    @SuppressWarnings("unchecked")
	@Override
    public void addDeviceLog(String kind, String deviceId, String ipAddress,
    		String modelName, String serialNumber, String friendlyName,
    		String command, String code, List<LogItem> itemList)
            throws SrdmDataAccessException, SrdmDataNotFoundException {

		// Built with put rather than append; the entry gets a fresh UUID logId and the current
		// time in epoch milliseconds, the same unit deleteByTimestamp compares against.
		DBDocument jLog = new DBDocument();

		jLog.put("logId", UUID.randomUUID().toString());
		// kind is stored as given, unlike the operation log inserts, which derive it from the
		// code.
		jLog.put("kind", kind);
		Date date = new Date();
		long now = date.getTime();
		jLog.put("timestamp", now);
		jLog.put("deviceId", deviceId);
		jLog.put("ipAddress", ipAddress);
		jLog.put("modelName", modelName);
		jLog.put("serialNumber", serialNumber);
		jLog.put("friendlyName", friendlyName);
		jLog.put("command", command);
		jLog.put("code", code);

	    List<DBDocument> itemListObj = new ArrayList<DBDocument>();

	    // itemList and each of its items must be non-null here: there is no null check, so a null
	    // list or item throws NullPointerException before the insert.
	    for (LogItem item : itemList) {

	        DBDocument jItem = new DBDocument();
	        jItem.put("name", item.getName());
	        jItem.put("value", item.getValue());
	        itemListObj.add(jItem);
	    }
	    
	    jLog.put("itemList", itemListObj);
	    
	    // Every exception from the insert is wrapped as SrdmDataAccessException, but the boolean
	    // result of insertLogData is not checked.
	    try {
			DBOperations dbOperations = new DBOperationsImpl();
			// insert
			dbOperations.insertLogData("idpDeviceLog", jLog);
	    } catch (Exception e) {
			logger.error("Exception @ insertWithErrorCode()  " + e);
			throw new SrdmDataAccessException("DB ERROR: ", e);
	    }
	}

	/** 
     * Add device data history.
     * 
     * @param deviceId device ID
     * @param ipAddress IP address
     * @param port port number
     * @param modelName device model name
     * @param serialNumber serial number
     * @param friendlyName friendly name
     * @param familyName family name
     * @param displayInfo display information
     * @throws SrdmDataAccessException 
     * @throws SrdmDataNotFoundException 
     */
    @SuppressWarnings({"unchecked", "boxing"})
	@Override
	public void addDeviceDataHistory(String deviceId, String ipAddress, Integer port,
			String modelName, String serialNumber, String friendlyName, String familyName,
			DisplayInfo displayInfo) throws SrdmDataAccessException, SrdmDataNotFoundException {
		// Inserts one snapshot of a device's address, identity and display state into
		// idpDeviceDataHistory with the current time, which the timestamp purge later compares
		// against.
		logger.debug(
				"deviceId=[{}] ipAddress=[{}] port={} modelName=[{}] serialNumber=[{}] friendlyName=[{}] familyName=[{}] displayInfo={}",
				deviceId, ipAddress, port, modelName, serialNumber, friendlyName, familyName,
				displayInfo);

		// The same name is used as the key of the map passed to insertIntoDB and as the exception
		// message on failure.
		String collectionName = "idpDeviceDataHistory";

		// Create timestamp
		long timestamp = System.currentTimeMillis();

		// Create sub document for displayInfo column
		DBDocument displayInfoObj = new DBDocument();
		// displayInfo must be non-null; every display field is copied as-is into a nested
		// displayInfo sub-document.
		displayInfoObj.append("powerStatus", displayInfo.getPowerStatus());
		displayInfoObj.append("inputMode", displayInfo.getInputMode());
		displayInfoObj.append("screenSize", displayInfo.getScreenSize());
		displayInfoObj.append("colorMode", displayInfo.getColorMode());
		displayInfoObj.append("bright", displayInfo.getBright());
		displayInfoObj.append("volume", displayInfo.getVolume());
		displayInfoObj.append("audioMuteStatus", displayInfo.getAudioMuteStatus());
		displayInfoObj.append("installationDirection",
				displayInfo.getInstallationDirection());
		displayInfoObj.append("tempSensorStatus",
				displayInfo.getTempSensorStatus());
		displayInfoObj.append("temperature", displayInfo.getTemperature());
		displayInfoObj.append("usageTime", displayInfo.getUsageTime());
		displayInfoObj.append("hardwareStatus", displayInfo.getHardwareStatus());

		// Create document for collection
		DBDocument insertObj = new DBDocument();
		insertObj.append("deviceId", deviceId);
		insertObj.append("timestamp", timestamp);
		insertObj.append("ipAddress", ipAddress);
		// port is an Integer and is stored as passed, null included.
		insertObj.append("port", port);
		insertObj.append("modelName", modelName);
		insertObj.append("serialNumber", serialNumber);
		insertObj.append("friendlyName", friendlyName);
		insertObj.append("familyName", familyName);
		insertObj.append("displayInfo", displayInfoObj);

		// Insert document
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put(collectionName, insertObj);

		DBOperations dbOperations = new DBOperationsImpl();
		// insertIntoDB takes a map of collection name to document and returns an int status.
		int result = dbOperations.insertIntoDB(collectionsMap);

		// Only a negative status counts as failure; zero and positive values are accepted.
		if (result < 0) {
			logger.error("insertIntoDB failed. collectionName=[{}] collectionsMap={}",
					collectionName, collectionsMap);
			throw new SrdmDataAccessException(collectionName);
		}

		return;
	}

    // constant string constant value data define for regular expression
	private static final String[][] constSpecialCharsForRegEx = {
		{ "\\", "\\\\" },
		{ "*", "\\*" },
		{ "^", "\\^" },
		{ "$", "\\$" },
		{ ".", "\\." },
		{ "?", "\\?" },
		{ "(", "\\(" },
		{ ")", "\\)" },
		{ "[", "\\[" },
		{ "]", "\\]" },
		{ "|", "\\|" },
		{ "+", "\\+" },
		{ "{", "\\{" },
		{ "}", "\\}" },
		{ "\"", "\\\"" }
	};

	// CHECKSTYLE-OFF eol length
	// Escape special character
	public static String escape(String str) {
		// Escapes regex metacharacters by replacing each one, in table order, with a
		// backslash-prefixed form. Backslash is handled first so the backslashes added for later
		// characters are not doubled: "a.b*" becomes "a\.b\*". str must be non-null, since replace
		// is called on it directly.
		String buf = str;
		for (String[] sc : constSpecialCharsForRegEx) {
			// String.replace swaps every literal occurrence with no regex interpretation, so each
			// table entry is applied in one pass over the current text.
			buf = buf.replace(sc[0], sc[1]);
			}
		return buf;
	}
	// CHECKSTYLE-ON
}
