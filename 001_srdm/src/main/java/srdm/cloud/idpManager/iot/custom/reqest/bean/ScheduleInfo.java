/*
 * Serializable holder for a named schedule setting of a job type; Lombok generates its builder,
 * accessors, field-wise equals and hashCode, and toString.
 */
package srdm.cloud.idpManager.iot.custom.reqest.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@Builder
public class ScheduleInfo implements Serializable{
	
	private static final long serialVersionUID = 773168499015391887L;
	
	private String jobType;
	private String scheduleName;
	/**
	 * Boxed Boolean, so a flag the builder leaves unset reads as null rather than false.
	 */
	private Boolean alwaysSendAllFlag;
	private Boolean execAtStartupFlag;
	private List<Schedule> schedule;
}
