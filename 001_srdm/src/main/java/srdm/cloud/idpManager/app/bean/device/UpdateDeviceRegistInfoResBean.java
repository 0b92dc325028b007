/*
 * Response for a device registration update; it adds no fields to the base response.
 */
package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

@Data
public class UpdateDeviceRegistInfoResBean extends JsonBaseResBean {
    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 7445805656054225761L;
}
