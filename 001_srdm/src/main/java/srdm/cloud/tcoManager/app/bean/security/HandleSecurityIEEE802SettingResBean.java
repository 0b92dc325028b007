/*
 * Response bean returning a group's EAP settings: username, password with its change flag, timeout
 * and retry count.
 */
package srdm.cloud.tcoManager.app.bean.security;

import java.io.Serial;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class HandleSecurityIEEE802SettingResBean extends JsonBaseResBean {

    @Serial private static final long serialVersionUID = 8590637010984322209L;

    private Long groupId;
    private String eapUsername;
    private Boolean changePassword;
    private String eapPassword;
    private Integer eapTimeout;
    private Integer eapRetry;
}
