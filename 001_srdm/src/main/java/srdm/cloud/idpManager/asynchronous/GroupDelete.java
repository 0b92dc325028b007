/*
 * Holds one group's removal notice: the group id and the devices to remove from it.
 */
package srdm.cloud.idpManager.asynchronous;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.iot.custom.reqest.bean.TargetDevice;

@Data
class GroupDelete {
    private String groupId;
    private List<TargetDevice> devicesToDel = new ArrayList<TargetDevice>();
}
