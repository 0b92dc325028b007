/*
 * Serves one page of operation-log entries recorded against a group, as a JSON string. After
 * checking the session's login group against the target group, it runs a MongoDB aggregation over
 * iPAUGroupOpeLogCollection that unwinds each document's groupOpeLogList, sorts, filters by target
 * group and pages the entries, attaches each entry's account status from cmnAccount, and folds the
 * page back into one document. A second aggregation over the unwind, match and group stages yields
 * the total number of matching entries. getSortFields supplies the optional sort stage, and the
 * encoded response bean gets the raw result appended as resultData.
 */
package srdm.cloud.agentManager.domain.service.log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.log.GetGroupOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.log.GetGroupOperationLogResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetGroupOperationLogServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(GetGroupOperationLogServiceImpl.class);

	/** Sorting order values */
	private static final String SORT_DESC_ORDER = "descending";
	private static final String SORT_ASC_ORDER = "ascending";

	/** HashMap for Sorting order values */
	static Map<String, Integer> sortingOrderMap = new HashMap<String, Integer>();

	static {
		// Loaded once at class load; getSortFields turns the request option into 1 for ascending
		// or -1 for descending through this map.
		sortingOrderMap.put(SORT_ASC_ORDER, 1);
		sortingOrderMap.put(SORT_DESC_ORDER, -1);
	}
	
	/**
	 * Returns the encoded response with resultData appended. An access failure throws E0050, an
	 * empty result throws SrdmDataNotFoundException, and query failures become
	 * SrdmGeneralException.
	 */
	public String getGroupOperationLog(GetGroupOperationLogReqBean reqBean)
			throws SrdmGeneralException, SrdmDataNotFoundException
	{
		final GetGroupOperationLogResBean resBean = new GetGroupOperationLogResBean();
		try{
		    GroupDBService groupDBService = new GroupDBService();

			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			// The target group id is used in string form both for the access check and for
			// matching log entries.
			String checkgroupId = reqBean.getTargetGroupId().toString();

			// The call is rejected with E0050 whenever the group service returns true for this
			// login group and target group pair.
			if(groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {	
				throw new SrdmGeneralException("E0050", "groupId", checkgroupId, "Bad LoginID");		
			}

			// Check request parameters
			Long skip  = (reqBean.getStartIndex() == null) ? Long.valueOf("1") : reqBean.getStartIndex();
			Long limit = (reqBean.getCount() == null) ? Long.valueOf("10") : reqBean.getCount();
			Long targetGroupId = (reqBean.getTargetGroupId());

            XMLUtil config = new XMLUtil();
            config.open();
            // lockedTime is in minutes, as the millisecond conversion below shows; a non-numeric
            // or missing value is logged and leaves 0, so the lock window ends at the current
            // time.
            final String strLockedTime = config.read("srdm/auth/lockedTime");
            long lockedTime = 0L;
            try {
            	lockedTime = Long.parseLong(strLockedTime);
            } catch (NumberFormatException e) {
            	log.error("srdm/auth/lockedTime: strLockedTime=" + strLockedTime, e);
            }

			List<String> tmpList = null;
			DBOperations dbRequest = new DBOperationsImpl();
			// Zero-based offset for $skip; this decremented value is also what the response
			// reports as startIndex.
			skip = skip - 1;

			// Get sort fields
			DBDocument sortFields = getSortFields(reqBean);

			DBDocument searchFields = new DBDocument();
			// The match compares against the string form of the Long target id.
			searchFields.put("groupOpeLogList.log.targetGroupId", String.valueOf(targetGroupId));
			// intValue keeps only the low 32 bits of skip and limit.
			DBDocument skipFields = new DBDocument("$skip", Integer.valueOf(skip.intValue()));
			DBDocument limitFields = new DBDocument("$limit", Integer.valueOf(limit.intValue()));
			DBDocument match = new DBDocument("$match", searchFields);
			DBDocument sort = null; 
			// Without a recognised sort key getSortFields returns an empty document and no $sort
			// stage is added.
			if (!sortFields.isEmpty()) {
				sort = new DBDocument("$sort", sortFields);
			}
			// Each element of groupOpeLogList becomes its own document, so sort, match and paging
			// act on single log entries.
			DBDocument unwind = new DBDocument("$unwind", "$groupOpeLogList");
			// Start of the lock window in epoch milliseconds: with lockedTime 15 it is the current
			// time minus 900,000 ms.
			long ts = System.currentTimeMillis() - (lockedTime * 60L * 1000L);
			// $$accId is the entry's accountId bound by the lookup's let; only accounts with that
			// accountId pass.
			DBDocument lookupMatch = new DBDocument(
				"$match", new DBDocument("$expr",
								new DBDocument("$eq", 
										Arrays.asList("$account.accountId","$$accId"))));
			// A locked account stays locked only while its latestErrorTimestamp is greater than
			// the window start, otherwise it reads active; other statuses pass through. The window
			// start is given as a string, so the comparison uses its string form.
			DBDocument lookupProjectField = new DBDocument()
			.append("_id", Integer.valueOf(0))
			.append("tmpAccountStatus",
					new DBDocument("$cond", new DBDocument()
									  .append("if",
										new DBDocument("$eq",
											Arrays.asList("$account.accountStatus","locked")))
									  .append("then", new DBDocument("$cond", new DBDocument()
											  .append("if",
												new DBDocument("$gt",
														Arrays.asList("$account.latestErrorTimestamp", String.valueOf(ts))))
											  .append("then", "locked")
											  .append("else", "active")))
									  .append("else", "$account.accountStatus")));
			DBDocument lookupProject = new DBDocument("$project", lookupProjectField);
			DBDocument lookup = new DBDocument(
				"$lookup", new DBDocument()
								   .append("from", "cmnAccount")
								   .append("let", new DBDocument("accId", "$groupOpeLogList.log.accountId"))
								   .append("pipeline", Arrays.asList(lookupMatch, lookupProject))
								   .append("as", "tmpList"));
			// Uses the first joined status, or an empty string when no account matched.
			DBDocument addFields = new DBDocument(
				"$addFields", new DBDocument("groupOpeLogList.log.accountStatus",
					new DBDocument("$ifNull", Arrays.asList(new DBDocument("$arrayElemAt",Arrays.asList("$tmpList.tmpAccountStatus", Integer.valueOf(0))),""))));
			// A null _id gathers every remaining entry into one document, keeping pipeline order
			// in groupOpeLogList.
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("groupOpeLogList", new DBDocument("$push", "$groupOpeLogList"));
			DBDocument group = new DBDocument("$group", groupFields);
			// Only these log fields are returned; tmpList from the lookup is not listed and is
			// dropped.
			DBDocument projectionFields = new DBDocument();
			projectionFields
					.append("_id", Integer.valueOf(0))
					.append("groupOpeLogList.log.opeLogId", Integer.valueOf(1))
					.append("groupOpeLogList.log.kind", Integer.valueOf(1))
					.append("groupOpeLogList.log.timestamp", Integer.valueOf(1))
					.append("groupOpeLogList.log.accountId", Integer.valueOf(1))
					.append("groupOpeLogList.log.operation", Integer.valueOf(1))
					.append("groupOpeLogList.log.targetGroupId", Integer.valueOf(1))
					.append("groupOpeLogList.log.addInfo1", Integer.valueOf(1))
					.append("groupOpeLogList.log.addInfo2", Integer.valueOf(1))
					.append("groupOpeLogList.log.result", Integer.valueOf(1))
					.append("groupOpeLogList.log.errorCode", Integer.valueOf(1))
					.append("groupOpeLogList.log.accountName", Integer.valueOf(1))
					.append("groupOpeLogList.log.accountStatus", Integer.valueOf(1))
					.append("groupOpeLogList.log.loginDomainId", Integer.valueOf(1))
					.append("groupOpeLogList.log.domainName", Integer.valueOf(1));
			DBDocument projection = new DBDocument("$project", projectionFields);

			List<DBDocument> opeLogPipeline = new ArrayList<DBDocument>();
			// Sort runs on every unwound entry before the match, and the lookup comes after skip
			// and limit, so only the returned page is joined with accounts.
			opeLogPipeline.add(unwind);
			if (sort != null) {
				opeLogPipeline.add(sort);
			}
			opeLogPipeline.add(match);
			opeLogPipeline.add(skipFields);
			opeLogPipeline.add(limitFields);
			opeLogPipeline.add(lookup);
			opeLogPipeline.add(addFields);
			opeLogPipeline.add(group);
			opeLogPipeline.add(projection);
			tmpList = dbRequest.readLogData("iPAUGroupOpeLogCollection", opeLogPipeline);
			log.info("Group Operational log information: " + tmpList);

			// A null or empty result is reported as SrdmDataNotFoundException instead of an empty
			// page.
			if (tmpList == null || tmpList.isEmpty() ) {
				throw new SrdmDataNotFoundException("", "", "The number of DB results is zero.");
			}

			// make response
			resBean.setStartIndex(skip);
			resBean.setCount(limit);
			// The string form of the raw result is kept for splicing into the response.
			String temp = tmpList.toString();
			try (Writer writer = new StringWriter();
					JsonGenerator jg = new JsonFactory().createGenerator(writer)){
				ObjectMapper mapper = new ObjectMapper();

				// resultCount is the number of top-level JSON values in the first result string,
				// found by wrapping it raw in an array and parsing it back; an IOException is only
				// logged and leaves resultCount unset.
				jg.writeStartObject();
				jg.writeFieldName("array");
				jg.writeStartArray();
				jg.writeRaw(tmpList.get(0));
				jg.writeEndArray();
				jg.writeEndObject();
				jg.flush();

				JsonNode node = mapper.readTree(writer.toString());
				JsonNode list = node.at("/array");
				if (!list.isMissingNode() && list.isArray()) {
					resBean.setResultCount(Long.valueOf(list.size()));
				}
			} catch (IOException e) {
				log.error("resultCount", e);
			}

			// groupOpeLog Count Process
			List<DBDocument> opeLogCountPipeline = new ArrayList<DBDocument>();
			// Counting reuses unwind, match and group without sort, paging or lookup, so
			// totalCount covers every matching entry rather than the page.
			opeLogCountPipeline.add(unwind);
			opeLogCountPipeline.add(match);
			opeLogCountPipeline.add(group);

			DBDocument fields = new DBDocument("totalCount", new DBDocument("$size", "$groupOpeLogList.log"))
										.append("_id", Integer.valueOf(0));
			DBDocument project = new DBDocument("$project", fields);
			opeLogCountPipeline.add(project);
			resBean.setTotalCount((long) dbRequest.getOperationLogCount("iPAUGroupOpeLogCollection", opeLogCountPipeline));

			String retData = RestUtil.encodeJson(resBean);

			int index = 0;
			// Drops the encoded bean's last closing brace and the character before it, then
			// appends resultData and a fresh closing brace, putting the raw result inside the same
			// object.
			index = StringUtils.lastIndexOf(retData, "}");
			if (index != -1) {
				retData = retData.substring(0, index - 1);
			}
			retData = retData + ",\n\t\"resultData\":";
			retData = retData + temp;

			retData = retData + "\n}";

			return retData;

		} catch (MongoDBQueryException me) {
			// Error code 96 becomes E0096; any other query error becomes E0001 with the database
			// message.
			int errNum = me.getErrorCode();
			final String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			if(errNum == 96 ){
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			}else{
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		} catch(IPauDBErrorException e) {
			// Only the log keeps the detail of this error; callers see a generic message.
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
	}
	
	/**
	 * Builds the $sort document: empty unless sort is set and key is non-empty, and empty for any
	 * key outside the ten listed. The option defaults to ascending; a non-empty option must be
	 * ascending or descending, since no other value has an entry in the map.
	 */
	private static DBDocument getSortFields(GetGroupOperationLogReqBean reqDto) {
		DBDocument sortFields = new DBDocument();
		if (reqDto.getSort() != null && (reqDto.getKey() != null && !reqDto.getKey().isEmpty())) {
			String key = reqDto.getKey();
			int sortingOrder = sortingOrderMap.get(SORT_ASC_ORDER).intValue();
			if (StringUtils.isNotEmpty(reqDto.getOption()) ) {
				sortingOrder = sortingOrderMap.get(reqDto.getOption()).intValue();
			}
			if ("kind".equals(key)) {
				sortFields.put("groupOpeLogList.log.kind", Integer.valueOf(sortingOrder));
			} else if ("date".equals(key)) {
				sortFields.put("groupOpeLogList.log.timestamp", Integer.valueOf(sortingOrder));
			} else if ("loginDomainId".equals(key)) {
				sortFields.put("groupOpeLogList.log.loginDomainId", Integer.valueOf(sortingOrder));
			} else if ("accountName".equals(key)) {
				sortFields.put("groupOpeLogList.log.accountName", Integer.valueOf(sortingOrder));
			} else if ("operation".equals(key)) {
				sortFields.put("groupOpeLogList.log.operation", Integer.valueOf(sortingOrder));
			} else if ("addinfo1item".equals(key)) {
				sortFields.put("groupOpeLogList.log.addInfo1.itemName", Integer.valueOf(sortingOrder));
			} else if ("addinfo1value".equals(key)) {
				sortFields.put("groupOpeLogList.log.addInfo1.value", Integer.valueOf(sortingOrder));
			} else if ("addinfo2item".equals(key)) {
				sortFields.put("groupOpeLogList.log.addInfo2.itemName", Integer.valueOf(sortingOrder));
			} else if ("addinfo2value".equals(key)) {
				sortFields.put("groupOpeLogList.log.addInfo2.value", Integer.valueOf(sortingOrder));
			} else if ("result".equals(key)) {
				sortFields.put("groupOpeLogList.log.result", Integer.valueOf(sortingOrder));
			}
		}

		return sortFields;
	}
}
