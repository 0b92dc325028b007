/*
 * Starts agent-installer builds in the background and returns their request ids. execute takes an
 * id from a synchronized counter, registers it with ProgressAgentInstaller under the request's
 * group id, then starts a thread that runs AgentInstallerThread for that id. Callers use the
 * returned id to follow progress in ProgressAgentInstaller.
 */
package srdm.cloud.agentManager.server.util;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.agent.MakeAgentInstallerReqBean;
import srdm.cloud.agentManager.server.logic.AgentLogic;
import srdm.cloud.agentManager.server.logic.BaseLogic;
import srdm.cloud.shared.system.MaintenanceStatus;

public class AgentInstallerThreadUtil extends BaseLogic {
	private static final Logger log = Logger.getLogger(AgentInstallerThreadUtil.class);
	
	public AgentInstallerThreadUtil() {
		super();
	}
	/**
	 * The next id, starting at 1; it is only advanced through the synchronized getNewRequestId.
	 */
	static long requestId = 1;
	private static synchronized long getNewRequestId() {
		return requestId++;
	}
	public Long execute(final MakeAgentInstallerReqBean req, final AgentLogic agentLogic) {
		log.debug("new Thread...");
		ProgressAgentInstaller pai = ProgressAgentInstaller.getInstance();
		Long newRequstId = getNewRequestId();
		// The group id must be numeric text; otherwise Long.parseLong throws here, before any
		// thread is started or any id is returned.
		pai.add(newRequstId, Long.parseLong(req.getGroupId()), "", "", "");
		
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (MaintenanceStatus.isInMaintenance()) {
					log.error("AgentInstallerThreadUtil#run().execute(): [MAINTENANCE] status="+MaintenanceStatus.getStatusName());
					return;
				}
				log.debug("new Thread run() start. " + Thread.currentThread().getId());

				String ThreadName = "AgentInstallerThread";
				String oldThreadName = Thread.currentThread().getName();
				// Unlike SendAgentThreadUtil, the request id is not added to the thread name.
				String newThreadName = oldThreadName + "_AgentInstallerThread";
				Thread.currentThread().setName(newThreadName);
				log.debug("[StartAgentCommand] ThreadName changed from [" + oldThreadName + "] to [" + newThreadName
						+ "]");
				AgentInstallerThread rest = new AgentInstallerThread(req, agentLogic, newRequstId);
				rest.run();
				log.debug("new Thread run() end. " + Thread.currentThread().getId());
			}
		});
		thread.start();
		log.debug("new Thread started.");

		// Returned right after start, while the build may still be running.
		return newRequstId;
	}
}
