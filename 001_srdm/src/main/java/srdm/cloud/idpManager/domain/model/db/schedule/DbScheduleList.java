/*
 * Describes one named schedule, with three flags that default to false and its DbSchedule windows;
 * DbIdpGroupInfo holds a list of these.
 */
package srdm.cloud.idpManager.domain.model.db.schedule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbScheduleList implements Serializable
{
	private static final long serialVersionUID = 7841481622375086492L;

	private String scheduleId = "";
	private String jobType = "";
	private String scheduleName = "";
	private boolean alwaysSendAllFlag = false;
	private boolean execOnScheduleFlag = false;
	private boolean execAtStartupFlag = false;
	/**
	 * Null, not empty, when the JSON omits it, unlike the string fields.
	 */
	List<DbSchedule> schedule;
}
