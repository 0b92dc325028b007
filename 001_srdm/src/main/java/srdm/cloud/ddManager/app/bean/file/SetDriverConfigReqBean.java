/*
 * Request body for setting a driver's configuration: a required driverId plus four nested settings
 * sections.
 */
package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetDriverConfigReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 2663452309734294373L;

    @NotBlank(message = "E0011")
    private String driverId;

    @Valid
    private SilentInstallForSet silentInstall;

    @Valid
    private DefaultValueForSet defaultValue;

    @Valid
    private CustomFeatureForSet customFeature;

    @Valid
    private UserInstallForSet userInstall;
}
