/*
 * Carries the same four fields as GlobalDevice, but Jackson leaves entrypoint out when it writes
 * or reads JSON; Lombok @Data supplies the accessors.
 */
package jp.co.welrirel.uniAgent.launcher.custom.dto.pcy;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import lombok.Data;

/**
 * ターゲットデバイスDto
 */

@Data
public class TargetDevice implements Serializable {
	private static final long serialVersionUID = 6839369127934141443L;

	private String globalDeviceId;
	private String iotAccessSecret;
	@JsonIgnore
	private String entrypoint;
	private String launcherGlobalDeviceId;
}
