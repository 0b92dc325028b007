/*
 * Imports one JSON export file of devices into a target group and reports the outcome under a
 * request id. run() looks up the group's agent, checks the file, then streams it with a Jackson
 * parser, building one device element at a time as a tree. After a version check, each base entry,
 * and optionally its basic, status, supplier and counter log entries, is written through
 * ImportUtils, stamped with a device id, the agent id and the group's upstream tree. Error entries
 * gather in jErrList and counts are kept by ImportUtils. Each early-exit branch, and the finally
 * block of the parse, publishes the result, writes a group operation log entry and deletes the
 * working folder.
 */
package srdm.cloud.agentManager.server.util;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.api.ws.LiveMonitor;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.XMLUtil;

/**
 * One instance serves a single import: jErrList, createdDeviceId and the upload flags are fields
 * that run() never clears, so they carry over between device elements.
 */
public class ImportThread {

	private static final Logger	log	= Logger.getLogger(ImportThread.class);

	/**
	 * Request parameters; run() reads fileName, filePath, groupId, sessionId, reqId and the three
	 * flags from it.
	 */
	JSONObject					jPara;
	/**
	 * Each entry is wrapped as {"errorData": {...}}; the list is handed to importUtils by
	 * setExportParameter and reported by setResult as errorList.
	 */
	JSONArray					jErrList			= new JSONArray();
	String						sessionId			= "";
	String						groupId				= "";
	String						sIn					= "";
	GroupDBService				gdb					= new GroupDBService();
	DeviceDBService				ddbs				= new DeviceDBService();
	int							queryDeviceCount	= 10;
	int							queryDeviceLogCount	= 10;

	long						importSuccessCount	= 0;
	long						importFailedCount	= 0;
	long						duplicateDeviceCount = 0;
	long						deviceTypeIdWarningCount = 0;

	boolean						removeDeviceFlag;
	boolean						includeLogFlag;
	boolean 					sameDeviceFlag;

	/**
	 * Result of performBaseCollection for the latest base entry; reset to false at the start of
	 * each device element and read by the catch block to decide whether a failure is counted.
	 */
	Boolean	baseUpload;
	Boolean	statusUpload=false;
	Boolean	supplierUpload=false;
	Boolean	counterUpload=false;


	String						sAgentId;
	/**
	 * Id stamped onto log entries: a fresh UUID for a new base entry, otherwise the existing
	 * device id, kept across device elements.
	 */
	String	createdDeviceId="";

	ImportUtils	importUtils	=new ImportUtils();
	
	String	deviceInfoCollectionNode="";

