/*
 * Carries the device id and group id of a request to read a device's schedule.
 */
package srdm.cloud.idpManager.domain.model.device;

import java.io.Serializable;

import lombok.Data;

/**
 * 機器スケジュール取得
 */
@Data
public class GetScheduleReq implements Serializable {

	private static final long serialVersionUID = 3843995055603758187L;

	private String deviceId;

	private String groupId;
}
