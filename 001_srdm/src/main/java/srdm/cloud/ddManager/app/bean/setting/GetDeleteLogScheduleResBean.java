/*
 * Response bean carrying the automatic log deletion schedule: the interval in months, the start
 * hour and minute, and whether scheduled deletion is enabled.
 */
package srdm.cloud.ddManager.app.bean.setting;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * ログの自動削除動作の設定値を取得API レスポンスBean.<br/>
 */
@Data
public class GetDeleteLogScheduleResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 7735390859677146727L;

	/** 定期削除の間隔(月単位) */
	private long period;

	/** 開始時刻(時) */
	private long startHour;

	/** 開始時刻(分) */
	private long startMinute;

	/** 自動定期削除フラグ */
	private boolean execFlag;

}
