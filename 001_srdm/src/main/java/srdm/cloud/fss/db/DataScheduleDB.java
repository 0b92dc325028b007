/*
 * Creates or refreshes the fssDataSchedule entry of one device. A query by machine name and serial
 * number decides between two paths: a new document with an empty data array is inserted, or the
 * existing document gets its fields set. Only a new entry gets a created time; the update path
 * writes an updated time instead, stored as a string of milliseconds.
 */
package srdm.cloud.fss.db;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.shared.system.MaintenanceException;

/**
 * 定期デバイスデータ取得の設定
 *
 */
public class DataScheduleDB extends DBAccess {
 	// ロガーインスタンス
	private static Logger log = Logger.getLogger(DataScheduleDB.class);

	/**
	 * 定期デバイスデータ取得の設定
	 * @param machineName String
	 * @param serialNumber String
	 * @param groupId String
	 * @throws MaintenanceException 
	 */
	public void setup(String machineName, String serialNumber, String groupId) throws MaintenanceException {
		
		List<String> listResult = null;

        try {
			// A failed query is only logged, and listResult stays null, so the device counts as
			// new and an insert follows.
			listResult = DBQuery.fetch("scheduleItemFromMFP").where(
					DBPropertyEntity.withName("machineName").isEqualTo(machineName).and(
					DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber))).getAsList();
		} catch (Exception e) {
			log.error("DB abnormalities in connection ");
		}

		long t = System.currentTimeMillis();
		DBOperations dbOperations = new DBOperationsImpl();
		net.sf.json.JSONObject device = new net.sf.json.JSONObject();
		// For a new device the document built here is inserted under dataSchedule, the path the
		// query above reads.
		boolean bNew = (listResult == null) || (listResult.size() == 0);// 取得出来ているかどうか
		// デバイス情報
		net.sf.json.JSONObject deviceInfo = new net.sf.json.JSONObject();
		deviceInfo.put("machineName", machineName);
		deviceInfo.put("serialNumber", serialNumber);
		deviceInfo.put("groupId", groupId);

		if(bNew) {
			// created is set only on this path, so an existing entry keeps its original creation
			// time.
			deviceInfo.put("created", t);
			net.sf.json.JSONObject dataList = new net.sf.json.JSONObject();
			// The data array starts empty; nothing in this class adds entries to it.
			net.sf.json.JSONArray data = new net.sf.json.JSONArray();
			dataList.put("data", data);
			device.put("deviceInfo", deviceInfo);			//[{deviceInfo(machineName, serialNumber, groupId, created)},{dataList}]
			device.put("dataList", dataList);
			Map<String,DBDocument> insertMap = new HashMap<String,DBDocument>();
			insertMap.put("fssDataSchedule",  new DBDocument("dataSchedule", device));
			dbOperations.insertIntoDB(insertMap);
		}

		// For an existing device this logs {}, since device is filled only in the new branch.
		log.debug(device.toString());

		HashMap<String,String> map = new HashMap<String,String>();
		map.put("machineName", machineName);
		map.put("serialNumber", serialNumber);
		map.put("groupId", groupId);
		// updated is stored as a decimal string, so t=5000 becomes "5000", whereas created is put
		// as a number.
		map.put("updated", Long.toString(t));
		
		
		if(!bNew) {
			// "定期データ取得ドキュメント dataSchedule update"
	        DBDocument updateFieldsObj = DBAccess.updateJson("dataSchedule", map);  
	        //Set $set object. This value will be add in updateFieldsObj
	        DBDocument setObj = new DBDocument("$set", updateFieldsObj);
			Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
			collectionsMap.put("fssDataSchedule",  setObj);
	        
			//Creating Condition Expressions (如下)
            // "data.deviceInfo.machineName が合致すること"
	        DBDocument machineNameCondition = new DBDocument(
	        		"data.deviceInfo.machineName", machineName);			// "機械名"
            // " data.deviceInfo.serialNumber が合致すること"
	        DBDocument serialNumberNameCondition = new DBDocument(
	        		"data.deviceInfo.serialNumber", serialNumber);		// "シリアル番号"
            // "data.deviceInfo.groupId が合致すること"
	        DBDocument groupIdCondition = new DBDocument(
	        		"data.deviceInfo.groupId", groupId);					// "グループID"
	        DBDocument whereCondition = new DBDocument();
	        		  // A document must match groupId, machine name and serial number together.
	        		  // With multi and upsert both false, at most one document is changed and none
	        		  // is created.
	        		  whereCondition = DBAccess.makeExpression(groupIdCondition, machineNameCondition, "$and");
	        		  whereCondition = DBAccess.makeExpression(whereCondition, serialNumberNameCondition, "$and");
			boolean multi = false;
			boolean upsert = false;
			
			dbOperations.updateDB(whereCondition, collectionsMap, multi, upsert);
		}

		// Clears the fetched list once it has served the bNew decision.
		if (listResult != null) {
			listResult.clear();
		}
	}
}
