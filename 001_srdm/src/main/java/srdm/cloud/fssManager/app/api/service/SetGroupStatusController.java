/*
 * Serves POST /service/setGroupStatus/, accepted only when the remote address is 127.0.0.1. For
 * groupStatus "active" or "trash" it writes device.deviceInfo.groupStatus on the group's
 * fssDeviceList documents. For "remove" it deletes those documents, then the group's records in
 * eight related collections, then the group's firmware update directory. Database errors are
 * gathered in one InputCheckErrorStore and thrown together after every step has run, and the
 * finally block logs the outcome either way.
 */
package srdm.cloud.fssManager.app.api.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.service.SetGroupStatusReqDto;
import srdm.cloud.fssManager.app.bean.service.SetGroupStatusResDto;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/service")
public class SetGroupStatusController {
	
	public Logger log = Logger.getLogger(getClass());

    /**
     * Ignores its argument and always returns an empty string, used as the callback of the
     * exceptions thrown here.
     */
    private String getCallback(Object reqDto) {
        return "";
    }

	@RequestMapping(value = "/setGroupStatus/", method = RequestMethod.POST)
	public SetGroupStatusResDto execMain(HttpServletRequest request,
			@Validated @RequestBody SetGroupStatusReqDto reqDto, CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {

        log.info("SetGroupStatusAction Start");
        
        SetGroupStatusResDto resDto = new SetGroupStatusResDto();
        
        // The caller check runs before the try, so a rejected call is not reported by the finally
        // log.
        checkParameter(request, reqDto);

        boolean bSemDeviceList = false;

        try{
            // get parameter
            long groupId = -1;
            // An absent groupId becomes -1. The match uses its decimal string, so 42 is matched as
            // "42" in device.deviceInfo.groupId.
            if (reqDto.getGroupId() != null){
                groupId = reqDto.getGroupId();
            }
            
            DBOperations dbRequest = new DBOperationsImpl();
                
            //照合条件を定義
            String rootTag = "device.deviceInfo.";
            DBDocument groupIdCondition = new DBDocument(rootTag + "groupId",String.valueOf(groupId));//group 照合条件
            
            String groupStatus = reqDto.getGroupStatus();

               
            InputCheckErrorStore errorStore = new InputCheckErrorStore();
    		Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
            // Only "active", "trash" and "remove" touch the database, and any other groupStatus
            // makes no change.
            if( ( "active".equals(groupStatus) ) ||
                ( "trash".equals(groupStatus) ) ){
                DBDocument updateFieldsObj = new DBDocument(rootTag + "groupStatus",groupStatus);
                DBDocument setQueryObj = new DBDocument("$set",updateFieldsObj);
                try {
                    collectionsMap.put("fssDeviceList", setQueryObj);
                    dbRequest.updateDB(groupIdCondition, collectionsMap, false, true);
                    
                    resDto.setResult(true);
                } catch (MongoDBException e) {
                    e.printStackTrace();
                    log.error(e);
                    // The failure is recorded rather than thrown, so groupId is still set and the
                    // error is raised with the others at the end.
                    errorStore.addError(new ErrorDto("E0001", "fssDeviceList", "", "SYSTEM ERROR"));
                    resDto.setResult(false);
                }
            } else if( "remove".equals(groupStatus) ){
                {
                    try {
                        // The same group condition used for status updates selects the
                        // fssDeviceList documents to delete.
                        collectionsMap.put("fssDeviceList", groupIdCondition);
                        dbRequest.deleteFromDB(collectionsMap);
                        resDto.setResult(true);
                    } catch (MongoDBException e) {
                        e.printStackTrace();
                        log.error(e);
                        errorStore.addError(new ErrorDto("E0001", "fssDeviceList", "", "SYSTEM ERROR"));
                        resDto.setResult(false);
                    }
                }
            }
            resDto.setGroupId(groupId);

            // The wider cleanup runs only when the fssDeviceList deletion reported success.
            if (resDto.getResult()){
                if("remove".equals(groupStatus)) {
                    // delete other collections
                    //照合条件を定義
                    String[] RemoveAlertHistory = {"fssAlertHistory","alert.deviceInfo."};
                    String[] RemoveDataScheduleItem = {"fssDataScheduleItem","scheduleItem.groupInfo."};
                    String[] RemoveDataSchedule = {"fssDataSchedule","dataSchedule.deviceInfo."};
                    String[] RemoveDataHistory = {"fssDataHistory","device.deviceInfo."};
                    String[] RemoveDiagItem = {"fssRemoteDiagItem","diagItem.groupInfo."};
                    String[] RemoveDiagHistory = {"fssRemoteDiagHistory","device.deviceInfo."};
                    String[] RemoveFWUpdateItem = {"fssFWUpdateItem","updateItem.groupInfo."};
                    String[] RemoveFWUpdateHistory = {"fssFWUpdateHistory","device.deviceInfo."};
                    List<String[]> listRemoveInfo   =
                             Arrays.asList(  RemoveAlertHistory, 
                                             RemoveDataScheduleItem,
                                             RemoveDataSchedule,
                                             RemoveDataHistory,
                                             RemoveDiagItem,
                                             RemoveDiagHistory,
                                             RemoveFWUpdateItem,
                                             RemoveFWUpdateHistory);
                    
                    for (String[] removeInfo : listRemoveInfo) {
                        // Each collection has its own try, so one failure sets result false and
                        // records E0001 naming that collection while the loop goes on to the rest.
                        try {
                            groupIdCondition = new DBDocument(removeInfo[1] + "groupId",String.valueOf(groupId));//group 照合条件
                            // The map is cleared so deleteFromDB gets only the current collection
                            // and not earlier entries such as fssDeviceList again.
                            collectionsMap.clear();
                            collectionsMap.put(removeInfo[0], groupIdCondition);
                            dbRequest.deleteFromDB(collectionsMap);
                        } catch (MongoDBException e) {
                            resDto.setResult(false);
                            e.printStackTrace();
                            errorStore.addError(new ErrorDto("E0001", removeInfo[0], "", "SYSTEM ERROR"));
                        }
                    }
                    
                    //FirmwareUpdate file delete
                    String path = System.getProperties().getProperty("catalina.home") + "/srdmData/fssServer/FirmwareUpdate/" + groupId;
                    File dir = new File(path);
                    if (dir.exists()) {
                        if (dir.listFiles() != null) {
                            for (File file : dir.listFiles()) {
                                if (!file.delete()) {
                                    log.warn("delete() failed:" + file.getPath());
                                }
                            }
                        }
                        if (!dir.delete()) {
                            log.warn("delete() failed:" + path);
                        }
                    }
                }
            }

            // Errors from every step, the primary update or delete included, are thrown here in
            // one exception after the cleanup has been attempted.
            if (errorStore.hasError()){
                throw new InputCheckRuntimeException(errorStore,SetGroupStatusResDto.class, getCallback(reqDto));
            }

        }finally{
            if (bSemDeviceList){
                bSemDeviceList = false;
            }
            // Runs on both success and a thrown error, logging the requested group, status and
            // final result.
            log.info("Group Status: groupId=" + reqDto.getGroupId() + " groupStatus=" + reqDto.getGroupStatus() + " result=" + resDto.getResult() );
        }
        
        return resDto;
	}

    /**
     * ローカルホスト以外からの呼び出しを拒否する
     */
	protected void checkParameter(HttpServletRequest request ,SetGroupStatusReqDto reqDto) throws InputCheckRuntimeException {
		InputCheckErrorStore errorStore = new InputCheckErrorStore();
		
		String local = request.getLocalAddr();     //サーバアドレス
		String addr  = request.getRemoteAddr();//クライアントIP
		log.debug(local+ " called from " + addr);
		if (! "127.0.0.1".equals(addr) ){
		    errorStore.addError(new ErrorDto("E0001", "RemoteAddr", addr, "Invalid Caller"));
		}
        if (errorStore.hasError()){
            throw new InputCheckRuntimeException(errorStore,SetGroupStatusResDto.class, getCallback(reqDto));
        }
	}
}
