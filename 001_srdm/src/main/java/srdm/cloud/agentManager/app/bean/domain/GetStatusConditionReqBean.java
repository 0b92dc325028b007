package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.domain.GetStatusCondition;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * Request bean checked by the class-level GetStatusCondition constraint; equality includes base
 * request fields.
 */
@Data
@EqualsAndHashCode(callSuper=true)
@GetStatusCondition
public class GetStatusConditionReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = 4210951232783848916L;

	/** セッションID */
	private String sessionId;
}
