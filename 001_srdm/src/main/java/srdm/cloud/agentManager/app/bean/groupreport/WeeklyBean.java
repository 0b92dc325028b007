/*
 * Weekly part of a usage report's time settings; both fields must be non-null, and each null field
 * fails with message key E0011.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class WeeklyBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 8441113035884694854L;

    @NotNull(message = "E0011")
    private Integer period;

    @NotNull(message = "E0011")
    private Integer closeDay;

}
