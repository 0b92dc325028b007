/*
 * Holds a session id and a Long request id, the same type that StartMoveGroupResBean returns;
 * Lombok generates the accessors, and equals and hashCode also compare the superclass fields.
 */
package srdm.cloud.agentManager.app.bean.db.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.group.GetMoveGroupResult;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/*
 * GetMoveGroupResult Request Bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
@GetMoveGroupResult
public class GetMoveGroupResultReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -6640000530321383901L;
    private String sessionId;
    private Long requestId;
}
