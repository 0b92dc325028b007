/*
 * Holds a session id and a Long request id, the same type that StartRemoveGroupResBean returns;
 * Lombok equals and hashCode also compare the inherited JsonBaseReqBean fields.
 */
package srdm.cloud.agentManager.app.bean.db.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.group.GetRemoveGroupResult;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/*
 * GetRemoveGroupResult Request Bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
@GetRemoveGroupResult
public class GetRemoveGroupResultReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 7056228859217015849L;
    private String sessionId;
    private Long requestId;
}
