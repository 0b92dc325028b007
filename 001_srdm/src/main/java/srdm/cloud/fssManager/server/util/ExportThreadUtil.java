/*
 * Starts background export jobs and tracks each one by a numeric request id in a static
 * synchronized map that every instance shares. setParameter builds a Request holding a timestamped
 * file name, the extension, an archive flag and up to three options, copies the instance's
 * templateRequest log fields into it, registers it and starts a worker thread that runs
 * ExportThread. check reports a registered request as still running until complete marks it done;
 * getFileName gives its local path and getOutFileName gives the download name and drops the entry.
 * cancel finds the worker by the request id appended to its thread name, and loadCurrentRequest,
 * isRequestOf and logInsert work on templateRequest.
 */
package srdm.cloud.fssManager.server.util;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.fssManager.server.logic.BaseLogic;
import srdm.cloud.fssManager.server.service.OpeLogDB;
import srdm.cloud.shared.session.SessionService;
import srdm.cloud.shared.system.MaintenanceStatus;

public class ExportThreadUtil extends BaseLogic{
	/**
	 * Per-request state: the param strings, indexed by the outer PARAM_IDX_* constants, plus the
	 * fields logInsert writes to the operation log.
	 */
	private static class Request {
		public static final int MAX_PARAM_IDX = 8;		
		
		/**
		 * Slots stay null until setParameter fills them; any option slot with no matching option
		 * stays null.
		 */
		String[] param			    = new String[MAX_PARAM_IDX];
		String loginDomainId    = "";
	    String targetGroupId    = "";
	    String accountId        = "";
	    DBAccess.LogOperation logOperation = null;
	}
	
	/**
	 * Set by setLogInfo through the session constructors or by loadCurrentRequest; with the
	 * no-argument constructor it stays null, so new requests keep empty log fields and logInsert
	 * writes nothing.
	 */
	private Request templateRequest = null;
	
	public static final Logger log 	= Logger.getLogger(ExportThreadUtil.class);
	/**
	 * Synchronized HashMap shared across threads. Entries stay until getOutFileName or disableRequest
	 * removes them.
	 */
	static Map<Long, Request> requestIdList= Collections.synchronizedMap(new HashMap<Long, Request>());
	/**
	 * Next id to hand out; only getRequestId reads or changes it, under the class lock.
	 */
	static long requestIdFromUi = 0L;
	

	/**
	 * All values are kept as strings, with booleans written by Boolean.toString and read back with
	 * Boolean.parseBoolean.
	 */
	public static final int PARAM_IDX_REQUEST_ID 	= 0;
	public static final int PARAM_IDX_FILENAME  	= 1;
	public static final int PARAM_IDX_EXTNAME   	= 2;
	public static final int PARAM_IDX_ARCHIVE   	= 3;
	public static final int PARAM_IDX_COMPLETE   	= 4;
	public static final int PARAM_IDX_OPT1	 		= 5;
	public static final int PARAM_IDX_OPT2	 		= 6;
	public static final int PARAM_IDX_OPT3	 		= 7;
	public static final int MAX_PARAM_IDX		 	= 8;
	
    public ExportThreadUtil() {
		super();
	}
	
    /**
     * A null group id is passed on as null rather than the string "null".
     */
    public ExportThreadUtil(String sessionId, Long targetGroupId, DBAccess.LogOperation logOpe) {
    	super();
    	setLogInfo(sessionId, targetGroupId != null ? targetGroupId.toString() : null, logOpe);
    }
    
    public ExportThreadUtil(String sessionId, String targetGroupId, DBAccess.LogOperation logOpe) {
    	super();
    	setLogInfo(sessionId, targetGroupId, logOpe);
    }
    
