/*
 * Request body for changing the theme, carrying one validated theme name.
 */
package srdm.cloud.idpManager.app.bean.domain;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetThemeSettingReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 6415256628381557317L;

    /**
     * Blank values fail with E0011; any other value must equal one of the six listed names exactly
     * and case-sensitively, else E0014, so "tahoe" is rejected.
     */
    @NotBlank(message = "E0011")
    @Pattern(regexp = "Enterprise|EnterpriseBlue|EnterpriseRed|EnterpriseGreen|Graphite|Tahoe", message = "E0014")
    private String theme;

}
