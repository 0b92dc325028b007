/*
 * Response body for the schedule list: a group id plus a list of ScheduleItem entries, each
 * holding a name and two on/off flags.
 */
package srdm.cloud.agentManager.app.bean.agent;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * エージェント スケジュール一覧取得API   応答メッセージ
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetAgentScheduleListResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 8750938986381485608L;

	/** グループID */
	private Long groupId;

	/** スケジュール一覧 */
	private List<ScheduleItem> scheduleList;

	/**
	 * スケジュール情報
	 */
	@Data
	@EqualsAndHashCode(callSuper = true)
	public static class ScheduleItem extends BaseBean {

		/**
		 * Serialization id for the nested item. Both primitive flags read false when never
		 * assigned, and equals/hashCode also include BaseBean fields.
		 */
		private static final long serialVersionUID = 8368511764451033756L;

		/** スケジュール名 */
		private String scheduleName;

		/** 有効無効：true->有効 false->無効 */
		private boolean enable;

		/** 起動時実行：true->有効 false->無効 */
		private boolean execAtStartup;

	}

}
