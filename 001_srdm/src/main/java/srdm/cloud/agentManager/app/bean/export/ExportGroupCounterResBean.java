package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * ExportGroupCounterResBean.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class ExportGroupCounterResBean extends JsonBaseResBean {

    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = -5401797876751335024L;
    /**
     * The requestId.
     */
    private Long requestId;
    
}
