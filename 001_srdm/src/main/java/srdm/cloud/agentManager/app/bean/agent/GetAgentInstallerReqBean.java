/*
 * Installer download request validated by the class-level GetAgentInstaller constraint; groupId
 * and requestId are both Strings, so deserialization accepts any text for them.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.agent.GetAgentInstaller;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetAgentInstaller
@EqualsAndHashCode(callSuper = true)
public class GetAgentInstallerReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 8549785201499650978L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private String groupId;

	/** リクエストID */
	private String requestId;
}