	public ImportThread(JSONObject para)
	{
		this.jPara = para;
	}
	public void run()
	{
		log.debug("run(): threadId=" + Thread.currentThread().getId());

		XMLUtil xmlUtil = new XMLUtil();
		xmlUtil.open();

		String fileName = jPara.getString("fileName");
		removeDeviceFlag = jPara.getBoolean("removeDeviceFlag");
		includeLogFlag = jPara.getBoolean("includeLogFlag");
		sameDeviceFlag= jPara.getBoolean("sameDeviceFlag");
		groupId = jPara.getString("groupId");
		sessionId = jPara.getString("sessionId");
		File	workDir = new File(jPara.getString("filePath"));
		// Default code for an agent lookup failure; later replaced by E0051 (bad file), E0055
		// (version too old) or E0032 (parse or DB failure), and cleared to "" on success.
		String	importErrorCode="E0001";
		long reqId = jPara.getLong("reqId");

		// Log kind and result stay at the error values unless parsing finishes normally.
		String sKind="Error";
		String sGroupResult="error";

		//get Agent ID
		try
		{
			sAgentId = gdb.getAgentIdFromTargetGroupId(groupId);

			// With no agent id nothing can be stamped onto devices, so the import stops with E0001
			// before the file is opened.
			if (sAgentId == null)
			{
				log.error("Get error agentId.");
				setResult(importErrorCode,reqId);

				insertGroupLog(sKind, sGroupResult);

				// delete working folder
				deleteFolder(workDir);

				return;

			}

		}
		catch (IPauDBErrorException e)
		{
			log.error("DB Error: " + e);
			setResult(importErrorCode,reqId);

			insertGroupLog(sKind, sGroupResult);

			// delete working folder
			deleteFolder(workDir);

			return;
		}

		File importFile = new File(fileName);
		// The path only has to contain ".json" somewhere, so "a.json.bak" passes the name test; a
		// non-existent or empty file gives E0051.
		if(!importFile.exists() || !importFile.getPath().contains(".json") || importFile.length() <= 0)
		{
			log.error("Get error importFile.");
			importErrorCode="E0051";

			setResult(importErrorCode,reqId);

			insertGroupLog(sKind, sGroupResult);

			// delete working folder
			deleteFolder(workDir);

			return;
		}
		log.info("ImportThread - Parsing json import File!!");

		// Existing devices in the target group are removed only once the first device entry has
		// been read and has passed the version check.
		boolean devicesRemoved = false;

		// The counters passed here are primitives copied at this point, so from now on counts live
		// in importUtils and setResult reads them through its getters.
		importUtils.setExportParameter(sAgentId, includeLogFlag, sameDeviceFlag,
				groupId,sessionId,reqId,importSuccessCount,importFailedCount,
				duplicateDeviceCount, deviceTypeIdWarningCount,
				jErrList,removeDeviceFlag);


		// Set current date
		importUtils.setDate();

		ObjectMapper mapper = new ObjectMapper();
		JsonFactory factory = mapper.getFactory();
		// This local shadows the ddbs field; the device-preparation calls below use it, while
		// getGroupTreeListJsonObject uses the field.
		DeviceDBService ddbs = new DeviceDBService();

		// Every return inside this try still passes through finally, which publishes whatever
		// importErrorCode holds then, with the error log kind.
		try (JsonParser parser = factory.createParser(new File(fileName)))
		{
			// The nested loops walk the top-level fields, the deviceList array and each device
			// object; readTree consumes one element's subtree, so only that element is held as a
			// tree at a time.
			while(parser.nextToken() != JsonToken.END_OBJECT)
			{
				String	currentName = parser.getCurrentName();

				if(currentName != null && currentName.equalsIgnoreCase("deviceList"))
				{
					while(parser.nextToken() != JsonToken.END_ARRAY)
					{
						currentName = parser.getCurrentName();

						if(currentName != null && currentName.equalsIgnoreCase("device"))
						{
							while(parser.nextToken() != JsonToken.END_OBJECT)
							{
								parser.nextToken();

								JsonNode rootNode = mapper.readTree(parser);
								// The return below leaves importErrorCode at E0032 for finally; no
								// further elements are read.
								if (rootNode == null || rootNode.isMissingNode())
								{
									log.error("missing root node. parser="+parser);
									importErrorCode="E0032";
									return;
								}
								// E0055: version mismatch
								{
									JsonNode	versionListNode = rootNode.at("/versionList");
									// Only the first versionList entry is checked; an element
									// without versionList or version skips the check and is
									// imported.
									if (!versionListNode.isMissingNode() && versionListNode.isArray() && versionListNode.size() > 0)
									{
										JsonNode	versionNode = versionListNode.get(0).at("/version");
										if (!versionNode.isMissingNode())
										{
											String	major = versionNode.at("/major").textValue();
											String	minor = versionNode.at("/minor").textValue();
											String	revision = versionNode.at("/revision").textValue();
											// Example: 2.5.0 gives 2*10000+5*100+0 = 20500, the
											// lowest accepted; 2.4.9 gives 20409 and is rejected.
											// A null or non-numeric part makes parseLong throw
											// outside the inner try, ending the import with E0032.
											long	lversion = Long.parseLong(major) * 10000 + Long.parseLong(minor) * 100 + Long.parseLong(revision);
											if (lversion < 20500)
											{
												log.error("Version mismatch: major="+major+" minor="+minor+" revision="+revision);
												importErrorCode="E0055";

												return;
											}

											importUtils.setVersionObject(major, minor, revision);
										}
									}
								}

								// Removal waits for the first element to pass the version check,
								// so a file rejected on version leaves the group's devices in
								// place.
								if (removeDeviceFlag && !devicesRemoved)
								{
									importUtils.removeDevicefromCollections(groupId);
									devicesRemoved = true;
								}

								baseUpload = false;
								try {

									// booleanValue() is false for an absent field, so such an
									// element imports no log collections even when includeLogFlag
									// is set.
									boolean	includeLogsFlagFromImportFile = rootNode.at("/includeLogsFlag").booleanValue();

									JsonNode baseListCollectionNode = rootNode.at("/baseListCollection");

									JsonNode basicListCollectionNode = null;
									JsonNode statusListCollectionNode = null;
									JsonNode counterListCollectionNode = null;
									JsonNode supplierListCollectionNode = null;

									// at() returns a missing node rather than null, so an absent
									// collection has size 0 and its loop below does nothing; the
									// variables stay null only when log import is off.
									if (includeLogFlag && includeLogsFlagFromImportFile)
									{
										// "basicListCollection" is optional
										basicListCollectionNode = rootNode.at("/basicListCollection");

										// "statusListCollection" is optional
										statusListCollectionNode = rootNode.at("/statusListCollection");

										counterListCollectionNode = rootNode.at("/counterListCollection");

										supplierListCollectionNode = rootNode.at("/supplierListCollection");
									}

									// Built once per device element and set by reference into
									// every node of that element.
									JsonNode	groupTreeListNode = getGroupTreeListJsonNode(groupId);

									// An absent baseListCollection has size 0, so nothing is
									// inserted for this element.
									for (int i = 0; i < baseListCollectionNode.size(); i++)
									{
										JsonNode	baseNode = baseListCollectionNode.get(i);
										// On true a new id is generated and the entry inserted; on
										// false the id comes from getExistingDeviceId() and this
										// entry's log collections are skipped.
										baseUpload = importUtils.performBaseCollection(baseNode);

										if (baseUpload == true)
										{
											//
											// baseListCollection part
											//

											baseNode = ddbs.prepareDeviceJsonStructure(baseNode, false);
											// An entry lacking generalInfo, communicationSettings
											// or y is skipped along with its log entries, and
											// createdDeviceId keeps its previous value.
											JsonNode	generalInfoNode = baseNode.at("/device/generalInfo");
											if (generalInfoNode.isMissingNode())
											{
												log.error("baseListConnection: missing generalInfo node. baseNode="+baseNode);
												continue;
											}
											JsonNode	communicationSettingsNode = baseNode.at("/device/communicationSettings");
											if (communicationSettingsNode.isMissingNode())
											{
												log.error("baseListConnection: missing communicationSettings node. baseNode="+baseNode);
												continue;
											}
											JsonNode	yNode = baseNode.at("/device/y");
											if (yNode.isMissingNode())
											{
												log.error("baseListConnection: missing y node. baseNode="+baseNode);
												continue;
											}

											createdDeviceId = UUID.randomUUID().toString();
											log.info("baseListConnection: created deviceId=["+createdDeviceId+"]");

											((ObjectNode)generalInfoNode).put("deviceId", createdDeviceId);
											((ObjectNode)generalInfoNode).put("agentId", Long.parseLong(sAgentId));
											((ObjectNode)generalInfoNode).put("createTimestamp", importUtils.getDate());
											((ObjectNode)generalInfoNode).put("updateTimestamp", importUtils.getDate());

											// Jackson stores these nodes by reference, so the
											// familyID rewrite below still reaches baseObjectNode
											// although it happens after set.
											ObjectNode	baseObjectNode = mapper.createObjectNode();
											baseObjectNode.set("groupTreeList", groupTreeListNode);
											baseObjectNode.set("communicationSettings", communicationSettingsNode);
											baseObjectNode.set("generalInfo", generalInfoNode);
											baseObjectNode.set("y", yNode);

											log.info("baseListConnection="+baseObjectNode);

											boolean	bDeviceTypeIdNotFound = false;

											// Three cases: a custom id whose converted type does
											// not exist raises the warning flag but is still
											// inserted; a system-defined id is kept; any other id
											// becomes "$auto". Without familyID the entry is only
											// logged and inserted as is.
											JsonNode familyIdNode = communicationSettingsNode.at("/familyID");
											if(!familyIdNode.isMissingNode())
											{
												String	familyID = familyIdNode.textValue();

												
												if(DeviceTypeUtil.isCustomDeviceTypeId(familyID))
												{
													// カスタムデバイスタイプIDの場合
													String	deviceTypeId = DeviceTypeUtil.convertCustomDeviceTypeIdFromDbValue(familyID);
													if (!DeviceTypeUtil.existsDeviceTypeId(deviceTypeId))
														bDeviceTypeIdNotFound = true;
												}
												else
												{
													if(DeviceTypeUtil.isSystemDefinedDeviceType(familyID))
													{
														// システム定義デバイスタイプIDの場合
														// 何もしない
													}
													else
													{
														// カスタムデバイスタイプではなく、システム定義デバイスタイプでもない場合
														// 未知のタイプなので $auto に置き代える
														((ObjectNode)communicationSettingsNode).put("familyID", "$auto");
													}
												}
											}
											else
											{
												log.error("run(): familyID not found. communicationSettingsNode="+communicationSettingsNode);
											}											

											importUtils.InsertIntoBaseCollection(baseObjectNode, bDeviceTypeIdNotFound);

									     }
										else {
											createdDeviceId = importUtils.getExistingDeviceId();
											log.info("baseListConnection: existing deviceId=["+createdDeviceId+"]");
										}


										// Because this sits inside the base loop, each new base
										// entry in an element receives all of that element's log
										// entries under its own id.
										if (baseUpload == true && includeLogFlag && includeLogsFlagFromImportFile)
										{
											//
											// basicListCollection part
											//
											if (basicListCollectionNode != null)
											{
												for (int j = 0; j < basicListCollectionNode.size(); j++)
												{
													// Only the "device" child of each entry is stored;
													// entries without it are skipped and the rest
													// continue.
													JsonNode	deviceNode = basicListCollectionNode.get(j).at("/device");
													if (deviceNode == null || deviceNode.isMissingNode())
													{
														log.error("basicListCollectionNode: missing device node. node="+basicListCollectionNode.get(j));
														continue;
													}

													((ObjectNode)deviceNode).set("groupTreeList", groupTreeListNode);
													((ObjectNode)deviceNode).put("deviceId", createdDeviceId);
													((ObjectNode)deviceNode).put("agentId", Long.parseLong(sAgentId));


													log.info("basicListcollection="+deviceNode);
													importUtils.InsertIntoBasicCollection(deviceNode);
												}
											}

											//
											// statusListCollection part
											//
											if (statusListCollectionNode != null)
											{
												for (int j = 0; j < statusListCollectionNode.size(); j++)
												{
													JsonNode	deviceNode = statusListCollectionNode.get(j).at("/device");
													if (deviceNode == null || deviceNode.isMissingNode())
													{
														log.error("statusListCollectionNode: missing device node. node="+statusListCollectionNode.get(j));
														continue;
													}

													((ObjectNode)deviceNode).set("groupTreeList", groupTreeListNode);
													((ObjectNode)deviceNode).put("deviceId", createdDeviceId);
													((ObjectNode)deviceNode).put("agentId", Long.parseLong(sAgentId));

													log.info("statusListcollection="+deviceNode);
													importUtils.InsertIntoStatusCollection(deviceNode);
												}
											}

											//
											// supplierListCollection part
											//
											if (supplierListCollectionNode != null)
											{
												for (int j = 0; j < supplierListCollectionNode.size(); j++)
												{
													JsonNode	deviceNode = supplierListCollectionNode.get(j).at("/device");
													if (deviceNode == null || deviceNode.isMissingNode())
													{
														log.error("supplierListCollectionNode: missing device node. node="+supplierListCollectionNode.get(j));
														continue;
													}

													((ObjectNode)deviceNode).set("groupTreeList", groupTreeListNode);
													((ObjectNode)deviceNode).put("deviceId", createdDeviceId);
													((ObjectNode)deviceNode).put("agentId", Long.parseLong(sAgentId));

													log.info("supplierListCollection="+deviceNode);
													importUtils.InsertIntoSupplierCollection(deviceNode);
												}
											}

											//
											// counterListCollection part
											//
											if (counterListCollectionNode != null)
											{
												for (int j = 0; j < counterListCollectionNode.size(); j++)
												{
													JsonNode	counterNode = counterListCollectionNode.get(j);
													// The check below applies to the prepared node,
													// while its error log prints the original entry.
													counterNode = ddbs.prepareCounterGenInfoNode(counterNode, false);

													JsonNode	deviceNode = counterNode.at("/device");
													if (deviceNode == null || deviceNode.isMissingNode())
													{
														log.error("counterListCollectionNode: missing device node. node="+counterListCollectionNode.get(j));
														continue;
													}

													((ObjectNode)deviceNode).set("groupTreeList", groupTreeListNode);
													((ObjectNode)deviceNode).put("deviceId", createdDeviceId);
													((ObjectNode)deviceNode).put("agentId", Long.parseLong(sAgentId));

													log.info("counterListCollection="+deviceNode);
													importUtils.InsertIntoCounterCollection(deviceNode);
												}
											}
										}
									}

									// Set the device argument of opelog
									if (createdDeviceId != null && createdDeviceId.trim().length() > 0)
									{
										OpeLogDB.insert(2, "Infomation", sessionId, "importDeviceInfo",
												createdDeviceId, "normal", "-", "-", false, "");
									}
								}
								catch (Exception e) {
									// A failure is counted and listed only when baseUpload is true
									// and none of the other three flags is set; otherwise it is
									// only logged and the next element is read. A DB exception
									// from the OpeLogDB insert here escapes to the outer catch and
									// ends the import with E0032.
									if(baseUpload==true && statusUpload==false
										&& supplierUpload==false
										&& counterUpload==false) {
										importUtils.importFailedCount++;

										JSONObject jErrData = new JSONObject();
										jErrData.put("modelName", importUtils.getModelName());
										jErrData.put("serialNumber", importUtils.getSerialId());
										jErrData.put("macAddress", importUtils.getMacAddress());
										jErrData.put("importResult", "error");
										jErrData.put("collection", "iPAUBaseCollection");
										JSONObject jErrDataTag =new JSONObject();
										jErrDataTag.put("errorData",  jErrData);
										jErrList.add(jErrDataTag);
										log.error("deviceId=[" + createdDeviceId + "] importFailedCount" + importUtils.importFailedCount,e);
										// Set the device argument of opelog
										OpeLogDB.insert(2, "Error", sessionId, "importDeviceInfo",
												createdDeviceId, "error", "-", "-", false, "");

									}
									else
									{
										log.error("DB Error: deviceId="+createdDeviceId, e);
									}
								}

							}
						}
					}
				}
			}

			// Reached only when the loop ends without a return or exception.
			importErrorCode="";
			sKind="Infomation";
			sGroupResult="normal";

		} catch (IPauDBErrorException e) {
			log.error("DB Error",e);
			importErrorCode="E0032";
		} catch (JsonParseException e) {
			log.error("JsonParseException",e);
			importErrorCode="E0032";
		} catch (IOException e1) {
			log.error("IOException",e1);
			importErrorCode="E0032";
		} catch (Exception e)
		{
			log.error("Exception",e);
			importErrorCode="E0032";
		} finally
		{
			// Runs only for imports that got past the file checks, since the earlier exits return
			// before the try; the result and completion are recorded before the log, cleanup and
			// notifications.
			setResult(importErrorCode,reqId);

			insertGroupLog(sKind, sGroupResult);

			// delete working folder
			deleteFolder(workDir);

			// notify device count to client
			try
			{
				// Each notification parses its ids as long; only NumberFormatException is caught,
				// so a bad id skips that notification with a log line.
				LiveMonitor.notifyDeviceCountForImport(Long.parseLong(groupId));  // ignore this if error
			} catch (NumberFormatException e)
			{
				log.error("Failed to call LiveMonitor#notifyDeviceCount(). groupId="+groupId);
			}
			try
			{
				new IotRequest().deviceImported(Long.parseLong(sAgentId), Long.parseLong(groupId));
			} catch (NumberFormatException e)
			{
				log.error("Failed to call IotRequest#deviceImported(). agentId="+sAgentId+" groupId="+groupId);
			}
		}
	}

