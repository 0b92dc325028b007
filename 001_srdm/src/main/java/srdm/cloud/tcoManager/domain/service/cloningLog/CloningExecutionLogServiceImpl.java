/*
 * Serves the cloning execution log from one MongoDB collection whose documents hold an array of
 * entries, each with a device list. It lists a group's entries, lists the devices of one entry,
 * deletes a group's entries and purges old ones. Each read first checks the caller's group through
 * LogQueryUtil.checkGroup, then builds an aggregation pipeline that unwinds the array and matches
 * entry fields under PATH. LogQueryUtil.readPage then appends the sort and paging and fills the
 * counts. Returned rows keep the unwound shape, so each is walked back down through the array and
 * entry names to fill the response beans.
 */
package srdm.cloud.tcoManager.domain.service.cloningLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import net.sf.json.JSONObject;
import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.tcoManager.app.bean.cloningLog.DeleteCloningExecutionLogReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.DeleteCloningExecutionLogResBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogDetailReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogDetailResBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogReqBean;
import srdm.cloud.tcoManager.app.bean.cloningLog.GetCloningExecutionLogResBean;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.LogQueryUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;

/**
 * Cloning execution log (tcoCloningExecutionLog, entries cloningExecutionLogList.cloningExecutionLog,
 * written by CloningLogServiceImpl.addCloningOperationLog): list, detail, delete and scheduled purge.
 */
@Service
public class CloningExecutionLogServiceImpl {

	private static final Logger log = Logger.getLogger(CloningExecutionLogServiceImpl.class);

	private static final String COLLECTION = "tcoCloningExecutionLog";
	private static final String ARRAY = "cloningExecutionLogList";
	/**
	 * The trailing dot lets field names be appended directly, e.g. PATH + "timestamp" gives
	 * "cloningExecutionLogList.cloningExecutionLog.timestamp"; that path names one value only
	 * after $unwind has turned each array element into its own row.
	 */
	private static final String PATH = ARRAY + ".cloningExecutionLog.";

	@Autowired
	LogServiceImpl logService;

	/**
	 * Execution logs of the target group, sorted and paged.
	 */
	public GetCloningExecutionLogResBean getCloningExecutionLog(GetCloningExecutionLogReqBean reqBean)
			throws SrdmBaseException {
		LogQueryUtil.checkGroup(reqBean.getSessionId(), reqBean.getTargetGroupId());
		GetCloningExecutionLogResBean resBean = new GetCloningExecutionLogResBean();
		resBean.setTargetGroupId(reqBean.getTargetGroupId());

		List<DBDocument> pipeline = new ArrayList<>();
		// Unwinding first makes every entry a separate row, so the match, the sort and the
		// skip/limit paging all work per entry rather than per stored document.
		pipeline.add(new DBDocument("$unwind", "$" + ARRAY));
		pipeline.add(new DBDocument("$match", new DBDocument(PATH + "targetGroupId", reqBean.getTargetGroupId())));
		DBDocument sort = LogQueryUtil.sortFields(reqBean.getSortList(),
				TcoManagerConstants.GetCloningExecutionLog_SortInfo.SORT_DB_KEY_JSON, PATH);
		// sortFields drops sort keys that have no DB key, so an empty or unknown sort list falls
		// back to newest first, keeping page boundaries in a fixed order.
		if (sort.isEmpty()) {
			sort.append(PATH + "timestamp", -1);
		}
		List<String> rows = LogQueryUtil.readPage(COLLECTION, pipeline, sort, reqBean, resBean, "getCloningExecutionLog",
				"Get Cloning Execution Log");
		for (String row : rows) {
			// After $unwind the array field holds a single object, so it is read with
			// getJSONObject, not as an array.
			JSONObject entry = JSONObject.fromObject(row).getJSONObject(ARRAY).getJSONObject("cloningExecutionLog");
			GetCloningExecutionLogResBean.CloningExecutionLog exeLog = new GetCloningExecutionLogResBean.CloningExecutionLog();
			exeLog.setLogId(JsonUtil.getValue(entry, "logId"));
			exeLog.setTimestamp(JsonUtil.getLongValue(entry, "timestamp"));
			exeLog.setLoginDomainId(JsonUtil.getValue(entry, "loginDomainId"));
			exeLog.setAccountId(JsonUtil.getValue(entry, "accountId"));
			exeLog.setOperation(JsonUtil.getValue(entry, "operation"));
			exeLog.setFileName(JsonUtil.getValue(entry, "fileName"));
			exeLog.setFileType(JsonUtil.getValue(entry, "fileType"));
			exeLog.setResult(JsonUtil.getValue(entry, "result"));
			resBean.getLogList().add(exeLog);
		}
		return resBean;
	}

