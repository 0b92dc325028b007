/*
 * Holds one polling schedule's settings as a serializable bean whose fields all start non-null
 * (empty strings, zeros, empty lists, false), with Lombok generating accessors, equals, hashCode
 * and toString.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.common.bean.BaseBean;

/**
 * Equality and hash codes compare only the fields declared here, ignoring any state inherited from
 * BaseBean.
 */
@EqualsAndHashCode(callSuper = false)
@ToString
@Data
public class PollingSetting extends BaseBean {
	private static final long serialVersionUID = -4781424829502199756L;

	public String scheduleId = "";
	public String scheduleName = "";
	public Integer startDateYear = 0;
	public Integer startDateMonth = 0;
	public Integer startDateDay = 0;
	public Long startDateTimestamp = 0L;
	public String execDateType = "";
	public Integer execDateInterval = 0;
	/**
	 * Day entries are kept as strings, while startDate below holds integers.
	 */
	public List<String> startDay = new ArrayList<String>();
	public List<Integer> startDate = new ArrayList<Integer>();
	public String execTimeType = "";
	public Integer startTimeRangeHour = 0;
	public Integer startTimeRangeMinute = 0;
	public Integer endTimeRangeHour = 0;
	public Integer endTimeRangeMinute = 0;
	public Integer execTimeIntervalHour = 0;
	public Integer execTimeIntervalMinute = 0;
	public List<DesignatedTime> designatedTimeList = new ArrayList<DesignatedTime>();
	public String timeZoneId = "";
	public Boolean scheduleStatus = false;
}
