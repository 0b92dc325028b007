/*
 * Serves three requests on cloning schedule entries, which are stored as elements of
 * cloningFileInfo.cloningSettingInfoList inside documents of tcoCloningFileInfoCollection: listing
 * pending entries of a file, reading one entry, and deleting entries. Each request first checks
 * the session's group against the requested group. It then runs the same aggregation shape: match
 * the file, unwind the entry array, and match again so that only the wanted entries survive.
 * Schedule name, start date, time and zone come from ScheduleService by scheduleId. Device details
 * are read from tcoDevice through getDeviceInfo, and deletions are recorded through
 * CloningLogServiceImpl as Succeeded or Fault.
 */
package srdm.cloud.tcoManager.domain.service.settingCloning;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.settingCloning.DeleteCloningScheduleItemReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.DeleteCloningScheduleItemResBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningScheduleItemReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningScheduleItemResBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningScheduleListReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningScheduleListResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.CloningLogServiceImpl;
import srdm.cloud.tcoManager.domain.service.cloningLog.CloningResultLogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.service.IPAUScheduleDB;
import srdm.cloud.tcoManager.util.service.ScheduleService;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Spring-managed service bean whose collaborators are injected into the two fields below; the
 * public methods keep no state of their own between calls.
 */
@Service
public class CloningScheduleServiceImpl extends BaseService {

    /** Log instance **/
    private static final Logger log = Logger.getLogger(CloningScheduleServiceImpl.class);
    

    /**
     * Used only by deleteCloningScheduleItem, both to look up the file name and type and to write
     * one operation log entry on every exit path.
     */
    @Autowired
    CloningLogServiceImpl cloningLogService;
    
    /**
     * Owns the schedules themselves; the cloning file document only holds their scheduleId and
     * status, so names and start times must be fetched here and deletions must go through here.
     */
    @Autowired
    ScheduleService scheduleService;    

    /**
     * Returns every entry of the requested file whose scheduleStatus is 0, joined with its
     * schedule from ScheduleService. The result carries one ScheduleList element for each schedule
     * that service returns, so entries whose schedule it does not return are left out.
     */
    public GetCloningScheduleListResBean getCloningScheduleList(GetCloningScheduleListReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        String sessionId = reqBean.getSessionId();
        GetCloningScheduleListResBean resBean= new GetCloningScheduleListResBean();
        
        Long groupId = reqBean.getGroupId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();        
        // A true result from the privilege check rejects the request with E0050 before any
        // database access.
        if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) throw new SrdmGeneralException("E0050","","","Bad groupId." );
        resBean.setGroupId(groupId);

        
        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument projectFields = new DBDocument();
        projectFields.append("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.scheduleId",1).append("_id",0);
        projectFields.append("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", 1);        
        
        DBDocument fileIdCondition =new DBDocument("cloningFileInfo.fileId", reqBean.getFileId());        
        DBDocument scheduleStatusCondition =new DBDocument();
            // The status filter is a one-element array holding 0, turned by
            // CloningResultLogServiceImpl.getQueryIn into the operand of $in.
            int[] schedueStatus = {Integer.parseInt("0")};
            scheduleStatusCondition.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.scheduleStatus", new DBDocument("$in",CloningResultLogServiceImpl.getQueryIn(schedueStatus)));
        
        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(fileIdCondition);
        conditionList.add(scheduleStatusCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);        
                
        // The first $match keeps files that have at least one status-0 entry, and $unwind emits
        // one document per array element. The second $match reuses the same condition to drop the
        // other entries of that file. Example: a file with entries in status 0, 1 and 0 yields two
        // results.
        DBDocument match = new DBDocument("$match",searchFields);
        // After unwinding, cloningSettingInfoList is a single object in each result, which is why
        // the loop below reads it with getJSONObject rather than as an array.
        DBDocument unwind = new DBDocument("$unwind","$cloningFileInfo.cloningSettingInfoList");
        DBDocument filterandmatch = new DBDocument( "$match",scheduleStatusCondition);        
        
        List<DBDocument> pipeline  = new ArrayList<DBDocument>();
        pipeline.add(match);
        pipeline.add(unwind);
        pipeline.add(filterandmatch);

