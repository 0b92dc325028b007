/*
 * Response bean returned when a quick device discovery starts, adding one nullable timeout value
 * to the inherited base response fields.
 */
package srdm.cloud.agentManager.app.bean.discover;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper=true)
public class StartQuickDeviceDiscoveryResBean extends JsonBaseResBean {
	private static final long serialVersionUID = -8771210276547564757L;

	/** タイムアウト */
	private Long timeout;
}
