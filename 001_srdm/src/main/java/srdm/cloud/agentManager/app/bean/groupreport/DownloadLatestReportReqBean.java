/*
 * Request to download the latest report of a given Integer reportType for a Long groupId, under
 * @DownloadLatestReport.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.groupReport.DownloadLatestReport;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@DownloadLatestReport
@EqualsAndHashCode(callSuper = true)
public class DownloadLatestReportReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 3467732451828224996L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** レポート種別 */
	private Integer reportType;
}
