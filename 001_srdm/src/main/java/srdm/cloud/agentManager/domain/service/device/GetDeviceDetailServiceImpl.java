/*
 * Looks up one device's detail record in MongoDB, limited to devices that belong to the caller's
 * login group, and returns it as a JSON string. getDeviceDetail builds a $match/$project
 * aggregation pipeline, runs it, and passes each resulting document's string form to
 * getDeviceDetailsJsonResponse. That method parses each string with Jackson and copies selected
 * fields into a new {"device":{"deviceDetail":{...}}} object. The setValue helpers copy scalar
 * fields in as strings along the way. getDeviceDetail then splices the device strings into the
 * encoded response bean as a "resultData" array. Database and JSON failures are logged and
 * rethrown as SrdmGeneralException with an error code.
 */
package srdm.cloud.agentManager.domain.service.device;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.device.GetDeviceDetailReqBean;
import srdm.cloud.agentManager.app.bean.device.GetDeviceDetailResBean;
import srdm.cloud.agentManager.server.util.DeviceTypeUtil;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * Spring service that reuses BaseService; it holds no state of its own apart from the logger, so
 * each call builds its own helpers and query objects.
 */
@Service
public class GetDeviceDetailServiceImpl extends BaseService {
	private static final Logger log = Logger.getLogger(GetDeviceDetailServiceImpl.class);
	
	/**
	 * Returns the encoded response bean with a "resultData" array appended. The array holds one
	 * element per matched device document, or is empty when the device id is empty or nothing
	 * matches. Any failure is rethrown as SrdmGeneralException, so callers never see a raw
	 * database or JSON exception.
	 */
	public String getDeviceDetail(GetDeviceDetailReqBean reqBean) throws SrdmGeneralException {
	
		GetDeviceDetailResBean resBean=new GetDeviceDetailResBean();
		
	 	// Built in two stages: first the encoded bean with its closing brace removed, then the
	 	// hand-written "resultData" array and a new closing brace.
	 	String retData="";
		try{
			SessionService sessionService=new SessionService();
			// The group id from the session limits the query, so a caller only gets devices inside
			// its own group tree.
			Long loginGroupId=sessionService.getLoginGroupId(reqBean.getSessionId());
			List<String> resultList = new ArrayList<String>();
			// With an empty or null device id no query runs, and resultList stays empty, which
			// produces "resultData":[].
			if(StringUtils.isNotEmpty(reqBean.getDeviceId())){
				List<String> responseResultList = new ArrayList<String>();
				String deviceId = reqBean.getDeviceId();
				if(!deviceId.isEmpty()){

					// Both conditions are combined with $and below: the device id must match
					// exactly, and at least one group entry in the device's group tree must carry
					// the login group id.
					List <DBDocument> conditionList = new ArrayList<DBDocument>();
			        DBDocument deviceIdCondition = new DBDocument();
			        deviceIdCondition.put("device.generalInfo.deviceId", deviceId);
			        // The group id is compared as a string, so a stored numeric group id would not
			        // match; String.valueOf turns a null login group id into "null".
			        DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch", new DBDocument("group.groupId",String.valueOf(loginGroupId)));
			        DBDocument groupCondition=new DBDocument("device.groupTreeList.e.groupTree.groupList.e", deviceGroupElemMatchObj);

			        conditionList.add(deviceIdCondition);
			        conditionList.add(groupCondition);
			        // Only the listed paths come back from the database, and _id is excluded. A
			        // field that getDeviceDetailsJsonResponse reads must also be projected here,
			        // or it is always treated as missing.
			        DBDocument projectionFields = new DBDocument("_id", 0)
			                .append("device.generalInfo", 1)
			                .append("device.communicationSettings.snmpCondition", 1)
			                .append("device.communicationSettings.familyID", 1)
			                .append("device.y.devicesmsPropertyList.statusInfo.serviceCodeList", 1)
			                .append("device.y.devicesmsPropertyList.statusInfo.maintenanceCodeList", 1)
			                .append("device.y.devicesmsPropertyList.statusInfo.alertList", 1)
			                .append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo", 1)
			                .append("device.y.devicesmsPropertyList.smsProperty.device.basicInfo", 1)
			                .append("device.y.devicesmsPropertyList.smsProperty.service.print", 1)
			                .append("device.y.devicesmsPropertyList.smsProperty.device.suppliesInfo", 1)
			                .append("device.y.devicesmsPropertyList.statusInfo.deviceLog", 1)
			                .append("device.y.devicesmsPropertyList.statusInfo.status", 1)
			                .append("device.y.devicesmsPropertyList.smsProperty.interface.ipList", 1)
			                .append("device.driverIdList", 1)
			                ;
			        // The deviceTypeInfo projection is built from two documents supplied by
			        // DeviceTypeUtil rather than a plain include flag, so its shape is set there.
			        projectionFields.append("device.deviceTypeInfo",
			        		new DBDocument("deviceTypeSetting", DeviceTypeUtil.getDeviceTypeSettingDBDocument())
			                .append("detectedDeviceType", DeviceTypeUtil.getDetectedDeviceTypeDBDocument()));
			        DBDocument projection = new DBDocument("$project", projectionFields);

			        DBDocument matchSearchFields = new DBDocument("$and", conditionList);
			        DBDocument match = new DBDocument("$match", matchSearchFields);
			        // The order of stages matters: $match first narrows the documents, and then
			        // $project trims each one.
			        List <DBDocument> pipeline = new ArrayList<DBDocument>();
			        pipeline.add(match);
			        pipeline.add(projection);
			        DBOperations dbrequest=new DBOperationsImpl();
			        // Each returned document is turned into a string here and re-parsed as JSON by
			        // getDeviceDetailsJsonResponse, so the string form must be valid JSON for a
			        // device to appear in the result.
			        List <DBDocument> tmpResultList = dbrequest.readDatawithAggregate("iPAUBaseCollection",pipeline);
					for (DBDocument tmpResult : tmpResultList){
						String result=tmpResult.toString();
						responseResultList.add(result);
					}
					// Skipping the conversion on an empty result leaves resultList as the empty
					// list created above.
					if(responseResultList.size()>0){
						resultList=getDeviceDetailsJsonResponse(responseResultList, resultList);
					}
				}
			}
	
			
			// The bean is encoded without any device data; the device JSON strings are appended by
			// text manipulation below, not through the encoder.
			retData=RestUtil.encodeJson(resBean);

			
			int index=0;
			// Cuts from the last closing brace, and also drops the one character before it, so
			// that the text appended next continues the same top-level object. When no brace is
			// found the string is used unchanged.
			index=StringUtils.lastIndexOf(retData,"}");
			if (index!=-1){
				retData=retData.substring(0,index-1);
			}
			// Opens the array as a new member of the reopened object, so the bean's encoded text
			// must end with an object for this to stay valid JSON.
			retData += ",\n\t\"resultData\":[";

			StringBuilder buf = new StringBuilder();
			index=0;
			// Each device string is already serialized JSON and is inserted verbatim; a comma goes
			// before every entry except the first. For example, two devices give
			// "[\n\t\t{a},\n\t\t{b}\n\t]".
			for (String tmp : resultList) {
				if(index!=0) buf.append(",");
				buf.append("\n\t\t");
				buf.append(tmp);
				index++;
			}
			retData += buf.toString();
			retData += "\n\t]";
			// Closes the top-level object that was reopened above.
			retData += "\n}";
			
			return retData;
			
		}catch(MongoDBQueryException me){
			int errNum=me.getErrorCode();
			String errMsg=me.getMessage();

			log.error("DB ERROR",me);
			if(errNum == 96){
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			}
			else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		}catch(JSONException e){
			log.error("JSONException",e);
			throw new SrdmGeneralException("E0001",e.toString(),"","DB Information ERROR");
		}catch(Exception e){
			log.error("DB ERROR",e);
			throw new SrdmGeneralException("E0001","","","DB ERROR");
		}
		
	}
	
