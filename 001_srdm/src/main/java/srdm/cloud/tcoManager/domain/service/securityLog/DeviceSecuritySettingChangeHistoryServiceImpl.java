/*
 * Reads and deletes security-setting check history entries in tcoSecurityCheckHistoryCollection,
 * and records each delete in the operation log. Both list queries take the same path. They check
 * that the session's group may see the requested group, build an $and filter from the group,
 * optional devices, date range and changed-only flag, and turn the request's sort list into sort
 * fields. They then run an aggregation pipeline, plus a count pipeline when totals are wanted. The
 * raw result strings are wrapped into a JSON array and copied field by field into response log
 * beans. The detail query fetches one logId and checks the group only after the record is read,
 * while the two delete methods check privileges first, delete by group or by group plus devices,
 * and log the outcome through addOperationLog.
 */
package srdm.cloud.tcoManager.domain.service.securityLog;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.tcoManager.app.bean.Sort;
import srdm.cloud.tcoManager.app.bean.securityLog.DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdResBean;
import srdm.cloud.tcoManager.app.bean.securityLog.DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdResBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetDeviceSecuritySettingChangeHistoryByDeviceIdResBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetDeviceSecuritySettingChangeHistoryByGroupIdResBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetDeviceSecuritySettingChangeHistoryDetailReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetDeviceSecuritySettingChangeHistoryDetailResBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetSecuritySettingChangeHistoryByDeviceIdReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetSecuritySettingChangeHistoryByGroupIdReqBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.util.DateUtil;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Spring service bean; each public method builds its own DBOperationsImpl per call, so no database
 * state is shared between calls, only the static logger.
 */
