/*
 * Serves the POST /diag/getRemoteDiagHistory/ endpoint, which returns one page of remote diagnosis
 * history records for devices matching a group, a machine name and a serial number. execMain first
 * checks the requested group against the session's login group and normalises the paging values.
 * It then builds an $and query over the fssRemoteDiagHistory collection, taking its sort fields
 * from getSortFields, and maps each returned JSON record into a DiagHistoryResult. When a stored
 * status is ready or diagExecMfpResultUnknown, the execution outcome held in resultInfo replaces
 * it. Database failures and unexpected exceptions are all rethrown as InputCheckRuntimeException
 * carrying an ErrorDto.
 */
package srdm.cloud.fssManager.app.api.diag;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.constants.FssManagerConstants;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.app.bean.diag.GetRemoteDiagHistoryReqDto;
import srdm.cloud.fssManager.app.bean.diag.GetRemoteDiagHistoryResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.StringUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * リモート診断結果取得.
 */

@RestController
@RequestMapping("/diag")
public class GetRemoteDiagHistoryController {
    public Logger log = Logger.getLogger(this.getClass());
    /**
     * Response type passed with every InputCheckRuntimeException thrown by this controller.
     */
    private static final Class<GetRemoteDiagHistoryResDto> RESPONSE_CLAZZ = GetRemoteDiagHistoryResDto.class;
    
    /*
     * コールバック取得.
     */
    private String getCallback(Object reqDto){
        // Yields an empty string for any request, so every error thrown by execMain carries an
        // empty callback.
        return  "";
    }
    
