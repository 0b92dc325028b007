/*
 * Carries the JSON request for adding or updating a polling schedule and turns it into a
 * PollingSetting. Lombok's @Data generates the accessors that fill the fields. Bean validation
 * requires groupId to be present and at least -9998, and reports both failures as code E0011. A
 * class-level constraint also checks the bean as a whole. The three list fields start as empty
 * ArrayLists, so a request that omits them gives empty lists rather than null, unless a setter is
 * called with null.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandlePollingSetting;

/**
 * ハンドルのポーリング設定追加・更新APIリクエスト用Beanクラス.<br>
 */
@Data
@ConfirmHandlePollingSetting
public class HandlePollingSettingReqBean extends JsonBaseReqBean {

    // シリアライズされる.
    private static final long serialVersionUID = 7428289773992726554L;

    /******************************* 共通リクエスト情報 *****************************************/

    /**
     * セション.
     */
    private String sessionId;

    /******************************* リクエスト固有情報 *****************************************/

    /** TCOグループID. */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long groupId;

    /** ハンドル登録実行種別. */
    private Integer execKind;

    /** スケジュールID. */
    private String scheduleId;

    /** スケジュール名. */
    private String scheduleName;

    /** ポーリング実行開始日(年). */
    private Integer startDateYear;

    /** ポーリング実行開始日(月). */
    private Integer startDateMonth;

    /** ポーリング実行開始日(日). */
    private Integer startDateDay;

    /** ポーリング実行開始日(タイムスタンプ). */
    private Long startDateTimestamp;

    /** ポーリング実行日種別. */
    private String execDateType;

    /** ポーリング実行日種別 day:n日ごとの間隔. */
    private Integer execDateInterval;

    /** ポーリング実行日種別 week:開始曜日(日月火...). */
    private List<String> startDay = new ArrayList<>();

    /** ポーリング実行日種別 week：n週目のみ有効. */
    private List<Integer> startDate = new ArrayList<>();

    /** ポーリング実行時間種別. */
    private String execTimeType;

    /** ポーリング実行時間種別 range：開始時刻(時). */
    private Integer startTimeRangeHour;

    /** ポーリング実行時間種別 range：開始時刻(分). */
    private Integer startTimeRangeMinute;

    /** ポーリング実行時間種別 range：終了時刻(時). */
    private Integer endTimeRangeHour;

    /** ポーリング実行時間種別 range：終了時刻(分). */
    private Integer endTimeRangeMinute;

    /** 実行時間間隔(時). */
    private Integer execTimeIntervalHour;

    /** 実行時間間隔(分). */
    private Integer execTimeIntervalMinute;

    /** 実行時間種別 date：時刻指定. */
    private List<DesignatedTime> designatedTimeList = new ArrayList<>();

    /**
     * TimeZone.
     * <ul>
     * <li>ex.Asia/Tokyo</li>
     * </ul>
     **/
    private String timeZoneId;

    /** スケジュール利用/停止状態. "true"：有効、それ以外：無効 */
    private String scheduleStatus;

    /**
     * Builds the schedule view of this request by assigning each field directly. sessionId,
     * groupId and execKind are not carried over. The three lists are assigned by reference, not
     * copied, so this bean and the returned PollingSetting share the same list objects, and a
     * change through either one shows in both.
     */
    public PollingSetting convertPollingSetting() {

        // A new PollingSetting is created on every call, so results of repeated calls share only
        // the list objects taken from this bean.
        PollingSetting pollingReq = new PollingSetting();

        // スケジュールID.
        pollingReq.scheduleId = this.scheduleId;

        // スケジュール名.
        pollingReq.scheduleName = this.scheduleName;

        // 開始日の(年)
        pollingReq.startDateYear = this.startDateYear;

        // 開始日の(月)
        pollingReq.startDateMonth = this.startDateMonth;

        // 開始日の(日)
        pollingReq.startDateDay = this.startDateDay;

        // タイムスタンプ
        pollingReq.startDateTimestamp = this.startDateTimestamp;

        // 実行日を指定する
        pollingReq.execDateType = this.execDateType;

        // n日ごとの間隔
        pollingReq.execDateInterval = this.execDateInterval;

        // 開始日(週)
        pollingReq.startDay = this.startDay;

        // n週目のみ有効
        pollingReq.startDate = this.startDate;

        // 実行時間を指定する
        pollingReq.execTimeType = this.execTimeType;

        // 開始時刻の(時)
        pollingReq.startTimeRangeHour = this.startTimeRangeHour;
        // 開始時刻の(分)
        pollingReq.startTimeRangeMinute = this.startTimeRangeMinute;
        // 終了時刻の(時)
        pollingReq.endTimeRangeHour = this.endTimeRangeHour;
        // 終了時刻の(分)
        pollingReq.endTimeRangeMinute = this.endTimeRangeMinute;
        // 実行時間間隔(時)
        pollingReq.execTimeIntervalHour = this.execTimeIntervalHour;
        // 実行時間間隔(分)
        pollingReq.execTimeIntervalMinute = this.execTimeIntervalMinute;
        // 指定した時刻(時分)
        pollingReq.designatedTimeList = this.designatedTimeList;

        // タイムゾーン
        pollingReq.timeZoneId = this.timeZoneId;
        // スケジュールが有効かを指定する
        // "true"なら有効
        pollingReq.scheduleStatus = Boolean.valueOf(this.scheduleStatus);

        // Nothing is validated or defaulted here: a null Integer or Long field stays null.
        // scheduleStatus is the one converted value. Boolean.valueOf is true only for "true" in
        // any letter case, so "TRUE" gives true while null, "" or "1" give false.
        return pollingReq;
    }

}
