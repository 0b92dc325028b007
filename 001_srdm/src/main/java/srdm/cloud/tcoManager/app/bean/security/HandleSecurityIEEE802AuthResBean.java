/*
 * Response bean carrying a group's IEEE 802 authentication settings as three parallel tiers (high,
 * middle, low), each with an auth level, an EAP type code and a server-auth flag.
 */
package srdm.cloud.tcoManager.app.bean.security;

import java.io.Serial;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class HandleSecurityIEEE802AuthResBean extends JsonBaseResBean {

    @Serial private static final long serialVersionUID = -7789214236813401182L;

    private Long groupId;
    /**
     * All fields use boxed types, so values that are never set stay null instead of defaulting to
     * 0 or false.
     */
    private Integer ieee802authLevelHigh;
    private Integer ieee802authLevelMiddle;
    private Integer ieee802authLevelLow;
    private Integer eapAuthTypeHigh;
    private Integer eapAuthTypeMiddle;
    private Integer eapAuthTypeLow;
    private Boolean serverAuthHigh;
    private Boolean serverAuthMiddle;
    private Boolean serverAuthLow;
}
