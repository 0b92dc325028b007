/*
 * Serializable data holder for one device's details, built with Lombok @Data, which generates
 * accessors, equals, hashCode and toString. String fields and the temperature list start empty
 * rather than null.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class GetDeviceDetailRes implements Serializable {
	private static final long serialVersionUID = 6628669862264494686L;
	
	private String modelName = "";
	private String serialNumber = "";
	private String powerStatus = "";
	private long createTimestamp;
	private long updateTimestamp;
	
	private String inputMode = "";
	private String displaySize = "";
	private String colorMode = "";
	private int brightness;
	/**
	 * Starts at -1, as tempSensorStatus and usageTime do, while brightness starts at 0.
	 */
	private int volume = -1;	
	private String mute = "";
	private String direction = "";
	
	private int tempSensorStatus = -1;
	private List<Integer> temperature = new ArrayList<Integer>();
	private String ipAddress = "";
	private Integer port = 0;
	private String userName = "";
	
	private String friendlyName = "";
	
	private String communicationStatus = "";
	private Integer usageTime = -1;
	private String hardwareStatus = "";
}
