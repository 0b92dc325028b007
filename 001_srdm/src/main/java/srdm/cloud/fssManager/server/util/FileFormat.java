/*
 * Writes download and export files for several list, detail and history screens into one UTF-8
 * file per export. A preproc method opens the file at the given path and writes an opening JSON
 * brace with that screen's root key. The matching make method then prints whatever text it is
 * given, and the postproc method writes the closing brace and closes the stream. The
 * make...JsonData methods build one record as nested JSONObjects, and the get...File methods
 * return the absolute path of the last opened file. The open writer, the File and the tag indent
 * level are instance fields, so one instance serves one export at a time, and a preproc call must
 * come before any other writing call.
 */
package srdm.cloud.fssManager.server.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.fssManager.xmlconv.FssDataConv;

/**
 * Holds one output file per instance, in mFile and mPrint, plus an indent counter used by the
 * XML-style tag helpers. Some sections (remote diagnosis history body, firmware update history
 * header and body, external data) print angle-bracket tags into the same stream that create opened
 * with a JSON prefix.
 */
public class FileFormat
{
    /** ロガー */
    private static Logger log = Logger.getLogger(FileFormat.class);
    
    /** ストリームエンコーディング */
    public static final String ENCODING = "UTF-8";
    /** Content-Type charset */
    public static final String CHARSET = "charset=utf-8";
    /** Content-Type */
    public static final String CONTENT_TYPE = "application/octet-stream";
    /** Content-Disposition */
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    /** Content-Disposition attachment filename */
    public static final String ATTACHMENT_FILENAME = "attachment; filename=";

    /** 拡張ファイル名:xmlファイル */
    public static final String XML = "xml";    
    /** 拡張ファイル名:jsonファイル */
    public static final String JSON = "json"; 
    /** 拡張ファイル名:csvファイル */
    public static final String CSV = "csv"; 
    /** 拡張ファイル名:zipファイル */
    public static final String ZIP = "zip"; 
    
    /** サービス一覧ファイル名 */
    public static final String FileName_ServiceList = "ServiceList";
    /** データ一覧ファイル名 */
    public static final String FileName_DataList = "DataList";
    /** データ詳細ファイル名 */
    public static final String FileName_DataDetail = "DataDetail";
    /** アラート一覧ファイル名 */
    public static final String FileName_AlertList = "AlertList";
    /** アラート詳細ファイル名 */
    public static final String FileName_AlertDetail = "AlertDetail";
    /** リモート診断一覧ファイル名 */
    public static final String FileName_RemoteDiagList = "RemoteDiagList";
    /** リモート診断履歴ファイル名 */
    public static final String FileName_RemoteDiagHistory = "RemoteDiagHistory";
    /** ファームウェア更新一覧ファイル名 */
    public static final String FileName_FirmwareUpdateList = "FirmwareUpdateList";
    /** ファームウェア更新履歴ファイル名 */
    public static final String FileName_FirmwareUpdateHistory = "FirmwareUpdateHistory";
    /** 操作ログファイル名 */
    public static final String FileName_OperationLog = "OperationLog";
    
    /** エクスポートファイル拡張子 */
    public static final String FileExt_XML = "xml";
    /**
     * Extension for CSV exports, paired with FileExt_XML above; DEFAULT_FMT below chooses the XML
     * one when no format is given.
     */
    public static final String FileExt_CSV = "csv";
    
    /** エクスポートファイルフォーマット デフォルト */
    public static final String DEFAULT_FMT = "xml";
    /** エクスポートファイルアーカイブ デフォルト */
    public static final boolean DEFAULT_ARCHIVE = false;
    
    /** DeviceServiceStatus root */
    private static final String tagTopServiceList = "fssServiceList";
    /** DeviceDataStatus root */
    private static final String tagTopDataList = "fssDataList";
    /** DeviceDataDetail root */
    private static final String tagTopDataDetail = "fssDataDetail";
    /** DeviceAlertList root */
    private static final String tagTopAlertList = "fssAlertList";
    /** DeviceAlertDetail root */
    private static final String tagTopAlertDetail = "fssAlertDetail";
    /** DeviceRemoteDiagList root */
    private static final String tagTopRemoteDiagList = "fssRemoteDiagList";
    /** DeviceRemoteDiagHistory root */
    private static final String tagTopRemoteDiagHistory = "fssRemoteDiagHistory";
    /** OperationLogList root */
    private static final String tagTopOperationLog = "fssOperationLogList";

    /** DeviceFirmwareUpdateList root */
    private static final String tagTopFirmwareUpdateList = "fssFirmwareUpdateList";
    /** DeviceFirmwareUpdateHistory root */
    private static final String tagTopFirmwareUpdateHistory = "fssFirmwareUpdateHistory";
    
    /** ExternalData root */
    private static final String tagTopExternalData= "export_FSS";
    /** tagServiceData */
    private static final String tagServiceData = "serviceData";
    /** tagDeviceInfo */
    public final String tagDeviceInfo = "deviceInfo";
    /** tagMachineName */
    public final String tagMachineName = "machineName";
    /** tagSerialNumber */
    public final String tagSerialNumber = "serialNumber";
    /** tagServiceInfo */
    private static final String tagServiceInfo = "serviceInfo";
    /** tagServiceStatus */
    private static final String tagServiceStatus = "serviceStatus";
    /**tagServiceStarted*/
    private static final String tagServiceStarted = "serviceStarted";
    /**tagPollingStatus*/
    private static final String tagPollingStatus = "pollingStatus";
    /**tagLastPolling*/
    private static final String tagLastPolling = "lastPolling";
    /**tagAlertStatus*/
    private static final String tagAlertStatus = "alertStatus";
    /**tagLastAlert*/
    private static final String tagLastAlert = "lastAlert";

    /** tagDeviceData */
    private static final String tagDeviceData = "deviceData";
    /** tagDataInfo */
    private static final String tagDataInfo= "dataInfo";
    /**tagLastAccess*/
    private static final String tagLastAccess = "lastAccess";
    /**tagLastAccessResult*/
    private static final String tagLastAccessResult = "lastAccessResult";
    /**tagNextAccess*/
    private static final String tagNextAccess = "nextAccess";

