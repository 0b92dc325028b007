/*
 * Stores device data from discovery and polling and notifies the live monitor. writeBasicInfo
 * inserts a new device record together with a statusHistory entry. updateBasicInfoForDiscovery
 * reconciles a rediscovered device with its stored record by IP, family name, MAC and per-group
 * deviceAttribute. The writeDetailsInfo variants all lead into writeDetailsInformation, which
 * turns a report into dotted $set fields plus history inserts. Reports arrive as Jackson trees,
 * while stored records are read as strings and walked with json-lib, so data often crosses between
 * the two libraries. mAgentId, which the update methods overwrite, is stamped into every
 * statusHistory entry that writeDeviceLog writes.
 */
package srdm.cloud.agentManager.server.iot.db;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import jakarta.xml.bind.DatatypeConverter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.api.ws.LiveMonitor;
import srdm.cloud.agentManager.server.service.DBFilterUtil;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.other.OtherSystem;
import srdm.cloud.common.mib.util.ImageConv;
import srdm.cloud.common.mib.util.SMSUtil;

public class DeviceCommUtil {
	private static final Logger log = Logger.getLogger(DeviceCommUtil.class);
	/**
	 * Shared DeviceDBService used by updateBasicInfoForDiscovery and its helpers for family name,
	 * IP and SNMP credential, communication result and group-list updates. writeDetailsInformation
	 * declares its own local instance of the same type and never touches this field.
	 */
	DeviceDBService ddbs = new DeviceDBService();
	/**
	 * Agent version read once in the constructor and never null afterwards. It is written into
	 * communicationSettings.agentVersion of new records and of rediscovered devices whose group
	 * list is rewritten. It is also passed to updateAgentVersion when a detailed report passes the
	 * MAC check.
	 */
	private String mAgentVersion = "";
	/**
	 * Agent id stamped into statusHistory, counter, supplies and basic history entries and into
	 * the device image file name. The constructor sets it, and updateBasicInfoForDiscovery and
	 * writeDetailsInformation overwrite it with their agentId argument before writing. On a shared
	 * instance it therefore holds whatever the last such call set. writeBasicInfo uses its own
	 * agentId parameter and leaves this field alone.
	 */
	private Long mAgentId;

	/**
	 * Jackson mapper used to build every new tree in this class and to parse stored records that
	 * are read as strings; the constructor turns on indented output for it.
	 */
	private ObjectMapper mMapper = new ObjectMapper();

	//  Status update request types
	private static final int OPERATION_DEVICE_INFO_UPDATE = 0;
	/**
	 * Request-type codes, together with OPERATION_DEVICE_INFO_UPDATE above, chosen from the
	 * schedule name or from the sections a report contains. In writeDetailsInformation they decide
	 * which lastXxxUpdate timestamps are set and which of counterHistory, suppliesHistory and
	 * basicHistory get an entry. OPERATION_UNKNOWN and OPERATION_NORESPONSE match none of those
	 * branches, so only the statusHistory entry is queued for them.
	 */
	private static final int OPERATION_STATUSUPDATE = 1;
	private static final int OPERATION_SUPPLIESUPDATE = 2;
	private static final int OPERATION_COUNTERUPDATE = 3;
	private static final int OPERATION_BASICUPDATE = 4;
	private static final int OPERATION_UNKNOWN = -1;
	private static final int OPERATION_NORESPONSE = -2;
	
	/**
	 * Constructs a new instance of DeviceCommUtil with an agent version
	 * 
	 * @param lAgentId - ID of agent which will be used for obtaining the agent
	 *                   version.
	 */
	public DeviceCommUtil(Long lAgentId) {
		// Indented output only changes the layout of strings this mapper writes;
		// writeDetailsInformation reparses those strings at once with json-lib or
		// DBDocument.parse.
		mMapper.enable(SerializationFeature.INDENT_OUTPUT);

		// Without an agent id the version stays empty and mAgentId falls back to 1000L. That value
		// is stamped into history entries and image names unless a write method overwrites it
		// first.
		if (lAgentId == null) {
			mAgentVersion = "";
			mAgentId = 1000L;
		} else {
			mAgentId = lAgentId;
			// The version comes from the agent's stored record through AgentDbLib; a null result
			// is normalised to an empty string, so mAgentVersion is never null.
			mAgentVersion = new AgentDbLib().getAgentVersion(lAgentId);
			if (mAgentVersion == null) {
				mAgentVersion = "";
			}
		}
	} // end of DeviceCommUtil(Long)

	/**
	 * Write discovered information (basic only) to DB.
	 * 
	 */
	public void writeBasicInfo(
		long agentId,
		long groupId,
		String modelName,
		String serialNumber,
		String ipAddress,
		String macAddress,
		String deviceId,
		String familyName,
		JsonNode jnSmsProperties,
		JsonNode jnSnmpCondition
	) {
		// Creates the stored record for a newly discovered device. It builds one devicedata
		// document holding generalInfo, communicationSettings, the group tree and a y node, and
		// one statusHistory document holding a discovery device-log entry, and inserts them
		// together through DBQuery.putMany. Every status field of the new record gets
		// communicationResult "0000" and the same timestamp. The method returns nothing, and
		// failures of any step are only logged.
		log.info("writeBasicInfo(): agentId=" + agentId + " modelName=[" + modelName +
		    "] serialNumber=[" + serialNumber + "] ipAddress=[" + ipAddress + "] macAddress=[" + macAddress +
		    "] deviceId=[" + deviceId + "] familyId=[" + familyName + "]");

		// Any exception thrown while the documents are built lands in the outer catch, so nothing
		// is inserted and the live monitor is not notified. This includes a NullPointerException
		// from a null jnSmsProperties and a ClassCastException when it is not a JSON object.
		try {
			//
			// generalInfo node
			//
			long now = new Date().getTime();

			//  
			//  build groupTreeList/e/e
			//

			List<Long> upStrmGrpIds = new ArrayList<Long>();
			// The list starts with the target group and is then replaced by what
			// getUpStreamGroupIds returns for it. The result is passed, together with the target
			// id, to createGroupNodeForUpperGroupStream to build the group entries.
			upStrmGrpIds.add(groupId);

			// Get upperStream GroupIds
			GroupDBService gdb = new GroupDBService();
			upStrmGrpIds = gdb.getUpStreamGroupIds(upStrmGrpIds);

			DeviceDbLib ddl = new DeviceDbLib();
			// The group's auto-register flag decides the deviceAttribute handed to the group-entry
			// builder: "managed" when it is set, "new" otherwise.
			boolean bAutoRegister = (new GroupDbLib()).getDeviceAutoRegisterFlag(groupId);
			ArrayNode groupNodes = ddl.createGroupNodeForUpperGroupStream(groupId, upStrmGrpIds, bAutoRegister ? "managed" : "new");

			// device.groupTreeNode
			ObjectNode groupTreeItemNode = mMapper.createObjectNode();

			ObjectNode eNode1 = mMapper.createObjectNode();
			eNode1.set("e", groupNodes);

			// device.groupTreeList.e.groupTree
			groupTreeItemNode.set("groupList", eNode1);

			// group node
			ObjectNode groupTreeNode = mMapper.createObjectNode();
			// The nesting built here gives device.groupTreeList the shape
			// {e:[{groupTree:{groupList:{e:[group entries]}}}]}. getDeviceAttribute and
			// updateBasicInfoForDiscovery walk exactly this path
			// (e[0].groupTree.groupList.e[*].group) when the device is seen again.
			groupTreeNode.set("groupTree", groupTreeItemNode);

			// e-node arrray
			ArrayNode groupTreeListNode = mMapper.createArrayNode();
			groupTreeListNode.add(groupTreeNode);

			// device.groupTreeList
			ObjectNode eNodeForGroupTreeList = mMapper.createObjectNode();
			// The same eNodeForGroupTreeList object is attached below to both the statusHistory
			// device node and the devicedata device node, so changing it after that point would
			// alter both documents.
			eNodeForGroupTreeList.set("e", groupTreeListNode);

			//
			//  communicationSetting
			//

			ObjectNode commSetNode = mMapper.createObjectNode();
			// familyID is always the literal "$auto" here; the familyName parameter is written
			// only to generalInfo.familyName.
			String familyId = "$auto";
			commSetNode.put("familyID", familyId);
			
			commSetNode.put("agentVersion", mAgentVersion);

			// inetAddress is written only for a non-empty IP. It carries the text, the fixed type
			// "ipv4" and the numeric form from DBFilterUtil.ipToLong.
			if (StringUtils.isNotEmpty(ipAddress)) {

				ObjectNode inetAddressNode = mMapper.createObjectNode();
				inetAddressNode.put("value", ipAddress);
				inetAddressNode.put("type", "ipv4");
				inetAddressNode.put("ipToLong", DBFilterUtil.ipToLong(ipAddress));

				commSetNode.set("inetAddress", inetAddressNode);
			}

			// snmpCondition info
			if (jnSnmpCondition != null && !jnSnmpCondition.isMissingNode()) {
				commSetNode.set("snmpCondition", jnSnmpCondition);
			}

			//  
			//  y object
			//
			String communicationResult = "0000";

			// Construct Status Node
			ObjectNode statusNode = mMapper.createObjectNode();
			statusNode.put("timestamp", now);
			statusNode.put("noResponse", false);
			statusNode.put("communicationResult", communicationResult);

			// Construct smsProperties node
			ObjectNode smsPropertiesNode = (ObjectNode) jnSmsProperties.deepCopy();
			smsPropertiesNode.put("communicationResult", communicationResult);
			smsPropertiesNode.put("timestamp", now);

			ArrayNode smsPropertyListNode = mMapper.createArrayNode();
			smsPropertyListNode.add(smsPropertiesNode);

			// Construct latestInfo
			ObjectNode latestInfoNode = mMapper.createObjectNode();
			latestInfoNode.put("communicationResult", communicationResult);
			latestInfoNode.set("smsProperty", smsPropertyListNode);

			// Construct deviceLog
			JsonNode deviceLogNode = makeDeviceLog(
				jnSmsProperties,
				now,
				false,	//  noResponse
				communicationResult,
				modelName,
				serialNumber,
				macAddress,
				ipAddress
			);

			// Construct statusInfo
			ObjectNode statusInfoNode = mMapper.createObjectNode();
			statusInfoNode.set("deviceLog", deviceLogNode);

			// Construct devicesmsPropertyList
			JsonNode statusCodeNode = ddl.getStatusCode(
				null,	//  jnDbSmsProperty
				jnSmsProperties,
				deviceId,
				false,	//  isStatusUpdate
				false
			);

			// devPropNode is the statusHistory view of the device: the log entry, the status
			// codes, and a status node with timestamp, noResponse false and communicationResult.
			ObjectNode devPropNode = mMapper.createObjectNode();
			devPropNode.set("deviceLog", deviceLogNode);
			devPropNode.set("statusCode", statusCodeNode);
			devPropNode.set("status", statusNode);

			//  y.devicesmsPropertyList
			ObjectNode deviceSmsPropertyListNode = mMapper.createObjectNode();
			deviceSmsPropertyListNode.set("devicesmsPropertyList", devPropNode);

			//
			//  statusHistory collection
			//

			// y.device
			ObjectNode statusHistoryDeviceNode = mMapper.createObjectNode();
			statusHistoryDeviceNode.set("groupTreeList", eNodeForGroupTreeList);
			statusHistoryDeviceNode.put("deviceId", deviceId);
			statusHistoryDeviceNode.put("agentId", agentId);
			statusHistoryDeviceNode.set("y", deviceSmsPropertyListNode);

			// statusHistory
			ObjectNode statusHistoryNode = mMapper.createObjectNode();
			statusHistoryNode.set("device", statusHistoryDeviceNode);

			//
			//  devicedata collection
			// 

			ObjectNode generalInfoNode = mMapper.createObjectNode();
			generalInfoNode.put("deviceId", deviceId);
			generalInfoNode.put("agentId", agentId);
			generalInfoNode.put("createTimestamp", now);
			generalInfoNode.put("updateTimestamp", now);
			generalInfoNode.put("ipAddress", ipAddress);
			generalInfoNode.put("familyName", familyName);
			generalInfoNode.put("macAddress", macAddress);
			generalInfoNode.put("communicationResult", communicationResult);

			//
			// TCO (Total Cost of Ownership) data
			//
			log.info("writeBasicInfo: Device DB Insert...");

			// OtherSystem supplies a TCO template for the device as an object, and its toString is
			// parsed back into a Jackson tree. Only its /device/communicationSettings and
			// /device/y/devicesmsPropertyList/tcoDeviceInfo parts are used.
			OtherSystem nother = new OtherSystem();
			String strTCO = nother.makeDeviceTCO(deviceId).toString();

			JsonNode tcoNode = mMapper.readTree(strTCO);

			//  merge device node and communicationSettings node between tcoNode and commSetNode
			JsonNode tcoCommSetNode = tcoNode.at("/device/communicationSettings");
			// Values from the TCO template win. merge copies each template field into commSetNode
			// and recurses only where commSetNode already holds an object. If the template has no
			// communicationSettings, at() yields a missing node with no field names, and
			// commSetNode is returned unchanged.
			JsonNode communicationSettingsNode = merge(commSetNode, tcoCommSetNode);

			//  /device/y/devicesmsPropertyList{statusInfo,tcoDeviceInfo}
			ObjectNode dsplNode = mMapper.createObjectNode();
			dsplNode.set("statusInfo", statusInfoNode);
			dsplNode.set("tcoDeviceInfo", tcoNode.at("/device/y/devicesmsPropertyList/tcoDeviceInfo"));

			//  /device/y/devicesmsPropertyList
			ObjectNode yNode = mMapper.createObjectNode();
			yNode.set("devicesmsPropertyList", dsplNode);

			//  No record for /device/y/devicesmsPropertyList/smsProperty.
			//  Instead, add /device/y/devicesmsPropertyList/smsProperty/interface
			if (!jnSmsProperties.at("/interface").isMissingNode()) {
				ObjectNode interfaceNode = mMapper.createObjectNode();
				interfaceNode.set("interface", jnSmsProperties.at("/interface"));
				((ObjectNode) yNode.at("/devicesmsPropertyList")).set("smsProperty", interfaceNode);
			}

			//  device data
			ObjectNode deviceNode = mMapper.createObjectNode();
			deviceNode.set("groupTreeList", eNodeForGroupTreeList);
			deviceNode.set("generalInfo", generalInfoNode);
			deviceNode.set("communicationSettings", communicationSettingsNode);
			deviceNode.set("y", yNode);

			//  devicedata
			ObjectNode deviceDataNode = mMapper.createObjectNode();
			deviceDataNode.set("device", deviceNode);

			//  Database Insertion
			try {
				HashMap<String, Object> insertData = new HashMap<String, Object>();
				insertData.put("devicedata", deviceDataNode);
				insertData.put("statusHistory", statusHistoryNode);

				// putMany inserts both documents in one call, keyed by collection name; its
				// integer result is only logged.
				int result = DBQuery.putMany(insertData).go();

				log.info("writeBasicInfo: agentId=" + agentId + " macAddress=[" + macAddress + "] deviceId=[" +
					deviceId + "] Device DB Insert end. result=" + result);

				//  Notify device discovery basic information (for live monitor)

				LiveMonitor.notifyDeviceDiscoveryBasicInfo(
					groupId,
					deviceId,
					(new GroupDbLib()).getDeviceAutoRegisterFlag(groupId)
				);

			} catch (Exception e) {
				log.error("writeBasicInfo: insert error.", e);
			}

		} catch (Exception e) {
			log.error("writeBasicInfo", e);
		}

	}

	/**
	 * Recursively merge text information contained by json node to another one
	 * 
	 * @param mainNode - This node will be updated by information of updateNode
	 *  recursively
	 * @param updateNode - This node has material information which will be added to
	 *  mainNode
	 * @return mainNode
	 */
	public static JsonNode merge(JsonNode mainNode, JsonNode updateNode) {
		// Walks only the field names of updateNode. Where mainNode already holds an object under
		// that name, the two are merged recursively; otherwise the update value replaces or adds
		// the field. Example: main {a:{b:1,c:2},d:3} and update {a:{b:9},d:{x:1},e:4} give
		// {a:{b:9,c:2},d:{x:1},e:4}. A scalar update facing an object is dropped, because the
		// recursive call sees no field names: main {a:{b:1}} with update {a:5} stays {a:{b:1}}.
		Iterator<String> fieldNames = updateNode.fieldNames();
		while (fieldNames.hasNext()) {

			String fieldName = fieldNames.next();
			JsonNode jsonNode = mainNode.get(fieldName);
			if (jsonNode != null && jsonNode.isObject()) {
				merge(jsonNode, updateNode.get(fieldName));
			} else {
				// Recursion only happens into object nodes, so this check matters only for a
				// top-level mainNode that is not an object; nothing is written into such a node.
				if (mainNode instanceof ObjectNode) {
					JsonNode value = updateNode.get(fieldName);
					((ObjectNode) mainNode).set(fieldName, value);
				}
			}
		}

		return mainNode;
	}

