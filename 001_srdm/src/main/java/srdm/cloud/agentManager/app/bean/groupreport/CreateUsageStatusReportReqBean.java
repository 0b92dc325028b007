/*
 * Request to create a usage-status report. usageReportType is 1 for weekly or 2 for monthly per
 * its comment, and the primitive schedule flag reads false unless set.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.groupReport.CreateUsageStatusReport;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@CreateUsageStatusReport
@EqualsAndHashCode(callSuper = true)
public class CreateUsageStatusReportReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 6507746510887951132L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** 利用状況レポート種別 (1:週次 2:月次) */
	private Integer usageReportType;

	/** スケジュール実行 */
	private boolean schedule;
}
