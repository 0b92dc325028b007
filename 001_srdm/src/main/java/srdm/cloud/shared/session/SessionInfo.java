/*
 * Holds one login session's fixed identity, permissions and timeout, plus a last access time that
 * touch moves forward. isTimedOut compares that time against the timeout. Both are
 * package-private, so only code in this package, such as SessionMap, can refresh or expire a
 * session.
 */
package srdm.cloud.shared.session;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One logged-in session: who logged in, where, with which permissions (from the account's role) and how long it
 * may stay unused.
 */
public class SessionInfo {

	private final String sessionId;
	private final String accountId;
	private final String domainId;
	private final Long groupId;
	private final String roleId;
	private final Set<String> permissions;
	/** minutes without a request after which the session ends; 0 or less: never. */
	private final long timeoutMinutes;
	private final boolean forSchedule;
	private final long loginTime;
	/**
	 * Volatile, so a touch from one request thread is seen by timeout checks on other threads.
	 */
	private volatile long lastAccessTime;

	public SessionInfo(String sessionId, String accountId, String domainId, Long groupId, String roleId,
			Set<String> permissions, long timeoutMinutes, boolean forSchedule) {
		this.sessionId = sessionId;
		this.accountId = accountId;
		this.domainId = domainId;
		this.groupId = groupId;
		this.roleId = roleId;
		// Copied into an unmodifiable LinkedHashSet, which keeps insertion order and means later
		// changes to the caller's set have no effect. A null set becomes an empty set.
		this.permissions = permissions == null ? Collections.emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
		this.timeoutMinutes = timeoutMinutes;
		this.forSchedule = forSchedule;
		// Both times start at construction, so a new session counts as just used.
		this.loginTime = System.currentTimeMillis();
		this.lastAccessTime = loginTime;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getDomainId() {
		return domainId;
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getRoleId() {
		return roleId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public long getTimeoutMinutes() {
		return timeoutMinutes;
	}

	public boolean isForSchedule() {
		return forSchedule;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	boolean isTimedOut(long now) {
		// Strictly greater than the timeout in milliseconds. With 30 minutes the limit is
		// 1,800,000 ms, so exactly 1,800,000 ms idle is still valid, and a timeout of 0 or less
		// never expires.
		return timeoutMinutes > 0 && now - lastAccessTime > timeoutMinutes * 60000L;
	}

	void touch(long now) {
		lastAccessTime = now;
	}
}