	/**
	 * Converts each database result string into a {"device":{"deviceDetail":{...}}} JSON string
	 * and appends it to resultList, the same list that the method returns. Strings that fail to
	 * parse, or that have no "device" node, are logged and produce no entry. Missing paths are
	 * detected through JsonNode.at, which returns a MissingNode instead of null, so each block
	 * below can test isMissingNode and leave its defaults in place.
	 */
	private List<String> getDeviceDetailsJsonResponse(List<String> dbResultList, List<String> resultList) {
		int listSize = dbResultList.size();
		ObjectMapper mapper = new ObjectMapper();

		for (int i = 0; i < listSize; i++){
			String dbResult = dbResultList.get(i);
			JsonNode dbResultNode = null;
			try{
				// A parse failure leaves dbResultNode null, and the else branch at the end then
				// logs the result and skips it.
				dbResultNode = mapper.readTree(dbResult);
			} catch (IOException e){
				log.error("getDeviceDetailsJsonResponse: dbResult=" + dbResult, e);
			}
			if(dbResultNode != null && (! dbResultNode.isMissingNode())){
				if(dbResultNode.at("/device").isMissingNode()){
					log.error("getDeviceDetailsJsonResponse: no device node. dbResult=" + dbResult);
				}
				else{
					// Accumulators for one device. They are filled by the independent blocks below
					// and assembled into deviceDetailObjectNode only at the end, so every list is
					// present in the output even when empty.
					ObjectNode deviceDetailObjectNode = mapper.createObjectNode();
					ObjectNode deviceSmsPropertyListObjectNode = mapper.createObjectNode();
					ArrayNode disposalMarkerListArrayNode = mapper.createArrayNode();
					ArrayNode inputTrayListArrayNode = mapper.createArrayNode();
					ArrayNode outputTrayListArrayNode = mapper.createArrayNode();
					ArrayNode tonerListArrayNode = mapper.createArrayNode();
					ArrayNode opcListArrayNode = mapper.createArrayNode();
					ArrayNode developerListArrayNode = mapper.createArrayNode();
					ObjectNode counterObjectNode = mapper.createObjectNode();
					// Stays null when the document has no communicationSettings; it is then stored
					// under "snmpCondition" as is.
					JsonNode snmpConditionNode = null;
					ObjectNode deviceTypeInfoNode = mapper.createObjectNode();
					// These strings stay "" unless a later block finds a match. The
					// WhereStr/WhereValue variables hold the ids or address that the later blocks
					// match against.
					String subnetMask = "";
					String gateway = "";
					String inetAddressWhereValue = "";
					String outTrayDefaultWhereStr = "";
					String inTrayDefaultWhereStr = "";
					String defaultOutputTray = "";
					String defaultInputTray = "";
					String printOrientation = "";
					String mediaPathDefault = "";
					ArrayNode deviceEntryListArrayNode = mapper.createArrayNode();
					// Created only when the matching counter exists; the utilityCounter array
					// below includes just the ones that are non-null.
					ObjectNode a3orAboveCounterObjectNode = null;
					ObjectNode postcardCounterObjectNode = null;
					ArrayNode channelListArrayNode = mapper.createArrayNode();
					ArrayNode mediaPathListArrayNode = mapper.createArrayNode();
					ArrayNode descriptionLanguageListArrayNode = mapper.createArrayNode();
					boolean hasDriverFile = false;
					String communicationResult = "";

					{
						// generalInfo is processed first because it provides the ipAddress used
						// for the subnet/gateway lookup and the communicationResult used by the
						// status block.
						JsonNode dbGeneralInfoNode = dbResultNode.at("/device/generalInfo");
						if(!dbGeneralInfoNode.isMissingNode()){
							String macAddress = "";
							JsonNode dbMacAddressNode = dbGeneralInfoNode.at("/macAddress");
							if(!dbMacAddressNode.isMissingNode()){
								// textValue returns null for a non-text node, so a stored
								// non-string value is written as a JSON null.
								macAddress = dbMacAddressNode.textValue();
								deviceSmsPropertyListObjectNode.put("macAddress", macAddress);
							}
							String ipAddress = "";
							JsonNode dbIpAddressNode = dbGeneralInfoNode.at("/ipAddress");
							if(!dbIpAddressNode.isMissingNode()){
								ipAddress = dbIpAddressNode.textValue();
								deviceSmsPropertyListObjectNode.put("ipAddress", ipAddress);
								inetAddressWhereValue = ipAddress;
							}
							// The three-argument setValue writes nothing when the field is absent,
							// while the calls that pass "" as a default always write the key.
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"createTimestamp");
							// Defaults to false when the field is absent, and that default also
							// feeds communicationStatus below.
							boolean noResponse = false;
							JsonNode dbNoResponseNode = dbGeneralInfoNode.at("/noResponse");
							if(!dbNoResponseNode.isMissingNode()){
								noResponse = dbNoResponseNode.booleanValue();
								deviceSmsPropertyListObjectNode.put("noResponse", Boolean.toString(noResponse));
							}
							{
								// Read here but written only into the status object built by the
								// later status block, so this block must run first.
								JsonNode dbCommunicationResultNode = dbGeneralInfoNode.at("/communicationResult");
								if(! dbCommunicationResultNode.isMissingNode()){
									communicationResult = dbCommunicationResultNode.textValue();
								}
							}
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"lastStatusUpdate");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"lastCounterUpdate");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"lastSuppliesUpdate");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"deviceInfoUpdateDate");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"lastBasicUpdate");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"deviceImageUrl",
									"");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"deviceImageHeight",
									"");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"deviceImageWidth",
									"");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"updateTimestamp",
									"");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbGeneralInfoNode,
									"agentId",
									"");

							String deviceId = "";
							JsonNode dbDeviceIdNode = dbGeneralInfoNode.at("/deviceId");
							if(! dbDeviceIdNode.isMissingNode()){
								deviceId = dbDeviceIdNode.textValue();
							}
							// Always written, as "" when generalInfo has no deviceId.
							deviceSmsPropertyListObjectNode.put("deviceId", deviceId);

							// Holds the noResponse flag as text, "true" or "false", so
							// communicationStatus duplicates noResponse rather than being a
							// separate reading.
							String communicationStatus = String.valueOf(noResponse);
							deviceSmsPropertyListObjectNode.put("communicationStatus", communicationStatus);
							log.info("getDeviceDetailsJsonResponse: ipAddress=[" + ipAddress + "] macAddress=[" + macAddress + "] deviceId=[" + deviceId + "] communicationStatus=[" + communicationStatus + "]");
						}
					}

					{
						// Device-log fields are copied with "" defaults, so all six keys are
						// present whenever deviceLog exists.
						JsonNode dbDeviceLogNode = dbResultNode.at("/device/y/devicesmsPropertyList/statusInfo/deviceLog");
						if(! dbDeviceLogNode.isMissingNode()){
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbDeviceLogNode,
									"modelName",
									"");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbDeviceLogNode,
									"friendlyName",
									"");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbDeviceLogNode,
									"location",
									"");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbDeviceLogNode,
									"description",
									"");
							// Read from "serialNumber" but written as "serialId"; the
							// five-argument setValue separates the source and target names for
							// this case.
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbDeviceLogNode,
									"serialId",
									"serialNumber",
									"");
							deviceSmsPropertyListObjectNode = setValue(
									deviceSmsPropertyListObjectNode,
									dbDeviceLogNode,
									"firmwareVersion",
									"");
						}
					}

					{
						JsonNode dbStatusNode = dbResultNode.at("/device/y/devicesmsPropertyList/statusInfo/status");
						if(! dbStatusNode.isMissingNode()){
							// booleanValue on a MissingNode or a non-boolean node gives false, so
							// an absent flag reads as "false".
							boolean noResponse = dbStatusNode.at("/noResponse").booleanValue();
							ObjectNode statusSetNode = mapper.createObjectNode();
							JsonNode dbStatusSetNode = dbStatusNode.at("/statusSet");
							if(! dbStatusSetNode.isMissingNode()){
								// Every statusSet entry is kept under its own key, with its value
								// turned into "true" or "false"; a non-boolean value becomes
								// "false".
								Iterator<Map.Entry<String, JsonNode>> fields = dbStatusSetNode.fields();
								while(fields.hasNext()){
									Map.Entry<String, JsonNode> field = fields.next();
									String key = field.getKey();
									JsonNode value = field.getValue();
									statusSetNode.put(key, Boolean.toString(value.booleanValue()));
								}
							}
							ObjectNode statusNode = mapper.createObjectNode();
							statusNode.put("noResponse", Boolean.toString(noResponse));
							statusNode.put("communicationResult", communicationResult);
							statusNode.set("statusSet", statusSetNode);
							deviceSmsPropertyListObjectNode.set("status", statusNode);
						}
						else{
							ObjectNode statusNode = mapper.createObjectNode();
							statusNode.put("communicationResult", communicationResult);
							deviceSmsPropertyListObjectNode.set("status", statusNode);
						}
					}

					{
						JsonNode dbMaintenanceCodeListNode = dbResultNode.at("/device/y/devicesmsPropertyList/statusInfo/maintenanceCodeList");
						if(! dbMaintenanceCodeListNode.isMissingNode()){
							// The maintenance and service code lists are passed through unchanged;
							// the alert list is replaced by its LIST child.
							deviceDetailObjectNode.set("maintenanceCodeList", dbMaintenanceCodeListNode);
						}

						JsonNode dbServiceCodeListNode = dbResultNode.at("/device/y/devicesmsPropertyList/statusInfo/serviceCodeList");
						if(! dbServiceCodeListNode.isMissingNode()){
							deviceDetailObjectNode.set("serviceCodeList", dbServiceCodeListNode);
						}

						JsonNode dbAlertListNode = dbResultNode.at("/device/y/devicesmsPropertyList/statusInfo/alertList");
						if(! dbAlertListNode.isMissingNode()){
							JsonNode dbListNode = dbResultNode.at("/device/y/devicesmsPropertyList/statusInfo/alertList/LIST");
							deviceDetailObjectNode.set("alertList", dbListNode);
						}
					}

					{
						JsonNode dbIpListNode = dbResultNode.at("/device/y/devicesmsPropertyList/smsProperty/interface/ipList/LIST");
						if((!dbIpListNode.isMissingNode()) && dbIpListNode.isArray() && dbIpListNode.size() > 0){
							for(JsonNode listNode : dbIpListNode){
								String ipAddress = listNode.at("/ip/address").textValue();
								if(inetAddressWhereValue.equals(ipAddress)){
									subnetMask = listNode.at("/ip/subnetMask").textValue();
									gateway = listNode.at("/ip/defaultRoute").textValue();
									break;
								}
							}
						}
					}

					{
						JsonNode dbDeviceNode = dbResultNode.at("/device/y/devicesmsPropertyList/smsProperty/device");
						if(! dbDeviceNode.isMissingNode()){
							{
								JsonNode dbSuppliesInfoNode = dbDeviceNode.at("/suppliesInfo");
								if(! dbSuppliesInfoNode.isMissingNode()){
									// May be null when inTrayDefault is absent;
									// equalsIgnoreCase(null) is then false, so no default tray is
									// chosen.
									inTrayDefaultWhereStr = dbSuppliesInfoNode.at("/inTrayDefault").textValue();

									{
										JsonNode dbInTrayListNode = dbSuppliesInfoNode.at("/inTrayList/LIST");
										if((! dbInTrayListNode.isMissingNode()) && dbInTrayListNode.isArray() && dbInTrayListNode.size() > 0){
											// Every tray is copied. The default tray's name comes
											// from the entry whose id matches inTrayDefault
											// ignoring case, and with no break the last match
											// wins. For example, inTrayDefault "2" with ids "1"
											// and "2" picks the name of tray "2".
											for(JsonNode inTrayNode : dbInTrayListNode){
												inputTrayListArrayNode.add(inTrayNode);
												JsonNode idNode = inTrayNode.at("/inTray/id");
												if(! idNode.isMissingNode()){
													String id = idNode.textValue();
													if((id != null) && id.equalsIgnoreCase(inTrayDefaultWhereStr)){
														defaultInputTray = inTrayNode.at("/inTray/name").textValue();
													}
												}
											}
										}
									}

									{
										JsonNode dbMarkerListNode = dbSuppliesInfoNode.at("/markerList/LIST");
										if((! dbMarkerListNode.isMissingNode()) && dbMarkerListNode.isArray() && dbMarkerListNode.size() > 0){
											// Markers are sorted into three lists by type,
											// ignoring case; any other type, or a missing type, is
											// dropped from the output.
											for(JsonNode markerNode : dbMarkerListNode){
												String type = markerNode.at("/marker/type").textValue();
												if("toner".equalsIgnoreCase(type)){
													tonerListArrayNode.add(markerNode);
												}
												else if("opc".equalsIgnoreCase(type)){
													opcListArrayNode.add(markerNode);
												}
												else if("developer".equalsIgnoreCase(type)){
													developerListArrayNode.add(markerNode);
												}
											}
										}
									}

									{
										JsonNode dbDisposalMarkerListNode = dbSuppliesInfoNode.at("/disposalMarkerList/LIST");
										if((! dbDisposalMarkerListNode.isMissingNode()) && dbDisposalMarkerListNode.isArray() && dbDisposalMarkerListNode.size() > 0){
											for(JsonNode disposalMarkerNode : dbDisposalMarkerListNode){
												disposalMarkerListArrayNode.add(disposalMarkerNode);
											}
										}
									}

									// Output trays follow the same rule as input trays:
									// case-insensitive id match against outTrayDefault, with the
									// last match winning.
									outTrayDefaultWhereStr = dbSuppliesInfoNode.at("/outTrayDefault").textValue();
									{
										JsonNode dbOutTrayListNode = dbSuppliesInfoNode.at("/outTrayList/LIST");
										if((! dbOutTrayListNode.isMissingNode()) && dbOutTrayListNode.isArray() && dbOutTrayListNode.size() > 0){
											for(JsonNode outTrayNode : dbOutTrayListNode){
												outputTrayListArrayNode.add(outTrayNode);
												JsonNode idNode = outTrayNode.at("/outTray/id");
												if(! idNode.isMissingNode()){
													String id = idNode.textValue();
													if((id != null) && id.equalsIgnoreCase(outTrayDefaultWhereStr)){
														defaultOutputTray = outTrayNode.at("/outTray/name").textValue();
													}
												}
											}
										}
									}
								}
							}

							{
								// lifeCount is always written once the counter TYPE node exists,
								// as "" unless its value is numeric. For example, a value of 12345
								// becomes "12345".
								JsonNode dbCounterTypeNode = dbDeviceNode.at("/counterInfo/counter/TYPE");
								if(! dbCounterTypeNode.isMissingNode()){
									{
										JsonNode dbLifeCountNode = dbCounterTypeNode.at("/lifeCount");
										String lifeCount = "";
										if(! dbLifeCountNode.isMissingNode()){
											JsonNode value = dbLifeCountNode.at("/value");
											if((! value.isMissingNode()) && value.isNumber()){
												lifeCount = Long.toString(value.longValue());
											}
										}
										deviceSmsPropertyListObjectNode.put("lifeCount", lifeCount);
									}
									{
										// The a3orAbove and postcard counters are wrapped in
										// single-key objects so they can sit side by side in the
										// utilityCounter array built later.
										JsonNode a3orAboveNode = dbCounterTypeNode.at("/a3orAbove");
										if(! a3orAboveNode.isMissingNode()){
											a3orAboveCounterObjectNode = mapper.createObjectNode();
											a3orAboveCounterObjectNode.set("a3orAbove", a3orAboveNode);
										}
									}
									{
										JsonNode postcardNode = dbCounterTypeNode.at("/postcard");
										if(! postcardNode.isMissingNode()){
											postcardCounterObjectNode = mapper.createObjectNode();
											postcardCounterObjectNode.set("postcard", postcardNode);
										}
									}
									{
										JsonNode detailNode = dbCounterTypeNode.at("/detail");
										if(! detailNode.isMissingNode()){
											counterObjectNode.set("detail", detailNode);
										}
									}
									{
										JsonNode totalNode = dbCounterTypeNode.at("/total");
										if(! totalNode.isMissingNode()){
											counterObjectNode.set("total", totalNode);
										}
									}
									{
										JsonNode customListNode = dbCounterTypeNode.at("/customList");
										if(! customListNode.isMissingNode()){
											// customList is copied only when it is an array; any
											// other shape is omitted.
											if(customListNode.isArray()){
												counterObjectNode.set("customList", customListNode);
											}
										}
									}
								}
							}

							{
								// Device entries are copied unchanged and output under the name
								// "hrDeviceEntry".
								JsonNode dbDeviceEntryList = dbDeviceNode.at("/basicInfo/deviceEntryList/LIST");
								if((! dbDeviceEntryList.isMissingNode()) && dbDeviceEntryList.isArray() && dbDeviceEntryList.size() > 0){
									for(JsonNode deviceEntryNode : dbDeviceEntryList){
										deviceEntryListArrayNode.add(deviceEntryNode);
									}
								}
							}
						}
					}

					{
						JsonNode dbServiceNode = dbResultNode.at("/device/y/devicesmsPropertyList/smsProperty/service");
						if(! dbServiceNode.isMissingNode()){
							{
								JsonNode dbPrintNode = dbServiceNode.at("/print");
								if(! dbPrintNode.isMissingNode()){
									{
										JsonNode dbChannelListNode = dbPrintNode.at("/channelList/LIST");
										if((! dbChannelListNode.isMissingNode()) && dbChannelListNode.isArray() && dbChannelListNode.size() > 0){
											for(JsonNode channelNode : dbChannelListNode){
												channelListArrayNode.add(channelNode);
											}
										}
									}
									{
										JsonNode dbDescriptionLanguageListNode = dbPrintNode.at("/descriptionLanguageList/LIST");
										if((! dbDescriptionLanguageListNode.isMissingNode()) && dbDescriptionLanguageListNode.isArray() && dbDescriptionLanguageListNode.size() > 0){
											for(JsonNode descriptionLanguageNode : dbDescriptionLanguageListNode){
												descriptionLanguageListArrayNode.add(descriptionLanguageNode);
											}
										}
									}
									{
										JsonNode dbMediaPathListNode = dbPrintNode.at("/mediaPathList/LIST");
										if((! dbMediaPathListNode.isMissingNode()) && dbMediaPathListNode.isArray() && dbMediaPathListNode.size() > 0){
											for(JsonNode mediaPathNode : dbMediaPathListNode){
												mediaPathListArrayNode.add(mediaPathNode);
											}
										}
									}

									// Only the first channel's defaults are used, to pick the
									// print orientation and media path; other channels are
									// returned but never consulted.
									if(channelListArrayNode.size() > 0){
										int channelIndex = 0;
										JsonNode channelNode = channelListArrayNode.get(channelIndex).at("/channel");
										if(! channelNode.isMissingNode()){
											String strDescriptionLanguageDefault = channelNode.at("/descriptionLanguageDefault").textValue();
											for(JsonNode descriptionLanguageNode : descriptionLanguageListArrayNode){
												JsonNode idNode = descriptionLanguageNode.at("/descriptionLanguage/id");
												if(idNode.isMissingNode()) continue;

												String id = idNode.textValue();
												// The description-language match is case-sensitive
												// and stops at the first hit, unlike the tray
												// matching above.
												if((id != null) && id.equals(strDescriptionLanguageDefault)){
													printOrientation = descriptionLanguageNode.at("/descriptionLanguage/orientationDefault").textValue();
													break;
												}
											}

											// Media-path resolution stores the matching entry's
											// type, not its id. For example, mediaPathDefault "3"
											// picks the type of the entry whose id is "3".
											String strMediaPathDefault = channelNode.at("/mediaPathDefault").textValue();
											for(JsonNode mediaPathNode : mediaPathListArrayNode){
												JsonNode idNode = mediaPathNode.at("/mediaPath/id");
												if(idNode.isMissingNode()) continue;

												String id = idNode.textValue();
												if((id != null) && id.equals(strMediaPathDefault)){
													mediaPathDefault = mediaPathNode.at("/mediaPath/type").textValue();
													break;
												}
											}
										}
									}
								}
							}
						}
					}

					{
						JsonNode dbCommunicationSettingsNode = dbResultNode.at("/device/communicationSettings");
						if(!dbCommunicationSettingsNode.isMissingNode()){
							snmpConditionNode = dbCommunicationSettingsNode.at("/snmpCondition");
							// The SNMP useFlag values are turned into strings in place, inside the
							// parsed tree, and the same node is then output as "snmpCondition".
							// The cast is valid because a useFlag child exists only under an
							// object.
							JsonNode v1useFlag = snmpConditionNode.at("/snmpV1/useFlag");
							if((!v1useFlag.isMissingNode()) && v1useFlag.isBoolean()){
								((ObjectNode)snmpConditionNode.at("/snmpV1")).put("useFlag", String.valueOf(v1useFlag.booleanValue()));
							}

							JsonNode v3useFlag = snmpConditionNode.at("/snmpV3/useFlag");
							if((!v3useFlag.isMissingNode()) && v3useFlag.isBoolean()){
								((ObjectNode)snmpConditionNode.at("/snmpV3")).put("useFlag", String.valueOf(v3useFlag.booleanValue()));
							}
						}
					}

					{
						JsonNode dbDriverIdListNode = dbResultNode.at("/device/driverIdList");
						// hasDriverFile is true only for a non-empty driverIdList array; a missing
						// list, an empty list or a non-array gives false.
						if((!dbDriverIdListNode.isMissingNode()) && (dbDriverIdListNode.isArray()) && (dbDriverIdListNode.size() > 0)){
							hasDriverFile = true;
						}
					}

					{
						JsonNode tmpDeviceTypeInfoNode = dbResultNode.at("/device/deviceTypeInfo");
						if (!tmpDeviceTypeInfoNode.isMissingNode()) {
							// Only the subkeys that are present are copied, so deviceTypeInfo can
							// be an empty object.
							JsonNode tmpDeviceTypeSettingNode = tmpDeviceTypeInfoNode.at("/deviceTypeSetting");
							if (!tmpDeviceTypeSettingNode.isMissingNode()) {
								deviceTypeInfoNode.set("deviceTypeSetting", tmpDeviceTypeSettingNode);
							}
							JsonNode tmpDetectedDeviceTypeNode = tmpDeviceTypeInfoNode.at("/detectedDeviceType");
							if (!tmpDetectedDeviceTypeNode.isMissingNode()) {
								deviceTypeInfoNode.set("detectedDeviceType", tmpDetectedDeviceTypeNode);
							}
						}
					}

					// Always written, as "" when no ipList entry matched the device address, and
					// as null when the matching entry lacks the field.
					deviceSmsPropertyListObjectNode.put("subnetMask", subnetMask);
					deviceSmsPropertyListObjectNode.put("gateway", gateway);

					// Each print setting is added only when it is non-null and not blank, so
					// PrintSettings can be empty.
					ObjectNode printSettingsObjectNode = mapper.createObjectNode();
					if((defaultOutputTray != null) && (defaultOutputTray.trim().length() > 0)){
						printSettingsObjectNode.put("defaultOutputTray", defaultOutputTray);
					}
					if((defaultInputTray != null) && (defaultInputTray.trim().length() > 0)){
						printSettingsObjectNode.put("defaultInputTray", defaultInputTray);
					}
					if((printOrientation != null) && (printOrientation.trim().length() > 0)){
						printSettingsObjectNode.put("printOrientation", printOrientation);
					}
					if((mediaPathDefault != null) && (mediaPathDefault.trim().length() > 0)){
						printSettingsObjectNode.put("mediaPathDefault", mediaPathDefault);
					}

					{
						// The order is a3orAbove first, then postcard. The array is always present
						// and is empty when neither counter exists.
						ArrayNode utilityCounterArrayNode = mapper.createArrayNode();
						if(a3orAboveCounterObjectNode != null){
							utilityCounterArrayNode.add(a3orAboveCounterObjectNode);
						}
						if(postcardCounterObjectNode != null){
							utilityCounterArrayNode.add(postcardCounterObjectNode);
						}
						counterObjectNode.set("utilityCounter", utilityCounterArrayNode);
					}

					// The output key names differ from some source names: deviceEntryList becomes
					// hrDeviceEntry, descriptionLanguageList becomes prtInterpreterDescription,
					// and PrintSettings is capitalized.
					deviceDetailObjectNode.set("devicesmsPropertyList", deviceSmsPropertyListObjectNode);
					deviceDetailObjectNode.set("disposalMarkerList", disposalMarkerListArrayNode);
					deviceDetailObjectNode.set("inputTrayList", inputTrayListArrayNode);
					deviceDetailObjectNode.set("outputTrayList", outputTrayListArrayNode);
					deviceDetailObjectNode.set("tonerList", tonerListArrayNode);
					deviceDetailObjectNode.set("opcList", opcListArrayNode);
					deviceDetailObjectNode.set("hrDeviceEntry", deviceEntryListArrayNode);
					deviceDetailObjectNode.set("prtInterpreterDescription", descriptionLanguageListArrayNode);
					deviceDetailObjectNode.set("developerList", developerListArrayNode);
					deviceDetailObjectNode.set("PrintSettings", printSettingsObjectNode);
					deviceDetailObjectNode.set("counter", counterObjectNode);
					deviceDetailObjectNode.set("snmpCondition", snmpConditionNode);
					// Stored as a JSON boolean, unlike the flags elsewhere in this object, which
					// are stored as strings.
					deviceDetailObjectNode.put("hasDriverFile", hasDriverFile);
					deviceDetailObjectNode.set("deviceTypeInfo", deviceTypeInfoNode);

					ObjectNode deviceObjectNode = mapper.createObjectNode();
					deviceObjectNode.set("deviceDetail", deviceDetailObjectNode);

					// The per-device wrapper has the shape {"device":{"deviceDetail":{...}}};
					// getDeviceDetail inserts it verbatim into the resultData array.
					ObjectNode responseObjectNode = mapper.createObjectNode();
					responseObjectNode.set("device", deviceObjectNode);

					String deviceDetailsResponse = responseObjectNode.toString();
					resultList.add(deviceDetailsResponse);
				}
			}
			else{
				// A result that parsed to nothing, or failed to parse, adds no entry, so
				// resultList can be shorter than dbResultList.
				log.error("getDeviceDetailsJsonResponse: no result data. dbResult=" + dbResult);
			}
		}
		return resultList;
	}

	/**
	 * Copies a scalar field found at "/name" into objectNode under the same name, as a string:
	 * long, int, boolean and text values are written as text, and JSON null is written as null. An
	 * absent field, or an object, array or floating-point value, writes nothing. Returns the same
	 * objectNode.
	 */
	private static ObjectNode setValue(ObjectNode objectNode, JsonNode jsonNode, String name) {
		JsonNode node = jsonNode.at("/" + name);
		if (!node.isMissingNode()) {
			if (node.isLong()) {
				objectNode.put(name, Long.toString(node.longValue()));
			} else if (node.isInt()) {
				objectNode.put(name, Integer.toString(node.intValue()));
			} else if (node.isBoolean()) {
				objectNode.put(name, Boolean.toString(node.booleanValue()));
			} else if (node.isTextual()) {
				objectNode.put(name, node.textValue());
			} else if (node.isNull()) {
				objectNode.put(name, (String) null);
			}
		}
		return objectNode;
	}

	/**
	 * Reads the field at "/searchName" and writes it under "name", using the same string
	 * conversion as the three-argument form. Only when the field is absent is defValue written,
	 * with Long, Integer, Boolean and String defaults turned into text and null written as JSON
	 * null. A present field of an unhandled type still writes nothing, and the default is not used
	 * for it.
	 */
	private static ObjectNode setValue(ObjectNode objectNode, JsonNode jsonNode, String name, String searchName, Object defValue) {
		JsonNode node = jsonNode.at("/" + searchName);
		if (!node.isMissingNode()) {
			if (node.isLong()) {
				objectNode.put(name, Long.toString(node.longValue()));
			} else if (node.isInt()) {
				objectNode.put(name, Integer.toString(node.intValue()));
			} else if (node.isBoolean()) {
				objectNode.put(name, Boolean.toString(node.booleanValue()));
			} else if (node.isTextual()) {
				objectNode.put(name, node.textValue());
			} else if (node.isNull()) {
				objectNode.put(name, (String) null);
			}
		} else {
			if (defValue instanceof Long) {
				objectNode.put(name, Long.toString(((Long) defValue).longValue()));
			} else if (defValue instanceof Integer) {
				objectNode.put(name, Integer.toString(((Integer) defValue).intValue()));
			} else if (defValue instanceof Boolean) {
				objectNode.put(name, Boolean.toString(((Boolean) defValue).booleanValue()));
			} else if (defValue instanceof String) {
				objectNode.put(name, (String) defValue);
			}
			else if (defValue == null) {
				objectNode.put(name, (String) null);
			}
		}
		return objectNode;
	}

	/**
	 * Shorthand for reading and writing under the same name, so an absent field gets defValue;
	 * every call in this file passes "".
	 */
	private static ObjectNode setValue(ObjectNode objectNode, JsonNode jsonNode, String name, Object defValue) {
		return setValue(objectNode, jsonNode, name, name, defValue);
	}
}
