/*
 * Request payload for changing the log-deletion schedule, sending the same four values the get
 * response returns plus a session ID.
 */
package srdm.cloud.agentManager.app.bean.settings;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.settings.SetDeleteLogSchedule;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@SetDeleteLogSchedule
@Data
@EqualsAndHashCode(callSuper = true)
public class SetDeleteLogScheduleReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = 2192393799618832671L;

	/** セッション */
	private String sessionId;

	/** スケジュール間隔 */
	private Long period;

	/** スケジュール開始時刻(時) */
	private Long startHour;

	/** スケジュール開始時刻(分) */
	private Long startMinute;

	/** スケジュール実行判定 */
	private Boolean execFlag;
}
