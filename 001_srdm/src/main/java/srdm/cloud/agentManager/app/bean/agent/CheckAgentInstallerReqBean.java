/*
 * Request to check an agent installer, validated as a whole by the class-level CheckAgentInstaller
 * constraint; requestId is a Long here but a String in GetAgentInstallerReqBean.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.agent.CheckAgentInstaller;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@CheckAgentInstaller
@EqualsAndHashCode(callSuper = true)
public class CheckAgentInstallerReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 5471118346162204387L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private String groupId;

	/** リクエストID */
	private Long requestId;
}
