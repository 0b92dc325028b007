package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * テーマ設定レスポンスBeanクラス
 *
 */

@Data
@EqualsAndHashCode(callSuper = true)
public class SetThemeSettingResBean extends JsonBaseResBean {
    /** serialVersionUID */
    private static final long serialVersionUID = 1097758426442123856L;
}
