/*
 * Declares session operations keyed by session ID: creating one from a UserDetail, invalidating or
 * checking it, testing permissions, and reading account, group and domain IDs.
 */
package srdm.cloud.fssManager.domain.repository.session;

import srdm.cloud.fssManager.domain.model.UserDetail;

public interface SrdmSessionRepository {
	String addSession(UserDetail account);
	boolean invalidateSession(String sessionId);
	boolean checkSession(String sessionId);
	String checkSessionResultAndReson(String sessionId);
	boolean hasPermission(String sessionId, String permission);
	String getAccountId(String sessionId);
	String getGroupId(String sessionId);
	String getDomainId(String sessionId);
}