	// delete folder
	private void deleteFolder(File file) {

		// Deletion failures are logged, never thrown.
		if(!file.exists())  return;

		log.info("ImportFile：  "  + file.getPath());
		// If it is a file, delete it directly
		if (file.isFile()) {
			if(!file.delete()){
				log.info("FILE DELETE ERR"+file.getName());
			}
		}
		// If it is a directory
		if (file.isDirectory()) {
			// Get the array of paths that the directory contains
			File[] files = file.listFiles();
			// File.delete() fails on a non-empty directory, so children go first; if listFiles
			// returns null the children stay and the directory delete below only logs.
			if(files != null){
				// Recursive call
				for(int i=0;i<files.length;i++){
					deleteFolder(files[i]);
				}
			}
			if(!file.delete()){
				log.info("Directory DELETE ERR"+file.getName());
			}
		}

	}


	/**
	 * On a DB error returns whatever jsonE holds so far; a non-numeric groupId throws
	 * NumberFormatException out of this method, since only the DB exception is caught.
	 */
	private JSONObject	getGroupTreeListJsonObject(String groupId)
	{
		JSONObject	jsonE = new JSONObject();
		try
		{
			List<Long> upStrmGrpIds = new ArrayList<Long>();
			// The lookup list starts with the target group itself.
			upStrmGrpIds.add(Long.valueOf(groupId));
			GroupDBService gdb = new GroupDBService();
			upStrmGrpIds = gdb.getUpStreamGroupIds(upStrmGrpIds);
			JSONArray jGroupList = ddbs.createGrpNodeForUpperGrpStream(String.valueOf(groupId), upStrmGrpIds, null);

			JSONObject jGroupTreeItem = new JSONObject();
			jsonE.put("e",jGroupList);

			jGroupTreeItem.put("groupList", jsonE);
			JSONObject jGroupTree = new JSONObject();
			jGroupTree.put("groupTree", jGroupTreeItem);
			JSONArray jGroupTreeList = new JSONArray();
			jGroupTreeList.add(jGroupTree);

			// Key "e" is written twice: first with the group array while jsonE is nested under
			// groupList, then with the one-element groupTree list.
			jsonE.put("e", jGroupTreeList);
		} catch (IPauDBErrorException e)
		{
			log.error("getGroupTreeListJsonObject",e);
		}

		return jsonE;
	}

