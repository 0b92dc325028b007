/*
 * Request for a group's discovery settings, keyed by a Long groupId and the session, with the
 * class-level @GetDiscoverSettings annotation.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetDiscoverSettings;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetDiscoverSettings
@EqualsAndHashCode(callSuper = true)
public class GetDiscoverSettingsReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 6608537578758102830L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;
}
