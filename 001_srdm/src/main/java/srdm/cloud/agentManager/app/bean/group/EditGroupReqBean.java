/*
 * Request to rename a group, made of a Long groupId, the new groupName and the session, with the
 * class-level @EditGroup annotation.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.EditGroup;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EditGroup
@EqualsAndHashCode(callSuper = true)
public class EditGroupReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 4692809925208887166L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** グループ名 */
	private String groupName;
}
