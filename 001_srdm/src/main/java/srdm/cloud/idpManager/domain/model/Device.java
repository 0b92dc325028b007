/*
 * Connection details for a device to be registered: address, port, login, password and a display
 * name.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 登録する機器の接続情報
 */
@Data
public class Device implements Serializable {

	private static final long serialVersionUID = 4770887793659188118L;

	private String ipAddress;

	private Integer port;

	private String userName;

	private String password;

	private String friendlyName;
}
