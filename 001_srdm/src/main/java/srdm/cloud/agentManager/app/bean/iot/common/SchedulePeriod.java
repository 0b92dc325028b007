/*
 * One time window of a schedule: start and end timestamps plus an interval. They are stored as
 * given, with no check that start comes before end.
 */
package srdm.cloud.agentManager.app.bean.iot.common;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.agentManager.app.bean.iot.base.PubDto;

@Setter
@Getter
@ToString
public class SchedulePeriod extends PubDto {
	private static final long serialVersionUID = 7875791204825799463L;
	private Long startTimestamp;
	private Long endTimestamp;
	private Integer interval;

	public SchedulePeriod(Long startTimestamp, Long endTimestamp, Integer interval) {
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
		this.interval = interval;
	}
}
