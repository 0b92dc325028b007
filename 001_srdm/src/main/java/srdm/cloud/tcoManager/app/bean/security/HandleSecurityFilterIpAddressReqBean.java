/*
 * Holds a request to set a group's IP address filter list, with the same groupId (non-null, at
 * least -9998) and execKind (non-null, 1 to 2) rules as the other request beans.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityFilterIp;

/**
 * The filter list starts as an empty ArrayList, so a bean built without it yields an empty list,
 * not null, unless a setter stores null; the class-level check covers the whole bean.
 */
@Data
@ConfirmHandleSecurityFilterIp
public class HandleSecurityFilterIpAddressReqBean extends JsonBaseReqBean {

    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 1428684076393311206L;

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
     * The Ip address filter list.
     */
    private List<SecurityFilterIp> ipAddressFilterList = new ArrayList<>();

    /**
     * The Session id.
     */
    private String sessionId;

}
