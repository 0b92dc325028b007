/*
 * Keeps the fssDataHistory collection for fax devices. setup creates or updates one device entry,
 * chosen by a query on machine name and serial number. add looks up the group ID through
 * DeviceListDB first and inserts one document per data record, writing nothing when no group ID is
 * found. Each add that passes that check stores its generated ID in mDataId, so getDataId must be
 * called on the same instance after add to read it.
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
import java.util.Random;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.shared.system.MaintenanceException;

/**
 * データ履歴の設定
 *
 */
public class DataHistoryDB extends DBAccess {
 	// ロガーインスタンス
	private static Logger log = Logger.getLogger(DataHistoryDB.class);

	/**
	 * データ履歴の設定
	 * @param machineName String
	 * @param serialNumber String
	 * @param groupId String
	 * @throws MaintenanceException 
	 */
	public void setup(String machineName, String serialNumber, String groupId) throws MaintenanceException {
		List<String> listResult = null;

        try {
			// A failed query is only logged, and listResult stays null, so the device is then
			// treated as new and an insert follows.
			listResult = DBQuery.fetch("dataHistoryFromMFP").where(
			    DBPropertyEntity.withName("machineName").isEqualTo(machineName).and(
			    DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber))).getAsList();
		} catch (Exception e) {
			log.error("DB abnormalities in connection ");
		}

		long t = System.currentTimeMillis();
		DBOperations dbOperations = new DBOperationsImpl();
		net.sf.json.JSONObject device = new net.sf.json.JSONObject();
		boolean bNew = (listResult == null) || (listResult.size() == 0);// 取得出来ているかどうか
		// デバイス情報
		net.sf.json.JSONObject deviceInfo = new net.sf.json.JSONObject();
		deviceInfo.put("machineName", machineName);
		deviceInfo.put("serialNumber", serialNumber);
		deviceInfo.put("groupId", groupId);
		deviceInfo.put("created", t);

		// The device document is filled only for a new device; in the update branch it stays
		// empty, and the debug line below then shows {}.
		if(bNew) {
			net.sf.json.JSONObject data = new net.sf.json.JSONObject();
			device.put("deviceInfo", deviceInfo);
			device.put("data", data);
		} 
		
		log.debug("New Device=" + bNew + " : " + device.toString());
		
		// The map is used only in the update branch, where DBAccess.updateJson builds the fields
		// under the dataHistory key that are placed under $set.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("machineName", machineName);
		map.put("serialNumber", serialNumber);
		map.put("groupId", groupId);
		if(bNew) {

			DBDocument deviceObj = new DBDocument("device", device);
			Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
			collectionsMap.put("fssDataHistory",  deviceObj);
			dbOperations.insertIntoDB(collectionsMap);

		} else {
			// "データ履歴ドキュメント dataHistory update"
	        DBDocument updateFieldsObj = DBAccess.updateJson("dataHistory", map);  
	        //Set $set object. This value will be add in updateFieldsObj
	        DBDocument setObj = new DBDocument("$set", updateFieldsObj);
			Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
			collectionsMap.put("fssDataHistory",  setObj);
	        
			//Creating Condition Expressions (如下)
            // "device.deviceInfo.machineName が合致すること"
	        DBDocument machineNameCondition = new DBDocument(
	        		"device.deviceInfo.machineName", machineName);			// "機械名"
            // " device.deviceInfo.serialNumber が合致すること"
	        DBDocument serialNumberNameCondition = new DBDocument(
	        		"device.deviceInfo.serialNumber", serialNumber);		// "シリアル番号"
            // "device.deviceInfo.groupId が合致すること"
	        DBDocument groupIdCondition = new DBDocument(
	        		"device.deviceInfo.groupId", groupId);					// "グループID"
	        // The conditions are joined pairwise with $and, so a document must match groupId,
	        // machine name and serial number together; an entry stored with a different groupId is
	        // left unchanged.
	        DBDocument whereCondition = new DBDocument();
	        		  whereCondition = DBAccess.makeExpression(groupIdCondition, machineNameCondition, "$and");
	        		  whereCondition = DBAccess.makeExpression(whereCondition, serialNumberNameCondition, "$and");
			// Both flags are false, so at most one document is changed and none is created when
			// nothing matches.
			boolean multi = false;
			boolean upsert = false;
			
			dbOperations.updateDB(whereCondition, collectionsMap, multi, upsert);
		}
		

