package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * ExportGroupOperationLogResBean.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class ExportGroupOperationLogResBean extends JsonBaseResBean {

    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 7998719270511453375L;
    /**
     * The requestId.
     */
    private Long requestId;
    
}
