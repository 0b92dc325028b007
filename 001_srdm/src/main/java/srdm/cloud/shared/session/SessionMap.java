package srdm.cloud.shared.session;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import srdm.cloud.shared.constants.SrdmSharedConstants;
import srdm.cloud.shared.constants.SrdmSharedConstants.SessionCheckResult;
import srdm.common.util.SrdmCustomProperties;

/**
 * The one in-memory session store of the JVM, shared by every web application of the server.
 * commonService's login adds sessions, logout removes them; every part checks and reads them.
 */
public class SessionMap {

	private static final Logger log = Logger.getLogger(SessionMap.class);

	/**
	 * Eager singleton; web applications share it only when they load this class through a common
	 * class loader.
	 */
	private static final SessionMap INSTANCE = new SessionMap();

	/**
	 * Concurrent map: requests check, add and remove sessions in parallel without a lock.
	 */
	private final Map<String, SessionInfo> sessions = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	private SessionMap() {
	}

	public static SessionMap getInstance() {
		return INSTANCE;
	}

	/**
	 * Name of the session cookie: "dsessionId_" + the web server's private http port (the https one when no http
	 * port is set), as srdm.common.util.CookeUtil reads it.
	 */
	public String getSessionIdName() {
		String port = null;
		try {
			// The http port wins; the https one is used only when http is null or empty.
			port = SrdmCustomProperties.getInstance().getPrivateHttpPort();
			if (port == null || port.isEmpty()) {
				port = SrdmCustomProperties.getInstance().getPrivateHttpsPort();
			}
		} catch (IOException e) {
			log.error("getSessionIdName: srdmCustom.properties cannot be read", e);
		}
		if (port == null || port.isEmpty()) {
			// Last fallback is this system property; if it is missing too, the name is the bare
			// prefix.
			port = System.getProperty("srdm.port.http", "");
		}
		return SrdmSharedConstants.SESSION_ID_NAME_PREFIX + port;
	}

	/**
	 * Checks a session id; a valid session counts as used now, a timed-out one is removed.
	 */
	public SessionCheckResult getSessionCheckResult(String sessionId) {
		if (sessionId == null || sessionId.isEmpty()) {
			return SessionCheckResult.NONE;
		}
		SessionInfo info = sessions.get(sessionId);
		if (info == null) {
			return SessionCheckResult.INVALID;
		}
		long now = System.currentTimeMillis();
		// A timed-out session is removed by the first check that sees it.
		if (info.isTimedOut(now)) {
			sessions.remove(sessionId);
			log.info("session timed out: account=" + info.getAccountId());
			return SessionCheckResult.INVALID_TIMEOUT;
		}
		// Every valid check extends the session: idle time restarts from now.
		info.touch(now);
		return SessionCheckResult.VALID;
	}

	/**
	 * Makes a new session and returns its id.
	 */
	public String addSession(String accountId, String domainId, Long groupId, String roleId, Set<String> permissions,
			long timeoutMinutes, boolean forSchedule) {
		// 24 random bytes become 48 hex characters; a byte 0x0a gives "0a".
		byte[] bytes = new byte[24];
		String sessionId;
		do {
			random.nextBytes(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b));
			}
			sessionId = sb.toString();
		} while (sessions.containsKey(sessionId));
		sessions.put(sessionId, new SessionInfo(sessionId, accountId, domainId, groupId, roleId, permissions,
				timeoutMinutes, forSchedule));
		return sessionId;
	}

	/**
	 * Ends a session. Returns false when there was none under this id.
	 */
	public boolean removeSession(String sessionId) {
		// A null id returns false instead of reaching ConcurrentHashMap.remove, which throws on
		// null.
		return sessionId != null && sessions.remove(sessionId) != null;
	}

	/**
	 * The session under this id when it is valid (see getSessionCheckResult), else null.
	 */
	public SessionInfo getSession(String sessionId) {
		// Goes through the check, so reading a session also refreshes it, or removes it when
		// expired.
		if (getSessionCheckResult(sessionId) != SessionCheckResult.VALID) {
			return null;
		}
		// A session removed between the check and this get makes the method return null.
		return sessions.get(sessionId);
	}

	/**
	 * The valid sessions of an account in a domain.
	 */
	public List<SessionInfo> getSessionsOfAccount(String domainId, String accountId) {
		List<SessionInfo> result = new ArrayList<>();
		for (SessionInfo info : sessions.values()) {
			// A null domainId matches the account in every domain; the check also refreshes each
			// matching session.
			if (info.getAccountId() != null && info.getAccountId().equals(accountId)
					&& (domainId == null || domainId.equals(info.getDomainId()))
					&& getSessionCheckResult(info.getSessionId()) == SessionCheckResult.VALID) {
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * Ends every session of an account (e.g. when it is deleted or locked). Returns how many were ended.
	 */
	public int removeSessionsOfAccount(String domainId, String accountId) {
		int count = 0;
		// Iterates the collected list, not the map, so each removal leaves the loop unaffected.
		for (SessionInfo info : getSessionsOfAccount(domainId, accountId)) {
			if (removeSession(info.getSessionId())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Whether a valid session is logged in to this group.
	 */
	public boolean containsGroupId(long groupId) {
		// Group ids are compared as long values; null group ids never match.
		for (SessionInfo info : sessions.values()) {
			if (info.getGroupId() != null && info.getGroupId().longValue() == groupId
					&& !info.isTimedOut(System.currentTimeMillis())) {
				return true;
			}
		}
		return false;
	}
}
