/*
 * Holds the session ID that the argument resolver fills in for each request.
 */
package srdm.cloud.agentManager.app.bean;

import lombok.Data;

@Data
public class CommonRequestData {

	/** セッションID */
	private String sessionId;

}
