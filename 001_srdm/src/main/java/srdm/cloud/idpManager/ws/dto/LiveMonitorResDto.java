/*
 * Holds one device info update notice. The message type is fixed to devInfo, and the other fields
 * start as empty strings instead of null.
 */
package srdm.cloud.idpManager.ws.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 1.機器情報更新通知DTO
 */
@Data
public class LiveMonitorResDto implements Serializable {

	private static final long serialVersionUID = 3770832584423250941L;

	public static final String TYPE = "devInfo";

	private String messageType = TYPE;

	private String groupId = "";

	private String targetDeviceId = "";

	private String result = "";
}
