/*
 * Response counterpart of JobList, holding the same job type, input-change parameter and
 * schedules, but with no constraints and the schedule list initialized empty.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

@Data
public class JobListRes extends JsonBaseReqBean {
    private static final long serialVersionUID = -9025060052094883115L;
    private String jobType;
    private String inputChangeParam;
    private List<ScheduleRes> schedule = new ArrayList<>();
}
