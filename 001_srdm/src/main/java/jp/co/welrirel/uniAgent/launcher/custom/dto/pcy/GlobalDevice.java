/*
 * Holds a device's identifier, access secret, entry point and launcher device identifier; Lombok
 * @Data generates the accessors, equality and toString.
 */
package jp.co.welrirel.uniAgent.launcher.custom.dto.pcy;

import java.io.Serializable;

import lombok.Data;

/**
 * グローバルデバイスDto
 */

@Data
public class GlobalDevice implements Serializable {
	private static final long serialVersionUID = -3254201012170874670L;

	private String globalDeviceId;
	private String iotAccessSecret;
	private String entrypoint;
	private String launcherGlobalDeviceId;
}
