/*
 * Response for a group's discovered-device settings. autoRegister is a Boolean wrapper, so it can
 * be null as well as true or false.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetDiscoveredDeviceSettingsResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 5063786407541364025L;

	/** グループID */
	private Long groupId;

	/** 自動登録 */
	private Boolean autoRegister;
}
