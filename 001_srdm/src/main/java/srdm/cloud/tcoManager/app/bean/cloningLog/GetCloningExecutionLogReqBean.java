/*
 * Request body for fetching cloning execution logs, extending the list-request base with a session
 * ID and a validated target group ID.
 */
package srdm.cloud.tcoManager.app.bean.cloningLog;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseReqListBean;

/**
 * targetGroupId must be non-null and at least -9998 (-9999 + 1), and either failure reports E0011.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class GetCloningExecutionLogReqBean extends JsonBaseReqListBean {

	private static final long serialVersionUID = 6330204548797837885L;

	/** セッションID */
	private String sessionId;
	
	/** ターゲットグループID */
	@NotNull(message = "E0011")
	@Min(value = -9999 + 1, message = "E0011")
	private Long targetGroupId;

	/**
	 * Because this group marker extends Default, validating with it also runs the targetGroupId
	 * constraints, which name no group.
	 */
	public interface GetCloningExecutionLog extends Default {
	}
}
