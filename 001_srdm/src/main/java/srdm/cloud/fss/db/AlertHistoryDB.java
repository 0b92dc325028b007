package srdm.cloud.fss.db;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.shared.system.MaintenanceException;

/**
 * アラート履歴
 */
public class AlertHistoryDB extends DBAccess {
	// ロガーインスタンス
	private static Logger log = Logger.getLogger(AlertHistoryDB.class);

	/**
	 * アラート履歴を登録する
	 * @throws MaintenanceException 
	 */
	public void setup(String machineName, String serialNumber, String alertType, String alertSentDateTime, Long alertRcvd, JSONObject fssData) throws MaintenanceException {
		// Registering an alert needs the device's groupId first, because the alert document
		// records which group the device belonged to at alert time.
		DeviceListDB deviceListDB = new DeviceListDB();
		String groupId = deviceListDB.getGroupId(machineName,serialNumber); 
		
		// A missing or blank groupId means the device is not in the device list, so nothing is
		// stored and only an error is logged.
		if ( (groupId != null) && (groupId.trim().length() != 0) ) 
		{
			// This one timestamp is used for the id, for deviceInfo.created and for the device
			// list update, so all three carry the same time.
			long t=System.currentTimeMillis();

			Random rnd = new Random();
			final int RND = 100000;
			// nextInt(100000) returns 0 to 99999, so rn runs from 100000 to 199999 and always has
			// six digits.
			int rn = rnd.nextInt(RND)+RND;
			final String tmpMachineName = machineName.replace(" ","");			// 機種名の空白を除く
			// The id is built as machine_serial_millis_rand, for example
			// "ABC123_S001_1700000000000_154321". Spaces are taken out of the machine name so the
			// id has none.
			final String alertId = tmpMachineName+"_"+serialNumber+"_"+t+"_"+rn;
			// アラート履歴ドキュメント生成
			net.sf.json.JSONObject alert = new net.sf.json.JSONObject();
				// デバイスインフォ
				net.sf.json.JSONObject deviceInfo = new net.sf.json.JSONObject();
				deviceInfo.put("machineName", machineName);
				deviceInfo.put("serialNumber", serialNumber);
				deviceInfo.put("groupId", groupId);
				deviceInfo.put("created", t);
				// データ
				net.sf.json.JSONObject dataObj = new net.sf.json.JSONObject();
					net.sf.json.JSONObject dataInfo = new net.sf.json.JSONObject();
					dataInfo.put("alertId", alertId);
					dataInfo.put("alertSentDateTime", alertSentDateTime);
					dataInfo.put("alertReceived", alertRcvd);
					dataInfo.put("alertType", alertType);
				dataObj.put("dataInfo", dataInfo);
				dataObj.put("fssdata", fssData);
			alert.put("deviceInfo", deviceInfo);
			alert.put("data", dataObj);
			log.debug("New Alert: " + alert.toString());

// ============ 1. insert alert record ===============
			DBOperations dbOperations = new DBOperationsImpl();
			// The whole document is stored under the top-level key "alert", which is why queries
			// use paths that start with alert.deviceInfo.
			DBDocument alertObj = new DBDocument("alert", alert);
			Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
			collectionsMap.put("fssAlertHistory",  alertObj);
			
			// A result of 0 counts as success. Any other value is only logged, and the device list
			// update below still runs.
			int res = dbOperations.insertIntoDB(collectionsMap);
			if (res == 0) {
				log.debug("AlertHistory insert Succeeded");
			} else {
				log.debug("AlertHistory insert Failed");
			}

// ============ 2. デバイス一覧のアラート情報を更新する(update deviceRecord)
			DeviceListDB dlDb = new DeviceListDB();
			// The device list gets the same time t as the history record, so the two can be
			// matched up.
			dlDb.updateAlert(machineName, serialNumber, alertType, alertSentDateTime, t);	// アラート設定
		} 
		else 
		{
			log.error("Fax not found. [" + machineName + "][" + serialNumber + "]");
		}
	}

// ============ アラート履歴上のgroupId変更 ===============
	/**
	 * アラート履歴上のgroupId変更
	 * @param String machineName, String serialNumber, String groupId
	 * @return void
	 * @throws MaintenanceException 
	 */
	public void updateGroupId(String machineName, String serialNumber, String groupId) throws MaintenanceException {
		
        // Every alert of the device (matched by machineName and serialNumber) gets the new groupId.
        DBOperations dbOperations = new DBOperationsImpl();
        
        //Set Required field value which is need to be updated
        DBDocument updateFieldsObj = new DBDocument("alert.deviceInfo.groupId", groupId);	//"アラート情報ドキュメント groupId"
        //Set $set object. This value will be add in updateFieldsObj
        DBDocument setObj = new DBDocument("$set", updateFieldsObj);
		Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
		collectionsMap.put("fssAlertHistory",  setObj);
        
		//Creating Condition Expressions (如下)
        DBDocument machineNameCondition = new DBDocument(
        							"alert.deviceInfo.machineName", machineName);			// "機械名"
        DBDocument serialNumberNameCondition = new DBDocument(
        							"alert.deviceInfo.serialNumber", serialNumber);		// "アラート情報ドキュメント が合致すること"
        DBDocument whereCondition = DBAccess.makeExpression(machineNameCondition, serialNumberNameCondition, "$and");
		// With multi true, all alert documents of the device are updated. With upsert false,
		// nothing is created when no document matches.
		boolean multi = true;
		boolean upsert = false;
		
		dbOperations.updateDB(whereCondition, collectionsMap, upsert, multi);
		
	};

}
