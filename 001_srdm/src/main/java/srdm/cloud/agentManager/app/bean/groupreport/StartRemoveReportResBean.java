/*
 * Response body for starting report removal; it declares no fields, so it carries only what the
 * base response bean defines.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class StartRemoveReportResBean extends JsonBaseResBean {

	private static final long serialVersionUID = -4112471483604091200L;

}
