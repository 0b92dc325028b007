/*
 * Response body for the increment-counter call that adds no fields, so it carries only what
 * JsonBaseResBean defines.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetIncrementCounterResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 6786578344098466184L;
}
