/*
 * Starts background exports of four kinds of log data from MongoDB and later streams the exported
 * file back over HTTP. Each export method checks the session's group against the requested group,
 * takes a new request ID, builds a timestamped .json file name and registers both with
 * ExportFileInfo under the session ID. It then builds an aggregation pipeline, stores it under the
 * "ExportLog" key and hands it to execute, which runs an ExportThread on a new thread. The caller
 * gets the request ID at once, before any data exists. downloadExportData later looks up the same
 * session and request ID pair, streams the file named by the request ID, and then deletes both the
 * file and the registration, so each export can be downloaded once.
 */
package srdm.cloud.tcoManager.domain.service.export;

import com.srdm.mongodb.DBDocument;

import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.app.Config;
import srdm.cloud.tcoManager.app.bean.export.DownloadExportDataReqBean;
import srdm.cloud.tcoManager.app.bean.export.ExportCloningExecutionLogReqBean;
import srdm.cloud.tcoManager.app.bean.export.ExportCloningExecutionLogResBean;
import srdm.cloud.tcoManager.app.bean.export.ExportCloningResultLogReqBean;
import srdm.cloud.tcoManager.app.bean.export.ExportCloningResultLogResBean;
import srdm.cloud.tcoManager.app.bean.export.ExportOperationLogReqBean;
import srdm.cloud.tcoManager.app.bean.export.ExportOperationLogResBean;
import srdm.cloud.tcoManager.app.bean.export.ExportSecurityOperationLogReqBean;
import srdm.cloud.tcoManager.app.bean.export.ExportSecurityOperationLogResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.ExportThread;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.download.ExportFileInfo;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class ExportFileServiceImpl extends BaseService {

	/** set up log */
	private static final Logger log = Logger.getLogger(ExportFileServiceImpl.class);

    /**
     * Read from the srdm.auth.lockedTime property and treated as minutes: the export methods
     * multiply it by 60 and 1000 to get milliseconds for the account-lock cutoff.
     */
    @Value("${srdm.auth.lockedTime}")
    private long lockedTime;

	// Parameter for thread
		public final static int PARAM_IDX_SESSION_ID = 0;
		/**
		 * Indices into the two-element String array passed to ExportThread; MAX_PARAM_IDX is that
		 * array's length, so the session ID goes in slot 0 and the request ID in slot 1.
		 */
		public final static int PARAM_IDX_REQUEST_ID = 1;
		public final static int MAX_PARAM_IDX        = 2;
		/**
		 * File name prefixes, each equal to a type key below plus "-"; the export methods append a
		 * yyyyMMddHHmmss timestamp and ".json".
		 */
		public final static String PREFIX_CLONING_RESULT_LOG     = "ExportCloningResultLog-";
		public final static String PREFIX_CLONING_EXECUTION_LOG = "ExportCloningExecutionLog-";
	    public final static String PREFIX_OPERATION_LOG = "ExportOperationLog-";
	    public final static String PREFIX_SECUIRTY_OPERATION_LOG = "ExportSecurityOperationLog-";

		/**
		 * Type keys passed to ExportFileInfo.add with each registration, and the keys of
		 * exportOperationsMap.
		 */
		public final static String CLONING_RESULT_LOG		 = "ExportCloningResultLog";
		public final static String CLONING_EXECUTION_LOG		= "ExportCloningExecutionLog";
        public final static String TCO_OPERATION_LOG = "ExportOperationLog";
        public final static String TCO_SECUIRTY_OPERATION_LOG = "ExportSecurityOperationLog";

        	// Map from operations to sub-modules.
    	public static Map<String,String> exportOperationsMap = new HashMap<String,String>();
    	static{
    		// Each type key maps to the name of the top-level list field for that log type.
    		exportOperationsMap.put(CLONING_RESULT_LOG, "cloningExecutionResultLogList");
    		exportOperationsMap.put(CLONING_EXECUTION_LOG, "cloningExecutionLogList");
            exportOperationsMap.put(TCO_OPERATION_LOG, "tcoOperationLogList");
            exportOperationsMap.put(TCO_SECUIRTY_OPERATION_LOG, "tcoSecurityOperationLogList");
    	}

	
	/**
	 * exportCloningResultLog
	 * @param reqBean
	 * @return resBean
	 * @throws SrdmBaseException
	 */
		public ExportCloningResultLogResBean exportCloningResultLog(ExportCloningResultLogReqBean reqBean) throws SrdmBaseException{
		// Flow: group check, request ID and file name, match conditions, pipeline, registration,
		// then background thread.
		String sessionId = reqBean.getSessionId();
			ExportCloningResultLogResBean resBean = new ExportCloningResultLogResBean();
			
			//groupId check
			String groupId = reqBean.getGroupId().toString();
			// The group is resolved from the session, not from the request, so a client cannot
			// choose its own login group.
			Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
			// Case of different groupId.
			if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), groupId)){
				throw new SrdmGeneralException("E0050",
							"", "", "Bad groupId."); 
			}
		
			//Create requeatId and filename
			resBean.setRequestId(ExportFileInfo.getRequestId());
			String fileName = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// For example, "ExportCloningResultLog-" followed by 14 digits (year to second) and
			// ".json". Two exports started in the same second get the same name but different
			// request IDs.
			fileName = PREFIX_CLONING_RESULT_LOG + sdf.format(new Date()) + ".json";
			String collectionInfo = null;
	
			// Comparison condition
			DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", reqBean.getFileId());
			// The file must belong to the checked group or to a group under it, as in the file list.
			fileIdCondition.append("cloningFileInfo.groupId", DbUtil.getGroupScope(reqBean.getGroupId()));
			DBDocument scheduleStatusCondition = new DBDocument();
			// The three scheduleStatus values 2, 5 and 6 are turned into a list by getQueryIn so
			// they can be used in $in.
			int[] schedueStatus = {Integer.parseInt("2"),Integer.parseInt("5"),Integer.parseInt("6")};
			scheduleStatusCondition.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.scheduleStatus", new DBDocument("$in", getQueryIn(schedueStatus)));
			// Only device results in these five CloningDeviceResult values are exported. This
			// condition is applied inside the pipeline, not in searchFields.
			List<Long> executionStatus = new ArrayList<Long>(Arrays.asList(TcoManagerConstants.CloningDeviceResult.SUCCEEDED,TcoManagerConstants.CloningDeviceResult.FAULT,
					TcoManagerConstants.CloningDeviceResult.LOGINPASSERROR,TcoManagerConstants.CloningDeviceResult.IMPORTERROR,
					TcoManagerConstants.CloningDeviceResult.NETWORKERROR));
			DBDocument executionResultCondition = new DBDocument();
			executionResultCondition.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.deviceList.device.executionResult",new DBDocument("$in",executionStatus));
			
			// The top-level match needs both the file ID with group scope and one of the accepted
			// schedule statuses.
			List<DBDocument> conditionList = new ArrayList<DBDocument>(); 
			conditionList.add(fileIdCondition);
			conditionList.add(scheduleStatusCondition);
			DBDocument searchFields = new DBDocument("$and", conditionList);

			// Resulttable info
			DBDocument projectionFields = new DBDocument();
			projectionFields.append("_id", 0);
			DBDocument projection = new DBDocument("$project", projectionFields);

			//// ↓↓ Search DB ↓↓ ////
			DBDocument match = new DBDocument("$match", searchFields);
			// Unwinding the settings list turns each setting into its own document. Unwinding
			// deviceList next does the same for each device, so every output row holds one setting
			// and one device.
			DBDocument unwind = new DBDocument("$unwind", "$cloningFileInfo.cloningSettingInfoList");
			DBDocument unwindDeviceListArray = new DBDocument("$unwind", "$cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.deviceList");
            DBDocument filterandmatch = new DBDocument("$match", executionResultCondition);

			DBDocument skipFields = new DBDocument("$skip", 0);

			// Order is match, unwind settings, $skip 0, result match, unwind devices, result match
			// again, then project. The first result match drops settings that have no accepted
			// device. The second, running after the device unwind, keeps only the rows whose
			// single device has an accepted result. The projection removes only _id.
			List<DBDocument> pipeline = new ArrayList<DBDocument>();
			pipeline.add(match);
			pipeline.add(unwind);
			pipeline.add(skipFields);
			pipeline.add(filterandmatch);
			pipeline.add(unwindDeviceListArray);
			pipeline.add(filterandmatch);
			pipeline.add(projection);
			DBDocument projectFields = new DBDocument();
			// The whole pipeline goes to ExportThread under "ExportLog"; searchFields is also
			// passed separately to execute.
			projectFields.append("ExportLog",pipeline);

			//start thread
			String[] param = new String[MAX_PARAM_IDX];
			param[PARAM_IDX_SESSION_ID] = sessionId;
			param[PARAM_IDX_REQUEST_ID] = (resBean.getRequestId()).toString();
			
			// The registration is made before the thread starts, so ExportFileInfo already knows
			// the request ID when it reaches the caller.
			ExportFileInfo.add(sessionId, resBean.getRequestId(), groupId,fileName,CLONING_RESULT_LOG);
			collectionInfo = "tcoCloningFileInfoCollection";
			execute(resBean.getRequestId(), param,
					collectionInfo, searchFields, projectFields);
			return resBean;
		}

	/**
	 * exportCloningExecutionLog
	 * @param reqBean	ExportCloningExecutionLogReqBean
	 * @return resBean	ExportCloningExecutionLogResBean
	 * @throws SrdmBaseException
	 */
		public ExportCloningExecutionLogResBean exportCloningExecutionLog(ExportCloningExecutionLogReqBean reqBean) throws SrdmBaseException{
		// Same flow as exportCloningResultLog, but each execution log entry gets account
		// information added through a lookup.
		String sessionId = reqBean.getSessionId();
			ExportCloningExecutionLogResBean resBean = new ExportCloningExecutionLogResBean();
			
			//groupId check
			Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
			String checkgroupId = reqBean.getGroupId().toString();
			//DB access
			 // Case of different groupId.
			 if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)){
				 throw new SrdmGeneralException("E0050","", "", "Bad groupId."); 
			 }
			
			//Create requeatId and filename
			resBean.setRequestId(ExportFileInfo.getRequestId());
			String fileName = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			fileName = PREFIX_CLONING_EXECUTION_LOG + sdf.format(new Date()) + ".json";
			String collectionInfo = null;
			
			// Comparison condition
			DBDocument groupIdCondition = new DBDocument("cloningExecutionLogList.cloningExecutionLog.targetGroupId", reqBean.getGroupId());
			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			conditionList.add(groupIdCondition);
			DBDocument searchFields = new DBDocument("$and", conditionList);

			// Resulttable info
			DBDocument projectionFields = new DBDocument();
			projectionFields.append("cloningExecutionLogList.cloningExecutionLog", 1)
							.append("_id", 0);
			DBDocument projection = new DBDocument("$project", projectionFields);
		
			//// ↓↓ Merge Array of document to one array ↓↓ ////
			DBDocument match = new DBDocument("$match", searchFields);
			// Unwinding before matching lets the group condition test each log entry on its own
			// rather than the whole document.
			DBDocument unwind = new DBDocument("$unwind", "$cloningExecutionLogList");
			// Grouping on a null _id merges every remaining entry from every document into one
			// document with a single cloningExecutionLogList array.
			DBDocument groupFields = new DBDocument("_id", null);
			groupFields.put("cloningExecutionLogList", new DBDocument("$push", "$cloningExecutionLogList"));
			DBDocument group = new DBDocument("$group", groupFields);

            // Cutoff time in milliseconds: with lockedTime 30, ts = now minus 30 × 60 × 1000 = now
            // minus 1,800,000 ms.
            long ts = System.currentTimeMillis() - (lockedTime * 60) * 1000;

            // $lookup.$match
            DBDocument lookupMatch = new DBDocument("$match",
                    new DBDocument("$expr",
                            new DBDocument("$eq", Arrays.asList("$account.accountId", "$$accId"))));
            // $lookup.$project
            DBDocument lookupProjectField = new DBDocument().append("_id", 0)
                    .append("accountStatus", new DBDocument("$cond", new DBDocument()
                            .append("if", new DBDocument("$eq", Arrays.asList("$account.accountStatus", "locked")))
                            .append("then", new DBDocument("$cond", new DBDocument()
                                    .append("if", new DBDocument("$gt", Arrays.asList("$account.latestErrorTimestamp", String.valueOf(ts) )))
                                    .append("then", "locked")
                                    .append("else", "active")))
                            .append("else", "$account.accountStatus")))
                    .append("accountName", "$account.accountName").append("accountId", "$account.accountId");

            DBDocument lookupProject = new DBDocument("$project", lookupProjectField);

            // $lookup
            DBDocument lookup = new DBDocument("$lookup", new DBDocument()
                    .append("from", "cmnAccount")
                    .append("let", new DBDocument("accId", "$cloningExecutionLogList.cloningExecutionLog.accountId"))
                    .append("pipeline", Arrays.asList(lookupMatch, lookupProject))
                    .append("as", "tmpList"));

            // $addFields
            DBDocument addFields = new DBDocument("$addFields", new DBDocument("cloningExecutionLogList.cloningExecutionLog.accountInfo",
                    new DBDocument("$arrayElemAt", Arrays.asList("$tmpList", 0))));

            // The lookup and addFields stages run after unwind and before group because they work
            // on one entry at a time. Group then collects the enriched entries, and the project
            // keeps only the log entries without _id.
            List<DBDocument> opeLogPipeline = new ArrayList<DBDocument>();
			opeLogPipeline.add(unwind);
			opeLogPipeline.add(match);
			opeLogPipeline.add(lookup);
			opeLogPipeline.add(addFields);
			opeLogPipeline.add(group);
			opeLogPipeline.add(projection);
			DBDocument projectFields = new DBDocument();
			projectFields.append("ExportLog", opeLogPipeline);
			log.debug("Query for ExportCloningExecutionLog: projectFields="+projectFields);


			//Start thread
			collectionInfo = "tcoCloningExecutionLog";
			StrUtil.trace(1);
			String[] param = new String[MAX_PARAM_IDX];		
			param[PARAM_IDX_SESSION_ID] = sessionId;
			param[PARAM_IDX_REQUEST_ID] = (resBean.getRequestId()).toString();
			
			// The registration stores checkgroupId, the string form of the requested group.
			ExportFileInfo.add(sessionId, resBean.getRequestId(), checkgroupId,fileName,CLONING_EXECUTION_LOG);
			
			execute(resBean.getRequestId(), param,
					collectionInfo, searchFields, projectFields);
			return resBean;
		}
	
	
    /**
     * exportOperationLog
     * 
     * @param reqBean
     * @return resBean
     * @throws SrdmBaseException
     */
    public ExportOperationLogResBean exportOperationLog(ExportOperationLogReqBean reqBean) throws SrdmBaseException {
		// Same flow and lookup as exportCloningExecutionLog, applied to the tcoOpeLogList entries
		// in the operation log collection.
		String sessionId = reqBean.getSessionId();
		ExportOperationLogResBean resBean = new ExportOperationLogResBean();
		
		//groupId check
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = reqBean.getGroupId().toString();
		//DB access
		 // Case of different groupId.
		 if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)){
			 throw new SrdmGeneralException("E0050","", "", "Bad groupId."); 
		 }
		 
		 resBean.setRequestId(ExportFileInfo.getRequestId());
		 String fileName = null;
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
         fileName = PREFIX_OPERATION_LOG + sdf.format(new Date()) + ".json";
		 String collectionInfo = null;
		 
		 // Unlike the execution log, the group condition here uses the string form of the group
		 // ID.
		 DBDocument groupIdCondition = new DBDocument("tcoOpeLogList.tcoOperationLog.groupId", checkgroupId);
		 List<DBDocument> conditionList = new ArrayList<DBDocument>();
		 conditionList.add(groupIdCondition);
		 DBDocument searchFields = new DBDocument("$and", conditionList);
		
		 DBDocument projectionFields = new DBDocument();
		 projectionFields.append("tcoOpeLogList.tcoOperationLog", 1).append("_id", 0);
		 DBDocument projection = new DBDocument("$project", projectionFields);
		 
		 //// ↓↓ Merge Array of document to one array ↓↓ ////
		 DBDocument match = new DBDocument("$match", searchFields);
		 DBDocument unwind = new DBDocument("$unwind", "$tcoOpeLogList");
		 DBDocument groupFields = new DBDocument("_id", null);
		 groupFields.put("tcoOpeLogList", new DBDocument("$push", "$tcoOpeLogList"));
		 DBDocument group = new DBDocument("$group", groupFields);

         // Same cutoff as in exportCloningExecutionLog: lockedTime minutes before now, in
         // milliseconds.
         long ts = System.currentTimeMillis() - (lockedTime * 60) * 1000;

         // $lookup.$match
         DBDocument lookupMatch = new DBDocument("$match",
                 new DBDocument("$expr",
                         new DBDocument("$eq", Arrays.asList("$account.accountId", "$$accId"))));
         // $lookup.$project
         DBDocument lookupProjectField = new DBDocument().append("_id", 0)
                 .append("accountStatus", new DBDocument("$cond", new DBDocument()
                         .append("if", new DBDocument("$eq", Arrays.asList("$account.accountStatus", "locked")))
                         .append("then", new DBDocument("$cond", new DBDocument()
                                 .append("if", new DBDocument("$gt", Arrays.asList("$account.latestErrorTimestamp", String.valueOf(ts) )))
                                 .append("then", "locked")
                                 .append("else", "active")))
                         .append("else", "$account.accountStatus")))
                 .append("accountName", "$account.accountName").append("accountId", "$account.accountId");

         DBDocument lookupProject = new DBDocument("$project", lookupProjectField);

         // $lookup
         DBDocument lookup = new DBDocument("$lookup", new DBDocument()
                 .append("from", "cmnAccount")
                 .append("let", new DBDocument("accId", "$tcoOpeLogList.tcoOperationLog.accountId"))
                 .append("pipeline", Arrays.asList(lookupMatch, lookupProject))
                 .append("as", "tmpList"));

         // $addFields
         DBDocument addFields = new DBDocument("$addFields", new DBDocument("tcoOpeLogList.tcoOperationLog.accountInfo",
                 new DBDocument("$arrayElemAt", Arrays.asList("$tmpList", 0))));

         List<DBDocument> opeLogPipeline = new ArrayList<DBDocument>();
		 // Same stage order as the execution log: unwind, match, lookup, addFields, group,
		 // project.
		 opeLogPipeline.add(unwind);
		 opeLogPipeline.add(match);
		 opeLogPipeline.add(lookup);
		 opeLogPipeline.add(addFields);
		 opeLogPipeline.add(group);
		 opeLogPipeline.add(projection);
		 DBDocument projectFields = new DBDocument();
		 projectFields.append("ExportLog", opeLogPipeline);
		 
		 log.debug("Query for OperationLog: projectFields="+projectFields);
		 StrUtil.trace(1);
		 //Start thread
		 String[] param = new String[MAX_PARAM_IDX];
		 param[PARAM_IDX_SESSION_ID] = sessionId;
		 param[PARAM_IDX_REQUEST_ID] = (resBean.getRequestId()).toString();
		 
		 // Registered under the TCO_OPERATION_LOG type key with the same timestamped naming as the
		 // other exports.
		 ExportFileInfo.add(sessionId, resBean.getRequestId(), checkgroupId,fileName,TCO_OPERATION_LOG);
		 collectionInfo = "tcoOperationLogCollection";
		 execute(resBean.getRequestId(), param, collectionInfo, searchFields, projectFields);
        return resBean;
    }

    /**
     * exportSecurityOperationLog
     * 
     * @param reqBean
     * @return resBean
     * @throws SrdmBaseException
     */
    public ExportSecurityOperationLogResBean exportSecurityOperationLog(ExportSecurityOperationLogReqBean reqBean)
            throws SrdmBaseException {
		// Exports security check history for a group, optionally narrowed to target devices. There
		// is no account lookup.
		String sessionId = reqBean.getSessionId();
        ExportSecurityOperationLogResBean resBean = new ExportSecurityOperationLogResBean();

		//groupId check
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = reqBean.getGroupId().toString();
		//DB access
		 // Case of different groupId.
		 if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)){
			 throw new SrdmGeneralException("E0050","", "", "Bad groupId."); 
		 }

		// isDeviceId records whether a target device ID was supplied, which decides the shape of
		// the match conditions below.
		boolean isDeviceId = true;
		List<String> deviceIdList = null;
		// A non-empty target device ID must resolve to at least one ID through DbUtil.getGroupList
		// for this group. Otherwise SrdmDataNotFoundException is thrown before any request ID or
		// registration exists.
		if (reqBean.getTargetDeviceId() != null && !reqBean.getTargetDeviceId().isEmpty()) {
			boolean notManaged = true;
			deviceIdList = DbUtil.getGroupList(reqBean.getTargetDeviceId(), checkgroupId);
			if (deviceIdList.size() > 0) {
			   	notManaged = false;
			}
			if (notManaged) {
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		} else {
			isDeviceId = false;
		}
		 
        resBean.setRequestId(ExportFileInfo.getRequestId());
        String fileName = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        fileName = PREFIX_SECUIRTY_OPERATION_LOG + sdf.format(new Date()) + ".json";
        
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		// Without a device target, only the groupId condition is used. With one, deviceId must be
		// in the resolved list and groupId must match, both inside the same $and.
		if (!isDeviceId) {
			DBDocument groupIdCondition = new DBDocument("securityCheckHistoryList.securityCheckHistoryLog.groupId",
					checkgroupId);
			conditionList.add(groupIdCondition);
		} else {
			DBDocument groupIdCondition = new DBDocument("securityCheckHistoryList.securityCheckHistoryLog.groupId",
					checkgroupId);

			if (deviceIdList != null && deviceIdList.size() > 0) {
				DBDocument deviceIdCondition = new DBDocument("securityCheckHistoryList.securityCheckHistoryLog.deviceId",
						new DBDocument("$in", deviceIdList));
				conditionList.add(deviceIdCondition);
			}
			conditionList.add(groupIdCondition);
		}

		DBDocument searchFields = new DBDocument("$and", conditionList);
        
        DBDocument match = new DBDocument("$match", searchFields);
        DBDocument skipFields = new DBDocument("$skip", 0);
        // Order is unwind, match, $skip 0, group on null _id, and a project removing _id. All
        // matching history entries end up in one securityCheckHistoryList array.
        DBDocument unwind = new DBDocument("$unwind", "$securityCheckHistoryList");
        
        DBDocument groupFields = new DBDocument("_id", null);
        groupFields.put("securityCheckHistoryList",
                new DBDocument("$push", "$securityCheckHistoryList"));
        DBDocument group = new DBDocument("$group", groupFields);

        DBDocument projectionFields = new DBDocument();
        projectionFields.append("_id", 0);
        DBDocument projection = new DBDocument("$project", projectionFields);

        List<DBDocument> secLogPipeline = new ArrayList<DBDocument>();
        secLogPipeline.add(unwind);
        secLogPipeline.add(match);
        secLogPipeline.add(skipFields);
        secLogPipeline.add(group);
        secLogPipeline.add(projection);

        DBDocument projectFields = new DBDocument();
        projectFields.append("ExportLog", secLogPipeline);

		String collectionInfo = "tcoSecurityCheckHistoryCollection";
		StrUtil.trace(1);
        //Start thread
        String[] param = new String[MAX_PARAM_IDX];
        param[PARAM_IDX_SESSION_ID] = sessionId;
        param[PARAM_IDX_REQUEST_ID] = resBean.getRequestId().toString();
        
        // Registered under the TCO_SECUIRTY_OPERATION_LOG type key; the thread is started only
        // after this.
        ExportFileInfo.add(sessionId, resBean.getRequestId(), checkgroupId,fileName,TCO_SECUIRTY_OPERATION_LOG);
        execute(resBean.getRequestId(), param,
                collectionInfo, searchFields, projectFields);

        return resBean;
    }

	
	/**
	 * downloadExportData
	 * @param reqBean
	 * @param response
	 * @throws SrdmBaseException 
	 */
	public void downloadExportData(DownloadExportDataReqBean reqBean,HttpServletResponse response) throws SrdmBaseException{
		// Streams a finished export to the HTTP response. Only the session that registered the
		// request ID can download it.
		String sessionId = reqBean.getSessionId();
		String fileName = "";
		// The acquired data is input into the output stream, and the output stream is acquired from HttpServletResponse
		long requestId = Long.parseLong(reqBean.getRequestId());
		// If the session and request ID pair is not registered, the method throws
		// SrdmDataNotFoundException, which is also the outcome of a second download of the same
		// export.
		if (ExportFileInfo.find(sessionId, requestId)) {
			File file = null;
			// The file on disk is named by the request ID alone. The registered fileName is used
			// only for the Content-Disposition header.
			String path = Config.getExportFileDataPath() + requestId;
			fileName = ExportFileInfo.getFileName(sessionId, requestId);
			// This throw happens before the try block, so the file is not deleted and the
			// registration is kept.
			if (fileName == null) {
				throw new SrdmGeneralException("E0031",
						"", "", "FileNotFound error"); 
			}
			file = new File(path);
			// If the file does not exist yet, because the export thread has not finished or was
			// skipped, FileInputStream throws an IOException. That becomes E0032, and the finally
			// block still runs.
			try(BufferedInputStream subBufferedInputStream = new BufferedInputStream(new FileInputStream(file));
				OutputStream os = response.getOutputStream()){
				int len = 0;
				byte[] buffer = new byte[1024];
				long bytes = 0;

				log.debug("DownloadFile: " + file.getAbsolutePath());

				// Headers are set after getOutputStream but before the first write, while the
				// response is still uncommitted. The later setContentType call replaces the
				// earlier one.
				response.setCharacterEncoding("UTF-8");
				response.setContentType("charset=utf-8");
				response.setContentType("application/octet-stream");
				response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName,"UTF-8"));
				log.debug("output start [" + path + "]");

				// read returns -1 at end of file. Reads of up to 1024 bytes are copied as they
				// arrive, and bytes counts the total for the debug log.
				while ((len = subBufferedInputStream.read(buffer)) >= 0) {
					os.write(buffer, 0, len);
					bytes += len;
				}

				log.debug("output size=" + bytes + " [" + path + "]");
				os.flush();
			} catch (IOException e) {
				log.error("DownloadFileAction() error:" + e);
				throw new SrdmGeneralException("E0032", 
						"", "", "I/O error");
			} finally {
				// Runs after success and after an I/O error alike, so the file and its
				// registration are used up by one download attempt. A failed delete is only
				// logged.
				if (!file.delete()) {
					log.error("DownloadExportData():It was not able to delete.[" + file.toString() + "]");
				}
				ExportFileInfo.remove(sessionId, requestId);
				
			}
		} else {
			throw new SrdmDataNotFoundException("", "", "Not exist");
		}
		return;
	}
	
	/**
	 * Execution of thread for acquiring export data
	 *
	 * @param reqId
	 */
	public void execute(final long reqId,final String[] parameters,String collectionName,DBDocument searchFields, DBDocument projectFields) {
		// Returns as soon as the thread starts and does not wait for the export. Completion is
		// seen only when downloadExportData finds the file.
		log.debug("ExportFileLogic#execute(): new Thread...");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// During maintenance the thread ends without exporting anything. The registration
				// made earlier remains.
				if (MaintenanceStatus.isInMaintenance()) {
					log.error("ExportFileLogic#execute().run(): [MAINTENANCE] status="+MaintenanceStatus.getStatusName());
					return;
				}
				log.debug("ExportFileLogic#execute(): new Thread run() start. "+Thread.currentThread().getId());
				// Set name to current thread
				String threadName = Thread.currentThread().getName() + "_TCO_EXPORT_" + reqId;
				Thread.currentThread().setName(threadName);
				log.debug("ExportFileLogic#execute(): ThreadName [" + threadName + "]");
				// get exportFileData
				ExportThread et = new ExportThread(parameters,collectionName,searchFields, projectFields);
				et.run();
				log.debug("ExportFileLogic#execute(): new Thread run() end. "+Thread.currentThread().getId());
				
			}
		});
		
		thread.start();
		log.debug("ExportFileLogic#execute(): new Thread started.");
		return ;
	}
	
	/**
	 * Boxes each int into a list for use as a $in value; an empty array gives an empty list.
	 */
	private List<Integer> getQueryIn(int[] scheduleIds) {
		List<Integer> scheduleIdList = new ArrayList<Integer>();
		for (int val : scheduleIds) {
			scheduleIdList.add(val);
		}
		return scheduleIdList;
	}
	
}
