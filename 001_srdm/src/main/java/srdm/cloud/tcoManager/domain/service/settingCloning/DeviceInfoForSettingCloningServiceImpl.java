/*
 * Looks up the devices of one managed group whose device-cloning capability is "true", one page at
 * a time, and turns each stored device document into a response entry. The public method checks
 * the session's group privileges and builds a MongoDB-style query from the group id, the cloning
 * flag and optional case-insensitive text filters. It asks getSortFields for the sort document,
 * then reads the page, and optionally the total count, from iPAUBaseCollection. Sort-key errors
 * are gathered in an ErrorInfoStore and raised together after getSortFields returns, and database
 * failures are mapped to Srdm exceptions.
 */
package srdm.cloud.tcoManager.domain.service.settingCloning;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.message.sender.service.util.StringUtil;
import srdm.cloud.tcoManager.app.bean.SimpleFilter;
import srdm.cloud.tcoManager.app.bean.Sort;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetDeviceInfoForSettingCloningReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetDeviceInfoForSettingCloningResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class DeviceInfoForSettingCloningServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(DeviceInfoForSettingCloningServiceImpl.class);

	@Autowired
	LogServiceImpl logService;

	/**
	 * Request fields are copied into the response first, so they are already set even if a later
	 * step throws. A null totalFlag counts as true, so the count query runs unless the caller
	 * passes false.
	 */
	public GetDeviceInfoForSettingCloningResBean getDeviceInfoForSettingCloning(GetDeviceInfoForSettingCloningReqBean reqBean) 
			throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException, SrdmBaseException{
		
		String sessionId = reqBean.getSessionId();
		GetDeviceInfoForSettingCloningResBean resBean = new GetDeviceInfoForSettingCloningResBean();

		Long groupId = reqBean.getGroupId();
		Long startIndex = reqBean.getStartIndex();
		Long count = reqBean.getCount();
		List<Sort> sortList = reqBean.getSortList();
		List<SimpleFilter> simpleFilterList = reqBean.getSimpleFilterList();
		resBean.setSessionId(sessionId);
		resBean.setGroupId(groupId);
		resBean.setStartIndex(startIndex);
		resBean.setCount(count);
		resBean.setFilterId(reqBean.getFilterId());
		resBean.setTotalFlag(reqBean.getTotalFlag());
		resBean.setSortList(sortList);
		resBean.setSimpleFilterList(simpleFilterList);
		Boolean totalFlag = reqBean.getTotalFlag();
		if (totalFlag == null) {
			totalFlag = Boolean.TRUE;
		}

		// Check the permission using sessionId, before invoking backend APIs
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		// groupId must not be null here. When checkGroupIdPrivileges returns true for the
		// session's group and the requested one, the request fails with E0050 before any query is
		// built.
		String checkgroupId = groupId.toString();
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		DBOperations dbRequest = new DBOperationsImpl();

		// groupId condition
		DBDocument commSettingsgroupIdCondition = new DBDocument(
				"device.groupTreeList.e.groupTree.groupList.e",
				new DBDocument("$elemMatch", new DBDocument("group.groupId", checkgroupId).append("group.groupAttribute", "managed").append("group.deviceAttribute", "managed")));

		// DeviceCloning Condition		
		String deviceCloningNode = "device.y.devicesmsPropertyList.smsProperty.device.capability.function.deviceCloning";
		DBDocument deviceCloningConditionTrue = new DBDocument(	deviceCloningNode, "true");
		DBDocument deviceCloningConditionFalse = new DBDocument(deviceCloningNode, "false");
		List<DBDocument> deviceCloningConditionList = new ArrayList<>();
		deviceCloningConditionList.add(deviceCloningConditionTrue);
		deviceCloningConditionList.add(deviceCloningConditionFalse);
		DBDocument deviceCloningConditionListObj = new DBDocument("$or", deviceCloningConditionList);
		
		// The $and pairs the true-or-false $or with a plain "true" match, so only documents whose
		// deviceCloning value is the string "true" can satisfy it.
		DBDocument deviceCloningConditionOnlyTrue = new DBDocument(	deviceCloningNode, "true");
		List<DBDocument> deviceCloningConditionOnlyTrueList = new ArrayList<>();
		deviceCloningConditionOnlyTrueList.add(deviceCloningConditionListObj);
		deviceCloningConditionOnlyTrueList.add(deviceCloningConditionOnlyTrue);		
		DBDocument deviceCloningConditionOnlyListObj = new DBDocument("$and", deviceCloningConditionOnlyTrueList);

		// combined search condition
		List<DBDocument> conditionList = new ArrayList<>();
		// A device matches when some entry of its group list has this groupId with both group and
		// device attributes "managed", and the cloning condition above also holds.
		conditionList.add(commSettingsgroupIdCondition);
		conditionList.add(deviceCloningConditionOnlyListObj);	
		DBDocument searchFields = new DBDocument("$and", conditionList);

		// set filterList condition
		if (simpleFilterList != null && !simpleFilterList.isEmpty()) {			
			int i = 0;
			List<DBDocument> detailsList = new ArrayList<>();
			// Each filter becomes a case-insensitive regex on one deviceLog field; "name" maps to
			// friendlyName and the other accepted keys map to fields of the same name. Null
			// filters, keys or values are skipped, and any other key aborts the whole request with
			// E0029.
			for (SimpleFilter filter : simpleFilterList) {
				if (filter == null || filter.getFilterKey() == null || filter.getFilterSet() == null) {
					continue;
				}				
				String filterKey = filter.getFilterKey();
				String key = "device.y.devicesmsPropertyList.statusInfo.deviceLog.";
				if (filterKey.equals("modelName")) {
					key += "modelName";
				} else if (filterKey.equals("name")) {
					key += "friendlyName";
				} else if (filterKey.equals("ipAddress")) {
					key += "ipAddress";
				} else if (filterKey.equals("location")) {
					key += "location";
				} else if (filterKey.equals("serialNumber")) {
					key += "serialNumber";
				} else {
					throw new SrdmGeneralException("E0029", "filterSet", "", "Invalid pattern");
				}
				StrUtil.trace(1);				
				String value = filter.getFilterSet();
				DBDocument filterExpression = new DBDocument();					
				// The user value goes through StringUtil.escape before it becomes the $regex
				// pattern, and $options "i" makes the match ignore case.
				filterExpression.put("$regex", StringUtil.escape(value));
				filterExpression.put("$options", "i");				
				DBDocument valueObj = new DBDocument(key, filterExpression);
				detailsList.add(i, valueObj);
				i++;
			}
			
			// The filter clauses are added to conditionList, the list searchFields was built from,
			// after searchFields was created.
			conditionList.add(new DBDocument("$and", detailsList));
		}
		
		// Add sort parameters(if there included)
		ErrorInfoStore errorStore = new ErrorInfoStore();
		// getSortFields records every bad sort entry instead of throwing, so all of them are
		// reported together in one SrdmBaseException.
		DBDocument sortfields = getSortFields(sessionId, reqBean, errorStore);
		if (errorStore.hasError()) {
			throw new SrdmBaseException(errorStore, "");
		}
		
		// find needed fields from server
		DBDocument projectFields = new DBDocument();
		// _id is excluded, and only the branches read by the loop below are fetched.
		projectFields.append("_id", 0)
				.append("device.generalInfo", 1)
				.append("device.y.devicesmsPropertyList.statusInfo.deviceLog", 1)
				.append("device.y.devicesmsPropertyList.smsProperty.device.configuration.installedOptions.dsk", 1)
				.append("device.y.devicesmsPropertyList.smsProperty.device.capability.function.deviceCloning", 1);

		// Find devices from server
		List<String> listResult;
		// startIndex is 1-based: startIndex 11 gives offset 10, while null, zero or negative
		// values give offset 0.
		long longStartIndex = 0;
		if (startIndex != null && startIndex > 0) {
			longStartIndex = startIndex - 1;
		}
		
		// Without a positive count, the second read argument is the offset plus 9, e.g. 19 for
		// startIndex 11. A positive count replaces it outright, so startIndex 11 with count 5
		// passes 10 and 5; both are cast to int.
		long endIndex = longStartIndex + 9;
		if (count != null && count > 0) {
			endIndex = count;
		}		
		
		// Execute (1)
		long totalCount = 0;
		try {
			StrUtil.trace(2);
			listResult = dbRequest.readFromDB("iPAUBaseCollection", (int) longStartIndex, (int) endIndex, searchFields, projectFields, sortfields);
			
			// Execute (2): get TotalCount
			if (totalFlag) {
				// totalCount stays 0 when totalFlag is false. A failure in the count query is
				// logged and becomes SrdmDataAccessException, even though the page read already
				// succeeded.
				try {
					StrUtil.trace(3);
					totalCount = dbRequest.getTotalCount("iPAUBaseCollection", searchFields);
				} catch (MongoDBException e) {
					StrUtil.trace(5);
					log.fatal("DB ERROR: getDeviceInfoForSettingCloning(): totalCount: " + e);
					throw new SrdmDataAccessException("", "", "DB Error");
				}				
			}
			
			// The empty check runs after the count query, so an empty page still triggers a count
			// before SrdmDataNotFoundException is thrown.
			if (listResult.size() == 0) {
				StrUtil.trace(6);
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
			
		} catch (MongoDBQueryException mongoQueryException) {						
			// Query errors with code 96 map to E0096; every other query error becomes E0001
			// carrying the database message.
			int errorNumber = mongoQueryException.getErrorCode();
            String errorMessage = mongoQueryException.getMessage();			
            log.warn("DB ERROR: " + errorMessage);
            if (errorNumber == 96) {			        
                throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
            } 
            throw new SrdmGeneralException("E0001", "", "", errorMessage.toString());
		} catch (MongoDBException e) {
			// Other database failures are logged at fatal level and surfaced as
			// SrdmDataAccessException without the database detail.
			StrUtil.trace(7);
			log.fatal("DB ERROR: getDeviceInfoForSettingCloning():  " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
		
		resBean.setTotalCount(totalCount);
		// resultCount is the number of documents read, counted before the loop drops any entry
		// whose deviceCloning value does not end with "true".
		resBean.setResultCount((long) listResult.size());
		JSONObject jsonList, device;
		JSONObject installedOptionsObj, functionObj, deviceLogObj, deviceGeneralInfoObj;		
		String strDsk, strIpAddress, strNoResponse;
		String strIPAUDeviceId;
		String strModelName, strSerialNumber, strFriendlyName, strLocation;
		String strDeviceCloning;
		String strFamilyName;
		boolean blnDskEnabled, blnDeviceCloningEnabled;

		for (String strResult : listResult) {
			StrUtil.trace(8);		

			//1. 取得 デバイスデータ
			jsonList = JSONObject.fromObject(strResult);

			//1.2. Extract the sub-objects of the device data
			device = jsonList.getJSONObject("device").getJSONObject("y").getJSONObject("devicesmsPropertyList").getJSONObject("smsProperty").getJSONObject("device");			
			// The chained getJSONObject calls expect each document to carry the full
			// device.y.devicesmsPropertyList path down to smsProperty and statusInfo; the
			// projection above keeps exactly these branches.
			installedOptionsObj = device.getJSONObject("configuration").getJSONObject("installedOptions");
			functionObj = device.getJSONObject("capability").getJSONObject("function");
			deviceLogObj = jsonList.getJSONObject("device").getJSONObject("y").getJSONObject("devicesmsPropertyList").getJSONObject("statusInfo").getJSONObject("deviceLog");
			deviceGeneralInfoObj = jsonList.getJSONObject("device").getJSONObject("generalInfo");			
			
			//2. Read the device values
			strIPAUDeviceId = JsonUtil.getValue(deviceGeneralInfoObj, "deviceId");
			strIpAddress = JsonUtil.getValue(deviceLogObj, "ipAddress");
			strModelName = JsonUtil.getValue(deviceLogObj, "modelName");
			strFriendlyName = JsonUtil.getValue(deviceLogObj, "friendlyName");
			strDsk = JsonUtil.getValue(installedOptionsObj, "dsk");	
			strDeviceCloning = JsonUtil.getValue(functionObj, "deviceCloning");	
			strNoResponse= JsonUtil.getValue(deviceGeneralInfoObj, "noResponse");	
			strSerialNumber= JsonUtil.getValue(deviceLogObj, "serialNumber");
			strLocation= JsonUtil.getValue(deviceLogObj, "location");
			strFamilyName= JsonUtil.getValue(deviceGeneralInfoObj, "familyName");
			
			log.debug("device(1) deviceId          =" + strIPAUDeviceId);
			log.debug("device(2) ipAddress         =" + strIpAddress);

			log.debug("device(3) modelName         =" + strModelName);

			log.debug("device(6) friendlyName      =" + strFriendlyName);			
			log.debug("device(7) dsk               =" + strDsk);			
			log.debug("device(8) deviceCloning     =" + strDeviceCloning);
			log.debug("device(9) noResponse        =" + strNoResponse);
			log.debug("device(10) serialNumber     =" + strSerialNumber);
			log.debug("device(11) location         =" + strLocation);
			log.debug("device(11) location         =" + strFamilyName);
			
			// An empty deviceCloning becomes "unknown". The dsk and cloning flags are true for any
			// value other than exactly "false", so "", "unknown" or "TRUE" all yield true.
			strDeviceCloning = (strDeviceCloning.isEmpty()) ? "unknown" : strDeviceCloning;  
			blnDskEnabled = !strDsk.equals("false") ? true : false;
			blnDeviceCloningEnabled = !strDeviceCloning.equals("false") ? true : false;
			GetDeviceInfoForSettingCloningResBean.Device device2 = new GetDeviceInfoForSettingCloningResBean.Device();
			device2.setDeviceId(strIPAUDeviceId);
			// Communication status is 1 when noResponse is "true" in any letter case, and 2
			// otherwise, including when it is empty.
			if (strNoResponse.equalsIgnoreCase("true")) {
				device2.setCommunicationStatus(1L);
			} else {
				device2.setCommunicationStatus(2L);
			}

			device2.setModelName(strModelName);
			device2.setName(strFriendlyName);
			device2.setIpAddress(strIpAddress);
			device2.setLocation(strLocation);
			device2.setSerialNumber(strSerialNumber);
			device2.setDskEnabled(blnDskEnabled);
			device2.setDeviceCloningEnabled(blnDeviceCloningEnabled);
			device2.setFamilyName(strFamilyName);
			// Only devices whose cloning value ends with "true" enter deviceList; the others are
			// built but discarded.
			if (strDeviceCloning.endsWith("true")) {
				resBean.getDeviceList().add(device2);
				log.debug("TCO Device Add (IPAddress=" + strIpAddress + ", IPAUDeviceId=" + strIPAUDeviceId + ", TCODeviceId=" + strIPAUDeviceId + ")");		
			} 
		}

		return resBean;
	}
		
	/**
	 * Turns the request's sort entries, in list order, into a sort document that maps each
	 * database field to its order from sortingOrderMap. Entries with a null or empty key or a null
	 * order are ignored. Each failure is added to errorStore and the entry is skipped, so the
	 * caller must check errorStore.
	 */
	private DBDocument getSortFields(String sessionId,
			GetDeviceInfoForSettingCloningReqBean reqBean, 
			ErrorInfoStore errorStore) {
		String orderKey;
		int i = 0;
		DBDocument sortFields = new DBDocument();
		List<Sort> sortList = reqBean.getSortList();
		if (sortList != null) {
			for (Sort sort : sortList) {
				String sortKey = sort.getSortKey();
				String option = sort.getSortOrder();
				if (sortKey == null || sortKey.isEmpty() || option == null) {
					continue;
				}
				
				// Sorting by servicePasswordCheck requires the session to hold the "service"
				// permission; without it, E0024 is recorded for that entry.
				if ("servicePasswordCheck".equals(sortKey)) {
					// check permission of "service"
					if (!DbUtil.checkPermission(sessionId, "service")) {
						errorStore.addError("E0024", "sortKey[" + i + "]", sortKey, "Permission Required.");
						continue;
					}
				}				

				orderKey = TcoManagerConstants.GetDeviceInfoForSettingCloningInfo.SORT_DB_KEY.get(sortKey);
				// Keys absent from SORT_DB_KEY are rejected with E0029, except "result", which
				// passes this check even without a mapping.
				if (StringUtils.isEmpty(orderKey) && !"result".equals(sortKey)) {
					errorStore.addError("E0029", "sortKey[" + i + "]", sortKey, "Invalid pattern");
					continue;
				}
				
				// An empty order defaults to "ASC" before the lookup in sortingOrderMap.
				if (option.isEmpty() || option.equals("")) {
					option = "ASC";
				}

				int sortingOrder = TcoManagerConstants.sortingOrderMap.get(option);
				sortFields.put(orderKey, sortingOrder);
				// i advances only for accepted entries, so an error label counts the accepted
				// entries before the failing one: for [valid, invalid, invalid], both failures are
				// reported as sortKey[1].
				i++;
			}
		}
		return sortFields;
	}
}
