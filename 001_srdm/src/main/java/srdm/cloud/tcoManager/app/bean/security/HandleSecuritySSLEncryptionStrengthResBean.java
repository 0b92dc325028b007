package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * The type <b>Security SSL encryption strength - execute response bean</b>.<br>
 */
@Data
public class HandleSecuritySSLEncryptionStrengthResBean extends JsonBaseResBean {
    
    /** Serial */
    private static final long serialVersionUID = -3417757441071556993L;
    
    /** Group id */
    private Long groupId;
    
    /** High */
    private Integer high;
    
    /** Middle */
    private Integer middle;
    
    /** Low */
    private Integer low;
}
