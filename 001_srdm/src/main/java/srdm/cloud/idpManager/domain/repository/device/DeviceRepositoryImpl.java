/*
 * Stores and queries display-device records in the idpDeviceInfo MongoDB collection through
 * DBOperationsImpl, and maps the JSON results into domain beans with Jackson. Each device document
 * carries a groupList. Each entry in that list ties the device to one group and records an
 * enable/disable attribute, a deviceAttribute such as managed or trash, and the detectedBy ids of
 * the groups that put the device there. The group operations read this list, rewrite it in memory
 * and write it back whole through updateGroupList. Listing builds aggregation pipelines with
 * paging, filtering and a computed power-status sort key, while field updates go through
 * updateDeviceDB, which $sets only the keys present in a map. Passwords are encrypted with
 * CryptoUtil on write and decrypted on the findDetail and getRegistDevice read paths.
 */
package srdm.cloud.idpManager.domain.repository.device;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import srdm.cloud.idpManager.app.bean.OrderBy;
import srdm.cloud.idpManager.domain.model.DetailDevice;
import srdm.cloud.idpManager.domain.model.Device;
import srdm.cloud.idpManager.domain.model.GetListReq;
import srdm.cloud.idpManager.domain.model.GetListRes;
import srdm.cloud.idpManager.domain.model.SimpleDevice;
import srdm.cloud.idpManager.domain.model.db.device.DbDevice;
import srdm.cloud.idpManager.domain.model.db.device.DbGroup;
import srdm.cloud.idpManager.domain.model.db.schedule.DbSchedule;
import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleJobList;
import srdm.cloud.idpManager.domain.model.device.CreateDeviceRes;
import srdm.cloud.idpManager.domain.model.device.ScheduleData;
import srdm.cloud.idpManager.domain.model.device.ScheduleJobListData;
import srdm.cloud.idpManager.domain.model.device.SetRelatedGroupStatusReq;
import srdm.cloud.idpManager.domain.model.device.UpdateRelatedGroupReq;
import srdm.cloud.idpManager.domain.model.device.UpdateScheduleReq;
import srdm.cloud.idpManager.domain.repository.DeviceConstants;
import srdm.cloud.idpManager.domain.repository.domain.DomainRepository;
import srdm.cloud.idpManager.domain.repository.group.GroupRepository;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.idpManager.iot.custom.reqest.bean.DeviceInfo;
import srdm.cloud.idpManager.iot.custom.reqest.bean.Schedule;
import srdm.cloud.idpManager.iot.custom.reqest.bean.ScheduleJob;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Spring repository bean with no state of its own besides the injected repositories and the
 * logger; each method that touches the database creates a fresh DBOperationsImpl.
 */
@Repository
public class DeviceRepositoryImpl implements DeviceRepository {

	private static final Logger logger = LoggerFactory.getLogger(DeviceRepositoryImpl.class);

  /**
   * Supplies the login domain of a session; used only to resolve a saved filter in the paged
   * listing.
   */
  @Autowired
  SrdmSessionRepository srdmSessionRepository;
  
  /**
   * Supplies a group's agent id and its upper group ids when a device is created.
   */
  @Autowired
  GroupRepository groupRepository;
  
  /**
   * Turns a saved filter id into a query condition for the paged listing.
   */
  @Autowired
  DomainRepository domainRepository;
  

	/**
	 * Returns one page of devices registered in the request's group with the requested
	 * deviceAttribute. A second aggregation over the same add and match stages supplies the total,
	 * so resultCount is the page size while totalCount counts every match.
	 */
	@Override
	public GetListRes findAllByParentDeviceIdWithPagable(String sessionId, GetListReq getListReq) throws SrdmDataAccessException {
		DBOperations dbRequest = new DBOperationsImpl();
		
		// デバイスのステータス($cond文生成)
		String pathPowerStatus = DeviceConstants.deviceFields.get("powerStatus");	
		DBDocument devicePowerStatus = new DBDocument();	
		// Builds a nested $cond that maps each power-status string to its number, wrapping the
		// previous result as the else branch, so the innermost else is 0 and an unlisted status
		// maps to 0. With entries X→1 then Y→2 the result is
		// {$cond:{if:{$eq:[path,"Y"]},then:2,else:{$cond:{if:{$eq:[path,"X"]},then:1,else:0}}}};
		// test order follows the map's iteration order.
		for (Map.Entry<String, Integer> entry : DeviceConstants.PowerStatusValue.entrySet()) {
			String key = entry.getKey();
			Integer value = entry.getValue();
			
			DBDocument powerStatusEq = new DBDocument("$eq", Arrays.asList("$" + pathPowerStatus, key));
            DBDocument deviceStatusIf = new DBDocument();
            deviceStatusIf.append("if", powerStatusEq).append("then", value);
        	if (!devicePowerStatus.isEmpty()) {
        		deviceStatusIf.append("else", devicePowerStatus);
        	} else {
        		deviceStatusIf.append("else", 0);
        	}  
        	devicePowerStatus = new DBDocument("$cond", deviceStatusIf);     
		}
		
		// 取得項目
		DBDocument dbSourceObj = new DBDocument();
		// The computed powerStatusNum is not in this projection, so it drives sorting only and is
		// never returned.
		dbSourceObj.append("_id", 0)
			.append(DeviceConstants.deviceFields.get("deviceId"), 1)
			.append(DeviceConstants.deviceFields.get("ipAddress"), 1)
			.append(DeviceConstants.deviceFields.get("serialNumber"), 1)
			.append(DeviceConstants.deviceFields.get("modelName"), 1)
			.append(DeviceConstants.deviceFields.get("friendlyName"), 1)
			.append(DeviceConstants.deviceFields.get("powerStatus"), 1)
			.append(DeviceConstants.deviceFields.get("communicationStatus"), 1);
		
		// 検索条件：グループID and 
		DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch", new DBDocument("groupId", String.valueOf(getListReq.getGroupId()))
				.append("deviceAttribute", getListReq.getAttribute()));
		DBDocument groupCondition = new DBDocument("groupList", deviceGroupElemMatchObj);

		// 検索条件：有効/無効ステータス
		DBDocument groupElemMatchObj = new DBDocument("$elemMatch", new DBDocument("groupId", String.valueOf(getListReq.getGroupId()))
				.append("attribute", "enable"));
		DBDocument groupAttributeCondition = new DBDocument("groupList", groupElemMatchObj);
		List<DBDocument> conditionListObj = new ArrayList<>();
		conditionListObj.add(groupCondition);
		conditionListObj.add(groupAttributeCondition);

		// 検索条件：フィルター
		String filterId = getListReq.getFilterId();
		// A filter applies only when filterId is non-null and non-empty; it is resolved within the
		// caller's login domain and added as one more $and term.
		if (filterId != null && filterId.length() > 0) {
			String loginDomainIdId = srdmSessionRepository.getDomainId(sessionId);
			DBDocument filterCondition = domainRepository.getFilterCondition(loginDomainIdId,filterId);
			conditionListObj.add(filterCondition);
		}

		// 簡単サーチ
		DBDocument simpleFilterList = new DBDocument();
		// Every simple filter becomes one field condition in a single document, so two filters on
		// the same key keep only the last one. Keys are translated through deviceFields to the
		// stored path.
		for (int iCnt = 0;iCnt < getListReq.getSimpleFilter().size();iCnt++) {
			String key = getListReq.getSimpleFilter().get(iCnt).getKey();
			String value = getListReq.getSimpleFilter().get(iCnt).getValue();
			if ("communicationStatus".equals(key)) {   // 通信ステータスのみ特別な変換が必要
			  DBDocument commRslObj = new DBDocument();
			  // communicationStatus is matched exactly instead of by regex: the value ok selects
			  // documents equal to 0000, and any other value selects documents not equal to it.
			  String operator = "$eq";
			  if (!"ok".equals(value)) {
			  	operator = "$ne";
			  }

			  commRslObj.append(operator,"0000");
			  simpleFilterList.put(DeviceConstants.deviceFields.get(key), commRslObj);
			} else {
				// Other keys do a case-insensitive substring match. escape() makes characters such
				// as . or * match literally, so a search for 10.0 does not also match 1000.
				DBDocument regex = new DBDocument();
				regex.append("$regex",escape(value));
				regex.append("$options","i");
				simpleFilterList.put(DeviceConstants.deviceFields.get(key), regex);
			}
		}

		// An empty filter document is left out of the $and list.
		if (!simpleFilterList.isEmpty()) {
			conditionListObj.add(simpleFilterList);
		}

		// 内部ソート(表示された第1次領域に対してのソート)
		DBDocument sortObj = new DBDocument();
		if (!getListReq.getOrderBy().isEmpty()) {
			for (OrderBy orderBy: getListReq.getOrderBy()) {
				String key = orderBy.getKey();
				if ("powerStatus".equals(key)) {
					sortObj.put(DeviceConstants.deviceFields.get("powerStatusNum"),DeviceConstants.OrderValue.get(orderBy.getOrder()));
				} else if ("ipAddress".equals(key)) {
					sortObj.put(DeviceConstants.deviceFields.get("ipToLong"),DeviceConstants.OrderValue.get(orderBy.getOrder()));
				} else {
					// Any other key is passed through deviceFields. The direction comes from
					// OrderValue, keyed by the request's order string.
					sortObj.put(DeviceConstants.deviceFields.get(key),DeviceConstants.OrderValue.get(orderBy.getOrder()));
				}
			}
		} else {
			// 見つかった順（ID順に指定することで代替する）
	        sortObj.put("_id", 1);
		}

