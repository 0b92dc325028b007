/*
 * Collects the collection names, field names, status codes and lookup tables for device records in
 * "idpDeviceInfo" and history records in "idpDeviceDataHistory". The deviceFields and
 * deviceDataHistoryFields maps turn a field name used in Java into its stored path: plain fields
 * map to themselves, readings nest under "displayInfo." and group data under "groupList.". Other
 * tables turn sort words into 1 or -1, two-digit execution result codes into four-digit connection
 * status codes, and power status names into integers. Static blocks fill every table when the
 * class loads; the collections are public and mutable, so a change is seen by every later reader.
 */
package srdm.cloud.idpManager.domain.repository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * デバイス情報に関する定数の管理を行う。
 */
public class DeviceConstants {

	////////////////////////
	// デバイス情報関連
	////////////////////////

	public static final String DISPLAYDEVICE_COLLECTION = "idpDeviceInfo"; //コレクション名

	//共通アクセスキー
	public static final String FIELD_DEVICEID = "deviceId";
	public static final String FIELD_AGENTID = "agentId";
	/**
	 * Holds the same string, "attribute", as FIELD_GROUPATTRIBUTE; in deviceFields this one is the
	 * top-level device attribute, while the group one lives under groupList.
	 */
	public static final String FIELD_REGISTATTRIBUTE = "attribute";
	/**
	 * Same value as KEY_COMNUNICATSTATUS further down, so either constant names the same stored
	 * field.
	 */
	public static final String FIELD_COMNUNICATSTATUS = "communicationStatus";
	public static final String FIELD_CREATETIMESTAMP = "createTimestamp";
	public static final String FIELD_UPDATETIMESTAMP = "updateTimestamp";

	//デバイス設定情報
	//ネットワーク情報
	public static final String FIELD_IPADDRESS = "ipAddress";
	public static final String FIELD_IPTOLONG = "ipToLong";
	public static final String FIELD_PORT = "port";
	//認証情報
	public static final String FIELD_USERNAME = "userName";
	public static final String FIELD_PASSWORD = "password";

	//装置情報
	//基本情報
	public static final String FIELD_MODELNAME = "modelName";
	public static final String FIELD_SERIALNUMBER = "serialNumber";
	public static final String FIELD_FRIENDLYNAME = "friendlyName";
	public static final String FIELD_FAMILYNAME = "familyName";

	//最新情報
	public static final String FIELD_DISPLAYINFO = "displayInfo";
	/**
	 * Both power fields are stored under displayInfo, so their paths in deviceFields are
	 * "displayInfo.powerStatus" and "displayInfo.powerStatusNum".
	 */
	public static final String FIELD_POWERSTATUS = "powerStatus";
	public static final String FIELD_POWERSTATUSNUM = "powerStatusNum";
	public static final String FIELD_INPUTMODE = "inputMode";
	public static final String FIELD_SCREENSIZE = "screenSize";
	public static final String FIELD_COLORMODE = "colorMode";
	public static final String FIELD_BRIGHT = "bright";
	public static final String FIELD_VOLUME = "volume";
	public static final String FIELD_AUDIOMUTESTATUS = "audioMuteStatus";
	public static final String FIELD_INSTALLATIONDIRECTION = "installationDirection";
	public static final String FIELD_TEMPSENSORSTATUS = "tempSensorStatus";
	public static final String FIELD_TEMPERATURE = "temperature";
	public static final String FIELD_USAGETIME = "usageTime";
	public static final String FIELD_HARDWARESTATUS = "hardwareStatus";

	//管理情報
	public static final String FIELD_GROUPLIST = "groupList";
	/**
	 * Inside deviceFields this becomes "groupList.groupId"; DB_GROUP_ID_PATH below is a different
	 * path, "group.groupId", so the two are not interchangeable.
	 */
	public static final String FIELD_GROUPID = "groupId";
	public static final String FIELD_DEVICEATTRIBUTE = "deviceAttribute";
	/**
	 * Its value clashes with FIELD_REGISTATTRIBUTE, which is why deviceFields keys the group
	 * attribute by FIELDMAP_KEY_GROUPATTRIBUTE instead.
	 */
	public static final String FIELD_GROUPATTRIBUTE = "attribute";
	public static final String FIELD_DETECTEDBY = "detectedBy";
	public static final String FIELD_SCHEDULEJOBLIST = "scheduleJobList";

