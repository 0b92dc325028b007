/*
 * Response body for a device data import that returns a boxed Long request ID, which stays null
 * when unset.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class ImportDeviceDataResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -1101868918503498107L;

    private Long requestId;
}
