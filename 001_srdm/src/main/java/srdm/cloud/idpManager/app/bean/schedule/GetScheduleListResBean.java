/*
 * Response listing schedules. Callers append rows through addSchedule, which wraps its four
 * arguments in a private ScheduleList entry, in call order.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.BaseBean;
import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetScheduleListResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -8790628733646700344L;

    /**
     * The list starts empty, so a response with no schedules holds an empty list rather than null.
     */
    private List<ScheduleList> scheduleList = new ArrayList<>();

    public void addSchedule(String scheduleId, String jobType, String scheduleName, boolean execOnScheduleFlag) {
        scheduleList.add(new ScheduleList(scheduleId, jobType, scheduleName, execOnScheduleFlag));
    }

    @Getter
    @Setter
    @ToString
    private static class ScheduleList extends BaseBean {

        private static final long serialVersionUID = 8898296156736533493L;

        private String scheduleId;

        private String jobType;

        private String scheduleName;

        private boolean execOnScheduleFlag;

        /**
         * The flag arrives as a Boolean and is unboxed into the primitive field. addSchedule
         * passes a primitive boolean, so the boxed value it supplies is never null.
         */
        protected ScheduleList(String scheduleId, String jobType, String scheduleName, Boolean execOnScheduleFlag) {
            this.scheduleId = scheduleId;
            this.jobType = jobType;
            this.scheduleName = scheduleName;
            this.execOnScheduleFlag = execOnScheduleFlag;
        }
    }
}
