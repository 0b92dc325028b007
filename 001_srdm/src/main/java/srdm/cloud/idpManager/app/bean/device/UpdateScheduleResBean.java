/*
 * Response for a schedule update; it adds no fields to the base response.
 */
package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

@Data

public class UpdateScheduleResBean extends JsonBaseResBean {
    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 7499041145227806250L;
}
