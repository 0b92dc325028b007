/*
 * Holds the names and values used to store operation logs in three collections, one each for
 * devices, groups and domains. Each log document keeps its entries in opeLogList, and each entry
 * has a kind, an operation, a result code and an itemList of name/value pairs. Result codes are
 * four-digit strings, so leading zeros such as "0101" survive exact string comparison.
 * deviceOpeLogFields, groupOpeLogFields and domainOpeLogFields map a short field name to its
 * "opeLogList." path, and differ only in which target id and domain fields they include.
 */
package srdm.cloud.idpManager.domain.repository;

import java.util.LinkedHashMap;

/**
 * オペレーションログ関連定数
 */
public class OpeLogConstants {
	/**
	 * オペレーションログ リスト
	 */
	public static final String DB_FIELD_OPELOGLIST = "opeLogList";
	/**
	 * These field names sit inside each opeLogList entry; the maps below give their full paths.
	 */
	public static final String DB_FIELD_LOGID = "logId";
	public static final String DB_FIELD_KIND = "kind";
	public static final String DB_FIELD_TIMESTAMP = "timestamp";
	public static final String DB_FIELD_IPADDRESS = "ipAddress";
	public static final String DB_FIELD_MODELNAME = "modelName";
	/**
	 * ipAddress, modelName, serialNumber and friendlyName are not in any of the three maps, so a
	 * lookup for them returns null.
	 */
	public static final String DB_FIELD_SERIALNUMBER = "serialNumber";
	public static final String DB_FIELD_FRIENDLYNAME = "friendlyName";
	public static final String DB_FIELD_ACCOUNTID = "accountId";
	public static final String DB_FIELD_ACCOUNTNAME = "accountName";
	public static final String DB_FIELD_ACCOUNTSTATUS = "accountStatus";
	public static final String DB_FIELD_DOMAINID = "domainId";
	public static final String DB_FIELD_DOMAINNAME = "domainName";
	public static final String DB_FIELD_OPERATION = "operation";
	/**
	 * command is not mapped in any collection, and ITEM_COMMAND and ITEM_OPERATION below reuse the
	 * strings "command" and "operation".
	 */
	public static final String DB_FIELD_COMMAND = "command";
	public static final String DB_FIELD_CODE = "code";

	// アイテムリスト
	public static final String DB_FIELD_ITEMLIST = "itemList";
	/**
	 * Each itemList entry is a pair: its name goes under "name" and its value under "value".
	 */
	public static final String DB_FIELD_ITEMLIST_NAME = "name";
	public static final String DB_FIELD_ITEMLIST_VALUE = "value";

	/**
	 * ログ種別 オペレーションID
	 */
	public static final String OPERATION_REG_DEVICE = "registerDevice";
	/**
	 * Three OPERATION_* values equal the COMMAND_* values below, for example
	 * "executeUpdateInformation", so a check against either constant matches the same string.
	 */
	public static final String OPERATION_UPDATE_DEVICE = "updateRegisteredDeviceInfo";
	public static final String OPERATION_EXECUTE_UPDATE = "executeUpdateInformation";
	public static final String OPERATION_EXECUTE_POWER = "executePowerManage";
	public static final String OPERATION_DELETE_DEVICE = "deleteDevice";
	public static final String OPERATION_SET_SCHEDULE = "setSchedule";
	public static final String OPERATION_UPDATE_SCHEDULE_ITEM = "updateScheduleItem";
	public static final String OPERATION_DELETE_DEVICE_LOG = "deleteDeviceLog";
	public static final String OPERATION_DELETE_GROUP_OPE_LOG = "deleteGroupOpeLog";
	public static final String OPERATION_EXECUTE_INPUT = "executeChangeInputMode";
	public static final String OPERATION_APPLY_SCHEDULE_SET = "applyScheduleSet";
	public static final String OPERATION_EDIT_DEVICE_SCHEDULE = "editDeviceSchedule";
	public static final String OPERATION_DELETE_DEVICE_OPE_LOG = "deleteDeviceOpeLog";
	public static final String OPERATION_CREATE_SCHEDULE_SET = "createScheduleSet";
	public static final String OPERATION_UPDATE_SCHEDULE_SET = "updateScheduleSet";
	public static final String OPERATION_DELETE_SCHEDULE_SET = "deleteScheduleSet";
	public static final String OPERATION_DELETE_DOMAIN_OPE_LOG = "deleteDomainOpeLog";
	public static final String OPERATION_COPY_DEVICE = "copyDevice";
	public static final String OPERATION_MOVE_DEVICE = "moveDevice";

