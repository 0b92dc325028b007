/*
 * Serves one page of operation-log entries recorded against a single device, as a JSON string. It
 * first resolves the caller's session to a login group, replacing a browse-type group by its
 * parent group, and rejects the call unless that group is among the device's groups. It then runs
 * a MongoDB aggregation over iPAUDeviceOpeLogCollection that unwinds each document's log list,
 * sorts, filters and pages the entries, attaches each entry's account status from cmnAccount, and
 * folds the page back into one document. A second aggregation reuses some of those stages to count
 * every matching entry. getSortFields supplies the optional sort stage, and the encoded response
 * bean gets the raw query result spliced in as resultData.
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

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.log.GetDeviceOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.log.GetDeviceOperationLogResBean;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetDeviceOperationLogServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(GetDeviceOperationLogServiceImpl.class);
	
	/** Sorting order values */
	private static final String SORT_DESC_ORDER = "descending";
	private static final String SORT_ASC_ORDER = "ascending";
	/** HashMap for Sorting order values */
	private static Map<String, Integer> sortingOrderMap = new HashMap<String, Integer>();

	static {
		// Filled once at class load and afterwards only read by getSortFields; 1 and -1 are
		// MongoDB's ascending and descending $sort directions.
		sortingOrderMap.put(SORT_ASC_ORDER, 1);
		sortingOrderMap.put(SORT_DESC_ORDER, -1);
	}

	/**
	 * GetDeviceOperationLog
	 * API Processing
	 * @param reqBean
	 * @return
	 * @throws SrdmGeneralException
	 * @throws SrdmDataNotFoundException 
	 */
	public String getDeviceOperationLog(GetDeviceOperationLogReqBean reqBean) throws SrdmGeneralException, SrdmDataNotFoundException {
		// Returns the encoded response bean with resultData appended. An access failure throws
		// E0050, an empty result throws SrdmDataNotFoundException, and query failures are rethrown
		// as SrdmGeneralException.
		final GetDeviceOperationLogResBean resBean = new GetDeviceOperationLogResBean();
		String retData;
		
		try {
			SessionService sessionService = new SessionService();
			// The group from the session is the one checked against the device below, unless the
			// browse check replaces it.
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			
			// Check whether login accountId:accountGroupId is "browse" accountId 
			GroupDBService gdb = new GroupDBService();
			String groupType = "browse";
			String browseGroupIdResp =
				gdb.getGroupWhere("group.groupId", String.valueOf(loginGroupId),
						"group.groupType", groupType);
			String browseGroupId = "";
			// An empty response leaves browseGroupId empty and the login group unchanged; a
			// non-empty one is parsed, and its group.parentGroupId becomes the group used for the
			// access check.
			if (!browseGroupIdResp.isEmpty()) {
				browseGroupId = JSONObject.fromObject(browseGroupIdResp)
									.getJSONObject("group").getString("parentGroupId"); 
			}
			if (StringUtils.isNotEmpty(browseGroupId)) {
				loginGroupId = Long.parseLong(browseGroupId);
			}
			DeviceDBService dbs= new DeviceDBService();
			List<String> sGroupList = dbs.getGroupList(reqBean.getTargetDeviceId());	
			// The device's group list holds ids as strings, so the login group id is compared in
			// string form; a device outside the caller's groups is rejected with E0050.
			if(!sGroupList.contains(loginGroupId.toString())) {	
				throw new SrdmGeneralException("E0050", "loginId:" + loginGroupId, "", "Bad LoginID");		
			}

			// Check request parameters
			Long skip  = (reqBean.getStartIndex() == null) ? Long.valueOf("1") : reqBean.getStartIndex();
			// startIndex counts from 1 and defaults to 1, count defaults to 10; startIndex 21 with
			// count 10 skips 20 entries and returns at most 10.
			Long limit = (reqBean.getCount() == null) ? Long.valueOf("10") : reqBean.getCount();	
			String targetDeviceId = reqBean.getTargetDeviceId();

			XMLUtil config = new XMLUtil();
            config.open();
            // lockedTime is in minutes, as the millisecond conversion below shows; a missing or
            // non-numeric value is logged and leaves it at 0, so the lock window ends at the
            // current time.
            final String strLockedTime = config.read("srdm/auth/lockedTime");
            long lockedTime = 0L;
            try {
            	lockedTime = Long.parseLong(strLockedTime);
            } catch (NumberFormatException e) {
            	log.error("srdm/auth/lockedTime: strLockedTime=" + strLockedTime, e);
            }
            
			List<String> tmpList = null;
			DBOperations dbRequest = new DBOperationsImpl();
			// Converts to the zero-based offset used by $skip; this decremented value is also what
			// the response reports as startIndex.
			skip = skip - 1;
			
			// Get sort fields
			DBDocument sortFields = getSortFields(reqBean);
			
			// Pipeline condition
			List<DBDocument> andCondList = new ArrayList<DBDocument>();
			DBDocument condObj = new DBDocument();

			DBDocument targetDeviceIdCond = new DBDocument();
			// Keeps an unwound document only if its single log entry targets the requested device;
			// a $and holding one condition matches exactly as that condition alone.
			targetDeviceIdCond.put("deviceOpeLogList.log.targetDeviceId", targetDeviceId);
			andCondList.add(targetDeviceIdCond);
			condObj.put("$and", andCondList);
			
			// intValue keeps only the low 32 bits of the Long values.
			DBDocument skipFields = new DBDocument("$skip", Integer.valueOf(skip.intValue()));
			DBDocument limitFields = new DBDocument("$limit", Integer.valueOf(limit.intValue()));
			DBDocument match = new DBDocument("$match", condObj);
			DBDocument sort = null; 
			// No $sort stage is built when getSortFields returns an empty document, that is when
			// no sort was requested or the key is not recognised.
			if (!sortFields.isEmpty()) {
				sort = new DBDocument("$sort", sortFields);
			}
			// Unwinding turns each element of deviceOpeLogList into its own document, so sort,
			// match, skip and limit act on single log entries.
			DBDocument unwind = new DBDocument("$unwind", "$deviceOpeLogList");
			// Start of the lock window in epoch milliseconds: with lockedTime 30 it is the current
			// time minus 1,800,000 ms.
			long ts = System.currentTimeMillis() - (lockedTime * 60L * 1000L);
			// Inside the lookup, $$accId is the current entry's accountId bound by let; only
			// accounts whose accountId equals it are projected.
			DBDocument lookupMatch = new DBDocument(
				"$match", new DBDocument("$expr",
								new DBDocument("$eq", 
										Arrays.asList("$account.accountId","$$accId"))));
			// A locked account reports locked only while its latestErrorTimestamp is greater than
			// the window start, otherwise active; any other status passes through unchanged. The
			// window start is passed as a string, so the comparison uses its string form.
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
								   .append("let", new DBDocument("accId", "$deviceOpeLogList.log.accountId"))
								   .append("pipeline", Arrays.asList(lookupMatch, lookupProject))
								   .append("as", "tmpList"));
			// Takes the first joined status, or an empty string when no account matched the
			// entry's accountId.
			DBDocument addFields = new DBDocument(
				"$addFields", new DBDocument("deviceOpeLogList.log.accountStatus",
					new DBDocument("$ifNull", Arrays.asList(new DBDocument("$arrayElemAt",Arrays.asList("$tmpList.tmpAccountStatus", Integer.valueOf(0))),""))));
			// Grouping on a null _id folds all remaining entries into one document whose
			// deviceOpeLogList keeps them in pipeline order.
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("deviceOpeLogList", new DBDocument("$push", "$deviceOpeLogList"));
			DBDocument group = new DBDocument("$group", groupFields);
			// Only these log fields reach the response; tmpList from the lookup is not listed, so
			// it is dropped.
			DBDocument projectionFields = new DBDocument();
			projectionFields
					.append("_id", Integer.valueOf(0))
					.append("deviceOpeLogList.log.opeLogId", Integer.valueOf(1))
					.append("deviceOpeLogList.log.kind", Integer.valueOf(1))
					.append("deviceOpeLogList.log.accountName", Integer.valueOf(1))
					.append("deviceOpeLogList.log.accountStatus", Integer.valueOf(1))
					.append("deviceOpeLogList.log.domainName", Integer.valueOf(1))
					.append("deviceOpeLogList.log.loginDomainId", Integer.valueOf(1))
					.append("deviceOpeLogList.log.accountId", Integer.valueOf(1))
					.append("deviceOpeLogList.log.operation", Integer.valueOf(1))
					.append("deviceOpeLogList.log.timestamp", Integer.valueOf(1))
					.append("deviceOpeLogList.log.result", Integer.valueOf(1))
					.append("deviceOpeLogList.log.errorCode", Integer.valueOf(1))
					.append("deviceOpeLogList.log.targetDeviceId", Integer.valueOf(1));
			DBDocument projection = new DBDocument("$project", projectionFields);
			
			List<DBDocument> pipeline = new ArrayList<DBDocument>();
			// Stage order matters: the sort runs on every unwound entry before the match, and the
			// lookup runs after skip and limit, so only entries of the returned page are joined.
			pipeline.add(unwind);
			if (sort != null) {
				pipeline.add(sort);
			}
			pipeline.add(match);
			pipeline.add(skipFields);
			pipeline.add(limitFields);
			pipeline.add(lookup);
			pipeline.add(addFields);
			pipeline.add(group);
			pipeline.add(projection);			
 			tmpList = dbRequest.readLogData("iPAUDeviceOpeLogCollection", pipeline);
 			log.info("Device Operational log information: " + tmpList);

			// A null or empty result is reported as SrdmDataNotFoundException rather than as an
			// empty page.
			if (tmpList == null || tmpList.isEmpty()) {
				throw new SrdmDataNotFoundException("", "", "The number of DB results is zero.");
			}
 			
		
			// make response
			resBean.setStartIndex(skip);
			resBean.setCount(limit);
			// The string form of the result list is kept so it can be spliced into the response
			// unchanged.
			String temp = tmpList.toString();
			try (Writer writer = new StringWriter();
					JsonGenerator jg = new JsonFactory().createGenerator(writer)){
				ObjectMapper mapper = new ObjectMapper();

				// Wraps the first result string as the raw content of an array and parses it back,
				// so resultCount is the number of top-level JSON values in that string; an
				// IOException is only logged and leaves resultCount unset.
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

			// deviceOpeLog Count Process
			List<DBDocument> opeLogCountPipeline = new ArrayList<DBDocument>();
			// The count pipeline reuses unwind, match and group but skips sort, paging and lookup,
			// so totalCount is the $size of the log values of all matching entries, not only the
			// page.
			opeLogCountPipeline.add(unwind);
			opeLogCountPipeline.add(match);
			opeLogCountPipeline.add(group);
			
			DBDocument fields = new DBDocument("totalCount", new DBDocument("$size", "$deviceOpeLogList.log"))
										.append("_id", Integer.valueOf(0));
			DBDocument project = new DBDocument("$project", fields);

			opeLogCountPipeline.add(project);

			resBean.setTotalCount((long) dbRequest.getOperationLogCount("iPAUDeviceOpeLogCollection", opeLogCountPipeline));

			retData = RestUtil.encodeJson(resBean);

			int index = 0;
			// Cuts the encoded bean before its last closing brace, also dropping the character
			// just before it, then appends resultData and a new closing brace so the raw result
			// sits inside the same JSON object.
			index = StringUtils.lastIndexOf(retData, "}");
			if (index != -1) {
				retData = retData.substring(0, index - 1);
			}
			retData = retData + ",\n\t\"resultData\":";
			retData = retData + temp;

			retData = retData + "\n}";

		} catch (MongoDBQueryException me) {
			// Error code 96 maps to E0096; any other query error maps to E0001 and carries the
			// database message.
			int errNum = me.getErrorCode();
			final String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			if(errNum == 96 ){
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			}else{
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		} catch(IPauDBErrorException e) {
			// The rethrown exception carries only a generic message; the detail goes to the log.
			log.warn("DB ERROR: " + e);
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		log.info("GetDeviceOperationLogAction End");

		return retData;
	}
	
	/**
	 * Builds the $sort document. It stays empty unless both sort and a non-empty key are given,
	 * and for any key outside the six listed. The option defaults to ascending; a non-empty option
	 * must be ascending or descending, since any other value has no entry in the map.
	 */
	private static DBDocument getSortFields(GetDeviceOperationLogReqBean reqDto) {
		DBDocument sortFields = new DBDocument();
		if (reqDto.getSort() != null && (reqDto.getKey() != null && !reqDto.getKey().isEmpty())) {
			String key = reqDto.getKey();
			int sortingOrder = sortingOrderMap.get(SORT_ASC_ORDER).intValue();
			if (StringUtils.isNotEmpty(reqDto.getOption()) ) {
				sortingOrder = sortingOrderMap.get(reqDto.getOption()).intValue();
			}
			// Request keys map to log fields; the date key sorts on timestamp.
			if ("kind".equals(key)) {
				sortFields.put("deviceOpeLogList.log.kind", Integer.valueOf(sortingOrder));
			} else if ("date".equals(key)) {
				sortFields.put("deviceOpeLogList.log.timestamp", Integer.valueOf(sortingOrder));
			} else if ("loginDomainId".equals(key)) {
				sortFields.put("deviceOpeLogList.log.loginDomainId", Integer.valueOf(sortingOrder));
			} else if ("accountName".equals(key)) {
				sortFields.put("deviceOpeLogList.log.accountName", Integer.valueOf(sortingOrder));
			} else if ("operation".equals(key)) {
				sortFields.put("deviceOpeLogList.log.operation", Integer.valueOf(sortingOrder));
			} else if ("result".equals(key)) {
				sortFields.put("deviceOpeLogList.log.result", Integer.valueOf(sortingOrder));
			}
		}

		return sortFields;
	}
	
}
