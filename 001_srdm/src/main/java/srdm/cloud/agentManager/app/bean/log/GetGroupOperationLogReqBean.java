/*
 * Group counterpart of the device operation-log request. targetGroupId is a Long, paging uses Long
 * startIndex and count, and Sort is an optional nested key and option. The @JsonIgnore getters
 * flatten sort for callers without adding properties to the JSON.
 */
package srdm.cloud.agentManager.app.bean.log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import srdm.cloud.common.mib.bean.BaseBean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.log.GetGroupOperationLog;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetGroupOperationLog
@EqualsAndHashCode(callSuper = true)
public class GetGroupOperationLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 5210684847948807720L;

	/** セッションID */
	private String sessionId;

	/** 対象ID */
	private Long targetGroupId;

	/** 開始位置 */
	private Long startIndex;

	/** 件数 */
	private Long count;

	/** ソート条件 */
	private Sort sort;

	/** ソート条件 */
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Sort extends BaseBean {
		private static final long serialVersionUID = 1L;
		private String key;
		private String option;
	}

	/** ソート項目 (ソート条件が無ければ null) */
	@JsonIgnore
	public String getKey() {
		// Yields null when no sort was sent; otherwise it yields the nested key, for example
		// 'date' for a sort key of 'date'.
		return sort == null ? null : sort.getKey();
	}

	/** ソート順 (ソート条件が無ければ null) */
	@JsonIgnore
	public String getOption() {
		// Uses the same null guard as getKey, for the sort direction.
		return sort == null ? null : sort.getOption();
	}
}
