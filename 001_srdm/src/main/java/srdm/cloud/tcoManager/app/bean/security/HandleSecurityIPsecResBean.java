/*
 * Returns a group's IPsec high, middle and low level values as a JSON response, with no validation
 * constraints.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * callSuper false keeps inherited JsonBaseResBean fields out of equals and hashCode.
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class HandleSecurityIPsecResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -3525271509183361918L;

    // グループID
    private Long groupId;

    // レベル(高)
    private Integer high;

    // レベル(中)
    private Integer middle;

    // レベル(低)
    private Integer low;
    
}
