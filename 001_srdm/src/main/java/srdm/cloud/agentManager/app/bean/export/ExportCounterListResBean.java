package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * カウンターリストエクスポートレスポンスBeanクラス
 *
 */

@Data
@EqualsAndHashCode(callSuper = true)
public class ExportCounterListResBean extends JsonBaseResBean {
    /** serialVersionUID */
    private static final long serialVersionUID = -2570060656680761106L;
    
    /** リクエストID */
    private Long requestId;
}
