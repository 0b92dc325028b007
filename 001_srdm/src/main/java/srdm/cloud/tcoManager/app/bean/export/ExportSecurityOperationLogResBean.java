package srdm.cloud.tcoManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * セキュリティ操作ログのエクスポート開始API レスポンスBEANクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class ExportSecurityOperationLogResBean extends JsonBaseResBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 6409256499605923972L;

    /** リクエストID */
    private Long requestId;

}
