package srdm.cloud.tcoManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * テーマ設定変更API レスポンスBEANクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class SetThemeSettingResBean extends JsonBaseResBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 8961413730827743931L;
}
