/*
 * Changes the service status of devices stored in the fssDeviceList collection: moves them into or
 * out of service, to the trash, restores them from the trash, or removes them. execMain first runs
 * checkParameter for permissions and then checks the request's group against the session's login
 * group. When operateForExclusion asks for a bulk change, it expands the request list through
 * getAllData. Each device is then looked up in serviceList, its status transition is checked, and
 * the device document is updated or deleted; a remove also unsets the device info in the history
 * collections. Every processed device gets a result entry and an operation-log row through
 * logInsert.
 */
package srdm.cloud.fssManager.app.api.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.service.Service;
import srdm.cloud.fssManager.app.bean.service.SetServiceReqDto;
import srdm.cloud.fssManager.app.bean.service.SetServiceResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.service.OpeLogDB;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.PermissionUtil;
import srdm.cloud.fssManager.validation.Validation;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@RestController
@RequestMapping({ "/service" })
public class SetServiceController {

	public Logger log = Logger.getLogger(getClass());

	// Passed to every InputCheckRuntimeException raised here so that the error response is shaped
	// as a SetServiceResDto.
	private static final Class<SetServiceResDto> RESPONSE_CLAZZ = SetServiceResDto.class;

	// Returns an empty string for every request; it is the callback argument of each error thrown
	// in this class.
	private String getCallback(Object reqDto) {
		return "";
	}

	// Handles POST /service/setService/ and returns one result per processed device. Devices
	// already updated stay updated if a later device aborts the request with an error.
	@RequestMapping(value = "/setService/", method = RequestMethod.POST)
	public SetServiceResDto execMain(@Validated @RequestBody SetServiceReqDto reqDto, CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {
		SetServiceResDto resDto = new SetServiceResDto();
    	resDto.setResultList(new ArrayList<>());
        
		log.info("SetServiceAction Start");

		//入力項目のチェック
		this.checkParameter(reqDto, commonRequestData.getSessionId());

		// リクエストパラメータ：groupIdの整合性チェック
		boolean bSemDeviceList = false;
	
		try {
			// The group check runs only when the request names a group. It rejects the request
			// with E0050 when containsUpperSpecifiedGroupId returns true for the login group and
			// the requested group.
			if (reqDto.getGroupId() != null) {
				SessionService sessionService = new SessionService();
				// SessionIDからログイングループIDを入手
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
				// リクエストのgroupIdの親を取得してチェック
				String checkgroupId = reqDto.getGroupId().toString();
				GroupDBService groupDBService = new GroupDBService();
				try {
					// loginGroupIdにcheckgroupIdが含まれているかチェック
					if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
						// 不正なLoginID
						throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID"),
								RESPONSE_CLAZZ, getCallback(reqDto));
					}
				} catch (InputCheckRuntimeException e) {
					// Rethrown as is so that the E0050 error is not turned into the generic IO
					// ERROR by the next catch.
					throw e;
				} catch (Exception e) {
					// Any other failure of the group lookup becomes E0001 "IO ERROR".
					log.error("DB ERROR: getAccountInfo(): " + e);
					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR"), RESPONSE_CLAZZ,
							getCallback(reqDto));
				}
			}
			
            // Without a group in the request, -1 is used both for resolving group ids and as the
            // group echoed in the response.
            long groupId = -1;
            if (reqDto.getGroupId() != null) {
            	groupId = reqDto.getGroupId();
            }
			
			List<Service> listService = reqDto.getServiceList();
			resDto.setGroupId(groupId);
			resDto.setResultList(new ArrayList<>());

			// Any value other than "none" (case-sensitive) switches to bulk mode. Every device in
			// the group then gets this status, and the request list only lists exceptions.
			String opeServiceStatus = reqDto.getOperateForExclusion().getServiceStatus();
            if (!"none".equals(opeServiceStatus)) {
            	// getAllData picks the candidate devices by trash-can flag and bulk status; see
            	// its selection rules.
            	List<Service> allService = getAllData(groupId,
            			reqDto.getOperateForExclusion().getServiceStatus(),
            			reqDto.getOperateForExclusion().getTrashCanFlag(),
            			commonRequestData);

            	List<Service> setService = new ArrayList<>();
            	// A missing list means no exceptions, so every candidate device gets the bulk
            	// status.
            	if (listService == null) {
            		listService = new ArrayList<>();
            	}

            	// Merges the lists by machineName plus serialNumber. A matching request entry
            	// replaces the stored device unless its status is "none", which excludes the
            	// device. Unmatched devices take the bulk status. Example: group devices A, B, C;
            	// the request has A "outOfService" and B "none"; bulk "trash" gives [A
            	// outOfService, C trash]. Request entries for devices outside the candidates are
            	// dropped.
            	for (Service all : allService) {
            		boolean match = false;
            		for (Service s : listService) {
            			if (all.getMachineName().equals(s.getMachineName()) &&
            					all.getSerialNumber().equals(s.getSerialNumber())) {
            				match = true;
            				if (!"none".equals(s.getServiceStatus())) {
            					setService.add(s);
            				}
            			}
            		}
            		if (!match) {
            			all.setServiceStatus(opeServiceStatus);
            			setService.add(all);
            		}
            	}
            	// From here on, the merged list replaces the request's own list.
            	listService = setService;
            }
			
