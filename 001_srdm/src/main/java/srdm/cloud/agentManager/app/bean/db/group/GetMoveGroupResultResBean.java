/*
 * Move-group result response; its result flag is primitive, so it is always serialized, and it is
 * false by default.
 */
package srdm.cloud.agentManager.app.bean.db.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetMoveGroupResultResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 2682589284396233154L;

	/** 結果 */
	private boolean result;
}
