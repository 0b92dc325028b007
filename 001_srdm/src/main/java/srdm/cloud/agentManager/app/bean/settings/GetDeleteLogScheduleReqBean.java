/*
 * Request payload for reading the log-deletion schedule, carrying only a session ID in addition to
 * the JSON base request fields.
 */
package srdm.cloud.agentManager.app.bean.settings;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.settings.GetDeleteLogSchedule;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * The class-level GetDeleteLogSchedule constraint annotation is attached to the whole bean.
 */
@GetDeleteLogSchedule
@Data
@EqualsAndHashCode(callSuper = true)
public class GetDeleteLogScheduleReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = 3845030748804761224L;

	/** セッション */
	private String sessionId;
}
