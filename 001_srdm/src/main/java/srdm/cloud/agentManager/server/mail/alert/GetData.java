/*
 * Collects device data and alert settings for alert emails, then drives sending them.
 * getDeviceData must run first. For each comma-separated device ID it reads the device record and
 * reshapes it with processResult into latestData and oldData. It maps that to a DeviceInfo,
 * refills its supply and code lists with the static fetch helpers, and gathers the device's group
 * IDs. It then loads the alert settings of those groups. processAlertSetting then hands the shared
 * category, deviceInfoSet and SMTP settings to one EmailAlertProcessor per alert setting. The sets
 * are instance state that later calls add to and that nothing here clears.
 */
package srdm.cloud.agentManager.server.mail.alert;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.DeviceInfo;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.DisposalMarkerList;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.InTrayList;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.MaintenanceCodeList;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.MarkerList;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.ServiceCodeList;
import srdm.cloud.agentManager.server.mail.alert.processData.emailAlert.AlertSetting;
import srdm.cloud.agentManager.server.mail.alert.processData.emailAlert.AlertSettingList;
import srdm.cloud.agentManager.server.mail.common.ProxySettingDB;
import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;
import srdm.cloud.agentManager.server.mail.common.SmtpSettingDB;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.SysSettingsDBService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.common.CryptoUtil;

import brivenor.cloud.i18n.ResourceBundle;

public class GetData {
	private static final Logger log = Logger.getLogger(GetData.class);
	/**
	 * Set by getDeviceData and passed unchanged to every EmailAlertProcessor built in
	 * processAlertSetting.
	 */
	private String category;
	/** Agent group ID set **/
	private Set<String> agentGroupSet = new HashSet<>();
	/**
	 * Every device that parsed successfully; the whole set goes to each EmailAlertProcessor, not
	 * just the devices of that processor's group.
	 */
	private Set<DeviceInfo> deviceInfoSet = new HashSet<>();
	/**
	 * One entry per group whose alert settings were found and parsed by getAlertSettingsList.
	 */
	private Set<AlertSettingList> alertSettingListSet = new HashSet<>();
	/**
	 * Device IDs from the most recent getDeviceData call; each call replaces the array.
	 */
	private String[] deviceIdArray;
	private GroupDBService groupDBService = new GroupDBService();
	private DeviceDBService deviceDBService = new DeviceDBService();
	private SysSettingsDBService sysSettingsDBService = new SysSettingsDBService();

