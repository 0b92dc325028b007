/*
 * Serves POST /diag/getRemoteDiagItem/, which returns the diagnosis item definitions stored for a
 * group. After the same login-group check as the history endpoint, it reads the fssRemoteDiagItem
 * collection by diagItem.groupInfo.groupId. It takes only the first returned document and turns
 * each entry of its diagItem.dataList into a DiagItemResult. Query exceptions and any other
 * exceptions are rethrown as InputCheckRuntimeException with E0096 or E0001.
 */
package srdm.cloud.fssManager.app.api.diag;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.diag.GetRemoteDiagItemReqDto;
import srdm.cloud.fssManager.app.bean.diag.GetRemoteDiagItemResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/diag")
public class GetRemoteDiagItemController {
    public Logger log = Logger.getLogger(this.getClass());
    /**
     * Response type passed with every InputCheckRuntimeException thrown by this controller.
     */
    private static final Class<GetRemoteDiagItemResDto> RESPONSE_CLAZZ = GetRemoteDiagItemResDto.class;
    
    /*
     * コールバック取得.
     */
    private String getCallback(Object reqDto){
        // Yields an empty string for any request, so every error thrown here carries an empty
        // callback.
        return  "";
    }
    
    /**
     * The body is validated with the default validation group, and commonRequestData supplies the
     * session ID for the group check.
     */
    @RequestMapping(value = "/getRemoteDiagItem/", method = RequestMethod.POST)
    public GetRemoteDiagItemResDto execMain(
            @Validated @RequestBody GetRemoteDiagItemReqDto reqDto,
            CommonRequestData commonRequestData)throws SrdmGeneralException, InputCheckRuntimeException {
        
        GetRemoteDiagItemResDto resDto = new GetRemoteDiagItemResDto();
        
        log.info("GetRemoteDiagItemAction Start");
        
        try {
            if (reqDto.getGroupId() != null){
                SessionService sessionService = new SessionService();
                long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
                String checkgroupId = reqDto.getGroupId().toString();
                GroupDBService groupDBService = new GroupDBService();
                try {
                    // If the group service reports true for the login group and the requested
                    // group, the request is refused with E0050; lookup failures other than that
                    // become E0001 IO ERROR.
                    if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
                        throw new InputCheckRuntimeException(new ErrorDto(
                                "E0050", "groupId",
                                checkgroupId, "Bad LoginID"), RESPONSE_CLAZZ,
                                getCallback(reqDto));
                    }
                } catch (InputCheckRuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    log.error("DB ERROR: getAccountInfo(): " + e);
                    throw new InputCheckRuntimeException(new ErrorDto(
                            "E0001", "", "",
                            "IO ERROR"), RESPONSE_CLAZZ,
                            getCallback(reqDto));
                }
            }
            // groupId stays -1 when none is supplied and is used only in the response.
            long groupId = -1;
            if (reqDto.getGroupId() != null){
                groupId = reqDto.getGroupId();
            }
            
            resDto.setGroupId(groupId);
            // When nothing matches, resultCount stays 0 and itemList is left unset.
            resDto.setResultCount(0L);
            
            // The group ID is matched as text, so a request groupId of 12 matches a stored value
            // of "12".
            DBDocument groupIdCondition = new DBDocument("diagItem.groupInfo.groupId", String.valueOf(reqDto.getGroupId()));
            
            DBDocument projectFields = new DBDocument();
            projectFields.append("_id", 0);
            
            DBOperations dbRequest = new DBOperationsImpl();			
            // Paging arguments of 0 and 0 and an empty sort document are passed; only the first
            // returned document is read below.
            List<String> listResponse = dbRequest.readFromDB(
                    "fssRemoteDiagItem", 0, 0, groupIdCondition, projectFields, new DBDocument());
            
            // resultCount counts matching documents, not items; one document with five dataList
            // entries gives resultCount 1 and five items.
            if(  (listResponse != null) && (listResponse.size() > 0)){
                long size = listResponse.size();
                resDto.setResultCount(size);
                resDto.setItemList( new ArrayList<>() );

                JSONArray resultArray = JSONObject.fromObject(listResponse.get(0)).getJSONObject("diagItem").getJSONArray("dataList");
                for(int idx = 0; idx < resultArray.size(); ++idx){
                    GetRemoteDiagItemResDto.DiagItemResult tmp = new GetRemoteDiagItemResDto.DiagItemResult();
                    // Each dataList entry wraps its fields under data, and, unlike the history
                    // endpoint, names and comments are returned without unescaping.
                    JSONObject obj = resultArray.getJSONObject(idx).getJSONObject("data");
                    tmp.setDiagItemId((String)JsonUtil.getValue(obj, "diagItemId"));
                    tmp.setMaintenanceName((String)JsonUtil.getValue(obj, "diagItemName"));
                    tmp.setMaintenanceSimType((String)JsonUtil.getValue(obj, "diagItemSimType"));
                    tmp.setMaintenanceSimNo((String)JsonUtil.getValue(obj, "diagItemSimNo"));
                    tmp.setMaintenanceDataNo((String)JsonUtil.getValue(obj, "diagItemDataNo"));
                    tmp.setMaintenanceValue((String)JsonUtil.getValue(obj, "diagItemValue"));
                    tmp.setMaintenanceComment((String)JsonUtil.getValue(obj, "diagItemComment"));
                    resDto.getItemList().add(tmp);
                }
            }
            
        } catch (MongoDBQueryException exception) {
            // Query error code 96 maps to E0096; any other query error becomes E0001 carrying the
            // database message.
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
            throw e;
        } catch (Exception e) {
            // Any other exception, including a JSON access error on a malformed document, becomes
            // E0001 DB ERROR.
            log.warn("DB ERROR: " + e);
            throw new InputCheckRuntimeException(new ErrorDto("E0001", "",
                    "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
        }
        
        return resDto;
    }    
    
}
