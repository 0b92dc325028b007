package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Response bean for the special counter setting update, with no fields beyond its inherited base
 * response ones.
 */
@Data
@EqualsAndHashCode(callSuper=true)
public class SetSpecialCounterSettingResBean extends JsonBaseResBean {
	private static final long serialVersionUID = 6810888166925725077L;
}
