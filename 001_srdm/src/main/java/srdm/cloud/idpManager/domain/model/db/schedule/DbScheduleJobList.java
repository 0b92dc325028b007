/*
 * Names a job type and its change parameter, with the DbSchedule windows for that job;
 * DbScheduleSetList holds a list of these.
 */
package srdm.cloud.idpManager.domain.model.db.schedule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbScheduleJobList implements Serializable
{
	private static final long serialVersionUID = 7573472371786928251L;

	private String jobType = "";
	private String inputChangeParam = "";
	List<DbSchedule> schedule;
}
