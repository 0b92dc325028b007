/*
 * Request body carrying only a session ID for the pre-configured counter list call, with the
 * class-level @GetPreConfigCounterList constraint applied when validated.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.GetPreConfigCounterList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@GetPreConfigCounterList
@Data
@EqualsAndHashCode(callSuper = true)
public class GetPreConfigCounterListReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -7248077664490115171L;

    private String sessionId;
}
