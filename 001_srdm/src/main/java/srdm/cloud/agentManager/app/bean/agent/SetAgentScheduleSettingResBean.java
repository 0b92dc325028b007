/*
 * Response payload for the schedule-setting update; it declares no fields of its own, so it
 * carries only what JsonBaseResBean holds.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * setAgentScheduleSetting response bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetAgentScheduleSettingResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -6912718560362455623L;
}
