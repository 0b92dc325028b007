package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * ExportDeviceDataResBean.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class ExportDeviceDataResBean extends JsonBaseResBean {

    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 540525167188459033L;
    /**
     * The requestId.
     */
    private Long requestId;
    
}
