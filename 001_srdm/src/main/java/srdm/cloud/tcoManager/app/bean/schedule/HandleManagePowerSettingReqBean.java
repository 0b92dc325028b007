/*
 * Request bean for the power control setting API. Bean validation rejects a null groupId or one
 * below -9998 with code E0011, and the class-level @ConfirmHandleManagePowerSetting constraint
 * checks the bean as a whole. The fields carry the processing kind, the target schedule set, its
 * schedules and a device ID list. The exclude flag decides whether that list names the devices to
 * target or the ones to skip. A static helper turns each ScheduleBean into a PollingSetting by
 * copying its fields.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleManagePowerSetting;

/**
 * 電源制御設定API リクエストBean
 */
@Data
@ConfirmHandleManagePowerSetting
public class HandleManagePowerSettingReqBean extends JsonBaseReqBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -4462773887176417971L;

    /**
     * セッションID
     */
    private String sessionId;

    /** グループID */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long groupId;

    /**
     * 処理種別
     */
    private Integer execKind;

    /**
     * スケジュールセットID
     */
    private String scheduleSetId;

    /**
     * スケジュールセット名
     */
    private String scheduleSetName;

    /**
     * スケジュール情報リスト
     */
    private List<ScheduleBean> scheduleList = new ArrayList<ScheduleBean>();

    /**
     * デバイスIDリスト
     */
    private List<String> deviceIdList = new ArrayList<String>();

    /**
     * デバイスIDリストに対する処理
     *  true　: deviceIdListを非対象とする
     *  false : deviceIdListを対象とする
     */
    private boolean exclude;

    /**
     * スケジュール情報をポーリング設定に変換する
     */
    public static PollingSetting convertPollingSetting(ScheduleBean scheduleBean) {
        // Writes PollingSetting's fields directly rather than through setters.
        PollingSetting pollingSetting = new PollingSetting();
        // scheduleBean must not be null, or this first getter call throws NullPointerException.
        pollingSetting.scheduleId = scheduleBean.getScheduleId();
        pollingSetting.scheduleName = scheduleBean.getScheduleName();
        // The start date is copied both as year, month and day parts and as a timestamp. Nothing
        // here checks that they agree.
        pollingSetting.startDateYear = scheduleBean.getStartDateYear();
        pollingSetting.startDateMonth = scheduleBean.getStartDateMonth();
        pollingSetting.startDateDay = scheduleBean.getStartDateDay();
        pollingSetting.startDateTimestamp = scheduleBean.getStartDateTimestamp();
        pollingSetting.execDateType = scheduleBean.getExecDateType();
        pollingSetting.execDateInterval = scheduleBean.getExecDateInterval();
        pollingSetting.startDay = scheduleBean.getStartDay();
        pollingSetting.startDate = scheduleBean.getStartDate();
        // Time window and interval values are copied as they are, with no range check in this
        // method.
        pollingSetting.execTimeType = scheduleBean.getExecTimeType();
        pollingSetting.startTimeRangeHour = scheduleBean.getStartTimeRangeHour();
        pollingSetting.startTimeRangeMinute = scheduleBean.getStartTimeRangeMinute();
        pollingSetting.endTimeRangeHour = scheduleBean.getEndTimeRangeHour();
        pollingSetting.endTimeRangeMinute = scheduleBean.getEndTimeRangeMinute();
        pollingSetting.execTimeIntervalHour = scheduleBean.getExecTimeIntervalHour();
        pollingSetting.execTimeIntervalMinute = scheduleBean.getExecTimeIntervalMinute();
        pollingSetting.designatedTimeList = scheduleBean.getDesignatedTimeList();
        // The time zone ID is copied alongside the times. The times themselves are not converted
        // to that zone.
        pollingSetting.timeZoneId = scheduleBean.getTimeZoneId();
        return pollingSetting;
    }

    /**
     * デフォルトコンストラクタ
     */
    public HandleManagePowerSettingReqBean() {
    }
}
