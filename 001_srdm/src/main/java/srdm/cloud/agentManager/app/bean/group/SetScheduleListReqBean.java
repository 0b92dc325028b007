/*
 * Carries a session ID, a group ID and a list of nested Schedule entries, and is validated as a
 * whole by the class-level @SetScheduleList annotation. Each Schedule holds an ID, a name and an
 * execflag that may be null. With callSuper = true, each class also compares its parent bean's
 * fields.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.SetScheduleList;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * スケジュールリスト設定
 * Request bean class.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SetScheduleList
public class SetScheduleListReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -3650296388335716138L;

    /** SessionID */
    private String sessionId;

    /** グループシーケンス */
    private Long groupId;

    /** スケジュールリスト */
    private List<Schedule> scheduleList;

    /**
     * スケジュール bean class.
     *
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Schedule extends BaseBean {

        private static final long serialVersionUID = 263236039024276079L;

        /** スケジュールID */
        private String scheduleId;

        /** スケジュール名 */
        private String scheduleName;

        /** 実行フラグ */
        private Boolean execflag;

    }

}
