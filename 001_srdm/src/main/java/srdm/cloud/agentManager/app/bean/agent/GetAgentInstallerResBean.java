/*
 * Response with no fields of its own; only the base response bean's contents are returned.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetAgentInstallerResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 3861816942003650760L;

}
