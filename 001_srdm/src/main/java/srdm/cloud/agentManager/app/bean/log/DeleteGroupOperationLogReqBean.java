/*
 * Request body for deleting one group's operation log, carrying the caller's session and the
 * numeric target group identifier.
 */
package srdm.cloud.agentManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.log.DeleteGroupOperationLog;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@DeleteGroupOperationLog
@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteGroupOperationLogReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -1219167490505201829L;

    private String sessionId;
    /**
     * The group identifier is a boxed Long, so an omitted value stays null rather than becoming
     * zero.
     */
    private Long targetGroupId;

}
