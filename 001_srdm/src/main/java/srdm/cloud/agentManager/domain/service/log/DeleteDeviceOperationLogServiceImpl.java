/*
 * Deletes the operation-log entries for one device after checking that the caller's login group is
 * among that device's groups. The login group comes from the session id, and DeviceDBService
 * supplies the device's group list. An empty list raises SrdmDataNotFoundException, and a list
 * without the login group raises E0050. Once the check passes, matching entries are removed from
 * iPAUDeviceOpeLogCollection. The deletion itself is then recorded with OpeLogDB.insert, and an
 * empty response bean is returned.
 */
package srdm.cloud.agentManager.domain.service.log;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.log.DeleteDeviceOperationLogReqBean;
import srdm.cloud.agentManager.app.bean.log.DeleteDeviceOperationLogResBean;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class DeleteDeviceOperationLogServiceImpl extends BaseService {

	private final static Logger log = Logger.getLogger(DeleteDeviceOperationLogServiceImpl.class);
	
	public DeleteDeviceOperationLogResBean deleteDeviceOperationLog( DeleteDeviceOperationLogReqBean reqBean ) throws SrdmGeneralException, SrdmDataNotFoundException {
		try {
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			DeviceDBService dbs = new DeviceDBService();
			List<String> sGroupList = dbs.getGroupList(reqBean.getTargetDeviceId());
			if (sGroupList.isEmpty()) {
				throw new SrdmDataNotFoundException("", "", "");
			}
			// The group list holds strings, so the Long login group id is compared in its toString
			// form, with 5 compared as "5".
			if (!sGroupList.contains(loginGroupId.toString())) {
				throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
			}
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			// Query error code 96 is reported as E0096, and every other query error keeps its own
			// message under E0001.
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", "", "", errMsg);
			}
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR");
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}
		
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			// The condition nests the log.targetDeviceId filter, with the device id as a string,
			// under the deviceOpeLogList key. It is passed to deleteLogData together with the
			// collection name.
			DBDocument deleteCondition = new DBDocument("deviceOpeLogList", new DBDocument("log.targetDeviceId", String.valueOf(reqBean.getTargetDeviceId())));
			
			boolean deleteDevOpeLogRes = dbRequest.deleteLogData("iPAUDeviceOpeLogCollection", deleteCondition);
			// The boolean outcome of the delete is only logged, so a false value does not stop the
			// audit entry or the normal return.
			log.debug("Delete device operaion log result: " + deleteDevOpeLogRes);
			
			OpeLogDB.insert(2, "Infomation", reqBean.getSessionId(), "deleteOperationLog", 
					reqBean.getTargetDeviceId(), "normal", "", "", false, "");
		
		}catch (IPauDBErrorException e) {
			log.warn("DB ERROR: " + e);

			new WriteErrorLog(false, reqBean.getSessionId(), "deleteOperationLog", reqBean.getTargetDeviceId(), e).write();
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		}

		DeleteDeviceOperationLogResBean resBean = new DeleteDeviceOperationLogResBean();

		return resBean;
	}

}
