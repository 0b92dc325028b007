/*
 * Reads custom device-type definitions from the "iPAUServerLocalCollection" collection using
 * MongoDB-style aggregation pipelines. Every pipeline first unwinds
 * serverLocalData.customDeviceType.deviceTypeList, so later stages see one array element at a
 * time. The static method returns the stored type IDs that are not in a given list. The instance
 * methods return full DeviceType objects, and convertDeviceType links each element's reference MIB
 * entries to its output-usage and custom-counter settings by referenceId.
 */
package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.iot.common.DeviceType;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;

public class ServerDbLib {
	private static final Logger log = Logger.getLogger(ServerDbLib.class);
	
	private ObjectMapper mMapper = new ObjectMapper();
	{
		mMapper.enable(SerializationFeature.INDENT_OUTPUT);
	}

	// デバイス種別一覧リスト
	private static final String DeviceTypeListName = "deviceTypeList";
	/**
	 * Dotted path to the array inside each stored document. $unwind on this path emits one
	 * document per array element, and each emitted document keeps the same path, so later stages
	 * reach the element's fields through this prefix.
	 */
	private static final String DeviceTypeListPath = "serverLocalData.customDeviceType.deviceTypeList";
	// デバイス種別ID
	private static final String DeviceTypeIdName = "deviceTypeId";
	/**
	 * Path of the ID inside an unwound element, which resolves to
	 * "serverLocalData.customDeviceType.deviceTypeList.deviceTypeId".
	 */
	private static final String DeviceTypeIdPath = DeviceTypeListPath + "." + DeviceTypeIdName;

	/**
	 * Returns the IDs of stored device-type elements whose deviceTypeId is not in
	 * deviceTypeIdList. The given IDs are compared exactly as passed, with no DB-value conversion
	 * of the kind getDeviceTypeList applies. An empty list makes $nin exclude nothing, so every
	 * stored ID is returned.
	 */
	public static List<String> getDeviceTypeIdListExcluded(List<String> deviceTypeIdList) {
		List<DBDocument> pipeline = new ArrayList<>();
		DBDocument unwind = new DBDocument("$unwind", "$" + DeviceTypeListPath);
		DBDocument match = new DBDocument("$match",
											new DBDocument(DeviceTypeIdPath,
															new DBDocument("$nin", deviceTypeIdList)
														)
										);
		DBDocument project = new DBDocument("$project",
											new DBDocument("_id", 0)
												.append(DeviceTypeIdName, "$" + DeviceTypeIdPath)
										);
		// Unwind must run before match so that the filter tests single elements. If match ran
		// first, it would test whole documents, and a matching document would pass with all of its
		// elements.
		pipeline.add(unwind);
		pipeline.add(match);
		// The projection drops _id and lifts the nested ID to a top-level "deviceTypeId" field,
		// which is the key getString reads below.
		pipeline.add(project);
		
		DBOperations dbRequest = new DBOperationsImpl();

		List<DBDocument> resultList = dbRequest.readDatawithAggregate("iPAUServerLocalCollection", pipeline);
		
		List<String> listDeviceTypeId = new ArrayList<>();
		
		if (resultList.size() > 0) {
			for (DBDocument result : resultList) {
				String deviceTypeId = result.getString(DeviceTypeIdName);
				// Missing or blank IDs are dropped. IDs that repeat across documents are all kept,
				// in aggregation output order.
				if (deviceTypeId != null && deviceTypeId.trim().length() > 0) {
					listDeviceTypeId.add(deviceTypeId);
				}
			}
		}

		return listDeviceTypeId;
	}
	
	/**
	 * Passing null selects every stored element, through the $exists branch below.
	 */
	public List<DeviceType> getDeviceTypeList() {
		return getDeviceTypeList(null);
	}

