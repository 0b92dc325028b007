/*
 * Reads device documents from the iPAUBaseCollection MongoDB collection and turns them into what
 * the agent manager works with: target devices with SNMP credentials, device info, general info,
 * device id and group id lists, membership checks and status code nodes. Each reader builds a find
 * query or an aggregation pipeline from the dotted field-path constants and runs it through a new
 * DBOperationsImpl. It then parses each returned JSON string with the shared mMapper, reaching
 * fields by turning the same dotted paths into JSON pointers. Group membership is judged on
 * entries of device.groupTreeList.e.groupTree.groupList.e, by groupId string, attribute values
 * and, in some readers, the comma-separated registeredBy list. Most failures are logged and
 * reported as null, false or an empty list rather than thrown, so callers must test results.
 */
package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;
import srdm.cloud.agentManager.app.bean.iot.common.TargetDevice;
import srdm.cloud.agentManager.server.iot.common.Mnsn;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;

/**
 * Holds no state besides the mapper, and each method runs its own query, so no call order between
 * methods is needed.
 */
public class DeviceDbLib {

	private static final Logger log = Logger.getLogger(DeviceDbLib.class);

	// for deviceAttribute
	public static final String ATTRIBUTE_NEW = "new";

	/**
	 * Values compared against deviceAttribute and groupAttribute in group list elements;
	 * makeNewGroupNode always writes managed as the groupAttribute.
	 */
	public static final String ATTRIBUTE_MANAGED = "managed";

	public static final String ATTRIBUTE_TRASH = "trash";

	// for deviceAttribute(trashedGroup)
	public static final String ATTRIBUTE_MANAGED_TRASHED_GROUP = "managed_trashedGroup";

	public static final String ATTRIBUTE_TRASH_TRASHED_GROUP = "trash_trashedGroup";

	public static final String ATTRIBUTE_NEW_TRASHED_GROUP = "new_trashedGroup";

	// for registeredBy
	public static final String REGISTERED_BY = "registeredBy";

	// for refGrpInfo
	public static final String REF_GROUP_INFO = "refGrpInfo";

	// for $
	private static final String ID_NODE_PATH = "_id";

	/**
	 * Projection root used by getDeviceNode so that the whole device subtree comes back.
	 */
	private static final String DEVICE_NODE_PATH = "device";

	// for $.device.groupTreeList[*]
	private static final String GROUP_ID_NODE_PATH = "group.groupId";

	/**
	 * These paths are relative to one group list element. Inside $elemMatch they are used bare and
	 * tested against each element; in aggregation stages they are joined to
	 * GROUP_LIST_ARRAY_NODE_PATH with a dot.
	 */
	private static final String DEVICE_ATTRIBUTE_NODE_PATH = "group.deviceAttribute";

	private static final String GROUP_ATTRIBUTE_NODE_PATH = "group.groupAttribute";

	private static final String REGISTERED_BY_NODE_PATH = "group.registeredBy";

	// for $.device.groupTreeList[*].groupTree.groupList[*]
	private static final String GROUP_TREE_LIST_ARRAY_NODE_PATH = "device.groupTreeList.e";

	/**
	 * Full dotted path to a group list element: the $elemMatch target in find queries and the
	 * second $unwind in pipelines, which has to follow the unwind of
	 * GROUP_TREE_LIST_ARRAY_NODE_PATH so the inner array is reached once per tree.
	 */
	private static final String GROUP_LIST_ARRAY_NODE_PATH = "device.groupTreeList.e.groupTree.groupList.e";

	// for $.device.generalInfo
	private static final String GENERAL_INFO_NODE_PATH = "device.generalInfo";

	/**
	 * Derived paths such as AGENT_ID_NODE_PATH give "device.generalInfo.agentId". Readers turn
	 * such a path into the JSON pointer "/device/generalInfo/agentId" by replacing every dot with
	 * a slash, so a path with a dot inside a key could not be read this way.
	 */
	private static final String AGENT_ID_NODE_PATH = GENERAL_INFO_NODE_PATH + ".agentId";

	private static final String COMMUNICATION_RESULT_NODE_PATH = GENERAL_INFO_NODE_PATH + ".communicationResult";

	private static final String DEVICE_ID_NODE_PATH = GENERAL_INFO_NODE_PATH + ".deviceId";

	private static final String IP_ADDRESS_NODE_PATH = GENERAL_INFO_NODE_PATH + ".ipAddress";

	private static final String MAC_ADDRESS_NODE_PATH = GENERAL_INFO_NODE_PATH + ".macAddress";

	// for $.device.communicationSetting
	private static final String SNMP_CONDITION_NODE_PATH = "device.communicationSettings.snmpCondition";

	/**
	 * The key is spelled familyID with a capital D, and both projections and pointers use this
	 * exact spelling.
	 */
	private static final String FAMILY_ID_NODE_PATH = "device.communicationSettings.familyID";

	// for $.device.y.devicesmsPropertyList
	private static final String SMS_MODEL_NAME_NODE_PATH = "device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName";

	/**
	 * modelName and serialNumber are only checked for presence in getTargetDeviceList; their
	 * values are never read.
	 */
	private static final String SMS_SERIAL_NUMBER_NODE_PATH = "device.y.devicesmsPropertyList.statusInfo.deviceLog.serialNumber";

	// for $.device.y.smsPropertyList
	private static final String SMS_STATUS_RAW_VALUE_NODE_PATH = "device.y.devicesmsPropertyList.smsProperty.device.statusRawValue";

	private ObjectMapper mMapper = new ObjectMapper();

	public DeviceDbLib() {
		// INDENT_OUTPUT only changes how writeValueAsString formats the snmpCondition copy before
		// it is read back into DbSnmpCondition; parsing is unaffected.
		mMapper.enable(SerializationFeature.INDENT_OUTPUT);
	}

	/**
	 * store.getTargetDeviceList()
	 * @param agentId (long)
	 * @param groupId (long)
	 * @return List<TargetDevice>
	 */
	public List<TargetDevice> getTargetDeviceList(long agentId, long groupId) {
		// DB Query
		//	for device.groupTreeList.e.groupTree.groupList.e
		DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch", new DBDocument(GROUP_ID_NODE_PATH, String.valueOf(groupId))
				.append(DEVICE_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED)
				.append(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED));
		// $elemMatch requires a single group list element to hold the groupId and both managed
		// attributes together; separate conditions could pair a groupId from one element with
		// attributes from another. groupId is compared as a string, hence String.valueOf, while
		// agentId below is matched as a number.
		DBDocument groupCondition = new DBDocument(GROUP_LIST_ARRAY_NODE_PATH, deviceGroupElemMatchObj);
		//	for device.generalInfo
		DBDocument agentCondition = new DBDocument(AGENT_ID_NODE_PATH, agentId);
		//	condition needs to be "And"
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(groupCondition);
		conditionList.add(agentCondition);
		// $and joins both conditions, so a device is returned only when it belongs to agentId and
		// is managed in groupId.
		DBDocument searchFields = new DBDocument("$and", conditionList);
		//	we need all information belonging to the devices managed in the group
		DBDocument projectionFields = new DBDocument();
		// _id is excluded and only the fields parsed below are projected; a field added to the
		// parsing must also be added here, or node.at will report it missing.
		projectionFields.append(ID_NODE_PATH, 0)
		//	for device.communicationSetting
			.append(SNMP_CONDITION_NODE_PATH, 1)
			.append(FAMILY_ID_NODE_PATH, 1)
		//	for device.generalInfo
			.append(COMMUNICATION_RESULT_NODE_PATH, 1)
			.append(DEVICE_ID_NODE_PATH, 1)
			.append(IP_ADDRESS_NODE_PATH, 1)
		//	for device.devicesmsPropertyList
			.append(SMS_MODEL_NAME_NODE_PATH, 1)
			.append(SMS_SERIAL_NUMBER_NODE_PATH, 1)
		//	for device.smsPropertyList
			.append(SMS_STATUS_RAW_VALUE_NODE_PATH, 1);
		DBDocument sortFields = new DBDocument();

