/*
 * JSON request bean with a session ID and a request ID; Lombok equality also compares the
 * inherited JsonBaseReqBean fields.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.groupReport.CheckCreateUsageStatusReportProgress;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * Class-level constraint: its validator gets the whole bean, so both fields can be checked
 * together.
 */
@CheckCreateUsageStatusReportProgress
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckCreateUsageStatusReportProgressReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 8169655135124519922L;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * リクエストID
     */
    private Long requestId;

}
