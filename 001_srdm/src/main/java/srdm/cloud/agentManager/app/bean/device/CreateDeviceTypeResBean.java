package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイスタイプ追加REST API出力電文のBeanクラス.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CreateDeviceTypeResBean extends JsonBaseResBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = 8484466116464413936L;

    // 追加情報を持たない。
}
