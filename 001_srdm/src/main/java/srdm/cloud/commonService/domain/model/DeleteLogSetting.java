package srdm.cloud.commonService.domain.model;

import java.io.Serializable;

import lombok.Data;

/** Scheduled deletion of a log: logs older than period months are deleted daily at startHour:startMinute (UTC). */
@Data
public class DeleteLogSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private long period;
	private long startHour;
	private long startMinute;
	private boolean execFlag;
	/**
	 * setSchedule fills domainId and accountId from the caller's session.
	 */
	private String domainId;
	private String accountId;
}
