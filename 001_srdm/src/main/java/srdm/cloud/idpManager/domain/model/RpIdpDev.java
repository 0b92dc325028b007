/*
 * Serializable Lombok data bean grouping a device ID with a timestamp, execution result,
 * credentials, data properties and command.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class RpIdpDev implements Serializable {
	
	private static final long serialVersionUID = 8839977662022309067L;

	/**
	 * Starts empty rather than null.
	 */
	private String deviceId = "";

	private long timestamp;

	private String executionResult;

	private RpIdpDevCredentials credentials;

	private RpIdpDevDataProperties dataProperties;

	private String command;

}
