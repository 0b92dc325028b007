/*
 * Tracks agent-send requests in one static, lock-guarded list shared by every instance, and runs
 * each request on its own background thread. setParameter takes the next sequential id, records
 * the request, then starts a thread that renames itself with an "_SendAgentThread-<id>" suffix and
 * runs SendAgentThread. complete and setResult mark a record finished and store its result text,
 * and check polls the complete flag. getResultObject hands back the text and deletes the record,
 * so it is the last call for an id. Any record not accessed within the timeout is purged on the
 * next add, and cancel finds a running request's thread by its name suffix and interrupts it.
 */
package srdm.cloud.agentManager.server.thread;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.logic.BaseLogic;
import srdm.cloud.shared.system.MaintenanceStatus;

// Thread同期
public class SendAgentThreadUtil extends BaseLogic {
	private static final Logger log = Logger.getLogger(SendAgentThreadUtil.class);
    public static final String REQUEST_COMMAND = "command";
    public static final String REQUEST_REQID = "reqId";
    public static final String REQUEST_REQDTO = "reqDto";
    public static final String RESULT_ERRORCODE = "errorCode";
    public static final String RESULT_ERRORFIELD = "errorField";
    public static final String RESULT_ERRORVALUE = "errorValue";
    public static final String RESULT_ERRORMESSAGE = "errorMessage";

