/*
 * Tracks background import requests in a static map keyed by a generated id. setParameter tags the
 * request with its command and id, registers it as incomplete and starts a thread that sends it to
 * ImportThread or ImportDeviceTypeThread according to the command. The import calls setResult and
 * then complete. Callers poll check until it returns true and then call getResult, which removes
 * the entry, so a result can be fetched once. Two separate locks guard the id counter and the map.
 */
package srdm.cloud.agentManager.server.util;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.logic.BaseLogic;
import srdm.cloud.shared.system.MaintenanceStatus;

public class ImportThreadUtil extends BaseLogic {

	private static final Logger log = Logger.getLogger(ImportThreadUtil.class);

	public static final String IMPORT_DEVICEDATA = "1";
	public static final String IMPORT_DEVICETYPE = "2";

	private static Object mLockRequestId = new Object();
	private static Object mLockRequestIdList = new Object();
	/**
	 * A plain HashMap, so every access here goes through mLockRequestIdList.
	 */
	private static Map<Long, JSONObject> requestIdList = new HashMap<Long, JSONObject>();
	/**
	 * The first id handed out is 1; ids are held in memory only.
	 */
	private static long requestIdFromUi = 1;

	public static void execute(final long reqId, final JSONObject requestData) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// if maintenance status is set - do not run
				if (MaintenanceStatus.isInMaintenance()) {
					log.error("ImportThreadUtil#execute().run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
					return;
				}

				String ThreadName = "ImportThread-";
				String oldThreadName = Thread.currentThread().getName();
				String newThreadName = oldThreadName + "_" + ThreadName + reqId;
				// The suffix with the request id makes the worker thread identifiable in logs.
				Thread.currentThread().setName(newThreadName);

				// A missing command likewise leaves the registered entry incomplete.
				if (requestData == null || !requestData.has("command")) {
					log.error("ImportThreadUtil#execute().run(): invalid requestData=[" + requestData + "]");
					return;
				}

				String command = requestData.getString("command");
				if (IMPORT_DEVICEDATA.equals(command)) {
					new ImportThread(requestData).run();
				} else if (IMPORT_DEVICETYPE.equals(command)) {
					new ImportDeviceTypeThread(requestData).run();
				} else {
					log.error("ImportThreadUtil#execute().run(): invalid command=[" + command + "]");
				}
			}
		});
		thread.start();
	}

	public static Long setParameter(String command, String fileName,final JSONObject requestData){
		requestData.put("command", command);						
		requestData.put("fileName", fileName);
        Long reqId = getRequstId();
        requestData.put("reqId", reqId);
        requestData.put("fileName", fileName);
        // Registered as incomplete before the thread starts, so a check made at once already finds
        // the entry.
        requestData.put("complete", false);

        synchronized (mLockRequestIdList) {
            requestIdList.put(reqId, requestData);
        }

        // Starts the work asynchronously; the id is returned before the import finishes.
        execute(reqId, requestData);
        return reqId;
	}

	public static void complete(Long reqId) {
		synchronized (mLockRequestIdList) {
            JSONObject jData = requestIdList.get(reqId);
            // Flags the shared JSON object itself; putting it back just replaces the entry with
            // the same object.
            jData.put("complete", true);
            requestIdList.put(reqId, jData);
        }
	}

	public static boolean check(Long reqId) {
		return check(reqId, null);
	}

	public static boolean check(Long reqId, String command) {

		if (reqId == null) {
			return false;
		}
		// A non-null command other than "1" or "2" is rejected without a lookup; null accepts
		// either command.
		if (command != null && !IMPORT_DEVICEDATA.equals(command) && !IMPORT_DEVICETYPE.equals(command)) {
			return false;
		}

		JSONObject jData;
		synchronized (mLockRequestIdList) {
			jData = requestIdList.get(reqId);
		}

		boolean bRet;
		// An unknown id, or one whose result was already fetched, reports false.
		if (jData == null) {
			bRet = false;
		} else if (command == null) {
			bRet = jData.getBoolean("complete");
		} else {
			String cmd = jData.getString("command");
			if (command.equals(cmd)) {
				bRet = jData.getBoolean("complete");
			} else {
				log.error("check(): command mismatched. command of requestId=" + reqId + " should be [" + cmd + "]");
				bRet = false;
			}
		}

		return bRet;
	}

	public static void setResult(Long reqId, JSONObject result) {
        synchronized (mLockRequestIdList) {
            JSONObject jData = requestIdList.get(reqId);
            jData.put("result", result);
            // Removing and re-putting leaves the same object under the same key.
            requestIdList.remove(reqId);
            requestIdList.put(reqId, jData);
        }
    }

    public static JSONObject getResult(Long reqId) {
        JSONObject jData;
        synchronized (mLockRequestIdList) {
            jData = requestIdList.get(reqId);
            // Removed here, so a second call finds no entry for this id.
            requestIdList.remove(reqId);
        }
        return jData.getJSONObject("result");
    }

	private static long getRequstId() {
		long newId;
		synchronized (mLockRequestId) {
			// Post-increment under the lock gives each caller a distinct id.
			newId = requestIdFromUi++;
		}
		return newId;
	}

}
