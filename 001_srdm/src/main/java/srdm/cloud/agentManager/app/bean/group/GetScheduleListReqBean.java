/*
 * Request for a group's schedule list, made of a Long groupId and the session, annotated with
 * @GetScheduleList.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetScheduleList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetScheduleList
@EqualsAndHashCode(callSuper = true)
public class GetScheduleListReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 2122292047196812769L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;
}
