/*
 * Request for a paste result, keyed by requestId; unlike the unregister-result request, requestId
 * has no NotNull constraint here.
 */
package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * 装置貼り付け結果取得要求
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PasteDevicesResultReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = -7585662799650595251L;

    /** リクエストID */
    private Integer requestId;
}
