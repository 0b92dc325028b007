/*
 * Request to start device discovery for one group, identified by a Long groupId, with the session;
 * the class-level @StartDeviceDiscovery annotation applies.
 */
package srdm.cloud.agentManager.app.bean.discover;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.discover.StartDeviceDiscovery;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@StartDeviceDiscovery
@EqualsAndHashCode(callSuper = true)
public class StartDeviceDiscoveryReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 6458026243161820071L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;
}