	private JsonNode	getGroupTreeListJsonNode(String groupId)
	{
		// Converts the json-lib object to a Jackson node by serializing and reparsing; any failure
		// yields an empty ObjectNode, so callers never receive null.
		JsonNode	eNode = null;
		JSONObject tmp = getGroupTreeListJsonObject(groupId);
		String	json = tmp.toString();
		try
		{
			eNode = new ObjectMapper().readTree(json);
		}
		catch(IOException e)
		{
			log.error("getGroupTreeListJsonNode: groupId="+groupId+" json="+json, e);
		}
		if (eNode == null)
		{
			eNode = new ObjectMapper().createObjectNode();
		}
		return eNode;
	}

	/**
	 * The result is stored before complete() so it is in place once the request is marked
	 * complete.
	 */
	private void	setResult(String importErrorCode, long reqId)
	{
		// Save result info
		JSONObject jResult = new  JSONObject();
		jResult.put("importSuccessCount",importUtils.getImportSuccessCount());
		jResult.put("importFailedCount", importUtils.getImportFailedCount());
		jResult.put("duplicateDeviceCount", importUtils.getDuplicateDeviceCount());
		jResult.put("deviceTypeIdWarningCount", importUtils.getDeviceTypeIdWarningCount());
		jResult.put("importErrorCode", importErrorCode);
		jResult.put("errorList",  jErrList);

		ImportThreadUtil.setResult(reqId,jResult);
		ImportThreadUtil.complete(reqId);
	}

	/**
	 * Failure to write is logged and not rethrown, so the folder cleanup and notifications after
	 * the call still run.
	 */
	private void	insertGroupLog(String sKind, String sGroupResult)
	{

		try
		{
			OpeLogDB.insert(1, sKind, sessionId, "importDeviceInfo", groupId,sGroupResult,
					importUtils.getImportSuccessCount().toString(), importUtils.getImportFailedCount().toString(),false, "");
		} catch (IPauDBErrorException e1)
		{
			log.error("insertGroupLog-DBException :" + e1);
		}
	}

	//checkData type enumerator
	enum checkDataType {
		Non,
		String,
		Long,
		Boolean,
		IpType,
		IpAddress,
	};

}
