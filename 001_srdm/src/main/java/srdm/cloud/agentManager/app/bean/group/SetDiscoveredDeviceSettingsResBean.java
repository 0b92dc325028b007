package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * グループ情報_発見された機器の設定Bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetDiscoveredDeviceSettingsResBean extends JsonBaseResBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -5868523645728313442L;

}
