/*
 * Remove-group result response with a single primitive result flag, false unless the service sets
 * it true.
 */
package srdm.cloud.agentManager.app.bean.db.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetRemoveGroupResultResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 3417588860574196008L;

	/** 結果 */
	private boolean result;
}
