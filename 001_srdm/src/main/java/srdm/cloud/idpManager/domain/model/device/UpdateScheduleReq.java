/*
 * Carries a device id, a group id and the schedule job list for a device schedule update.
 */
package srdm.cloud.idpManager.domain.model.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 機器スケジュール更新
 */
@Data
public class UpdateScheduleReq implements Serializable {

	private static final long serialVersionUID = 2528735591501051071L;

	private String deviceId;

	private String groupId;

	/**
	 * Starts as an empty list, so the getter returns null only after a null is set.
	 */
	private List<ScheduleJobListData> scheduleJobList = new ArrayList<>();
}