			// Each entry is handled on its own. A null entry is skipped and produces no result and
			// no log row.
			for (Service s : listService) {
				if (s == null) continue;
				String machineName = s.getMachineName();
				String serialNumber = s.getSerialNumber();
				String newServiceStatus = s.getServiceStatus();
				// The operation starts out as the requested status and is changed only to
				// "restore" below. It is used only for the operation log.
				String operation = newServiceStatus;
				
				// The resolved group ids limit both the lookup and the update to devices of the
				// requested group.
				ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());
				DBDocument whereCondition = null;
				List<String> listResponse = null;
				try {
					// Finds the device among active groups by machine and serial number. A failed
					// query logs a failed operation and aborts the whole request with E0001
					// "SYSTEM ERROR".
					listResponse = DBQuery.fetch("serviceList")
							.where(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in", groupIds))
							.and(DBPropertyEntity.withName("groupStatus").isEqualTo("active"))
							.and(DBPropertyEntity.withName("machineName").isEqualTo(machineName))
							.and(DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber))).getAsList();
				}
				catch (Exception e) {
					e.printStackTrace();
					log.error(e);
					logInsert("error", reqDto, s, operation, "Failed", commonRequestData.getSessionId());

					throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "SYSTEM ERROR"),
							RESPONSE_CLAZZ, getCallback(reqDto));
				}

				// Stays false when no device matched, so an unknown device is reported as failed
				// and nothing is written.
				boolean result = false;

				// 先頭の一致データのみ処理する
				Iterator<String> iterator = listResponse.iterator();
				// Only the first matching document is used; any further matches are ignored.
				if (iterator.hasNext()) {
					String res = iterator.next();
					result = true;
					
					// Control characters are stripped before parsing, and the status is read from
					// device.status.serviceInfo.
					String jsonData = ApplicationCommonUtil.deleteControlChars(res);
					JSONObject resDeviceObj = JSONObject.fromObject(jsonData).getJSONObject("device");
					JSONObject resServiceInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("serviceInfo");
					String oldServiceStatus = (String) JsonUtil.getValue(resServiceInfoObj,"serviceStatus");
					// When the stored status already equals the requested one, ignoring case,
					// nothing is written and the result is success. Example: stored "service" with
					// requested "SERVICE".
					if (oldServiceStatus == null || !oldServiceStatus.equalsIgnoreCase(newServiceStatus)) {
						// 許可されない状態遷移はエラー
						boolean bError = false;
						// Allowed transitions: service→outOfService, outOfService→service or
						// trash, trash→service or outOfService (logged as restore), and
						// trash→remove. Anything else fails, e.g. service→trash. A device with no
						// stored status skips this table, so any requested status is accepted.
						if (oldServiceStatus != null) {
							if ("service".equalsIgnoreCase(oldServiceStatus) &&
									("outOfService".equalsIgnoreCase(newServiceStatus))) {
								// No Action
							} else if ("outOfService".equalsIgnoreCase(oldServiceStatus) &&
									("service".equalsIgnoreCase(newServiceStatus) ||
											"trash".equalsIgnoreCase(newServiceStatus))) {
								// No Action
							} else if ("trash".equalsIgnoreCase(oldServiceStatus) &&
									("service".equalsIgnoreCase(newServiceStatus) ||
											"outOfService".equalsIgnoreCase(newServiceStatus))) {
								operation = "restore";
							} else if ("trash".equalsIgnoreCase(oldServiceStatus) &&
									("remove".equalsIgnoreCase(newServiceStatus))) {
								// No Action
							} else {
								bError = true;
							}
						}

						// The same device match is rebuilt on the fssDeviceList field names under
						// device.deviceInfo. Both the delete and the update use it.
						DBOperations dbRequest = new DBOperationsImpl();
						String rootTag = "device.deviceInfo.";
						String statusTag = "device.status.serviceInfo.";
						DBDocument groupIdCondition = new DBDocument(rootTag+ "groupId", new DBDocument("$in", groupIds));
						DBDocument groupStatusCondition = new DBDocument(rootTag+"groupStatus", "active");
						DBDocument machineNameCondition = new DBDocument(rootTag+"machineName", machineName);
						DBDocument serialNumCondition = new DBDocument(rootTag+"serialNumber", serialNumber);
						whereCondition = DBAccess.makeExpression(groupIdCondition, groupStatusCondition, "$and");
						whereCondition = DBAccess.makeExpression(whereCondition, machineNameCondition, "$and");
						whereCondition = DBAccess.makeExpression(whereCondition, serialNumCondition, "$and");

						// A refused transition writes nothing and reports the device as failed.
						if (bError) {
							result = false;
						} else if ("remove".equalsIgnoreCase(newServiceStatus)) {
							// 機器の削除
							Map<String, DBDocument> collectionsMap = new HashMap<>();
							// Remove deletes every fssDeviceList document matching the condition.
							// A delete failure only marks this device as failed.
							collectionsMap.put("fssDeviceList", whereCondition);
							try {
								dbRequest.deleteFromDB(collectionsMap);
							} catch (MongoDBException e) {
								e.printStackTrace();
								log.error(e);
								result = false;
							}
						} else {
							// サービス状態の更新
							DBDocument updateFieldsObj = new DBDocument(statusTag+"serviceStatus", newServiceStatus);
							// The current time in milliseconds is stored as serviceStarted only
							// when the device moves to "service". Other statuses keep the stored
							// value.
							long t = System.currentTimeMillis();
							if ("service".equalsIgnoreCase(newServiceStatus)) {
								updateFieldsObj.append(statusTag+"serviceStarted", t);
							}
							Map<String, DBDocument> collectionsMap = new HashMap<>();
							// Using $set changes only the status fields and leaves the rest of the
							// device document untouched.
							DBDocument setQueryObj = new DBDocument("$set", updateFieldsObj);
							collectionsMap.put("fssDeviceList", setQueryObj);
							try {
								dbRequest.updateDB(whereCondition, collectionsMap, false, false);
							} catch (MongoDBException e) {
								e.printStackTrace();
								log.error(e);
								result = false;
							}
						}

						// History cleanup runs only after the device document was deleted without
						// error.
						if( result && "remove".equalsIgnoreCase(newServiceStatus) ){
							// Clear the device info in the related history collections by machineName and serialNumber
							String[] RemoveAlertHistory = {"fssAlertHistory","alert.deviceInfo"};
							String[] RemoveDataSchedule = {"fssDataSchedule","dataSchedule.deviceInfo"};
							String[] RemoveDataHistory = {"fssDataHistory","device.deviceInfo"};
							String[] RemoveDiagHistory = {"fssRemoteDiagHistory","device.deviceInfo"};
							String[] RemoveFWUpdateHistory = {"fssFWUpdateHistory","device.deviceInfo"};

							List<String[]> listRemoveInfo = Arrays.asList(new String[][]{RemoveAlertHistory,RemoveDataSchedule,
								RemoveDataHistory,RemoveDiagHistory,RemoveFWUpdateHistory});

							for( String[] removeInfo: listRemoveInfo ) {
								try{
									// History records are matched by machine and serial number
									// only, not by group.
									DBDocument histMachineNameCondition = new DBDocument(removeInfo[1]+".machineName", machineName);
									DBDocument histSerialNumCondition = new DBDocument(removeInfo[1]+".serialNumber", serialNumber);
									// $unset removes the whole embedded device-info object from
									// matching history documents; the empty value is not stored.
									DBDocument updateFieldsObj = new DBDocument(removeInfo[1], "");
									Map<String, DBDocument> collectionsMap = new HashMap<>();
									DBDocument setQueryObj = new DBDocument("$unset", updateFieldsObj);
									collectionsMap.put(removeInfo[0], setQueryObj);

									dbRequest.updateDB(DBAccess.makeExpression(histMachineNameCondition, histSerialNumCondition, "$and"), collectionsMap, false, false);
								}
								catch (MongoDBException e) {
									e.printStackTrace();
									log.error(e);
									// A failure on one history collection marks the device as
									// failed, but the remaining collections are still cleaned. The
									// device document is already gone at this point.
									result = false;
								}
							}
						}
					}
				}
				// The result entry echoes the identifiers as sent, even when no device matched.
				SetServiceResDto.Result tmp = new SetServiceResDto.Result();
				tmp.setMachineName(machineName);
				tmp.setSerialNumber(serialNumber);
				tmp.setResult(result);
				
				resDto.getResultList().add(tmp);
				// Successful devices are logged as "information"/"Succeeded", failed ones as
				// "error"/"Failed".
				logInsert(result? "information" : "error", reqDto, s, operation, result ? "Succeeded" : "Failed", commonRequestData.getSessionId());
			}

			if (bSemDeviceList == true){
				bSemDeviceList = false;
			}
			
			return resDto;
		} catch (InputCheckRuntimeException e) {
			// Errors raised on purpose keep their own codes; only unexpected exceptions fall
			// through to the generic handler below.
			throw e;
		} catch (Exception e) {

			// Any other uncaught failure is returned as the generic E0001 "DB ERROR", and
			// results collected so far are lost.
			log.warn("DB ERROR: " + e);

			throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR"), RESPONSE_CLAZZ,
					getCallback(reqDto));
		}

	}

	// Collects input errors and throws them together, before any database work. The store starts
	// empty, so the first block always runs. Without the field-support permission, each listed
	// device must carry a serviceStatus, and a trash or remove request is refused with E0024.
	protected void checkParameter(SetServiceReqDto reqDto, String sessionId) throws InputCheckRuntimeException{
		InputCheckErrorStore errorStore = new InputCheckErrorStore();
		Validation val = new Validation();

		// addtional check
		if (!errorStore.hasError()) {
			if (reqDto.getServiceList() != null) {
        		List<Service> listService = reqDto.getServiceList();
        		if (listService != null) {
        			//[更新ユーザ権限Check]
    		        PermissionUtil permUtil = new PermissionUtil();
    		        // Permission is queried only when a service list is present.
    		        boolean bHasFieldSupportPermission = permUtil.hasFieldSupportPermission(sessionId);
    		        if( bHasFieldSupportPermission == false ){
    		            // 更新情報をチェックし、権限を超える操作があればエラーとする
    		        	for (Service s: listService) {
    		        		String ss = s.getServiceStatus();
    		        		val.checkRequiredString(ss, "serviceStatus", errorStore);
    		        		if (ss != null && (ss.equalsIgnoreCase("trash") ||
    		        			ss.equalsIgnoreCase("remove"))) {
    		        			//権限エラーログ出力
    		    		        log.warn("API Permission Check: " + 
    		    		        	"FIELD_SUPPORT_PERMISSION_REQUIRED: groupId=" + reqDto.getGroupId() + " (trash/remove)");
    		        			errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
    							// Only the first trash or remove entry is reported; entries after
    							// it are not checked.
    							break;
    		        		}
    		        	}
    		        }
        		}
			}
		}

		// operateForExclusionによる一括操作の権限チェック
		if (!errorStore.hasError() && reqDto.getOperateForExclusion() != null) {
			// A bulk trash or remove needs the same permission, checked even when the request list
			// is empty or absent. It is skipped when an error is already stored.
			String opeServiceStatus = reqDto.getOperateForExclusion().getServiceStatus();
			if (opeServiceStatus != null && (opeServiceStatus.equalsIgnoreCase("trash") ||
					opeServiceStatus.equalsIgnoreCase("remove"))) {
				PermissionUtil permUtil = new PermissionUtil();
				if (!permUtil.hasFieldSupportPermission(sessionId)) {
					//権限エラーログ出力
					log.warn("API Permission Check: " +
						"FIELD_SUPPORT_PERMISSION_REQUIRED: groupId=" + reqDto.getGroupId() + " (trash/remove)");
					errorStore.addError(new ErrorDto("E0024", "sessionId", null, "Permission Required."));
				}
			}
		}

		//Errorがある場合
		if (errorStore.hasError()) {
			// All stored errors go out in a single exception.
			throw new InputCheckRuntimeException(errorStore, SetServiceResDto.class, getCallback(reqDto));
		}
	}

	// Writes the operation log for one device. Nothing is logged when the operation is null or not
	// recognised, or when the request or item is null. A missing group id is logged as its
	// string form.
	private static void logInsert(String kind, SetServiceReqDto reqDto, Service item,
			String oper, String result, String sessionId) {
		// Operation names are matched ignoring case; "none" or any other text maps to nothing.
		DBAccess.LogOperation operation = null;
		if (oper == null) {
			operation = null;
		}
		else if (oper.equalsIgnoreCase("service")) {
			operation = DBAccess.LogOperation.Connect;
		}
		else if (oper.equalsIgnoreCase("outOfService")) {
			operation = DBAccess.LogOperation.Disconnect;
		}
		else if (oper.equalsIgnoreCase("trash")) {
			operation = DBAccess.LogOperation.Trash;
		}
		else if (oper.equalsIgnoreCase("remove")) {
			operation = DBAccess.LogOperation.Remove;
		}
		else if (oper.equalsIgnoreCase("restore")) {
			operation = DBAccess.LogOperation.Restore;
		}

		if (operation == null || reqDto == null || item == null) {
			return;
		}
		// The group id passes through String.valueOf, so an absent group id is logged as "null".
		// The fixed "-" fills the same argument for every entry.
		OpeLogDB.insertInSession(kind,
				sessionId,
				String.valueOf(reqDto.getGroupId()),
				operation,
				"-",
				result,
				item.getMachineName(),
				item.getSerialNumber());
	}

	// Reads every device of the group from fssDeviceList and returns only machine name, serial
	// number and current status, as bulk-mode candidates for execMain.
	private List<Service> getAllData(long groupId, String opeServiceStatus, Boolean trashcanFlag,
			CommonRequestData commonRequestData) {
		List<Service> retService = new ArrayList<>();
		ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId, commonRequestData.getSessionId());

		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument projectFields = new DBDocument();
		// The projection keeps device info and service, alert and polling status and drops _id.
		// Only three values are read from it below.
		projectFields.append("device.deviceInfo", 1).append("_id", 0);
		projectFields.append("device.status.serviceInfo", 1);
		projectFields.append("device.status.alertInfo", 1);
		projectFields.append("device.status.pollingInfo", 1);
		String rootTag = "device.deviceInfo.";
		String statusTag = "device.status.serviceInfo.serviceStatus";
		DBDocument groupIdCondition = new DBDocument(rootTag + "groupId", new DBDocument("$in", groupIds));
		DBDocument serviceStatusCondition = new DBDocument();
		// Selection: with the trash-can flag set, or when the bulk status is "remove", only
		// trashed devices are returned. Otherwise all devices not in the trash are returned,
		// including those with no status field, since $ne matches missing fields. Example: flag
		// false with "outOfService" gives every non-trashed device.
		if (trashcanFlag) {
			serviceStatusCondition.append(statusTag, "trash");
		}
		else if (!opeServiceStatus.equalsIgnoreCase("remove")){
			serviceStatusCondition.append(statusTag, new DBDocument("$ne", "trash"));
		}
		else {
			serviceStatusCondition.append(statusTag, "trash");
		}

		List<DBDocument> condition = new ArrayList<>();
		condition.add(groupIdCondition);
		condition.add(serviceStatusCondition);
		DBDocument whereCondition = new DBDocument();
		DBDocument filterCondition = new DBDocument();
		// The empty filter document adds no restriction to the $and list.
		condition.add(filterCondition);
		whereCondition.append("$and", condition);
		List<String> listResponse = dbRequest.readFromDB("fssDeviceList", 0, 0, whereCondition, projectFields, new DBDocument());

		// A null read result yields an empty list, so bulk mode then changes only devices listed
		// in the request that are candidates, which means none.
		if (listResponse != null) {
			for (String res : listResponse) {
				Service tmp = new Service();

    			String jsonData = ApplicationCommonUtil.deleteControlChars(res);
    			JSONObject resDeviceObj = JSONObject.fromObject(jsonData).getJSONObject("device");
    			JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");
    			JSONObject resServiceInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("serviceInfo");
    			String machineName = (String) JsonUtil.getValue(resDeviceInfoObj,"machineName");
    			String serialNumber = (String) JsonUtil.getValue(resDeviceInfoObj,"serialNumber");
    			String serviceStatus = (String) JsonUtil.getValue(resServiceInfoObj,"serviceStatus");

    			tmp.setMachineName(machineName);
    			tmp.setSerialNumber(serialNumber);
    			tmp.setServiceStatus(serviceStatus);
    			retService.add(tmp);
    			tmp = null;
			}
		}
		return retService;
	}
}