		// 取得可能件数
		long startIndex = 1;
		if (getListReq.getStartIndex() > 0) {
			startIndex = getListReq.getStartIndex();
		}
		startIndex -= 1;
		long endIndex = 10;
		if (getListReq.getCount() > 0) {
			endIndex = getListReq.getCount();
		}
		long skip = startIndex;
		long limit = endIndex;

		// 取得項目($project指定)
		DBDocument projection = new DBDocument("$project", dbSourceObj);
		// 抽出条件
		DBDocument whereConditionObject = new DBDocument("$and", conditionListObj);
		// 絞り込み条件
		DBDocument match = new DBDocument("$match", whereConditionObject);
		// 取得開始位置の指定
		DBDocument skipFields = new DBDocument("$skip", skip);
		// 取得件数の指定
		DBDocument limitFields = new DBDocument("$limit", limit);
		// ソート
		DBDocument sort = new DBDocument("$sort", sortObj);
		
        // デバイスステータス
        DBDocument addFields1 = new DBDocument(DeviceConstants.deviceFields.get("powerStatusNum"), devicePowerStatus);
        // $addFields runs first so that the later $sort stage can refer to powerStatusNum.
        DBDocument add11 = new DBDocument("$addFields", addFields1);

		// Aggregate明細構築
		List<DBDocument> devicePipeline = new ArrayList<>();
		// Stage order is add, match, optional sort, skip, limit, project. Sorting must come before
		// skip and limit, or the page would be cut from unsorted data.
		devicePipeline.add(add11);
		devicePipeline.add(match);
		if (!getListReq.getOrderBy().isEmpty()) {
			devicePipeline.add(sort);
		}
		devicePipeline.add(skipFields);
		devicePipeline.add(limitFields);
		devicePipeline.add(projection);

