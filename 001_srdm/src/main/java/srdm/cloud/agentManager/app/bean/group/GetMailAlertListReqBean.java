/*
 * Request for a group's mail-alert list, made of a Long groupId and the session, annotated with
 * @GetMailAlertList. Both values are null until set.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetMailAlertList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetMailAlertList
@EqualsAndHashCode(callSuper = true)
public class GetMailAlertListReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 7133171287600847789L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;
}
