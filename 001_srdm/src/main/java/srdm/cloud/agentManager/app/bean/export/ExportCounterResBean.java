package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * カウンターエクスポートレスポンスBeanクラス
 *
 */

@Data
@EqualsAndHashCode(callSuper = true)
public class ExportCounterResBean extends JsonBaseResBean {
    /** serialVersionUID */
    private static final long serialVersionUID = -7991977248040050629L;
    
    /** リクエストID */
    private Long requestId;
}
