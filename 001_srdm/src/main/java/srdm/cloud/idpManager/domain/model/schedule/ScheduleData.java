/*
 * Serializable Lombok holder of start and end timestamps and an interval.
 */
package srdm.cloud.idpManager.domain.model.schedule;

import java.io.Serializable;

import lombok.Data;

@Data
public class ScheduleData implements Serializable {
	
	private static final long serialVersionUID = 1810801988199396459L;
	

	private long startTimestamp;
	private long endTimestamp;
	/**
	 * Boxed, so it may be null, while the timestamps default to zero.
	 */
	private Integer interval;

}
