/*
 * Request body for fetching the result of a device unregister request, identified by requestId,
 * which bean validation rejects as null with message E0011.
 */
package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

/**
 * Data holder for 参照解除済み装置一覧の結果取得要求
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetUnregisterDeviceResultReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 5514305496413412567L;

    /** リクエストID **/
    @NotNull(message = "E0011")
    private Integer requestId;
}
