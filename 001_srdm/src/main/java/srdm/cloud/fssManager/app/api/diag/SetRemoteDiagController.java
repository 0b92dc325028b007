/*
 * Handles a POST request that sets, changes or clears the next remote-diagnosis reservation on the
 * in-service devices of a group. execMain first checks the requested group against the session's
 * login group, then loads each device's current reservation through getAllData. It merges that
 * data with the request's per-device entries, matched by machine name and serial number through
 * DiagListKey and DiagListValue, or with the request's exclusion settings for devices the request
 * does not list. For each device it writes one $set update to the fssDeviceList collection, adds a
 * result row for listed devices and records an operation log through logInsert. Validation
 * failures and all other errors reach the caller as InputCheckRuntimeException carrying an
 * ErrorDto code.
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
import java.util.Objects;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.diag.Diag;
import srdm.cloud.fssManager.app.bean.diag.SetRemoteDiagReqDto;
import srdm.cloud.fssManager.app.bean.diag.SetRemoteDiagResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.service.OpeLogDB;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.fssManager.server.util.StringUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * FSSManagerAction．<br>
 * アクション
 */
@RestController
@RequestMapping("/diag")
public class SetRemoteDiagController {
    public  Logger log = Logger.getLogger(this.getClass());
    /**
     * Response class passed to every InputCheckRuntimeException this controller throws.
     */
    private final static Class<SetRemoteDiagResDto> RESPONSE_CLAZZ = SetRemoteDiagResDto.class;
	private String getCallback(Object reqDto) {
		return "";
	}
    /**
     * コンストラクター．
     */
    public SetRemoteDiagController() {
    }

