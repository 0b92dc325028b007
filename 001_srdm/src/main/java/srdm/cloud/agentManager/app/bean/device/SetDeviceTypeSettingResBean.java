/*
 * Answers the device type setting request with only the fields inherited from JsonBaseResBean,
 * adding none.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * デバイスタイプ設定
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetDeviceTypeSettingResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 6695050380424112637L;
}
