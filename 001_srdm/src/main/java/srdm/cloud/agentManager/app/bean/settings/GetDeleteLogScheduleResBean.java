/*
 * Response payload that returns the log-deletion schedule: its interval, its start hour and
 * minute, and an execution flag.
 */
package srdm.cloud.agentManager.app.bean.settings;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetDeleteLogScheduleResBean extends JsonBaseResBean {
	private static final long serialVersionUID = 7976630696437348493L;

	/** スケジュール間隔 */
	private long period;

	/** スケジュール開始時刻(時) */
	private long startHour;

	/** スケジュール開始時刻(分) */
	private long startMinute;

	/** スケジュール実行判定 */
	private Boolean execFlag;

}
