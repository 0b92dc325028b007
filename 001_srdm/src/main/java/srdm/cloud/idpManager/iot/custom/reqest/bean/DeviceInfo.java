/*
 * Holds the body of a device request with the device's address, port, login and schedule job list.
 * Instances are made with the generated builder.
 */
package srdm.cloud.idpManager.iot.custom.reqest.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * MQTT要求のメッセージ本文（フィールド名がJSONキー）
 */
@Data
@Builder
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1608751489815719173L;

	private String deviceId;

	private String ipAddress;

	private Integer port;

	private String user;

	private String password;

	private List<ScheduleJob> scheduleJobList;
}