	//デバイスのグループ属性の内部Mapキー（DB保存キーは「attribute」）
	public static final String FIELDMAP_KEY_GROUPATTRIBUTE = "groupAttr";

	//グループ方法（サブネット／IP範囲）
	public static final String SUBNET = "subnet";
	public static final String BETWEEN_IP = "between_IP";

	//デバイス属性
	public static final String NORMAL = "normal";

	//デバイス情報フィールドマップ
	//key:Java内でのフィールド名,value:DB内のフィールド名
	public static final LinkedHashMap<String, String> deviceFields = new LinkedHashMap<String, String>();
	static {

		//共通アクセスキー
		deviceFields.put(FIELD_CREATETIMESTAMP, FIELD_CREATETIMESTAMP);
		// Top-level fields map to identical names, so a lookup such as
		// deviceFields.get("deviceId") returns "deviceId" unchanged.
		deviceFields.put(FIELD_UPDATETIMESTAMP, FIELD_UPDATETIMESTAMP);
		deviceFields.put(FIELD_DEVICEID, FIELD_DEVICEID);
		deviceFields.put(FIELD_AGENTID, FIELD_AGENTID);
		deviceFields.put(FIELD_REGISTATTRIBUTE, FIELD_REGISTATTRIBUTE);
		deviceFields.put(FIELD_COMNUNICATSTATUS, FIELD_COMNUNICATSTATUS);

		//デバイス設定情報
		deviceFields.put(FIELD_SERIALNUMBER, FIELD_SERIALNUMBER);
		deviceFields.put(FIELD_MODELNAME, FIELD_MODELNAME);
		deviceFields.put(FIELD_IPADDRESS, FIELD_IPADDRESS);
		deviceFields.put(FIELD_IPTOLONG, FIELD_IPTOLONG);
		deviceFields.put(FIELD_PORT, FIELD_PORT);
		deviceFields.put(FIELD_USERNAME, FIELD_USERNAME);
		deviceFields.put(FIELD_PASSWORD, FIELD_PASSWORD);

		//装置情報
		deviceFields.put(FIELD_FRIENDLYNAME, FIELD_FRIENDLYNAME);
		deviceFields.put(FIELD_FAMILYNAME, FIELD_FAMILYNAME);
		// Readings get the "displayInfo." prefix, a dotted path into the nested object; for
		// example the key "volume" yields "displayInfo.volume".
		deviceFields.put(FIELD_POWERSTATUS, FIELD_DISPLAYINFO+"."+FIELD_POWERSTATUS);
		deviceFields.put(FIELD_POWERSTATUSNUM, FIELD_DISPLAYINFO+"."+FIELD_POWERSTATUSNUM);
		deviceFields.put(FIELD_INPUTMODE, FIELD_DISPLAYINFO+"."+FIELD_INPUTMODE);
		deviceFields.put(FIELD_SCREENSIZE, FIELD_DISPLAYINFO+"."+FIELD_SCREENSIZE);
		deviceFields.put(FIELD_COLORMODE, FIELD_DISPLAYINFO+"."+FIELD_COLORMODE);
		deviceFields.put(FIELD_BRIGHT, FIELD_DISPLAYINFO+"."+FIELD_BRIGHT);
		deviceFields.put(FIELD_VOLUME, FIELD_DISPLAYINFO+"."+FIELD_VOLUME);
		deviceFields.put(FIELD_AUDIOMUTESTATUS, FIELD_DISPLAYINFO+"."+FIELD_AUDIOMUTESTATUS);
		deviceFields.put(FIELD_INSTALLATIONDIRECTION, FIELD_DISPLAYINFO+"."+FIELD_INSTALLATIONDIRECTION);
		deviceFields.put(FIELD_TEMPSENSORSTATUS, FIELD_DISPLAYINFO+"."+FIELD_TEMPSENSORSTATUS);
		deviceFields.put(FIELD_TEMPERATURE, FIELD_DISPLAYINFO+"."+FIELD_TEMPERATURE);
		deviceFields.put(FIELD_USAGETIME, FIELD_DISPLAYINFO+"."+FIELD_USAGETIME);
		deviceFields.put(FIELD_HARDWARESTATUS, FIELD_DISPLAYINFO+"."+FIELD_HARDWARESTATUS);

		//管理情報
		deviceFields.put(FIELD_GROUPLIST, FIELD_GROUPLIST);
		// Group fields get the "groupList." prefix, so "groupId" yields "groupList.groupId" and
		// "detectedBy" yields "groupList.detectedBy".
		deviceFields.put(FIELD_GROUPID, FIELD_GROUPLIST+"."+FIELD_GROUPID);
		deviceFields.put(FIELD_DEVICEATTRIBUTE, FIELD_GROUPLIST+"."+FIELD_DEVICEATTRIBUTE);
		// Keyed by "groupAttr" rather than "attribute" because "attribute" already maps to the
		// top-level device attribute above; putting that key again would replace its value,
		// leaving "attribute" pointing at "groupList.attribute".
		deviceFields.put(FIELDMAP_KEY_GROUPATTRIBUTE, FIELD_GROUPLIST+"."+FIELD_GROUPATTRIBUTE);	//FIELDMAP_KEY_GROUPATTRIBUTEを利用
		deviceFields.put(FIELD_DETECTEDBY, FIELD_GROUPLIST+"."+FIELD_DETECTEDBY);
		// scheduleJobList sits in the management block yet maps to a top-level path with no
		// groupList prefix.
		deviceFields.put(FIELD_SCHEDULEJOBLIST, FIELD_SCHEDULEJOBLIST);

	}


