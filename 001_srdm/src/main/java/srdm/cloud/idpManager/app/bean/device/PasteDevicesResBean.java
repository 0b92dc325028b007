/*
 * Response to a paste request, returning only a requestId, the same field the paste result request
 * carries.
 */
package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 * Data holder for 装置貼り付け応答
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PasteDevicesResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -2149457553235931851L;

    /** リクエストID */
    private Integer requestId;
}
