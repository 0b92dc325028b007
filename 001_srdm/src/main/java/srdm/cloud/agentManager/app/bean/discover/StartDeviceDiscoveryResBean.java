/*
 * Response bean that adds a nullable timeout to the common JSON response fields; equality also
 * compares the superclass fields.
 */
package srdm.cloud.agentManager.app.bean.discover;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper=true)
public class StartDeviceDiscoveryResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -8351846580360636556L;
    private Long timeout;
}
