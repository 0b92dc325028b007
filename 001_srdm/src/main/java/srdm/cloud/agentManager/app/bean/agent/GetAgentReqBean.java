/*
 * Request for one agent by numeric ID, checked by the class-level GetAgent constraint; a
 * non-numeric agentId fails during JSON parsing, before validation.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.agent.GetAgent;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetAgent
@EqualsAndHashCode(callSuper = true)
public class GetAgentReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 6035574185638800534L;

	/** セッションID */
	private String sessionId;

	/** エージェントID */
	private Long agentId;
}
