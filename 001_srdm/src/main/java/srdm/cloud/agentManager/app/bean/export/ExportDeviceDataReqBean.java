package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.export.ExportDeviceData;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * 機器データエクスポートリクエストBeanクラス
 *
 */

@ExportDeviceData
@Data
@EqualsAndHashCode(callSuper = true)
public class ExportDeviceDataReqBean extends JsonBaseReqBean {
    /** serialVersionUID */
    private static final long serialVersionUID = 7705020028091139227L;
    
    /** セッションID */
    private String sessionId;
    
    /** グループID */
    private Long groupId;
    
    /** フィルターID */
    private String filterId;
    
    /** ログ含有フラグ */
    private Boolean includeLogFlag;
}
