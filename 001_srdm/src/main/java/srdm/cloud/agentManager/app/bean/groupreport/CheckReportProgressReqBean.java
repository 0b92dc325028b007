package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.groupReport.CheckReportProgress;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * レポート作成進捗チェックリクエストBean
 */
@CheckReportProgress
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckReportProgressReqBean extends JsonBaseReqBean {

    /**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = -595992827315969769L;
    /**
     * セッションID
     */
    private String sessionId;

    /**
     * リクエストID
     */
    private Long requestId;
}