	/**
	 * Builds the discovery device-log entry for writeBasicInfo. It holds the type from
	 * getDeviceLogTypeFromScheduleName("discovery"), the given identity fields, one value of now
	 * for both timestamp and createTimestamp, and the IP-derived numbers from DBFilterUtil.
	 */
	private JsonNode makeDeviceLog(
		JsonNode jnSmsProperties,
		long now,
		boolean noResponse,
		String communicationResult,
		String modelName,
		String serialNumber,
		String macAddress,
		String ipAddress
	) {
		ObjectNode node = mMapper.createObjectNode();
		node.put("type", getDeviceLogTypeFromScheduleName("discovery"));
		node.put("timestamp", now);
		node.put("modelName", modelName);
		node.put("macAddress", macAddress);
		node.put("createTimestamp", now);
		node.put("ipAddress", ipAddress);
		node.put("ipNumber", DBFilterUtil.ipNumber(ipAddress));
		node.put("ipToLong", DBFilterUtil.ipToLong(ipAddress));
		node.put("serialNumber", serialNumber);
		// Firmware version, friendly name and location come from the reported /device subtree
		// unless noResponse is set or the whole node is missing. A missing or non-text leaf gives
		// null from textValue(), which ObjectNode.put stores as JSON null rather than an empty
		// string.
		node.put("firmwareVersion", (noResponse || jnSmsProperties.isMissingNode()) ? "" :
			jnSmsProperties.at("/device/firmwareVersion").textValue());
		node.put("friendlyName", (noResponse || jnSmsProperties.isMissingNode()) ? "" :
			jnSmsProperties.at("/device/friendlyName").textValue());
		node.put("location", (noResponse || jnSmsProperties.isMissingNode()) ? "" :
			jnSmsProperties.at("/device/location/address").textValue());

		node.put("noResponse", noResponse);
		node.put("communicationResult", communicationResult);
		return node;
	}

	/**
	 * Outcome of updateBasicInfoForDiscovery. IP_ADDRESS_CHANGED, FAMILY_NAME_CHANGED and
	 * ALREADY_MANAGED come from the early return for a device that is already managed in the
	 * target group. ALREADY_IN_NEW_LIST, ALREADY_IN_TRASH and SUCCESS are picked at the end from
	 * the stored deviceAttribute. FAILURE means the stored record was unusable or the group-list
	 * update threw.
	 */
	public enum ResultOfUpdateBasicInfo {
		SUCCESS, // Created a new device.
		IP_ADDRESS_CHANGED, // Updated a managed device.
		FAMILY_NAME_CHANGED, // MFP type changed (yet same IP Address).
		ALREADY_MANAGED, // The identical managed device found
		ALREADY_IN_NEW_LIST, // The identical device is in 'New' list.
		ALREADY_IN_TRASH, // The identical device is in 'Trash' list.
		FAILURE, // Error
		INVALID_MFP, // MFP type not allowed yet.
	}

	/* The method updates MongoDB entry of a device with the required data */
	public ResultOfUpdateBasicInfo updateBasicInfoForDiscovery(
		long agentId,
		long groupId,
		String deviceId,
		String ipAddress,
		String macAddress,
		String familyName,
		JsonNode jnSmsProperties,
		JsonNode jnSnmpCondition
	) {
		// Reconciles a rediscovered device with its stored record. The record is found by agent
		// and deviceId, preferring the copy scoped to the target group, and must carry IP, family
		// name and MAC. Family name and IP changes are written next. The stored deviceAttribute
		// for the target group then picks the path: a managed device only refreshes its
		// communication result, and a trashed device, or a "new" one under auto-register, is
		// restored. A device missing from the group, or managed but not registered by it, gets its
		// group list rewritten and a discovery log entry.
		log.info("updateBasicInfoForDiscovery: agentId=" + agentId + " deviceId=[" + deviceId + "] ipAddress=[" +
		    ipAddress + "] macAddress=[" + macAddress + "] familyName=[" + familyName + "]");

		long now = new Date().getTime();

		// Set before any write, so that writeDeviceLog, reached through setCommResultAtDiscovery
		// or the group-list path, stamps this agent into statusHistory.
		mAgentId = agentId;

		List<String> responseList;
		String getResult = null;

		// Check if the device is under the same agent
		responseList = new ArrayList<String>();
		// First lookup: any record of this deviceId under this agent. A query exception is logged
		// and leaves the list empty, which later ends in FAILURE.
		try {
			responseList = DBQuery.fetch("device")
					.where(DBPropertyEntity.withName("deviceAgentId").isEqualTo(agentId)
							.and(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)))
					.getAsList();
		} catch (Exception e) {
			log.error("updateBasicInfoForDiscovery: Device availability check under agent. agentId=" + agentId +
					" deviceId=[" + deviceId + "]", e);
		}

		if (responseList.isEmpty()) {
			getResult = "";
		} else {
			getResult = responseList.get(0);
		}

		String targetGrpId = String.valueOf(groupId);
		String tempResult = "";
		String tempDeviceAttribute = "";

		List<String> tempResponseList = null;

