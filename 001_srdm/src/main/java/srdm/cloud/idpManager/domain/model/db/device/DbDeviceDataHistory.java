/*
 * Holds one history entry of a device's address, port and identity fields at a timestamp, read
 * from JSON with unknown keys ignored.
 */
package srdm.cloud.idpManager.domain.model.db.device;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * idpDeviceDataHistory の1件
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbDeviceDataHistory implements Serializable {

	private static final long serialVersionUID = 2867178633488045731L;

	private String deviceId;

	private long timestamp;

	private String ipAddress;

	/**
	 * Boxed, so an absent port reads as null, not 0.
	 */
	private Integer port;

	private String modelName;

	private String serialNumber;

	private String friendlyName;

	private String familyName;

	private DbDisplayInfo displayInfo;
}