        List<DBDocument> listResult;        
        try {
            StrUtil.trace(1);
            listResult = dbRequest.readDatawithAggregate("tcoCloningFileInfoCollection", pipeline);
            
        } catch (Exception e) {
            StrUtil.trace(6);
            log.error("DB ERROR: getCloningScheduleList(): " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // No matching entry is reported as not found, before ScheduleService is called.
        if(listResult.size() == 0) {
            StrUtil.trace(7);
            throw new SrdmDataNotFoundException("","","Not exist");
        }

        
        List<String> scheduleIdList = new ArrayList<String>();
        // Maps scheduleId to executionId so each schedule returned by ScheduleService can be tied
        // back to its entry; if two entries share a scheduleId, the later one's executionId wins.
        Map<String, String> eList = new HashMap<String, String>();
        for (Object strResult : listResult){
            JSONObject cloningSettingInfo = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo").getJSONObject("cloningSettingInfoList").getJSONObject("cloningSettingInfo");
            scheduleIdList.add(JsonUtil.getValue(cloningSettingInfo,"scheduleId"));
            eList.put(JsonUtil.getValue(cloningSettingInfo,"scheduleId"), JsonUtil.getValue(cloningSettingInfo,"executionId"));
        }
        try{
            // The response follows the order of the list ScheduleService returns; a null list
            // leaves the response's schedule list unfilled without an error.
            List<IPAUScheduleDB> iPAUScheduleDBList = scheduleService.getScheduleList(sessionId, scheduleIdList);

            if(iPAUScheduleDBList != null) {
                for (IPAUScheduleDB iPAUScheduleDB : iPAUScheduleDBList){
                    GetCloningScheduleListResBean.ScheduleList sList = new GetCloningScheduleListResBean.ScheduleList();
                    // A scheduleId that was not requested maps to no executionId, so the element
                    // gets null here.
                    sList.setExecutionId(eList.get(iPAUScheduleDB.getScheduleId()));                
                    sList.setScheduleName(iPAUScheduleDB.getScheduleName());

                    // runStartDate is read by position: characters 0 to 3 are the year, 4 to 5 the
                    // month and 6 to 7 the day. A shorter string throws
                    // StringIndexOutOfBoundsException and non-digits throw NumberFormatException,
                    // and both become E0001 below.
                    String tmpYear = iPAUScheduleDB.getRunStartDate();
                    sList.setStartDateYear(Integer.parseInt(tmpYear.substring(0, 4)));
                    sList.setStartDateMonth(Integer.parseInt(tmpYear.substring(4, 6)));
                    sList.setStartDateDay(Integer.parseInt(tmpYear.substring(6, 8)));
                    
                    // Only the first entry of the run-time list is used for hour and minute.
                    sList.setStartDateHour(iPAUScheduleDB.getRunTimeTimeList().get(0).getHour());
                    sList.setStartDateMinute(iPAUScheduleDB.getRunTimeTimeList().get(0).getMinute());

                    // Builds the start timestamp by reading the schedule's wall-clock date and
                    // time as GMT; the schedule's own zone is returned separately as timeZoneId.
                    // Resetting to epoch zero matters because set() changes only the named fields,
                    // so without it the current seconds and milliseconds would leak into the
                    // timestamp.
                    Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
                    startDateCalendar.setTimeInMillis(0); // clear
                    startDateCalendar.set(Calendar.YEAR, Integer.parseInt(tmpYear.substring(0, 4)));
                    // Calendar months are zero-based, so a stored month of 03 is set as 2.
                    startDateCalendar.set(Calendar.MONTH, Integer.parseInt(tmpYear.substring(4, 6))-1);
                    startDateCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tmpYear.substring(6, 8)));
                    startDateCalendar.set(Calendar.HOUR_OF_DAY, iPAUScheduleDB.getRunTimeTimeList().get(0).getHour());
                    startDateCalendar.set(Calendar.MINUTE, iPAUScheduleDB.getRunTimeTimeList().get(0).getMinute());
                    
                    long lTimeStamp = startDateCalendar.getTimeInMillis();
                    sList.setStartTimestamp(lTimeStamp);
                    
                    sList.setTimeZoneId(iPAUScheduleDB.getTimeZone());
                    resBean.getScheduleList().add(sList);
                }
            }
        }catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            StrUtil.trace(8);
            log.error("getCloningScheduleList(): " + e);
            throw new SrdmGeneralException("E0001","","","An unexpected error" );
        }
                        
        return resBean;
    }

    /**
     * Reads the entry with the given executionId in the given file and fills retry settings, the
     * device list and the schedule's name and start. If several entries match, each pass
     * overwrites the single-valued fields and appends more devices.
     */
    public GetCloningScheduleItemResBean getCloningScheduleItem(GetCloningScheduleItemReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        String sessionId = reqBean.getSessionId();
        GetCloningScheduleItemResBean resBean= new GetCloningScheduleItemResBean();
        
        Long groupId = reqBean.getGroupId();
        String fileId = reqBean.getFileId();
        String executionId = reqBean.getExecutionId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();        
        // The same group check as the list request; a true result rejects with E0050.
        if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) throw new SrdmGeneralException("E0050","","","Bad groupId." );
        resBean.setGroupId(groupId);
        resBean.setFileId(fileId);
        resBean.setExecutionId(executionId);
               
        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument projectFields = new DBDocument();
        projectFields.append("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo",1).append("_id",0);

        List<String> executionIdList = new ArrayList<String>();
        // The one executionId is wrapped in a list so that it can serve as the $in operand, which
        // here acts as an equality test.
        executionIdList.add(executionId);
               
        DBDocument fileIdCondition =new DBDocument("cloningFileInfo.fileId", fileId);

        DBDocument executionIdCondition =new DBDocument();
           //  执行ID
           executionIdCondition.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", new DBDocument("$in", executionIdList));
          
        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(fileIdCondition);
        conditionList.add(executionIdCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);        
        
        // The same match, unwind, match pipeline as the list request, except that the entry
        // condition is the executionId instead of the status.
        DBDocument match = new DBDocument("$match",searchFields);
        DBDocument unwind = new DBDocument("$unwind","$cloningFileInfo.cloningSettingInfoList");
        DBDocument filterandmatch = new DBDocument( "$match",executionIdCondition);        
        
        List<DBDocument> pipeline  = new ArrayList<DBDocument>();
        pipeline.add(match);
        pipeline.add(unwind);
        pipeline.add(filterandmatch);

        List<DBDocument> listResult;        
        try {
            StrUtil.trace(1);
            listResult = dbRequest.readDatawithAggregate("tcoCloningFileInfoCollection", pipeline);
            
        } catch (Exception e) {
            StrUtil.trace(2);
            log.error("DB ERROR: getCloningScheduleItem(): " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }

         if(listResult.size() == 0) {
            StrUtil.trace(3);
            throw new SrdmDataNotFoundException("","","Not exist");
         }

         
        for (Object strResult : listResult){
            StrUtil.trace(4);
            try {
                JSONObject obj = JSONObject.fromObject(strResult);
                
                JSONObject cloningSettingInfo = obj.getJSONObject("cloningFileInfo").getJSONObject("cloningSettingInfoList").getJSONObject("cloningSettingInfo");
                // Retry count and interval are stored as text and parsed here; a non-numeric value
                // ends the request with E0001.
                resBean.setRetryCount(Integer.parseInt(JsonUtil.getValue(cloningSettingInfo,"retryCount")));
                resBean.setRetryInterval(Integer.parseInt(JsonUtil.getValue(cloningSettingInfo,"retryInterval")));

                // Each deviceList element wraps a device object holding only its deviceId; every
                // id costs one tcoDevice query in getDeviceInfo. A database error there propagates
                // as SrdmDataAccessException, since the catch below handles only parse errors.
                JSONArray jdeviceList = JSONObject.fromObject(cloningSettingInfo).getJSONArray("deviceList");
                if (!jdeviceList.isEmpty()) {                                
                    for(Object dinfo : jdeviceList) {
                    
                        JSONObject deviceObj = ((JSONObject)dinfo).getJSONObject("device");
                        String dId = JsonUtil.getValue(deviceObj, "deviceId");
                        resBean.getDeviceList().add(getDeviceInfo(dId));
                    }
                }

                String sId = JsonUtil.getValue(cloningSettingInfo,"scheduleId");             
                IPAUScheduleDB iPAUScheduleDB = null;
                iPAUScheduleDB = scheduleService.getSchedule(sessionId, sId);
                // A missing schedule is logged and skipped, so the response still carries the
                // retry values and devices already set but no schedule name or start.
                if(iPAUScheduleDB == null) {
                    log.error("getCloningScheduleItem(): scheduleId=[" + sId + "] not found.");
                    continue;                
                }
                resBean.setScheduleName(iPAUScheduleDB.getScheduleName());
                String tmpYear = iPAUScheduleDB.getRunStartDate();
                resBean.setStartDateYear(Integer.parseInt(tmpYear.substring(0, 4)));
                resBean.setStartDateMonth(Integer.parseInt(tmpYear.substring(4, 6)));
                resBean.setStartDateDay(Integer.parseInt(tmpYear.substring(6, 8)));

                resBean.setStartDateHour(iPAUScheduleDB.getRunTimeTimeList().get(0).getHour());
                resBean.setStartDateMinute(iPAUScheduleDB.getRunTimeTimeList().get(0).getMinute());

                // Same GMT timestamp construction as in the list request, including the reset that
                // clears seconds and milliseconds.
                Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
                startDateCalendar.setTimeInMillis(0); // clear
                startDateCalendar.set(Calendar.YEAR, Integer.parseInt(tmpYear.substring(0, 4)));
                startDateCalendar.set(Calendar.MONTH, Integer.parseInt(tmpYear.substring(4, 6))-1);
                startDateCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tmpYear.substring(6, 8)));
                startDateCalendar.set(Calendar.HOUR_OF_DAY, iPAUScheduleDB.getRunTimeTimeList().get(0).getHour());
                startDateCalendar.set(Calendar.MINUTE, iPAUScheduleDB.getRunTimeTimeList().get(0).getMinute());
                
                long lTimeStamp = startDateCalendar.getTimeInMillis();
                resBean.setStartTimestamp(lTimeStamp);
                
                resBean.setTimeZoneId(iPAUScheduleDB.getTimeZone());

           } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                StrUtil.trace(5);
                throw new SrdmGeneralException("E0001","","","An unexpected error" );
            }
        }
                        
        return resBean;

    }

   /**
    * Deletes the requested entries of a file: it selects them, deletes their schedules in
    * ScheduleService, and then pulls those entries from the file document. Every failure writes a
    * Fault operation log before throwing, and only a full run writes Succeeded.
    */
   public DeleteCloningScheduleItemResBean deleteCloningScheduleItem(DeleteCloningScheduleItemReqBean reqBean) throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
        String sessionId = reqBean.getSessionId();
        DeleteCloningScheduleItemResBean resBean= new DeleteCloningScheduleItemResBean();
        
        Long groupId = reqBean.getGroupId();
        String fileId = reqBean.getFileId();
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String checkgroupId = groupId.toString();        
        if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
            // This Fault log carries empty file name and type, because they are looked up only
            // after the group check passes.
            cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningScheduleDelete", "", "", "Fault", null);
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        // Name and type are fetched once so that every later log entry of this request can carry
        // them.
        String log_name = cloningLogService.getFileNameFromFileId(fileId);
        String log_type = cloningLogService.getFileTypeFromFileId(fileId);
              
        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument projectFields = new DBDocument();
        projectFields.append("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo",1).append("_id",0);
                
        DBDocument fileIdCondition =new DBDocument("cloningFileInfo.fileId", fileId);

        DBDocument executionIdCondition =new DBDocument();
        // 条件:执行ID/除外
        String operator = "$in";     //  执行ID       
        // Picks which entries the unwind filter keeps. Example: ids [A] without exclude keeps only
        // A; ids [A] with exclude keeps every entry except A. With exclude and an empty list the
        // operator stays $in, but that filter stage is then left out of the pipeline.
        if(reqBean.isExclude() && !reqBean.getExecutionId().isEmpty()) operator = "$nin";    // 执行ID (除外）
        executionIdCondition.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", new DBDocument(operator, reqBean.getExecutionId()));

        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        // In exclude mode the first match uses the fileId alone: a $nin on an array path rejects a
        // whole document when any element matches, so applying it before the unwind would drop the
        // file outright. Without exclude, an empty id list gives $in with no values, which matches
        // nothing and ends in not found.
        if(reqBean.isExclude()) conditionList.add(fileIdCondition);
        else{
            conditionList.add(fileIdCondition);
            conditionList.add(executionIdCondition);
        }
        DBDocument searchFields = new DBDocument("$and", conditionList);        
                        
        DBDocument match = new DBDocument("$match",searchFields);
        DBDocument unwind = new DBDocument("$unwind","$cloningFileInfo.cloningSettingInfoList");
        DBDocument filterandmatch = new DBDocument( "$match",executionIdCondition);        
        
        List<DBDocument> pipeline  = new ArrayList<DBDocument>();
        pipeline.add(match);
        pipeline.add(unwind);
        // With an empty id list no filter stage is added, so in exclude mode every entry of the
        // file is selected.
        if(!reqBean.getExecutionId().isEmpty()) pipeline.add(filterandmatch);

        List<DBDocument> listResultGet;        
        try {
            StrUtil.trace(1);
            listResultGet = dbRequest.readDatawithAggregate("tcoCloningFileInfoCollection", pipeline);
            
        } catch (Exception e) {
            StrUtil.trace(2);
            log.error("DB ERROR: deleteCloningScheduleItem(): " + e);
            cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningScheduleDelete", log_name, log_type, "Fault", null);
            throw new SrdmDataAccessException("", "", "DB Error");
        }


        // Nothing selected counts as a failed delete: Fault is logged and the request ends as not
        // found.
        if(listResultGet.size() == 0) {
            StrUtil.trace(3);
            cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningScheduleDelete", log_name, log_type, "Fault", null);
            throw new SrdmDataNotFoundException("","","Not exist");
        }
         
        // Collects the scheduleIds that may be removed; entries in any other status keep both
        // their schedule and their array element, because the pull below targets only this list.
        List<String> delIdList = new ArrayList<String>();
        for (Object strResult : listResultGet){
            StrUtil.trace(4);
            JSONObject obj = JSONObject.fromObject(strResult);
            
            JSONObject cloningSettingInfo = obj.getJSONObject("cloningFileInfo").getJSONObject("cloningSettingInfoList").getJSONObject("cloningSettingInfo");

            String delSchedule = JsonUtil.getValue(cloningSettingInfo, "scheduleId");
            String delStatus = JsonUtil.getValue(cloningSettingInfo, "scheduleStatus");
            if((delStatus.equals("0") || delStatus.equals("3"))) {  // only schedules in status 0 or 3 are deleted
                delIdList.add(delSchedule);

            }else
                log.debug("<<ERROR>> Schedules are Executing:[" + delSchedule +"]");
        }

        // Schedules are deleted one at a time. A failure stops the loop with E0020, leaving the
        // schedules already deleted gone while the file document is not yet changed, since the
        // pull runs only after this loop.
        for (String tmpId : delIdList) {
            try{
                StrUtil.trace(5);
                scheduleService.deleteSchedule(sessionId, tmpId);
            }catch (SrdmGeneralException e) {
                StrUtil.trace(6);
                cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningScheduleDelete", log_name, log_type, "Fault", null);
                throw new SrdmGeneralException("E0020","","","Failed to remove" );                
            }             
        }

        
        DBDocument scheduleIdCondition =new DBDocument("cloningFileInfo.cloningSettingInfoList", 
                                                        new DBDocument( "$elemMatch", new DBDocument("cloningSettingInfo.scheduleId", delIdList)));
       
        List<DBDocument> removeconditionList = new ArrayList<DBDocument>();
        removeconditionList.add(fileIdCondition);
        removeconditionList.add(scheduleIdCondition);
        // The update filter is built from conditionList, which holds the fileId and, without
        // exclude, the executionId condition of the first match.
        DBDocument conditionField = new DBDocument("$and", conditionList);        

        // $pull removes every array element whose scheduleId is in delIdList. When that list is
        // empty, $in has no values and the document is left unchanged, yet the request still ends
        // as Succeeded.
        DBDocument pullFilterObj = new DBDocument("cloningFileInfo.cloningSettingInfoList", new DBDocument( "cloningSettingInfo.scheduleId", new DBDocument("$in",delIdList)));
        DBDocument pullQueryObj = new DBDocument("$pull",pullFilterObj);
        
        Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
        // updateDB takes the update per collection name; only the cloning file collection is
        // changed here.
        collectionsMap.put("tcoCloningFileInfoCollection", pullQueryObj);
        try{
            StrUtil.trace(7);
            dbRequest.updateDB(conditionField, collectionsMap, false, false);
        } catch(Exception e){
            StrUtil.trace(8);
            log.error("DB ERROR: deleteCloningScheduleItem(): delete: " + e);
            cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningScheduleDelete", log_name, log_type, "Fault", null);
            throw new SrdmDataAccessException("","","DB Error");            
        }

        // Success is logged only after both the schedule deletions and the array pull have
        // completed.
        cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningScheduleDelete", log_name, log_type, "Succeeded", null);

        
        
        return resBean;
        
    }

    /**
     * Builds one device row for the item response from tcoDevice. When the query returns nothing,
     * only the passed deviceId is set; when it returns several documents, each pass overwrites the
     * fields and the last one wins.
     */
    private GetCloningScheduleItemResBean.DeviceList getDeviceInfo(String deviceId) throws SrdmDataAccessException {
        GetCloningScheduleItemResBean.DeviceList resData = new GetCloningScheduleItemResBean.DeviceList();

        resData.setDeviceId(deviceId);
        List<String> listResult;
        try {
            StrUtil.trace(1);
            listResult = DBQuery.fetch("tcoDevice").where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)).skip(0).limit(0).getAsList();
        } catch (Exception e) {
            StrUtil.trace(2);
            log.error("DB ERROR: getDeviceInfo(): deviceId=" + deviceId + " Exception: " + e);
            log.warn("MIB DB Access Error");
            throw new SrdmDataAccessException("", "", "DB Error");
        }

        for (String strResult : listResult) {
            
            // Fields come from three branches of the stored device: generalInfo for identity and
            // reachability, statusInfo.deviceLog for names and location, and smsProperty.device
            // for options and capabilities.
            JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
            JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
            JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
            JSONObject deviceLogObj = smsPropObj.getJSONObject("statusInfo").getJSONObject("deviceLog");

            JSONObject devicePropObj = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");
            JSONObject dskObj = devicePropObj.getJSONObject("configuration").getJSONObject("installedOptions");
            JSONObject deviceFunctionObj = devicePropObj.getJSONObject("capability").getJSONObject("function");
            
            String strIPAUDeviceId = JsonUtil.getValue(deviceGeneralInfoObj, "deviceId");
            String strFamilyName = JsonUtil.getValue(deviceGeneralInfoObj, "familyName");
            String strIpAddress = JsonUtil.getValue(deviceGeneralInfoObj, "ipAddress");
            String strCommunication = JsonUtil.getValue(deviceGeneralInfoObj, "noResponse");

            String strModelName = JsonUtil.getValue(deviceLogObj, "modelName");
            String strFriendlyName = JsonUtil.getValue(deviceLogObj, "friendlyName");

            String strDsk = JsonUtil.getValue(dskObj, "dsk");            
            String strDeviceCloning = JsonUtil.getValue(deviceFunctionObj, "deviceCloning");            
            String strSerialNumber = JsonUtil.getValue(deviceLogObj, "serialNumber");
            String strLocation = JsonUtil.getValue(deviceLogObj, "location");
            // An empty deviceCloning value becomes unknown, which is not false, so such a device
            // is reported as cloning-enabled.
            strDeviceCloning = strDeviceCloning.isEmpty() ? "unknown" : strDeviceCloning;
            // Any dsk value other than the exact text false, including an empty one, is reported
            // as enabled.
            boolean blnDskEnabled = strDsk.equals("false") ? false : true;
            boolean blnDeviceCloningEnabled = strDeviceCloning.equals("false") ? false : true;

            // Replaces the argument with the deviceId stored in generalInfo of the matched
            // document.
            resData.setDeviceId(strIPAUDeviceId);
            resData.setFamilyName(strFamilyName);
            // noResponse equal to false maps to status 1; any other value, including an empty one,
            // maps to 2.
            if(strCommunication.equals("false")) resData.setCommunicationStatus("1");
            else                                 resData.setCommunicationStatus("2");
            resData.setModel(strModelName);
            resData.setName(strFriendlyName);
            resData.setIpAddress(strIpAddress);
            resData.setLocal(strLocation);
            resData.setSerialNumber(strSerialNumber);
            resData.setDeviceCloningEnabled(blnDeviceCloningEnabled);
            resData.setDskEnabled(blnDskEnabled);
        }
        return resData;
        
    }
    
}
