/*
 * Request bean that adds only a session ID to JsonBaseReqBean. Lombok @Data generates its
 * accessors, and the class-level validation annotation applies to the bean as a whole.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.GetSNMPv1ConditionList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * SNMPv1条件取得データオブジェクト
 */
@Data @EqualsAndHashCode(callSuper = true) @GetSNMPv1ConditionList
public class GetSNMPv1ConditionListReqBean extends JsonBaseReqBean
{
	private static final long serialVersionUID = -2982368404023827336L;
	
	/**
	 * セッションID
	 */
	private String sessionId;
	
}