    /**
     * Returns the id as soon as the worker thread has started; the export itself runs
     * asynchronously.
     */
    public Long setParameter(String prefix, String type, boolean archive, DBQuery.QueryBuilder queryList, String[] options) {
    	
    	Long reqId = getRequestId();

    	Request req = new Request();
    	String[] param = req.param;
    	// Builds a zero-padded yyyyMMddHHmmss stamp in UTC, so month 3 becomes "03" and second 7
    	// becomes "07", and prefix "log" yields "log-" followed by fourteen digits.
    	Calendar cal 	= Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		StringBuffer sb = new StringBuffer();
		sb.append(cal.get(Calendar.YEAR));
		int mo = cal.get(Calendar.MONTH)+1;
		if(mo<10) sb.append("0");
		sb.append(mo);
		int da = cal.get(Calendar.DATE);
		if(da<10) sb.append("0");						
		sb.append(da);	
		
		int h = cal.get(Calendar.HOUR_OF_DAY);
		if (h<10) sb.append("0");
		sb.append(h);
		int m = cal.get(Calendar.MINUTE);
		if (m<10) sb.append("0");
		sb.append(m);
		int s = cal.get(Calendar.SECOND);
		if (s<10) sb.append("0");
		sb.append(s);
		// Two requests in the same second with the same prefix get the same name, but getFileName
		// puts each under a directory named by its own id.
		String filename = prefix + "-" + sb.toString();

		param[PARAM_IDX_REQUEST_ID]	= Long.toString(reqId);
		param[PARAM_IDX_FILENAME] 	= filename;
		param[PARAM_IDX_EXTNAME] 	= type;
		param[PARAM_IDX_ARCHIVE] 	= Boolean.toString(archive);
		
		// Only the first three options are kept; any further ones are ignored.
		if (options != null){
			int n = options.length;
			if (n>0) param[PARAM_IDX_OPT1] = options[0];
			if (n>1) param[PARAM_IDX_OPT2] = options[1];
			if (n>2) param[PARAM_IDX_OPT3] = options[2];
		}
		
		// Starts as incomplete, so check returns true for this id until complete is called.
		param[PARAM_IDX_COMPLETE] = Boolean.toString(false);
		
		if (templateRequest != null){
			req.loginDomainId 	= templateRequest.loginDomainId;
			req.targetGroupId 	= templateRequest.targetGroupId;
			req.logOperation 	= templateRequest.logOperation;
			req.accountId 		= templateRequest.accountId;
		}
		
		// The entry is stored before the thread starts, so lookups by this id already succeed
		// while the worker runs.
		requestIdList.put(reqId, req);
   		execute(reqId, param, queryList);
   		return reqId;
    }
    
    
    /**
     * Same steps as the QueryBuilder overload, but hands the document list on to the list-taking
     * execute.
     */
    public Long setParameter(String prefix, String type, boolean archive, List<DBDocument> pipeline, String[] options) {
    	
    	Long reqId = getRequestId();

    	Request req = new Request();
    	String[] param = req.param;
    	Calendar cal 	= Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		StringBuffer sb = new StringBuffer();
		sb.append(cal.get(Calendar.YEAR));
		int mo = cal.get(Calendar.MONTH)+1;
		if(mo<10) sb.append("0");
		sb.append(mo);
		int da = cal.get(Calendar.DATE);
		if(da<10) sb.append("0");						
		sb.append(da);	
		
		int h = cal.get(Calendar.HOUR_OF_DAY);
		if (h<10) sb.append("0");
		sb.append(h);
		int m = cal.get(Calendar.MINUTE);
		if (m<10) sb.append("0");
		sb.append(m);
		int s = cal.get(Calendar.SECOND);
		if (s<10) sb.append("0");
		sb.append(s);
		String filename = prefix + "-" + sb.toString();

		param[PARAM_IDX_REQUEST_ID]	= Long.toString(reqId);
		param[PARAM_IDX_FILENAME] 	= filename;
		param[PARAM_IDX_EXTNAME] 	= type;
		param[PARAM_IDX_ARCHIVE] 	= Boolean.toString(archive);
		
		if (options != null){
			int n = options.length;
			if (n>0) param[PARAM_IDX_OPT1] = options[0];
			if (n>1) param[PARAM_IDX_OPT2] = options[1];
			if (n>2) param[PARAM_IDX_OPT3] = options[2];
		}
		
		param[PARAM_IDX_COMPLETE] = Boolean.toString(false);
		
		if (templateRequest != null){
			req.loginDomainId 	= templateRequest.loginDomainId;
			req.targetGroupId 	= templateRequest.targetGroupId;
			req.logOperation 	= templateRequest.logOperation;
			req.accountId 		= templateRequest.accountId;
		}
		
		requestIdList.put(reqId, req);
   		execute(reqId, param, pipeline);
   		return reqId;
    }
    
