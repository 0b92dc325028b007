/*
 * Request to create a group under parentGroupId, giving its name, time zone and agentId. It
 * carries the class-level @CreateGroup annotation, and every ID is a nullable Long.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.CreateGroup;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@CreateGroup
@EqualsAndHashCode(callSuper = true)
public class CreateGroupReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 5847182285005329615L;

	/** セッションID */
	private String sessionId;

	/** 親グループID */
	private Long parentGroupId;

	/** グループ名 */
	private String groupName;

	/** タイムゾーン */
	private String timeZoneId;

	/** エージェントID */
	private Long agentId;
}
