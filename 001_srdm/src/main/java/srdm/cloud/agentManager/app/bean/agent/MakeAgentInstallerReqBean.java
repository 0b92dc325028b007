/*
 * Request to build an agent installer for a group, server name and port, checked by the
 * class-level MakeAgentInstaller constraint; the port is a String, so its type enforces no numeric
 * range.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.agent.MakeAgentInstaller;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@MakeAgentInstaller
@EqualsAndHashCode(callSuper = true)
public class MakeAgentInstallerReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 7573316138495783323L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private String groupId;

	/** サーバ名 */
	private String serverName;

	/** サーバポート */
	private String serverPort;
}
