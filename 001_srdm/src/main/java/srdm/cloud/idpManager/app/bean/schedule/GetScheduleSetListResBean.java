/*
 * Response bean listing schedule sets as id and name pairs. Callers append entries one at a time
 * through addScheduleSetList, which wraps each pair in a private nested bean, and Lombok's @Data
 * exposes the accumulated list.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.BaseBean;
import srdm.common.bean.JsonBaseResBean;

@Data
public class GetScheduleSetListResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -2091981578217113142L;
    /**
     * Starts as an empty list rather than null, so addScheduleSetList can append without a null
     * check.
     */
    private List<ScheduleSetList> scheduleSetList = new ArrayList<>();

    public void addScheduleSetList(String scheduleSetId, String scheduleSetName) {
        scheduleSetList.add(new ScheduleSetList(scheduleSetId, scheduleSetName));
    }

    @Getter
    @Setter
    @ToString
    private static class ScheduleSetList extends BaseBean {
        private static final long serialVersionUID = 7069983586777995700L;
        private String scheduleSetId;
        private String scheduleSetName;

        protected ScheduleSetList(String scheduleSetId, String scheduleSetName) {
            this.scheduleSetId = scheduleSetId;
            this.scheduleSetName = scheduleSetName;
        }
    }
}
