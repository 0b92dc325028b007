package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * エクスポート処理状況確認レスポンスBeanクラス
 *
 */

@Data
@EqualsAndHashCode(callSuper = true)
public class CheckExportProgressResBean extends JsonBaseResBean {
    /** serialVersionUID */
    private static final long serialVersionUID = -5371926230785181552L;
    
    /** 完了フラグ */
    private boolean progressCompleteFlg;
}
