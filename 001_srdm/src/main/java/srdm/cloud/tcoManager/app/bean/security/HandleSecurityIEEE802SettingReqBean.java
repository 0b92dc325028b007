/*
 * Request bean for a group's IEEE 802 setting call, checked by Bean Validation through field
 * constraints plus a class-level cross-field annotation.
 */
package srdm.cloud.tcoManager.app.bean.security;

import java.io.Serial;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityIEEE802Setting;

@Data
@ConfirmHandleSecurityIEEE802Setting
public class HandleSecurityIEEE802SettingReqBean extends JsonBaseReqBean {

    @Serial private static final long serialVersionUID = -6691218777766355050L;

    /**
     * groupId is required and may be as low as -9998, so some negative values pass; both failures
     * report E0011.
     */
    @NotNull(message="E0011")
    @Min(value = -9998, message= "E0011")
    private Long groupId;

    @NotNull(message="E0011")
    @Range(min=1, max=2, message= "E0029")
    private Integer execKind;

    /**
     * The EAP and session fields below have no field-level constraints.
     */
    private String eapUsername;
    private Boolean changePassword;
    private String eapPassword;
    private Integer eapTimeout;
    private Integer eapRetry;
    private String sessionId;
}
