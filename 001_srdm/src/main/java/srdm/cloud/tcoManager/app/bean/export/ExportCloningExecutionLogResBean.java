package srdm.cloud.tcoManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * クローニング実行ログのエクスポート開始API レスポンスBEANクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class ExportCloningExecutionLogResBean extends JsonBaseResBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -6333928599700952314L;

    /** リクエストID */
    private Long requestId;

}
