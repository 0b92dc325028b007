/*
 * Writes one export file for a single request and then marks the request complete. run() reads its
 * settings from the positional mParam array: 0 is the request id, 1 the file name, 2 the
 * extension, 3 the archive flag, 5 and 6 the machine name and serial number, and 7 the group ids.
 * It resets a per-request directory and picks a data source and a make* writer by file-name
 * prefix. The Detail and OperationLog exports read pipelineObject, and every other prefix reads
 * mQueryList, so the caller must use the matching constructor. Each writer calls FileFormat in a
 * fixed order: preproc, then one make call with the whole JSON array as a string, then postproc.
 */
package srdm.cloud.fssManager.server.util;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.shared.system.MaintenanceStatus;

public class ExportThread {
	/**
	 * Shared by every method here, including the database error paths in makeDeviceList and
	 * makeRemoteDiagHistory.
	 */
	public Logger log = Logger.getLogger(getClass());
	/**
	 * Positional request parameters, indexed directly with no length check, so a shorter array
	 * throws ArrayIndexOutOfBoundsException in run() before any directory work.
	 */
	String[]	mParam;
	/**
	 * Set only by the query constructor and read only in run()'s fallback branch for the list
	 * exports; with the other constructor it stays null.
	 */
	DBQuery.QueryBuilder mQueryList;
	/**
	 * Aggregation stages, set only by the pipeline constructor and passed to readDatawithAggregate
	 * or readLogData for the DataDetail, AlertDetail and OperationLog prefixes.
	 */
	List<DBDocument> pipelineObject;

	/**
	 * 参照リストCSV出力スレッド
	 * @param para	CSVエクスポートに必要なパラメーター

	 */
	public ExportThread(String[] para,List<DBDocument> pipeline){
		// Used for the prefixes whose rows come from an aggregation pipeline; mQueryList stays
		// null.
		mParam = para;
		pipelineObject =pipeline;
	}
	public ExportThread(String[] para, DBQuery.QueryBuilder queryList) {
		// Used for the list and history prefixes, which run queryList.getAsList() in run();
		// pipelineObject stays null.
		mParam = para;
		mQueryList = queryList;
	}

