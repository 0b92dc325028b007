/*
 * Full view of one device: connection data, identity, communication status, timestamps, display
 * readings, groups and schedule jobs. The display fields start with the same defaults as
 * DisplayInfo: "" for text, -1 for numbers and an empty temperature list. So a device with no
 * readings yet shows these values instead of null. groupList and scheduleJobList have no default
 * and stay null until set.
 */
package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.domain.model.db.device.DbGroup;
import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleJobList;

/**
 * 機器の詳細情報（表示情報はまだ届いていない機器では DbDisplayInfo と同じ既定値）
 */
@Data
public class DetailDevice implements Serializable {

	private static final long serialVersionUID = 6785725651985224792L;

	private String deviceId;

	private String modelName;

	private String serialNumber;

	private String ipAddress;

	private Integer port;

	private String userName;

	/** 復号済み */
	private String password;

	private String friendlyName;

	private String familyName;

	private String communicationStatus;

	private long createTimestamp;

	private long updateTimestamp;

	private String powerStatus = "";

	private String inputMode = "";

	private String screenSize = "";

	private String colorMode = "";

	private Integer bright = -1;

	private Integer volume = -1;

	private String audioMuteStatus = "";

	private String installationDirection = "";

	private Integer tempSensorStatus = -1;

	/**
	 * Starts as an empty, mutable list rather than null.
	 */
	private List<Integer> temperature = new ArrayList<>();

	private Integer usageTime = -1;

	private String hardwareStatus = "";

	/** 所属グループ */
	private List<DbGroup> groupList;

	/** スケジュール */
	private List<DbScheduleJobList> scheduleJobList;
}
