package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Response bean for the special counter setting query that declares no fields of its own, carrying
 * only inherited base fields.
 */
@Data
@EqualsAndHashCode(callSuper=true)
public class GetSpecialCounterSettingResBean extends JsonBaseResBean {
	private static final long serialVersionUID = -6701377813244493715L;
}