	/**
	 * ログ種別
	 */
	public static final String KIND_INFOMATION = "information";
	/**
	 * The constant name KIND_INFOMATION is spelled this way, but its value is "information"; log
	 * kind holds it or "error".
	 */
	public static final String KIND_ERROR = "error";

	/**
	 * 情報（KIND_INFOMATION）に設定するコマンド種別
	 */
	// ステータス更新
	public static final String COMMAND_EXECUTE_UPDATEINFORMATION = "executeUpdateInformation";
	// 電源制御
	public static final String COMMAND_EXECUTE_POWERMANAGE = "executePowerManage";
	// 入力系制御
	public static final String COMMAND_EXECUTE_CHANGEINPUTMODE = "executeChangeInputMode";

	/**
	 * エラーコード 共通
	 */
	// 正常
	public static final String CODE_NORMAL = "0000";
	// デバイス登録エラー
	public static final String CODE_REG_DEVICE_ERROR = "0101";
	// デバイス登録失敗
	public static final String CODE_REG_DEVICE_FAILED = "0102";
	// 登録デバイス情報更新エラー
	public static final String CODE_UPDATE_DEVICE_ERROR = "0201";
	// 情報更新エラー
	public static final String CODE_EXECUTE_UPDATE_ERROR = "0301";
	// 電源制御エラー
	public static final String CODE_EXECUTE_POWER_ERROR = "0401";
	// 入力系制御エラー
	public static final String CODE_EXECUTE_INPUT_ERROR = "0501";
	// デバイス抹消エラー
	public static final String CODE_DELETE_DEVICE_ERROR = "0601";
	// デバイス抹消失敗
	public static final String CODE_DELETE_DEVICE_FAILED = "0602";
	// デバイスオペレーションログ抹消エラー
	public static final String CODE_DELETE_DEVICE_LOG_ERROR = "0701";
	// オペレーションログ削除エラー
	public static final String CODE_DELETE_OPE_LOG_ERROR = "0801";
	// スケジュール設定エラー
	public static final String CODE_SET_SCHEDULE_ERROR = "0901";
	// スケジュール更新（編集）エラー
	public static final String CODE_UPDATE_SCHEDULE_ITEM_ERROR = "1001";
	// スケジュールセット設定エラー
	public static final String CODE_APPLY_SCHEDULE_SET_ERROR = "1101";
	// スケジュール設定（編集）エラー
	public static final String CODE_UPDATE_SCHEDULE_ERROR = "1201";
	// スケジュールセット作成エラー
	public static final String CODE_CREATE_SCHEDULE_SET_ERROR = "1301";
	// スケジュールセット更新エラー
	public static final String CODE_UPDATE_SCHEDULE_SET_ERROR = "1401";
	// スケジュールセット抹消エラー
	public static final String CODE_DELETE_SCHEDULE_SET_ERROR = "1501";
	// デバイス貼り付けエラー
	public static final String CODE_PASTE_DEVICE_ERROR = "1601";

