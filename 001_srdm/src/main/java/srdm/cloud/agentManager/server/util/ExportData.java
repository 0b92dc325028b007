/*
 * Produces the data behind export operations. getExportData dispatches on the request's
 * "operation" to builders for operation logs, counter snapshots, a counter graph, group counter
 * totals, custom device types and device records with histories, and returns JSON text;
 * getExportDataJSON returns the two counter exports as Jackson trees. Builders query collections
 * through DBOperationsImpl and reshape the documents with Jackson. Counter trees are trimmed to
 * the login domain's special-counter settings, then reduced or summed. The static lockedTime,
 * loaded on every construction, feeds the account-status check in the operation-log pipelines.
 */
package srdm.cloud.agentManager.server.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.iot.db.DbConvUtil;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.SpecialCounterSettingService;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionService;

public class ExportData {
	  
    private static final Logger log = Logger.getLogger(ExportData.class); // ログインスタンスを取得
    
    /**
     * Minutes an account stays locked after its latest error. It is static, so all instances share
     * it and each construction overwrites it. If parsing fails it keeps its prior value, which is
     * 0 before any successful read. With 0, the log pipelines report a locked account as locked
     * only when its error timestamp compares later than the current time.
     */
    private static long lockedTime; // アカウントロック期間設定（分）

	/**
	 * Every new instance re-reads the configured lock period, so the builders below see the value
	 * from the most recent construction.
	 */
	public ExportData() {
		setup();
	}
		
	private static void setup() {
		//XMLファイルからアカウントロック期間を読み込み
		XMLUtil config = new XMLUtil();
		config.open();
		// The setting is in minutes; the log pipelines multiply it by 60 000 to get milliseconds.
		String strLockedTime = config.read("srdm/auth/lockedTime");
		
		try {
			// Long.parseLong throws NumberFormatException for a missing (null) setting as well as
			// for non-numeric text, so both cases are logged here and leave lockedTime unchanged.
			lockedTime = Long.parseLong(strLockedTime);
		} catch (NumberFormatException e) {
			log.error("srdm/auth/lockedTime: strLockedTime=" + strLockedTime, e);
		}

	}



	/**
	 * Eight operation names are recognized, and any other name yields an empty string rather than
	 * an error. The two counter builders return Jackson trees that are turned into JSON text with
	 * toString; the other builders already return text.
	 */
	public String getExportData (JSONObject parameter) {
        String operation = parameter.getString("operation");
        String result = "";
		
		switch(operation) {
		case "ExportGroupOperationLog":
			result = getGroupOperationLogDataToExport(parameter);
			break;
			
		case "ExportDeviceOperationLog":
			result = getDeviceOperationLogDataToExport(parameter);
			break;
			
		case "ExportCounterList":
			result = getCounterDataToExport(parameter).toString();
			break;
			
		case "ExportCounterGraph":
			result = getCounterGraphDataToExport(parameter);
			break;
			
		case "ExportGroupCounter":
			result = getGroupCounterDataToExport(parameter).toString();
			break;
			
		case "ExportDeviceType":
			result = getDeviceTypeDataToExport(parameter);
			break;
			
		case "ExportDevice":
			result = getDeviceDataToExport(parameter);
			break;
			
		case "ExportDeviceLog":
			result = getDeviceLogDataToExport(parameter);
			break;
			
		default:
			result = "";
			break;

		}
				
		return result;
	}
	
	//カウンタデータをJSONで取得
	public JsonNode getExportDataJSON (JSONObject parameter) {
        // Only the two counter operations are served as trees here; any other operation gets an
        // empty object node instead of an error.
        String operation = parameter.getString("operation");
        JsonNode result;
		
		switch(operation) {
		case "ExportCounterList":
			result = getCounterDataToExport(parameter);
			break;
			
		case "ExportGroupCounter":
			result = getGroupCounterDataToExport(parameter);
			break;
			
		default:
			result = (new ObjectMapper()).createObjectNode();
			break;

		}
				
		return result;
	}

	//getCounterGraphDataToExport
    private static String getCounterGraphDataToExport(JSONObject requestData) {
        // Builds a graph of counter increments for one device over a list of intervals. It finds
        // the earliest interval start that has a usable base record and turns each later raw
        // reading into the change since the previous reading. getPatternData then sums those
        // changes per interval, and device details from the base collection are attached as
        // deviceInfo. The intervals must be non-empty and ordered newest first: index 0 supplies
        // the overall end and the last element the overall start.
        log.debug("getCounterGraphDataToExport():::start");
		
        @SuppressWarnings("unchecked")
		List<Map<String, Long>> intervals = autoCast(requestData.get("intervals"));
        @SuppressWarnings("unchecked")
		List<String> deviceIdListArray = autoCast(requestData.getJSONArray("deviceIdList"));
        String deviceId = "";
        // The loop keeps overwriting deviceId, so only the last id in deviceIdList is graphed; an
        // empty list leaves the empty string.
        for (String id : deviceIdListArray) {
        	deviceId = id;
        }
        int intervalsSize = intervals.size();
        
        // With an empty intervals list, get(0) throws IndexOutOfBoundsException before any query
        // runs.
        Map<String, Long> eIntervals = intervals.get(0);
        Map<String, Long> startIntervals = intervals.get(intervalsSize - 1);
        

		//カウンタ差分
		Map<String, Map<String, Integer>> diffSets = new HashMap<String, Map<String, Integer>>();
		
		//カウンタデータベーススキャン用
		int curCopyCounts = 0;
		int curPrintCounts = 0;
		int curIFaxCounts = 0;
		int curFaxCounts = 0;
		int curFDCounts = 0;
		int curOtherCounts = 0;
		
		//カウンタ差分計算用
		int prevCopyCounts = 0;
		int prevPrintCounts = 0;
		int prevIFaxCounts = 0;
		int prevFaxCounts = 0;
		int prevFDCounts = 0;
		int prevOtherCounts = 0;
		int diffCopyCounts = 0;
		int diffPrintCounts = 0;
		int diffIFaxCounts = 0;
		int diffFaxCounts = 0;
		int diffFDCounts = 0;
		int diffOtherCounts = 0;
		boolean bFirstEntry = true;
		
		Long iStartDate = startIntervals.get("startDate");
		Long iEndDate = eIntervals.get("endDate");

		//カウンタ表示区間を起動時間以降へ補正用
		List<Map<String, Long>> tempIntervals = new ArrayList<Map<String, Long>>();
		List<DBDocument> baseReoc = null;

		List<DBDocument> cdResult = new ArrayList<DBDocument>();

		// Reversed to oldest first, so the search below tries the earliest start date first and
		// stops at the first base record that carries at least one counter field.
		tempIntervals.addAll(intervals);
		Collections.reverse(tempIntervals);

		for (Map<String, Long> entry : tempIntervals) {
			//期間(開始時間)ループ
			Long stDate = entry.get("startDate");
			// The query spans from this interval's start to the overall end; only element 0 of the
			// returned list is inspected.
			baseReoc = ExportThreadUtil.getCounterRawData(deviceId, stDate, iEndDate, "baseRecord");
			if (! baseReoc.isEmpty()) {
				JSONObject bcounterData = JSONObject.fromObject(baseReoc.get(0).toString()).getJSONObject("counterData"); // JSONObject: baseReoc 集計root backup

				// A base record qualifies only if its counterData has at least one of the six
				// counter keys; the values themselves are not checked.
				if (bcounterData.has("copies") ||
						bcounterData.has("prints") ||
						bcounterData.has("internetFax") ||
						bcounterData.has("fax") ||
						bcounterData.has("filingData") ||
						bcounterData.has("others")) {

					// The base record's own timestamp, not the interval start, becomes the scan
					// start, so readings between the interval start and that timestamp are left
					// out.
					String baseTime = bcounterData.getString("timestamp");
					iStartDate = Long.parseLong(baseTime);
					break;
				} else {
					// Clearing matters because the check after the loop treats a non-empty
					// baseReoc as found. After the loop it is non-empty only when the break was
					// taken.
					baseReoc.clear();
				}
			}
		}

        ObjectMapper mapper = new ObjectMapper();

        // Without a qualifying base record no raw data is read and cdResult stays empty, so every
        // interval is exported with zero counts and hasData "false".
        if (baseReoc != null && ! baseReoc.isEmpty()) {
        	// Reads all readings between the base timestamp and the overall end. The same list is
        	// later re-scanned once per interval by getPatternData.
        	cdResult = ExportThreadUtil.getCounterRawData(deviceId, iStartDate, iEndDate, "");

        	//カウンタデータ抽出ループ
            for (DBDocument dbo : cdResult) {
            	JsonNode itemNode = null;
        		try {
        			itemNode = mapper.readTree(dbo.toString());
        		} catch (IOException e) {
        			log.error("getCounterGraphDataToExport", e);
        		}
        		// A record that fails to parse is skipped here and gets no entry in diffSets.
        		if (itemNode == null) continue;
        		
            	JsonNode counterDataNode = itemNode.at("/counterData");
                if (counterDataNode.isMissingNode()) {
            		log.error("getCounterGraphDataToExport: counterData node not found. dbo=" + dbo);
            		continue;
                }

                //ここでやっとこカウンタデータを取得
                long sUptime = counterDataNode.at("/timestamp").longValue(); //ノードから時間取得

        		// Long.toString of the parsed number becomes the diffSets key, and getPatternData
        		// looks entries up by the record's timestamp text, so the two must print alike. A
        		// missing timestamp reads as 0 and then fails the range check below.
        		String curTimeStamp = Long.toString(sUptime);
        		
        		// Jackson's intValue returns 0 on a missing node, so an absent counter counts as
        		// 0. Example: copies 100, then a reading without copies, then 130 gives
        		// differences of -100 and then 130.
        		curCopyCounts = counterDataNode.at("/copies").intValue();
    			curPrintCounts = counterDataNode.at("/prints").intValue();
				curIFaxCounts = counterDataNode.at("/internetFax").intValue();
		   		curFaxCounts = counterDataNode.at("/fax").intValue();
		   		curFDCounts = counterDataNode.at("/filingData").intValue();
		   		curOtherCounts = counterDataNode.at("/others").intValue();

		   		//問答無用のHash生成
    			Map<String, Integer> diffCounts = new HashMap<String, Integer>();
        	
    			//期間外のカウンタデータはスルー
    			if ((sUptime <= iEndDate) && (sUptime >= iStartDate)) {
        			// The first in-range reading has no predecessor, so it only sets the baseline
        			// and records all-zero differences. Example: copies readings of 100, 130 and
        			// 160 at t1, t2 and t3 give diffSets entries of 0, 30 and 30.
        			if (bFirstEntry) {
        				//差分計算のための準備
        				prevCopyCounts = curCopyCounts;
        				prevPrintCounts = curPrintCounts;
        				prevIFaxCounts = curIFaxCounts;
        				prevFaxCounts = curFaxCounts;
        				prevFDCounts = curFDCounts;
        				prevOtherCounts = curOtherCounts;
        				//HashMapにカウンタデータセット
        				diffCounts.put("copies", diffCopyCounts);
  				    	diffCounts.put("prints", diffPrintCounts);
        				diffCounts.put("internetFax", diffIFaxCounts);
    	    			diffCounts.put("fax", diffFaxCounts);
        				diffCounts.put("filingData", diffFDCounts);
    	    			diffCounts.put("others", diffOtherCounts);
        				//カウンタ差分ハッシュリストに上書き防止のparent key としてtimestampを使用
			        	diffSets.put(curTimeStamp, diffCounts);
			        	bFirstEntry = false;
        			} else {

           				// Each later reading stores its change from the previous in-range reading
           				// and then becomes the new baseline. A counter that drops yields a
           				// negative difference, kept as is. Two readings with the same timestamp
           				// share one key, so the second overwrites the first while the baseline
           				// still advances through both.
           				diffCopyCounts = curCopyCounts - prevCopyCounts;
						prevCopyCounts = curCopyCounts;
        				diffPrintCounts = curPrintCounts - prevPrintCounts;
        				prevPrintCounts = curPrintCounts;
        				diffIFaxCounts = curIFaxCounts- prevIFaxCounts;
            			prevIFaxCounts = curIFaxCounts;
    	   				diffFaxCounts = curFaxCounts - prevFaxCounts;
    	   				prevFaxCounts = curFaxCounts;
	   					diffFDCounts = curFDCounts - prevFDCounts;
	   					prevFDCounts = curFDCounts;
	   					diffOtherCounts = curOtherCounts - prevOtherCounts;
	   					prevOtherCounts = curOtherCounts;
        				//HashMapにカウンタデータセット
        				diffCounts.put("copies", diffCopyCounts);
  				    	diffCounts.put("prints", diffPrintCounts);
        				diffCounts.put("internetFax", diffIFaxCounts);
    	    			diffCounts.put("fax", diffFaxCounts);
        				diffCounts.put("filingData", diffFDCounts);
    	    			diffCounts.put("others", diffOtherCounts); 
    	    			
			        	//カウンタ差分ハッシュリストに上書き防止のparent key としてtimestampを使用
			        	diffSets.put(curTimeStamp, diffCounts);
        			}
        		}
            }
        }
        
        ArrayNode counterDataListArrayNode = mapper.createArrayNode(); // json用配列 Node---集計root counterDataList

        // One counterData entry is made per interval, in the request's order (newest first), so
        // the array index matches the request's interval index.
        for(int i = 0; i < intervalsSize; i++){
        	//時間区間ループ
        	Map<String, Long> curDate=intervals.get(i);
        	Long curStartDate=curDate.get("startDate");
        	Long curEndDate=curDate.get("endDate");
        	
        	// getPatternData counts readings with start ≤ t < end, so after this decrement the
        	// exported timestamp is endDate − 1. Example: interval 1000–2000 becomes 1000–1999 and
        	// counts readings at 1000 through 1998.
        	curEndDate -= 1;
        	
			//配列加算 Node---集計root counterData
			
			counterDataListArrayNode.add(getPatternData(curStartDate, curEndDate, cdResult, diffSets)); //counterData-->counterDataList: arrayNode
        }

        //デバイスの情報を取得してJSONデータにて返す            
        DBDocument searchFields = new DBDocument();
        DBDocument sortFields = new DBDocument();
        // The projection limits the base-collection read to the address and the device-log fields
        // that feed deviceInfo.
        DBDocument projectionFields = new DBDocument("_id", 0).append("device.generalInfo.ipAddress", 1).append("device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName", 1).append("device.y.devicesmsPropertyList.statusInfo.deviceLog.serialNumber", 1).append("device.y.devicesmsPropertyList.statusInfo.deviceLog.friendlyName", 1).append("device.y.devicesmsPropertyList.statusInfo.deviceLog.location", 1);
        
        //FW version 用
        projectionFields.append("device.y.devicesmsPropertyList.statusInfo.deviceLog.firmwareVersion", 1);
        
        List<String> inList = new ArrayList<String>();

        inList.add(deviceId);
        searchFields.append("device.generalInfo.deviceId", new DBDocument("$in", inList));

        //各種カウンタの対象となるデバイス取得
        DBOperations dbRequest = new DBOperationsImpl();
        // skip 0 and limit 0 are passed straight to readFromDB; only the first returned document
        // is used below.
        List<String> resultList = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields, sortFields);
        ObjectNode deviceInfoObjectNode = mapper.createObjectNode(); // --> deviceInfo: Object Node //END root

