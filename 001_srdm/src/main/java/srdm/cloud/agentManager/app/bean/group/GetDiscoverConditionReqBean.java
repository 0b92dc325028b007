/*
 * Request for one discovery condition, named by a Long conditionId within a Long groupId, with
 * @GetDiscoverCondition on the class. Both IDs are nullable wrappers until they are set.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetDiscoverCondition;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetDiscoverCondition
@EqualsAndHashCode(callSuper = true)
public class GetDiscoverConditionReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 652472192191427542L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** 条件ID */
	private Long conditionId;
}