	public void run() {
		// Checked before any file-system work, so a run during maintenance leaves no directory
		// behind and never calls complete(reqId).
		if (MaintenanceStatus.isInMaintenance()) {
			log.error("ExportThread#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
			return;
		}
		log.debug("ExportThread#run(): threadId=" + Thread.currentThread().getId());

		String filename = mParam[1];
		String extname = mParam[2];
		// Boolean.parseBoolean is true only for "true" in any letter case; null or any other text
		// gives false, so no zip is made.
		Boolean bArchive = Boolean.parseBoolean(mParam[3]);
		//RemoteDiagHistory, FirmwareUpdateHistoryのみ使用
		String machineName = mParam[5];
		String serialNumber = mParam[6];
		// Stays -1 when mParam[0] is not a number; the error is logged and the run goes on, using
		// "-1" as the directory name and in complete().
		Long reqId = (long) -1;
		try {
			reqId = Long.parseLong(mParam[0]);
		} catch (Exception e) {
			log.error("ExportThread#run(): reqId: " + e);
		}
		// Stays null if the directory setup below throws, for example when catalina.home is unset
		// and the StringBuilder constructor gets null.
		String localPath = null;
		//get the export file path
		try {
			String fileSeparator = File.separator;
			// Builds catalina.home/webapps/fssManager/export step by step, using the platform
			// separator.
			StringBuilder sbLocalPath = new StringBuilder(System
					.getProperties().getProperty("catalina.home"));
			sbLocalPath.append(fileSeparator);
			sbLocalPath.append("webapps");
			sbLocalPath.append(fileSeparator);
			sbLocalPath.append("fssManager");
			sbLocalPath.append(fileSeparator);
			sbLocalPath.append("export");

			String path= sbLocalPath.toString();
			// create the export directory.
			File dir=new File(path);
			if(!dir.exists()){
				// mkdir() creates only the last path level, so this works only when
				// webapps/fssManager already exists; a failure is logged, not thrown.
				if (!dir.mkdir()) {
					log.warn("mkdir() failed:" + path);
				}
			}

			sbLocalPath.append(fileSeparator);//reqID Directory
			sbLocalPath.append(Long.toString(reqId));
			path=sbLocalPath.toString();	//path=catalina.home/webapps/fssManager/export/xxxxxxxxxxxxxxxxxx

			//remove the previous temp directories/files of the same ID
			dir=new File(path);
			// Clears files left by an earlier run with the same reqId. Only direct children are
			// deleted, and File.delete() fails on a non-empty subdirectory, so the directory
			// delete is then only logged as failed.
			if(dir.exists()){
				for(File fx:dir.listFiles()){
					if (!fx.delete()) {
						log.warn("delete() failed:" + fx.getPath());
					}
				}
				if (!dir.delete()) {
					log.warn("delete() failed:" + path);
				}
			}
			//create new directories for the same ID
			if (!dir.mkdir()) {
				log.warn("mkdir() failed:" + path);
			}
			// The trailing separator lets the file names be appended directly, as in tmpFilePath
			// and zipFile.
			sbLocalPath.append(fileSeparator);
			localPath = sbLocalPath.toString();
			//localPath= catalina.home/webapps/fssManager/export/xxxxxxxxxxxxxxxxxx/
		} catch (RuntimeException re) {
			re.printStackTrace();
			log.error("ExportThread#run(): prop: " + re);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("ExportThread#run(): prop: " + e);
		}
		// Checked a second time after setup, so a maintenance window that starts during setup also
		// skips the export and complete(reqId).
		if (MaintenanceStatus.isInMaintenance()) {
			log.error("ExportThread#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
			return;
		}
		try {

			// Writers that take JSON strings use listResponse; the aggregate-based Detail writers
			// take DBDocument rows in listResult.
			List<String> listResponse = null; //リクエストレスポンス記録用文字列配列
			List<DBDocument> listResult = null;
			DBOperations dbRequest = new DBOperationsImpl();
			// For example, localPath ".../export/42/" with filename "ServiceList01" and extname
			// "csv" gives ".../export/42/ServiceList01.csv".
			String tmpFilePath=localPath + filename; //exportfile path
			tmpFilePath=tmpFilePath+"."+extname;

			// The Detail branches write their file here and leave listResponse null, so the second
			// prefix chain below is skipped for them.
			if(filename.startsWith("DataDetail")) {
				//Query parameters passed through pipelineObject
				listResult = dbRequest.readDatawithAggregate("fssDataHistory",pipelineObject);
				makeDataDetail(tmpFilePath, filename, listResult);
			}
			else if(filename.startsWith("AlertDetail")) {
				listResult = dbRequest.readDatawithAggregate("fssAlertHistory", pipelineObject);
				makeAlertDetail(tmpFilePath, filename, listResult);
			}
			else if(filename.startsWith("OperationLog")) {
				// OperationLog sets listResponse, so it also enters the block at the next if, but
				// none of those prefixes match it and nothing is written twice.
				listResponse = dbRequest.readLogData("fssOpeLog", pipelineObject);
				makeOperationLog(tmpFilePath, filename, listResponse);
			}
			else {
				// Any prefix not handled above ends up here; with the pipeline constructor
				// mQueryList is null and the resulting exception goes to the catch below.
				listResponse = mQueryList.getAsList(); //サービスリスト、アラートリスト、取得データリストをここで取得
			}
			// A prefix that matches none of these branches writes no file, but zipping and
			// complete() still follow.
			if(listResponse != null){
				if(filename.startsWith("ServiceList")) {
					makeServiceList(tmpFilePath,filename,listResponse);
				} else if(filename.startsWith("AlertList")) {
					makeAlertList(tmpFilePath,filename,listResponse);
				}  else if(filename.startsWith("DataList")) {
					makeDataList(tmpFilePath,filename,listResponse);
				} else if(filename.startsWith("RemoteDiagList")) {
					makeRemoteDiagList(tmpFilePath, filename, listResponse);
				} else if(filename.startsWith("RemoteDiagHistory")){
					makeRemoteDiagHistory(tmpFilePath, filename, listResponse, machineName, serialNumber);
				} else if(filename.startsWith("FirmwareUpdateList")){
					makeFirmwareUpdateList(tmpFilePath, filename, listResponse);
				} else if(filename.startsWith("FirmwareUpdateHistory")) {
					makeFirmwareUpdateHistory(tmpFilePath, filename, listResponse, machineName, serialNumber);
				}
			}
		} catch (Exception e) {
			// Every exception from the query or the writers is logged one stack frame per line,
			// and run() then still goes on to zip and complete, so a failed export is still
			// reported complete.
			log.error("ExportThread#run(): db: " + e);
			for (StackTraceElement ste : e.getStackTrace()) {
				log.error(ste);
			}
		}

		if (bArchive) {
			// create zip file.

	    	String zipFile = localPath + filename + ".zip";
	    	String[] targetFiles = null;
			File f = new File(localPath);

	    	if (f.exists()) {
	    		// The array is sized from the first listing and filled from a second listing; with
	    		// zero files targetFiles stays null and the else branch only logs.
	    		int n = f.listFiles().length;
	    		if (n > 0) {
	    			targetFiles = new String[n];
	    		}
	    		int i = 0;
	    		for (File fx : f.listFiles()) {
	    			if (targetFiles != null) {
	    				targetFiles[i++] = fx.getAbsolutePath();
	    			}
	    		}
	    	}
	    	if (targetFiles != null && targetFiles.length != 0) {
	    		log.debug("ExportThread#run(): try to zip...");
	    		try {
					// Receives the absolute paths collected from localPath; zip errors are only
					// printed to stderr.
					ZipUtil.zip(zipFile, targetFiles);
					log.debug("ExportThread#run(): zipped");
				} catch (ZipException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		log.debug("ExportThread#run(): zipFile: " + zipFile);
	    		//remove the zipped target files
	    		for (int i = 0; i < targetFiles.length; i++) {
	    			log.debug("ExportThread#run(): remove targetFile: " + targetFiles[i]);
	    			File ff = new File(targetFiles[i]);
	    			if (!ff.delete()) {
	    				log.debug("delete() failed:" + targetFiles[i]);
	    			}
	    		}

	    	} else {
	    		log.debug("ExportThread#run: no target files...");
	    	}


	    }

		// Reached on every path that passed both maintenance checks, including a failed query or
		// write, or an unparseable reqId, which then completes as -1.
		ExportThreadUtil etu = new ExportThreadUtil();

		etu.complete(reqId);
	}
	/**
	 * サービスリストのデータ作成
	 * @param tmpFilePath
	 * @param filename
	 * @param listResponse
	 */
	private void makeServiceList(String tmpFilePath, String filename, List<String> listResponse) {
		// Writes one row per serviceList document, marking whether polling and alert activity fell
		// within the last 24 hours. Every row is written, with no device lookup.
		FileFormat fmt = new FileFormat();
		fmt.preprocServiceList(tmpFilePath,filename);
		// 24*60*60*1000 = 86,400,000 ms. For example, with now = 1,000,000,000,000, t =
		// 999,913,600,000, so a lastPolling of 999,950,000,000 gives polling = true.
		long day1 = 24*60*60*1000; //1日[ミリ秒]
		long t = System.currentTimeMillis() - day1;
		//転送後の配列
		JSONArray serviceList = new JSONArray();

		for(String res: listResponse){
			// Control characters are removed before JSONObject.fromObject parses the row.
			String jsonData = ApplicationCommonUtil.deleteControlChars(res);	//制御文字を除去
			JSONObject resDeviceObj = JSONObject.fromObject(jsonData).getJSONObject("device");
			JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");
			JSONObject resServiceInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("serviceInfo");
			JSONObject resPollingInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("pollingInfo");
			JSONObject resAlertInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("alertInfo");

			String machineName = (String) JsonUtil.getValue(resDeviceInfoObj, "machineName");
			String serialNumber = (String) JsonUtil.getValue(resDeviceInfoObj, "serialNumber");
			String serviceStatus = (String) JsonUtil.getValue(resServiceInfoObj, "serviceStatus");
			long serviceStarted = 0;
			Number temp = (Number) JsonUtil.getValue(resServiceInfoObj, "serviceStarted");
			// Unlike lastAlertReceived, serviceStarted and lastPolling have no null check, so a
			// row without them throws and run() aborts the whole export.
			serviceStarted = temp.longValue();
			temp = (Number) JsonUtil.getValue(resPollingInfoObj, "lastPolling");
			long lastPolling = temp.longValue();
			boolean polling = false; //24時間以内にOKか（指定時間内に通信があったか）
			if (lastPolling >= t) polling = true;
			long lastAlert = 0; //alert情報なしのときに0
			temp = ((Number) JsonUtil.getValue(resAlertInfoObj, "lastAlertReceived"));
			// A missing lastAlertReceived is skipped and leaves lastAlert at 0.
			try {
				if (temp != null) lastAlert = temp.longValue();
			} catch (NumberFormatException e) {
				// 未設定の場合を想定
			}
			boolean alert = false; //24時間以内にOKか（指定時間内に通信があったか）
			// A lastAlert left at 0 is below any positive t, so a device with no alert info gets
			// alert = false.
			if (lastAlert >= t) alert = true;
			serviceList.add(fmt.makeServiceListJsonData(machineName, serialNumber, serviceStatus,
					serviceStarted, polling, lastPolling, alert, lastAlert));

		}
		// The whole array is handed over once as a single JSON string, between preproc and
		// postproc.
		fmt.makeServiceList(serviceList.toString());
		fmt.postprocServiceList();


		//転送後の配列をCSVにして、ファイルに保存
	}

	/**
	 * アラートリストのデータ作成
	 * @param tmpFilePath
	 * @param filename
	 * @param listResponse
	 */
	private void makeAlertList(String tmpFilePath, String filename, List<String> listResponse) {
		FileFormat fmt = new FileFormat();
		// Writes one row per alert document, but only for devices that still exist in serviceList
		// with a serviceStatus other than "trash".
		fmt.preprocAlertList(tmpFilePath,filename);
		//転送後の配列
		JSONArray alertList = new JSONArray();
		for(String res: listResponse){
			JSONObject alertObj = JSONObject.fromObject(res).getJSONObject("alert");
			JSONObject deviceInfoObj = alertObj.getJSONObject("deviceInfo");
			JSONObject data = alertObj.getJSONObject("data").getJSONObject("dataInfo");



			String machineName = (String) JsonUtil.getValue(deviceInfoObj, "machineName");
			String serialNumber = (String) JsonUtil.getValue(deviceInfoObj, "serialNumber");
			String alertType = (String) JsonUtil.getValue(data, "alertType");
			String alertSentDateTime = (String) JsonUtil.getValue(data, "alertSentDateTime");

			//service本体のリストから、deviceIDをもとに、機番が登録されているかを確認
			List<String> listResponse1 = makeDeviceList(machineName, serialNumber, "trash");

			//DBから該当データが取得できてアラートが登録されていたら、serviceIDが一致するmachineNameなどを取得
			if (listResponse1 != null && !listResponse1.isEmpty()){
				// The names written come from the serviceList match, via parseDeviceInfo, not from
				// the alert itself; with several matches the last one wins.
				machineName = parseDeviceInfo(listResponse1, "machineName");
				serialNumber = parseDeviceInfo(listResponse1, "serialNumber");

				long alertReceived = 0;
				// A missing alertReceived stays 0 in the output.
				Number temp = (Number) JsonUtil.getValue(data, "alertReceived");
				if (temp != null) {
					try {
						alertReceived = temp.longValue();
					} catch (NumberFormatException e) {
						// 未設定の場合を想定
					}
				}

				alertList.add(fmt.makeAlertListJsonData(machineName, serialNumber, alertType,
						alertSentDateTime, alertReceived));
			}
		}

		fmt.makeAlertList(alertList.toString());
		fmt.postprocAlertList();


		//転送後の配列をCSVにして、ファイルに保存
	}
	/**
	 * アラート詳細のデータ作成
	 * @param tmpFilePath
	 * @param filename
	 * @param listResponse
	 */
	private void makeAlertDetail(String tmpFilePath, String filename, List<DBDocument> listResponse) {
		FileFormat fmt = new FileFormat();
		// Works like makeAlertList, with the same trash filter and name replacement, but also
		// attaches the alert's data.fssdata object as a JSON string.
		fmt.preprocAlertDetail(tmpFilePath,filename);
		//転送後の配列
		JSONArray alertList = new JSONArray();
		for(Object res: listResponse){
			JSONObject alertObj = JSONObject.fromObject(res).getJSONObject("alert");
			JSONObject deviceInfoObj = alertObj.getJSONObject("deviceInfo");

			//inject json
			JSONObject dataObj = alertObj.getJSONObject("data");
			JSONObject data = dataObj.getJSONObject("dataInfo");

			//inject json
			String fssData = "";
			// getJSONObject has already been called on dataObj above, so this has() check guards
			// only the fssdata key.
			if(dataObj != null && dataObj.has("fssdata")) {
			 JSONObject fssDataObj = dataObj.getJSONObject("fssdata");
			 fssData = fssDataObj.toString();
			}

			String machineName = (String) JsonUtil.getValue(deviceInfoObj, "machineName");
			String serialNumber = (String) JsonUtil.getValue(deviceInfoObj, "serialNumber");
			String alertType = (String) JsonUtil.getValue(data, "alertType");
			String alertSentDateTime = (String) JsonUtil.getValue(data, "alertSentDateTime");

			//service本体のリストから、deviceIDをもとに、機番が登録されているかを確認
			List<String> listResponse1 = makeDeviceList(machineName, serialNumber, "trash");

			//DBから該当データが取得できてアラートが登録されていたら、serviceIDが一致するmachineNameなどを取得
			if (listResponse1 != null && !listResponse1.isEmpty()){
				machineName = parseDeviceInfo(listResponse1, "machineName");
				serialNumber = parseDeviceInfo(listResponse1, "serialNumber");

				long alertReceived = 0;
				Number temp = (Number) JsonUtil.getValue(data, "alertReceived");
				if (temp != null) {
					try {
						alertReceived = temp.longValue();
					} catch (NumberFormatException e) {
						// 未設定の場合を想定
					}
				}

				// Rows are written in the order the aggregation returned them; a skipped device
				// leaves no placeholder row.
				alertList.add(fmt.makeAlertDetailJsonData(machineName, serialNumber, alertType,
						alertSentDateTime, alertReceived, fssData));
			}
		}

		fmt.makeAlertDetail(alertList.toString());
		fmt.postprocAlertDetail();


		//転送後の配列をCSVにして、ファイルに保存
	}
	/**
	 * データ取得リストの作成
	 * @param tmpFilePath		エクスポートファイルの保存パス
	 * @param listResponse		サービスリストデータ
	 * @param filename			エクスポートCSVのファイル名
	 */
	private void makeDataList(String tmpFilePath, String filename, List<String> listResponse) {
		FileFormat fmt = new FileFormat();
		// Writes one row per serviceList document from status.dataAccessInfo, with no device
		// lookup.
		fmt.preprocDataList(tmpFilePath,filename);
		//転送後の配列
		JSONArray dataList = new JSONArray();

		for(String res: listResponse){
			// Control characters are removed before parsing, as in makeServiceList.
			JSONObject resDeviceObj = JSONObject.fromObject(ApplicationCommonUtil.deleteControlChars(res)).getJSONObject("device");
			JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");
			JSONObject resDataAccessInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("dataAccessInfo");

			String machineName = (String) JsonUtil.getValue(resDeviceInfoObj, "machineName");
			String serialNumber = (String) JsonUtil.getValue(resDeviceInfoObj, "serialNumber");
			long lastDataAccess = 0;
			Number t = (Number) JsonUtil.getValue(resDataAccessInfoObj, "lastDataAccess");
			try {
				// A missing lastDataAccess or nextDataAccess falls back to 0.
				if (t != null) lastDataAccess = t.longValue();
			} catch (NumberFormatException e) {
				// 未設定の場合を想定
			}
			String lastDataAccessResult = (String) JsonUtil.getValue(resDataAccessInfoObj, "lastDataAccessResult");
			long nextDataAccess = 0;
			try {
				t = (Number) JsonUtil.getValue(resDataAccessInfoObj, "nextDataAccess");
				if (t != null) nextDataAccess = t.longValue();
			} catch (NumberFormatException e) {
				// 設定されていないケースを想定
			}
			// lastDataAccessCommandResultCode has no null check, so every row must carry it or the
			// whole export aborts in run().
			t = (Number) JsonUtil.getValue(resDataAccessInfoObj, "lastDataAccessCommandResultCode");
			Long mfpResultCode = t.longValue();

			dataList.add(fmt.makeDataListJsonData(machineName, serialNumber, lastDataAccess,
					lastDataAccessResult, nextDataAccess, mfpResultCode));
		}

		fmt.makeDataList(dataList.toString());
		fmt.postprocDataList();


		//転送後の配列をCSVにして、ファイルに保存
	}

	/**
	 * データ取得詳細の作成
	 * @param tmpFilePath		エクスポートファイルの保存パス
	 * @param listResponse		サービスリストデータ
	 * @param filename			エクスポートCSVのファイル名
	 */
	private void makeDataDetail(String tmpFilePath, String filename, List<DBDocument> listResponse) {
		FileFormat fmt = new FileFormat();
		// Writes one row per data-history document, but only for devices whose serviceList entry
		// has serviceStatus exactly "service".
		fmt.preprocDataDetail(tmpFilePath,filename);
		//転送後の配列
		JSONArray dataList = new JSONArray();

		for (Object res: listResponse){
			JSONObject deviceObj = JSONObject.fromObject(res).getJSONObject("device");
			JSONObject resDeviceInfoObj = deviceObj.getJSONObject("deviceInfo");
			String machineName = (String) JsonUtil.getValue(resDeviceInfoObj, "machineName");
			String serialNumber = (String) JsonUtil.getValue(resDeviceInfoObj, "serialNumber");
			JSONObject data = deviceObj.getJSONObject("data");
			JSONObject dataInfo = data.getJSONObject("dataInfo");
			long timestamp = 0;
			// timestamp and resultValue are read without null checks and are required in each
			// document.
			Number t = (Number) JsonUtil.getValue(dataInfo, "timestamp");
			timestamp = t.longValue();
			String result = (String) JsonUtil.getValue(dataInfo, "result");
			t = (Number) JsonUtil.getValue(dataInfo, "resultValue");
			long mfpResultCode = t.longValue();
			//inject json
			String fssData = "";
			// Same fssdata handling as makeAlertDetail: the nested object is serialized, or an
			// empty string is used.
			if(data != null && data.has("fssdata")) {
			 JSONObject fssDataObj = data.getJSONObject("fssdata");
			 fssData = fssDataObj.toString();
			}


			//service本体のリストから、deviceIDをもとに、機番が登録されているかを確認
			List<String> listResponse1 = makeDeviceList(machineName, serialNumber, "service");

			//DBから該当データが取得できてアラートが登録されていたら、serviceIDが一致するmachineNameなどを取得
			if (listResponse1 != null && !listResponse1.isEmpty()){
				machineName = parseDeviceInfo(listResponse1, "machineName");
				serialNumber = parseDeviceInfo(listResponse1, "serialNumber");
				dataList.add(fmt.makeDataDetailJsonData(machineName, serialNumber, timestamp, result, fssData, mfpResultCode));
			}
		}

		fmt.makeDataDetail(dataList.toString());
		fmt.postprocDataDetail();


		//転送後の配列をCSVにして、ファイルに保存
	}
	/**
	 * 遠隔診断リストのデータ作成
	 * @param tmpFilePath
	 * @param filename
	 * @param listResponse
	 */
	private void makeRemoteDiagList(String tmpFilePath, String filename, List<String> listResponse) {
		FileFormat fmt = new FileFormat();
		// Writes one row per serviceList document from status.remoteDiagInfo, with no device
		// lookup, defaulting the timestamp and MFP result code to 0 when they are missing.
		fmt.preprocRemoteDiagList(tmpFilePath, filename);
		//転送後の配列
		JSONArray remoteList = new JSONArray();
		for(String res: listResponse){
			JSONObject resDeviceObj = JSONObject.fromObject(ApplicationCommonUtil.deleteControlChars(res)).getJSONObject("device");
			JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");

			// Every String field below may be null when its key is absent; the nulls are passed on
			// to makeRemoteDiagListJsonData as they are.
			JSONObject resRemoteDiagInfo = resDeviceObj.getJSONObject("status").getJSONObject("remoteDiagInfo");

			String machineName = (String) JsonUtil.getValue(resDeviceInfoObj, "machineName");
			String serialNumber = (String) JsonUtil.getValue(resDeviceInfoObj, "serialNumber");

			//機番のリストから、deviceIDをもとに、mongoDBから遠隔診断情報を取得
			//DBから該当データが取得できて遠隔診断が登録されていたら、それをJSONデータに載せる
			//状態へ
			//	status 	lastRemoteDiag		遠隔実行日時
			//			lastRemoteDiagResult遠隔診断実行結果
			//		remoteDiagInfo 	lastRemoteDiagItem            	最終遠隔診断項目
			// 			lastRemoteDiagItemSimNo                                       処理No
			// 			lastRemoteDiagItemDataNo                                      データNo
			// 			lastRemoteDiagItemValue                                        設定値
			// 			lastRemoteDiagItemComment                             項目
			// 			lastRemoteDiagMemo                                             遠隔情報
			// 			lastRemoteDiagCommandResultCode                  MFPからの結果コード
			String lastRemoteDiagItemName = (String) JsonUtil.getValue(resRemoteDiagInfo, "lastRemoteDiagItemName");
			String lastRemoteDiagItemSimNo = (String) JsonUtil.getValue(resRemoteDiagInfo, "lastRemoteDiagItemSimNo");
			String lastRemoteDiagItemDataNo = (String) JsonUtil.getValue(resRemoteDiagInfo, "lastRemoteDiagItemDataNo");
			String lastRemoteDiagItemValue = (String) JsonUtil.getValue(resRemoteDiagInfo, "lastRemoteDiagItemValue");
			String lastRemoteDiagItemComment = (String) JsonUtil.getValue(resRemoteDiagInfo, "lastRemoteDiagItemComment");
			String lastRemoteDiagMemo = (String) JsonUtil.getValue(resRemoteDiagInfo, "lastRemoteDiagMemo");
			long lastRemoteDiag = 0;
			Number temp = (Number) JsonUtil.getValue(resRemoteDiagInfo, "lastRemoteDiag");
			try {
				if (temp != null) lastRemoteDiag = temp.longValue();
			} catch (NumberFormatException e) {
				// 未設定の場合を想定
			}
			String lastRemoteDiagResult = (String) JsonUtil.getValue(resRemoteDiagInfo, "lastRemoteDiagResult");
			// Starts at 0 so a row without lastRemoteDiagCommandResultCode still gets a numeric
			// code.
			Long mfpResultCode = 0L;
			Number tmp = (Number) JsonUtil.getValue(resRemoteDiagInfo,"lastRemoteDiagCommandResultCode");
			try {
				if (tmp != null) mfpResultCode = tmp.longValue();
			}catch (NumberFormatException e) {
				// 未設定の場合は0のまま
			}
			remoteList.add(fmt.makeRemoteDiagListJsonData(machineName, serialNumber, lastRemoteDiag,
					lastRemoteDiagItemName, lastRemoteDiagItemSimNo, lastRemoteDiagItemDataNo,
					lastRemoteDiagItemValue, lastRemoteDiagItemComment, lastRemoteDiagMemo,
					lastRemoteDiagResult, mfpResultCode));

		}
		fmt.makeRemoteDiagList(remoteList.toString());
		fmt.postprocRemoteDiagList();
	}

	/**
	 * 遠隔診断履歴のデータ作成
	 * @param tmpFilePath
	 * @param filename
	 * @param listResponse
	 */
	private void makeRemoteDiagHistory(String tmpFilePath, String filename, List<String> listResponse,
			String machineName, String serialNumber) {
		FileFormat fmt = new FileFormat();
		// Writes one file for the single device given in mParam[5] and mParam[6]: a header with
		// that device and a list of its diagnostic history rows.
		fmt.preprocRemoteDiagHistory(tmpFilePath, filename);
		//転送後の配列
		List<String> deviceListResponse = null;
		// mParam[7] holds the caller's group ids, converted to a list for the $in condition below.
		ArrayList<String> groupIds = JsonUtil.converttoList(mParam[7]);

		JSONArray remoteDiagHistoryList = new JSONArray();

		try {
			// Checked once for the whole file, not per row: the device must be in service and in
			// one of the caller's groups. On no match or a query error the file still gets the
			// header with an empty diagDataList.
			deviceListResponse = DBQuery.fetch("serviceList").where(DBPropertyEntity.withName("machineName").isEqualTo(machineName)
					.and(DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber))
					.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
					.and(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in", groupIds)))).getAsList();
		} catch (Exception e) {
			log.error("ExportThread#run(): db: " + e);
		}

		if (deviceListResponse != null && deviceListResponse.size() > 0) {
			for(String res: listResponse){
				JSONObject device = JSONObject.fromObject(res).getJSONObject("device");
				JSONObject data = device.getJSONObject("data");
				JSONObject dataInfo = data.getJSONObject("dataInfo");
				String name = (String) JsonUtil.getValue(dataInfo, "diagItemName");
				String simNo = (String) JsonUtil.getValue(dataInfo, "diagItemSimNo");
				String dataNo = (String) JsonUtil.getValue(dataInfo, "diagItemDataNo");
				String value = (String) JsonUtil.getValue(dataInfo, "diagItemValue");
				String comment = (String) JsonUtil.getValue(dataInfo, "diagItemComment");
				String memo = (String) JsonUtil.getValue(dataInfo, "diagMemo");
				long date = 0;
				// Each numeric read follows the same pattern: a missing value or any exception,
				// including a failed Number cast, becomes 0.
				Number t1 = 0L;
				try{
					t1 = (Number) JsonUtil.getValue(dataInfo, "timestamp");
					if(t1 == null)
						t1 = 0L;
				}catch (Exception e) {
					t1 = 0L;
				}

				date = t1.longValue();
				String result = (String) JsonUtil.getValue(dataInfo, "result");
				t1 = 0L;
				try{
					t1 = (Number) JsonUtil.getValue(dataInfo, "resultValue");
					if(t1 == null)
						t1 = 0L;
				}catch (Exception e) {
					t1 = 0L;
				}
				Long mfpResultCode = t1.longValue();
				// For a "ready" entry, the date always comes from resultInfo.diagExecTimestamp (0
				// if missing). The result and code are replaced only when diagExecResult is
				// non-blank. For example, "Ready" with diagExecResult "" keeps "Ready" and
				// resultValue but takes the new date.
				if("ready".equalsIgnoreCase(result)) {
					JSONObject resultInfo = data.getJSONObject("resultInfo");
					String diagExecResult = (String) JsonUtil.getValue(resultInfo, "diagExecResult");
					t1 = 0L;
					try{
						t1 = (Number) JsonUtil.getValue(resultInfo, "diagExecTimestamp");
						if(t1 == null)
							t1 = 0L;
					}catch (Exception e) {
						t1 = 0L;
					}
					date = t1.longValue();
					if(diagExecResult != null && diagExecResult.trim().length() > 0) {
						result = diagExecResult;
						t1 = 0L;
						try{
							t1 = (Number) JsonUtil.getValue(resultInfo, "diagExecResultValue");
							if(t1 == null)
								t1 = 0L;
						}catch (Exception e) {
							t1 = 0L;
						}
						mfpResultCode = t1.longValue();
					}
				}

				remoteDiagHistoryList.add(fmt.makeRemoteDiagHistoryBodyJsonData(date, name, simNo, dataNo, value, comment, memo, result, mfpResultCode));
			}
		}

		// The header uses the parameter values, not the values stored in the database.
		JSONObject deviceInfo = new JSONObject();
		JSONObject deviceInfoObj = new JSONObject();
		deviceInfoObj.put("machineName", machineName);
		deviceInfoObj.put("serialNumber", serialNumber);

		deviceInfo.put("deviceInfo", deviceInfoObj);
		deviceInfo.put("diagDataList", remoteDiagHistoryList);

		fmt.makeRemoteDiagHistoryBody(deviceInfo.toString());

		fmt.postprocRemoteDiagHistory();
	}

	/**
	 * ファームウェアアップデートリストの作成
	 * @param tmpFilePath
	 * @param filename
	 * @param listResponse
	 */
	private void makeFirmwareUpdateList(String tmpFilePath, String filename, List<String> listResponse) {
		FileFormat fmt = new FileFormat();
		// Writes one row per device. The firmware fields are filled only for models that
		// FWUpdateUtil.isSupportedModelName accepts; other models get the defaults below and
		// supportedModel = false.
		fmt.preprocFirmwareUpdateList(tmpFilePath, filename);
		//転送後の配列
		JSONArray fwUpdateList = new JSONArray();

		for(String res: listResponse){
			JSONObject deviceObj = JSONObject.fromObject(res).getJSONObject("device");
			JSONObject deviceInfoObj = deviceObj.getJSONObject("deviceInfo");
			String machineName = (String) JsonUtil.getValue(deviceInfoObj, "machineName");
			String serialNumber = (String) JsonUtil.getValue(deviceInfoObj, "serialNumber");
			boolean supportedModel = false;
			String fwUpdateDateTime = "";
			String fwUpdateMemo  = "";
			long updateStatusTimestamp = 0;
			String updateStatus = "";
			String fileTitle = "";
			String fileComment = "";
			String fileName = "";
			long fileSize = 0;
			long fileNumber = 0;
			long fileCount = 0;
			Number tmpLong = 0L;



			// The three command codes stay null, not 0, when no status-history entry supplies
			// them.
			List<String[]> listFWVersion = null;
			Long mfpCommandCode = null;
			Long mfpResultCode = null;
			Long mfpResultCodeDetail = null;

			if (FWUpdateUtil.isSupportedModelName(machineName)) {
				supportedModel = true;

				String fwUpdateId = null;
				// currentInfoを優先し、fwUpdateIdがなければlastInfoも見る
				String [] infoTags = {"currentInfo", "lastInfo"};
				for (String infoTag: infoTags) {
					JSONObject obj = deviceObj.getJSONObject("status").getJSONObject("firmwareUpdateInfo").getJSONObject(infoTag);
					fwUpdateId               = (String) JsonUtil.getValue(obj, "fwUpdateId");

					fwUpdateDateTime         = (String) JsonUtil.getValue(obj, "fwUpdateDateTime");
					fwUpdateMemo             = (String) JsonUtil.getValue(obj, "fwUpdateMemo");

					JSONArray mapUpdateStatus = obj.getJSONArray("updateStatusChangeHistory");
					if (mapUpdateStatus != null) {
						// Only the first history entry that has an updateStatusChange object is
						// used, with its command codes; the loop then breaks.
						for(int i = 0; i < mapUpdateStatus.size(); i++) {
							// Only the first history entry that has an updateStatusChange object
							// is used.
							JSONObject mapUpdateStatusObj = mapUpdateStatus.getJSONObject(i).getJSONObject("updateStatusChange");
							if(mapUpdateStatusObj != null) {
								Number ts = (Number) JsonUtil.getValue(mapUpdateStatusObj,"updateStatusTimestamp" );
								// If updateStatusTimestamp is absent, ts.longValue() throws and
								// the catch sets 0.
								Long timestamp = (long) 0;
								try {
									timestamp = ts.longValue();
									updateStatusTimestamp = timestamp;
								} catch (Exception e) {
									updateStatusTimestamp = 0;
								}
								updateStatus = (String) JsonUtil.getValue(mapUpdateStatusObj,"updateStatus");
								/***
								 * ファームウェアアップデート詳細情報(最終処理)のファームウェアアップデートコマンド結果
								 */
								try {
									// Each code is read separately, so one missing code leaves
									// only that one null and prints a stack trace.
									Number mfpCC = (Number)JsonUtil.getValue(mapUpdateStatusObj, "fwupdCommandCode");
									mfpCommandCode = mfpCC.longValue();
								}catch (Exception e) {
									e.printStackTrace();
								}
								try {
									Number mfpRC = (Number)JsonUtil.getValue(mapUpdateStatusObj, "fwupdCommandResultCode");
									mfpResultCode = mfpRC.longValue();
								}catch (Exception e) {
									e.printStackTrace();
								}
								try {
									Number mfpRCD = (Number)JsonUtil.getValue(mapUpdateStatusObj, "fwupdCommandResultCodeDetail");
									mfpResultCodeDetail = mfpRCD.longValue();
								}catch (Exception e) {
									e.printStackTrace();
								}

								break;
							}

						}
					}

					fileTitle                = (String) JsonUtil.getValue(obj, "fileTitle");
					fileComment              = (String) JsonUtil.getValue(obj, "fileComment");
					fileName                 = (String) JsonUtil.getValue(obj, "fileName");
					tmpLong = (Number) JsonUtil.getValue(obj, "fileSize");
					if (tmpLong != null) fileSize = tmpLong.longValue();
					tmpLong = (Number) JsonUtil.getValue(obj, "fileNumber");
					if (tmpLong != null) fileNumber = tmpLong.longValue();
					tmpLong = (Number) JsonUtil.getValue(obj, "fileCount");
					if (tmpLong != null) fileCount = tmpLong.longValue();

					// FWバージョンは配列が入っている
					JSONArray mapListFWVersion = deviceObj.getJSONObject("status").getJSONObject("firmwareUpdateInfo").getJSONArray("firmwareVersionInfo");

					if (mapListFWVersion != null) {
						listFWVersion = new ArrayList<String[]>();
						for(int i = 0; i < mapListFWVersion.size(); i++) {
							JSONObject mapListFWVersionObj = mapListFWVersion.getJSONObject(i).getJSONObject("fwVersion");
							if(mapListFWVersionObj != null) {
								String [] fw = new String[2];

								fw[0] = (String) JsonUtil.getValue(mapListFWVersionObj, "fwName");
								String fwVersion = (String) JsonUtil.getValue(mapListFWVersionObj, "fwVer");
								// Each version string is normalized so that non-printable
								// characters become hex text.
								fwVersion = getfwVersionFormat(fwVersion);
								fw[1] = fwVersion;
								listFWVersion.add(fw); //{fwName, fwVer}
								fw =null;
							}
						}
					}

					if (infoTag.equals("currentInfo")) {
						// fwUpdateIdがあればcurrentInfoを採用
						if (fwUpdateId != null && fwUpdateId.trim().length() > 0) {
							break;
						}
					}
				} //for
			}

			fwUpdateList.add(fmt.makeFirmwareUpdateListJsonData(machineName, serialNumber, supportedModel,
					updateStatusTimestamp, updateStatus, fileTitle, fileComment, fileName,
					fileSize, fileNumber, fileCount, fwUpdateDateTime, fwUpdateMemo, listFWVersion,
					mfpCommandCode, mfpResultCode, mfpResultCodeDetail));
		}//for

		fmt.makeFirmwareUpdateList(fwUpdateList.toString());
		fmt.postprocFirmwareUpdateList();
	}

	/**
	 * Keeps printable ASCII as it is and writes ':' as ":3a". Any other character becomes its
	 * UTF-8 bytes in hex, joined and set off by ':'. Doubled separators are avoided, and one
	 * leading or trailing ':' is trimmed. For example, "1:2" gives "1:3a2", and "A" + U+00E9 + "B"
	 * gives "A:c3:a9B". null gives "".
	 */
	private String getfwVersionFormat(String fwVersion) {
		if (fwVersion == null) {
			return "";
		}
			int sz = fwVersion.length();
			StringBuffer formatedFwVersion= new StringBuffer();
			char separator = ':';
			String seperatorVal = String.valueOf(separator);
			for (int i=0;i<sz;i++) {
				char temp = fwVersion.charAt(i);
				String val = Character.toString(temp);
				// Rewriting ':' as ":3a" keeps a literal colon apart from the separators added for
				// hex bytes.
				if (temp==':') val=val+ "3a";
				if (!isAsciiPrintable(temp)){
					val = separator + convertByteToHexString(val, false, separator);
					// If the buffer already ends with ':', the hex text's own leading separator is
					// dropped so two colons do not appear together.
					if (formatedFwVersion.toString().endsWith(seperatorVal)) {
						val = val.startsWith(seperatorVal)? val.substring(1, val.length()): val;
					}

				}
				// A value that is only the separator is not appended when the buffer already ends
				// with one.
				if (!(formatedFwVersion.toString().endsWith(seperatorVal) && val.equals(seperatorVal))){
					formatedFwVersion.append(val);
				}

			}

			fwVersion = formatedFwVersion.toString();
			// Only one character is trimmed at each end; these two steps run after the whole loop.
			fwVersion = fwVersion.endsWith(seperatorVal)? fwVersion.substring(0, fwVersion.length()-1): fwVersion;
			fwVersion = fwVersion.startsWith(seperatorVal)? fwVersion.substring(1, fwVersion.length()): fwVersion;

			return fwVersion;
	}
	public static boolean isAsciiPrintable(char ch) {
		// Covers code points 32 (space) through 126 ('~'); tab, DEL and every non-ASCII character
		// count as non-printable.
		return ch >= 32 && ch < 127;
	}
	/**
	 * 文字列のbyte配列を"80845929d9"のような16進数の文字列に変換する
	 * @param fwVersion 変換対象の文字列
	 * @param upperFlg 出力方法指定フラグ(true：大文字/false：小文字)
	 * @param separator 各バイトの間に挟むセパレータ
	 * @return 変換後の16進数文字列
	 */
	protected String convertByteToHexString(String fwVersion, boolean upperFlg, char separator) {
	 // Stays null if encoding throws; getfwVersionFormat would then append the text "null".
	 String value = null;
	 try {
	  //文字列をbyte配列に変換
	    byte[] bfByte = fwVersion.getBytes("UTF-8");
	    StringBuilder wkStr = new StringBuilder();
	    //byte配列を1バイトずつ16進数文字に変換
	    for (int i = 0; i < bfByte.length; i++) {
	     // For a byte argument, %02x prints the unsigned value, so the byte 0xC3 (negative as a
	     // Java byte) gives "c3", not "ffffffc3".
	     wkStr.append(String.format("%02x", bfByte[i]));
	     // The separator goes only between bytes. For example, U+00E9 encodes as two bytes and
	     // gives "c3:a9", or "C3:A9" with upperFlg set.
	     if (i < bfByte.length -1) {
	      wkStr.append(separator);
	     }
	    }
	    if (upperFlg) {
	     value = wkStr.toString().toUpperCase();
	    } else {
	     value = wkStr.toString().toLowerCase();
	    }
	   } catch (RuntimeException re)
	   {
	    re.printStackTrace();

	  } catch (Exception e) {
	    e.printStackTrace();

	  }
	  return value;
	}


	/**
	 * FWアップデート履歴のデータ作成
	 * @param tmpFilePath
	 * @param filename
	 * @param listResponse
	 */
	private void makeFirmwareUpdateHistory(String tmpFilePath, String filename, List<String> listResponse, String machineName, String serialNumber) {
		FileFormat fmt = new FileFormat();
		// Same per-device layout as makeRemoteDiagHistory: a device header plus rows, written only
		// when the device is in service in one of the caller's groups.
		fmt.preprocFirmwareUpdateHistory(tmpFilePath, filename);
		//転送後の配列
		List<String> deviceListResponse = null;
		JSONArray fwUpdateHistoryList = new JSONArray();
		ArrayList<String> groupIds = JsonUtil.converttoList(mParam[7]);
		// A query failure is only printed here, not logged; deviceListResponse stays null and the
		// file gets an empty firmwareUpdateDataList.
		try {
			deviceListResponse = DBQuery.fetch("serviceList").where(DBPropertyEntity.withName("machineName").isEqualTo(machineName)
					.and(DBPropertyEntity.withName("serialNumber").isEqualTo(serialNumber))
					.and(DBPropertyEntity.withName("serviceStatus").isEqualTo("service"))
					.and(DBPropertyEntity.withName("serviceGroupId").isEqualTo(new DBDocument("$in", groupIds)))).getAsList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (deviceListResponse != null && deviceListResponse.size() > 0) {
			// Also guards against a null or empty history list, which makeRemoteDiagHistory does
			// not check.
			if(listResponse != null && listResponse.size() > 0) {
				for(String res: listResponse) {
					JSONObject updateItem = JSONObject.fromObject(res).getJSONObject("device");
					JSONObject data = updateItem.getJSONObject("data");

					JSONObject dataInfo = data.getJSONObject("dataInfo");
					JSONObject fileInfo = dataInfo.getJSONObject("fileInfo");
					JSONObject updateInfo = dataInfo.getJSONObject("updateInfo");
					JSONObject resultInfo = dataInfo.getJSONObject("resultInfo");
					String updateName = (String) JsonUtil.getValue(fileInfo, "fileName");
					String request = (String) JsonUtil.getValue(updateInfo, "fwUpdateMode");
					String fileComment = (String) JsonUtil.getValue(fileInfo, "fileComment");
					String updateMemo = (String) JsonUtil.getValue(updateInfo, "fwUpdateMemo");
					String result = (String) JsonUtil.getValue(resultInfo, "execResult");
					// Each of the four numbers falls back to 0 when it is missing or is not a
					// Number; t is reused, so each read resets it.
					Number t = 0L;
					try {
						t = (Number) JsonUtil.getValue(resultInfo, "codeValue");
						if(t == null)
							t = 0L;
					} catch (Exception e) {
						t = 0L;
					}
					Long mfpCommandCode = t.longValue();
					try {
						t = (Number) JsonUtil.getValue(resultInfo, "resultValue");
						if(t == null)
							t = 0L;
					} catch (Exception e) {
						t = 0L;
					}
					Long mfpResultCode = t.longValue();
					try {
						t = (Number) JsonUtil.getValue(resultInfo, "resultValueDetail");
						if(t == null)
							t = 0L;
					} catch (Exception e) {
						t = 0L;
					}
					Long mfpResultCodeDetail = t.longValue();
					try {
						t = (Number) JsonUtil.getValue(resultInfo, "execTimestamp");
						if(t == null)
							t = 0L;
					} catch (Exception e) {
						t = 0L;
					}
					Long execTimestamp = t.longValue();

					// The stored mode "change" is written as "update", in any letter case; other
					// modes pass through unchanged.
					if("change".equalsIgnoreCase(request)) {
						request = "update";
					}
					fwUpdateHistoryList.add(fmt.makeFirmwareUpdateHistoryBodyJsonData(updateName, request, fileComment, updateMemo, execTimestamp, result, mfpCommandCode, mfpResultCode, mfpResultCodeDetail));
				}
			}
		}

		// As in makeRemoteDiagHistory, the header comes from the request parameters.
		JSONObject deviceInfo = new JSONObject();
		JSONObject deviceInfoObj = new JSONObject();
		deviceInfoObj.put("machineName", machineName);
		deviceInfoObj.put("serialNumber", serialNumber);

		deviceInfo.put("deviceInfo", deviceInfoObj);
		deviceInfo.put("firmwareUpdateDataList", fwUpdateHistoryList);

		fmt.makeFirmwareUpdateHistoryBody(deviceInfo.toString());

		fmt.postprocFirmwareUpdateHistory();
	}

	/**
	 * 操作履歴ログのデータ作成
	 * @param tmpFilePath
	 * @param filename
	 * @param listResponse
	 */
	private void makeOperationLog(String tmpFilePath, String filename, List<String> listResponse) {
		FileFormat fmt = new FileFormat();
		// Passes the log rows as one string made by the list's toString(), with no per-row
		// conversion; a null list throws and aborts the export in run().
		fmt.preprocOperationLog(tmpFilePath, filename);

		fmt.makeOperationLog(listResponse.toString());

		fmt.postprocOperationLog();
	}

	/**
	 * 機種名・機番でserviceListを検索する
	 * @param machineName
	 * @param serialNumber
	 * @param key "trash"のときはserviceStatusがtrash以外、"service"のときはserviceStatusがserviceのものを取得
	 * @return 検索結果（該当するkeyでなければnull）
	 */
	private List<String> makeDeviceList(String machineName, String serialNumber, String key) {
		// Returns null for a key other than "trash" or "service", and also when the query throws,
		// after logging it. Callers treat null like an empty result.
		List<String> listResponse1 = null; //リクエストレスポンス記録用文字列配列

		try {
			// With "trash", the key itself is the excluded status, so the match means any
			// serviceStatus except "trash".
			if(key.equalsIgnoreCase("trash")) {
				listResponse1 = DBQuery.
						fetch("serviceList").
						where(DBPropertyEntity.
								withName("machineName").
								isEqualTo(machineName).
								and(DBPropertyEntity.
										withName("serialNumber").
										isEqualTo(serialNumber)).
										and(DBPropertyEntity.
												withName("serviceStatus").
												isNotEqualTo(key)
												)
										)
						.getAsList();
			}
			// With "service", only an exact serviceStatus of "service" matches.
			if(key.equalsIgnoreCase("service")) {
				listResponse1 = DBQuery.
						fetch("serviceList").
						where(DBPropertyEntity.
								withName("machineName").
								isEqualTo(machineName).
								and(DBPropertyEntity.
										withName("serialNumber").
										isEqualTo(serialNumber)).
										and(DBPropertyEntity.
												withName("serviceStatus").
												isEqualTo(key)
												)
										)
						.getAsList();
			}
		} catch (Exception e1) {
			log.error("ExportThread#run(): db: " + e1);
		}

		return listResponse1;
	}

	/**
	 * DBから取得したデータから、machineNameやserialNumberを取得する
	 * @param listResponse1
	 * @param key
	 * @return 最後のデータの値
	 */
	public String parseDeviceInfo(List<String> listResponse1, String key) {
		// Returns "" for an empty list; with several matches each row overwrites val, so the last
		// row's value is returned.
		String val = "";
		for (String res1: listResponse1) {
			JSONObject resDeviceObj = JSONObject.fromObject(res1).getJSONObject("device");
			JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");
			// A row whose deviceInfo lacks the key sets val to whatever JsonUtil.getValue returns
			// for a missing key.
			val = (String) JsonUtil.getValue(resDeviceInfoObj, key);
		}

		return val;
	}
}
