/*
 * Carries a session id plus source and destination group ids as boxed Longs, so an id left out of
 * the request stays null rather than becoming zero; Lombok generates the accessors.
 */
package srdm.cloud.agentManager.app.bean.db.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.group.StartMoveGroup;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/*
 * StartMoveGroup Request Bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
@StartMoveGroup
public class StartMoveGroupReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 8030542085441906052L;

    private String sessionId;
    private Long srcGroupId;
    private Long dstGroupId;

}