	/**
	 * Returns true only if at least one group ID was collected, after loading that group's alert
	 * settings. Any exception while handling one device is logged, and the loop moves on to the
	 * next device.
	 */
	public boolean getDeviceData(String category, String agentGroupId,String deviceIds) throws IPauDBErrorException{
		this.category = category;
		// String.split drops trailing empty pieces, so "a,b," gives ["a","b"]. A string without a
		// comma becomes a one-element array holding the whole string, even when it is empty.
		if(deviceIds.contains(",")){
			 deviceIdArray = deviceIds.split(",");
		}else{
			deviceIdArray = new String[1];
			deviceIdArray[0] = deviceIds;
		}
		
		for(int deviceIterator = 0;deviceIterator < deviceIdArray.length;deviceIterator ++){
			String deviceId = deviceIdArray[deviceIterator];

		String getResult = deviceDBService.getDeviceDataForEmailProcessing(deviceId, agentGroupId);
		// A device whose lookup returns null or an empty string is skipped without logging.
		if(!StringUtils.isEmpty(getResult)){
			try {
				JSONObject resultJso = JSONObject.fromObject(getResult);
				// processResult rebuilds the record as {latestData, oldData, latestStatus,
				// oldStatus}. If the record has no "device" key, the result is empty, and the
				// getJSONObject call below then throws into the catch.
				resultJso = processResult(resultJso);
				ObjectMapper mapper = new ObjectMapper();
				// The plain mapping fills the scalar fields. The list fields are then replaced
				// because each LIST entry wraps its item under a key (inTray, marker, ...) that
				// the fetch helpers unwrap.
				DeviceInfo deviceInfo = mapper.readValue(resultJso.toString(),DeviceInfo.class);
				JSONObject latestDataJso = resultJso.getJSONObject("latestData");
				JsonNode jlatestNode = mapper.readTree(latestDataJso.toString());
				deviceInfo.latestData.getInTrayList().setLIST(fetchTrayListFrom(jlatestNode));
				deviceInfo.latestData.getMarkerList().setLIST(fetchMarkerList(jlatestNode));
				deviceInfo.latestData.getDisposalMarkerList().setLIST(getDisposalMarkerList(jlatestNode));
				deviceInfo.latestData.getMaintenanceCodeList().setLIST(fetchMaintenanceList(jlatestNode));
				deviceInfo.latestData.getServiceCodeList().setLIST(fetchServiceCodeList(jlatestNode));
				
				JSONObject oldDataJso = resultJso.getJSONObject("oldData");
				JsonNode jOldNode = mapper.readTree(oldDataJso.toString());
				deviceInfo.oldData.getInTrayList().setLIST(fetchTrayListFrom(jOldNode));
				deviceInfo.oldData.getMarkerList().setLIST(fetchMarkerList(jOldNode));
				deviceInfo.oldData.getDisposalMarkerList().setLIST(getDisposalMarkerList(jOldNode));
				if(jOldNode.has("maintenanceCodeList"))
				deviceInfo.oldData.getMaintenanceCodeList().setLIST(fetchMaintenanceList(jOldNode));
				if(jOldNode.has("serviceCodeList"))
				deviceInfo.oldData.getServiceCodeList().setLIST(fetchServiceCodeList(jOldNode));
				
				// The device is added before the group lookup, so it stays in the set even if that
				// lookup throws.
				deviceInfoSet.add(deviceInfo);
					
				// Group IDs from all devices are merged into one set, so a group shared by two
				// devices is queried only once in getAlertSettingsList.
				Set<String> setIds = getDeviceGrpId(deviceId);
                if(!setIds.isEmpty()){
                	Iterator<String> iter = setIds.iterator();
                	while(iter.hasNext()){
                		agentGroupSet.add(iter.next());
                	}
                }
			} catch (Exception e) {
				log.error("getDeviceData: Exception", e);
			}
		}
	}
		// Devices may have been collected even here; without a group there are no alert settings,
		// so nothing can be sent.
		if (agentGroupSet.size() == 0) {
			log.debug("AlertMailProcessor: nothing to do. (deviceInfoSet="
					+ deviceInfoSet.size() + " agentGroupSet="
					+ agentGroupSet.size() + ")");
			return false;
		}
		// Must run after the loop so that every collected group gets its settings loaded.
		getAlertSettingsList();
		log.debug("AlertMailProcessor: will run. (deviceInfoSet="
				+ deviceInfoSet.size() + " agentGroupSet=" + agentGroupSet.size()
				+ " alertSettingListSet=" + alertSettingListSet.size() + ")");
		return true;
	}
	
	
	 /** Returns the IDs of the groups in the device's group tree, if it belongs to a managed group. **/
	 private Set<String> getDeviceGrpId(String deviceId){
	        DBOperations req = new DBOperationsImpl();

	        DBDocument searchField = new DBDocument();
	        DBDocument grpCondition = new DBDocument();
	        grpCondition.append("group.groupAttribute", "managed");
	        DBDocument elemCondition = new DBDocument();
	        elemCondition.put("$elemMatch", grpCondition);
	        DBDocument deviceIdCond = new DBDocument();
	        deviceIdCond.put("device.generalInfo.deviceId", deviceId);
	        DBDocument grpAttrCond = new DBDocument();
	        grpAttrCond.put("device.groupTreeList.e.groupTree.groupList.e", elemCondition);

	        List<DBDocument> conditionList = new ArrayList<>();
	        conditionList.add(deviceIdCond);
	        conditionList.add(grpAttrCond);
	        searchField.put("$and", conditionList);

	        DBDocument projectionFields = new DBDocument();
	        // Only groupTreeList is needed, so _id and the rest of the device document are
	        // excluded.
	        projectionFields.append("_id",0).append("device.groupTreeList", 1);
	        DBDocument sortFields = new DBDocument();

	        List<String> result = req.readFromDB("iPAUBaseCollection",0,0,searchField,projectionFields,sortFields);

	        String response = result.get(0);
	        JSONObject groupTreeListJSONResponse = JSONObject.fromObject(response);
	        JSONArray groupTreeListArray = groupTreeListJSONResponse.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e");
	        // Group trees after the first are ignored.
	        JSONArray groupListInner = groupTreeListArray.getJSONObject(0).getJSONObject("groupTree").getJSONObject("groupList").getJSONArray("e");
	        Set<String> grpids = new HashSet<String>();
	        for (Object object : groupListInner) {
	            JSONObject j_obj = (JSONObject) object;
	            JSONObject j_grp = j_obj.getJSONObject("group");
	            grpids.add(j_grp.getString("groupId"));
	        }
	        return grpids;
	    }
	
	
	 
	
	 
