/*
 * Response payload describing one named agent schedule of a group: whether it runs at startup, and
 * its list of periods. Lombok @Data generates accessors, equals, hashCode and toString, and
 * callSuper=true makes equality also compare fields inherited from JsonBaseResBean.
 */
package srdm.cloud.agentManager.app.bean.agent;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * getAgentScheduleSetting response bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetAgentScheduleSettingResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 8834917562432281915L;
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
     * The period fields are primitives, so an unset start, end or interval reads as 0 rather than
     * null.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class SchedulePeriod extends BaseBean{
        private static final long serialVersionUID = -2281362295400593139L;
        /**
         * スケジュール開始日時
         */
        private long startTimestamp;
        /**
         * スケジュール終了日時
         */
        private long endTimestamp;
        /**
         * スケジュール周期
         */
        private int interval;
    }
}
