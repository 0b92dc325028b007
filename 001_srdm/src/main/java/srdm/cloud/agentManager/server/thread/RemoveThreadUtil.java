/*
 * Tracks long-running group and device operations requested from the UI and runs each one on its
 * own background thread. setParameter takes a fresh id from a static counter, tags the request
 * JSON with it, registers a RequestInfo keyed by session id plus request id in a static list, and
 * then starts a thread that runs RemoveThread on that JSON. setResult and complete record the
 * outcome and the finished state, and check reports whether the request has finished.
 * getResultObject or getResultError fetches the outcome and deletes the entry. All access to the
 * shared list, the counter and the entry fields goes through the single static lock mLock, and
 * entries untouched for an hour are dropped whenever a new request is added.
 */
package srdm.cloud.agentManager.server.thread;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.logic.BaseLogic;
import srdm.cloud.shared.system.MaintenanceStatus;

public class RemoveThreadUtil extends BaseLogic {
	private static final Logger log = Logger.getLogger(RemoveThreadUtil.class);

	/**
	 * REQUEST_COMMAND and REQUEST_REQID are the keys setParameter writes into the request JSON
	 * before handing it to the worker thread.
	 */
	public static final String REQUEST_COMMAND = "command";
	public static final String REQUEST_REQID = "reqId";
	public static final String REQUEST_REQDTO = "reqDto";

	/**
	 * Command names listed in the setParameter Javadoc for its command argument; setParameter
	 * stores whatever value it gets without checking it against these.
	 */
	public static final String MOVETRASHGROUP = "movetrashGroup";
	public static final String RESTOREGROUP = "restoreGroup";
	public static final String DELETEGROUP = "deleteGroup";
	public static final String MOVEGROUP = "moveGroup";
	public static final String REMOVEDEVICE = "removeDevice";
	public static final String PASTEDEVICE = "pasteDevice";
	public static final String RESULT_ERRORCODE = "errorCode";
	public static final String RESULT_ERRORFIELD = "errorField";
	public static final String RESULT_ERRORVALUE = "errorValue";
	public static final String RESULT_ERRORMESSAGE = "errorMessage";

