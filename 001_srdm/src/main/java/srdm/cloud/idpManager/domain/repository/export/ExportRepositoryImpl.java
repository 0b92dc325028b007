/*
 * Streams export data from MongoDB collections straight into an HTTP response body, as one JSON
 * object that holds a single array. Each method builds a query: a plain filter for device data
 * history, and an aggregation pipeline for the log exports. It then opens a MongoCursor through
 * its own DBOperationsImpl and writes each result through a Jackson JsonGenerator over a UTF-8
 * PrintWriter on the response output stream, so results are never collected into a list first. The
 * three operation-log methods share one pipeline shape: unwind the stored log list, filter, lift
 * each entry to the root, then join the account collection to report an account status in which an
 * expired lock reads as active. The only state the methods share is lockedTime and the two tag
 * constants.
 */
package srdm.cloud.idpManager.domain.repository.export;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mongodb.client.MongoCursor;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;

import srdm.cloud.idpManager.domain.model.db.device.DbDeviceDataHistory;
import srdm.cloud.idpManager.domain.model.db.log.DbDeviceLog;
import srdm.cloud.idpManager.domain.model.db.log.DbDeviceOpeLog;
import srdm.cloud.idpManager.domain.model.db.log.DbDomainOpeLog;
import srdm.cloud.idpManager.domain.model.db.log.DbGroupOpeLog;
import srdm.cloud.idpManager.domain.repository.DeviceConstants;
import srdm.cloud.idpManager.domain.repository.DeviceLogConstants;
import srdm.cloud.idpManager.domain.repository.OpeLogConstants;
import srdm.common.exception.SrdmDataAccessException;

/**
 * エクスポートリポジトリ.
 */
@Repository
public class ExportRepositoryImpl implements ExportRepository {
	private static final Logger logger = LoggerFactory.getLogger(ExportRepositoryImpl.class);

	// ルックアップ時のタグ
	private static final String TAG_LOOKUP_AS = "tmpList";

	// アカウントステータスの一時的な保持
	private static final String TAG_ACCOUNT_STATUS_TMP = "tmpStatus";

