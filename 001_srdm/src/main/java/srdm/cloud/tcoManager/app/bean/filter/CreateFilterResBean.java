/*
 * Response for filter creation; adds only a filterId to the common JSON response fields.
 */
package srdm.cloud.tcoManager.app.bean.filter;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class CreateFilterResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 876259471909042765L;
    private String filterId;
}