	/**
	 * Returns DeviceType objects for the stored elements whose IDs match deviceTypeIdList, after
	 * each ID is converted to its DB form. A null or empty list returns all elements. If nothing
	 * matches, the result is an empty list, never null.
	 */
	public List<DeviceType> getDeviceTypeList(List<String> deviceTypeIdList) {
		List<DeviceType> deviceTypeList = new ArrayList<>();

		DBDocument deviceTypeIdCondition = null;
		List<String> targetDeviceTypeIdList = new ArrayList<>();
		if (deviceTypeIdList != null && deviceTypeIdList.size() > 0) {
			for (String deviceTypeId : deviceTypeIdList) {
				// 標準デバイスの場合もあるので、顧客独自デバイスのIDのみ変換する。
				deviceTypeId = DeviceTypeUtil.convertCustomDeviceTypeIdToDbValue(deviceTypeId);
				targetDeviceTypeIdList.add(deviceTypeId);
			}
		}
		// Chooses the filter. For example, ["A","B"] becomes {$in:[converted A, converted B]},
		// while null or [] becomes {$exists:true}, which matches every element that has a
		// deviceTypeId field.
		if (targetDeviceTypeIdList.size() > 0) {
			deviceTypeIdCondition = new DBDocument("$in", targetDeviceTypeIdList);
		}
		else {
			deviceTypeIdCondition = new DBDocument("$exists", true);
		}
		
        DBDocument unwind = new DBDocument("$unwind", "$" + DeviceTypeListPath);
        DBDocument match = new DBDocument("$match",
                new DBDocument(DeviceTypeIdPath, deviceTypeIdCondition));
        // Keeps the whole array element under "_deviceType" so that convertDeviceType receives the
        // complete definition.
        DBDocument project = new DBDocument("$project", new DBDocument("_id", 0)
                .append("_deviceType", "$" + DeviceTypeListPath));

        List<DBDocument> pipeline = new ArrayList<>();
        pipeline.add(unwind);
        pipeline.add(match);
        pipeline.add(project);

        DBOperations dbRequest = new DBOperationsImpl();

        List<DBDocument> resultList = dbRequest.readDatawithAggregate("iPAUServerLocalCollection", pipeline);
        
        // A null result list, null entries and entries without "_deviceType" are skipped, so these
        // produce fewer DeviceTypes rather than an exception.
        if (resultList != null) {
            for (DBDocument result : resultList) {
                if (result != null) {
                    DBDocument deviceTypeObj = (DBDocument) result.get("_deviceType");
                    if (deviceTypeObj != null) {
                        DeviceType deviceType = convertDeviceType(deviceTypeObj);
                        deviceTypeList.add(deviceType);
                    }
                }
            }
        }

        return deviceTypeList;
    }
	
	private static final String DeviceTypeId = "deviceTypeId";
	private static final String ReferenceMIBInfoList = "referenceMIBInfoList";
	private static final String ReferenceId = "referenceId";
	private static final String SnmpRequest = "snmpRequest";
	private static final String OID = "oid";
	/**
	 * Possible snmpRequest values. convertDeviceType does not check against them and passes on any
	 * non-blank value.
	 */
	public static final String SNMP_REQUEST_GET = "get";
	public static final String SNMP_REQUEST_GET_NEXT = "getNext";
	public static final String SNMP_REQUEST_NOP = "";
	private static final String OutputDeviceUsageSettingList = "outputDeviceUsageSettingList";
	private static final String CustomCounterSettingList = "customCounterSettingList";
	private static final String PreConfigCounterId = "counterId";
	private static final String CustomCounterName = "counterName";
	/**
	 * Positions in the two-element arrays stored in referenceMap: [oid, snmpRequest].
	 */
	private static final int IDX_OID = 0;
	private static final int IDX_SNMP_REQUEST = 1;

