/*
 * Handles a POST that adds, edits or removes remote diagnostic items kept under one group in the
 * fssRemoteDiagItem collection, and returns each item's stored state. execMain first checks the
 * requested group against the session's login group through GroupDBService, then makes sure a
 * document for the group exists, then runs a $push, a positional $set or a $pull for each
 * requested item according to its mode. After each write it reads the group's document again to
 * fill that item's result, and records an operation-log entry through logInsert. Any failure other
 * than an InputCheckRuntimeException becomes an E0001 error response.
 */
package srdm.cloud.fssManager.app.api.diag;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.diag.DiagItem;
import srdm.cloud.fssManager.app.bean.diag.SetRemoteDiagItemReqDto;
import srdm.cloud.fssManager.app.bean.diag.SetRemoteDiagItemResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.service.OpeLogDB;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping("/diag")
public class SetRemoteDiagItemController {

    public Logger     log            = Logger.getLogger(getClass());

    /**
     * Passed into every InputCheckRuntimeException thrown here, so error responses are built as
     * the same DTO type this endpoint returns.
     */
    private final static Class<SetRemoteDiagItemResDto> RESPONSE_CLAZZ = SetRemoteDiagItemResDto.class;

    /**
     * Ignores the request and returns an empty string; every error path passes this value as the
     * callback.
     */
    private String getCallback(Object reqDto) {
        return "";
    }