	//DBソート順の指定値
	public static final LinkedHashMap<String, Integer> OrderValue = new LinkedHashMap<String, Integer>();
	static {
		// Turns a sort word into a direction number, "ascending" to 1 and "descending" to -1; any
		// other word, or a different letter case, gives null from get.
		OrderValue.put("ascending", 1);
		OrderValue.put("descending", -1);
	}

	//デバイス接続状態
	public static final String COMMUCAT_STATUS_NORMAL = "0000";			//通常
	/**
	 * Connection status codes are four-digit strings; executionResultToCommunicationStatus below
	 * produces them from two-digit result codes.
	 */
	public static final String COMMUCAT_STATUS_NORESPONSE = "0301";	//タイムアウト
	public static final String COMMUCAT_STATUS_ABNORMAL = "0302";		//異常応答等
	/**
	 * 0303 has no source in the result-code map and is not in CommunicationStatusErrorList.
	 */
	public static final String COMMUCAT_STATUS_INVALIDIP = "0303";		//ipエラー
	public static final String COMMUCAT_STATUS_LOGINERROR = "0305";	//ログインエラー
	public static final String COMMUCAT_STATUS_IDGETERROR = "0306";	//ID取得エラー
	public static final String COMMUCAT_STATUS_NULLERROR = "0307";	//空応答
	public static final String COMMUCAT_STATUS_COMMUCATERROR = "0310";	//接続エラー
	public static final String COMMUCAT_STATUS_OTHERERROR = "0399";	//その他接続異常

	/**
	 * 9999 is neither reachable from the result-code map nor counted in
	 * CommunicationStatusErrorList.
	 */
	public static final String COMMUCAT_STATUS_REGISTTING = "9999";		//登録中

	//デバイス管理ステータス
	public static final String ATTRIBUTE_MANAGED = "managed";
	public static final String ATTRIBUTE_TRASH = "trash";
	public static final String ATTRIBUTE_NEW = "new";
	public static final String ATTRIBUTE_REGIST = "registered";
	public static final String ATTRIBUTE_ENABLE = "enable";
	public static final String ATTRIBUTE_DISABLE = "disable";

