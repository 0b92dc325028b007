/*
 * JSON schema for an "update" schedule: a required name, two required flags and a list of schedule
 * windows, each validated through @Valid.
 */
package jp.co.welrirel.uniAgent.app.custom.dto.common;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * スケジュール設定のJsonデータスキーマクラス
 * Json data schema class for schedule setting
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ScheduleSetting implements Serializable {


	private static final long serialVersionUID = -3365839690166877179L;

	/**
	 * Only the exact string "update" passes. Empty or any other value is rejected.
	 */
	@NotEmpty
	@Pattern(regexp = "update")
	private String jobType;

	@NotEmpty
	private String scheduleName;

	@NotNull
	private Boolean alwaysSendAllFlag;

	@NotNull
	private Boolean execAtStartupFlag;

	/**
	 * Starts as an empty list, so a JSON input without a schedule yields an empty list. The setter
	 * can still store null, which the Optional getter turns into Optional.empty.
	 */
	private List<@Valid ScheduleInfo> schedule = new ArrayList<>();

	public Optional<List<ScheduleInfo>> getSchedule(){
		return Optional.ofNullable(schedule);
	}

}
