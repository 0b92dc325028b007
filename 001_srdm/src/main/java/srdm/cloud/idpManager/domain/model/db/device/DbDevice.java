/*
 * Holds one device record mapped to and from JSON, ignoring unknown keys on read, and nests
 * display info, a group list and schedule job lists. Lombok generates the accessors, equals,
 * hashCode and toString.
 */
package srdm.cloud.idpManager.domain.model.db.device;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleJobList;

/**
 * idpDeviceInfo の機器
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbDevice implements Serializable {

	private static final long serialVersionUID = 6392573841587579429L;

	private String deviceId;

	private String agentId;

	/** new / registered */
	private String attribute;

	private String communicationStatus;

	/**
	 * The timestamps are primitive longs, so a key absent from the JSON leaves them at 0.
	 */
	private long createTimestamp;

	private long updateTimestamp;

	private String ipAddress;

	private long ipToLong;

	/**
	 * Boxed, so a missing port stays null instead of becoming 0.
	 */
	private Integer port;

	private String userName;

	/** 暗号化 */
	private String password;

	private String modelName;

	private String serialNumber;

	private String friendlyName;

	private String familyName;

	private DbDisplayInfo displayInfo;

	private List<DbGroup> groupList;

	private List<DbScheduleJobList> scheduleJobList;
}
