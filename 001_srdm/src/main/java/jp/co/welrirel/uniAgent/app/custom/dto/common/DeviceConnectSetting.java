/*
 * Holds one device's connection settings, validated field by field, and turns them through
 * createDeviceCommunicationSetting into the communication-setting object, with the address, port
 * and login placed in its Credential.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.common;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import jp.co.welrirel.idpCommModule.com.Credential;
import jp.co.welrirel.idpCommModule.com.DeviceCommunicationSetting;
import lombok.Data;
import org.hibernate.validator.constraints.Range;

/**
 * 機器への接続設定 (必須チェック、桁数チェック、半角チェック).
 */
@Data
public class DeviceConnectSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	@NotEmpty
	@Size(max = 128)
	@Pattern(regexp = "^[\\x20-\\x7E]*$")
	private String deviceId;

	@NotEmpty
	@Size(max = 255)
	@Pattern(regexp = "^[\\x20-\\x7E]*$")
	private String ipAddress;

	@NotNull
	@Range(min = 0, max = 65535)
	private Integer port;

	/**
	 * Optional: null or empty values pass, and go on into the Credential unchanged.
	 */
	@Size(max = 255)
	@Pattern(regexp = "^[\\x20-\\x7E]*$")
	private String user;

	@Size(max = 255)
	@Pattern(regexp = "^[\\x20-\\x7E]*$")
	private String password;

	/**
	 * IdpCommModule に渡す通信設定を作成する.
	 */
	public DeviceCommunicationSetting createDeviceCommunicationSetting() {
		// A new object is built on each call; nothing is cached between calls.
		DeviceCommunicationSetting setting = new DeviceCommunicationSetting();
		setting.setDeviceId(deviceId);
		Credential credentials = new Credential();
		credentials.setIpAddress(ipAddress);
		// The boxed port is handed over as it is; this method does not validate it, so validation
		// is meant to run first.
		credentials.setPort(port);
		credentials.setUser(user);
		credentials.setPassword(password);
		setting.setCredentials(credentials);
		return setting;
	}
}
