/*
 * Request bean for the schedule setting change API, holding the session, the target group and one
 * schedule definition. Lombok @Data generates the accessors, and @EqualsAndHashCode(callSuper =
 * true) folds the JsonBaseReqBean fields into equals and hashCode. The class-level
 * @SetScheduleSetting annotation from the validation package applies to the bean as a whole. The
 * start date arrives both as a timestamp and as separate year, month and day values. Run times
 * arrive as a start and end range with an hour and minute interval, or as a list of DesignatedTime
 * entries.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.SetScheduleSetting;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * スケジュール設定変更APIのRequestBeanクラス
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SetScheduleSetting
public class SetScheduleSettingReqBean extends JsonBaseReqBean {

	/**
	 * A fixed serialVersionUID stops Java from deriving one from the class shape, so adding a
	 * field does not by itself break reading older serialized instances.
	 */
	private static final long serialVersionUID = -3298249214241891671L;

	/**
	 * セッションID
	 */
	private String sessionId;

	/**
	 * グループID
	 */
	private Long groupId;

	/**
	 * スケジュールID
	 */
	private String scheduleId;

	/**
	 * スケジュール名
	 */
	private String scheduleName;

	/**
	 * 開始日（タイムスタンプ）
	 */
	private Long startDateTimestamp;

	/**
	 * 開始日（年）
	 */
	private Integer startDateYear;

	/**
	 * 開始日（月）
	 */
	private Integer startDateMonth;

	/**
	 * 開始日（日）
	 */
	private Integer startDateDay;

	/**
	 * 実行日種別
	 */
	private String execDateType;

	/**
	 * 実行日指定（単位の隔て）
	 */
	private Integer execDateInterval;

	/**
	 * 週の実行日指定（各曜日）
	 */
	private List<String> startDay;

	/**
	 * 日の実行日指定（各日）
	 */
	private List<Integer> startDate;

	/**
	 * 時刻指定種別
	 */
	private String execTimeType;

	/**
	 * 時刻指定範囲（開始：時）
	 */
	private Integer startTimeRangeHour;

	/**
	 * 時刻指定範囲（開始：分）
	 */
	private Integer startTimeRangeMinute;

	/**
	 * 時刻指定範囲（終了：時）
	 */
	private Integer endTimeRangeHour;

	/**
	 * 時刻指定範囲（終了：分）
	 */
	private Integer endTimeRangeMinute;

	/**
	 * 時刻指定（隔て：時）
	 */
	private Integer execTimeIntervalHour;

	/**
	 * 時刻指定（隔て：分）
	 */
	private Integer execTimeIntervalMinute;

	/**
	 * 時刻指定リスト
	 */
	private List<DesignatedTime> designatedTimeList;

	/**
	 * タイムゾーン
	 */
	private String timeZoneId;

	/**
	 * 開始時刻に実行フラグ
	 */
	private Boolean execInStartingTimeFlag;

	/**
	 * 時刻指定リストのBean
	 */
	@Data
	@EqualsAndHashCode(callSuper = true)
	public static class DesignatedTime extends BaseBean {

		/**
		 * One hour and minute pair in designatedTimeList; both are boxed Integers and stay null
		 * when the request omits them.
		 */
		private static final long serialVersionUID = 6370746172619018948L;

		/** 時 */
		private Integer hour;

		/** 分 */
		private Integer minute;
	}
}
