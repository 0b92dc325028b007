/*
 * Request payload that stores one named schedule of a group, with its startup flag and periods,
 * sent with a session ID. Apart from sessionId, its fields match GetAgentScheduleSettingResBean
 * name for name. The class-level @SetAgentScheduleSetting annotation covers the whole bean, so any
 * check it drives sees all fields together.
 */
package srdm.cloud.agentManager.app.bean.agent;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.agent.SetAgentScheduleSetting;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * setAgentScheduleSetting request bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SetAgentScheduleSetting
public class SetAgentScheduleSettingReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -7289199987701898087L;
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
     * スケジュール名
     */
    private String scheduleName;
    /**
     * 起動時に即時実行
     */
    private Boolean execAtStartup;
    /**
     * スケジュール
     */
    private List<SchedulePeriod> schedule;

    /**
     * Unlike the response period, these fields are boxed, so an omitted start, end or interval
     * arrives as null instead of 0.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class SchedulePeriod extends BaseBean{
        private static final long serialVersionUID = -1803342826422472317L;
        /**
         * スケジュール開始日時
         */
        public Long startTimestamp;
        /**
         * スケジュール終了日時
         */
        private Long endTimestamp;
        /**
         * スケジュール周期
         */
        private Integer interval;
    }
}
