/*
 * Serves POST /service/getServiceList/ and returns one page of device service entries from the
 * fssDeviceList collection. It first checks trash-box permission and the requested group against
 * the session. It then builds an $and query from three parts: the group ids that MIBGroupUtil
 * returns for the group, a trash or non-trash service status, and an optional filter. That filter
 * is either a built-in service filter or a domain filter read from fssDomainExtension by
 * aggregation. Each JSON row of the page becomes a ServiceResult whose polling and alert flags use
 * a one-day window, and a total count is added on request.
 */
package srdm.cloud.fssManager.app.api.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.constants.FssManagerFilter;
import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.common.fss.constants.FssManagerConstants;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.Sort;
import srdm.cloud.fssManager.app.bean.service.GetServiceListReqDto;
import srdm.cloud.fssManager.app.bean.service.GetServiceListResDto;
import srdm.cloud.fssManager.server.service.DBFilterUtil;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.FilterUtil;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.PermissionUtil;
import srdm.cloud.fssManager.server.util.StringUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/service")
public class GetServiceListController{

    public Logger log = Logger.getLogger(getClass());
    /**
     * Response type handed to the InputCheckRuntimeException thrown in execMain, so that errors
     * are built as this DTO.
     */
    private static final Class<GetServiceListResDto> RESPONSE_CLAZZ = GetServiceListResDto.class;

    /**
     * Ignores its argument and returns an empty string, which every thrown
     * InputCheckRuntimeException here gets as its callback.
     */
    private String getCallback(Object reqDto) {
        return "";
    }