		List<SimpleDevice> list = null;
		list = new ArrayList<SimpleDevice>();
		GetListRes res = new GetListRes();
		try {
			// Runs the page query. Each result document is parsed as a DbDevice and copied into a
			// SimpleDevice, with an empty powerStatus when displayInfo is absent.
			List<DBDocument> resultListObj = dbRequest.readDatawithAggregate("idpDeviceInfo", devicePipeline);
			ObjectMapper mapper = new ObjectMapper();
			if(resultListObj.size() != 0) {
				for(DBDocument obj: resultListObj) {
					DbDevice device  = mapper.readValue(obj.toString(), DbDevice.class);
					SimpleDevice group = new SimpleDevice();
					group.setDeviceId(device.getDeviceId());
					group.setSerialNumber(device.getSerialNumber());
					group.setFriendlyName(device.getFriendlyName());
					group.setIpAddress(device.getIpAddress());
					group.setModelName(device.getModelName());
					group.setCommunicationStatus(device.getCommunicationStatus());
					if (device.getDisplayInfo() != null) {
						group.setPowerStatus(device.getDisplayInfo().getPowerStatus());
					} else {
						group.setPowerStatus("");
					}

					list.add(group);
				}
			}
			res.setList(list);
			// resultCount is the size of this page, not the total.
			res.setResultCount(list.size());

			// 全件の件数取得
			DBDocument projectionFields = new DBDocument("$count", "total");
			devicePipeline = new ArrayList<>();
			devicePipeline.add(add11);
			devicePipeline.add(match);
			if (!getListReq.getOrderBy().isEmpty()) {
			    devicePipeline.add(sort);
			}
			devicePipeline.add(projectionFields);

			resultListObj = dbRequest.readDatawithAggregate("idpDeviceInfo", devicePipeline);
			for(DBDocument obj: resultListObj) {
				res.setTotalCount(obj.getLong("total"));
			}

			return res;
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findAllByParentDeviceIdWithPagable] DB access error.", errorMsg);
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch (MongoDBException e) {
			logger.error("[findAllByParentDeviceIdWithPagable] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (JsonProcessingException e) {
			logger.error("[findAllByParentDeviceIdWithPagable] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}
	
	/**
	 * Lists devices whose groupList has an entry for the group with deviceAttribute managed,
	 * without paging and without checking that entry's enable attribute. The list and resultCount
	 * are set only when at least one device matches, so an empty result returns a GetListRes with
	 * neither filled in.
	 */
	@Override
	public GetListRes findAllByGroupId(String groupId) throws SrdmDataAccessException {
		DBOperations dbRequest = new DBOperationsImpl();
		
		GetListRes res = new GetListRes();
		
		DBDocument elemMatchFieldObj = new DBDocument("groupId", groupId);
		elemMatchFieldObj.append("deviceAttribute", "managed");
		DBDocument elemMatchObj = new DBDocument("$elemMatch", elemMatchFieldObj);
		DBDocument search = new DBDocument("groupList", elemMatchObj);
        
		// communicationStatus is not projected here, so the SimpleDevice items from this method
		// carry none.
		DBDocument project = new DBDocument();
		project.append("_id",    0)
          .append(DeviceConstants.deviceFields.get("deviceId"), 1)
          .append(DeviceConstants.deviceFields.get("ipAddress"), 1)
          .append(DeviceConstants.deviceFields.get("serialNumber"), 1)
          .append(DeviceConstants.deviceFields.get("modelName"), 1)
          .append(DeviceConstants.deviceFields.get("friendlyName"), 1)
          .append(DeviceConstants.deviceFields.get("powerStatus"), 1)
           ;
        

    List<SimpleDevice> list = null;
		list = new ArrayList<SimpleDevice>();
		try {
			// readFromDB returns each matching document as a JSON string, so deviceIdList holds
			// whole documents that Jackson then parses into DbDevice.
			List<String> deviceIdList = dbRequest.readFromDB("idpDeviceInfo", 0, 0, search, project, new DBDocument());
			ObjectMapper mapper = new ObjectMapper();
			if(deviceIdList.size() > 0) {
		      for(String deviceId : deviceIdList) {
			      DbDevice device  = mapper.readValue(deviceId, DbDevice.class);
			      SimpleDevice group = new SimpleDevice();
			      group.setDeviceId(device.getDeviceId());
			      group.setSerialNumber(device.getSerialNumber());
			      group.setFriendlyName(device.getFriendlyName());
			      group.setIpAddress(device.getIpAddress());
			      group.setModelName(device.getModelName());
			      if (device.getDisplayInfo() != null) {
						  group.setPowerStatus(device.getDisplayInfo().getPowerStatus());
					  } else {
						  group.setPowerStatus("");
					  }

			      list.add(group);
		      }
		      res.setList(list);
		      res.setResultCount(list.size());
			}
			return res;
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findAllByGroupId] DB access error.", errorMsg);
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch (MongoDBException e) {
			logger.error("[findAllByGroupId] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (JsonProcessingException e) {
			logger.error("[findAllByGroupId] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}  
	}

	/**
	 * Loads the full record of one device within a group, or returns null when no document
	 * matches. deviceAttribute narrows the group entry to that attribute, and null accepts any
	 * attribute. The stored password is decrypted before it is returned, so callers receive the
	 * plain value.
	 */
	@Override
	public DetailDevice findDetail(String groupId, String deviceId, String deviceAttribute) throws SrdmDataAccessException {
        DetailDevice device = null;
		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument dbSourceObj = new DBDocument();
		dbSourceObj.append("_id", 0)
          .append("device", 1)
          .append(DeviceConstants.deviceFields.get("createTimestamp"), 1)
          .append(DeviceConstants.deviceFields.get("updateTimestamp"), 1)
          .append(DeviceConstants.deviceFields.get("deviceId"), 1)
          .append(DeviceConstants.deviceFields.get("modelName"), 1)
          .append(DeviceConstants.deviceFields.get("ipAddress"), 1)
          .append(DeviceConstants.deviceFields.get("port"), 1)
          .append(DeviceConstants.deviceFields.get("userName"), 1)
          .append(DeviceConstants.deviceFields.get("password"), 1)
          .append(DeviceConstants.deviceFields.get("serialNumber"), 1)
          .append(DeviceConstants.deviceFields.get("friendlyName"), 1)
          .append(DeviceConstants.deviceFields.get("familyName"), 1)
          .append(DeviceConstants.deviceFields.get("powerStatus"), 1)
          .append(DeviceConstants.deviceFields.get("inputMode"), 1)
          .append(DeviceConstants.deviceFields.get("screenSize"), 1)
          .append(DeviceConstants.deviceFields.get("colorMode"), 1)
          .append(DeviceConstants.deviceFields.get("bright"), 1)
          .append(DeviceConstants.deviceFields.get("volume"), 1)
          .append(DeviceConstants.deviceFields.get("audioMuteStatus"), 1)
          .append(DeviceConstants.deviceFields.get("installationDirection"), 1)
          .append(DeviceConstants.deviceFields.get("tempSensorStatus"), 1)
          .append(DeviceConstants.deviceFields.get("temperature"), 1)
          .append(DeviceConstants.deviceFields.get("communicationStatus"), 1)
          .append(DeviceConstants.deviceFields.get("usageTime"), 1)
          .append(DeviceConstants.deviceFields.get("hardwareStatus"), 1)
          .append(DeviceConstants.deviceFields.get("groupList"), 1)
          .append(DeviceConstants.deviceFields.get("scheduleJobList"), 1);

		// 検索条件：グループID and 
		DBDocument deviceGroupElemMatchObj;
		if (deviceAttribute != null) {
		  // デバイス属性を指定する場合
		  deviceGroupElemMatchObj = new DBDocument("$elemMatch", new DBDocument("groupId", String.valueOf(groupId))
				.append("deviceAttribute", deviceAttribute));
		} else {
		  // デバイス属性を区別しない場合
		  deviceGroupElemMatchObj = new DBDocument("$elemMatch", new DBDocument("groupId", String.valueOf(groupId)));
		}
		DBDocument groupCondition = new DBDocument("groupList", deviceGroupElemMatchObj);

		// device
		DBDocument deviceIdCondition = new DBDocument(DeviceConstants.deviceFields.get("deviceId"), deviceId);
		
		// 検索条件まとめ
		List<DBDocument> conditionListObj = new ArrayList<>();
		// Both the device id and the group membership must hold, so a device that exists but is
		// not in the group gives null.
		conditionListObj.add(deviceIdCondition);
		conditionListObj.add(groupCondition);
		DBDocument whereConditionObject = new DBDocument("$and", conditionListObj);

		try {
			// Only the first returned document is used.
			List<String> listResult = dbRequest.readFromDB("idpDeviceInfo", 0, 1, whereConditionObject, dbSourceObj, new DBDocument());
			if(listResult.size() > 0) {
				device = new DetailDevice();
				String sResult = listResult.get(0);
				ObjectMapper mapper = new ObjectMapper();
			    DbDevice dbDevice  = mapper.readValue(sResult, DbDevice.class);
			    device.setGroupList(dbDevice.getGroupList());
		        device.setScheduleJobList(dbDevice.getScheduleJobList());
		        device.setUpdateTimestamp(dbDevice.getUpdateTimestamp());
		        device.setCreateTimestamp(dbDevice.getCreateTimestamp());
		        device.setDeviceId(dbDevice.getDeviceId());
		        device.setIpAddress(dbDevice.getIpAddress());
		        device.setPort(dbDevice.getPort());
		        device.setUserName(dbDevice.getUserName());
		        // A decryption failure raises GeneralSecurityException, which is handled below as
		        // a data access error.
		        device.setPassword(CryptoUtil.decrypt(dbDevice.getPassword()));
		        
		        device.setFriendlyName(dbDevice.getFriendlyName()); 
		        device.setFamilyName(dbDevice.getFamilyName()); 
		        device.setModelName(dbDevice.getModelName()); 
		        device.setSerialNumber(dbDevice.getSerialNumber());
		        device.setCommunicationStatus(dbDevice.getCommunicationStatus());	
					    
		        // 表示情報
		        if (dbDevice.getDisplayInfo() != null) {
		        	device.setPowerStatus(dbDevice.getDisplayInfo().getPowerStatus()); 
		        	device.setInputMode(dbDevice.getDisplayInfo().getInputMode()); 
		        	device.setScreenSize(dbDevice.getDisplayInfo().getScreenSize());
		        	device.setColorMode(dbDevice.getDisplayInfo().getColorMode());
		        	device.setBright(dbDevice.getDisplayInfo().getBright());
		        	device.setVolume(dbDevice.getDisplayInfo().getVolume());
		        	device.setAudioMuteStatus(dbDevice.getDisplayInfo().getAudioMuteStatus());
		        	device.setInstallationDirection(dbDevice.getDisplayInfo().getInstallationDirection());
		        	device.setTempSensorStatus(dbDevice.getDisplayInfo().getTempSensorStatus());
		        	device.setTemperature(dbDevice.getDisplayInfo().getTemperature());
		        	device.setUsageTime(dbDevice.getDisplayInfo().getUsageTime());
		        	device.setHardwareStatus(dbDevice.getDisplayInfo().getHardwareStatus());
		        }
			}
			return device;
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[count] DB access error.", errorMsg);
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg, me);
			}
		} catch (MongoDBException e) {
			logger.error("[count] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (JsonProcessingException e) {
			logger.error("[count] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (GeneralSecurityException e) {
			logger.error("decryption error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
        
	}

	/**
	 * Inserts a new device record linked to the target group and all of its upper groups. It
	 * returns a freshly generated UUID as deviceId, with errorCode 0 on success or 1 when the
	 * insert reports failure; the id is returned even when the insert fails.
	 */
	@Override
	public CreateDeviceRes createDevice(String groupId, Device device) throws SrdmDataNotFoundException, SrdmDataAccessException {
		CreateDeviceRes res = new CreateDeviceRes();
		
		int errorCode = 0;
		JsonNode groupListNode = createGroupList(groupId);
		
		// ネットワーク機器情報の初期構成
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode baseObjectNode = mapper.createObjectNode();
	    baseObjectNode.set("groupList", groupListNode);
	    // Creation and update timestamps are epoch milliseconds from two separate clock reads, so
	    // they can differ slightly.
	    baseObjectNode.put("createTimestamp", System.currentTimeMillis());
	    baseObjectNode.put("updateTimestamp", System.currentTimeMillis());
	    String deviceId = UUID.randomUUID().toString();
	    baseObjectNode.put("deviceId", deviceId); 
	    baseObjectNode.put("agentId", groupRepository.getAgentId(groupId)); 
	    // Every new device gets the same fixed initial attribute and communicationStatus;
	    // updateDeviceDB is the path that changes them.
	    baseObjectNode.put("attribute", "new");
	    baseObjectNode.put("communicationStatus", "9999");
	    baseObjectNode.put("ipAddress", device.getIpAddress()); 
    	try {
    	    // ipToLong is stored for sorting by address. A host name resolves to its address
    	    // first. A name that cannot be resolved, or an address that is not IPv4, stores
    	    // Long.MAX_VALUE, so such devices sort after every IPv4 address in ascending order.
    	    InetAddress ip = InetAddress.getByName(device.getIpAddress());
    	    String ipAddress = ip.getHostAddress() ;
    	    baseObjectNode.put("ipToLong", ipToLong(ipAddress));
    	} catch (UnknownHostException | NumberFormatException e) {
    		baseObjectNode.put("ipToLong", Long.MAX_VALUE);
    	}
	    baseObjectNode.put("port", device.getPort());
	    baseObjectNode.put("userName", device.getUserName()); 
	    try {
		    // The password is stored only in encrypted form. An encryption failure aborts creation
		    // before anything is written.
		    baseObjectNode.put("password", CryptoUtil.encrypt(device.getPassword())); 
	    } catch (GeneralSecurityException e) {
			logger.error("encryption error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
	    }
	    baseObjectNode.put("friendlyName", device.getFriendlyName()); 
		
		// デバイス情報をDBに登録
	    if (insertIntoBaseCollection(baseObjectNode)) {
	    	errorCode = 1;
	    }
	    
	    res.setDeviceId(deviceId);
	    res.setErrorCode(errorCode);
		return res;
	}

	/**
	 * Returns the ids of devices in the group that have the given deviceAttribute and an enabled
	 * entry but are not in deviceIdList, so the result is the complement of the caller's
	 * selection. Example: if the group holds d1, d2 and d3 and deviceIdList is [d2], the result is
	 * [d1, d3]. Ids in deviceIdList that are not in the group are ignored.
	 */
	@Override
  	public List<String> reverseDeviceIdList(String groupId, List<String> deviceIdList, String attribute) throws SrdmDataAccessException {		
	  	try {
		  // 対象のグループに属するデバイスの一覧
		  List<String> deviceIds = findAllByGroupId(groupId, attribute);
	      deviceIds.removeAll(deviceIdList);
	      return deviceIds;
	    } catch (SrdmDataAccessException e) {
		  logger.error("ERROR! reverseDeviceIdList()");
		  throw e;
	    }
	  }

	/**
	 * Deletes every document whose deviceId is in devIds using a single $in condition; an empty
	 * list matches nothing.
	 */
	@Override
	public void deleteDevice(List<String> devIds) {
		DBOperations req = new DBOperationsImpl();
		  
		//　デバイスIDが指定リストに含まれる条件
		DBDocument deviceIdCondition = new DBDocument();
		deviceIdCondition.append("$in", devIds);
		
		// 検索条件をセット
		DBDocument baseConditionObj = new DBDocument();
		baseConditionObj.put(DeviceConstants.deviceFields.get("deviceId"), deviceIdCondition);
		
		// デバイスデータ削除
		Map<String,DBDocument> collections = new HashMap<String,DBDocument>();
		collections.put("idpDeviceInfo", baseConditionObj);
        req.deleteFromDB(collections);
	}


	/**
	 * Converts the Jackson tree to a DBDocument and inserts it. Returns true when insertIntoDB
	 * reports a non-zero result, so true means failure.
	 */
	private boolean insertIntoBaseCollection(JsonNode deviceNode) {
    	boolean bError = false;
		DBOperations req = new DBOperationsImpl();
        //データ登録
	    Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
	    Object deviceNodeObject = convertJsonNodeToObject(deviceNode);
	   	collectionsMap.put("idpDeviceInfo", (DBDocument) deviceNodeObject);
	    //デバイスデータ新規登録
	   	int insertRes = req.insertIntoDB(collectionsMap);
		if (insertRes != 0) {
	        bError = true;
	        logger.error("InsertIntoBaseCollection: deviceNode=" + deviceNode);
		}
	    return bError;
	}
	
	/**
	 * Round-trips the tree through a JSON string into a DBDocument. If serialization fails, it
	 * logs the error and returns null.
	 */
	private Object convertJsonNodeToObject(JsonNode jsonNode) {
		  ObjectMapper mapper = new ObjectMapper();
		  Object obj= null;
		  try {
	          String jsonStr = mapper.writeValueAsString(jsonNode);
          obj = DBDocument.parse(jsonStr);
	      } catch (JsonProcessingException e) {
	    	  logger.error("convertJsonNodeToObject: jsonNode=" + jsonNode, e);
	      }
		return obj;
	  }
	
	// 対象グループと上位グループからなるグループリストを生成する
	private JsonNode createGroupList(String targetGrpId) {	  
	  // Example: if the upper groups of G3 are [G1, G2], the list becomes G1, G2, G3, each with
	  // deviceAttribute managed, attribute enable and detectedBy [G3]. The list from
	  // getUpperGroupIds is appended to in place, so it must be modifiable.
	  List<String> upperGroupIds = groupRepository.getUpperGroupIds(targetGrpId);
	  upperGroupIds.add(targetGrpId);

	  List<DbGroup> tInnerArr = new ArrayList<DbGroup>();    
	  for (String lGroupId: upperGroupIds) {
		  DbGroup dbGroup = new DbGroup();
		  dbGroup.setGroupId(lGroupId);
		  dbGroup.setDeviceAttribute("managed");
		  dbGroup.setAttribute("enable");
		  dbGroup.setDetectedBy(Arrays.asList(targetGrpId));
		  tInnerArr.add(dbGroup);
	  }
	  
	  //Convert Object to JsonNode
      ObjectMapper mapper = new ObjectMapper();
      JsonNode groupListNode = mapper.valueToTree(tInnerArr);
      logger.debug("Created groupList[" + groupListNode + "]");
      return groupListNode;
	}

	/*
	 * ネットワーク機器情報を更新する
	 */
	@Override
	public void updateDeviceRegistInfo(DetailDevice dev) throws SrdmDataAccessException {
		// Writes the user-editable registration fields through updateDeviceDB. The password is
		// passed in plain form because updateDeviceDB encrypts it. No updateTimestamp key is
		// added, so this path does not refresh the stored update time.
		Map<String, Object> device = new HashMap<String, Object>();
		device.put("deviceId", dev.getDeviceId());								// 機器ID
        device.put("ipAddress", dev.getIpAddress());	                        // IPアドレス
        // ipToLong is recomputed with the same rules as in createDevice, so the sort key follows
        // address changes.
        try {
    	    InetAddress ip = InetAddress.getByName(dev.getIpAddress());
    	    String ipAddress = ip.getHostAddress() ;
        	device.put("ipToLong", ipToLong(ipAddress));
        } catch (UnknownHostException | NumberFormatException e) {
        	device.put("ipToLong",Long.MAX_VALUE);
        }
        device.put("port", dev.getPort());                                          // ポート番号    
        device.put("userName", dev.getUserName());                                  // ユーザID
        device.put("password", dev.getPassword());                                  // パスワード
        device.put("friendlyName", dev.getFriendlyName());                          // デバイス名
        updateDeviceDB(device);
	}

	
	/*
	 * ネットワーク機器情報をデータベースに更新登録する
	 */
	@Override
	public void updateDeviceDB(Map<String, Object> device) throws SrdmDataAccessException {
        // パスワードはログに出力しない
        Map<String, Object> logDevice = new HashMap<String, Object>(device);
        // Masks the password in a copy of the map so that the debug line shows **** while the
        // caller's map keeps the real value.
        if (logDevice.containsKey("password")) {
        	logDevice.put("password", "****");
        }
        logger.debug("updateDeviceDB[" + logDevice.toString() + "]");
		
		// Updates the document whose deviceId matches, using $set with only the keys present in
		// the map. Absent keys leave stored fields untouched, and a key present with a null value
		// writes null.
		DBOperations req = new DBOperationsImpl();
	    //　テーブル抽出条件の編集
        DBDocument conditionField = new DBDocument();
	    conditionField.append(DeviceConstants.deviceFields.get("deviceId"), device.get("deviceId"));
	    // テーブル更新データの編集
	    Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
        DBDocument setQueryObj = new DBDocument();
    	// デバイス情報
	    DBDocument devPropertyObj = new DBDocument();
	    // 最終更新日時 updateTimestamp 
	    if (device.containsKey("updateTimestamp")) {
	    	// The map's updateTimestamp value is ignored; the key's presence alone stamps the
	    	// current time in epoch milliseconds.
	    	devPropertyObj.put(DeviceConstants.deviceFields.get("updateTimestamp"), System.currentTimeMillis());
	    }
	    // 型名 modelName
	    if (device.containsKey("modelName")) {
	        devPropertyObj.put(DeviceConstants.deviceFields.get("modelName"), device.get("modelName"));               
	    }
	    // シリアル番号 serialNumber
	    if (device.containsKey("serialNumber")) {
	        devPropertyObj.put(DeviceConstants.deviceFields.get("serialNumber"), device.get("serialNumber"));          
	    }
	    // IPアドレス ipAddress
	    if (device.containsKey("ipAddress")) {
	        devPropertyObj.put(DeviceConstants.deviceFields.get("ipAddress"), device.get("ipAddress"));  
	    }
	    // IPアドレス ipToLong
	    if (device.containsKey("ipToLong")) {
	        devPropertyObj.put(DeviceConstants.deviceFields.get("ipToLong"), device.get("ipToLong"));  
	    }
	    // ポート番号 port
	    if (device.containsKey("port")) {
	        devPropertyObj.put(DeviceConstants.deviceFields.get("port"), device.get("port"));  
	    }
	    // ユーザID userName
	    if (device.containsKey("userName")) {
	        devPropertyObj.put(DeviceConstants.deviceFields.get("userName"), device.get("userName"));  
	    }
	    // パスワード password
	    if (device.containsKey("password")) {
		    try {
		        // The value is cast to String before encryption, so a non-String password value
		        // fails with ClassCastException.
		        devPropertyObj.put(DeviceConstants.deviceFields.get("password"), CryptoUtil.encrypt((String)device.get("password")));
		    } catch (GeneralSecurityException e) {
				logger.error("encryption error.", e);
				throw new SrdmDataAccessException("DB access error.", e);
		    }
	    }
	      
	    // デバイス名 friendlyName
	    if (device.containsKey("friendlyName")) {
	        devPropertyObj.put(DeviceConstants.deviceFields.get("friendlyName"), device.get("friendlyName")); 
	    }
	    // ファミリー名 familyName
	    if (device.containsKey("familyName")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("familyName"), device.get("familyName"));
	    }
	    // 電源ステータス powerStatus
	    if (device.containsKey("powerStatus")) {
	        devPropertyObj.put(DeviceConstants.deviceFields.get("powerStatus"), device.get("powerStatus")); 
	    }
	    // 入力モード inputMode
	    if (device.containsKey("inputMode")) {
	        devPropertyObj.put(DeviceConstants.deviceFields.get("inputMode"), device.get("inputMode")); 
	    }
	    // 画面サイズ screenSize
	    if (device.containsKey("screenSize")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("screenSize"), device.get("screenSize")); 
	    }
	    // 色モード colorMode
	    if (device.containsKey("colorMode")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("colorMode"), device.get("colorMode")); 
	    }
	    // 輝度 bright
	    if (device.containsKey("bright")) {
	        devPropertyObj.put(DeviceConstants.deviceFields.get("bright"), device.get("bright")); 
	    }
	    // 音量volume
	    if (device.containsKey("volume")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("volume"), device.get("volume")); 
	    }
	    // 音声ミュート audioMuteStatus
	    if (device.containsKey("audioMuteStatus")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("audioMuteStatus"), device.get("audioMuteStatus")); 
	    }
	    // 設置状態 installationDirection
	    if (device.containsKey("installationDirection")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("installationDirection"), device.get("installationDirection")); 
	    }
	    // 温度センササポート tempSensorStatus
	    if (device.containsKey("tempSensorStatus")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("tempSensorStatus"), device.get("tempSensorStatus")); 
	    }
	    // 本体温度取得 temperature
	    if (device.containsKey("temperature")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("temperature"), device.get("temperature")); 
	    }
	    // デバイスステータス通知_属性 attribute
	    if (device.containsKey("attribute")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("attribute"), device.get("attribute")); 
	    }
	    // 通信結果 communicationStatus
	    if (device.containsKey("communicationStatus")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("communicationStatus"), device.get("communicationStatus")); 
	    }
	    //  groupList
	    if (device.containsKey("groupList")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("groupList"), device.get("groupList")); 
	    }
	    //  scheduleJobList
	    if (device.containsKey("scheduleJobList")) {
	       devPropertyObj.put(DeviceConstants.deviceFields.get("scheduleJobList"), device.get("scheduleJobList")); 
	    }
	    if (device.containsKey("usageTime")) {
		       devPropertyObj.put(DeviceConstants.deviceFields.get("usageTime"), device.get("usageTime")); 
	    }
	    // ハードウェア状態 hardwareStatus
	    if (device.containsKey("hardwareStatus")) {
		       devPropertyObj.put(DeviceConstants.deviceFields.get("hardwareStatus"), device.get("hardwareStatus")); 
	    }
	    // All collected fields go into one $set on idpDeviceInfo.
	    setQueryObj.append("$set", devPropertyObj);
		collectionsMap.put("idpDeviceInfo", setQueryObj);
	    
		//デバイスデータ更新
	    req.updateDB(conditionField, collectionsMap, true, false);
	}
	
    //$regex用 特殊文字対応
    private static final String[][] constSpecialCharsForRegEx = {
        {"\\", "\\\\"},
        {"*", "\\*"},
        {"^", "\\^"},
        {"$", "\\$"},
        {".", "\\."},
        {"?", "\\?"},
        {"(", "\\("},
        {")", "\\)"},
        {"[", "\\["},
        {"]", "\\]"},
        {"|", "\\|"},
        {"+", "\\+"},
        {"{", "\\{"},
        {"}", "\\}"},
        {"\"", "\\\""}
    };
    //$regex用 特殊文字対応
    public static String escape(final String str) {
        // Replacements run in table order. The backslash entry comes first so that backslashes
        // added by later entries are not doubled again. Example: a.b* becomes a\.b\* and a\b
        // becomes a\\b. A null argument throws NullPointerException.
        String buf = str;
        for (final String[] sc : constSpecialCharsForRegEx) {
            buf = buf.replace(sc[0], sc[1]);
        }
        return buf;
    }
    
    // ip to Long 前処理
    public static long ipToLong(String ipAddress) {
        String[] ipAddressInArray = ipAddress.split("\\.");
        long result = 0L;
        for (int i = 0; i < ipAddressInArray.length; i++) {
            int power = 3 - i;
            int ip = Integer.parseInt(ipAddressInArray[i]);
            result += ip * Math.pow(256, power);
        }
        return result;
    }

	/**
	 * Applies a group-level trash, restore or delete to every device that has an entry for any of
	 * the listed groups, rewriting each device's groupList in turn. The operation string selects
	 * the helper; any other value reads the devices and changes nothing.
	 */
	@Override
	public void setRelatedGroupStatus(SetRelatedGroupStatusReq req) throws SrdmDataAccessException {
		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument dbSourceObj = new DBDocument();
		dbSourceObj.append("_id", 0)
			.append(DeviceConstants.deviceFields.get("deviceId"), 1)
			.append(DeviceConstants.deviceFields.get("groupList"), 1);
		
		// 検索条件：指定のグループID
		DBDocument groupListConditions = new DBDocument();
		DBDocument groupIdCondition = new DBDocument();
		groupIdCondition.put("$in", req.getGroupIdList());
		groupListConditions.put("groupList.groupId", groupIdCondition);

		try {
			// Only deviceId and groupList are read, which is all the per-device helpers use.
			List<String> listResult = dbRequest.readFromDB("idpDeviceInfo", 0, 0, groupListConditions, dbSourceObj, new DBDocument());
			ObjectMapper mapper = new ObjectMapper();
			for (String sResult : listResult) {
			    DbDevice dbDevice  = mapper.readValue(sResult, DbDevice.class);

				switch (req.getOperation()) {
					case "moveTrash":
						updateGroupListAsMoveTrash(req.getGroupIdList(), dbDevice);
						break;
					case "restore":
						updateGroupListAsRestore(req.getGroupIdList(), dbDevice);
						break;
					case "delete":
						updateGroupListAsDelete(req.getGroupIdList(), dbDevice);
						break;
					default:
						break;
				}
			}
			
			return;
		} catch (JsonProcessingException e) {
			logger.error("[count] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} 
	}

	/**
	 * groupIdListのグループをゴミ箱に移動する場合のデバイスのグループを更新する.
	 * @param deletedGroupIdList 操作対象グループ(=削除対象グループ)
	 * @param targetDevice 操作対象デバイス
	 */
	private void updateGroupListAsMoveTrash(List<String> deletedGroupIdList, DbDevice targetDevice)  {
		
		// The device's groupList is edited in place across three passes and then written back.
		// Example: A detectedBy [A] and B detectedBy [A], both managed, with A trashed. Pass 1
		// disables A. Pass 2 disables B because its only detector, A, is disabled. Pass 3 leaves
		// deviceAttribute alone because no detector is enabled.
		List<DbGroup> groupList = targetDevice.getGroupList();
		logger.info("before groupList[" + groupList + "]");

	    // ステップ1. deletedGroupIdList に存在する グループの属性を"disable"にする
		for (String deletedGroupId : deletedGroupIdList) {
			// Only a group the device is registered in directly (its detectedBy lists itself) is
			// disabled here. An id the device only inherits is left to pass 2.
			Optional<DbGroup> optTarget = groupList.stream()
                    .filter(g -> g.getGroupId().equals(deletedGroupId)
                    		  && g.getDetectedBy().contains(deletedGroupId)
                            )
                    .findFirst();
      
			if (optTarget.isPresent()) {
				DbGroup target = optTarget.get();
				target.setAttribute("disable");
			}
		}
		
		// ステップ2. 登録済みグループの属性を操作する（属性=有効は変わらない）
		for (DbGroup dbGroup : groupList) {
			// A group is disabled when none of its detectors found in the list is still enabled;
			// missing detectors, or an empty detectedBy, count as disabled. Groups are visited
			// once in list order, using attributes as changed so far.
			boolean isDisable = true;
			for (String groupId : dbGroup.getDetectedBy()) {
				Optional<DbGroup> optDetectedGroup = groupList.stream()
						.filter(g -> g.getGroupId().equals(groupId))
						.findFirst();
				if (optDetectedGroup.isPresent()) {
					if (!optDetectedGroup.get().getAttribute().equals("disable")) {
						isDisable = false;
						break;
					}
				}
			}
			
			if (isDisable) {
				dbGroup.setAttribute("disable");
			    logger.info("update attribute. dbGroup[" + dbGroup + "]");
			}
		}
		
		// ステップ3. 未登録グループのデバイス属性を操作する(属性=無効は変わらない)
		for (DbGroup dbGroup : groupList) {
			// A group moves to trash only when at least one detector is enabled and every enabled
			// detector already has deviceAttribute trash. A single enabled non-trash detector
			// keeps the group as it is.
			boolean isEnable = false;
			boolean isTrash = true;
			for (String groupId : dbGroup.getDetectedBy()) {
				Optional<DbGroup> optDetectedGroup = groupList.stream()
						.filter(g -> g.getGroupId().equals(groupId))
						.findFirst();
				if (optDetectedGroup.isPresent()) {
					if (optDetectedGroup.get().getAttribute()
							.equals("enable")) 
					{
						// 有効なグループが存在する
						isEnable = true;
						
						// 条件外：ゴミ箱以外のグループがひとつでもある場合は移動しない
						if (!optDetectedGroup.get().getDeviceAttribute()
								.equals("trash")) {
							isTrash = false;
							break;
						}
					}
				}
			}
			if (isEnable && isTrash) {
				dbGroup.setDeviceAttribute("trash");
				logger.info("update deviceAttribute. dbGroup[" + dbGroup + "]");
			}
		}
		
		logger.info("after groupList[" + groupList + "]");
		// The whole edited list replaces the stored groupList; the int result is only logged.
		int result = updateGroupList(targetDevice.getDeviceId(), groupList);
		logger.info("updateRelatedGroup(): updateGroupList result = " + result + ", (0 is successfull!!)");
		
	}
	
	/**
	 * groupIdListのグループをゴミ箱から復元する場合のデバイスのグループを更新する.
	 * @param deletedGroupIdList 操作対象グループ(=復元対象グループ)
	 * @param targetDevice 操作対象デバイス
	 */
	private void updateGroupListAsRestore(List<String> deletedGroupIdList, DbDevice targetDevice)  {
		// Mirrors moveTrash. Directly registered listed groups are re-enabled, then each group's
		// attribute is recomputed from its detectors, and its deviceAttribute is recomputed from
		// the enabled detectors.
		List<DbGroup> groupList = targetDevice.getGroupList();
		logger.info("before groupList[" + groupList + "]");

		// ステップ1. deletedGroupIdList に存在する グループで detectedByに自身を含むグループの属性を"enable"にする
		for (String deletedGroupId : deletedGroupIdList) {
			Optional<DbGroup> optTarget = groupList.stream()
                    .filter(g -> g.getGroupId().equals(deletedGroupId)
                    		  && g.getDetectedBy().contains(deletedGroupId)
                            )
                    .findFirst();
      
			if (optTarget.isPresent()) {
				DbGroup target = optTarget.get();
				target.setAttribute("enable");
				logger.info("change attribute to enable. targetGroup[" + target + "]");
			}
		}
		logger.info("step1 groupList[" + groupList + "]");

		// ステップ2. 登録済みグループの属性を操作する
		for (DbGroup dbGroup : groupList) {
			logger.debug("step1-1 unregistered group. groupId[" + dbGroup.getGroupId() + "]");

			// Unlike moveTrash, this pass sets every group: enable if any present detector is
			// enabled, otherwise disable. A group with an empty detectedBy therefore becomes
			// disabled.
			boolean isEnable = false;
			for (String groupId : dbGroup.getDetectedBy()) {
				Optional<DbGroup> optDetectedGroup = groupList.stream()
						.filter(g -> g.getGroupId().equals(groupId))
						.findFirst();
				if (optDetectedGroup.isPresent()) {
					logger.debug("step1-2 detected group. [" + optDetectedGroup.get() + "]");
					if (optDetectedGroup.get().getAttribute().equals("enable")) {
						isEnable = true;
						break;
					}
				}
			}
			
			if (isEnable) {
			    dbGroup.setAttribute("enable");
			} else {
			    dbGroup.setAttribute("disable");
			}
		    logger.info("update attribute. dbGroup[" + dbGroup + "]");
		}
		logger.info("step2 groupList[" + groupList + "]");

		// ステップ3. 未登録グループのデバイス属性を操作する(属性=無効は変わらない)
		for (DbGroup dbGroup : groupList) {
			// With an enabled detector, the group becomes managed if any enabled detector is
			// managed, and trash otherwise; with no enabled detector, its deviceAttribute is kept.
			// Example: C detected by A (enabled, trash) and B (enabled, managed) becomes managed.
			boolean isEnable = false;
			boolean isManaged = false;
			for (String groupId : dbGroup.getDetectedBy()) {
				Optional<DbGroup> optDetectedGroup = groupList.stream()
						.filter(g -> g.getGroupId().equals(groupId))
						.findFirst();
				if (optDetectedGroup.isPresent()) {
					if (optDetectedGroup.get().getAttribute()
                            .equals("enable")) {
						// 有効なグループが存在する
						isEnable = true;
						
						// 条件内：管理済みリストに登録済みのグループがひとつでもある場合は属性を"管理済み"に修正
						if (optDetectedGroup.get().getDeviceAttribute()
								.equals("managed")) {
							isManaged = true;
						    break;
						}
					}
				}
			}
			
			if (isEnable) {
				if (isManaged) {
					dbGroup.setDeviceAttribute("managed");
				} else {
				    dbGroup.setDeviceAttribute("trash");
				}
				logger.info("update deviceAttribute. dbGroup[" + dbGroup + "]");
			} else {
				// 有効なグループが存在しない場合は、デバイス属性を変更しない
				logger.info("deviceAttribute is not updated. dbGroup[" + dbGroup + "]");
			}
		}
		
		logger.info("after groupList[" + groupList + "]");
		int result = updateGroupList(targetDevice.getDeviceId(), groupList);
		logger.info("updateRelatedGroup(): updateGroupList result = " + result + ", (0 is successfull!!)");
	}


	/**
	 * groupIdListをデバイスのグループリストから削除する
	 * @param deletedGroupIdList 操作対象グループ(=削除対象グループ)
	 * @param targetDevice 操作対象デバイス
	 */
	private void updateGroupListAsDelete(List<String> deletedGroupIdList, DbDevice targetDevice)  {
		// Removes the listed groups the device is directly registered in, strips them from the
		// other groups' detectedBy, and drops any group left with no detector. Example: A [A], B
		// [A,B] and C [A] with A deleted leaves only B [B]. If nothing remains, the device
		// document itself is deleted.
		List<DbGroup> groupList = targetDevice.getGroupList();
		List<DbGroup> newGroupList = new ArrayList<>();
		
		// ステップ1. deletedGroupIdList に存在し、detectedByに自身を含むグループのIDを削除対象とする
		List<String> deleteTargetGroupId = new ArrayList<>();
		for (String deletedGroupId : deletedGroupIdList) {
			// A listed group that the device only inherits is not a delete target, but it still
			// disappears in the next pass if all of its detectors are removed.
			Optional<DbGroup> optTarget = groupList.stream()
                    .filter(g -> g.getGroupId().equals(deletedGroupId)
                    		  && g.getDetectedBy().contains(deletedGroupId)
                            )
                    .findFirst();
      
			if (optTarget.isPresent()) {
				DbGroup target = optTarget.get();
				deleteTargetGroupId.add(target.getGroupId());
			}
		}
		
		// ステップ2. 登録済みグループを配置(deleteTargetGroupIdに属するグループは不要)
		for (DbGroup group : groupList) {
			if (deleteTargetGroupId.contains(group.getGroupId())) {
				continue;
			}
			
			// removeAll edits the detectedBy lists of the original DbGroup objects, and those same
			// objects are what newGroupList holds.
			group.getDetectedBy().removeAll(deleteTargetGroupId);
			if (!group.getDetectedBy().isEmpty()) {
			  newGroupList.add(group);
			}
		}
		
        logger.info("groupList[" + groupList + "]");
        logger.info("newGroupList[" + newGroupList + "]");
        if (newGroupList.isEmpty()) {
  		    // 登録済みグループがない場合はデバイスを削除する.
            List<String> devIds = new ArrayList<>();
            devIds.add(targetDevice.getDeviceId());
  		    deleteDevice(devIds);
        } else {
            int result = updateGroupList(targetDevice.getDeviceId(), newGroupList);
            logger.info("updateGroupListAsDelete(): updateGroupList result = " + result + ", (0 is successfull!!)");
        }
	}



	/**
	 * Propagates a change in which groups the target group feeds devices into. For each device in
	 * the target group, the target entry's detectedBy ids are removed from the deleted groups and
	 * added to the added groups, then the affected groups' attribute and deviceAttribute are
	 * recomputed.
	 */
	@Override
	public void updateRelatedGroup(UpdateRelatedGroupReq req) throws SrdmDataAccessException {
	    // 追加と削除の両方に含まれるグループを除く
		List<String> deleteGroupIdList = new ArrayList<String>(req.getDeleteGroupIdList());
		// Copies are edited so that the request's own lists stay unchanged. Example: add [X, Y]
		// and delete [Y, Z] become add [X] and delete [Z].
		List<String> addGroupIdList = new ArrayList<String>(req.getAddGroupIdList());
		addGroupIdList.removeAll(req.getDeleteGroupIdList());
		deleteGroupIdList.removeAll(req.getAddGroupIdList());

	
		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument dbSourceObj = new DBDocument();
		dbSourceObj.append("_id", 0)
			.append(DeviceConstants.deviceFields.get("deviceId"), 1)
			.append(DeviceConstants.deviceFields.get("groupList"), 1);
		
		// 検索条件：指定のグループID
		DBDocument groupListConditions = new DBDocument();
		DBDocument groupIdCondition = new DBDocument();
		// Selects devices that have any groupList entry equal to the target group id.
		groupIdCondition.put("$eq", req.getTargetGroupId());
		groupListConditions.put("groupList.groupId", groupIdCondition);

		try {
		 // 該当するデバイス一覧
			List<String> listResult = dbRequest.readFromDB("idpDeviceInfo", 0, 0, groupListConditions, dbSourceObj, new DBDocument());
			ObjectMapper mapper = new ObjectMapper();
		    for (String sResult : listResult) {
		    	// 該当するデバイス
		    	DbDevice targetDevice  = mapper.readValue(sResult, DbDevice.class);
		    	logger.info("targetDevice[" + targetDevice + "]");
		    	
		    	// All edits for a device are made through editGroupList and written back whole at
		    	// the end of its loop iteration.
		    	List<DbGroup> editGroupList = targetDevice.getGroupList();
		   		Optional<DbGroup> optTarget = targetDevice.getGroupList().stream()
		                .filter(g -> g.getGroupId().equals(req.getTargetGroupId()))
		                .findFirst();
		   		// A returned device without a matching entry is skipped with a warning instead of
		   		// failing the batch.
		   		if (!optTarget.isPresent()) {
		   			logger.warn("target group not found. deviceId[" + targetDevice.getDeviceId() + "], groupId[" + req.getTargetGroupId() + "]");
		   			continue;
		   		}
          
		   		DbGroup targetGroup = optTarget.get();
		   		logger.info("targetGroup[" + targetGroup + "]");
		   		
		   		logger.info("deleteGroupIdList[" + deleteGroupIdList + "]");
		   		for (String deleteGroupId : deleteGroupIdList) {
		   			Optional<DbGroup> optDelGroup = targetDevice.getGroupList().stream()
		   	                .filter(g -> g.getGroupId().equals(deleteGroupId))
		   	                .findFirst();
		   			if (optDelGroup.isPresent()) {
		   				DbGroup delGroup = optDelGroup.get();
		   				logger.info("deleteGroup[" + delGroup + "]");
		   				// Removes the target's detectors from the deleted group; the group is
		   				// dropped from the list only when no detector remains. Example: Z
		   				// detectedBy [T, Q] with target detectedBy [T] keeps Z with [Q].
		   				delGroup.getDetectedBy().removeAll(targetGroup.getDetectedBy());
		   		 
		   				logger.info("remove groupId from detectedBy. detectedBy[" + delGroup.getDetectedBy() + "]");
		   		 
		   				if (delGroup.getDetectedBy().isEmpty()) {
		   					// 削除対象グループをgroupListから削除する
		   					editGroupList.remove(delGroup);
		   					logger.info("remove group from editGroupList. groupId[" + delGroup.getGroupId() + "]");
		   				}
		   			}
		   		}

		   		for (String deleteGroupId : deleteGroupIdList) {
		   			// Only deleted groups that survived and are not self-registered are recomputed
		   			// here; each becomes disabled when every remaining detector found in the list
		   			// is disabled.
		   			Optional<DbGroup> optDelGroup = targetDevice.getGroupList().stream()
		   	                .filter(g -> g.getGroupId().equals(deleteGroupId)
		   	                	      && !g.getDetectedBy().contains(deleteGroupId)		
		   	                		)
		   	                .findFirst();
		   			if (optDelGroup.isPresent()) {
		   				DbGroup delGroup = optDelGroup.get();
		   				
		   			    // ステップ5-1. 属性="無効" となる条件：残存するdetectedByが全て"無効"
		   				boolean isDisable = true;
		   				for (String groupId : delGroup.getDetectedBy()) {
		   					Optional<DbGroup> optDetectedGroup = targetDevice.getGroupList().stream()
										                                            .filter(g -> g.getGroupId().equals(groupId))
										                                            .findFirst();
		   					if (optDetectedGroup.isPresent()) {
		   			    	    // 条件外：有効なグループが一つでもあれば属性を変更しない
		   						if (!optDetectedGroup.get().getAttribute().equals("disable")) {
					   				isDisable = false;
					   				break;
		   						}
		   					}
		   				}
		   				
		   				if (isDisable) {
		   					delGroup.setAttribute("disable");
							logger.info("update attribute. delGroup[" + delGroup + "]");
			   			}
		   			}	
			    }
		   		
		   		// ステップ3. 未登録グループのデバイス属性を操作する
		   		for (String deleteGroupId : deleteGroupIdList) {
		   			Optional<DbGroup> optDelGroup = targetDevice.getGroupList().stream()
		   	                .filter(g -> g.getGroupId().equals(deleteGroupId)
		   	                	      && !g.getDetectedBy().contains(deleteGroupId)		
		   	                		)
		   	                .findFirst();
		   			if (optDelGroup.isPresent()) {
		   				DbGroup delGroup = optDelGroup.get();
		   				// isTrash starts true and no enabled detector is required, so a surviving
		   				// group whose detectors are all disabled or missing is also set to trash.
		   				// A single enabled non-trash detector prevents it.
		   				boolean isTrash = true;
		   				for (String groupId : delGroup.getDetectedBy()) {
		   					Optional<DbGroup> optDetectedGroup = targetDevice.getGroupList().stream()
		   							.filter(g -> g.getGroupId().equals(groupId))
		   							.findFirst();
		   					if (optDetectedGroup.isPresent()) {
		   						if (optDetectedGroup.get().getAttribute()
		   								.equals("enable")) 
		   						{
		   						    // 条件外：有効なゴミ箱以外のグループがひとつでもある場合は移動しない
					   				if (!optDetectedGroup.get().getDeviceAttribute()
					   						.equals("trash")) {
					   					isTrash = false;
					   					break;
		   						    }
		   						}
		   					}
		   				}
		   				if (isTrash) {
		   					delGroup.setDeviceAttribute("trash");
		   					logger.info("update deviceAttribute. delGroup[" + delGroup + "]");
		   				} 
		   			}	
			   }
		   	   
		   	   // ステップ4. 追加グループのグループリストを更新
		   	   for (String addGroupId : addGroupIdList) {
		   		   Optional<DbGroup> optAddGroup = targetDevice.getGroupList().stream()
	                  		                   .filter(g -> g.getGroupId().equals(addGroupId))
	                  		                   .findFirst();
		   		   // An existing group gains the target's detectors and is raised to managed and
		   		   // enable when the target entry has them; this block never lowers either value.
		   		   if (optAddGroup.isPresent()) {
		   			   // 追加対象グループが既に登録済みの場合
		   			   DbGroup addGroup = optAddGroup.get();
		   			   addGroup.getDetectedBy().addAll(targetGroup.getDetectedBy());
		   			   
		   			   // 登録対象グループが「有効」「管理済み」の場合、追加対象グループも同様にする
			   	   	   if (targetGroup.getDeviceAttribute().equals("managed")) {
			   	   		   addGroup.setDeviceAttribute("managed");
			      	   }
			   	   	   if (targetGroup.getAttribute().equals("enable")) {
			   	   		   addGroup.setAttribute("enable");
			      	   }
		   			   
					   logger.info("update grouplist. group[" + addGroup + "]");
			   	   } else {
			   		   // A new entry copies the target entry's attributes and a fresh copy of its
			   		   // detectedBy, so later edits to one list do not change the other.
			   		   DbGroup addGroup = new DbGroup();
			   		   addGroup.setDeviceAttribute(targetGroup.getDeviceAttribute());
			   		   addGroup.setAttribute(targetGroup.getAttribute());
			   		   addGroup.setDetectedBy(new ArrayList<>(targetGroup.getDetectedBy()));
			   		   addGroup.setGroupId(addGroupId);
			   		   
			   		   editGroupList.add(addGroup);
			   	   	   logger.info("add grouplist. group[" + addGroup + "]");
			      }
			   }
		   	   logger.info("editGroupList[" + editGroupList + "]");
				
			   // Each device's edited list is written back before the next device is processed.
			   int result = updateGroupList(targetDevice.getDeviceId(), editGroupList);
			   logger.info("updateRelatedGroup(): updateGroupList result = " + result + ", (0 is successfull!!)");
			}
			
			return;
		} catch (JsonProcessingException e) {
			logger.error("[count] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		
	}
	
	/**
	 * Replaces the device's whole groupList with the given entries via $set and returns updateDB's
	 * result, which callers log with 0 as success. An entry that Jackson cannot serialize is
	 * logged and left out of the written list.
	 */
	@Override
	public int updateGroupList(String deviceId, List<DbGroup> groupList) {
		List<Document> updateGroupList = new ArrayList<>();
		ObjectMapper mapper = new ObjectMapper();
		for (DbGroup group : groupList) {
			Document doc;
			try {
				doc = Document.parse(mapper.writeValueAsString(group));
			} catch (JsonProcessingException e) {
				logger.warn("DbGroup parse error. group[" + group + "]", e);
				continue;
			}
			updateGroupList.add(doc);
		}
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.put("groupList", updateGroupList);
		
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>(); 
		List<DBDocument> res_conditionList = new ArrayList<DBDocument>();
		DBDocument dev_IdCondition = new DBDocument(DeviceConstants.deviceFields.get("deviceId"), deviceId);
		res_conditionList.add(dev_IdCondition);	
		DBDocument res_conditionField = new DBDocument("$and", res_conditionList);
		DBDocument devSetQueryObj = new DBDocument("$set", updateFieldsObj);
		collectionsMap.put("idpDeviceInfo", devSetQueryObj);
		DBOperations req = new DBOperationsImpl();
		return req.updateDB(res_conditionField, collectionsMap, false, false);
	}
	
	/**
	 * Finds a device by whichever of deviceId, modelName, serialNumber and agentId are non-null,
	 * combining them with $and. It returns the first match with its password decrypted, or null
	 * when nothing matches. Example: with only modelName M and serialNumber S given, the query is
	 * {$and:[{modelName:M},{serialNumber:S}]}, using the field paths from deviceFields.
	 */
	@Override
	public DbDevice getRegistDevice(String deviceId, String modelName, String serialNumber, String agentId) throws SrdmDataAccessException {
		DbDevice dbDevice = null;
		DBOperations dbRequest = new DBOperationsImpl();
		
		// 取得項目
		DBDocument dbSourceObj = new DBDocument();
		dbSourceObj.append("_id", 0)
          .append(DeviceConstants.deviceFields.get("deviceId"), 1)
          .append(DeviceConstants.deviceFields.get("attribute"), 1)
          .append(DeviceConstants.deviceFields.get("friendlyName"), 1)
          .append(DeviceConstants.deviceFields.get("groupList"), 1)
          .append(DeviceConstants.deviceFields.get("ipAddress"), 1)
          .append(DeviceConstants.deviceFields.get("port"), 1)
          .append(DeviceConstants.deviceFields.get("userName"), 1)
          .append(DeviceConstants.deviceFields.get("password"), 1)
         ;
		List<DBDocument> conditionListObj = new ArrayList<>();
		
		if (deviceId != null) {
	        // 下記の4項目の検索を行い、一致するデバイスは最終的に１つであることが前提
	        // 一致データが複数件存在する場合は先頭の1件を返す
			
			// packetにシステムから割り振られたdeviceIdがセットされて来た場合
			DBDocument deviceIdCondition = new DBDocument(DeviceConstants.deviceFields.get("deviceId"), deviceId);
			conditionListObj.add(deviceIdCondition);			
		} 
		if (modelName != null) {
			// 一般的に取得できるmodelNameがセットされて来た場合
			DBDocument modelNameCondition = new DBDocument(DeviceConstants.deviceFields.get("modelName"), modelName);
			conditionListObj.add(modelNameCondition);
		}
		
		if (serialNumber != null) {
			// 一般的に取得できるserialNumberがセットされて来た場合
			DBDocument serialNumberCondition = new DBDocument(DeviceConstants.deviceFields.get("serialNumber"), serialNumber);
			conditionListObj.add(serialNumberCondition);
		} 
		
		if (agentId != null) {
			// agentIdがセットされて来た場合
			DBDocument agentIdCondition = new DBDocument(DeviceConstants.deviceFields.get("agentId"), agentId);
			conditionListObj.add(agentIdCondition);
		} 
		
		// 検索条件まとめ
		DBDocument whereConditionObject = new DBDocument("$and", conditionListObj);
		
		try {
			List<String> listResult = dbRequest.readFromDB("idpDeviceInfo", 0, 0, whereConditionObject, dbSourceObj, new DBDocument());
			if(listResult.size() > 0) {
				ObjectMapper mapper = new ObjectMapper();
				dbDevice  = mapper.readValue(listResult.get(0), DbDevice.class);
				dbDevice.setPassword(CryptoUtil.decrypt(dbDevice.getPassword()));
			}
			
			return dbDevice;
		} catch (JsonProcessingException | GeneralSecurityException e) {
			logger.error("[count] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} 
	}
	
	/**
	 * Sets only communicationStatus for one device. Errors are logged and not rethrown, and
	 * updateTimestamp is not touched.
	 */
	@Override
	public void updateCommunicationStatus(String deviceId, String communicationStatus) {
		try {
			Map<String, Object> device = new HashMap<String, Object>();
			device.put("deviceId", deviceId);
			device.put("communicationStatus", communicationStatus);
			updateDeviceDB(device);
		} catch (SrdmDataAccessException e) {
			logger.error("DB access error.", e);
		}
	}


	/**
	 * Replaces the device's stored scheduleJobList with the given jobs, each converted to a BSON
	 * Document through its Jackson JSON. An empty jobList stores an empty array.
	 */
	@Override
	public void applyScheduleSet(String groupId, String deviceId, List<DbScheduleJobList> jobList) throws SrdmDataAccessException {
		try {
			Map<String, Object> device = new HashMap<String, Object>();
			device.put("deviceId", deviceId);
			
			List<Document> json = new ArrayList<Document>();
			ObjectMapper mapper = new ObjectMapper();
			
			// 既存スケジュールは全て上書きする
			for (DbScheduleJobList scheduleJobList : jobList) {
				String jsonScheduleJobList = mapper.writeValueAsString(scheduleJobList);
				Document doc = Document.parse(jsonScheduleJobList);
				
				json.add(doc);
			}
			device.put("scheduleJobList", json);
			updateDeviceDB(device);
			return;
		} catch (JsonProcessingException e) {
			throw new SrdmDataAccessException("DbScheduleJobList ERROR",e);
		}
	}

	@Override
	public List<DbScheduleJobList> getSchedule(String groupId, String deviceId) throws SrdmDataAccessException, SrdmDataNotFoundException
	{
		List<DbScheduleJobList> res = new ArrayList<DbScheduleJobList>();
		
		// Only a device managed in this group counts; otherwise SrdmDataNotFoundException is
		// thrown. A device with no stored schedule yields an empty list.
		DetailDevice dev = findDetail(groupId, deviceId, "managed");
		
		if (dev == null) {
			throw new SrdmDataNotFoundException("");
		}
		
		if (dev.getScheduleJobList() != null) {

			res = dev.getScheduleJobList();	
		}
		
		return res;
	}

	/**
	 * Overwrites the device's scheduleJobList with the request's job lists. Each stored element is
	 * the Jackson JSON of the request's ScheduleJobListData, parsed into a Document.
	 */
	@Override
	public void updateSchedule(UpdateScheduleReq req) throws SrdmDataAccessException{
		try {
			Map<String, Object> device = new HashMap<String, Object>();
			device.put("deviceId", req.getDeviceId());
			
			List<Document> json = new ArrayList<Document>();
			ObjectMapper mapper = new ObjectMapper();
			
			// 既存スケジュールは全て上書きする
			for (ScheduleJobListData scheduleJobList : req.getScheduleJobList()) {
				DbScheduleJobList dbScheduleJobList = new DbScheduleJobList();
				dbScheduleJobList.setJobType(scheduleJobList.getJobType());
				dbScheduleJobList.setInputChangeParam(scheduleJobList.getInputChangeParam());
				
				List<DbSchedule> schedule = new ArrayList<DbSchedule>();
				for (ScheduleData scheduleData : scheduleJobList.getSchedule()) {
					DbSchedule dbSchedule = new DbSchedule();
					dbSchedule.setStartTimestamp(scheduleData.getStartTimestamp());
					dbSchedule.setEndTimestamp(scheduleData.getEndTimestamp());
					dbSchedule.setInterval(scheduleData.getInterval());
					
					schedule.add(dbSchedule);
				}
				
				String jsonScheduleJobList = mapper.writeValueAsString(scheduleJobList);
				Document doc = Document.parse(jsonScheduleJobList);
				
				json.add(doc);
			}
			device.put("scheduleJobList", json);
			updateDeviceDB(device);
			return;
		} catch (JsonProcessingException e) {
			throw new SrdmDataAccessException("DbScheduleJobList ERROR",e);
		}
	}

	/**
	 * Returns only the ids of devices in the group that have the given deviceAttribute and whose
	 * entry for the group is also enabled, using a $match and $project aggregation. No match gives
	 * an empty list. Query code 96 maps to E0096, as in the paged listing.
	 */
	@Override
	public List<String> findAllByGroupId(String groupId, String attribute) throws SrdmDataAccessException {
		DBOperations dbRequest = new DBOperationsImpl();
		
		// 取得項目
		DBDocument dbSourceObj = new DBDocument();
		dbSourceObj.append("_id", 0)
			.append(DeviceConstants.deviceFields.get("deviceId"), 1);
		
		// 検索条件：グループID and 
		DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch", new DBDocument("groupId", String.valueOf(groupId))
				.append("deviceAttribute", attribute));
		DBDocument groupCondition = new DBDocument("groupList", deviceGroupElemMatchObj);

		// 検索条件：有効/無効ステータス
		DBDocument groupElemMatchObj = new DBDocument("$elemMatch", new DBDocument("groupId", String.valueOf(groupId))
				.append("attribute", "enable"));
		DBDocument groupAttributeCondition = new DBDocument("groupList", groupElemMatchObj);
		List<DBDocument> conditionListObj = new ArrayList<>();
		conditionListObj.add(groupCondition);
		conditionListObj.add(groupAttributeCondition);

		// 検索条件まとめ
        // 絞り込み条件
		DBDocument projection = new DBDocument("$project", dbSourceObj);
		DBDocument whereConditionObject = new DBDocument("$and", conditionListObj);
		DBDocument match = new DBDocument("$match", whereConditionObject);
		List<DBDocument> pipeline = new ArrayList<>();
		pipeline.add(match);
		pipeline.add(projection);

		List<String> res = new ArrayList<String>();
		try {
			List<DBDocument> resultListObj = dbRequest.readDatawithAggregate("idpDeviceInfo", pipeline);

			if(resultListObj.size() != 0) {
				ObjectMapper mapper = new ObjectMapper();
				for(DBDocument obj: resultListObj) {
					DbDevice device  = mapper.readValue(obj.toString(), DbDevice.class);
					res.add(device.getDeviceId());
				}
			}
			return res;
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
			logger.error("[findAllByGroupId] DB access error.", errorMsg);
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
			} else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}
		} catch (MongoDBException e) {
			logger.error("[findAllByGroupId] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		} catch (JsonProcessingException e) {
			logger.error("[findAllByGroupId] DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}  		
	}

	/**
	 * Builds the connection and schedule bundle for one managed device in a group. It throws
	 * SrdmDataNotFoundException in three separate cases: no managed device in the group, no
	 * groupList entry for the group, or an entry whose attribute is not enable.
	 */
	@Override
	public DeviceInfo fetchDeviceInfo(String deviceId, String groupId)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		DetailDevice detailDevice = findDetail(groupId, deviceId, "managed");
		List<ScheduleJob> scheduleJobList = new ArrayList<ScheduleJob>();

		if (detailDevice != null) {
			// findFirst takes the first entry with this group id.
			Optional<DbGroup> dbGroup = detailDevice.getGroupList()
							.stream()
							.filter(g -> g.getGroupId().equals(groupId))
							.findFirst();

			if (dbGroup.isPresent()) {
				if (dbGroup.get().getAttribute().equals("enable")) {
					
					if (detailDevice.getScheduleJobList() != null) {
						for (DbScheduleJobList jobItem : detailDevice.getScheduleJobList()) {
							List<Schedule> scList = new ArrayList<Schedule>();
							
							for (DbSchedule dbSchedule : jobItem.getSchedule()) {
								scList.add(Schedule.builder()
												.startTimestamp(Long.valueOf(dbSchedule.getStartTimestamp()))
												.endTimestamp(Long.valueOf(dbSchedule.getEndTimestamp()))
												.interval(Long.valueOf((dbSchedule.getInterval()).intValue()))
												.build()
										);
							}
							
							scheduleJobList.add(ScheduleJob.builder()
															.jobType(jobItem.getJobType())
															.inputChangeParam(jobItem.getInputChangeParam())
															.schedule(scList)
															.build()
												);
						}
					}
					// The password from findDetail is already decrypted, so DeviceInfo carries the
					// plain value.
					return DeviceInfo.builder()
									.deviceId(detailDevice.getDeviceId())
									.ipAddress(detailDevice.getIpAddress())
									.port(detailDevice.getPort())
									.user(detailDevice.getUserName())
									.password(detailDevice.getPassword())
									.scheduleJobList(scheduleJobList)
									.build();
				}
				throw new SrdmDataNotFoundException("targetGroup is not enable. deviceId[" + deviceId + "], groupId[" + groupId + "]");
			}
			throw new SrdmDataNotFoundException("Target DbGroup not found. deviceId[" + deviceId + "], groupId[" + groupId + "]");
		}
		throw new SrdmDataNotFoundException("device not found. deviceId[" + deviceId + "], groupId[" + groupId + "]");
	}

	/**
	 * Collects DeviceInfo for every managed, enabled device in the group, issuing one findDetail
	 * query per id. A data access error stops the loop and is logged, and the devices gathered so
	 * far are returned.
	 */
	@Override
	public List<DeviceInfo> fetchDeviceInfoList(String groupId) {
		List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();
		
		try {
			List<String> deviceIdList = findAllByGroupId(groupId, "managed");
			for (String deviceId : deviceIdList) {
				DetailDevice detailDevice = findDetail(groupId, deviceId, "managed");
				List<ScheduleJob> scheduleJobList = new ArrayList<ScheduleJob>();
				// A null detail, meaning no managed match for that id at the time of the detail
				// query, is skipped.
				if (detailDevice != null) {
					if (detailDevice.getScheduleJobList() != null) {
						for (DbScheduleJobList jobItem : detailDevice.getScheduleJobList()) {
							List<Schedule> scList = new ArrayList<Schedule>() ;
							for (DbSchedule dbSchedule : jobItem.getSchedule()) {
								scList.add(Schedule.builder()
												.startTimestamp(Long.valueOf(dbSchedule.getStartTimestamp()))
												.endTimestamp(Long.valueOf(dbSchedule.getEndTimestamp()))
												.interval(Long.valueOf((dbSchedule.getInterval()).intValue()))
												.build()
										);
							}
							
							scheduleJobList.add(ScheduleJob.builder()
															.jobType(jobItem.getJobType())
															.inputChangeParam(jobItem.getInputChangeParam())
															.schedule(scList)
															.build()
												);

						}
					}
					
					deviceInfoList.add(DeviceInfo.builder()
												.deviceId(detailDevice.getDeviceId())
												.ipAddress(detailDevice.getIpAddress())
												.port(detailDevice.getPort())
												.user(detailDevice.getUserName())
												.password(detailDevice.getPassword())
												.scheduleJobList(scheduleJobList)
												.build()
									);
				}
			}
		} catch (SrdmDataAccessException e) {
			logger.error(e.toString());
		}
		
		return deviceInfoList;
	}
}
