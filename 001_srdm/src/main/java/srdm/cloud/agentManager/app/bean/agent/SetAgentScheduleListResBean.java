/*
 * Response payload for the schedule-list update; it adds no fields, so its content is only what
 * JsonBaseResBean holds.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * setAgentScheduleList response bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetAgentScheduleListResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 752501223128154175L;
}
