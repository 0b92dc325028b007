/*
 * Holds one device's details for a response: identity, power and communication state, display,
 * audio and orientation settings, temperature readings and timestamps.
 */
package srdm.cloud.idpManager.app.bean.device;

import java.util.List;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

@Data
public class GetDeviceDetailResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 404980384489706107L;

    private String deviceId;
    private String modelName;
    private String serialNumber;
    private String friendlyName;
    private String powerStatus;
    /**
     * These timestamps are primitive longs, so any that are left unset read as 0.
     */
    private long createTimestamp;
    private long updateTimestamp;
    private String inputMode;
    private String displaySize;
    private String colorMode;
    private int brightness;
    private int volume;
    private String mute;
    private String direction;
    private int temperatureSensorStatus;
    private List<Integer> temperature;
    private String ipAddress;
    private String communicationStatus;
    /**
     * Starts at -1 rather than null when no usage time is set.
     */
    private Integer usageTime = -1;
    /**
     * Starts as an empty string rather than null.
     */
    private String hardwareStatus = "";
  
}
