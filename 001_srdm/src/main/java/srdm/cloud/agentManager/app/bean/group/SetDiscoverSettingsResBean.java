package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * グループ情報_区分どおりの自動登録設定Bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetDiscoverSettingsResBean extends JsonBaseResBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -2525385447664098799L;

}
