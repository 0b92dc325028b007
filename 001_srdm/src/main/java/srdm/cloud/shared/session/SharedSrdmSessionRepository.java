package srdm.cloud.shared.session;

import java.util.Collections;

import srdm.cloud.shared.constants.SrdmSharedConstants.SessionCheckResult;

/**
 * セッション 共通: the body of the SrdmSessionRepositoryImpl of agentManager, tcoManager, fssManager, idpManager
 * and ddManager (JVM共通のセッション管理 SessionMap / SessionService を参照する). Each of them extends this class and
 * implements its own manager's SrdmSessionRepository, adding only addSession for its own UserDetail type.
 * 不明なセッションでは ID は空文字を返す。
 */
public abstract class SharedSrdmSessionRepository {

	private final SessionService sessionService = new SessionService();

	/**
	 * Makes the session of a login (groupId "" or null: none) and returns its id.
	 */
	protected String addLoginSession(String accountId, String domainId, String groupId) {
		// Both null and "" mean no group. Any other text that is not a number throws
		// NumberFormatException.
		Long group = groupId == null || groupId.isEmpty() ? null : Long.valueOf(groupId);
		// No permissions are given here, so hasPermission is false for every permission on these
		// sessions.
		return SessionMap.getInstance().addSession(accountId, domainId, group, null, Collections.emptySet(), 0,
				false);
	}

	public boolean invalidateSession(String sessionId) {
		return SessionMap.getInstance().removeSession(sessionId);
	}

	public boolean checkSession(String sessionId) {
		return sessionService.checkSession(sessionId);
	}

	public String checkSessionResultAndReson(String sessionId) {
		SessionCheckResult result = SessionMap.getInstance().getSessionCheckResult(sessionId);
		// Gives the enum name, e.g. "VALID" or "INVALID_TIMEOUT", for callers that compare text.
		return result.name();
	}

	public boolean hasPermission(String sessionId, String permissionId) {
		return sessionService.hasPermission(sessionId, permissionId);
	}

	public String getAccountId(String sessionId) {
		return nonNull(sessionService.getLoginAccountId(sessionId));
	}

	public String getGroupId(String sessionId) {
		Long groupId = sessionService.getLoginGroupId(sessionId);
		// An unknown session and a login without a group both give "".
		return groupId == null ? "" : String.valueOf(groupId);
	}

	public String getDomainId(String sessionId) {
		return nonNull(sessionService.getLoginDomainId(sessionId));
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
