package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Response bean for the remaining amount update that declares no fields beyond those of its base
 * response.
 */
@Data
@EqualsAndHashCode(callSuper=true)
public class SetRemainingAmountResBean extends JsonBaseResBean {
	private static final long serialVersionUID = 5481063574645946950L;

}
