/*
 * Device connection settings plus an optional list of scheduled jobs, each of which is validated
 * through @Valid.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.common;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * デバイス情報クラス
 * Device information class
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper=true)
@ToString
public class DeviceInfo extends DeviceConnectSetting {

	private static final long serialVersionUID = 323030937523211105L;

	/**
	 * Null when the input has no job list. The explicit getter below replaces Lombok's, so callers
	 * get Optional.empty rather than null.
	 */
	private List<@Valid JobInfo> scheduleJobList = null;

	public Optional<List<JobInfo>> getScheduleJobList(){
		return Optional.ofNullable(scheduleJobList);
	}

}
