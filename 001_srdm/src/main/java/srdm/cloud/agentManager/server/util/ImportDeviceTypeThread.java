/*
 * Runs one device-type import request handed over by ImportThreadUtil, taking the file name,
 * session, work directory and request id from the parameter object. After resolving the caller's
 * login group it checks the file and passes it to ImportDeviceTypeUtils. It then publishes a
 * result record with the importer's counters and error code, writes a system log entry and deletes
 * the work directory. Device type ids that were imported are then announced through IotRequest.
 * The error list is handed to the importer before the run, so the entries it adds appear in the
 * result.
 */
package srdm.cloud.agentManager.server.util;

import com.fasterxml.jackson.core.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.syslog.LogItem;
import srdm.cloud.agentManager.server.syslog.SysLogDB;
import srdm.cloud.shared.session.SessionService;

public class ImportDeviceTypeThread {

	private static final Logger log = Logger.getLogger(ImportDeviceTypeThread.class);

	/**
	 * run fills sessionId and loginGroupId; ImportThreadUtil calls run directly on its own worker
	 * thread.
	 */
	JSONObject jPara;
	JSONArray jErrList = new JSONArray();
	String sessionId = "";
	String loginGroupId = "";
	ImportDeviceTypeUtils importDeviceTypeUtils = new ImportDeviceTypeUtils();
	String deviceInfoCollectionNode = "";

	public ImportDeviceTypeThread(JSONObject para) {
		jPara = para;
	}

	public void run() {
		String fileName = jPara.getString("fileName");
		sessionId = jPara.getString("sessionId");
		File workDir = new File(jPara.getString("filePath"));
		// Default code, used when the session lookup fails; later branches overwrite it.
		String importErrorCode = "E0001";
		long reqId = jPara.getLong("reqId");
		// Resolves the login group before any file check; a bad session ends the request here
		// with the default error code.
		try {
			loginGroupId = Long.toString(new SessionService().getLoginGroupId(sessionId));
		} catch (Exception e) {
			log.error("Exception",e);
			setResult(importErrorCode, reqId);
			deleteFolder(workDir);
			return;
		}

		// Stays 801 on every path except a successful import, which sets it to 0 and makes
		// insertSystemLog include the counts.
		long sysLogResult = 801;

		File importFile = new File(fileName);
		// Accepts only an existing, non-empty file whose path contains ".json" anywhere, so
		// "a.json.bak" also passes; anything else gets E0051.
		if(importFile.exists() && importFile.getPath().contains(".json") && importFile.length()>0) {
			log.info("ImportDeviceTypeThread - Parsing json import File: " + fileName);
			// Handed over before importing, so the entries the importer adds to jErrList appear
			// under errorList in the result.
			importDeviceTypeUtils.setExportParameter(jErrList);
			try {
				boolean bResult = importDeviceTypeUtils.importDeviceType(fileName);
				if(bResult==true){
					importErrorCode="";
					sysLogResult = 0;
				} else {
					importErrorCode = "E0032";
				}
			} catch (JsonParseException e) {
				log.error("JsonParseException",e);
				importErrorCode = "E0032";
				return;
			} catch (IOException e) {
				log.error("IOException",e);
				importErrorCode = "E0032";
				return;
			} catch(Exception e) {
				log.error("Exception",e);
				importErrorCode = "E0032";
				return;
			} finally {
				// The result is stored first, then the log entry is written and the directory
				// deleted, and device types imported before any failure are still announced.
				setResult(importErrorCode, reqId);
				insertSystemLog(sysLogResult);
				deleteFolder(workDir);
				List<String> importedDeviceTypeIdList = importDeviceTypeUtils.getImportedDeviceTypeIdList();
				if (importedDeviceTypeIdList.size() > 0) {
					new IotRequest().deviceTypeImported(importedDeviceTypeIdList);
				}
			}
		} else {
			log.error("Import File Error: filename=[" + fileName + "]");
			importErrorCode = "E0051";
			setResult(importErrorCode, reqId);
			insertSystemLog(sysLogResult);
			deleteFolder(workDir);
		}
	}

	/**
	 * Deletes recursively: files are removed directly, and a directory's children are removed
	 * first because File.delete removes only an empty directory. Failures are logged, not thrown.
	 */
	private void deleteFolder(File file) {
		if (!file.exists()) return;
		log.info("ImportFile#deleteFolder(): " + file.getPath());
		if (file.isFile()) {
			if (!file.delete()) log.info("ImportFile#deleteFolder(): FILE DELETE ERR: " + file.getName());
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					deleteFolder(files[i]);
				}
			}
			if (!file.delete()) log.info("ImportFile#deleteFolder(): Directory DELETE ERR: " + file.getName());
		}
	}

	/**
	 * Reads the importer's counters at this moment, stores them under reqId, then marks the
	 * request complete so that check returns true.
	 */
	private void setResult(String importErrorCode, long reqId) {
		JSONObject jResult = new JSONObject();
		jResult.put("customCounterSuccessCount", importDeviceTypeUtils.getCustomCounterSuccessCount());
		jResult.put("customCounterFailureCount", importDeviceTypeUtils.getCustomCounterFailureCount());
		jResult.put("deviceTypeSuccessCount", importDeviceTypeUtils.getDeviceTypeSuccessCount());
		jResult.put("deviceTypeFailureCount", importDeviceTypeUtils.getDeviceTypeFailureCount());
		jResult.put("deviceTypeDuplicateCount", importDeviceTypeUtils.getDeviceTypeDuplicateCount());
		jResult.put("deviceTypeInvalidDataCount", importDeviceTypeUtils.getDeviceTypeInvalidDataCount());
		jResult.put("importErrorCode", importErrorCode);
		jResult.put("errorList", jErrList);
		ImportThreadUtil.setResult(reqId, jResult);
	    ImportThreadUtil.complete(reqId);
	}

	/**
	 * A nonzero code is logged with an empty item list. On success the two custom counter counts
	 * are always added, and the device type counts only when no custom counter failed; one custom
	 * counter failure therefore logs just two items.
	 */
	private void insertSystemLog(long code) {
		List<LogItem> itemList = new ArrayList<LogItem>();
		if (code == 0) {
			itemList.add(new LogItem("importCustomCounterSuccessCount", importDeviceTypeUtils.getCustomCounterSuccessCount()));
			long customCounterFailureCount = importDeviceTypeUtils.getCustomCounterFailureCount();
			itemList.add(new LogItem("importCustomCounterFailuresCount", customCounterFailureCount));
			if(customCounterFailureCount == 0) {
				itemList.add(new LogItem("importDeviceTypeSuccessCount", importDeviceTypeUtils.getDeviceTypeSuccessCount()));
				itemList.add(new LogItem("importDeviceTypeFailureCount", importDeviceTypeUtils.getDeviceTypeFailureCount()));
				itemList.add(new LogItem("importDeviceTypeDuplicateCount", importDeviceTypeUtils.getDeviceTypeDuplicateCount()));
				itemList.add(new LogItem("importDeviceTypeInvalidDataCount", importDeviceTypeUtils.getDeviceTypeInvalidDataCount()));
			}
		}
		SysLogDB.insert(sessionId, "importDeviceType", code, itemList);
	}

}