    /**
     * The body is validated against the GetRemoteDiagHistory validation group before this runs,
     * and commonRequestData supplies the session ID used for the group check and for expanding the
     * group.
     */
    @RequestMapping(value = "/getRemoteDiagHistory/", method = RequestMethod.POST)
    public GetRemoteDiagHistoryResDto execMain(
            @Validated(GetRemoteDiagHistoryReqDto.GetRemoteDiagHistory.class) @RequestBody GetRemoteDiagHistoryReqDto reqDto,
            CommonRequestData commonRequestData)throws SrdmGeneralException, InputCheckRuntimeException {
        
        GetRemoteDiagHistoryResDto resDto = new GetRemoteDiagHistoryResDto();
        
        log.info("GetRemoteDiagHistoryAction Start");
        
        try {
            // The group check runs only when a groupId is supplied; if the group service reports
            // true for the login group and the requested group, the request is refused with E0050.
            if (reqDto.getGroupId() != null){
                SessionService sessionService = new SessionService();
                long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
                String checkgroupId = reqDto.getGroupId().toString();
                GroupDBService groupDBService = new GroupDBService();
                try {
                    if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
                        throw new InputCheckRuntimeException(new ErrorDto(
                                "E0050", "groupId",
                                checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ,
                                getCallback(reqDto));
                    }
                } catch (InputCheckRuntimeException e) {
                    // Rethrown unchanged so that the E0050 error is not turned into the generic
                    // E0001 below.
                    throw e;
                } catch (Exception e) {
                    // Any other failure of the group lookup becomes E0001 IO ERROR.
                    log.error("DB ERROR: getAccountInfo(): " + e);
                    throw new InputCheckRuntimeException(new ErrorDto(
                            "E0001", "", "",
                            "IO ERROR"), RESPONSE_CLAZZ,
                            getCallback(reqDto));
                }
            }
            // groupId stays -1 when none is supplied; that value is passed to
            // MIBGroupUtil.getGroupIds and echoed in the response.
            long groupId = -1;
            if (reqDto.getGroupId() != null){
                groupId = reqDto.getGroupId();
            }
            // startIndex is 1-based and falls back to 1, and count falls back to 10; zero or
            // negative values are replaced, not rejected, so startIndex 0 with count -5 gives 1
            // and 10.
            long startIndex = 1;
            if (reqDto.getStartIndex() != null){
                long tmp = reqDto.getStartIndex();
                if (tmp > 0){
                    startIndex = tmp;
                }
            }
            Long count = 10L;
            if (reqDto.getCount() != null){
                long tmp = reqDto.getCount();
                if (tmp > 0){
                    count = tmp;
                }
            }
            
            String machineName = reqDto.getMachineName();
            String serialNumber = reqDto.getSerialNumber();
            // For example, count 10 gives lastIndex 9, which is passed to readFromDB together with
            // the zero-based offset startIndex - 1.
            long lastIndex = count - 1;


            // Expands the requested group into the list of group IDs that the $in condition may
            // match.
            ArrayList<String> groupIds =  MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());
            DBDocument groupIdCondition = new DBDocument("device.deviceInfo.groupId", 
									                    new DBDocument("$in", groupIds));

            // Machine name and serial number are matched by equality on the request values exactly
            // as given.
            DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", reqDto.getMachineName());
            DBDocument serialNumberCondition = new DBDocument("device.deviceInfo.serialNumber", reqDto.getSerialNumber());
                        
            List<DBDocument> searchConditionList = new ArrayList<>();
            searchConditionList.add(groupIdCondition);
            searchConditionList.add(machineNameCondition);
            searchConditionList.add(serialNumberCondition);
                        
            // All three conditions must hold, and the same condition is reused later for the total
            // count.
            DBDocument searchCondition = new DBDocument("$and", searchConditionList);
            
            DBDocument projectFields = new DBDocument();
            // Leaves the _id field out of each returned document.
            projectFields.append("_id", 0);
            
            DBOperations dbRequest = new DBOperationsImpl();			
            
            //ソート変換
            InputCheckErrorStore errorStore = new InputCheckErrorStore();
            // Sort entries whose keys are unknown are dropped from the sort instead of failing the
            // request.
            DBDocument sortFields = getSortFields(reqDto, errorStore);
            
            // The int casts narrow the long paging values; startIndex 21 with count 10 passes
            // offset 20 and 9.
            List<String> listResponse = dbRequest.readFromDB("fssRemoteDiagHistory", (int)(startIndex - 1), (int)(lastIndex), searchCondition,
                    projectFields, sortFields);
            
            resDto.setGroupId(groupId);
            resDto.setMachineName(machineName);
            resDto.setSerialNumber(serialNumber);
            resDto.setStartIndex(startIndex);
            resDto.setCount(count);
            // These defaults apply if the loop adds nothing; resultCount is set again after the
            // loop.
            resDto.setResultCount(0L);
            resDto.setDiagList( new ArrayList<>() );
            // The requested sort list is echoed as given, including any entries that getSortFields
            // skipped.
            resDto.sortList = reqDto.getSortList();

            // n numbers the items from 0 within this page, whatever the startIndex.
            long n = 0; // 通し番号

            for (String res : listResponse) {
                // Each record nests its payload under device.data: dataInfo holds the item and its
                // latest status, and resultInfo holds the execution details.
                JSONObject data = JSONObject.fromObject(res).getJSONObject("device").getJSONObject("data");
                GetRemoteDiagHistoryResDto.DiagHistoryResult tmp = new GetRemoteDiagHistoryResDto.DiagHistoryResult();
                JSONObject obj = data.getJSONObject("dataInfo");
                JSONObject resultInfo = data.getJSONObject("resultInfo");
                String diagItemId = (String)JsonUtil.getValue(obj, "diagItemId");
                String diagItemName = (String)JsonUtil.getValue(obj, "diagItemName");
                String diagItemSimType = (String)JsonUtil.getValue(obj, "diagItemSimType");
                String diagItemSimNo = (String)JsonUtil.getValue(obj, "diagItemSimNo");
                String diagItemDataNo = (String)JsonUtil.getValue(obj, "diagItemDataNo");
                String diagItemValue = (String)JsonUtil.getValue(obj, "diagItemValue");
                String diagItemComment = (String)JsonUtil.getValue(obj, "diagItemComment");
                String diagId = (String)JsonUtil.getValue(obj, "diagId");
                String diagMemo = (String)JsonUtil.getValue(obj, "diagMemo");  // メモ

                Number t1 = 0;                
                long lastAccess = 0;
                // A timestamp stored as a non-number is read as 0 instead of failing the whole
                // page; the same fallback is used for every numeric field below.
                try {
                    t1 = (Number) JsonUtil.getValue(obj, "timestamp");
                }catch (ClassCastException e){
                    t1 = 0;
                }
                lastAccess = t1.longValue();
                String lastResult = (String)JsonUtil.getValue(obj, "result");

                long mfpResultCode = 0;
                try {
                    t1 = (Number) JsonUtil.getValue(obj, "resultValue");
                }catch (ClassCastException e){
                    t1 = 0;
                }
                mfpResultCode = t1.longValue();



                // For these two statuses the resultInfo values take over. For example, status
                // ready with diagExecTimestamp 1700 and diagExecResult ok gives lastAccess 1700,
                // lastResult ok, and the code from diagExecResultValue; if diagExecResult is
                // blank, only lastAccess changes.
                if ("ready".equalsIgnoreCase(lastResult)
                 || "diagExecMfpResultUnknown".equalsIgnoreCase(lastResult)){
                    // When resultInfo is JSON null, the dataInfo values stay as they are.
                    if (!resultInfo.isNullObject()){
                        try {
                            t1 = (Number) JsonUtil.getValue(resultInfo, "diagExecTimestamp");
                        }catch (ClassCastException e){
                            t1 = 0;
                        }
                        lastAccess = t1.longValue();
                        String lastResult2 = (String)JsonUtil.getValue(resultInfo, "diagExecResult");

                        long mfpResultCode2 = 0;

                        if (lastResult2 != null
                         && lastResult2.trim().length() > 0){//null, 文字ゼロは空扱い
                            lastResult = lastResult2;
                            try {
                                t1 = (Number) JsonUtil.getValue(resultInfo, "diagExecResultValue");
                            }catch (ClassCastException e){
                                t1 = 0;
                            }
                            mfpResultCode2 = t1.longValue();
                            mfpResultCode = mfpResultCode2;
                        }
                    }
                }

                tmp.set_index(n);
                ++n;

                tmp.setDiagId(diagId);
                tmp.setDiagItemId(diagItemId);
                // Name, comment and memo are stored escaped and are unescaped for the response;
                // the other fields pass through unchanged.
                tmp.setMaintenanceName(DBAccess.unEscapeForDB(diagItemName));
                tmp.setMaintenanceSimType(diagItemSimType);
                tmp.setMaintenanceSimNo(diagItemSimNo);
                tmp.setMaintenanceDataNo(diagItemDataNo);
                tmp.setMaintenanceValue(diagItemValue);
                tmp.setMaintenanceComment(DBAccess.unEscapeForDB(diagItemComment));
                tmp.setMemo(DBAccess.unEscapeForDB(diagMemo));// メモを設定
                tmp.setLastAccess(lastAccess);
                tmp.setLastResult(lastResult);
                tmp.setLastCommandResultCode(mfpResultCode);
                resDto.getDiagList().add(tmp);
            }
            // resultCount is the size of this page, not the total number of matches.
            resDto.setResultCount((long) listResponse.size());
            
            resDto.setTotalCount(0L);
            
            // totalFlag defaults to true, and only then does a second query count every match of
            // searchCondition; otherwise totalCount stays 0.
            Boolean bTotalFlag = reqDto.getTotalFlag();
            if(bTotalFlag == null){
                bTotalFlag = true;
            }
            resDto.setTotalFlag(bTotalFlag);
            if(bTotalFlag){
                resDto.setTotalCount(dbRequest.getTotalCount("fssRemoteDiagHistory", searchCondition));
            }
            
        } catch (MongoDBQueryException exception) {
            // Query error code 96 is reported as E0096; any other query error becomes E0001
            // carrying the database message.
            int errValue = exception.getErrorCode();
            String errorMessage = exception.getMessage();
            log.warn("DB ERROR: " + errorMessage);
            //RamSize Exceed  
            if(errValue == 96){
                throw new InputCheckRuntimeException(new ErrorDto("E0096", "",
                        "", "RAM Size Exeeded"), RESPONSE_CLAZZ, getCallback(reqDto));
            }else{
                throw new InputCheckRuntimeException(new ErrorDto("E0001", "",
                        "", errorMessage.toString()), RESPONSE_CLAZZ, getCallback(reqDto));
            }
        } catch (InputCheckRuntimeException e) {
            // Input errors that are already formed pass through unchanged.
            throw e;
        } catch (Exception e) {
            // Any other exception, such as a JSON access error on a malformed record, becomes a
            // generic E0001 DB ERROR.
            log.warn("DB ERROR: " + e);
            throw new InputCheckRuntimeException(new ErrorDto("E0001", "",
                    "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
        }
        
        return resDto;
    }
    
    /**
     * ソート設定
     * @param reqDto
     * @param errorStore
     * @return ソート条件
     */
    private DBDocument getSortFields(GetRemoteDiagHistoryReqDto reqDto, InputCheckErrorStore errorStore) {
        // Translates each request sort entry into a DB field and an order value. Entries with a
        // null order or an empty key are skipped. Keys not found in RemoteHistorySortKey.DB_KEY
        // are recorded in errorStore as E0029 and skipped. The index i counts only accepted
        // entries, so two bad keys in a row both report sortKey[0].
        DBDocument sortFields = new DBDocument();
        if (null != reqDto.getSortList()) {
            int i = 0;
            for (Sort sortList : reqDto.getSortList()) {
                if ((null != sortList.getSortOrder()) && !sortList.getSortKey().isEmpty()) {
                    String sortKey = sortList.getSortKey();
                    String option = sortList.getSortOrder();
                    
                    String orderKey = FssManagerConstants.RemoteHistorySortKey.DB_KEY.get(sortKey);
                    if(StringUtil.isEmpty(orderKey)){
                        errorStore.addError(new ErrorDto("E0029", "sortKey[" + i + "]", sortKey, "Invalid Pattern"));
                        continue;
                    }
                    
                    // The order string is looked up in sortingOrderMap and unboxed to the int
                    // stored against the DB field.
                    int sortingOrder = FssManagerConstants.sortingOrderMap.get(option);
                    sortFields.put(orderKey, sortingOrder);
                    i++;
                }
            }
        }
        return sortFields;
    }
    
}
