/*
 * Request to download one report, chosen by a String reportId in an Integer reportFormat for a
 * Long groupId, annotated with @DownloadReport.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.groupReport.DownloadReport;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@DownloadReport
@EqualsAndHashCode(callSuper = true)
public class DownloadReportReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 4205528580488807212L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** レポートID */
	private String reportId;

	/** レポート形式 */
	private Integer reportFormat;
}
