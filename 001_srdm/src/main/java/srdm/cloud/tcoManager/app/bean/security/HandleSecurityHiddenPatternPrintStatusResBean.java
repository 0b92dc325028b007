/*
 * Response body that returns a group's high, middle and low hidden pattern print density values
 * together with its group ID.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class HandleSecurityHiddenPatternPrintStatusResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 8254100438088775849L;
    
    /**
     * グループID
     */
    private Long groupId;

    /**
     * 濃度　高
     */
    private Integer high;
    
    /**
     * 濃度　中
     */
    private Integer middle;
    
    /**
     * 濃度　低
     */
    private Integer low;
}