    /** tagAlertData */
    private static final String tagAlertData = "alertData";
    /** tagAlertInfo */
    private static final String tagAlertInfo = "alertInfo";
    /** tagAlertType */
    private static final String tagAlertType = "alertType";
    /** tagAlertSentDateTime */
    private static final String tagAlertSentDateTime = "alertSentDateTime";
    /** tagAlertReceived */
    private static final String tagAlertReceived = "alertReceived";

    /** tagDiagData */
    private static final String tagDiagData = "diagData";
    /** tagDiagInfo */
    private static final String tagDiagInfo = "diagInfo";
    /** tagDate */
    private static final String tagDate = "date";
    /** tagName */
    private static final String tagName= "name";
    /** tagSimNo */
    private static final String tagSimNo= "simNo";
    /** tagDataNo */
    private static final String tagDataNo= "dataNo";
    /** tagValue */
    private static final String tagValue= "value";
    /** tagComment */
    private static final String tagComment= "comment";
    /** tagMemo */
    private static final String tagMemo= "memo";
    /** tagRequest */
    private static final String tagRequest= "request";
    /** tagResult */
    private static final String tagResult= "result";
    /** tagDiagDataList */
    public final String tagDiagDataList= "diagDataList";

    /** tagFWUpdateData */
    private static final String tagFWUpdateData = "firmwareUpdateData";
    /** tagFWUpdateInfo */
    private static final String tagFWUpdateInfo = "firmwareUpdateInfo";
    /** tagFWUpdateTargetModel */
    private static final String tagFWUpdateTargetModel = "targetModel";
    /** tagFWUpdateLastStatusChanged */
    private static final String tagFWUpdateLastStatusChanged = "lastStatusChanged";
    /** tagFWUpdateLastStatus */
    private static final String tagFWUpdateLastStatus = "lastStatus";
    /** tagFWUpdateDateTime */
    private static final String tagFWUpdateDateTime = "updateDateTime";
    /** tagFWUpdateMemo */
    private static final String tagFWUpdateMemo = "updateMemo";
    /** tagFWUpdateFileTitle */
    private static final String tagFWUpdateFileTitle = "fileTitle";
    /** tagFWUpdateFileComment */
    private static final String tagFWUpdateFileComment = "fileComment";
    /** tagFWUpdateFileName */
    private static final String tagFWUpdateFileName = "fileName";
    /** tagFWUpdateFileSize */
    private static final String tagFWUpdateFileSize = "fileSize";
    /** tagFWUpdateFileNumber */
    private static final String tagFWUpdateFileNumber = "fileNumber";
    /** tagFWUpdateFileCount */
    private static final String tagFWUpdateFileCount = "fileCount";
    /** tagFWUpdateCurrentFirmwareVersionList */
    private static final String tagFWUpdateCurrentFirmwareVersionList = "currentFirmwareVersionList";
    /** tagFWUpdateCurrentFirmwareVersion */
    private static final String tagFWUpdateCurrentFirmwareVersion = "currentFirmwareVersion";
    /** tagFWUpdateFWName */
    private static final String tagFWUpdateFWName = "firmwareName";
    /** tagFWUpdateFWVersion */
    private static final String tagFWUpdateFWVersion = "firmwareVersion";
    /** tagFWUpdateExecutedTimestamp */
    private static final String tagFWUpdateExecutedTimestamp = "executedTimestamp";
    /** tagFWUpdateDataList */
    public final String tagFWUpdateDataList = "firmwareUpdateDataList";

    /** tagOpeLogList */
    private static final String tagOpeLogList = "fssOperationLogList";

    /** tagMfpCommandCode */
    private static final String tagMfpCommandCode = "mfpCommandCode";
    /** tagMfpResultCode */
    private static final String tagMfpResultCode = "mfpResultCode";
    /** tagMfpResultCodeDetail */
    private static final String tagMfpResultCodeDetail = "mfpResultCodeDetail";

    /** tagDevice */
    private static final String tagDevice = "device";
    /** tagTimestamp deviceList*/
    private static final String tagTimestamp = "timestamp";
    /** tagDeviceList */
    private static final String tagDeviceList = "deviceList";
    /** tagFSSData */
    private static final String tagFSSData = "fssData";

    /** TRUEを表す文字列 */
    private static final String valueTrue = "true";
    /** FALSEを表す文字列 */
    private static final String valueFalse = "false";
    
    /**
     *  アラートデータ変換定義ファイル
     */
    private String mAlertConvFile = null;
        
    /**
     *  ログデータ変換定義ファイル
     */
    private String mDataConvFile = null;
 
    /**
     * 出力ストリーム
     */
    private PrintWriter mPrint = null;
    
    /**
     * インデント
     */
    private int mIndent = 0;
    
    /**
     * File opened by the most recent create call; each preproc call replaces it, and getFilePath
     * reads it to answer every get...File method.
     */
    private File mFile = null;
    
    /**
     * コンストラクタ
     */
    public FileFormat()
    {
        // Reads the servlet container's home directory from the system properties; if the property
        // is absent, getProperty returns null and the paths below begin with the text null.
        String dir = System.getProperties().getProperty("catalina.home");
        // Absolute path of the conversion definition passed to FssDataConv for data detail records
        // and external data.
        mDataConvFile = dir + "/webapps/fssManager/WEB-INF/classes/FssDataConv.xml";
        // Alert detail conversion points at the same definition file as data conversion, so both
        // record kinds are mapped by one file.
        mAlertConvFile = dir + "/webapps/fssManager/WEB-INF/classes/FssDataConv.xml";
    }

    /**
     * ファイルパスの取得
     */
    private String getFilePath()
    {
        // Before any preproc call mFile is null, and the path is then reported as the empty string
        // rather than throwing.
        if(mFile != null)
        {
            // Absolute form, so callers get a complete path even when a relative tmpFilePath was
            // passed to create.
            return mFile.getAbsolutePath();
        }
        return "";
    }
    
    /**
     * インデント
     */
    private void indent(StringBuffer sb, int ind)
    {
        // Writes ind single spaces; zero or a negative count writes nothing.
        for(int i = 0; i < ind; i++)
        {
            sb.append(" ");
        }
    }
    
