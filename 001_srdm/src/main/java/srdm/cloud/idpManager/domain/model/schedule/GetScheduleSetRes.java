/*
 * Serializable Lombok holder for a schedule set's name and its JobListData entries.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class GetScheduleSetRes implements Serializable {
	
	private static final long serialVersionUID = -4357089848403202404L;

	private String scheduleSetName;

    /**
     * Starts empty rather than null.
     */
    List<JobListData> jobList = new ArrayList<>();

}
