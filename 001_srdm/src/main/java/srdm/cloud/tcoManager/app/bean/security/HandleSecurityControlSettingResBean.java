package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * Response body for the security control setting, carrying the same setting fields as the request
 * minus execKind and sessionId. Wrapper types leave unset values null.
 */
@Data
public class HandleSecurityControlSettingResBean extends JsonBaseResBean
{

    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -4107964804184814697L;

    /**
     * The Group id.
     */
    private Long groupId;

    /**
     * The Restrict print jobs.
     */
    private Boolean restrictPrintJobs;

    /**
     * The Operation.
     */
    private Integer operation;

    /**
     * The Reject requests.
     */
    private Boolean rejectRequests;

}