    /**
     * ファイルの作成
     */
    private void create(String top, String filePath, String filename)
    {
		// Opens a JSON object whose single key is the root name, e.g. top "fssDataList" gives
		// {"fssDataList": with the value left for the make calls to supply.
		String jsonStart = "{\"" + top + "\":";
		// Records which root and path each export opened, at debug level only.
		log.debug("FileFormat#create(): " + top + ": " + filePath);
    	
        // Assigned before the stream is opened, so getFilePath reports this path even if opening
        // it fails.
        mFile = new File(filePath);
        
        // 出力ストリームを生成する
        // encoding : UTF-8
        try
        {
			// FileOutputStream truncates an existing file at this path, and the explicit UTF-8
			// writer makes the bytes independent of the platform default charset. The
			// BufferedWriter means content may not reach disk until fin closes the stream.
			mPrint = new PrintWriter(
					new BufferedWriter(
							new OutputStreamWriter(new FileOutputStream(mFile), "UTF-8")));
		}
        catch (IOException e)
        {
			// An IOException here is only printed; it is not rethrown to the caller.
			e.printStackTrace();
		}
        // The root prefix is the first thing written; everything printed later by make or tag
        // helpers follows it until fin appends the closing brace.
        mPrint.print(jsonStart);
    }

    /**
     * ファイルの閉じ
     */
    private void fin(String top)
    {
    	// A single closing brace matches the one opened in create, so exactly one preproc and one
    	// postproc call should frame each file.
    	String jsonEnd = "}";
        // 終端タグ
    	mPrint.print(jsonEnd);

        // ストリームを閉じる
        mPrint.close();
    }
    
    /**
     * 開始タグ
     */
    private void start(StringBuffer sb, String tagName)
    {
        // インデントを更新
        mIndent++;
        // インデント
        indent(sb, mIndent);
                
        // Indent is raised before writing, so the first start on a fresh instance (mIndent 0 to 1)
        // puts one space before the tag; mIndent is never reset by create, so start and end calls
        // must balance for later output to keep its level.
        sb.append("<");
        sb.append(tagName);
        sb.append(">\n");
    }
    
    /**
     * 終了タグ
     */
    private void end(StringBuffer sb, String tagName)
    {
        // インデント
        indent(sb, mIndent);
        // インデントを更新
        mIndent--;
            
        // end indents with the current level and then lowers it, so it matches its start; e.g.
        // after one start (level 1) the closing tag also gets one space and the level returns to
        // 0.
        sb.append("</");
        sb.append(tagName);
        sb.append(">\n");
    }
    
    /**
     * テキストタグ
     */
    private void text(StringBuffer sb, String tagName, Object obj)
    {
        // インデント
        indent(sb, mIndent+1);
        
        // Leaf tags are indented one level deeper than the enclosing start, e.g. inside a single
        // start at level 1 they get two spaces; mIndent itself is not changed.
        sb.append("<");
        sb.append(tagName);
        sb.append(">");
        // StringBuffer.append(Object) uses String.valueOf, so a null value is written as the text
        // null and a Long as its decimal digits.
        sb.append(obj);
        sb.append("</");
        sb.append(tagName);
        sb.append(">\n");
    }
     
    /**
     * ファイル作成の前処理<br>
     * ファイルの作成を行う
     * サービス一覧画面の完全一覧CSV・XMLダウンロード時に使用
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocServiceList(String tmpFilePath, String filename)
    {
        // Opens the service list file with root key fssServiceList; call before makeServiceList.
        create(tagTopServiceList, tmpFilePath, filename);
    }
    
    /**
     * ファイル作成の後処理<br>
     * サービス一覧画面の完全一覧CSV・XMLダウンロード時に使用
     */
    public void postprocServiceList()
    {
        // Closes the object opened by preprocServiceList and flushes the file to disk.
        fin(tagTopServiceList);
    }
    
    /**
     * サービス一覧ファイルの作成
     * サービス一覧画面の完全一覧CSV・XMLダウンロード時に使用
     * @param jsonData サービス一覧ダウンロードデータ
     */
    public void makeServiceList(String jsonData)
    {
    	// サービス状態
    	mPrint.print(jsonData);
    }
    
    /**
     * Builds one service list record as {"serviceData":{"serviceInfo":{...},"deviceInfo":{...}}};
     * nothing is written to the file, the caller passes text to makeServiceList.
     */
    public JSONObject makeServiceListJsonData(
    								String machineName,
    								String serialNumber,
    								String serviceStatus,
    								Long serviceStarted,
    								Boolean pollingStatus,
    								Long lastPolling,
    								Boolean  alertStatus,
    								Long lastAlert)
    {
        JSONObject serviceInfoObj = new JSONObject();
    	JSONObject serviceInfo = new JSONObject();
        JSONObject deviceInfoObj = new JSONObject();
    	JSONObject serviceData = new JSONObject();
    	
        // Device identity goes in its own object so every record kind in this class carries the
        // same deviceInfo shape.
        deviceInfoObj.put("machineName", machineName);
        deviceInfoObj.put("serialNumber", serialNumber);

        // Status and timestamp values are stored as passed; the Long and Boolean wrappers are not
        // replaced with defaults, unlike the mfp code fields elsewhere.
        serviceInfoObj.put("serviceStatus", serviceStatus);
        serviceInfoObj.put("serviceStarted", serviceStarted);
        serviceInfoObj.put("pollingStatus", pollingStatus);
        serviceInfoObj.put("lastPolling", lastPolling);
        serviceInfoObj.put("alertStatus", alertStatus);
        serviceInfoObj.put("lastAlert", lastAlert);
    	
    	// Service info and device info are siblings under one object that is then nested under the
    	// serviceData key.
    	serviceInfo.put("serviceInfo", serviceInfoObj);
    	serviceInfo.put("deviceInfo", deviceInfoObj);
    	serviceData.put("serviceData", serviceInfo);
    	return serviceData;
    }
    
    /**
     * サービス一覧ファイル名取得
     * @return ファイル名
     */
    public String getFileServiceList()
    {
    	// Returns the path of whatever file this instance opened last, not specifically a service
    	// list file.
    	return getFilePath();
    }

    /**
     * ファイル作成の前処理<br>
     * データ一覧画面の完全一覧CSV・XMLダウンロード時に使用
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocDataList(String tmpFilePath, String filename)
    {
        // Opens the data list file with root key fssDataList.
        create(tagTopDataList, tmpFilePath, filename);
    }
    
    /**
     * ファイル作成の後処理<br>
     * データ一覧画面の完全一覧CSV・XMLダウンロード時に使用
     */
    public void postprocDataList()
    {
        // Writes the closing brace for fssDataList and closes the stream.
        fin(tagTopDataList);
    }
    
