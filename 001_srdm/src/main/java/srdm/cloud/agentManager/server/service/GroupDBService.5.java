package srdm.cloud.agentManager.server.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GroupDBService {
	// Reads a list of device summary JSON responses, tallies counters, statuses, firmware and
	// model counts, and service codes, and builds one summary JSON object from those tallies.
	private JSONObject createSummaryInfoObjFromResponse(List<String> sSummaryInfoList) {
		// An empty input list yields all counts "0" and empty version and model arrays.
		int listSize = sSummaryInfoList.size();
		long counterColorSize = 0;
		long counterMonochromeSize = 0;
		long counterTotalSize = 0;
		long noResponseCount = 0;
		long printerErrorCount = 0;
		long accountLimitCount = 0;
		long overduePreventMaintenanceCount = 0;
		long paperJamCount = 0;
		long tonerEmptyCount = 0;
		long paperEmptyCount = 0;
		long offlineCount = 0;
		long printerWarningCount = 0;
		long tonerLowCount = 0;
		long paperLowCount = 0;
		long nearOverduePreventMaintenanceCount = 0;
		long standbyCount = 0;
		long warmUpCount = 0;
		long onlineCount = 0;
		long markerSupplyMissingCount = 0;
		long fusingBeltCount = 0;
		long fusingWebUnitCount = 0;
		long maintenanceAllCount = 0;
		long maintenanceAllAndColCount = 0;
		long maintenanceColCount = 0;
		long pressureRollerCount = 0;
		long tc1UnitCount = 0;
		long tc2UnitCount = 0;
		long troubleCodeCount = 0;
		long unknownCount = 0;
		
		HashMap<String, Long> modelNameCountMap = new HashMap<String, Long>();
		HashMap<String, Long> firmwareVersionCountMap = new HashMap<String, Long>();
		for(final String result :sSummaryInfoList){
			final String summaryInfoResp = result;
			JSONObject jResultObj = JSONObject.fromObject(summaryInfoResp);
			JSONObject deviceJso = jResultObj.getJSONObject("device");
			if(deviceJso.isNullObject() || deviceJso.isEmpty()){
				continue;
			}
			JSONObject yJso = deviceJso.getJSONObject("y");

			if(yJso.isNullObject() || yJso.isEmpty() ){
				continue;
			}
			JSONObject devicesmsPropertyListObj = yJso.getJSONObject("devicesmsPropertyList");
			
			if(devicesmsPropertyListObj.isNullObject() || devicesmsPropertyListObj.isEmpty() ){
				continue;
			}
			// Counter values are optional; status info is processed even when they are missing
			JSONObject smsPrpJso = devicesmsPropertyListObj.getJSONObject("smsProperty");
			if(!smsPrpJso.isNullObject() && !smsPrpJso.isEmpty() ){
				JSONObject indevJso = smsPrpJso.getJSONObject("device");
				if(!indevJso.isNullObject() && !indevJso.isEmpty() ){
					JSONObject counterInfoJso = indevJso.getJSONObject("counterInfo");
					if(!counterInfoJso.isNullObject() && !counterInfoJso.isEmpty() ){
						JSONObject devCounterObj = counterInfoJso.getJSONObject("counter");
						// This level checks has("TYPE") instead of isEmpty(). An object without
						// TYPE contributes no counters at all.
						if(!devCounterObj.isNullObject() && devCounterObj.has("TYPE")){
							JSONObject TYPEObj =  devCounterObj.getJSONObject("TYPE");

							if(!TYPEObj.isNullObject() && TYPEObj.has("total")){
								JSONObject  TypeTotalObj = TYPEObj.getJSONObject("total");
								JSONObject  colorTypeObj = TypeTotalObj.getJSONObject("output").getJSONObject("COLORTYPE");
								String colorValue = String.valueOf(colorTypeObj.getJSONObject("color").get("value"));
								String monochromeValue = String.valueOf(colorTypeObj.getJSONObject("monochrome").get("value"));

								// Long.valueOf throws NumberFormatException on a non-numeric or
								// "null" value. Such an exception aborts the whole summary, not
								// just this device.
								counterColorSize += Long.valueOf(colorValue);
								counterMonochromeSize += Long.valueOf(monochromeValue);
							}
							// lifeCount is read whenever TYPE exists, even when TYPE has no total.
							// In that case it adds to the total counter but not to the color or
							// monochrome counters.
							String lifeCount = String.valueOf(TYPEObj.getJSONObject("lifeCount").get("value"));
							counterTotalSize += Long.valueOf(lifeCount);
						}
					}
				}
			}

			// Entries without statusInfo are dropped here, after their page counters were already
			// added. Their communication result, model, firmware and code lists are never counted.
			if( !devicesmsPropertyListObj.has("statusInfo")){
				continue;
			}
			JSONObject statusObjInfo =  devicesmsPropertyListObj.getJSONObject("statusInfo");
			// An empty or status-less statusInfo counts as unknown and skips the rest of the
			// entry. A statusInfo whose status lacks statusSet (below) is also unknown but still
			// goes on to model and code tallies.
			if(statusObjInfo.isNullObject() || statusObjInfo.isEmpty() ||  !statusObjInfo.has("status")){
				unknownCount++;
				continue;
			}
			JSONObject statusObj = statusObjInfo.getJSONObject("status");
			if(statusObj.isNullObject() ||  !statusObj.has("statusSet")){
				unknownCount++;
			}else{
				JSONObject statusSetObj = statusObj.getJSONObject("statusSet");
				if(statusSetObj.getBoolean("accountLimit")){
					accountLimitCount++;
				}
				if(statusSetObj.getBoolean("markerSupplyMissing")){
					markerSupplyMissingCount++;
				}
				if(statusSetObj.getBoolean("nearOverduePreventMaintenance")){
					nearOverduePreventMaintenanceCount++;
				}
				if(statusSetObj.getBoolean("offline")){
					offlineCount++;
				}
				if(statusSetObj.getBoolean("online")){
					onlineCount++;
				}
				if(statusSetObj.getBoolean("overduePreventMaintenance")){
					overduePreventMaintenanceCount++;
				}
				if(statusSetObj.getBoolean("paperEmpty")){
					paperEmptyCount++;
				}
				if(statusSetObj.getBoolean("paperJam")){
					paperJamCount++;
				}
				if(statusSetObj.getBoolean("paperLow")){
					paperLowCount++;
				}
				if(statusSetObj.getBoolean("printerError")){
					printerErrorCount++;
				}
				if(statusSetObj.getBoolean("printerWarning")){
					printerWarningCount++;
				}
				if(statusSetObj.getBoolean("standby")){
					standbyCount++;
				}
				if(statusSetObj.getBoolean("tonerEmpty")){
					tonerEmptyCount++;
				}
				if(statusSetObj.getBoolean("tonerLow")){
					tonerLowCount++;
				}
				if(statusSetObj.getBoolean("warmUp")){
					warmUpCount++;
				}
				// A statusSet with no true flag at all is tallied as unknown. Flags are counted
				// independently, so one device can add to several status counts, and their sum can
				// exceed the number of devices.
				if(!statusSetObj.containsValue(true)){
					unknownCount++;
				}
			}

			String familyName = "";
			JSONObject generalInfoObj = jResultObj.getJSONObject("device").getJSONObject("generalInfo");
			if(generalInfoObj.has("familyName")){
				familyName = generalInfoObj.getString("familyName");
			}
			if(generalInfoObj.has("communicationResult")){
				String communicationResult = generalInfoObj.getString("communicationResult");
				// Any communicationResult other than "0000" counts as no response. A missing
				// communicationResult counts as neither responding nor non-responding.
				if(!"0000".equals(communicationResult)){
					noResponseCount++;
				}
			}

			String modelName = "";
			String firmwareVersion = "";
			JSONObject deviceLogObj = statusObjInfo.getJSONObject("deviceLog");
			if(deviceLogObj.has("modelName")){
				modelName = deviceLogObj.getString("modelName");
			}
			if(deviceLogObj.has("firmwareVersion")){
				firmwareVersion = deviceLogObj.getString("firmwareVersion");
			}

			// Only devices whose familyName contains this text feed the model and firmware
			// tallies. A missing familyName stays empty and never matches.
			if(familyName.contains("SHARP")) {
				// A device without modelName is tallied under the empty-string key. Three such
				// devices yield one entry with count 3 and an empty modelName.
				Long modelCountValue = (Long)modelNameCountMap.get(modelName);
				if(modelCountValue == null){
					modelCountValue = (long)0;
				}
				long previousModelCount = modelCountValue;
				modelCountValue = previousModelCount+1;
				modelNameCountMap.put(modelName,modelCountValue);

				// Firmware is keyed the same way, with a missing version tallied under the empty
				// string. Model and firmware maps are counted separately, so each map's counts add
				// up to the number of matching devices.
				Long firmwareCountValue = (Long)firmwareVersionCountMap.get(firmwareVersion);
				if(firmwareCountValue == null){
					firmwareCountValue = (long)0;
				}
				long previousFirmwareCount = firmwareCountValue;
				firmwareCountValue = previousFirmwareCount+1;
				firmwareVersionCountMap.put(firmwareVersion,firmwareCountValue);
			}

			if(statusObjInfo.has("maintenanceCodeList") ){
				JSONObject maintenanceCodeListObj =  statusObjInfo.getJSONObject("maintenanceCodeList");
				if(!maintenanceCodeListObj.isNullObject() && maintenanceCodeListObj.has("LIST")){

					JSONArray resultArrray = maintenanceCodeListObj.getJSONArray("LIST");
					for(Object obj : resultArrray) {
						JSONObject jcode = JSONObject.fromObject(obj);
						// Null list entries or entries without maintenanceCode are skipped rather
						// than failing the summary.
						if(jcode.isNullObject()){
							continue;
						}
						JSONObject maintenanceCode = jcode.getJSONObject("maintenanceCode");
						if(maintenanceCode.isNullObject()){
							continue;
						}
						String codeValue = maintenanceCode.getString("value");
						// Codes must match exactly and case-sensitively. Each list entry adds to
						// at most one counter, and any other code is ignored.
						if("TA".equals(codeValue)){
							maintenanceAllCount++;
							continue;
						}
						if("CA".equals(codeValue)){
							maintenanceColCount++;
							continue;
						}
						if("AA".equals(codeValue)){
							maintenanceAllAndColCount++;
							continue;
						}
						if("TK1".equals(codeValue)){
							tc1UnitCount++;
							continue;
						}
						if("TK2".equals(codeValue)){
							tc2UnitCount++;
							continue;
						}
						if("FK1".equals(codeValue)){
							fusingBeltCount++;
							continue;
						}
						if("FK2".equals(codeValue)){
							pressureRollerCount++;
							continue;
						}
						if("FK3".equals(codeValue)){
							fusingWebUnitCount++;
							continue;
						}
					}
				}
			}
			if(statusObjInfo.has("serviceCodeList") ){
				JSONObject serviceCodeListObj =  statusObjInfo.getJSONObject("serviceCodeList");
				if(!serviceCodeListObj.isNullObject() && serviceCodeListObj.has("LIST")){
					JSONArray resultArrray = serviceCodeListObj.getJSONArray("LIST");
					// The trouble code count is taken from one device's list size at a time, so
					// the value left is that of the last entry having a serviceCodeList.
					troubleCodeCount = resultArrray.size();
				}
			}
		}

		// The timestamp is the time this summary was built, in milliseconds since the epoch, not
		// the time any device reported.
		Date date = new Date();
		long now =  date.getTime();
		// The summary itself always reports "0000", whatever the individual devices returned.
		String communicationResultValue = "0000";
		JSONObject summaryInfoContentObj = new JSONObject();
		summaryInfoContentObj.put("communicationResult", communicationResultValue);
		JSONObject counterObj = new JSONObject();
		// Counts are written as decimal strings, while the timestamp below stays a number.
		counterObj.put("color", String.valueOf(counterColorSize));
		counterObj.put("monochrome", String.valueOf(counterMonochromeSize));
		counterObj.put("total", String.valueOf(counterTotalSize));
		summaryInfoContentObj.put("counter", counterObj);

		JSONArray fwVersionListObjEArray = new JSONArray();
		// HashMap iteration order is unspecified, so the order of version entries in the array can
		// differ between calls with the same input.
		if(firmwareVersionCountMap.size()>0){
			Iterator entries = firmwareVersionCountMap.entrySet().iterator();

			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				String key = (String)entry.getKey();
				long value = (Long)entry.getValue();
				JSONObject versionCountObj = new JSONObject();
				versionCountObj.put("count",String.valueOf(value));
				versionCountObj.put("version", key);
				fwVersionListObjEArray.add(versionCountObj);
			}
		}
		JSONObject fwVersionListObj = new JSONObject();
		// The list is wrapped under "e" even when empty, so consumers always find an array.
		fwVersionListObj.put("e",fwVersionListObjEArray);

		JSONArray sharpDeviceListObjEArray = new JSONArray();
		// Model entries have the same unspecified ordering as the firmware entries.
		if(modelNameCountMap.size()>0){
			Iterator entries = modelNameCountMap.entrySet().iterator();

			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				String key = (String)entry.getKey();
				long value = (Long)entry.getValue();
				JSONObject sharpDeviceCountObj = new JSONObject();
				sharpDeviceCountObj.put("count",String.valueOf(value));
				sharpDeviceCountObj.put("modelName", key);
				sharpDeviceListObjEArray.add(sharpDeviceCountObj);
			}
		}
		JSONObject sharpDeviceListObj = new JSONObject();
		sharpDeviceListObj.put("e",sharpDeviceListObjEArray);

		JSONObject deviceCountObj = new JSONObject();
		deviceCountObj.put("fwVersionList", fwVersionListObj);
		deviceCountObj.put("sharpDeviceList", sharpDeviceListObj);
		// Total is the size of the input list, so it includes entries skipped above for missing
		// device, y or property data.
		deviceCountObj.put("total", String.valueOf(listSize));
		summaryInfoContentObj.put("deviceCount", deviceCountObj);

		JSONObject deviceStatusCountObj = new JSONObject();
		deviceStatusCountObj.put("accountLimit", String.valueOf(accountLimitCount));
		deviceStatusCountObj.put("markerSupplyMissing", String.valueOf(markerSupplyMissingCount));
		deviceStatusCountObj.put("nearOverduePreventMaintenance", String.valueOf(nearOverduePreventMaintenanceCount));
		deviceStatusCountObj.put("noResponse", String.valueOf(noResponseCount));
		deviceStatusCountObj.put("offline", String.valueOf(offlineCount));
		deviceStatusCountObj.put("online", String.valueOf(onlineCount));
		deviceStatusCountObj.put("overduePreventMaintenance", String.valueOf(overduePreventMaintenanceCount));
		deviceStatusCountObj.put("paperEmpty", String.valueOf(paperEmptyCount));
		deviceStatusCountObj.put("paperJam", String.valueOf(paperJamCount));
		deviceStatusCountObj.put("paperLow", String.valueOf(paperLowCount));
		deviceStatusCountObj.put("printerError", String.valueOf(printerErrorCount));
		deviceStatusCountObj.put("printerWarning", String.valueOf(printerWarningCount));
		deviceStatusCountObj.put("standby", String.valueOf(standbyCount));
		deviceStatusCountObj.put("tonerEmpty", String.valueOf(tonerEmptyCount));
		deviceStatusCountObj.put("tonerLow", String.valueOf(tonerLowCount));
		deviceStatusCountObj.put("warmUp", String.valueOf(warmUpCount));
		deviceStatusCountObj.put("unknown", String.valueOf(unknownCount));
		summaryInfoContentObj.put("deviceStatusCount", deviceStatusCountObj);

		JSONObject serviceCodeCountObj = new JSONObject();
		serviceCodeCountObj.put("fusingBelt", String.valueOf(fusingBeltCount));
		serviceCodeCountObj.put("fusingWebUnit", String.valueOf(fusingWebUnitCount));
		serviceCodeCountObj.put("maintenanceAll", String.valueOf(maintenanceAllCount));
		serviceCodeCountObj.put("maintenanceAllAndCol", String.valueOf(maintenanceAllAndColCount));
		serviceCodeCountObj.put("maintenanceCol", String.valueOf(maintenanceColCount));
		serviceCodeCountObj.put("pressureRoller", String.valueOf(pressureRollerCount));
		serviceCodeCountObj.put("tc1Unit", String.valueOf(tc1UnitCount));
		serviceCodeCountObj.put("tc2Unit", String.valueOf(tc2UnitCount));
		serviceCodeCountObj.put("troubleCode", String.valueOf(troubleCodeCount));
		summaryInfoContentObj.put("serviceCodeCount", serviceCodeCountObj);

		summaryInfoContentObj.put("timestamp", now);
		return summaryInfoContentObj;
	}

}
