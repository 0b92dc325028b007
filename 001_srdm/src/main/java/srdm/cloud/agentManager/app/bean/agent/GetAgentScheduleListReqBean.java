/*
 * Request body for the schedule list call, carrying session id, group id and schedule name. It is
 * marked with @GetAgentScheduleList, and its Long groupId stays null unless set.
 */
package srdm.cloud.agentManager.app.bean.agent;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.agent.GetAgentScheduleList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * エージェント スケジュール一覧取得API  リクエストメッセージ
 */
@Data
@GetAgentScheduleList
@EqualsAndHashCode(callSuper = true)
public class GetAgentScheduleListReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 5653318142051727907L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** スケジュール名 */
	private String scheduleName;

}
