/*
 * Holds a request to change a group's security control settings, checked by Bean Validation:
 * groupId must be non-null and at least -9998, and execKind must be non-null and 1 or 2, reporting
 * E0011 or E0029 on failure.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityControl;

/**
 * Lombok adds getters, setters, equals, hashCode and toString; restrictPrintJobs, operation,
 * rejectRequests and sessionId have no field constraints, so only the class-level check below can
 * reject their values.
 */
@Data
@ConfirmHandleSecurityControl
public class HandleSecurityControlSettingReqBean extends JsonBaseReqBean {

    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 8234623365438204481L;

    /**
     * The Group id.
     */
    @NotNull(message = "E0011")
    @Min(value = -9998, message = "E0011")
    private Long groupId;

    /**
     * The Exec kind.
     */
    @NotNull(message = "E0011")
    @Range(min = 1, max = 2, message = "E0029")
    private Integer execKind;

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

    /**
     * The Session id.
     */
    private String sessionId;

}
