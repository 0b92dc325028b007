package srdm.cloud.fssManager.app.bean;

import lombok.Data;

/**
 * What every API takes from the request besides its body: the session id of the session cookie
 * (filled by CommonRequestDataMethodArgumentResolver).
 */
@Data
public class CommonRequestData {

	/** セッションID */
	private String sessionId;
}
