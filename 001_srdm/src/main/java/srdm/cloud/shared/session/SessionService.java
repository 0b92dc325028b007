package srdm.cloud.shared.session;

import srdm.cloud.shared.constants.SrdmSharedConstants.SessionCheckResult;

/**
 * Reads the login of a session from the shared SessionMap. An invalid or timed-out session gives null / false.
 */
public class SessionService {

	/**
	 * One SessionMap instance serves every caller, so all the lookups below see the same sessions.
	 */
	private final SessionMap sessionMap = SessionMap.getInstance();

	/** Whether the session is logged in (and counts it as used now). */
	public boolean checkSession(String sessionId) {
		// Only VALID counts as logged in. A timeout or any other check result gives false.
		return sessionMap.getSessionCheckResult(sessionId) == SessionCheckResult.VALID;
	}

	/** Group the session logged in to, null when the session is not valid. */
	public Long getLoginGroupId(String sessionId) {
		SessionInfo info = sessionMap.getSession(sessionId);
		return info == null ? null : info.getGroupId();
	}

	/** Domain of the logged-in account, null when the session is not valid. */
	public String getLoginDomainId(String sessionId) {
		SessionInfo info = sessionMap.getSession(sessionId);
		return info == null ? null : info.getDomainId();
	}

	/** Account id of the session, null when the session is not valid. */
	public String getLoginAccountId(String sessionId) {
		SessionInfo info = sessionMap.getSession(sessionId);
		return info == null ? null : info.getAccountId();
	}

	/** Role id of the logged-in account, null when the session is not valid. */
	public String getLoginRoleId(String sessionId) {
		SessionInfo info = sessionMap.getSession(sessionId);
		return info == null ? null : info.getRoleId();
	}

	/** Whether the role of the logged-in account grants this permission (e.g. "group", "agentInstall"). */
	public boolean hasPermission(String sessionId, String permission) {
		SessionInfo info = sessionMap.getSession(sessionId);
		// A null permission gives false, as does a session that is not valid. It is never looked
		// up.
		return info != null && permission != null && info.getPermissions().contains(permission);
	}

	/** Whether some logged-in session belongs to this group. */
	public boolean containsGroupId(long groupId) {
		// This goes straight to the map and does not check whether the session is valid.
		return sessionMap.containsGroupId(groupId);
	}
}
