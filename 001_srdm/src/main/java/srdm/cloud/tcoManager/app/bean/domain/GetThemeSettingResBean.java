package srdm.cloud.tcoManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * テーマ設定取得API レスポンスBEANクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetThemeSettingResBean extends JsonBaseResBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -7381209966736201487L;

    /**
     * テーマ
     */
    private String theme;
}
