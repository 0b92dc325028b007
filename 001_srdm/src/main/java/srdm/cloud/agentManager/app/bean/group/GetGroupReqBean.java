/*
 * Request for a single group under @GetGroup. Here groupId is a String rather than a Long.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetGroup;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetGroup
@EqualsAndHashCode(callSuper = true)
public class GetGroupReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 8064806762442225119L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private String groupId;
}
