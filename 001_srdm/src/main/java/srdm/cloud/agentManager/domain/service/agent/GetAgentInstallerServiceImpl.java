/*
 * Checks that the session's login group may act on the requested group. It then confirms that the
 * ProgressAgentInstaller singleton knows the installer request id before handing the request to
 * AgentLogic for the installer result. Database failures during the group check are mapped to
 * SrdmGeneralException codes. The request id lookup runs outside that try block, so its errors
 * pass through unmapped.
 */
package srdm.cloud.agentManager.domain.service.agent;

import com.srdm.mongodb.exceptions.MongoDBQueryException;

import jakarta.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerReqBean;
import srdm.cloud.agentManager.app.bean.agent.GetAgentInstallerResBean;
import srdm.cloud.agentManager.server.logic.AgentLogic;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.ProgressAgentInstaller;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GetAgentInstallerServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(GetAgentInstallerServiceImpl.class);

	@Resource
	private AgentLogic agentLogic;

	public GetAgentInstallerResBean getAgentInstaller( GetAgentInstallerReqBean reqBean) throws SrdmGeneralException, SrdmDataNotFoundException{
		try {
			// Step 0.
			GroupDBService groupDBService = new GroupDBService();
			SessionService sessionService = new SessionService();

			// Step 1.
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());

			// Step 2.
			String checkGroupId = reqBean.getGroupId();
			// A true answer from the group check rejects the request with E0050. The handlers
			// below do not catch that exception, so it reaches the caller as thrown.
			if(groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(),checkGroupId)){
				throw(new SrdmGeneralException("E0050","groupId", checkGroupId, "Bad LoginID"));
			}
		}catch(MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);
			// Error code 96 gets its own code, E0096. Every other query error becomes E0001 and
			// carries the driver message.
			if(errNum == 96) {
				throw(new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded"));
			}
			throw(new SrdmGeneralException("E0001","", "", errMsg));
		}catch(IPauDBErrorException e){
			log.warn("DB ERROR");
			throw(new SrdmGeneralException("E0001","", "", "DB ERROR"));
		}

		// Step 3.
		// インストーラ実行状況確認
		ProgressAgentInstaller pai = ProgressAgentInstaller.getInstance();
		// Long.parseLong throws NumberFormatException for a null or non-numeric id, before the
		// progress lookup runs.
		long requestId = Long.parseLong(reqBean.getRequestId());
		if (!pai.contains(requestId)) {
			log.warn("getAgentInstaller(): requestId="+ requestId + " Not Found.");
			throw new SrdmDataNotFoundException("requestId",reqBean.getRequestId(),"Not Found ReqestID");
		}

		GetAgentInstallerResBean resBean = agentLogic.getAgentInstaller( reqBean);

		return resBean;
	}

}
