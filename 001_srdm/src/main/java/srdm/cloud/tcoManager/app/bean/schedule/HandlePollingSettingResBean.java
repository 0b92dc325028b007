/*
 * Holds the result of adding or changing a polling schedule. parse fills it by copying the
 * schedule fields from a PollingSetting, and Lombok's @Data generates the getters, setters,
 * equals, hashCode and toString on top of JsonBaseResBean. groupId is not filled by parse, so it
 * keeps its earlier value unless set through its setter.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * ポーリングスケジュール追加（変更）レスポンス用
 *
 */
@Data

public class HandlePollingSettingResBean extends JsonBaseResBean {

	
	/** シリアルバージョンID */
	private static final long serialVersionUID = -7225855119764353212L;

	/** ユーザーグループID */
	private Long groupId;
	
	/** ポーリングスケジュールID */
	private String scheduleId;

	/** ポーリングスケジュール名 */
	private String scheduleName;

	/** 開始日（年） */
	private int startDateYear;

	/** 開始日（月） */
	private int startDateMonth;

	/** 開始日（日） */
	private int startDateDay;

	/** 開始日のタイムスタンプ */
	private Long startDateTimestamp;

	/** 日付の指定（日 毎日／週 毎週／月 毎月） */
	private String execDateType;

	/** N週・Nヶ月間隔 */
	private Integer execDateInterval;

	/** 第何週の何曜日 */
	private List<String> startDay = new ArrayList<>();

	/** 実行日 */
	private List<Integer> startDate = new ArrayList<>();

	/** クロール（取得）時間の指定 */
	private String execTimeType;

	/** クロール開始時 */
	private Integer startTimeRangeHour;

	/** クロール開始分 */
	private Integer startTimeRangeMinute;

	/** クロール終了時 */
	private Integer endTimeRangeHour;

	/** クロール終了分 */
	private Integer endTimeRangeMinute;

	/** 実行間隔（時間） */
	private Integer execTimeIntervalHour;

	/** 実行間隔（分） */
	private Integer execTimeIntervalMinute;

	/** （クロール時間指定の場合のみ） */
	private List<DesignatedTime> designatedTimeList;

	/** タイムゾーン */
	private String timeZoneId;

	/**
	 * ポーリング設定情報から各項目を設定
	 * @param pollingSetting　ポーリング設定情報
	 */
	public void parse(PollingSetting pollingSetting) {
		// Copies field by field straight from PollingSetting's fields; calling parse again
		// overwrites every copied field, but groupId is never touched here.
		this.scheduleId = pollingSetting.scheduleId;
		this.scheduleName = pollingSetting.scheduleName;
		this.startDateYear = pollingSetting.startDateYear;
		this.startDateMonth = pollingSetting.startDateMonth;
		this.startDateDay = pollingSetting.startDateDay;
		this.startDateTimestamp = pollingSetting.startDateTimestamp;
		this.execDateType = pollingSetting.execDateType;
		this.execDateInterval = pollingSetting.execDateInterval;
		// This line, and the startDate and designatedTimeList lines below, store the same list
		// objects as the PollingSetting, not copies. Later changes to those lists show through
		// this bean, and a null source list replaces the empty default list with null.
		this.startDay = pollingSetting.startDay;
		this.startDate = pollingSetting.startDate;
		this.execTimeType = pollingSetting.execTimeType;
		this.startTimeRangeHour = pollingSetting.startTimeRangeHour;
		this.startTimeRangeMinute = pollingSetting.startTimeRangeMinute;
		this.endTimeRangeHour = pollingSetting.endTimeRangeHour;
		this.endTimeRangeMinute = pollingSetting.endTimeRangeMinute;
		this.execTimeIntervalHour = pollingSetting.execTimeIntervalHour;
		this.execTimeIntervalMinute = pollingSetting.execTimeIntervalMinute;
		this.designatedTimeList = pollingSetting.designatedTimeList;
		this.timeZoneId = pollingSetting.timeZoneId;
	}
}