	/**
	 * 項目名
	 */
	public static final String ITEM_NUMBER_SUCCESS = "numberOfSuccess";
	/**
	 * These are item names for itemList entries; counts such as numberOfSuccess and numberOfFailed
	 * sit beside numberOfRequests.
	 */
	public static final String ITEM_NUMBER_FAILED = "numberOfFailed";
	public static final String ITEM_NUMBER_REQ = "numberOfRequests";
	public static final String ITEM_NUMBER_DEVICE = "numberOfDevice";
	public static final String ITEM_COMMAND = "command";
	public static final String ITEM_OPERATION = "operation";
	public static final String ITEM_MODEL_NAME = "modelName";
	public static final String ITEM_SERIAL_NUMBER = "serialNumber";
	/**
	 * enableSchedule and disableSchedule are two separate item names, not the two values of one
	 * item.
	 */
	public static final String ITEM_ENABLE_SCHEDULE = "enableSchedule";
	public static final String ITEM_DISABLE_SCHEDULE = "disableSchedule";
	public static final String ITEM_SCHEDULE_NAME = "scheduleName";
	public static final String ITEM_SCHEDULE_SET_NAME = "scheduleSetName";

	/**
	 * デバイス情報
	 */
	public static final String DEVICEOPELOG_COLLECTION = "idpDeviceOpeLog";
	/**
	 * A device log document is keyed by deviceId, which also appears inside each entry through the
	 * map below.
	 */
	public static final String DB_FIELD_DEVICEID = "deviceId";
	// オペレーションログ保管コレクションのフィールドとドット表記パスのマッピングテーブル
	public static final LinkedHashMap<String, String> deviceOpeLogFields = new LinkedHashMap<String, String>();
	static {
		// Each key maps to "opeLogList." plus itself, for example "logId" to "opeLogList.logId".
		deviceOpeLogFields.put(DB_FIELD_LOGID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_LOGID);
		deviceOpeLogFields.put(DB_FIELD_KIND, DB_FIELD_OPELOGLIST + "." + DB_FIELD_KIND);
		deviceOpeLogFields.put(DB_FIELD_TIMESTAMP, DB_FIELD_OPELOGLIST + "." + DB_FIELD_TIMESTAMP);
		deviceOpeLogFields.put(DB_FIELD_DEVICEID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_DEVICEID);
		deviceOpeLogFields.put(DB_FIELD_ACCOUNTID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ACCOUNTID);
		deviceOpeLogFields.put(DB_FIELD_ACCOUNTNAME, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ACCOUNTNAME);
		deviceOpeLogFields.put(DB_FIELD_ACCOUNTSTATUS, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ACCOUNTSTATUS);
		// The device map carries domainId and domainName, giving twelve entries.
		deviceOpeLogFields.put(DB_FIELD_DOMAINID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_DOMAINID);
		deviceOpeLogFields.put(DB_FIELD_DOMAINNAME, DB_FIELD_OPELOGLIST + "." + DB_FIELD_DOMAINNAME);
		deviceOpeLogFields.put(DB_FIELD_OPERATION, DB_FIELD_OPELOGLIST + "." + DB_FIELD_OPERATION);
		deviceOpeLogFields.put(DB_FIELD_CODE, DB_FIELD_OPELOGLIST + "." + DB_FIELD_CODE);
		// itemList is mapped as a whole; its name and value subfields have no paths in any map.
		deviceOpeLogFields.put(DB_FIELD_ITEMLIST, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ITEMLIST);
	}
	// デバイスオペレーションログ 対象不明時のアイテム化用タグ
	public static final String TAG_DEVICEOPELOG = "deviceOperationLogList";

