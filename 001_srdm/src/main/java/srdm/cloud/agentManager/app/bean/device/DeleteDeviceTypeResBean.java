package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイスタイプ削除REST API出力電文のBeanクラス.<br>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteDeviceTypeResBean extends JsonBaseResBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = 3628918635958341350L;

    // 追加情報を持たない。

}
