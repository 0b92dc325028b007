package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * ExportDeviceTypeResBean.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class ExportDeviceTypeResBean extends JsonBaseResBean {

    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = -8794593957864149567L;
    /**
     * The requestId.
     */
    private Long requestId;
    
}
