/*
 * Holds the body of an input mode change request: command, target device, address, port and login.
 * Instances are made with the generated builder.
 */
package srdm.cloud.idpManager.iot.custom.reqest.bean;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

/**
 * MQTT要求のメッセージ本文（フィールド名がJSONキー）
 */
@Data
@Builder
public class ChangeInputMode implements Serializable {

	private static final long serialVersionUID = 7747900261324758685L;

	private String command;

	private String deviceId;

	private String ipAddress;

	/**
	 * A primitive int, so an unset port is 0.
	 */
	private int port;

	private String user;

	private String password;
}