    /**
     * ログ一覧ファイルの作成
     * データ一覧画面の完全一覧CSV・XMLダウンロード時に使用
     * @param jsondata データ一覧ダウンロードデータ
     */
    public void makeDataList(String jsondata)
    {
            // Printed verbatim with no separator, so any commas or array brackets between records
            // must already be in the passed text.
            mPrint.print(jsondata);
    }
    /**
     * Builds {"deviceData":{"dataInfo":{...},"deviceInfo":{...}}} for one data list row; the
     * primitive long access times are stored as numbers.
     */
    public Object makeDataListJsonData(
    		String machineName,
			String serialNumber,
			long lastDataAccess,
			String lastDataAccessResult,
			long nextDataAccess,
			Long mfpResultCode)
    {
    	JSONObject dataInfoObj = new JSONObject();
    	JSONObject dataInfo = new JSONObject();
    	JSONObject deviceInfoObj = new JSONObject();
    	JSONObject deviceData = new JSONObject();
        deviceInfoObj.put("machineName", machineName);
        deviceInfoObj.put("serialNumber", serialNumber);
    	dataInfoObj.put("lastAccess", lastDataAccess);
    	dataInfoObj.put("lastAccessResult", lastDataAccessResult);
    	dataInfoObj.put("nextAccess", nextDataAccess);
    	
        // A null result code becomes an empty string, so the key is always present: null gives
        // "mfpResultCode":"" while 5 gives "mfpResultCode":5.
        dataInfoObj.put("mfpResultCode", (mfpResultCode != null) ? mfpResultCode : "");
    	dataInfo.put("dataInfo", dataInfoObj);
    	dataInfo.put("deviceInfo", deviceInfoObj);
    	deviceData.put("deviceData", dataInfo);
    	return deviceData;
    }
    /**
     * データ一覧ファイル名取得
     * @return ファイル名
     */
    public String getFileDataList()
    {
    	// Same shared path lookup as every other get...File method.
    	return getFilePath();
    }
    
    /**
     * ファイル作成の前処理<br>
     * データ一覧画面のデータダウンロード時に使用
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocDataDetail(String tmpFilePath, String filename)
    {
        // Opens the data detail file with root key fssDataDetail.
        create(tagTopDataDetail, tmpFilePath, filename);
    }
    
    /**
     * ファイル作成の後処理<br>
     * データ一覧画面のデータダウンロード時に使用
     */
    public void postprocDataDetail()
    {
        // Closes the fssDataDetail object and the file.
        fin(tagTopDataDetail);
    }
    
    /**
     * ログデータファイルの作成
     * データ一覧画面のデータダウンロード時に使用
     * @param jsondata ログデータ
     */
    public void makeDataDetail(String jsondata)
    {
            // Prints the given text as is, between the prefix written by preprocDataDetail and the
            // brace written by postprocDataDetail.
            mPrint.print(jsondata);
    }
    /**
     * Builds one data detail record and, when raw data is given, converts it through FssDataConv
     * using the data conversion definition.
     */
    public JSONObject makeDataDetailJsonData(
            String machineName,
            String serialNumber,
            Long timestamp,
            String result,
            String data,
            Long mfpResultCode)
    {
        // Stays an empty object when data is null or empty, so the fssData key is still written
        // with {} as its value.
        JSONObject fssData = new JSONObject();
        // The null check comes first so isEmpty is never called on null.
        if(data != null && !data.isEmpty())
        {
            // The raw data is JSON text; it is turned into XML and wrapped in a single fssdata
            // element so the converter receives one root element.
            data = JsonUtil.JSONtoXml(data);
            data = "<fssdata>" + data + "</fssdata>";
            // The conversion result replaces the empty default object.
            fssData = new FssDataConv().fssDataConv(data, mDataConvFile);
        }
        
    	JSONObject dataInfoObj = new JSONObject();
    	JSONObject dataInfo = new JSONObject();
    	JSONObject deviceInfoObj = new JSONObject();
    	JSONObject deviceData = new JSONObject();
        deviceInfoObj.put("machineName", machineName);
        deviceInfoObj.put("serialNumber", serialNumber);
        
    	// The timestamp is stored under date as given, with no formatting applied here.
    	dataInfoObj.put("date", timestamp);
    	dataInfoObj.put("result", result);
        // Same null-to-empty-string rule for the result code as in the other record builders.
        dataInfoObj.put("mfpResultCode", (mfpResultCode != null) ? mfpResultCode : "");
    	
    	dataInfo.put("dataInfo", dataInfoObj);
    	dataInfo.put("deviceInfo", deviceInfoObj);
    	deviceData.put("deviceData", dataInfo);
    	// Here fssData is a sibling of the deviceData key at the top level, whereas
    	// makeAlertDetailJsonData nests it inside alertInfo's parent.
    	deviceData.put("fssData", fssData);
    	return deviceData;
    }

    /**
     * データファイル名取得
     * @return ファイル名
     */
    public String getFileDataDetail()
    {
    	// Path of the file last opened by this instance.
    	return getFilePath();
    }
    /**
     * ファイル作成の前処理<br>
     * アラート一覧画面の完全一覧CSV・XMLダウンロード時に使用
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocAlertList(String tmpFilePath, String filename)
    {
        // Opens the alert list file with root key fssAlertList.
        create(tagTopAlertList, tmpFilePath, filename);
    }
    
    /**
     * ファイル作成の後処理<br>
     * アラート一覧画面の完全一覧CSV・XMLダウンロード時に使用
     */
    public void postprocAlertList()
    {
        // Closes the fssAlertList object and the file.
        fin(tagTopAlertList);
    }
    
