/*
 * Request for the report settings of one Integer reportType in a Long groupId, under
 * @GetReportSettings.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.groupReport.GetReportSettings;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetReportSettings
@EqualsAndHashCode(callSuper = true)
public class GetReportSettingsReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 4382323397095142915L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** レポート種別 */
	private Integer reportType;
}
