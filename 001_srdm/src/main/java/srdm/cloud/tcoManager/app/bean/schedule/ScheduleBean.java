/*
 * Holds one schedule's settings as a serializable bean: the start date as year, month, day and
 * timestamp, the date and time repetition types with their intervals, weekday and day lists, a
 * time range, designated times and a time zone ID. convertScheduleDto fills it field by field from
 * a PollingSetting.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over these fields, while the
 * fields also stay public.
 */
@Data
public class ScheduleBean implements Serializable {

	/** serialVersionUID. */
	private static final long serialVersionUID = 9088085690541065055L;

	/** コマンド. */
	public String command = "";

	/** スケジュールID */
	public String scheduleId;

	/** スケジュール名 */
	public String scheduleName = "";

	/** 開始日年 */
	public Integer startDateYear;

	/** 開始日月 */
	public Integer startDateMonth;

	/** 開始日日 */
	public Integer startDateDay;

	/** 開始日タイムスタンプ */
	public Long startDateTimestamp;

	/** 実行日種別 */
	public String execDateType = "";

	/** 実行日間隔 */
	public Integer execDateInterval = 0;

	/** 曜日 */
	public List<String> startDay = new ArrayList<>();

	/** 日 */
	public List<Integer> startDate = new ArrayList<>();

	/** 実行時間種別 */
	public String execTimeType = "";

	/** 開始時刻範囲（時） */
	public Integer startTimeRangeHour = 0;

	/** 開始時刻範囲（分） */
	public Integer startTimeRangeMinute = 0;

	/** 終了時刻範囲（時） */
	public Integer endTimeRangeHour = 0;

	/** 終了時刻範囲（分） */
	public Integer endTimeRangeMinute = 0;

	/** 実行時間隔（時） */
	public Integer execTimeIntervalHour = 0;

	/** 実行時間隔（分） */
	public Integer execTimeIntervalMinute = 0;

	/** 指定時リスト */
	public List<DesignatedTime> designatedTimeList = new ArrayList<>();

	/** タイムゾーンID */
	public String timeZoneId = "";

	
	 /** dtoの値をBeanに変換 */ 
	public void convertScheduleDto(PollingSetting dto) {
		// command and scheduleId are not set here, so they keep their prior values; every other
		// field is overwritten, so a null in the dto replaces the non-null default.
		this.scheduleName = dto.scheduleName;
		this.startDateYear = dto.startDateYear;
		this.startDateMonth = dto.startDateMonth;
		this.startDateDay = dto.startDateDay;
		this.startDateTimestamp = dto.startDateTimestamp;
		this.execDateType = dto.execDateType;
		this.execDateInterval = dto.execDateInterval;
		// Only the list reference is assigned, so this bean and the dto share one list and a
		// change through either shows in both; the same holds for startDate and
		// designatedTimeList.
		this.startDay = dto.startDay;
		this.startDate = dto.startDate;
		this.execTimeType = dto.execTimeType;
		this.startTimeRangeHour = dto.startTimeRangeHour;
		this.startTimeRangeMinute = dto.startTimeRangeMinute;
		this.endTimeRangeHour = dto.endTimeRangeHour;
		this.endTimeRangeMinute = dto.endTimeRangeMinute;
		this.execTimeIntervalHour = dto.execTimeIntervalHour;
		this.execTimeIntervalMinute = dto.execTimeIntervalMinute;
		this.designatedTimeList = dto.designatedTimeList;
		this.timeZoneId = dto.timeZoneId;
	}
}