    /**
     * アラート一覧ダウンロードファイルの作成
     * アラート一覧画面のCSV・XMLダウンロード時に使用
     * @param jsondata アラート一覧ダウンロードデータ
     */
    public void makeAlertList(String jsondata)
    {
            // Writes the given text unchanged; record separators are the caller's responsibility.
            mPrint.print(jsondata);
    }
    /**
     * Builds {"alertData":{"alertInfo":{...},"deviceInfo":{...}}} for one alert list row.
     */
    public Object makeAlertListJsonData(
            String machineName,
            String serialNumber,
            String alertType,
            String alertSentDateTime,
            long alertReceived)
    {
    	JSONObject alertInfoObj = new JSONObject();
    	JSONObject alertInfo = new JSONObject();
    	JSONObject deviceInfoObj = new JSONObject();
    	JSONObject alertData = new JSONObject();
        deviceInfoObj.put("machineName", machineName);
        deviceInfoObj.put("serialNumber", serialNumber);
        
        alertInfoObj.put("alertType", alertType);
        alertInfoObj.put("alertSentDateTime", alertSentDateTime);
        // alertReceived is a primitive long here but a nullable Long in the detail builder.
        alertInfoObj.put("alertReceived", alertReceived);
        
        alertInfo.put("alertInfo", alertInfoObj);
        alertInfo.put("deviceInfo", deviceInfoObj);
        alertData.put("alertData", alertInfo);
    	return alertData;
    }
    /**
     * アラートファイル名取得
     * @return ファイル名
     */
    public String getFileAlertList()
    {
    	// Path of the file last opened by this instance.
    	return getFilePath();
    }

    /**
     * ファイル作成の前処理<br>
     * アラート一覧画面のCSV・XMLダウンロード時に使用
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocAlertDetail(String tmpFilePath, String filename)
    {
        // Opens the alert detail file with root key fssAlertDetail.
        create(tagTopAlertDetail, tmpFilePath, filename);
    }
    
    /**
     * ファイル作成の後処理<br>
     * アラート一覧画面のCSV・XMLダウンロード時に使用
     */
    public void postprocAlertDetail()
    {
        // Closes the fssAlertDetail object and the file.
        fin(tagTopAlertDetail);
    }
    
    /**
     * アラート詳細ファイルの作成
     * アラート一覧画面のCSV・XMLダウンロード時に使用
     * @param jsondata アラート詳細ダウンロードデータ
     */
    public void makeAlertDetail(String jsondata)
    {
        	// Writes the given text unchanged into the open file.
        	mPrint.print(jsondata);
    }
    /**
     * Builds one alert detail record and converts its raw data through FssDataConv using
     * mAlertConvFile.
     */
    public JSONObject makeAlertDetailJsonData(
    	String machineName,
    	String serialNumber,
    	 String alertType,
      	 String alertSentDateTime,
      	 Long alertReceived,
        String data)
    {
        // Empty object when data is null or empty, so fssData is always present in the record.
        JSONObject fssData = new JSONObject();
        if(data != null && !data.isEmpty())
        {
            data = JsonUtil.JSONtoXml(data);
            data = "<fssdata>" + data + "</fssdata>";
            // Same JSON-to-XML, fssdata-wrap and convert steps as the data detail builder, using
            // the alert conversion path.
            fssData = new FssDataConv().fssDataConv(data, mAlertConvFile);
        }
    	JSONObject alertInfoObj = new JSONObject();
    	JSONObject alertInfo = new JSONObject();
    	JSONObject deviceInfoObj = new JSONObject();
    	JSONObject alertData = new JSONObject();
        deviceInfoObj.put("machineName", machineName);
        deviceInfoObj.put("serialNumber", serialNumber);
        alertInfoObj.put("alertType", alertType);
        alertInfoObj.put("alertSentDateTime", alertSentDateTime);
        alertInfoObj.put("alertReceived", alertReceived);
        
        alertInfo.put("alertInfo", alertInfoObj);
        alertInfo.put("deviceInfo", deviceInfoObj);
        // fssData sits next to alertInfo and deviceInfo, all inside the object keyed alertData.
        alertInfo.put("fssData", fssData);
        alertData.put("alertData", alertInfo);
    	return alertData;
    }
    /**
     * アラートファイル名取得
     * @return ファイル名
     */
    public String getFileAlertDetail()
    {
    	// Path of the file last opened by this instance.
    	return getFilePath();
    }
    /**
     * ファイル作成の前処理<br>
     * リモート診断一覧画面のCSV・XMLダウンロード時に使用
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocRemoteDiagList(String tmpFilePath, String filename)
    {
        // Opens the remote diagnosis list file with root key fssRemoteDiagList.
        create(tagTopRemoteDiagList, tmpFilePath, filename);
    }
    
    /**
     * ファイル作成の後処理<br>
     * リモート診断一覧画面のCSV・XMLダウンロード時に使用
     */
    public void postprocRemoteDiagList()
    {
        // Closes the fssRemoteDiagList object and the file.
        fin(tagTopRemoteDiagList);
    }
    
    /**
     * リモート診断一覧ダウンロードファイルの作成
     * リモート診断一覧画面のCSV・XMLダウンロード時に使用
     * @param jsondata リモート診断一覧ダウンロードデータ
     */
    public void makeRemoteDiagList(String jsondata)
    {
        // Writes the given text unchanged into the open file.
        mPrint.print(jsondata);
    }
    /**
     * Builds {"diagData":{"diagInfo":{...},"deviceInfo":{...}}} for one remote diagnosis list row;
     * date is a nullable Long stored as passed.
     */
    public Object makeRemoteDiagListJsonData(
    		String machineName,
    		String serialNumber,
    		Long date,
    		String name,
    		String simNo,
    		String dataNo,
    		String value,
    		String comment,
    		String memo,
    		String result,
    		Long mfpResultCode
    		)
    {
    	JSONObject diagInfoObj = new JSONObject();
    	JSONObject diagInfo = new JSONObject();
    	JSONObject deviceInfoObj = new JSONObject();
    	JSONObject diagData = new JSONObject();
        deviceInfoObj.put("machineName", machineName);
        deviceInfoObj.put("serialNumber", serialNumber);
        diagInfoObj.put("date", date);
        diagInfoObj.put("name", name);
        diagInfoObj.put("simNo", simNo);
        diagInfoObj.put("dataNo", dataNo);
        diagInfoObj.put("value", value);
        diagInfoObj.put("comment", comment);
        diagInfoObj.put("memo", memo);
        
        // A null result code is written as an empty string so the key always appears.
        diagInfoObj.put("mfpResultCode", (mfpResultCode != null) ? mfpResultCode : "");
        diagInfoObj.put("simNo", simNo);
        diagInfo.put("diagInfo", diagInfoObj);
        diagInfo.put("deviceInfo", deviceInfoObj);
        diagData.put("diagData", diagInfo);
    	return diagData;
    }
    /**
     * リモート診断リストファイル名取得
     * @return ファイル名
     */
    public String getFileServicRemoteDiagist()
    {
    	// Path of the file last opened by this instance.
    	return getFilePath();
    }

