/*
 * Holds a device-deletion notification with a fixed "deleteDev" message type, plus group and
 * target device IDs that start as empty strings rather than null.
 */
package srdm.cloud.idpManager.ws.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * <pre>
 * 1.端末削除通知DTO
 * </pre>
 */
@Data
public class Delete_Device_NotificationDto implements Serializable {

	private static final long serialVersionUID = -6476282360239667112L;

	public static final String TYPE = "deleteDev";

	/**
	 * type
	 */
	private String messageType = TYPE;

	/**
	 * グループID
	 */
	private String groupId = "";

	/**
	 * 端末ID
	 */
	private String targetDeviceId = "";

}