    public void cancel(long reqId) {
    	log.debug("CancelDiscover(): requestId="+reqId);
    	
		// Finds the worker by thread name; a thread whose name contains "_FSS_EXPORT_" but no
		// number after it makes parseLong throw, ending the scan. Only the first match is
		// interrupted.
		Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
		Thread[] threads = threadSet.toArray(new Thread[threadSet.size()]);
		for (Thread thread : threads) {
			String threadName = thread.getName();
			int index = StringUtils.indexOf(threadName, "_FSS_EXPORT_");
			if (index == -1)	continue;
			String getString  = threadName.substring(index + "_FSS_EXPORT_".length());
			long reqestId = Long.parseLong(getString); 
			
			if (reqestId == reqId){
				log.debug("ExportThreadUtil#cancel(): requestId="+reqId+": thread found. calling interrupt()");
				// interrupt only sets the thread's interrupt flag; whether the export stops
				// depends on ExportThread, and the request entry stays in the map.
				thread.interrupt();
				return;
			}
		}
		log.debug("CancelDiscover(): requestId="+reqId+": thread not found");
    }
    
    /**
     * The maintenance check runs inside the new thread, so in maintenance the thread returns
     * before renaming itself or running ExportThread, leaving the request entry as it is.
     */
    public void execute(final long reqId, final String[] parameters, final DBQuery.QueryBuilder queryList){
    	log.debug("ExportThreadUtil#execute(): new Thread...");
    	Thread thread = new Thread( new Runnable(){
    	    @Override
    	    public void run(){
    	    	if (MaintenanceStatus.isInMaintenance()){
    	            log.error("ExportThreadUtil#execute().run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
    	    	    return;	
    	    	}
    	    	
    	    	log.debug("ExportThreadUtil#execute(): new Thread run() start. " + Thread.currentThread().getId());
    	    	
    	    	// The "_FSS_EXPORT_<id>" suffix is what cancel searches for; a thread that
    	    	// returned for maintenance never gets it.
    	    	final String threadName = Thread.currentThread().getName() + "_FSS_EXPORT_" + reqId; 
    	    	Thread.currentThread().setName(threadName);
    	    	log.debug("ExportThreadUtil#execute(): ThreadName ["+ threadName +"]");
    	    	
    	    	ExportThread et 	= new ExportThread(parameters, queryList);
    	        // run is called directly, so the export executes on this renamed thread, which is
    	        // what makes interrupting it reach the export.
    	        et.run();
    	    	
    	        log.debug("ExportThreadUtil#execute(): new Thread run() end. " + Thread.currentThread().getId());
    	    }   
    	});
    	thread.start();
    	log.debug("ExportThreadUtil#execute(): new Thread started.");
    }
    /**
     * Same as the QueryBuilder version, passing the document list to ExportThread.
     */
    public void execute(final long reqId, final String[] parameters, List<DBDocument> pipeline){
    	log.debug("ExportThreadUtil#execute(): new Thread...");
    	Thread thread = new Thread( new Runnable(){
    	    @Override
    	    public void run(){
    	    	if (MaintenanceStatus.isInMaintenance()){
    	            log.error("ExportThreadUtil#execute().run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
    	    	    return;	
    	    	}
    	    	
    	    	log.debug("ExportThreadUtil#execute(): new Thread run() start. " + Thread.currentThread().getId());
    	    	
    	    	final String threadName = Thread.currentThread().getName() + "_FSS_EXPORT_" + reqId; 
    	    	Thread.currentThread().setName(threadName);
    	    	log.debug("ExportThreadUtil#execute(): ThreadName ["+ threadName +"]");
    	    	
    	    	ExportThread et 	= new ExportThread(parameters, pipeline);
    	        et.run();
    	    	
    	        log.debug("ExportThreadUtil#execute(): new Thread run() end. " + Thread.currentThread().getId());
    	    }   
    	});
    	thread.start();
    	log.debug("ExportThreadUtil#execute(): new Thread started.");
    }
    
    /**
     * The id must still be registered; after getOutFileName or disableRequest removes it, get
     * returns null and this throws NullPointerException.
     */
    public void complete(Long reqId){
    	String[] param = requestIdList.get(reqId).param;
    	param[PARAM_IDX_COMPLETE] = Boolean.toString(true);
    }
    
    /**
     * True only while the request is registered and not yet marked complete; an unknown or removed
     * id also gives false, the same as a finished one.
     */
    public boolean check(Long reqId){
    	Request req = requestIdList.get(reqId);
    	boolean bRet = false;
    	if ( req != null ){
        	bRet = ! Boolean.parseBoolean(req.param[PARAM_IDX_COMPLETE]);
    	}
    	return bRet;
    }
    
    /**
     * Path is <catalina.home>/webapps/fssManager/export/<id>/<name>.<ext>; for id 7 with archive
     * true it ends in "export/7/" plus the file name and ".zip". For an unregistered id only the
     * directory with a trailing separator is returned.
     */
    public String getFileName(Long reqId){
    	String fileSeparator = File.separator;
        StringBuilder sbLocalPath = new StringBuilder(System.getProperties().getProperty("catalina.home"))
        	.append(fileSeparator).append("webapps")
        	.append(fileSeparator).append("fssManager")
        	.append(fileSeparator).append("export")
        	.append(fileSeparator).append(Long.toString(reqId))
        	.append(fileSeparator);

        Request req = requestIdList.get(reqId);
        if ( req != null ){
        	String[] param = req.param;
	    	sbLocalPath.append(param[PARAM_IDX_FILENAME]).append(".");
	    	Boolean b = Boolean.parseBoolean(param[PARAM_IDX_ARCHIVE]);
	    	if(b){
	    		sbLocalPath.append("zip");
	    	}else{
	    		sbLocalPath.append(param[PARAM_IDX_EXTNAME]);
	    	}
        }
    	return sbLocalPath.toString();    	
    }
    
    /**
     * Removes the entry, so call getFileName before this; afterwards check returns false and
     * complete throws for this id. An unknown id gives "".
     */
    public String getOutFileName(Long reqId){
    	Request req = requestIdList.get(reqId);
    	if ( req != null ){
	    	String[] param = req.param;
	    	requestIdList.remove(reqId);
	    	StringBuffer sb = new StringBuffer(param[PARAM_IDX_FILENAME]);
	    	sb.append(".");
	    	Boolean b = Boolean.parseBoolean(param[PARAM_IDX_ARCHIVE]);
	    	if(b){
	    		sb.append("zip");
	    	}else{
	    		sb.append(param[PARAM_IDX_EXTNAME]);
	    	}
	    	return sb.toString();
    	}
    	return "";    	
    }
    
    public void disableRequest(Long reqId){
    	requestIdList.remove(reqId);
    }

    /**
     * Deletes the file, then every entry in its parent directory, then that directory, logging
     * each failure and carrying on; a non-empty subdirectory cannot be removed by File.delete.
     */
    public void delete(String filePath) {
        File f = new File(filePath);
    	if( !f.delete() ){
    		log.warn("delete() failed:" + filePath);
    	}
        String dir = f.getParent();
        File d = new File(dir);
        // listFiles returns null when the parent no longer exists or is not a directory, and the
        // loop is then skipped.
        if ( d.listFiles() != null ){
	        for ( File fx : d.listFiles() ){
	        	if( !fx.delete() ){
	        		log.warn("delete() failed:" + fx.getPath());
	        	}
	        }
        }
    	if( !d.delete() ){
    		log.warn("delete() failed:" + dir);
    	}
    }   
    
	/**
	 * Synchronized and static so concurrent setParameter calls on any instance get distinct ids;
	 * post-increment returns the old value, so the first id is 0.
	 */
	private synchronized static long getRequestId() {
		return requestIdFromUi++;
	}
	
	/**
	 * Resolves the login domain and account from the session once, so every request this instance
	 * starts copies the same values.
	 */
	private void setLogInfo(String sessionId, String targetGroupId, DBAccess.LogOperation logOpe){
		templateRequest = new Request();
		SessionService sessionService = new SessionService();

		String loginDomainId = sessionService.getLoginDomainId(sessionId);
		String accountId = sessionService.getLoginAccountId(sessionId);
		
		templateRequest.loginDomainId 	= loginDomainId;
		templateRequest.targetGroupId 	= targetGroupId;
		templateRequest.logOperation 	= logOpe;
		templateRequest.accountId 		= accountId;		
	}
	
	public void loadCurrentRequest(Long reqId){
		// Holds the registered object itself, not a copy; an unknown id sets null, after which
		// isRequestOf returns false and logInsert does nothing.
		templateRequest = requestIdList.get(reqId);
	}
	
	/**
	 * Whether the request loaded by loadCurrentRequest was made by the account logged in with this
	 * session.
	 */
	public boolean isRequestOf(String sessionId){
		// False when nothing is loaded or the loaded request has no account id.
		return templateRequest != null && templateRequest.accountId != null
				&& templateRequest.accountId.equals(new SessionService().getLoginAccountId(sessionId));
	}

	/**
	 * Writes one operation-log record for the current templateRequest, filling the unused columns
	 * with "-"; skipped when there is no template or it carries no log operation.
	 */
	public void logInsert(String kind, String result){
		Request req = templateRequest;
		if (req == null) return;
		if (req.logOperation == null ) return;
		
		OpeLogDB.insert(kind, req.loginDomainId, req.accountId, req.targetGroupId, req.logOperation, "-", result, "-", "-");
	}
}
