/*
 * Request body for polling download progress, naming a session id and a request id.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class CheckDownloadProgressReqBean extends JsonBaseReqBean {
    private static final long serialVersionUID = 5305178685860339823L;

    private String sessionId;

    /**
     * Validation rejects a null requestId or one below -9998, reporting message code E0011.
     */
    @NotNull(message = "E0011")
    @Min(value = -9998L, message = "E0011")
    private Long requestId;
}