	    /**
	     * Returns an empty list when the node has no inTrayList key or no LIST beneath it.
	     * findValue searches descendants, so the first LIST found anywhere under inTrayList is
	     * used. Each element's "inTray" object becomes one InTray, in array order.
	     */
	    public static List<InTrayList.InTray> fetchTrayListFrom(JsonNode node) throws Exception {
	        List<InTrayList.InTray> inTrayList = new ArrayList<>();
	        boolean inTrayListNode = node.has("inTrayList");
	        if(inTrayListNode){
	        JsonNode resultNodes = node.findValue("inTrayList").findValue("LIST");
	        if(resultNodes!=null)
	        {
	            for (Iterator<JsonNode> iterator = resultNodes.iterator(); iterator.hasNext(); ) {
	                ObjectMapper m = new ObjectMapper();
	                JsonNode jnode2 = iterator.next();
	                InTrayList.InTray intray = m.treeToValue(jnode2.findValue("inTray"), InTrayList.InTray.class);
	                inTrayList.add(intray);
	            }
	        }
	        }
	        return inTrayList;
	    }
	 
	    /**
	     * Same unwrapping as fetchTrayListFrom, applied to markerList and each element's "marker"
	     * object. An absent list or LIST gives an empty list, never null.
	     */
	    public static List<MarkerList.Marker> fetchMarkerList(JsonNode node) throws Exception {
	        List<MarkerList.Marker> markerList = new ArrayList<>();
	        boolean markerListNode = node.has("markerList");
	        if(markerListNode){
	        JsonNode resultNodes = node.findValue("markerList").findValue("LIST");
	        if(resultNodes!=null)
	        {
	            for (Iterator<JsonNode> iterator = resultNodes.iterator(); iterator.hasNext(); ) {
	                ObjectMapper m = new ObjectMapper();
	                JsonNode jnode2 = iterator.next();
	                MarkerList.Marker marker = m.treeToValue(jnode2.findValue("marker"), MarkerList.Marker.class);
	                markerList.add(marker);
	            }
	        }
	        }
	        return markerList;
	    }
	    
	    
	    /**
	     * Unwraps maintenanceCodeList.LIST entries by their "maintenanceCode" key. A list holding
	     * only the "supported" flag, as processResult writes when the device has no maintenance
	     * code info, has no LIST and so yields an empty list.
	     */
	    public static List<MaintenanceCodeList.MaintenanceCode> fetchMaintenanceList(JsonNode node) throws Exception {
	    	List<MaintenanceCodeList.MaintenanceCode> mainTenCodelist = new ArrayList<MaintenanceCodeList.MaintenanceCode>();
	    	 boolean maintenanceCodeListNode = node.has("maintenanceCodeList");
	    	 if(maintenanceCodeListNode){
	    	 JsonNode resultNodes = node.findValue("maintenanceCodeList").findValue("LIST");
	    	 if(resultNodes!=null)
	    	 {
	    		 for(Iterator<JsonNode> iterator = resultNodes.iterator(); iterator.hasNext(); ){
	    			 ObjectMapper m = new ObjectMapper();
	    			 JsonNode jnode2 = iterator.next();
	    			 MaintenanceCodeList.MaintenanceCode manitCode = m.treeToValue(jnode2.findValue("maintenanceCode"),MaintenanceCodeList.MaintenanceCode.class);
	    			 mainTenCodelist.add(manitCode);
	    		 }
	    	 }
	    	 }
	    	return mainTenCodelist;
	    	
	    }
	    
	    
	    /**
	     * Unwraps serviceCodeList.LIST entries by their "serviceCode" key. As with maintenance
	     * codes, a flag-only object from processResult produces an empty list.
	     */
	    public static List<ServiceCodeList.ServiceCode> fetchServiceCodeList(JsonNode node) throws Exception {
	    	List<ServiceCodeList.ServiceCode> servCodeList = new ArrayList<ServiceCodeList.ServiceCode>();
	    	 boolean serviceCodeListNode = node.has("serviceCodeList");
	    	 if(serviceCodeListNode){
	    	 JsonNode resultNodes = node.findValue("serviceCodeList").findValue("LIST");
	    	 if(resultNodes!=null)
	    	 {
	    		 for(Iterator<JsonNode> iterator = resultNodes.iterator(); iterator.hasNext(); ){
	    			 ObjectMapper m = new ObjectMapper();
	    			 JsonNode jnode2 = iterator.next();
	    			 ServiceCodeList.ServiceCode servCode = m.treeToValue(jnode2.findValue("serviceCode"),ServiceCodeList.ServiceCode.class);
	    			 servCodeList.add(servCode);
	    		 }
	    	 }
	    	 }
	    	return servCodeList;
	    	
	    }
	    
	    
	    
	
	/**
	 * Turns the raw device record into the shape DeviceInfo expects. latestData starts as the
	 * device's generalInfo object itself, so the puts below change that object in place. Identity
	 * fields from deviceLog are overlaid on it. Current supply lists come from
	 * y.devicesmsPropertyList.smsProperty.device.suppliesInfo and old ones from oldSupplyData.
	 * Service and maintenance code lists come from communicationSettings.alertInfo.
	 */
	private JSONObject processResult(JSONObject resultJso){
		JSONObject tempLatestData;
		JSONObject deviceInfo = new JSONObject();
		// A null record, or one without "device", returns an empty object with no latestData or
		// oldData.
		if( !resultJso.isNullObject()){
			if(resultJso.has("device")){
				JSONObject jdevice = resultJso.getJSONObject("device");
				JSONObject generalInfo = jdevice.getJSONObject("generalInfo");
				tempLatestData = generalInfo;
				JSONObject yjsoObj = jdevice.getJSONObject("y");
				// Each supply list defaults to an empty object, so latestData and oldData always
				// carry all three supply keys even when the source path is missing.
				JSONObject inTrayList = new JSONObject();
				JSONObject markerList = new JSONObject();
				JSONObject disposalMarkerList = new JSONObject();
				JSONObject oldInTrayList = new JSONObject();
				JSONObject oldMarkerList = new JSONObject();
				JSONObject oldDisposalMarkerList = new JSONObject();
				
				if( !yjsoObj.isNullObject()){
					JSONObject smsPrprtListJso = yjsoObj.getJSONObject("devicesmsPropertyList");
					if( !smsPrprtListJso.isNullObject()){
						
						JSONObject statusInfoJso = smsPrprtListJso.getJSONObject("statusInfo");
						if( !statusInfoJso.isNullObject()){
							JSONObject deviceLog = statusInfoJso.getJSONObject("deviceLog");
							if( !deviceLog.isNullObject()){
								// The source key serialNumber is stored as serialId; the other
								// three keys keep their names.
								tempLatestData.put("friendlyName", deviceLog.getString("friendlyName"));
								tempLatestData.put("serialId", deviceLog.getString("serialNumber"));
								tempLatestData.put("modelName", deviceLog.getString("modelName"));
								tempLatestData.put("location", deviceLog.getString("location"));
							}
						}
						
						if(smsPrprtListJso.has("smsProperty")){
							JSONObject smsProprtyJso = smsPrprtListJso.getJSONObject("smsProperty");
							
							if( !smsProprtyJso.isNullObject()){
								if(smsProprtyJso.has("device")){
									JSONObject iDeviceJso = smsProprtyJso.getJSONObject("device");
								
									if( !iDeviceJso.isNullObject()){
										if(iDeviceJso.has("suppliesInfo")){
											JSONObject suppliesInfoJso = iDeviceJso.getJSONObject("suppliesInfo");
											if( !suppliesInfoJso.isNullObject()){
												if(suppliesInfoJso.has("inTrayList")){
													inTrayList = suppliesInfoJso.getJSONObject("inTrayList");
												}
												if(suppliesInfoJso.has("markerList")){
													markerList = suppliesInfoJso.getJSONObject("markerList");
												}
												if(suppliesInfoJso.has("disposalMarkerList")){
													disposalMarkerList = suppliesInfoJso.getJSONObject("disposalMarkerList");
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				if(resultJso.has("oldSupplyData")){
					JSONObject supplyInfoJso = resultJso.getJSONObject("oldSupplyData");
					// inTrayList and markerList are read unconditionally, but disposalMarkerList
					// only when present; without it the empty default stays.
					oldInTrayList = supplyInfoJso.getJSONObject("inTrayList");
					oldMarkerList = supplyInfoJso.getJSONObject("markerList");
					if(supplyInfoJso.has("disposalMarkerList")){
						oldDisposalMarkerList = supplyInfoJso.getJSONObject("disposalMarkerList");
					}
				}
				// The copy is taken after the deviceLog overlay but before any list is added. Both
				// sides therefore share the identity fields while each gets its own supply and
				// code lists. Example: generalInfo {modelName:"M"} becomes latest {modelName:"M",
				// inTrayList:current} and old {modelName:"M", inTrayList:from oldSupplyData}.
				JSONObject tempOldData = JSONObject.fromObject(tempLatestData);
				
				tempLatestData.put("inTrayList", inTrayList);
				tempLatestData.put("markerList", markerList);
				tempLatestData.put("disposalMarkerList", disposalMarkerList);
				tempOldData.put("inTrayList", oldInTrayList);
				tempOldData.put("markerList", oldMarkerList);
				tempOldData.put("disposalMarkerList", oldDisposalMarkerList);
				
				// Status objects go at the top level of the result rather than into latestData or
				// oldData; a missing side simply has no key.
				JSONObject alertInfoJso = jdevice.getJSONObject("communicationSettings").getJSONObject("alertInfo");
				if(alertInfoJso.has("statusInfo")){
					JSONObject statusInfojso = alertInfoJso.getJSONObject("statusInfo");
					if(statusInfojso.has("newStatus")){
					 JSONObject newStatus = statusInfojso.getJSONObject("newStatus");
					 deviceInfo.put("latestStatus", newStatus);
					}
					if(statusInfojso.has("oldStatus")){
					 JSONObject tOldStatus = statusInfojso.getJSONObject("oldStatus");
					 deviceInfo.put("oldStatus", tOldStatus);
					}
				}
				
				if(alertInfoJso.has("serviceCodeInfo")){
					JSONObject servCodeInfo = alertInfoJso.getJSONObject("serviceCodeInfo");
					if(servCodeInfo.has("newServiceCode")){
					 JSONObject newServiceCode = servCodeInfo.getJSONObject("newServiceCode");
					 JSONObject serCodeJso = newServiceCode.getJSONObject("serviceCodeList");
					 // The flag is the string "true", not a boolean, matching the "false" written
					 // in the else branch.
					 serCodeJso.put("supported", "true");
					 tempLatestData.put("serviceCodeList", serCodeJso);
					}
					if(servCodeInfo.has("oldServiceCode")){
					 JSONObject oldServiceCode = servCodeInfo.getJSONObject("oldServiceCode");
					 JSONObject oldserCodeJso = oldServiceCode.getJSONObject("serviceCodeList");
					 oldserCodeJso.put("supported", "true");
					 tempOldData.put("serviceCodeList", oldserCodeJso);
					}
				}else{
					// Without serviceCodeInfo, both sides get a flag-only object.
					// fetchServiceCodeList then finds no LIST and returns empty lists.
					JSONObject supportFlag = new JSONObject();
					supportFlag.put("supported", "false");
					tempLatestData.put("serviceCodeList", supportFlag);
					tempOldData.put("serviceCodeList", supportFlag);
				}
					
				if(alertInfoJso.has("maintenanceCodeInfo")){
						JSONObject manCodeInfo = alertInfoJso.getJSONObject("maintenanceCodeInfo");
						if(manCodeInfo.has("newMaintenanceCode")){
						 JSONObject newMaintenanceCode = manCodeInfo.getJSONObject("newMaintenanceCode");
						 JSONObject mantCodeJso = new JSONObject();
						 // When newMaintenanceCode has no maintenanceCodeList, latestData gets an
						 // empty object with no supported flag. The old side below gets the flag
						 // in either case.
						 if(newMaintenanceCode.has("maintenanceCodeList")){
						  mantCodeJso = newMaintenanceCode.getJSONObject("maintenanceCodeList");
						  mantCodeJso.put("supported", "true");
						 }
						 tempLatestData.put("maintenanceCodeList", mantCodeJso);
						}
						if(manCodeInfo.has("oldMaintenanceCode")){
						 JSONObject oldMaintenanceCode = manCodeInfo.getJSONObject("oldMaintenanceCode");
						 JSONObject oldmantCodeJso = new JSONObject();
						 if(oldMaintenanceCode.has("maintenanceCodeList")){
							oldmantCodeJso = oldMaintenanceCode.getJSONObject("maintenanceCodeList");
						 }
						 oldmantCodeJso.put("supported", "true");
						 tempOldData.put("maintenanceCodeList", oldmantCodeJso);
						}
					}else{
						// Without maintenanceCodeInfo, both sides are marked "false" in the same
						// way as the service codes.
						JSONObject supportFlag = new JSONObject();
						supportFlag.put("supported", "false");
						tempLatestData.put("maintenanceCodeList", supportFlag);
						tempOldData.put("maintenanceCodeList", supportFlag);
					}
				
				deviceInfo.put("latestData",tempLatestData);
				deviceInfo.put("oldData",tempOldData);
			}
		}
		return deviceInfo;
	}
	
	/**
	 * Queries each collected group's alert settings. A group with an empty result or a parse
	 * failure is skipped, and only that failure is logged. The mapped list is replaced by
	 * fetchEmailList's result, which unwraps each entry's "alertSetting" object.
	 */
	private void getAlertSettingsList() throws IPauDBErrorException {
		for (String groupId : agentGroupSet) {
			String fetchEmailAddressFromDB = groupDBService.getAlertSettingListGroupWhere(groupId);
			log.debug("fetchEmailAddressFromDB: query=" + fetchEmailAddressFromDB);
			if (StringUtils.isEmpty(fetchEmailAddressFromDB))
				continue;
			JSONObject resultJso = JSONObject.fromObject(fetchEmailAddressFromDB);
			ObjectMapper mapper = new ObjectMapper();
			try {
				AlertSettingList alertSettingList = mapper.readValue(resultJso.toString(), AlertSettingList.class);
				JsonNode jnode = mapper.readTree(resultJso.toString());
				List<AlertSetting> list=   fetchEmailList(jnode);
				alertSettingList.setAlertSettingList(list);
				if(null != alertSettingList.getAlertSettingList())
				alertSettingListSet.add(alertSettingList);
			} catch (Exception e) {
				log.error("getAlertSettingsList", e);
			}
		}
		
	}
	
	 /**
	  * findValue returns the first "alertSettingList" at any depth. Each element's "alertSetting"
	  * object becomes one AlertSetting. A missing key gives an empty list, never null.
	  */
	 public static List<AlertSetting> fetchEmailList(JsonNode node) throws Exception {
	        List<AlertSetting> alertSettingList = new ArrayList<>();
	        JsonNode resultNodes = node.findValue("alertSettingList");
	        if(resultNodes!=null)
	        {
	            for (Iterator<JsonNode> iterator = resultNodes.iterator(); iterator.hasNext(); ) {
	                ObjectMapper m = new ObjectMapper();
	                JsonNode jnode2 = iterator.next();
	                AlertSetting alertSetting = m.treeToValue(jnode2.findValue("alertSetting"), AlertSetting.class);
	                alertSettingList.add(alertSetting);
	            }
	        }
	        return alertSettingList;
	    }
	
	/**
	 * Runs one EmailAlertProcessor per alert setting of every loaded group, each with the full
	 * device set. It returns true if at least one process() call returned true; later settings are
	 * still processed after a success.
	 */
	public boolean processAlertSetting() throws IPauDBErrorException{
		
		boolean bSent = false;
		
		for (AlertSettingList alertSettingList : alertSettingListSet) {
			for(AlertSetting alertSetting : alertSettingList.alertSettingList){
				// A setting with no language uses "en" to pick the WebUIConstants resource bundle.
				String language = "en";
				if(null != alertSetting.getLanguage())   {
					language = alertSetting.getLanguage();
			        }
				ResourceBundle resourceBundle  = ResourceBundle.loadLocalePropertiesFromClassPath(language, "","WebUIConstants");
				GroupData groupData = new GroupData(alertSettingList.groupId, alertSettingList.groupName);
				// getSmtpSettings rereads and decrypts the SMTP and proxy settings for every alert
				// setting, and may pass null to the processor.
				EmailAlertProcessor emailAlertProcessor = new EmailAlertProcessor(category, alertSetting, deviceInfoSet, getSmtpSettings(), groupData, resourceBundle);
				if (emailAlertProcessor.process()) {
					bSent = true;
				}
			}
		}
		return bSent;
		
		
	}
	
	/**
	 * Builds the SMTP setting from the stored SMTP and proxy documents. It returns null if either
	 * document is missing or if mapping or decryption throws. Both stored passwords are decrypted
	 * with CryptoUtil before use.
	 */
	public SmtpSetting getSmtpSettings() throws IPauDBErrorException {
		SmtpSetting smtpSetting = new SmtpSetting();
		String getResultSmtp = sysSettingsDBService.getSmtpSetting();
		if(StringUtils.isEmpty(getResultSmtp)){
			return null;
		}
		String getResultProxy = sysSettingsDBService.getProxySetting();
		if(StringUtils.isEmpty(getResultProxy)){
			return null;
		}
		JSONObject resultJsoSmtp = JSONObject.fromObject(getResultSmtp);
		JSONObject resultJsoProxy = JSONObject.fromObject(getResultProxy);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// Both documents are mapped before any field is copied, so a failure in either one
			// leaves nothing half-built to return.
			SmtpSettingDB smtpSettingDB = mapper.readValue(resultJsoSmtp.toString(), SmtpSettingDB.class);
			ProxySettingDB proxySettingDB = mapper.readValue(resultJsoProxy.toString(), ProxySettingDB.class);
			smtpSetting.setHost(smtpSettingDB.getHost());
			smtpSetting.setPort(smtpSettingDB.getPort());
			smtpSetting.setUserName(smtpSettingDB.getUserName());
			smtpSetting.setPassword(CryptoUtil.decrypt(smtpSettingDB.getPassword()));
			smtpSetting.setFromAddress(smtpSettingDB.getFromAddress());
			smtpSetting.setUseSsl(String.valueOf(smtpSettingDB.getUseSsl()));
			smtpSetting.setAuthType(smtpSettingDB.getAuthType());
			smtpSetting.setOauthProvider(smtpSettingDB.getOauthProvider());
			smtpSetting.setOauthAccount(smtpSettingDB.getOauthAccount());
			smtpSetting.setUseProxy(proxySettingDB.getEnabled());
			// An enabled proxy with a null or empty host is switched off. Example: enabled=true,
			// proxyHost="" gives useProxy=false, while the empty host is still copied below.
			if(proxySettingDB.getEnabled() && (proxySettingDB.getProxyHost() == null || proxySettingDB.getProxyHost().isEmpty())){
				smtpSetting.setUseProxy(false);
			}
			smtpSetting.setProxyHost(proxySettingDB.getProxyHost());
			smtpSetting.setProxyPort(String.valueOf(proxySettingDB.getProxyPort()));
			smtpSetting.setProxyUser(proxySettingDB.getProxyUser());
			smtpSetting.setUserName(smtpSettingDB.getUserName());
			smtpSetting.setProxyPassword(CryptoUtil.decrypt(proxySettingDB.getProxyPassword()));
			
			return smtpSetting;
		} catch(RuntimeException e) {
			log.error("getSmtpSettings: RuntimeException",e);
		} catch (Exception e) {
			log.error("getSmtpSettings: Exception",e);
		}
		return null;
	}
	 /**
	  * Unwraps disposalMarkerList.LIST entries by their "disposalMarker" key in the same way as
	  * fetchMarkerList. processResult always writes a disposalMarkerList object, often empty, in
	  * which case there is no LIST and an empty list is returned.
	  */
	 public static List<DisposalMarkerList.DisposalMarker> getDisposalMarkerList(JsonNode node) throws Exception {
	        List<DisposalMarkerList.DisposalMarker> disposalMarkerList = new ArrayList<>();
	        boolean disposalMarkerListNode = node.has("disposalMarkerList");
	        if(disposalMarkerListNode){
	        JsonNode disposalmarkerNodes = node.findValue("disposalMarkerList").findValue("LIST");
	        if(disposalmarkerNodes!=null)
	        {
	            for (Iterator<JsonNode> iterator = disposalmarkerNodes.iterator(); iterator.hasNext(); ) {
	                ObjectMapper m = new ObjectMapper();
	                JsonNode disposalMarkerNode = iterator.next();
	                DisposalMarkerList.DisposalMarker marker = m.treeToValue(disposalMarkerNode.findValue("disposalMarker"), DisposalMarkerList.DisposalMarker.class);
	                disposalMarkerList.add(marker);
	            }
	        }
	        }
	        return  disposalMarkerList;
	    }
    
}
