/*
 * Request body for fetching one schedule's details. It has the same session, group and
 * schedule-name fields as the list request, but is marked with @GetAgentScheduleSetting instead.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.agent.GetAgentScheduleSetting;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * エージェント スケジュール詳細取得API  リクエストメッセージ
 */
@Data
@GetAgentScheduleSetting
@EqualsAndHashCode(callSuper = true)
public class GetAgentScheduleSettingReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -2365659185569863749L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** スケジュール名 */
	private String scheduleName;

}
