package srdm.cloud.ddManager.app.bean.export;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * 操作ログエクスポートレスポンスデータ
 *
 */
@Data
public class ExportOperationLogResBean extends JsonBaseResBean {

    /** serialVersionUID */
    private static final long serialVersionUID = 561915612559407052L;

    /** リクエストID */
    private long requestId;

}
