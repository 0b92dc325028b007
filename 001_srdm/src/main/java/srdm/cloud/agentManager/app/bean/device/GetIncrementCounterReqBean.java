/*
 * Request for incremental counter values, annotated at class level with @GetIncrementCounter. It
 * carries a groupId and a deviceIdList, the counters in itemList, a pattern, a timeZoneId, Long
 * start and end dates, and two PeriodData value-unit pairs for the period and the aggregation
 * interval.
 */
package srdm.cloud.agentManager.app.bean.device;

import java.util.List;
import srdm.cloud.common.mib.bean.BaseBean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.device.GetIncrementCounter;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetIncrementCounter
@EqualsAndHashCode(callSuper = true)
public class GetIncrementCounterReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 8541946752326210391L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** パターン */
	private Long pattern;

	/** 開始日時 */
	private Long startDate;

	/** 終了日時 */
	private Long endDate;

	/** 期間 */
	private PeriodData periodData;

	/** 集計間隔 */
	private PeriodData intervalData;

	/** 項目 */
	private List<String> itemList;

	/** タイムゾーン */
	private String timeZoneId;

	/** デバイスID一覧 */
	private List<String> deviceIdList;

	/** 期間 (値と単位) */
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class PeriodData extends BaseBean {
		private static final long serialVersionUID = 1L;
		/**
		 * A PeriodData is compared by value and unit only, because callSuper = false leaves
		 * BaseBean state out of equals and hashCode.
		 */
		private Long value;
		private String unit;
	}
}