    /**
     * メイン処理.
     */
    @RequestMapping(value = "/setRemoteDiag/", method = RequestMethod.POST)
    public SetRemoteDiagResDto execMain(@Validated @RequestBody SetRemoteDiagReqDto reqDto, CommonRequestData commonRequestData) throws SrdmGeneralException, InputCheckRuntimeException {
    	// Filled with the group ID and one DiagResult per listed device, and returned only when no
    	// exception escapes; every failure path throws instead.
    	SetRemoteDiagResDto resDto = new SetRemoteDiagResDto();
        log.info("SetRemoteDiagAction Start");

		boolean bSemDeviceList = false;
		try {
		try {
		    // グループIDが指定されている場合、アクセス可能なグループか確認する
		    if (reqDto.getGroupId() != null) {

				// リクエストのセッションIDからログイングループIDを取得する。
				SessionService sessionService = new SessionService();
				// The login group comes from the session ID carried in commonRequestData and is
				// looked up only when the request names a group.
				long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());

				String checkgroupId = reqDto.getGroupId().toString();
			// DB検索クラスのインスタンス化
			GroupDBService groupDBService = new GroupDBService();

			try {
				// The request is rejected with E0050 when containsUpperSpecifiedGroupId returns
				// true; the login group is passed first and the requested group second.
				if (groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
					throw new InputCheckRuntimeException(new ErrorDto("E0050", "groupId", checkgroupId, "Bad LoginID")
							, RESPONSE_CLAZZ, getCallback(reqDto));
					
				}
			} catch (InputCheckRuntimeException e) {
				// Rethrown unchanged so the E0050 error is not caught by the generic branch below
				// and replaced with E0001.
				throw e;
			} catch (Exception e) {
				// Any other failure of the group lookup is reported as E0001 "IO ERROR", distinct
				// from the "DB ERROR" raised by the outer handler.
				log.error("DB ERROR: getAccountInfo(): " + e);
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "IO ERROR")
						, RESPONSE_CLAZZ, getCallback(reqDto));
				
			}
       

		/** 処理を行う */
		}
			{
				// Without a group ID in the request, -1 is used as the group passed to
				// MIBGroupUtil.getGroupIds, as the group part of generated diagnosis IDs and as
				// the group in the response.
				long groupId = -1;
				
				if(reqDto.getGroupId() != null)
					groupId = reqDto.getGroupId().longValue();
				
		        resDto.setGroupId(groupId);
		        resDto.setResultList(new ArrayList<SetRemoteDiagResDto.DiagResult>());
		        
				// リクエスト情報を取得する
		        String opeScheduleMode = reqDto.getOperateForExclusion().getMode();
		        List<Diag> diagList = reqDto.getDiagList();
		        
		        // 現在の情報を取得する
		        List<Diag> allSchedule = getAllData(groupId, opeScheduleMode, commonRequestData);
		        
		        // diagList整理
		        Map<DiagListKey, DiagListValue> mapDiagList = new HashMap<DiagListKey, DiagListValue>();
		        for (Diag d : diagList) {
		        	// Devices are matched on machine name and serial number together; if the
		        	// request lists the same pair twice, the later entry overwrites the earlier
		        	// one in the map.
		        	DiagListKey diagKey = new DiagListKey(d.getMachineName(), d.getSerialNumber());
		        	DiagListValue diagValue = new DiagListValue();
		        	diagValue.mode = d.getMode();
		        	diagValue.cancel = d.isCancel();
		        	diagValue.maintenanceName = d.getMaintenanceName();
		        	diagValue.maintenanceSimType = d.getMaintenanceSimType();
		        	diagValue.maintenanceSimNo = d.getMaintenanceSimNo();
		        	diagValue.maintenanceDataNo = d.getMaintenanceDataNo();
		        	diagValue.maintenanceValue = d.getMaintenanceValue();
		        	diagValue.maintenanceComment = d.getMaintenanceComment();
		        	diagValue.diagItemId = d.getDiagItemId();
		        	diagValue.memo =d.getMemo();
		        	mapDiagList.put(diagKey, diagValue);
				}
		        
		        // 項目IDが未設定エラーを検知
		        {
		        	// Rejects the whole request with E0009 before any update when a device whose
		        	// stored item ID is null or blank would be updated. That happens when the
		        	// device is listed with mode "update", or when it is not listed and the
		        	// exclusion mode is "update". Listed devices with any other mode, and unlisted
		        	// devices under a non-update exclusion mode, pass.
		        	boolean flgError = false;
		        	for (Diag all : allSchedule) {
		        		if( all.getDiagItemId() == null || all.getDiagItemId().trim().length() == 0) {
		        			// Reset for each device so the previous device's outcome does not
		        			// carry over.
		        			flgError = false;
		        			DiagListKey key = new DiagListKey(all.getMachineName(), all.getSerialNumber());
		        			if (mapDiagList.containsKey(key)) {
		        				// A device without an item ID that is listed with a mode other
		        				// than "update" is skipped, and the devices after it are still
		        				// checked.
		        				if (!"update".equalsIgnoreCase(mapDiagList.get(key).mode)) {
		        					continue;
		        				} else {
		        					flgError = true;
		        				}
		        			} else if ("update".equalsIgnoreCase(opeScheduleMode)){
		        				flgError = true;
		        			}
		        			
		        			
		        			if (flgError) {
		        				throw new InputCheckRuntimeException(new ErrorDto("E0009"
		        		    			, "", "", "diagItemId not set yet.")
		        		    			, RESPONSE_CLAZZ, getCallback(reqDto));
		        			}
		        		}
					}
		        }
		        
		        
		        // Each device from the current data gets a target Diag: the request's own entry
		        // when the device is listed, otherwise the exclusion settings shared by all
		        // unlisted devices.
		        for (Diag all : allSchedule) {
		        	boolean chkDevice = false;
		        	DiagListKey diagListKey = new DiagListKey(all.getMachineName(), all.getSerialNumber());
					Diag setDiag = new Diag();
					setDiag.setMachineName(diagListKey.machineName);
					setDiag.setSerialNumber(diagListKey.serialNumber);
					setDiag.setDiagId("");
					if(mapDiagList.containsKey(diagListKey)) {
						setDiag.setCancel(mapDiagList.get(diagListKey).cancel);
						setDiag.setMode(mapDiagList.get(diagListKey).mode);
						setDiag.setDiagItemId(mapDiagList.get(diagListKey).diagItemId);
						setDiag.setMaintenanceName(mapDiagList.get(diagListKey).maintenanceName);
						setDiag.setMaintenanceSimType(mapDiagList.get(diagListKey).maintenanceSimType);
						setDiag.setMaintenanceSimNo(mapDiagList.get(diagListKey).maintenanceSimNo);
						setDiag.setMaintenanceDataNo(mapDiagList.get(diagListKey).maintenanceDataNo);
						setDiag.setMaintenanceValue(mapDiagList.get(diagListKey).maintenanceValue);
						setDiag.setMaintenanceComment(mapDiagList.get(diagListKey).maintenanceComment);
						setDiag.setMemo(mapDiagList.get(diagListKey).memo);
						// Marks the device as listed so it later gets a row in the response's
						// result list.
						chkDevice = true;
					} else {
						setDiag.setCancel(reqDto.getOperateForExclusion().isCancel());
						setDiag.setMode(reqDto.getOperateForExclusion().getMode());
						setDiag.setDiagItemId(reqDto.getOperateForExclusion().getDiagItemId());
						setDiag.setMaintenanceName(reqDto.getOperateForExclusion().getMaintenanceName());
						setDiag.setMaintenanceSimType(reqDto.getOperateForExclusion().getMaintenanceSimType());
						setDiag.setMaintenanceSimNo(reqDto.getOperateForExclusion().getMaintenanceSimNo());
						setDiag.setMaintenanceDataNo(reqDto.getOperateForExclusion().getMaintenanceDataNo());
						setDiag.setMaintenanceValue(reqDto.getOperateForExclusion().getMaintenanceValue());
						setDiag.setMaintenanceComment(reqDto.getOperateForExclusion().getMaintenanceComment());
						setDiag.setMemo(reqDto.getOperateForExclusion().getMemo());
					}
					
					// A missing or "-" data number or value is stored as an empty field instead.
					if(setDiag.getMaintenanceDataNo() == null || "-".equals(setDiag.getMaintenanceDataNo())) {
						setDiag.setMaintenanceDataNo("");
					}
					if(setDiag.getMaintenanceValue() == null || "-".equals(setDiag.getMaintenanceValue())) {
						setDiag.setMaintenanceValue("");
					}
					
					// Mode "none", compared case-insensitively, skips the device entirely: no
					// database update, no result row and no operation log.
					if ("none".equalsIgnoreCase(setDiag.getMode())) {
						// 変更しない
						continue;
					}
					
					// 現在時刻を取得
					long t = System.currentTimeMillis();
					
					// 診断ID設定
					if ("new".equalsIgnoreCase(setDiag.getMode())){
						// Only mode "new" gets a fresh diagnosis ID, built from the machine name
						// with spaces removed, the serial number, the group ID, the current time
						// in milliseconds and a random number from 100000 to 199999. For example,
						// machine "AB 12", serial "S9", group 5, time 1000 and random 123456 give
						// "diag_AB12_S9_5_1000_123456".
						SecureRandom rnd = new SecureRandom();
						int RND = 100000;
						int rn = rnd.nextInt(RND) + RND;
						String tmpMachineName = setDiag.getMachineName().replace(" ", "");
						setDiag.setDiagId("diag_"+tmpMachineName+"_"+setDiag.getSerialNumber()+"_"+groupId+"_"+t+"_"+rn);
					} else {
						// 新規以外は設定しない
						setDiag.setDiagId("");
					}
					
					
    				// 対象の機器から一括メンテナンス予約情報を設定する
    	    		// グループIDと、機器の状態を条件にデータを取得する
    		    	ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId,  commonRequestData.getSessionId());
    		    	
    		    	// 検索条件を追加
    		    	DBDocument groupidCondition = new DBDocument("device.deviceInfo.groupId", new DBDocument("$in", groupIds));
    		    	// The update targets only the device with this machine name and serial number
    		    	// inside the same group set and still in service, the same filter getAllData
    		    	// read it with.
    		    	DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", setDiag.getMachineName());
    		    	DBDocument serialNoCondition = new DBDocument("device.deviceInfo.serialNumber", setDiag.getSerialNumber());
    		    	DBDocument serviceStatusCon = new DBDocument("device.status.serviceInfo.serviceStatus", "service");
    		        // サービス中
    		    	List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
    		    	searchConditionList.add(groupidCondition);
    		    	searchConditionList.add(machineNameCondition);
    		    	searchConditionList.add(serialNoCondition);
    		    	searchConditionList.add(serviceStatusCon);
    		    	DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

    		    	Map<String,DBDocument> collectionMap = null;
    		    	DBOperations dbRequest = new DBOperationsImpl();
    		    	// Stays true unless updateDB throws; it decides the device's result flag and
    		    	// its log kind.
    		    	boolean result = true;

	    			// 更新フィールド設定
	    			DBDocument setFields = new DBDocument();
	    			String path = "device.status.remoteDiagInfo.";
	    			// Mode "delete" blanks every pending reservation field, sets nextRemoteDiag to
	    			// "0" and marks the status "notReserved".
	    			if ("delete".equalsIgnoreCase(setDiag.getMode())) {
		    			setFields.append(path + "nextRemoteDiagItemId", "")
	    					.append(path + "nextRemoteDiagItemName", "")
	    					.append(path + "nextRemoteDiagItemSimType", "")
	    					.append(path + "nextRemoteDiagItemSimNo", "")
	    					.append(path + "nextRemoteDiagItemDataNo", "")
	    					.append(path + "nextRemoteDiagItemValue", "")
	    					.append(path + "nextRemoteDiagItemComment", "")
	    					.append(path + "nextRemoteDiagId", "")
			    			.append(path + "nextRemoteDiagMemo", "")
	    					.append(path + "nextRemoteDiagItemComment", "")
	    					.append(path + "nextRemoteDiag", "0")
	    					.append(path + "nextRemoteDiagStatus", "notReserved");
	    			} else {
	    				// Every mode other than "delete" writes the target values into the pending
	    				// fields, including the empty diagnosis ID for modes other than "new".
	    				setFields.append(path + "nextRemoteDiagItemId", setDiag.getDiagItemId())
	    					.append(path + "nextRemoteDiagItemName", setDiag.getMaintenanceName())
	    					.append(path + "nextRemoteDiagItemSimType", setDiag.getMaintenanceSimType())
	    					.append(path + "nextRemoteDiagItemSimNo", setDiag.getMaintenanceSimNo())
	    					.append(path + "nextRemoteDiagItemDataNo", setDiag.getMaintenanceDataNo())
	    					.append(path + "nextRemoteDiagItemValue", setDiag.getMaintenanceValue())
	    					.append(path + "nextRemoteDiagItemComment", setDiag.getMaintenanceComment())
			    			.append(path + "nextRemoteDiagId", setDiag.getDiagId())
			    			.append(path + "nextRemoteDiagMemo", setDiag.getMemo());
	    				
	    				// An update with cancel set keeps the values but sets nextRemoteDiag to 0
	    				// and the status to "notReserved". Every other case stamps nextRemoteDiag
	    				// with the current time and the status "notyet", and getAllData treats any
	    				// nextRemoteDiag above zero as a pending reservation.
	    				if ("update".equalsIgnoreCase(setDiag.getMode()) && setDiag.isCancel()) {
	    					setFields.append(path + "nextRemoteDiag", 0)
	    						.append(path + "nextRemoteDiagStatus", "notReserved");
		    			} else {
		    				setFields.append(path + "nextRemoteDiag", t)
	    					.append(path + "nextRemoteDiagStatus", "notyet");
		    			}
	    			}
    					
    		    	DBDocument setFieldObj = new DBDocument("$set", setFields);
    		        collectionMap = new HashMap<String,DBDocument>();
    		        // The update map is keyed by collection name and holds only fssDeviceList.
    		        collectionMap.put("fssDeviceList",setFieldObj);

    		        try{
    		        	// A failed update does not stop the loop: the error is logged, result
    		        	// becomes false and the remaining devices are still processed.
    		        	dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
    		    	}catch(Exception e){
    		    		result = false;
    		    		e.printStackTrace();
    		    		log.error(e);
    		    	}
    		        
    		        // Only devices named in the request's diagList get a result row; devices
    		        // changed through the exclusion settings are updated and logged but not
    		        // reported.
    		        if (chkDevice) {
    		        	SetRemoteDiagResDto.DiagResult tmp = new SetRemoteDiagResDto.DiagResult();
    		        	tmp.setMachineName(setDiag.getMachineName());
    		        	tmp.setSerialNumber(setDiag.getSerialNumber());
    		        	tmp.setDiagId(setDiag.getDiagId());
    		        	tmp.setDiagItemId(setDiag.getDiagItemId());
    		        	tmp.setCancel(setDiag.isCancel());
    		        	tmp.setResult(result);
    		        	resDto.getResultList().add(tmp);
    		        }

					// Each device not skipped gets one operation-log entry: kind "error" with
					// "Failed" when the update threw, otherwise "information" with "Succeeded".
					logInsert(result?"information":"error", reqDto, setDiag, commonRequestData, result?"Succeeded":"Failed");
				}
		        
				

