package srdm.cloud.idpManager.domain.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import srdm.cloud.idpManager.domain.model.db.device.DbGroup;
import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleJobList;

/**
 * 機器の詳細情報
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

	private String powerStatus;

	private String inputMode;

	private String screenSize;

	private String colorMode;

	private Integer bright;

	private Integer volume;

	private String audioMuteStatus;

	private String installationDirection;

	private Integer tempSensorStatus;

	private List<Integer> temperature;

	private Integer usageTime;

	private String hardwareStatus;

	/** 所属グループ */
	private List<DbGroup> groupList;

	/** スケジュール */
	private List<DbScheduleJobList> scheduleJobList;
}
