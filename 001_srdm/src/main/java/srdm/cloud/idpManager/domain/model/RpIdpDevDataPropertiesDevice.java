/*
 * Holds one device's reported state as a serializable Lombok bean; Jackson skips unknown JSON
 * properties instead of failing, so extra input fields are dropped.
 */
package srdm.cloud.idpManager.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class RpIdpDevDataPropertiesDevice implements Serializable {
    private static final long serialVersionUID = 5181001039741244671L;
    /**
     * String fields start as empty strings, so unset values read as "" rather than null.
     */
    private String modelName = "";
    private String serialNumber = "";
    private String ipAddress = "";
    private String familyName = "";
    private String powerStatus = "";
    /**
     * Timestamps are primitive longs, so they read 0 when never set.
     */
    private long createTimestamp;
    private long updateTimestamp;
    private String inputMode = "";
    private String screenSize = "";
    private String colorMode = "";
    /**
     * Numeric fields start at -1, which lets a caller tell an unset value from a real zero.
     */
    private Integer bright = -1;
    private Integer volume = -1;
    private String audioMuteStatus = "";
    private String installationDirection = "";
    private Integer tempSensorStatus = -1;
    /**
     * Starts as an empty list rather than null.
     */
    private List<Integer> temperature = new ArrayList<Integer>();
    private String friendlyName = "";
    private Integer usageTime = -1;
    private String hardwareStatus = "";
}
