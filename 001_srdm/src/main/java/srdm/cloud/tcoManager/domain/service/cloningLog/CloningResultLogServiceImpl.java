/*
 * Handles two requests on the cloning file collection: deleting the stored cloning results of one
 * file, and listing per-device cloning results with filters, sorting and paging. Both methods
 * first resolve the caller's group from the session and reject a group that fails the privilege
 * check, then limit every query to that group's scope. Deletion reads the file, refuses it while
 * its latest execution status is "1", pulls the matching setting entries in one update and records
 * the outcome through cloningLogService. Listing runs an aggregation that turns each device into
 * one row and maps each row into the response bean, and can run a second pipeline for the total
 * count.
 */
package srdm.cloud.tcoManager.domain.service.cloningLog;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.message.sender.service.util.StringUtil;
import srdm.cloud.tcoManager.app.bean.SimpleFilter;
import srdm.cloud.tcoManager.app.bean.Sort;
import srdm.cloud.tcoManager.app.bean.cloningLog.DeleteCloningResultLogReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.DeleteCloningResultLogResBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningResultLogReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningResultLogResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.CloningLogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Prototype scope gives each container lookup its own instance, so the LogInfo held in LI is not
 * shared between instances.
 */
@Service
@Scope("prototype")
public class CloningResultLogServiceImpl extends BaseService {

    private static final Logger log   = Logger
                                          .getLogger(CloningResultLogServiceImpl.class);

    /**
     * Writes the operation log entry on the failure and success paths of deletion, and supplies a
     * file's name and type from its id.
     */
    @Autowired
    CloningLogServiceImpl       cloningLogService;

    private static final String SORT_DESC_ORDER  = "DESC";
    private static final String SORT_ASC_ORDER   = "ASC";
    /**
     * Maps the request's sort order strings to the 1 and -1 values of a sort stage; the static
     * block fills it once and later code only reads it.
     */
    static Map<String, Integer> sortingOrderMap  = new HashMap<String, Integer>();

    /**
     * Holds the session, group and file details of one deletion, so the same values reach the
     * operation log whether the update fails or succeeds.
     */
    public static class LogInfo {
        String  sessionId;
        Long    groupId;
        String  fileType;
        String  fileName;
    }

    private LogInfo LI;

    static {
        sortingOrderMap.put(SORT_ASC_ORDER, 1);
        sortingOrderMap.put(SORT_DESC_ORDER, -1);
    }

    /**
     * Creates the LogInfo that deleteCloningResultLog overwrites on each call.
     */
    public CloningResultLogServiceImpl() {
        super();
        this.LI = new LogInfo();
    }

