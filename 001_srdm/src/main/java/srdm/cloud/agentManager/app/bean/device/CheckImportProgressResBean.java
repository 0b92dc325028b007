package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイスリストインポート進捗取得REST API出力電文のBeanクラス.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CheckImportProgressResBean extends JsonBaseResBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = 669520424476995121L;

    /** 処理完了フラグ. */
    private boolean progressCompleteFlg;

}