    /**
     * ファイル作成の前処理<br>
     * リモート診断履歴画面のCSV・XMLダウンロード時に使用
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocRemoteDiagHistory(String tmpFilePath, String filename)
    {
        // Opens the remote diagnosis history file with root key fssRemoteDiagHistory; the header,
        // body start, body rows and body end follow in that order.
        create(tagTopRemoteDiagHistory, tmpFilePath, filename);
    }
    
    /**
     * ファイル作成の後処理<br>
     * リモート診断履歴画面のCSV・XMLダウンロード時に使用
     */
    public void postprocRemoteDiagHistory()
    {
        // Closes the fssRemoteDiagHistory object and the file.
        fin(tagTopRemoteDiagHistory);
    }
    
    /**
     * リモート診断履歴ダウンロードファイルの作成
     * リモート診断履歴画面のCSV・XMLダウンロード時に使用
     * @param machineName 機種名
     * @param serialNumber シリアル番号
     */
    public void makeRemoteDiagHistoryHeader(String machineName, String serialNumber)
    {
    	// The header is a JSON object holding only deviceInfo, printed directly right after the
    	// root prefix.
    	JSONObject deviceInfoObj = new JSONObject();
    	JSONObject deviceInfo = new JSONObject();
        deviceInfoObj.put("machineName", machineName);
        deviceInfoObj.put("serialNumber", serialNumber);
    	deviceInfo.put("deviceInfo", deviceInfoObj);
        // Printed with no trailing separator, so preprocRemoteDiagHistoryBody's output follows it
        // immediately.
        mPrint.print(deviceInfo.toString());
    }

    /**
     * Opens the history body with an indented diagDataList start tag;
     * postprocRemoteDiagHistoryBody must follow to close it and restore mIndent.
     */
    public void preprocRemoteDiagHistoryBody()
    {
        StringBuffer sb = new StringBuffer();
        // Raises mIndent by one, so on a fresh instance the tag is written with one leading space
        // and a newline.
        start(sb, tagDiagDataList);        
        mPrint.print(sb.toString());
    }
    
    /**
     * リモート診断履歴リストダウンロードファイルの作成
     * リモート診断履歴画面のCSV・XMLダウンロード時に使用
     * @param jsondata リモート診断クエリデータ
     */
    public void makeRemoteDiagHistoryBody(String jsondata)
    {
            // Each history row is printed verbatim between the diagDataList start and end tags.
            mPrint.print(jsondata);
    }
    
    /**
     * Builds {"diagData":{"diagInfo":{...}}} for one history row; there is no deviceInfo because
     * the header already carries it once.
     */
    public JSONObject makeRemoteDiagHistoryBodyJsonData(
	        long date,
	        String name,
	        String simNo,
	        String dataNo,
	        String value,
	        String comment,
	        String memo,
	        String result,
	        Long mfpResultCode
	        )
    {
    	JSONObject diagInfoObj = new JSONObject();
    	JSONObject diagInfo = new JSONObject();
    	JSONObject diagData = new JSONObject();
        diagInfoObj.put("date", date);
        diagInfoObj.put("name", name);
        diagInfoObj.put("simNo", simNo);
        diagInfoObj.put("dataNo", dataNo);
        diagInfoObj.put("value", value);
        diagInfoObj.put("comment", comment);
        diagInfoObj.put("memo", memo);
        // Same null-to-empty-string rule for the result code.
        diagInfoObj.put("mfpResultCode", (mfpResultCode != null) ? mfpResultCode : "");
        diagInfoObj.put("simNo", simNo);
        diagInfo.put("diagInfo", diagInfoObj);
        diagData.put("diagData", diagInfo);
    	return diagData;
    }
    /**
     * Closes diagDataList with the same indent as its start and lowers mIndent back.
     */
    public void postprocRemoteDiagHistoryBody()
    {
        StringBuffer sb = new StringBuffer();
        // Must pair with the start in preprocRemoteDiagHistoryBody, or later tags on this instance
        // are indented one level off.
        end(sb, tagDiagDataList);
        mPrint.print(sb.toString());
    }
    /**
     * リモート診断履歴ファイル名取得
     * @return ファイル名
     */
    public String getFileRemoteDiagHistory()
    {
    	// Path of the file last opened by this instance.
    	return getFilePath();
    }

    /**
     * ファイル作成の前処理<br>
     * ファームウェア更新一覧画面のCSV・XMLダウンロード時に使用
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocFirmwareUpdateList(String tmpFilePath, String filename)
    {
        // Opens the firmware update list file with root key fssFirmwareUpdateList.
        create(tagTopFirmwareUpdateList, tmpFilePath, filename);
    }
    
    /**
     * ファイル作成の後処理<br>
     * ファームウェア更新一覧画面のCSV・XMLダウンロード時に使用
     */
    public void postprocFirmwareUpdateList()
    {
        // Closes the fssFirmwareUpdateList object and the file.
        fin(tagTopFirmwareUpdateList);
    }

    /**
     * ファームウェア更新一覧ファイルの作成
     * ファームウェア更新一覧画面のCSV・XMLダウンロード時に使用
     * @param jsondata ファームウェア更新一覧CSV・XMLダウンロードデータ
     */
    public void makeFirmwareUpdateList(String jsondata)
    {
        	// Writes the given text unchanged into the open file.
        	mPrint.print(jsondata);
    }

