package srdm.cloud.tcoManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

/**
 * エクスポートデータダウンロード リクエストBEANクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class DownloadExportDataReqBean extends JsonBaseReqBean {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -1375938665350109209L;

    /**
     * セッションID
     */
    private String sessionId;

    /**
     * リクエストID
     */
    private String requestId;

}