		// Execution of DB Query
		DBOperations req = new DBOperationsImpl();
		List<TargetDevice> listTargetDevice = null;
		// This call is not wrapped in a try block, so a query exception reaches the caller. Each
		// result is one document as a JSON string, and the empty sort leaves the order to the
		// database.
		List<String> listResult = req.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields, sortFields);
		if(!listResult.isEmpty()) {
			for ( String result : listResult ) {
				if ( result == null ) {
					continue;
				}
				try {
					// A parse failure throws IOException. The catch below then abandons the whole
					// list and returns null, even if earlier devices were already accepted.
					JsonNode node = mMapper.readTree(result);
					if ( node.isMissingNode() ) {
						log.error("getTargetDeviceList: missing top node. agentId="+agentId+" groupId="+groupId);
						continue;
					}

					// validation check
					//	for modelName
					JsonNode jnModelName = node.at("/"+SMS_MODEL_NAME_NODE_PATH.replace('.', '/'));
					//	for serialNumber
					JsonNode jnSerialNumber = node.at("/"+SMS_SERIAL_NUMBER_NODE_PATH.replace('.', '/'));
					//	for ipAddress
					JsonNode jnIpAddress = node.at("/"+IP_ADDRESS_NODE_PATH.replace('.', '/'));
					//	for deviceId
					JsonNode jnDeviceId = node.at("/"+DEVICE_ID_NODE_PATH.replace('.', '/'));
					//	for snmpCondition
					JsonNode jnSnmpCondition = node.at("/"+SNMP_CONDITION_NODE_PATH.replace('.', '/'));
					// Device id, model name, serial number, IP address and snmpCondition are
					// required; a document lacking any one of them is logged and skipped.
					// communicationResult, statusRawValue and familyID are optional, and textValue
					// gives null for them when missing.
					if ( jnDeviceId.isMissingNode() || jnModelName.isMissingNode() || jnSerialNumber.isMissingNode() ||
						 jnIpAddress.isMissingNode() || jnSnmpCondition.isMissingNode() ) {
						log.error("getTargetDeviceList: missing node. agentId="+agentId+" groupId="+groupId+
								" deviceId="+jnDeviceId+" modelName="+jnModelName+" serialNumber="+jnSerialNumber+
								" ipAddress="+jnIpAddress+" snmpConditionMissing="+jnSnmpCondition.isMissingNode());
						continue;
					}

					// Getting values from DB
					//	for deviceId
					String deviceId = jnDeviceId.textValue();
					//	for ipAddress
					String ipAddress = jnIpAddress.textValue();
					//	for mnsn
					String mnsn = Mnsn.convertDeviceIdToMnsn(deviceId);
					// A device id that Mnsn.convertDeviceIdToMnsn cannot convert yields null, and
					// that device is skipped.
					if ( mnsn == null ) {
						log.error("getTargetDeviceList: Mnsn Error. agentId="+agentId+" groupId="+groupId+
								" deviceId=["+deviceId+"] ipAddress=["+ipAddress+"]");
						continue;
					}
					//	for snmpCredential
					String strSnmpCondition = mMapper.writeValueAsString(jnSnmpCondition);
					// snmpCondition is copied through a JSON string into DbSnmpCondition, and only
					// the subtree found at the pointer is used.
					DbSnmpCondition dbSnmpCondition = mMapper.readValue(strSnmpCondition, DbSnmpCondition.class);
					SnmpCredential snmpCredential = null;
					if ( dbSnmpCondition != null ) {
						// v1 takes precedence: with both snmpV1.useFlag and snmpV3.useFlag true,
						// the credential is built from getCommunity alone. The v3 context, user,
						// auth and priv values are used only when v1 is absent or disabled. A
						// condition with neither enabled leaves no credential and skips the
						// device.
						if ( dbSnmpCondition.getSnmpV1() != null && dbSnmpCondition.getSnmpV1().isUseFlag() ) {
							snmpCredential = new SnmpCredential(dbSnmpCondition.getSnmpV1().getGetCommunity());
						}
						else if (dbSnmpCondition.getSnmpV3() != null && dbSnmpCondition.getSnmpV3().isUseFlag()) {
							DbSnmpv3 v3 =  dbSnmpCondition.getSnmpV3();
							snmpCredential = new SnmpCredential(v3.getContextName(), v3.getUserName(),
															v3.getSecurityAuthType(), v3.getSecurityAuthKey(),
															v3.getSecurityPrivType(), v3.getSecurityPrivKey());
						}
						else {
							log.error("getTargetDeviceList: snmpCredential error. agentId="+agentId+" groupId="+groupId+
									" deviceId=["+deviceId+"] ipAddress=["+ipAddress+"]");
							continue;
						}
					}
					else {
						log.error("getTargetDeviceList: missing snmpCondition node. agentId="+agentId+" groupId="+groupId+
								" deviceId=["+deviceId+"] ipAddress=["+ipAddress+"]");
						continue;
					}
					//	for online
					JsonNode jnCommunicationResult = node.at("/"+COMMUNICATION_RESULT_NODE_PATH.replace('.', '/'));
					// communicationResult only feeds the "0000" comparison below; any other value,
					// including null when the field is missing, gives online false.
					String communicationResult = jnCommunicationResult.textValue();
					//	for statusRawValue
					JsonNode jnStatusRawValue = node.at("/"+ SMS_STATUS_RAW_VALUE_NODE_PATH.replace('.', '/'));
					String statusRawValue = jnStatusRawValue.textValue();
					//	for familyId / uaFamilyId
					JsonNode jnFamilyId = node.at("/"+FAMILY_ID_NODE_PATH.replace('.', '/'));
					String familyId = jnFamilyId.textValue();
					// familyID is translated by DeviceTypeUtil before it goes into TargetDevice;
					// the raw value is kept only for the debug log.
					String uaFamilyId = DeviceTypeUtil.convertFamilyIdToUniAgent(familyId);

					//	make TargetDevice
					TargetDevice targetDevice = new TargetDevice(mnsn, ipAddress, uaFamilyId, snmpCredential, "0000".equals(communicationResult), statusRawValue);

					// return List
					if ( listTargetDevice == null ) {
						// The list is created on the first accepted device, so the method returns
						// null, not an empty list, when nothing is found or no document passes
						// validation.
						listTargetDevice = new ArrayList<TargetDevice>();
					}
					log.debug("getTargetDeviceList: target device: agentId="+agentId+" groupId="+groupId+
							" ipAddress=["+ipAddress+"] familyId=["+familyId+"] uaFamilyId=["+uaFamilyId+"]"+
							" deviceId=["+deviceId+"] mnsn=["+mnsn+"]");
					listTargetDevice.add(targetDevice);
				}
				catch (IOException e) {
					log.error("getTargetDeviceList: agentId="+agentId+" groupId="+groupId, e);
					return null;
				}
			}
		}
		return listTargetDevice;
	}

	/**
	 * store.DeviceInfo
	 *
	 */
	public static class DeviceInfo {
		/**
		 * A plain holder filled only through the package-private constructor and read through
		 * Lombok getters; the boolean is exposed as isOnline.
		 */
		@Getter private String deviceId;

		@Getter private String ipAddress;

		@Getter private SnmpCredential snmpCredential;

		@Getter private String familyId;

		@Getter private boolean online;

		@Getter private String statusRawValue;

		/**
		 * uaFamilyId is stored in familyId, so getFamilyId returns the translated value, not the
		 * raw familyID from the database.
		 */
		DeviceInfo(String deviceId, String ipAddress, String uaFamilyId, SnmpCredential snmpCredential, boolean online, String statusRawValue) {
			super();
			this.deviceId = deviceId;
			this.ipAddress = ipAddress;
			this.familyId = uaFamilyId;
			this.snmpCredential = snmpCredential;
			this.online = online;
			this.statusRawValue = statusRawValue;
			// A null or whitespace-only statusRawValue is replaced by the fixed default "0000000",
			// so getStatusRawValue never returns null or blank.
			if ((this.statusRawValue == null) || (this.statusRawValue.trim().length() == 0)) {
				this.statusRawValue = "0000000";
			}
		}
	}

	/**
	 * store.getDeviceInfo()
	 * @param deviceId (String)
	 * @return DeviceInfo
	 */
	public DeviceInfo getDeviceInfo(String deviceId) {
		// A null or blank id returns null without a query.
		if ((deviceId == null) || (deviceId.trim().length() == 0)) {
			return null;
		}

		// DB Query
		//	for device.generalInfo
		DBDocument searchFields = new DBDocument(DEVICE_ID_NODE_PATH, deviceId);
		//	we need all information belonging to the device
		DBDocument projectionFields = new DBDocument();
		// Same projection as getTargetDeviceList without the device id, which the caller already
		// has.
		projectionFields.append(ID_NODE_PATH, 0)
		//	for device.communicationSetting
			.append(SNMP_CONDITION_NODE_PATH, 1)
			.append(FAMILY_ID_NODE_PATH, 1)
		//	for device.generalInfo
			.append(IP_ADDRESS_NODE_PATH, 1)
		//	for device.devicesmsPropertyList
			.append(SMS_MODEL_NAME_NODE_PATH, 1)
			.append(SMS_SERIAL_NUMBER_NODE_PATH, 1)
		//	for device.generalInfo
			.append(COMMUNICATION_RESULT_NODE_PATH, 1)
		//	for device.smsPropertyList
			.append(SMS_STATUS_RAW_VALUE_NODE_PATH, 1);
		DBDocument sortFields = new DBDocument();

		// Execution of DB Query
		DBOperations req = new DBOperationsImpl();
		DeviceInfo deviceInfo = null;
		// This call is not wrapped in a try block, so a query exception reaches the caller;
		// getDeviceGeneralInfo turns the same failure into null instead.
		List<String> listResult = req.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields, sortFields);
		if(!listResult.isEmpty()) {
			for ( String result : listResult ) {
				if ( result == null ) {
					continue;
				}
				try {
					JsonNode node = mMapper.readTree(result);
					if ( node.isMissingNode() ) {
						log.error("getDeviceInfo: missing top node. deviceId=["+deviceId+"]");
						continue;
					}

					// validation check
					//	for ipAddress
					JsonNode jnIpAddress = node.at("/"+IP_ADDRESS_NODE_PATH.replace('.', '/'));
					//	for snmpCondition
					JsonNode jnSnmpCondition = node.at("/"+SNMP_CONDITION_NODE_PATH.replace('.', '/'));
					// Only IP address and snmpCondition are required here; the model name and
					// serial number checks of getTargetDeviceList are not applied.
					if ( jnIpAddress.isMissingNode() || jnSnmpCondition.isMissingNode() ) {
						log.error("getDeviceInfo: missing node. deviceId=["+deviceId+"] "+
								"ipAddress="+jnIpAddress+" snmpConditionMissing="+jnSnmpCondition.isMissingNode());
						continue;
					}

					// Getting values from DB
					//	for ipAddress
					String ipAddress = jnIpAddress.textValue();
					// A whitespace-only IP skips only this document, so a later document with the
					// same deviceId can still be used.
					if ( ipAddress.trim().length() == 0 ) {
						log.error("getDeviceInfo: ipAddress is empty. deviceId=["+deviceId+"] "+
								"ipAddress="+jnIpAddress);
						continue;
					}
					//	for snmpCredential
					String strSnmpCondition = mMapper.writeValueAsString(jnSnmpCondition);
					DbSnmpCondition dbSnmpCondition = mMapper.readValue(strSnmpCondition, DbSnmpCondition.class);
					SnmpCredential snmpCredential = null;
					if ( dbSnmpCondition != null ) {
						if ( dbSnmpCondition.getSnmpV1() != null && dbSnmpCondition.getSnmpV1().isUseFlag() ) {
							snmpCredential = new SnmpCredential(dbSnmpCondition.getSnmpV1().getGetCommunity());
						}
						else if (dbSnmpCondition.getSnmpV3() != null && dbSnmpCondition.getSnmpV3().isUseFlag()) {
							DbSnmpv3 v3 =  dbSnmpCondition.getSnmpV3();
							snmpCredential = new SnmpCredential(v3.getContextName(), v3.getUserName(),
							                               v3.getSecurityAuthType(), v3.getSecurityAuthKey(),
	                                                       v3.getSecurityPrivType(), v3.getSecurityPrivKey());
						}
						else {
							log.error("getDeviceInfo: snmpCredential error. deviceId=["+deviceId+"] "+
									"ipAddress="+ipAddress);
							continue;
						}
					}
					else {
						log.error("getDeviceInfo: missing snmpCondition node. deviceId=["+deviceId+"] "+
								"ipAddress="+ipAddress);
						continue;
					}
					//	for online
					JsonNode jnCommunicationResult = node.at("/"+COMMUNICATION_RESULT_NODE_PATH.replace('.', '/'));
					String communicationResult = jnCommunicationResult.textValue();
					//	for statusRawValue
					JsonNode jnStatusRawValue = node.at("/"+ SMS_STATUS_RAW_VALUE_NODE_PATH.replace('.', '/'));
					// statusRawValue and familyID fall back to null when missing; the DeviceInfo
					// constructor then substitutes the default status.
					String statusRawValue = !jnStatusRawValue.isMissingNode() ? jnStatusRawValue.textValue(): null;
					//	for familyId / uaFamilyId
					JsonNode jnFamilyId = node.at("/"+FAMILY_ID_NODE_PATH.replace('.', '/'));
					String familyId = !jnFamilyId.isMissingNode() ? jnFamilyId.textValue(): null;
					String uaFamilyId = DeviceTypeUtil.convertFamilyIdToUniAgent(familyId);

					//	make DeviceInfo
					deviceInfo = new DeviceInfo(deviceId, ipAddress, uaFamilyId, snmpCredential, "0000".equals(communicationResult), statusRawValue);
					log.info("getDeviceInfo: target device: deviceId=["+deviceId+"] "+
							"ipAddress="+ipAddress+" familyId=["+familyId+"] uaFamilyId=["+uaFamilyId+"] "+
							"snmpCondition="+snmpCredential+" communicationResult=["+communicationResult+"] "+
							"statusRawValue=["+statusRawValue+"]");
					// The first document that passes every check wins, and later matches for the
					// same deviceId are ignored.
					break;
				}
				catch (IOException e) {
					log.error("getDeviceInfo", e);
					return null;
				}
			}
		}
		return deviceInfo;
	}

	/**
	 * store.getTargetDevice()
	 * @param deviceId (String)
	 * @return TargetDevice
	 */
	public TargetDevice getTargetDevice(String deviceId) {
		// The id is checked here too, so an empty one is logged; getDeviceInfo would only return
		// null without a log entry.
		if ((deviceId == null) || (deviceId.trim().length() == 0)) {
			log.error("getTargetDevice: deviceId is empty. deviceId=["+deviceId+"]");
			return null;
		}

		// Getting values from DB
		//	for deviceInfo
		DeviceInfo di = getDeviceInfo(deviceId);
		if ( di == null ) {
			log.error("getTargetDevice: Device Info Error. deviceId=[" + deviceId + "]");
			return null;
		}
		//	for mnsn
		String mnsn = Mnsn.convertDeviceIdToMnsn(deviceId);
		// mnsn is derived from the argument, not from the stored document. A failed conversion
		// returns null after the database read has already run.
		if ( mnsn == null ) {
			log.error("getTargetDevice: Mnsn Error. deviceId=[" + deviceId + "]");
			return null;
		}
		//	for familyId / uaFamilyId
		String uaFamilyId = di.getFamilyId();

		//	make TargetDevice
		return new TargetDevice(mnsn, di.getIpAddress(), uaFamilyId, di.getSnmpCredential(), di.isOnline(), di.getStatusRawValue());
	}

	/**
	 * store.DeviceGeneralInfo
	 *
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@Getter
	@Setter
	@ToString
	public static class DeviceGeneralInfo {
		/**
		 * Filled only by getDeviceGeneralInfo through the package-private constructor; Lombok
		 * supplies getters, setters and toString.
		 */
		private Long agentId;
		private String deviceId;
		private String familyName;
		private String ipAddress;
		private String macAddress;

		DeviceGeneralInfo(Long agentId, String deviceId, String familyName, String ipAddress, String macAddress) {
			super();
			this.agentId = agentId;
			this.deviceId = deviceId;
			this.familyName = familyName;
			this.ipAddress = ipAddress;
			this.macAddress = macAddress;
		}
	}
	/**
	 * store.getDeviceGeneralInfo()
	 * @param groupId
	 * @param deviceId
	 * @return DeviceGeneralInfo
	 */
	public DeviceGeneralInfo getDeviceGeneralInfo(Long groupId, String deviceId) {
		// DB Query
		//	for device.groupTreeList.e.groupTree.groupList.e
		List<String> deviceAttributeConditionList = new ArrayList<String>();
		// The device attribute may be new or managed ($in), while the group attribute must be
		// managed, and all three must hold on the same group list element.
		deviceAttributeConditionList.add(ATTRIBUTE_NEW);
		deviceAttributeConditionList.add(ATTRIBUTE_MANAGED);

		DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch", new DBDocument(GROUP_ID_NODE_PATH, String.valueOf(groupId))
				.append(DEVICE_ATTRIBUTE_NODE_PATH, new DBDocument("$in", deviceAttributeConditionList))
				.append(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED));
		DBDocument groupCondition = new DBDocument(GROUP_LIST_ARRAY_NODE_PATH, deviceGroupElemMatchObj);
		//	for device.generalInfo[*]
		DBDocument targetDeviceCondition = new DBDocument(DEVICE_ID_NODE_PATH, deviceId);
		//	condition needs to be "And"
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(groupCondition);
		conditionList.add(targetDeviceCondition);
		DBDocument searchFields = new DBDocument("$and", conditionList);
		//	we need general information belonging to the device
		DBDocument projectionFields = new DBDocument();
		projectionFields.append(ID_NODE_PATH, 0);
		// Only device.generalInfo is projected, which covers every key the constructor reads.
		projectionFields.append(GENERAL_INFO_NODE_PATH, 1);
		DBDocument sortFields = new DBDocument();

		// Execution of DB Query
		DBOperations req = new DBOperationsImpl();
		List<String> listResult = null;
		try {
			// Query errors become a null result here instead of reaching the caller.
			listResult = req.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields, sortFields);
		}
		catch (MongoDBQueryException e) {
			log.error("deviceGeneralInfo: groupId="+groupId+" deviceId=["+deviceId+"]", e);
			return null;
		}
		//	not found
		if(listResult.isEmpty()) {
			// No match is logged at info level and returns null, the same result as when no
			// document yields a general info.
			log.info("deviceGeneralInfo: not found. groupId="+groupId+" deviceId=["+deviceId+"]");
			return null;
		}
		//	found
		DeviceGeneralInfo deviceGeneralInfo = null;
		for ( String result : listResult ) {
			if ( result == null ) {
				continue;
			}
			try {
				JsonNode root = mMapper.readTree(result);
				if ( root.isMissingNode() ) {
					continue;
				}
				// The pointers below are relative to generalInfo, e.g. "/ipAddress" reads
				// device.generalInfo.ipAddress.
				JsonNode node = root.at("/device/generalInfo");
				if ( node.isMissingNode() ) {
					continue;
				}
				// Only an exactly empty deviceId is skipped; unlike the getDeviceIdList readers,
				// whitespace is not trimmed.
				if ( node.at("/deviceId").textValue().isEmpty() ) {
					log.warn("getDeviceGeneralInfoList: no deviceId found. result="+result+" deviceGeneralInfo="+node);
					continue;
				}

				// Getting values from DB
				deviceGeneralInfo = new DeviceGeneralInfo(node.at("/agentId").longValue(), node.at("/deviceId").textValue(),
															node.at("/familyName").textValue(), node.at("/ipAddress").textValue(),
															node.at("/macAddress").textValue());
				// The first document with a deviceId wins.
				break;
			}
			catch (IOException e) {
				log.error("getDeviceGeneralInfoList: groupId="+groupId+" deviceId=["+deviceId+"]", e);
				return null;
			}
		}
		return deviceGeneralInfo;
	}

	/**
	 * Lists device ids of agentId whose group list element for groupId has both attributes managed
	 * and whose registeredBy names groupId. registeredBy "12,34" is split on commas into
	 * ["12","34"]; matching registeredGroupId against "34" succeeds, because an equality test on
	 * an array field matches any element.
	 */
	public List<String> getDeviceIdList(long agentId, long groupId, String attribute)
	{
		// DB Query(Aggregate)
		List<DBDocument> pipeline = new ArrayList<DBDocument>();

		// match
		pipeline.add(new DBDocument("$match", new DBDocument(AGENT_ID_NODE_PATH, agentId)));

		// unwind
		pipeline.add(new DBDocument("$unwind", "$" + GROUP_TREE_LIST_ARRAY_NODE_PATH));
		// The two $unwind stages give one pipeline document per group list element of each tree,
		// so the later $match tests a single element at a time, as $elemMatch does in find
		// queries.
		pipeline.add(new DBDocument("$unwind", "$" + GROUP_LIST_ARRAY_NODE_PATH));

		// addFields
		pipeline.add(new DBDocument("$addFields",
						new DBDocument("registeredGroupId",
							new DBDocument("$split", Arrays.asList("$" + GROUP_LIST_ARRAY_NODE_PATH + "." + REGISTERED_BY_NODE_PATH, ",")))));

		// match
		pipeline.add(new DBDocument("$match",
						new DBDocument("$and", Arrays.asList(
									new DBDocument("registeredGroupId", String.valueOf(groupId)),
									new DBDocument(GROUP_LIST_ARRAY_NODE_PATH + "." + GROUP_ID_NODE_PATH, String.valueOf(groupId)),
									new DBDocument(GROUP_LIST_ARRAY_NODE_PATH + "." + DEVICE_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED),
									new DBDocument(GROUP_LIST_ARRAY_NODE_PATH + "." + GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED)))));

		// project
		pipeline.add(new DBDocument("$project",
						new DBDocument(ID_NODE_PATH, 0)
							.append(DEVICE_ID_NODE_PATH, 1)));

		// Execution of DB Query(Aggregate)
		List<String> listResult = new ArrayList<String>();
		try
		{
			DBOperations req = new DBOperationsImpl();
			// Each aggregate DBDocument is turned into a string with toString and parsed again
			// below, so the same JSON pointer code as the find-based readers reads it.
			List<DBDocument> tmpResultList = req.readDatawithAggregate("iPAUBaseCollection", pipeline);
			for (DBDocument tmpResult : tmpResultList)
			{
				String result = tmpResult.toString();
				listResult.add(result);
			}
		}
		catch (MongoDBQueryException e)
		{
			// Query failure returns null, which callers must tell apart from an empty list.
			log.error("getDeviceIdList: agentId=" + agentId + "groupId=" + groupId + " attribute=[" + attribute + "]", e);
			return null;
		}
		// Unlike getTargetDeviceList, this returns an empty list, not null, when nothing matches.
		List<String> listDeviceId = new ArrayList<String>();
		if(!listResult.isEmpty())
		{
			for ( String result : listResult )
			{
				if ( result == null )
				{
					continue;
				}
				try
				{
					JsonNode node = mMapper.readTree(result);
					if ( node.isMissingNode() )
					{
						log.error("getDeviceIdList: missing top node. agentId=" + agentId + " groupId=" + groupId + " attribute=[" + attribute + "]");
						continue;
					}

					// Get a deviceId
					JsonNode jnDeviceId = node.at("/"+DEVICE_ID_NODE_PATH.replace('.', '/'));
					// $project keeps the nested path, so the id is still found at
					// /device/generalInfo/deviceId.
					if (jnDeviceId.isMissingNode())
					{
						log.error("getDeviceIdList: missing deviceId node. agentId=" + agentId + " groupId=" + groupId + " attribute=[" + attribute + "]");
						continue;
					}
					String deviceId = jnDeviceId.textValue();
					// Whitespace-only ids are dropped. Duplicates are not removed, so a device
					// matching in two trees appears twice.
					if (deviceId.trim().length() == 0)
					{
						log.error("getDeviceIdList: empty deviceId node. agentId=" + agentId + " groupId=" + groupId + " attribute=[" + attribute + "]");
						continue;
					}
					listDeviceId.add(deviceId);
				}
				catch (IOException e)
				{
					log.error("getDeviceIdList: agentId=" + agentId + " groupId=" + groupId + " attribute=[" + attribute + "]", e);
					// A parse failure discards ids already collected and returns null.
					return null;
				}
			}
		}
		return listDeviceId;
	}

	/**
	 * Variant without the registeredBy test: the same group list element must carry groupId and
	 * exactly the given groupAttribute and deviceAttribute, so the caller chooses which states
	 * count.
	 */
	public List<String> getDeviceIdList(long agentId, long groupId, String groupAttribute, String deviceAttribute)
	{
		// DB Query(Aggregate)
		List<DBDocument> pipeline = new ArrayList<DBDocument>();

		// match
		pipeline.add(new DBDocument("$match", new DBDocument(AGENT_ID_NODE_PATH, agentId)));

		// unwind
		pipeline.add(new DBDocument("$unwind", "$" + GROUP_TREE_LIST_ARRAY_NODE_PATH));
		// As in the other pipelines, the tree list has to be unwound before the group list nested
		// inside it.
		pipeline.add(new DBDocument("$unwind", "$" + GROUP_LIST_ARRAY_NODE_PATH));

		// match
		pipeline.add(new DBDocument("$match",
						new DBDocument("$and", Arrays.asList(
									new DBDocument(GROUP_LIST_ARRAY_NODE_PATH + "." + GROUP_ID_NODE_PATH, String.valueOf(groupId)),
									new DBDocument(GROUP_LIST_ARRAY_NODE_PATH + "." + DEVICE_ATTRIBUTE_NODE_PATH, deviceAttribute),
									new DBDocument(GROUP_LIST_ARRAY_NODE_PATH + "." + GROUP_ATTRIBUTE_NODE_PATH, groupAttribute)))));

		// project
		pipeline.add(new DBDocument("$project",
						new DBDocument(ID_NODE_PATH, 0)
							.append(DEVICE_ID_NODE_PATH, 1)));

		// Execution of DB Query(Aggregate)
		List<String> listResult = new ArrayList<String>();
		try
		{
			DBOperations req = new DBOperationsImpl();
			List<DBDocument> tmpResultList = req.readDatawithAggregate("iPAUBaseCollection", pipeline);
			for (DBDocument tmpResult : tmpResultList)
			{
				String result = tmpResult.toString();
				listResult.add(result);
			}
		}
		catch (MongoDBQueryException e)
		{
			log.error("getDeviceIdList: agentId=" + agentId + "groupId=" + groupId + " groupAttribute=[" + groupAttribute + "] deviceAttribute=[" + deviceAttribute + "]", e);
			return null;
		}
		// Empty list when nothing matches; null only on a query or parse failure.
		List<String> listDeviceId = new ArrayList<String>();
		if(!listResult.isEmpty())
		{
			for ( String result : listResult )
			{
				if ( result == null )
				{
					continue;
				}
				try
				{
					JsonNode node = mMapper.readTree(result);
					if ( node.isMissingNode() )
					{
						log.error("getDeviceIdList: missing top node. agentId=" + agentId + " groupId=" + groupId + " groupAttribute=[" + groupAttribute + "] deviceAttribute=[" + deviceAttribute + "]");
						continue;
					}

					// Get a deviceId
					JsonNode jnDeviceId = node.at("/"+DEVICE_ID_NODE_PATH.replace('.', '/'));
					if (jnDeviceId.isMissingNode())
					{
						log.error("getDeviceIdList: missing deviceId node. agentId=" + agentId + " groupId=" + groupId + " groupAttribute=[" + groupAttribute + "] deviceAttribute=[" + deviceAttribute + "]");
						continue;
					}
					String deviceId = jnDeviceId.textValue();
					if (deviceId.trim().length() == 0)
					{
						log.error("getDeviceIdList: empty deviceId node. agentId=" + agentId + " groupId=" + groupId + " groupAttribute=[" + groupAttribute + "] deviceAttribute=[" + deviceAttribute + "]");
						continue;
					}
					listDeviceId.add(deviceId);
				}
				catch (IOException e)
				{
					log.error("getDeviceIdList: agentId=" + agentId + " groupId=" + groupId + " groupAttribute=[" + groupAttribute + "] deviceAttribute=[" + deviceAttribute + "]", e);
					return null;
				}
			}
		}
		return listDeviceId;
	}

	/**
	 * store.getDeviceIdList()
	 * @param groupId (long)
	 * @param attribute (String)
	 */
	public List<String> getDeviceIdList(long groupId, String attribute)
	{
		// DB Query
		//	for device.groupTreeList.e.groupTree.groupList.e
		DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch", new DBDocument(GROUP_ID_NODE_PATH, String.valueOf(groupId))
				.append(DEVICE_ATTRIBUTE_NODE_PATH, attribute)
				.append(GROUP_ATTRIBUTE_NODE_PATH, attribute));
		// There is no agent filter, so devices of every agent are searched. The one attribute
		// value is required for both deviceAttribute and groupAttribute of the same element, e.g.
		// "trash" matches only elements with both set to trash.
		DBDocument searchFields = new DBDocument(GROUP_LIST_ARRAY_NODE_PATH, deviceGroupElemMatchObj);
		//	we need the deviceId in device.generalInfo[*] belonging to the devices managed in the group
		DBDocument projectionFields = new DBDocument();
		// Only the device id is projected, giving the same result shape as the aggregate
		// overloads.
		projectionFields.append(ID_NODE_PATH, 0)
						.append(DEVICE_ID_NODE_PATH, 1);
		DBDocument sortFields = new DBDocument();

		// Execution of DB Query
		DBOperations req = new DBOperationsImpl();
		List<String> listDeviceId = new ArrayList<String>();
		List<String> listResult = null;
		try
		{
			// Query errors return null, while no match returns an empty list.
			listResult = req.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields, sortFields);
		}
		catch (MongoDBQueryException e)
		{
			log.error("getDeviceIdList: groupId="+groupId+" attribute=["+attribute+"]", e);
			return null;
		}
		if(!listResult.isEmpty())
		{
				// These are find results rather than aggregate rows, but the projected shape is
				// the same, so parsing matches the other overloads.
				for ( String result : listResult ) {
					if ( result == null ) {
						continue;
					}
					try
					{
						JsonNode node = mMapper.readTree(result);
						if ( node.isMissingNode() )
						{
							log.error("getDeviceIdList: missing top node. groupId="+groupId+" attribute=["+attribute+"]");
							continue;
						}

						// Get a deviceId
						JsonNode jnDeviceId = node.at("/"+DEVICE_ID_NODE_PATH.replace('.', '/'));
						if (jnDeviceId.isMissingNode())
						{
							log.error("getDeviceIdList: missing deviceId node. groupId="+groupId+" attribute=["+attribute+"]");
							continue;
						}
						String deviceId = jnDeviceId.textValue();
						if (deviceId.trim().length() == 0)
						{
							log.error("getDeviceIdList: empty deviceId node. groupId="+groupId+" attribute=["+attribute+"]");
							continue;
						}
						listDeviceId.add(deviceId);
					}
					catch (IOException e)
					{
						log.error("getDeviceIdList: groupId="+groupId+" attribute=["+attribute+"]", e);
						return null;
					}
				}
		}
		return listDeviceId;
	}

	/**
	 * store.getGroupIdList()
	 * @param deviceId (String)
	 * @return List<Long>
	 */
	public List<Long> getGroupIdList(String deviceId) {
        
		// DB Query
        DBDocument match = new DBDocument("$match", 
        								new DBDocument(DEVICE_ID_NODE_PATH, deviceId));
        
        // The pipeline matches the device, unwinds the tree list and then the group list, projects
        // each element's groupId, and pushes all of them into one array.
        DBDocument unwind1 = new DBDocument("$unwind", "$" + GROUP_TREE_LIST_ARRAY_NODE_PATH); 
        DBDocument unwind2 = new DBDocument("$unwind", "$" + GROUP_LIST_ARRAY_NODE_PATH); 
        
        DBDocument project = new DBDocument("$project", 
        						new DBDocument("groupId", "$" + GROUP_LIST_ARRAY_NODE_PATH + "." + GROUP_ID_NODE_PATH));
        
        // Grouping on a null _id collapses every row into a single document. When no device
        // matches, $group receives no input and produces no document at all.
        DBDocument group = new DBDocument("$group", 
        						new DBDocument("_id", null)
                                    .append("groupId", 
                                    		new DBDocument("$push", "$groupId")));
        
        List<DBDocument> pipeline = new ArrayList<DBDocument>();
        pipeline.add(match);
        pipeline.add(unwind1);
        pipeline.add(unwind2);
        pipeline.add(project);
        pipeline.add(group);
        
        // Execute DB Request
        DBOperations dbRequest = new DBOperationsImpl();
        // Not wrapped in a try block, so an aggregate exception reaches the caller.
        List<DBDocument> listResult = dbRequest.readDatawithAggregate("iPAUBaseCollection", pipeline);
        // Get value from DB Response
        List<Long> listGroupId = null;
        // null is returned when the device is not found, and also when the single result document
        // is empty.
        if(listResult.size() > 0) {
            DBDocument result = listResult.get(0);
            if(!result.isEmpty()) {
            	listGroupId = new ArrayList<Long>();
                // Group ids are stored as strings, so each is parsed. A value that is not a
                // decimal long is logged and left out, e.g. ["3","x","7"] yields [3, 7].
                List<String> groupIds = result.getList("groupId", String.class);
                for(String groupId : groupIds ) {
                    try {
						listGroupId.add(Long.parseLong(groupId));
                    }
                    catch (NumberFormatException e) {
                    	log.error("getGroupList: deviceId=["+deviceId+"] groupId=["+groupId+"]");
					}
                }
            }
        }
        return listGroupId;
	}

	/**
	 * store.isDeviceManaged()
	 * @param groupId (long)
	 * @param deviceId (String)
	 * @return boolean
	 */

	public boolean isDeviceManaged(Long groupId, String deviceId) {
		// DB Query
		//	for device.groupTreeList.e.groupTree.groupList.e
		DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch", new DBDocument(GROUP_ID_NODE_PATH, String.valueOf(groupId))
				.append(DEVICE_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED)
				.append(GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED));
		// Same managed/managed $elemMatch as getTargetDeviceList, combined with the device id
		// under $and.
		DBDocument groupCondition = new DBDocument(GROUP_LIST_ARRAY_NODE_PATH, deviceGroupElemMatchObj);
		//	for device.generalInfo[*]
		DBDocument targetDeviceCondition = new DBDocument(DEVICE_ID_NODE_PATH, deviceId);
		//	condition needs to be "And"
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(groupCondition);
		conditionList.add(targetDeviceCondition);
		DBDocument searchFields = new DBDocument("$and", conditionList);
		//	we need general information belonging to the device
		DBDocument projectionFields = new DBDocument();
		projectionFields.append(ID_NODE_PATH, 0);
		projectionFields.append(GENERAL_INFO_NODE_PATH, 1);
		DBDocument sortFields = new DBDocument();

		// Execution of DB Query
		DBOperations req = new DBOperationsImpl();
		List<String> listResult = null;
		try {
			listResult = req.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields, sortFields);
		}
		catch (MongoDBQueryException e) {
			log.error("isDeviceManaged: groupId="+groupId+" deviceId=["+deviceId+"]", e);
			// A query failure is reported as not managed, so false does not tell an error apart
			// from absence.
			return false;
		}
		if(listResult.isEmpty()) {
			log.info("isDeviceManaged: not found. groupId="+groupId+" deviceId=["+deviceId+"]");
			return false;
		}
		// Any non-null result means managed; the projected general info is not inspected.
		for ( String result : listResult ) {
			if ( result == null ) {
				continue;
			}
			//	found
			return true;
		}
		// Reached only when every returned entry was null.
		log.info("isDeviceManaged: Not Found. groupId="+groupId+" deviceId=["+deviceId+"]");
		return false;
	}

	/**
	 * store.createGroupNodeForUpperGroupStream()
	 * @param targetGroupId (long)
	 * @param upperGroupIds (List<Long>)
	 * @param deviceAttribute (String)
	 * @return ArrayNode
	 */
	public ArrayNode createGroupNodeForUpperGroupStream(long targetGroupId, List<Long> upperGroupIds, String deviceAttribute) {
		// Builds one {"group":{...}} entry per non-null id in upperGroupIds, each pointing back at
		// targetGroupId. Nothing is written to the database here.
		ArrayNode node = mMapper.createArrayNode();
		// A null deviceAttribute defaults to managed.
		String attribute = deviceAttribute != null ? deviceAttribute: ATTRIBUTE_MANAGED;
		for ( Long groupId : upperGroupIds ) {
			if ( groupId == null ) {
				continue;
			}
			ObjectNode groupNode = mMapper.createObjectNode();
			// Example: targetGroupId 5, upperGroupIds [1, null, 2] and a null attribute give two
			// entries, for groups 1 and 2, each with deviceAttribute managed, registeredBy "5" and
			// refGrpInfo "5".
			groupNode.set("group", makeNewGroupNode(groupId, targetGroupId, attribute));
			node.add(groupNode);
		}
		return node;
	}

	/**
	 * store.makeNewGroupNode()
	 * @param upstreamGroupId (long)
	 * @param targetGroupId (long)
	 * @param deviceAttribute (String)
	 * @return JsonNode
	 */
	private JsonNode makeNewGroupNode(long upstreamGroupId, long targetGroupId, String deviceAttribute) {
		// Key names match the group list element fields the queries read, and ids are written as
		// strings because those queries compare them as strings.
		ObjectNode node = mMapper.createObjectNode();
		node.put("groupId", String.valueOf(upstreamGroupId));
		node.put("deviceAttribute", deviceAttribute);
		node.put("groupAttribute", ATTRIBUTE_MANAGED);
		// registeredBy holds a single id here. The pipeline readers split this field on commas, so
		// a single id becomes a one-element list.
		node.put(REGISTERED_BY, String.valueOf(targetGroupId));
		node.put(REF_GROUP_INFO, String.valueOf(targetGroupId));
		return node;
	}

	/**
	 * store.getStatusCode()
	 * @param jnDbDeviceSmsPropertyList (JsonNode)
	 * @param jnSmsProperties (JsonNode)
	 * @param deviceId (String)
	 * @param requireTroubleCode (boolean)
	 * @param useDbTroubleCode (boolean)
	 * @return JsonNode
	 */
	public JsonNode getStatusCode(
			JsonNode jnDbDeviceSmsPropertyList, JsonNode jnSmsProperties, String deviceId,
			boolean requireTroubleCode, boolean useDbTroubleCode) throws IPauDBErrorException {

		// The insertion order of this LinkedHashMap sets precedence: the loop below takes the
		// first key whose statusSet flag is true, and its number becomes deviceStatus. The map is
		// rebuilt on every call.
		Map<String, Integer> mapStatusList = new LinkedHashMap<String, Integer>() {
			private static final long serialVersionUID = 1L;
			{
				put("printerError", 10);
				put("accountLimit", 20);
				put("overduePreventMaintenance", 30);
				put("paperJam", 40);
				put("markerSupplyMissing", 50);
				put("tonerEmpty", 60);
				put("coverOpen", 70);
				put("paperEmpty", 80);
				put("specifiedInputTrayEmpty", 90);
				put("specifiedInputTrayMissing", 100);
				put("allOutputTrayFull", 110);
				put("specifiedOutputTrayMissing", 120);
				put("offline", 130);
				put("printerWarning", 140);
				put("tonerLow", 150);
				put("paperLow", 160);
				put("inputTrayMissing", 170);
				put("outputTrayFull", 180);
				put("outputTrayNearFull", 190);
				put("outputTrayMissing", 200);
				put("stackerNotInstalled", 210);
				put("nearOverduePreventMaintenance", 220);
				put("standby", 230);
				put("warmUp", 240);
				put("online", 250);
			}
		};

		// Getting values
		//	for deviceStatus
		int deviceStatus = 0;
		// The starting value is the stored statusInfo.statusCode.deviceStatus when present and
		// numeric, otherwise 0. It is kept only if no statusSet flag is true.
		if ((jnDbDeviceSmsPropertyList != null)
		&&  !jnDbDeviceSmsPropertyList.at("/statusInfo/statusCode/deviceStatus").isMissingNode()
		&&  jnDbDeviceSmsPropertyList.at("/statusInfo/statusCode/deviceStatus").isNumber()) {
			deviceStatus = jnDbDeviceSmsPropertyList.at("/statusInfo/statusCode/deviceStatus").intValue();
		}
		//	for deviceStatus (the first status set in statusSet wins, in map order)
		Iterator<Map.Entry<String, Integer>> it = mapStatusList.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Integer> entry = it.next();
			String status = entry.getKey();
			// booleanValue is false on a missing or non-boolean node, so absent flags never match.
			// Example: paperJam and tonerLow both true give 40, since paperJam comes earlier in
			// the map.
			if (jnSmsProperties.at("/device/statusSet/" + status).booleanValue()) {
				deviceStatus = mapStatusList.get(status); // keyに対応する値
				break;
			}
		}
		//	 for communicationStatus and troubleCode
		int communicationStatus = 0;
		// troubleCode starts at 10 and is emitted only when requireTroubleCode is set;
		// communicationStatus stays 0 unless noResponse is set.
		int troubleCode = 10;
		boolean validTroubleCode = false;
		boolean noResponse = jnSmsProperties.at("/noResponse").booleanValue();
		// noResponse true forces communicationStatus -10 and troubleCode 0, and the code-list
		// checks are skipped.
		if (noResponse) {
			communicationStatus = -10;
			troubleCode = 0;
		}
		else if (requireTroubleCode) {
			if (!jnSmsProperties.at("/device").isMissingNode()) {
				// A present serviceCodeList sets troubleCode to 0, or to -10 when its LIST array
				// has elements, and marks the code valid.
				if (!jnSmsProperties.at("/device/serviceCodeList").isMissingNode()) {
					JsonNode listNode = jnSmsProperties.at("/device/serviceCodeList/LIST");
					troubleCode = 0;
					if (!listNode.isMissingNode() && listNode.isArray() && listNode.size() > 0) {
						troubleCode = -10;
					}
					validTroubleCode = true;
				}
				if (!jnSmsProperties.at("/device/maintenanceCodeList").isMissingNode()) {
					JsonNode listNode = jnSmsProperties.at("/device/maintenanceCodeList/LIST");
					// The maintenance list can only lower the code: 10 becomes 0, a -10 from the
					// service list is kept, and a non-empty LIST sets -10. Example: service LIST
					// [] and maintenance LIST [x] give -10; both empty give 0.
					if (troubleCode > 0) {
						troubleCode = 0;
					}
					if (!listNode.isMissingNode() && listNode.isArray() && listNode.size() > 0) {
						troubleCode = -10;
					}
					validTroubleCode = true;
				}
			} else {
				log.info("getStatusCode: device does not have smsProperties. (might be 'no differences') deviceId=["+deviceId+"]");
			}
		}
		// The stored troubleCode is fetched only when a trouble code is wanted, neither code list
		// was present and useDbTroubleCode allows it. validTroubleCode stays false in the
		// noResponse case, so there the stored value can replace the 0.
		if (requireTroubleCode && !validTroubleCode && useDbTroubleCode) {
			// DB Query
			//	for deviceId
			DBDocument deviceIdCondition = new DBDocument(DEVICE_ID_NODE_PATH, deviceId);
			List<DBDocument> conditionList = new ArrayList<>();
			conditionList.add(deviceIdCondition);
			DBDocument projectionFields = new DBDocument();
			projectionFields.append("_id", 0)
							.append("device.y.devicesmsPropertyList.statusInfo.statusCode.troubleCode", 1);
			// $and over one condition matches the same documents as the deviceId condition alone.
			DBDocument searchFields = new DBDocument("$and", conditionList);
			DBDocument sortFields = new DBDocument();

			// Execution of DB Query
			DBOperations req = new DBOperationsImpl();
			// Only the first result is parsed. readFromDB is not wrapped here, so its exception
			// reaches the caller.
			List<String> sResult = req.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields, sortFields);

			// Getting troubleCode from DB response
			if(0 != sResult.size() && StringUtils.isNotEmpty(sResult.get(0))) {
				try {
					// The troubleCode field of the result document is parsed as an integer, so a
					// value that does not parse keeps the previous troubleCode and only logs the error.
					troubleCode = Integer.parseInt(mMapper.readTree(sResult.get(0))
							.at("/device/y/devicesmsPropertyList/statusInfo/statusCode/troubleCode").asText());
				}
				catch (NumberFormatException | IOException e) {
					log.error("getStatusCode: deviceId="+deviceId, e);
				}
			}
		}

		// Create statusCode
        ObjectNode statusCodeNode = mMapper.createObjectNode();
        // Result shape: communicationStatus and deviceStatus, plus troubleCode when requested.
        // Example: online flag true and an empty serviceCodeList give
        // {"communicationStatus":0,"deviceStatus":250,"troubleCode":0}.
        statusCodeNode.put("communicationStatus", communicationStatus);
        statusCodeNode.put("deviceStatus", deviceStatus);
        if (requireTroubleCode) {
        	statusCodeNode.put("troubleCode", troubleCode);
        }

		return statusCodeNode;
	}

	/**
	 * store.getDeviceNode()
	 * @param agentId
	 * @param groupId
	 * @param macAddress
	 * @return ArrayNode
	 * @throws IOException
	 */
	public ArrayNode getDeviceNode(Long agentId, Long groupId, String macAddress) throws IOException {
		// DB Query
		//	for device.generalInfo
		DBDocument targetDeviceCondition = new DBDocument(MAC_ADDRESS_NODE_PATH, macAddress);
		//	condition needs to be "And"
		List<DBDocument> conditionList = new ArrayList<>();
		// agentId is always required. The groupId condition is added only when groupId is not
		// null, and it matches any group list element with that id, whatever its attributes.
		conditionList.add(new DBDocument(AGENT_ID_NODE_PATH, agentId));

		if (groupId != null) {
			//	for device.groupTreeList.e.groupTree.groupList.e
			DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch", new DBDocument(GROUP_ID_NODE_PATH, String.valueOf(groupId)));
			DBDocument groupCondition = new DBDocument(GROUP_LIST_ARRAY_NODE_PATH, deviceGroupElemMatchObj);
			conditionList.add(groupCondition);
		}
		conditionList.add(targetDeviceCondition);
		DBDocument searchFields = new DBDocument("$and", conditionList);
		//	we need all information belonging to the device
		DBDocument projectionFields = new DBDocument();
		projectionFields.append(ID_NODE_PATH, 0);
		// The whole device subtree is projected, so each array element has the form
		// {"device":{...}}.
		projectionFields.append(DEVICE_NODE_PATH, 1);
		DBDocument sortFields = new DBDocument();

		DBOperations req = new DBOperationsImpl();
		List<String> listResult = null;
		try {
			listResult = req.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields, sortFields);
		}
		catch (MongoDBQueryException e) {
			log.error("getDeviceNode: agentId="+agentId+" groupId="+groupId+" macAddress=["+macAddress+"]", e);
			// Unlike most readers here, errors are logged and rethrown rather than reported as
			// null.
			throw e;
		}
		// An empty array, never null, is returned when no device has that MAC address.
		ArrayNode deviceArrayNode = mMapper.createArrayNode();
		//	found
		if(!listResult.isEmpty()) {
			for ( String result : listResult ) {
				if ( result == null ) {
					continue;
				}
				try {
					JsonNode node = mMapper.readTree(result);
					if ( node.isMissingNode() ) {
						log.error("getDeviceNode: missing node. agentId="+agentId+" groupId="+groupId+" macAddress=["+macAddress+"]"+" result="+result);
						continue;
					}
					// Getting values from DB
					deviceArrayNode.add(node);
				}
				catch (IOException e) {
					log.error("getDeviceNode: agentId="+agentId+" groupId="+groupId+" macAddress=["+macAddress+"]", e);
					throw e;
				}
			}
		}
		return deviceArrayNode;
	}

	/**
	 * store.removeNonRegisteredDevicesFromList()
	 * @param groupId
	 * @param deviceIdList
	 * @return List<String>
	 */
	public List<String> removeNonRegisteredDevicesFromList(Long groupId, List<String> deviceIdList) {
		// Returns a new list holding only the ids from deviceIdList that have a non-empty
		// registeredBy token on a managed group list element for groupId, in input order.
		List<String> resultDeviceIdList = new ArrayList<String>();
		// Null arguments and an empty input give an empty list, not null.
		if ((groupId == null) || (deviceIdList == null)) {
			log.error("removeNonRegisteredDevicesFromList: invalid parameter(s). groupId="+groupId+" deviceIdList="+deviceIdList);
			return resultDeviceIdList;
		}
		if (deviceIdList.size() == 0) {
			return resultDeviceIdList;
		}
		String strGroupId = Long.toString(groupId);
		for (String deviceId : deviceIdList) {
			// Null or blank ids are logged and dropped without a query.
			if ((deviceId == null) || (deviceId.trim().length() == 0)) {
				log.error("removeNonRegisteredDevicesFromList: invalid parameter(s). groupId="+groupId+" deviceId="+deviceId);
				continue;
			}
			// One aggregation runs per id, so the number of queries grows with the list size.
			boolean bResult = isDeviceRegisteredInGroupOrDownstream(strGroupId, deviceId, true);
			if (bResult) {
				resultDeviceIdList.add(deviceId);
			}
		}
		return resultDeviceIdList;
	}

	/**
	 * store.removeRegisteredDevicesFromList()
	 * @param groupId
	 * @param deviceIdList
	 * @return List<String>
	 */
	public List<String> removeRegisteredDevicesFromList(Long groupId, List<String> deviceIdList) {
		// Keeps ids whose managed element for groupId has an empty registeredBy token; ids with no
		// such element are dropped.
		return removeRegisteredDevicesFromList(groupId, deviceIdList, false);
	}

	/**
	 * store.removeRegisteredAndNotRemovedDevicesFromList()
	 * @param groupId
	 * @param deviceIdList
	 * @return List<String>
	 */
	public List<String> removeRegisteredAndNotRemovedDevicesFromList(Long groupId, List<String> deviceIdList) {
		// Like removeRegisteredDevicesFromList, but also keeps ids that have no managed element
		// for groupId at all.
		return removeRegisteredDevicesFromList(groupId, deviceIdList, true);
	}

	/**
	 * store.removeRegisteredDevicesFromList()
	 * @param groupId
	 * @param deviceIdList
	 * @param bNotRemoveIfNotExistInGroupTree
	 * @return List<String>
	 */
	private List<String> removeRegisteredDevicesFromList(Long groupId, List<String> deviceIdList, boolean bNotRemoveIfNotExistInGroupTree) {
		List<String> resultDeviceIdList = new ArrayList<String>();
		if ((groupId == null) || (deviceIdList == null)) {
			log.error("removeRegisteredDevicesFromList: invalid parameter(s). groupId="+groupId+" deviceIdList="+deviceIdList);
			return resultDeviceIdList;
		}
		if (deviceIdList.size() == 0) {
			return resultDeviceIdList;
		}
		String strGroupId = Long.toString(groupId);
		for (String deviceId : deviceIdList) {
			if ((deviceId == null) || (deviceId.trim().length() == 0)) {
				log.error("removeRegisteredDevicesFromList: invalid parameter(s). groupId="+groupId+" deviceId="+deviceId);
				continue;
			}
			// First check: an empty registeredBy token on a managed element for the group keeps
			// the id.
			boolean bResult = isDeviceRegisteredInGroupOrDownstream(strGroupId, deviceId, false);
			if (bResult) {
				resultDeviceIdList.add(deviceId);
			}
			else {
				if (bNotRemoveIfNotExistInGroupTree) {
					//	check if a specified device for registration exists in device area
					bResult = isDeviceRegisteredInGroupOrDownstream(strGroupId, deviceId, null);
					if (!bResult) {
						//	keep a specified device because the device for registration does not exist
						resultDeviceIdList.add(deviceId);
					}
				}
			}
		}
		return resultDeviceIdList;
	}

	/**
	 * store.isDeviceRegisteredInGroupOrDownstream()
	 * @param strGroupId
	 * @param deviceId
	 * @param bRegistered (null: no condition on registeredBy, true: registeredBy not empty, false: registeredBy empty)
	 * @return boolean
	 */
	private boolean isDeviceRegisteredInGroupOrDownstream(String strGroupId, String deviceId, Boolean bRegistered) {
		// The pipeline has no leading $match, so the device, group and registeredBy filters run
		// only after all the unwinds.
		List<DBDocument> pipeline = new ArrayList<DBDocument>();

		// unwind
		DBDocument unwind1 = new DBDocument("$unwind", "$" + GROUP_TREE_LIST_ARRAY_NODE_PATH);
		pipeline.add(unwind1);
		DBDocument unwind2 = new DBDocument("$unwind", "$" + GROUP_LIST_ARRAY_NODE_PATH);
		pipeline.add(unwind2);

		// addFields
		DBDocument addField = new DBDocument("$addFields",
						new DBDocument("registeredGroupId",
								new DBDocument("$split", Arrays.asList("$" + GROUP_LIST_ARRAY_NODE_PATH + "." + REGISTERED_BY_NODE_PATH, ","))));
		pipeline.add(addField);

		// unwind
		DBDocument unwind3 = new DBDocument("$unwind", "$registeredGroupId");
		// Unwinding the split list gives one row per registeredBy token, so $ne "" succeeds if any
		// token is non-empty and equality with "" succeeds if any token is empty. Example: "12,34"
		// gives rows "12" and "34"; "" gives one row "", which only the false case matches.
		pipeline.add(unwind3);

		// match
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(new DBDocument(DEVICE_ID_NODE_PATH, deviceId));
		conditionList.add(new DBDocument(GROUP_LIST_ARRAY_NODE_PATH + "." + GROUP_ID_NODE_PATH, strGroupId));
		conditionList.add(new DBDocument(GROUP_LIST_ARRAY_NODE_PATH + "." + GROUP_ATTRIBUTE_NODE_PATH, ATTRIBUTE_MANAGED));
		// With null, only device id, group id and managed group attribute are tested, so any token
		// row of a matching element counts.
		if (bRegistered != null) {
			if (bRegistered) {
				conditionList.add(new DBDocument("registeredGroupId", new DBDocument("$ne", "")));
			}
			else {
				conditionList.add(new DBDocument("registeredGroupId", ""));
			}
		}
		DBDocument match = new DBDocument("$match", new DBDocument("$and", conditionList));
		pipeline.add(match);

		// project
		DBDocument project = new DBDocument("$project",
						new DBDocument(ID_NODE_PATH, 0)
							.append("groupId", "$"+GROUP_LIST_ARRAY_NODE_PATH + "." +"group"+ "."+"grouId")
							.append(REGISTERED_BY, "$"+GROUP_LIST_ARRAY_NODE_PATH + "." +"group"+ "."+"registeredBy")
							.append("registeredGroupId", "$"+"registeredGroupId"));
		pipeline.add(project);

		// Execution of DB Request for Aggregate
		DBOperations req = new DBOperationsImpl();
		List<DBDocument> listResult = req.readDatawithAggregate("iPAUBaseCollection", pipeline);
		// The answer is only whether any row survived the match; the projected values are not
		// read.
		return listResult.size() > 0;
	}
}
