/*
 * List request read by LogServiceImpl.getOperationLogDetail. groupId (at least -9998) and logId,
 * which is the entry's seqId, are both required.
 */
package srdm.cloud.tcoManager.app.bean.log;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqListBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetOperationLogDetailReqBean extends JsonBaseReqListBean {

	private static final long serialVersionUID = 4116865237170392317L;

	private String sessionId;

	@NotNull(message = "E0011")
	@Min(value = -9998L, message = "E0011")
	private Long groupId;

	@NotNull(message = "E0011")
	private Long logId;

	/**
	 * Extends Default, so the constraints above also apply under this group.
	 */
	public interface GetOperationLogDetail extends Default {
	}
}
