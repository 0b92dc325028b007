package srdm.cloud.agentManager.app.api.ws;

import jakarta.websocket.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * One live monitor subscriber: its websocket session, its SRDM session ID and the groups it
 * watches. Used as a map key by identity.
 */
public class SubscriberWebsocketSession {

	private Session session;
	private String sessionId;
	private final List<Long> groupIdList = new ArrayList<>();

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Returns the list itself, so changes made through it skip the duplicate check and the lock in
	 * addGroupId.
	 */
	public List<Long> getGroupIdList() {
		return groupIdList;
	}

	/**
	 * Adds each ID at most once, so a group subscribed twice needs only one delete.
	 */
	public synchronized void addGroupId(Long groupId) {
		if (!groupIdList.contains(groupId)) {
			groupIdList.add(groupId);
		}
	}

	public synchronized void deleteGroupId(Long groupId) {
		// groupId is a Long, so this calls remove(Object) and removes by value, not by index. An
		// absent ID is ignored.
		groupIdList.remove(groupId);
	}
}
