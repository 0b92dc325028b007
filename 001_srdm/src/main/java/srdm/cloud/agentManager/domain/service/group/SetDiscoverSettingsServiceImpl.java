/*
 * Saves a group's discovery settings and notifies the group's agent. The login group from the
 * session is checked against the target group, and the settings are written through the group DB
 * service. The group's agent id is then looked up for an IoT change notice, and an operation log
 * entry records the three edited setting kinds. Unlike the discovery condition service, this one
 * makes no managed-attribute check.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.group.SetDiscoverSettingsReqBean;
import srdm.cloud.agentManager.app.bean.group.SetDiscoverSettingsResBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SetDiscoverSettingsServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(SetDiscoverSettingsServiceImpl.class);

	public SetDiscoverSettingsResBean setDiscoverSettings(SetDiscoverSettingsReqBean reqBean) throws SrdmGeneralException {
		// Response
		SetDiscoverSettingsResBean resBean = new SetDiscoverSettingsResBean();

		try {
			GroupDBService gdb = new GroupDBService();
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

			String checkgroupId = reqBean.getGroupId().toString();
			if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
				throw new SrdmGeneralException("E0050",
						StringUtils.EMPTY, StringUtils.EMPTY, "Bad LoginID");
			}

			// 2) setDiscoverySettings
			boolean retList = gdb.setDiscoverySettings(reqBean);
			// A false result from the store is treated as a failure and ends the request before
			// the agent is notified.
			if (!retList) {
				log.warn("conditionId Error. reqBean=" + reqBean);
				throw new SrdmGeneralException("E0001", StringUtils.EMPTY,
						StringUtils.EMPTY, StringUtils.EMPTY);
			}
			GroupDbLib gLib = new GroupDbLib();
			Long agentId = gLib.getAgentId(reqBean.getGroupId());
			IotRequest iotRequest = new IotRequest();
			iotRequest.discoverSettingsChanged(agentId, reqBean.getGroupId());
			// This log entry and the error log below share the same fixed operation label, which
			// lists validity, exclusion list and SNMP communication edits, with an empty name.
			OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(),
					"itemChangeSearchCondition", Long.toString(reqBean.getGroupId()), "normal",
					"validSetting,exclusionListEditing,SNMPCommunicationSettingEditing", "", false, "");
			return resBean;

		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			/* Memory Exceeded Error */
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", StringUtils.EMPTY,
						StringUtils.EMPTY, "RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", StringUtils.EMPTY,
						StringUtils.EMPTY, errMsg);
			}
		} catch (SrdmGeneralException e) {
			// Checks that already threw SrdmGeneralException keep their own code instead of being
			// reduced to E0001.
			throw e;
		} catch (Exception e) {
			// Any other exception is recorded in the error log and reported as E0001 with the
			// detail Request ERROR.
			log.error(e);
			WriteErrorLog writeErrorLog = new WriteErrorLog(reqBean.getSessionId(),
					"itemChangeSearchCondition", reqBean.getGroupId(),
					"validSetting,exclusionListEditing,SNMPCommunicationSettingEditing", "", e);
			writeErrorLog.write();
			throw new SrdmGeneralException("E0001", StringUtils.EMPTY,
					StringUtils.EMPTY, "Request ERROR");
		}
	}
}