    /**
     * Builds {"firmwareUpdateData":{"firmwareUpdateInfo":{...},"deviceInfo":{...}}}, including a
     * list of the device's current firmware versions.
     */
    public JSONObject makeFirmwareUpdateListJsonData(
    		String machineName,
    		String serialNumber,
    		boolean supportedModel,
    		long updateStatusTimestamp,
    		String updateStatus,
    		String fileTitle,
    		String fileComment,
    		String fileName,
    		long fileSize,
    		long fileNumber,
    		long fileCount,
    		String fwUpdateDateTime,
    		String fwUpdateMemo,
    		List<String[]> listCurFWVersion,
    		Long mfpCommandCode,
    		Long mfpResultCode,
    		Long mfpResultCodeDetail)
    {
    	JSONObject fwUpdateInfoObj = new JSONObject();
    	JSONObject fwUpdateInfo = new JSONObject();
    	JSONObject deviceInfoObj = new JSONObject();
    	JSONObject fwUpdateData = new JSONObject();
    	JSONArray fwVerisonList = new JSONArray();
    	
        deviceInfoObj.put("machineName", machineName);
        deviceInfoObj.put("serialNumber", serialNumber);
        
        // The supported flag is stored as the string "true" or "false", not as a JSON boolean.
        fwUpdateInfoObj.put("targetModel", (supportedModel) ? valueTrue : valueFalse);
        fwUpdateInfoObj.put("lastStatusChanged", updateStatusTimestamp);
        fwUpdateInfoObj.put("lastStatus", updateStatus);
        fwUpdateInfoObj.put("fileTitle", fileTitle);
        fwUpdateInfoObj.put("fileComment", fileComment);
        fwUpdateInfoObj.put("fileName", fileName);
        fwUpdateInfoObj.put("fileSize", fileSize);
        fwUpdateInfoObj.put("fileNumber", fileNumber);
        fwUpdateInfoObj.put("fileCount", fileCount);
        fwUpdateInfoObj.put("updateDateTime", fwUpdateDateTime);
        fwUpdateInfoObj.put("updateMemo", fwUpdateMemo);
        
        
        // A null list leaves fwVerisonList empty, so currentFirmwareVersionList is written as [].
        if (listCurFWVersion != null)
        {
        	// Size is read once; the list is not changed inside the loop.
        	long size = listCurFWVersion.size();
        	for(int i=0;i<size;i++)
        	{
        		// Each entry must have at least two elements: index 0 is the firmware name and
        		// index 1 its version, or an ArrayIndexOutOfBoundsException is thrown.
        		String[] fw = listCurFWVersion.get(i);
        		JSONObject fwUpdateCurrentVersionListObj = new JSONObject();
        		// Each version becomes
        		// {"currentFirmwareVersion":{"firmwareName":...,"firmwareVersion":...}}, e.g.
        		// {"A","1.0"} gives firmwareName A and firmwareVersion 1.0.
        		fwUpdateCurrentVersionListObj.put("firmwareName", fw[0]);
        		fwUpdateCurrentVersionListObj.put("firmwareVersion", fw[1]);
        		JSONObject temp = new JSONObject();
        		temp.put("currentFirmwareVersion", fwUpdateCurrentVersionListObj);
        		fwVerisonList.add(temp);
        	}
        }
        // Added after the loop so the array already holds every entry in list order.
        fwUpdateInfoObj.put("currentFirmwareVersionList", fwVerisonList);
        // All three mfp codes use the same null-to-empty-string rule, so these keys are always
        // present.
        fwUpdateInfoObj.put("mfpCommandCode", (mfpCommandCode != null) ? mfpCommandCode : "");
        fwUpdateInfoObj.put("mfpResultCode", (mfpResultCode != null) ? mfpResultCode : "");
        fwUpdateInfoObj.put("mfpResultCodeDetail", (mfpResultCodeDetail != null) ? mfpResultCodeDetail : "");
        
        fwUpdateInfo.put("firmwareUpdateInfo", fwUpdateInfoObj);
        fwUpdateInfo.put("deviceInfo", deviceInfoObj);
        fwUpdateData.put("firmwareUpdateData", fwUpdateInfo);
    	return fwUpdateData;
    }
    
    /**
     * ファームウェア更新一覧ファイル名取得
     * @return ファイル名
     */
    public String getFileFirmwareUpdateList()
    {
    	// Path of the file last opened by this instance.
    	return getFilePath();
    }

    /**
     * ファイル作成の前処理<br>
     * ファームウエア更新履歴画面のCSV・XMLダウンロード時に使用
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocFirmwareUpdateHistory(String tmpFilePath, String filename)
    {
        // Opens the firmware update history file with root key fssFirmwareUpdateHistory; the
        // header, body start, rows and body end follow.
        create(tagTopFirmwareUpdateHistory, tmpFilePath, filename);
    }

    /**
     * ファイル作成の後処理<br>
     * ファームウエア更新履歴画面のCSV・XMLダウンロード時に使用
     */
    public void postprocFirmwareUpdateHistory()
    {
        // Closes the fssFirmwareUpdateHistory object and the file.
        fin(tagTopFirmwareUpdateHistory);
    }
    
    /**
     * ファームウェア更新履歴一覧ダウンロードファイルの作成
     * ファームウエア更新履歴画面のCSV・XMLダウンロード時に使用
     * @param machineName 機種名
     * @param serialNumber シリアル番号
     */
    public void makeFirmwareUpdateHistoryHeader(String machineName, String serialNumber)
    {
        // Unlike the remote diagnosis history header, this header is written as indented
        // angle-bracket tags rather than JSON.
        StringBuffer sb = new StringBuffer();
        // deviceInfo start raises mIndent, the two text tags sit one level deeper, and end returns
        // mIndent to its prior value.
        start(sb, tagDeviceInfo);
        text(sb, tagMachineName, machineName);
        text(sb, tagSerialNumber, serialNumber);
        end(sb, tagDeviceInfo);
        // The whole header is built in memory and printed in one call.
        mPrint.print(sb.toString());
    }

    /**
     * Opens firmwareUpdateDataList; postprocFirmwareUpdateHistoryBody must close it so mIndent is
     * restored.
     */
    public void preprocFirmwareUpdateHistoryBody()
    {
        StringBuffer sb = new StringBuffer();
        // tagFWUpdateDataList is an instance field, read the same way as the static tag names.
        start(sb, tagFWUpdateDataList);
        mPrint.print(sb.toString());
    }
    
    /**
     * Writes each history row's text verbatim between the list start and end tags.
     */
    public void makeFirmwareUpdateHistoryBody(String jsondata)
    {
            mPrint.print(jsondata);
    }

