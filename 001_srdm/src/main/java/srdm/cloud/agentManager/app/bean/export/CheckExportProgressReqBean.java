package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.export.CheckExportProgress;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * エクスポート処理状況確認リクエストBeanクラス
 *
 */

@CheckExportProgress
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckExportProgressReqBean extends JsonBaseReqBean {
    /** serialVersionUID */
    private static final long serialVersionUID = 7487556925213513660L;
    
    /** セッションID */
    private String sessionId;
    
    /** リクエストID */
    private Long requestId;
}
