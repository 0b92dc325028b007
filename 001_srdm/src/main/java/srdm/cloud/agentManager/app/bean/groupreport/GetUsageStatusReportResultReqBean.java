package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.agentManager.validation.groupReport.GetUsageStatusReportResult;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * グループレポート詳細結果取得機能：リクエストクラス
 */
@Data
@EqualsAndHashCode(callSuper=true)
@ToString
@GetUsageStatusReportResult
public class GetUsageStatusReportResultReqBean extends JsonBaseReqBean {
	/** serialVersionUID */
	private static final long serialVersionUID = -4887137692925852664L;

	// セッションID
	private String sessionId;
	// リクエストID
	private Long requestId;
}
