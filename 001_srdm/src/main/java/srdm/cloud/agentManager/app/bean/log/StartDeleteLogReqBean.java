/*
 * Request body that starts a log deletion, carrying the caller's session and a period value, both
 * checked by a class-level constraint.
 */
package srdm.cloud.agentManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.log.StartDeleteLog;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@StartDeleteLog
@Data
@EqualsAndHashCode(callSuper = true)
public class StartDeleteLogReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 8131357048106724656L;

    private String sessionId;
    /**
     * A boxed Long, so a missing period stays null instead of defaulting to zero.
     */
    private Long period;

}