	/**
	 * The devices of one execution log entry with their results, sorted and paged.
	 */
	public GetCloningExecutionLogDetailResBean getCloningExecutionLogDetail(GetCloningExecutionLogDetailReqBean reqBean)
			throws SrdmBaseException {
		LogQueryUtil.checkGroup(reqBean.getSessionId(), reqBean.getTargetGroupId());
		GetCloningExecutionLogDetailResBean resBean = new GetCloningExecutionLogDetailResBean();
		resBean.setGroupId(reqBean.getTargetGroupId());
		resBean.setLogId(reqBean.getLogId());

		List<DBDocument> conditions = new ArrayList<>();
		conditions.add(new DBDocument(PATH + "targetGroupId", reqBean.getTargetGroupId()));
		conditions.add(new DBDocument(PATH + "logId", reqBean.getLogId()));
		// Filters join the same condition list as the group and log ID, because deviceListPipeline
		// puts all conditions into one $match after both unwinds; filter DB keys are used as they
		// stand, with no PATH prefix, unlike the sort keys.
		LogQueryUtil.addFilters(conditions, reqBean.getSimpleFilterList(),
				TcoManagerConstants.GetCloningExecutionLogDetail_FilterInfo.CloningExecutionLogDetail_Filterkey);
		List<DBDocument> pipeline = LogQueryUtil.deviceListPipeline(ARRAY, PATH, conditions);
		// Sort keys get the device path as prefix, so they order the devices inside the chosen
		// entry.
		DBDocument sort = LogQueryUtil.sortFields(reqBean.getSortList(),
				TcoManagerConstants.GetCloningExecutionLogDetail_SortInfo.SORT_DB_KEY_JSON, PATH + "deviceList.device.");
		// Rows here are one per device, so the result and total counts set by readPage count
		// devices, not log entries.
		List<String> rows = LogQueryUtil.readPage(COLLECTION, pipeline, sort, reqBean, resBean,
				"getCloningExecutionLogDetail", "Get Cloning Execution Log Detail");
		for (String row : rows) {
			JSONObject device = JSONObject.fromObject(row).getJSONObject(ARRAY).getJSONObject("cloningExecutionLog")
					.getJSONObject("deviceList").getJSONObject("device");
			GetCloningExecutionLogDetailResBean.LogDetail detail = new GetCloningExecutionLogDetailResBean.LogDetail();
			detail.setExecutionResult(JsonUtil.getValue(device, "executionResult"));
			detail.setModelName(JsonUtil.getValue(device, "modelName"));
			detail.setIpAddress(JsonUtil.getValue(device, "ipAddress"));
			detail.setName(JsonUtil.getValue(device, "name"));
			detail.setSerialNumber(JsonUtil.getValue(device, "serialNumber"));
			resBean.getLogList().add(detail);
		}
		return resBean;
	}

	/**
	 * Deletes all execution logs of the target group and records it in the operation log.
	 */
	public DeleteCloningExecutionLogResBean deleteCloningExecutionLog(DeleteCloningExecutionLogReqBean reqBean)
			throws SrdmBaseException {
		// The group ID string is taken before the check so both the fault and the success
		// operation log can use it.
		String groupId = String.valueOf(reqBean.getTargetGroupId());
		LogQueryUtil.checkGroup(reqBean.getSessionId(), reqBean.getTargetGroupId());
		// The condition names the array and an entry field relative to it, the same shape
		// deleteOlderThan builds, not the dotted PATH form used in the pipelines.
		DBDocument condition = new DBDocument(ARRAY,
				new DBDocument("cloningExecutionLog.targetGroupId", reqBean.getTargetGroupId()));
		try {
			new DBOperationsImpl().deleteLogData(COLLECTION, condition);
		} catch (MongoDBException e) {
			log.error("DB ERROR: deleteCloningExecutionLog(): " + e);
			// On a DB failure a FAULT operation log is written before the access exception is
			// thrown; the SUCCEEDED log below is reached only when the delete returned normally.
			logService.addOperationLog(groupId, TcoManagerConstants.LogType.ERROR, "cloningExecutionLogDelete", "-",
					TcoManagerConstants.LogEventResult.FAULT, "", reqBean.getSessionId());
			throw new SrdmDataAccessException("Delete Cloning Execution Log", "", "DB Error");
		}
		logService.addOperationLog(groupId, TcoManagerConstants.LogType.INFO, "cloningExecutionLogDelete", "-",
				TcoManagerConstants.LogEventResult.SUCCEEDED, "", reqBean.getSessionId());
		return new DeleteCloningExecutionLogResBean();
	}

	/**
	 * Deletes the execution logs older than the given number of months.
	 */
	public void deleteLog(long period) throws SrdmBaseException {
		// deleteOlderThan moves the current time back by period calendar months, e.g. period 3
		// removes entries whose timestamp is more than three months before now.
		LogQueryUtil.deleteOlderThan(COLLECTION, ARRAY, "cloningExecutionLog.timestamp", period,
				"Delete Cloning Execution Log");
	}
}
