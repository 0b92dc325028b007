package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * ExportDeviceLogResBean.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class ExportDeviceLogResBean extends JsonBaseResBean {

    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1076339124729016415L;
    /**
     * The requestId.
     */
    private Long requestId;
    
}