@Service
public class DeviceSecuritySettingChangeHistoryServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(DeviceSecuritySettingChangeHistoryServiceImpl.class);

    /**
     * Returns one page of check-history entries for a group, with an optional total. Throws
     * SrdmGeneralException for a forbidden group or a query error, SrdmBaseException for bad sort
     * keys, SrdmDataAccessException for other database failures, and SrdmDataNotFoundException
     * when the page is empty.
     */
    public GetDeviceSecuritySettingChangeHistoryByGroupIdResBean deviceSecuritySettingChangeHistoryByGroupId(GetSecuritySettingChangeHistoryByGroupIdReqBean reqBean) throws SrdmGeneralException, SrdmBaseException, SrdmDataAccessException
    {
    	//get sessionId
    	String sessionId = reqBean.getSessionId();
    	//Operation parameter
    	GetDeviceSecuritySettingChangeHistoryByGroupIdResBean resBean = new GetDeviceSecuritySettingChangeHistoryByGroupIdResBean();
    	// groupId is unboxed without a null check, so the request must carry a group id or this
    	// line throws a NullPointerException.
    	Long groupId = reqBean.getGroupId();
    	long lngGroupId = groupId.longValue();
        // A missing totalFlag means the total count is computed, so callers must send false
        // explicitly to skip the second pipeline.
        Boolean totalFlag = reqBean.getTotalFlag();
        if (totalFlag == null){
        	totalFlag = Boolean.TRUE;
        }
    	// The response echoes the request's paging and sort parameters as sent, not the adjusted
    	// skip and limit values computed below.
    	resBean.setGroupId(lngGroupId);
    	resBean.setStartIndex(reqBean.getStartIndex());
    	resBean.setCount(reqBean.getCount());
        resBean.setTotalFlag(totalFlag);
        resBean.setSortList(reqBean.getSortList());
        // get groupId from Session
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();
        // DbUtil.checkGroupIdPrivileges returns true when access must be refused, so a true result
        // rejects the request with E0050 before any query runs.
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
          throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        DBOperations dbRequest = new DBOperationsImpl();

        DBDocument projectFields = new DBDocument();
        // The projection drops _id and keeps only the nested log object, which is the shape the
        // parsing loop below reads with getJSONObject("securityCheckHistoryLog").
        projectFields.append("_id", 0).append("securityCheckHistoryList.securityCheckHistoryLog", 1);
        String path = "securityCheckHistoryList.securityCheckHistoryLog";
        List<DBDocument> checkDatetimeConditionList = new ArrayList<>();
        //set condition(groupId)
        DBDocument commSettingsgroupIdCondition = new DBDocument(path + ".groupId", String.valueOf(groupId));
        checkDatetimeConditionList.add(commSettingsgroupIdCondition);
        if(reqBean.getStartDate() != null && !reqBean.getStartDate().isEmpty()){
            // If formatLongTime returns null for an unparsable start date, no lower bound is added
            // and the query runs as if no start date was given.
            Long startDate = DateUtil.formatLongTime(reqBean.getStartDate() , null);
            if(startDate != null){
                DBDocument startDateOperationCondition = new DBDocument("$gte", startDate);
                DBDocument startDateCondition = new DBDocument(path + ".checkDatetime", startDateOperationCondition);
                checkDatetimeConditionList.add(startDateCondition);
            }
        }
        if(reqBean.getEndDate() != null && !reqBean.getEndDate().isEmpty()){
            // The end bound uses $lte, so entries whose checkDatetime equals the parsed end time
            // are included.
            StrUtil.trace(2);
            Long endDate = DateUtil.formatLongTime(reqBean.getEndDate(), null);
            if(endDate != null){
                DBDocument endDateOperationCondition = new DBDocument("$lte", endDate);
                DBDocument endDateCondition = new DBDocument(path + ".checkDatetime", endDateOperationCondition);
                checkDatetimeConditionList.add(endDateCondition);
            }
        }
        if(reqBean.getChangedOnly() != null){
            StrUtil.trace(3);
            // The difference field is matched as the text "true" or "false" produced by
            // String.valueOf on the Boolean, and a null changedOnly leaves the filter out so both
            // kinds are returned.
            DBDocument differenceCondition = new DBDocument(path + ".difference", String.valueOf(reqBean.getChangedOnly()));
            checkDatetimeConditionList.add(differenceCondition);
        }
        // All conditions are combined under $and, and the group condition is always present, so
        // the list is never empty.
        DBDocument searchFields = new DBDocument("$and", checkDatetimeConditionList);
        ErrorInfoStore errorStore = new ErrorInfoStore(); 
        // Sort-key errors are collected in errorStore rather than thrown one by one, so a single
        // SrdmBaseException reports every bad sort entry at once.
        DBDocument sortFields = getSortFields(sessionId,reqBean, errorStore);
        if (errorStore.hasError()) {
          throw new SrdmBaseException(errorStore, "");
        }
        long startIndex = 0;
        // startIndex is 1-based in the request and converted to a 0-based skip, so startIndex 1
        // gives skip 0 and startIndex 21 gives skip 20. A null or non-positive value also gives
        // skip 0.
        if (reqBean.getStartIndex() != null && reqBean.getStartIndex() > 0) {
           StrUtil.trace(4);
          startIndex = reqBean.getStartIndex() - 1L;
        }
        // endIndex starts as a fallback of startIndex plus 9 and is replaced by count when count
        // is positive. For example, startIndex 21 with count 0 gives skip 20 and endIndex 29.
        long endIndex = startIndex + 9;
        
        if (reqBean.getCount() != null && reqBean.getCount() > 0) {
           StrUtil.trace(5);
          endIndex = reqBean.getCount().longValue();
        }
        // The limit is 10 when count is absent and endIndex otherwise. So count 50 gives limit 50,
        // while count 0 with startIndex 1 gives limit 9 from the fallback above.
        Long count = reqBean.getCount() == null ? 10 : endIndex;
        long totalCount = 0L;
        DBDocument projection = new DBDocument("$project", projectFields);
        DBDocument match = new DBDocument("$match", searchFields);
        DBDocument skipFields = new DBDocument("$skip", Long.valueOf(startIndex));
        // The limit is narrowed to int for the $limit stage, so counts beyond the int range would
        // not survive this conversion.
        DBDocument limitFields = new DBDocument("$limit", Integer.valueOf(count.intValue()));
        DBDocument unwind = new DBDocument("$unwind", "$securityCheckHistoryList");
        DBDocument groupFields = new DBDocument("_id", null);
        groupFields.put("securityCheckHistoryList", new DBDocument("$push", "$securityCheckHistoryList"));
        DBDocument group = new DBDocument("$group", groupFields);
        // Stage order is unwind, optional sort, match, skip, limit, group, project. Sorting
        // happens on the unwound entries before filtering, and skip and limit apply to matched
        // entries only. The final group pushes the page back into one array.
        List<DBDocument> secLogPipeline = new ArrayList();
        secLogPipeline.add(unwind);
        // An empty sort document means no $sort stage is added, and entries keep the collection's
        // natural unwind order.
        if(!sortFields.isEmpty()){
          DBDocument sort = new DBDocument("$sort", sortFields);
          secLogPipeline.add(sort);
        }
        secLogPipeline.add(match);
        secLogPipeline.add(skipFields);
        secLogPipeline.add(limitFields);
        secLogPipeline.add(group);
        secLogPipeline.add(projection);
        List<String> listResult = null;
        try
        {
          StrUtil.trace(6);
          listResult = dbRequest.readLogData("tcoSecurityCheckHistoryCollection", secLogPipeline);
        // The count pipeline reuses the same unwind, match and group stages without skip or limit,
        // so its total covers every matching entry rather than just the page.
        if (totalFlag)
        {
          List<DBDocument> opeLogCountPipeline = new ArrayList();
          opeLogCountPipeline.add(unwind);
          opeLogCountPipeline.add(match);
          opeLogCountPipeline.add(group);
          // $size counts the pushed securityCheckHistoryLog values in the grouped array, giving
          // the number of matched entries as a single totalCount field.
          DBDocument fields = new DBDocument("totalCount", new DBDocument("$size", new StringBuilder().append("$securityCheckHistoryList.securityCheckHistoryLog").toString())).append("_id", Integer.valueOf(0));
          DBDocument project = new DBDocument("$project", fields);
          opeLogCountPipeline.add(project);
          try
          {
            StrUtil.trace(7);
            // The count is returned as a string and parsed. A database or parse failure here is
            // logged and turned into SrdmDataAccessException, separately from the outer query
            // error handling.
            totalCount = Long.valueOf(dbRequest.getOperationLogCount("tcoSecurityCheckHistoryCollection", opeLogCountPipeline)).longValue();
          }
          catch (MongoDBException | NumberFormatException e)
          {
            StrUtil.trace(9);
            log.error("DB ERROR: deviceSecuritySettingChangeHistoryByGroupId(): totalCount: " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
          }
        }
        } catch (MongoDBQueryException mongoQueryException) {
            // Query exceptions carry a database error code. Code 96 is reported as E0096, and any
            // other code becomes E0001 with the database message.
            int errorNumber = mongoQueryException.getErrorCode();
            String errorMessage = mongoQueryException.getMessage();
            log.warn("DB ERROR: " + errorMessage);
            if (errorNumber == 96)
              throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            throw new SrdmGeneralException("E0001", "", "", errorMessage);
        }catch (MongoDBException e){
              // Any other MongoDBException from the page query is reported as a generic data
              // access error with the cause only in the log.
              StrUtil.trace(10);
              log.error("DB ERROR: deviceSecuritySettingChangeHistoryByGroupId(): " + e);
              throw new SrdmDataAccessException("", "", "DB Error");
        }
        //change to JSON Array
        String resultData = "{\"securityCheckHistoryList\":" + listResult.toString() + "}";
        // The result strings are joined by List.toString into a bracketed list and wrapped in an
        // object, so net.sf.json can parse them as one array.
        JSONArray listArray = JSONObject.fromObject(resultData).getJSONArray("securityCheckHistoryList");
        //check Not exist
        if (listArray.size() == 0) {
          // An empty page throws not-found even when the total count is positive, for example when
          // startIndex points past the last matching entry.
          StrUtil.trace(11);
          throw new SrdmDataNotFoundException("", "", "Not exist");
        }

        StrUtil.trace(12);
        // When totalFlag is false, totalCount stays 0 in the response.
        resBean.setTotalCount(totalCount);
        resBean.setResultCount((long) listArray.size());
        int i = 0;
        for (Object strResult : listArray) {
          i++;
          log.debug("get data [" + i + "] = " + strResult);
          GetDeviceSecuritySettingChangeHistoryByGroupIdResBean.Log historyLog = new GetDeviceSecuritySettingChangeHistoryByGroupIdResBean.Log();
          // Each array element is expected to hold a securityCheckHistoryLog object. Its fields
          // are copied one by one, with logId and checkDatetime parsed as Long and difference
          // parsed as Boolean.
          JSONObject securityCheckHistoryObj = JSONObject.fromObject(strResult).getJSONObject("securityCheckHistoryLog");
          //logId
          historyLog.setLogId(Long.valueOf(JsonUtil.getValue(securityCheckHistoryObj, "logId")));
          //deviceId
          historyLog.setDeviceId(JsonUtil.getValue(securityCheckHistoryObj, "deviceId"));
          //modelName
          historyLog.setModelName(JsonUtil.getValue(securityCheckHistoryObj, "modelName"));
          //ipAddress
          historyLog.setIpAddress(JsonUtil.getValue(securityCheckHistoryObj, "ipAddress"));
          //checkDatetime
          historyLog.setExecDatetime(Long.valueOf(JsonUtil.getValue(securityCheckHistoryObj, "checkDatetime")));
          //difference
          historyLog.setDifference(Boolean.valueOf(JsonUtil.getValue(securityCheckHistoryObj, "difference")));
          //applyResult
          historyLog.setResult(JsonUtil.getStringValue(securityCheckHistoryObj, "applyResult"));
          //operation
          historyLog.operation = JsonUtil.getStringValue(securityCheckHistoryObj, "operation");
          //securityOption: "normal" or missing is shown as Default, anything else as DSK
          if (securityCheckHistoryObj.has("securityOption")) {
            // Only a case-insensitive match of "normal" maps to Default. Any other present value,
            // including an empty string, maps to DSK, and an absent field maps to Default.
            String securityoption = JsonUtil.getStringValue(securityCheckHistoryObj, "securityOption");
            if (securityoption.equalsIgnoreCase("normal")) {
              historyLog.setSecurityOption("Default");
            }
            else {
              historyLog.setSecurityOption("DSK");
            }
          }
          else {
            historyLog.setSecurityOption("Default");
          }
          resBean.getLogList().add(historyLog);
        }
        return resBean;
    }


    /**
     * Same flow as the group query, with an optional device-id filter added. It checks the group,
     * filters, sorts and pages in one pipeline, optionally counts, and maps each entry into a
     * response log bean.
     */
    public GetDeviceSecuritySettingChangeHistoryByDeviceIdResBean deviceSecuritySettingChangeHistoryByDeviceId(GetSecuritySettingChangeHistoryByDeviceIdReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException, SrdmBaseException
    {
        String sessionId = reqBean.getSessionId(); 
        GetDeviceSecuritySettingChangeHistoryByDeviceIdResBean resBean = new GetDeviceSecuritySettingChangeHistoryByDeviceIdResBean();
        Long groupId = reqBean.getGroupId(); 
        Long startIndex = reqBean.getStartIndex();
        Long count = reqBean.getCount();
        Boolean totalFlag = reqBean.getTotalFlag();
        if (totalFlag == null) totalFlag = Boolean.TRUE;
        // As in the group query, a null groupId fails on this unboxing before any check runs.
        long lngGroupId = groupId.longValue();
        resBean.setGroupId(lngGroupId);
        resBean.setStartIndex(startIndex);
        resBean.setCount(count);
        resBean.setTotalFlag(totalFlag);
        resBean.setSortList(reqBean.getSortList());
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();
        // A true privilege result means the session's group may not see the requested group, and
        // the request is refused with E0050.
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)){
          throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }
        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument projectFields = new DBDocument();
        projectFields.append("_id", 0).append("securityCheckHistoryList.securityCheckHistoryLog", 1);
        String path = "securityCheckHistoryList.securityCheckHistoryLog";
        List<DBDocument> conditionList = new ArrayList<>();
        DBDocument groupIdCondition = new DBDocument(path + ".groupId", String.valueOf(groupId));
        // The deviceId $in filter is added only for a non-empty list. A null or empty
        // targetDeviceId returns entries for every device in the group.
        if ((reqBean.getTargetDeviceId() != null) && (reqBean.getTargetDeviceId().size() > 0)) {
          DBDocument deviceIdCondition = new DBDocument(path + ".deviceId", new DBDocument("$in", reqBean.getTargetDeviceId()));
          conditionList.add(deviceIdCondition);
        }
        // The group condition is added after the optional device condition. Order inside $and does
        // not change which entries match.
        conditionList.add(groupIdCondition);
        if ((reqBean.getStartDate() != null) && (!reqBean.getStartDate().isEmpty())) {
          StrUtil.trace(1);
          // An unparsable start date yields null and silently drops the lower bound.
          Long startDate = DateUtil.formatLongTime(reqBean.getStartDate(), null);
          if (startDate != null) {
            DBDocument startDateOperationCondition = new DBDocument("$gte", startDate);
            DBDocument startDateCondition = new DBDocument(path + ".checkDatetime", startDateOperationCondition);
            conditionList.add(startDateCondition);
          }
        }
        if ((reqBean.getEndDate() != null) && (!reqBean.getEndDate().isEmpty())) {
          StrUtil.trace(2);
          Long endDate = DateUtil.formatLongTime(reqBean.getEndDate(), null);
          if (endDate != null) {
            DBDocument endDateOperationCondition = new DBDocument("$lte", endDate);
            DBDocument endDateCondition = new DBDocument(path + ".checkDatetime", endDateOperationCondition);
            conditionList.add(endDateCondition);
          }
        }
        if (reqBean.getChangedOnly() != null) {
          StrUtil.trace(3);
          // changedOnly is matched as the string form of the Boolean, as in the group query.
          DBDocument differenceCondition = new DBDocument(path + ".difference", String.valueOf(reqBean.getChangedOnly()));
          conditionList.add(differenceCondition);
        }
        DBDocument searchFields = new DBDocument("$and", conditionList);
        ErrorInfoStore errorStore = new ErrorInfoStore(); 
        // The device overload of getSortFields is used here. It applies the same key mapping and
        // permission rules as the group overload.
        DBDocument sortFields = getSortFields(sessionId,reqBean, errorStore);
        if (errorStore.hasError()){
          throw new SrdmBaseException(errorStore, "");
        }
        long longStartIndex = 0;
        if ((startIndex != null) && (startIndex > 0)) {
          StrUtil.trace(4);
          // Converts the 1-based startIndex to a 0-based skip, for example 11 becomes 10.
          longStartIndex = startIndex - 1L;
        }
        long endIndex = longStartIndex + 9;
        if ((count != null) && (count > 0)) {
          StrUtil.trace(5);
          endIndex = count;
        }
        // count is reassigned to the effective limit. A null count becomes 10, a positive count
        // stays as given, and zero or a negative count becomes longStartIndex plus 9.
        count = count == null ? 10 : endIndex;
        long totalCount = 0L;
        DBDocument projection = new DBDocument("$project", projectFields);
        DBDocument match = new DBDocument("$match", searchFields);
        DBDocument skipFields = new DBDocument("$skip", Long.valueOf(longStartIndex));
        DBDocument limitFields = new DBDocument("$limit", Integer.valueOf(count.intValue()));
        DBDocument unwind = new DBDocument("$unwind", "$securityCheckHistoryList");
        DBDocument groupFields = new DBDocument("_id", null);
        groupFields.put("securityCheckHistoryList", new DBDocument("$push", "$securityCheckHistoryList"));
        DBDocument group = new DBDocument("$group", groupFields);
        List<DBDocument> secLogPipeline = new ArrayList();
        // Same stage order as the group query: unwind, optional sort, match, skip, limit, group,
        // project.
        secLogPipeline.add(unwind);
        if (!sortFields.isEmpty()) {
          DBDocument sort = new DBDocument("$sort", sortFields);
          secLogPipeline.add(sort);
        }
        secLogPipeline.add(match);
        secLogPipeline.add(skipFields);
        secLogPipeline.add(limitFields);
        secLogPipeline.add(group);
        secLogPipeline.add(projection);
        List<String> listResult = null;
        try
        {
          StrUtil.trace(6);
          listResult = dbRequest.readLogData("tcoSecurityCheckHistoryCollection", secLogPipeline);
          // The total is counted with the page's match but without skip or limit, so it reflects
          // all matching entries for the selected devices.
          if (totalFlag)
          {
            List<DBDocument> opeLogCountPipeline = new ArrayList();
            opeLogCountPipeline.add(unwind);
            opeLogCountPipeline.add(match);
            opeLogCountPipeline.add(group);
            DBDocument fields = new DBDocument("totalCount", new DBDocument("$size", new StringBuilder().append("$securityCheckHistoryList.securityCheckHistoryLog").toString())).append("_id", Integer.valueOf(0));
            DBDocument project = new DBDocument("$project", fields);
            opeLogCountPipeline.add(project);
            try
            {
              StrUtil.trace(7);
              totalCount = Long.valueOf(dbRequest.getOperationLogCount("tcoSecurityCheckHistoryCollection", opeLogCountPipeline)).longValue();
            }
            catch (MongoDBException | NumberFormatException e)
            {
              StrUtil.trace(9);
              log.error("DB ERROR: deviceSecuritySettingChangeHistoryByDeviceId(): totalCount: " + e);
              throw new SrdmDataAccessException("", "", "DB Error");
            }
          }
        }
        catch (MongoDBQueryException mongoQueryException)
        {
          int errorNumber = mongoQueryException.getErrorCode();
          String errorMessage = mongoQueryException.getMessage();
          log.warn("DB ERROR: " + errorMessage);
          // Database error code 96 maps to E0096. Every other query error code maps to E0001
          // carrying the database message.
          if (errorNumber == 96) {
            throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
          }
          throw new SrdmGeneralException("E0001", "", "", errorMessage);
        }
        catch (MongoDBException e) {
          StrUtil.trace(10);
          log.error("DB ERROR: deviceSecuritySettingChangeHistoryByDeviceId(): " + e);
          throw new SrdmDataAccessException("", "", "DB Error");
        }
        String resultData = "{\"securityCheckHistoryList\":" + listResult.toString() + "}";
        // The result strings are wrapped into one JSON object so the joined list parses as a
        // single array.
        JSONArray listArray = JSONObject.fromObject(resultData).getJSONArray("securityCheckHistoryList");
        // An empty page is reported as not found even if the total count is non-zero.
        if (listArray.size() == 0) {
          StrUtil.trace(11);
          throw new SrdmDataNotFoundException("", "", "Not exist");
        }
      StrUtil.trace(12);
      // groupId is set again here with the same value already set from lngGroupId above.
      resBean.setGroupId(groupId);
      resBean.setTotalCount(totalCount);
      resBean.setResultCount((long) listArray.size());
      int i = 0;
          for (Object strResult : listArray) {
          i++;
          log.debug("get data [" + i + "] = " + strResult);
          String strJSON = strResult.toString();
          GetDeviceSecuritySettingChangeHistoryByDeviceIdResBean.Log historyLog = new GetDeviceSecuritySettingChangeHistoryByDeviceIdResBean.Log();
          // Each element's securityCheckHistoryLog object supplies the fields. The field copy and
          // the securityOption mapping match the group query exactly.
          JSONObject securityCheckHistoryObj = JSONObject.fromObject(strJSON).getJSONObject("securityCheckHistoryLog");
          //deviceId
          historyLog.setDeviceId(JsonUtil.getValue(securityCheckHistoryObj, "deviceId"));
          //modelName
          historyLog.setModelName(JsonUtil.getValue(securityCheckHistoryObj, "modelName"));
          //ipAddress
          historyLog.setIpAddress(JsonUtil.getValue(securityCheckHistoryObj, "ipAddress"));
          //logId
          historyLog.setLogId(Long.valueOf(JsonUtil.getValue(securityCheckHistoryObj, "logId")));
          //checkDatetime
          historyLog.setExecDatetime(Long.valueOf(JsonUtil.getValue(securityCheckHistoryObj, "checkDatetime")));
          //difference
          historyLog.setDifference(Boolean.valueOf(JsonUtil.getValue(securityCheckHistoryObj, "difference")));
          //applyResult
          historyLog.setResult(JsonUtil.getStringValue(securityCheckHistoryObj, "applyResult"));
          //operation
          historyLog.operation = JsonUtil.getStringValue(securityCheckHistoryObj, "operation");
          //securityOption: "normal" or missing is shown as Default, anything else as DSK
          if (securityCheckHistoryObj.has("securityOption")) {
            // A case-insensitive "normal" becomes Default, any other present value becomes DSK,
            // and a missing field becomes Default.
            String securityoption = JsonUtil.getStringValue(securityCheckHistoryObj, "securityOption");
            if (securityoption.equalsIgnoreCase("normal")) {
              historyLog.setSecurityOption("Default");
            }
            else {
              historyLog.setSecurityOption("DSK");
            }
          }
          else {
            historyLog.setSecurityOption("Default");
          }
          resBean.getLogList().add(historyLog);
        }
        return resBean;
    }

    /**
     * Fetches one history entry by logId and returns its change details. It checks the caller's
     * group only after reading the record, because the request carries no group id.
     */
    public GetDeviceSecuritySettingChangeHistoryDetailResBean deviceSecuritySettingChangeHistoryDetail(GetDeviceSecuritySettingChangeHistoryDetailReqBean reqBean) throws SrdmDataAccessException, SrdmDataNotFoundException, SrdmGeneralException
    {
        log.info("get detail start!");
        // get sessionId
        String sessionId = reqBean.getSessionId();
        // Operation parameter
        GetDeviceSecuritySettingChangeHistoryDetailResBean resBean = new GetDeviceSecuritySettingChangeHistoryDetailResBean();
        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument projectFields = new DBDocument();
        projectFields.append("_id", 0).append("securityCheckHistoryList.securityCheckHistoryLog", 1);
        String path = "securityCheckHistoryList.securityCheckHistoryLog";
        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        // The login group is read from the session up front, but it is compared only against the
        // group stored in the found record.
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        long checkLogId = reqBean.getLogId();
        // logId is matched as a string, like groupId in the list queries.
        DBDocument logIdCondition = new DBDocument(path + ".logId", String.valueOf(checkLogId));
        conditionList.add(logIdCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);
      
        DBDocument projection = new DBDocument("$project", projectFields);
        DBDocument match = new DBDocument("$match", searchFields);
        DBDocument unwind = new DBDocument("$unwind", "$securityCheckHistoryList");
        DBDocument groupFields = new DBDocument("_id", null);
        groupFields.put("securityCheckHistoryList", new DBDocument("$push", "$securityCheckHistoryList"));
        DBDocument group = new DBDocument("$group", groupFields);
        List<DBDocument> secLogPipeline = new ArrayList<DBDocument>();
        // No sort, skip or limit is applied. Every entry whose logId matches is grouped into the
        // single result array.
        secLogPipeline.add(unwind);
        secLogPipeline.add(match);
        secLogPipeline.add(group);
        secLogPipeline.add(projection);
        List<String> listResult;
        try {
            StrUtil.trace(1);
            listResult = dbRequest.readLogData("tcoSecurityCheckHistoryCollection", secLogPipeline);
        } catch (MongoDBQueryException mongoQueryException) {
            int errorNumber = mongoQueryException.getErrorCode();
            String errorMessage = mongoQueryException.getMessage();
            log.warn("DB ERROR: " + errorMessage);
            if (errorNumber == 96) {
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            } else {
                throw new SrdmGeneralException("E0001", "", "", errorMessage);
            }

        } catch (MongoDBException e) {
            StrUtil.trace(2);
            log.error("DB ERROR: deviceSecuritySettingChangeHistoryDetail(): check: " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }
        //Convert pipeline result to JSONArray the data and convert into Json Array list
        String resultData = "{\"securityCheckHistoryList\":" + listResult.toString() + "}";
        JSONArray listArray = JSONObject.fromObject(resultData).getJSONArray("securityCheckHistoryList");
        // If no records exist for the searched keys, an exception is thrown  
        if (listArray.size() == 0) {
            // The not-found error names the logId field and its requested value, unlike the list
            // queries, which report no field.
            StrUtil.trace(3);
            throw new SrdmDataNotFoundException("logId", checkLogId + "", "Not exist");
        }

        // groupId check begin ---
        String response = listArray.get(0).toString();
        // The privilege check uses the group of the first matched entry only. A refused group
        // raises E0050 before any detail is copied.
        JSONObject securityCheckHistoryObj = JSONObject.fromObject(response).getJSONObject("securityCheckHistoryLog");
        String checkgroupId = JsonUtil.getValue(securityCheckHistoryObj, "groupId");
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        } 
        // The operation records of the corresponding search key are obtained and packaged into the corresponding format record list
        StrUtil.trace(7);
        // The response logId echoes the request, not a value read from the stored entry.
        resBean.setLogId(reqBean.getLogId());
        // Details from every matched entry are appended to one flat list, in the order the entries
        // come back.
        for(Object strResult:listArray) {
            log.debug("strResult=" + strResult);
            String strJSON = strResult.toString();
            JSONObject securityCheckHistoryLog = JSONObject.fromObject(strJSON).getJSONObject("securityCheckHistoryLog");

            //packaged into a record list
            if (securityCheckHistoryLog.has("detailList")){
                // A missing detailList, a non-array value, or an empty array adds nothing, so an
                // entry with no details yields an empty list rather than an error.
                Object jDetailListObj = securityCheckHistoryLog.get("detailList");
                if (jDetailListObj != null && jDetailListObj instanceof JSONArray){
                    JSONArray jDetailList = (JSONArray)jDetailListObj;
                    if (jDetailList != null && jDetailList.size() > 0){
                        for(Object jDetail:jDetailList){
                            GetDeviceSecuritySettingChangeHistoryDetailResBean.LogDetail logDetail = new GetDeviceSecuritySettingChangeHistoryDetailResBean.LogDetail();
                            // Each detail array element wraps its fields in a nested "detail"
                            // object, and the five fields are copied from there.
                            JSONObject detailObj = JSONObject.fromObject(jDetail).getJSONObject("detail");

                            //kind
                            logDetail.setKind(JsonUtil.getValue(detailObj, "kind"));
                            //category
                            logDetail.setCategory(JsonUtil.getValue(detailObj, "category"));
                            //item
                            logDetail.setItem(JsonUtil.getValue(detailObj, "item"));
                            //oldValue
                            logDetail.setOldValue(JsonUtil.getValue(detailObj, "oldValue"));
                            //newValue
                            logDetail.setNewValue(JsonUtil.getValue(detailObj, "newValue"));

                            resBean.getLogDetailList().add(logDetail);
                        }
                    }
                }
            }
        }
        return resBean;
    }

    /**
     * Deletes all check-history entries of a group and writes an operation-log entry recording
     * success or failure.
     */
    public DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdResBean deleteDeviceSecuritySettingChangeHistoryOperationLogGroup(DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException
    {
    	//get sessionId
    	String sessionId = reqBean.getSessionId(); 
    	//Operation parameter
    	DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdResBean resBean = new DeleteDeviceSecuritySettingChangeHistoryLogByGroupIdResBean();
    	Long groupId = reqBean.getGroupId(); 
        // get groupId from Session
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        // The privilege check runs only when a groupId is given. A true result from
        // checkGroupIdPrivileges refuses the delete with E0050.
        if (groupId != null){
            String checkgroupId = groupId.toString();
            if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)){
                throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
            }
        }
        DBOperations dbRequest = new DBOperationsImpl();
        // The condition nests the group match under securityCheckHistoryList and passes it to
        // deleteLogData, with the group id compared as a string.
        DBDocument deleteCondition = new DBDocument("securityCheckHistoryList", new DBDocument("securityCheckHistoryLog.groupId",String.valueOf(groupId)));
        try {
            StrUtil.trace(1);
            // A success log entry is written only when deleteLogData returns true. A false result
            // writes no log entry and still returns the empty response bean.
            boolean deleteLog = dbRequest.deleteLogData("tcoSecurityCheckHistoryCollection", deleteCondition);
            if(deleteLog){
            //Add the operation log 
                addOperationLog(String.valueOf(groupId), "Information", "Delete Security Log", "-", "Succeeded", "", sessionId);
            }
        }  catch (Exception e) {
            // Any exception from the delete or the success log write is recorded as a Fault entry
            // and rethrown as SrdmDataAccessException.
            StrUtil.trace(2);
            log.error("DB ERROR: deleteOperationLog(): " + e);
            addOperationLog(String.valueOf(groupId), "Error", "Delete Security Log", "-", "Fault", "", sessionId);
            throw new SrdmDataAccessException("", "", "DB Error");
        }
          // The response bean carries no fields set by this method.
          return resBean;
    }
    
    /**
     * Deletes check-history entries for specific devices in a group, after confirming that every
     * listed device belongs to that group.
     */
    public DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdResBean deleteDeviceSecuritySettingChangeHistoryOperationLogDevice(DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException
    {
    	//get sessionId
    	String sessionId = reqBean.getSessionId(); 
    	//Operation parameter
    	DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdResBean resBean = new DeleteDeviceSecuritySettingChangeHistoryLogByDeviceIdResBean();
    	Long groupId = reqBean.getGroupId(); 
        // get groupId from Session
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
    	// All work sits inside this block. With a null groupId nothing is checked or deleted, and
    	// an empty response bean is returned.
    	if(groupId != null){
        	String checkgroupId = groupId.toString();
        	if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)){
        		throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        	}
            List<String> targetDeviceId = reqBean.getTargetDeviceId();
            // Every device is validated before anything is deleted, so one device outside the
            // group aborts the whole request with no partial deletion.
            for (String deviceId : targetDeviceId) {
              boolean notManaged = true;
              // DbUtil.getGroupList returns true when the device is not managed by the given
              // group, and that case throws not-found.
              notManaged = DbUtil.getGroupList(deviceId, groupId.toString());
                if(notManaged){
                	throw new SrdmDataNotFoundException("", "", "Not exist");
                }
            }
    	//dbRequest
    	DBOperations dbRequest = new DBOperationsImpl();
    	// Both group and device-list conditions sit under securityCheckHistoryList, so only the
    	// listed devices' entries in that group match.
    	DBDocument conditionsObj = new DBDocument();
    	conditionsObj.put("securityCheckHistoryLog.groupId", String.valueOf(groupId));
    	conditionsObj.put("securityCheckHistoryLog.deviceId", new DBDocument("$in", reqBean.getTargetDeviceId()));
    	DBDocument deleteCondition = new DBDocument();
    	deleteCondition.put("securityCheckHistoryList", conditionsObj);
        
        try {
            StrUtil.trace(1);
            boolean deleteLog = dbRequest.deleteLogData("tcoSecurityCheckHistoryCollection", deleteCondition);
            
            // As with the group delete, a successful operation-log entry is written only when
            // deleteLogData reports true.
            if(deleteLog){
    	      //Add the operation log 
    	          addOperationLog(String.valueOf(groupId), "Information", "Delete Security Log", "-", "Succeeded", "", sessionId);
            }
            
          } catch (Exception e) {
        	// Failures are logged as a Fault operation-log entry before being rethrown as a data
        	// access error.
        	StrUtil.trace(2);
            log.error("DB ERROR: deleteOperationLog(): " + e);
            addOperationLog(String.valueOf(groupId), "Error", "Delete Security Log", "-", "Fault", "", sessionId);
            throw new SrdmDataAccessException("", "", "DB Error");
          }
    	}
          return resBean;
    }
    
    /**
     * Add Operation Log
     * 
     * @param groupId          groupId
     * @param logType          Log Type
     * @param eventId          Event ID
     * @param eventObject      Event target
     * @param eventResult      Event result
     * @param description      Description
     * @param sessionId        Session ID
     * @return Sequence ID
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Long addOperationLog(String groupId, String logType, String eventId, String eventObject,
            String eventResult, String description, String sessionId) {
        // The session lookup supplies domainId and accountId, which are forwarded as the login
        // domain and account of the log entry.
        Map<String, String> map = DbUtil.getLoginInfoIdFromSession(sessionId);

        return addOperationLog(groupId, logType, eventId, eventObject, eventResult, description, map.get("domainId"),
                map.get("accountId"));
    }

    /**
     * Add Operation Log
     * 
     * @param targetGroupId    groupId
     * @param logType          Log Type
     * @param eventId          Event ID
     * @param eventObject      Event target
     * @param eventResult      Event result
     * @param description      Description
     * @param loginGroupId     loginDomainId
     * @param accountId        accountId
     * @return Sequence ID
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Long addOperationLog(String targetGroupId, String logType, String eventId, String eventObject,
            String eventResult, String description, String loginGroupId, String accountId) {
        // A single timestamp fills createTimestamp, updateTimestamp and timestamp, so all three
        // are identical for a new entry.
        long now = (new Date()).getTime();
        DBOperations dbRequest = new DBOperationsImpl();
        // Setting Data
        DBDocument jLog = new DBDocument();
        jLog.put("groupId", targetGroupId);
        jLog.put("loginDomainId", loginGroupId);
        jLog.put("accountId", accountId);
        jLog.put("eventId", eventId);
        jLog.put("eventObject", eventObject);
        jLog.put("eventResult", eventResult);
        jLog.put("description", description);
        jLog.put("logType", logType);
        jLog.put("createTimestamp", Long.valueOf(now));
        jLog.put("updateTimestamp", Long.valueOf(now));
        jLog.put("timestamp", Long.valueOf(now));
        Long seqId = null;
        try {
            // Get seqId
            seqId = DbUtil.getSeqNumber("operationLogSeqIdMax", 2);
            jLog.put("seqId", seqId);
            // Get group name
            StrUtil.trace(1);
            // The group name is looked up from the target group id and stored with the entry.
            String strGroupName = DbUtil.getGroupName(targetGroupId);
            jLog.put("groupName", strGroupName);
            // The entry is stored wrapped under a tcoOperationLog key in
            // tcoOperationLogCollection.
            dbRequest.insertLogData("tcoOperationLogCollection", new DBDocument("tcoOperationLog", jLog));
        } catch (SrdmBaseException | MongoDBException e) {
            // Failures are logged and swallowed. The method returns null instead of throwing, so a
            // failed log write does not change the outcome the delete methods report.
            StrUtil.trace(2);
            log.error("addOperationLog(): " + e);
            seqId = null;
        }
        return seqId;
    }
    
    /**
     * Builds the $sort document for the group query from the request's sort list. Problems are
     * added to errorStore instead of thrown, and the caller throws once after this returns if any
     * error was added.
     */
    private DBDocument getSortFields(String sessionId, GetSecuritySettingChangeHistoryByGroupIdReqBean reqBean,ErrorInfoStore errorStore) {
      DBDocument sortFields = new DBDocument();
      List<Sort> sortList = reqBean.getSortList();
      if((sortList != null) && !sortList.isEmpty()){
          for(int i = 0, size = sortList.size(); i < size; i++){
              Sort sort = sortList.get(i);
              String sortKey = sort.getSortKey();
              String option = sort.getSortOrder();
              if(sortKey != null && !sortKey.isEmpty()){
                  // Sorting by servicePasswordCheck needs the "service" permission. Without it the
                  // key is reported as E0024 and skipped, while the remaining keys are still
                  // processed.
                  if ("servicePasswordCheck".equals(sortKey) 
                      && !DbUtil.checkPermission(sessionId, "service")){
                      errorStore.addError("E0024", "sortKey[" + i + "]", sortKey, "Permission Required.");
                      continue;
                  }
                  // Request sort keys are translated to database field paths through the DB_KEY
                  // map.
                  String orderKey = TcoManagerConstants.SecurityHistorySortKey.DB_KEY.get(sortKey);
                  // A key with no database mapping is reported as E0029, except "result", which is
                  // accepted even when the map has no entry for it.
                  if (StringUtils.isEmpty(orderKey) && !"result".equals(sortKey)){
                    errorStore.addError("E0029", "sortKey[" + i + "]", sortKey, "Invalid pattern");
                  }
                  else{
                    // A missing or empty sort order defaults to "ASC" before the direction is
                    // looked up in sortingOrderMap.
                    if((option == null) || option.isEmpty()){
                      option = "ASC";
            		}
            		int sortingOrder = TcoManagerConstants.sortingOrderMap.get(option).intValue();
            		sortFields.put(orderKey, sortingOrder);
                    // logId is added with the same direction as the user's key, to order entries
                    // that tie on that key.
                    sortFields.put("securityCheckHistoryList.securityCheckHistoryLog.logId", sortingOrder);
                  }
              }
          }
      }
      return sortFields;
    }
    
    /**
     * Same rules as the group overload: a permission check for servicePasswordCheck, key mapping
     * through DB_KEY, an "ASC" default and a logId tie-breaker. Here invalid keys are skipped with
     * continue instead of an else branch, which has the same effect.
     */
    private DBDocument getSortFields(String sessionId, GetSecuritySettingChangeHistoryByDeviceIdReqBean reqBean,ErrorInfoStore errorStore) {
      DBDocument sortFields = new DBDocument();
      List<Sort> sortList = reqBean.getSortList();
      if((sortList != null) && !sortList.isEmpty()){
          for(int i = 0, size = sortList.size(); i < size; i++){
              Sort sort = sortList.get(i);
              String sortKey = sort.getSortKey();
              String option = sort.getSortOrder();
              if(sortKey != null && !sortKey.isEmpty()){
                  if ("servicePasswordCheck".equals(sortKey) 
                      && !DbUtil.checkPermission(sessionId, "service")){
                      errorStore.addError("E0024", "sortKey[" + i + "]", sortKey, "Permission Required.");
                      continue;
                  }
                  String orderKey = TcoManagerConstants.SecurityHistorySortKey.DB_KEY.get(sortKey);
                  if (StringUtils.isEmpty(orderKey) && !"result".equals(sortKey)){
                    errorStore.addError("E0029", "sortKey[" + i + "]", sortKey, "Invalid pattern");
                    continue;
                  }
                    if((option == null) || option.isEmpty()){
                      option = "ASC";
            		}
                    // The direction comes from sortingOrderMap, so a sort order outside that map's
                    // keys leaves no value to unbox here.
                    int sortingOrder = TcoManagerConstants.sortingOrderMap.get(option).intValue();
                    sortFields.put(orderKey, sortingOrder);
                    sortFields.put("securityCheckHistoryList.securityCheckHistoryLog.logId", sortingOrder);
              }
          }
      }
      return sortFields;
    }
}
