/*
 * Request body for saving a usage report: Bean Validation rejects it when any field except
 * periodPattern is null, and @Valid carries validation down into the nested time settings.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class UsageReportBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -8649302533555292038L;

    @NotNull(message = "E0011")
    private Boolean saveAndSend;

    @NotNull(message = "E0011")
    private Long updatedTimestamp;

    @NotNull(message = "E0011")
    private String timeZone;

    @NotNull(message = "E0011")
    private String dayTimeFormat;

    @NotNull(message = "E0011")
    private Integer reportFormat;

    private Integer periodPattern;

    @NotNull(message = "E0011")
    @Valid
    private TimeSettingsBean timeSettings;

}
