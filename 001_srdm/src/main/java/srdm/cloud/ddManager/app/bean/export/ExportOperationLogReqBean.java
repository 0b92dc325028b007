package srdm.cloud.ddManager.app.bean.export;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * 操作ログエクスポートリクエストデータ
 *
 */
@Data
public class ExportOperationLogReqBean extends JsonBaseReqBean {

    /** serialVersionUID */
    private static final long serialVersionUID = -2593506716209710081L;

}
