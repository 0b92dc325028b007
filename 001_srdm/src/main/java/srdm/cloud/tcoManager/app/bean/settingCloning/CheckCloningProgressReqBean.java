/*
 * Request naming a cloning file by fileId (non-blank, @FileId) and the executions to check.
 * executionId must not be null, but an empty array passes.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.FileId;

@Data
@EqualsAndHashCode(callSuper = false)
public class CheckCloningProgressReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 7754549506036578107L;

	private String sessionId;

	@NotBlank(message = "E0011")
	@FileId
	private String fileId;

	@NotNull(message = "E0011")
	private String[] executionId;
}
