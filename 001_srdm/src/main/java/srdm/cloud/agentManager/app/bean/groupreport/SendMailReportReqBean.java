/*
 * Request to mail a report. reportId, reportType and reportFormat select it within a Long groupId,
 * and @SendMailReport applies to the whole class.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.groupReport.SendMailReport;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@SendMailReport
@EqualsAndHashCode(callSuper = true)
public class SendMailReportReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 3235437242738240486L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** レポートID */
	private String reportId;

	/** レポート種別 */
	private Integer reportType;

	/** レポート形式 */
	private Integer reportFormat;
}
