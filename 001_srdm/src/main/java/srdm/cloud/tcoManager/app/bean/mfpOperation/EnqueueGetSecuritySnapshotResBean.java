/*
 * Reply after queuing a security snapshot request, carrying the session ID and a request ID.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class EnqueueGetSecuritySnapshotResBean extends JsonBaseResBean {

	private static final long serialVersionUID = -435009263571534250L;

	/** セッションID */
	private String sessionId;

	/** リクエストID */
	private Long requestId;
}