    /**
     * Deletes the result entries of one file and returns an empty response bean; every failure
     * after the privilege check writes a Fault entry to the operation log before throwing.
     */
    public DeleteCloningResultLogResBean deleteCloningResultLog(
                    DeleteCloningResultLogReqBean reqDto) throws SrdmBaseException {
        log.debug("deleteCloningExecutionHistory start");

    	DeleteCloningResultLogResBean resDto = new DeleteCloningResultLogResBean();

        Long loginGroupId = DbUtil.getGroupIdFromSession(reqDto.getSessionId());
        String checkgroupId =reqDto.getGroupId().toString();
        // The request is rejected with E0050 when checkGroupIdPrivileges returns true for the
        // login group and the requested group.
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
        	throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

        DBOperations dbRequest = new DBOperationsImpl();
        // Only the fields that the checks below read are projected, and _id is left out.
        DBDocument projectFields = new DBDocument()
                        .append("cloningFileInfo.fileId", 1).append("_id", 0);

        projectFields.append("cloningFileInfo.latestExecutionStatus", 1);
        projectFields.append("cloningFileInfo.fileName", 1);
        projectFields.append("cloningFileInfo.fileType", 1);

        DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", reqDto.getFileId());
        // The file must belong to the checked group or to a group under it, as in the file list.
        Object groupScope = DbUtil.getGroupScope(reqDto.getGroupId());
        fileIdCondition.append("cloningFileInfo.groupId", groupScope);
        String strResult = null;
        List<String> listResult;
        try {
            StrUtil.trace(1);
            listResult = dbRequest.readFromDB("tcoCloningFileInfoCollection",0, 0,
                            fileIdCondition, projectFields, new DBDocument());

            // An empty result means no file with this id exists in the group scope, so the log
            // entry gets a blank name and type.
            if (listResult.size() == 0) {
                StrUtil.trace(2);
                cloningLogService.addCloningOperationLog(reqDto.getSessionId(), reqDto.getGroupId(), "cloningResultLogDelete","","","Fault", null);
                throw new SrdmDataNotFoundException("", "", "Not exist");
            }
		}   catch (MongoDBQueryException mongoQueryException) {
            // Query error code 96 is reported as E0096; any other query error becomes E0001
            // carrying the driver's message.
            int errorNumber = mongoQueryException.getErrorCode();
            String errorMessage = mongoQueryException.getMessage();
            log.warn("DB ERROR: " + errorMessage);
            if(errorNumber == 96){
                throw new SrdmGeneralException("E0096", "" , "" ,"RAM Size Exeeded");
            } else {
                throw new SrdmGeneralException("E0001", "" , "" ,errorMessage.toString());
            }
        } catch (MongoDBException e) {
            StrUtil.trace(3);
            cloningLogService.addCloningOperationLog(reqDto.getSessionId(), reqDto.getGroupId(), "cloningResultLogDelete","","","Fault", null);
            log.error("DB ERROR: deleteCloningResultLog(): fileId=" + reqDto.getFileId() + ": " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // Only the first returned document is read.
        strResult = listResult.get(0);

        JSONObject cloningFileInfo = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo");
        // A latest execution status of "1" blocks deletion: the attempt is logged as Fault with
        // the file's name and type, and E0023 is thrown.
        if("1".equals(JsonUtil.getValue(cloningFileInfo, "latestExecutionStatus"))){
            cloningLogService.addCloningOperationLog(reqDto.getSessionId(), reqDto.getGroupId(), "cloningResultLogDelete",
                                                     XmlUtil.getNodeValue(strResult, "fileName"), XmlUtil.getNodeValue(strResult, "fileType"), "Fault", null);
             throw new SrdmGeneralException("E0023", "", "","Access improper error");
        }

        // LI is filled only after every check has passed, so the earlier Fault entries above do
        // not use it.
        LI.sessionId = reqDto.getSessionId(); LI.groupId   = reqDto.getGroupId();
        LI.fileName = cloningLogService.getFileNameFromFileId(reqDto.getFileId());
        LI.fileType = cloningLogService.getFileTypeFromFileId(reqDto.getFileId());

        DBOperations dbRequest1 = new DBOperationsImpl();

        // The update filter repeats the file and group conditions, so it can only touch the
        // document that was checked above.
        DBDocument fileIdCondition1 = new DBDocument("cloningFileInfo.fileId", reqDto.getFileId());
        fileIdCondition1.append("cloningFileInfo.groupId", groupScope);
        DBDocument scheduleStatusCondition = new DBDocument();
        // getQueryIn turns the three status values into a List<Integer> for the $in operator.
        int[] schedueStatus = { Integer.parseInt("2"), Integer.parseInt("5"), Integer.parseInt("6") };
        scheduleStatusCondition.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.scheduleStatus",
                                    new DBDocument("$in", getQueryIn(schedueStatus)));

        DBDocument executionResultCondition = new DBDocument();
        // The status check is repeated inside the update filter, so a file whose status became "1"
        // after the read is left unchanged.
        executionResultCondition.put("cloningFileInfo.latestExecutionStatus",
                        new DBDocument("$ne", "1"));

        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(fileIdCondition1);
        conditionList.add(scheduleStatusCondition);
        conditionList.add(executionResultCondition);

        // All three conditions must hold for the document to be updated.
        DBDocument searchFields = new DBDocument("$and", conditionList);
        // $pull removes from cloningSettingInfoList each entry whose scheduleStatus is 2, 5 or 6;
        // entries with any other status stay in the file.
        DBDocument pullFilterObj = new DBDocument("cloningFileInfo.cloningSettingInfoList",
                        new DBDocument(
        		"cloningSettingInfo.scheduleStatus",
                        new DBDocument("$in", getQueryIn(schedueStatus))));
        DBDocument pullQueryObj = new DBDocument("$pull", pullFilterObj);

        Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
        // The update is sent as a map from collection name to update document, here with one
        // collection.
        collectionsMap.put("tcoCloningFileInfoCollection", pullQueryObj);
        try {
            StrUtil.trace(4);
            dbRequest1.updateDB(searchFields, collectionsMap, false, false);
        } catch (Exception e) {
            StrUtil.trace(5);
            log.error("DB ERROR: deleteCloningResultLog(): fileId=" + reqDto.getFileId()
                    + ": delete: " + e);
            cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, "cloningResultLogDelete",LI.fileName,LI.fileType,"Fault", null);
        	throw new SrdmDataAccessException("", "", "DB Error");

        }

        // Reached only when updateDB returned without throwing.
        cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, "cloningResultLogDelete", LI.fileName, LI.fileType, "Succeeded", null);

