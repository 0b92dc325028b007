/*
 * Request body for deleting cloning execution logs, carrying a session ID and a target group ID
 * checked by Jakarta Bean Validation.
 */
package srdm.cloud.tcoManager.app.bean.cloningLog;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

/**
 * targetGroupId must be non-null and at least -9998 (-9999 + 1), and either failure reports code
 * E0011.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class DeleteCloningExecutionLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 3363456869066890516L;

	/** セッションID */
	private String sessionId;
	
	/** ターゲットグループID */
	@NotNull(message = "E0011")
	@Min(value = -9999 + 1, message = "E0011")
	private Long targetGroupId;

}
