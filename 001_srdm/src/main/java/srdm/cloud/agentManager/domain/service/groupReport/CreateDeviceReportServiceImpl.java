/*
 * Builds a device report for a group. It first checks the requested group against the session's
 * login group. It then reads the group's deviceReport settings, collects the managed device ids
 * from iPAUBaseCollection, and copies a per-device snapshot tagged with a new reportId into
 * iPAUDeviceReportCollection. Last, it inserts the report header into iPAUReportCollection. When
 * that insert returns 0 and saveAndSend is set, it posts a SendMailReportReqBean to this server's
 * own sendMailReport endpoint, passing the session as a cookie. The response carries the insert
 * result, -1 when no insert completed, and whether the mail call answered "1".
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.arnx.jsonic.JSONException;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.CreateDeviceReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.CreateDeviceReportResBean;
import srdm.cloud.agentManager.app.bean.groupreport.SendMailReportReqBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.agentManager.server.util.JsonUtil;
import srdm.cloud.agentManager.server.util.RestComUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionMap;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * グループ機器レポート作成.
 */
@Service
public class CreateDeviceReportServiceImpl extends BaseService{
	
	private static final Logger log = Logger.getLogger( CreateDeviceReportServiceImpl.class );

	/**
	 * reportType value written to the header and sent with the mail request; it distinguishes
	 * device reports from other report types.
	 */
	private static final int DEVICE_REPORT = 1;

	public CreateDeviceReportResBean createDeviceReport(CreateDeviceReportReqBean reqBean) throws SrdmGeneralException {

		GroupDBService gdb = new GroupDBService();
		SessionService sessionService = new SessionService();
		Long loginGroupId= sessionService.getLoginGroupId(reqBean.getSessionId());
		Long checkgroupId=reqBean.getGroupId();
		try {
			// A true result from containsUpperSpecifiedGroupId rejects the request with E0050
			// before any report data is read. A DB failure during the check becomes E0001.
			if(gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId.toString())){
				 throw new SrdmGeneralException("E0050","groupId",checkgroupId.toString(),"Bad LoginID");
			}
		} catch (IPauDBErrorException e) {
			log.error("CreateDeviceReportAction: IPauDBErrorException.", e);
			throw new SrdmGeneralException("E0001","","","DB Error.");
		}

		 // resultStatus becomes "normal" only after a successful header insert; both operation-log
		 // entries record its current value.
		 String resultStatus = "error";
		 CreateDeviceReportResBean resBean = new CreateDeviceReportResBean();
		 // Stays -1 if an exception is swallowed before insertIntoDB returns, so callers can tell
		 // that no header was stored.
		 int result = -1;
		 //Report for time stamp.
		 Long reportCreatedTime = System.currentTimeMillis();
		 //Report for UUID
		 String reportId = UUID.randomUUID().toString();
		 //Report for group Id.
		 Long groupId = reqBean.getGroupId();
		 ReportUtils reportUtils = new ReportUtils();
		 reportUtils.setGroupId(String.valueOf(groupId));
		 String groupName = reportUtils.getGroupName(groupId);//GetGroupName

		 String sessionId= reqBean.getSessionId();
		 boolean mailSend =false;
		 DBDocument reportFields = new DBDocument();
		 JSONArray jdeviceIdList = new JSONArray();

