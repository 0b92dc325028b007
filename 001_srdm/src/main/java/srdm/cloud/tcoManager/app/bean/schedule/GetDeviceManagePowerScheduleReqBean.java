/*
 * Request naming one device of a group. groupId is required and must be at least -9998, and
 * deviceId must be non-blank and pass @DeviceId.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.DeviceId;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceManagePowerScheduleReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 5315177384916835054L;

	private String sessionId;

	@NotNull(message = "E0011")
	@Min(value = -9998L, message = "E0011")
	private Long groupId;

	@NotBlank(message = "E0011")
	@DeviceId
	private String deviceId;
}
