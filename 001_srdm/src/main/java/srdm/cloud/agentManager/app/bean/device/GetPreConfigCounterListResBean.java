/*
 * Response body for the pre-configured counter list call that adds no fields beyond those of
 * JsonBaseResBean.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetPreConfigCounterListResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -3857819535222232943L;
}