	//デバイス通信状態
	public static final String KEY_COMNUNICATSTATUS = "communicationStatus";
	/**
	 * Textual status pair, separate from the four-digit COMMUCAT_STATUS codes above.
	 */
	public static final String COMNUNICATSTATUS_OK = "ok";
	public static final String COMNUNICATSTATUS_ERROR = "communicationError";


	/**
	 * Power status names are uppercase words; PowerStatusValueList and PowerStatusValue below each
	 * cover a different subset or order of them.
	 */
	public static final String POWERSTATUS_NOSIGNAL = "NOSIGNAL";
	public static final String POWERSTATUS_STANDBY = "STANDBY";
	public static final String POWERSTATUS_NORMAL = "NORMAL";
	public static final String POWERSTATUS_UNSELECTED = "UNSELECTED";
	public static final String POWERSTATUS_ERR = "ERR";
	public static final String POWERSTATUS_UNKNOWN = "UNKNOWN";
	/**
	 * Holds only NOSIGNAL, STANDBY and NORMAL, in that order; UNSELECTED, ERR and UNKNOWN are left
	 * out, so contains() is false for them.
	 */
	public static final List<String> PowerStatusValueList = new ArrayList<String>();
	static {
		PowerStatusValueList.add(POWERSTATUS_NOSIGNAL);
		PowerStatusValueList.add(POWERSTATUS_STANDBY);
		PowerStatusValueList.add(POWERSTATUS_NORMAL);
	}

	//実行結果コードから通信状態へのマッピング
	public static final LinkedHashMap<String, String> executionResultToCommunicationStatus = new LinkedHashMap<String, String>();
	static{
	// Maps a two-digit result code to a connection status code; for example "02" gives "0305" and
	// "91" gives "0310", while an unlisted code such as "05" gives null from get.
	executionResultToCommunicationStatus.put("00", COMMUCAT_STATUS_NORMAL);
	executionResultToCommunicationStatus.put("90", COMMUCAT_STATUS_NORESPONSE);
	executionResultToCommunicationStatus.put("01", COMMUCAT_STATUS_ABNORMAL);
	executionResultToCommunicationStatus.put("02", COMMUCAT_STATUS_LOGINERROR);
	executionResultToCommunicationStatus.put("03", COMMUCAT_STATUS_IDGETERROR);
	// "04" maps to "0307", which is absent from CommunicationStatusErrorList, so an empty response
	// is not counted as an error there.
	executionResultToCommunicationStatus.put("04", COMMUCAT_STATUS_NULLERROR);
	executionResultToCommunicationStatus.put("91", COMMUCAT_STATUS_COMMUCATERROR);
	executionResultToCommunicationStatus.put("99", COMMUCAT_STATUS_OTHERERROR);
	}

	//通信エラーとみなす接続状態
	public static final List<String> CommunicationStatusErrorList = new ArrayList<String>();
	static{
	// Six codes are listed; "0000", "0303", "0307" and "9999" are not, so contains() on any of
	// those returns false.
	CommunicationStatusErrorList.add(COMMUCAT_STATUS_NORESPONSE);
	CommunicationStatusErrorList.add(COMMUCAT_STATUS_ABNORMAL);
	CommunicationStatusErrorList.add(COMMUCAT_STATUS_LOGINERROR);
	CommunicationStatusErrorList.add(COMMUCAT_STATUS_IDGETERROR);
	CommunicationStatusErrorList.add(COMMUCAT_STATUS_COMMUCATERROR);
	CommunicationStatusErrorList.add(COMMUCAT_STATUS_OTHERERROR);
	}

	//電源状態と数値の対応
	public static final LinkedHashMap<String, Integer> PowerStatusValue = new LinkedHashMap<String, Integer>();
	static {
		// Numbers run 1 to 6 in a different order from PowerStatusValueList: STANDBY is 1, NORMAL
		// 2 and NOSIGNAL 3, and a name not listed gives null.
		PowerStatusValue.put(POWERSTATUS_STANDBY, 1);
		PowerStatusValue.put(POWERSTATUS_NORMAL, 2);
		PowerStatusValue.put(POWERSTATUS_NOSIGNAL, 3);
		PowerStatusValue.put(POWERSTATUS_UNSELECTED, 4);
		PowerStatusValue.put(POWERSTATUS_ERR, 5);
		PowerStatusValue.put(POWERSTATUS_UNKNOWN, 6);
	}

