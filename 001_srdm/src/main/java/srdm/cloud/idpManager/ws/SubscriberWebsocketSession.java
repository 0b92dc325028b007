/*
 * Ties one WebSocket session and its session id to the list of group ids it watches. The group
 * list starts empty and adding the same id twice is ignored.
 */
package srdm.cloud.idpManager.ws;

import java.util.ArrayList;
import java.util.List;

import jakarta.websocket.Session;

import lombok.Data;

/**
 * ライブモニタ購読中のWebSocketセッションと購読グループ
 */
@Data
public class SubscriberWebsocketSession  {

	private Session session;

	private String sessionId;

	private List<String> groupIdList = new ArrayList<>();

	public void addGroupId(String groupId) {
		// The contains check keeps each group id in the list once.
		if (!groupIdList.contains(groupId)) {
			groupIdList.add(groupId);
		}
	}

	public void deleteGroupId(String groupId) {
		// Removes the first matching id. An id that is not in the list leaves it unchanged.
		groupIdList.remove(groupId);
	}
}
