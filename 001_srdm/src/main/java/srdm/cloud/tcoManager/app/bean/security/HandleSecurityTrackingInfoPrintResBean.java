/*
 * Lombok @Data bean holding the result of a tracking-info print query: a group ID plus three
 * Integer values labelled high, middle and low, alongside the base JSON response fields.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * セキュリティ機能 プリントセキュリティ追跡情報印字 印字結果照会結果格納する
 *
 */
@Data
public class HandleSecurityTrackingInfoPrintResBean extends JsonBaseResBean {

    /**
     * Fixed so serialized instances stay readable after recompiling; changing it breaks
     * deserialization of existing data.
     */
    private static final long serialVersionUID = 8162560047178057847L;

    /**
     *
     * グループID
     *
    */
    private Long groupId;

    /**
     *
     * 高
     *
    */
    private Integer high;

    /**
     *
     * 中
     *
    */
    private Integer middle;

    /**
     *
     * 低
     *
    */
    private Integer low;

}
