/*
 * List request naming one log of a target group. targetGroupId is required and must be at least
 * -9998, and logId must be non-blank; both fail with E0011.
 */
package srdm.cloud.tcoManager.app.bean.cloningLog;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.groups.Default;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqListBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetCloningExecutionLogDetailReqBean extends JsonBaseReqListBean {

	private static final long serialVersionUID = 5662068996568046794L;

	private String sessionId;

	/**
	 * -9999 + 1 is the constant -9998, the same lower bound the other request beans write as
	 * -9998L.
	 */
	@NotNull(message = "E0011")
	@Min(value = -9999 + 1, message = "E0011")
	private Long targetGroupId;

	@NotBlank(message = "E0011")
	private String logId;

	/**
	 * Validating with this group also runs the Default-group constraints, since it extends
	 * Default.
	 */
	public interface GetCloningExecutionLogDetail extends Default {
	}
}
