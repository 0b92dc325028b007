package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Response bean for the status condition update that declares no fields beyond the inherited base
 * response ones.
 */
@Data
@EqualsAndHashCode(callSuper=true)
public class SetStatusConditionResBean extends JsonBaseResBean {
	private static final long serialVersionUID = 424943789083377338L;
}
