/*
 * Serializable Lombok holder for one schedule's settings and its ScheduleData entries, carrying
 * every IDPSchedule field plus more.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class InnerSchedule implements Serializable {

	private static final long serialVersionUID = 2114258426803337723L;
	
	private String scheduleId = "";
	private String jobType = "";
	private String inputChangeParam = "";
	private String scheduleName = "";
	/**
	 * Defaults to true, while the other flags default to false.
	 */
	private Boolean alwaysSendAllFlag = true;
	private Boolean execOnScheduleFlag = false;
	private boolean execAtStartupFlag = false;
	
	/**
	 * Left null until set, unlike JobListData's list.
	 */
	private List<ScheduleData> schedule;
	
}
