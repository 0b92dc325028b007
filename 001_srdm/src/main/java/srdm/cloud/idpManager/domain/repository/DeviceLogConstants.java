/*
 * Names the "idpDeviceLog" collection and its log-entry fields, and builds deviceLogFields, which
 * maps each entry field name to its stored path under "deviceLogList". A static block fills the
 * map once when the class loads, and it iterates in insertion order.
 */
package srdm.cloud.idpManager.domain.repository;

import java.util.LinkedHashMap;

/**
 * マシンコマンド履歴情報に関する定数の管理を行う。
 */
public class DeviceLogConstants {

////////////////////////
// デバイスログ関連
////////////////////////

public static final String DEVICELOG_COLLECTION = "idpDeviceLog"; //DBコレクション名

//DBフィールド
//デバイスログリスト
public static final String DB_FIELD_DEVICELOGLIST = "deviceLogList";
//ログID
public static final String DB_FIELD_LOGID = "logId";
//種別
public static final String DB_FIELD_KIND = "kind";
//タイムスタンプ
public static final String DB_FIELD_TIMESTAMP = "timestamp";

//デバイスID
public static final String DB_FIELD_DEVICEID = "deviceId";
//IPアドレス
public static final String DB_FIELD_IPADDRESS = "ipAddress";
//モデル名
public static final String DB_FIELD_MODELNAME = "modelName";
//シリアル番号
public static final String DB_FIELD_SERIALNUMBER = "serialNumber";
//フレンドリーネーム
public static final String DB_FIELD_FRIENDLYNAME = "friendlyName";

//コマンド
public static final String DB_FIELD_COMMAND = "command";
//コード
public static final String DB_FIELD_CODE = "code";
//アイテムリスト
public static final String DB_FIELD_ITEMLIST = "itemList";
//アイテムリスト：名前
public static final String DB_FIELD_ITEMLIST_NAME = "name";
//アイテムリスト：値
public static final String DB_FIELD_ITEMLIST_VALUE = "value";

//key:フィールド名,value:DB内のフィールドパス
public static final LinkedHashMap<String, String> deviceLogFields = new LinkedHashMap<String, String>();
static{
	// Every path is the field name prefixed with "deviceLogList."; for example "timestamp" gives
	// "deviceLogList.timestamp". ITEMLIST_NAME and ITEMLIST_VALUE get no entry, so get("name")
	// returns null.
	deviceLogFields.put(DB_FIELD_LOGID, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_LOGID);
	deviceLogFields.put(DB_FIELD_KIND, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_KIND);
	deviceLogFields.put(DB_FIELD_TIMESTAMP, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_TIMESTAMP);
	deviceLogFields.put(DB_FIELD_DEVICEID, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_DEVICEID);
	deviceLogFields.put(DB_FIELD_IPADDRESS, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_IPADDRESS);
	deviceLogFields.put(DB_FIELD_MODELNAME, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_MODELNAME);
	deviceLogFields.put(DB_FIELD_SERIALNUMBER, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_SERIALNUMBER);
	deviceLogFields.put(DB_FIELD_FRIENDLYNAME, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_FRIENDLYNAME);
	deviceLogFields.put(DB_FIELD_COMMAND, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_COMMAND);
	deviceLogFields.put(DB_FIELD_CODE, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_CODE);
	// itemList is mapped as one path, "deviceLogList.itemList"; its name and value fields have no
	// paths of their own here.
	deviceLogFields.put(DB_FIELD_ITEMLIST, DB_FIELD_DEVICELOGLIST+"."+DB_FIELD_ITEMLIST);

}

/**
 * Shares the value of DB_FIELD_DEVICELOGLIST, "deviceLogList", so changing that constant also
 * changes this tag.
 */
public static final String TAG_DEVICELOG = DB_FIELD_DEVICELOGLIST;


}
