package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Response bean for the SNMP collective settings.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetSNMPCollectiveSettingsResBean extends JsonBaseResBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = -8414293673847863909L;

}
