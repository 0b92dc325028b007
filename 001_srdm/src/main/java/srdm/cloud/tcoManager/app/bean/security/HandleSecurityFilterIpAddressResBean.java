package srdm.cloud.tcoManager.app.bean.security;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * Response body for the IP address filter setting. The filter list starts empty, so callers see an
 * empty list rather than null unless a setter replaces it.
 */
@Data
public class HandleSecurityFilterIpAddressResBean extends JsonBaseResBean {

    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -4614314656243713509L;

    /**
     * The Group id.
     */
    private Long groupId;

    /**
     * The Ip address filter list.
     */
    private List<SecurityFilterIp> ipAddressFilterList = new ArrayList<>();

}
