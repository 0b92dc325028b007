/*
 * Checks whether a session holds the agent-install permission by asking a new SessionService on
 * each call; database errors reach the caller as IPauDBErrorException.
 */
package srdm.cloud.agentManager.server.util;

import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.shared.session.SessionService;

public class PermissionUtil {
	
	private static final String AGENT_INSTALL = "agentInstall";

	private boolean hasPermission(String sessionId, String permission) throws IPauDBErrorException {
		SessionService sessionService = new SessionService();
		return sessionService.hasPermission(sessionId, permission);
	}

	public boolean checkAgentInstallPermission(String sessionId) throws IPauDBErrorException {
		return hasPermission(sessionId, AGENT_INSTALL);
	}
}
