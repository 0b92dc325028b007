/*
 * Holds a group ID with the device info entries to add to it; Lombok @Data generates the
 * accessors.
 */
package srdm.cloud.idpManager.asynchronous;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.iot.custom.reqest.bean.DeviceInfo;

@Data
class GroupAdd {
	private String groupId;

	// 対象となるデバイス情報格納リスト
	private List<DeviceInfo> devicesToAdd = new ArrayList<DeviceInfo>();
}
