package jp.co.welrirel.idpCommModule.com;

import lombok.Data;

/**
 * One display to talk to.
 */
@Data
public class DeviceCommunicationSetting {

	private String deviceId;

	/**
	 * Null credentials give result 04, not an exception.
	 */
	private Credential credentials;
}
