/*
 * Response bean for one schedule set: its name plus its jobs as JobListRes entries, with the job
 * list starting empty rather than null.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

@Data
public class GetScheduleSetResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -2365159703319046993L;
    private String scheduleSetName;
    private List<JobListRes> jobList = new ArrayList<>();
}