		 try {
			 DBOperations dbRequest = new DBOperationsImpl();

			 JSONObject reportSettingsobj = new JSONObject();
			 reportSettingsobj.put("reportCreatedTime", reportCreatedTime);
			 reportSettingsobj.put("reportId",reportId);
			 reportSettingsobj.put("groupId",groupId);
			 reportSettingsobj.put("groupName", groupName);
			 reportSettingsobj.put("reportType", DEVICE_REPORT);

			 JSONObject jReportSettings = reportUtils.getGroupReportSettings(String.valueOf(reqBean.getGroupId()));
			 // Only the nested reportSettings object is used from here on; the device fields are
			 // copied only when it has a deviceReport block.
			 jReportSettings = jReportSettings.getJSONObject("reportSettings");

			 //getgroupreport settings data and set into reportSettings object
		    	if (!jReportSettings.isNullObject() && jReportSettings.has("deviceReport")){

		    		JSONObject deviceReportObj = jReportSettings.getJSONObject("deviceReport");

		    		// Missing keys fall back to defaults: sortField "timestamp", sortBy 1,
		    		// saveAndSend "false" and timeZone "Etc/GMT+0". dayTimeFormat is stored under
		    		// the key timeFormat, with the default "dd/MM/yyyy HH:mm:ss".
		    		reportSettingsobj.put("sortField", deviceReportObj.getOrDefault("sortField", "timestamp").toString());
		    		String  sorObj = deviceReportObj.getOrDefault("sortBy", 1).toString();
		    		// sortBy is converted to a string and then parsed, so a stored 2 or "2" both
		    		// become the int 2; a non-numeric value throws NumberFormatException.
		    		reportSettingsobj.put("sortBy",Integer.parseInt(sorObj));
		    		// saveAndSend is stored as a string such as "true" and read back with
		    		// getBoolean after the insert.
		    		reportSettingsobj.put("saveAndSend", deviceReportObj.getOrDefault("saveAndSend", "false").toString());
		    		reportSettingsobj.put("timeZone",deviceReportObj.getOrDefault("timeZone", "Etc/GMT+0").toString());
		    		reportSettingsobj.put("timeFormat",deviceReportObj.getOrDefault("dayTimeFormat", "dd/MM/yyyy HH:mm:ss").toString());
		    		// reportFormat has no default and is read with getInt, unlike the other
		    		// settings.
		    		reportSettingsobj.put("reportFormat", deviceReportObj.getInt("reportFormat"));


		    	//Get device Id list from base collection.
				   List<String> deviceResultList = getDeviceListfromBaseCollection(groupId);
					// An empty device list ends the call with E0001, which the
					// SrdmGeneralException handler below rethrows.
					if(deviceResultList.size() <= 0){
						log.warn("The number of DB results is zero.");
						throw new SrdmGeneralException("E0001","","","The number of DB results is zero.");
					}else {


						for (int i = 0; i < deviceResultList.size(); i++) {
							// Each result row is a JSON string whose only projected field is
							// device.generalInfo.deviceId.
							String deviceId = JSONObject.fromObject(deviceResultList.get(i))
									.getJSONObject("device").getJSONObject("generalInfo").getString("deviceId");
					          JSONObject deviceids = new JSONObject();
					          // The lowercase key "deviceid" is the one
					          // createDeviceReportCollectionFromBase reads back.
					          deviceids.put("deviceid", deviceId);

					          jdeviceIdList.add(deviceids);
				        }
				  }
			    	}

				    // Without a deviceReport block the list is still stored, but empty.
				    reportSettingsobj.put("deviceList", jdeviceIdList);

				    //access the device collection for filtering device
					   this.createDeviceReportCollectionFromBase(jdeviceIdList, reportCreatedTime, reportId);

					   reportFields.put("report", reportSettingsobj);

					   Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
					   collectionsMap.put("iPAUReportCollection", reportFields);
					   // The map keys the document by collection name; a return of 0 is treated as
					   // success below.
					   result = dbRequest.insertIntoDB(collectionsMap);

					    if ( result == 0 ) {
					    	resultStatus = "normal";
					    	//save the log for successful save.
					    	OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), "deviceReportSave", String.valueOf(groupId), resultStatus, "", "", false, "");

				    	// The mail step runs only after a successful insert and only when
				    	// saveAndSend reads as true.
				    	boolean saveandSendFlag = reportSettingsobj.getBoolean("saveAndSend");
				    	int reportFormat = reportSettingsobj.getInt("reportFormat");

