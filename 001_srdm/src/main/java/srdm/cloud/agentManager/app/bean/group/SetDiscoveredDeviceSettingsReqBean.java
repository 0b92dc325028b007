/*
 * Request turning automatic registration of discovered devices on or off for a group. autoRegister
 * is a Boolean wrapper, so null is also possible, and @SetDiscoveredDeviceSettings applies.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.SetDiscoveredDeviceSettings;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@SetDiscoveredDeviceSettings
@EqualsAndHashCode(callSuper = true)
public class SetDiscoveredDeviceSettingsReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 7467721183309408603L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** 自動登録 */
	private Boolean autoRegister;
}
