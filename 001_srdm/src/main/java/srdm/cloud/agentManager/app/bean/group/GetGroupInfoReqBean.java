/*
 * Request for one group's information, made of a Long groupId and the session, under the
 * class-level @GetGroupInfo annotation.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetGroupInfo;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetGroupInfo
@EqualsAndHashCode(callSuper = true)
public class GetGroupInfoReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 8486415200430794927L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;
}