				    	if(saveandSendFlag == true){

				    		 // Set reference SRDM connection and communication timeout
				    		 	String ServerName = request.getServerName();
				    		 	int Port = request.getServerPort();
				    		 	String protocol = "http://";
				    		 	if(request.isSecure()) {
				    		 		protocol = "https://";
				    		 	}

				    		 	// Both timeouts come from the settings file and are parsed with
				    		 	// Integer.parseInt when the request is sent.
				    		 	XMLUtil settingFile = new XMLUtil();
				    	     	settingFile.open();
				    	     	String sConnectTimeout = settingFile.read("referenceSRDM/connectTimeout");
				    	     	String sReadTimeout   = settingFile.read("referenceSRDM/readTimeout");

				    		SendMailReportReqBean reqDtoSendMail = new SendMailReportReqBean();
				    		reqDtoSendMail.setGroupId(groupId);
				    		reqDtoSendMail.setReportFormat(reportFormat);
				    		reqDtoSendMail.setReportType(DEVICE_REPORT);
				    		reqDtoSendMail.setReportId(reportId);
				    		// The session id is left out of the JSON body and sent instead as a
				    		// cookie, under the name SessionMap provides.
				    		reqDtoSendMail.setSessionId(null);

				    		String[] cookies = new String[1];
				    		cookies[0] = SessionMap.getInstance().getSessionIdName() + "=" + sessionId;
				    		String sendData =RestUtil.encodeJson(reqDtoSendMail);
				    		String urlString = protocol + ServerName + ":" + Long.toString(Port)+"/agentManager/groupReport/sendMailReport/";
				    		RestComUtil restCom = new RestComUtil();
						    	String res = restCom.send( urlString, sendData,
							    		Integer.parseInt( sConnectTimeout ), Integer.parseInt( sReadTimeout ),cookies);

						    	// The reply must contain a "result" field; mailSend becomes true
						    	// only when its text is exactly "1".
						    	JSONObject jsonObject = JSONObject.fromObject(res);
						    	String mailSendResult = jsonObject.get("result").toString();

						    	if(!mailSendResult.isEmpty() && mailSendResult.equals("1")){
						    		mailSend = true;
						    	}

				    	}

			    	}
		 }catch(IPauDBErrorException e){
				// DB failures are not rethrown. An "Error" entry is written to the operation log,
				// and a failure of that write is only logged.
				log.error("CreateDeviceReportAction IPauDBErrorException.", e);
				try{
					OpeLogDB.insert(1, "Error", reqBean.getSessionId(), "deviceReportSave", String.valueOf(groupId), resultStatus, "", "", false, "");
				}catch(IPauDBErrorException e1){
					log.error("CreateDeviceReportAction OpeLogDB.insert IPauDBErrorException.", e1);
				}

		  }catch (SrdmGeneralException e) {
			  // Rethrown so E0001 for an empty device list reaches the caller.
			  throw e;
		  }catch(RuntimeException e){
			  // Other runtime failures, including those wrapped by
			  // createDeviceReportCollectionFromBase, are only logged. The response then returns
			  // whatever result and mailSend held when the failure happened.
			  log.error("CreateDeviceReportAction Exception.", e);
		  }

		 resBean.setResult(result);
		 resBean.setMailSend(mailSend);
		 return resBean;
		}
	  //Getting the Device list from Base collection
	  List<String> getDeviceListfromBaseCollection(Long groupId){

		  // Stays null if the read throws, because the catch below only logs.
		  List<String> deviceResultList =null;

		  try{

			  DBOperations req = new DBOperationsImpl();

			  // Only the device id is projected, and _id is suppressed.
			  DBDocument projectionFields = new DBDocument("_id", 0);

				projectionFields.append("device.generalInfo.deviceId", 1);

				List<DBDocument> conditionList = new ArrayList<>();

				// $elemMatch requires the same group element to carry both the groupId, compared
				// as a string, and deviceAttribute "managed", so unmanaged members of the group
				// are excluded.
				DBDocument deviceGroupElemMatchObj = new DBDocument(
					"$elemMatch",  new DBDocument("group.groupId", groupId+"")
					                  .append("group.deviceAttribute", "managed"));

				DBDocument groupCondition = new DBDocument(
					"device.groupTreeList.e.groupTree.groupList.e", deviceGroupElemMatchObj );
				conditionList.add( groupCondition );

				// The $and holds a single condition, so it matches exactly what groupCondition
				// matches.
				DBDocument searchFields = new DBDocument("$and", conditionList);

				deviceResultList =req.readFromDB("iPAUBaseCollection", 0, 0,
						searchFields, projectionFields, new DBDocument());

				log.info("[CreateDeviceReportAction] GetDeviceListfromBaseCollection data : "+deviceResultList);
			  }
		      catch(Exception  e){

			  log.error(" CreateDeviceReportAction GetDeviceListfromBaseCollection data.", e);

		  }
		  return deviceResultList;
	  }

     //access the device collection for filtering device
	  void createDeviceReportCollectionFromBase( JSONArray jsonDevList, Long repCreateTimeStamp ,String reportID){

		  	// Unwraps the {"deviceid": id} objects built by createDeviceReport into plain ids for
		  	// the $in query.
		  	LinkedList <String> deviceIdList = new LinkedList <String>();

		    DBOperations dbRequest = new DBOperationsImpl();

		    try{

			    for(int i =0; i < jsonDevList.size(); i++){
					 JSONObject deviceId =(JSONObject)jsonDevList.get(i);
					 deviceIdList.add(deviceId.getString("deviceid"));
					}

		    	DBDocument sortCond = new DBDocument();
				DBDocument searchFields = new DBDocument("device.generalInfo.deviceId", new DBDocument("$in", deviceIdList));

				DBDocument projectionFields=new DBDocument("_id",0);

				// Projects the general-info fields, the machine id, the counter paths listed as
				// values in ReportUtils.reportCounterMap, and the device log; getDeviceInformation
				// reads exactly these fields.
				projectionFields
					.append("device.generalInfo.deviceId",1)
					.append("device.generalInfo.lastCounterUpdate",1)
					.append("device.generalInfo.ipAddress",1)
					.append("device.generalInfo.macAddress",1)
					.append("device.generalInfo.createTimestamp",1)
					.append("device.y.devicesmsPropertyList.smsProperty.device.basicInfo.machineId",1);

				// 同期カウンタの抽出
				ReportUtils.reportCounterMap.forEach((key, value) -> projectionFields.append(value, 1));

				projectionFields.append("device.y.devicesmsPropertyList.statusInfo.deviceLog",1);


				// 抽出実施
				DBOperations req = new DBOperationsImpl();
				List<String> dResultList =req.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields, sortCond);
		    	// Zero matching devices throws E0001, which the handler below catches and only
		    	// logs, so nothing is inserted and the caller carries on.
		    	if(dResultList.size() <= 0){
		    		log.warn("The number of DB results is zero.");
		    		throw new SrdmGeneralException("E0001","","","The number of DB results is zero.");
		    	}

		    	// Builds one report document per row, and insertMany then writes the batch to
		    	// iPAUDeviceReportCollection.
		    	List<DBDocument> devReportList = getDeviceInformation(dResultList,reportID);

		    	log.info("devReportListToDB: "+devReportList);

		 //save to iPAUDeviceReportCollection
		    	dbRequest.insertMany("iPAUDeviceReportCollection", devReportList);

		    }catch(JSONException e){
				log.error("createDeviceReportCollectionFromBase JSONException.", e);
				// JSONException is rethrown as it is; any other exception is wrapped in
				// RuntimeException for the caller's runtime handler.
				throw e;
			}catch(SrdmGeneralException e){
				log.error("createDeviceReportCollectionFromBase SrdmGeneralException.", e);
			}catch(Exception e){
				log.error("createDeviceReportCollectionFromBase IPauDBErrorException.", e);
				throw new RuntimeException(e);
		    }
	  }
	  //Get device information details like deviceLog, smsProperty and device Counter Info.
	  List <DBDocument> getDeviceInformation(List <String>filterResultJso,String reportID){
		   // Rows are appended in input order; a failure partway returns only the rows built
		   // before it.
		   List <DBDocument> devReportList = new ArrayList<>();
		   try {

			  if(filterResultJso.size()>0){
				for(int i =0; i<filterResultJso.size();i++){

					DBDocument deviceInfoOBj = new DBDocument();//for the deviceLog
					DBDocument deviceReprtObj = new DBDocument();//for the device basicInfo and Y
					JSONObject smsPropList = new JSONObject();
					// Every row that has a "device" object adds one entry. The output is shaped as
					// device, holding deviceId, reportId and y.devicesmsPropertyList, which in
					// turn holds deviceLog and smsProperty.
					JSONObject deviceresult =  JSONObject.fromObject(filterResultJso.get(i));

					 if(!deviceresult.isNullObject() && deviceresult.has("device")){//level0

						 JSONObject jDevice =deviceresult.getJSONObject("device");
						 // General-info fields go into the deviceLog object, except deviceId,
						 // which sits directly under device.
						 if(!jDevice.isNullObject() && jDevice.has("generalInfo")){//level1

							 JSONObject jGenInfo =jDevice.getJSONObject("generalInfo");
							 if(jGenInfo.has("lastCounterUpdate")){//level2

								 long lastCounterUpdate =jGenInfo.getLong("lastCounterUpdate");

								 deviceInfoOBj.put("lastCounterUpdate", lastCounterUpdate);
							 }
							 if(jGenInfo.has("deviceId")){//level2

								 String deviceId = jGenInfo.getString("deviceId");
								 deviceReprtObj.put("deviceId", deviceId);
								 }
							 if(jGenInfo.has("ipAddress")){

								 String ipAddress =jGenInfo.getString("ipAddress");
								 deviceInfoOBj.put("ipAddress", ipAddress);
							 }
							 if(jGenInfo.has("macAddress")){

								 String macAddress = jGenInfo.getString("macAddress");
								 deviceInfoOBj.put("macAddress", macAddress);
							 }
							 if(jGenInfo.has("createTimestamp")){

								 long createTime = jGenInfo.getLong("createTimestamp");
								 deviceInfoOBj.put("createTimestamp", createTime);
							 }

							 }
						 // reportId and the y block are set only when the source row has "y";
						 // without it the entry still gets added, with just deviceId.
						 if(jDevice.has("y")){//level1
							JSONObject deviceJso = new JSONObject();

							JSONObject jyObj =jDevice.getJSONObject("y");//level2
							if(!jyObj.isNullObject() && jyObj.has("devicesmsPropertyList")){//level3
								 JSONObject jDevSmsPropList =jyObj.getJSONObject("devicesmsPropertyList");
								 if(jDevSmsPropList.has("statusInfo")){//level4
									 JSONObject jStatusInfo= jDevSmsPropList.getJSONObject("statusInfo");
									 if(jStatusInfo.has("deviceLog")){//level5
										 JSONObject devicelogJsonObj = jStatusInfo.getJSONObject("deviceLog");

										 String modelName = JsonUtil.getStringValue(devicelogJsonObj, "modelName");
										 String serialNumber = JsonUtil.getStringValue(devicelogJsonObj, "serialNumber");

										 	 // ipToLong and createTimestamp are left null when
										 	 // missing, so the remaining devices are still
										 	 // processed.
										 	 Long ipToLong= devicelogJsonObj.has("ipToLong") ? devicelogJsonObj.getLong("ipToLong") : null;
										 String location = JsonUtil.getStringValue(devicelogJsonObj, "location");
										 	 Long createTime= devicelogJsonObj.has("createTimestamp") ? devicelogJsonObj.getLong("createTimestamp") : null;

										 //for the deviceLog
											 deviceInfoOBj.put("modelName", modelName);
											 deviceInfoOBj.put("serialNumber", serialNumber);
											 deviceInfoOBj.put("ipToLong", ipToLong);
											 deviceInfoOBj.put("location", location);
											 // The device log's createTimestamp is stored as
											 // "timestamp", so it does not overwrite the
											 // general-info createTimestamp in the same object.
											 deviceInfoOBj.put("timestamp", createTime);

									     }
								 }
								 if(jDevSmsPropList.has("smsProperty")){//level4

									  JSONObject jsmsProperty = jDevSmsPropList.getJSONObject("smsProperty");//level5

									  if(jsmsProperty.has("device")){

										  JSONObject jdevice =jsmsProperty.getJSONObject("device");//level6
										  if(jdevice.has("counterInfo")){

											  JSONObject counterInfo = new JSONObject();
											  // The whole counterInfo object is copied under
											  // smsProperty.device.counterInfo, including the
											  // counters projected from reportCounterMap.
											  counterInfo.put("counterInfo", jdevice.getJSONObject("counterInfo"));
											  deviceJso.put("device", counterInfo);
										      }


										  if(jdevice.has("basicInfo")){

											  JSONObject jbasicInfo =jdevice.getJSONObject("basicInfo");
											  String machineID = JsonUtil.getStringValue(jbasicInfo, "machineId");
											  // The machine id is trimmed, and a null value is
											  // kept as null.
											  deviceInfoOBj.put("machineId", machineID == null ? null : machineID.trim());

										     }
									     }
								     }
								     // deviceLog and smsProperty are attached only when
								     // devicesmsPropertyList exists; otherwise y holds an empty
								     // devicesmsPropertyList.
								     smsPropList.put("deviceLog", deviceInfoOBj);
								     smsPropList.put("smsProperty", deviceJso);
								}
                            deviceReprtObj.put("reportId",reportID);
							deviceReprtObj.put("y", new DBDocument("devicesmsPropertyList",smsPropList));

						}

					 //Add Jsonmap device report information to reportlist.
						 DBDocument jDevObj = new DBDocument();
						 jDevObj.put("device", deviceReprtObj);
						 devReportList.add(jDevObj);
					}
				}
			  }
			  }catch(JSONException e){
		        	// Parse errors are logged and not rethrown, so the caller receives a partial
		        	// list.
		        	log.error("JSONException in getDeviceInformation().",e);
		        }catch(Exception e){
		        	log.error("Exception in getDeviceInformation().",e);
		        }
		      return devReportList;
	  }

}
