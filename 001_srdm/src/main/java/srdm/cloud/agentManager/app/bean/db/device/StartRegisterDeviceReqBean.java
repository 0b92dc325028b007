/*
 * Request bean carrying a session id, a group id, an operation, a list of device ids and an
 * isExclude flag. The class-level StartRegisterDevice annotation from the validation package
 * applies to the bean as a whole.
 */
package srdm.cloud.agentManager.app.bean.db.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.device.StartRegisterDevice;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
@StartRegisterDevice
public class StartRegisterDeviceReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = -2689975696529667026L;

	private String sessionId;

	private Long groupId;

	private String operation;

	private List<String> deviceIds;

	/**
	 * Boxed Boolean, so it stays null when the caller leaves it unset instead of defaulting to
	 * false.
	 */
	private Boolean isExclude;
}