        return resDto;
    }

    /**
     * Lists device-level cloning results for the group, or for one file when fileId is given; the
     * request's paging, sort and filter values are echoed into the response.
     */
    public GetCloningResultLogResBean getCloningResultLog(GetCloningResultLogReqBean reqDto) throws SrdmBaseException {
    	GetCloningResultLogResBean resDto = new GetCloningResultLogResBean();

        Long loginGroupId = DbUtil.getGroupIdFromSession(reqDto.getSessionId());
        String checkgroupId =reqDto.getGroupId().toString();
        if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
        	throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

        resDto.setGroupId(reqDto.getGroupId());
        resDto.setStartIndex(reqDto.getStartIndex());
        resDto.setCount(reqDto.getCount());

        // A missing totalFlag counts as true, so the count query runs unless the caller sends
        // false.
        Boolean totalFlag = reqDto.getTotalFlag();
        if (totalFlag == null) {
            totalFlag = Boolean.TRUE;
        }
        resDto.setTotalFlag(totalFlag);

        resDto.setSortList(reqDto.getSortList());
        resDto.setSimpleFilterList(reqDto.getSimpleFilterList());

        // A null or empty fileId lists the results of every file in the group scope.
        String fileId = reqDto.getFileId();
        resDto.setFileId(fileId);

        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument scheduleStatusCondition = new DBDocument();
        int[] schedueStatus = { Integer.parseInt("2"), Integer.parseInt("5"), Integer.parseInt("6") };
        scheduleStatusCondition.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.scheduleStatus",
                                    new DBDocument("$in", getQueryIn(schedueStatus)));


        // Only device rows with one of these five execution results are returned; the list is
        // applied through executionResultCondition in the filter stage.
        List<Long> executionStatus = new ArrayList<Long>(Arrays.asList(TcoManagerConstants.CloningDeviceResult.SUCCEEDED,
                                                                       TcoManagerConstants.CloningDeviceResult.FAULT,
                                                                       TcoManagerConstants.CloningDeviceResult.LOGINPASSERROR,
                                                                       TcoManagerConstants.CloningDeviceResult.IMPORTERROR,
                                                                       TcoManagerConstants.CloningDeviceResult.NETWORKERROR));

        DBDocument executionResultCondition = new DBDocument();
        executionResultCondition.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.deviceList.device.executionResult",
                                     new DBDocument("$in",executionStatus));

        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        //create query for fetching data from multiple format json
        conditionList.add(scheduleStatusCondition);
        // The files must belong to the checked group or to a group under it, as in the file list.
        conditionList.add(new DBDocument("cloningFileInfo.groupId", DbUtil.getGroupScope(reqDto.getGroupId())));
        // append fileId condition
        if (fileId != null && !fileId.isEmpty()) {
            DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", fileId);
            conditionList.add(fileIdCondition);
        }

        List<DBDocument> detailsList = new ArrayList<DBDocument>();
        //filter in get fetching
        if (reqDto.getSimpleFilterList() != null && !reqDto.getSimpleFilterList().isEmpty()) {
            // Make Query to filter inserting in array
            int i = 0;
            // Entries with a null filter, key or set are skipped. "result" is matched exactly
            // against the numeric result named by the set value, and an unknown value fails with
            // E0029. modelName, ipAddress, name and serialNumber map to device paths, and any
            // other key is used unchanged as the field path.
            for (SimpleFilter filter : reqDto.getSimpleFilterList()) {
                if (filter == null || filter.getFilterKey() == null
                                || filter.getFilterSet() == null) {
                    continue;
                }
                String value = filter.getFilterSet();
                String key = filter.getFilterKey();
                String dbBasePath = "cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.deviceList.device.";
                Long longValue = null;
                if (key.equals("result")) {
                    key = dbBasePath + "executionResult";
                if (value.equals("succeed")) {
                        longValue = TcoManagerConstants.CloningDeviceResult.SUCCEEDED;
                } else if (value.equals("fault")) {
                        longValue = TcoManagerConstants.CloningDeviceResult.FAULT;
                } else if (value.equals("loginError")) {
                        longValue = TcoManagerConstants.CloningDeviceResult.LOGINPASSERROR;
                    } else if (value.equals("importError")) {
                        longValue = TcoManagerConstants.CloningDeviceResult.IMPORTERROR;
                } else if (value.equals("networkError")) {
                        longValue = TcoManagerConstants.CloningDeviceResult.NETWORKERROR;
					} else {
                        throw new SrdmGeneralException("E0029", "filterSet", "","Invalid pattern");
                    }
                } else if (key.equals("modelName")) {
                    key = dbBasePath + "modelName";
                } else if (key.equals("ipAddress")) {
                    key = dbBasePath + "ipAddress";
                } else if (key.equals("name")) {
                    key = dbBasePath + "name";
                } else if (key.equals("serialNumber")) {
                    key = dbBasePath + "serialNumber";
                }

                DBDocument filterExpression = new DBDocument();
                DBDocument valueObj = new DBDocument();
                //Filter values for number type need exact match
                if (key.contains("executionResult")) {
                    valueObj.put(key, longValue);
                } else {
                    // Filter values for string needs like pattern
                    filterExpression.put("$regex", StringUtil.escape(value));
                    filterExpression.put("$options", "i");
                    valueObj.put(key, filterExpression);
                }
                // i counts only the filters that were kept, so add(i, ...) appends them in request
                // order.
                detailsList.add(i, valueObj);
                i++;
            }
        }


        ErrorInfoStore errorStore = new ErrorInfoStore();
        DBDocument sortFields = new DBDocument();
        // Sort fields are built only when a sort list is sent, so an empty sortFields leaves the
        // sort stage out.
        if (reqDto.getSortList() != null && !reqDto.getSortList().isEmpty()) {
            StrUtil.trace(4);
            sortFields = getSortFields(reqDto);
        }
        if (errorStore.hasError()) {
            throw new SrdmBaseException(errorStore, "");
        }

        // startIndex is 1-based in the request and becomes the $skip count, while count becomes
        // the $limit. For example, startIndex 3 with no count gives skip 2 and limit 11 (2 + 9),
        // and with count 5 it gives skip 2 and limit 5. A missing or non-positive startIndex skips
        // nothing.
        long startIndex = 0;
        if (reqDto.getStartIndex() != null && reqDto.getStartIndex() > 0L) {
            startIndex = reqDto.getStartIndex() - 1l;
        }
        long endIndex = startIndex + 9l;
        if (reqDto.getCount() != null && reqDto.getCount() > 0L) {
            endIndex = reqDto.getCount();
        }

        DBDocument searchFields = new DBDocument("$and", conditionList);
        DBDocument match = new DBDocument("$match", searchFields);
        // The first unwind gives one document per setting, and the second gives one document per
        // device within that setting.
        DBDocument unwind = new DBDocument("$unwind", "$cloningFileInfo.cloningSettingInfoList");
        DBDocument unwindDeviceListArray = new DBDocument("$unwind", "$cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.deviceList");

        //filtering fetched data
        List<DBDocument> filterMatchConditionList = new ArrayList<DBDocument>();
        if (!detailsList.isEmpty()) {
            // Add AND condition
            filterMatchConditionList.add(new DBDocument("$and", detailsList));
        }
        filterMatchConditionList.add(executionResultCondition);
        DBDocument filterMatchObj = new DBDocument("$and", filterMatchConditionList);
        DBDocument filterandmatch = new DBDocument("$match", filterMatchObj);

        DBDocument skipFields = new DBDocument("$skip", startIndex);
        DBDocument limitFields = new DBDocument("$limit", endIndex);
        DBDocument sort= null;
        if (!sortFields.isEmpty()) {
            sort = new DBDocument("$sort", sortFields);
        }
        // Settings are unwound first, so the $match on scheduleStatus and group and the sort see
        // one setting per document. filterandmatch narrows the settings before the device unwind,
        // and the second pass after it checks each device row alone. Paging comes last, so skip
        // and limit count device rows.
        List<DBDocument> pipeline = new ArrayList<DBDocument>();
        pipeline.add(unwind);
        pipeline.add(match);
        if (sort != null) {
        pipeline.add(sort);
        }
        pipeline.add(filterandmatch);
        pipeline.add(unwindDeviceListArray);
        pipeline.add(filterandmatch);
        pipeline.add(skipFields);
        pipeline.add(limitFields);
        List<DBDocument> listResult;
        try {
            StrUtil.trace(5);
        	listResult = dbRequest.readDatawithAggregate("tcoCloningFileInfoCollection",pipeline);
            // The count pipeline uses the same stages with a zero skip and no limit, fetches every
            // matching row and takes the list size. Its group $match runs before the settings
            // unwind.
            if (totalFlag) {
                try {
                    StrUtil.trace(6);
                    skipFields = new DBDocument("$skip", 0);
                    List<DBDocument> totalCountPipeline = new ArrayList<DBDocument>();
                    //By default totalflag will true.
                    totalCountPipeline.add(match);
                    totalCountPipeline.add(unwind);
                    if (sort != null) {
                     totalCountPipeline.add(sort);
                    }
                    totalCountPipeline.add(skipFields);
                    totalCountPipeline.add(filterandmatch);
                    totalCountPipeline.add(unwindDeviceListArray);
                    totalCountPipeline.add(filterandmatch);
                    List<DBDocument> listTotalCountResult = dbRequest.readDatawithAggregate("tcoCloningFileInfoCollection", totalCountPipeline);
                    long total = (long) listTotalCountResult.size();
                    if ( total > 0L) {
                        StrUtil.trace(7);
                        resDto.setTotalCount(total);
                    } else {
                        StrUtil.trace(8);
                        resDto.setTotalCount(0L);
                    }
                } catch (MongoDBException | NumberFormatException e) {
                    StrUtil.trace(9);
                    log.error("DB ERROR: getCloningResultLog(): totalCount: " + e);
                    throw new SrdmDataAccessException("", "", "DB Error");
                }
            }
            // An empty page is reported as not found even when the total count has already been
            // set.
            if (listResult.size() == 0) {
                StrUtil.trace(10);
                throw new SrdmDataNotFoundException("", "","Not exist");
            }
        } catch (MongoDBQueryException mongoQueryException) {
        	int errorNumber = mongoQueryException.getErrorCode();
        	String errorMessage = mongoQueryException.getMessage();
        	log.warn("DB ERROR: " + errorMessage);
            if(errorNumber == 96){
                throw new SrdmGeneralException("E0096", "" , "" ,"RAM Size Exeeded");
            } else {
                throw new SrdmGeneralException("E0001", "" , "" ,errorMessage.toString());
            }
		} catch (MongoDBException e) {
            StrUtil.trace(11);
            log.error("DB ERROR: getCloningResultLog(): " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // resultCount is the number of rows on this page, not the total.
        resDto.setResultCount((long) listResult.size());

        // After both unwinds, cloningSettingInfoList and deviceList are single objects, so
        // getJSONObject can walk down to the device.
        for (Object strResult : listResult) {
            JSONObject obj = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo")
                                       .getJSONObject("cloningSettingInfoList").getJSONObject("cloningSettingInfo").getJSONObject("deviceList");

            JSONObject deviceObj = obj.getJSONObject("device");
            GetCloningResultLogResBean.CloningResultLog resultLog = new GetCloningResultLogResBean.CloningResultLog();
            // The stored numeric result is mapped back to the names the result filter accepts; any
            // other value leaves executionResult unset.
            String tmpER = JsonUtil.getValue(deviceObj, "executionResult");
            if (tmpER.equals(TcoManagerConstants.CloningDeviceResult.SUCCEEDED.toString())) {
                resultLog.setExecutionResult("succeed");
            } else if (tmpER.equals(TcoManagerConstants.CloningDeviceResult.FAULT.toString())) {
                    resultLog.setExecutionResult("fault");
            } else if (tmpER.equals(TcoManagerConstants.CloningDeviceResult.LOGINPASSERROR.toString())) {
                resultLog.setExecutionResult("loginError");
                } else if (tmpER.equals(TcoManagerConstants.CloningDeviceResult.IMPORTERROR.toString())) {
                resultLog.setExecutionResult("importError");
            } else if (tmpER.equals(TcoManagerConstants.CloningDeviceResult.NETWORKERROR.toString())) {
                    resultLog.setExecutionResult("networkError");
                }

            // retryCount and executionDate are parsed from their stored string form with
            // Integer.valueOf and Long.valueOf.
            String rC = JsonUtil.getValue(deviceObj, "retryCount");
            resultLog.setRetryCount(Integer.valueOf(rC));
            String eDate = JsonUtil.getValue(deviceObj, "executionDate");
            resultLog.setExecutionDate(Long.valueOf(eDate));
            // modelName and name go through JsonUtil.unEscapeForDB, while ipAddress and
            // serialNumber are copied as stored.
            resultLog.setModelName(JsonUtil.unEscapeForDB(JsonUtil.getValue(deviceObj, "modelName")));
            resultLog.setIpAddress(JsonUtil.getValue(deviceObj, "ipAddress"));
            resultLog.setName(JsonUtil.unEscapeForDB(JsonUtil.getValue(deviceObj, "name")));
            resultLog.setSerialNumber(JsonUtil.getValue(deviceObj, "serialNumber"));
            // Rows are appended to the bean's list in the order the pipeline returned them.
            List<GetCloningResultLogResBean.CloningResultLog> logList = resDto.getLogList();
            logList.add(resultLog);
            resDto.setLogList(logList);
        }
        return resDto;
    }

    /**
     * Copies the int array into a List<Integer> in the same order so it can be the value of a $in
     * operator; an empty array gives an empty list.
     */
    public static List<Integer> getQueryIn(int[] scheduleIds) {
        List<Integer> scheduleIdList = new ArrayList<Integer>();
        for (int val : scheduleIds) {
            scheduleIdList.add(val);
        }
        return scheduleIdList;
    }


    /**
     * Entries with a null or empty key or order are skipped. Only "ASC" and "DESC" have entries in
     * sortingOrderMap. The request key is turned into a DB path through SORT_DB_KEY_JSON, and
     * fields are added in sortList order.
     */
    private DBDocument getSortFields(GetCloningResultLogReqBean reqBean){
        DBDocument sortFields = new DBDocument();
        List<Sort> sortList = reqBean.getSortList();
        if (sortList != null && !sortList.isEmpty()) {
            for (Sort sort : sortList) {
                String key = sort.getSortKey();
                String option = sort.getSortOrder();
                if (key == null || key.isEmpty() || option == null || option.isEmpty()) {
                    continue;
                }
                int sortingOrder = sortingOrderMap.get(option);
                String orderKey = TcoManagerConstants.GetCloningResultLog_SortInfo.SORT_DB_KEY_JSON.get(key);
                sortFields.put(orderKey, sortingOrder);
            }
        }
        return sortFields;
    }
}
