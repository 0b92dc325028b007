package srdm.cloud.tcoManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * エクスポート進捗確認API レスポンスボディ
 */
@Data
@EqualsAndHashCode(callSuper=false)
@ToString
public class CheckExportProgressResBean extends JsonBaseResBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -4545418358256189564L;

    /**
     * 進捗完了フラグ
     */
    private Boolean progressCompleteFlag;
}
