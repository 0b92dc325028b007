package jp.co.welrirel.uniAgent;

import java.util.List;

import lombok.Data;

/**
 * One schedule to register: its name, its group (null: the agent's globalDeviceId), the parameter handed back to
 * IJobScheduleExecCallback.exec, and its periods. Timestamps are epoch milliseconds, interval is in minutes
 * (0: run once at startTimestamp).
 */
@Data
public class SettingScheduleDto {

	private String scheduleName;

	private String group;

	private Object paramObj;

	private List<SetSchedule> scheduleList;

	@Data
	public class SetSchedule {

		private long startTimestamp;

		/**
		 * 0 or less: no end. Only setSchedule reads it.
		 */
		private long endTimestamp;

		/**
		 * Only setSchedule reads it; setOnetimeSchedule uses startTimestamp alone.
		 */
		private int interval;
	}
}
