/*
 * Serializable Lombok holder grouping a job type and its input-change parameter with ScheduleData
 * entries.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class JobListData implements Serializable {

	private static final long serialVersionUID = 1422867569143701661L;


	private String jobType;
	private String inputChangeParam;
	/**
	 * Starts empty rather than null.
	 */
	private List<ScheduleData> schedule = new ArrayList<>();
}
