/*
 * Carries the session, group and device identifiers for deleting a device log. The class-level
 * @DeleteDeviceLog annotation applies, and equality includes JsonBaseReqBean state.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.device.DeleteDeviceLog;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@DeleteDeviceLog
@EqualsAndHashCode(callSuper = true)
public class DeleteDeviceLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 6363346834002146740L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** デバイスID */
	private String deviceId;
}