    /**
     * The body is validated with the GetServiceList group before this runs. The permission check
     * sits outside the try, while errors inside it are caught and mapped by the handlers at the
     * end.
     */
    @RequestMapping(value = "/getServiceList/", method = RequestMethod.POST)
    public GetServiceListResDto execMain(@Validated(GetServiceListReqDto.GetServiceList.class)
                                     @RequestBody GetServiceListReqDto reqDto, CommonRequestData commonRequestData)
        throws SrdmGeneralException, InputCheckRuntimeException {

        GetServiceListResDto resDto = new GetServiceListResDto();
        log.info("GetServiceListAction Start");
        checkParameter(reqDto, commonRequestData.getSessionId());

        try {
            
            // DomainId取得
            SessionService sessionService = new SessionService();
            // The login domain id is used only to look up user-defined filters further down.
            String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());
                        
            // ログインユーザのグループIDを取得
            if (reqDto.getGroupId() != null) {
                long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
                String checkgroupId = reqDto.getGroupId().toString();
                GroupDBService groupDBService = new GroupDBService();
                // When GroupDBService reports a match for the login group and the requested group,
                // the request is rejected with E0050 before any device query runs.
                if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)){
                    throw new InputCheckRuntimeException(
                            new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"),
                            RESPONSE_CLAZZ, getCallback(reqDto));
                }
            } 
            // パラメータチェック
            long groupId = -1;
            // An absent groupId stays -1, and that value goes to MIBGroupUtil.getGroupIds and is
            // echoed in the response.
            if (reqDto.getGroupId() != null) {
                groupId = reqDto.getGroupId();
            }
            long startIndex = 0;
            if (reqDto.getStartIndex() != null) {
                // The request's startIndex counts from 1 and is turned into a 0-based skip. A
                // value of 11 skips 10 rows, while 1, 0 or negatives give 0. The response echoes
                // startIndex+1, so those small values come back as 1.
                long tmp = reqDto.getStartIndex()-1;
                if (tmp > 0) {
                    startIndex = tmp;
                }
            }
            long count = 10;
            if (reqDto.getCount() != null) {
                // A missing, zero or negative count falls back to a page size of 10.
                long tmp = reqDto.getCount();
                if (tmp > 0) {
                    count = tmp;
                }
            }
            boolean bTrashBoxFlag = false;
            if (reqDto.getTrashBoxFlag() != null) {
                bTrashBoxFlag = reqDto.getTrashBoxFlag();
            }
            String filterId = reqDto.getFilterId();
            InputCheckErrorStore errorStore = new InputCheckErrorStore();
            // Sort keys that cannot be mapped are recorded in errorStore and are left out of
            // sortFields.
            DBDocument sortFields = getSortFields(reqDto, errorStore);
            ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());
            // day1 is 86,400,000 ms, and t is now minus one day. Rows whose lastPolling or
            // lastAlert is at or after t are flagged true below.
            long day1 = 60*60*24*1000L;
            long t = System.currentTimeMillis() - day1; //1 day
            
            DBOperations dbRequest = new DBOperationsImpl();
            //出力する情報を定義
            //DBから取得した結果を絞り込み、出力する列を定義
            DBDocument projectFields = new DBDocument();
            // The projection keeps deviceInfo and three status subdocuments and drops _id. The
            // parsing loop reads exactly these paths, and net.sf.json getJSONObject throws when
            // one is missing, which surfaces as E0001.
            projectFields.append("device.deviceInfo", 1).append("_id", 0);//DBから取得した結果列を絞り込み、出力する列を定義
            projectFields.append("device.status.serviceInfo", 1);
            projectFields.append("device.status.alertInfo", 1);
            projectFields.append("device.status.pollingInfo", 1);

            String rootTag = "device.deviceInfo.";
            String statusTag = "device.status.serviceInfo.serviceStatus";
            // Restricts devices to the group id list from MIBGroupUtil with $in.
            DBDocument groupIdCondition = new DBDocument(rootTag + "groupId",new DBDocument("$in",groupIds));
            DBDocument serviceStatusCondition = new DBDocument();
            // With trashBoxFlag false, trashed services are excluded with $ne. With it true, only
            // services whose status is exactly "trash" are returned.
            if ( !bTrashBoxFlag ){
                // ゴミ箱非表示
                serviceStatusCondition.append(statusTag,new DBDocument("$ne","trash") );
            } else {
                // ゴミ箱表示
                serviceStatusCondition.append(statusTag,"trash");
            }

            List<DBDocument> condition = new ArrayList<DBDocument>();
            condition.add(groupIdCondition);
            condition.add(serviceStatusCondition);
            
            // フィルター対応
            DBDocument whereCondition = new DBDocument();
            DBDocument filterCondition = new DBDocument();
            if (filterId != null){
                // The test is a substring match on Arrays.toString of FIDService, the bracketed,
                // comma-separated text of the array. Any filterId found in that text takes the
                // built-in filter from FilterUtil.
                if (Arrays.toString(FssManagerFilter.FIDService).contains(filterId)) {
                    filterCondition = FilterUtil.FIDSystemFilters.FIDServiceFilters.get(filterId);
                } else {
                	// A user-defined filter is searched by login domain, filter id and target
                	// "service".
                	DBDocument domainIdCondition = new DBDocument("domainExtension.domainId",loginDomainId);
                	DBDocument filterIdCondition = new DBDocument("domainExtension.fssFilterList.e.filter.filterId",filterId);
                	DBDocument targetFilterCondition = new DBDocument("domainExtension.fssFilterList.e.filter.filterTarget","service");
                	List<DBDocument> conditionList = new ArrayList<DBDocument>();
                	conditionList.add(domainIdCondition);
                	conditionList.add(filterIdCondition);
                	conditionList.add(targetFilterCondition);
                	DBDocument searchFields = new DBDocument("$and" ,conditionList);
                    					
            		//出力する情報を定義
            		//DBから取得した結果を絞り込み、出力する列を定義
                    DBDocument filterProjectFields = new DBDocument();
            		filterProjectFields.append("domainExtension.fssFilterList.e.$", 1).append("_id", 0);
            		
            		// The first $match selects whole domain documents that hold the filter
            		// somewhere. $unwind splits fssFilterList.e into one document per element, and
            		// the second $match keeps only the element with this filterId.
            		DBDocument match = new DBDocument("$match",searchFields);
            		DBDocument unwind = new DBDocument("$unwind", "$domainExtension.fssFilterList.e");
            		DBDocument filtermatch = new DBDocument("$match",filterIdCondition);
            						
            		List<DBDocument> pipeline = new ArrayList<DBDocument>();
            		pipeline.add(match);
            		pipeline.add(unwind);
            		pipeline.add(filtermatch);
                	
                	List<DBDocument> fXml = dbRequest.readDatawithAggregate("fssDomainExtension",pipeline);
                	
                	// No matching filter raises E0019. It is thrown inside the try, and the first
                	// catch rethrows it unchanged.
                	if(fXml.isEmpty()){
                        log.warn("Data does not exist");
                        throw new InputCheckRuntimeException(new ErrorDto("E0019", "filterId", reqDto.getFilterId(), "Not Found."),
                                RESPONSE_CLAZZ, getCallback(reqDto));
                    } else {
                        // DBFilterUtil turns the matched filter documents into a query expression
                        // for the "service" target.
                        filterCondition = DBFilterUtil.makeExpression(fXml,"service");
                	}
                }
            }

            // Without a filterId the third $and term is an empty document, which MongoDB treats as
            // matching everything.
            condition.add(filterCondition);
            whereCondition.append("$and", condition);            
            
            // Reads one page using startIndex as the skip and count as the limit, with the
            // projection and sort built above.
            List<String> listResponse = dbRequest.readFromDB("fssDeviceList",(int)startIndex,(int)count,whereCondition,projectFields,sortFields);
            // レスポンス生成
            resDto.setTrashBoxFlag(bTrashBoxFlag);
            resDto.setGroupId(groupId);
            resDto.setStartIndex(startIndex+1);
            resDto.setCount(count);
            // resultCount starts at 0 and, when rows are returned, becomes the number of rows on
            // this page rather than the number of all matches.
            resDto.setResultCount(Long.valueOf(0));
            resDto.setSortList(reqDto.getSortList());
            
            // サービス情報を取得
            if (listResponse != null ){
            	long size=0;
            	size = listResponse.size();
                resDto.setResultCount(size);
                resDto.setServiceList(new ArrayList<GetServiceListResDto.ServiceResult>());
                // n numbers rows from 0 within the page and is stored as each result's _index.
                long n=0;
                for( String res: listResponse) {
                    GetServiceListResDto.ServiceResult tmp = new GetServiceListResDto.ServiceResult();
                    
                    // Control characters are stripped before the row is parsed as JSON.
                    String jsonData = ApplicationCommonUtil.deleteControlChars(res);
            		JSONObject resDeviceObj = JSONObject.fromObject(jsonData).getJSONObject("device");
            		JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");
            		JSONObject resServiceInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("serviceInfo");
            		JSONObject resPollingInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("pollingInfo");
            		JSONObject resAlertInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("alertInfo");
                    String machineName = (String)JsonUtil.getValue(resDeviceInfoObj, "machineName");
                    String serialNumber = (String)JsonUtil.getValue(resDeviceInfoObj, "serialNumber");
                    String serviceStatus = (String)JsonUtil.getValue(resServiceInfoObj, "serviceStatus");
                    long serviceStarted=0;
                    Number temp = (Number)JsonUtil.getValue(resServiceInfoObj, "serviceStarted");
                    serviceStarted = temp.longValue();

                    temp = (Number)JsonUtil.getValue(resPollingInfoObj, "lastPolling");
                    long lastPolling = temp.longValue();
                    boolean polling = false;
                    if (lastPolling >= t) { polling = true; }
                   
                    long lastAlert = 0;
                    temp = (Number)JsonUtil.getValue(resAlertInfoObj, "lastAlertReceived");
                    // A missing lastAlertReceived leaves lastAlert at 0.
                    try {
                    	if (temp != null) { lastAlert = temp.longValue(); }
    				} catch (NumberFormatException e) { }
                    boolean alert = false;
                    if (lastAlert >= t) { alert = true; }
                    
                    // The device's groupId is read as a string. A value that is not numeric, or
                    // null, makes parseLong throw and leaves gid null.
                    String grpId = (String)JsonUtil.getValue(resDeviceInfoObj, "groupId");
                    Long gid = null;
                    try {
                        gid = Long.parseLong(grpId);
                    } catch (NumberFormatException e) {
                    }

                    tmp.set_index(n);
                    n++;
                    tmp.setMachineName(machineName);
                    tmp.setSerialNumber(serialNumber);
                    tmp.setServiceStatus(serviceStatus);
                    tmp.setServiceStarted(serviceStarted);
                    tmp.setPolling(polling);
                    tmp.setLastPolling(lastPolling);
                    tmp.setAlert(alert);
                    tmp.setLastAlert(lastAlert);
                    tmp.setGroupId(gid);
                    resDto.getServiceList().add(tmp);
                    tmp = null;
                }
            }
            resDto.setTotalCount(0L);
            // totalFlag defaults to true. The count reuses whereCondition without skip or limit,
            // so it covers all matching devices.
            Boolean bTotalFlag = reqDto.getTotalFlag();
            if (bTotalFlag == null){
                bTotalFlag = true;
            }
            resDto.setTotalFlag(bTotalFlag);

            if (bTotalFlag){
                //  totalCount 取得
                long totalCount = dbRequest.getTotalCount("fssDeviceList", whereCondition);                
                resDto.setTotalCount(totalCount);
            }
            
            
        } catch (InputCheckRuntimeException e) {
            // Validation errors are rethrown first so the generic handler below does not turn
            // E0050 or E0019 into E0001.
            throw e;
        } catch (MongoDBQueryException  exception) {
              int errValue = exception.getErrorCode();
              String errorMessage = exception.getMessage();
          	  log.warn("DB ERROR: " + errorMessage);
          	  // MongoDB error code 96 maps to E0096, and any other query error maps to E0001
          	  // carrying the driver's message.
          	  if (errValue == 96){
          		  throw new InputCheckRuntimeException(new ErrorDto("E0096", "", "", "RAM Size Exeeded"),
          				  RESPONSE_CLAZZ, getCallback(reqDto));
          	  } else {
          		  throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", errorMessage.toString()),
          				  RESPONSE_CLAZZ, getCallback(reqDto));
          	  }            	
        } catch (Exception e) {
                // Any other exception, including JSON parsing failures and failed casts in the
                // loop, becomes E0001 "DB ERROR".
                log.warn("DB ERROR: " + e);
                throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"),
                         RESPONSE_CLAZZ, getCallback(reqDto));
        }
        
        return resDto;
    }

    /**
     * Entries with a null order or an empty key are skipped, and each remaining key is mapped
     * through ServiceListSortKey.DB_KEY. i advances only on accepted keys, so for [valid, bad] the
     * error is labelled sortKey[1] and for [bad, valid] it is labelled sortKey[0].
     */
    private DBDocument getSortFields(GetServiceListReqDto reqDto,
            InputCheckErrorStore errorStore) {
        DBDocument sortFields = new DBDocument();
        // ソートキー配列の生成
        if (reqDto.getSortList() != null) {
            int i = 0;
            for (Sort sortList : reqDto.getSortList()) {
                if (sortList.getSortOrder() == null || 
                        sortList.getSortKey().isEmpty()){
                    //skip
                } else {
                    String sortKey = sortList.getSortKey();
                    String option = sortList.getSortOrder();
                    String orderKey = FssManagerConstants.ServiceListSortKey.DB_KEY.get(sortKey);
                    if (StringUtil.isEmpty(orderKey)){
                        // 不正なソートキー
                        errorStore.addError(new ErrorDto("E0029", "sortKey["+i+"]", sortKey, "Invalid Pattern"));
                    } else {
                        // The direction text is converted to the numeric sort direction through
                        // sortingOrderMap.
                        int sortingOrder = FssManagerConstants.sortingOrderMap.get(option).intValue();
                        sortFields.put(orderKey, sortingOrder);
                        i++;
                    }
                }
            }
        }
        return sortFields;
    }

	/**
	 * Only a trashBoxFlag of true needs a check: the session must have field support permission,
	 * or E0024 is thrown.
	 */
	protected void checkParameter(GetServiceListReqDto reqDto, String sessionId) throws InputCheckRuntimeException {
		InputCheckErrorStore errorStore = new InputCheckErrorStore();
        // trashBoxFlag -> セッションから権限をチェック
        if (!errorStore.hasError()){
            if (reqDto.getTrashBoxFlag() != null && reqDto.getTrashBoxFlag() ){
                // trashBox == true
                PermissionUtil permUtil = new PermissionUtil();
                boolean bHasFieldSupportPermission = 
                        permUtil.hasFieldSupportPermission( sessionId );
                if (!bHasFieldSupportPermission){
                    log.warn("API Permission Check: FIELD_SUPPORT_PERMISSION_REQUIRED: groupId=" + reqDto.getGroupId() + " (TrashBox)");
                    errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
                }
            }
        }
		if (errorStore.hasError()) {
            throw new InputCheckRuntimeException(errorStore, GetServiceListResDto.class, getCallback(reqDto));
        }
	}

}
