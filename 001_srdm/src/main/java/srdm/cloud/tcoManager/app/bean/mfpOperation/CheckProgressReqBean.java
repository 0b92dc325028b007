/*
 * Request to poll the progress of an earlier queued operation, identified by its request ID.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

/**
 * requestId must be non-null and at least -9998, so -9998 passes and -9999 fails; both checks
 * report E0011.
 */
@Data
public class CheckProgressReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 8352316599819997112L;

	/** セッションID */
	private String sessionId;

	/** リクエストID */
	@NotNull(message = "E0011")
	@Min(value = -9998, message = "E0011")
	private Long requestId;
}
