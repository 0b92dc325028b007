/*
 * Response for a related-group update; it adds no fields to the base response.
 */
package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

@Data
public class UpdateRelatedGroupResBean extends JsonBaseResBean {
    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 2404053300974666043L;
}
