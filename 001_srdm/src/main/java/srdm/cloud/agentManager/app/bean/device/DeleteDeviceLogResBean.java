package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイスログ削除REST API出力電文のBeanクラス.<br>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteDeviceLogResBean extends JsonBaseResBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = 5492157433508291086L;

    // 追加情報を持たない。

}
