/*
 * Request body for the agent update check, carrying session, group and agent ids. It is marked
 * with @CheckAgentUpdate, and its equals/hashCode also compare JsonBaseReqBean fields.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.agent.CheckAgentUpdate;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * エージェント 更新確認API リクエストメッセージ
 */
@Data
@CheckAgentUpdate
@EqualsAndHashCode(callSuper = true)
public class CheckAgentUpdateReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -5597743067416600767L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long agentGroupId;

	/** エージェントID */
	private Long agentId;

}
