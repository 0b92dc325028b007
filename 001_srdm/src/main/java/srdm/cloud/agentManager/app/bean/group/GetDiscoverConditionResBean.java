/*
 * Response carrying only the Long groupId; its equality also covers JsonBaseResBean state.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetDiscoverConditionResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 4737799866883980800L;

	/** グループID */
	private Long groupId;
}
