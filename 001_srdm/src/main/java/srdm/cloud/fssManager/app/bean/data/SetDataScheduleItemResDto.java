/*
 * Holds the response to a detail schedule set request: the group ID plus one entry per schedule
 * that echoes its settings with a Boolean result flag. Lombok generates accessors, equals and
 * hashCode, and equality ignores superclass fields.
 */
package srdm.cloud.fssManager.app.bean.data;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.common.fss.dto.JsonBaseResDto;

/** SetデータResponse */
@Data
@EqualsAndHashCode(callSuper = false)
public class SetDataScheduleItemResDto extends JsonBaseResDto {

	private static final long serialVersionUID = -4089704779857380850L;

	private Long groupId;

	private List<ScheduleItemResult> resultList;

	/** スケジュールリスト */
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class ScheduleItemResult extends BaseDto {
		/**
		 * Fixed serialization version for each result entry.
		 */
		private static final long serialVersionUID = 7859131153494146751L;

		private String mode;

		private String scheduleId;

		private String scheduleName;

		/**
		 * The start date is split into separate year, month and day values, not one date object.
		 */
		private Long startDateYear;

		private Long startDateMonth;

		private Long startDateDay;

		private String execDateType;

		private Long execDateInterval;

		/**
		 * Lombok's generated equals compares these arrays by content, not by reference.
		 */
		private String[] startDay;

		private Long[] startDate;

		private String execTimeType;

		private Long startTimeRangeHour;

		private Long startTimeRangeMinute;

		private Long endTimeRangeHour;

		private Long endTimeRangeMinute;

		private Long execTimeIntervalHour;

		private Long execTimeIntervalMinute;

		private List<DesignatedTime> designatedTimeList;

		private String timeZoneId;

		/**結果*/
		private Boolean result;
	}
}
