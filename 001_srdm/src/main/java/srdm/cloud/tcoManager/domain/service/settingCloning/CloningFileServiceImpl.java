/*
 * Serves three cloning-file operations over tcoCloningFileInfoCollection: a paged, filtered and
 * sorted listing; deletion of files with their schedules, database records and data files on disk;
 * and an update of a file's encrypted password. Each operation first resolves the caller's group
 * from the session and rejects the request with E0050 when DbUtil.checkGroupIdPrivileges returns
 * true. The listing builds one $and query from a group condition plus optional regex filters, and
 * getSortFields validates its sort keys before the read. Deletion and password update record each
 * outcome through cloningLogService, and deletion passes pending schedules to scheduleService
 * before it removes a record.
 */
package srdm.cloud.tcoManager.domain.service.settingCloning;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.message.sender.service.util.StringUtil;
import srdm.cloud.tcoManager.app.Config;
import srdm.cloud.tcoManager.app.bean.SimpleFilter;
import srdm.cloud.tcoManager.app.bean.Sort;
import srdm.cloud.tcoManager.app.bean.settingCloning.DeleteCloningFileReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.DeleteCloningFileResBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningFileListReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.GetCloningFileListResBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.UpdateCloningFileInfoReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.UpdateCloningFileInfoResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.CloningLogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.service.ScheduleService;
import srdm.common.CryptoUtil;
import srdm.common.bean.ErrorInfoStore;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Each public method creates its own DBOperationsImpl per call, so the only state shared across
 * calls is the two injected services and the logger.
 */
