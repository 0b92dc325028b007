/*
 * Publish DTO for setting up a schedule. It has the same fields as ScheduleInitItem, minus
 * execAtStartupFlag.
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
public class ScheduleSetupItem extends PubDto {
	private static final long serialVersionUID = 8179573867519813399L;
	private String jobType;
	private String scheduleName;
	private List<String> targetSmsProperties;
	private Boolean alwaysSendAllFlag;
	private List<SchedulePeriod> schedule = new ArrayList<>();

	/**
	 * alwaysSendAllFlag defaults to false. Periods are appended in call order through addSchedule.
	 */
	public ScheduleSetupItem() {
		 this.alwaysSendAllFlag = false;
	}

	public void addSchedule(Long startTimestamp, Long endTimestamp, Integer interval) {
		this.schedule.add(new SchedulePeriod(startTimestamp, endTimestamp, interval));
	}
}
