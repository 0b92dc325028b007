/*
 * Publish DTO for a schedule job to initialise: job type, name, target properties, two flags and
 * an ordered list of SchedulePeriod entries.
 */
package srdm.cloud.agentManager.app.bean.iot.common;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;

@Setter
@Getter
@ToString
public class ScheduleInitItem extends PubDto {
	private static final long serialVersionUID = -3366565916053677393L;
	private String jobType;
	private String scheduleName;
	private List<String> targetSmsProperties;
	private Boolean alwaysSendAllFlag;
	private Boolean execAtStartupFlag;
	private List<SchedulePeriod> schedule = new ArrayList<>();

	/**
	 * Both flags start as false rather than null, and the schedule list starts empty.
	 */
	public ScheduleInitItem() {
		this.alwaysSendAllFlag = false;
		this.execAtStartupFlag = false;
	}

	/**
	 * Appends one period in call order, so two calls give a two-element schedule in that order.
	 * This needs a non-null list, which holds unless setSchedule was given null.
	 */
	public void addSchedule(Long startTimestamp, Long endTimestamp, Integer interval) {
		this.schedule.add(new SchedulePeriod(startTimestamp, endTimestamp, interval));
	}
}
