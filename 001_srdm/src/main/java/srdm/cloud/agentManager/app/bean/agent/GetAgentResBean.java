/*
 * Agent information response that declares no fields of its own, so its content and
 * equals/hashCode come only from JsonBaseResBean.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Agent 情報取得API 応答メッセージ
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetAgentResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 6219971588744352514L;


}
