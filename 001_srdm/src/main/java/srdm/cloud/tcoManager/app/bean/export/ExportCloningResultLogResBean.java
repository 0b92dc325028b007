package srdm.cloud.tcoManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * クローニング結果ログのエクスポート開始API レスポンスBEANクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class ExportCloningResultLogResBean extends JsonBaseResBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -4354958638661263895L;

    /** リクエストID */
    private Long requestId;

}
