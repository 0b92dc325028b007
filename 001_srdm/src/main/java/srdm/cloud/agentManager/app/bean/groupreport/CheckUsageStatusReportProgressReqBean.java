/*
 * JSON request bean with a session ID and a request ID, validated as one object by a class-level
 * constraint.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.groupReport.CheckUsageStatusReportProgress;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * Its validator receives the whole bean rather than a single field.
 */
@CheckUsageStatusReportProgress
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckUsageStatusReportProgressReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 664412725065052207L;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * リクエストID
     */
    private Long requestId;

}
