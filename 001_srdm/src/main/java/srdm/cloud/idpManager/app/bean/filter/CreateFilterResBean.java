/*
 * Response returned for filter creation, carrying a filterId string alongside the fields of
 * JsonBaseResBean.
 */
package srdm.cloud.idpManager.app.bean.filter;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 * This is output bean
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CreateFilterResBean extends JsonBaseResBean {

    /**
     * UID
     */
    private static final long serialVersionUID = -425298895481463989L;

    private String filterId;

}
