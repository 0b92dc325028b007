/*
 * Request bean holding a session ID and a device ID; Lombok generates accessors, and equality also
 * compares the inherited JsonBaseReqBean fields.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.GetDeviceDetail;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetDeviceDetail
@EqualsAndHashCode(callSuper = true)
public class GetDeviceDetailReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = -1799222068295258606L;

	private String sessionId;
	private String deviceId;

}