    /**
     * Holds the state of one request. lastAccess is refreshed by check, complete and setResult,
     * and cleanup compares it against the timeout.
     */
    private static class RequestInfo {
        public long requestId;
        public String  urlPath;
        public String  requestData;
        public boolean complete;
        public String  resultObject;
        public long    lastAccess;
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(" urlPath: [").append(urlPath).append("]\n");
            sb.append(" requestId=").append(requestId).append("\n");
            sb.append(" requestData=").append(requestData).append("\n");
            sb.append(" complete=").append(complete).append("\n");
            sb.append(" resultObject=").append(resultObject).append("\n");
            sb.append(" lastAccess=").append(lastAccess).append(" ").append(new Date(lastAccess)).append("\n");
            return sb.toString();
        }
    }
    /**
     * Static, so every SendAgentThreadUtil instance sees the same requests; all reads and writes
     * go through mLock.
     */
    private static List<RequestInfo> listRequestInfo = new ArrayList<RequestInfo>();
    
    /**
     * The next id to hand out, starting at 1; it is only advanced inside getRequestId under mLock
     * and is never reset.
     */
    static long requestIdFromUi = 1;
    public SendAgentThreadUtil() {
        super();
    }
    /**
     * The record is added before execute starts the worker thread, so a complete or setResult that
     * arrives quickly for this id finds its record instead of being ignored. The id is returned at
     * once, before the work finishes.
     */
    public Long setParameter(final String urlPath, final String requestData, long groupId) {
    	log.debug("setParameter(): called: urlPath=["+urlPath+"] requestData="+requestData);
		long requestId = getRequestId();
		log.debug("setParameter(): requestId="+requestId);
		
		// リクエスト情報をリストに追加
		addRequestInfo(requestId, urlPath, requestData, groupId);
		// 送信要求
		execute(requestId, urlPath, requestData, groupId);

		return requestId;
	}
    
    /**
     * Guards listRequestInfo, requestIdFromUi and the fields of every RequestInfo.
     */
    private static Object mLock = new Object();
    private static final long timeout = 3600000L;  // 1時間 == 60*60*1000
    private void addRequestInfo(final Long requestId, final String urlPath, final String requestData, long groupId) {
    	printListRequestInfo("addRequestInfo 1");
        // Purging runs only here, so stale records linger until the next request is added.
        cleanupListRequestInfo();
        synchronized (mLock) {
        	RequestInfo reqInfo = new RequestInfo();
        	reqInfo.urlPath = urlPath;
            reqInfo.requestId = requestId;
            reqInfo.requestData = requestData;
            reqInfo.complete = false;
            reqInfo.resultObject = "";
            reqInfo.lastAccess = System.currentTimeMillis();
            listRequestInfo.add(reqInfo);
        }
        printListRequestInfo("addRequestInfo 2");
    }
    private void printListRequestInfo(String title) {
        synchronized (mLock) {
        	log.debug("=== "+title+" ===");
            int i = 0;
            for (RequestInfo reqInfo : listRequestInfo) {
                if (reqInfo == null)
                    continue;
                i++;
                log.debug("--- requestInfo No."+i+" ---\n"+reqInfo.toString());
            }
        }
    }
    /**
     * Drops every record whose lastAccess is older than one timeout. Example: at now = 10,000,000
     * ms the cutoff is 6,400,000, so a record last touched at 6,000,000 is removed.
     */
    private void cleanupListRequestInfo() {
        synchronized (mLock) {
            long over = System.currentTimeMillis() - SendAgentThreadUtil.timeout;
            // Iterates over a copy so that removing from the real list does not break the loop
            // with a ConcurrentModificationException.
            List<RequestInfo> tmpListRequestInfo = new ArrayList<RequestInfo>(listRequestInfo);
            for (RequestInfo tmpRequestInfo : tmpListRequestInfo) {
                if (tmpRequestInfo == null)
                    continue;
                if (tmpRequestInfo.lastAccess < over) {
                    log.warn("cleanupListRequestInfo(): requestId="+tmpRequestInfo.requestId+
                            " requestData:\n"+tmpRequestInfo.requestData+"\n"+
                            " complete="+tmpRequestInfo.complete+
                            " lastAccess="+tmpRequestInfo.lastAccess); 
                    listRequestInfo.remove(tmpRequestInfo); 
                }
            }
        }
    }
    /**
     * Removes the first record with this id; a null id is only logged.
     */
    private void removeRequestInfo(final Long requestId) {
        if (requestId == null) {
        	log.warn("removeRequestInfo(); invalid parameter(s): requestId="+requestId);
            return;
        }
        synchronized (mLock) {
            for (RequestInfo reqInfo : listRequestInfo) {
                if (reqInfo == null)
                    continue;
                if (requestId == reqInfo.requestId) {
                	// The loop breaks right after the removal, so the iterator never advances over
                	// the changed list.
                	listRequestInfo.remove(reqInfo);
                	break;
                }
            }
        }
    }
    /**
     * Returns the live record, not a copy; callers read its fields under mLock.
     */
    private RequestInfo getRequestInfo(final Long requestId) {
    	if (requestId == null) {
    		log.warn("removeRequestInfo(); invalid parameter(s): requestId="+requestId);
            return null;
    	}
    	synchronized (mLock) {
            for (RequestInfo reqInfo : listRequestInfo) {
                if (reqInfo == null)
                    continue;
                if (requestId == reqInfo.requestId)
                    return reqInfo;
            }
        }
        return null;
    }
    /**
     * Returns the record's complete flag, and false when no record has this id (never added,
     * purged, or already collected). A null id returns true.
     */
    private boolean checkRequestInfo(final Long requestId) {
        if (requestId == null) {
        	log.warn("checkRequestInfo(); invalid parameter(s): requestId="+requestId);
            return true;
        }
        log.debug("checkRequestInfo(): called: requestId="+requestId);
        printListRequestInfo("checkRequestInfo");
        synchronized (mLock) {
            boolean bRet = false;
            for (RequestInfo reqInfo : listRequestInfo) {
                if (reqInfo == null)
                    continue;
                if (requestId == reqInfo.requestId) {
                	bRet = reqInfo.complete;
                    // Polling counts as access, so a request that is still being checked is not
                    // purged by cleanup.
                    reqInfo.lastAccess = System.currentTimeMillis();
                    log.debug("checkRequestInfo(): found: requestId="+requestId+
                            " complete="+reqInfo.complete);
                    break;
                }
            }
            return bRet;
        }
    }
    /**
     * Marks the matching record complete and returns true, or returns false when no record has the
     * id; index is used only in the log.
     */
    private boolean setRequestInfo(final Long requestId) {
        if (requestId == null) {
        	log.warn("setReqeustInfo(): invalid parameter(s): requestId="+requestId);
            return true;
        }
        log.debug("setRequestInfo(); called: requestId="+requestId);
        synchronized (mLock) {
            boolean bRet = false;
            int index = 0;
            for (RequestInfo reqInfo : listRequestInfo) {
                if (reqInfo == null) {
                	index++;
                    continue;
                }
                if (requestId != reqInfo.requestId) {
                	index++;
                    continue;
                }
                reqInfo.complete = true;
                reqInfo.lastAccess = System.currentTimeMillis();
                bRet = true;
                log.debug("setRequestInfo(): set: requestId="+requestId+
                		" index="+index+
                        " complete="+reqInfo.complete);
                break;
            }
            return bRet;
        }
    }
    /**
     * A null resultObject leaves the stored text unchanged (initially "") and only refreshes
     * lastAccess.
     */
    private boolean setRequestInfo(final Long requestId, final String resultObject) {
        if (requestId == null) {
        	log.warn("setReqeustInfo(): invalid parameter(s): requestId="+requestId);
            return true;
        }
        synchronized (mLock) {
            boolean bRet = false;
            for (RequestInfo reqInfo : listRequestInfo) {
                if (reqInfo == null)
                    continue;
                if (requestId == reqInfo.requestId) {
                	if (resultObject != null)
                		reqInfo.resultObject = resultObject;
                    reqInfo.lastAccess = System.currentTimeMillis();
                    break;
                }
            }
            return bRet;
        }
    }

    // スレッド名 "..._SendAgentThread-<requestId>" から対象スレッドを探して割り込む
    public void cancel(long reqId) {
    	log.debug("Cancel(): requestId="+reqId);
    	// Takes a snapshot of all live threads in the JVM.
    	Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
    	Thread[] threads = threadSet.toArray(new Thread[threadSet.size()]);
    	for (Thread thread : threads) {
    		String threadName = thread.getName();
    		int index = StringUtils.indexOf(threadName, "_SendAgentThread-");
    		if (index != -1) {
    			// Takes the text after the "_SendAgentThread-" marker. Example:
    			// "Thread-7_SendAgentThread-42" gives "42", which is compared as text with the id.
    			String getString = threadName.substring(index + "_SendAgentThread-".length());
    			// Exact equality means id 4 does not match a thread named
    			// "..._SendAgentThread-42". Only the first matching thread is interrupted.
    			if (getString.equals(String.valueOf(reqId))) {
    				log.debug("CancelDiscover(): requestId="+reqId+": thread found. calling interrupt()");
    				thread.interrupt();
    				return;
    			}
    		}
    	}
    	log.debug("CancelDiscover(): requestId="+reqId+": thread not found");
    }

    /**
     * Returns without starting anything during maintenance, so a record already added by
     * setParameter stays incomplete until cleanup removes it.
     */
    public void execute(final Long requestId, final String urlPath, final String requestData, long groupId) {
		if (MaintenanceStatus.isInMaintenance()) {
			log.error("SendAgentThreadUtil#execute(): [MAINTENANCE] status="+MaintenanceStatus.getStatusName());
			return;
		}
		// 排他にしない
		log.debug("new Thread...");
		Thread thread = new Thread(new Runnable() {
            public void run() {
        		// Maintenance is checked again because its status can change between starting the
        		// thread and the thread actually running.
        		if (MaintenanceStatus.isInMaintenance()) {
        			log.error("SendAgentThreadUtil#execute().run(): [MAINTENANCE] status="+MaintenanceStatus.getStatusName());
        			return;
        		}
        		log.debug("new Thread run() start. "+Thread.currentThread().getId());

        		String ThreadName = "SendAgentThread-" ;
    			String oldThreadName = Thread.currentThread().getName();
    			// This suffix is the name format that cancel parses to find the thread.
    			String newThreadName = oldThreadName+"_SendAgentThread-"+requestId;
    			Thread.currentThread().setName(newThreadName);
    			log.debug("[StartSendAgent] ThreadName changed from ["+oldThreadName+"] to ["+newThreadName+"]");
        		// The send runs synchronously inside this new thread, so the caller of execute
        		// never blocks on it.
        		SendAgentThread rest = new SendAgentThread(requestId, urlPath, requestData, groupId);
        		rest.run();
        		
        		log.debug("new Thread run() end. "+Thread.currentThread().getId());
            }
        });
		thread.start();
		log.debug("new Thread started.");

		return ;
	}    
    
    /**
     * Marks the request finished, which makes check return true until getResultObject removes the
     * record.
     */
    public void complete(Long requestId) {
        log.debug("complete(): called: requestId="+requestId);
        setRequestInfo(requestId);
    }
    public boolean check(Long requestId) {
        return checkRequestInfo(requestId);
    }
    /**
     * Refreshes lastAccess without changing the stored result.
     */
    public void setResult(Long requestId) {
        setResult(requestId, null);
    }
    public void setResult(Long requestId, String resultObject) {
    	log.debug("setResult(): called: requestId="+requestId+" resultObject="+resultObject);
        setRequestInfo(requestId, resultObject);
    }
    /**
     * Returns null for an unknown id. After a successful call the record is removed, so a second
     * call for the same id also returns null.
     */
    public String getResultObject(Long requestId) {
        RequestInfo reqInfo = getRequestInfo(requestId);
        if (reqInfo == null)
            return null;
        String resultObject;
        synchronized (mLock) {
            resultObject = reqInfo.resultObject;
        }
        removeRequestInfo(requestId);
        return resultObject;
    }
    /**
     * Post-increment, so the first id handed out is 1.
     */
    private long getRequestId() {
        long l;
        synchronized (mLock) {
            l = requestIdFromUi++;
        }
        return l;
    }
}
