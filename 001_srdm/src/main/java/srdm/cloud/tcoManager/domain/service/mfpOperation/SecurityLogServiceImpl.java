/*
 * Records and updates security check history entries in the MongoDB collection
 * tcoSecurityCheckHistoryCollection. addOperationLog builds one history record from the outcome of
 * an operation on a device, inserts it and returns its log id as text. The two updateOperationLog
 * overloads later find an entry by that log id together with the device id and overwrite its apply
 * result and timestamps; the longer overload also replaces its detail list. Beyond the static
 * logger, no state is shared between calls, and each public method is marked to run in a new
 * Spring transaction, separate from any transaction the caller has open.
 */
package srdm.cloud.tcoManager.domain.service.mfpOperation;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import srdm.cloud.common.tco.exception.IPauInternalRuntimeException;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.compare.dto.SecurityCheck;
import srdm.cloud.tcoManager.util.compare.dto.SecurityCheckHistory;
import srdm.cloud.tcoManager.util.compare.dto.SecurityCheckHistoryDetail;

@Service
public class SecurityLogServiceImpl extends BaseService {

    private static Logger log = Logger.getLogger(SecurityLogServiceImpl.class);

    /**
     * Adding a security check history log for the given operation.
     * @param groupId
     * @param operation
     * @param deviceId
     * @param modelName
     * @param ipAddress
     * @param isDskEnabled
     * @param difference
     * @param compareResult
     * @param applyResult
     * @param pushDetailLog
     * @return
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
	public String addOperationLog(String groupId, String operation, String deviceId, String modelName, String ipAddress,
			boolean isDskEnabled, boolean difference, boolean compareResult, String applyResult,
			Map<String, Boolean> pushDetailLog) {
		SecurityCheckHistory securityCheckHistory = new SecurityCheckHistory();
		SecurityCheck securityCheck = new SecurityCheck();
		// One timestamp feeds the creation, update and check times, so all three are equal on a
		// new record.
		long timestamp = System.currentTimeMillis();
		// The id is drawn from the sequence counter named securityCheckHistoryLogIdMax and stored
		// as a string; this same text is what later comes back as opeLogId.
		Long logId = DbUtil.getSeqNumber("securityCheckHistoryLogIdMax", 2);
		securityCheckHistory.setCreateTimestamp(timestamp);
		securityCheckHistory.setUpdateTimestamp(timestamp);
		securityCheckHistory.setLogId(String.valueOf(logId));
		securityCheckHistory.setDeviceId(deviceId);
		securityCheckHistory.setGroupId(groupId);
		securityCheckHistory.setModelName(modelName);
		securityCheckHistory.setIpAddress(ipAddress);
		securityCheckHistory.setCheckDateTime(timestamp);
		securityCheckHistory.setDifference(difference);
		securityCheckHistory.setCompareResult(compareResult);
		securityCheckHistory.setOperation(operation);
		// The security option is recorded as "dsk" when the flag is set and "normal" otherwise.
		if (isDskEnabled) {
			securityCheckHistory.setSecurityOption("dsk");
		} else {
			securityCheckHistory.setSecurityOption("normal");
		}
		// Only an operation named "Apply Security Policy", in any letter case, gets a detail list;
		// other operations leave it unset. Each pushDetailLog entry whose value is true becomes
		// one detail whose kind is the key. For example, {a=true, b=false} yields a single detail
		// of kind a, and a null or empty map still yields an empty list.
		if (operation.equalsIgnoreCase("Apply Security Policy")) {
			List<SecurityCheckHistoryDetail> securityCheckHistoryDetails = new ArrayList<SecurityCheckHistoryDetail>();
			if (pushDetailLog != null && pushDetailLog.size() > 0) {
				List<String> temp = new ArrayList<String>();
				pushDetailLog.entrySet().stream().filter(entry -> entry.getValue()).forEach(entry -> {
					temp.add(entry.getKey());
				});
				for (String val : temp) {
					SecurityCheckHistoryDetail detail = new SecurityCheckHistoryDetail();
					detail.setKind(val);
					securityCheckHistoryDetails.add(detail);
				}
			}
			securityCheckHistory.setSecurityCheckHistoryDetails(securityCheckHistoryDetails);

		}
		securityCheckHistory.setApplyResult(applyResult);
		securityCheck.setSecurityCheckHistory(securityCheckHistory);
		DBOperations dbRequest = new DBOperationsImpl();

		try {
			// The history JSON is stored under the key securityCheckHistoryLog inside the inserted
			// document.
			dbRequest.insertLogData("tcoSecurityCheckHistoryCollection",
					new DBDocument("securityCheckHistoryLog", securityCheck.toSecurityCheckHistoryJson()));
			StrUtil.trace(1);
		} catch (IPauInternalRuntimeException | MongoException e) {
			StrUtil.trace(2);
			// On a failed insert, logId becomes null and String.valueOf then returns the text
			// "null", so callers receive that string rather than a null reference.
			logId = null;
		}
		return String.valueOf(logId);
	}

    /**
     * Updating security policy apply result depending on push detail.
     * @param opeLogId
     * @param deviceId
     * @param eventResult
     * @param updateTimestamp
     * @param detailsList
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
	public void updateOperationLog(String opeLogId, String deviceId, String eventResult, long updateTimestamp,
			List<SecurityCheckHistoryDetail> detailsList) {
		// A null argument stops the update after logging; nothing is written and no exception
		// reaches the caller.
		if (opeLogId == null || deviceId == null || eventResult == null || detailsList == null) {
			log.error("Parameter(s) required: opeLogId/logType/eventResult");
			return;
		}

		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument logIdCondition = new DBDocument("securityCheckHistoryLog.logId", opeLogId);
		DBDocument deviceIdCondition = new DBDocument("securityCheckHistoryLog.deviceId",
				deviceId);
		List<DBDocument> searchConditionList = new ArrayList<>();
		searchConditionList.add(logIdCondition);
		searchConditionList.add(deviceIdCondition);
		// The filter matches a document whose securityCheckHistoryList contains one element
		// holding both this logId and this deviceId. The positional $ in the update paths below
		// then refers to that matched element.
		DBDocument searchFields = new DBDocument("securityCheckHistoryList",
				new DBDocument("$elemMatch", new DBDocument("$and", searchConditionList)));
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.applyResult", eventResult);
		updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.updateTimestamp", updateTimestamp);
		// checkDatetime is set to the same value as updateTimestamp.
		updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.checkDatetime", updateTimestamp);
		// The given list replaces the stored detail list as a whole rather than being merged into
		// it.
		updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.detailList", detailsList);

		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		// The map ties the collection name to its $set update.
		collectionsMap.put("tcoSecurityCheckHistoryCollection", setQueryObj);

		try {
			StrUtil.trace(4);
			// A MongoException is only logged and not rethrown, so the caller cannot tell from
			// this method whether the update took effect.
			dbRequest.updateDB(searchFields, collectionsMap, false, false);

		} catch (MongoException e) {
			StrUtil.trace(5);
			log.error("updateOperationLog(): " + e);
		}
	}

    /**
     * Updating the apply result and timestamps of a security check history log.
     * @param opeLogId
     * @param deviceId
     * @param eventResult
     * @param timestamp
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
	public void updateOperationLog(String opeLogId, String deviceId, String eventResult, long timestamp) {

		// Same lookup and $set as the overload above, except that the detail list is left
		// untouched.
		if (opeLogId == null || deviceId == null || eventResult == null) {
			log.error("Parameter(s) required: opeLogId/logType/eventResult");
			return;
		}

		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument logIdCondition = new DBDocument("securityCheckHistoryLog.logId", opeLogId);
		DBDocument deviceIdCondition = new DBDocument("securityCheckHistoryLog.deviceId",
				deviceId);
		List<DBDocument> searchConditionList = new ArrayList<>();
		searchConditionList.add(logIdCondition);
		searchConditionList.add(deviceIdCondition);
		DBDocument searchFields = new DBDocument("securityCheckHistoryList",
				new DBDocument("$elemMatch", new DBDocument("$and", searchConditionList)));
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();

		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.applyResult", eventResult);
		updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.updateTimestamp", timestamp);
		updateFieldsObj.append("securityCheckHistoryList.$.securityCheckHistoryLog.checkDatetime", timestamp);

		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		collectionsMap.put("tcoSecurityCheckHistoryCollection", setQueryObj);

		try {
			StrUtil.trace(4);
			dbRequest.updateDB(searchFields, collectionsMap, false, false);

		} catch (MongoException e) {
			StrUtil.trace(5);
			log.error("updateOperationLog(): " + e);
		}
	}

}
