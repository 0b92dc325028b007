/*
 * Runs one agent-installer build for a request id and records how it ended in the
 * ProgressAgentInstaller singleton. If makeAgentInstaller throws, the result is set to "error",
 * and the finally block marks the entry complete whether or not it succeeded. During maintenance
 * it returns before the try, so the entry is never marked complete.
 */
package srdm.cloud.agentManager.server.util;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.agent.MakeAgentInstallerReqBean;
import srdm.cloud.agentManager.server.logic.AgentLogic;
import srdm.cloud.shared.system.MaintenanceStatus;

public class AgentInstallerThread {
	private static final Logger log = Logger.getLogger(AgentInstallerThread.class);
	MakeAgentInstallerReqBean reqDto;
	AgentLogic agentLogic;
	Long reqestId;
	
	public AgentInstallerThread(MakeAgentInstallerReqBean req, AgentLogic pAgentLogic, Long reqId) {
		reqDto = req;
		agentLogic = pAgentLogic;
		reqestId = reqId;
	}
	// ここからこのオブジェクトで生成されたインスタンスが走る
	public void run() {
		if (MaintenanceStatus.isInMaintenance()) {
			log.error("AgentInstallerThread#run(): [MAINTENANCE] status="+MaintenanceStatus.getStatusName());
			return;
		}
		log.debug("run(): threadId="+Thread.currentThread().getId());
		
		ProgressAgentInstaller pai = ProgressAgentInstaller.getInstance();
		try {
			agentLogic.makeAgentInstaller(reqDto, reqestId);
		} catch (Exception e) {	
			pai.setResult(reqestId, "error");
		} finally {
			pai.setComplete(reqestId, true);
		}
	}
}