	/**
	 * Lock duration in minutes, read from srdm.auth.lockedTime; the operation-log methods multiply
	 * it by 60 * 1000 to get milliseconds when they compute the lock cutoff.
	 */
	@Value("${srdm.auth.lockedTime}")
	private long lockedTime;

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void fetchDeviceDataHistory(String deviceId, HttpServletResponse response) throws SrdmDataAccessException {
		// Each call creates its own database helper and ObjectMapper, so calls hold nothing in
		// common apart from the constants and lockedTime.
		DBOperations dbOperations = new DBOperationsImpl();
		ObjectMapper mapper = new ObjectMapper();

		// Zero skip and limit are passed to getCursor together with a filter on deviceId, a
		// projection that drops _id, and an empty sort document, so no sort order is requested.
		int skip = 0;
		int limit = 0;

		// search Field
		DBDocument searchField = new DBDocument("deviceId", deviceId);

		// projection Field
		DBDocument projectFields = new DBDocument("_id", 0);

		// sort Field
		DBDocument sortField = new DBDocument();

		// The response output stream is wrapped in an auto-flushing UTF-8 PrintWriter and a
		// JsonGenerator. The factory is given the mapper as codec because writeTree needs a codec
		// on the generator. Resources close in reverse order: the generator first, then the writer
		// and the stream under it.
		try (
				/* Try with resource. PrintWriterのclose()が自動的に実行される. */
				PrintWriter pw = new PrintWriter(response.getOutputStream(), true, StandardCharsets.UTF_8);
				JsonGenerator jg = new JsonFactory().setCodec(mapper).createGenerator(pw);) {
			// The body has the shape {"deviceDataHistoryList":[...]}; when no document matches, it
			// is {"deviceDataHistoryList":[]}.
			jg.writeStartObject();
			jg.writeFieldName("deviceDataHistoryList");
			jg.writeStartArray();

			// Documents are read one at a time, and each is turned into a JSON tree and written at
			// once, so memory use does not grow with the number of records.
			try (MongoCursor<DbDeviceDataHistory> cursor = dbOperations.getCursor(
					"idpDeviceDataHistory",
					skip, limit, searchField, projectFields, sortField, DbDeviceDataHistory.class)) {
				while (cursor.hasNext()) {
					DbDeviceDataHistory data = cursor.next();
					jg.writeTree(mapper.valueToTree(data));
				}
			} catch (IOException e) {
				// An IOException while writing records is logged here and not rethrown, so the
				// closing brackets below are still attempted and the method goes on normally.
				logger.error("OutputStream write error.", e);
			}
			jg.writeEndArray();
			jg.writeEndObject();
			jg.flush();

		} catch (IOException e) {
			// A failure while opening the stream or writing the wrapping object is logged and
			// rethrown to the caller wrapped in SrdmDataAccessException.
			logger.error("fetchDeviceDataHistory failed.", e);
			throw new SrdmDataAccessException("fetchDeviceDataHistory faild.", e);
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void fetchDeviceLog(String groupId, String deviceId, HttpServletResponse response) throws SrdmDataAccessException {
		DBOperations dbOperations = new DBOperationsImpl();
		ObjectMapper mapper = new ObjectMapper();

		// When deviceId is null, the filter is groupId alone and covers every device in the group;
		// with a deviceId, both conditions are combined under $and. Field names come from
		// DeviceConstants.deviceFields.
		DBDocument matchField;
		DBDocument groupIdCondition = new DBDocument(DeviceConstants.deviceFields.get("groupId"), groupId);
		if (deviceId != null) {
			DBDocument deviceIdCondition = new DBDocument(DeviceConstants.deviceFields.get("deviceId"), deviceId);
			matchField = new DBDocument("$and", Arrays.asList(groupIdCondition, deviceIdCondition));
		} else {
			matchField = groupIdCondition;
		}

		// js "$match"
		DBDocument match = new DBDocument("$match", matchField);

		// js "$project : {_id : 0 , deviceId : 1}"
		DBDocument projectionField1 = new DBDocument();
		// Only deviceId is kept from each device document, because the lookup below binds it as
		// $$devId and needs nothing else.
		projectionField1.append("_id", 0);
		projectionField1.append("deviceId", 1);
		DBDocument project1 = new DBDocument("$project", projectionField1);

		// js "$lookup : { from:"idpDeviceLog", let:{devId : "$deviceId"},
		// pipeline : [ {$uwind : "$deviceLogList"},
		//{ $match : {$expr : {$eq : ["$deviceId", "$$devId"]}}}],
		// as : "tmpList"}}

		// js "$unwind"
		DBDocument lookupUnwind = new DBDocument("$unwind", "$deviceLogList");

		// js "$match { $expr : {$eq : ["$deviceId", "$$devId"]}}"
		DBDocument lookupMatch = new DBDocument("$match", new DBDocument("$expr", new DBDocument("$eq", Arrays.asList("$" + DeviceLogConstants.deviceLogFields.get("deviceId"), "$$devId"))));

		// js "$lookup"
		DBDocument lookup = new DBDocument("$lookup", new DBDocument().
				append("from", "idpDeviceLog").
				append("let", new DBDocument("devId", "$deviceId")).
				append("pipeline", Arrays.asList(lookupUnwind, lookupMatch)).
				append("as", TAG_LOOKUP_AS));

		//js "$replaceRoot { $newRoot : $tmpList.deviceLogList }"
		DBDocument unwind1 = new DBDocument("$unwind", "$" + TAG_LOOKUP_AS);
		// Inside the lookup, deviceLogList is unwound before the match, so each tmpList entry
		// holds one log entry. Unwinding tmpList and replacing the root with tmpList.deviceLogList
		// then turns every log entry into a top-level result. Example: one device whose log
		// document holds 3 entries gives 3 lookup results, and so 3 output records.
		DBDocument replaceRoot = new DBDocument("$replaceRoot", new DBDocument("newRoot", "$" + TAG_LOOKUP_AS + ".deviceLogList"));

		//js "$sort"
		DBDocument sort = new DBDocument("$sort", new DBDocument("timestamp", -1));

		// Stage order matters: filtering and projecting the devices first limits the lookup to the
		// chosen devices, and the final sort puts the newest timestamp first across all of them.
		List<DBDocument> aggregatePipeline = new ArrayList<DBDocument>();
		aggregatePipeline.add(match);
		aggregatePipeline.add(project1);
		aggregatePipeline.add(lookup);
		aggregatePipeline.add(unwind1);
		aggregatePipeline.add(replaceRoot);
		aggregatePipeline.add(sort);

		logger.debug("pipeline[" + aggregatePipeline + "]");

		try (
				/* Try with resource. PrintWriterのclose()が自動的に実行される. */
				PrintWriter pw = new PrintWriter(response.getOutputStream(), true, StandardCharsets.UTF_8);
				JsonGenerator jg = new JsonFactory().setCodec(mapper).createGenerator(pw);) {
			// Same streaming shape as fetchDeviceDataHistory, under the key deviceLogList; the
			// aggregation runs on idpDeviceInfo, not on the log collection.
			jg.writeStartObject();
			jg.writeFieldName("deviceLogList");
			jg.writeStartArray();

			try (MongoCursor<DbDeviceLog> cursor = dbOperations.getCursorwithAggregate(
					"idpDeviceInfo", aggregatePipeline, DbDeviceLog.class)) {
				while (cursor.hasNext()) {
					DbDeviceLog data = cursor.next();
					jg.writeTree(mapper.valueToTree(data));
				}
			} catch (IOException e) {
				logger.error("OutputStream write error.", e);
			}
			jg.writeEndArray();
			jg.writeEndObject();
			jg.flush();

		} catch (IOException e) {
			logger.error("fetchDeviceLog failed.", e);
			throw new SrdmDataAccessException("fetchDeviceLog faild.", e);
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void fetchDeviceOperationLog(String deviceId, HttpServletResponse response) throws SrdmDataAccessException {
		DBOperations dbOperations = new DBOperationsImpl();
		ObjectMapper mapper = new ObjectMapper();

		// js "$unwind"
		DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

		// js "$match"
		DBDocument matchField = new DBDocument(OpeLogConstants.deviceOpeLogFields.get("deviceId"), deviceId);
		// The match runs after the unwind, so it tests each log entry on its own and keeps only
		// the entries for this device rather than whole documents.
		DBDocument match = new DBDocument("$match", matchField);

		//js "$replaceRoot { $newRoot : $opeLogList }"
		DBDocument replaceRoot = new DBDocument("$replaceRoot", new DBDocument("newRoot", "$opeLogList"));

		// Cutoff in epoch milliseconds for a lock that still holds. Example: lockedTime 30 gives
		// 30 * 60 * 1000 = 1,800,000 ms, so at now = 10,000,000 the cutoff is 8,200,000. A locked
		// account whose latestErrorTimestamp compares greater than the cutoff, passed as its
		// decimal string, stays locked; otherwise it is reported as active.
		long timestamp = System.currentTimeMillis() - (lockedTime * 60 * 1000);
		// js "$match"
		DBDocument lookupMatch = new DBDocument("$match", new DBDocument("$expr", new DBDocument("$eq", Arrays.asList("$account.accountId", "$$accId"))));;

		// js "$project" (ロック期間を過ぎたlockedはactiveとして扱う)
		DBDocument lookupProjectField = new DBDocument().append("_id", 0)
				.append(TAG_ACCOUNT_STATUS_TMP, new DBDocument("$cond", new DBDocument()
						.append("if", new DBDocument("$eq", Arrays.asList("$account.accountStatus", "locked")))
						.append("then", new DBDocument("$cond", new DBDocument()
								.append("if", new DBDocument("$gt", Arrays.asList("$account.latestErrorTimestamp", String.valueOf(timestamp))))
								.append("then", "locked").append("else", "active")))
						.append("else", "$account.accountStatus")));
		// Inside the lookup, each matched account is reduced to one field, tmpStatus. A locked
		// account becomes locked or active by the cutoff test, and any other status is copied
		// unchanged.
		DBDocument lookupProject = new DBDocument("$project", lookupProjectField);

		// js "$lookup"
		DBDocument lookup = new DBDocument("$lookup", new DBDocument().append("from", "cmnAccount").append("let", new DBDocument("accId", "$accountId"))
				.append("pipeline", Arrays.asList(lookupMatch, lookupProject))
				.append("as", TAG_LOOKUP_AS));

		// js "$arrayElemAt"
		DBDocument accoutStatusProjection = new DBDocument("$arrayElemAt", Arrays.asList("$" + TAG_LOOKUP_AS + "." + TAG_ACCOUNT_STATUS_TMP, 0));

		// js "$project" -　idを削除し、accountStatusはtmpStatusから取り出すように設定
		DBDocument projectionField = new DBDocument().append("_id", 0).append("logId", 1).append("kind", 1)
				.append("timestamp", 1).append("deviceId", 1).append("accountId", 1).append("accountName", 1)
				.append("accountStatus", accoutStatusProjection).append("domainId", 1).append("domainName", 1)
				.append("operation", 1).append("code", 1).append("itemList", 1);
		// accountStatus is taken as element 0 of tmpList.tmpStatus, which is the first matching
		// account. If the lookup found no account, the array is empty and accountStatus is left
		// out of the record. The joined tmpList itself is not among the projected fields, so it
		// does not reach the output.
		DBDocument project = new DBDocument("$project", projectionField);

		// replaceRoot must come before the lookup so that $accountId in the lookup's let refers to
		// the log entry's own accountId.
		List<DBDocument> aggregatePipeline = new ArrayList<DBDocument>();
		aggregatePipeline.add(unwind);
		aggregatePipeline.add(match);
		aggregatePipeline.add(replaceRoot);
		aggregatePipeline.add(lookup);
		aggregatePipeline.add(project);

		logger.info("pipeline[" + aggregatePipeline + "]");

		try (
				/* Try with resource. PrintWriterのclose()が自動的に実行される. */
				PrintWriter pw = new PrintWriter(response.getOutputStream(), true, StandardCharsets.UTF_8);
				JsonGenerator jg = new JsonFactory().setCodec(mapper).createGenerator(pw);) {
			// Writes {"deviceOperationLogList":[...]} from the idpDeviceOpeLog collection,
			// streaming each record as the other exports do.
			jg.writeStartObject();
			jg.writeFieldName("deviceOperationLogList");
			jg.writeStartArray();

			try (MongoCursor<DbDeviceOpeLog> cursor = dbOperations.getCursorwithAggregate(
					"idpDeviceOpeLog", aggregatePipeline, DbDeviceOpeLog.class)) {
				while (cursor.hasNext()) {
					DbDeviceOpeLog data = cursor.next();
					jg.writeTree(mapper.valueToTree(data));
				}
			} catch (IOException e) {
				logger.error("OutputStream write error.", e);
			}
			jg.writeEndArray();
			jg.writeEndObject();
			jg.flush();

		} catch (IOException e) {
			logger.error("fetchDeviceOperationLog failed.", e);
			throw new SrdmDataAccessException("fetchDeviceOperationLog faild.", e);
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void fetchGroupOperationLog(String targetGroupId, HttpServletResponse response) throws SrdmDataAccessException {
		// Same pipeline as fetchDeviceOperationLog, but it runs on idpGroupOpeLog, filters by
		// targetGroupId through groupOpeLogFields, and projects targetGroupId in place of
		// deviceId.
		DBOperations dbOperations = new DBOperationsImpl();
		ObjectMapper mapper = new ObjectMapper();

		// js "$unwind"
		DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

		// js "$match"
		DBDocument matchField = new DBDocument(OpeLogConstants.groupOpeLogFields.get("targetGroupId"), targetGroupId);
		DBDocument match = new DBDocument("$match", matchField);

		//js "$replaceRoot { $newRoot : $opeLogList }"
		DBDocument replaceRoot = new DBDocument("$replaceRoot", new DBDocument("newRoot", "$opeLogList"));

		// Same lock cutoff as in fetchDeviceOperationLog, computed again at the time of this call.
		long timestamp = System.currentTimeMillis() - (lockedTime * 60 * 1000);
		// js "$match"
		DBDocument lookupMatch = new DBDocument("$match", new DBDocument("$expr", new DBDocument("$eq", Arrays.asList("$account.accountId", "$$accId"))));;

		// js "$project" (ロック期間を過ぎたlockedはactiveとして扱う)
		DBDocument lookupProjectField = new DBDocument().append("_id", 0)
				.append(TAG_ACCOUNT_STATUS_TMP, new DBDocument("$cond", new DBDocument()
						.append("if", new DBDocument("$eq", Arrays.asList("$account.accountStatus", "locked")))
						.append("then", new DBDocument("$cond", new DBDocument()
								.append("if", new DBDocument("$gt", Arrays.asList("$account.latestErrorTimestamp", String.valueOf(timestamp))))
								.append("then", "locked").append("else", "active")))
						.append("else", "$account.accountStatus")));
		DBDocument lookupProject = new DBDocument("$project", lookupProjectField);

		// js "$lookup"
		DBDocument lookup = new DBDocument("$lookup", new DBDocument().append("from", "cmnAccount").append("let", new DBDocument("accId", "$accountId"))
				.append("pipeline", Arrays.asList(lookupMatch, lookupProject))
				.append("as", TAG_LOOKUP_AS));

		// js "$arrayElemAt"
		DBDocument accoutStatusProjection = new DBDocument("$arrayElemAt", Arrays.asList("$" + TAG_LOOKUP_AS + "." + TAG_ACCOUNT_STATUS_TMP, 0));

		// js "$project" -　idを削除し、accountStatusはtmpStatusから取り出すように設定
		DBDocument projectionField = new DBDocument().append("_id", 0).append("logId", 1).append("kind", 1)
				.append("timestamp", 1).append("targetGroupId", 1).append("accountId", 1).append("accountName", 1)
				.append("accountStatus", accoutStatusProjection).append("domainId", 1).append("domainName", 1)
				.append("operation", 1).append("code", 1).append("itemList", 1);
		DBDocument project = new DBDocument("$project", projectionField);

		List<DBDocument> aggregatePipeline = new ArrayList<DBDocument>();
		aggregatePipeline.add(unwind);
		aggregatePipeline.add(match);
		aggregatePipeline.add(replaceRoot);
		aggregatePipeline.add(lookup);
		aggregatePipeline.add(project);

		logger.info("pipeline[" + aggregatePipeline + "]");

		try (
				/* Try with resource. PrintWriterのclose()が自動的に実行される. */
				PrintWriter pw = new PrintWriter(response.getOutputStream(), true, StandardCharsets.UTF_8);
				JsonGenerator jg = new JsonFactory().setCodec(mapper).createGenerator(pw);) {
			// The records are written under groupOperationLogList; an empty result still gives an
			// empty array.
			jg.writeStartObject();
			jg.writeFieldName("groupOperationLogList");
			jg.writeStartArray();

			try (MongoCursor<DbGroupOpeLog> cursor = dbOperations.getCursorwithAggregate(
					"idpGroupOpeLog", aggregatePipeline, DbGroupOpeLog.class)) {
				while (cursor.hasNext()) {
					DbGroupOpeLog data = cursor.next();
					jg.writeTree(mapper.valueToTree(data));
				}
			} catch (IOException e) {
				logger.error("OutputStream write error.", e);
			}
			jg.writeEndArray();
			jg.writeEndObject();
			jg.flush();

		} catch (IOException e) {
			logger.error("fetchGroupOperationLog failed.", e);
			throw new SrdmDataAccessException("fetchGroupOperationLog faild.", e);
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void fetchDomainOperationLog(String targetDomainId, HttpServletResponse response) throws SrdmDataAccessException {
		// Same pipeline again, run on idpDomainOpeLog and filtered by targetDomainId through
		// domainOpeLogFields.
		DBOperations dbOperations = new DBOperationsImpl();
		ObjectMapper mapper = new ObjectMapper();

		// js "$unwind"
		DBDocument unwind = new DBDocument("$unwind", "$opeLogList");

		// js "$match"
		DBDocument matchField = new DBDocument(OpeLogConstants.domainOpeLogFields.get("targetDomainId"), targetDomainId);
		DBDocument match = new DBDocument("$match", matchField);

		//js "$replaceRoot { $newRoot : $opeLogList }"
		DBDocument replaceRoot = new DBDocument("$replaceRoot", new DBDocument("newRoot", "$opeLogList"));

		// Lock cutoff computed as in the other operation-log exports: now minus lockedTime minutes
		// in milliseconds.
		long timestamp = System.currentTimeMillis() - (lockedTime * 60 * 1000);
		// js "$match"
		DBDocument lookupMatch = new DBDocument("$match", new DBDocument("$expr", new DBDocument("$eq", Arrays.asList("$account.accountId", "$$accId"))));;

		// js "$project" (ロック期間を過ぎたlockedはactiveとして扱う)
		DBDocument lookupProjectField = new DBDocument().append("_id", 0)
				.append(TAG_ACCOUNT_STATUS_TMP, new DBDocument("$cond", new DBDocument()
						.append("if", new DBDocument("$eq", Arrays.asList("$account.accountStatus", "locked")))
						.append("then", new DBDocument("$cond", new DBDocument()
								.append("if", new DBDocument("$gt", Arrays.asList("$account.latestErrorTimestamp", String.valueOf(timestamp))))
								.append("then", "locked").append("else", "active")))
						.append("else", "$account.accountStatus")));
		DBDocument lookupProject = new DBDocument("$project", lookupProjectField);

		// js "$lookup"
		DBDocument lookup = new DBDocument("$lookup", new DBDocument().append("from", "cmnAccount").append("let", new DBDocument("accId", "$accountId"))
				.append("pipeline", Arrays.asList(lookupMatch, lookupProject))
				.append("as", TAG_LOOKUP_AS));

		// js "$arrayElemAt"
		DBDocument accoutStatusProjection = new DBDocument("$arrayElemAt", Arrays.asList("$" + TAG_LOOKUP_AS + "." + TAG_ACCOUNT_STATUS_TMP, 0));

		// js "$project" -　idを削除し、accountStatusはtmpStatusから取り出すように設定
		DBDocument projectionField = new DBDocument().append("_id", 0).append("logId", 1).append("kind", 1)
				.append("timestamp", 1).append("targetDomainId", 1).append("accountId", 1).append("accountName", 1)
				.append("accountStatus", accoutStatusProjection).append("operation", 1).append("code", 1).append("itemList", 1);
		// Unlike the device and group exports, this projection keeps targetDomainId and has no
		// domainId or domainName fields.
		DBDocument project = new DBDocument("$project", projectionField);

		List<DBDocument> aggregatePipeline = new ArrayList<DBDocument>();
		aggregatePipeline.add(unwind);
		aggregatePipeline.add(match);
		aggregatePipeline.add(replaceRoot);
		aggregatePipeline.add(lookup);
		aggregatePipeline.add(project);

		logger.info("pipeline[" + aggregatePipeline + "]");

		try (
				/* Try with resource. PrintWriterのclose()が自動的に実行される. */
				PrintWriter pw = new PrintWriter(response.getOutputStream(), true, StandardCharsets.UTF_8);
				JsonGenerator jg = new JsonFactory().setCodec(mapper).createGenerator(pw);) {
			// The output key is domainOperationLogList.
			jg.writeStartObject();
			jg.writeFieldName("domainOperationLogList");
			jg.writeStartArray();

			try (MongoCursor<DbDomainOpeLog> cursor = dbOperations.getCursorwithAggregate(
					"idpDomainOpeLog", aggregatePipeline, DbDomainOpeLog.class)) {
				while (cursor.hasNext()) {
					DbDomainOpeLog data = cursor.next();
					jg.writeTree(mapper.valueToTree(data));
				}
			} catch (IOException e) {
				// As in the other methods, a write error inside the loop is only logged, and the
				// closing brackets are still written.
				logger.error("OutputStream write error.", e);
			}
			jg.writeEndArray();
			jg.writeEndObject();
			jg.flush();

		} catch (IOException e) {
			logger.error("fetchDomainOperationLog failed.", e);
			// Only IOExceptions from opening or finishing the output reach the caller, wrapped in
			// SrdmDataAccessException.
			throw new SrdmDataAccessException("fetchDomainOperationLog faild.", e);
		}

	}
}
