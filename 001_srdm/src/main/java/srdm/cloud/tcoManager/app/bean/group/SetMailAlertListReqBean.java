/*
 * Request carrying a group's alert settings. groupId is required and must be at least -9998.
 * alertSettingList must not be null, and @Valid checks each AlertSetting, but an empty list
 * passes.
 */
package srdm.cloud.tcoManager.app.bean.group;

import java.util.ArrayList;
import java.util.List;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetMailAlertListReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 8210767832375916124L;

	private String sessionId;

	@NotNull(message = "E0011")
	@Min(value = -9998L, message = "E0011")
	private Long groupId;

	@NotNull(message = "E0011")
	@Valid
	private List<AlertSetting> alertSettingList = new ArrayList<>();
}
