/*
 * Request bean that adds only a private session ID to JsonBaseReqBean. Lombok @Data generates its
 * accessors, and the class-level validation annotation applies to the whole bean.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.GetSNMPv3ConditionList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * SNMPv3条件取得データオブジェクト
 */
@Data @EqualsAndHashCode(callSuper = true) @GetSNMPv3ConditionList
public class GetSNMPv3ConditionListReqBean extends JsonBaseReqBean
{
	private static final long serialVersionUID = -1721426968768523624L;

	/**
	 * セッションID
	 */
	private String sessionId;
	
}
