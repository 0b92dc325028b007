/*
 * Adds or updates a discovery condition for a group and notifies the group's agent. After the
 * login-group check and a check that the group's attribute is "managed", the condition is stored
 * through the group DB service. The group's agent id is then looked up, an IoT change notice is
 * sent and an operation log entry is written. Unexpected exceptions are recorded in an error log
 * entry before being reported as E0001.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.SetDiscoverConditionReqBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoverConditionResBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetDiscoverConditionServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(SetDiscoverConditionServiceImpl.class);

	public SetDiscoverConditionResBean setDiscoverCondition(SetDiscoverConditionReqBean reqBean)
			throws SrdmGeneralException {
		// Response
		SetDiscoverConditionResBean resBean = new SetDiscoverConditionResBean();

		// log
		String ope = "";
		// Only the exact mode "UPDATE" is logged as update; any other value, such as "update",
		// counts as add, and a null mode throws here, outside the try block.
		if (reqBean.getMode().equals("UPDATE")) {
			ope = "update";
		} else {
			ope = "add";
		}

		try {
			GroupDBService gdb = new GroupDBService();
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			String checkgroupId = reqBean.getGroupId().toString();
			if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
				throw new SrdmGeneralException("E0050",
						StringUtils.EMPTY, StringUtils.EMPTY, "Bad LoginID");
			}

			// 2) check groupAttribute
			if (!("managed".equals(gdb.getGroupAttribute(reqBean.getGroupId().toString())))) {
				// A group whose attribute is not "managed", including a null attribute, is refused
				// with the same E0050 as the login check.
				throw new SrdmGeneralException("E0050",
						StringUtils.EMPTY, StringUtils.EMPTY, "Bad LoginID");
			}

			// 3) setDiscoverCondition
			resBean.conditionId = gdb.setDiscoverCondition(reqBean);
			// A null condition id from the store counts as a failure and stops the request before
			// the agent is notified or the operation is logged.
			if (resBean.conditionId == null) {
				log.warn("conditionId Error. reqBean=" + reqBean);
				throw new SrdmGeneralException("E0001", StringUtils.EMPTY,
						StringUtils.EMPTY, StringUtils.EMPTY);
			}
			GroupDbLib gLib = new GroupDbLib();
			Long agentId = gLib.getAgentId(reqBean.getGroupId());
			IotRequest iotRequest = new IotRequest();
			// The notice is sent only after the condition has been stored and its id checked.
			iotRequest.discoverConditionChanged(agentId, reqBean.getGroupId());
			OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(),
					"changeSearchCondition", Long.toString(reqBean.getGroupId()), "normal",
					ope, reqBean.getName(), false, "");
			return resBean;

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			/* Memory Exceeded Error */
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", StringUtils.EMPTY, StringUtils.EMPTY,
						"RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", StringUtils.EMPTY, StringUtils.EMPTY,
						errMsg);
			}
		} catch (SrdmGeneralException e) {
			// An SrdmGeneralException thrown by the checks passes through unchanged instead of
			// falling into the generic handler below.
			throw e;
		} catch (Exception e) {
			log.warn("DB ERROR", e);
			WriteErrorLog writeErrorLog = new WriteErrorLog(reqBean.getSessionId(), "changeSearchCondition", reqBean.getGroupId(),
					ope, reqBean.getName(), e);
			writeErrorLog.write();
			throw new SrdmGeneralException("E0001", StringUtils.EMPTY,
					StringUtils.EMPTY, StringUtils.EMPTY);
		}
	}
}
