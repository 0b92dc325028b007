/*
 * Carries a usage-status report request for a group: session, group id, usage report type and an
 * ordered list of sort entries, checked as a whole by the class-level RequestUsageStatusReport
 * constraint. The two index helpers read one sort entry by position, and Lombok's equals and
 * hashCode include the superclass fields.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.groupReport.RequestUsageStatusReport;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@RequestUsageStatusReport
@Data
@EqualsAndHashCode(callSuper = true)
public class RequestUsageStatusReportReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 2194768516157321470L;

	private String sessionId;
	private Long groupId;
	private List<Sort> sortList = new ArrayList<>();
	private Integer usageReportType;

	public String getSortKey(int index) {
		// The list starts empty, so any index throws IndexOutOfBoundsException until sort entries
		// are supplied.
		Sort sort = sortList.get(index);
		return sort.sortKey;
	}

	/** 指定位置のソート順。未指定の場合は昇順 */
	public String getSortOrder(int index) {
		Sort sort = sortList.get(index);
		// Null and empty orders are treated alike: an entry with sortOrder "" yields "ascending",
		// while "descending" is returned unchanged.
		if (sort.sortOrder != null && !sort.sortOrder.isEmpty()) {
			return sort.sortOrder;
		} else {
			return "ascending";
		}
	}

	@Data
	@EqualsAndHashCode(callSuper = true)
	public static class Sort extends BaseBean {
		private static final long serialVersionUID = 903259978249214031L;

		private String sortKey = null;
		private String sortOrder = null;
	}
}
