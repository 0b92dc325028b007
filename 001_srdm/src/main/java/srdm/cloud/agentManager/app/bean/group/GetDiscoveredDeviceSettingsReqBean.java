/*
 * Request reading a group's settings for discovered devices, keyed by a Long groupId and the
 * session, and annotated with @GetDiscoveredDeviceSettings.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetDiscoveredDeviceSettings;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetDiscoveredDeviceSettings
@EqualsAndHashCode(callSuper = true)
public class GetDiscoveredDeviceSettingsReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 3949835637775655840L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;
}