	/**
	 * One registered UI request, identified by sessionId plus requestId, holding the request JSON,
	 * a completion flag, the result, the error list and lastAccess in epoch milliseconds; every
	 * access to these fields in this class happens while holding mLock.
	 */
	static private class RequestInfo {
		public String sessionId;
		public long requestId;
		public String command;
		public JSONObject requestData;
		public boolean complete;
		public JSONObject resultObject;
		public JSONArray errorList;
		public long lastAccess;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(" sessionId: [").append(sessionId).append("]\n");
			sb.append(" command: [").append(command).append("]\n");
			sb.append(" requestId=").append(requestId).append("\n");
			sb.append(" requestData=").append(requestData).append("\n");
			sb.append(" complete=").append(complete).append("\n");
			sb.append(" resultObject=").append(resultObject).append("\n");
			sb.append(" errorList=").append(errorList).append("\n");
			// lastAccess is printed both as raw milliseconds and as a Date so debug output is
			// readable.
			sb.append(" lastAccess=").append(lastAccess).append(" ").append(new Date(lastAccess)).append("\n");
			return sb.toString();
		}
	};

	/**
	 * Static, so all instances share one registry; every lookup is a linear scan that must match
	 * both sessionId and requestId, so another session's id never matches.
	 */
	static private List<RequestInfo> listRequestInfo = new ArrayList<RequestInfo>();
	/**
	 * Next request id to hand out; getRequestId advances it under mLock, so successive calls yield
	 * 1, 2, 3 and so on.
	 */
	static long requestIdFromUi = 1;

	/**
	 * UIからのリクエストとDTOを発行時のセッションIDと紐づけて処理実行依頼を登録する。
	 * @param sessionId UIセッションID
	 * @param command UIからの要求種別:REMOVEDEVICE,DELETEGROUP,MOVEGROUP,MOVETRASHGROUP,PASTEDEVICE,RESTOREGROUP
	 * @param requestData リクエストのDTO
	 * @return 処理Id
	 */
	public Long setParameter(final String sessionId, final String command, final JSONObject requestData, final HttpServletRequest httpServletRequest) {
		log.debug("setParameter(): called: sessionId=[" + sessionId + "] command=[" + command + "] requestData="
				+ requestData);
		// The id is taken first so it can be written into the JSON that the worker thread
		// receives.
		long requestId = getRequestId();
		log.debug("setParameter(): requestId=" + requestId);
		// requestData is changed in place, and the same object is stored in the entry and passed
		// to the thread, so a later change to its complete key is visible through both.
		requestData.put(REQUEST_COMMAND, command);
		requestData.put(REQUEST_REQID, requestId);
		requestData.put("complete", false);
		// The entry must exist before execute starts the thread, otherwise an early complete or
		// setResult for this id would find nothing to update.
		addRequestInfo(sessionId, requestId, command, requestData);

		// If maintenance mode is on, execute returns without starting a thread and the entry stays
		// registered with complete=false until it is removed.
		execute(requestId, requestData, httpServletRequest);

		return requestId;
	}

	/**
	 * Single lock guarding listRequestInfo, requestIdFromUi and every RequestInfo field.
	 */
	private static Object mLock = new Object();
	/**
	 * Entries whose lastAccess is older than 3,600,000 ms (60 × 60 × 1000) are discarded by
	 * cleanupListRequestInfo.
	 */
	private static final long timeout = 3600000; // 1 hour

	/**
	 * UIからの要求を追加する
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 * @param command 要求種別
	 * @param requestData 要求DTO
	 */
	private void addRequestInfo(final String sessionId, final Long requestId, final String command, final JSONObject requestData) {
		printListRequestInfo("addRequestInfo 1");
		// Expired entries are purged only here, so the list is trimmed at the moment a new request
		// arrives.
		cleanupListRequestInfo();
		synchronized (mLock) {
			RequestInfo reqInfo = new RequestInfo();
			reqInfo.command = command;
			reqInfo.requestId = requestId;
			reqInfo.sessionId = sessionId;
			reqInfo.requestData = requestData;
			reqInfo.complete = false;
			// Empty result and error containers, so the getters return non-null values even if
			// setResult is never called.
			reqInfo.resultObject = new JSONObject();
			reqInfo.errorList = new JSONArray();
			// lastAccess starts the one-hour expiry clock; check, complete and setResult restart
			// it.
			reqInfo.lastAccess = System.currentTimeMillis();
			log.info("addRequestInfo: sessionId=[" + sessionId + "] requestId=" + requestId + " command=[" + command + "]");
			listRequestInfo.add(reqInfo);
		}
		printListRequestInfo("addRequestInfo 2");
	}

	/**
	 * （デバッグ用）UIからの要求RequestInfoを出力する
	 * @param title タイトル
	 */
	private void printListRequestInfo(String title) {
		// Logging runs while holding mLock so the list cannot change during iteration; the
		// numbering skips null entries.
		synchronized (mLock) {
			log.debug("=== " + title + " ===");
			int i = 0;
			for (RequestInfo reqInfo : listRequestInfo) {
				if (reqInfo == null) continue;
				i++;
				log.debug("--- requestInfo No." + i + " ---\n" + reqInfo.toString());
			}
		}
	}

	/**
	 * UIからの要求リストに対し、経過時間の長い情報を削除する
	 */
	private void cleanupListRequestInfo() {
		synchronized (mLock) {
			// Example: at now = 10,000,000 ms, over = 6,400,000, so an entry last touched at
			// 6,399,999 is dropped and one touched at 6,400,000 is kept.
			long over = System.currentTimeMillis() - timeout;
			// Iterating over a copy lets entries be removed from the real list without a
			// ConcurrentModificationException.
			List<RequestInfo> tmpListRequestInfo = new ArrayList<RequestInfo>(listRequestInfo);
			for (RequestInfo tmpRequestInfo : tmpListRequestInfo) {
				if (tmpRequestInfo == null) continue;
				if (tmpRequestInfo.lastAccess < over) {
					log.warn("cleanupListRequestInfo(): sessionId=[" + tmpRequestInfo.sessionId + "] requestId="
							+ tmpRequestInfo.requestId + " requestData:\n" + tmpRequestInfo.requestData
							+ "\n complete=" + tmpRequestInfo.complete + " lastAccess=" + tmpRequestInfo.lastAccess);
					listRequestInfo.remove(tmpRequestInfo);
				}
			}
		}
	}

	/**
	 * 該当するUIからの要求情報を削除する
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 */
	private void removeRequestInfo(final String sessionId, final Long requestId) {
		// Null arguments are logged and ignored rather than matched.
		if (sessionId == null || requestId == null) {
			log.warn("removeRequestInfo(): invalid parameter(s): sessionId=[" + sessionId + "] requestId=" + requestId);
			return; // do nothing
		}
		synchronized (mLock) {
			for (RequestInfo reqInfo : listRequestInfo) {
				if (reqInfo == null) continue;
				if (sessionId.equals(reqInfo.sessionId) && requestId.longValue() == reqInfo.requestId) {
					// At most the first match is removed; the break ends the loop right after the
					// removal, before the iterator can detect the change.
					listRequestInfo.remove(reqInfo);
					break;
				}
			}
		}
	}

	/**
	 * 該当するUIからの要求リストへの参照を返す
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 * @return 該当するUIからの要求情報
	 */
	private RequestInfo getRequestInfo(final String sessionId, final Long requestId) {
		// Returns the live entry, not a copy, so callers that read its fields lock mLock
		// themselves, as getResultError and getResultObject do.
		if (sessionId == null || requestId == null) {
			log.warn("getRequestInfo(): invalid parameter(s): sessionId=[" + sessionId + "] requestId=" + requestId);
			return null; // do nothing
		}
		synchronized (mLock) {
			for (RequestInfo reqInfo : listRequestInfo) {
				if (reqInfo == null) continue;
				if (sessionId.equals(reqInfo.sessionId) && requestId.longValue() == reqInfo.requestId) {
					return reqInfo;
				}
			}
		}
		return null;
	}

	/**
	 * 該当するリクエストの処理完了状態を返す
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 * @return 処理完了状態
	 */
	private boolean checkRequestInfo(final String sessionId, final Long requestId) {
		// Null arguments report true, which a polling loop reads as finished; an unknown id
		// reports false.
		if (sessionId == null || requestId == null) {
			log.warn("checkRequestInfo(): invalid parameter(s): sessionId=[" + sessionId + "] requestId=" + requestId);
			return true; // do nothing
		}
		log.debug("checkRequestInfo(): called: sessionId=[" + sessionId + "] requestId=" + requestId);
		printListRequestInfo("checkRequestInfo");
		synchronized (mLock) {
			boolean bRet = false;
			for (RequestInfo reqInfo : listRequestInfo) {
				if (reqInfo == null) continue;
				if (sessionId.equals(reqInfo.sessionId) && requestId.longValue() == reqInfo.requestId) {
					bRet = reqInfo.complete;
					// Polling refreshes lastAccess, so an entry checked at least once an hour is
					// never expired by cleanup.
					reqInfo.lastAccess = System.currentTimeMillis();
					log.debug("checkRequestInfo(): found: sessionId=[" + sessionId + "] requestId=" + requestId
							+ " complete=" + reqInfo.complete);
					break;
				}
			}
			return bRet;
		}
	}

	/**
	 * 該当するリクエストの処理完了状態をセットする
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 * @return 処理完了状態
	 */
	private boolean setRequestInfo(final String sessionId, final Long requestId) {
		// Returns true on null arguments as well as on success, and false only when no entry
		// matches.
		if (sessionId == null || requestId == null) {
			log.warn("setReqeustInfo(): invalid parameter(s): sessionId=[" + sessionId + "] requestId=" + requestId);
			return true; // do nothing
		}
		log.debug("setRequestInfo(): called: sessionId=[" + sessionId + "] requestId=" + requestId);
		synchronized (mLock) {
			boolean bRet = false;
			int index = 0;
			for (RequestInfo reqInfo : listRequestInfo) {
				// index counts every list position, null ones included, and is used only in the
				// debug log.
				if (reqInfo == null) {
					index++;
					continue;
				}
				if (sessionId.equals(reqInfo.sessionId) && requestId.longValue() == reqInfo.requestId) {
					reqInfo.complete = true;
					// The complete key in the shared request JSON is updated too, keeping it in
					// step with the entry flag.
					reqInfo.requestData.put("complete", true);
					reqInfo.lastAccess = System.currentTimeMillis();
					bRet = true;
					log.debug("setRequestInfo(): set: sessionId=[" + sessionId + "] requestId=" + requestId + " index="
							+ index + " complete=" + reqInfo.complete);
					log.info("setRequestInfo: sessionId=[" + sessionId + "] requestId=" + requestId + " completed.");
					break;
				}
				index++;
			}
			if (!bRet) {
				log.warn("setRequestInfo: sessionId=[" + sessionId + "] requestId=" + requestId + " not found.");
			}
			return bRet;
		}
	}

	/**
	 * 該当するリクエストの処理結果をセットする
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 * @param resultObject 処理結果DTO
	 * @param errorList エラー情報
	 */
	private boolean setRequestInfo(final String sessionId, final Long requestId, final JSONObject resultObject, final JSONArray errorList) {
		if (sessionId == null || requestId == null) {
			log.warn("setReqeustInfo(): invalid parameter(s): sessionId=[" + sessionId + "] requestId=" + requestId);
			return true; // do nothing
		}
		// At least one of resultObject or errorList must be non-null; a null one leaves the stored
		// value, which is initially empty, in place.
		if (resultObject == null && errorList == null) {
			log.warn("setReqeustInfo(): invalid parameter(s): resultObject=null errorList=null");
			return true; // do nothing
		}
		synchronized (mLock) {
			boolean bRet = false;
			for (RequestInfo reqInfo : listRequestInfo) {
				if (reqInfo == null) continue;
				if (sessionId.equals(reqInfo.sessionId) && requestId.longValue() == reqInfo.requestId) {
					if (resultObject != null) {
						reqInfo.resultObject = resultObject;
					}
					if (errorList != null) {
						reqInfo.errorList = errorList;
					}
					reqInfo.lastAccess = System.currentTimeMillis();
					break;
				}
			}
			return bRet;
		}
	}

	/**
	 * Connection details of the HTTP request that triggered execute, passed to RemoveThread;
	 * mProtocol holds isSecure(). When execute gets a null request they keep their earlier values,
	 * which start as null, -1 and false.
	 */
	private String mServerName = null;
	private int mServerPort = -1;
	private boolean mProtocol = false;

	public void execute(final long reqId, final JSONObject requestData, final HttpServletRequest httpServletRequest) {
		// In maintenance mode no thread is started, so nothing runs for the id the caller has
		// already been given.
		if( MaintenanceStatus.isInMaintenance() ){
			log.error("RemoveThreadUtil#execute(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() );
			return;
		}
		log.debug("new Thread...");

		if( httpServletRequest != null ){
			mServerName = httpServletRequest.getServerName();
			mServerPort = httpServletRequest.getServerPort();
			mProtocol = httpServletRequest.isSecure();
		}

		// Runs detached: the caller returns the request id at once and learns the outcome only by
		// polling check.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Maintenance is checked again because it may have begun between start() and
				// run().
				if( MaintenanceStatus.isInMaintenance() ){
					log.error("RemoveThreadUtil#execute().run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() );
					return;
				}
				log.debug("new Thread run() start. " + Thread.currentThread().getId());

				String ThreadName = "RemoveThread-";
				String oldThreadName = Thread.currentThread().getName();
				// Example: a thread named Thread-7 running request 42 becomes
				// Thread-7_RemoveThread-42, which ties its log lines to the request.
				String newThreadName = oldThreadName + "_" + ThreadName + reqId;
				Thread.currentThread().setName(newThreadName);
				log.debug("[StartRemove] ThreadName changed from [" + oldThreadName + "] to [" + newThreadName + "]");

				RemoveThread rest = new RemoveThread(requestData, mServerName, mServerPort, mProtocol);
				// RemoveThread.run() is called directly, so it executes on this already-started
				// thread and not on another one.
				rest.run();
				log.debug("new Thread run() end. " + Thread.currentThread().getId());
			}
		});
		thread.start();
		log.debug("new Thread started.");
	}

	/**
	 * 処理結果がセットされたことを通知する
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 */
	public void complete(String sessionId, Long requestId) {
		log.debug("complete(): called: sessionId=[" + sessionId + "] requestId=" + requestId);
		// Marks the entry complete; its boolean result, false when no entry matches, is discarded
		// here.
		setRequestInfo(sessionId, requestId);
	}

	/**
	 * 該当するリクエストの処理完了状態を返す
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 * @return 処理完了状態
	 */
	public boolean check(String sessionId, Long requestId) {
		return checkRequestInfo(sessionId, requestId);
	}

	/**
	 * 該当するリクエストの処理結果をセットする
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 * @param resultObject 処理結果DTO
	 * @param errorList エラー情報
	 */
	public void setResult(String sessionId, Long requestId, JSONObject resultObject, JSONArray errorList) {
		log.debug("setResult(): called: sessionId=[" + sessionId + "] requestId=" + requestId + " resultObject="
				+ resultObject + " errorList=" + errorList);
		// Only non-null arguments replace the stored values.
		setRequestInfo(sessionId, requestId, resultObject, errorList);
	}

	/**
	 * 該当するリクエストのエラー情報を返す
	 * UIからの呼出用
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 * @return エラー情報
	 */
	public JSONArray getResultError(String sessionId, Long requestId) {
		// Reading either getResultError or getResultObject removes the entry, so after one of them
		// the other returns null and check returns false.
		RequestInfo reqInfo = getRequestInfo(sessionId, requestId);
		if (reqInfo == null) return null;
		JSONArray errorList;
		synchronized (mLock) {
			errorList = reqInfo.errorList;
		}
		// The entry is removed once read, so a repeat call for the same id returns null.
		removeRequestInfo(sessionId, requestId);
		return errorList;
	}

	/**
	 * 該当するリクエストの処理結果DTOを返す
	 * UIからの呼出用
	 * @param sessionId UIセッションID
	 * @param requestId 処理ID
	 * @return 処理結果DTO
	 */
	public JSONObject getResultObject(String sessionId, Long requestId) {
		RequestInfo reqInfo = getRequestInfo(sessionId, requestId);
		if (reqInfo == null) return null;
		JSONObject resultObject;
		synchronized (mLock) {
			resultObject = reqInfo.resultObject;
		}
		// As with getResultError, reading the result consumes the entry.
		removeRequestInfo(sessionId, requestId);
		return resultObject;
	}
	
	/**
	 * The post-increment returns the current value and advances the shared counter under mLock, so
	 * concurrent callers never receive the same id.
	 */
	private long getRequestId() {
		long id;
		synchronized (mLock) {
			id = requestIdFromUi++;
		}
		return id;
	}
}