        deviceInfoObjectNode.put("deviceId", deviceId);

        log.info("result = " + resultList.toString());
        
        //
        //ここから上のリストを加工する
        //
		if (resultList.size() > 0) {
			// A parse failure is logged and leaves deviceInfo holding only deviceId. Fields
			// missing from the document are omitted rather than set to empty strings, unlike in
			// the counter-list export.
			try {
				JsonNode resultNode = mapper.readTree(resultList.get(0));

				// deviceNode
				JsonNode deviceNode = resultNode.at("/device");
				if (!deviceNode.isMissingNode()) {
					// generalInfoNode
					JsonNode ipAddressNode = deviceNode.at("/generalInfo/ipAddress"); // --->deviceInfo/ipAddress
					if (!ipAddressNode.isMissingNode()) {
						// escapeJavaScript escapes quotes, backslashes and control characters so
						// the text can sit inside a JavaScript string literal.
						deviceInfoObjectNode.put("ipAddress", StringEscapeUtils.escapeJavaScript(ipAddressNode.textValue()));
					}

					JsonNode deviceLogNode = deviceNode.at("/y/devicesmsPropertyList/statusInfo/deviceLog"); // deviceLogNode
					if (!deviceLogNode.isMissingNode()) {
						JsonNode modelNameNode = deviceLogNode.at("/modelName"); /// ->deviceInfo/modelName
						if (!modelNameNode.isMissingNode()) {
							deviceInfoObjectNode.put("modelName", StringEscapeUtils.escapeJavaScript(modelNameNode.textValue()));
						}

						JsonNode serialNumberNode = deviceLogNode.at("/serialNumber"); // -->deviceInfo/serialNumber
						if (!serialNumberNode.isMissingNode()) {
							deviceInfoObjectNode.put("serialNumber", StringEscapeUtils.escapeJavaScript(serialNumberNode.textValue()));
						}

						JsonNode locationNode = deviceLogNode.at("/location"); // --> deviceInfo/location
						if (!locationNode.isMissingNode()) {
							deviceInfoObjectNode.put("location", StringEscapeUtils.escapeJavaScript(locationNode.textValue()));
						}

						JsonNode friendlyNameNode = deviceLogNode.at("/friendlyName"); // -->deviceInfo/deviceName
						if (!friendlyNameNode.isMissingNode()) {
							deviceInfoObjectNode.put("deviceName", StringEscapeUtils.escapeJavaScript(friendlyNameNode.textValue()));
						}
						
						JsonNode firmwareVersionNode = deviceLogNode.at("/firmwareVersion"); // -->deviceInfo/firmwareVersion
						if (!firmwareVersionNode.isMissingNode()) {
							deviceInfoObjectNode.put("firmwareVersion", StringEscapeUtils.escapeJavaScript(firmwareVersionNode.textValue()));
						}
					}
				}

			} catch (IOException e) {
				log.error("getCounterGraphDataToExport", e);
			}
		}

		// DbConvUtil serializes the map. The LinkedHashMap holds counterGraphData as its single
		// key, giving {"counterGraphData":{"deviceInfo":{...},"counterDataList":[...]}}.
		DbConvUtil dcu = new DbConvUtil();
		ObjectNode counterGraphDataObjectNode = mapper.createObjectNode(); 
		
		counterGraphDataObjectNode.set("deviceInfo", deviceInfoObjectNode);
		counterGraphDataObjectNode.set("counterDataList", counterDataListArrayNode);
		
		Map<String,Object> map = new LinkedHashMap<>();
		
		map.put("counterGraphData", counterGraphDataObjectNode);
		
		String json = dcu.convertMapToJsonString(map);
		
