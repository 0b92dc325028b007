/*
 * Groups DbScheduleJobList entries under a set id and name, at the top of the set, job and
 * DbSchedule chain; string fields default to empty.
 */
package srdm.cloud.idpManager.domain.model.db.schedule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbScheduleSetList implements Serializable
{
	private static final long serialVersionUID = 3400814288235291720L;

	private String scheduleSetId = "";
	private String scheduleSetName = "";
	List<DbScheduleJobList> jobList;
}
