/*
 * Serializable Lombok record of one schedule, holding its id, job type, name and
 * execute-on-schedule flag.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;

import lombok.Data;

@Data
public class IDPSchedule implements Serializable {

    private static final long serialVersionUID = -8311483952878127701L;

    /**
     * The strings default to empty, not null.
     */
    private String scheduleId = "";
    private String jobType = "";
    private String scheduleName = "";
    private Boolean execOnScheduleFlag = false;
}