    /**
     * Builds {"firmwareUpdateData":{"firmwareUpdateInfo":{...}}} for one history row, with no
     * deviceInfo because the header carries it.
     */
    public JSONObject makeFirmwareUpdateHistoryBodyJsonData(
            String updateName,
            String request,
            String fileComment,
            String updateMemo,
            Long execTimestamp,
            String result,
    		Long mfpCommandCode,
    		Long mfpResultCode,
    		Long mfpResultCodeDetail)
    {
    	JSONObject fwUpdateInfoObj = new JSONObject();
    	JSONObject fwUpdateInfo = new JSONObject();
    	JSONObject fwUpdateData = new JSONObject();
    	
        // updateName is stored under the key fileName.
        fwUpdateInfoObj.put("fileName", updateName);
        fwUpdateInfoObj.put("executedTimestamp", execTimestamp);
        fwUpdateInfoObj.put("fileComment", fileComment);
        fwUpdateInfoObj.put("updateMemo", updateMemo);
        fwUpdateInfoObj.put("request", request);
        fwUpdateInfoObj.put("result", result);
        // Null mfp codes become empty strings so every row has the same keys.
        fwUpdateInfoObj.put("mfpCommandCode", (mfpCommandCode != null) ? mfpCommandCode : "");
        fwUpdateInfoObj.put("mfpResultCode", (mfpResultCode != null) ? mfpResultCode : "");
        fwUpdateInfoObj.put("mfpResultCodeDetail", (mfpResultCodeDetail != null) ? mfpResultCodeDetail : "");
        
        fwUpdateInfo.put("firmwareUpdateInfo", fwUpdateInfoObj);
        fwUpdateData.put("firmwareUpdateData", fwUpdateInfo);
    	return fwUpdateData;
    }
    
    /**
     * Writes the closing firmwareUpdateDataList tag with its start's indent, then lowers mIndent.
     */
    public void postprocFirmwareUpdateHistoryBody()
    {
        StringBuffer sb = new StringBuffer();
        // Pairs with the start in preprocFirmwareUpdateHistoryBody.
        end(sb, tagFWUpdateDataList);
        mPrint.print(sb.toString());
    }

    /**
     * ファームウェア更新履歴ファイル名取得
     * @return ファイル名
     */
    public String getFileFirmwareUpdateHistory()
    {
    	// Path of the file last opened by this instance.
    	return getFilePath();
    }

    /**
     * ファイル作成の前処理<br>
     * 操作ログCSV・XMLダウンロード時に使用
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocOperationLog(String tmpFilePath, String filename)
    {
        // Opens the operation log file with root key fssOperationLogList.
        create(tagTopOperationLog, tmpFilePath, filename);
    }
    
    /**
     * ファイル作成の後処理<br>
     * 操作ログCSV・XMLダウンロード時に使用
     */
    public void postprocOperationLog()
    {
        // Closes the fssOperationLogList object and the file.
        fin(tagTopOperationLog);
    }
    
    
    /**
     * 操作ログリストファイルの作成
     * 操作ログCSV・XMLダウンロード時に使用
     * @param jsondata 操作ログデータ
     */
    public void makeOperationLog(String jsondata)
    {
        // The operation log text is printed as given; no record builder for it exists in this
        // class.
        mPrint.print(jsondata);
    }

    /**
     * 操作ログリストファイル名取得
     * @return ファイル名
     */
    public String getFileOperationLog()
    {
    	// Path of the file last opened by this instance.
    	return getFilePath();
    }

    /**
     * ファイル作成の前処理<br>
     * 外部IF
     * @param tmpFilePath 出力ファイルパス
     * @param filename ファイル名
     */
    public void preprocExternalData(String tmpFilePath, String filename)
    {
        // Opens the external export file with root key export_FSS, then immediately opens the
        // deviceList tag that postprocExternalData closes.
        create(tagTopExternalData, tmpFilePath, filename);
        
        // デバイスリスト
        StringBuffer sb = new StringBuffer();
        // On a fresh instance this moves mIndent from 0 to 1, so deviceList has one leading space
        // and each device nests below it.
        start(sb, tagDeviceList);
        mPrint.print(sb.toString());
    }
    
    /**
     * Closes deviceList before the root brace so the tag ends inside the export_FSS value.
     */
    public void postprocExternalData()
    {
        // デバイスリスト
        StringBuffer sb = new StringBuffer();
        // Lowers mIndent back to its level before preprocExternalData.
        end(sb, tagDeviceList);
        mPrint.print(sb.toString());

        // Writes the closing brace and closes the stream; nothing may be written after this.
        fin(tagTopExternalData);
    }
    
    /**
     * Writes one device element: its identity and timestamp as tags, then the converted data
     * streamed straight into the file, then the closing device tag.
     */
    public void makeExternalData(String machineName, String serialNumber, Long timestamp, String data)
    {
        // デバイス
        StringBuffer sb = new StringBuffer();
        // With deviceList open (level 1), device goes to level 2 and deviceInfo to level 3, so
        // machineName and serialNumber get four spaces.
        start(sb, tagDevice);
        start(sb, tagDeviceInfo);
        text(sb, tagMachineName, machineName);
        text(sb, tagSerialNumber, serialNumber);
        end(sb, tagDeviceInfo);
        // Written after deviceInfo closes (back to level 2), so timestamp gets three spaces; a
        // null timestamp is written as null.
        text(sb, tagTimestamp, timestamp);
        // The opening tags must reach the stream before conversion, because the converter writes
        // into the same writer and its output must land inside device.
        mPrint.print(sb.toString());

    	// Raw JSON data is turned into XML and wrapped in one fssdata root for the converter, as
    	// in the detail builders, but with no null or empty check here.
    	data = JsonUtil.JSONtoXml(data);
    	data = "<fssdata>" + data + "</fssdata>";
        // The converter receives mPrint and writes its result directly to the file instead of
        // returning a JSONObject.
        new FssDataConv().FssDataConvExternalData(data, mDataConvFile, mPrint);

        // A fresh buffer is used so the already printed opening tags are not printed a second
        // time.
        sb = null;
        sb = new StringBuffer();
        // Closes device at level 2 and returns mIndent to 1, so the next device starts at the same
        // level.
        end(sb, tagDevice);
        mPrint.print(sb.toString());
    }
    /**
     * 外部IFファイル名取得
     * @return ファイル名
     */
    public String getFileExternalData()
    {
    	// Path of the file last opened by this instance.
    	return getFilePath();
    }

}
