/*
 * Holds one display's outcome from requestGetDeviceInfo; dataProperties is set only when
 * executionResult is 00 and the reply parsed.
 */
package jp.co.welrirel.idpCommModule.event;

import jp.co.welrirel.idpCommModule.com.Credential;
import jp.co.welrirel.idpCommModule.sms.DataPropertiesAny;
import lombok.Data;

/**
 * Properties read from one display.
 */
@Data
public class GetDeviceInfoEvent {

	private String deviceId;

	private String executionResult;

	private Credential credentials;

	private DataPropertiesAny dataProperties;
}