		// The query result is only needed for the bNew decision, so it is cleared and dropped once
		// the write is done.
		if (listResult != null) {
			listResult.clear();
		}
		listResult = null;
	}

	// 直近の add で生成したデータId
	private String mDataId = null;
	
	/**
	 * データ履歴一覧にドキュメントを追加する
	 * @param machineName String
	 * @param serialNumber String
	 * @param fssData JSONObject
	 * @param result String
	 * @param cmdResult int
	 * @throws MaintenanceException 
	 */
	public void add(String machineName, String serialNumber, JSONObject fssData, String result, int cmdResult) throws MaintenanceException {

		// A group ID is required: with a null or blank one nothing is inserted, mDataId keeps its
		// previous value, and only an error is logged.
		DeviceListDB deviceListDB = new DeviceListDB();
		String groupId = deviceListDB.getGroupId(machineName,serialNumber); 
		
		if ( (groupId != null) && (groupId.trim().length() != 0) ) 
		{
			DBOperations dbOperations = new DBOperationsImpl();
			net.sf.json.JSONObject device = new net.sf.json.JSONObject();

			long t=System.currentTimeMillis();

			Random rnd = new Random();
			final int RND = 100000;
			// r always lies in 100000..199999, so it has six digits. For example, machine name "AB
			// 12", serial "S1", t=5000 and r=123456 give dataId "AB12_S1_5000_123456".
			int r = rnd.nextInt(RND)+RND;
			String tmpMachineName = machineName.replace(" ","");	// 機種名の空白を除く
			String dataId = tmpMachineName+"_"+serialNumber+"_"+t+"_"+r;	// データIdを生成する
			mDataId = dataId;

			// デバイス情報
			net.sf.json.JSONObject deviceInfo = new net.sf.json.JSONObject();
			deviceInfo.put("machineName", machineName);
			deviceInfo.put("serialNumber", serialNumber);
			deviceInfo.put("groupId", groupId);
			deviceInfo.put("created", t);
			// データ
			net.sf.json.JSONObject dataInfo = new net.sf.json.JSONObject();
			dataInfo.put("dataId", dataId);
			dataInfo.put("timestamp", t);
			dataInfo.put("result", result);
			dataInfo.put("resultValue", cmdResult);
				net.sf.json.JSONObject dataObj = new net.sf.json.JSONObject();
				dataObj.put("dataInfo", dataInfo);
				dataObj.put("fssdata", fssData);
			device.put("deviceInfo", deviceInfo);
			device.put("data", dataObj);
			DBDocument deviceDataObject = new DBDocument("device", device);
			
			Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
			collectionsMap.put("fssDataHistory",  deviceDataObject);
			// The return value is only logged at debug level and no exception is raised, so a
			// failed insert is invisible to the caller.
			int res = dbOperations.insertIntoDB(collectionsMap);//Adding document into collection(ここでインサート)
			log.debug("Inserted: " + dataId);
			if (res == 0) {
				log.debug("DataHistory insert Succeeded");
			} else {
				log.debug("DataHistory insert Failed");
			}
		} 
		else 
		{
			log.error("Fax not found. [" + machineName + "][" + serialNumber + "]");
		}
	}

    /**
     * 直近の DataHistoryDB.add でDataId
     * @return String dataId が返る
     */
    public String getDataId() {
        // Null until add has passed its group check on this instance; after that, the ID from the
        // latest such add, whether or not its insert succeeded.
        return mDataId;
    }

}
