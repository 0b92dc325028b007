/*
 * Request to delete one filter, identified by its filterId string.
 */
package srdm.cloud.idpManager.app.bean.filter;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.idpManager.validation.FilterId;
import srdm.common.bean.JsonBaseReqBean;

/**
 * This is filter request bean
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DeleteFilterReqBean extends JsonBaseReqBean {

    /**
     * UID
     */
    private static final long serialVersionUID = 1460986759594205940L;

    /**
     * Null, empty or whitespace-only ids fail with E0011; FilterId is also applied, with required
     * set to the string "false".
     */
    @NotBlank(message = "E0011")
    @FilterId(required = "false")
    private String filterId;

}
