/*
 * Request for deleting a filter: a session id and the filter id, which must not be blank (E0011)
 * and must also pass the FilterId check.
 */
package srdm.cloud.tcoManager.app.bean.filter;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.FilterId;

@Data
public class DeleteFilterReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 2300057889361694974L;

    private String sessionId;

    @NotBlank(message = "E0011")
    @FilterId(required = "true")
    private String filterId;
}
