/*
 * Carries a session id, a list of Long group ids and an operation string; the Lombok setter stores
 * the list reference it is given, without copying it.
 */
package srdm.cloud.agentManager.app.bean.db.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.group.StartRemoveGroup;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
@StartRemoveGroup
public class StartRemoveGroupReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 30563925491395735L;
    private String sessionId;
    private List<Long> groupIds;
    private String operation;
}
