/*
 * Deletes the operation-log entries recorded for a target group after an access check against the
 * caller's login group. The check calls GroupDBService.containsUpperSpecifiedGroupId with the
 * login group and the target group as strings, and it rejects the request with E0050 when that
 * call returns true. Query errors map to E0096 or E0001. The matching entries are then removed
 * from iPAUGroupOpeLogCollection, the deletion is recorded through OpeLogDB.insert, and an empty
 * response bean is returned.
 */
package srdm.cloud.agentManager.domain.service.log;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.log.DeleteGroupOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.log.DeleteGroupOperationLogResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class DeleteGroupOperationLogServiceImpl extends BaseService {

	private final Logger log = Logger.getLogger(DeleteGroupOperationLogServiceImpl.class);
	
	
	public DeleteGroupOperationLogResBean deleteGroupOperationLog( DeleteGroupOperationLogReqBean reqBean ) throws SrdmGeneralException {
		
		try {
			SessionService sessionService = new SessionService();
			GroupDBService groupDBService = new GroupDBService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			// Both ids are passed as strings, login group first and target group second. A true
			// result ends the request before any deletion happens.
			if (groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), reqBean.getTargetGroupId().toString())) {
					throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
			}		
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		} catch ( IPauDBErrorException e) {
			log.warn("DB ERROR");
			// Unlike the query-error path above, this E0001 carries an empty message.
			throw new SrdmGeneralException("E0001", "", "", "");
		}			

		try {	
			// The target group id is matched in string form under the groupOpeLogList key that is
			// handed to deleteLogData.
			DBDocument deleteCondition = new DBDocument("groupOpeLogList", new DBDocument("log.targetGroupId", String.valueOf(reqBean.getTargetGroupId())));
			DBOperations dbRequest = new DBOperationsImpl();
			boolean deleteOpeLogResult = dbRequest.deleteLogData("iPAUGroupOpeLogCollection", deleteCondition);
			log.debug("Delete Group Operation log result: " + deleteOpeLogResult);
			
			OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), "deleteOperationLog",
					Long.toString(reqBean.getTargetGroupId().longValue()), 
					"normal", "", "", false, "");
			
		} catch ( IPauDBErrorException e) {
			log.warn("DB ERROR", e);
			// The error log and the audit entry both identify the group by its decimal string, so
			// group 42 becomes "42".
			new WriteErrorLog( reqBean.getSessionId(), "deleteOperationLog", Long.toString(reqBean.getTargetGroupId().longValue()), e).write();
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		DeleteGroupOperationLogResBean resBean = new DeleteGroupOperationLogResBean();

		return resBean;
	}


}
