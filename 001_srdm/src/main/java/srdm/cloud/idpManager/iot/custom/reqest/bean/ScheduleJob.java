/*
 * Serializable holder pairing a job type with its schedule entries and a change parameter string,
 * created through the Lombok builder with generated accessors, equality and toString.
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
public class ScheduleJob implements Serializable{
	
	private static final long serialVersionUID = 773168499015391887L;
	
	private String jobType;
	private String inputChangeParam;
	private List<Schedule> schedule;
}
