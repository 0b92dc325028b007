/*
 * Request body for one group's increment counters: a session id, a group id, a pattern number, a
 * time-zone id and a list of items. A class-level constraint checks the whole bean.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.GetGroupIncrementCounter;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
@GetGroupIncrementCounter
public class GetGroupIncrementCounterReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 2050237348662514518L;

    private String sessionId;
    private Long groupId;
    private Long pattern;
    private String timeZoneId;
    private List<String> itemList;

}
