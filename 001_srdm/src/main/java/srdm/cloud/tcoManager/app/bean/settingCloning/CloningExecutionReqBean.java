package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Request naming one cloning setting (executionId) of a cloning file.
 */
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class CloningExecutionReqBean extends CloningFileReqBean {

	private static final long serialVersionUID = 1439177866262637207L;

	/**
	 * A blank value gets E0011. groupId and fileId are checked by the parent.
	 */
	@NotBlank(message = "E0011")
	private String executionId;
}
