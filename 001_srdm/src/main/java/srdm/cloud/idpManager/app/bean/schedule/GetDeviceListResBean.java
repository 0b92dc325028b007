/*
 * Response carrying one page of devices: paging counters plus a device list. Callers fill the list
 * through addDevice, which adds one row per call, in call order.
 */
package srdm.cloud.idpManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.BaseBean;
import srdm.common.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceListResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -5982312329884858889L;

    /**
     * The paging values are boxed Integers, so any value never set stays null rather than 0.
     */
    private Integer startIndex;

    private Integer count;

    private Integer resultCount;

    private Integer totalCount;

    /**
     * The list starts empty, so addDevice can append without a null check, and a response with no
     * devices holds an empty list.
     */
    private List<Device> deviceList = new ArrayList<>();

    public void addDevice(String deviceId, String modelName, String serialNumber, String ipAddress, String friendlyName, String powerStatus) {
        deviceList.add(new Device(deviceId, modelName, serialNumber, ipAddress, friendlyName, powerStatus));
    }

    @Getter
    @Setter
    @ToString
    private static class Device extends BaseBean {

        private static final long serialVersionUID = -1398305146242077575L;

        private String deviceId;

        private String modelName;

        private String serialNumber;

        private String ipAddress;

        private String friendlyName;

        private String powerStatus;

        protected Device(String deviceId, String modelName, String serialNumber, String ipAddress, String friendlyName, String powerStatus) {
            this.deviceId = deviceId;
            this.modelName = modelName;
            this.serialNumber = serialNumber;
            this.ipAddress = ipAddress;
            this.friendlyName = friendlyName;
            this.powerStatus = powerStatus;
        }
    }
}
