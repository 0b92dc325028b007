/*
 * Holds one shared table of report job states that callers drive by key. A caller takes an id from
 * getRequestId, registers it with add, updates completion, result and report data through the
 * setters, reads them back, and finally calls remove. Setters on an unknown key do nothing, and
 * getters then return null or false. The two error helpers only split a result string and touch no
 * table state.
 */
package srdm.cloud.agentManager.server.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The group report jobs in progress, keyed by (sessionId, command, requestId) (process-wide; every
 * access is synchronized). A result is "running", "done", or "CODE/message" on failure.
 */
public class ReportProgressStatus {

	private static final ReportProgressStatus mInstance = new ReportProgressStatus();

	private long mNextRequestId = 1;

	private final Map<String, Status> mMap = new HashMap<>();

	private static class Status {
		Long groupId;
		/**
		 * A fresh entry reads as running and not complete until a setter changes it.
		 */
		String result = "running";
		boolean complete;
		Object reportInfo;
	}

	private ReportProgressStatus() {
	}

	public static ReportProgressStatus getInstance() {
		return mInstance;
	}

	/**
	 * Joins the three parts with slashes, so ("s1", 3, 7) becomes "s1/3/7".
	 */
	private static String key(String sessionId, int command, long requestId) {
		return sessionId + "/" + command + "/" + requestId;
	}

	/** 新しいリクエストIDを払い出す */
	public synchronized long getRequestId() {
		// Ids start at 1 and rise by one per call, and the lock keeps two callers from getting the
		// same id.
		return mNextRequestId++;
	}

	/** 実行中として登録する (同じキーが登録済みなら false) */
	public synchronized boolean add(String sessionId, int command, long requestId, Long groupId) {
		String key = key(sessionId, command, requestId);
		// A duplicate key leaves the existing entry and its progress untouched.
		if (mMap.containsKey(key)) {
			return false;
		}
		Status status = new Status();
		status.groupId = groupId;
		mMap.put(key, status);
		return true;
	}

	public synchronized void remove(String sessionId, int command, long requestId) {
		mMap.remove(key(sessionId, command, requestId));
	}

	public synchronized boolean getComplete(String sessionId, int command, long requestId) {
		Status status = mMap.get(key(sessionId, command, requestId));
		return status != null && status.complete;
	}

	public synchronized void setComplete(String sessionId, int command, long requestId, boolean complete) {
		Status status = mMap.get(key(sessionId, command, requestId));
		if (status != null) {
			status.complete = complete;
		}
	}

	public synchronized String getResult(String sessionId, int command, long requestId) {
		Status status = mMap.get(key(sessionId, command, requestId));
		return status == null ? null : status.result;
	}

	public synchronized void setResult(String sessionId, int command, long requestId, String result) {
		Status status = mMap.get(key(sessionId, command, requestId));
		if (status != null) {
			status.result = result;
		}
	}

	public synchronized Object getReportInfo(String sessionId, int command, long requestId) {
		Status status = mMap.get(key(sessionId, command, requestId));
		return status == null ? null : status.reportInfo;
	}

	public synchronized void setReportInfo(String sessionId, int command, long requestId, Object reportInfo) {
		Status status = mMap.get(key(sessionId, command, requestId));
		if (status != null) {
			status.reportInfo = reportInfo;
		}
	}

	/** "CODE/message" のコード部分 (区切りがなければ空) */
	public String getErrorCode(String result) {
		if (result == null || result.indexOf('/') < 0) {
			return "";
		}
		// Cuts at the first slash, so "E01/time out" gives "E01".
		return result.substring(0, result.indexOf('/'));
	}

	/** "CODE/message" のメッセージ部分 (区切りがなければ全体) */
	public String getErrorMessage(String result) {
		if (result == null) {
			return "";
		}
		// With no slash indexOf gives -1, so the cut starts at 0; "E01/x/y" gives "x/y".
		return result.substring(result.indexOf('/') + 1);
	}
}
