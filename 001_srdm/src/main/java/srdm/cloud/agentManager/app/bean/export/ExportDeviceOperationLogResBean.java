package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * ExportDeviceOperationLogResBean.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class ExportDeviceOperationLogResBean extends JsonBaseResBean {

    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 5732988827020790891L;
    /**
     * The requestId.
     */
    private Long requestId;
    
}
