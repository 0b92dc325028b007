package srdm.cloud.fssManager.app.bean.data;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import srdm.cloud.fssManager.validation.ScheduleItemCheck;

/**
 * Pattern must match the whole mode, case-sensitively, so only exactly new, update or delete pass.
 * No field constraint bounds the date, time or interval numbers. Any cross-field rule lives in the
 * class-level check.
 */
@ScheduleItemCheck
public @Data class ScheduleItem implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 7178605062899994021L;

    /** 処理モード */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "new|update|delete", message = "E0014")
    private String mode;
    /** スケジュールID */
    private String scheduleId;
    /** スケジュール名 */
    private String scheduleName;
    /** 開始日付Year */
    private Long startDateYear;
    /** 開始日付Month */
    private Long startDateMonth;
    /** 開始日付Day */
    private Long startDateDay;
    /** 開始日付Timestamp */
    private Long startDateTimestamp;
    /** 実行日 繰返区分 */
    private String execDateType;
    /** 実行日 間隔 */
    private Long execDateInterval;
    /** 実行日 繰返曜日 */
    private String[] startDay;
    /** 実行日 繰返日付 */
    private Long[] startDate;
    /** 時刻指定 */
    private String execTimeType;
    /** 時刻指定範囲 開始時 */
    private Long startTimeRangeHour;
    /** 時刻指定範囲 開始分 */
    private Long startTimeRangeMinute;
    /** 時刻指定範囲 終了時 */
    private Long endTimeRangeHour;
    /** 時刻指定範囲 終了分 */
    private Long endTimeRangeMinute;
    /** 時刻指定間隔 時 */
    private Long execTimeIntervalHour;
    /** 時刻指定間隔 分 */
    private Long execTimeIntervalMinute;
    @Valid
    /** 指定時刻設定 時刻リスト */
    private List<DesignatedTime> designatedTimeList;
    /** タイムゾーン */
    private String timeZoneId;

}
