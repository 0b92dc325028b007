/*
 * Request payload that switches named agent schedules of a group on or off, sent together with a
 * session ID. The class-level @SetAgentScheduleList annotation is attached to the whole bean, so
 * any check it drives can see all fields together.
 */
package srdm.cloud.agentManager.app.bean.agent;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.agent.SetAgentScheduleList;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * setAgentScheduleList request bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SetAgentScheduleList
public class SetAgentScheduleListReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 1292802410250621277L;
    /**
     * セッションID
     * 最初のログイン以降から都度発行されるセッション用ユニークID
     */
    private String sessionId;
    /**
     * グループID
     */
    private Long groupId;
    /**
     * スケジュールリスト
     */
    private List<ScheduleItem> scheduleList;

    /**
     * One entry per schedule name with its on/off flag; the flag is a boxed Boolean, so it is null
     * when omitted.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class ScheduleItem extends BaseBean{
        private static final long serialVersionUID = 4366004856132453575L;
        /**
         * スケジュール名
         */
        private String scheduleName;
        /**
         * 有効/無効
         */
        private Boolean enable;
    }
}
