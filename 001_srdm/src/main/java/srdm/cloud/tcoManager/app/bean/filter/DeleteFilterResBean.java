/*
 * Response for filter deletion; adds no fields to the common JSON response base.
 */
package srdm.cloud.tcoManager.app.bean.filter;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class DeleteFilterResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -2858424879818283509L;
}
