package srdm.cloud.fssManager.app.bean.data;

import java.util.List;

import lombok.Data;

import srdm.cloud.common.fss.dto.BaseDto;
import srdm.common.bean.JsonBaseResBean;

/**
 * スケジュール情報取得応答
 */
@Data
public class GetDataScheduleItemResDto extends JsonBaseResBean {
    /**
     * シリアルID
     */
    private static final long serialVersionUID = 2647355437954633189L;

    /**
     * グループ情報ID
     */
    private Long groupId;

    /**
     * 検索件数
     */
    private Long resultCount;
    
    /**
     * スケジュール情報リスト
     */
    private List<ScheduleItemResult> scheduleList;

    /**
     *スケジュール取得結果
     */
    @Data
    public static class ScheduleItemResult extends BaseDto {
        /**
         * シリアルID
         */
        private static final long serialVersionUID = 9154913815638131413L;

        /**
         * スケジュールID
         */
        private String scheduleId;
        /**
         * スケジュール名
         */
        private String scheduleName;
        /**
         * 開始日付：年
         */
        private Long startDateYear;
        /**
         * 開始日付：月
         */
        private Long startDateMonth;
        /**
         * 開始日付：日
         */
        private Long startDateDay;
        /**
         * 開始日付：タイムスタンプ
         */
        private Long startDateTimestamp;
        /**
         * 実行日付種別
         */
        private String execDateType;
        /**
         * 実行日間隔
         */
        private Long execDateInterval;
        /**
         * 開始曜日リスト
         */
        private String[] startDay;
        /**
         * 開始日リスト
         */
        private Long[] startDate;
        /**
         * 実行時刻種別
         */
        private String execTimeType;
        /**
         * 開始時刻範囲：時
         */
        private Long startTimeRangeHour;
        /**
         * 開始時刻範囲：分
         */
        private Long startTimeRangeMinute;
        /**
         * 終了時刻範囲：時
         */
        private Long endTimeRangeHour;
        /**
         * 終了時刻範囲：分
         */
        private Long endTimeRangeMinute;
        /**
         * 実行時刻間隔：時
         */
        private Long execTimeIntervalHour;
        /**
         * 実行時刻間隔：分
         */
        private Long execTimeIntervalMinute;
        /**
         * 指定時刻リスト
         */
        private List<DesignatedTime> designatedTimeList;
        /**
         * タイムゾーンＩＤ
         */
        private String timeZoneId;
    }
}
