package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.FileId;

/**
 * Request naming one cloning file of a group (the requests of the cloning file, result log and schedule list
 * screens).
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CloningFileReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 4603567199967993051L;

	private String sessionId;

	/**
	 * A null value or any value below -9998 is rejected with E0011. This holds for every subclass.
	 */
	@NotNull(message = "E0011")
	@Min(value = -9998L, message = "E0011")
	private Long groupId;

	@NotBlank(message = "E0011")
	@FileId
	private String fileId;
}
