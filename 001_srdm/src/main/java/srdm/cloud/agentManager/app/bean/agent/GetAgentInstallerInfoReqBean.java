/*
 * Request for installer information, checked by the class-level GetAgentInstallerInfo constraint;
 * groupId is a String, so deserialization accepts any text for it.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.agent.GetAgentInstallerInfo;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetAgentInstallerInfo
@EqualsAndHashCode(callSuper = true)
public class GetAgentInstallerInfoReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 3224833288029558844L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private String groupId;
}