	/**
	 * Builds a DeviceType in two passes. First, referenceMIBInfoList becomes a map from
	 * referenceId to [oid, snmpRequest]. Then each output-usage setting and each custom-counter
	 * setting is resolved through that map. An entry with a blank field, or with a referenceId
	 * that is not in the map, is skipped with a debug log. The deviceTypeId is set even when both
	 * settings lists end up empty.
	 */
	private DeviceType convertDeviceType(DBDocument dbDeviceType) {
		String deviceTypeId = dbDeviceType.getString(DeviceTypeId);
		List<DeviceType.OutputDeviceUsageSetting> outputDeviceUsageSettingList = new ArrayList<>();
		List<DeviceType.CustomSetting> customSettingList = new ArrayList<>();
		DeviceType deviceType = new DeviceType();
		
		// If the reference list is missing, neither settings list is read, so both stay empty.
		List<DBDocument> dbReferenceMIBInfoList = (List<DBDocument>)dbDeviceType.get(ReferenceMIBInfoList);
		if (dbReferenceMIBInfoList != null) {
			HashMap<String, String[]> referenceMap = new HashMap<String, String[]>();
			for (DBDocument dbReferenceMIBInfo : dbReferenceMIBInfoList) {
				if (dbReferenceMIBInfo == null) {
					continue;
				}
				String referenceId = dbReferenceMIBInfo.getString(ReferenceId);
				if (referenceId == null || referenceId.trim().length() == 0) {
					log.debug("convertDeviceType: invalid " + ReferenceId + ". skipped. dbReferenceMIBInfo=" + dbReferenceMIBInfo);
					continue;
				}
				String oid = dbReferenceMIBInfo.getString(OID);
				if (oid == null || oid.trim().length() == 0) {
					log.debug("convertDeviceType: invalid " + OID + ". skipped. dbReferenceMIBInfo=" + dbReferenceMIBInfo);
					continue;
				}
				String snmpRequest = dbReferenceMIBInfo.getString(SnmpRequest);
				if (snmpRequest == null || snmpRequest.trim().length() == 0) {
					log.debug("convertDeviceType: invalid " + SnmpRequest + ". skipped. dbReferenceMIBInfo=" + dbReferenceMIBInfo);
					continue;
				}
				// If two entries share a referenceId, the later one overwrites the earlier one.
				referenceMap.put(referenceId, new String[]{oid, snmpRequest});
			}
			// With no usable references, no setting could resolve, so both settings lists are left
			// empty.
			if (referenceMap.isEmpty() == false) {
				
				List<DBDocument> dbOutputDeviceUsageSettingList = (List<DBDocument>)dbDeviceType.get(OutputDeviceUsageSettingList);
				if (dbOutputDeviceUsageSettingList != null) {
					for (DBDocument dbOutputDeviceUsageSetting : dbOutputDeviceUsageSettingList) {
						if (dbOutputDeviceUsageSetting == null) {
							continue;
						}
						String referenceId = dbOutputDeviceUsageSetting.getString(ReferenceId);
						if (referenceId == null || referenceId.trim().length() == 0) {
							log.debug("convertDeviceType: invalid " + ReferenceId + ". skipped. dbOutputDeviceUsageSetting=" + dbOutputDeviceUsageSetting);
							continue;
						}
						String counterId = dbOutputDeviceUsageSetting.getString(PreConfigCounterId);
						if (counterId == null || counterId.trim().length() == 0) {
							log.debug("convertDeviceType: invalid " + PreConfigCounterId + ". skipped. dbOutputDeviceUsageSetting=" + dbOutputDeviceUsageSetting);
							continue;
						}
						String[] reference = referenceMap.get(referenceId);
						if (reference == null) {
							log.debug("convertDeviceType: " + ReferenceId + " not found in referenceMap. skipped. dbOutputDeviceUsageSetting=" + dbOutputDeviceUsageSetting + " referenceMap=" + referenceMap);
							continue;
						}
						// Example: with referenceMap {"r1": ["o1","get"]}, the setting
						// {referenceId:"r1", counterId:"c1"} becomes
						// OutputDeviceUsageSetting("c1","o1","get").
						outputDeviceUsageSettingList.add(new DeviceType.OutputDeviceUsageSetting(counterId, reference[IDX_OID], reference[IDX_SNMP_REQUEST]));
					}
				}
				
				List<DBDocument> dbCustomCounterSettingList = (List<DBDocument>)dbDeviceType.get(CustomCounterSettingList);
				if (dbCustomCounterSettingList != null) {
					for (DBDocument dbCustomCounterSetting : dbCustomCounterSettingList) {
						if (dbCustomCounterSetting == null) {
							continue;
						}
						String referenceId = dbCustomCounterSetting.getString(ReferenceId);
						if (referenceId == null || referenceId.trim().length() == 0) {
							log.debug("convertDeviceType: invalid " + ReferenceId + ". skipped. dbCustomCounterSetting=" + dbCustomCounterSetting);
							continue;
						}
						String counterName = dbCustomCounterSetting.getString(CustomCounterName);
						if (counterName == null || counterName.trim().length() == 0) {
							log.debug("convertDeviceType: invalid " + CustomCounterName + ". skipped. dbCustomCounterSetting=" + dbCustomCounterSetting);
							continue;
						}
						// A custom counter name must still be known to DeviceTypeUtil. Names it no
						// longer recognises are skipped before the reference lookup.
						if (DeviceTypeUtil.existsCustomCounterName(counterName) == false) {
							log.debug("convertDeviceType: " + CustomCounterName + " not found. already removed. dbCustomCounterSetting=" + dbCustomCounterSetting);
							continue;
						}
						String[] reference = referenceMap.get(referenceId);
						if (reference == null) {
							log.debug("convertDeviceType: " + ReferenceId + " not found in referenceMap. skipped. dbCustomCounterSetting=" + dbCustomCounterSetting + " referenceMap=" + referenceMap);
							continue;
						}
						// Example: with the same map, {referenceId:"r1", counterName:"n1"} becomes
						// CustomSetting("n1","o1","get").
						customSettingList.add(new DeviceType.CustomSetting(counterName, reference[IDX_OID], reference[IDX_SNMP_REQUEST]));
					}
				}
			}
		}

		deviceType.setDeviceTypeId(deviceTypeId);
		deviceType.setOutputDeviceUsageSettingList(outputDeviceUsageSettingList);
		deviceType.setCustomSettingList(customSettingList);
		return deviceType;
	}

}
