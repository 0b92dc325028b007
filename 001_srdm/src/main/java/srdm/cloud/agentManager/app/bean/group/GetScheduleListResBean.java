/*
 * Response holding only a nullable Long groupId beside JsonBaseResBean state.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetScheduleListResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 8195851123315750004L;

	/** グループID */
	private Long groupId;
}
