/*
 * Serializable holder for one device ID and its stopSchedule flag, with a Lombok-generated
 * builder, accessors, equality and toString.
 */
package srdm.cloud.idpManager.iot.custom.reqest.bean;

import java.io.Serializable;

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
public class TargetDevice implements Serializable{
	private static final long serialVersionUID = 2576678601850845954L;
	private String deviceId;
	/**
	 * Boxed, so this stays null when the builder does not set it.
	 */
	private Boolean stopSchedule;

}
