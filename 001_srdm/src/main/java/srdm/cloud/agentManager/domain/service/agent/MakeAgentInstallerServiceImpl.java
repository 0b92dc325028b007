/*
 * Validates a group for installer creation, then starts AgentInstallerThreadUtil with the request
 * and the injected AgentLogic and returns the request id it yields. The session's login group is
 * checked against the group, and the group must map to an agent id through GroupDBService. The
 * installer is started only after all checks pass.
 */
package srdm.cloud.agentManager.domain.service.agent;

import jakarta.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.agent.MakeAgentInstallerReqBean;
import srdm.cloud.agentManager.app.bean.agent.MakeAgentInstallerResBean;
import srdm.cloud.agentManager.server.logic.AgentLogic;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.AgentInstallerThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class MakeAgentInstallerServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(MakeAgentInstallerServiceImpl.class);

	@Resource
	private AgentLogic agentLogic;

	public MakeAgentInstallerResBean makeAgentInstaller( MakeAgentInstallerReqBean reqBean) throws SrdmGeneralException{

		try {
			GroupDBService gdb = new GroupDBService();
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			String checkGroupId = reqBean.getGroupId();
			if(gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(),checkGroupId)){
				throw(new SrdmGeneralException("E0050","groupId", checkGroupId, "Bad LoginID"));
			}
			String sAgentId = gdb.getAgentIdFromTargetGroupId(checkGroupId);
			// The agent id "1000" is rejected with E0014, and a null or blank id with E0018.
			// Because equals is called on the constant, a null id reaches the E0018 branch instead
			// of throwing.
			if ("1000".equals(sAgentId)){
				throw(new SrdmGeneralException("E0014","groupId", checkGroupId, "Unacceptable groupId"));
			}
			else if(sAgentId == null || sAgentId.trim().length()==0) {
				throw(new SrdmGeneralException("E0018","groupId", checkGroupId, "Invalid groupType."));
			}
		}catch(IPauDBErrorException e){
			// DB errors in these checks become E0001, and the installer is never started.
			log.warn("DB ERROR", e);
			throw(new SrdmGeneralException("E0001","", "", "DB ERROR"));
		}
		MakeAgentInstallerResBean resBean = new MakeAgentInstallerResBean();

		AgentInstallerThreadUtil ait = new AgentInstallerThreadUtil();
		resBean.setRequestId(ait.execute( reqBean,agentLogic));

		return resBean;
	}

}