    @RequestMapping(value = "/setRemoteDiagItem/", method = RequestMethod.POST)
    public SetRemoteDiagItemResDto execMain(
                                       @Validated @RequestBody SetRemoteDiagItemReqDto reqDto,
                                       CommonRequestData commonRequestData)
                    throws SrdmGeneralException, InputCheckRuntimeException {


        final SetRemoteDiagItemResDto resDto = new SetRemoteDiagItemResDto();
        log.info("SetRemoteDiagItemAction Start");
        try {
            /**
             * 所属エリア認証
             **/
            if ( reqDto.getGroupId() != null ) {
                SessionService sessionService = new SessionService();
                final long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
                final String checkgroupId = reqDto.getGroupId().toString();
                GroupDBService groupDBService = new GroupDBService();
		        try {
	            	// 上位グループチェック：DBのグループIDを上位グループとして持つグループID一覧を取得し、
	            	// １件以上該当するものがあるかどうかで、正常に処理するか、エラーとするかを分ける。
	        		if( groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)){
	            		// Thrown when containsUpperSpecifiedGroupId returns true; the error
	            		// carries the field name and the rejected group id.
	            		throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"),  RESPONSE_CLAZZ, getCallback(reqDto));
	            	}
	    		} catch (InputCheckRuntimeException e) {
	    			// Rethrown as is so the generic catch below does not relabel it as an IO
	    			// error.
	    			throw e;
	    		} catch (Exception e) {
	    			// DB読み込み時にエラーが発生したことを表すエラーを返す。
	    			log.error("DB ERROR: getAccountInfo(): " + e);
	    			// Any other failure in the session or group lookup becomes E0001 "IO ERROR";
	    			// the cause is only logged.
	    			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
	    		}
            }

            // -1 stands for "no group" and is used as the string "-1" in queries, in the inserted
            // document and in generated item ids.
            long groupId = -1L;
            if ( reqDto.getGroupId() != null ) {
                groupId = reqDto.getGroupId();
            }
            resDto.setGroupId(groupId);
            // Starts empty, so an empty itemList returns an empty result list rather than null.
            resDto.setResultList(new ArrayList<SetRemoteDiagItemResDto.DiagItemResult>());

            // open DB connection
            DBOperations dbRequest = new DBOperationsImpl();


            // チェック登録データ存在有無
            DBDocument groupIdCondition = new DBDocument("diagItem.groupInfo.groupId", String.valueOf(groupId));
            DBDocument projectField = new DBDocument();
            projectField.append("_id", 0);
            List<String> listGroupCheck = dbRequest.readFromDB("fssRemoteDiagItem", 0, 0,
                     groupIdCondition, projectField, new DBDocument());

            // A null list and an empty list both count as "no document for this group".
            boolean bGroupCheck = false;
            if( listGroupCheck != null ){
            	int n = 0;
            	n = listGroupCheck.size();
            	if ( 0 < n ){
            		bGroupCheck = true;
            	}
            }

            // Creates a group document with an empty dataList so the later per-item updates, which
            // all filter on diagItem.groupInfo.groupId, have a document to match.
            if( !bGroupCheck ) {
            	// 指定されたgroupIdの場合、存在しない場合は登録する
                JSONObject diagItem = new JSONObject();
                JSONObject groupInfo = new JSONObject();
                // The group id is stored as a string, e.g. 42 becomes "42", matching the string
                // used in groupIdCondition.
                groupInfo.put("groupId", String.valueOf(groupId));
                diagItem.put("groupInfo", groupInfo);
                diagItem.put("dataList", new JSONArray());

                DBDocument insertObj = new DBDocument();
                insertObj.put("diagItem", diagItem);

                Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
                collectionsMap.put("fssRemoteDiagItem", insertObj);

                dbRequest.insertIntoDB(collectionsMap);
            }

            // A null itemList throws a NullPointerException at the next line, which the generic
            // catch turns into E0001 "DB ERROR".
            List<DiagItem> itemList = reqDto.getItemList();
            final long size = itemList.size();
            for (int i = 0; i < size; i++) {
                DiagItem r = itemList.get(i);
                
                String mode = r.getMode();
                String diagItemId = r.getDiagItemId();
                String diagItemName = r.getMaintenanceName();
                String diagItemSimType = r.getMaintenanceSimType();
                String diagItemSimNo = r.getMaintenanceSimNo();
                String diagItemDataNo = r.getMaintenanceDataNo();
                String diagItemValue = r.getMaintenanceValue();
                String diagItemComment = r.getMaintenanceComment();
                // データNo.
                if( diagItemDataNo == null ){
                	diagItemDataNo = "";
                }
                if( diagItemValue == null ){
                	diagItemValue = "";
                }
                if( diagItemComment == null ){
                	diagItemComment = "";
                }
                if( "-".equals(diagItemDataNo) ){
                	diagItemDataNo = "";
                }
                if( "-".equals(diagItemValue) ){
                	diagItemValue = "";
                }

                boolean result = true;

                // データIDの存在確認
                DBDocument diagItemIdCondition = new DBDocument
                        ("diagItem.dataList",
                         new DBDocument("$elemMatch", new DBDocument("data.diagItemId", diagItemId)));
                // Modes are compared case-insensitively; any other mode writes nothing but still
                // gets a result entry and a log record.
                if ("new".equalsIgnoreCase(mode)) {
                	long t = System.currentTimeMillis();
                	SecureRandom rnd =new SecureRandom();
                	int RND = 100000;
                	// nextInt(100000) gives 0..99999, so rn is 100000..199999 and always six
                	// digits.
                	int rn = rnd.nextInt(RND)+RND;

                	// The request's diagItemId is replaced, e.g. group 42 gives
                	// "diagItem_42_<millis>_153207"; the result lookup and the response use this
                	// new id.
                	diagItemId = "diagItem_" + groupId + "_" + t +"_"+rn;
                	JSONObject remoteDiagContentObj = new JSONObject();
                	JSONObject data = new JSONObject();
                	remoteDiagContentObj.put("diagItemId" , diagItemId);
                	remoteDiagContentObj.put("diagItemName" , diagItemName);
                	remoteDiagContentObj.put("diagItemSimType" , diagItemSimType);
                	remoteDiagContentObj.put("diagItemSimNo" , diagItemSimNo);
                	remoteDiagContentObj.put("diagItemDataNo" , diagItemDataNo);
                	remoteDiagContentObj.put("diagItemValue" , diagItemValue);
                	remoteDiagContentObj.put("diagItemComment" , diagItemComment);
                	// Each dataList element wraps its fields under "data", which is why queries
                	// and paths use data.diagItemId.
                	data.put("data", remoteDiagContentObj);

                    DBDocument updateFieldsObj = new DBDocument("diagItem.dataList", data);
                    DBDocument pushObj = new DBDocument("$push", updateFieldsObj);
                    Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
                    collectionsMap.put("fssRemoteDiagItem", pushObj);
                    // The push filters only on the group, so the element is appended to the
                    // dataList of whatever matches that group.
                    dbRequest.updateDB(groupIdCondition, collectionsMap, false, false);
                } else if ("update".equalsIgnoreCase(mode)) {

                    List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
                    searchConditionList.add(groupIdCondition);
                    searchConditionList.add(diagItemIdCondition);

                    // The $elemMatch part fixes which dataList element the positional $ in the
                    // $set paths refers to; if no element has this id, nothing changes and the
                    // result keeps the request's values.
                    DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

                    DBDocument setFields = new DBDocument();
                    // Only these six fields are replaced; the element's diagItemId stays as it
                    // was.
                    setFields.append("diagItem.dataList.$.data.diagItemName", diagItemName)
                             .append("diagItem.dataList.$.data.diagItemSimType", diagItemSimType)
                             .append("diagItem.dataList.$.data.diagItemSimNo", diagItemSimNo)
                             .append("diagItem.dataList.$.data.diagItemDataNo", diagItemDataNo)
                             .append("diagItem.dataList.$.data.diagItemValue", diagItemValue)
                             .append("diagItem.dataList.$.data.diagItemComment", diagItemComment);

                    DBDocument setFieldObj = new DBDocument("$set", setFields);
                    Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
                    collectionMap.put("fssRemoteDiagItem", setFieldObj);

                    // データ更新
                    dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
                } else if ("delete".equalsIgnoreCase(mode)) {
                    List<DBDocument> searchDelCondtion = new ArrayList<DBDocument>();
                    searchDelCondtion.add(groupIdCondition);
                    searchDelCondtion.add(diagItemIdCondition);

                    DBDocument searchConditionObj = new DBDocument("$and", searchDelCondtion);

                    List<String> inList = new ArrayList<String>();
                    inList.add(diagItemId);
                    // $pull removes every element whose data.diagItemId is in the one-entry list,
                    // so repeated copies of the same id are all removed.
                    DBDocument pullObj = new DBDocument("diagItem.dataList", new DBDocument("data.diagItemId", new DBDocument("$in", inList)));
                    DBDocument pullQueryObj = new DBDocument("$pull", pullObj);
                    Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
                    collectionsMap.put("fssRemoteDiagItem", pullQueryObj);

                    // データ削除
                    dbRequest.updateDB(searchConditionObj, collectionsMap, false, false);
                }

                // 処理後のデータを取得して返却する。
                DBDocument projectFields = new DBDocument();
                // Keeps only the data object of each dataList element, which is all the matching
                // loop below reads.
                projectFields.append("_id", 0).append("diagItem.dataList.data", 1);

                // Read again after each item's write, so each result reflects the items processed
                // so far.
                List<String> listResponse = dbRequest.readFromDB("fssRemoteDiagItem", 0, 0, groupIdCondition, projectFields, new DBDocument());
                // One result per requested item: its stored row, or the request's values when no
                // row is left (delete).
                SetRemoteDiagItemResDto.DiagItemResult tmp = new SetRemoteDiagItemResDto.DiagItemResult();
                tmp.setMode(mode);
                tmp.setDiagItemId(diagItemId);
                tmp.setMaintenanceName(diagItemName);
                tmp.setMaintenanceSimType(diagItemSimType);
                tmp.setMaintenanceSimNo(diagItemSimNo);
                tmp.setMaintenanceDataNo(diagItemDataNo);
                tmp.setMaintenanceValue(diagItemValue);
                tmp.setMaintenanceComment(diagItemComment);
                // Set to true without checking whether the write matched or changed anything.
                tmp.setResult(true);
                if( listResponse != null && listResponse.size() > 0 ){
	                // Only the first returned document is read.
	                JSONArray resultArray = JSONObject.fromObject(listResponse.get(0)).getJSONObject("diagItem").getJSONArray("dataList");

	                // Every element is scanned, so if several carry this id, the last one's values
	                // win. After a delete no element matches, so the request's values stay.
	                for( int idx = 0; idx < resultArray.size(); idx++ ){
	                	JSONObject obj = resultArray.getJSONObject(idx).getJSONObject("data");
	                	if( !String.valueOf(diagItemId).equals(JsonUtil.getValue(obj, "diagItemId")) ){
	                		continue;
	                	}
	                	tmp.setMaintenanceName((String)JsonUtil.getValue(obj, "diagItemName"));
	                	tmp.setMaintenanceSimType((String)JsonUtil.getValue(obj, "diagItemSimType"));
	                	tmp.setMaintenanceSimNo((String)JsonUtil.getValue(obj, "diagItemSimNo"));
	                	tmp.setMaintenanceDataNo((String)JsonUtil.getValue(obj, "diagItemDataNo"));
	                	tmp.setMaintenanceValue((String)JsonUtil.getValue(obj, "diagItemValue"));
	                	tmp.setMaintenanceComment((String)JsonUtil.getValue(obj, "diagItemComment"));
	                }
                }
                // Results follow the order of the request's items.
                resDto.getResultList().add(tmp);

                // 遠隔メンテナンス編集ログを記録する
                logInsert("information", reqDto, r,  "Succeeded", commonRequestData.getSessionId());
            }
        } catch (InputCheckRuntimeException e) {
            throw e;
        } catch (final Exception e) {
            log.warn("DB ERROR: " + e);
            // Any other exception becomes E0001 "DB ERROR"; writes already made for earlier items
            // are not undone.
            throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ, getCallback(reqDto));
        } catch( Throwable e){
        	// Throwables that are not Exceptions, such as Errors, propagate unchanged.
        	throw e;
        }
        return resDto;
    }


    /**
     * Builds "simNo,dataNo,value" from the raw request item, putting "-" for each empty or null
     * part, e.g. simNo "25", dataNo null, value "3" gives "25,-,3".
     */
    private static void logInsert(String kind, SetRemoteDiagItemReqDto reqDto, DiagItem item, String result, String sessionId) {
        final DBAccess.LogOperation operation = DBAccess.LogOperation.EditRemoteMaintenance;
        final String value = new StringBuilder()
                .append(StringUtils.isEmpty(item.getMaintenanceSimNo()) ? "-" : item.getMaintenanceSimNo()).append(",")
                .append(StringUtils.isEmpty(item.getMaintenanceDataNo()) ? "-" : item.getMaintenanceDataNo()).append(",")
                .append(StringUtils.isEmpty(item.getMaintenanceValue()) ? "-" : item.getMaintenanceValue()).toString();
        // A missing group id is logged as "-1", matching the default group used in execMain.
        OpeLogDB.insertInSession(kind, sessionId, reqDto.getGroupId() == null ? "-1" : reqDto.getGroupId().toString(), operation, value, result, "-", "-");
    }
}