	//グループIDのフィールドパス
	public static final String DB_GROUP_ID_PATH = "group.groupId";

	////////////////////////////
	// デバイスデータ履歴関連
	////////////////////////////
	public static final String DEVICE_DATA_HISTORY_COLLECTION = "idpDeviceDataHistory";
	//タイムスタンプ
	public static final String FIELD_TIMESTAMP = "timestamp";

	/**
	 * Subset of deviceFields for history records with the same paths, plus "timestamp"; it leaves
	 * out agentId, the credentials, ipToLong, powerStatusNum, scheduleJobList and every groupList
	 * field.
	 */
	public static final LinkedHashMap<String, String> deviceDataHistoryFields = new LinkedHashMap<String, String>();
	static{

		deviceDataHistoryFields.put(FIELD_DEVICEID, FIELD_DEVICEID);
		// Single top-level timestamp, unlike the separate create and update timestamps of device
		// records.
		deviceDataHistoryFields.put(FIELD_TIMESTAMP, FIELD_TIMESTAMP);
		deviceDataHistoryFields.put(FIELD_IPADDRESS, FIELD_IPADDRESS);
		deviceDataHistoryFields.put(FIELD_PORT, FIELD_PORT);
		deviceDataHistoryFields.put(FIELD_MODELNAME, FIELD_MODELNAME);
		deviceDataHistoryFields.put(FIELD_SERIALNUMBER, FIELD_SERIALNUMBER);
		deviceDataHistoryFields.put(FIELD_FRIENDLYNAME, FIELD_FRIENDLYNAME);
		deviceDataHistoryFields.put(FIELD_FAMILYNAME, FIELD_FAMILYNAME);
		// Uses the same "displayInfo." prefix as deviceFields, so a reading has the same path in
		// both collections.
		deviceDataHistoryFields.put(FIELD_POWERSTATUS, FIELD_DISPLAYINFO+"."+FIELD_POWERSTATUS);
		deviceDataHistoryFields.put(FIELD_INPUTMODE, FIELD_DISPLAYINFO+"."+FIELD_INPUTMODE);
		deviceDataHistoryFields.put(FIELD_SCREENSIZE, FIELD_DISPLAYINFO+"."+FIELD_SCREENSIZE);
		deviceDataHistoryFields.put(FIELD_COLORMODE, FIELD_DISPLAYINFO+"."+FIELD_COLORMODE);
		deviceDataHistoryFields.put(FIELD_BRIGHT, FIELD_DISPLAYINFO+"."+FIELD_BRIGHT);
		deviceDataHistoryFields.put(FIELD_VOLUME, FIELD_DISPLAYINFO+"."+FIELD_VOLUME);
		deviceDataHistoryFields.put(FIELD_AUDIOMUTESTATUS, FIELD_DISPLAYINFO+"."+FIELD_AUDIOMUTESTATUS);
		deviceDataHistoryFields.put(FIELD_INSTALLATIONDIRECTION, FIELD_DISPLAYINFO+"."+FIELD_INSTALLATIONDIRECTION);
		deviceDataHistoryFields.put(FIELD_TEMPSENSORSTATUS, FIELD_DISPLAYINFO+"."+FIELD_TEMPSENSORSTATUS);
		deviceDataHistoryFields.put(FIELD_TEMPERATURE, FIELD_DISPLAYINFO+"."+FIELD_TEMPERATURE);
		deviceDataHistoryFields.put(FIELD_USAGETIME, FIELD_DISPLAYINFO+"."+FIELD_USAGETIME);
		deviceDataHistoryFields.put(FIELD_HARDWARESTATUS, FIELD_DISPLAYINFO+"."+FIELD_HARDWARESTATUS);

	}

	public static final String TAG_DEVICE_DATA_HISTORY = "deviceDataHistoryList";

}