    	log.debug("getCounterGraphDataToExport():::end");
        return json;
    }

    //getPatternData
    private static JsonNode getPatternData(long startInterval, long endInterval, List<DBDocument> cdResult, Map<String, Map<String, Integer>> diffSets){
    	// Sums the differences of every reading whose timestamp t satisfies startInterval ≤ t <
    	// endInterval and wraps them as
    	// {"counterData":{"timestamp":...,"hasData":...,"counterList":[...]}}. The list always
    	// holds six entries in the fixed order copies, internetFax, fax, prints, filingData,
    	// others. Readings are matched to their diffSets entries by timestamp text. Example:
    	// differences of 30 and 20 copies inside the interval give 50 for copies and hasData
    	// "true".
    	log.debug("getPatternData():::start");

        ObjectMapper mapper = new ObjectMapper();

    	ObjectNode returnDataObjectNode = mapper.createObjectNode(); //returnDataNode
    	ObjectNode counterDataObjectNode = mapper.createObjectNode(); //--->counterData

		String stringifiedObk = "";

		//カウンタ差分読み出し用
		String timeStamp = "";

		boolean tmeStampMatch = false;
        
        //カウンタ差分の初期化
        int diffCopyCounts = 0;
        int diffPrintCounts = 0;
        int diffIFaxCounts = 0;
        int diffFaxCounts = 0;
        int diffFDataCounts = 0;
        int diffOtherCounts = 0;

		Long curStartDate = startInterval;
		Long curEndDate = endInterval;
		
        for (DBDocument dbo : cdResult) {
        	stringifiedObk = dbo.toString();
        	// Each call re-parses every record in cdResult, so the work grows with readings times
        	// intervals.
        	JSONObject sItemObj = JSONObject.fromObject(stringifiedObk);
        	JSONObject sItemGroupObj = sItemObj.getJSONObject("counterData");
        	timeStamp = sItemGroupObj.getString("timestamp");
    		Long sUptime = Long.parseLong(timeStamp);
    		if ((sUptime >= curStartDate) && (sUptime < curEndDate)) {
        		//timestamp一致
        		//カウンタ差分を所定期間から取り出し
    			Map<String, Integer> differences = diffSets.get(timeStamp);
    			// A reading in range but without a diffSets entry (one skipped earlier) adds
    			// nothing, yet still marks the interval as having data.
    			if (differences != null) {
    				diffCopyCounts = diffCopyCounts + differences.get("copies");
    				diffPrintCounts = diffPrintCounts + differences.get("prints");
    				diffIFaxCounts = diffIFaxCounts + differences.get("internetFax");
    				diffFaxCounts = diffFaxCounts + differences.get("fax");
    				diffFDataCounts = diffFDataCounts + differences.get("filingData");
    				diffOtherCounts = diffOtherCounts + differences.get("others");
    			}
        		tmeStampMatch = true;
        	}
        }

        ArrayNode counterArrayNode = mapper.createArrayNode(); // --->counterList
        
        // hasData is written as the string "true" or "false", not a JSON boolean. It is "true"
        // when at least one reading fell in the interval, even if all its differences were zero.
        String hasData = "false";
        
        if (tmeStampMatch) {
        	hasData = "true";
        	tmeStampMatch = false;
        }

        // The reported timestamp is the exclusive end passed in, which the caller has already
        // reduced by one.
        counterDataObjectNode.put("timestamp", curEndDate); //timestamp:counterData-->timestamp
        counterDataObjectNode.put("hasData", hasData); ////hasData--->counterData-->hasData

        // Each item string is a fixed path naming where the value belongs. The six blocks differ
        // only in that path and in the sum placed in "value".
        ObjectNode copies = mapper.createObjectNode().set("counter",
        		mapper.createObjectNode().put("item", "device/counter/TYPE/detail/output/JOBTYPE/copies/value")
        		.put("value", diffCopyCounts));
        
        counterArrayNode.add(copies); //counterList
        
        ObjectNode faxes = mapper.createObjectNode().set("counter",
        		mapper.createObjectNode().put("item", "device/counter/TYPE/detail/output/JOBTYPE/internetFax/value")
        		.put("value", diffIFaxCounts));
        
        counterArrayNode.add(faxes);

		ObjectNode faxes2 = mapper.createObjectNode().set("counter",
				mapper.createObjectNode().put("item", "device/counter/TYPE/detail/output/JOBTYPE/fax/value")
						.put("value", diffFaxCounts));
		counterArrayNode.add(faxes2);

		ObjectNode prints = mapper.createObjectNode().set("counter",
		mapper.createObjectNode().put("item", "device/counter/TYPE/detail/output/JOBTYPE/prints/value")
		.put("value", diffPrintCounts));
		
		counterArrayNode.add(prints);
		
		ObjectNode fileData = mapper.createObjectNode().set("counter",
		mapper.createObjectNode().put("item", "device/counter/TYPE/detail/output/JOBTYPE/filingData/value")
		.put("value", diffFDataCounts));
		
		counterArrayNode.add(fileData);
		
		ObjectNode others = mapper.createObjectNode().set("counter",
		mapper.createObjectNode().put("item", "device/counter/TYPE/detail/output/JOBTYPE/others/value")
		.put("value", diffOtherCounts));
		
		counterArrayNode.add(others);
		
		//リターンノードのセット
		counterDataObjectNode.set("counterList", counterArrayNode); //--->counterList

		returnDataObjectNode.set("counterData", counterDataObjectNode); //counterDataNodeの階層セット
		
		log.debug("getPatternData():::end");
		
		return returnDataObjectNode;
    }

    //GetCounterListData
    @SuppressWarnings("unchecked")
	private JsonNode getCounterDataToExport(JSONObject requestData) {
    	// Exports one counterData entry per device, containing identification in deviceInfo,
    	// lastCounterUpdate as "date", and the total, detail and customList counters. The
    	// a3orAbove and postcard counters are added when enabled. Devices come from deviceIdList
    	// if it is non-empty, otherwise from the managed devices of groupId. Counter trees are
    	// trimmed to the login domain's special-counter settings and then reduced to their "value"
    	// numbers. The result is {"counterDataList":[{"counterData":{...}}, ...]}.
    	log.debug("getCounterDataToExport():::start");
        List<String> deviceIdList = autoCast(requestData.get("deviceIdList")); // requestData jsonデータ: deviceIdList取り出し
        String groupId = requestData.getString("groupId"); // requestData jsonデータ: groupId取り出し
        String sessionId = requestData.getString("sessionId");
        
        // skip and limit default to 0 when absent and are passed unchanged to readFromDB for the
        // device query.
        int skip = 0;
        int limit = 0;
        
        if (requestData.has("skip")) {
        	skip = requestData.getInt("skip");// requestData jsonデータ: skip取り出し      
        }
        if (requestData.has("limit")) {
        	limit = requestData.getInt("limit");// requestData jsonデータ: limit取り出し
        }

        ObjectMapper mapper = new ObjectMapper();
      
    	ArrayNode counterDataListArrayNode = mapper.createArrayNode(); // root-->json用配列 Node---counterDataList
              
         try {
        	SessionService sessionService = new SessionService();
        	// The settings belong to the domain the session is logged into, so sessions in
        	// different domains can get differently trimmed exports of the same devices.
        	SpecialCounterSettingService specialCounterSettingService = new SpecialCounterSettingService(sessionService.getLoginDomainId(sessionId));
        	
        	//特殊カウンタ設定を取得
        	boolean hasPostcardAndA3over = specialCounterSettingService.getPostcardAndA3over(); 
        	boolean hasColorMode = specialCounterSettingService.getColorMode();
        	boolean hasUtilityCounter = specialCounterSettingService.getUtility();
        	
	        DBDocument searchFields = new DBDocument();
	        DBDocument projectionFields = new DBDocument("_id", 0);
	        DBDocument sortFields = new DBDocument();

	    	// condition

	        if (deviceIdList.size() > 0) {
	            // The ids are copied into a new list for the $in match; when that list is
	            // non-empty, groupId plays no part in selection.
	            List<String> inList = new ArrayList<String>();
	            
	            for (String deviceId : deviceIdList) {
	                inList.add(deviceId);
	            } 
	            
	            searchFields.append("device.generalInfo.deviceId", new DBDocument("$in", inList));
	        } else {
		        //グループの情報
	            DBDocument searchConditionObject = new DBDocument("group.groupId", groupId).append("group.deviceAttribute", "managed").append("group.groupAttribute", "managed");
	            // $elemMatch requires a single group-list element to meet all three conditions
	            // together: this group id, a managed device attribute and a managed group
	            // attribute.
	            searchFields.append("device.groupTreeList.e.groupTree.groupList.e", new DBDocument("$elemMatch", searchConditionObject));
	        }
	                    
	        // projection
	        projectionFields.append("device.generalInfo.deviceId", 1)
	                        .append("device.generalInfo.ipAddress", 1)
	                        .append("device.generalInfo.lastCounterUpdate", 1)
	                        .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName", 1)
	                        .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.serialNumber", 1)
	                        .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.friendlyName", 1)
	                        .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.location", 1)
	                        .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.timestamp", 1)
	                        .append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.total", 1)
	                        .append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail", 1)
	                        .append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.customList", 1);

	        //FW version 用
	        projectionFields.append("device.y.devicesmsPropertyList.statusInfo.deviceLog.firmwareVersion", 1);
	        
                //postcard/a3orAbove が有効な場合のみ取得項目に追加
                if (hasPostcardAndA3over){
                	// a3orAbove and postcard are fetched only when the domain enables them, so
                	// with the setting off they never reach the export even if stored.
                	projectionFields.append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.a3orAbove", 1)
                	.append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.postcard", 1);
                }
	        
	        //各種カウンタの対象となるデバイス取得
	        DBOperations dbRequest = new DBOperationsImpl();
	        // Each returned document is a JSON string parsed below. A parse failure throws
	        // IOException, which ends the whole loop at the catch; devices already added are kept.
	        List<String> resultList = dbRequest.readFromDB("iPAUBaseCollection", skip, limit, searchFields, projectionFields, sortFields);
	      
	        if (resultList.size() > 0) {
	            for (String result : resultList) {
	            	ObjectNode counterDataObjectNode = mapper.createObjectNode(); //child-->counterData //json用 Node

	            	JsonNode resultNode = mapper.readTree(result);
	            	JsonNode generalInfoNode = resultNode.at("/device/generalInfo"); // generalInfoが空か？

	            	// A document without generalInfo produces no entry at all.
	            	if (generalInfoNode.isMissingNode()) {
	            		log.error("getCounterDataToExport: generalInfo node not found. result=" + result);
	            		continue;
	            	}

	            	
	            	JsonNode deviceLogNode = resultNode.at("/device/y/devicesmsPropertyList/statusInfo/deviceLog"); //-->deviceLog
	            	
	                ObjectNode deviceInfoObjectNode = mapper.createObjectNode(); //deviceInfo //json用 Node

	                JsonNode deviceIdNode = generalInfoNode.at("/deviceId");
                    // Unlike the counter graph, missing identification fields are written as empty
                    // strings, so every deviceInfo carries all seven keys.
                    deviceInfoObjectNode.put("deviceId", deviceIdNode.isMissingNode() ? "" : StringEscapeUtils.escapeJavaScript(deviceIdNode.textValue())); // ->deviceInfo/deviceId
	              
	                JsonNode modelNameNode = deviceLogNode.at("/modelName");
	                deviceInfoObjectNode.put("modelName", modelNameNode.isMissingNode() ? "" : StringEscapeUtils.escapeJavaScript(modelNameNode.textValue())); // --> deviceInfo/modelName
	                
	                JsonNode serialNumberNode = deviceLogNode.at("/serialNumber");
	                deviceInfoObjectNode.put("serialNumber", serialNumberNode.isMissingNode() ? "" : StringEscapeUtils.escapeJavaScript(serialNumberNode.textValue())); // ->deviceInfo/serialNumber
	                
	                JsonNode ipAddressNode = generalInfoNode.at("/ipAddress");
	                deviceInfoObjectNode.put("ipAddress", ipAddressNode.isMissingNode() ? "" : StringEscapeUtils.escapeJavaScript(ipAddressNode.textValue()));
	               
	                JsonNode locationNode = deviceLogNode.at("/location");
	                deviceInfoObjectNode.put("location", locationNode.isMissingNode() ? "" : StringEscapeUtils.escapeJavaScript(locationNode.textValue()));
	                	                
	                JsonNode friendlyNameNode = deviceLogNode.at("/friendlyName");
	                deviceInfoObjectNode.put("deviceName", friendlyNameNode.isMissingNode() ? "" : StringEscapeUtils.escapeJavaScript(friendlyNameNode.textValue())); // ->deviceInfo/deviceName
	               
	                //ここからFirmwareVersion 用
	                JsonNode firmwareVersionNode = deviceLogNode.at("/firmwareVersion");
	                deviceInfoObjectNode.put("firmwareVersion", firmwareVersionNode.isMissingNode() ? "" : StringEscapeUtils.escapeJavaScript(firmwareVersionNode.textValue())); // -->deviceInfo/firmwareVersion
	                
	                //deviceinfo/...child nodeを組み立て終わったので親のcounterdataObjectNodeにセット
	                counterDataObjectNode.set("deviceInfo", deviceInfoObjectNode); // counterDataObjectNode-->deviceInfo
	                
	                // LastCounterUpdate取得
	                counterDataObjectNode.put("date", generalInfoNode.at("/lastCounterUpdate").longValue()); // ---> date counterDataxObjectNode

	                // A device without counter/TYPE is dropped here, after its deviceInfo and date
	                // were built, so it does not appear in the list. A missing lastCounterUpdate
	                // gives a date of 0.
	                JsonNode counterTypeNode = resultNode.at("/device/y/devicesmsPropertyList/smsProperty/device/counterInfo/counter/TYPE");
                    
	                if(counterTypeNode.isMissingNode()) {
	              		log.error("getCounterDataToExport: counter/TYPE node not found. result=" + result);
	               		continue;
	                }
	                
                	JsonNode totalNode = counterTypeNode.at("/total");
                	
	                if (!totalNode.isMissingNode() ) {
	                	// trimJsonObject removes disabled counters from a copy, then trimValues
	                	// keeps only "value" numbers and nested objects, so other stored fields do
	                	// not reach the export.
	                	counterDataObjectNode.set("total", trimValues(trimJsonObject(totalNode, hasUtilityCounter, hasColorMode)));
	                }

	                // 各種カウンタの値を退避する
	                JsonNode detailNode = counterTypeNode.at("/detail");
                    
	    			if (!detailNode.isMissingNode() ) {
	    	    	    counterDataObjectNode.set("detail", trimValues(trimJsonObject( detailNode, hasUtilityCounter, hasColorMode)));
	    			}
	    			
                    // customListの情報取得してセット
                    // 個々のカウンタ名
                    JsonNode customListNode = counterTypeNode.at("/customList");
	    			// customList is copied only when it is an array. Each element keeps just
	    			// counterName (escaped) and value (as int), and an element having neither is
	    			// dropped.
	    			if (!customListNode.isMissingNode() && customListNode.isArray()) {
	    				//custom listがnullでなければ、
	                    ArrayNode customListArrayNode = mapper.createArrayNode(); // --> customList: counterDataObjectNode-->customList
	    	            Iterator<JsonNode> itCustomList = ((ArrayNode) customListNode).elements();
	                    
	    	            while(itCustomList.hasNext()) {
	                        ObjectNode customObjectNode = mapper.createObjectNode();

	                        JsonNode customNode = itCustomList.next();

	    	            	JsonNode counterNameNode = customNode.at("/counterName");
	    	            	if (!counterNameNode.isMissingNode()) {
	    	            		customObjectNode.put("counterName", StringEscapeUtils.escapeJavaScript(counterNameNode.textValue())); //customObjectNode-->counterName:文字列
	    	            	}
	    	            	JsonNode valueNode = customNode.at("/value");
	    	            	if (!valueNode.isMissingNode()) {
	    	            		customObjectNode.put("value", valueNode.intValue()); //customObjectNode-->value:int
	    	            	}
	    	            	
	    	            	if (customObjectNode.has("counterName") || customObjectNode.has("value")){
	    	                    customListArrayNode.add(customObjectNode); //customListArrayNode-->一行
	    	    	        }
	    				}

	    	            counterDataObjectNode.set("customList", customListArrayNode); //counterDataObjectNode-->customList
	    			}
	    			
	                //postcard/a3orAbove が有効な場合のみ値を取得
	                if (hasPostcardAndA3over){
	                	JsonNode a3orAboveNode = counterTypeNode.at("/a3orAbove");
    	        			if (!a3orAboveNode.isMissingNode()) {
    	        				counterDataObjectNode.set("a3orAbove", trimValues(trimJsonObject(a3orAboveNode, hasUtilityCounter, hasColorMode)));
	    	        		}
	    	        	JsonNode postcardNode = counterTypeNode.at("/postcard");
    	    	        	if (!postcardNode.isMissingNode()) {
        		        		counterDataObjectNode.set("postcard", trimValues(trimJsonObject(postcardNode, hasUtilityCounter, hasColorMode)));
        		        	}
	                }
	    			
	                // counterDataObjectNodeを親に格納
	                counterDataListArrayNode.add(mapper.createObjectNode().set("counterData", counterDataObjectNode)); //counterDataObjectNode-->counterData
	            }
	        }	        
        } catch (IOException | IPauDBErrorException e) {
    		// Either exception abandons the remaining devices; the list built so far is still
    		// returned.
    		log.error("getCounterDataToExport", e);
        }

// An empty result is only logged; the caller still gets {"counterDataList":[]}.
if (counterDataListArrayNode.size() == 0) {
    log.info("getCounterDataToExport: empty.");
}

ObjectNode node = mapper.createObjectNode(); //root-->(array)counterData
node.set("counterDataList", counterDataListArrayNode); //counterDataListArrayNode-->(array)counterData

log.debug("getCounterDataToExport():::end");
return node;
    
    }

    /**
     * Returns a deep copy of a counter tree with its output and send sections cleaned. Each
     * section's COLORTYPE subtree goes through trimColorTypeJson and its JOBTYPE subtree through
     * trimJobTypeJson; other branches are copied unchanged. The input must be an object node,
     * since the copy is cast to ObjectNode. Only the copy is edited, so the caller's tree keeps
     * every counter.
     */
    private static JsonNode trimJsonObject(JsonNode topNode, boolean hasUtilityCounter, boolean hasColorMode) {
		ObjectNode node = (ObjectNode) topNode.deepCopy();
		
        if (!node.isMissingNode()) {
        	JsonNode outputNode = node.at("/output");
        	
        	if (!outputNode.isMissingNode()) {
    			JsonNode colorTypeNode = outputNode.at("/COLORTYPE");
    			
    			if (!colorTypeNode.isMissingNode()) {
    				// trimColorTypeJson returns a new node, so it has to be set back into the copy
    				// for the change to take effect.
    				colorTypeNode = trimColorTypeJson(colorTypeNode, hasColorMode);
    				((ObjectNode) node.at("/output")).set("COLORTYPE", colorTypeNode);
    			}
    	
    			JsonNode jobTypeNode = outputNode.at("/JOBTYPE");
    			if (!jobTypeNode.isMissingNode()) {
        			((ObjectNode) node.at("/output")).set("JOBTYPE", trimJobTypeJson(jobTypeNode, hasUtilityCounter, hasColorMode));
    			}
        	}
			
    		// The send section is handled the same way as output and independently of it; either
    		// may be absent.
    		JsonNode sendNode = node.at("/send");        	
        	if (! sendNode.isMissingNode()) {
    			JsonNode colorTypeNode = sendNode.at("/COLORTYPE");
    			
    			if (!colorTypeNode.isMissingNode()) {
    				colorTypeNode = trimColorTypeJson(colorTypeNode, hasColorMode);
    				((ObjectNode) node.at("/send")).set("COLORTYPE", colorTypeNode);
    			}

    			JsonNode jobTypeNode = sendNode.at("/JOBTYPE");
    			if (!jobTypeNode.isMissingNode()) {
    				jobTypeNode = trimJobTypeJson(jobTypeNode, hasUtilityCounter, hasColorMode);
        			((ObjectNode) node.at("/send")).set("JOBTYPE", jobTypeNode);
    			}

     		}
        }
        
        return node;
	}

	/**
	 * Copies a JOBTYPE object and, for each job-type key, trims that job's COLORTYPE. When utility
	 * counters are off it also removes the job's UC0 to UC3 children. Example: with
	 * hasUtilityCounter false, {"copies":{"UC0":{...},"COLORTYPE":{...}}} comes back without UC0.
	 */
	private static JsonNode trimJobTypeJson(JsonNode jsonNode, boolean hasUtilityCounter, boolean hasColorMode) {
		List<String> ucNodes = Arrays.asList("UC0", "UC1", "UC2", "UC3");
		
		ObjectNode node = (ObjectNode) jsonNode.deepCopy();

		// Only children of the visited job entries are changed, never the JOBTYPE object's own
		// fields, so editing does not disturb this iteration over its field names.
		Iterator<String> it = node.fieldNames();
		
		while (it.hasNext()) {
			String key = it.next();
			JsonNode tmpNode = node.at("/" + key);
			
			if (!tmpNode.isMissingNode()) {
    			JsonNode colorTypeNode = node.at("/" + key + "/COLORTYPE");
    			
    			if (!colorTypeNode.isMissingNode()) {
    				((ObjectNode) node.at("/" + key)).set("COLORTYPE", trimColorTypeJson(colorTypeNode, hasColorMode)); 
    			}

    			if (! hasUtilityCounter) {
        			for(String uc: ucNodes) {
        				// remove is called only for UC keys that are actually present.
        				if (! node.at("/" + key + "/" + uc).isMissingNode()) {
	    				((ObjectNode) node.at("/" + key)).remove(uc);
        				}
        			}
    			}
			}
		}

		return node;
	}

	/**
	 * When color mode is off, removes the fullcolor, singlecolor, twocolor and threecolor counters
	 * under "color" in a copy of COLORTYPE. With color mode on, or with no "color" child, the copy
	 * is returned unchanged.
	 */
	private static JsonNode trimColorTypeJson(JsonNode jsonNode, boolean hasColorMode) {
		List<String> deleteNodes = Arrays.asList("fullcolor", "singlecolor", "twocolor", "threecolor");

		ObjectNode node = (ObjectNode) jsonNode.deepCopy();

		if (!hasColorMode) {
			JsonNode colorNode = node.at("/color");
			if (!colorNode.isMissingNode()) {
				for (String nodeName : deleteNodes) {
					((ObjectNode) colorNode).remove(nodeName);
				}
				node.set("color", colorNode);
			}
		}

		return node;
	}

    /**
     * Rebuilds an object recursively, keeping only "value" (as a long) and child objects, which
     * are reduced the same way; arrays, strings and other scalars are dropped. Example:
     * {"value":5,"name":"a","mono":{"value":3,"list":[1]}} becomes {"value":5,"mono":{"value":3}}.
     * Null input returns null, and a missing node returns an empty object.
     */
    private JsonNode trimValues(JsonNode jsonNode) {
    	if (jsonNode == null) return null;
    	
		ObjectMapper mapper = new ObjectMapper();

		if (jsonNode.isMissingNode()) {
			return mapper.createObjectNode();
		}

        ObjectNode resultObjectNode = mapper.createObjectNode();
    	Iterator<String> it = jsonNode.fieldNames();
    	
    	while (it.hasNext()) {
    		String key = it.next();
    		
    		if (key.equals("value")) {
    			// A non-numeric "value" comes out as 0, because longValue returns 0 for
    			// non-numeric nodes.
    			resultObjectNode.put("value", jsonNode.at("/value").longValue());
    		} else {
	    		JsonNode tmp = jsonNode.get(key);
    			// Null, missing and non-object children are skipped, so a branch holding only
    			// scalars still leaves an empty object behind.
    			if (tmp == null || tmp.isNull()) continue;
	    		if (tmp.isMissingNode()) continue;
	    		if (! tmp.isObject()) continue;
	    	    resultObjectNode.set(key, trimValues(tmp));
    		}
    	}
    	
        return resultObjectNode;
    	
    }

    // getGroupCounterData
	@SuppressWarnings("unchecked")
	private JsonNode getGroupCounterDataToExport(JSONObject requestData) {
		// Adds up the counters of all managed devices in groupId into one counterData. It returns
		// that with the group's name, the execution time and the member devices under
		// {"groupCounterData":{...}}. Device documents are read page by page, each counter section
		// is trimmed to the domain's settings and collected, then sumCounterValues adds them. If a
		// JSON or database step fails, groupCounterData holds whatever was set before the failure,
		// possibly nothing.
		log.debug("getGroupCounterDataToExport():::start");
		
	    String groupId = requestData.getString("groupId");// requestData json: groupId
	    String sessionId = requestData.getString("sessionId");  // requestData json: sessionId

        ObjectMapper mapper = new ObjectMapper();
        ObjectNode groupCounterDataObjectNode = mapper.createObjectNode(); // root ->groupCounterData
        
        // skip and limit from the request serve as the first page position and the page size for
        // the loop below.
        int skip = 0;
        int limit = 0;
 
        if (requestData.has("skip")) {
        	skip = requestData.getInt("skip");// json: skip          	
        }
        if (requestData.has("limit")) {
        	limit = requestData.getInt("limit");// json: limit
        }
        
        try {
        	SessionService sessionService = new SessionService();
        	SpecialCounterSettingService specialCounterSettingService = new SpecialCounterSettingService(sessionService.getLoginDomainId(sessionId));
        	
        	//特殊カウンタ設定を取得
        	boolean hasPostcardAndA3over = specialCounterSettingService.getPostcardAndA3over(); 
        	boolean hasColorMode = specialCounterSettingService.getColorMode();
        	boolean hasUtilityCounter = specialCounterSettingService.getUtility();

            DBDocument searchFields = new DBDocument();
            DBDocument sortFields = new DBDocument();
            // Only the total and detail sections are projected, plus the special sections when
            // enabled; device identification is fetched separately by getDeviceInfo.
            DBDocument projectionFields = new DBDocument("_id", 0)
                    .append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.total", 1)
                    .append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.detail", 1);
            
            //汎用カウンターの項目を追加
            if (hasPostcardAndA3over){
            	projectionFields.append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.a3orAbove", 1)
            	.append("device.y.devicesmsPropertyList.smsProperty.device.counterInfo.counter.TYPE.postcard", 1);
            }

            DBDocument searchElemMatchObject = new DBDocument("group.groupId", groupId).append("group.deviceAttribute", "managed").append("group.groupAttribute", "managed");
            searchFields.append("device.groupTreeList.e.groupTree.groupList.e", new DBDocument("$elemMatch", searchElemMatchObject));
     //ここからarrayNode を束ねる
     ArrayNode totalArrayNode = mapper.createArrayNode();
     ArrayNode detailArrayNode = mapper.createArrayNode();
     
     ArrayNode a3orAboveArrayNode = mapper.createArrayNode();
     ArrayNode postcardArrayNode = mapper.createArrayNode();
     
            DBOperations dbRequest = new DBOperationsImpl();
            boolean bEnd = false;

            // Pages are read until one comes back empty, and each page advances skip by limit.
            // Example: limit 100 reads at skip 0, 100 and 200 and stops at the first empty page.
            while (! bEnd) {
            	List<String> resultList = dbRequest.readFromDB("iPAUBaseCollection", skip, limit, searchFields, projectionFields, sortFields);
            
                if (resultList.size() <= 0) {
                	bEnd = true;
                	break;
                }

              	 //項目ごとにarrayに入れ込み
       
                for (String result : resultList) {
                	// A device whose text cannot be parsed is skipped, and its counters are left
                	// out of the sums.
                	JsonNode resultNode = null;

                	try {
                		resultNode = mapper.readTree(result);
                	} catch (IOException e) {
                		log.error("getGroupCounterDataToExport: result=" + result, e);
                		continue;
                	}
                	
                	JsonNode counterTypeNode = resultNode.at("/device/y/devicesmsPropertyList/smsProperty/device/counterInfo/counter/TYPE");

                	if (! counterTypeNode.isMissingNode()) {
                		JsonNode totalNode = counterTypeNode.at("/total");
                		if (!totalNode.isMissingNode()) {
                			// Each section is trimmed per device before collection, so disabled
                			// counters are removed before summing rather than after.
                			totalNode = trimJsonObject(totalNode, hasUtilityCounter, hasColorMode);
                			totalArrayNode.add(totalNode);
                		}

                		JsonNode detailNode = counterTypeNode.at("/detail");
                		if (!detailNode.isMissingNode()) {
                			detailNode = trimJsonObject(detailNode, hasUtilityCounter, hasColorMode);
                			detailArrayNode.add(detailNode);
                		}

                		if (hasPostcardAndA3over){
	    	        		JsonNode a3orAboveNode = counterTypeNode.at("/a3orAbove");
	    	        		if (!a3orAboveNode.isMissingNode()) {
	    	        			a3orAboveNode = trimJsonObject(a3orAboveNode, hasUtilityCounter, hasColorMode);
	    	        			a3orAboveArrayNode.add(a3orAboveNode);
	    	        		}

		    	        	JsonNode postcardNode = counterTypeNode.at("/postcard");
		    	        	if (!postcardNode.isMissingNode()) {
		    	        		postcardNode = trimJsonObject(postcardNode, hasUtilityCounter, hasColorMode);
			    	        	postcardArrayNode.add(postcardNode);
		    	        	}
                		}
                	}
                }
                
                // With limit 0 every matching device is read in one pass, so the loop ends after
                // it.
                skip = skip + limit;
                if (limit == 0) {
                	bEnd = true;
                }
             }

            ObjectNode counterDataObjectNode = mapper.createObjectNode(); //->counterData
            // sumCounterValues returns an empty object for an empty array, so "total" and "detail"
            // appear even for a group with no devices.
            JsonNode resultTotalNode = sumCounterValues(totalArrayNode);

            if (resultTotalNode != null) {
        	    counterDataObjectNode.set("total", resultTotalNode);
            }
            
            JsonNode resultDetailNode = sumCounterValues(detailArrayNode);

            if (resultDetailNode != null) {
        	    counterDataObjectNode.set("detail", resultDetailNode);
            }
            
            if (hasPostcardAndA3over) {
            	JsonNode resultA3orAboveNode = sumCounterValues(a3orAboveArrayNode);
                if (resultA3orAboveNode != null) {
            	    counterDataObjectNode.set("a3orAbove", resultA3orAboveNode);
                }
                JsonNode resultPostcardNode = sumCounterValues(postcardArrayNode);
                if (resultPostcardNode != null) {
            	    counterDataObjectNode.set("postcard", resultPostcardNode);
                }
            }
            GroupDBService groupDBService = new GroupDBService();
            // groupInfo JSONObject----> groupName
            JSONObject groupObj = groupDBService.getGroup(Long.valueOf(groupId),"groupName");
            // getGroup is asked for the groupName field. Long.valueOf throws NumberFormatException
            // for a non-numeric groupId, and neither catch below handles it.
            String groupName = StringEscapeUtils.escapeJavaScript(groupObj.getString("groupName"));
    
            ObjectNode groupInfoObjectNode = mapper.createObjectNode(); //child ->groupInfo
            
            groupInfoObjectNode.put("groupId", groupId);
            groupInfoObjectNode.put("groupName", groupName);
            
            // This is the same group condition as the counter query, but getDeviceInfo reads every
            // matching device at once, so deviceList is not bounded by skip and limit.
            DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch",
            		new DBDocument("group.groupId", groupId).append("group.deviceAttribute", "managed").append("group.groupAttribute", "managed"));
    		DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e", deviceGroupElemMatchObj);
            
    		JsonNode deviceInfoListNode = getDeviceInfo(groupCondition);
            
	        if (groupInfoObjectNode.isMissingNode()) {
	        	log.info("[ExportGroupCounterList] : groupInfo is empty.");
	        }
	        if (deviceInfoListNode.isMissingNode()) {
	        	log.info("[ExportGroupCounterList] : deviceInfo is empty.");
	        }
	        if (counterDataObjectNode.isMissingNode()) {
	        	log.info("[ExportGroupCounterList] : counterData is empty.");
	        }
	        
            //先ずはroot groupcounterdata child-->groupInfo 
            groupCounterDataObjectNode.set("groupInfo", groupInfoObjectNode); //<--ObjectNode
 
            // 実行日時
            groupCounterDataObjectNode.put("executeDate", System.currentTimeMillis()); //<--ObjectNode
            
            // deviceList is the array from getDeviceInfo, each element wrapped as
            // {"deviceInfo":{...}}.
            groupCounterDataObjectNode.set("deviceList", deviceInfoListNode); //<--deviceList:ArrayNode
  
            // counterdataObjectNodeを親に格納
            groupCounterDataObjectNode.set("counterData", counterDataObjectNode); //<--counterData:ObjectNode            
        }
 
	    catch (JSONException e) {
           // These catches cover only JSON and database errors; the resulting groupCounterData may
           // lack any of its keys.
           log.error("JSONException in getGroupCounterDataToExport()", e);
	    } catch (IPauDBErrorException e) {
	    	log.error("EXCEPTION in getGroupCounterDataToExport()", e);
	    }

	    
        ObjectNode resultObjectNode = mapper.createObjectNode(); //root resultObjectNode
        resultObjectNode.set("groupCounterData", groupCounterDataObjectNode); //groupCounterDataObjectNode-->groupCounterData
		log.debug("getGroupCounterDataToExport():::end");
		return resultObjectNode;
	}

	/**
	 * Reads identification for all devices matching groupCondition and returns
	 * [{"deviceInfo":{...}}, ...]. The ids, address, model, serial number and location are always
	 * written: a missing node's textValue is null and escapeJavaScript returns null for null, so
	 * such a field becomes JSON null. deviceName is omitted when missing, and firmwareVersion is
	 * written unescaped or as "". lastUpdateDate is the device-log timestamp, or 0.
	 */
	private static ArrayNode getDeviceInfo(DBDocument groupCondition) {
		DBDocument searchFields = groupCondition;
        DBDocument sortFields = new DBDocument();
		
        DBDocument projectionFields = new DBDocument("_id", 0)
        		.append("device.generalInfo.deviceId", 1)               
                .append("device.generalInfo.ipAddress", 1)
                .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.modelName", 1) 
                .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.serialNumber", 1)
                .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.friendlyName", 1)
                .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.location", 1)
                .append("device.y.devicesmsPropertyList.statusInfo.deviceLog.timestamp", 1);

        //FW version 用
        projectionFields.append("device.y.devicesmsPropertyList.statusInfo.deviceLog.firmwareVersion", 1);
        
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode deviceInfoArrayNode = mapper.createArrayNode();
        //デバイス表示用にデバイス情報を取得する

        DBOperations dbRequest = new DBOperationsImpl();
        // skip 0 and limit 0 are passed to readFromDB here, as in the graph export.
        List<String> resultList = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectionFields, sortFields);

        for (String result : resultList) {
        	JsonNode resultNode = null;

        	try {        		
        		resultNode = mapper.readTree(result);
        	} catch (IOException e) {
        		log.error("getDeviceInfo: result=" + result, e);
        		continue;
        	}
        	
            JsonNode generalInfoNode = resultNode.at("/device/generalInfo");
            JsonNode deviceLogNode = resultNode.at("/device/y/devicesmsPropertyList/statusInfo/deviceLog");

            ObjectNode deviceInfoObjectNode = mapper.createObjectNode(); //child
          	         
          	deviceInfoObjectNode.put("deviceId", StringEscapeUtils.escapeJavaScript(generalInfoNode.at("/deviceId").textValue())); //-->DeviceId
          	deviceInfoObjectNode.put("ipAddress", StringEscapeUtils.escapeJavaScript(generalInfoNode.at("/ipAddress").textValue())); //-->ipAddress 
        	deviceInfoObjectNode.put("modelName", StringEscapeUtils.escapeJavaScript(deviceLogNode.at("/modelName").textValue())); //-->modelName
              	
          	deviceInfoObjectNode.put("serialNumber", StringEscapeUtils.escapeJavaScript(deviceLogNode.at("/serialNumber").textValue())); //--> serialNumber
          	deviceInfoObjectNode.put("location", StringEscapeUtils.escapeJavaScript(deviceLogNode.at("/location").textValue())); //-->location
          	deviceInfoObjectNode.put("lastUpdateDate", deviceLogNode.at("/timestamp").longValue()); //lastUpdateDate:long
          	JsonNode friendlyNameNode = deviceLogNode.at("/friendlyName");
          	if (!friendlyNameNode.isMissingNode()) {
          		deviceInfoObjectNode.put("deviceName", StringEscapeUtils.escapeJavaScript(friendlyNameNode.textValue())); // -->deviceName	
          	}

          	JsonNode firmwareVersionNode = deviceLogNode.at("/firmwareVersion"); // ->firmwareVersion
          	if (!firmwareVersionNode.isMissingNode()) {
          		deviceInfoObjectNode.put("firmwareVersion", firmwareVersionNode.textValue());
          	} else {
          		deviceInfoObjectNode.put("firmwareVersion", "");
          	}
          	
          	deviceInfoArrayNode.add(mapper.createObjectNode().set("deviceInfo", deviceInfoObjectNode)); //-->deviceInfo
        }

		return deviceInfoArrayNode;
	}

	/**
	 * Adds counter trees element by element. The "value" fields of all array elements are summed
	 * into one long, and child objects sharing a key are gathered into an array and summed
	 * recursively. Example: [{"value":3,"color":{"value":2}},
	 * {"value":-1,"color":{"value":4},"mono":{"value":1}}] gives
	 * {"value":3,"color":{"value":6},"mono":{"value":1}}. Null input returns null; missing,
	 * non-array or empty input is logged and returns an empty object.
	 */
	private JsonNode sumCounterValues(JsonNode jsonNode) {
		if (jsonNode == null) return null;
		
		if (jsonNode.isMissingNode()) {
			log.error("sumCounterValues: jsonNode is null.");
			return (new ObjectMapper()).createObjectNode();
		}
		
		if (! jsonNode.isArray()) {
			log.error("sumCounterValues: jsonNode is not array.");
			return (new ObjectMapper()).createObjectNode();
		}
		
		// An empty array comes from a group with no devices, or from a section that none of them
		// has.
		if (jsonNode.size() == 0) {
			log.error("sumCounterValues: jsonNode is empty.");
			return (new ObjectMapper()).createObjectNode();
		}
		
		Map<String, JsonNode> childNodeMap = new HashMap<>();

		ObjectMapper mapper = new ObjectMapper();

        ObjectNode resultObjectNode = mapper.createObjectNode();
        // Totals are kept as long, so sums over many devices do not wrap the way an int could.
        long totalValue = 0;
        boolean hasValue = false;

		for(JsonNode node: jsonNode) {
        	Iterator<String> it = node.fieldNames();
        	
        	while (it.hasNext()) {
        		String key = it.next();

        		if (key.equals("value")) {
        			long lvalue = node.get("value").longValue();
        			// A value of -1 counts as 0, so such entries never lower the total.
        			if (lvalue == -1) lvalue = 0;
        			totalValue = totalValue + lvalue;
        			hasValue = true;
        		} else {
        			JsonNode childNode = node.at("/" + key);
		    		// Non-object children such as strings or arrays are ignored; only nested
		    		// counter objects are summed.
		    		if (childNode.isMissingNode() || (! childNode.isObject())) continue;
		    		// 同じキーの子ノードは配列にまとめて合算する
		    		JsonNode childArrayNode = childNodeMap.get(key);
		    		if (childArrayNode == null) {
		    			childNodeMap.put(key, mapper.createArrayNode().add(childNode));
		    		} else {
		    			((ArrayNode) childArrayNode).add(childNode);
		    		}
        		}
        	}
        }

        
        // "value" appears in the result only if at least one element had it.
        if (hasValue) {
			resultObjectNode.put("value", totalValue);
        }
			
		// Output key order follows HashMap iteration, not the order of the stored documents.
		Iterator<Map.Entry<String, JsonNode>> it = childNodeMap.entrySet().iterator(); 
		
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> entry = it.next();
			String key = entry.getKey();
			JsonNode tmp = entry.getValue();
			// Every collected entry is a non-empty array, so the recursive call always returns an
			// object.
			JsonNode value = sumCounterValues(tmp);

			if (value != null) {
				resultObjectNode.set(key, value);
			}
		}
    	
		return resultObjectNode;
	}

	
    //getDeviceOperationLogDataToExport
    private static String getDeviceOperationLogDataToExport(JSONObject requestData) {

	// Exports every operation-log entry that targets one device, with each entry's account status
	// worked out from cmnAccount at export time. A stored "locked" status stays "locked" only
	// while latestErrorTimestamp is later than now minus lockedTime minutes, else "active". Other
	// statuses pass through, and an entry without a matching account gets "". Example: with
	// lockedTime 30, an error 10 minutes ago shows "locked" and one 40 minutes ago shows "active".
	// The cutoff is passed as a decimal string.
	log.debug("getDeviceOperationLogDataToExport():::start");
        
	String targetDeviceId = requestData.getString("targetDeviceId");
		
	JSONArray logList = new JSONArray(); //json 
	
	try {
		// Only net.sf.json.JSONException is caught; other failures propagate to the caller.
		DBOperations dbRequest = new DBOperationsImpl();
    
		//match文の生成
		List<DBDocument> andCondList = new ArrayList<DBDocument>();
		DBDocument condObj = new DBDocument();
		DBDocument targetDeviceIdCond = new DBDocument("deviceOpeLogList.log.targetDeviceId", targetDeviceId);
		
		andCondList.add(targetDeviceIdCond);
		condObj.put("$and", andCondList);
		// The $and holds just the targetDeviceId condition. Because the pipeline runs $unwind
		// first, this filters single log entries rather than whole documents.
		DBDocument match = new DBDocument("$match", condObj);// match:条件項目を設定
	
		//unwind文の生成
		DBDocument unwind = new DBDocument("$unwind", "$deviceOpeLogList");
	
		//lookup生成
		long ts = System.currentTimeMillis() - (lockedTime * 60 * 1000); //lockedTimeを分に補正し、ms変換
	
		//lookup.match文の生成
		DBDocument lookupMatch = new DBDocument("$match", new DBDocument("$expr", new DBDocument("$eq", 
				Arrays.asList("$account.accountId", "$$accId"))));
	
		//その中.$expr.$cond文の生成
		DBDocument lookupProjectField = new DBDocument()
			.append("_id", 0)
			.append("tmpAccountStatus", new DBDocument("$cond", new DBDocument()
				.append("if", new DBDocument("$eq", Arrays.asList("$account.accountStatus", "locked")))
					.append("then", new DBDocument("$cond", new DBDocument()
						.append("if", new DBDocument("$gt", Arrays.asList("$account.latestErrorTimestamp", String.valueOf(ts))))
					.append("then", "locked")
				.append("else", "active")))
			.append("else", "$account.accountStatus"))
		);
		
		//その中.$project文の生成
		DBDocument lookupProject = new DBDocument("$project", lookupProjectField);
		
		//lookup.pipeline文の生成
		DBDocument lookup = new DBDocument("$lookup", new DBDocument()
		        .append("from", "cmnAccount")
		        .append("let", new DBDocument("accId", "$deviceOpeLogList.log.accountId"))
		        .append("pipeline", Arrays.asList(lookupMatch, lookupProject))
		        .append("as", "tmpList")
		);
		
		//addFields文の生成
		DBDocument addFields = new DBDocument("$addFields", new DBDocument("deviceOpeLogList.log.accountStatus", 
				new DBDocument("$ifNull", Arrays.asList(new DBDocument("$arrayElemAt", 
						Arrays.asList("$tmpList.tmpAccountStatus", 0)), ""))));
	
		//group文の生成
		DBDocument groupFields = new DBDocument("_id", null);
		// An _id of null merges every remaining entry into one document with a single
		// deviceOpeLogList array, so the result list has at most one element.
		groupFields.put("deviceOpeLogList", new DBDocument("$push", "$deviceOpeLogList"));
	
		DBDocument group = new DBDocument("$group", groupFields);
	
		//project文の生成
		DBDocument projectionFields = new DBDocument();
		projectionFields.append("_id", 0) // _id: 0
		                .append("deviceOpeLogList.log.opeLogId", 1)
		                .append("deviceOpeLogList.log.kind", 1)
		                .append("deviceOpeLogList.log.loginDomainId", 1)
		                .append("deviceOpeLogList.log.operation", 1)
		                .append("deviceOpeLogList.log.targetDeviceId", 1)
		                .append("deviceOpeLogList.log.result", 1)
		                .append("deviceOpeLogList.log.timestamp", 1)
		                .append("deviceOpeLogList.log.errorCode", 1)
		                .append("deviceOpeLogList.log.accountName", 1)
		                .append("deviceOpeLogList.log.accountStatus", 1)
		                ;

		DBDocument projection = new DBDocument("$project", projectionFields);
        	
        	
		//パイプライン生成
		List<DBDocument> pipeline = new ArrayList<DBDocument>();

	    // In this order, $unwind splits the list and $match keeps this device's entries. $lookup
	    // and $addFields then attach accountStatus, $group gathers the entries back together and
	    // $project keeps the listed fields.
	    pipeline.add(unwind);
	    pipeline.add(match);
		pipeline.add(lookup);
		pipeline.add(addFields);
		pipeline.add(group);
		pipeline.add(projection);
	        	
		List<String> resultList = dbRequest.readLogData("iPAUDeviceOpeLogCollection", pipeline);
		
        if (resultList.size() > 0) {
            // List.toString joins the strings with ", " inside brackets, which forms a JSON array
            // when each element is a JSON document. The output becomes
            // {"deviceOperationLogList":[{"deviceOpeLogList":[...]}]}.
            logList = JSONArray.fromObject(resultList.toString());
        }
        
	    } catch (net.sf.json.JSONException e) {
	            log.error("JSONException in getDeviceOperationLogDataToExport() " + e.getMessage());
	    }
	    
	    //logListが空の場合
	    if (logList.isEmpty()) {
	    	// An empty export is only logged and still returns {"deviceOperationLogList":[]}.
	    	log.info("[ExportDeviceOperationLog] getDeviceOperationLogDataToExport is empty.");
	    }
	    
	    JSONObject result = new JSONObject(); //deviceOperationLogList
	    result.element("deviceOperationLogList", logList);
	    
	    log.debug("getDeviceOperationLogDataToExport():::end");
	    return result.toString();
	}

	//getGroupOperationLogDataToExport
	
	private static String getGroupOperationLogDataToExport(JSONObject requestData) {

        // Runs the same pipeline as the device operation log, but over iPAUGroupOpeLogCollection,
        // matching targetGroupId and also projecting addInfo1 and addInfo2. The account-status
        // rule and the lockedTime cutoff are the same.
        log.debug("getGroupOperationLogDataToExport():::start");
        
        String targetGroupId = requestData.getString("targetGroupId");
        JSONArray logList = new JSONArray(); // groupOperation

        try {
        	//match条件指定の部分
            DBDocument searchFields = new DBDocument();
            // A plain equality condition here plays the role of the device pipeline's single-item
            // $and.
            searchFields.put("groupOpeLogList.log.targetGroupId", targetGroupId);
            
            DBDocument match = new DBDocument("$match", searchFields);
            
            DBDocument unwind = new DBDocument("$unwind", "$groupOpeLogList");
            
        	//lookup生成
    		long ts = System.currentTimeMillis() - (lockedTime * 60 * 1000); //lockedTimeを分に補正し、ms変換
    	
    		//lookup.match文の生成
    		DBDocument lookupMatch = new DBDocument("$match", new DBDocument("$expr", new DBDocument("$eq", 
    				Arrays.asList("$account.accountId", "$$accId"))));
    	
    		//その中.$expr.$cond文の生成
    		DBDocument lookupProjectField = new DBDocument()
    			.append("_id", 0)
    			.append("tmpAccountStatus", new DBDocument("$cond", new DBDocument()
    				.append("if", new DBDocument("$eq", Arrays.asList("$account.accountStatus", "locked")))
    					.append("then", new DBDocument("$cond", new DBDocument()
    						.append("if", new DBDocument("$gt", Arrays.asList("$account.latestErrorTimestamp", String.valueOf(ts))))
    					.append("then", "locked")
    				.append("else", "active")))
    			.append("else", "$account.accountStatus"))
    		);
    		
    		//その中.$project文の生成
    		DBDocument lookupProject = new DBDocument("$project", lookupProjectField);
    		
    		//lookup.pipeline文の生成
    		DBDocument lookup = new DBDocument("$lookup", new DBDocument()
					.append("from", "cmnAccount")
    		        .append("let", new DBDocument("accId", "$groupOpeLogList.log.accountId"))
    		        .append("pipeline", Arrays.asList(lookupMatch, lookupProject))
    		        .append("as", "tmpList"));
    		
    		//addFields文の生成
    		DBDocument addFields = new DBDocument("$addFields", new DBDocument("groupOpeLogList.log.accountStatus", 
    				new DBDocument("$ifNull", Arrays.asList(new DBDocument("$arrayElemAt", 
    						Arrays.asList("$tmpList.tmpAccountStatus", 0)), ""))));

    		//group文の生成
    		DBDocument groupFields = new DBDocument("_id", null);
    		groupFields.put("groupOpeLogList", new DBDocument("$push", "$groupOpeLogList"));

    		DBDocument group = new DBDocument("$group", groupFields);

    		// project文の生成
    		DBDocument projectionFields = new DBDocument();
    		projectionFields.append("groupOpeLogList.log.opeLogId", 1)
    						.append("_id", 0) // _id: 0
    			            .append("groupOpeLogList.log.kind", 1)
    			            .append("groupOpeLogList.log.timestamp", 1)
    			            .append("groupOpeLogList.log.loginDomainId", 1)
    			            .append("groupOpeLogList.log.operation", 1)
    			            .append("groupOpeLogList.log.targetGroupId", 1)
    			            .append("groupOpeLogList.log.addInfo1", 1)
    			            .append("groupOpeLogList.log.addInfo2", 1)
    			            .append("groupOpeLogList.log.result", 1)
    			            .append("groupOpeLogList.log.errorCode", 1)
    			            .append("groupOpeLogList.log.accountName", 1)
    			            .append("groupOpeLogList.log.accountStatus", 1)
    			            ;
    		
    		DBDocument projection = new DBDocument("$project", projectionFields);
        	
    	    List<DBDocument> opeLogPipeline = new ArrayList<DBDocument>();
    	    
    	    // $unwind precedes $match here as well, so single group-log entries are filtered.
    	    opeLogPipeline.add(unwind);
    	    opeLogPipeline.add(match);
    	    opeLogPipeline.add(lookup);
    	    opeLogPipeline.add(addFields);
    	    opeLogPipeline.add(group);
    	    opeLogPipeline.add(projection);

    	    //データ取得
    	    DBOperations dbRequest = new DBOperationsImpl();

    	    List<String> resultList = dbRequest.readLogData("iPAUGroupOpeLogCollection", opeLogPipeline);
            
            if (resultList.size() > 0) {
                // The list-to-array conversion is the same as in the device log; a JSONException
                // leaves logList empty.
                logList = JSONArray.fromObject(resultList.toString());
            }           	
         
        } catch (net.sf.json.JSONException e) {
            log.error("JSONException in getGroupOperationLogDataToExport() " + e.getMessage());
        }
    
        if (logList.isEmpty()) {
        	log.info("[ExportGroupOperationLog] getGroupOperationLogDataToExport is empty.");
        }
        
        JSONObject result = new JSONObject(); //groupOperationLogList
        result.element("groupOperationLogList", logList);
        log.debug("getGroupOperationLogDataToExport():::end");
        return result.toString();
    }
    
	// getDeviceTypeData
	@SuppressWarnings("unchecked")
	private static String getDeviceTypeDataToExport(JSONObject requestData) {
		// Exports custom device types from iPAUServerLocalCollection together with the custom
		// counter names they use. With deviceTypeIdList, the export is limited to those types (ids
		// converted by DeviceTypeUtil) and to the counters named in their
		// customCounterSettingList. Without it, every type and every custom counter is exported.
		// The result is
		// {"exportDeviceType":{"customDeviceType":{"deviceTypeList":[...],"customCounterList":[...]}}}.
		log.debug("getDeviceTypeDataToExport():::start");
        ObjectMapper mapper = new ObjectMapper();

		ArrayNode deviceTypeListArrayNode = mapper.createArrayNode();
		ArrayNode customCounterListArrayNode = mapper.createArrayNode();

		try {
			List<String> targetDeviceTypeIdList = new ArrayList<String>();

			// 対象の機種ID
			if (requestData.has("deviceTypeIdList")) {
				List<String> deviceTypeIdList = (List<String>) autoCast(requestData.getJSONArray("deviceTypeIdList"));

				if (deviceTypeIdList != null && deviceTypeIdList.size() > 0) {
					for (String deviceTypeId : deviceTypeIdList) {
						// Null or blank ids are skipped. If all are blank, the list stays empty,
						// which is logged and then treated like no filter, so every device type is
						// exported.
						if (deviceTypeId != null && deviceTypeId.trim().length() > 0) {
							targetDeviceTypeIdList.add(DeviceTypeUtil.convertCustomDeviceTypeIdToDbValue(deviceTypeId));
						}
					}

					if (targetDeviceTypeIdList.size() == 0) { // すべて不正な値
						log.error("getDeviceTypeDataToExport: invalid deviceTypeIdList=" + deviceTypeIdList);
					}
				}
			}

			// カスタムデバイスタイプの項目取得
			HashSet<String> usedCustomCounterNames = new HashSet<String>();

			{
				List<DBDocument> pipeline = new ArrayList<DBDocument>();

				// Unwinding deviceTypeList turns each stored device type into its own document
				// before filtering.
				DBDocument unwind = new DBDocument("$unwind", "$serverLocalData.customDeviceType.deviceTypeList");
				pipeline.add(unwind);

				if (targetDeviceTypeIdList.size() > 0) {
					DBDocument match = new DBDocument("$match", new DBDocument("serverLocalData.customDeviceType.deviceTypeList.deviceTypeId", new DBDocument("$in", targetDeviceTypeIdList)));
					pipeline.add(match);
				}

				// The first $project renames the unwound entry to deviceType, so the second can
				// select its fields with short paths.
				DBDocument project1 = new DBDocument("$project", new DBDocument().append("_id", 0).append("deviceType", "$serverLocalData.customDeviceType.deviceTypeList"));
				pipeline.add(project1);

				DBDocument project2 = new DBDocument("$project",
						new DBDocument()
						.append("deviceType.deviceTypeId", 1)
						.append("deviceType.referenceMIBInfoList.referenceId", 1)
						.append("deviceType.referenceMIBInfoList.snmpRequest", 1)
						.append("deviceType.referenceMIBInfoList.oid", 1)
						.append("deviceType.referenceMIBInfoList.description", 1)
						.append("deviceType.outputDeviceUsageSettingList.counterId", 1)
						.append("deviceType.outputDeviceUsageSettingList.referenceId", 1)
						.append("deviceType.customCounterSettingList.counterName", 1)
						.append("deviceType.customCounterSettingList.referenceId", 1)
					);

				pipeline.add(project2);

				DBOperations req = new DBOperationsImpl();
				List<DBDocument> resultList = req.readDatawithAggregate("iPAUServerLocalCollection", pipeline);

				if (resultList.size() > 0) {
					for (DBDocument result : resultList) {
						if (result == null) continue;
			
						String resultStr = result.toString();
						// readTree throws IOException on unparsable text, which ends both queries
						// at the catch; entries built so far are still exported.
						JsonNode resultNode = mapper.readTree(resultStr);
						
						JsonNode deviceTypeNode = resultNode.at("/deviceType");
						if (! deviceTypeNode.isMissingNode()) {
							JsonNode deviceTypeIdNode = deviceTypeNode.at("/deviceTypeId");
							// A type without deviceTypeId is logged and left out.
							if (deviceTypeIdNode.isMissingNode()) {
								log.error("ExportDeviceType: No deviceTypeId node. deviceTypeNode=" + deviceTypeNode);
								continue;
							}
							
							ObjectNode deviceTypeObjectNode = mapper.createObjectNode();
							deviceTypeObjectNode.put("deviceTypeId", StringEscapeUtils.escapeJavaScript(deviceTypeIdNode.textValue())); //-->deviceTypeId

							JsonNode referenceMIBInfoListNode = deviceTypeNode.at("/referenceMIBInfoList");
							if (!referenceMIBInfoListNode.isMissingNode() && referenceMIBInfoListNode.isArray()) {
								ArrayNode referenceMIBInfoListArrayNode = mapper.createArrayNode();
								Iterator<JsonNode> itReferenceMIBInfoList = ((ArrayNode) referenceMIBInfoListNode).elements();

								while (itReferenceMIBInfoList.hasNext()) {
									ObjectNode referenceMIBInfoObjectNode = mapper.createObjectNode();
									JsonNode referenceMIBInfoNode = itReferenceMIBInfoList.next();

									JsonNode referenceIdNode = referenceMIBInfoNode.at("/referenceId");
									// Missing fields in list entries are written as empty strings,
									// so each entry has a fixed set of keys.
									referenceMIBInfoObjectNode.put("referenceId", !referenceIdNode.isMissingNode() ? StringEscapeUtils.escapeJavaScript(referenceIdNode.textValue()) : ""); // -->referenceId
				
									JsonNode snmpRequestNode = referenceMIBInfoNode.at("/snmpRequest");
									referenceMIBInfoObjectNode.put("snmpRequest", !snmpRequestNode.isMissingNode() ? StringEscapeUtils.escapeJavaScript(snmpRequestNode.textValue()) : ""); // -->snmpRequest
				
									JsonNode oidNode = referenceMIBInfoNode.at("/oid");
									referenceMIBInfoObjectNode.put("oid", !oidNode.isMissingNode() ? StringEscapeUtils.escapeJavaScript(oidNode.textValue()) : ""); // -->oid
				
									JsonNode descriptionNode = referenceMIBInfoNode.at("/description");
									referenceMIBInfoObjectNode.put("description", !descriptionNode.isMissingNode() ? StringEscapeUtils.escapeJavaScript(descriptionNode.textValue()) : ""); // -->description	
				
									referenceMIBInfoListArrayNode.add(referenceMIBInfoObjectNode);
								}
								
								deviceTypeObjectNode.set("referenceMIBInfoList", referenceMIBInfoListArrayNode);
							}
							
							JsonNode outputDeviceUsageSettingListNode = deviceTypeNode.at("/outputDeviceUsageSettingList");
							if (!outputDeviceUsageSettingListNode.isMissingNode() && outputDeviceUsageSettingListNode.isArray()) {
								ArrayNode outputDeviceUsageSettingListArrayNode = mapper.createArrayNode();
								Iterator<JsonNode> itOutputDeviceUsageSettingList = ((ArrayNode) outputDeviceUsageSettingListNode).elements();

								while (itOutputDeviceUsageSettingList.hasNext()) {
									ObjectNode outputDeviceUsageSettingObjectNode = mapper.createObjectNode();
									JsonNode outputDeviceUsageSettingNode = itOutputDeviceUsageSettingList.next();

									JsonNode counterIdNode = outputDeviceUsageSettingNode.at("/counterId");
									outputDeviceUsageSettingObjectNode.put("counterId", !counterIdNode.isMissingNode() ? StringEscapeUtils.escapeJavaScript(counterIdNode.textValue()) : ""); // -->counterId
				
									JsonNode referenceIdNode = outputDeviceUsageSettingNode.at("/referenceId");
									outputDeviceUsageSettingObjectNode.put("referenceId", !referenceIdNode.isMissingNode() ? StringEscapeUtils.escapeJavaScript(referenceIdNode.textValue()) : ""); // -->referenceId
				
									outputDeviceUsageSettingListArrayNode.add(outputDeviceUsageSettingObjectNode);
								}

								deviceTypeObjectNode.set("outputDeviceUsageSettingList", outputDeviceUsageSettingListArrayNode);
							}

							JsonNode customCounterSettingListNode = deviceTypeNode.at("/customCounterSettingList");
							if (!customCounterSettingListNode.isMissingNode() && customCounterSettingListNode.isArray()) {
								ArrayNode customCounterSettingListArrayNode = mapper.createArrayNode();
								Iterator<JsonNode> itCustomCounterSettingList = ((ArrayNode) customCounterSettingListNode).elements();
	
								while (itCustomCounterSettingList.hasNext()) {
									ObjectNode customCounterSettingObjectNode = mapper.createObjectNode();
									JsonNode customCounterSettingNode = itCustomCounterSettingList.next();

									JsonNode counterNameNode = customCounterSettingNode.at("/counterName");
									customCounterSettingObjectNode.put("counterName", !counterNameNode.isMissingNode() ? StringEscapeUtils.escapeJavaScript(counterNameNode.textValue()) : ""); // -->counterName

									// Names are collected only when a filter is active; without
									// one, the second query reads all custom counters anyway. The
									// raw, unescaped name is collected, matching the stored value
									// that the $in below compares against.
									if (!counterNameNode.isMissingNode() && targetDeviceTypeIdList.size() > 0) {
										usedCustomCounterNames.add(counterNameNode.textValue());
									}

									JsonNode referenceIdNode = customCounterSettingNode.at("/referenceId");
									customCounterSettingObjectNode.put("referenceId", !referenceIdNode.isMissingNode() ? StringEscapeUtils.escapeJavaScript(referenceIdNode.textValue()) : ""); // -->referenceId
	
									customCounterSettingListArrayNode.add(customCounterSettingObjectNode);
								}
	
								deviceTypeObjectNode.set("customCounterSettingList", customCounterSettingListArrayNode);
							}
								
							deviceTypeListArrayNode.add(deviceTypeObjectNode);
						}
					}					
				}
			}

			// カスタムカウンター項目の抽出

			if (targetDeviceTypeIdList.size() == 0 || (targetDeviceTypeIdList.size() > 0 && usedCustomCounterNames.size() > 0)) {
				// The counter query runs when there is no filter, or when the selected types use
				// at least one custom counter. A filter whose types use none leaves
				// customCounterList empty.
				List<DBDocument> pipeline = new ArrayList<DBDocument>();

				DBDocument unwind = new DBDocument("$unwind", "$serverLocalData.customDeviceType.customCounterList");
				pipeline.add(unwind);

				if (targetDeviceTypeIdList.size() > 0) {
					// The $in against the collected names keeps only the counters referenced by
					// the exported types.
					DBDocument match = new DBDocument("$match", new DBDocument("serverLocalData.customDeviceType.customCounterList.counterName", new DBDocument("$in", usedCustomCounterNames)));
					pipeline.add(match);
				}

				DBDocument project = new DBDocument("$project", new DBDocument().append("_id", 0).append("customCounter", "$serverLocalData.customDeviceType.customCounterList"));
				pipeline.add(project);

				DBOperations req = new DBOperationsImpl();
				List<DBDocument> resultList = req.readDatawithAggregate("iPAUServerLocalCollection", pipeline);

				if (resultList.size() > 0) {
					for (DBDocument result : resultList) {
						if (result == null) continue;
						
						ObjectNode customCounterObjectNode = mapper.createObjectNode();
						String resultStr = result.toString();
						JsonNode resultNode = mapper.readTree(resultStr);

						JsonNode customCounterNode = resultNode.at("/customCounter");

						// Only counterName is exported per custom counter. A result without
						// customCounter adds nothing, and one without counterName adds "".
						if (! customCounterNode.isMissingNode()) {
							JsonNode counterNameNode = customCounterNode.at("/counterName");
							customCounterObjectNode.put("counterName", !counterNameNode.isMissingNode() ? StringEscapeUtils.escapeJavaScript(counterNameNode.textValue()) : ""); // -->counterName

							customCounterListArrayNode.add(customCounterObjectNode); //-->customCounterList
						}
					}
				}
			}
		} catch (IOException e) {
			log.error("getDeviceTypeDataToExport", e);
		}

        ObjectNode customDeviceTypeObjectNode = mapper.createObjectNode();
        customDeviceTypeObjectNode.set("deviceTypeList", deviceTypeListArrayNode);
        customDeviceTypeObjectNode.set("customCounterList", customCounterListArrayNode);
        
        ObjectNode exportDeviceTypeObjectNode = mapper.createObjectNode();
        exportDeviceTypeObjectNode.set("customDeviceType", customDeviceTypeObjectNode);

        ObjectNode rootObjectNode = mapper.createObjectNode();
        rootObjectNode.set("exportDeviceType", exportDeviceTypeObjectNode);
        String json = null;

		try {
			// If serialization fails, the method returns null rather than JSON text.
			json = mapper.writeValueAsString(rootObjectNode);
		} catch (JsonProcessingException e) {
			log.error("getDeviceTypeDataToExport: rootObjectNode=" + rootObjectNode, e);
		}

		log.debug("getDeviceTypeDataToExport():::end");
		return json;
	}

	/** 履歴コレクションとエクスポートファイルのリスト名 (ImportThread が読む名前) */
	private static final String[][] DEVICE_LOG_COLLECTIONS = {
		{ "basicHistory", "basicListCollection" },
		{ "statusHistory", "statusListCollection" },
		{ "counterHistory", "counterListCollection" },
		{ "suppliesHistory", "supplierListCollection" }
	};

	//getDeviceDataToExport: グループ (フィルタ) の機器と、指定があればその履歴
	private static String getDeviceDataToExport(JSONObject requestData) {
		// Exports the devices selected by a group and an optional filter, with their base
		// documents. Histories are added only when exportDeviceDataIncludeLogFlag is true, and a
		// missing filter id defaults to "".
		Long groupId = requestData.getLong("exportDeviceDataGroupId");
		String filterId = requestData.optString("exportDeviceDataFilterId", "");
		String loginDomainId = new SessionService().getLoginDomainId(requestData.getString("sessionId"));
		ExportUtils exportUtils = new ExportUtils();
		// getDeviceIdList extracts the ids, and the helper then re-reads each device's documents
		// one device at a time.
		List<String> deviceIdList = getDeviceIdList(exportUtils.getDeviceListfromBaseCollection(loginDomainId, groupId, filterId));
		return getDeviceListToExport(exportUtils, deviceIdList, loginDomainId, groupId, filterId, true,
				requestData.optBoolean("exportDeviceDataIncludeLogFlag", false));
	}

	//getDeviceLogDataToExport: 指定機器 (未指定ならグループの機器) の履歴
	private static String getDeviceLogDataToExport(JSONObject requestData) {
		// Exports histories without base documents: for a single device when deviceId is
		// non-empty, otherwise for every device of the requested group.
		String sessionId = requestData.getString("sessionId");
		String deviceId = requestData.getString("deviceId");
		String loginDomainId = new SessionService().getLoginDomainId(sessionId);
		ExportUtils exportUtils = new ExportUtils();
		Long groupId;
		List<String> deviceIdList;
		if (deviceId.length() > 0) {
			// the device's logs under the login group, which ExportDeviceLogServiceImpl checked the device is in
			groupId = new SessionService().getLoginGroupId(sessionId);
			deviceIdList = Arrays.asList(deviceId);
		} else {
			// groupId arrives as a string here, unlike the numeric exportDeviceDataGroupId of the
			// device export.
			groupId = Long.valueOf(requestData.getString("groupId"));
			deviceIdList = getDeviceIdList(exportUtils.getDeviceListfromBaseCollection(loginDomainId, groupId, ""));
		}
		// The filter is "" and includeBase is false; logs are always included.
		return getDeviceListToExport(exportUtils, deviceIdList, loginDomainId, groupId, "", false, true);
	}

	/**
	 * {"deviceList":[{"device":{"versionList":[...],"includeLogsFlag":..,"baseListCollection":[...],
	 * "basicListCollection":[...],"statusListCollection":[...],"counterListCollection":[...],
	 * "supplierListCollection":[...]}}]}: 機器ごとに、ImportThread が読む形で出力する
	 */
	private static String getDeviceListToExport(ExportUtils exportUtils, List<String> deviceIdList, String loginDomainId,
			Long groupId, String filterId, boolean includeBase, boolean includeLog) {
		// Builds {"deviceList":[{"device":{...}}, ...]} with one entry per id, in list order. Each
		// device gets the versionList and includeLogsFlag, plus the base documents when
		// includeBase is set. When includeLog is set it also gets one array per history kind,
		// keyed by the second name in DEVICE_LOG_COLLECTIONS. Every array is built from JSON
		// strings returned by ExportUtils.
		ObjectMapper mapper = new ObjectMapper();
		ArrayNode deviceListArrayNode = mapper.createArrayNode();
		try {
			// The version list is read once, and the same node is attached to every device, so it
			// is repeated in the output for each device.
			ArrayNode versionListArrayNode = toArrayNode(mapper, exportUtils.getVersionList());
			// Base documents are limited to generalInfo, communicationSettings and y.
			DBDocument baseProjectionFields = new DBDocument("_id", 0).append("device.generalInfo", 1)
					.append("device.communicationSettings", 1).append("device.y", 1);
			for (String deviceId : deviceIdList) {
				// The device object is added to the list before its data is read. An IOException
				// midway leaves that device partly filled, and the catch skips all later devices.
				ObjectNode deviceObjectNode = deviceListArrayNode.addObject().putObject("device");
				deviceObjectNode.set("versionList", versionListArrayNode);
				deviceObjectNode.put("includeLogsFlag", includeLog);
				if (includeBase) {
					deviceObjectNode.set("baseListCollection", toArrayNode(mapper, exportUtils.getDeviceCollectionsfromBaseCollection(
							deviceId, loginDomainId, groupId, filterId, baseProjectionFields)));
				}
				if (includeLog) {
					for (String[] collection : DEVICE_LOG_COLLECTIONS) {
						// collection[0] selects the history kind to read, and collection[1] is the
						// key it is stored under.
						deviceObjectNode.set(collection[1], toArrayNode(mapper, exportUtils.getDevicedDatafromIndividualCollection(
								collection[0], deviceId, loginDomainId, groupId, filterId, new DBDocument("_id", 0))));
					}
				}
			}
		} catch (IOException e) {
			log.error("getDeviceListToExport: deviceIdList=" + deviceIdList, e);
		}
		ObjectNode rootObjectNode = mapper.createObjectNode();
		rootObjectNode.set("deviceList", deviceListArrayNode);
		return rootObjectNode.toString();
	}

	/**
	 * Pulls device.generalInfo.deviceId from each JSON document; null input gives an empty list.
	 */
	private static List<String> getDeviceIdList(List<String> resultList) {
		List<String> deviceIdList = new ArrayList<String>();
		if (resultList != null) {
			for (String result : resultList) {
				deviceIdList.add(JSONObject.fromObject(result).getJSONObject("device").getJSONObject("generalInfo").getString("deviceId"));
			}
		}
		return deviceIdList;
	}

	/**
	 * Parses each string with the given mapper. Null gives an empty array, and a parse failure
	 * propagates as IOException.
	 */
	private static ArrayNode toArrayNode(ObjectMapper mapper, List<String> resultList) throws IOException {
		ArrayNode arrayNode = mapper.createArrayNode();
		if (resultList != null) {
			for (String result : resultList) {
				arrayNode.add(mapper.readTree(result));
			}
		}
		return arrayNode;
	}

    //型変換用の汎用キャスト関数
    private static <T> T autoCast(final Object obj) {
            // An unchecked generic cast that changes only the static type, so a wrong element type
            // surfaces later as ClassCastException where an element is used, not here.
            @SuppressWarnings("unchecked")
            final   T   constObj =   (T)obj;
            return  constObj;
    }
}