	/**
	 * グループ情報
	 */
	public static final String GROUPOPELOG_COLLECTION = "idpGroupOpeLog";
	/**
	 * Group logs name their target with targetGroupId instead of deviceId.
	 */
	public static final String DB_FIELD_TARGETGROUPID = "targetGroupId";
	// オペレーションログ保管コレクションのフィールドとドット表記パスのマッピングテーブル
	public static final LinkedHashMap<String, String> groupOpeLogFields = new LinkedHashMap<String, String>();
	static {
		// This map matches deviceOpeLogFields entry for entry, except that targetGroupId takes the
		// place of deviceId, so it also has twelve entries.
		groupOpeLogFields.put(DB_FIELD_LOGID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_LOGID);
		groupOpeLogFields.put(DB_FIELD_KIND, DB_FIELD_OPELOGLIST + "." + DB_FIELD_KIND);
		groupOpeLogFields.put(DB_FIELD_TIMESTAMP, DB_FIELD_OPELOGLIST + "." + DB_FIELD_TIMESTAMP);
		groupOpeLogFields.put(DB_FIELD_TARGETGROUPID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_TARGETGROUPID);
		groupOpeLogFields.put(DB_FIELD_ACCOUNTID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ACCOUNTID);
		groupOpeLogFields.put(DB_FIELD_ACCOUNTNAME, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ACCOUNTNAME);
		groupOpeLogFields.put(DB_FIELD_ACCOUNTSTATUS, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ACCOUNTSTATUS);
		groupOpeLogFields.put(DB_FIELD_DOMAINID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_DOMAINID);
		groupOpeLogFields.put(DB_FIELD_DOMAINNAME, DB_FIELD_OPELOGLIST + "." + DB_FIELD_DOMAINNAME);
		groupOpeLogFields.put(DB_FIELD_OPERATION, DB_FIELD_OPELOGLIST + "." + DB_FIELD_OPERATION);
		groupOpeLogFields.put(DB_FIELD_CODE, DB_FIELD_OPELOGLIST + "." + DB_FIELD_CODE);
		groupOpeLogFields.put(DB_FIELD_ITEMLIST, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ITEMLIST);
	}
	// グループオペレーションログ対象不明時のアイテム化用タグ
	public static final String TAG_GROUPOPELOG = "groupOperationLogList";

	/**
	 * ドメイン情報
	 */
	public static final String DOMAINOPELOG_COLLECTION = "idpDomainOpeLog";
	/**
	 * Domain logs name their target with targetDomainId.
	 */
	public static final String DB_FIELD_TARGETDOMAINID = "targetDomainId";
	// オペレーションログ保管コレクションのフィールドとドット表記パスのマッピングテーブル
	public static final LinkedHashMap<String, String> domainOpeLogFields = new LinkedHashMap<String, String>();
	static {
		// Unlike the other two maps, this one has no domainId or domainName entry, leaving ten
		// entries; looking up either name returns null.
		domainOpeLogFields.put(DB_FIELD_LOGID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_LOGID);
		domainOpeLogFields.put(DB_FIELD_KIND, DB_FIELD_OPELOGLIST + "." + DB_FIELD_KIND);
		domainOpeLogFields.put(DB_FIELD_TIMESTAMP, DB_FIELD_OPELOGLIST + "." + DB_FIELD_TIMESTAMP);
		domainOpeLogFields.put(DB_FIELD_TARGETDOMAINID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_TARGETDOMAINID);
		domainOpeLogFields.put(DB_FIELD_ACCOUNTID, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ACCOUNTID);
		domainOpeLogFields.put(DB_FIELD_ACCOUNTNAME, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ACCOUNTNAME);
		domainOpeLogFields.put(DB_FIELD_ACCOUNTSTATUS, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ACCOUNTSTATUS);
		// The order of operation, code and itemList matches the other two maps, so iteration lists
		// them last in all three.
		domainOpeLogFields.put(DB_FIELD_OPERATION, DB_FIELD_OPELOGLIST + "." + DB_FIELD_OPERATION);
		domainOpeLogFields.put(DB_FIELD_CODE, DB_FIELD_OPELOGLIST + "." + DB_FIELD_CODE);
		domainOpeLogFields.put(DB_FIELD_ITEMLIST, DB_FIELD_OPELOGLIST + "." + DB_FIELD_ITEMLIST);
	}
	// ドメインオペレーションログ対象不明時のアイテム化用タグ
	public static final String TAG_DOMAINOPELOG = "domainOperationLogList";
}