		// Second lookup, narrowed to records whose deviceGroupId is the target group. If it finds
		// a record whose deviceAttribute in that group is not "trash", that record replaces the
		// first one. Example: attribute "managed" means the group record is used, while "trash"
		// keeps the agent-wide one. An empty attribute (no entry for the group) also selects the
		// group record, because only "trash" is excluded.
		try {
			tempResponseList = DBQuery.fetch("device")
					.where(DBPropertyEntity.withName("deviceGroupId").isEqualTo(targetGrpId)
							.and(DBPropertyEntity.withName("deviceAgentId").isEqualTo(agentId))
							.and(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)))
					.getAsList();

		} catch (Exception e) {
			log.error("updateBasicInfoForDiscovery: GroupId check under group tree in target device."
					+ " agentId=" + agentId + " groupId=" + targetGrpId + " deviceId=[" + deviceId + "]", e);
		}

		String dbIpAddress = "";
		String dbFamilyName = "";
		String dbMacAddress = "";

		if (tempResponseList != null && !tempResponseList.isEmpty()) {
			tempResult = tempResponseList.get(0);
			tempDeviceAttribute = getDeviceAttribute(tempResult, targetGrpId);
		}

		if (StringUtils.isNotEmpty(tempResult) && ("trash".equals(tempDeviceAttribute) ? false : true)) {
			getResult = tempResult;
		}

		JsonNode dbNode = null;

		try {
			// A parse error is logged and leaves dbNode null. The checks below then find no stored
			// fields and return FAILURE, as they do for an empty getResult.
			dbNode = mMapper.readTree(getResult);

		} catch (IOException e) {
			log.error("updateBasicInfo", e);

		}

		JsonNode dbDeviceInfoNode = null;

		if (dbNode != null && !dbNode.isMissingNode()) {
			dbDeviceInfoNode = dbNode.at("/device");

			if (!dbDeviceInfoNode.isMissingNode()) {
				JsonNode dbGeneralInfoNode = dbDeviceInfoNode.at("/generalInfo");
				if (!dbGeneralInfoNode.isMissingNode()) {
					// textValue() gives null for a missing or non-text field, and
					// StringUtils.isEmpty below treats that like an empty string.
					dbIpAddress = dbGeneralInfoNode.at("/ipAddress").textValue();
					dbMacAddress = dbGeneralInfoNode.at("/macAddress").textValue();
					dbFamilyName = dbGeneralInfoNode.at("/familyName").textValue();
				}
			}
		}

		// IP address, familyName or MAC address missing in DB; do nothing
		if (StringUtils.isEmpty(dbIpAddress) || StringUtils.isEmpty(dbFamilyName)
				|| StringUtils.isEmpty(dbMacAddress)) {
			// Nothing has been written yet at this point, so a FAILURE here leaves the stored
			// record untouched.
			log.error("updateBasicInfoForDiscovery: Device found, but deviceId/ipAddress not found. agentId="
					+ agentId + " deviceId=[" + deviceId + "] macAddress=[" + macAddress + "] dbIpAddr=[" + dbIpAddress
					+ "] dbFamilyName=[" + dbFamilyName + "] dbMacAddress=[" + dbMacAddress + "]");
			return ResultOfUpdateBasicInfo.FAILURE;
		}

		JSONObject tmpDbDevice = null;

		try {
			// The same record is parsed again with json-lib because the restore and group-list
			// code below navigates it with JSONObject and JSONArray. A parse failure leaves it
			// null and returns FAILURE.
			tmpDbDevice = JSONObject.fromObject(getResult);
		} catch (JSONException e) {
			log.error("updateBasicInfoForDiscovery: temp error.", e);
		}

		// No device node is revealed; do nothing
		if (tmpDbDevice == null) {
			log.error("updateBasicInfoForDiscovery: JSONObject error. agentId=" + agentId + " ipAddress=["
					+ ipAddress + "] macAddress=[" + macAddress + "] familyName=[" + familyName + "]  deviceId=["
					+ deviceId + "]");
			return ResultOfUpdateBasicInfo.FAILURE;
		}

		//
		//  deviceAttribute
		//

		String resultDeviceAttribute = getDeviceAttribute(getResult, targetGrpId);
		boolean bFoundGroupTree = false;

		if (StringUtils.isNotEmpty(resultDeviceAttribute)) {
			bFoundGroupTree = true;
		}

		//
		// deviceAttribute
		//
		
		boolean bAutoRegister = (new GroupDbLib()).getDeviceAutoRegisterFlag(groupId);
		// The attribute the device should now have in this group: "managed" when the group
		// auto-registers, otherwise "new".
		String deviceAttribute = bAutoRegister ? "managed" : "new";

		//
		//  smsProperties
		//
		
		JsonNode smsProperties = jnSmsProperties.deepCopy();
		// This copy, without device.familyName, is what goes into the discovery log on the
		// group-list path; the caller's jnSmsProperties keeps its familyName.
		if (!smsProperties.at("/device/familyName").isMissingNode()) {
			((ObjectNode) smsProperties.at("/device")).remove("familyName");
		}

		boolean isFamilyNameChanged = false;

		//
		// familyName
		//
		
		if (!familyName.equals(dbFamilyName)) {
			log.info("updateBasicInfoForDiscovery: familyName changed. deviceId=[" + deviceId + "] oldFamilyName=[" +
				dbFamilyName + "] newFamilyName=[" + familyName + "]");

			ddbs.updateFamilyName(deviceId, familyName);

			isFamilyNameChanged = true;
		}

		//
		//  ipAddress, snmpCredential
		//
		
		boolean isChangeIp = false;

		// ipAddress must be non-null as well. The new address and the reported SNMP condition are
		// written together, and isChangeIp later separates IP_ADDRESS_CHANGED from the plain
		// managed case.
		if (!ipAddress.equals(dbIpAddress)) {
			// update Ip Address
			log.info("updateBasicInfoForDiscovery: ipAddress changed. agentId=" + agentId + " GroupId=" + targetGrpId +
				" macAddress=[" + macAddress + "] deviceId=[" + deviceId + "] ipAddress=[" + dbIpAddress + "]->[" +
				ipAddress + "] deviceAttribute=[" + resultDeviceAttribute + "]");

			ddbs.updateIpAddressAndSnmpCredential(deviceId, ipAddress, jnSnmpCondition);
			isChangeIp = true;
		}

		//
		// Check upper stream groups for register/unregister.
		//

		JSONObject groupTreeListJSONResponse;

		// JSON array
		JSONArray groupTreeListArray;

		// Stays true unless a managed device's group entry turns out not to list the target group
		// in registeredBy. A false value sends the device to the group-list update even though its
		// group tree was found.
		boolean bRegisteredGroup = true;

		if (bFoundGroupTree) {
			// Found group tree
			// switching of device attributes according to current status

			if ("managed".equals(resultDeviceAttribute)) {

				// A false bReturn is the only way out of the managed branch without returning, and
				// it lets a managed device fall through to the group-list update.
				boolean bReturn = true;
				ResultOfUpdateBasicInfo ret;
				
				if (isChangeIp) {
					//  IpAddressChanged -> UpdateCommunicationSettingAtDiscovery
					
					log.info("updateBasicInfoForDiscovery: communicationResult update to OK. agentId=" + agentId +
						" GroupId=" + targetGrpId + " macAddress=[" + macAddress + "] deviceId=[" + deviceId +
						"] ipAddress=[" + ipAddress + "] deviceAttribute=[" + resultDeviceAttribute + "]");

					// communication result update
					
					try {
						// dbDeviceInfoNode is the stored /device subtree and is non-null here,
						// because the stored-field check passed. The call writes a discovery log
						// entry and sets noResponse false and communicationResult "0000" on the
						// record. A thrown IPauDBErrorException is logged, and the method still
						// reports IP_ADDRESS_CHANGED.
						setCommResultAtDiscovery(
							deviceId, ipAddress, macAddress,
							dbDeviceInfoNode,
							jnSmsProperties,
							tmpDbDevice
						);
						
					} catch (IPauDBErrorException e) {
						log.error("updateBasicInfoForDiscovery: setCommResultAtDiscovery. deviceId=[" + deviceId +
							"] deviceInfoJso=" + tmpDbDevice, e);
					}

					LiveMonitor.notifyDeviceDiscoveryDetailInfo(
						groupId,
						deviceId,
						true,
						true
					);
					
					ret = ResultOfUpdateBasicInfo.IP_ADDRESS_CHANGED;
					
				} else {
					//  IpAddressNotChanged
					log.info("updateBasicInfoForDiscovery: Existing 'managed' device. agentId=" + agentId +
						" GroupId=" + targetGrpId + " macAddress=[" + macAddress + "] deviceId=[" + deviceId +
						"] ipAddress=[" + ipAddress + "] deviceAttribute=[" + resultDeviceAttribute + "]");

					// Communication Result Update

					String communicationResult = "0000";
					// With the IP unchanged, only the latest-info communication result is reset to
					// "0000" through ddbs; a failure is logged and does not change the outcome.
					if (!updateCommResult(deviceId, "0000")) {
						log.error("updateBasicInfoForDiscovery: updateCommResult() failed. deviceId=[" +
							deviceId + "] commResult=0000 bFoundGroupTree=" + bFoundGroupTree +
							" isChangeIp=" + isChangeIp);
					}
					
					// A family name change outranks the registeredBy check, so FAMILY_NAME_CHANGED
					// returns without running it.
					if (isFamilyNameChanged) {
						ret = ResultOfUpdateBasicInfo.FAMILY_NAME_CHANGED;
					} else {
						// No data update required; do nothing
						ret = ResultOfUpdateBasicInfo.ALREADY_MANAGED;
						
						// Check whether registered groups and discovered groups are same or not.
						
						try {
							// registeredBy is a comma-separated list of group ids. For target
							// group "12", registeredBy "12,15" keeps ALREADY_MANAGED, while
							// "15,18" clears bReturn and bRegisteredGroup so the group list is
							// rewritten. Only the first groupTree element is searched, as in
							// getDeviceAttribute. Any parse error is logged, and the device is
							// then treated as registered.
							JSONArray groupTreeListArray2 = JSONObject.fromObject(getResult).getJSONObject("device")
								.getJSONObject("groupTreeList").getJSONArray("e");
							
							JSONObject j_grp;

							JSONArray innerArr = groupTreeListArray2.getJSONObject(0).getJSONObject("groupTree")
								.getJSONObject("groupList").getJSONArray("e");
							
							for (Object object : innerArr) {
								JSONObject j_obj = (JSONObject) object;
								j_grp = j_obj.getJSONObject("group");
					
								long grpId = j_grp.getLong("groupId");
								if (Long.parseLong(targetGrpId) == grpId) {
									String registeredBy = j_grp.getString("registeredBy");
									String[] groupIds = registeredBy.split(",");
					
									if (!Arrays.asList(groupIds).contains(targetGrpId)) {
										bReturn = false;
										bRegisteredGroup = false;
									}
									
									break;
								}
							}
							
						} catch (Exception e) {
							log.error("updateBasicInfoForDiscovery: registeredBy", e);
						}
					}
				}
				
				if (bReturn) {
					return ret;
				}

			} else if ("trash".equals(resultDeviceAttribute)
					|| "managed_trashedGroup".equals(resultDeviceAttribute)
					|| "trash_trashedGroup".equals(resultDeviceAttribute)
					|| "new_trashedGroup".equals(resultDeviceAttribute)
					|| ("new".equals(resultDeviceAttribute) && "managed".equals(deviceAttribute))) {
				// device was trashed or trashedGroup
				// data needs to be restored from Trash

				if (ipAddress.equals(dbIpAddress)) {
					// Restore branch, reached for "trash", the three trashedGroup variants, or
					// "new" in a group that now auto-registers. When the IP did not change, this
					// call still rewrites the address together with the reported SNMP condition;
					// when it did change, the earlier update already wrote both.
					ddbs.updateIpAddressAndSnmpCredential(deviceId, ipAddress, jnSnmpCondition);
				}

				// The stored group-tree array and the target attribute go to
				// restoreDeviceGroupTreeforUpperGroup. This branch does not return, so the result
				// is decided at the end from the stored attribute: "trash" gives ALREADY_IN_TRASH,
				// "new" gives ALREADY_IN_NEW_LIST, and the trashedGroup variants give SUCCESS.
				JSONArray recArr = tmpDbDevice.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e");
				ddbs.restoreDeviceGroupTreeforUpperGroup(deviceId, groupId, recArr, deviceAttribute);

				log.info("updateBasicInfoForDiscovery: deviceAttribute changed from [" + resultDeviceAttribute
						+ "] to [" + deviceAttribute + "]. groupId=" + groupId + "(&upper) deviceId=[" + deviceId + "]");

				//  Remove alertInfo
				removeAlertInfo(deviceId);

				// Communication Result Update Communication Settings for Discovery
				String communicationResult = "0000";
				// alertInfo has just been removed; the latest-info communication result is then
				// reset to "0000". A failure of either step is only logged.
				if (!updateCommResult(deviceId, "0000")) {
					log.error("updateBasicInfoForDiscovery: updateCommResult() failed. deviceId=[" + deviceId
							+ "] commResult=0000 bFoundGroupTree=" + bFoundGroupTree
							+ " resultDeviceAttribute=" + resultDeviceAttribute);
				}
			}
		}

		// Group-list path, taken when the target group has no readable entry or when a managed
		// entry is not registered by the target group. A device stored as "new" in a group without
		// auto-register skips both this path and the restore branch and only reaches the final
		// result mapping.
		if (!bFoundGroupTree || !bRegisteredGroup) {
			// Group Tree was not found or groupId mismatch.
			DBDocument updateCondition = new DBDocument();
			updateCondition.put("device.generalInfo.deviceId", deviceId);

			// Update existing group List
			groupTreeListJSONResponse = JSONObject.fromObject(getResult);
			groupTreeListArray = groupTreeListJSONResponse.getJSONObject("device").getJSONObject("groupTreeList")
					.getJSONArray("e");

			// updateExistingGroupList receives the stored array, the target group, its attribute
			// and "discovery". The same array object is then written as device.groupTreeList.e,
			// together with this instance's agent version.
			ddbs.updateExistingGroupList(groupId, groupTreeListArray, deviceAttribute, "discovery");

			DBDocument updateFieldsObj = new DBDocument();
			updateFieldsObj.put("device.groupTreeList.e", groupTreeListArray);
			updateFieldsObj.put("device.communicationSettings.agentVersion", mAgentVersion);

			DBDocument devSetQueryObj = new DBDocument("$set", updateFieldsObj);

			// Database Updation
			try {
				DBOperations req = new DBOperationsImpl();

				Map<String, DBDocument> collections = new HashMap<String, DBDocument>();
				collections.put("iPAUBaseCollection", devSetQueryObj);

				// Both $set fields apply to the record whose device.generalInfo.deviceId matches,
				// in iPAUBaseCollection. A thrown exception returns FAILURE, but the family name
				// and IP updates written earlier stay in place.
				req.updateDB(updateCondition, collections, true, false);

				//
				//  alertInfo
				//
				
				removeAlertInfo(deviceId);
				
				log.info("updateBasicInfoForDiscovery: agentId=" + agentId + " GroupId=" + targetGrpId +
					" deviceId=[" + deviceId + "] macAddress=[" + macAddress +
					"] ipAddress=[" + ipAddress + "] Device DB Update end.");

			} catch (Exception e) {
				log.error("updateBasicInfoForDiscovery: failed to update deviceGroupTree. deviceId=" + deviceId + "]", e);

				return ResultOfUpdateBasicInfo.FAILURE;
			}

			// The log entry gets the whole stored record as jnDbDeviceInfo, so writeDeviceLog
			// finds /device/groupTreeList; smsProperties is the copy without familyName. A failure
			// here is logged and does not change the result.
			try {

				// Writing to Device Log Collection
				String communicationResult = "0000";
				// Device Log

				writeDeviceLog(
					"discovery",
					now, deviceId,
					macAddress,
					ipAddress,
					false,			//  noResponse
					"0000",
					dbNode,
					smsProperties,
					"" 				//	dskFlag
				);

			} catch (IPauDBErrorException e) {
				log.error("updateBasicInfoForDiscovery: failed to write a device log. deviceId=" + deviceId + "]", e);
			}
		}

		//  For live monitor...
		if (!"new".equals(resultDeviceAttribute) || bAutoRegister) {
			// Skipped only for a device stored as "new" in a group without auto-register; that
			// device gets no live-monitor notification.
			LiveMonitor.notifyDeviceDiscoveryBasicInfo(groupId, deviceId, bAutoRegister);
		}

		// The result comes from the stored attribute, not from what was written. A managed device
		// that fell through from the registeredBy check gives SUCCESS, a restored "trash" device
		// gives ALREADY_IN_TRASH, and a device with no entry in the group (attribute "") gives
		// SUCCESS.
		if ("new".equals(resultDeviceAttribute)) {
			return ResultOfUpdateBasicInfo.ALREADY_IN_NEW_LIST;
		} else if ("trash".equals(resultDeviceAttribute)) {
			return ResultOfUpdateBasicInfo.ALREADY_IN_TRASH;
		} else {
			return ResultOfUpdateBasicInfo.SUCCESS;
		}
	}

	/**
	 * Wraps setLatestInfoCommunicationResult so callers get true on success, and false after the
	 * IPauDBErrorException has been logged.
	 */
	private boolean updateCommResult(String deviceId, String communicationResult) {
		boolean bRet = false;

		try {
			ddbs.setLatestInfoCommunicationResult(deviceId, communicationResult);
			bRet = true;

		} catch (IPauDBErrorException e) {
			log.error("updateCommResult: setLatestInfoCommunicationResult() failed. deviceId=[" + deviceId +
				"] commResult=" + communicationResult, e);
		}

		return bRet;
	}

	/**
	 * Unsets device.communicationSettings.alertInfo on the record with this deviceId. Any
	 * exception is logged and swallowed, so callers cannot tell whether the update ran.
	 */
	private void removeAlertInfo(String deviceId) {
		try {
			DBOperations req = new DBOperationsImpl();
			DBDocument conditionField = new DBDocument("device.generalInfo.deviceId", deviceId);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument unsetQueryObj = new DBDocument("$unset", new DBDocument("device.communicationSettings.alertInfo", ""));

			collectionsMap.put("iPAUBaseCollection", unsetQueryObj);

			req.updateDB(conditionField, collectionsMap, false, false);

		} catch (Exception e) {
			log.error("removeAlertInfo: failed to remove alertInfo. deviceId=[" + deviceId + "]", e);
		}
	}

	/**
	 * Reads device/firmwareVersion/value first and falls back to device/firmwareVersion when that
	 * is empty. This covers reports that hold the version under a value child and reports that
	 * hold it directly.
	 */
	private static String getFirmwareVersion(SMSUtil smsutil) {
		String firmwareVersion = smsutil.getDecode("device/firmwareVersion/value");
		if (StringUtils.isEmpty(firmwareVersion)) {
			firmwareVersion = smsutil.getDecode("device/firmwareVersion");
		}
		return firmwareVersion;
	}

	/**
	 * Get device attribute of specific group from device node
	 * 
	 * @param deviceJsoStr
	 * @param groupId
	 * @return
	 */
	private String getDeviceAttribute(String deviceJsoStr, String groupId) {
		// Reads device.groupTreeList.e[0].groupTree.groupList.e[*].group and returns the
		// deviceAttribute of the entry whose numeric groupId equals groupId. Example: entries
		// {groupId 7, "managed"} and {groupId 9, "new"} give "new" for "9" and "" for "8". Only
		// the first groupTree is searched. Any parse error, missing node or non-numeric groupId is
		// logged and yields "".
		String devAttribute = "";

		try {
			JSONObject devJSO = JSONObject.fromObject(deviceJsoStr);
			JSONArray groupTreeListArray = devJSO.getJSONObject("device").getJSONObject("groupTreeList")
					.getJSONArray("e");

			JSONObject j_grp;

			JSONArray innerArr = groupTreeListArray.getJSONObject(0).getJSONObject("groupTree")
					.getJSONObject("groupList").getJSONArray("e");

			for (Object object : innerArr) {
				JSONObject j_obj = (JSONObject) object;
				j_grp = j_obj.getJSONObject("group");

				long grpId = j_grp.getLong("groupId");
				if (Long.parseLong(groupId) == grpId) {
					devAttribute = j_grp.getString("deviceAttribute");
					break;
				}
			}

		} catch (Exception e) {
			log.error("getDeviceAttribute() " + e.getMessage());
		}

		return devAttribute;
	}

	/**
	 * Finds the MAC address for ipAddress in SMS data. The ipList entry whose ip/address equals
	 * ipAddress gives an ethernetId, and the ethernetList entry with that id gives
	 * ethernet/address. Example: if the matching ip entry has ethernetId "2" and the ethernet
	 * entries have ids "1" and "2", the result is entry "2"'s address. Returns "" when the data or
	 * the address is missing.
	 */
	private String getMacAddress(SMSUtil smsutil, String ipAddress) {
		String macAddress = "";

		// Missing SMS data or a blank IP returns "" at once; writeDetailsInformation then compares
		// "" with the reported MAC.
		if (smsutil == null || ipAddress == null || ipAddress.trim().length() == 0) {
			// fail
			log.error("getMacAddress(): ipAddress=[" + ipAddress + "]: No data.");
			return macAddress;
		}

		// Get the ethernetId of the interest
		String value;
		int index = -1;
		int idx;

		SMSUtil interfaceList = smsutil.getSMSUtil("interface");

		if (interfaceList != null) {
			SMSUtil ipList = interfaceList.getSMSUtil("ipList");

			if (ipList != null) {
				SMSUtil lst = ipList.getSMSUtil("LIST");

				if (lst != null) {
					Map<String, Object> map = lst.getChildren();

					for (Object smsObj : map.values()) {
						SMSUtil ip = (SMSUtil) smsObj;

						value = ip.get("ip/address");

						if (ipAddress.equals(value)) {
							String eid = ip.get("ip/ethernetId");
							try {
								// A non-numeric ethernetId is logged, and the loop goes on to the
								// next ip entry; the first matching entry with a numeric id ends
								// the search.
								index = Integer.parseInt(eid);
								break;

							} catch (NumberFormatException e) {
								log.error("getMacAddress(): ipAddress=[" + ipAddress +
									"] Invalid ethernetId: [" + eid + "] Exception: " + e);
							}
						}
					}
				} else {
					log.error("getMacAddress(): ipAddress=[" + ipAddress + "] No ipList/LIST/.");
				}
			} else {
				log.error("getMacAddress(): ipAddress=[" + ipAddress + "] No ipList/.");
			}

			// Get the macAddress corresponding to ethernetId
			SMSUtil ethernetList = interfaceList.getSMSUtil("ethernetList");

			if (ethernetList != null) {
				SMSUtil lst = ethernetList.getSMSUtil("LIST");

				if (lst != null) {
					boolean bFound = false;

					Map<String, Object> map = lst.getChildren();

					// index stays -1 when no ip entry matched or none had a numeric ethernetId. In
					// that case the id search is skipped and the fallback below takes over.
					if (index != -1) {
						for (Object smsObj : map.values()) {
							SMSUtil ethernet = (SMSUtil) smsObj;
							value = ethernet.get("ethernet/address");

							idx = -1;
							String eid = ethernet.get("ethernet/id");

							try {
								idx = Integer.parseInt(eid);
							} catch (NumberFormatException e) {
								log.error("getMacAddress(): ipAddress=[" + ipAddress +
									"] Invalid id: [" + eid + "] Exception: " + e);
								continue;
							}

							if (index == idx) {
								macAddress = value;
								bFound = true;
								break;
							}
						}
					}

					// Fallback: the first non-blank ethernet/address in the map's iteration order.
					// For example, with no matching id and entries "" and "A", the result is "A".
					if (!bFound) {
						macAddress = "";

						//  Use first non-blank macAddress
						for (Object smsObj : map.values()) {
							SMSUtil ethernet = (SMSUtil) smsObj;
							value = ethernet.get("ethernet/address");
							if (StringUtils.isNotBlank(value)) {
								macAddress = value;
								bFound = true;

								log.debug("getMacAddress(): ipAddress=[" + ipAddress + "] first ethernetList/LIST/.");
								break;
							}
						}
					}
				} else {
					log.error("getMacAddress(): ipAddress=[" + ipAddress + "] No ethernetList/LIST/.");
				}
			} else {
				log.error("getMacAddress(): ipAddress=[" + ipAddress + "] No ethernetList/.");
			}
		} else {
			log.error("getMacAddress(): ipAddress=[" + ipAddress + "] No interface.");
		}
		log.debug("Mac Address : " + macAddress);

		if (StringUtils.isBlank(macAddress)) {
			log.error("getMacAddress(): ipAddress=[" + ipAddress + "] No macAddress found.");
		}

		return macAddress;
	}

	/**
	 * Obtains existing smsProperty Json object in device collection
	 * 
	 * @param deviceId
	 * @param agentId
	 * @return
	 */
	private JSONObject getDeviceSMSProperties(String deviceId, long agentId) {
		// Returns the stored device.y.devicesmsPropertyList.smsProperty of the record matching
		// deviceId and agent. It returns an empty JSONObject when any level is missing or JSON
		// null, or when the query or parse throws. The empty object has no "interface", which
		// writeDetailsInformation treats as "device not found".
		JSONObject smsPropertyJso = new JSONObject();
		JSONObject jrpSmsPropertyObj;

		try {
			List<String> devResultList = DBQuery.fetch("device")
					.where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
							.and(DBPropertyEntity.withName("deviceAgentId").isEqualTo(agentId)))
					.getAsList();
			if (devResultList.isEmpty()) {
				return smsPropertyJso;
			}
			JSONObject devContentJso = JSONObject.fromObject(devResultList.get(0));

			if (devContentJso.isNullObject() || !devContentJso.has("device")) {
				return smsPropertyJso;
			}
			JSONObject jrpdeviceObj = devContentJso.getJSONObject("device");

			if (jrpdeviceObj.isNullObject() || !jrpdeviceObj.has("y")) {
				return smsPropertyJso;
			}
			JSONObject tempYJso = jrpdeviceObj.getJSONObject("y");

			if (tempYJso.isNullObject() || !tempYJso.has("devicesmsPropertyList")) {
				return smsPropertyJso;
			}
			JSONObject jrpdeviceSmsPropListObj = tempYJso.getJSONObject("devicesmsPropertyList");

			if (jrpdeviceSmsPropListObj.isNullObject() || !jrpdeviceSmsPropListObj.has("smsProperty")) {
				return smsPropertyJso;
			}
			jrpSmsPropertyObj = jrpdeviceSmsPropListObj.getJSONObject("smsProperty");
			if (jrpSmsPropertyObj.isNullObject()) {
				return smsPropertyJso;
			}

		} catch (Exception exc) {
			log.error("checkDeviceNodeExistance()  Exception : " + exc.getMessage());
			return smsPropertyJso;
		}

		smsPropertyJso = jrpSmsPropertyObj;
		return smsPropertyJso;
	}

	/**
	 * Builds a device-log entry for writeDeviceLog and writeDetailsInformation. modelName,
	 * serialNumber (from serialId), firmwareVersion, friendlyName and location each come from the
	 * reported /device subtree unless noResponse is set, then from the stored
	 * statusInfo.deviceLog, and otherwise are "". Example: an offline call with stored modelName
	 * "X" gives "X", and an online report without firmwareVersion keeps the stored version.
	 */
	private JsonNode makeDeviceLogInfo(
		String scheduleName, 
		JsonNode jnSmsProperties,
		JsonNode jnDbDeviceSmsPropertyList,
		long now,
		boolean noResponse, 
		String communicationResult, 
		String deviceId,
		String macAddress, 
		String ipAddress,
		String deviceDSKFlag
	) {
		JsonNode deviceLogNode = null;

		// The node given here must be a devicesmsPropertyList, because /statusInfo/deviceLog is
		// read directly under it. For any other node at() gives a missing node, so only reported
		// values and "" remain.
		if (jnDbDeviceSmsPropertyList != null) {
			deviceLogNode = jnDbDeviceSmsPropertyList.at("/statusInfo/deviceLog");
		}

		String strDescription = null;
		
		// description is taken from the report even when noResponse is set, then from the stored
		// log. It is looked up only when jnSmsProperties is non-null, and it is left out of the
		// entry when neither source has it.
		if (jnSmsProperties != null) {
			JsonNode descriptionNode = jnSmsProperties.at("/device/description");
			if (!descriptionNode.isMissingNode()) {
				strDescription = descriptionNode.textValue();
			}
			if (strDescription == null && deviceLogNode != null) {
				descriptionNode = deviceLogNode.at("/description");
				if (!descriptionNode.isMissingNode()) {
					strDescription = descriptionNode.textValue();
				}
			}
		}

		String strModelName = null;
		String strSerialNumber = null;
		String strFirmwareVersion = null;
		String strFriendlyName = null;
		String strLocation = null;
		
		// Reported values are ignored entirely when noResponse is set, so an offline entry repeats
		// the stored values.
		if (!noResponse && jnSmsProperties != null) {
			
			//  modelName: for deviceLog
			
			JsonNode modelNameNode = jnSmsProperties.at("/device/modelName");
			if (!modelNameNode.isMissingNode()) {
				strModelName = modelNameNode.textValue();
			}
			
			//  serialNumber: for deviceLog
			
			JsonNode serialNumberNode = jnSmsProperties.at("/device/serialId");
			// textValue() returns null for a non-text node, such as a numeric serialId, so such a
			// value falls back to the stored log as if it were missing.
			if (!serialNumberNode.isMissingNode()) {
				strSerialNumber = serialNumberNode.textValue();
			}
			
			//  firmwareVersion: for deviceLog
			
			JsonNode firmwareVersionNode = jnSmsProperties.at("/device/firmwareVersion");
			if (!firmwareVersionNode.isMissingNode()) {
				strFirmwareVersion = firmwareVersionNode.textValue();
			}
			
			//  friendlyName: for deviceLog
			
			JsonNode friendlyNameNode = jnSmsProperties.at("/device/friendlyName");
			if (!friendlyNameNode.isMissingNode()) {
				strFriendlyName = friendlyNameNode.textValue();
			}
			
			//  location: for deviceLog
			
			JsonNode locationNode = jnSmsProperties.at("/device/location/address");
			if (!locationNode.isMissingNode()) {
				strLocation = locationNode.textValue();
			}
		}
		
		if (deviceLogNode != null) {
			
			if (strModelName == null) {
				JsonNode modelNameNode = deviceLogNode.at("/modelName");
				if (!modelNameNode.isMissingNode()) {
					strModelName = modelNameNode.textValue();
				}
			}

			if (strSerialNumber == null) {
				JsonNode serialNumberNode = deviceLogNode.at("/serialNumber");
				if (!serialNumberNode.isMissingNode()) {
					strSerialNumber = serialNumberNode.textValue();
				}
			}

			if (strFirmwareVersion == null) {
				JsonNode firmwareVersionNode = deviceLogNode.at("/firmwareVersion");
				if (!firmwareVersionNode.isMissingNode()) {
					strFirmwareVersion = firmwareVersionNode.textValue();
				}
			}
			
			if (strFriendlyName == null) {
				JsonNode friendlyNameNode = deviceLogNode.at("/friendlyName");
				if (!friendlyNameNode.isMissingNode()) {
					strFriendlyName = friendlyNameNode.textValue();
				}
			}

			if (strLocation == null) {
				JsonNode locationNode = deviceLogNode.at("/location");
				if (!locationNode.isMissingNode()) {
					strLocation = locationNode.textValue();
				}
			}
		}

		// Every one of the five fields ends as a non-null string, so the entry never holds JSON
		// null for them.
		if (strModelName == null) {
			strModelName = "";
		}
		if (strSerialNumber == null) {
			strSerialNumber = "";
		}
		if (strFirmwareVersion == null) {
			strFirmwareVersion = "";
		}
		if (strFriendlyName == null) {
			strFriendlyName = "";
		}
		if (strLocation == null) {
			strLocation = "";
		}
		
		ObjectNode node = mMapper.createObjectNode();
		// type is derived from scheduleName, so an unlisted name gives "unknown". timestamp and
		// createTimestamp share the value now.
		node.put("type", getDeviceLogTypeFromScheduleName(scheduleName));
		node.put("timestamp", now);
		node.put("modelName", strModelName);

		node.put("macAddress", macAddress);
		node.put("createTimestamp", now);
		node.put("ipAddress", ipAddress);
		node.put("ipNumber", DBFilterUtil.ipNumber(ipAddress));
		node.put("ipToLong", DBFilterUtil.ipToLong(ipAddress));
		node.put("serialNumber", strSerialNumber);

		//  Other device_log_info
		if (strDescription != null) {
			node.put("description", strDescription);
		}
		
		node.put("firmwareVersion", strFirmwareVersion);
		node.put("friendlyName", strFriendlyName);
		node.put("location", strLocation);
		// dskFlag is written as given: discovery callers pass "", while writeDetailsInformation
		// passes the stored or reported flag.
		node.put("dskFlag", deviceDSKFlag);

		node.put("noResponse", noResponse);
		node.put("communicationResult", communicationResult);
		
		return node;
	}
	
	/**
	 * Writes a device log entry into the statusHistory collection.
	 * 
	 * @param scheduleName
	 * @param now
	 * @param deviceId
	 * @param macAddress
	 * @param ipAddress
	 * @param noResponse
	 * @param communicationResult
	 * @param jnDbDeviceInfo
	 * @param jnSmsProperties
	 * @param deviceDSKFlag
	 * @throws IPauDBErrorException
	 */
	private void writeDeviceLog(
		String scheduleName,
		long now,
		String deviceId,
		String macAddress,
		String ipAddress,
		boolean noResponse,
		String communicationResult,
		JsonNode jnDbDeviceInfo,
		JsonNode jnSmsProperties,
		String deviceDSKFlag
	) throws IPauDBErrorException {
		// Builds and inserts one statusHistory entry. It holds a devicesmsPropertyList with the
		// device log, a status node with the coerced statusSet when the report has /device, and
		// status codes when jnDbDeviceInfo holds /y/devicesmsPropertyList. The group tree comes
		// from jnDbDeviceInfo and the agent id from mAgentId.
		log.info("writeDeviceLog: scheduleName=[" + scheduleName + "] deviceId=[" + deviceId + "] macAddress=[" +
			macAddress + "] ipAddress=[" + ipAddress + "] noResponse=" + noResponse + " communicationResult=[" +
			communicationResult + "]");
		
		// With no reported properties nothing is written, and the caller gets a normal return.
		if (jnSmsProperties == null) {
			log.error("writeDeviceLog: No data found to write to statusHistory collection.");
			return;
		}
		
		//  Remove familyName from smsProperties
		if (!jnSmsProperties.at("/device/familyName").isMissingNode()) {
			((ObjectNode) jnSmsProperties.at("/device")).remove("familyName");
		}
		
		// The familyName removal just above acts on the caller's tree, because at() returns a live
		// child. Callers that pass their own jnSmsProperties therefore see device.familyName gone
		// after this call.
		DeviceDbLib ddl = new DeviceDbLib();

		try {
			//
			//	statusInfo
			//
			ObjectNode devicePropNode = mMapper.createObjectNode(); //	device/y/devicesmsPropertyList
			
			
			// A report wrapped as {device:{smsProperties:...}} is unwrapped for the log builder
			// only; status and status codes below still read the original jnSmsProperties.
			JsonNode smsProperties = jnSmsProperties.deepCopy();
			if (!smsProperties.at("/device/smsProperties").isMissingNode()) {
				smsProperties = smsProperties.at("/device/smsProperties");
			}
			
			//  deviceLog
			JsonNode deviceLogNode = makeDeviceLogInfo(
				scheduleName,
				smsProperties,
				jnDbDeviceInfo,
				now,
				noResponse,
				communicationResult,
				deviceId,
				macAddress,
				ipAddress,
				deviceDSKFlag
			);
			
			devicePropNode.set("deviceLog", deviceLogNode);
			
			//  status
			if (!jnSmsProperties.at("/device").isMissingNode()) {
				ObjectNode statusNode = mMapper.createObjectNode();
				
				if (!jnSmsProperties.at("/device/statusSet").isMissingNode()) {
					JsonNode statusSetNode = jnSmsProperties.at("/device/statusSet");

					Iterator<String> fieldNames = statusSetNode.fieldNames();
					ObjectNode statusSetObjectNode = mMapper.createObjectNode();
					boolean value;

					// Each statusSet value becomes a boolean. JSON booleans are kept; text is
					// parsed with Boolean.parseBoolean, so "TRUE" gives true and "1" gives false;
					// other types are logged and stored as false.
					while (fieldNames.hasNext()) {
						String fieldName = fieldNames.next();
						JsonNode valueNode = statusSetNode.get(fieldName);

						if (valueNode != null && !valueNode.isMissingNode()) {

							value = false;

							if (valueNode.isBoolean()) {
								value = valueNode.booleanValue();
							} else if (valueNode.isTextual()) {
								value = Boolean.parseBoolean(valueNode.textValue());
							} else {
								log.error("writeDeviceLog: invalid statusSet value. fieldName=[" + fieldName + "] statusSetNode=" + statusSetNode);
							}

							statusSetObjectNode.put(fieldName, value);
						}
					}

					statusNode.set("statusSet", statusSetObjectNode);
				} else {
					log.info("writeDeviceLog() statusSet not found.");
				}

				// timestamp, noResponse and communicationResult are written even when the report
				// has no statusSet.
				statusNode.put("timestamp", now);
				statusNode.put("noResponse", noResponse);
				statusNode.put("communicationResult", communicationResult);
				
				devicePropNode.set("status", statusNode);
			}
			
			//  statusCode
			if (!jnDbDeviceInfo.at("/y/devicesmsPropertyList").isMissingNode()) {
				JsonNode dbDeviceSmsPropertyList = jnDbDeviceInfo.at("/y/devicesmsPropertyList");

				JsonNode statusCodeNode = ddl.getStatusCode(
					dbDeviceSmsPropertyList,
					jnSmsProperties,
					deviceId,
					false,		//  isStatusUpdate
					false
				);

				devicePropNode.set("statusCode", statusCodeNode);
			}
			
			//
			//  device log
			//
				
			ObjectNode yNode = mMapper.createObjectNode();
			yNode.set("devicesmsPropertyList", devicePropNode);
			
			// Callers pass either the whole DB record or its device subtree, so both paths are
			// tried. If neither is found, an empty groupTreeList object is written.
			JsonNode groupTreeListNode = jnDbDeviceInfo.at("/device/groupTreeList");
			if (groupTreeListNode.isMissingNode()) {
				groupTreeListNode = jnDbDeviceInfo.at("/groupTreeList");
			}
			if (groupTreeListNode.isMissingNode()) {
				groupTreeListNode = mMapper.createObjectNode();
			}
			
			ObjectNode deviceNode = mMapper.createObjectNode();
			deviceNode.set("groupTreeList", groupTreeListNode);			
			deviceNode.put("deviceId", deviceId);
			// agentId comes from mAgentId, not from a parameter, so the calling method must set it
			// first; updateBasicInfoForDiscovery and writeDetailsInformation both do.
			deviceNode.put("agentId", mAgentId);
			deviceNode.set("y", yNode);
			
			//
			//  statusHistory
			//
			
			ObjectNode statusHistoryNode = mMapper.createObjectNode();
			statusHistoryNode.set("device", deviceNode);
			
			HashMap<String, Object> insertData = new HashMap<String, Object>();
			insertData.put("statusHistory", statusHistoryNode);
			// One document is inserted into statusHistory; the returned count is only logged.
			int result = DBQuery.putMany(insertData).go();
			
			log.info("writeDeviceLog() DeviceLog inserted to DB and result is: " + result);

		} catch (Exception e) {
			// Any exception inside the try is logged together with both input trees and is not
			// rethrown, so the caller sees a normal return.
			log.error("writeDeviceLog() Exception while device log insert: deviceId=[" + deviceId +
				"] macAddress=[" + macAddress + "] ipAddress=[" + ipAddress + "] noResponse=" + noResponse +
				" communicationResult=[" + communicationResult + "]" + 
				"\n jnDbDeviceInfo=" + jnDbDeviceInfo + 
				"\n jnSmsProperties=" + jnSmsProperties,
		        e
		    );
		}		
	}

	/**
	 * Returns application specific device-log type from application specific scheduleName.
	 * 
	 * @param scheduleName
	 * @return ("discovery", "basic", "supply", "counter", "status", "device", "unknown")
	 */
	private String getDeviceLogTypeFromScheduleName(String scheduleName) {
		// Several schedule names share a type: "manualUpdate" and "deviceInfo" both give "device",
		// and "quickStatusUpdate" gives "status", like "deviceStatus". An unlisted name is logged
		// and gives "unknown". A null name throws NullPointerException from the string switch.
		String deviceLogType = "unknown";

		switch (scheduleName) {
		case "discovery":
			deviceLogType = "discovery";
			break;
		case "basicUpdate":
			deviceLogType = "basic";
			break;
		case "counterUpdate":
			deviceLogType = "counter";
			break;
		case "deviceInfo":
		case "manualUpdate":
			deviceLogType = "device";
			break;
		case "suppliesUpdate":
			deviceLogType = "supply";
			break;
		case "deviceStatus":
		case "quickStatusUpdate":
	
			deviceLogType = "status";
			break;
		default:
			log.error("getDeviceLogType: unknown scheduleName=[" + scheduleName + "]");
			break;
		}

		return deviceLogType;
	}
	
	/**
	 * Marks a managed device whose IP changed as reachable again. It writes a discovery log entry,
	 * then applies one $set to the record with noResponse false, communicationResult "0000" (also
	 * on the stored deviceLog) and the update timestamps. When alertInfo exists, it also rotates
	 * the alert status. deviceInfoJso is the stored record in json-lib form, and jnDbDeviceInfo is
	 * its /device subtree.
	 */
	private void setCommResultAtDiscovery(
		String deviceId,
		String ipAddress,
		String macAddress,
		JsonNode jnDbDeviceInfo,
		JsonNode jnSmsProperties,
		JSONObject deviceInfoJso
	) throws IPauDBErrorException {

		try {
			JSONObject jGetDevice = deviceInfoJso.getJSONObject("device");
			JSONObject jCommunicationSettings = jGetDevice.getJSONObject("communicationSettings");

			JSONObject jStatusInfo = null; 
			
			// statusSet is read from the stored statusInfo.status, not from the report, and is
			// carried into the new alert status; a missing level at any depth leaves it null.
			if (jGetDevice.has("y")) {
				JSONObject y = jGetDevice.getJSONObject("y");

				if (y.has("devicesmsPropertyList")) {
					JSONObject devicesmsPropertyList = y.getJSONObject("devicesmsPropertyList");

					if (devicesmsPropertyList.has("statusInfo")) {
						jStatusInfo = devicesmsPropertyList.getJSONObject("statusInfo");
					}
				}
			}
			
			JSONObject jStatusSet = null;
			
			if (jStatusInfo != null && jStatusInfo.has("status")) {
				JSONObject jStatus = jStatusInfo.getJSONObject("status");

				if (jStatus.has("statusSet")) {
					jStatusSet = jStatus.optJSONObject("statusSet");
				}
			}

			//  deviceLog
			
			boolean noResponse = false;
			String communicationResult = "0000";
			
			Date date = new Date();
			long now = date.getTime();

			// jnDbDeviceInfo is the /device subtree here, so writeDeviceLog finds /groupTreeList
			// and the stored property list it uses for status codes.
			writeDeviceLog(
				"discovery",
				now,
				deviceId,
				macAddress,
				ipAddress,
				noResponse,
				communicationResult,
				jnDbDeviceInfo,
				jnSmsProperties,
				""
			);

			DBDocument devPropertyObj = new DBDocument();
			devPropertyObj.put("device.generalInfo.noResponse", noResponse);
			devPropertyObj.put("device.generalInfo.communicationResult", communicationResult);

			//  smsProperty -> none
			//  statusInfo
			
			devPropertyObj.put("device.y.devicesmsPropertyList.statusInfo.deviceLog.communicationResult", communicationResult);

			// deviceInfoUpdateDate and updateTimestamp use the same now as the log entry.
			devPropertyObj.put("device.generalInfo.deviceInfoUpdateDate", now);
			devPropertyObj.put("device.generalInfo.updateTimestamp", now);

			//  alertInfo
			
			if (jCommunicationSettings.has("alertInfo")) {
				// The previous newStatus object becomes oldStatus, and a fresh newStatus with
				// "0000", now and the stored statusSet replaces it; both go into the same $set.
				JSONObject jAlertInfo = jCommunicationSettings.getJSONObject("alertInfo");

				JSONObject jAStatusInfo = jAlertInfo.getJSONObject("statusInfo");
				JSONObject jNewStatus = jAStatusInfo.getJSONObject("newStatus");

				JSONObject newStatus = new JSONObject();
				newStatus.put("communicationResult", communicationResult);
				newStatus.put("timestamp", now);
			
				if (jStatusSet != null) {
					newStatus.put("statusSet", jStatusSet);
				}
					
				devPropertyObj.put("device.communicationSettings.alertInfo.statusInfo.newStatus", newStatus);

				//  oldStatus is updated each time overwriting the existing value.
				devPropertyObj.put("device.communicationSettings.alertInfo.statusInfo.oldStatus", jNewStatus);
			}

			DBOperations req = new DBOperationsImpl();

			DBDocument conditionField = new DBDocument();
			conditionField.append("device.generalInfo.deviceId", deviceId);

			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", devPropertyObj);
			collectionsMap.put("iPAUBaseCollection", setQueryObj);

			log.info("setCommResultAtDiscovery: deviceId=[" + deviceId + "] ipAddress=[" + ipAddress +
					"] macAddress=[" + macAddress +	"] conditionField=" + conditionField +
					" collectionsMap=" + collectionsMap);

			req.updateDB(conditionField, collectionsMap, true, false);

		} catch (JSONException e) {
			log.error("setCommResultAtDiscovery: deviceId=[" + deviceId + "] ipAddress=["
					+ ipAddress + "] macAddress=[" + macAddress + "]", e);
		}
	}

	/**
	 * writeDetailsInformation returns only SUCCESS or FAILURE.
	 */
	public enum ResultOfWriteDetailsInfo {
		SUCCESS,
		STATUS_UPDATE_REQUIRED,
		FAILURE,
	}


	/**
	 * Applies one detailed report, or an offline notice, to a stored device. The report is checked
	 * against the stored record: stored interface, a record in this agent and group,
	 * communicationSettings, groupTreeList, and MAC and family name when online. It is then
	 * converted into dotted device.* fields in devPropertyDbObj and written as history inserts
	 * followed by one $set. Each return notifies the live monitor of success or failure.
	 * Exceptions other than IPauDBErrorException, JSONException and IOException propagate without
	 * notification.
	 */
	private ResultOfWriteDetailsInfo writeDetailsInformation(
		String scheduleName,
		Long agentId,
		Long groupId,
		String ipAddress,
		String macAddress,
		String familyName,
		String deviceId,
		String offlineCode,
		JsonNode jnSmsProperties
	) {
		log.info("writeDetailsInformation(): START");
		log.info("writeDetailsInformation: scheduleName=[" + scheduleName + "] agentId=" + agentId + " groupId=" +
		    groupId + " ipAddress=[" + ipAddress + "] macAddress=[" + macAddress + "] familyName=[" +
		    familyName + "] deviceId=[" + deviceId + "]");
		    
		String communicationResult;
		boolean noResponse;
		
		// Online reports use "0000". Offline ones set noResponse and map code "91" to "0305" and
		// any other code to "0301"; for example, the "90" default from writeDetailsInfoOffline
		// gives "0301".
		if (offlineCode == null) {
			noResponse = false;
			communicationResult = "0000"; 
		} else {
			
			//  Offline: communicationResult depends on the offline code
			
			noResponse = true;
			if ("91".equals(offlineCode)) {
				communicationResult = "0305";
			} else {
				communicationResult = "0301";
			}
		}
		
		log.info("writeDetailsInformation:  offlineCode=[" + offlineCode + "] noResponse=[" + noResponse +
		    "] communicationResult=[" + communicationResult + "]");

		// Stored as isScheduled in counterHistory entries.
		boolean bScheduleUpdate = ValidationUtil.agentScheduleName(scheduleName);

		// Set before any write, since writeDeviceLog and the history documents read mAgentId.
		mAgentId = agentId;

		String tmpResDeviceString = null;
		JSONObject tmpResDevice = null;

		//
		//  smsProperties
		//  device/smsProperties
		//

		if (jnSmsProperties != null) {
			// The report is wrapped as {smsProperties: ...}, serialised with Jackson and reparsed
			// with json-lib; tmpResDevice is the form passed to updateDeviceStatusInfo. A
			// serialisation error returns FAILURE before anything is read or written.
			ObjectNode node = mMapper.createObjectNode();
			node.set("smsProperties", jnSmsProperties);

			try {
				tmpResDeviceString = mMapper.writeValueAsString(node);
				tmpResDevice = JSONObject.fromObject(tmpResDeviceString);

			} catch (JsonProcessingException e) {
				log.error("writeDetailsInformation: temp error. smsProperties=" + jnSmsProperties, e);
			
				// Every failure return in this method also notifies the live monitor with false,
				// and each success return notifies it with true.
				LiveMonitor.notifyStatusUpdate(groupId, deviceId, false);
				return ResultOfWriteDetailsInfo.FAILURE;
			}
		}

		DbConvUtil dcu = new DbConvUtil();
		String dskFlag = "false";
				
		try {
			Date date = new Date();
			long now = date.getTime();

			// This local instance shadows the ddbs field for the rest of the method.
			DeviceDBService ddbs = new DeviceDBService();

			SMSUtil smsutil = new SMSUtil();

			//  Get Status Update Request type
			int statusUpdateType = getStatusUpdateRequestType(scheduleName, noResponse);
			JSONObject jResDevice;
			JSONObject jResDeviceList;

			if (tmpResDeviceString != null) {
				jResDevice = JSONObject.fromObject(tmpResDeviceString);

				jResDeviceList = jResDevice.getJSONObject("smsProperties");
				// smsutil wraps the report's smsProperties for path lookups (model, serial,
				// machineId, dsk flag, image); with no report it stays empty.
				smsutil.setJSONObject(jResDeviceList);

				statusUpdateType = getStatUpdateRequestType(jResDeviceList);

			} else {				
				jResDeviceList = new JSONObject();
				jResDevice = new JSONObject();
			}

			//
			//  Check if the MFP is listed in the 'Device' node of 'devicedata'
			//
			
			JSONObject devSMSPropJso = getDeviceSMSProperties(deviceId, agentId);

			// The stored smsProperty must contain interface. It is the source of the stored MAC
			// address compared below, and its absence is treated as "device not found", for
			// offline calls as well.
			SMSUtil interSMS = new SMSUtil();
			interSMS.setJSONObject(devSMSPropJso);
			SMSUtil interfaceList = interSMS.getSMSUtil("interface");

			if (!devSMSPropJso.has("interface") || interfaceList == null) {
				// device not found
				log.error("writeDetailsInformation(): Device Not Found. (No interfaceList): agentId=" + agentId +
				    " groupID=" + groupId + " deviceId=[" + deviceId + "] macAddress=[" + macAddress +
				    "] ipAddress=" + ipAddress);

				LiveMonitor.notifyStatusUpdate(groupId, deviceId, false);
				return ResultOfWriteDetailsInfo.FAILURE;
			}

			//  Get device info from Database
			List<String> devResultList = null;
			try {
				// The record must belong to this device, agent and group; a query error is logged
				// and counts as not found.
				devResultList = DBQuery.fetch("device")
						.where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
								.and(DBPropertyEntity.withName("deviceAgentId").isEqualTo(agentId))
								.and(DBPropertyEntity.withName("deviceGroupId").isEqualTo(String.valueOf(groupId))))
						.getAsList();

			} catch (Exception e) {
				log.error("writeDetailsInformation(): DBQuery error", e);
			}

			String devResult = null;
			JSONObject deviceInfoJso;
			
			if (devResultList == null || devResultList.size() == 0) {
				deviceInfoJso = new JSONObject();
			} else {
				devResult = devResultList.get(0);
				deviceInfoJso = JSONObject.fromObject(devResult);
			}

			if (devResult == null || !deviceInfoJso.has("device")) {
				// device not found
				log.error("writeDetailsInformation: Device Not Found. groupID=" + groupId + " deviceId=[" +
						deviceId + "] familyName=[" + familyName + "] macAddress=[" + macAddress +
						"] ipAddress=" + ipAddress);

				LiveMonitor.notifyStatusUpdate(groupId, deviceId, false);
				return ResultOfWriteDetailsInfo.FAILURE;
			}

			// jnDbDeviceInfo is the whole stored record, and the log-writing calls below pass it
			// unchanged.
			JsonNode jnDbDeviceInfo = mMapper.readTree(devResult);

			// get object from JSONObject
			deviceInfoJso = deviceInfoJso.getJSONObject("device");
			// From here on deviceInfoJso is the stored device subtree, not the whole record.
			JSONObject commsettings = deviceInfoJso.getJSONObject("communicationSettings");

			// A record with an empty communicationSettings or groupTreeList is rejected: familyID
			// is read from the first, and every history entry copies the second.
			if (commsettings.isNullObject() || commsettings.isEmpty()) {
				// device Communication settings missing
				log.error("writeDetailsInformation: commsettings is empty. groupID=" + groupId + " deviceId=[" +
						deviceId + "] familyName=[" + familyName + "] macAddress=[" + macAddress +
						"] ipAddress=" + ipAddress);

				LiveMonitor.notifyStatusUpdate(groupId, deviceId, false);
				return ResultOfWriteDetailsInfo.FAILURE;
			}

			JSONObject finalGrpTreeList = deviceInfoJso.getJSONObject("groupTreeList");
			if (finalGrpTreeList.isNullObject() || finalGrpTreeList.isEmpty()) {
				log.error("writeDetailsInformation: groupTreeList is empty. groupID=" + groupId + " deviceId=["
						+ deviceId + "] familyName=[" + familyName + "] macAddress=[" + macAddress + "] ipAddress="
						+ ipAddress);

				LiveMonitor.notifyStatusUpdate(groupId, deviceId, false);
				return ResultOfWriteDetailsInfo.FAILURE;
			}
			// dskFlag starts from the stored generalInfo value, with "false" when it is missing or
			// empty. A full online report that carries configuration replaces it later.
			if (deviceInfoJso.getJSONObject("generalInfo").has("dskFlag")) {
				dskFlag = deviceInfoJso.getJSONObject("generalInfo").getString("dskFlag");
				if (dskFlag == null || dskFlag.isEmpty()) {
					dskFlag = "false";
				}
			} else {
				dskFlag = "false";
			}

			// Offline calls skip the MAC and family checks, so the null address and family values
			// passed by writeDetailsInfoOffline are never compared here.
			if (noResponse) {
				// no MAC address / familyName check for an offline device
			} else {
				// check MAC address of valueUpdate and MAC address of device collecion

				String dbMacAddress = getMacAddress(interSMS, ipAddress);
				// The stored MAC comes from getMacAddress over the stored interface lists for this
				// IP. It is "" when it cannot be found, which then differs from any non-empty
				// reported MAC.
				String dbFamilyId = commsettings.getString("familyID");

				// A stored custom device type now reported as family "PM000" is recorded with
				// result "0304". Status info, the latest result, the family name and a device log
				// are written, and the method returns SUCCESS without applying the rest of the
				// report.
				if (DeviceTypeUtil.isCustomDeviceTypeId(dbFamilyId) && "PM000".equals(familyName)) {
					// familyName changed from MFP to PM000

					log.info("writeDetailsInformation: Unknown DeviceType (familyId changed); deviceId=[" + deviceId +
							"] dbFamilyId=[" + dbFamilyId + "] newFamilyName=[" + familyName + "]");

					communicationResult = "0304";

					// status update

					ddbs.updateDeviceStatusInfo(tmpResDevice, deviceId, deviceInfoJso, groupId, communicationResult);
					ddbs.setLatestInfoCommunicationResult(deviceId, communicationResult);

					// Updating familyName in the device collection

					ddbs.updateFamilyName(deviceId, familyName);

					// Device Log
					writeDeviceLog(
							scheduleName,
							now,
							deviceId,
							macAddress,
							ipAddress,
							false, // not noResponse
							communicationResult,
							jnDbDeviceInfo,
							jnSmsProperties,
							""		//  dskFlag
					);
					
					LiveMonitor.notifyStatusUpdate(groupId, deviceId, true);
					return ResultOfWriteDetailsInfo.SUCCESS;

				} else if (!macAddress.equals(dbMacAddress)) { // MAC address was changed.; possibly re-imaged
					// A reported MAC that differs from the stored one is handled the same way with
					// "0303" and also returns SUCCESS. Here the device log carries the stored
					// dskFlag, while the "0304" path passes "".
					log.error("writeDetailsInformation: Invalid MFP (macAddress changed): agentId=" + agentId +
							" groupId=" + groupId + " deviceId=[" + deviceId + "] ipAddress=[" + ipAddress +
							"] macAddress=[" + macAddress + "] dbMacAddress=[" + dbMacAddress + "] familyName=[" +
							familyName + "] dbFamilyId=[" + dbFamilyId + "]");

					communicationResult = "0303";

					// status update

					ddbs.updateDeviceStatusInfo(tmpResDevice, deviceId, deviceInfoJso, groupId, communicationResult);
					ddbs.setLatestInfoCommunicationResult(deviceId, communicationResult);

					// Updating familyName in the device collection

					ddbs.updateFamilyName(deviceId, familyName);

					// Device Log

					writeDeviceLog(
							scheduleName,
							now,
							deviceId,
							macAddress,
							ipAddress,
							false, // not noResponse
							communicationResult,
							jnDbDeviceInfo, // dbNode
							jnSmsProperties,
							dskFlag
					);

					LiveMonitor.notifyStatusUpdate(groupId, deviceId, true);
					return ResultOfWriteDetailsInfo.SUCCESS;

				} else {
					// Checking familyName of valueUpdate and familyName of device collecion

					String dbFamilyName = null;
					// With a matching MAC, the family name is rewritten only when it differs, and
					// a missing stored name counts as different. The agent version is always
					// refreshed before the report is applied.
					if (deviceInfoJso.getJSONObject("generalInfo").has("familyName")) {
						dbFamilyName = deviceInfoJso.getJSONObject("generalInfo").getString("familyName");
					}

					if (!familyName.equals(dbFamilyName)) {
						log.info("writeDetailsInformation: familyName changed. deviceId=[" + deviceId +
							"] oldFamilyName=[" + dbFamilyName + "] newFamilyName=[" + familyName + "]");

						// familyName update
						ddbs.updateFamilyName(deviceId, familyName);
					}

					// macAddress matches; update the agent version
					ddbs.updateAgentVersion(deviceId, mAgentVersion);
				}
			}

			log.info("writeDetailsInformation(): deviceId=[" + deviceId + "] Device DB Update...");

			MakeImageFileResult resultMakeImage = null;
			Map<String, DBDocument> historyInfoMap = new LinkedHashMap<String, DBDocument>();
			DBOperations dbRequest = new DBOperationsImpl();

			DBDocument statusInfoDbObj = new DBDocument();
			DBDocument counterInfoDbObj = new DBDocument();
			DBDocument suppliesInfoDbObj = new DBDocument();
			DBDocument devPropertyDbObj = new DBDocument();

			// Quick status updates skip the image. Every other schedule, offline ones included,
			// calls makeImageFile, which reports false when the report has no complete image data.
			if ("quickStatusUpdate".equals(scheduleName)) {
				// Quick status update does not make a device image
			} else {
				// The file base name joins mAgentId and the MAC: agent 5 and MAC "aa" give
				// "img_5_aa".
				String imageFileName = "img_" + Long.toString(mAgentId) + "_" + macAddress;
				
				resultMakeImage = makeImageFile(smsutil, imageFileName);
				if (resultMakeImage.getResult()) {
					long lHeight = resultMakeImage.getHeight();
					long lWidth = resultMakeImage.getWidth();
					devPropertyDbObj.put("device.generalInfo.deviceImageUrl", resultMakeImage.getFileName());

					// trimming
					String strimFileName = resultMakeImage.getFileName();
					// The trimmed-image path is derived from the URL by suffix:
					// "/deviceImage/img_5_aa.png" becomes "/deviceImage/img_5_aa_trim.png", the
					// _trim.png file makeImageFile writes. generalInfo.ipAddress is set only when
					// an image was produced.
					devPropertyDbObj.put("device.generalInfo.trimFilePath",
							strimFileName.replaceAll("\\.png$", "_trim.png"));

					// current image
					devPropertyDbObj.put("device.generalInfo.deviceImageWidth", Long.toString(lWidth));
					devPropertyDbObj.put("device.generalInfo.deviceImageHeight", Long.toString(lHeight));

					// ip address update
					devPropertyDbObj.put("device.generalInfo.ipAddress", ipAddress);
				}
			}

			//
			//  device node of jResDeviceList
			//

			JSONObject devsmsPropertiesListNode = deviceInfoJso.getJSONObject("y")
					.getJSONObject("devicesmsPropertyList");
			JSONObject jINCSMSPrpty;

			// Offline: only noResponse, the offline result and the two timestamps are set here.
			// jINCSMSPrpty is an empty object, so the report-driven sections below are skipped.
			if (noResponse) {
				devPropertyDbObj.put("device.generalInfo.noResponse", noResponse);
				devPropertyDbObj.put("device.generalInfo.communicationResult", communicationResult);
				devPropertyDbObj.put("device.generalInfo.deviceInfoUpdateDate", now);
				devPropertyDbObj.put("device.generalInfo.updateTimestamp", now);

				jINCSMSPrpty = new JSONObject();
			} else {
				jINCSMSPrpty = jResDevice.getJSONObject("smsProperties");

				// Online: each section the report holds is added as its own dotted path under
				// device.y.devicesmsPropertyList.smsProperty. The $set then replaces that section
				// and leaves the stored record's other sections as they were. inTrayList and
				// markerList also go into suppliesInfoDbObj for suppliesHistory.
				if (jINCSMSPrpty.has("device")) {
					JSONObject jINSDevice = jINCSMSPrpty.getJSONObject("device");

					if (jINSDevice.has("statusRawValue")) {
						devPropertyDbObj.append(
								"device.y.devicesmsPropertyList.smsProperty.device.statusRawValue",
								jINSDevice.getString("statusRawValue"));
					}

					if (jINSDevice.has("inTrayList")) {
						suppliesInfoDbObj.put("inTrayList", jINSDevice.getJSONObject("inTrayList"));

						devPropertyDbObj.append(
								"device.y.devicesmsPropertyList.smsProperty.device.suppliesInfo.inTrayList",
								jINSDevice.getJSONObject("inTrayList"));
					}

					if (jINSDevice.has("markerList")) {
						suppliesInfoDbObj.put("markerList", jINSDevice.getJSONObject("markerList"));

						devPropertyDbObj.append(
								"device.y.devicesmsPropertyList.smsProperty.device.suppliesInfo.markerList",
								jINSDevice.getJSONObject("markerList"));
					}

					JSONObject interfacejson = new JSONObject();
					if (jINCSMSPrpty.has("interface")) {
						interfacejson = jINCSMSPrpty.getJSONObject("interface");
					}
					// interface is always set, and becomes an empty object when the report has
					// none.
					devPropertyDbObj.append("device.y.devicesmsPropertyList.smsProperty.interface", interfacejson);

					// check whether the request is for repetitive status update
					if ("quickStatusUpdate".equals(scheduleName)) {

						// Quick status updates keep only counter.TYPE.lifeCount, written as an
						// empty object when the counter or its TYPE is empty. None of the sections
						// handled in the else branch below are copied for them.
						JSONObject lifeCount = new JSONObject();
						if (jINSDevice.has("counter")) {
							JSONObject counterJso = jINSDevice.getJSONObject("counter");
							if (counterJso.isNullObject() || counterJso.isEmpty()) {
							} else {
								JSONObject typeJso = counterJso.getJSONObject("TYPE");
								if (typeJso.isNullObject() || typeJso.isEmpty()) {
								} else {
									lifeCount = typeJso.getJSONObject("lifeCount");
								}
							}
							devPropertyDbObj
									.append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.lifeCount",
											lifeCount);
						}
					} else {

						// Copy values from jResDeviceList
						// to devPropertyDbObj (to write into devicedata)
						if (jINSDevice.has("outTrayList")) {
							// Full updates also copy output trays, disposal markers and the
							// default tray names; a default read as null becomes "".
							suppliesInfoDbObj.put("outTrayList", jINSDevice.getJSONObject("outTrayList"));

							devPropertyDbObj.append(
									"device.y.devicesmsPropertyList.smsProperty.device.suppliesInfo.outTrayList",
									jINSDevice.getJSONObject("outTrayList"));
						}
						if (jINSDevice.has("disposalMarkerList")) {
							suppliesInfoDbObj.put("disposalMarkerList", jINSDevice.getJSONObject("disposalMarkerList"));

							devPropertyDbObj.append(
									"device.y.devicesmsPropertyList.smsProperty.device.suppliesInfo.disposalMarkerList",
									jINSDevice.getJSONObject("disposalMarkerList"));
						}
						if (jINSDevice.has("inTrayDefault")) {
							String inTrayDefault = jINSDevice.getString("inTrayDefault");
							inTrayDefault = (inTrayDefault != null ? inTrayDefault : "");
							suppliesInfoDbObj.put("inTrayDefault", inTrayDefault);

							devPropertyDbObj.append(
									"device.y.devicesmsPropertyList.smsProperty.device.suppliesInfo.inTrayDefault",
									inTrayDefault);
						}
						if (jINSDevice.has("outTrayDefault")) {
							String outTrayDefault = jINSDevice.getString("outTrayDefault");
							outTrayDefault = (outTrayDefault != null ? outTrayDefault : "");
							suppliesInfoDbObj.put("outTrayDefault", outTrayDefault);

							devPropertyDbObj.append(
									"device.y.devicesmsPropertyList.smsProperty.device.suppliesInfo.outTrayDefault",
									outTrayDefault);
						}
						// write counter info to records
						if (jINSDevice.has("counter")) {
							// A report classed as a status update keeps only lifeCount. Any other
							// type stores the whole counter with numeric strings turned into
							// numbers, and that same counterInfoDbObj is what counterHistory
							// receives.
							if (statusUpdateType == OPERATION_STATUSUPDATE) {
								JSONObject lifeCount = new JSONObject();

								JSONObject counterJso = jINSDevice.getJSONObject("counter");
								if (counterJso.isNullObject() || counterJso.isEmpty()) {
								} else {
									JSONObject typeJso = counterJso.getJSONObject("TYPE");
									if (typeJso.isNullObject() || typeJso.isEmpty()) {
									} else {
										lifeCount = typeJso.getJSONObject("lifeCount");
									}
								}
								devPropertyDbObj
										.append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.lifeCount",
												lifeCount);
							} else {
								counterInfoDbObj = replaceStringNumericsWithInteger(jINSDevice, counterInfoDbObj);
								devPropertyDbObj.append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo",
										counterInfoDbObj);
							}

						} else {
							log.warn("writeDetailsInformation: empty counter info.");
						}

						if (jINCSMSPrpty.has("service")) {
							JSONObject servicejson = jINCSMSPrpty.getJSONObject("service");
							devPropertyDbObj.append("device.y.devicesmsPropertyList.smsProperty.service", servicejson);
						}
						if (jINSDevice.has("configuration")) {
							// The dsk flag is re-read from the report whenever it carries
							// configuration, replacing the stored value; an empty result is
							// written as "false".
							JSONObject config = jINSDevice.getJSONObject("configuration");
							devPropertyDbObj.append("device.y.devicesmsPropertyList.smsProperty.device.configuration",
									config);
							// Get installedOptions and dskFlag status
							dskFlag = smsutil.get("device/configuration/installedOptions/dsk");
						}

						// Setting dskflag

						devPropertyDbObj.append("device.generalInfo.dskFlag", dskFlag.isEmpty() ? "false" : dskFlag);

						if (jINSDevice.has("capability")) {
							JSONObject capabilityJso = jINSDevice.getJSONObject("capability");
							devPropertyDbObj.append("device.y.devicesmsPropertyList.smsProperty.device.capability",
									capabilityJso);
						}

						// Get tcoDeviceInformation from device collection
						JSONObject yjso = deviceInfoJso.getJSONObject("y");
						// tcoDeviceInfo is written back from the stored record, as an empty object
						// when the record has none. devsmsPropertiesListNode keeps pointing at the
						// stored list that is later used for machineId and status codes.
						if (yjso.isNullObject() || yjso.isEmpty()) {
						} else {
							JSONObject devSmsProlstjso = yjso.getJSONObject("devicesmsPropertyList");
							if (devSmsProlstjso.isNullObject() || devSmsProlstjso.isEmpty()) {
							} else {
								devsmsPropertiesListNode = devSmsProlstjso;
								JSONObject tcodevInfo = devSmsProlstjso.getJSONObject("tcoDeviceInfo");
								if (tcodevInfo.isNullObject() || tcodevInfo.isEmpty()) {
									tcodevInfo = new JSONObject();
								}
								devPropertyDbObj.append(
										"device.y.devicesmsPropertyList.tcoDeviceInfo", tcodevInfo);
							}
						}
					}

					// Updating communication Result & noResponse
					devPropertyDbObj.append("device.generalInfo.communicationResult", communicationResult);
					devPropertyDbObj.append("device.generalInfo.noResponse", noResponse);

					// Timestamps by type: status and device-info reports set lastStatusUpdate and
					// updateTimestamp, and basic and device-info reports set lastBasicUpdate.
					// Counter and supplies stamps are set further down with their history entries,
					// so a deviceInfo report sets every one of them.
					if (statusUpdateType == OPERATION_STATUSUPDATE
							|| statusUpdateType == OPERATION_DEVICE_INFO_UPDATE) {
						// Updating Latest device info updated date
						devPropertyDbObj.append("device.generalInfo.lastStatusUpdate", now);
						devPropertyDbObj.append("device.generalInfo.updateTimestamp", now);
					}

					if (statusUpdateType == OPERATION_BASICUPDATE 
							|| statusUpdateType == OPERATION_DEVICE_INFO_UPDATE) {
						// Updating Latest Basic info updated date
						devPropertyDbObj.append("device.generalInfo.lastBasicUpdate", now);
					}

					// Updating macAddress
					devPropertyDbObj.append("device.generalInfo.macAddress", macAddress);

					// Identity fields and familyName are refreshed only outside quick status
					// updates. familyName here comes from the report's device node, not from the
					// familyName argument.
					if (!"quickStatusUpdate".equals(scheduleName)) {
						// Updating deviceId
						devPropertyDbObj.append("device.generalInfo.deviceId", deviceId);
						// Updating agentId
						devPropertyDbObj.append("device.generalInfo.agentId", mAgentId);
						// Updating familyName
						if (jINCSMSPrpty.has("device")) {
							jINSDevice = jINCSMSPrpty.getJSONObject("device");
							if (jINSDevice.has("familyName")) {
								String strFamilyName = jINSDevice.getString("familyName");
								devPropertyDbObj.append("device.generalInfo.familyName", strFamilyName);
							} else {
								log.warn("writeDetailsInformation: familyName node not found. jINCSMSPrpty="
										+ jINCSMSPrpty);
							}
						}

						// Updating Latest device info is updated date
						if (statusUpdateType == OPERATION_DEVICE_INFO_UPDATE) {
							devPropertyDbObj.append("device.generalInfo.deviceInfoUpdateDate", now);
						}
					}

					// The suppliesHistory entry is prepared for every online report with a device
					// node but queued only for supplies or device-info types.
					DBDocument suppliesHistoryDBObj = new DBDocument();
					suppliesHistoryDBObj.put("deviceId", deviceId);
					suppliesHistoryDBObj.put("agentId", mAgentId);
					suppliesHistoryDBObj.put("timestamp", now);

					// Supplies group tree list
					JSONObject eNode = new JSONObject();
					JSONObject gtreeJso;
					JSONArray treeArry = new JSONArray();
					JSONObject tree;
					// Each groupTree is written into history without statusInfo, serviceCodeInfo
					// and maintenanceCodeInfo. On a JSON error or a missing e array, the stored
					// groupTreeList is used as it is.
					if (finalGrpTreeList.has("e")) {
						JSONArray groupTreeList = finalGrpTreeList.getJSONArray("e");

						try {
							for (Object gtreeObj : groupTreeList) {
								gtreeJso = JSONObject.fromObject(gtreeObj);
								gtreeJso = gtreeJso.getJSONObject("groupTree");

								if (gtreeJso.has("statusInfo")) {
									gtreeJso.remove("statusInfo");
								}
								if (gtreeJso.has("serviceCodeInfo")) {
									gtreeJso.remove("serviceCodeInfo");
								}
								if (gtreeJso.has("maintenanceCodeInfo")) {
									gtreeJso.remove("maintenanceCodeInfo");
								}
								tree = new JSONObject();
								tree.put("groupTree", gtreeJso);
								treeArry.add(tree);
							}

							eNode.put("e", treeArry);

						} catch (JSONException e) {
							log.error("writeDetailsInformation: groupTreeList=" + groupTreeList, e);
							eNode = finalGrpTreeList;
						}
					} else {
						log.warn("writeDetailsInformation: e node not found. finalGrpTreeList=" + finalGrpTreeList);
						eNode = finalGrpTreeList;
					}

					suppliesHistoryDBObj.put("groupTreeList", eNode);

					DBDocument suppliesDevDBObj = new DBDocument();
					suppliesDevDBObj.put("device", suppliesInfoDbObj);

					suppliesHistoryDBObj.put("smsProperty", suppliesDevDBObj);

					DBDocument suppliesDeviceInsert = new DBDocument();
					suppliesDeviceInsert.put("device", suppliesHistoryDBObj);

					if (!"quickStatusUpdate".equals(scheduleName)) {
						// Counter insert operation
						DBDocument counterHistoryDBObj = new DBDocument();
						counterHistoryDBObj.put("deviceId", deviceId);
						counterHistoryDBObj.put("agentId", mAgentId);
						counterHistoryDBObj.put("timestamp", now);
						counterHistoryDBObj.put("isScheduled", bScheduleUpdate); // Check if its scheduled or manual
																					// update
						DBDocument generalInfo = new DBDocument();
						generalInfo.put("ipAddress", ipAddress);
						
						String strModel = smsutil.getDecode("device/modelName");
						generalInfo.put("modelName", strModel);
						
						generalInfo.put("serialNumber", smsutil.getDecode("device/serialId"));
						generalInfo.put("firmwareVersion", getFirmwareVersion(smsutil));
						
						if (jnSmsProperties != null) {
							generalInfo.put("friendlyName", jnSmsProperties.at("/device/friendlyName").textValue());
							generalInfo.put("location", jnSmsProperties.at("/device/location/address").textValue());
						} else {
							generalInfo.put("friendlyName", "");
							generalInfo.put("location", "");
						}

						String machineId = "";

						// machineId: counter reports take it from the stored
						// smsProperty.device.basicInfo, or "" when absent; every other type
						// decodes it from the report and trims it.
						if (statusUpdateType == OPERATION_COUNTERUPDATE) {
							// For a counter update, the machine Id stored in the device collection is used


							if (devsmsPropertiesListNode.has("smsProperty")) {
								JSONObject jsmsProperty = devsmsPropertiesListNode.getJSONObject("smsProperty");

								if (jsmsProperty.has("device")) {
									JSONObject devNode = jsmsProperty.getJSONObject("device");

									if (devNode.has("basicInfo")) {
										JSONObject basicInfoNode = devNode.getJSONObject("basicInfo");

										if (basicInfoNode.has("machineId")) {
											machineId = basicInfoNode.getString("machineId");
										}
									}
								}
							}
						} else {
							machineId = smsutil.getDecode("device/machineId").trim();
						}

						generalInfo.put("machineId", machineId);

						counterHistoryDBObj.put("generalInfo", generalInfo);
						counterHistoryDBObj.put("groupTreeList", eNode);

						DBDocument counterDevDBObj = new DBDocument();
						counterDevDBObj.put("device", counterInfoDbObj);

						counterHistoryDBObj.put("smsProperty", counterDevDBObj);

						DBDocument counterDeviceInsert = new DBDocument();
						counterDeviceInsert.put("device", counterHistoryDBObj);

						// Histories are queued by type: counter goes to counterHistory, supplies
						// to suppliesHistory, basic to basicHistory, and device-info to all three,
						// each with its lastXxxUpdate stamp. Status and unknown types queue none
						// of them here.
						if (statusUpdateType == OPERATION_COUNTERUPDATE
								|| statusUpdateType == OPERATION_DEVICE_INFO_UPDATE) {
							// Counter history
							historyInfoMap.put("counterHistory", counterDeviceInsert);
							devPropertyDbObj.append("device.generalInfo.lastCounterUpdate", now);
						}

						if (statusUpdateType == OPERATION_SUPPLIESUPDATE
								|| statusUpdateType == OPERATION_DEVICE_INFO_UPDATE) {
							// Supplies history
							historyInfoMap.put("suppliesHistory", suppliesDeviceInsert);
							devPropertyDbObj.append("device.generalInfo.lastSuppliesUpdate", now);
						}

						if (statusUpdateType == OPERATION_BASICUPDATE
								|| statusUpdateType == OPERATION_DEVICE_INFO_UPDATE) {

							// basicHistory and devicedata's basicInfo get the report's
							// deviceEntryList and trimmed machineId, and basicInfo is written only
							// when at least one of them was present. The print
							// descriptionLanguageList goes into basicHistory only.
							DBDocument basicHistoryDBObj = new DBDocument();
							basicHistoryDBObj.put("deviceId", deviceId);
							basicHistoryDBObj.put("agentId", mAgentId);
							basicHistoryDBObj.put("timestamp", now);
							basicHistoryDBObj.put("groupTreeList", eNode);

							DBDocument basicsmshrEntryObj = new DBDocument();
							DBDocument basicsmshrInterpreObj = new DBDocument();
							DBDocument basicsmsObj = new DBDocument();

							if (jINCSMSPrpty.has("device")) {
								JSONObject devNode = jINCSMSPrpty.getJSONObject("device");
								if (devNode.has("deviceEntryList")) {
									JSONObject devhrEntryNode = devNode.getJSONObject("deviceEntryList");
									basicsmshrEntryObj.put("deviceEntryList", devhrEntryNode);
								}
								if (devNode.has("machineId")) {
									basicsmshrEntryObj.put("machineId", devNode.getString("machineId").trim());
								}
								// storing smsproperty/device/basicInfo/deviceEntryInfo
								if (!basicsmshrEntryObj.isEmpty()) {
									basicsmsObj.put("device", basicsmshrEntryObj);

									// smsproperty/device/basicInfo in devicedata collection
									devPropertyDbObj.append(
											"device.y.devicesmsPropertyList.smsProperty.device.basicInfo",
											basicsmsObj.get("device"));
								}
							}

							if (jINCSMSPrpty.has("service")) {
								JSONObject serviceNode = jINCSMSPrpty.getJSONObject("service");
								if (serviceNode.has("print")) {
									JSONObject printNode = serviceNode.getJSONObject("print");
									if (printNode.has("descriptionLanguageList")) {
										JSONObject devprInterpretNode = printNode
												.getJSONObject("descriptionLanguageList");
										basicsmshrInterpreObj.put("descriptionLanguageList", devprInterpretNode);

										// storing smsproperty/service in basic history
										basicsmsObj.put("service", basicsmshrInterpreObj);
									}
								}
							}

							// basic history collection
							basicHistoryDBObj.put("smsProperty", basicsmsObj);
							DBDocument basicDeviceInsert = new DBDocument();
							basicDeviceInsert.put("device", basicHistoryDBObj);

							historyInfoMap.put("basicHistory", basicDeviceInsert);
						}
					}
				} // checking smsProperty node

			} // noResponse

			// Writing into Device Log Collection

			//  Previous devicesmsPropertyList stored in the device collection

			JsonNode tmpNode = mMapper.readTree(devResultList.get(0));
			// devResultList is non-empty here, since an empty result already returned FAILURE. It
			// is parsed again so the stored property list can be read and edited as a Jackson
			// tree.
			JsonNode jnDbDeviceSmsPropertyList = tmpNode.at("/device/y/devicesmsPropertyList");

			ObjectNode statusObjectNode = mMapper.createObjectNode();

			// The device log and status are rebuilt from the report only when it has a device
			// node. Offline calls, whose jINCSMSPrpty is empty, take the stored-status branch
			// further down instead.
			if (jINCSMSPrpty.has("device") && jnSmsProperties != null) {
				JsonNode deviceLogNode = makeDeviceLogInfo(
					scheduleName,
					jnSmsProperties,
					jnDbDeviceSmsPropertyList,
					now,
					noResponse,
					communicationResult,
					deviceId,
					macAddress,
					ipAddress,
					dskFlag
				);

				// Making Map Object for device log, status info, supplies info
				String json = mMapper.writeValueAsString(deviceLogNode);
				// The log entry becomes a DBDocument through a JSON string so it can sit inside
				// the $set fields.
				Object deviceLogObj = DBDocument.parse(json);

				statusInfoDbObj.put("deviceLog", deviceLogObj);
				
				JsonNode statusSetNode = jnSmsProperties.at("/device/statusSet");
				
				// With a statusSet, the whole statusInfo (deviceLog, status, code lists,
				// statusCode, alertList) is set as one value, replacing what was stored. Without
				// one, only statusInfo.deviceLog is set, and the stored status stays.
				if (!statusSetNode.isMissingNode()) {
					
					Iterator<String> fieldNames = statusSetNode.fieldNames();
	
					ObjectNode statusSetObjectNode = mMapper.createObjectNode();
					boolean value = false;
					
					while (fieldNames.hasNext()) {
						String fieldName = fieldNames.next();
						JsonNode valueNode = statusSetNode.get(fieldName);
						
						if (valueNode != null && !valueNode.isMissingNode()) {
							
							value = false;
							
							if (valueNode.isBoolean()) {
								value = valueNode.booleanValue();
							} else if (valueNode.isTextual()) {
								value = Boolean.parseBoolean(valueNode.textValue());
							} else {
								log.error("writeDetailsinformation: invalid statusSet value. fieldName=[" + fieldName + "] statusSetNode=" + statusSetNode);
							}

							statusSetObjectNode.put(fieldName, value);
						}
					}
	
					statusObjectNode.set("statusSet", statusSetObjectNode);
	
					statusObjectNode.put("timestamp", now);
					statusObjectNode.put("noResponse", noResponse);
					statusObjectNode.put("communicationResult", communicationResult);
	
					statusInfoDbObj.put("status", dcu.convertJsonNodeToObject(statusObjectNode));
	
					JsonNode maintenanceCodeListNode = jnSmsProperties.at("/device/maintenanceCodeList");
					if (!maintenanceCodeListNode.isMissingNode()) {
						statusInfoDbObj.put("maintenanceCodeList", dcu.convertJsonNodeToObject(maintenanceCodeListNode));
					}
				
					JsonNode serviceCodeListNode =  jnSmsProperties.at("/device/serviceCodeList");
					if (!serviceCodeListNode.isMissingNode()) {
						statusInfoDbObj.put("serviceCodeList", dcu.convertJsonNodeToObject(serviceCodeListNode));
					}
	
					// statusCode is computed by DeviceDBService from the report and the stored
					// property list.
					statusInfoDbObj.put("statusCode", ddbs.getStatusCode(deviceId, jResDeviceList, true,
						devsmsPropertiesListNode));
					
					devPropertyDbObj.append("device.y.devicesmsPropertyList.statusInfo",	statusInfoDbObj);
	
					JsonNode alertListNode = jnSmsProperties.at("/device/alertList");
					if (!alertListNode.isMissingNode()) {
						statusInfoDbObj.put("alertList", dcu.convertJsonNodeToObject(alertListNode));
					}
					
				} else {
					//  No statusSet in smsProperties: only the deviceLog is written.
					
					devPropertyDbObj.append(
						"device.y.devicesmsPropertyList.statusInfo.deviceLog",
						deviceLogObj
					);				
				}
			}

			// Offline: the stored statusInfo is reused. Its deviceLog gets the new type,
			// timestamp, noResponse and offline result, and its status keeps the stored statusSet
			// with a fresh timestamp and result. These edits act on the tree parsed from
			// devResultList above, not on the stored record.
			if (noResponse) {
				if (devsmsPropertiesListNode.has("statusInfo")) {

					JsonNode statusInfoNode = jnDbDeviceSmsPropertyList.at("/statusInfo");
					
					JsonNode deviceLogNode = statusInfoNode.at("/deviceLog");
					if (!deviceLogNode.isMissingNode()) {
						((ObjectNode)deviceLogNode).put("type", getDeviceLogTypeFromScheduleName(scheduleName));
						((ObjectNode)deviceLogNode).put("timestamp", now);
						((ObjectNode)deviceLogNode).put("noResponse", noResponse);
						((ObjectNode)deviceLogNode).put("communicationResult", communicationResult);
						
						statusInfoDbObj.put("deviceLog", dcu.convertJsonNodeToObject(deviceLogNode));
					}		else {
				        log.error("writeDetailsInformation: deviceLog node not found. deviceId=[" + deviceId + "]");
					}


					JsonNode statusSetNode = statusInfoNode.at("/status/statusSet");
					if (!statusSetNode.isMissingNode()) {
					  statusObjectNode.set("statusSet", statusSetNode);
					} else {
						log.error("writeDetailsInformation: statusSet node not found. deviceId=[" + deviceId + "]");						
					}

					statusObjectNode.put("timestamp", now);
					statusObjectNode.put("noResponse", noResponse);
					statusObjectNode.put("communicationResult", communicationResult);
					
					statusInfoDbObj.put("status", dcu.convertJsonNodeToObject(statusObjectNode));
				
					JsonNode maintenanceCodeListNode = statusInfoNode.at("/maintenanceCodeList");
					if (!maintenanceCodeListNode.isMissingNode()) {
						statusInfoDbObj.put("maintenanceCodeList", dcu.convertJsonNodeToObject(maintenanceCodeListNode));
					}
					
					JsonNode serviceCodeListNode = statusInfoNode.at("/serviceCodeList");
					if (!serviceCodeListNode.isMissingNode()) {
						statusInfoDbObj.put("serviceCodeList", dcu.convertJsonNodeToObject(serviceCodeListNode));
					}
					
					JSONObject statusCodeObj = ddbs.getStatusCode(deviceId, jResDeviceList, true,
						devsmsPropertiesListNode);				
					statusInfoDbObj.put("statusCode", DBDocument.parse(statusCodeObj.toString()));

					JsonNode alertListNode = statusInfoNode.at("/alertList");
					if (!alertListNode.isMissingNode()) {
						statusInfoDbObj.put("alertList", dcu.convertJsonNodeToObject(alertListNode));
					}
				 }
				
				// statusInfo is set as one document, replacing the stored one as a whole; when the
				// stored list had no statusInfo this document is empty.
				DBDocument statusInfoDbObj2 = new DBDocument(statusInfoDbObj);
				devPropertyDbObj.put("device.y.devicesmsPropertyList.statusInfo", statusInfoDbObj2);
			}

			if (!noResponse) {
				// latestInfo collection updation
				JSONObject jLatestInfo = new JSONObject();
				// Online reports build a latestInfo holding the raw report, the status and the
				// status codes. Supplies, counter and basic reports only refresh the alert-info
				// communication result through DeviceDBService. Status, device-info and unknown
				// types pass latestInfo to updateAgentGroupStatusInfo, and offline calls pass null
				// instead.
				jLatestInfo.put("noResponse", noResponse);
				jLatestInfo.put("communicationResult", "0000");
				JSONObject jSmsProperty = jResDeviceList;
				jLatestInfo.put("smsProperty", jSmsProperty);
				jLatestInfo.put("status", dcu.convertJsonNodeToObject(statusObjectNode));
				jLatestInfo.put("statusCode",
						ddbs.getStatusCode(deviceId, jResDeviceList, true, devsmsPropertiesListNode));

				JSONObject jLatestInfoTab = new JSONObject();
				jLatestInfoTab.put("latestInfo", jLatestInfo);

				// Update agent->group->agent table info

				if (statusUpdateType == OPERATION_SUPPLIESUPDATE || statusUpdateType == OPERATION_COUNTERUPDATE
						|| statusUpdateType == OPERATION_BASICUPDATE) {

					ddbs.updateAlertInfoCommunicationResult(deviceId, deviceInfoJso, groupId,
							communicationResult, noResponse, now, devPropertyDbObj);

				} else {
					ddbs.updateAgentGroupStatusInfo(deviceId, deviceInfoJso, groupId,
							communicationResult, jLatestInfo, now, devPropertyDbObj);
				}
			} else {
				ddbs.updateAgentGroupStatusInfo(deviceId, deviceInfoJso, groupId,
						communicationResult, null, now, devPropertyDbObj);
			}

			//  Insert smsProperty info into history collection
			//  statusHistory

			JSONObject eNode = new JSONObject();
			JSONObject gtreeJso;
			JSONArray treeArry = new JSONArray();
			JSONObject tree;
			DBDocument statusInfoObj = new DBDocument();

			// Same stripping as for the supplies history, here for the statusHistory entry that
			// every call writes, offline ones included; a failure falls back to the stored
			// groupTreeList.
			try {
				JSONArray groupTreeList = finalGrpTreeList.getJSONArray("e");

				for (Object gtreeObj : groupTreeList) {
					gtreeJso = JSONObject.fromObject(gtreeObj);
					gtreeJso = gtreeJso.getJSONObject("groupTree");

					if (gtreeJso.has("statusInfo")) {
						gtreeJso.remove("statusInfo");
					}
					if (gtreeJso.has("serviceCodeInfo")) {
						gtreeJso.remove("serviceCodeInfo");
					}
					if (gtreeJso.has("maintenanceCodeInfo")) {
						gtreeJso.remove("maintenanceCodeInfo");
					}

					tree = new JSONObject();
					tree.put("groupTree", gtreeJso);
					treeArry.add(tree);
				}
				eNode.put("e", treeArry);

			} catch (Exception e) {
				eNode = finalGrpTreeList;

				log.error("writeDetailsInformation(): finalGrpTreeList=" + finalGrpTreeList, e);
			}

			statusInfoObj.put("groupTreeList", eNode);
			statusInfoObj.put("deviceId", deviceId);
			statusInfoObj.put("agentId", mAgentId);
			DBDocument statusDevSmsPrpListJsonObj = new DBDocument();
			DBDocument statusHistoryInfoDbObj = new DBDocument(statusInfoDbObj);
			// For basic, counter and supplies schedules, the history copy of statusInfo drops
			// statusSet, the code lists and statusCode. This choice follows scheduleName, not the
			// derived request type.
			if ("basicUpdate".equals(scheduleName) || "counterUpdate".equals(scheduleName)
					|| "suppliesUpdate".equals(scheduleName)) {
				if (statusHistoryInfoDbObj.containsKey("status")) {
					DBDocument statusHistoryStatusObj = new DBDocument((DBDocument) statusHistoryInfoDbObj.get("status"));
					statusHistoryStatusObj.remove("statusSet");
					statusHistoryInfoDbObj.put("status", statusHistoryStatusObj);
				}
				statusHistoryInfoDbObj.remove("maintenanceCodeList");
				statusHistoryInfoDbObj.remove("serviceCodeList");
				statusHistoryInfoDbObj.remove("statusCode");
			}
			statusDevSmsPrpListJsonObj.put("devicesmsPropertyList", statusHistoryInfoDbObj);
			statusInfoObj.put("y", statusDevSmsPrpListJsonObj);

			DBDocument statusDeviceInsert = new DBDocument();
			statusDeviceInsert.put("device", statusInfoObj);
			// statusHistory is always queued. The LinkedHashMap keeps the insert order
			// counterHistory, suppliesHistory, basicHistory, statusHistory.
			historyInfoMap.put("statusHistory", statusDeviceInsert);

			if (!historyInfoMap.isEmpty()) {
				dbRequest.insertIntoDB(historyInfoMap);
			}

			// Create a select condition and data update operation
			DBOperations req = new DBOperationsImpl();
			DBDocument conditionField = new DBDocument();
			conditionField.append("device.generalInfo.deviceId", deviceId);

			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", devPropertyDbObj);
			collectionsMap.put("iPAUBaseCollection", setQueryObj);

			// The devicedata update comes last, after the history inserts and the DeviceDBService
			// status updates that also received devPropertyDbObj. It sets every collected device.*
			// field on the record with this deviceId.
			req.updateDB(conditionField, collectionsMap, true, false);

		} catch (IPauDBErrorException | JSONException | IOException e) {
			log.error("writeDetailsInformation(): deviceId=[" + deviceId +
			    "] ipAddress=[" + ipAddress + "] macAddress=[" + macAddress + "]", e);

			LiveMonitor.notifyStatusUpdate(groupId, deviceId, false);
			return ResultOfWriteDetailsInfo.FAILURE;
		}
		LiveMonitor.notifyStatusUpdate(groupId, deviceId, true);
		log.info("writeDetailsInformation(): END");
		return ResultOfWriteDetailsInfo.SUCCESS;
	}

	/**
	 * Online entry point: with no offline code, communicationResult starts as "0000", and the
	 * report decides the request type.
	 */
	public ResultOfWriteDetailsInfo writeDetailsInfo(
		String scheduleName,
		Long agentId,
		Long groupId, 
		String ipAddress,
		String macAddress,
		String familyName,
		String deviceId,
		JsonNode jnSmsProperties
	) {
		return writeDetailsInformation(
			scheduleName,
			agentId,
			groupId,
			ipAddress,
			macAddress,
			familyName,
			deviceId,
			null,	//offlineCode
			jnSmsProperties
		);
	}

	/**
	 * Offline entry point: no report, IP, MAC or family name is passed. A null or blank code is
	 * replaced by "90" and logged as a warning, and "90" then maps to communicationResult "0301"
	 * like every code except "91".
	 */
	public ResultOfWriteDetailsInfo writeDetailsInfoOffline(
		String scheduleName,
		Long agentId,
		Long groupId,
		String deviceId,
		String code
	) {
		String offlineCode = code;
		if (offlineCode == null || offlineCode.trim().length() == 0) {
			offlineCode = "90";
			log.warn("writeDetailsInfoOffline: invalid code. scheduleName=[" + scheduleName + "] agentId=" + agentId +
				" groupId=" + groupId + " deviceId=[" + deviceId + "] code=[" + code + "]->[" + offlineCode + "]");
		}

		return writeDetailsInformation(
			scheduleName,
			agentId,
			groupId,
			null,	//ipAddress
			null,	//macAddress
			null,	//familyName
			deviceId,
			offlineCode,
			(JsonNode) null
		);
	}

	/**
	 * Calls writeDetailsInformation with neither a report nor an offline code after logging at
	 * fatal level, so the request type comes from scheduleName alone.
	 */
	public ResultOfWriteDetailsInfo writeDetailsInfoNoDiff(String scheduleName, Long agentId, Long groupId, String deviceId) {

		//  Feature not supported in SRDM2.9
		log.fatal("[ATTN] writeDetailsInfoNoDiff: *** THIS FEATURE NOT SUPPORTED IN SRDM2.9 ***");

		return writeDetailsInformation(scheduleName, agentId, groupId, null, null, null, deviceId, null, (JsonNode) null);
	}

	String categoryName = "";

	/**
	 * Classifies a report by the sections in its device node, checked in this order: inTrayList,
	 * counter and statusSet together give device-info; any tray or marker list gives supplies;
	 * counter without statusSet gives counter; statusSet gives status; deviceEntryList gives
	 * basic. For example, counter plus statusSet without trays is a status update. Without a
	 * device node the result is OPERATION_UNKNOWN. A device node with none of these sections gives
	 * NORESPONSE when noResponse reads "true".
	 */
	private static int getStatUpdateRequestType(JSONObject jResDeviceList) {
		int type = OPERATION_UNKNOWN;

		if (jResDeviceList.has("device")) {
			JSONObject deviceNode = jResDeviceList.getJSONObject("device");

			if (deviceNode.has("inTrayList") && deviceNode.has("counter") && deviceNode.has("statusSet")) {
				type = OPERATION_DEVICE_INFO_UPDATE;
			} else if (deviceNode.has("inTrayList") || deviceNode.has("markerList") || deviceNode.has("outTrayList")) {
				type = OPERATION_SUPPLIESUPDATE;
			} else if (deviceNode.has("counter") && !deviceNode.has("statusSet")) {
				type = OPERATION_COUNTERUPDATE;
			} else if (deviceNode.has("statusSet")) {
				type = OPERATION_STATUSUPDATE;
			} else if (deviceNode.has("deviceEntryList")) {
				type = OPERATION_BASICUPDATE;
			} else {
				if (jResDeviceList.has("noResponse") && "true".equals(jResDeviceList.getString("noResponse"))) {
					type = OPERATION_NORESPONSE;
				}
			}
		}

		return type;
	}

	/**
	 * Maps the schedule name when no report decides the type. Offline calls always get
	 * OPERATION_NORESPONSE, while "quickStatusUpdate", "discovery", "manualUpdate" and unlisted
	 * names get OPERATION_UNKNOWN. A null name with noResponse false throws NullPointerException
	 * from the switch.
	 */
	private static int getStatusUpdateRequestType(String scheduleName, boolean noResponse) {
		int type = OPERATION_UNKNOWN;

		if (noResponse) {
			type = OPERATION_NORESPONSE;
		} else {
			switch (scheduleName) {
			case "deviceInfo":
				type = OPERATION_DEVICE_INFO_UPDATE;
				break;

			case "basicUpdate":
				type = OPERATION_BASICUPDATE;
				break;

			case "suppliesUpdate":
				type = OPERATION_SUPPLIESUPDATE;
				break;

			case "counterUpdate":
				type = OPERATION_COUNTERUPDATE;
				break;

			case "deviceStatus":
				type = OPERATION_STATUSUPDATE;
				break;

			case "quickStatusUpdate":
			case "discovery":
			case "manualUpdate":
				break;

			default:
				break;
			}
		}

		return type;
	}

	/**
	 * Rewrites the counter node as text: a quoted all-digit value after a colon becomes a bare
	 * number, and "#N/A" becomes -1, then the text is reparsed into counter. Example:
	 * {"total":"1200","color":"#N/A"} gives {"total":1200,"color":-1}. Values like "-3" or "12.5",
	 * and strings inside arrays, stay strings. The pattern relies on json-lib's compact toString
	 * having no space after the colon. On any error the document is returned without a counter.
	 */
	private DBDocument replaceStringNumericsWithInteger(JSONObject jINSDevice, DBDocument counterInfoJsonObj) {
		try {
			JSONObject counterObj = jINSDevice.getJSONObject("counter");
			String counterObjStr = counterObj.toString();
			counterObjStr = counterObjStr.replaceAll(":\"(\\d+)\"", ":$1");
			counterObjStr = counterObjStr.replaceAll(":\"#N/A\"", ":-1");
			JSONObject counterContentsObj = JSONObject.fromObject(counterObjStr);
			counterInfoJsonObj.put("counter", counterContentsObj);
		} catch (Exception e) {
			log.error("[replaceNotAvailableStringWithInteger] Exception : " + e.getMessage());
		}
		return counterInfoJsonObj;
	}

	// image file make
	private static class MakeImageFileResult {
		/**
		 * The defaults describe a failed or skipped image, with result false and -1 for both
		 * sizes, until makeImageFile fills them in.
		 */
		private boolean result = false;
		private long height = -1;
		private long width = -1;
		private String sFileName;

		public boolean getResult() {
			return this.result;
		}

		public long getHeight() {
			return this.height;
		}

		public long getWidth() {
			return this.width;
		}

		public String getFileName() {
			return this.sFileName;
		}
	}

	/**
	 * image file make
	 * 
	 * @param smsutil
	 * @param fileName
	 * @return
	 */
	public MakeImageFileResult makeImageFile(SMSUtil smsutil, String fileName) {
		//
		// image node
		//
		MakeImageFileResult resultMakeImageFile = new MakeImageFileResult();

		// check allowedNode
		String sAllowedFormat = null;
		// Turns the report's hex-encoded current image into files under
		// catalina.home/webapps/deviceImage. It writes <base>.<format> holding the decoded image
		// as PNG data, a horizontally trimmed <base>_temp.png, and <base>_trim.png padded to a
		// 128:112 ratio. For a non-PNG format, ImageConv converts the temp file into <base>.png
		// and <base>.<format> is deleted. The temp file is deleted in both cases. The returned
		// file name is the URL path "/deviceImage/<base>.png".
		sAllowedFormat = smsutil.get("device/deviceImage/allowedFormat/format");

		// current
		String sCurrentImageFormat = null;
		String sImageData = null;
		String sHeight = null;
		String sWidth = null;

		sCurrentImageFormat = smsutil.get("device/deviceImage/currentImage/format");
		sImageData = smsutil.get("device/deviceImage/currentImage/rawData");
		sHeight = smsutil.get("device/deviceImage/currentImage/height");
		sWidth = smsutil.get("device/deviceImage/currentImage/width");

		// Allowed format, current format, height, width and raw data must all be present, and the
		// data must not be "#N/A"; otherwise the result is false and nothing is written. The
		// reported height and width are only checked for presence, and the returned sizes come
		// from the decoded or converted image.
		if (!(StringUtils.isEmpty(sAllowedFormat)) && !(StringUtils.isEmpty(sCurrentImageFormat))
				&& !(StringUtils.isEmpty(sHeight)) && !(StringUtils.isEmpty(sWidth))
				&& !(StringUtils.isEmpty(sImageData)) && !("#N/A".equals(sImageData))) {

			byte[] bytes = convertBinaryFromHexString(sImageData);

			try {
				// URL path of the image
				String URLPath = "/deviceImage/";
				resultMakeImageFile.sFileName = URLPath ;

				// replace "/" and "\" -> "_"
				String baseName = toFileNamePart(fileName);
				// Both names have slashes and backslashes replaced with "_", so "img_5_a/b"
				// becomes "img_5_a_b" and stays a single file name.
				String ImageName = toFileNamePart(fileName + "." + sCurrentImageFormat);
				 
				// local path
				String fileSeparator = System.getProperty("file.separator");

				// mkdir creates only the last directory of the path, so webapps must already exist
				// under catalina.home; a mkdir failure is only logged.
				StringBuilder sblocalPath = new StringBuilder(System.getProperties().getProperty("catalina.home"));
				sblocalPath.append(fileSeparator);
				sblocalPath.append("webapps");
				sblocalPath.append(fileSeparator);
				sblocalPath.append("deviceImage");

				// check & make directory
				File dir = new File(sblocalPath.toString());
				if (!dir.exists()) {
					if (!dir.mkdir()) {
						log.info("MAKE DIR ERR");
					}
				}

				sblocalPath.append(fileSeparator);
				String sImagePath = sblocalPath.toString();
				sblocalPath.append(ImageName);

				File outputfile = new File(sblocalPath.toString());

				// ImageIO.read returns null for bytes that no installed reader recognises,
				// including the empty array convertBinaryFromHexString returns for invalid hex;
				// that ends with result false.
				BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
				if (image == null) {
					log.error("ImageFile error");
					resultMakeImageFile.result = false;
					return resultMakeImageFile;
				}
				// The decoded image is written as PNG data even though the file name keeps the
				// reported format's extension. When that format is "png", this file is already the
				// final <base>.png.
				ImageIO.write(image, "png", outputfile);

				// Trimming
				BufferedImage Image_src = ImageIO.read(outputfile);

				if (Image_src == null) {
					log.error("ImageFile error");
					resultMakeImageFile.result = false;
					return resultMakeImageFile;
				}

				// Trimming works on the re-read file, and the trimmed image is written to
				// _temp.png as the input for format conversion.
				BufferedImage Image_trim = imageTrimming(Image_src);
				String ImageTrimmedPath = sImagePath + baseName + "_temp.png";
				File ImageTrimmed = new File(ImageTrimmedPath);

				if (!ImageIO.write(Image_trim, "png", ImageTrimmed)) {
					log.error("Trimming Error");
					resultMakeImageFile.result = false;
					return resultMakeImageFile;
				}

				// tweakImage pads the trimmed image to the 128:112 ratio, or onto a 128x112 canvas
				// when it is smaller in both directions. The padded file is the _trim.png that
				// writeDetailsInformation records as trimFilePath.
				int X_SIZE = 128;
				int Y_SIZE = 112;

				BufferedImage trimming_cmp = tweakImage(Image_trim, X_SIZE, Y_SIZE);
				String TrimmingCompletePath = sImagePath + baseName + "_trim.png";
				
				File TrimmingImage_cmp = new File(TrimmingCompletePath);

				if (!ImageIO.write(trimming_cmp, "png", TrimmingImage_cmp)) {
					log.error("Trimming Error");
					resultMakeImageFile.result = false;
					return resultMakeImageFile;
				}
				
				String src = ImageTrimmedPath;
				String dest = baseName;
				dest = sImagePath + dest + ".png";

				resultMakeImageFile.sFileName = resultMakeImageFile.sFileName + baseName + ".png";

				// if same format , no conversion
				if ("png".equals(sCurrentImageFormat)) {
					// For a PNG report the sizes are those of the untrimmed decoded image, and
					// neither conversion nor deletion of the main file happens.
					resultMakeImageFile.result = true;
					resultMakeImageFile.width = (long) Image_src.getWidth();
					log.debug("Width: " + resultMakeImageFile.width);
					resultMakeImageFile.height = (long) Image_src.getHeight();
					log.debug("Height: " + resultMakeImageFile.height);
				} else {
					// call function
					ImageConv imgConv = new ImageConv();
					// ImageConv converts the trimmed _temp.png into <base>.png. On failure the
					// sizes stay -1, and only a debug message is logged.
					ImageConv.ImageConvResult result = imgConv.convert(src, dest);

					// set information
					if (result != null && result.getResult()) {
						resultMakeImageFile.width = result.getWidth();
						log.debug("Width: " + resultMakeImageFile.width);
						resultMakeImageFile.height = result.getHeight();
						log.debug("Height: " + resultMakeImageFile.height);
					} else {
						log.debug("Conversion Error");
					}

					// sblocalPath still ends with <base>.<format>, so this deletes the
					// intermediate file with the reported extension, not a directory.
					File newdir = new File(sblocalPath.toString());
					if (!newdir.delete()) {
						log.debug("File deletion failure");
					}
				}

				if (!ImageTrimmed.delete()) {
					log.debug("File deletion failure");
				}

			} catch (IOException e) {
				e.printStackTrace();
				log.error(e);
			}

			resultMakeImageFile.result = true;
			return resultMakeImageFile;
		} else {
			resultMakeImageFile.result = false;
			return resultMakeImageFile;
		}
	}

	private static String toFileNamePart(String value) {
		return value.replace("/", "_").replace("\\", "_");
	}

	/**
	 * Accepts colon-separated or plain hex, so "0A:FF" and "0aff" both give the two bytes 0x0A and
	 * 0xFF. Null or empty input gives an empty array. Invalid input, such as odd length or non-hex
	 * characters, is logged and also gives an empty array.
	 */
	private byte[] convertBinaryFromHexString(String value) {
		try {
			if (value == null || value.length() == 0) {
				return new byte[0];
			}
			return DatatypeConverter.parseHexBinary(value.replaceAll(":", ""));
			
		} catch (Exception e) {
			log.error("convertBinaryFromHexString error.", e);
			return (new byte[0]);
		}
	}

	/**
	 * Trims white columns on the left and right side of the image (Device Image)
	 * 
	 * @param original
	 * @return trimmed image
	 */
	private static BufferedImage imageTrimming(BufferedImage original) {

		// Finds the first and last columns holding any non-white pixel and crops to them, keeping
		// the full height and a 5-pixel margin on each side when there is room. Example: width 100
		// with content in columns 20 to 79 gives Lside 15 and Rside 85, a 70-pixel-wide result. An
		// all-white image keeps Lside 0 and Rside at the full width, so it is returned uncropped.
		int sidespace = 5;
		int COLOR_WHITE = 16777215;
		Boolean b_flag = false;

		// get image size
		int maxX = original.getWidth();
		int maxY = original.getHeight();

		// (x,y)
		int Lside = 0;
		int Rside = maxX;
		int i, j;

		// trim from left side
		for (i = 0; i < maxX; i++) {
			for (j = 0; j < maxY; j++) {
				// Alpha is masked off, so a transparent pixel with white colour bits counts as
				// white, and transparent black counts as content.
				int rgb = original.getRGB(i, j) & 0xFFFFFF;
				if (rgb == COLOR_WHITE) {
				} else {
					// record coord & exit
					Lside = i;
					b_flag = true;
					// The margin is applied only when content starts beyond column 5; content
					// starting at columns 0 to 5 is cropped exactly at that column.
					if (i > sidespace) {
						Lside = Lside - sidespace;
					}
					break;
				}
			}
			if (b_flag) {
				break;
			}
		}

		// trim from right side
		b_flag = false;
		for (i = maxX - 1; i >= 0; i--) {
			for (j = 0; j < maxY; j++) {
				int rgb = original.getRGB(i, j) & 0xFFFFFF;
				if (rgb == COLOR_WHITE) {
				} else {
					// record coord & exit
					Rside = i + 1;
					b_flag = true;
					// Rside is one past the last content column, plus 5 only when i < width - 5,
					// which keeps Rside no greater than the width.
					if (i < maxX - sidespace) {
						Rside = Rside + sidespace;
					}
					break;
				}
			}
			if (b_flag) {
				break;
			}
		}

		// centering trimmed image
		int trimmed_width = Rside - Lside;

		return original.getSubimage(Lside, 0, trimmed_width, maxY);
	}

	/**
	 * Attach white margin to the image to fit the x:y aspect ratio (Device Image)
	 * 
	 * @param src original image
	 * @param x output width
	 * @param y output height
	 * @return adjusted image
	 */

	private static BufferedImage tweakImage(BufferedImage src, int x, int y) {
		// resolution
		int Xsize_trim = src.getWidth();
		// Pads an image with white to the x:y aspect ratio without scaling it. With x 128 and y
		// 112: a 100x50 image is centred on a 128x112 canvas at (14, 31); a 200x100 image becomes
		// 200x175 with the image at y 37; a 50x300 image becomes 342x300 with the image at x 146.
		int Ysize_trim = src.getHeight();

		BufferedImage finalImage;
		Graphics2D g2_out;

		// Only an image smaller in both directions gets the fixed x-by-y canvas; an image larger
		// in either direction keeps its own size along one axis.
		if (Xsize_trim < x && Ysize_trim < y) {
			finalImage = new BufferedImage(x, y, BufferedImage.TYPE_INT_ARGB);
			g2_out = finalImage.createGraphics();
			g2_out.setBackground(Color.WHITE);
			g2_out.clearRect(0, 0, x, y);

			int x_start = (x - Xsize_trim) / 2;
			int y_start = (y - Ysize_trim) / 2;
			g2_out.drawImage(src, x_start, y_start, x_start + Xsize_trim, y_start + Ysize_trim, 0, 0, Xsize_trim,
					Ysize_trim, null);
			return finalImage;

		}

		// judge is the height that a canvas as wide as the image needs for the x:y ratio. When it
		// is at least the image height, the canvas grows vertically to that height, truncated to
		// an int.
		double judge = Xsize_trim * ((double) y / x);
		if (judge >= Ysize_trim) {

			int Ysize_out = (int) judge;

			// printarea
			finalImage = new BufferedImage(Xsize_trim, Ysize_out, BufferedImage.TYPE_INT_ARGB);
			g2_out = finalImage.createGraphics();
			g2_out.setBackground(Color.WHITE);
			g2_out.clearRect(0, 0, Xsize_trim, Ysize_out);

			// centering
			int x_start = 0;
			int y_start = (Ysize_out - Ysize_trim) / 2;
			g2_out.drawImage(src, x_start, y_start, x_start + Xsize_trim, y_start + Ysize_trim, 0, 0, Xsize_trim,
					Ysize_trim, null);
			return finalImage;
		}

		// Otherwise the canvas keeps the image height and widens to the height times x/y,
		// truncated to an int.
		judge = Ysize_trim * ((double) x / y);
		if (judge > Xsize_trim) {

			int Xsize_out = (int) judge;

			// printarea
			finalImage = new BufferedImage(Xsize_out, Ysize_trim, BufferedImage.TYPE_INT_ARGB);
			g2_out = finalImage.createGraphics();
			g2_out.setBackground(Color.WHITE);
			g2_out.clearRect(0, 0, Xsize_out, Ysize_trim);

			// centering
			int x_start = (Xsize_out - Xsize_trim) / 2;
			int y_start = 0;
			g2_out.drawImage(src, x_start, y_start, x_start + Xsize_trim, y_start + Ysize_trim, 0, 0, Xsize_trim,
					Ysize_trim, null);
			return finalImage;
		}

		return src;

	}
}