@Service
public class CloningFileServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(CloningFileServiceImpl.class);

	/**
	 * Writes the Succeeded or Fault operation-log entries for delete and password update, and
	 * supplies the file name and type recorded in them.
	 */
	@Autowired
	CloningLogServiceImpl cloningLogService;
	/**
	 * Used only by deleteCloningFile, to remove schedules whose status permits it before the file
	 * record goes.
	 */
	@Autowired
    ScheduleService scheduleService;

	@SuppressWarnings("unchecked")
	public GetCloningFileListResBean getCloningFileList(GetCloningFileListReqBean reqBean)
			throws SrdmGeneralException, SrdmBaseException,
			SrdmDataAccessException, SrdmDataNotFoundException {
		String sessionId = reqBean.getSessionId();
		Long groupId = reqBean.getGroupId();

		//groupIdのチェック
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = groupId.toString();
		// A true result is treated as a denial and ends the request with E0050 before any query is
		// built.
		boolean checkFlag = DbUtil.checkGroupIdPrivileges(loginGroupId.toString(),checkgroupId);
		if (checkFlag == true) {
			throw new SrdmGeneralException("E0050","","","Bad groupId.");
		}

		// The response echoes the paging, sort and filter inputs, including the raw totalFlag,
		// even though a null totalFlag is treated as true below.
		GetCloningFileListResBean resBean = new GetCloningFileListResBean();
		Long startIndex = reqBean.getStartIndex();
		Long count = reqBean.getCount();
		List<Sort> sortList = reqBean.getSortList();
		List<SimpleFilter> simpleFilterList = reqBean.getSimpleFilterList();

		resBean.setGroupId(groupId);
		resBean.setStartIndex(startIndex);
		resBean.setCount(count);
		resBean.setTotalFlag(reqBean.getTotalFlag());
		resBean.setSortList(sortList);
		resBean.setSimpleFilterList(simpleFilterList);

		Boolean totalFlag = reqBean.getTotalFlag();
		// A missing totalFlag means the total is counted, so a caller must send false explicitly
		// to skip the extra count query.
		if (totalFlag == null) {
			totalFlag = Boolean.TRUE;
		}

		DBOperations dbRequest = new DBOperationsImpl();

		List<Long> groupIdList = DbUtil.getUpperGroupIdList(groupId);

		String path = "cloningFileInfo";
		DBDocument groupIdCondition = new DBDocument("cloningFileInfo.groupId",groupId);
		// When DbUtil returns a non-empty list, the requested groupId is appended to it and the
		// match widens to $in over the combined list; otherwise only the exact groupId matches.
		// For example, a returned list [1, 5] with groupId 9 gives $in [1, 5, 9].
		if(groupIdList != null && groupIdList.size() > 0){
			groupIdList.add(groupId);
			groupIdCondition = new DBDocument("cloningFileInfo.groupId", new DBDocument("$in",groupIdList));
		}

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(groupIdCondition);

		// conditionList is the operand of this $and, and the optional filter conjunction is added
		// to that same list afterwards.
		DBDocument searchFields=new DBDocument("$and",conditionList);

		// Every filter value is escaped and used as a case-insensitive regex, so fileType and
		// executionStatus match by substring after their allowed values are checked. Keys other
		// than the four known ones are rejected.
		if  (simpleFilterList != null && simpleFilterList.isEmpty() != true) {
			// i keeps detailsList in insertion order; a filter entry with a null key or null value
			// is skipped without error and does not advance it.
			int i=0;
			List<DBDocument> detailsList = new ArrayList<DBDocument>();
			for (SimpleFilter filter : simpleFilterList) {
				if ((filter != null) && (filter.getFilterKey() != null) && (filter.getFilterSet() != null)) {
					String value=filter.getFilterSet();
					String key="";
					key = filter.getFilterKey();
					if(key.equals("fileType")) {
						key="cloningFileInfo.fileType";
						if (!value.equals("0") && !value.equals("1")) {
							throw new SrdmGeneralException("E0029", "filterSet", "", "Invalid pattern");
						}
					} else if (key.equals("executionStatus")) {
						key="cloningFileInfo.latestExecutionStatus";
						if (!value.equals("0") && !value.equals("1") && !value.equals("2") && !value.equals("3") && !value.equals("4")) {
							throw new SrdmGeneralException("E0029", "filterSet", "", "Invalid pattern");
						}
					} else if (key.equals("fileName")) {
						key="cloningFileInfo.fileName";
					} else if(key.equals("comment")){
						key="cloningFileInfo.comment";
					} else {
						throw new SrdmGeneralException("E0029", "filterKey", "", "Invalid pattern");
					}
					StrUtil.trace(3);
					DBDocument filterExpression = new DBDocument();
					// The escaped value becomes a $regex with option i and no anchors, so a
					// fileName filter of abc also matches a stored name such as MyABCfile.
					filterExpression.put("$regex", StringUtil.escape(value));
					filterExpression.put("$options","i");
					DBDocument valueObj=new DBDocument(key,filterExpression);
					detailsList.add(i,valueObj);
					i++;
				}
			}
			conditionList.add(new DBDocument("$and",detailsList));
		}

		ErrorInfoStore errorStore = new ErrorInfoStore();
		// Sort problems are collected rather than thrown one at a time, so a single
		// SrdmBaseException reports every bad sort key together.
		DBDocument sortfields = getSortFields(sessionId, reqBean, errorStore);
		if (errorStore.hasError()) {
			throw new SrdmBaseException(errorStore, "");
		}
		/************************************
		 * readFromDB
		 ************************************/
		DBDocument projectFields = new DBDocument();
		// Only the cloningFileInfo subdocument is returned and _id is left out, so each result
		// string parses directly into the object read below.
		projectFields.append(path, 1).append("_id", 0);
		long longStartIndex = 0;
		// startIndex is 1-based in the request; it becomes a 0-based offset, and null or values
		// below 1 start at 0.
		if (startIndex != null && startIndex > 0) {
			longStartIndex = startIndex - 1;
		}

		// Without a positive count the second bound is the offset plus 9, a ten-row window; a
		// positive count replaces it outright. With startIndex 11, count null gives offset 10 and
		// bound 19, while count 5 gives offset 10 and bound 5.
		long endIndex = longStartIndex + 10 - 1;
		if(count != null && count > 0) {
			endIndex = count;
		}

		List<String> listResult;
		try {
			StrUtil.trace(4);
			// Both bounds are narrowed to int for readFromDB.
			listResult = dbRequest.readFromDB("tcoCloningFileInfoCollection",
					(int) longStartIndex, (int) endIndex, searchFields,
					projectFields, sortfields);

			if (totalFlag == true) {
				try {
					StrUtil.trace(5);
					// The count uses the same searchFields as the page read, so the total reflects
					// the filters but not the paging; a result of zero or less is reported as 0.
					long totalcount = dbRequest.getTotalCount("tcoCloningFileInfoCollection", searchFields);
					if(totalcount > 0){
						StrUtil.trace(6);
						resBean.setTotalCount(totalcount);
					}else{
						StrUtil.trace(7);
						resBean.setTotalCount(0L);
					}
				} catch (MongoDBException | NumberFormatException e) {
					log.error("DB ERROR: getCloningFileList(): totalCount: "
							+ e);
					throw new SrdmDataAccessException("", "", "DB Error");
				}
			}
		} catch (MongoDBQueryException mongoQueryException){

			int errorNumber = mongoQueryException.getErrorCode();
			String errorMessage = mongoQueryException.getMessage();
			log.warn("DB ERROR: " + errorMessage);
			// A query failure carrying error code 96 is mapped to E0096; any other code surfaces
			// its message under E0001.
			if(errorNumber == 96){
				throw new SrdmGeneralException("E0096","","","RAM Size Exeeded");
			}else{
				throw new SrdmGeneralException("E0001","","",errorMessage.toString());
			}


		} catch (MongoDBException e) {
			StrUtil.trace(8);
			log.error("DB ERROR: getCloningFileList(): " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
		// An empty page is an error rather than an empty list: the caller gets
		// SrdmDataNotFoundException, including when startIndex runs past the last record.
		if (listResult.size() == 0) {
			StrUtil.trace(9);
			throw new SrdmDataNotFoundException("getCloningFileList", "", "Not exist");
		}

		// resultCount is the size of this page only, separate from totalCount.
		resBean.setResultCount((long)listResult.size());
		for (String strResult : listResult) {
			StrUtil.trace(10);

			GetCloningFileListResBean.CloningFileList cloningFile = new GetCloningFileListResBean.CloningFileList();

			//set cloningFileInfo
			JSONObject cloningFileInfoObj = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo");

			cloningFile.setFileId(JsonUtil.getValue(cloningFileInfoObj,"fileId"));
			cloningFile.setFileType(JsonUtil.getValue(cloningFileInfoObj,"fileType"));
			cloningFile.setFileName(JsonUtil.getValue(cloningFileInfoObj,"fileName"));
			cloningFile.setFamilyName(JsonUtil.getValue(cloningFileInfoObj,"familyName"));
			cloningFile.setComment(JsonUtil.getValue(cloningFileInfoObj,"comment"));
			String uDate = JsonUtil.getValue(cloningFileInfoObj,"uploadDate");
			// uploadDate and latestExecutionDate go through Long.valueOf, so a stored value that
			// is not a decimal long throws NumberFormatException out of the listing.
			cloningFile.setUploadDate(Long.valueOf(uDate));
			String eDate = JsonUtil.getValue(cloningFileInfoObj,"latestExecutionDate");
			cloningFile.setExecutionDate(Long.valueOf(eDate));
			cloningFile.setExecutionStatus(JsonUtil.getValue(cloningFileInfoObj,"latestExecutionStatus"));
			String dlFlag = JsonUtil.getValue(cloningFileInfoObj,"downloadPassword");
			// The listing never returns the password itself; it only reports whether a non-empty
			// downloadPassword is stored.
			if((dlFlag != null) && (dlFlag.isEmpty() != true)){
				cloningFile.setDownloadFlag(true);
			}else{
				cloningFile.setDownloadFlag(false);
			}
			resBean.getFileList().add(cloningFile);
		}

		return resBean;
	}

	/**
	 * Deletes each requested file in turn. A failure for one file is logged as Fault and the loop
	 * moves on, except an unrecognised schedule status, which throws and ends the whole request
	 * after earlier files are already deleted. In exclude mode the request list names the files to
	 * keep, and every other file in the group set is deleted. The returned bean carries no
	 * per-file result.
	 */
	public DeleteCloningFileResBean deleteCloningFile(
			DeleteCloningFileReqBean reqBean)
					throws SrdmGeneralException, SrdmDataAccessException {
		String sessionId = reqBean.getSessionId();
		DeleteCloningFileResBean resBean = new DeleteCloningFileResBean();

		Long groupId = reqBean.getGroupId();
		// Only the exclude branch uses this list, and it appends groupId to it before the $in
		// query.
		List<Long> groupIdList = DbUtil.getUpperGroupIdList(groupId);
		//groupIdのチェック
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = groupId.toString();
		boolean checkFlag = DbUtil.checkGroupIdPrivileges(loginGroupId.toString(),checkgroupId);


		if (checkFlag) {
			log.error("<<LoginGroup Error>>"+"DeleteCloningFile()");
			// A rejected request is logged once, with empty file name and type, before the
			// exception.
			cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", "", "", "Fault", null);
			throw new SrdmGeneralException("E0050","","","Bad groupId.");
		}

		// groupScope is the groupId condition for both the per-file read and the final delete, so
		// a file outside it is reported as not found and left untouched.
		Object groupScope = DbUtil.getGroupScope(groupId);

		if(reqBean.isExclude()){
			DBOperations dbRequest = new DBOperationsImpl();


			DBDocument projectFields = new DBDocument();
			projectFields.append("cloningFileInfo.fileId", 1).append("_id", 0);

			String path = "cloningFileInfo";
			DBDocument groupIdCondition = new DBDocument("cloningFileInfo.groupId",groupId);
			if(groupIdList != null && groupIdList.size() > 0){
				groupIdList.add(groupId);
				groupIdCondition = new DBDocument("cloningFileInfo.groupId", new DBDocument("$in",groupIdList));
			}

			List<String> listResult;
			List<String> fileIdList = new ArrayList<String>();
			try{
				StrUtil.trace(1);
				listResult = dbRequest.readFromDB("tcoCloningFileInfoCollection", 0, 0, groupIdCondition, projectFields, new DBDocument());
				for (String strResult : listResult) {

					//set cloningFileInfo
					JSONObject cloningFileInfoObj = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo");

					String fileId = JsonUtil.getValue(cloningFileInfoObj,"fileId");

					// Files named in the request are kept and every other file in the group set is
					// collected, so an empty request list selects all files in those groups.
					if(reqBean.getFileIdList().contains(fileId)){
						continue;
					}else{
						fileIdList.add(fileId);
					}
				}

			} catch (MongoDBException e) {
				// A read failure here ends the request before any file is touched.
				throw new SrdmDataAccessException("E0001/DB Error");
			}
			// Replaces the request's list, so the loop below works on the complement of what the
			// caller sent.
			reqBean.setFileIdList(fileIdList);
		}

		List<String> fileIdList = reqBean.getFileIdList();
		for (String fID : fileIdList) {
			String fp = Config.getCloningFileDataFilePath(fID);
			Boolean delDataFlag = true;
			DBOperations dbRequest = new DBOperationsImpl();
			DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId",fID);
			fileIdCondition.append("cloningFileInfo.groupId", groupScope);
			DBDocument projectFields = new DBDocument();
			projectFields.append("cloningFileInfo.fileId", 1).append("cloningFileInfo.cloningSettingInfoList", 1).append("_id", 0);

			List<String> listResult1;
			try{
				StrUtil.trace(1);
				// Fault entries for the two early failures below carry empty name and type,
				// because they are logged before log_name and log_type are looked up.
				listResult1 = dbRequest.readFromDB("tcoCloningFileInfoCollection", 0, 0, fileIdCondition, projectFields, new DBDocument());
			} catch (MongoDBException e) {
				StrUtil.trace(2);
				log.error("DB ERROR: deleteCloningFile(): file: fileId="+fID+" Exception: " + e);
				cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", "", "", "Fault", null);
				continue;
			}
			if (listResult1.size() == 0) {
				StrUtil.trace(3);
				log.error("File Not Found: deleteCloningFile(): fileId=" + fID);
				cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", "", "", "Fault", null);
				continue;
			}

			String log_name = cloningLogService.getFileNameFromFileId(fID);
			String log_type = cloningLogService.getFileTypeFromFileId(fID);

			String tmpID = "";
			// Scans every setting entry and keeps the last non-empty scheduleId; that value only
			// decides whether the schedule checks below run.
			for (String strResult : listResult1) {

				//set cloningFileInfo
				JSONArray cloningSettingInfoList = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo").optJSONArray("cloningSettingInfoList");
				for (int k = 0; cloningSettingInfoList != null && k < cloningSettingInfoList.size(); k++) {
					JSONObject cloningFileInfoObj = cloningSettingInfoList.getJSONObject(k).getJSONObject("cloningSettingInfo");
					if(cloningFileInfoObj.containsKey("scheduleId") && JsonUtil.getValue(cloningFileInfoObj, "scheduleId").isEmpty() != true){
						tmpID = JsonUtil.getValue(cloningFileInfoObj, "scheduleId");
					}
				}
			}

			if((tmpID != null) && (tmpID.isEmpty() != true) ){

				DBOperations dbRequest2 = new DBOperationsImpl();
				DBDocument fileIdCondition2 = new DBDocument("cloningFileInfo.fileId",fID);
				DBDocument projectFields2 = new DBDocument();
				projectFields2.append("cloningFileInfo.fileId", 1).append("cloningFileInfo.cloningSettingInfoList", 1).append("_id", 0);

				List<String> listResult2;
				try{
					StrUtil.trace(4);
					// This second read matches on fileId alone, without groupScope.
					listResult2 = dbRequest2.readFromDB("tcoCloningFileInfoCollection", 0, 0, fileIdCondition2, projectFields2, new DBDocument());
				} catch (Exception e) {
					StrUtil.trace(5);
					log.error("DB ERROR: deleteCloningFile(): schedule: fileId="+fID+" Exception: " + e);
					cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", log_name, log_type, "Fault", null);
					continue;
				}
				if (listResult2.size() == 0) {
					StrUtil.trace(6);
					log.error("File Not Found: deleteCloningFile(): schedule: fileId=" + fID);
					cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", log_name, log_type, "Fault", null);
					continue;
				}
				List<String> delIdList = new ArrayList<String>();
				Boolean delScheduleFlag = false;
				JSONArray cloningSettingInfoList = JSONObject.fromObject(listResult2.get(0)).getJSONObject("cloningFileInfo").optJSONArray("cloningSettingInfoList");
				for (int k = 0; cloningSettingInfoList != null && k < cloningSettingInfoList.size(); k++) {
					StrUtil.trace(7);

					//set cloningFileInfo
					JSONObject cloningFileInfoObj = cloningSettingInfoList.getJSONObject(k).getJSONObject("cloningSettingInfo");

					if(cloningFileInfoObj.containsKey("scheduleId") && cloningFileInfoObj.containsKey("scheduleStatus")){
						String delSchedule = JsonUtil.getValue(cloningFileInfoObj, "scheduleId");
						String delStatus = JsonUtil.getValue(cloningFileInfoObj, "scheduleStatus");


						// Status 0 or 9 queues the schedule for deletion; 2, 5 or 6 is passed
						// over; 1, 3 or 4 stops the scan and keeps the file; any other value logs
						// Fault and throws, ending the whole request. An entry without both
						// scheduleId and scheduleStatus is ignored.
						if (delStatus.equals("0") || delStatus.equals("9")) {
							delIdList.add(delSchedule);
							delScheduleFlag = true;
						} else if (delStatus.equals("2") || delStatus.equals("5") || delStatus.equals("6")) {
							//cloningが終了している場合。処理を抜ける。
							continue;
						} else if (delStatus.equals("1") || delStatus.equals("3") || delStatus.equals("4")) {
							//cloningが実行中のとき。ファイル削除処理を中止
							log.error("<<ERROR>> DeleteCloningFileList() Error Occured!!");
							log.error("FileId[" + fID + "]:Cloning Executing");
							cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", log_name, log_type, "Fault", null);
							// Clearing delScheduleFlag also cancels deletions already queued by
							// earlier entries: settings with statuses 0 then 1 delete neither the
							// schedule nor the file.
							delScheduleFlag = false;
							delDataFlag =false;
							break;
						} else {
							log.error("<<ERROR>> DeleteCloningFileList() Error Occured!!");
							log.error("FileId[" + fID + "]status=" + delStatus + ":Unexpected Error");
							cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", log_name, log_type, "Fault", null);
							throw new SrdmDataAccessException("", "", "DB Error");
						}
					}
				}
				// Schedules are deleted only after the whole list has passed the scan; a failing
				// deleteSchedule is logged as Fault but does not stop the removal of the record
				// and the data file.
				if((delIdList.isEmpty() != true)&&(delScheduleFlag == true)){
					for (String tmpId : delIdList) {
						try {
							scheduleService.deleteSchedule(sessionId, tmpId);
						} catch (SrdmGeneralException e) {
							log.error("<<ERROR>> DeleteCloningFileList() Error Occured!!");
							log.error("FileId[" + fID + "]:ScheduleService Error");
							cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", log_name, log_type, "Fault", null);
						}
					}
				}
			}else{
				delDataFlag = true;
			}
			if(delDataFlag == false){
				continue;
			}
			/* DataBaseより情報を削除 */

			DBDocument removefileConditionObj = new  DBDocument("cloningFileInfo.fileId",fID);
			// The record is removed before the data file and only when it matches both fileId and
			// groupScope; if the removal fails, Fault is logged and the data file stays on disk.
			removefileConditionObj.append("cloningFileInfo.groupId", groupScope);
			Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
			collectionsMap.put("tcoCloningFileInfoCollection", removefileConditionObj);
			try {
				StrUtil.trace(8);
				dbRequest.deleteFromDB(collectionsMap);
			} catch (Exception e) {
				StrUtil.trace(9);
				log.error("DB ERROR: deleteCloningFile(): delete: fileId="+fID);
				cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", log_name, log_type, "Fault", null);
				continue;
			}

			/* ファイルを物理的に削除 */
			File deleteFile = new File(fp);
			// Succeeded is logged whenever the data file existed, even if File.delete returned
			// false; a missing data file is logged as Fault although the record has already been
			// removed.
			if (deleteFile.exists()) {
				if (!deleteFile.delete())
				{
					log.error("deleteCloningFile():It was not able to delete. [" + deleteFile.toString() + "]");
				}
				cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", log_name, log_type, "Succeeded", null);
			} else {
				log.error("<<ERROR>> DeleteCloningFileList() Error Occured!!");
				log.error("FileId[" + fID + "]:File Not Found");
				cloningLogService.addCloningOperationLog(sessionId, groupId, "cloningFileDelete", log_name, log_type, "Fault", null);
			}
		}
		return resBean;
	}

	/**
	 * 暗号化パスワード更新
	 * @param reqBean リクエスト
	 * @throws SrdmGeneralException
	 * @throws SrdmDataAccessException
	 */
	public UpdateCloningFileInfoResBean updateCloningFileInfo(
			UpdateCloningFileInfoReqBean reqBean)
					throws SrdmGeneralException, SrdmDataAccessException {

		// After the privilege check every path returns normally and a failure only adds a Fault
		// log entry, so the response alone does not tell success from failure.
		String sessionId = reqBean.getSessionId();

		UpdateCloningFileInfoResBean resBean = new UpdateCloningFileInfoResBean();
		Long groupId = reqBean.getGroupId();
		String fileId = reqBean.getFileId();

		//groupIdのチェック
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = groupId.toString();
		boolean checkFlag = DbUtil.checkGroupIdPrivileges(loginGroupId.toString(),checkgroupId);

		if (checkFlag) {
			// The file name and type for the log are looked up again from fileId on each logging
			// call.
			cloningLogService.addCloningOperationLog(sessionId, groupId, "encryptPasswordChange", cloningLogService.getFileNameFromFileId(fileId), cloningLogService.getFileTypeFromFileId(fileId), "Fault", null);
			throw new SrdmGeneralException("E0050","","","Bad groupId.");
		}
		String changePassword = "";
		// When the use flag is false nothing is written, yet Succeeded is still logged below.
		if(reqBean.getEncryptPasswordUseFlag()){

			try {
				// An empty or null password stores an empty string, which clears the encrypted
				// password. If encryption throws, only the Fault entry is logged and nothing is
				// written.
				if((reqBean.getEncryptPassword() != null)&&(reqBean.getEncryptPassword().isEmpty() != true)){
					changePassword = CryptoUtil.encrypt(reqBean.getEncryptPassword());
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.debug("Error encryptPassword!!");
				cloningLogService.addCloningOperationLog(sessionId, groupId, "encryptPasswordChange", cloningLogService.getFileNameFromFileId(fileId), cloningLogService.getFileTypeFromFileId(fileId), "Fault", null);
				return resBean;
			}


			DBOperations dbRequest = new DBOperationsImpl();
			DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId",fileId);
			// The update matches the fileId within the group scope, and updateDB is called with
			// both boolean flags false.
			fileIdCondition.append("cloningFileInfo.groupId", DbUtil.getGroupScope(groupId));
			Map<String,DBDocument> collectionsMap = new HashMap<String,DBDocument>();
			DBDocument updateFieldsObj = new DBDocument();
			// $set overwrites only encryptPassword, leaving the rest of cloningFileInfo as stored.
			updateFieldsObj.append("cloningFileInfo.encryptPassword", changePassword);
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set",updateFieldsObj);
			collectionsMap.put("tcoCloningFileInfoCollection", setQueryObj);

			try {
				StrUtil.trace(1);
				dbRequest.updateDB(fileIdCondition,collectionsMap,false,false);
			} catch (MongoDBException e) {
				// A database failure logs Fault and returns the empty response instead of
				// throwing.
				StrUtil.trace(2);
				log.error("DB ERROR: uploadCloningFileInfo(): " + e);
				cloningLogService.addCloningOperationLog(sessionId, groupId, "encryptPasswordChange", cloningLogService.getFileNameFromFileId(fileId), cloningLogService.getFileTypeFromFileId(fileId), "Fault", null);
				return resBean;
			}
		}
		cloningLogService.addCloningOperationLog(sessionId, groupId, "encryptPasswordChange", cloningLogService.getFileNameFromFileId(fileId), cloningLogService.getFileTypeFromFileId(fileId), "Succeeded", null);

		return resBean;
	}

	/**
	 * Builds the sort document in sortList order, mapping each request key through SORT_DB_KEY and
	 * each order through sortingOrderMap. Each problem is added to errorStore and its entry is
	 * skipped, so the caller sees all errors together. Entries with a null or empty key are
	 * skipped silently.
	 */
	private DBDocument getSortFields(String sessionId, GetCloningFileListReqBean reqBean, ErrorInfoStore errorStore) {
		DBDocument sortFields = new DBDocument();

		List<Sort> sortList = reqBean.getSortList();
		if (sortList != null) {
			int i =0;
			for (Sort sort : sortList) {
				String sortKey = sort.getSortKey();
				String option = sort.getSortOrder();

				if (sortKey != null && !sortKey.isEmpty()) {
					// servicePasswordCheck is accepted only when the session holds the service
					// permission; otherwise it is reported as E0024.
					if ("servicePasswordCheck".equals(sortKey) && DbUtil.checkPermission(sessionId, "service") == false) {
						errorStore.addError("E0024", "sortKey["+i+"]", sortKey, "Permission Required.");
						continue;
					}

					String orderKey = TcoManagerConstants.GetCloningFileList_SortInfo.SORT_DB_KEY.get(sortKey);
					// result passes validation with no mapped key, so it adds no field to the sort
					// document.
					if(StringUtils.isEmpty(orderKey) && !"result".equals(sortKey)){
						errorStore.addError("E0029", "sortKey["+i+"]", sortKey, "Invalid pattern");
						continue;
					}

					// A missing or empty order defaults to ASC before the lookup.
					if (option == null || option.isEmpty()) {
						option = "ASC";
					}

					// The int from sortingOrderMap becomes the direction value stored under the
					// mapped database key.
					int sortingOrder = TcoManagerConstants.sortingOrderMap.get(option).intValue();
					if (!StringUtils.isEmpty(orderKey)) {
						sortFields.put(orderKey, Integer.valueOf(sortingOrder));
					}

					i++;
				}
			}
		}

		return sortFields;
	}
}
