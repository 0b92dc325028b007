/*
 * One scheduled job: a required job type limited to three values, an optional input-change
 * parameter and an optional list of schedule windows, with a class-level @ConfirmJobInfo
 * constraint over the whole object.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.common;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.ConfirmJobInfo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * スケジュール情報クラス
 * Schedule information class
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@ConfirmJobInfo
public class JobInfo implements Serializable{

	private static final long serialVersionUID = -2598533413595816768L;

	@NotEmpty
	@Pattern(regexp="powerOn|standby|powerOnWithInputChange", message="Invalid value.")
	private String jobType;

	private String inputChangeParam;


	private List<@Valid ScheduleInfo> schedule = null;

	/**
	 * Lombok does not generate its own getter here. An absent schedule list becomes
	 * Optional.empty.
	 */
	public Optional<List<ScheduleInfo>> getSchedule(){

	    return Optional.ofNullable(schedule);
	}
}