				// 処理成功時
				if(bSemDeviceList) {
					bSemDeviceList = false;
				}
			}
		    	
			// Per-device update failures do not abort the request; they are reported through the
			// result flags in resDto.
			return resDto;
			
	        } catch (InputCheckRuntimeException e) {
				// Validation errors pass through unchanged: E0050, E0009 and the E0001 "IO ERROR"
				// from the group check.
				throw e;
	        } catch (Exception e) {
				// Any other exception from reading or processing is reported to the caller as E0001 "DB
				// ERROR".
				log.warn("DB ERROR: " + e);
				throw new InputCheckRuntimeException(new ErrorDto("E0001", "", "", "DB ERROR")
						, RESPONSE_CLAZZ, getCallback(reqDto));
			}
		}
		catch (Throwable e) {
			throw e;
		}
    }

    /**
     * Maps the target mode, ignoring case, to an operation type. "new" and a non-cancelled
     * "update" log a set, while a cancelled "update" and "delete" log a cancel. Any other mode
     * writes no log at all. The logged value is the SIM number, or "-" when it is empty, and the
     * group is the request's group ID, or "-1" when none was given.
     */
    private static void logInsert(String kind, SetRemoteDiagReqDto reqDto, Diag item, CommonRequestData commonRequestData, String result) {
    	
        DBAccess.LogOperation operation = null;
        //操作ログを取得するのでmodeが必要
        boolean cancel = item.isCancel();
        if(item.getMode().equalsIgnoreCase("new")){
        	operation = DBAccess.LogOperation.SetRemoteMaintenance;
        }else if(item.getMode().equalsIgnoreCase("update")){
	        operation =  !cancel 
	                		? DBAccess.LogOperation.SetRemoteMaintenance
	                		: DBAccess.LogOperation.CancelRemoteMaintenance;
        }else if(item.getMode().equalsIgnoreCase("delete")){
        	operation = DBAccess.LogOperation.CancelRemoteMaintenance;
        }
        String value = StringUtil.isEmpty(item.getMaintenanceSimNo()) ? "-" : item.getMaintenanceSimNo();
		if(operation != null) 
			OpeLogDB.insertInSession(kind, commonRequestData.getSessionId(), reqDto.getGroupId() == null ? "-1" : reqDto.getGroupId().toString(), operation, value, result,  
					item.getMachineName(), item.getSerialNumber());

    }
	/**
	 * Map key for a device. Two keys are equal when both machine name and serial number are equal,
	 * with null matching only null, and hashCode combines the same two fields so equal keys hash
	 * alike.
	 */
	private final static class DiagListKey {
		private final String machineName;
		private final String serialNumber;
		
		public DiagListKey(String machineName, String serialNumber) {
			super();
			this.machineName = machineName;
			this.serialNumber = serialNumber;
		}

		@Override
		public int hashCode() {
			return Objects.hash(machineName, serialNumber);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			DiagListKey other = (DiagListKey) obj;
			if (machineName == null) {
				if (other.machineName != null)
					return false;
			} else if (!machineName.equals(other.machineName))
				return false;
			if (serialNumber == null) {
				if (other.serialNumber != null)
					return false;
			} else if (!serialNumber.equals(other.serialNumber))
				return false;
			return true;
		}

	}
	/**
	 * Per-device copy of the request entry's mode, cancel flag, maintenance fields, item ID and
	 * memo, looked up by DiagListKey while building each target Diag.
	 */
	private static class DiagListValue {
		String mode = null;
		boolean cancel = false;
		String maintenanceName = null;
		String maintenanceSimType  = null;
		String maintenanceSimNo = null;
		String maintenanceDataNo = null;
		String maintenanceValue = null;
		String maintenanceComment = null;
		String diagItemId = null; 
		String memo = null;
	}
	
    /**
     * ゲットオールデータ
     */
    private List<Diag> getAllData(long groupId, String opeServiceStatus
    		, CommonRequestData commonRequestData) throws Exception {
    	
		// Reads from fssDeviceList each device in the session-resolved group set whose service
		// status is "service". It turns each one into a Diag carrying the machine name, the serial
		// number and one reservation: the pending "next" fields when nextRemoteDiag is above zero,
		// otherwise the "last" fields. Any read or parse failure propagates to execMain, which
		// reports it as E0001.
		List<Diag> retService = new ArrayList<Diag>();
		// グループIDと、機器の状態を条件にデータを取得する
    	ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId,  commonRequestData.getSessionId());
    	
    	DBOperations dbRequest = new DBOperationsImpl();
        // Only the device subdocument is returned, without _id, because every field read below
        // lives under it.
        DBDocument projectFields = new DBDocument();
        projectFields.append("device", 1)
        	.append("_id", 0);
        
        String rootTag = "device.deviceInfo.";
        String statusTag = "device.status.serviceInfo.serviceStatus";
        
        // 検索条件を追加
    	DBDocument groupIdCondition = new DBDocument(rootTag + "groupId", new DBDocument("$in", groupIds));
    	DBDocument serviceStatusCondition = new DBDocument(statusTag, "service");
        
        List<DBDocument> condition = new ArrayList<DBDocument>();
        condition.add(groupIdCondition);
        condition.add(serviceStatusCondition);
    	
    	DBDocument whereCondition = new DBDocument(); 
    	DBDocument filterCondition = new DBDocument();
    	// The empty filter document adds no constraint to the $and list.
    	condition.add(filterCondition);
    	whereCondition.append("$and",condition);
    	
        List<String> listResponse = dbRequest.readFromDB("fssDeviceList", 0, 0, whereCondition, projectFields, null);
    	
        if (listResponse != null) {
        	for (String res : listResponse) {
        		Diag tmp = new Diag();
        		// Control characters are stripped from each returned JSON string before it is
        		// parsed.
        		String jsonData = ApplicationCommonUtil.deleteControlChars(res);
    			JSONObject resDeviceObj = JSONObject.fromObject(jsonData).getJSONObject("device");
    			JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");
    			JSONObject resRemoteDiagInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("remoteDiagInfo");
    			
    			String machineName = (String) JsonUtil.getValue(resDeviceInfoObj, "machineName");
    			String serialNumber = (String) JsonUtil.getValue(resDeviceInfoObj, "serialNumber");

    			String lastRemoteDiagItemId = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemId");
    			String lastRemoteDiagItemName = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemName");
    			String lastRemoteDiagItemSimType = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemSimType");
    			String lastRemoteDiagItemSimNo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemSimNo");
    			String lastRemoteDiagItemDataNo  = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemDataNo");
    			String lastRemoteDiagItemValue = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemValue");
    			String lastRemoteDiagItemComment = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagItemComment");
    			String lastRemoteDiagId  = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagId");
    			String lastRemoteDiagMemo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagMemo");
    			Number t = (Number) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiag");
    			// Unlike nextRemoteDiag below, lastRemoteDiag has no fallback, so each device
    			// document needs a numeric lastRemoteDiag.
    			long lastRemoteDiag = t.longValue();
    			try {
    				t = (Number) JsonUtil.getValue(resRemoteDiagInfoObj, "lastRemoteDiagCommandResultCode");
    				if(t == null) t = 0L;
    			}
    			catch (ClassCastException e) {
	    			t = 0L;
				}

    			String nextRemoteDiagItemId = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemId");
    			String nextRemoteDiagItemName = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemName");
    			String nextRemoteDiagItemSimType = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemSimType");
    			String nextRemoteDiagItemSimNo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemSimNo");
    			String nextRemoteDiagItemDataNo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemDataNo");
    			String nextRemoteDiagItemValue = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemValue");
    			String nextRemoteDiagItemComment = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagItemComment");
    			String nextRemoteDiagId = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagId");
    			String nextRemoteDiagMemo = (String) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiagMemo");
    			
    			try {
    				// A missing or non-numeric nextRemoteDiag counts as 0, meaning no pending
    				// reservation.
    				t = (Number) JsonUtil.getValue(resRemoteDiagInfoObj, "nextRemoteDiag");
    				if(t == null) t = 0L;
    			}
    			catch (ClassCastException e) {
	    			t = 0L;
				}
    			long nextRemoteDiag = t.longValue();
    			
    			tmp.setMachineName(machineName);
    			tmp.setSerialNumber(serialNumber);
    			
    			// For example, nextRemoteDiag 1000 selects the next fields, while 0 with
    			// lastRemoteDiag either 500 or 0 selects the last fields, because both remaining
    			// branches copy the same values. Name, comment and memo are unescaped with
    			// DBAccess.unEscapeForDB, and the other fields are copied as stored.
    			if (nextRemoteDiag > 0) {
    				tmp.setDiagId(nextRemoteDiagId);
    				tmp.setDiagItemId(nextRemoteDiagItemId);
    				tmp.setMaintenanceName(DBAccess.unEscapeForDB(nextRemoteDiagItemName));
    				tmp.setMaintenanceSimType(nextRemoteDiagItemSimType);
    				tmp.setMaintenanceSimNo(nextRemoteDiagItemSimNo);
    				tmp.setMaintenanceDataNo(nextRemoteDiagItemDataNo);
    				tmp.setMaintenanceValue(nextRemoteDiagItemValue);
    				tmp.setMaintenanceComment(DBAccess.unEscapeForDB(nextRemoteDiagItemComment));
    				tmp.setMemo(DBAccess.unEscapeForDB(nextRemoteDiagMemo));
				} else
					if (nextRemoteDiag == 0 && lastRemoteDiag > 0) {
    				tmp.setDiagId(lastRemoteDiagId);
    				tmp.setDiagItemId(lastRemoteDiagItemId);
    				tmp.setMaintenanceName(DBAccess.unEscapeForDB(lastRemoteDiagItemName));
    				tmp.setMaintenanceSimType(lastRemoteDiagItemSimType);
    				tmp.setMaintenanceSimNo(lastRemoteDiagItemSimNo);
    				tmp.setMaintenanceDataNo(lastRemoteDiagItemDataNo);
    				tmp.setMaintenanceValue(lastRemoteDiagItemValue);
    				tmp.setMaintenanceComment(DBAccess.unEscapeForDB(lastRemoteDiagItemComment));
    				tmp.setMemo(DBAccess.unEscapeForDB(lastRemoteDiagMemo));
				} else {
    				tmp.setDiagId(lastRemoteDiagId);
    				tmp.setDiagItemId(lastRemoteDiagItemId);
    				tmp.setMaintenanceName(DBAccess.unEscapeForDB(lastRemoteDiagItemName));
    				tmp.setMaintenanceSimType(lastRemoteDiagItemSimType);
    				tmp.setMaintenanceSimNo(lastRemoteDiagItemSimNo);
    				tmp.setMaintenanceDataNo(lastRemoteDiagItemDataNo);
    				tmp.setMaintenanceValue(lastRemoteDiagItemValue);
    				tmp.setMaintenanceComment(DBAccess.unEscapeForDB(lastRemoteDiagItemComment));
    				tmp.setMemo(DBAccess.unEscapeForDB(lastRemoteDiagMemo));
				}
    			retService.add(tmp);
    			tmp = null;
			}
        }
    	
    	return retService;
    }
}
