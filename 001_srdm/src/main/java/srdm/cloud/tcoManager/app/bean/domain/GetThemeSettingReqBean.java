package srdm.cloud.tcoManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

/**
 * テーマ設定取得API リクエストBEANクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetThemeSettingReqBean extends JsonBaseReqBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 5678115293972684365L;

    /**
     * セッションID
     */
    private String	sessionId;
}
