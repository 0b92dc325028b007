/*
 * Response body for a cloning-schedule list query, built on the shared JSON response base with
 * Lombok-generated accessors, equality and toString. It holds the paging fields (start index,
 * count, total flag), the total and result counts, and a list of nested schedule entries.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;
import srdm.common.bean.BaseBean;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class GetCloningScheduleListResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 2381911568766023294L;

    private Long groupId;

    private Long startIndex;

    private Long count;

    private Boolean totalFlag;

    private String fileId;

    private Long totalCount;

    private Long resultCount;

    /**
     * Starts as an empty ArrayList, so entries can be added, or an empty array serialized, without
     * a null check; the setter can still replace it with null.
     */
    private List<ScheduleList> scheduleList = new ArrayList<ScheduleList>();

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class ScheduleList extends BaseBean {

        /** シリアルversionUID */
        private static final long serialVersionUID = 1476854061479335620L;

        private String executionId;

        private String scheduleName;

        private Integer startDateYear;

        private Integer startDateMonth;

        private Integer startDateDay;

        private Integer startDateHour;

        private Integer startDateMinute;

        /**
         * The start time is held both as separate year-to-minute fields and as one timestamp, with
         * a zone id beside them; nothing here keeps them consistent, so whoever fills an entry
         * sets each one.
         */
        private Long startTimestamp;

        private String timeZoneId;
    }
}
