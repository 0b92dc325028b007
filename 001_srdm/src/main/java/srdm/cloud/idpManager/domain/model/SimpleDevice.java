/*
 * Serializable summary of one device's identity and status fields; every field starts as an empty
 * string, so none reads null until set.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleDevice implements Serializable {
    private static final long serialVersionUID = -1145917495604148340L;

    /** DeviceID */
    private String deviceId  = "";

    private String modelName = "";

    private String serialNumber = "";

    private String ipAddress = "";

    private String friendlyName = "";

    private String powerStatus = "";

    private String communicationStatus = "";
}
