/*
 * Response returning the groupId and agentId of a created group, both as nullable Longs.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class CreateGroupResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 8999722088804661731L;

	/** グループID */
	private Long groupId;

	/** エージェントID */
	private Long agentId;
}
