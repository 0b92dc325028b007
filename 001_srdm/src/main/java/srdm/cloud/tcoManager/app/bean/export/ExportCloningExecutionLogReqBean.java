/*
 * Export request for one group. groupId is required and must be at least -9998, otherwise
 * validation reports E0011; sessionId has no constraint.
 */
package srdm.cloud.tcoManager.app.bean.export;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class ExportCloningExecutionLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 2090102610804727100L;

	private String sessionId;

	@NotNull(message = "E0011")
	@Min(value = -9998L, message = "E0011")
	private Long groupId;
}
